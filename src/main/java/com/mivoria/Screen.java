/*
 * Reads display facts for a Context, mostly from its resources' DisplayMetrics, afresh on every
 * call. The methods are static and keep no state. Core's logging task reports most of them.
 */
package com.mivoria;

import android.content.Context;
import android.util.DisplayMetrics;

public class Screen {
	public static int Size(Context context) { 
	    // Comes from the integer resource mivoria_devicesize rather than from measuring the
	    // display, so it follows whichever resource set applies.
	    return context.getResources().getInteger(R.integer.mivoria_devicesize);
	}
	
	
	public static int Width(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics(); 
	    return metrics.widthPixels; 
	}
	
	
	public static int Height(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics(); 
	    return metrics.heightPixels; 
	}
	
	
	public static int DensityDPI(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics(); 
	    return metrics.densityDpi; 
	}
	
	
	public static float Density(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics(); 
	    return metrics.density; 
	}
	
	
	public static float ScaledDensity(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics(); 
	    return metrics.scaledDensity; 
	}
	
	
	public static String Readable_Density(float density){
		// Maps a dpi bucket to a label by exact comparison, e.g. 320 gives "X-High". Any dpi not
		// listed, such as 420, gives an empty string. Core passes densityDpi widened to float.
		return (density == DisplayMetrics.DENSITY_DEFAULT) ? "Medium" :
	    	(density == DisplayMetrics.DENSITY_LOW) ? "Low" :
	    	(density == DisplayMetrics.DENSITY_HIGH) ? "High" :   
	    	(density == DisplayMetrics.DENSITY_400) ? "400" : 	    	
	    	(density == DisplayMetrics.DENSITY_TV) ? "TV" : 	    	
	    	(density == DisplayMetrics.DENSITY_XHIGH) ? "X-High" : 	    	
	    	(density == DisplayMetrics.DENSITY_XXHIGH) ? "XX-High" : 	    	
	    	(density == DisplayMetrics.DENSITY_XXXHIGH) ? "XXX-High" : 
	    	""; 
	}
	
	
	public static float XDPI(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics(); 
	    return metrics.xdpi; 
	}
	
	
	public static float YDPI(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics(); 
	    return metrics.ydpi; 
	}
}
