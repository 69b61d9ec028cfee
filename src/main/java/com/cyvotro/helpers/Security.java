/*
 * Gathers device, network, app and display facts for the rest of the app, and keeps account block
 * flags. Most methods wrap one platform call in try/catch and return a neutral default (-1, "",
 * false or zeros) on failure. Blocks parses the stored profile's "blocks" array and writes four
 * boolean flags through Writer; Read_Block maps one of the four blockId constants to the matching
 * stored flag, so Blocks must run after the profile is saved for Read_Block to reflect it.
 * AdvertisingIdInfo backs Advertiser_ID and falls back to a hash of the stored username.
 */
package com.cyvotro.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.opengl.GLES20;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.mivoria.SHA;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Security {
	
	/**
	 * Ids accepted by Read_Block; each selects one ban flag stored by Blocks, and any other id
	 * reads as false.
	 */
	public static final int blockId_Earn = 0;
	public static final int blockId_Comm = 1;
	public static final int blockId_ProxyH = 2;
	public static final int blockId_ProxyM =3;
	
	/**
	 * Returns the SDK level of the running platform; the -1 default stays only if reading it
	 * throws.
	 */
	public static int AndroidVersion() {
		
		int value = -1;
		
		try {
			value = android.os.Build.VERSION.SDK_INT;
		} catch (Exception e) {}
		
		return value;
		
	}
	
	/**
	/* Get Android Device Serial
	/**/
	
	public static String Device_Serial(Context context) {
		
		// Build.SERIAL is a static field; the empty default remains only if that read throws.
		String autoSerial = "";
		
		try {
			autoSerial = android.os.Build.SERIAL;
		} catch (Exception e) {}
		
		return autoSerial;
		
	}
	
	/**
	 * Returns the advertising id only when the user has not limited ad tracking; with tracking
	 * limited the result stays "", and a null id becomes the text "null". Each check calls
	 * AdvertisingIdInfo anew, so the id source is queried up to three times.
	 */
	public static String Advertiser_ID(Context context) {
	    
	    String returnValue = "";
	    
	    try {
	        
	        boolean isLAT = Security.AdvertisingIdInfo(context).isLimitAdTrackingEnabled();
	        
	        if (!isLAT) {
	            
	            if (Security.AdvertisingIdInfo(context).getId() != null) {
	                returnValue = Security.AdvertisingIdInfo(context).getId();
	            } else {
	                returnValue = "null";
	            }
	            
	        }
	        
	    } catch (Exception e) {
	        Log.d("DSM", "Get Advertiser ID failed!"+e.getMessage());
	    }
	    
	    return returnValue;
	    
	}
	
	/**
	 * Gives Play services' Info when that call succeeds. If it throws, for example when run on the
	 * main thread, the substitute Info built below reports limit-ad-tracking as off, so
	 * Advertiser_ID goes on to return the substitute id.
	 */
	public static AdvertisingIdClient.Info AdvertisingIdInfo(Context context) {
	    
	    AdvertisingIdClient.Info adInfo = null;
	    
	    try {
	        
	        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
	        
	    } catch (Exception e) {
	        
	        // fall back to a hash of the username as the identifier
	        try {
	            adInfo = new AdvertisingIdClient.Info(SHA.SHA1(Reader.Read_Username(context)), false);
	        } catch (Exception e1) {
	            // Reached when hashing the username fails; the id is then empty.
	            adInfo = new AdvertisingIdClient.Info("", false);
	        }
	        
	    }
	    
	    return adInfo;
	    
	}
	
	/**
	/* Get IP Address
	/**/
	
	public static String IP_Address(Context context) {
	    
	    // Returns the first non-loopback address met while walking interfaces in enumeration
	    // order; no address family is checked, so this may be an IPv6 address.
	    String ip = "";
	    
	    try {
	        
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); 
	                en.hasMoreElements();) {
	            
            	NetworkInterface intf = en.nextElement();
	            
            	for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); 
            			enumIpAddr.hasMoreElements();) {
            		
            		InetAddress inetAddress = enumIpAddr.nextElement();
            		
                	if (!inetAddress.isLoopbackAddress()) {
                		
            			ip = inetAddress.getHostAddress();
            			
            			return ip;
            			
                	}
                	
            	}
            	
        	}
	        
	    } catch (Exception e) {
	    	
	        // Only an exception from the interface walk reaches this Wi-Fi path, which formats the
	        // Wi-Fi connection's int address as dotted text; if the configured-network list is
	        // empty, get(0) throws first and ip stays "".
	        try {
	            
	        	System.out.println("Exception caught ="+e.getMessage());  
		       
	        	WifiManager wim = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
		        List<WifiConfiguration> l = wim.getConfiguredNetworks();
		        WifiConfiguration wc = l.get(0);
		        ip = Formatter.formatIpAddress(wim.getConnectionInfo().getIpAddress());
		        
	        } catch (Exception e1) {}
	        
	    }
	    
	    // "" when no interface has a non-loopback address and nothing threw.
	    return ip;
	    
	}
	    
	/**
	/* Check Google Play Services
	/**/
	
	public static boolean GooglePlayServicesEnabled(Context context) {

	    // True only for ConnectionResult.SUCCESS; any other status, or an exception, gives false.
	    boolean returnResult = false;

	    try {
	        
	        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
	        
	        if (resultCode == ConnectionResult.SUCCESS) {
	            returnResult = true;
	        }
	        
	    } catch (Exception e) {}
	    
	    return returnResult;

	}
	
	/**
	 * Instance method, unlike the rest of the class, so it needs a Security object. It shows Play
	 * services' own error dialog, with request code 1001, only when the status is not SUCCESS.
	 */
	public void showPlayServices(Context context, Activity activity) {
	    
	    try {
	        
	        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
	        
	        if (resultCode != ConnectionResult.SUCCESS) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 1001).show();
	        }
	        
	    } catch (Exception e) {}
	    
	}

	/**
	/* Get Whether Phone Is Connected To The Internet
	/**/
	
	public static boolean IsConnected(Context context) {

	    // A network that is still connecting counts as connected; failures go to Exc.Handle with
	    // the method name as the tag.
	    boolean connected = false;

	    try {
	        
	        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	        
	        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()){
	            connected = true;
	        }
	        
	    } catch (Exception e) {
	        Exc.Handle(context, e, "Security.IsConnected()");
	    }
	    
	    return connected;

	}
	
	/**
	 * Returns versionName, or "" when the package lookup throws NameNotFoundException.
	 */
	public static String App_Version(Context context) {

	    String returnResult = "";

	    try {
	        
	        String packageName = context.getPackageName();
	        PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
	        
	        returnResult = pInfo.versionName;

	    } catch (PackageManager.NameNotFoundException ex) {
	        Log.e("DSM", ex.getMessage());
	    }
	    
	    return returnResult;

	}
	
	/**
	 * Splits versionName on dots into three parts; a part that is missing or not an integer
	 * becomes 0, so "2.5" gives {2,5,0} and "1.4b.3" gives {1,0,3}. {-1,-1,-1} survives only when
	 * the package lookup fails.
	 */
	public static int[] App_Version_Array(Context context) {

	    int[] returnValue = {-1,-1,-1};
	    
	    try {
	        
	        String packageName = context.getPackageName();
	        PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
	        
	        String[] splitValue = pInfo.versionName.split("\\.");
	        
	        try {
	            returnValue[0] = Integer.parseInt(splitValue[0]);
	        } catch (Exception e) {
	            returnValue[0] = 0;
	        }
	        
	        try {
	            returnValue[1] = Integer.parseInt(splitValue[1]);
	        } catch (Exception e) {
	            returnValue[1] = 0;
	        }
	        
	        try {
	            returnValue[2] = Integer.parseInt(splitValue[2]);
	        } catch (Exception e) {
	            returnValue[2] = 0;
	        }
	        
	    } catch (PackageManager.NameNotFoundException ex) {
	        Log.e("DSM", ex.getMessage());
	    }
	    
	    return returnValue;

	}
	
	/**
	 * The result is set to 1 first, so 1 is returned when Play services report SUCCESS or the
	 * manufacturer check does not match; 5 comes only when services are unavailable and the
	 * lower-cased manufacturer name contains the checked text.
	 */
	public static int CurrentAppForm(Context context) {
		
		int returnResult = 0;
		
		try {
			
			returnResult = 1;
			
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			
			if (status == ConnectionResult.SUCCESS) {
				returnResult = 1;
			} else if (Build.MANUFACTURER.toString().toLowerCase(Locale.getDefault()).contains("amazon")) {
				returnResult = 5; // Amazon
			}
			
		} catch (Exception e) {}
		
		return returnResult;
		
	}
	
	/**
	 * Joins the current display metrics as width x height in pixels, for example "1080x1920"; the
	 * two numbers swap when the screen rotates.
	 */
	public static String Screen_Size(Context context) {
	    
	    String returnResult = "";
	    
	    returnResult = "" + context.getResources().getDisplayMetrics().widthPixels + "x" + context.getResources().getDisplayMetrics().heightPixels + "";
	    
	    return returnResult;
	    
	}
	
	/**
	 * Same numbers as Screen_Size, as an array: index 0 is width, index 1 height.
	 */
	public static int[] ScreenSize(Context context) {
	    
	    int[] size = {0,0};
	    
	    size[0] = context.getResources().getDisplayMetrics().widthPixels;
    	size[1] = context.getResources().getDisplayMetrics().heightPixels;
	    
	    return size;
	    
	}
	
	/**
	 * ACCELEROMETER_ROTATION is 0 when auto-rotate is off, which is reported as locked; a missing
	 * setting also reads 0 and so counts as locked, while an exception leaves false.
	 */
	public static boolean Is_RotationLocked(Context context) {
	    
	    boolean returnResult = false;
	    
	    try {
	        
	        int result = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
	        
	        if (result == 0) {
	            returnResult = true;
	        } else {
	            returnResult = false;
	        }
	        
	    } catch (Exception e) {}
	    
	    return returnResult;
	    
	}
	
	/**
	 * App form 5 returns false at once. Otherwise both versions are split on dots and hyphens, and
	 * true results when any of the first three parts of the current version is lower than the
	 * market part at the same position; a parse failure or fewer than three parts leaves false.
	 */
	public static boolean Update_Ready(Context context, int currentAppForm) {
		
		boolean returnValue = false;
		
		if (currentAppForm == 5) {
			
			return returnValue;
			
		} else {
			
			try {
				
				final String marketVersion = App_Version(context);
	            
	            String currentParts[] = App_Version(context).split("[.-]");
	            String marketParts[] = marketVersion.split("[.-]");
	            
	            if (Integer.parseInt(currentParts[0]) >= Integer.parseInt(marketParts[0])) {
	                
	                if (Integer.parseInt(currentParts[1]) >= Integer.parseInt(marketParts[1])) {
	                    if (Integer.parseInt(currentParts[2]) >= Integer.parseInt(marketParts[2])) {
	                        if (Double.parseDouble(currentParts[1]) >= Double.parseDouble(marketParts[1])) {
	                            returnValue = false;
	                        } else {
	                            returnValue = true;
	                        }
	                    } else {
	                        returnValue = true;
	                    }
	                } else {
	                    returnValue = true;
	                }
	                
	            } else {
	                returnValue = true;
	            }
				
			} catch (Exception e) {}
			
		}
		
		return returnValue;
		
	}
	
	/**
	 * Treats the device as x86 when the os.version property, the kernel release text, contains
	 * "x86"; a null property gives false.
	 */
	public static boolean Running_x86() {
	    
	    boolean returnResult = false;
	    
	    String kernal = System.getProperty("os.version");
	    Log.d("DSM", "Kernal: "+kernal);
	    if (kernal != null) {
	        if (kernal.contains("x86")) {
	            returnResult = true;
	        }
	    }
	    
	    return returnResult;
	    
	}
	
	/**
	 * A meaningful renderer name needs a current OpenGL ES context on the calling thread; only an
	 * exception leaves the empty default.
	 */
	public static String GLRenderer() {
	    
	    String glRenderer = "";
	    
	    try {
            glRenderer = GLES20.glGetString(GLES20.GL_RENDERER);
        } catch (Exception e) {}
	    
	    return glRenderer;
	    
	}
	
	/**
	 * All four flags start false and are written even when the profile or its blocks array is
	 * missing or malformed, so a failed parse clears every stored ban, and an error part way
	 * through keeps only the flags set so far. "earnings" and "no_communication" match as
	 * substrings while the proxy levels need exact text, so an entry "proxy_high_earnings" sets
	 * only the earnings flag.
	 */
	public static void Blocks(Context context) {
		
		boolean bansEarn = false;
		boolean bansCommunication = false;
		boolean bansProxyHigh = false;
		boolean bansProxyMedium = false;
		
    	try {
			
    		String profile = Reader.Read_String(context, Constants.storage_vital_profile);
			
			JSONObject data = new JSONObject(profile);
			
			JSONArray blocks = data.getJSONArray("blocks");
			
			if (blocks.length() > 0) {
				
				// Each entry sets the flag of the first check it matches, and the loop goes on to
				// the next entry, so every kind of block is recorded.
				for (int b=0; b < blocks.length(); b++) {
					
					if (blocks.getJSONObject(b).getString("block").contains("earnings")) { 
						bansEarn = true; 
						continue; 
					}
					
					if (blocks.getJSONObject(b).getString("block").contains("no_communication")) { 
						bansCommunication = true; 
						continue; 
					}
					
					if (blocks.getJSONObject(b).getString("block").equals("proxy_high")) { 
						bansProxyHigh = true; 
						continue; 
					}
					
					if (blocks.getJSONObject(b).getString("block").equals("proxy_medium")) { 
						bansProxyMedium = true; 
						continue; 
					}
					
				}
				
			}

	   	} catch (Exception e) {
			Log.d("DSM", "Blocks Error: "+e.getMessage());
		}

		Writer.Write_Boolean(context, Constants.storage_vital_bans_earn, bansEarn);
		Writer.Write_Boolean(context, Constants.storage_vital_bans_comm, bansCommunication);
		Writer.Write_Boolean(context, Constants.storage_vital_bans_proxyH, bansProxyHigh);
		Writer.Write_Boolean(context, Constants.storage_vital_bans_proxyM, bansProxyMedium);
		
	}
	
	/**
	 * Reads the flag stored by the latest Blocks call; an unknown id or a flag never written gives
	 * false.
	 */
	public static boolean Read_Block(Context context, int blockId) {
		
		boolean returnResult = false;
		
		switch (blockId) {
			case Security.blockId_Earn: returnResult = Reader.Read_Boolean(context, Constants.storage_vital_bans_earn, false); break;
			case Security.blockId_Comm: returnResult = Reader.Read_Boolean(context, Constants.storage_vital_bans_comm, false); break;
			case Security.blockId_ProxyH: returnResult = Reader.Read_Boolean(context, Constants.storage_vital_bans_proxyH, false); break;
			case Security.blockId_ProxyM: returnResult = Reader.Read_Boolean(context, Constants.storage_vital_bans_proxyM, false); break;
		}
		
		return returnResult;
		
	}
	
	/**
	 * Deletes the app cache directory recursively, the directory itself included; true only if the
	 * final delete of that directory succeeds.
	 */
	public static boolean DeleteCache(Context context) {
		
		boolean returnResult = false;
		
		try {
			
			File dir = context.getCacheDir();

			returnResult = DeleteDir(dir);
			
		} catch (Exception e) {}
		
		return returnResult;
		
	}
	
	/**
	 * Deletes what the directory holds, then the directory itself.
	 */
	private static boolean DeleteDir(File dir) {
		
		// listFiles returns null for a plain file or an unreadable directory, which ends the
		// recursion there. Child results are ignored, but a child left behind makes the parent's
		// delete return false.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) { DeleteDir(child); }
		}
		
		return dir.delete();
		
	}
	
}
