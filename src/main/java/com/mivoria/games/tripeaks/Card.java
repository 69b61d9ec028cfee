/*
 * Card image view that stores an integer value, which stays -1 until Set_Value is called.
 */
package com.mivoria.games.tripeaks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class Card extends ImageView implements View.OnClickListener
{	
	Context parentContext = null;
	int value = -1;
	
	public Card(Context context) 
	{
		super(context);
		parentContext = context;
		Set_Extras();
	}

	public Card(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		parentContext = context;
		Set_Extras();
	}

	public Card(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		parentContext = context;
		Set_Extras();
	}
	
	/**
	 * Each constructor stores the context and then calls this hook, whose body is empty.
	 */
	void Set_Extras()
	{
	}
	
	public void  Set_Value(int value){ this.value = value;}
	public int Get_Value(){ return value;}
	
	/**
	 * The click handler is empty, and Card does not register itself as its own listener.
	 */
	@Override
	public void onClick(View v) 
	{
	}
}
