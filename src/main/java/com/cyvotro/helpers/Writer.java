/*
 * Saves single values into the app's private SharedPreferences file named by
 * Constants.preferences. Each typed writer gets its own editor from Get_Editor, puts one value,
 * commits it synchronously and returns true unless an exception was thrown. The named session
 * writers store strings under fixed Constants keys through Write_String.
 */
package com.cyvotro.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class Writer {

	/**
	 * Opens a new Editor on the same private preferences file on every call, so each write below
	 * is committed on its own rather than in a batch.
	 */
	private static SharedPreferences.Editor Get_Editor(Context ctx)
	{
		SharedPreferences preferences = ctx.getSharedPreferences(Constants.preferences, ctx.MODE_PRIVATE);
		return preferences.edit();
	}

	public static boolean Write_String(Context ctx, String name, String value)
	{
		SharedPreferences.Editor editor = Get_Editor(ctx);
		// Stays false only if put or commit throws; the boolean that commit returns is not read,
		// so true means only that no exception occurred.
		boolean complete = false;
		try
		{
			editor.putString(name, value);
			editor.commit();
			complete = true;
		}
		catch (Exception localException) { }
		return complete;
	}

	public static boolean Write_Int(Context ctx, String name, int value)
	{
		SharedPreferences.Editor editor = Get_Editor(ctx);
		boolean complete = false;
		try
		{
			editor.putInt(name, value);
			editor.commit();
			complete = true;
		}
		catch (Exception localException) { }
		return complete;
	}

	public static boolean Write_Boolean(Context ctx, String name, boolean value)
	{
		SharedPreferences.Editor editor = Get_Editor(ctx);
		boolean complete = false;
		try
		{
			editor.putBoolean(name, value);
			editor.commit();
			complete = true;
		}
		catch (Exception localException) { }
		return complete;
	}

	public static boolean Write_Float(Context ctx, String name, float value)
	{
		SharedPreferences.Editor editor = Get_Editor(ctx);
		boolean complete = false;
		try
		{
			editor.putFloat(name, value);
			editor.commit();
			complete = true;
		}
		catch (Exception localException) { }
		return complete;
	}

	/**
	 * Each of these wrappers stores one session string under its fixed Constants key through
	 * Write_String and drops the returned flag, so callers get no sign of failure.
	 */
	public static void Write_AuthCode(Context ctx, String AUTHCODE) {
		try {
			Writer.Write_String(ctx, Constants.storage_vital_authcode, AUTHCODE);
		} catch (Exception e) { }
	}

	public static void Write_Token(Context ctx, String TOKEN) {
		try {
			Writer.Write_String(ctx, Constants.storage_vital_token, TOKEN);
		} catch (Exception e) { }
	}

	public static void Write_TokenRefresh(Context ctx, String TOKENREFRESH) {
		try {
			Writer.Write_String(ctx, Constants.storage_vital_tokenrefresh, TOKENREFRESH);
		} catch (Exception e) { }
	}

	public static void Write_TokenExpires(Context ctx, String TOKENEXPIRES) {
		try {
			Writer.Write_String(ctx, Constants.storage_vital_tokenexpires, TOKENEXPIRES);
		} catch (Exception e) { }
	}

	public static void Write_GoogleApiToken(Context ctx, String GOOGLECODE) {
		try {
			Writer.Write_String(ctx, Constants.storage_vital_googleapi_token, GOOGLECODE);
		} catch (Exception e) { }
	}

	public static void Write_Profile(Context ctx, String PROFILE) {
		try {
			Writer.Write_String(ctx, Constants.storage_vital_profile, PROFILE);
		} catch (Exception e) { }
	}

}
