package com.cyvotro.templates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The avatar image of a shoutbox row; the row's task sets its picture.
 */
public class ShoutboxAvatar extends ImageView {

	public ShoutboxAvatar(Context context) {
		super(context);
	}

	public ShoutboxAvatar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
