/*
 * Root layout of a page that fades itself in or out over 100 ms and can remove all its children.
 * It behaves like PageBodyUI, except that every method swallows any exception instead of passing
 * it to the caller.
 */
package com.cyvotro.templates;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class PageUI extends RelativeLayout 
{
	
	public PageUI(Context context)
	{
		super(context);
	}
	
	public PageUI(Context context, AttributeSet as)
	{
		super(context, as);
	}
	
	public PageUI(Context context, AttributeSet as, int defStyleAttr)
	{
		super(context, as, defStyleAttr);
	}
	
	/**
	 * VISIBLE is set as the fade to alpha 1 starts, so a GONE root is seen fading in. The end and
	 * a cancel set it again.
	 */
	public void Show()
	/////////////////
	{
        try
        {
            this.animate().alpha(1).setDuration(100).setListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationCancel(Animator animation)
                {
                    PageUI.this.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    PageUI.this.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }

                @Override
                public void onAnimationStart(Animator animation)
                {
                    PageUI.this.setVisibility(View.VISIBLE);
                }
            });
        }
        catch(Exception ignored) { }
	}
	
	public void Hide()
	/////////////////
	{
        try
        {
            // GONE is applied only when the fade ends or is cancelled, so the root keeps its space
            // and stays drawn until alpha reaches 0.
            this.animate().alpha(0).setDuration(100).setListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationCancel(Animator animation)
                {
                    PageUI.this.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    PageUI.this.setVisibility(View.GONE);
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
        catch(Exception ignored) { }
	}
	
	public void Clear()
	///////////////////
	{
        try
        {
            // Drops every child view; the root keeps its current alpha and visibility.
            this.removeAllViews();
        }
        catch(Exception ignored) { }
	}
}
