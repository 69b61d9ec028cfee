/*
 * Scroll view that keeps the context it was constructed with in parentContext. Coil has an empty
 * body, so calling it changes nothing.
 */
package com.cyvotro.templates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SpringBody extends ScrollView 
{
	/**
	 * All four constructors set it; nothing in this class reads it.
	 */
	Context parentContext;
	
	public SpringBody(Context context)
	{
		super(context);
		
		parentContext = context;
	}
	
	public SpringBody(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		parentContext = context;
	}
	
	public SpringBody(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		
		parentContext = context;
	}
	
	public SpringBody(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		
		parentContext = context;
	}
	
	public void Coil()
	{
	}
}
