/*
 * Carries a description of a client device and converts it to and from JSON whose keys are the
 * camelCase forms of the field names. Reading uses the opt getters, so a missing key gives that
 * getter's default instead of throwing. Writing adds a fixed compressType entry, which has no
 * field and is not read back.
 */
package com.solradex.gameplus.core.net.http.asynclient.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfo {
	public String ClientNativeId;
	public int ClientType;
	public String OSName;
	public String OSVersion;
	public String PlatformVendor;
	public String PlatformModel;
	public int ScreenWidth;
	public int ScreenHeight;
	public String VersionMajor;
	public String VersionMin;

	/**
	 * Only the ten known keys are copied; any other entries in obj are ignored.
	 */
	static public ClientInfo fromJsonObject(JSONObject obj) {
		ClientInfo info = new ClientInfo();
		info.ClientNativeId = obj.optString("clientNativeId");
		info.ClientType = obj.optInt("clientType");
		info.OSName = obj.optString("osName");
		info.OSVersion = obj.optString("osVersion");
		info.PlatformVendor = obj.optString("platformVendor");
		info.PlatformModel = obj.optString("platformModel");
		info.ScreenWidth = obj.optInt("screenWidth");
		info.ScreenHeight = obj.optInt("screenHeight");
		info.VersionMajor = obj.optString("versionMajor");
		info.VersionMin = obj.optString("versionMin");
		return info;
	}

	/**
	 * With org.json, putting a null value removes the key, so a null string field is left out of
	 * the result. A null inf throws NullPointerException.
	 */
	static public JSONObject toJsonObject(ClientInfo inf) throws JSONException {
		JSONObject ret = new JSONObject();
		ret.put("clientNativeId", inf.ClientNativeId);
		ret.put("clientType", inf.ClientType);
		ret.put("osName", inf.OSName);
		ret.put("osVersion", inf.OSVersion);
		ret.put("platformVendor", inf.PlatformVendor);
		ret.put("platformModel", inf.PlatformModel);
		ret.put("screenWidth", inf.ScreenWidth);
		ret.put("screenHeight", inf.ScreenHeight);
		ret.put("versionMajor", inf.VersionMajor);
		ret.put("versionMin", inf.VersionMin);
		ret.put("compressType", 3);
		return ret;
	}
}
