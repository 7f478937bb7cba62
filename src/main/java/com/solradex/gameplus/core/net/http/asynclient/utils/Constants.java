/*
 * Gathers shared constants: online and offline status codes, a log tag, message action strings,
 * three NUMBER_NEW codes and user-facing default texts in nested classes.
 */
package com.solradex.gameplus.core.net.http.asynclient.utils;

public class Constants {
	/**
	 * ApplicationCache starts showOffLineTip at PLATFORM_STATUS_ONLINE.
	 */
	public static final int PLATFORM_STATUS_OFFLINE = 0;
	public static final int PLATFORM_STATUS_ONLINE = 1;
	public static final String LOG_TAG = "GamePlus";
	public static final String SYNC_STATE = "com.message.SYNCSTATE";
	public static final String ONLINE_STATUS = "com.message.STATUS";
	public static final String STATUS_CHANGED = "com.message.STATUS_CHANGED";
	public static final String ERROR_CODE = "com.message.ERRORCODE";
	public static final String MSG_NUMBER_CHANGED = "com.message.MSG_NUMBER_CHANGED";
	public static final String PACKAGE_VERSION_ERR = "com.message.PACKAGE_VERSION_ERR";
	public static final String SYS_MESSAGE_DIALOG_ID = "SYS_MESSAGE_DIALOG_ID";
	public static final int NUMBER_NEW_USER = 0;
	public static final int NUMBER_NEW_SYS = 1;
	public static final int NUMBER_NEW_QUN_USER = 2;

	/**
	 * These inner classes are not static, but their compile-time constant fields can still be read
	 * as Constants.User.NULL_NAME without an instance.
	 */
	public class User {
		/**
		 * Default Chinese display texts for an unnamed user, the signature input prompt and a
		 * friend with no signature.
		 */
		public static final String NULL_NAME = "未命名";
		public static final String SIGN = "请输入签名";
		public static final String FRIEND_NO_SIGN = "暂无签名";
	}

	public class StringEx {
		public static final String EMPTY = "";
	}

}
