package com.PeldeNex.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.PeldeNex.PeldeNexApplication;

/**
 * Helpers for reading and changing the GPS provider state and for opening the
 * location settings page.
 */
public class GPSHelper {
	/**
	 * Reads the GPS provider state through the application-wide location service, so
	 * PeldeNexApplication.getCurrentApp() must already return the running app.
	 */
	public static boolean isEnabled() {
		return getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	LocationListener locationListener = new LocationListener() {

        public void onLocationChanged(Location location) {
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
	
	/**
	 * Turns location on or off, which the GPS provider state that isEnabled() reads follows.
	 */
	public static void setEnabled(boolean bIsOpen) {
		getLocationManager().setLocationEnabledForUser(bIsOpen, android.os.Process.myUserHandle());
	}
	
	/**
	 * Starts the system location source settings page from the given activity, which must be
	 * non-null.
	 */
	public static void startLocationSettingsActivity(Activity parent){  
        Intent it=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
        parent.startActivity(it);
    }  
	
	/**
	 * Obtains the location service through the application context rather than through any
	 * activity.
	 */
	public static LocationManager getLocationManager() {
		LocationManager locationManager = (LocationManager) PeldeNexApplication
				.getCurrentApp().getSystemService(Context.LOCATION_SERVICE);

		return locationManager;
	}
}
