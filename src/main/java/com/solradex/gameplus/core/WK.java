/*
 * Static shortcuts to the application, service, engine and shared-preferences singletons.
 * getWKService logs an error and returns null while the service instance is not yet set.
 */
package com.solradex.gameplus.core;

import android.content.SharedPreferences;
import android.util.Log;

public class WK {

	public static WukongApplication getWKApplication(){
		return WukongApplication.getInstance();
	}
	public static WukongService getWKService(){
		if(WukongService.getInstance()==null){
			Log.e("system","the system is not init....");
			return null;
		}
		return WukongService.getInstance();
	}
	public static WukongEngine getWKEngine(){
		return WukongEngine.getInstance();
	}
	public static  SharedPreferences getSharedPreferences(){
		return WukongApplication.getSharedPreferences();
	}
}
