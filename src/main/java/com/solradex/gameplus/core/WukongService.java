/*
 * A started Android service that, when created, sets up the app's core singletons, tracks
 * connectivity, and runs device activation, auto-login and the carrier free-flow check. It also
 * provides a shared thread pool and asynchronous file logging. Network state lives in the static
 * fields netStatus, netMobileModeStatus and oldMobileNetwork. getNetWorkStatus and the
 * connectivity receiver refresh these fields, and the receiver compares old and new values to fire
 * UI events, show toasts and start or stop the traffic timer. The free-flow state comes either
 * from a server reply in checkFreeNetwork or from the SharedPreferences backup in
 * checkBackupFreeflow, and both paths end with ImForWatch.fire(true), which releases the
 * activation watcher that onCreate registers.
 */
package com.solradex.gameplus.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.solradex.gameplus.core.business.LoggerManager;
import com.solradex.gameplus.core.business.PacketDownloadManager;
import com.solradex.gameplus.core.data.dm.AppDataManager;
import com.solradex.gameplus.core.mise.CrashHandler;
import com.solradex.gameplus.core.mise.SystemUtil;
import com.solradex.gameplus.core.mise.SpeedHandler;
import com.solradex.gameplus.core.mise.tricks.DateTricks;
import com.solradex.gameplus.core.mise.tricks.IOTricks;
import com.solradex.gameplus.core.mise.tricks.Log;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.core.status.StatusManager;
import com.solradex.gameplus.ui.base.GApplication;
import com.solradex.gameplus.utls.ContextUtil;
import com.solradex.gameplus.utls.ImForWatch;
import com.solradex.gameplus.utls.PhoneMessage;
import com.solradex.gameplus.utls.StringUtils;
import com.solradex.gameplus.utls.Watch;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class WukongService extends Service  {
	
	/**
	 * Result type of getMobileNetworkTypeFromMNetStatus, which folds the connection type and
	 * mobile subtype into one coarse class.
	 */
	public enum MobileNetType{
		MOBILE_2G,MOBILE_3G,MOBILE_4G,WIFI,NO_NETWORK
	}
	private static WukongService instance;
	/**
	 * True from onCreate until onDestroy; checkBackupFreeflow reads it before calling
	 * getInstance(), so that path only runs while the service exists.
	 */
	private static boolean isStarted = false;
	private String appId;

	/**
	 * initFreeWork is set true as soon as checkFreeNetwork starts, and back to false when the
	 * manifest lookup fails or the server reply is not "1". onCreate only starts a new check while
	 * it is false.
	 */
	public static boolean isInitFreeWork() {
		return initFreeWork;
	}

	public static void setInitFreeWork(boolean initFreeWork) {
		WukongService.initFreeWork = initFreeWork;
	}
	// 是否开始初始化免流网络
	private static boolean initFreeWork = false;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is assigned first because methods called later in onCreate (checkBackupFreeflow
		// via isStarted and getInstance) reach the service through the static accessor.
		instance = this;
		isStarted = true;
        WukongEngine.getInstance();
        CrashHandler.getInstance().init();
        AppDataManager.getInstance().init();
        PacketDownloadManager.getInstance().init();
        // Seeds netStatus and netMobileModeStatus before the receiver is registered. The
        // connectivity broadcast is sticky and arrives on registration, so with the seeded values
        // it normally finds no change and shows no toast.
        netStatus = getNetWorkStatus(this);
        registerNetReceiver();
        // Activation and the LoggerManager start wait until ImForWatch is fired. The watcher
        // unregisters itself on its first call, so it runs once. It must be registered before
        // checkBackupFreeflow below, which always fires the watcher.
        if (!ImForWatch.getInstance().isInit()) {
            ImForWatch.getInstance().reg(new Watch() {

                @Override
                public void watchListener(Object obj) {
                    phoneDevicesActivation();
                    LoggerManager.getInstance();
                    ImForWatch.getInstance().unReg(this);
                }
            });
        } else {
            phoneDevicesActivation();
            LoggerManager.getInstance();
        }
        // autoLogin only starts an asynchronous request; the rest of onCreate does not wait for
        // its result.
        autoLogin();
        //判断免流状态
        checkBackupFreeflow(this);
        // The backup is restored first so a free-flow value exists at once; a later successful
        // server reply in checkFreeNetwork overwrites it.
        if(!isInitFreeWork()){
            checkFreeNetwork(this);
        }
        //从android系统获取IMEI号
        String imei = com.solradex.gameplus.utls.PhoneMessage.getPhoneIMEI(WukongApplication.getInstance());
        // The IMEI and IMSI read from the system are cached on the WK application object for other
        // components.
        WK.getWKApplication().setImei(imei);
        //从android系统获取IMSI号
        String imsi = com.solradex.gameplus.utls.PhoneMessage.getIMSI(WukongApplication.getInstance());
        WK.getWKApplication().setImsi(imsi);
    }
    public static WukongService getInstance(){
        return instance;
    }
    @Override
    public void onDestroy() {
        isStarted = false;
        // Balances the registerReceiver call in onCreate; the receiver stays registered for the
        // whole life of the service.
        unregisterReceiver(netReceiver);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
    	Log.e("core","WukongService is onLowMemory .............................................................................................................");
        super.onLowMemory();
    }
    
    @Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e("core","WukongService is onStart .............................................................................................................");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("core","WukongService is onStartCommand .............................................................................................................");

		// Returns the base Service result, leaving the restart behaviour at the platform default.
		return super.onStartCommand(intent, flags, startId);
	}

    @Override
    public boolean onUnbind(Intent intent) {
       return super.onUnbind(intent); 
    }
    
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

    /**
     * Pool sizing: with two core threads busy, tasks wait in the 128-slot queue. Extra threads, up
     * to 999, are only created once that queue is full, and they die after one idle second.
     */
    private static final int KEEP_ALIVE = 1;
    private static final int MAXIMUM_POOL_SIZE = 999;
    private static final int S_CORE_POOL_SIZE = 2;
    private static final BlockingQueue<Runnable> sWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 in creation order, for example "WukongServerTask #1",
            // "WukongServerTask #2".
            return new Thread(r, "WukongServerTask #" + mCount.getAndIncrement());
        }
    };

    private static final ThreadPoolExecutor sExecutor;

    /**
     * Wraps the task so any Throwable is logged instead of ending the worker thread. A rejection
     * by a saturated pool still throws to the caller of exec.
     */
    public static void exec(final Runnable command) {
        Runnable r =  new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } catch (Throwable t) {
                	Log.e("core","command", t);
                }

            }
        };
        sExecutor.execute(r);
    }

    public static boolean isStarted() {
    	return isStarted;
    }
    
    static {
        // Built in a static block so the pool exists before any exec call, including calls made
        // before onCreate.
        sExecutor = new ThreadPoolExecutor(S_CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                TimeUnit.SECONDS, sWorkQueue, sThreadFactory);
   }

    private static Handler connectHandler;
    private LooperThread mWorkThread;
    protected static final String TAG = WukongService.class.getSimpleName();

    /**
     * run prepares a looper on this thread, binds connectHandler to it, and then blocks in
     * Looper.loop; connectHandler stays null until run has executed.
     */
    private class LooperThread extends Thread {

		@Override
        public void run() {
            Looper.prepare();
            connectHandler = new Handler();
            Looper.loop();
        }
    }
    
    /**
     * 当前手机的网络状态 1是wifi 0是手机网络 -1无网络 -2未连接
     */
	private static int netStatus = -99;
	/**
     * 手机网络的子类型，用来分析2g/3g/4g网络类型
     */
	private static int netMobileModeStatus = -99;
	
	/**
	 * Mobile subtype recorded at the previous connectivity broadcast, compared with
	 * netMobileModeStatus to detect switches such as 3G to 4G.
	 */
	private static int oldMobileNetwork = -99;

	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	
	private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        /**
         * 网络状态发生变化的时候调用call
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "PfDataTransReceiver receive action " + action);
            if (action.equals(CONNECTIVITY_CHANGE_ACTION)) {
                // getNetWorkStatus also overwrites netMobileModeStatus when connected, so the
                // check below compares the new subtype against the old one. For example, HSPA (10)
                // to LTE (13) with the type still 0 leaves r equal to netStatus, but isMchange
                // becomes true.
                int r = getNetWorkStatus(context);
                boolean ischange = false;

                boolean isMchange = false;
                //之前的手机网络模式是否有变化
                if(oldMobileNetwork != netMobileModeStatus){
                	isMchange=true;
                }
                if (r != netStatus) {
                	ischange = true;
                }
                // Both statics are updated before events fire, so listeners that call
                // getNetStatus-style accessors see the new state.
                oldMobileNetwork = netMobileModeStatus;
                netStatus = r;
                if (ischange||isMchange) {
                	Log.d("netchange", "the status is:"+netStatus);
                	//给下载Fragement 发消息
                	WukongEngine.getInstance().getUiCenter().download_event.fireEvent(MessageDataKey.UI_NEW_DATA, null);
                	WukongEngine.getInstance().getUiCenter().net_event.fireEvent(MessageDataKey.NETWORK_CHANGE, null);
                    // Negative covers -1 (no active network or a lookup error) and -2 (active but
                    // not connected); both stop the traffic timer.
                    if (r < 0) {
                         Msg.t("悟空提示您：断网了！");
                         writeSystemInfoAsyn("悟空提示您：断网了！");
                         SpeedHandler.getInstance().stopTrafficTimer();
                    } else {
                    	switch (r) {
						case ConnectivityManager.TYPE_WIFI:
							Msg.t("悟空提示您：有Wifi了！");
                        	writeSystemInfoAsyn("悟空提示您：有Wifi了！");
                            SpeedHandler.getInstance().startTrafficTimer();
                            break;
						case ConnectivityManager.TYPE_MOBILE:

                        	// GPRS and EDGE only write a log line: no toast, no free-flow check,
                        	// no timer. The 3G and LTE cases toast, check free flow and start the
                        	// timer. The default case checks free flow and toasts but does not
                        	// start the timer.
                        	switch (netMobileModeStatus) {
                        	case NETWORK_TYPE_GPRS:
                            case NETWORK_TYPE_EDGE:
                                
                            	writeSystemInfoAsyn("悟空提示您：有2g网络了！" + netMobileModeStatus);
                                break;
                            case NETWORK_TYPE_UMTS:
                            case NETWORK_TYPE_HSDPA:
                                case NETWORK_TYPE_HSUPA:
                                    case NETWORK_TYPE_HSPA:
                                        case NETWORK_TYPE_IDEN:
                                            case NETWORK_TYPE_HSPAP:
                                            	Msg.t("悟空提示您：有联通3g网络了！");
                                            	//检查免流网络
                                            	if(!GApplication.isFreeFlowInner()){
                                            		checkFreeNetwork();
                                            	}
                                                writeSystemInfoAsyn("悟空提示您：有联通3g网络了！" + netMobileModeStatus);
                                                SpeedHandler.getInstance().startTrafficTimer();
                                                break;
                                            case NETWORK_TYPE_LTE: 
                                            	Msg.t("悟空提示您：有联通4g网络了！");
                                            	//检查免流网络
                                            	if(!GApplication.isFreeFlowInner()){
                                            		checkFreeNetwork();
                                            	}
                                                writeSystemInfoAsyn("悟空提示您：有联通4g网络了！" + netMobileModeStatus);
                                                SpeedHandler.getInstance().startTrafficTimer();
                                                break;
                                            default:
                                            	if(!GApplication.isFreeFlowInner()){
                                            		checkFreeNetwork();
                                            	}                                       	
                                            	writeSystemInfoAsyn("悟空提示您：有手机网络了！" + netMobileModeStatus);
                                            	Msg.t("悟空提示您：有手机网络了！");
                                                break;
                        	
                        	}
                            break;
						// Connection types other than Wi-Fi and mobile are stored in netStatus but
						// trigger no message.
						default:
							break;
                    	}}
                }
                // Logged on every connectivity broadcast, whether or not anything changed.
                Log.d("netchange", "ischange is not change ......the status is:"+netStatus);
            }
        }

		// Passes the enclosing service as the Context for the static check.
		private void checkFreeNetwork() {
			WukongService.checkFreeNetwork(WukongService.this);
		}
    };
    
    private void registerNetReceiver() {
        Log.i(TAG, "register receiver " + CONNECTIVITY_CHANGE_ACTION);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        // Receives the connectivity broadcast at priority 1000.
        filter.setPriority(1000);
        registerReceiver(netReceiver, filter);
    }

	/**
     * 获取手机网络状态 -1无网络，0是手机网络，1是wifi
     */
    public static int getNetStatus() {
    	if(netStatus != -99) {
    	}
    	// Queries the network on every call. Unlike getNetWorkStatus, it maps an inactive or
    	// disconnected network to -1 (never -2), and it updates the subtype only when connected.
    	NetworkInfo ni = SystemUtil.getNetworkInfo();
        if (ni != null) {
            if (ni.isConnected()) {
                netStatus = ni.getType();
                netMobileModeStatus = ni.getSubtype();
            } else {
                netStatus = -1;
            }
        } else {
            netStatus = -1;
        }
        return netStatus;
    }
    
    public static int getNetMobileModeStatus() {
		return netMobileModeStatus;
	}

    
    /**
     * Cached lazily from the first Context passed to getNetWorkStatus and reused afterwards.
     */
    static ConnectivityManager connManager = null;

    /**
     * These subtype codes have the same values as TelephonyManager's NETWORK_TYPE constants;
     * TYPE_MOBILE and TYPE_WIFI match ConnectivityManager. They are compared against
     * NetworkInfo.getSubtype and getType.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0x00000000;
    public static final int NETWORK_TYPE_GPRS = 0x00000001;
    public static final int NETWORK_TYPE_EDGE = 0x00000002;
    public static final int NETWORK_TYPE_UMTS = 0x00000003;
    public static final int NETWORK_TYPE_CDMA = 0x00000004;
    public static final int NETWORK_TYPE_EVDO_0 = 0x00000005;
    public static final int NETWORK_TYPE_EVDO_A = 0x00000006;
    public static final int NETWORK_TYPE_1xRTT = 0x00000007;
    public static final int NETWORK_TYPE_HSDPA = 0x00000008;
    public static final int NETWORK_TYPE_HSUPA = 0x00000009;
    public static final int NETWORK_TYPE_HSPA = 0x0000000a;
    public static final int NETWORK_TYPE_IDEN = 0x0000000b;
    public static final int NETWORK_TYPE_EVDO_B = 0x0000000c;
    public static final int NETWORK_TYPE_LTE = 0x0000000d;
    public static final int NETWORK_TYPE_EHRPD = 0x0000000e;
    public static final int NETWORK_TYPE_HSPAP = 0x0000000f;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    
    /**
     * Returns the active network's type (0 mobile, 1 Wi-Fi) when it is connected, -2 when an
     * active network exists but is not connected, and -1 when there is none or any Throwable is
     * thrown. As a side effect it records the subtype when connected.
     */
    public static int getNetWorkStatus(Context con) {
		int r = -1;
		try {
			if (connManager == null) {
				connManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			NetworkInfo networkInfo = connManager
					.getActiveNetworkInfo();

			if (networkInfo != null) {

				boolean available = networkInfo.isConnected();
				
				if(available == true) {
					Log.i(TAG, "tryReconnectAndLogin network is " + available);
					r = networkInfo.getType();
					netMobileModeStatus = networkInfo.getSubtype();
				}
				else {
					r = -2;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return r;
	}
    
    /**
	 * 判断网络类型
	 */
	public static MobileNetType getMobileNetworkTypeFromMNetStatus(Context ctx) {
		// Wi-Fi wins first, then any negative status means no network. Every other type goes
		// through the subtype switch. For example, subtype 13 gives MOBILE_4G, CDMA (4) gives
		// MOBILE_2G, and EVDO_0 (5) or 1xRTT (7) fall to the default and give MOBILE_3G.
		MobileNetType mntype=MobileNetType.NO_NETWORK;
		int netStatus = getNetWorkStatus(ctx);
        if (netStatus == ConnectivityManager.TYPE_WIFI) {
        	mntype =MobileNetType.WIFI;
        } else if (netStatus < 0) {
        	mntype =MobileNetType.NO_NETWORK;
        } else {
        	switch (netMobileModeStatus) {
        	case NETWORK_TYPE_UNKNOWN:
        	case NETWORK_TYPE_GPRS:
        	case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            	mntype =MobileNetType.MOBILE_2G;
                break;
            case NETWORK_TYPE_UMTS:
                case NETWORK_TYPE_HSDPA:
                    case NETWORK_TYPE_HSUPA:
                        case NETWORK_TYPE_HSPA:
                            case NETWORK_TYPE_EVDO_B:
                                case NETWORK_TYPE_EHRPD:
                                case NETWORK_TYPE_HSPAP:
                                	mntype =MobileNetType.MOBILE_3G;
                                    break;
                                case NETWORK_TYPE_LTE: 
                                		mntype =MobileNetType.MOBILE_4G;
                                        break;
                                    default:
                                    	mntype =MobileNetType.MOBILE_3G;                              	
                                        break;
        	
        	}
	    }
		return mntype;
	}
    
    /**
     * 检测用户免流状态
     * @param ctx  上下文
     */
    public static void checkFreeNetwork(final Context ctx){
    	// The flag is raised before the lookup so concurrent onCreate logic sees the check as
    	// already started.
    	setInitFreeWork(true);
            String phoneNum = PhoneMessage.getPhoneNum(ctx);
            String mobileOperator = PhoneMessage.getCarriers(ctx);
            ApplicationInfo appInfo;
            String appId = "";
    		try {
    			appInfo = WukongApplication.getInstance().getPackageManager()
    					.getApplicationInfo(ctx.getPackageName(),
    							PackageManager.GET_META_DATA);
    			// APP_ID is read from the application's manifest meta-data and sent with the phone
    			// number and carrier.
    			appId = appInfo.metaData.getString("APP_ID");
    		} catch (PackageManager.NameNotFoundException e1) {
    			// On lookup failure the watcher is still fired, so activation waiting in onCreate
    			// is not blocked forever.
    			setInitFreeWork(false);
    			writeSystemInfoAsyn("checkFreeNetwork error:"+e1.toString());
    			e1.printStackTrace();
    			ImForWatch.getInstance().fire(true);
    			return;
    		}
        	// The request is asynchronous; everything from here on runs in the listener when
        	// ConnectManager delivers the map.
        	ConnectManager.getInstance().getFreeFlowUrl(
							phoneNum, mobileOperator,appId,
							new IConnectResultListener() {
								@Override
								public void onResultData(HashMap<String, Object> mapData) {
									String code = (String) mapData.get("resCode");
									// resCode "1" means a valid reply. freeFlow is published to
									// GApplication whether it is true or false; region is applied
									// only when non-empty.
									if ("1".equals(code)) {
										Boolean freeFlow = (Boolean) mapData.get("freeFlow");
										Log.d(TAG, "the free response:"+freeFlow);
										GApplication.setFreeFlow(freeFlow);
										String areaCode = (String) mapData.get("areaCode");
										Log.i(TAG, "areaCode=="+areaCode);
										String web = (String) mapData.get("web");
										Log.i(TAG, "web=="+web);
										String game_app = (String) mapData.get("game_app");
										Log.i(TAG, "game_app=="+game_app);
										String picture = (String) mapData.get("picture");
										Log.i(TAG, "picture=="+picture);
										String region = (String) mapData.get("region");
										if(!StringUtils.isEmpty(region)){
											WK.getWKApplication().setRegion(region);
										}
										if(freeFlow){
											//请求正常并通过用户查实该free状态有效,保存服务器地址域名
											freeAreaCode = areaCode;
											freeServerAccountUrl = web;
											freeServerGameUrl = game_app;
											freeServerImgUrl = picture;
											String imsi = PhoneMessage.getIMSI(ctx);
											WK.getSharedPreferences().edit().putString("imsi", imsi)
											.putBoolean("freeFlow", true).putString("freeAreaCode", areaCode)
											.putString("freeServerAccountUrl", web)
											.putString("freeServerGameUrl", game_app).putString("freeServerImgUrl", picture)
											.commit();
											writeSystemInfoAsyn("this imsi is:"+imsi+",freeFlow:true,freeAreaCode:"+areaCode);
										}
										else{
											writeSystemInfoAsyn("freeFlow is ..."+freeFlow);
										}
										// Fires the watcher and then notifies the download UI, so
										// both happen only on a "1" reply; the failure path relies
										// on checkBackupFreeflow to fire instead.
										ImForWatch.getInstance().fire(true);
										//给下载Fragement 发消息
										WukongEngine.getInstance().getUiCenter().download_event.fireEvent(MessageDataKey.UI_NEW_DATA, null);
									} else {
										//异常情况下或请求错误，就从备份sharepreferenced 中恢复数据
										setInitFreeWork(false);
										// A failed request falls back to the saved backup. That
										// call also fires the watcher, and the flag reset lets a
										// later onCreate retry the server check.
										checkBackupFreeflow(ctx);
										Log.e(TAG,"getPersonalGiftInfo 's r ："+code);
									}
									
								}
							});
    }


    /**
     * The backup is trusted only when the stored "imsi" equals the current IMSI. A different IMSI
     * clears the whole preferences file and stores the new IMSI, without changing the GApplication
     * flag. A null IMSI restores nothing.
     */
    public static void checkBackupFreeflow(Context ctx){
    	SharedPreferences sp = WK.getSharedPreferences();
		String imsi = PhoneMessage.getIMSI(ctx);
		if(imsi!=null){
			if(imsi.equals(sp.getString("imsi", null))){
				boolean freeFlow = sp.getBoolean("freeFlow", false);
				GApplication.setFreeFlow(freeFlow);
				if(freeFlow){
					// A missing key keeps the current static value, because each one is passed as
					// its own default.
					freeAreaCode = sp.getString("freeAreaCode", freeAreaCode);
					freeServerAccountUrl = sp.getString("freeServerAccountUrl", freeServerAccountUrl);
					freeServerGameUrl = sp.getString("freeServerGameUrl", freeServerGameUrl);
					freeServerImgUrl = sp.getString("freeServerImgUrl", freeServerImgUrl);
					writeSystemInfoAsyn("from backup!!!this imsi is:"+imsi+",freeFlow:true,freeAreaCode:"+freeAreaCode);
				}else{
					writeSystemInfoAsyn("from backup!!!freeFlow is ..."+freeFlow);
				}
			}else{
				//不是同一个用户，把备份清除
				sp.edit().clear().commit();
				//把新的imsi换上
				sp.edit().putString("imsi", imsi).commit();
			}
		}else{
			writeSystemInfoAsyn("this imsi is null:"+imsi);
		}
		// Reached on every branch, so any waiter on ImForWatch is always released.
		ImForWatch.getInstance().fire(true);
		// getInstance() is only non-null after onCreate, so the version line is written only while
		// the service is started.
		if(isStarted()){
			String AppVersion = ContextUtil.getAppVersion(getInstance());
			writeSystemInfoAsyn(",net:" + getNetWorkStatus(ctx) + ",mnet:" + getNetMobileModeStatus()+",version:"+AppVersion);
		}
    }
    //免流网络URL
    public static String freeServerAccountUrl = "http://203.0.113.10/server.plus.web";// 免流服务器账号域名
    /**
     * Default free-flow addresses and area code, replaced when checkFreeNetwork gets a positive
     * reply or checkBackupFreeflow restores a matching backup.
     */
    public static String freeServerGameUrl = "http://203.0.113.10/game_app"; 					// 免流服务器游戏域名
    public static String freeServerImgUrl = "http://203.0.113.10/game_manage"; 						// 免流服务器游戏图片域名
    public static String freeAreaCode = "98";								// 免流服务器游戏区域
    
    /**
     * Loads APP_ID into the appId field, leaving it unchanged if the lookup throws. It then logs
     * in with the saved number and password, but only when both are non-empty. On a positive reply
     * it stores USER_LOGIN_ID and USER_LOGIN_NAME and sets the user id on the WK application.
     */
    public void autoLogin() {
        ApplicationInfo appInfo;
		try {
			appInfo = WukongApplication.getInstance().getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			appId = appInfo.metaData.getString("APP_ID");
		} catch (Exception e1) {
		}

		String user_pwd = ContextUtil.getSP(getApplicationContext()).getString(
				"USER_LOGIN_PWD", null);
		String user_num = ContextUtil.getSP(getApplicationContext()).getString(
				"USER_LOGIN_NUM", null);
		if (!StringUtils.isEmpty(user_num) && !StringUtils.isEmpty(user_pwd)) {
			ConnectManager.getInstance().login(user_num, user_pwd, appId,
					getApplicationContext(), new IConnectResultListener() {
						@Override
						public void onResultData(HashMap<String, Object> mapData) {
							String resCode = (String) mapData.get("resCode");
							String resDesc = (String) mapData.get("resDesc");
							// Success needs both resCode "1" and a true "result"; anything else is
							// only logged and leaves the stored login data untouched.
							if ("1".equals(resCode)) {
								Boolean result = (Boolean) mapData
										.get("result");
								if (result) {
									String userid = (String) mapData
											.get("userid");
									ContextUtil.getSPEditor(
											getApplicationContext()).putString(
											"USER_LOGIN_ID", userid).commit();

									String username = (String) mapData
											.get("username");
									ContextUtil.getSPEditor(
											getApplicationContext()).putString(
											"USER_LOGIN_NAME", username)
											.commit();
									WK.getWKApplication().setUserId(userid);
									Log.i(TAG, "auto Login is success"+"userid:"+userid+"username:"+username);
								} else {
									Log.i(TAG,"auto Login is fail:result"+result);
								}
							}else{
								Log.i(TAG,"auto Login is fail-- resCode not 1"+resCode);
								Log.i(TAG,"auto Login is fail-- resDesc"+resDesc);
							}

						}
					});
		} else {
			// 不把密码写进日志
			Log.i(TAG,"auto_login is null:user_pwd"+(StringUtils.isEmpty(user_pwd) ? user_pwd : "***")+"user_num"+user_num);
		}
    }
    
    
    /**
     * Reports device identifiers, APP_ID and the version code to the server through positional
     * arguments. The reply is only logged, and a failed manifest lookup skips the request
     * entirely.
     */
    public void phoneDevicesActivation() {
		ApplicationInfo appInfo;
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			String appId = appInfo.metaData.getString("APP_ID");
			// Sent as a string; becomes "0" when getVersion cannot find the package.
			String appVersion = "" + getVersion();
			ConnectManager.getInstance().devicesActivation(
					PhoneMessage.getPhoneIMEI(WukongService.this),
					PhoneMessage.getBuildId(WukongService.this),
					PhoneMessage.getModel(WukongService.this),
					PhoneMessage.phoneVersion(WukongService.this),
					PhoneMessage.getModel(WukongService.this), "", "", appId,
					appVersion, "00", "000",
					new IConnectResultListener() {
						@Override
						public void onResultData(
								HashMap<String, Object> mapData) {
							String code = (String) mapData.get("resCode");
							if ("1".equals(code)) {
								Log.i(TAG, "激活成功");
							} else {
								Log.i(TAG, "激活失败成功");
							}
						}
					});

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the installed versionCode, or 0 if the package lookup fails.
	 */
	public int getVersion() {
		int i = 0;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			i = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return i;
	}
    
	/**
	 * When no SD card is available the entry is dropped with only a logcat error. Otherwise it is
	 * appended to the business log on a pool thread at lowest priority.
	 */
	public static void writeBusinessInfoAsyn(final String info) {
		if (SystemUtil.isSdCardAvailable() == false) {
			Log.e("core", "the sd-card is error......in writeBusinessInfoAsyn");
		}else{
			CExec(new Runnable() {
				@Override
				public void run() {
					Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
					writeInfo(info, LOG_TYPE_BUSINESS);
				}
			});
		}
    }
    
    /**
     * Same pattern for the system log; the logcat copy is written only when the SD card is
     * available.
     */
    public static void writeSystemInfoAsyn(final String info) {
    	if (SystemUtil.isSdCardAvailable() == false) {
			Log.e("core", "the sd-card is error......in writeBusinessInfoAsyn");
		}else{
		    CExec(new Runnable() {
		        @Override
		        public void run() {
		            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
		            writeInfo(info, LOG_TYPE_SYSTEM);
		        }
		    });
		    
		    Log.d("system", info);
		}
    }
    
    /**
     * Skips the SD-card check and always logs to logcat; the file write still depends on the
     * free-space check inside writeInfo.
     */
    public static void writeStatusInfoAsyn(final String info) {
        CExec(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                writeInfo(info, LOG_TYPE_EVENT);
            }
        });
        
        Log.d("event", info);
    }
    
    private static void CExec(Runnable runnable) {
        exec(runnable);
    }
    
    /**
     * Codes that select the target file in writeInfo; any unknown code falls back to the system
     * log.
     */
    private static final int LOG_TYPE_SYSTEM = 1;
    private static final int LOG_TYPE_RES = 2;
    private static final int LOG_TYPE_BUSINESS = 3;
    private static final int LOG_TYPE_TRAFFIC = 4;
    private static final int LOG_TYPE_MSG = 5;
    private static final int LOG_TYPE_EVENT = 7;
    /**
     * Synchronized on the class so pool threads append one entry at a time. Returns true only when
     * the text was appended; it returns false when the space check fails or an exception is
     * caught.
     */
    private static synchronized boolean writeInfo(String info, int logType) {
        boolean r = false;
        Date date = new Date();
        File finfo = null;
        switch (logType) {
            case LOG_TYPE_SYSTEM:
                finfo = FileManager.getLogFilePath("system");
                break;
            case LOG_TYPE_RES:
                finfo = FileManager.getLogFilePath("resource");
                break;
            case LOG_TYPE_BUSINESS:
                finfo = FileManager.getLogFilePath("business");
                break;
            case LOG_TYPE_TRAFFIC:
                finfo = FileManager.getLogFilePath("traffic");
                break;
            case LOG_TYPE_MSG:
                finfo = FileManager.getLogFilePath("message");
                break;
            case LOG_TYPE_EVENT:
                finfo = FileManager.getEventFilePath(StatusManager.TAG_STATUS_LOG);
                break;
            default:
                finfo = FileManager.getLogFilePath("system");
                break;
        }
        
        try {
        	String smsg = null;
        	// Event entries are written as-is. All other types are prefixed with
        	// DateTricks.getDelayTime of the current time and " : ", and every entry ends with
        	// CRLF.
        	if(logType == LOG_TYPE_EVENT) {
        		smsg = info + "\r\n";
        	}
        	else {
        		smsg = DateTricks.getDelayTime(date.getTime()) + " : " + info + "\r\n";
        	}
            // Free space is checked on each write, so a full card makes the write fail silently
            // apart from a toast.
            if (WukongService.isSDReady()) {
                IOTricks.appendTextToFile(smsg, finfo);
                r = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return r;
    }
    //存储空间判断
    public static boolean isSDReady() {
        // Ready only when SystemUtil.getSDMemorySize reports more than 10000000. Otherwise a toast
        // showing the raw figure is posted through tryRunInUi, because callers such as writeInfo
        // run on pool threads.
        final long free = SystemUtil.getSDMemorySize();
        if (free > 10000000L)
            return true;
        WukongApplication.tryRunInUi(new Runnable() {
            public void run() {
                Msg.t("存储空间只有" + free + "M空间，建议清空存储~");
            }
        });
        return false;
    }
    
    /**
     * Same check with a caller-given threshold; free space equal to the threshold counts as not
     * ready, for example size 5000 with free 5000 returns false.
     */
    public static boolean isSDReady(long size) {
        final long free = SystemUtil.getSDMemorySize();
        if (free > size)
            return true;
        WukongApplication.tryRunInUi(new Runnable() {
            public void run() {
                Msg.t("存储空间只有" + free + "M空间，建议清空存储~");
            }
        });
        return false;
    }

}
