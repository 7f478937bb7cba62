/*
 * Holds process-wide state for the app. onCreate records it as a static instance, then reads
 * screen size, density and package version, and copies a notification sound out of the assets
 * once. Static helpers such as getInstance, getSharedPreferences and tryRunInUi all reach through
 * that instance, so they work only after onCreate has run. Login, binding and connection flags are
 * public fields or synchronized accessors shared across threads. Several getters fill their value
 * lazily from ConnectManager or GiftManager the first time they are asked, and one writable
 * database is opened on first use and kept for the process.
 */
package com.solradex.gameplus.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.solradex.gameplus.core.business.GiftManager;
import com.solradex.gameplus.core.data.db.WukongDbHelper;
import com.solradex.gameplus.core.mise.tricks.Log;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.http.asynclient.utils.ClientInfo;
import com.solradex.gameplus.ui.entity.UserGift;
import com.solradex.gameplus.utls.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WukongApplication extends Application {
	private static WukongApplication instance = null;
	public static final String PREFS_NAME = "wukong";
	public static final String PREFS_PRE_NAME = "wukong_";
	public volatile String password;
	public volatile String phoneNumber;
	public volatile boolean isSynching = false;
	public volatile boolean isConnected = false;
	public volatile boolean isLoggin = false;
	public volatile boolean isbinded = false;
	private String domain;
	private String uname;
	private String channelId;
	private String areaCode;
	private int versionCode;
	private String versionName;
	public static UserGift singleGift;
	public int winWidth;
	public int new_usermsgs;
	public int new_qun_usermsgs;
	public int new_sysmsgs;
	public String newMsgTelephone;
	public String currTalkJid;
	public String versionMin;
	public String token;
	private String region = "99";
	public int isNeedUpdate = 0;
	public boolean isUiRunning = false;
	public boolean isNoError = true;
	
	public boolean isLoginFirst=false;

	/**
	 * Created when the class is initialized; tryRunInUi posts work to it when called off the main
	 * thread.
	 */
	private static Handler mhandler = new Handler();
	public List<Object> intents = new ArrayList<Object>();
	public volatile boolean allowAutoLogin = false;
	public int showOffLineTip = 0;
	private String imsi;
	private String imei;
	private String userId;
	public static IBinder coupleimbinder;
	
	private boolean isEnableGoToLogin = true;//是否启用回登录处理

	private static List<String> NOT_NEED_GOTO_LOGIN_USED_HERE = new ArrayList<String>();

	public static WukongApplication getInstance() {
		return instance;
	}

	public File LocalStoragePath() {
		return instance != null ? instance.getFilesDir() : null;
	}

	private SQLiteDatabase wukongDb;

	/**
	 * Opens the database through WukongDbHelper only on the first call and returns the same handle
	 * afterwards; synchronized so two threads cannot both open it.
	 */
	public synchronized SQLiteDatabase getDb() {
		if (wukongDb == null) {
			wukongDb = new WukongDbHelper(this).getWritableDatabase();
		}
		return wukongDb;
	}

	/**
	 * Runs r at once when the caller is already on the main looper's thread, otherwise queues it
	 * on mhandler; it reads instance, so it needs onCreate to have run.
	 */
	public static void tryRunInUi(Runnable r) {

		if (Thread.currentThread().equals(instance.getMainLooper().getThread())) {
			r.run();
		}
		else {
			mhandler.post(r);
		}
	}
	
	public WukongApplication(){
		// Field initializers, including localClientInfo declared further down, run before this
		// body, so the object already exists here.
		localClientInfo.ClientNativeId = android.os.Build.ID;
		localClientInfo.ClientType = 1;
		localClientInfo.OSName = android.os.Build.VERSION.SDK;
		localClientInfo.OSVersion = android.os.Build.VERSION.RELEASE;
		localClientInfo.PlatformModel = android.os.Build.MODEL;
		localClientInfo.PlatformVendor = android.os.Build.MANUFACTURER;
		localClientInfo.VersionMajor = android.os.Build.VERSION.RELEASE;
	}
	
	public String getAreaCode() {
		// An empty value counts as unset, so each call asks ConnectManager again until it returns
		// something non-empty.
		if(TextUtils.isEmpty(areaCode))
			areaCode = ConnectManager.getInstance().getUserDistrictID();
		return areaCode;
	}

	public String getChannelId() {
		// Same lazy lookup as getAreaCode, for the channel id.
		if(TextUtils.isEmpty(channelId))
			channelId = ConnectManager.getInstance().getUserChannelID();
		return channelId;
	}
	
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
	
   public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getLoginUserId() {
		// Falls back to the USER_LOGIN_ID preference read by GiftManager.getMyUserId; if that is
		// absent the field stays null and the lookup repeats on the next call.
		if(StringUtils.isEmpty(userId))
			userId = GiftManager.getInstance().getMyUserId(this);
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ClientInfo localClientInfo = new ClientInfo();

	public String getCurUIPage() {
		return curUIPage;
	}

	public void setCurUIPage(String curUIPage) {
		this.curUIPage = curUIPage;
	}

	private String curUIPage;

	public synchronized boolean isUserMode() {
		return uname != null;
	}

	public synchronized boolean isBinded() {
		// Reads isBindPhone, the same flag isBindPhone() returns, not the public isbinded field.
		return isBindPhone;
	}

	public static SharedPreferences getSharedPreferences() {
		return getSharedPreferences(Context.MODE_PRIVATE);
	}

	public static SharedPreferences getSharedPreferences(int mode) {
		// Opens the preferences file named PREFS_NAME and depends on getInstance() being set.
		return getInstance().getSharedPreferences(PREFS_NAME, mode);
	}

	private boolean isBindPhone;

	public synchronized boolean isBindPhone() {
		return isBindPhone;
	}

	public synchronized void setBindPhone(boolean isBindPhone) {
		this.isBindPhone = isBindPhone;
	}

	public String getDomain() {
		return domain;
	}

	private void setDomain(String domain) {
		this.domain = domain;
	}

	public String getUname() {
		return uname;
	}

	public String getJID() {
		// No null check: with uname "abc" and domain "chat" this gives "abc@chat", and an unset
		// part appears as the text null.
		return uname + "@" + domain;
	}

	private void setUname(String uname) {
		this.uname = uname;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	@Override
	public void onCreate() {
		// Set first, because the helpers called below and every static accessor reach the app
		// through instance.
		instance = this;
		mMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		height = wm.getDefaultDisplay().getHeight();
		width = wm.getDefaultDisplay().getWidth();
		// mMetrics is filled only here, so getDensity is usable only after onCreate.
		wm.getDefaultDisplay().getMetrics(mMetrics);
		fillPackageInfo();

		createNotificationSound();
	}

	private void testAccount() {
	}

	public void fillPackageInfo() {
		// If the package lookup fails, versionName stays null and versionCode stays 0.
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {

		}
		if (pinfo != null) {
			versionName = pinfo.versionName;
			versionCode = pinfo.versionCode;
		}
	}

	private void createNotificationSound() {
		File file = getFileStreamPath("notification.mp3");
		// The copy is done once: a later start finds the file and returns.
		if (file.exists() && file.isFile())
			return;
		InputStream input = null;
		FileOutputStream out = null;
		try {
			// Copies in 1024-byte chunks until read returns -1; an IOException ends the copy and
			// is ignored, and both streams are closed in finally.
			byte[] buff = new byte[1024];
			int count;
			input = getAssets().open("voice/event_effect/notification.mp3");
			out = openFileOutput("notification.mp3", MODE_PRIVATE);
			while ((count = input.read(buff)) != -1) {
				out.write(buff, 0, count);
				out.flush();
			}
		} catch (IOException e) {
		} finally {
			try {
				if (input != null)
					input.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	private int height;
	private int width;

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public float getDensity() {
		return mMetrics.density;
	}

	private DisplayMetrics mMetrics;

	/**
	 * The three goto-login methods share one lock, so a change made on one thread is seen by
	 * getGotoLoginTag on another.
	 */
	public synchronized void closeGotoLogin() {
		isEnableGoToLogin = false;
	}

	public synchronized void openGotoLogin() {
		isEnableGoToLogin = true;
	}

	public synchronized boolean getGotoLoginTag() {
		return isEnableGoToLogin;
	}

	public void gotoLogin() {

		// Only logs which way the flag is set; no navigation happens in this method.
		if (!getGotoLoginTag()) {
			Log.d("core","not goto login in application...........");
		} else
			Log.d("core","goto login in application ing...........");

	}
 
}
