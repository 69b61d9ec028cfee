/*
 * Static helpers that read app and OS details: the version name, the build codename, the SDK
 * level, the release string and its major number, the serial, and the auto-rotate setting. Each
 * one returns its default ("", 0 or false) when the read fails instead of throwing.
 */
package com.mivoria;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class Security {
	public static String App_Version(Context context){
		String value = "";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		    value = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the value stays "" and the message goes to the DSM log tag.
			Log.e("DSM", e.getMessage());
		}
		return value;
	}


	public static String OS_Version_Codename(){
		String value = "";
		try{
			value = Build.VERSION.CODENAME;
		} catch (Exception e){
		}
		return value;
	}
	
	
	public static int OS_Version_SDK(){
		int value = 0;
		try{
			value = Build.VERSION.SDK_INT;
		} catch (Exception e){
		}
		return value;
	}
	
	
	public static String OS_Version_Release(){
		String value = "";
		try{
			value = Build.VERSION.RELEASE;
		} catch (Exception e){
		}
		return value;
	}
	
	
	/**
	 * For example, "8.1.0" gives 8 and "11" gives 11. A non-numeric release makes parseInt throw,
	 * which leaves 0.
	 */
	public static int OS_Version(){
		int value = 0;
		try{
			String build = Build.VERSION.RELEASE;
			// major version: the part before the first dot
			int dot = build.indexOf(".");
			String val = dot < 0 ? build : build.substring(0, dot);
			value = Integer.parseInt(val);
		} catch (Exception e){
		}
		return value;
	}
	
	
	public static String Device_Serial(Context context){
		String value = "";
    	try{
    		value = Build.SERIAL;
    	} catch(Exception e){
		}
    	return value;
    }
	
	
	public static boolean Is_RotationLocked(Context context){
		boolean value = false;
		try {
	        // The setting is 0 when auto-rotate is off, so 0 means locked. A missing setting also
	        // defaults to 0 and therefore counts as locked.
	        int val  = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
	        if (val == 0){ value = true; }else{ value = false; }
	    } catch (Exception e) {
	    }
		return value;
    }
}
