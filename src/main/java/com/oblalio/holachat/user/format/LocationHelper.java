package com.oblalio.holachat.user.format;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * latitude and longitude hold the last stored fix. They stay 0.0 until a fix is found.
 */
public class LocationHelper {
	
	
	public static double latitude,longitude;
	// Stores the last known location, preferring the network provider over GPS
	public static void updateLastLocation(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are listed.
		List<String> providers = locationManager.getProviders(true);
		String locationProvider = null;
		if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			locationProvider = LocationManager.NETWORK_PROVIDER;
		} else if (providers.contains(LocationManager.GPS_PROVIDER)) {
			locationProvider = LocationManager.GPS_PROVIDER;
		}
		if (locationProvider != null) {
			// Either fine or coarse permission is enough. With neither granted, the stored
			// coordinates are left unchanged.
			if (ContextCompat.checkSelfPermission(context,
					android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
				return;
			}
			Location location = locationManager.getLastKnownLocation(locationProvider);
			// If there is no cached fix, the previous coordinates are kept.
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}
	}
	
    public static boolean isImageFile(String filePath) {
        boolean isImage = false;

        String[] imgeArray = "jpg;jpeg;png;gif;bmp;ico".split(";");
        // The match is a case-insensitive suffix check, so "A.JPG" gives true.
        String extension = filePath.toLowerCase();
        for (int i = 0; i < imgeArray.length; i++) {
            if (extension.endsWith(imgeArray[i])) {
                isImage = true;
                break;
            }
        }
        return isImage;
    }
	public static List<Object> cachedItems = new ArrayList<Object>();
}
