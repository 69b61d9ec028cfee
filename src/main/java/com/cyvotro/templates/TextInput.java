/*
 * Text field that, on every constructor path, sets the typeface returned by
 * State.instance().GetFont(). Any exception there is swallowed, and the field keeps its default
 * typeface.
 */
package com.cyvotro.templates;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.cyvotro.State;

public class TextInput extends AppCompatEditText {

    public TextInput(Context context) {
        super(context);
        setFont(context);
    }

    public TextInput(Context context, AttributeSet attr) {
        super(context, attr);
        setFont(context);
    }

    public TextInput(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setFont(context);
    }

    void setFont(Context context){
        try{
            this.setTypeface(State.instance().GetFont());
        } catch (Exception e){}
    }
}
