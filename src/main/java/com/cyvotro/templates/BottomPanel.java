/*
 * A relative layout that fades in and out over 100 ms through its view property animator. Open
 * animates alpha up to 1 and marks the view VISIBLE in the end or cancel callback. Close animates
 * alpha down to 0 and sets GONE only in the end callback, so the panel stays laid out for the
 * length of the fade.
 */
package com.cyvotro.templates;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class BottomPanel extends RelativeLayout {

	public BottomPanel(Context context) {
		super(context);
	}

	public BottomPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BottomPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void Open() {
		animate().alpha(1.0f).setDuration(100).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	public void Close() {
		animate().alpha(0).setDuration(100).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
	}
}
