/*
 * Spinner dialog tied to a Context. Start shows it with a message and optionally a title, and Stop
 * dismisses it. Core shows it while launching a game.
 */
package com.mivoria;

import android.app.ProgressDialog;
import android.content.Context;

public class Progress extends ProgressDialog{
	
	Context parentContext = null;
	
	
	public Progress(Context context) {
		super(context);
		
		parentContext = context;
		
	}
	
	public void Start(String title, String message){
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setSecondaryProgress(1);
		setInverseBackgroundForced(false);
		setTitle(title);
		setMessage(message);
		show();
		
	}
	
	public void Start(String message){
		setMessage(message);
		show();
		
	}
	
	public void Stop(){
		dismiss();
		
	}

}
