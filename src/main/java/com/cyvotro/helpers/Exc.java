package com.cyvotro.helpers;

import android.content.Context;
import android.util.Log;

/**
 * Handles an exception that a helper has caught: it is logged with the place it came from.
 */
public class Exc {

	public static void Handle(Context context, Exception e, String where) {
		Log.d("DSM", "Exception in " + where + ": " + e);
	}

}
