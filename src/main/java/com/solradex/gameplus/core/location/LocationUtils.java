/*
 * Finds the best enabled location provider for a fine, low-power fix, reads its last known
 * location, then registers a listener for later updates. Each fix is turned into an address
 * through ConvertUtils and saved in the private "address" preferences under the key "location",
 * and is also kept in the address field. The constructor only opens the preferences; init starts
 * the lookup and the registration.
 */
package com.solradex.gameplus.core.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

/**
 * 这个类获取当前位置，并保存转换后的地址
 * 
 */
public class LocationUtils {

	public SharedPreferences sp;

	private Context mcontext;

	protected static final String TAG = "LocationTest";

	public LocationUtils(Context context) {

		mcontext = context;
		sp = mcontext.getSharedPreferences("address", Context.MODE_PRIVATE);
	}

	public void init() {

		String serviceString = Context.LOCATION_SERVICE;

		LocationManager locationManager;

		locationManager = (LocationManager) mcontext.getSystemService(serviceString);
		// Fine accuracy at low power, with no altitude, bearing or cost; getBestProvider with true
		// picks only among enabled providers.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		String provider = locationManager.getBestProvider(criteria, true);
		Log.i(TAG, "获取最好的provider====" + provider);

		// The full provider list is only logged and plays no part in the choice.
		List<String> providerList = locationManager.getAllProviders();
		for (String aString : providerList) {
			Log.i(TAG, "可以有的provider类型" + aString);
		}
		// This is null when the provider has no fix yet, and then nothing is saved until the
		// listener fires.
		Location location = locationManager.getLastKnownLocation(provider);

		updateWithNewLocation(location);

		// 30分钟更新一次，或最小位移变化超过10米更新一次
		locationManager.requestLocationUpdates(provider, 1800000, 10, locationListener);
	}

	private final LocationListener locationListener = new LocationListener() {

		public void onLocationChanged(Location location) {
			Log.i(TAG, "经度===" + location.getLongitude() + "纬度==" + location.getLatitude());
			updateWithNewLocation(location);
		}

		// A null location skips the save, so the address stored earlier stays in the preferences.
		public void onProviderDisabled(String provider) {
			updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider) {

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	/**
	 * 转换后的地址
	 */
	String address = null;

	/**
	 * 解析经纬度地址信息
	 * 
	 * @param location
	 */
	private void updateWithNewLocation(Location location) {
		String latLongString = "";

		if (location != null) {
			// 纬度
			double lat = location.getLatitude();
			// 经度
			double lng = location.getLongitude();
			// Conversion and save share one try, so a failed conversion writes nothing; the
			// exception is only printed.
			try {

				SharedPreferences.Editor editor = sp.edit();
				// 将经纬度转换成地址
				address = ConvertUtils.getLocation(lat + "", lng + "");
				editor.putString("location", address);
				editor.commit();
				Log.i(TAG, "location==" + address);
			} catch (Exception e) {

				e.printStackTrace();

			}

			latLongString = "纬度:" + lat + "\n经度:" + lng;
		}
	}

	public String getLocation() {

		return null;

	}
}
