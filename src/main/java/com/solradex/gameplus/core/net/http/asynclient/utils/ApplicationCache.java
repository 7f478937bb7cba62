/*
 * Holds process-wide connection and login flags plus a description of this device, shared through
 * an instance that getInstance creates on its first call. The constructor starts the flags as
 * disconnected, logged out and online, and fills a ClientInfo from Android Build values and the
 * os.name system property. Callers read and write the public fields directly. The user info map
 * stays null until setUserInfoMapData is given one.
 */
package com.solradex.gameplus.core.net.http.asynclient.utils;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;

public class ApplicationCache {
    public volatile boolean isConnected;
    public volatile boolean isLoggin;
    public boolean isNoError;
    public volatile boolean allowAutoLogin;
    public int showOffLineTip;
    public ClientInfo localClientInfo;
    private HashMap<String, Object> userInfoMapData;

    public HashMap<String, Object> getUserInfoMapData() {
        return this.userInfoMapData;
    }

    public void setUserInfoMapData(
            HashMap<String, Object> userInfoMapData) {
        this.userInfoMapData = userInfoMapData;
    }

    private static ApplicationCache instance;

    /**
     * Each call after the first returns the same object; an ApplicationCache built with the public
     * constructor is a separate copy, not this shared one.
     */
    public static ApplicationCache getInstance() {
        if (instance == null)
            instance = new ApplicationCache();
        return instance;
    }

    public ApplicationCache() {
        isConnected = false;
        isLoggin = false;
        isNoError = true;
        allowAutoLogin = false;
        showOffLineTip = Constants.PLATFORM_STATUS_ONLINE;
        localClientInfo = new ClientInfo();
        localClientInfo.ClientNativeId = Build.ID;
        localClientInfo.ClientType = 1;
        localClientInfo.OSName = System.getProperty("os.name");
        localClientInfo.OSVersion = Build.VERSION.RELEASE;
        localClientInfo.PlatformModel = Build.MODEL;
        localClientInfo.PlatformVendor = Build.MANUFACTURER;
        // VersionMajor takes the OS release string, the same value as OSVersion, while VersionMin,
        // ScreenWidth and ScreenHeight keep their field defaults of null, 0 and 0.
        localClientInfo.VersionMajor = Build.VERSION.RELEASE;
    }

    public boolean isConnect() {
        return isConnected;
    }

    public static void setConnect(boolean connect) {
    }

    public static boolean isAutoLogin(Context context) {
        return false;
    }

}
