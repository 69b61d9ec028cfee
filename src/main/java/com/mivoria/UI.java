package com.mivoria;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialogs and toasts for the games and Core, shown on the context given (an Activity).
 */
public class UI {
	
	Context parentContext = null;
	
	
	public UI(Context context) {
		parentContext = context;
		
	}
	
	/**
	 * A button is added only when its title and listener are given; an icon of -1 means none. The
	 * dialog cannot be cancelled, so only its buttons close it.
	 */
	public void Message_WithListeners(String title, String message, int icon,
			String positiveTitle, DialogInterface.OnClickListener positive,
			String negativeTitle, DialogInterface.OnClickListener negative,
			String neutralTitle, DialogInterface.OnClickListener neutral) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentContext);
		builder.setTitle(title);
		builder.setMessage(message);
		if (icon != -1)
			builder.setIcon(icon);
		if (positiveTitle != null && positive != null)
			builder.setPositiveButton(positiveTitle, positive);
		if (negativeTitle != null && negative != null)
			builder.setNegativeButton(negativeTitle, negative);
		if (neutralTitle != null && neutral != null)
			builder.setNeutralButton(neutralTitle, neutral);
		builder.setCancelable(false);
		builder.show();
		
	}
	
	
	public void Toast(String message) {
		android.widget.Toast.makeText(parentContext, message, android.widget.Toast.LENGTH_LONG).show();
		
	}

}
