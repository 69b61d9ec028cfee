package com.cyvotro.helpers;

import android.content.Context;
import android.util.Log;

/**
 * Handles an exception that a helper has caught: it is logged with the place it came from.
 */
public class Exc {

	/**
	 * Runs inside callers' catch blocks, so it never throws. The context is not needed for the
	 * log and may be null.
	 */
	public static void Handle(Context context, Exception e, String where) {
		try {
			Log.d("DSM", "Exception in " + where + ": " + e);
		} catch (Exception ignored) { }
	}

}
