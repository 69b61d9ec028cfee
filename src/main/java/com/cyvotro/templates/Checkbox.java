/*
 * A check box that replaces its typeface with the shared font from State in each constructor;
 * unlike Button, any exception from the font lookup propagates out of the constructor.
 */
package com.cyvotro.templates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.cyvotro.State;

public class Checkbox extends CheckBox {

	public Checkbox(Context context) {
		super(context);
		setFont(context);
	}

	public Checkbox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFont(context);
	}

	public Checkbox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFont(context);
	}
	
	void setFont(Context context) {
		setTypeface(State.instance().GetFont());
	}
}
