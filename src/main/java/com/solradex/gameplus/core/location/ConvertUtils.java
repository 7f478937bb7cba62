package com.solradex.gameplus.core.location;

import android.location.Address;
import android.location.Geocoder;

import com.solradex.gameplus.core.WukongApplication;

import java.util.List;

public class ConvertUtils {

	/** 经纬度转换成地址，无法解析时返回 "lat,lng" */
	public static String getLocation(String lat, String lng) throws Exception {
		double la = Double.parseDouble(lat), ln = Double.parseDouble(lng);
		if (Geocoder.isPresent()) {
			List<Address> as = new Geocoder(WukongApplication.getInstance()).getFromLocation(la, ln, 1);
			if (as != null && !as.isEmpty()) {
				Address a = as.get(0);
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i <= a.getMaxAddressLineIndex(); i++)
					sb.append(a.getAddressLine(i));
				if (sb.length() > 0)
					return sb.toString();
			}
		}
		return lat + "," + lng;
	}
}
