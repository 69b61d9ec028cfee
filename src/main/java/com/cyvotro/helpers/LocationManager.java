package com.cyvotro.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Keeps the device's last known location for the surveys. Start asks for the location permission
 * (request code 9004, answered in Page.onRequestPermissionsResult) unless it is already held.
 */
public class LocationManager implements LocationListener {

	android.location.LocationManager systemManager = null;
	Location lastLocation = null;
	boolean hasPermission = false;

	public void Start(Activity activity, Context context) {
		systemManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			SetPermission(true);
		} else {
			ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 9004);
		}
	}

	/**
	 * The last fix received, or else the last one the system knows; null when there is none or
	 * the permission is not held.
	 */
	public Location GetLocation() {
		if (lastLocation == null && hasPermission) {
			try {
				for (String provider : systemManager.getProviders(true)) {
					Location known = systemManager.getLastKnownLocation(provider);
					if (known != null) {
						lastLocation = known;
						break;
					}
				}
			} catch (Exception ignored) { }
		}
		return lastLocation;
	}

	/**
	 * true begins updates from every enabled provider; false stops them.
	 */
	public void SetPermission(boolean set) {
		hasPermission = set;
		try {
			if (set) {
				for (String provider : systemManager.getProviders(true)) {
					systemManager.requestLocationUpdates(provider, 60000, 100, this);
				}
			} else {
				systemManager.removeUpdates(this);
			}
		} catch (Exception ignored) { }
	}

	@Override public void onLocationChanged(Location location) { lastLocation = location; }
	@Override public void onStatusChanged(String provider, int status, Bundle extras) { }
	@Override public void onProviderEnabled(String provider) { }
	@Override public void onProviderDisabled(String provider) { }

}
