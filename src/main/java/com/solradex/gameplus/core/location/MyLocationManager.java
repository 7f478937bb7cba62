/*
 * Starts location tracking through LocationUtils unless the static isLocation flag is false; any
 * exception from that start is printed and not rethrown.
 */
package com.solradex.gameplus.core.location;

import android.content.Context;
import android.util.Log;

public class MyLocationManager {

	private static final String TAG = "MyLocationManager";
	private LocationUtils locationUtils;
	private Context mcontext;
	/**
	 * Static, so it applies to every instance.
	 */
	public static boolean isLocation = true;

	public MyLocationManager(Context context) {

		mcontext = context;
		locationUtils = new LocationUtils(mcontext);
	}

	public void getLocation() {

		try {
			if (isLocation == true) {
				locationUtils.init();
			} else {

				Log.i(TAG, "没有要求获取地理位置");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
