/*
 * Page body container that fades itself in or out over 100 ms and can drop all its children. Page
 * looks it up by id and, on log-out, fades it by animating alpha directly.
 */
package com.cyvotro.templates;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class PageBodyUI extends RelativeLayout 
{
	
	public PageBodyUI(Context context)
	{
		super(context);
	}
	
	public PageBodyUI(Context context, AttributeSet as)
	{
		super(context, as);
	}
	
	public PageBodyUI(Context context, AttributeSet as, int defStyleAttr)
	{
		super(context, as, defStyleAttr);
	}
	
	/**
	 * VISIBLE is set as the fade to alpha 1 starts, so a GONE body is seen fading in. The end and
	 * a cancel set it again.
	 */
	public void Show()
	//////////////////
	{
		this.animate().alpha(1).setDuration(100).setListener(new Animator.AnimatorListener() 
		{
			@Override
			public void onAnimationCancel(Animator animation) 
			{
				PageBodyUI.this.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) 
			{
				PageBodyUI.this.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) 
			{

			}

			@Override
			public void onAnimationStart(Animator animation) 
			{
				PageBodyUI.this.setVisibility(View.VISIBLE);
			}
		});
	}

	public void Hide()
	//////////////////
	{
		// The body stays laid out during the fade: GONE is set only when the fade ends or is
		// cancelled, so alpha reaches 0 before the space is released.
		this.animate().alpha(0).setDuration(100).setListener(new Animator.AnimatorListener() 
		{
			@Override
			public void onAnimationCancel(Animator animation)
			{
				PageBodyUI.this.setVisibility(View.GONE);
			}
	
			@Override
			public void onAnimationEnd(Animator animation) 
			{
				PageBodyUI.this.setVisibility(View.GONE);
			}
	
			@Override
			public void onAnimationRepeat(Animator animation) 
			{
				
			}
	
			@Override
			public void onAnimationStart(Animator animation) 
			{
				
			}
		});
	}
	
	public void Clear()
	///////////////////
	{
		// Removes every child view; the body's own alpha and visibility are left as they are.
		this.removeAllViews();
	}
}
