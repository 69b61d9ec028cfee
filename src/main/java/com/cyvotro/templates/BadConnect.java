/*
 * A relative layout that callers show or hide on demand. Hide uses GONE rather than INVISIBLE, so
 * a hidden instance takes no space in its parent's layout.
 */
package com.cyvotro.templates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class BadConnect extends RelativeLayout {
	public BadConnect(Context context) {
		super(context);
	}

	public BadConnect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BadConnect(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void Show() {
		setVisibility(View.VISIBLE);
	}

	public void Hide() {
		setVisibility(View.GONE);
	}
}
