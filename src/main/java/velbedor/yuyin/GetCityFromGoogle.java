/*
 * Reverse-geocodes a latitude and longitude with the platform Geocoder in the Chinese locale,
 * asking for at most one address, and returns that address's locality. No address or an
 * IOException leaves the empty string, while a found address with no locality yields null.
 */
package velbedor.yuyin;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 利用GOOGLE地图获得城市名
 * 
 */
public class GetCityFromGoogle {

	public static String getCity(Context context, double latitude, double longitude) {
		Log.e("调用google：","----------");
		Geocoder gc = new Geocoder(context, Locale.CHINA);
		List<Address> addresses;
		String city = "";
		try {
			addresses = gc.getFromLocation(latitude, longitude, 1);
			if (addresses.size() != 0) {

				for (int i = 0; i < addresses.size(); i++) {
					Address adsLocation = addresses.get(i);

					city = adsLocation.getLocality();
					Log.e("调用google：",String.valueOf(city));
				}

				return city;
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		return city;
	}
}
