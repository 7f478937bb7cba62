/*
 * Resolves the base URLs and area code the client uses for its account, game-list, image and
 * configuration servers. The fixed values are built once at class load, from the gameplus.server
 * property when it is set or from built-in hosts otherwise. The account, game and image URL
 * getters and getAreaCode check isFreeFlowInBusiness on every call and return WukongService values
 * instead when it holds. It holds only on a mobile connection other than GPRS or EDGE, with free
 * flow enabled in GApplication.
 */
package com.solradex.gameplus.core.cfg;

import com.solradex.gameplus.core.WukongService;
import com.solradex.gameplus.ui.base.GApplication;

/**
 * 一些HTTP常用配置信息,比如：用于下载资源或者Server信息的域名和端口
 * 
 * 
 */
public class HttpConfigSchema {

	private static final String UPDATE = "更新日期：2014-06-05";

	public static String getUpdate() {
		return UPDATE;
	}

	// 系统属性 gameplus.server (host:port)：设置时各服务器都指向它
	private static final String SERVER = System.getProperty("gameplus.server");

	/**
	 * servelet 租购地区码,
	 */
	private static final String AREA_CODE_NORMAL = HttpConfigSchema.isTestMode ? "00" : "99";

	/**
	 * servelet API的配置文件地址.
	 */
	private static final String serverCfgUrl = SERVER != null ? "http://" + SERVER + "/server.plus.configure.web" : HttpConfigSchema.isTestMode ? "http://test.vendor.example/server.plus.configure.web"
			: "http://ts.vendor.example:8080/server.plus.configure.web";

	public static String getServerCfgUrl() {
		return serverCfgUrl;
	}

	public static final boolean isDelLogZipFile = false;

	private static final String HTTP_HEADER = "http://";
	private static final String SERVER_TEST_IP = "203.0.113.10";
	private static final String SERVER_GAME_IP = SERVER != null ? SERVER : "market.vendor.example";
	private static final String SERVER_WEB_IP = SERVER != null ? SERVER : "app.vendor.example"; // 账号平台
	private static final String SERVER_RES_IP = SERVER != null ? SERVER : "marketfile.vendor.example:8081";
	/**
	 * Read only while the static URL constants above and below are built, so a later change would
	 * not alter them.
	 */
	private static boolean isTestMode = false;
	private static final String SERVER_ACCOUNT_URL_NORMAL = isTestMode ? HTTP_HEADER
			+ SERVER_TEST_IP
			+ "/server.plus.web"
			: HTTP_HEADER + SERVER_WEB_IP + "/server.plus.web";

	private static final String SERVER_GAME_URL_NORMAL = isTestMode ? HTTP_HEADER
			+ SERVER_TEST_IP + "/game_app" : //游戏列表接口地址
			HTTP_HEADER + SERVER_GAME_IP + "/game_app";

	/**
	 * The test base ends in /game_manage and the normal base in /game_web; DownloadFile prepends
	 * this base to icon paths that are not already absolute.
	 */
	private static final String SERVER_IMG_URL_NORMAL = isTestMode ? HTTP_HEADER
			+ SERVER_TEST_IP + "/game_manage"
			: HTTP_HEADER + SERVER_RES_IP + "/game_web";
	
	/**
	 * 获得租购区域代码，来用区别游戏列表信息
	 * 
	 * @return String
	 */
	public static String getAreaCode() {
		if (isFreeFlowInBusiness())
			return WukongService.freeAreaCode;
		else
			return AREA_CODE_NORMAL;
	}

	/** 用户账户平台服务器接口地址 */
	public static String getServerAccountUrl() {
		if (isFreeFlowInBusiness())
			return HTTP_HEADER + WukongService.freeServerAccountUrl;
		else
			return SERVER_ACCOUNT_URL_NORMAL;
	}

	/** 游戏服务器接口地址 */
	public static String getServerGameUrl() {
		if (isFreeFlowInBusiness())
			return HTTP_HEADER + WukongService.freeServerGameUrl;
		else
			return SERVER_GAME_URL_NORMAL;
	}

	/** 图片服务器接口地址 */
	public static String getServerImgUrl() {
		if (isFreeFlowInBusiness())
			return HTTP_HEADER + WukongService.freeServerImgUrl;
		else
			return SERVER_IMG_URL_NORMAL;
	}

	/**
	 * 是否运营商免流量地区
	 * 
	 * @return boolean
	 */
	public static boolean isFreeFlowInBusiness() {
		// 移动网络 GPRS 和 EDGE 不算免流量
		if (GApplication.isFreeFlowInner()
				&& WukongService.getNetStatus() == WukongService.TYPE_MOBILE
				&& WukongService.getNetMobileModeStatus() != WukongService.NETWORK_TYPE_GPRS
				&& WukongService.getNetMobileModeStatus() != WukongService.NETWORK_TYPE_EDGE)
			return true;
		else
			return false;
	}
}
