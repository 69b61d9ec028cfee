/*
 * Plain ImageView subclass for a germ, built from a Context only.
 */
package com.mivoria.games.reaction;

import android.content.Context;
import android.widget.ImageView;

public class Germ extends ImageView
{
	public Germ(Context context) 
	{
		super(context);
	}
}
