/*
 * Wraps reads from one private SharedPreferences file, named by Constants.preferences, and from a
 * profile JSON text stored in it under one key. Each typed getter opens the file, reads one key
 * with a default, and swallows exceptions, so callers get the default instead of an error. The
 * profile getters each call Read_String for the profile key, parse the whole text again with
 * JSONObject and pull one field, so a missing or malformed profile gives that getter's default.
 * readStream and Read_Intent stand apart: one joins an InputStream's lines, the other logs an
 * Intent's extras.
 */
package com.cyvotro.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class Reader {
	
	/**
	 * Returns the empty string both when the key is absent and when reading fails, so callers
	 * cannot tell a stored empty value from a missing one.
	 */
	public static String Read_String(Context context, String key) {
		
		String returnResult = "";
		
		try {
			
			SharedPreferences readPrefs = context.getSharedPreferences(Constants.preferences, Context.MODE_PRIVATE);
			returnResult = readPrefs.getString(key, "");
			
		} catch (Exception e) {}
		
		return returnResult;
		
	}

	/**
	 * value is the fallback for a missing key and for any exception, such as a key stored with
	 * another type, which getInt rejects with a ClassCastException.
	 */
	public static int Read_Int(Context context, String key, int value) {
		
		int returnResult = value;
		
		try {
			
			SharedPreferences readPrefs = context.getSharedPreferences(Constants.preferences, Context.MODE_PRIVATE);
			
			returnResult = readPrefs.getInt(key, value);
			
		} catch (Exception e) {}
		
		return returnResult;
		
	}
	
	/**
	 * Only this typed reader logs its failure; the others fail silently.
	 */
	public static boolean Read_Boolean(Context context, String key, boolean value) {
		
		boolean returnResult = value;
		
		try {
			
			SharedPreferences readPrefs = context.getSharedPreferences(Constants.preferences, Context.MODE_PRIVATE);
			
			returnResult = readPrefs.getBoolean(key, value);
			
		} catch (Exception e) {
			Log.d("DSM", "HReader:BOOL_Err="+e.getMessage());
		}
		
		return returnResult;
		
	}

	public static float Read_Float(Context context, String key, float value) {
		
		float returnResult = value;
		
		try {
			
			SharedPreferences readPrefs = context.getSharedPreferences(Constants.preferences, Context.MODE_PRIVATE);
			returnResult = readPrefs.getFloat(key, value);
			
		} catch (Exception e) {}
		
		return returnResult;
		
	}
	
	/**
	 * Logs the Intent's class, then each extra as key, value and value class. A null Intent logs
	 * nothing; an Intent with no extras, or a null extra value, ends the loop in the catch, which
	 * logs the error.
	 */
	public static void Read_Intent(Intent i) {
	    
	    if (i != null) {
    	    
    	    try {
    	        
    	        Bundle intentExtras = i.getExtras();
    	        Log.d("DSM", "Intent: "+i.getClass());
    	        
    	        // log extras
    	        for (String key: intentExtras.keySet()) {
    
    	            Object value = intentExtras.get(key);
    	            Log.d("DSM", String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
    	            
    	        }
    	        
    	    } catch (Exception e) {
    	        Log.d("DSM", "Read Intent Error: "+e.getMessage());
    	    }
    	    
	    }
	    
	}
	
	/**
	 * Reads with the platform default charset. readLine strips line endings and nothing is put
	 * back, so "a\nb" comes back as "ab". On an IOException the text read so far is returned.
	 * Closing the BufferedReader in finally also closes the given stream.
	 */
	public static String readStream(InputStream is) {
		
	    StringBuilder sb = new StringBuilder();
	    
	    BufferedReader br = null;
	    
	    try {
	    	
	        br = new BufferedReader(new InputStreamReader(is));
	        String read;
	        
	        while ((read = br.readLine()) != null) {
	            sb.append(read);
	        }
	 
	    } catch (IOException e1) {
	        e1.printStackTrace();
	    } finally {
	        if (br != null) {
	            try {
	                br.close();
	            } catch (IOException e2) {
	                e2.printStackTrace();
	            }
	        }
	    }
	 
	    return sb.toString();
	    
	}
	
	/**
	 * Read_String already returns "" on its own failures, so this default is normally reached
	 * through Read_String's fallback; the token getters below follow the same pattern with their
	 * own keys.
	 */
	public static String Read_AuthCode(Context context) {
		
		String value = "";
		
		try {
			value = Reader.Read_String(context, Constants.storage_vital_authcode);
		} catch (Exception e1) {} 
		
		return value;
		
	}

	public static String Read_Token(Context context) {
		
		String value = "";
		
		try {
			value = Reader.Read_String(context, Constants.storage_vital_token);
		} catch (Exception e1) {} 
		
		return value;
		
	}
	
	public static String Read_TokenRefresh(Context context) {
		
		String value = "";
		
		try {
			value = Reader.Read_String(context, Constants.storage_vital_tokenrefresh);
		} catch (Exception e1) {} 
		
		return value;
		
	}
	
	public static String Read_TokenExpires(Context context) {
		
		String value = "";
		
		try {
			value = Reader.Read_String(context, Constants.storage_vital_tokenexpires);
		} catch (Exception e1) {} 
		
		return value;
		
	}
	
	public static String Read_GoogleApiToken(Context context) {
		
		String value = "";
		
		try {
			value = Reader.Read_String(context, Constants.storage_vital_googleapi_token);
		} catch (Exception e1) {} 
		
		return value;
		
	}
	
	/**
	 * An empty profile text makes the JSONObject constructor throw, so a missing profile returns a
	 * new empty object rather than null.
	 */
	public static JSONObject Read_Profile(Context context) {
		
		JSONObject data = new JSONObject();
		
		try {
			String profile = Reader.Read_String(context, Constants.storage_vital_profile);
			data = new JSONObject(profile);
		} catch (Exception e1) {}
		
		return data;
	
	}
	
	/**
	 * Round-trips the stored text through JSONObject, so the result is re-serialized JSON, or "{}"
	 * when parsing fails.
	 */
	public static String Read_ProfileAsString(Context context) {
		
		String returnData = "{}";
		
		try {
			String profile = Reader.Read_String(context, Constants.storage_vital_profile);
			JSONObject pObject = new JSONObject(profile);
			returnData = pObject.toString();
		} catch (Exception e) {}
		
		return returnData;
	
	}
	
	/**
	 * -1 marks a missing profile or an id that is not numeric; getInt also accepts a numeric
	 * string, so {"id":"42"} gives 42.
	 */
	public static int Read_UserId(Context context) {
		
		int value = -1;
		
		try {
			String profile = Reader.Read_String(context, Constants.storage_vital_profile);
			value = new JSONObject(profile).getInt("id");
		} catch (Exception e) {}
		
		return value;
	
	}
	
	/**
	 * String form of Read_UserId: getString converts a number, so {"id":42} gives "42"; failures
	 * are logged and give "".
	 */
	public static String Read_UserID(Context context) {
		
		String id = "";
		
		try {
			String profile = Reader.Read_String(context, Constants.storage_vital_profile);
			
			id = new JSONObject(profile).getString("id");
		} catch (Exception e) {
			Log.d("DSM", "Read User ID Error: "+e.getMessage());
		}
		
		return id;
		
	}
	
	public static String Read_Username(Context context) {
		
		String value = "";
		
		try {
			String profile = Reader.Read_String(context, Constants.storage_vital_profile);
			value = new JSONObject(profile).getString("username");
		} catch (Exception e) {}
		
		return value;
		
	}
	
	public static String Read_Honor(Context context) {
		
		String value = "";
		
		try {
			String profile = Reader.Read_String(context, Constants.storage_vital_profile);
			value = new JSONObject(profile).getString("honour_level");
		} catch (Exception e) {}
		
		return value;
		
	}
	
	/**
	 * Points, merits and tickets default to 0, and cash to 0.0, when the profile or the field is
	 * missing or not numeric.
	 */
	public static int Read_Points(Context context) {
		
		int value = 0;
		
		try {
			String profile = Reader.Read_String(context, Constants.storage_vital_profile);
			value = new JSONObject(profile).getInt("points");
		} catch (Exception e) {}
		
		return value;
		
	}
	
	public static double Read_Cash(Context context) {
		
		double value = 0;
		
		try {
			String profile = Reader.Read_String(context, Constants.storage_vital_profile);
			value = new JSONObject(profile).getDouble("cash");
		} catch (Exception e) {}
		
		return value;
		
	}
	
	public static int Read_Merits(Context context) {
		
		int value = 0;
		
		try {
			String profile = Reader.Read_String(context, Constants.storage_vital_profile);
			value = new JSONObject(profile).getInt("merits");
		} catch (Exception e) {}
		
		return value;
		
	}

	public static int Read_Tickets(Context context) {
		
		int value = 0;
		
		try {
			String profile = Reader.Read_String(context, Constants.storage_vital_profile);
			value = new JSONObject(profile).getInt("total_lottery_tickets_upcoming");
		} catch (Exception e) {}
		
		return value;
		
	}
	
	/**
	 * The referral bonuses are returned as text with "0.00" as the default; a numeric field such
	 * as 1.5 comes back from getString as "1.5".
	 */
	public static String Read_ReferralRegisterBonus(Context context) {
		
		String value = "0.00";
		
		try {
			String profile = Reader.Read_String(context, Constants.storage_vital_profile);
			value = new JSONObject(profile).getString("referrer_register_bonus");
		} catch (Exception e) {}
		
		return value;
		
	}
	
	public static String Read_ReferralEarningsBonus(Context context) {
		
		String value = "0.00";
		
		try {
			String profile = Reader.Read_String(context, Constants.storage_vital_profile);
			value = new JSONObject(profile).getString("referrer_earnings_bonus");
		} catch (Exception e) {}
		
		return value;
		
	}
	
}
