/*
 * Acts as the app's single HTTP client. Each endpoint URL is a base from HttpConfigSchema (the
 * game, account, configuration or image server) joined to a fixed path. Each request uses a fresh
 * AsyncHttpClient to send a GET or POST, and each JSON reply is turned into a HashMap handed to
 * the caller's IConnectResultListener. In every map, resCode is "1" when the reply was read and
 * "0" on a network or parse failure; resStr holds the raw JSON and resDesc an error text. Several
 * list and detail calls also pass their parsed results to DataBackupManager under keys built from
 * a prefix plus a page index, section or id. Region and channel IDs are read from the installed
 * APK by getCode, cached in the shared instance and sent with login, registration and device
 * activation, while saved credentials live in a private SharedPreferences file.
 */
package com.solradex.gameplus.core.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.solradex.gameplus.core.WukongApplication;
import com.solradex.gameplus.core.business.DataBackupManager;
import com.solradex.gameplus.core.cfg.HttpConfigSchema;
import com.solradex.gameplus.core.data.DownloadFile;
import com.loopj.android.http.AsyncHttpClient;
import com.solradex.gameplus.core.net.http.asynclient.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solradex.gameplus.ui.entity.DownloadFileInfo;
import com.solradex.gameplus.ui.entity.GameKu;
import com.solradex.gameplus.ui.entity.Index_game_guang_gao;
import com.solradex.gameplus.ui.entity.New_Topgz_List;
import com.solradex.gameplus.ui.entity.RecommendAdsInfo;
import com.solradex.gameplus.ui.entity.UserGift;
import com.solradex.gameplus.ui.entity.UserMessageInfo;
import com.solradex.gameplus.utls.LogUtils;
import com.solradex.gameplus.utls.MD5;
import com.solradex.gameplus.utls.PhoneMessage;
import com.solradex.gameplus.webservice.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Normally reached through getInstance, but the constructor is public, so a separately built
 * instance keeps its own district, channel, phone number and listener fields and does not see
 * values cached in the shared one.
 */
public class ConnectManager {
    private String userIdCached;
    private String userNameCached;
    public final static String C_USER_NAME = "USER_NAME";
    public final static String C_USER_PWD = "USER_PWD";
    public final static String C_INDEX_RESP_STRING = "INDEX_RESP_STRING";
    public final static String C_SPECIAL_LIST = "C_SPECIAL_LIST";
    public final static String C_DOWNLOAD_GAME_LIST = "C_DOWNLOAD_GAME_LIST";
    public final static String C_NEW_GAME_ZHUANG_TI = "C_NEW_GAME_ZHUANG_TI";
    public final static String C_GANG_GAO = "C_GANG_GAO";
    public final static String C_SEARCH_CHI = "C_SEARCH_CHI";
    public final static String C_GAME_GAME_KU = "C_GAME_GAME_KU";

    public final static String C_GAME_GAME_KU_LIST = "C_GAME_GAME_KU_LIST";

    public final static String C_PERSONAL_MSG = "C_MY_1";
    public final static String C_PERSONAL_COLLECT = "C_MY_3";

    public final static String C_PERSONAL_GIFT = "C_MY_4";

    public final static String C_PERSONAL_FLOW = "C_MY_4_1";


    public final static String SERVERIP = "203.0.113.10:8085";

    public static String SERVER = "http://203.0.113.10//game_app";
    public static String SERVERWEB = "http://203.0.113.10/server.plus.web";
    public static String IMAGE = "http://203.0.113.10";

    public final static String IMG = "http://203.0.113.10:8081/server.plus.web/imgController/zoomImg.do";

    /**
     * Values sent as the topType parameter of getGameRecommendList. Only "new" and "down" cause
     * the fetched page to be passed to DataBackupManager; "top" is sent the same way but its page
     * is not backed up.
     */
    public static final String GAME_LIST_NEW = "new";
    public static final String GAME_LIST_TOP_DOWN = "down";
    public static final String GAME_LIST_RECOMMEND = "top";


    /**
     * All paths below are relative and are never used alone: each getter glues one of them onto a
     * base from HttpConfigSchema. Which base a path gets (game, account or configuration server)
     * is fixed by the getter, so moving a path means changing its getter too.
     */
    public final static String GAMEDETAILS = "/game/gameDetailsById.htm";
    public final static String GAME_LIBAO = "/baghall/baghallbygameidjsonlist.htm";

    /**
     * Holds the same path as INDEX_GAME_LIST. The recommended, new and top-download lists are
     * separated only by the topType value sent with the request, not by the URL.
     */
    public final static String DOWNLOAD_GAME_LIST = "/game/gamelisttopjson.htm";


    public final static String GAME_SEARCH = "/game/gamelistjsonbyname.htm";


    public final static String INDEX_GAME_LIST = "/game/gamelisttopjson.htm";
    public final static String INDEX_GUANG_GAO = "/gameInfo/adverListJson.htm";
    public final static String SPECIAL_LIST = "/activity/activitylistjson.htm";
    public final static String USER_REGIST1 = "/accountController/saveByMobilephone.do";
    public final static String LOGIN = "/accountController/login.do";
    public final static String NEW_GAME_ZHUANG_TI = "/topztListJson.htm";
    public final static String NEW_GAME_ZHUANGTI_LIST = "/topinfoGameList.htm";
    public final static String SEARCH_CHI = "/searchController/getHotWords.do";

    public final static String GAME_GAME_KU = "/game/gameTypeListJson.htm";
    public final static String GAME_GAME_KU_LIST = "/game/gameListBySectionIdJson.htm";//分类列表

    public final static String PERSONAL_MSG = "/personcenter/msgsJson.htm";//个人消息
    public final static String PERSONAL_COLLECT = "/personcenter/getAttensByUserId.htm";//我关注的

    public final static String PERSONAL_GIFT = "/personcenter/baghallListByUserIdJson.htm";//个人中心的礼包地址
    public final static String PERSONAL_FLOW = "/personcenter/rewardListByUserIdJson.htm";//个人中心的流量地址

    private static String gamePlusServerIP;
    private String phoneNumber;

    /**
     * Only stored and handed back through its setter and getter. The request methods in this class
     * never read it; each one reports to the listener passed in as an argument.
     */
    private IConnectResultListener loginSessionResultListener;

    /**
     * Built lazily by getInstance. It holds the district and channel IDs that getCode caches, and
     * the login, registration and activation requests read them later.
     */
    private static ConnectManager instance;

    public String getGameRecommendUrl() {
        // URL used by getGameRecommendList. It is the same string getGameTopDownloadUrl returns,
        // because both constants hold one path.
        return HttpConfigSchema.getServerGameUrl() + INDEX_GAME_LIST;
    }

    /**
     * 获取首页广告url
     *
     * @return
     */
    public String getGameRecommendAdUrl() {
        // Game server base plus the advert list path; getGameRecommendAd sends a GET with no
        // parameters to it.
        return HttpConfigSchema.getServerGameUrl() + INDEX_GUANG_GAO;

    }

    /**
     * 获取商品排行与推荐一样
     *
     * @return
     */
    public String getGameTopDownloadUrl() {
        // Not used by getGameRecommendList, which builds the same address through
        // getGameRecommendUrl and picks the list kind with topType.
        return HttpConfigSchema.getServerGameUrl() + DOWNLOAD_GAME_LIST;

    }

    /**
     * 获取活动列表
     *
     * @return
     */
    public String getActivityListUrl() {
        return HttpConfigSchema.getServerGameUrl() + SPECIAL_LIST;
    }

    public String getGameSearchUrl() {
        // Target of gameSearchList, which POSTs the search keyword as the name parameter.
        return HttpConfigSchema.getServerGameUrl() + GAME_SEARCH;
    }

    /**
     * 获取库Url
     *
     * @return
     */
    public String getGameCategoryUrl() {
        // Target of getCategoryList; the page number travels in the _start parameter.
        return HttpConfigSchema.getServerGameUrl() + GAME_GAME_KU;
    }

    /**
     * 获取分类库
     *
     * @return
     */
    public String getGameCategoryListUrl() {
        // Target of getCategoryGameList, which adds sectionId to pick the category and _start for
        // the page.
        return HttpConfigSchema.getServerGameUrl() + GAME_GAME_KU_LIST;
    }

    /**
     * 获取个人消息URl
     *
     * @return
     */
    public String getPersonalMsgUrl() {
        // Target of getPersonalMsg, queried by GET with a userId parameter.
        return HttpConfigSchema.getServerGameUrl() + PERSONAL_MSG;
    }

    /**
     * 获取关注
     *
     * @return
     */
    public String getPersonalCollectUrl() {
        // Game server base plus the attention list path; no request method in this class calls it.
        return HttpConfigSchema.getServerGameUrl() + PERSONAL_COLLECT;
    }

    /**
     * 获取个人礼包信息
     *
     * @return
     */
    public String getPersonalGiftInfoUrl() {
        // Target of getPersonalGiftInfo, queried by GET with a userId parameter.
        return HttpConfigSchema.getServerGameUrl() + PERSONAL_GIFT;
    }


    public String getImgZoomUrl() {
        // Returns the image base with nothing appended. Callers add each item's relative image
        // path directly after it, with no separator inserted here, so the base and the paths must
        // fit together as sent by the server.
        return HttpConfigSchema.getServerImgUrl();
    }

    /**
     * 获取个人流量信息
     *
     * @return
     */
    public String getPersonalFlowInfoUrl() {
        // Game server base plus the reward list path; no request method in this class calls it.
        return HttpConfigSchema.getServerGameUrl() + PERSONAL_FLOW;
    }

    /**
     * 获取专题列表
     *
     * @return
     */
    public String getSpecialListUrl() {
        // Target of getGameSpecialList, which sends the page as pageKey instead of _start.
        return HttpConfigSchema.getServerGameUrl() + NEW_GAME_ZHUANG_TI;
    }

    /***
     * 获取专题详情
     *
     * @return
     */
    public String getSpecialDetailUrl() {
        // Target of getGameSpecialDetail, which sends the topic id as topId and a fixed typeZT of
        // "1".
        return HttpConfigSchema.getServerGameUrl() + NEW_GAME_ZHUANGTI_LIST;
    }

    /**
     * 获取热门搜索url
     *
     * @return
     */
    public String getSearchHotKeyUrl() {
        // Unlike the other content lookups, hot words come from the account server base rather
        // than the game server base.
        return HttpConfigSchema.getServerAccountUrl() + SEARCH_CHI;
    }

    /**
     * 游戏详情
     *
     * @return
     */
    public String getGameDetailUrl() {
        // Target of getGameDetail, queried by GET with gameId.
        return HttpConfigSchema.getServerGameUrl() + GAMEDETAILS;
    }

    /**
     * 获取游戏礼包列表
     *
     * @return
     */
    public String getGameGiftListUrl() {
        // Game server base plus the per-game gift list path; no request method here calls it.
        return HttpConfigSchema.getServerGameUrl() + GAME_LIBAO;
    }

    /**
     * 领取礼包
     *
     * @return
     */
    public String getGameGetGiftUrl() {
        // Uses LIBAO_LQ, which is declared further down. As a compile-time constant it is already
        // set when this runs, so declaration order does not matter.
        return HttpConfigSchema.getServerGameUrl() + LIBAO_LQ;
    }

    private static final String serverPre = "http://";
    public static final String HTTPPre = "http://";

    private static String serverUrl = "/server.plus.web/";
    private static String serverConfigUrl = "/server.plus.configure.web/";

    public final static String SEND_SMS = "/accountController/sendMobileCode.do";//获取验证码
    public final static String LIBAO_LQ = "/baghall/redeemcodebybaghallidjson.htm";//领取礼包
    public final static String JYM = "/accountController/getVerificationCode.do";//获取验证码
    public final static String REGGETPHONENUM = "/accountController/saveByMobilephoneWithNoVerify.do";// 没有验证码注册
    public final static String CHECKUODATE = "/serverConfigureController/getMobileVersionInfo.do";
    public final static String LOGINPLATFORM = "/propertiesController/getDescriptions.do";
    public final static String FREEFLOW = "FREEFLOW";
    public final static String UPDATE_PWD = "/accountController/findpassword.do";
    public final static String DEVICES_ACTIVATION = "/accountController/activateDevice.do";
    public final static String SAVE_DOWNLOAD_PROGRESS = "/serverConfigureController/saveDownloadProgress.do";
    public final static String SAVEUSERFEED = "/messageController/saveFeedbackInformation.do";

    public final static String GIFTCENTER = "/baghall/baghalljsonlist.htm";

    /**
     * Unlike the other paths this one is not final, so any class can point getFlowFreeInfoUrl at
     * another path at runtime by assigning it.
     */
    public static String CHECKFREE = "/serverConfigureExpansionController/ifFreeFlowTest.do";

    public final static String USER_LOGIN_ID = "USER_LOGIN_ID";
    public final static String USER_LOGIN_NAME = "USER_LOGIN_NAME";
    public final static String USER_LOGIN_STATE = "USER_LOGIN_STATE";


    /**
     * Name of the private SharedPreferences file that saveUserInfo writes and getUserInfo reads;
     * both must use the same name to see each other's data.
     */
    public final static String PREFS_NAME = "com.solradex.gameplus.config.ini";
    private static final String TAG = "ConnectManager";

    /**
     * Application context captured once in the constructor. It is used only to open
     * SharedPreferences, so it does not tie the manager to any Activity.
     */
    private Context appContext;

    private String spID = "SP_ID_PLACEHOLDER";
    private String spPW = "SP_PW_PLACEHOLDER";
    /**
     * Both IDs start out null and are filled by getCode from the APK or by the setters. The
     * getters replace null with "00", and every request that sends region or channel goes through
     * those getters.
     */
    private String userDistrictID;
    private String userChannelID;

    private String appID;
    private String appKey;

    private boolean isActivedCached;
    private String pwd;
    private String account;
    private int loginType;

    public ConnectManager() {
        // The context is taken from WukongApplication when the instance is built, so the first
        // getInstance call should come after the application object is in place.
        appContext = WukongApplication.getInstance();
    }

    /**
     * 获取登陆url
     *
     * @return
     */
    public String getLoginUrl() {
        // Account server base plus the login path; login sends its POST here.
        return HttpConfigSchema.getServerAccountUrl() + LOGIN;
    }

    /**
     * 获取短信验证码
     *
     * @return
     */
    public String getSmsCodeUrl() {
        // Account server base plus the SMS code path, used by getSmsCode.
        return HttpConfigSchema.getServerAccountUrl() + SEND_SMS;

    }

    /**
     * 获取验证码接口
     *
     * @return
     */
    public String getVerifyCodeUrl() {
        // Account server base plus the verification code path, used by getVerifyCode with a GET.
        return HttpConfigSchema.getServerAccountUrl() + JYM;
    }

    /**
     * 获取无验证码验证接口
     *
     * @return
     */
    public String getRegNoCodeUrl() {
        // Account server base plus the registration path that getRegNoCode posts to.
        return HttpConfigSchema.getServerAccountUrl() + REGGETPHONENUM;
    }

    /**
     * 注册
     *
     * @return
     */
    public String getRegUrl() {
        // Account server base plus the registration path that getReg posts to together with an SMS
        // code.
        return HttpConfigSchema.getServerAccountUrl() + USER_REGIST1;
    }

    /**
     * 获取版本更新接口
     *
     * @return
     */
    public String getVersionUpdateUrl() {
        // The version check uses the configuration server base, which it shares with the free-flow
        // check and the download-progress upload.
        return HttpConfigSchema.getServerCfgUrl() + CHECKUODATE;
    }

    public String getFlowFreeInfoUrl() {
        // Reads CHECKFREE at call time, so a reassigned path takes effect on the next request.
        return HttpConfigSchema.getServerCfgUrl() + CHECKFREE;
    }

    /**
     * 获取登陆平台信息
     *
     * @return
     */
    public String getLOGINPLATFORMUrl() {
        // Account server base plus the path getPLATFORM posts to with an empty body.
        return HttpConfigSchema.getServerAccountUrl() + LOGINPLATFORM;
    }


    public String getFORGETPWDUrl() {
        // Account server base plus the password reset path, used by getForGetPWD.
        return HttpConfigSchema.getServerAccountUrl() + UPDATE_PWD;
    }

    public String getDEVICES_ACTIVATION() {
        // Account server base plus the activation path, used by devicesActivation.
        return HttpConfigSchema.getServerAccountUrl() + DEVICES_ACTIVATION;
    }

    public String getSaveDownloadProgressUrl() {
        // Configuration server base plus the progress path, used by saveDownloadProgress.
        return HttpConfigSchema.getServerCfgUrl() + SAVE_DOWNLOAD_PROGRESS;
    }

    public String getSAVEUSERFEED() {
        // Account server base plus the feedback path, used by SaveUserFeed.
        return HttpConfigSchema.getServerAccountUrl() + SAVEUSERFEED;
    }

    public String getGIFTCENTER() {
        // Game server base plus the gift centre path, which getGiftCenter requests with a GET and
        // no parameters.
        return HttpConfigSchema.getServerGameUrl() + GIFTCENTER;
    }

    public static ConnectManager getInstance() {
        // The instance is created on the first call and that same object is returned afterwards,
        // so the cached district, channel and phone number are shared by every caller that uses
        // getInstance.
        if (instance == null) {
            instance = new ConnectManager();
        }
        return instance;
    }

    /**
     * 得到区域ID
     *
     * @return
     */
    public String getUserDistrictID() {
        // A null ID is replaced by "00" and kept. The fallback therefore stays until
        // setUserDistrictID or getCode stores a real value, and storing null again brings "00"
        // back on the next read.
        if (userDistrictID == null) {
            userDistrictID = "00";
        }
        return userDistrictID;
    }

    public void setUserDistrictID(String userDistrictID) {
        this.userDistrictID = userDistrictID;
    }

    public String getUserChannelID() {
        // Same fallback as the district: a missing channel reads as "00", and that value is sent
        // by login, getReg and devicesActivation.
        if (userChannelID == null) {
            userChannelID = "00";
        }
        return userChannelID;
    }

    public void setUserChannelID(String userChannelID) {
        this.userChannelID = userChannelID;
    }

    /**
     * 得到时间戳
     *
     * @return
     */
    private String getTime() {
        // 时间戳
        long sysTimeMillisInt = System.currentTimeMillis();
        // Integer division drops the milliseconds, so 1,699,999 ms becomes 1699. The method
        // returns whole seconds as a decimal string.
        long sysTimeSecondInt = sysTimeMillisInt / 1000;
        return sysTimeSecondInt + "";
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        // Strips a leading +86 prefix. Because startsWith has matched, indexOf returns 0 and the
        // substring starts at index 3, so "+86123456" becomes "123456". Numbers without that
        // prefix, and null, are returned as stored.
        if (phoneNumber != null && phoneNumber.startsWith("+86")) {
            return phoneNumber.substring(phoneNumber.indexOf("+86") + 3);
        }
        return phoneNumber;
    }

    /**
     * 注册用户监听器
     *
     * @param loginSessionResultListener
     */
    public void setLoginSessionResultListener(
            IConnectResultListener loginSessionResultListener) {
        // Replaces any earlier listener; only one is held at a time.
        this.loginSessionResultListener = loginSessionResultListener;
    }

    /**
     * 获取登录监听器
     *
     * @return
     */
    public IConnectResultListener getLoginSessionResultListener() {
        return loginSessionResultListener;
    }

    /**
     * 获取ZIP里面的渠道号
     *
     * @param activity
     */
    public void getCode(Context activity) {
        try {
            // Opens the installed APK itself as a zip, located through the package's sourceDir,
            // and looks for marker entries under wk/ that encode the district and channel.
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    activity.getPackageName(), 0);
            ZipFile zipFile = new ZipFile(appInfo.sourceDir);

            Enumeration<? extends ZipEntry> entrys = zipFile.entries();
            while (entrys.hasMoreElements()) {
                ZipEntry entry = entrys.nextElement();
                String entryName = entry.getName();
                // An entry such as "wk/0512/" becomes "0512" once the three-character prefix and
                // the final character are dropped, then splits into district "05" and channel
                // "12". The stripped name needs at least two characters for the district
                // substring. Every matching entry overwrites the previous values, so the last one
                // in zip order wins.
                if (entryName.startsWith("wk/") && entryName.length() > 3) {
                    entryName = entryName.substring(3, entryName.length() - 1);
                    System.out.println("entryName>>>" + entryName);
                    String UserDistrictID = entryName.substring(0, 2);
                    setUserDistrictID(UserDistrictID);
                    System.out.println(UserDistrictID);
                    Log.i("Code", "UserDistrictID:" + UserDistrictID);
                    String channelID = entryName.substring(2);
                    setUserChannelID(channelID);
                    System.out.println(channelID);
                    Log.i("Code", "channelID:" + channelID);
                }
            }
            zipFile.close();
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package or a read error only prints the stack trace. The IDs keep whatever
            // they already held, which the getters turn into "00" if nothing was set.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 响应请求结果
     *
     * @param sessionResultListener
     * @param mapData
     */
    private void excuteSessionListenter(
            IConnectResultListener sessionResultListener,
            HashMap<String, Object> mapData) {
        // Small relay that only login uses to pass its map to the caller's listener; the other
        // request methods call onResultData directly.
        sessionResultListener.onResultData(mapData);
    }

    /**
     * 登录
     *
     * @param userName
     * @param password
     * @param appId
     * @param context
     */
    public void login(final String userName, final String password,
                      final String appId, final Context context,
                      final IConnectResultListener sessionResultListener) {

        // A new client per call means each request is independent; nothing about one login attempt
        // carries over to the next.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userName", userName);
        // Only the MD5.encrypt output of the password goes into the request body; the raw password
        // is not put in the parameters.
        params.put("pwd", MD5.encrypt(password));
        // loginType and deviceType are always sent as the fixed "1". Region and channel come from
        // the cached IDs, so getCode must run first for them to be anything other than "00".
        params.put("loginType", "1");
        params.put("deviceType", "1");
        params.put("region", getUserDistrictID());
        params.put("channel", getUserChannelID());
        params.put("gameAppId", appId);
        Log.e("login", "userName:" + userName);
        Log.e("login", "region:" + getUserDistrictID());
        Log.e("login", "channel:" + getUserChannelID());
        Log.e("login", "gameAppId:" + appId);
        // The SIM number is looked up through PhoneMessage up to three times. The simMobilePhone
        // parameter is added only when that lookup returns a non-null value.
        if (PhoneMessage.getPhoneNum(context) != null) {
            params.put("simMobilePhone", PhoneMessage.getPhoneNum(context));
            Log.e("login", "simMobilePhone:"
                    + PhoneMessage.getPhoneNum(context));
        }
        String loginUrl = getLoginUrl();

        Log.e("login", "loginUrl:" + loginUrl);
        Log.e("login", "LoginParams:" + params.toString());
        // The URL is built again here instead of reusing loginUrl. Both come from the same getter,
        // so they are equal unless the HttpConfigSchema base changes in between.
        client.post(getLoginUrl(), params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject object) {
                try {

                    HashMap<String, Object> mapData = new HashMap<String, Object>();
                    mapData.put("resCode", "1");
                    mapData.put("resStr", object.toString());
                    // getBoolean throws JSONException when result is missing or not boolean-like.
                    // That lands in the catch, which reports resCode "0" with the parse error
                    // text.
                    boolean result = object.getBoolean("result");
                    mapData.put("result", result);
                    // In this method the server's message goes under resDesc, while the
                    // registration, SMS and password methods store it under msg.
                    String resDesc = (String) object.get("msg");
                    mapData.put("resDesc", resDesc);
                    // User fields are read only when result is true. A successful login map
                    // carries them as userid and username in lower case, which differs from the
                    // keys getReg and getRegNoCode use.
                    if (result == true) {
                        JSONObject mapJsonObj = (JSONObject) object.get("map");
                        String resUserID = (String) mapJsonObj.get("user.id");
                        mapData.put("userid", resUserID);
                        String resUserNameRes = (String) mapJsonObj
                                .get("user.name");
                        mapData.put("username", resUserNameRes);
                    }
                    excuteSessionListenter(sessionResultListener, mapData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The error path builds a fresh map, so keys such as resStr set before the
                    // failure are not passed on; most other methods reuse their single map
                    // instead.
                    HashMap<String, Object> mapData = new HashMap<String, Object>();
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                    excuteSessionListenter(sessionResultListener, mapData);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Network or HTTP failure: the listener gets only resCode "0" and the network
                // error text, with no resStr.
                Log.e(TAG, "login" + content + error);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                excuteSessionListenter(sessionResultListener, mapData);
            }
        });
    }

    /**
     * 游戏内注册账号
     *
     * @param mobilephone
     * @param password
     * @param code
     */
    public void getReg(final String mobilephone, final String password,
                       final String code,
                       final IConnectResultListener connectResultListener) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("mobilephone", mobilephone);
        // Password handling matches login, and region and channel are again the cached IDs. The
        // code parameter carries the SMS code that getSmsCode requested.
        params.put("password", MD5.encrypt(password));
        params.put("code", code);
        params.put("region", getUserDistrictID());
        params.put("channel", getUserChannelID());
        Log.i("getReg", "注册" + params.toString());

        Log.i(TAG, "注册" + getRegUrl());
        client.post(getRegUrl(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject object) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", object.toString());
                    Log.i(TAG, "注册解析" + object.toString());
                    // result is read as a string here, so listeners get the text "true" or "false"
                    // rather than a Boolean as in login, and the check below compares that text.
                    String result = object.getString("result");
                    mapData.put("result", result);
                    String msg = object.getString("msg");
                    mapData.put("msg", msg);
                    if (result.equals("true")) {
                        // On success the new account's id and name go under userId and userName;
                        // login uses lower-case keys for the same data.
                        JSONObject mapitem = (JSONObject) object.get("map");

                        String userid = mapitem.getString("user.id");
                        mapData.put("userId", userid);
                        String username = mapitem.getString("user.name");
                        mapData.put("userName", username);
                        LogUtils.i(TAG, "userid" + userid);
                        LogUtils.i(TAG, "username" + username);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                }

                // Called once after the try. Listeners receive either the filled map or the same
                // map with resCode switched to "0" and resDesc added; keys stored before the
                // failure remain.
                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "login" + content + error);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                connectResultListener.onResultData(mapData);
            }
        });
    }

    /**
     * 注册 获取验证码
     *
     * @param mobilephone
     */
    public void getSmsCode(final String mobilephone,
                           final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // Only the phone number is posted. The reply yields result and msg as strings and no user
        // data.
        params.put("mobilephone", mobilephone);

        client.post(getSmsCodeUrl(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject object) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", object.toString());
                    String result = object.getString("result");
                    mapData.put("result", result);
                    String msg = object.getString("msg");
                    mapData.put("msg", msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                }

                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "login" + content + error);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                connectResultListener.onResultData(mapData);
            }
        });
    }

    /**
     * 忘记密码
     *
     * @param mobilephone
     * @param code
     * @param newpwd
     */
    public void getForGetPWD(final String mobilephone, final String code,
                             final String newpwd,
                             final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("mobilephone", mobilephone);
        params.put("code", code);
        // The new password is sent only in MD5.encrypt form, together with the phone number and
        // the SMS code the user entered.
        params.put("newpwd", MD5.encrypt(newpwd));
        Log.i(TAG, "忘记密码+" + getFORGETPWDUrl() + mobilephone + code);
        client.post(getFORGETPWDUrl(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject object) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", object.toString());
                    String result = object.getString("result");
                    mapData.put("result", result);
                    String msg = object.getString("msg");
                    mapData.put("msg", msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                }
                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "login" + content + error);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                connectResultListener.onResultData(mapData);
            }
        });
    }

    /**
     * 无验证码注册
     *
     * @param mobilephone
     * @param password
     * @param verificationCode
     */
    public void getRegNoCode(final String mobilephone, final String password,
                             final String verificationCode,
                             final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("mobilephone", mobilephone);
        // Password goes out through MD5.encrypt; verificationCode is the value the caller passes
        // in, and getVerifyCode returns one under the same key.
        params.put("password", MD5.encrypt(password));
        params.put("verificationCode", verificationCode);

        Log.i(TAG, "没有验证码的注册" + getRegNoCodeUrl() + mobilephone + verificationCode);

        client.post(getRegNoCodeUrl(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject object) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", object.toString());
                    String result = object.getString("result");
                    mapData.put("result", result);
                    String msg = object.getString("msg");
                    mapData.put("msg", msg);
                    // On success the keys are "user.name" and "user.id", copied from the JSON
                    // names; they differ from both getReg and login, so listeners must match this
                    // method.
                    if (result.equals("true")) {
                        JSONObject mapJsonObj = (JSONObject) object.get("map");
                        String username = mapJsonObj.getString("user.name");
                        mapData.put("user.name", username);
                        String userid = mapJsonObj.getString("user.id");
                        mapData.put("user.id", userid);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                }

                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "login" + content + error);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                connectResultListener.onResultData(mapData);
            }
        });
    }

    /**
     * 检查更新
     */
    public void getCheckUpDate(
            final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // mobileCode is always sent as the fixed "01"; no other parameter goes with the version
        // check.
        params.put("mobileCode", "01");
        Log.i(TAG, "updata url：" + getVersionUpdateUrl());
        client.post(getVersionUpdateUrl(), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        Log.d(TAG, "getCheckUpDate on suc.....");
                        HashMap<String, Object> mapData = new HashMap<String, Object>();
                        try {
                            mapData.put("resCode", "1");
                            mapData.put("resStr", object.toString());
                            // Both versions and downUrl are required. If either is missing the map
                            // switches to resCode "0" while keeping resStr and any value read
                            // before it.
                            String versions = object.getString("versions");
                            mapData.put("versions", versions);
                            String downUrl = object.getString("downUrl");
                            mapData.put("downUrl", downUrl);

                        } catch (JSONException e) {
                            Log.d(TAG, "getCheckUpDate on suc....catch...");
                            e.printStackTrace();
                            mapData.put("resCode", "0");
                            mapData.put("resDesc", EXCEPTION_DESC_JSON);
                        }

                        connectResultListener.onResultData(mapData);

                    }

                    @Override
                    public void onFailure(Throwable error, JSONObject content) {
                        Log.d(TAG, "getCheckUpDate on fail.....");
                        HashMap<String, Object> mapData = new HashMap<String, Object>();
                        mapData.put("resCode", "0");
                        mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                        connectResultListener.onResultData(mapData);
                    }
                });
    }

    /**
     * 获取免流信息
     *
     * @param simMobilePhone
     * @param connectResultListener
     */
    public void getFreeFlowUrl(String simMobilePhone, String mobileOperator, String appID, final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // All three arguments go straight into the POST body; appID here is the method argument,
        // not the appID field.
        params.put("simMobilePhone", simMobilePhone);
        params.put("mobileOperator", mobileOperator);
        params.put("appID", appID);

        Log.d("L_Activity", getFlowFreeInfoUrl() + "?simMobilePhone=" + simMobilePhone
                + "&mobileOperator"
                + mobileOperator);

        Log.i(TAG, "免流参数" + params);
        Log.i(TAG, "访问网址" + getFlowFreeInfoUrl());
        client.post(getFlowFreeInfoUrl(), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        HashMap<String, Object> mapData = new HashMap<String, Object>();
                        try {
                            mapData.put("resCode", "1");
                            mapData.put("resStr", object.toString());
                            String result = object.getString("result");
                            mapData.put("result", result);
                            String msg = object.getString("msg");
                            mapData.put("msg", msg);
                            JSONObject mapJsonObj = (JSONObject) object.get("map");
                            // freeFlow is cast to Boolean, so the server must send a JSON boolean,
                            // not a string.
                            Boolean freeFlow = (Boolean) mapJsonObj.get("freeFlow");
                            mapData.put("freeFlow", freeFlow);

                            // region is optional: any exception while reading it is caught and
                            // printed, and the region key is simply left out of the map.
                            try {
                                String region = (String) mapJsonObj.get("region");
                                mapData.put("region", region);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Server addresses are extracted only when free flow is granted. This
                            // method returns them in the map and logs the current Config values
                            // beside them, but does not change Config or HttpConfigSchema.
                            if (freeFlow) {
                                if (mapJsonObj.get("serversInformation") != null) {
                                    JSONObject serversInformation = (JSONObject) mapJsonObj.get("serversInformation");
                                    String areaCode = (String) serversInformation.get("areaCode");
                                    Log.i("ml", "areaCode" + areaCode);
                                    mapData.put("areaCode", areaCode);

                                    // The JSON key server.plus.web is returned under web, game_app
                                    // under game_app and game_app_picture under picture, while
                                    // areaCode keeps its own name.
                                    String web = (String) serversInformation.get("server.plus.web");
                                    Log.i("ml", "web" + web);
                                    mapData.put("web", web);
                                    Log.i(TAG, "web=" + Config.SERVERWEB);

                                    String game_app = (String) serversInformation.get("game_app");
                                    Log.i("ml", "game_app" + game_app);
                                    mapData.put("game_app", game_app);
                                    Log.i(TAG, "app=" + Config.SERVER);

                                    String picture = (String) serversInformation.get("game_app_picture");
                                    mapData.put("picture", picture);
                                    Log.i("ml", "picture" + picture);
                                    Log.i(TAG, "IMAGE=" + HttpConfigSchema.getServerImgUrl());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mapData.put("resCode", "0");
                            mapData.put("resDesc", EXCEPTION_DESC_JSON);
                        }

                        connectResultListener.onResultData(mapData);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Log.e(TAG, "login" + content + error);
                        HashMap<String, Object> mapData = new HashMap<String, Object>();
                        mapData.put("resCode", "0");
                        mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                        connectResultListener.onResultData(mapData);
                    }
                });
    }

    /**
     * 获取游戏详情
     *
     * @param gameId
     * @param connectResultListener
     */
    public void getGameDetail(String gameId,
                              final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // gameId is sent as a GET query parameter. The parsed result is both returned to the
        // listener and passed to DataBackupManager.
        params.put("gameId", gameId);
        String url = getGameDetailUrl();
        Log.e("GameDetail", "url:" + url);
        Log.e("GameDetail", "gameId:" + gameId);
        client.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.e("detail", "response:" + response);

                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", response.toString());
                    // Every field read in this block uses getString, so a single missing field
                    // jumps to the outer catch and the listener gets resCode "0".
                    JSONObject objectDetails = (JSONObject) response
                            .get("gameBean");
                    mapData.put("android", objectDetails.getString("android"));//下载地址
                    mapData.put("packageInfo",
                            objectDetails.getString("packageInfo"));//包名
                    mapData.put("id", objectDetails.getString("id"));//游戏id
                    mapData.put("name", objectDetails.getString("name"));//游戏名字
                    mapData.put("msize", objectDetails.getString("msize"));//大小
                    mapData.put("content", objectDetails.getString("content"));//描述
                    mapData.put("wordsflow", objectDetails.getString("wordsflow"));//文字描述
                    mapData.put("edition", objectDetails.getString("edition"));//版本
                    mapData.put("firmAreaName", objectDetails.getString("firmAreaName"));//小游戏类别
                    mapData.put("laudnum", objectDetails.getString("laudnum"));//点赞人数

                    // The image field holds a relative path; the image base from getImgZoomUrl is
                    // prefixed to form the full address.
                    String img = getImgZoomUrl() + objectDetails.getString("img");
                    mapData.put("img", img);//地址
                    // gameTypeName and versionCode share one try. A non-numeric versionCode stores
                    // 0, but gameTypeName has already been put. A missing key throws
                    // JSONException, which this catch does not take, so it goes to the outer
                    // catch.
                    try {
                        String gameTypeName = objectDetails.getString("gameTypeName");
                        mapData.put("gameTypeName", gameTypeName);
                        String versionCode = objectDetails.getString("versionCode");
                        mapData.put("versionCode",Integer.valueOf(versionCode));
                    } catch (NumberFormatException e1) {
                        mapData.put("versionCode",0);
                    }

                    // gameTypeID is stored as an Integer: "12" stores 12, while "abc" stores 0
                    // through the NumberFormatException branch.
                    try {
                        String gameTypeID = objectDetails.getString("gameTypeID");
                        mapData.put("gameTypeID",Integer.valueOf(gameTypeID));
                    } catch (NumberFormatException e1) {
                        mapData.put("gameTypeID",0);
                    }

                    // The six screenshot slots, xqimg01 to xqimg06, are checked in order. A value
                    // is kept only when it is longer than 23 characters, so shorter ones such as
                    // an empty string are skipped. Each kept path gets the image base prefixed.
                    ArrayList<String> picUrl = new ArrayList<String>();
                    String xq1 = objectDetails.getString("xqimg01");
                    if (xq1.length() > 23) {
                        LogUtils.i(TAG, "截图的url----------" + getImgZoomUrl() + objectDetails.getString("xqimg01"));
                        picUrl.add(getImgZoomUrl() + objectDetails.getString("xqimg01"));
                    }
                    String xq2 = objectDetails.getString("xqimg02");
                    if (xq2.length() > 23) {
                        LogUtils.i(TAG, "截图的url----------" + getImgZoomUrl() + objectDetails.getString("xqimg02"));
                        picUrl.add(getImgZoomUrl() + objectDetails.getString("xqimg02"));
                    }
                    String xq3 = objectDetails.getString("xqimg03");
                    if (xq3.length() > 23) {
                        LogUtils.i(TAG, "截图的url----------" + getImgZoomUrl() + objectDetails.getString("xqimg03"));
                        picUrl.add(getImgZoomUrl() + objectDetails.getString("xqimg03"));
                    }
                    String xq4 = objectDetails.getString("xqimg04");
                    if (xq4.length() > 23) {
                        LogUtils.i(TAG, "截图的url----------" + getImgZoomUrl() + objectDetails.getString("xqimg04"));
                        picUrl.add(getImgZoomUrl() + objectDetails.getString("xqimg04"));
                    }
                    String xq5 = objectDetails.getString("xqimg05");
                    if (xq5.length() > 23) {
                        LogUtils.i(TAG, "截图的url----------" + getImgZoomUrl() + objectDetails.getString("xqimg05"));
                        picUrl.add(getImgZoomUrl() + objectDetails.getString("xqimg05"));
                    }
                    String xq6 = objectDetails.getString("xqimg06");
                    if (xq6.length() > 23) {
                        LogUtils.i(TAG, "截图的url----------" + getImgZoomUrl() + objectDetails.getString("xqimg06"));
                        picUrl.add(getImgZoomUrl() + objectDetails.getString("xqimg06"));
                    }
                    Log.i("pic", "url:" + picUrl.size());
                    Log.i("pic", "url:" + picUrl.toString());
                    Log.e("core", "packageId:::" + objectDetails.getString("packageInfo"));
                    Log.e("core", "versionCode:::" + objectDetails.getString("versionCode"));
                    Log.e("core", "name:::" + objectDetails.getString("name"));
                    Log.e("core", "values:::" + mapData.toString());
                    // The screenshot list is added last. If parsing failed earlier, picUrl is
                    // absent from the map.
                    mapData.put("picUrl", picUrl);

                } catch (Exception e) {
                    // This catch takes every Exception, not just JSON errors, so a failed cast or
                    // parse also becomes resCode "0" with the parse error text.
                    Log.i("sssss", "catch");
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                    e.printStackTrace();
                }

                // The backup runs whether or not parsing succeeded. A failed parse therefore
                // stores a map with resCode "0" under "xiangqing" plus the id, for example
                // "xiangqing42".
                DataBackupManager.getInstance().backupData(mapData, "xiangqing" + gameId);

                connectResultListener.onResultData(mapData);

            }

            @Override
            public void onFailure(Throwable e, String content) {
                // The failure path does not call DataBackupManager, unlike success; only resCode
                // and the network text reach the listener.
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                connectResultListener.onResultData(mapData);
            }

        });

    }

    /**
     * 获取个人礼包信息
     *
     * @param userId
     */
    public void getPersonalGiftInfo(String userId, final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        Log.i(TAG, "个人中心消息" + getPersonalGiftInfoUrl());
        Log.i(TAG, "个人中心消息" + params.toString());

        client.get(getPersonalGiftInfoUrl(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject object) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", object.toString());

                    // bagHallBean must be a top-level JSON array. Each element's fields are
                    // required except gameName, which becomes "" through optString when missing.
                    JSONArray ar = (JSONArray) object.get("bagHallBean");
                    ArrayList<UserGift> items_l = new ArrayList<UserGift>();
                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject object_item = (JSONObject) ar.get(i);
                        UserGift item = new UserGift();
                        item.id = object_item.getString("id");
                        item.name = object_item.getString("name");
                        item.content = object_item.getString("content");
                        LogUtils.i(TAG, "content" + object_item.getString("content").toString());
                        item.status = object_item.getString("status");
                        item.startTime = object_item.getString("startTime");
                        item.endTime = object_item.getString("endTime");
                        item.createTime = object_item.getString("createTime");

                        item.updateTime = object_item.getString("updateTime");
                        item.remark = object_item.getString("remark");
                        item.gameId = object_item.getString("gameId");
                        item.restriction = object_item.getString("restriction");
                        item.method = object_item.getString("method");
                        item.redeemCodes = object_item.getString("redeemCodes");
                        item.redeemCodeCount = object_item.getString("redeemCodeCount");
                        // The gift image field holds a relative path, so the image base is
                        // prefixed.
                        item.baghallImg = HttpConfigSchema.getServerImgUrl()
                                + object_item.getString("baghallImg");
                        item.gameName = object_item.optString("gameName");

                        items_l.add(item);
                    }

                    // The backup under "gift_list" plus the user id happens only after the whole
                    // array has parsed, so a parse error backs up nothing.
                    DataBackupManager.getInstance().backupData(items_l, "gift_list" + userId);
                    mapData.put("items_l", items_l);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                }

                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                connectResultListener.onResultData(mapData);
            }

        });
    }

    /**
     * 获取个人消息
     *
     * @param userId
     */
    public void getPersonalMsg(String userId, final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        Log.i(TAG, "个人中心消息" + getPersonalMsgUrl());
        Log.i(TAG, "个人中心消息" + params.toString());

        client.get(getPersonalMsgUrl(), params, new JsonHttpResponseHandler() {
            // This overrides the form of onSuccess that also receives the status code, unlike the
            // other requests here, which override the JSONObject-only form.
            @Override
            public void onSuccess(int statusCode, JSONObject object) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", object.toString());

                    // Messages sit in pagingBean.items and every field is read with getString, so
                    // one incomplete message fails the whole list. The list is not backed up.
                    JSONObject mapJsonObj = (JSONObject) object.get("pagingBean");
                    JSONArray ar = mapJsonObj.getJSONArray("items");
                    ArrayList<UserMessageInfo> items_l = new ArrayList<UserMessageInfo>();
                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject object_item = (JSONObject) ar.get(i);
                        UserMessageInfo item = new UserMessageInfo();
                        item.IS_NEW_ = object_item.getString("IS_NEW_");
                        item.MSG_COMMENT_ = object_item.getString("MSG_COMMENT_");
                        item.MSG_FROM_ID_ = object_item.getString("MSG_FROM_ID_");
                        item.MSG_ID_ = object_item.getString("MSG_ID_");
                        item.MSG_READED_TIME_ = object_item
                                .getString("MSG_READED_TIME_");
                        item.MSG_SEND_TIME_ = object_item.getString("MSG_SEND_TIME_");

                        item.MSG_SUBJECT_ = object_item.getString("MSG_SUBJECT_");
                        item.MSG_TO_ID_ = object_item.getString("MSG_TO_ID_");
                        item.MSG_TYPE_ = object_item.getString("MSG_TYPE_");
                        items_l.add(item);
                    }
                    mapData.put("items_l", items_l);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                }

                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                connectResultListener.onResultData(mapData);
            }

        });
    }

    /**
     * 获取平台信息
     *
     * @param connectResultListener
     */
    public void getPLATFORM(final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        Log.i(TAG, "平台信息地址" + getLOGINPLATFORMUrl());
        // POST with no parameters at all.
        client.post(getLOGINPLATFORMUrl(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject object) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", object.toString());
                    boolean result = object.getBoolean("result");
                    // Login_description is read only when result is true. Otherwise the map
                    // carries just resCode and resStr, with no loginplatform key.
                    if (result == true) {
                        JSONObject mapJsonObj = (JSONObject) object.get("map");
                        String loginplatform = mapJsonObj.getString("Login_description");
                        mapData.put("loginplatform", loginplatform);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                }
                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                connectResultListener.onResultData(mapData);
            }

        });
    }


    /**
     * 获取验证码
     *
     * @param mobilephone
     */
    public void getVerifyCode(final String mobilephone, final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("mobilephone", mobilephone);

        // GET with the phone number as the only parameter.
        client.get(getVerifyCodeUrl(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject object) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", object.toString());
                    boolean result = object.getBoolean("result");
                    // The code is returned only when result is true. A false result still reports
                    // resCode "1" with no verificationCode key.
                    if (result == true) {
                        JSONObject mapJsonObj = (JSONObject) object.get("map");
                        String verificationCode = mapJsonObj.getString("verificationCode");
                        mapData.put("verificationCode", verificationCode);
                        LogUtils.i(TAG, "verificationCode" + verificationCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                }
                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                connectResultListener.onResultData(mapData);
            }

        });
    }

    /**
     * 获取首页 游戏推荐/排行
     */
    public void getGameRecommendList(final int pageIndex, final String type,
                                     final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // _start carries the page number as a string and topType is one of the GAME_LIST_ values.
        // Both decide which backup key is used later.
        params.put("_start", String.valueOf(pageIndex));
        params.put("topType", type);
        String url = getGameRecommendUrl();

        Log.e("recom", "推荐params:" + params.toString());
        Log.e("recom", "推荐url:" + url);
        client.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e(TAG, "response:" + jsonObject);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", jsonObject.toString());
                    JSONObject mapJsonObj = (JSONObject) jsonObject.opt("pagingBean");
                    // totalPage and curPage are read with getInt and put before the items, so the
                    // caller can tell whether more pages follow.
                    mapData.put("totalPage", mapJsonObj.getInt("totalPage"));
                    mapData.put("curPage", mapJsonObj.getInt("curPage"));
                    JSONArray ar = mapJsonObj.optJSONArray("items");
                    ArrayList<DownloadFileInfo> items_l = new ArrayList<DownloadFileInfo>();
                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject object_item = (JSONObject) ar.get(i);
                        DownloadFileInfo item = new DownloadFileInfo();
                        item.id = (object_item.optString("id"));
                        item.img = HttpConfigSchema.getServerImgUrl()
                                + object_item.optString("img");
                        LogUtils.i(TAG, "图片地址:" + item.img);
                        item.name = (object_item.optString("name"));
                        item.content = (object_item.optString("content"));
                        item.showflow = (object_item.optString("showflow"));
                        item.price = (object_item.optString("price"));
                        item.msize = object_item.optString("msize");
                        // packageInfo is the only strict getString in this loop. One item without
                        // it aborts the whole page with resCode "0", while every other field falls
                        // back to "" through optString.
                        item.packageInfo = (object_item.getString("packageInfo"));
                        // The area code is joined with "&". For example, a link "x?id=5" becomes
                        // "x?id=5&areaCode=" followed by the current HttpConfigSchema area code.
                        item.android = object_item.optString("android")
                                + "&areaCode="
                                + HttpConfigSchema.getAreaCode();
                        item.longSize = (object_item.optString("longSize"));
                        item.gameTypeName = object_item
                                .optString("gameTypeName");
                        item.firmAreaName = object_item
                                .optString("firmAreaName");
                        item.edition = object_item.optString("edition");
                        // A non-numeric gameTypeID or versionCode leaves the field at the value
                        // the new DownloadFileInfo started with. Only the gameTypeID failure is
                        // logged.
                        try {
                            item.gameTypeID = Integer
                                    .parseInt(object_item
                                            .optString("gameTypeID"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        try {
                            item.versionCode = Integer
                                    .parseInt(object_item
                                            .optString("versionCode"));
                        } catch (NumberFormatException e){

                        }

                        items_l.add(item);
                    }
                    // The backup key depends on type and page. For example, type "down" and page 3
                    // back up under "panhang3", type "new" uses "tuijian", and type "top" is not
                    // backed up.
                    if (GAME_LIST_NEW.equals(type)) {
                        DataBackupManager.getInstance().backupData(items_l, "tuijian" + pageIndex);
                    } else if (GAME_LIST_TOP_DOWN.equals(type)) {
                        DataBackupManager.getInstance().backupData(items_l, "panhang" + pageIndex);
                    }
                    mapData.put("items", items_l);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                }
                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "login" + content + error);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                connectResultListener.onResultData(mapData);
            }
        });
    }

    /**
     * 获取首页 广告位
     */
    public void getGameRecommendAd(final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String url = getGameRecommendAdUrl();
        Log.e(TAG, "123123url:" + url);
        Log.e(TAG, "123123p:" + params);
        client.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e(TAG, "response:" + jsonObject);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", jsonObject.toString());

                    // Only the first adlist entry is used. When the array is missing or empty, an
                    // empty Index_game_guang_gao still goes out under item with resCode "1".
                    JSONArray ar = jsonObject.optJSONArray("adlist");

                    Index_game_guang_gao item = new Index_game_guang_gao();
                    if (ar != null && ar.length() > 0) {
                        JSONObject object_item = (JSONObject) ar.get(0);

                        item.id = object_item.getString("id");
                        item.adName = object_item.getString("adName");
                        item.adLink = object_item.getString("adLink");
                        item.adContent = object_item.getString("adContent");
                        // The advert picture path gets the image base prefixed; adLink is passed
                        // on as sent.
                        item.pic = HttpConfigSchema.getServerImgUrl() + object_item.getString("pic");
                    }

                    mapData.put("item", item);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                }
                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "login" + content + error);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                connectResultListener.onResultData(mapData);
            }
        });
    }

    /**
     * 关键字搜索
     *
     */
    public void gameSearchList(String keyword,
                               final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The keyword is sent as name in a POST body rather than as a query string.
        params.put("name", keyword);
        String url = getGameSearchUrl();
        Log.e(TAG, "url:" + url);
        Log.e("loglog", "url:" + url + "Params----" + params.toString());

        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e("loglog", "response:" + jsonObject);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    // resCode is not set at the start here; it is decided below by whether any
                    // items came back.
                    mapData.put("resStr", jsonObject.toString());

                    JSONObject mapJsonObj = (JSONObject) jsonObject.get("pagingBean");

                    JSONArray ar = mapJsonObj.getJSONArray("items");

                    // An empty array, detected by its text "[]", yields resCode "0" and the
                    // no-results message instead of an empty list, so callers can show that text
                    // directly.
                    if (ar != null && !ar.toString().equals("[]")) {
                        mapData.put("resCode", "1");
                        ArrayList<DownloadFileInfo> items_l = new ArrayList<DownloadFileInfo>();
                        // dl is refilled on every pass with the package id and link, so after the
                        // loop it holds only the last item's values.
                        DownloadFile dl = new DownloadFile();
                        for (int i = 0; i < ar.length(); i++) {
                            JSONObject object_item = (JSONObject) ar.get(i);
                            DownloadFileInfo item = new DownloadFileInfo();
                            item.id = (object_item.optString("id"));
                            item.img = HttpConfigSchema.getServerImgUrl()
                                    + object_item.optString("img");
                            LogUtils.i(TAG, "图片地址:" + item.img);

                            item.name = (object_item.optString("name"));
                            item.content = (object_item.optString("content"));
                            item.showflow = (object_item
                                    .optString("showflow"));
                            item.price = (object_item.optString("price"));
                            item.packageInfo = object_item
                                    .optString("packageInfo");
                            dl.setPacketId(object_item
                                    .optString("packageInfo"));
                            item.android = (object_item.optString("android")
                                    + "&areaCode="
                                    + HttpConfigSchema.getAreaCode());
                            dl.setPath(object_item.optString("android")
                                    + "&areaCode="
                                    + HttpConfigSchema.getAreaCode());
                            item.msize = object_item.optString("msize");
                            item.longSize = (object_item
                                    .optString("longSize"));
                            try {
                                // optInt returns 0 for a missing or non-numeric gameTypeID instead
                                // of throwing, unlike the parseInt used for this field in the
                                // other list methods.
                                item.gameTypeID = object_item.optInt("gameTypeID");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            item.gameTypeName = object_item
                                    .optString("gameTypeName");
                            try {
                                item.versionCode = Integer
                                        .parseInt(object_item
                                                .optString("versionCode"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            items_l.add(item);
                        }
                        mapData.put("items", items_l);
                    } else {
                        mapData.put("resCode", "0");
                        mapData.put("resDesc", "没有搜索到相关游戏！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                }

                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "login" + content + error);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                connectResultListener.onResultData(mapData);
            }
        });
    }

    /**
     * 获取分类
     *
     */
    public void getCategoryList(final int pageIndex,
                                final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Only the page is sent; the category list has no other filter.
        params.put("_start", String.valueOf(pageIndex));

        String url = getGameCategoryUrl();
        Log.e(TAG, "url:" + url);
        Log.e(TAG, "库:" + url);
        Log.e(TAG, "库:" + params);

        client.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e(TAG, "response:" + jsonObject);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", jsonObject.toString());
                    JSONObject mapJsonObj = (JSONObject) jsonObject.opt("pagingBean");
                    mapData.put("totalPage", mapJsonObj.getInt("totalPage"));
                    mapData.put("curPage", mapJsonObj.getInt("curPage"));
                    JSONArray ar = mapJsonObj.optJSONArray("items");
                    ArrayList<GameKu> items_l = new ArrayList<GameKu>();
                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject object_item = (JSONObject) ar.get(i);
                        GameKu item = new GameKu();

                        // Every GameKu field is read with getString, so one incomplete category
                        // fails the page. The icon path gets the image base prefixed.
                        item.code = (object_item.getString("code"));
                        item.countGame = (object_item.getString("countGame"));
                        item.games = (object_item.getString("games"));
                        item.iconNamePhone = HttpConfigSchema.getServerImgUrl() + object_item.getString("iconNamePhone");
                        LogUtils.i(TAG, "11game ku image uri " + item.iconNamePhone);
                        item.id = (object_item.getString("id"));
                        item.name = String
                                .valueOf((object_item.getString("name")));
                        items_l.add(item);
                    }
                    mapData.put("items", items_l);
                    // Backed up under the fixed key "fenlei" whatever the page index, after the
                    // list has been put in the map.
                    DataBackupManager.getInstance().backupData(items_l, "fenlei");

                } catch (JSONException e) {
                    e.printStackTrace();
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                }

                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "login" + content + error);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                connectResultListener.onResultData(mapData);
            }
        });
    }

    /**
     * 获取分类游戏列表
     *
     */
    public void getCategoryGameList(final int pageIndex, String type,
                                    final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("_start", String.valueOf(pageIndex));
        // The category id arrives as the type argument and is sent as sectionId.
        params.put("sectionId", type);
        String url = getGameCategoryListUrl();
        Log.e("getCategoryGameListurl", "getCategoryGameListurl:" + url);
        Log.e("getCategoryGameListurl", "getCategoryGameListP:" + params);
        client.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e(TAG, "response:" + jsonObject);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", jsonObject.toString());
                    JSONObject mapJsonObj = (JSONObject) jsonObject.opt("pagingBean");
                    mapData.put("totalPage", mapJsonObj.getInt("totalPage"));
                    mapData.put("curPage", mapJsonObj.getInt("curPage"));

                    JSONArray ar = mapJsonObj.optJSONArray("items");
                    ArrayList<DownloadFileInfo> items_l = new ArrayList<DownloadFileInfo>();
                    // dl receives the same icon, name, size, package and link values as each item
                    // and is refilled on every pass, so after the loop it holds the last item's
                    // data.
                    DownloadFile dl = new DownloadFile();
                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject object_item = (JSONObject) ar.get(i);
                        DownloadFileInfo item = new DownloadFileInfo();
                        item.id = (object_item.optString("id"));
                        item.img = HttpConfigSchema.getServerImgUrl()
                                + object_item.optString("img");
                        dl.setIconPath(HttpConfigSchema.getServerImgUrl()
                                + object_item.optString("img"));
                        LogUtils.i(TAG, "图片地址:" + item.img);
                        item.name = (object_item.optString("name"));
                        dl.setAppName(object_item.optString("name"));
                        item.content = (object_item.optString("content"));

                        dl.setInfoValue(object_item.optString("content"));
                        item.showflow = (object_item.optString("showflow"));
                        item.price = (object_item.optString("price"));
                        item.msize = object_item.optString("msize");
                        dl.setMsize(object_item.optString("msize"));
                        item.packageInfo = (object_item
                                .optString("packageInfo"));
                        dl.setPacketId(object_item.optString("packageInfo"));
                        item.android = (object_item.optString("android")
                                + "&areaCode="
                                + HttpConfigSchema.getAreaCode());
                        dl.setPath(object_item.optString("android")
                                + "&areaCode="
                                + HttpConfigSchema.getAreaCode());
                        item.longSize = (object_item.optString("longSize"));
                        item.gameTypeName = (object_item
                                .optString("gameTypeName"));
                        try {
                            item.gameTypeID = Integer
                                    .parseInt((object_item
                                            .optString("gameTypeID")));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        try {
                            item.versionCode = Integer
                                    .parseInt(object_item
                                            .optString("versionCode"));
                        } catch (NumberFormatException e) {

                        }
                        // A longSize that is empty or non-numeric sets an app size of 0 on dl.
                        try {
                            dl.setAppSize(Long.parseLong((object_item
                                    .optString("longSize"))));
                        } catch (NumberFormatException e) {
                            dl.setAppSize(0L);
                        }
                        items_l.add(item);

                    }
                    // The key joins prefix, section and page; for example, section "7" and page 2
                    // give "fenlei_list72".
                    DataBackupManager.getInstance().backupData(items_l,
                            "fenlei_list"+type+pageIndex);
                    mapData.put("items", items_l);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                }

                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "login" + content + error);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                connectResultListener.onResultData(mapData);
            }
        });
    }

    /**
     * 获取专题
     *
     */
    public void getGameSpecialList(final int pageIndex,
                                   final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The page goes out as pageKey, not _start.
        params.put("pageKey", String.valueOf(pageIndex));
        String url = getSpecialListUrl();
        Log.e(TAG, "getGameSpecialListurl:" + url);
        Log.e(TAG, "getGameSpecialListP:" + params);
        client.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e(TAG, "response:" + jsonObject);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", jsonObject.toString());
                    // The topic list is nested as app.d instead of pagingBean.items, and no page
                    // counts are returned.
                    JSONObject mapJsonObj = (JSONObject) jsonObject.opt("app");

                    JSONArray ar = mapJsonObj.optJSONArray("d");
                    List<New_Topgz_List> items_l = new ArrayList<New_Topgz_List>();
                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject object_item = (JSONObject) ar.get(i);
                        New_Topgz_List item = new New_Topgz_List();

                        item.createTime = (object_item
                                .getString("createTime"));
                        item.gameId = (object_item.getString("gameId"));
                        item.iconName = HttpConfigSchema.getServerImgUrl() + (object_item.getString("iconName"));
                        item.iconPath = (object_item.getString("iconPath"));
                        item.id = (object_item.getString("id"));
                        item.linkInfo = (object_item.getString("linkInfo"));
                        item.name = (object_item.getString("name"));
                        item.oneortwo = (object_item.getString("oneortwo"));
                        item.pageKey = (object_item.getString("pageKey"));
                        item.parentId = (object_item.getString("parentId"));
                        item.remark = (object_item.getString("remark"));
                        item.status = (object_item.getString("status"));
                        item.typeZT = (object_item.getString("typeZT"));
                        item.updateTime = (object_item.getString("updateTime"));
                        items_l.add(item);

                    }
                    // Backed up under "guanggao" plus the page index; every topic field above used
                    // getString, so this is reached only when all of them were present.
                    DataBackupManager.getInstance().backupData(items_l, "guanggao" + pageIndex);
                    mapData.put("items", items_l);

                } catch (JSONException e) {
                    e.printStackTrace();
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                }

                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "login" + content + error);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);

                connectResultListener.onResultData(mapData);
            }
        });
    }

    /**
     * 获取专题游戏列表
     *
     */
    public void getGameSpecialDetail(String topID,
                                     final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // typeZT is always sent as "1"; only topId varies between calls.
        params.put("topId", topID);
        params.put("typeZT", String.valueOf(1));
        String url = getSpecialDetailUrl();
        Log.e(TAG, "推荐专题url:" + url);
        Log.e(TAG, "推荐专题params:" + params);
        client.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e(TAG, "response:" + jsonObject);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", jsonObject.toString());
                    // app holds both pagingBean with the games and an optional topInfo header for
                    // the topic itself.
                    JSONObject apps = (JSONObject) jsonObject.opt("app");
                    Object items = apps.opt("pagingBean");
                    JSONObject topInfos = (JSONObject) apps.opt("topInfo");
                    JSONObject mapJsonObj = (JSONObject) items;
                    JSONArray ar = mapJsonObj.optJSONArray("items");
                    ArrayList<DownloadFileInfo> items_l = new ArrayList<DownloadFileInfo>();
                    DownloadFile dl = new DownloadFile();
                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject object_item = (JSONObject) ar.get(i);
                        DownloadFileInfo item = new DownloadFileInfo();
                        item.id = (object_item.optString("id"));
                        item.img = HttpConfigSchema.getServerImgUrl()
                                + object_item.optString("img");
                        dl.setIconPath(HttpConfigSchema.getServerImgUrl()
                                + object_item.optString("img"));
                        LogUtils.i(TAG, "图片地址:" + item.img);
                        item.name = (object_item.optString("name"));
                        dl.setAppName(object_item.optString("name"));
                        item.content = (object_item.optString("content"));
                        dl.setInfoValue(object_item.optString("content"));
                        item.showflow = (object_item.optString("showflow"));
                        item.price = (object_item.optString("price"));
                        item.msize = object_item.optString("msize");
                        dl.setMsize(object_item.optString("msize"));
                        item.packageInfo = (object_item
                                .optString("packageInfo"));
                        dl.setPacketId(object_item.optString("packageInfo"));
                        item.android = (object_item.optString("android")
                                + "&areaCode="
                                + HttpConfigSchema.getAreaCode());
                        dl.setPath(object_item.optString("android")
                                + "&areaCode="
                                + HttpConfigSchema.getAreaCode());
                        item.longSize = (object_item.optString("longSize"));
                        item.gameTypeName = (object_item
                                .optString("gameTypeName"));
                        try {
                            item.gameTypeID = Integer.parseInt((object_item
                                    .optString("gameTypeID")));
                        } catch (NumberFormatException e) {

                            e.printStackTrace();
                        }
                        try {
                            item.versionCode = Integer
                                    .parseInt(object_item
                                            .optString("versionCode"));
                        } catch (NumberFormatException e) {

                        }
                        // An empty longSize skips the size setting entirely; a non-numeric one
                        // sets 0.
                        if (object_item.optString("longSize") != null
                                && object_item.optString("longSize").length() > 0) {
                            try {
                                dl.setAppSize(Long.parseLong((object_item
                                        .optString("longSize"))));
                                Log.i("asdfd",
                                        "longsize"
                                                + Long.parseLong((object_item
                                                .optString("longSize"))));
                            } catch (NumberFormatException e) {
                                dl.setAppSize(0L);

                            }

                        }
                        items_l.add(item);
                    }
                    // topInfo is optional. Without it, no model key is returned and no "zhuantitu"
                    // backup is made, but the game list is still backed up under "zhuanti" plus
                    // the topic id.
                    if (topInfos != null) {
                        RecommendAdsInfo topic = new RecommendAdsInfo();

                        topic.createTime = (topInfos.getString("createTime"));
                        topic.gameId = (topInfos.getString("gameId"));
                        topic.iconName = HttpConfigSchema.getServerImgUrl() + (topInfos.getString("iconName"));
                        topic.iconPath = (topInfos.getString("iconPath"));
                        topic.id = (topInfos.getString("id"));
                        topic.linkInfo = (topInfos.getString("linkInfo"));
                        topic.name = (topInfos.getString("name"));
                        topic.oneortwo = (topInfos.getString("oneortwo"));
                        topic.pageKey = (topInfos.getString("pageKey"));
                        topic.parentId = (topInfos.getString("parentId"));
                        topic.remark = (topInfos.getString("remark"));
                        topic.status = (topInfos.getString("status"));
                        topic.typeZT = (topInfos.getString("typeZT"));
                        topic.updateTime = (topInfos.getString("updateTime"));
                        // xqiconName is the only header field read with optString; when it is
                        // missing, only the image base is stored.
                        topic.xqiconName = HttpConfigSchema.getServerImgUrl() + topInfos.optString("xqiconName");
                        DataBackupManager.getInstance().backupData(topic, "zhuantitu" + topID);
                        mapData.put("model", topic);
                    }
                    DataBackupManager.getInstance().backupData(items_l, "zhuanti" + topID);
                    mapData.put("items", items_l);

                } catch (JSONException e) {
                    e.printStackTrace();
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                }

                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "login" + content + error);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                connectResultListener.onResultData(mapData);

            }
        });
    }

    /**
     * 获取热门搜索
     *
     */
    public void gameSearchHotKeyList(
            final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String url = getSearchHotKeyUrl();
        Log.e(TAG, "url:" + url);

        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e(TAG, "response:" + jsonObject);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", jsonObject.toString());

                    JSONObject mapJsonObj = (JSONObject) jsonObject.get("map");
                    // optString gives "" when hotwords is absent, which leaves items as null.
                    // "a,b,c" becomes three entries after splitting on commas.
                    String ar = mapJsonObj.optString("hotwords");
                    String[] name = null;
                    if (ar.length() > 0 && !ar.equals("")) {
                        name = ar.split(",");

                    }

                    mapData.put("items", name);

                } catch (JSONException e) {
                    e.printStackTrace();
                    mapData.put("resCode", "0");
                    mapData.put("resDesc", EXCEPTION_DESC_JSON);
                }

                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(TAG, "login" + content + error);
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                connectResultListener.onResultData(mapData);
            }
        });
    }

    /**
     * 保存下载进度
     */
    public void saveDownloadProgress(final String gameId, final String progressValue, final String identifierNumber,
                              final String userID, final String region, final String channelId,
                              final IConnectResultListener connectResultListener) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // region and channelId come from the arguments here, whereas login and devicesActivation
        // send the cached IDs.
        params.put("gameID", gameId);
        params.put("ProgressValue", progressValue);
        params.put("identifierNumber", identifierNumber);
        params.put("userID", userID);
        params.put("region", region);
        params.put("channelId", channelId);

        client.post(getSaveDownloadProgressUrl(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", jsonObject.toString());

                    // A parse failure is only printed, so the listener still gets resCode "1" but
                    // no result key.
                    mapData.put("result", jsonObject.getBoolean("result"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                // If reading errorResponse throws, the map keeps only resCode "0". The listener is
                // called before the superclass failure handling runs.
                try {
                    mapData.put("resCode", "0");
                    mapData.put("resStr", errorResponse.toString());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                connectResultListener.onResultData(mapData);
                super.onFailure(e, errorResponse);
            }
        });

    }

    public void devicesActivation(final String identifierNumber,
                                  final String userPhoneName, final String deviceName,
                                  final String phoneVersion, final String phoneModel,
                                  final String localPhoneModel, final String infoDictionary,
                                  final String appCurId, final String appCurVersion,
                                  final String region, final String channel,
                                  final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("identifierNumber", identifierNumber);
        params.put("userPhoneName", userPhoneName);
        params.put("deviceName", deviceName);
        params.put("phoneVersion", phoneVersion);
        params.put("phoneModel", phoneModel);
        params.put("localPhoneModel", localPhoneModel);
        params.put("infoDictionary", infoDictionary);
        params.put("appCurId", appCurId);
        params.put("appCurVersion", appCurVersion);
        // The region and channel sent are the cached IDs from getUserDistrictID and
        // getUserChannelID, not the region and channel arguments.
        params.put("region", getUserDistrictID());
        params.put("channel", getUserChannelID());
        params.put("deviceType", "1");//手机

        Log.i("deviceact", "网址：" + getDEVICES_ACTIVATION());
        Log.i("deviceact", "参数：" + params.toString());

        client.post(getDEVICES_ACTIVATION(), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        HashMap<String, Object> mapData = new HashMap<String, Object>();
                        try {
                            mapData.put("resCode", "1");
                            mapData.put("resStr", jsonObject.toString());
                            // result is stored as a Boolean. If it cannot be read, the map still
                            // says resCode "1" with no result.
                            mapData.put("result", jsonObject.getBoolean("result"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        connectResultListener.onResultData(mapData);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        HashMap<String, Object> mapData = new HashMap<String, Object>();
                        mapData.put("resCode", "0");
                        mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                        connectResultListener.onResultData(mapData);
                    }
                });

    }

    public void SaveUserFeed(final String identifierNumber, final String userID,
                             final String message, final IConnectResultListener connectResultListener) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // The feedback text goes out as message with the device identifier and user id. A parse
        // failure in the reply leaves resCode "1" without result.
        params.put("identifierNumber", identifierNumber);
        params.put("userID", userID);
        params.put("message", message);

        client.post(getSAVEUSERFEED(), params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        HashMap<String, Object> mapData = new HashMap<String, Object>();
                        try {
                            mapData.put("resCode", "1");
                            mapData.put("resStr", jsonObject.toString());
                            mapData.put("result", jsonObject.getBoolean("result"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        connectResultListener.onResultData(mapData);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        HashMap<String, Object> mapData = new HashMap<String, Object>();
                        mapData.put("resCode", "0");
                        mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                        connectResultListener.onResultData(mapData);
                    }
                });

    }

    /**
     * 获取礼包中心列表
     */
    public void getGiftCenter(final IConnectResultListener connectResultListener) {

        AsyncHttpClient client = new AsyncHttpClient();
        // GET with no parameters. Unlike the other paged lists, no page index is sent, so the
        // server's default page comes back.
        client.get(getGIFTCENTER(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.d("test", "gift init...");
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                // Any Exception, including a missing pagingBean, is caught and only printed. The
                // listener then still receives resCode "1" with whatever keys were filled before
                // the failure.
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", jsonObject.toString());
                    JSONObject mapJsonObj = (JSONObject) jsonObject.opt("pagingBean");
                    mapData.put("totalPage", mapJsonObj.getInt("totalPage"));
                    mapData.put("curPage", mapJsonObj.getInt("curPage"));
                    JSONArray ar = mapJsonObj.optJSONArray("items");
                    ArrayList<UserGift> items_l = new ArrayList<UserGift>();
                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject object_item = (JSONObject) ar.get(i);
                        UserGift item = new UserGift();
                        // availableNum and totalNum use optInt and become 0 when absent. Both
                        // image fields get the image base prefixed.
                        item.availableNum = (object_item.optInt("availableNum"));
                        item.baghallImg = HttpConfigSchema.getServerImgUrl()
                                + object_item.optString("baghallImg");
                        item.content = object_item.optString("content");
                        item.createId = object_item.optString("createId");
                        item.createTime = object_item.optString("createTime");
                        item.endTime = object_item.optString("endTime");
                        item.gameId = object_item.optString("gameId");
                        item.gameImg2 = HttpConfigSchema.getServerImgUrl()
                                + object_item.optString("gameImg2");
                        item.id = object_item.optString("id");
                        item.method = object_item.optString("method");
                        item.name = object_item.optString("name");
                        item.startTime = object_item.optString("startTime");
                        item.status = object_item.optString("status");
                        item.totalNum = (object_item.optInt("totalNum"));
                        item.updateTime = object_item.optString("updateTime");
                        item.gameName = object_item
                                .optString("gameName");
                        items_l.add(item);

                    }
                    mapData.put("items_l", items_l);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("test", "gift ok...");

                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                // The superclass failure handling runs first, then the listener gets resCode "0"
                // with the network text.
                super.onFailure(e, errorResponse);
                Log.d("test", "gift111 fail...");
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                Log.d("test", "gift fail...");
                connectResultListener.onResultData(mapData);
            }

        });

    }

    /**
     * 领取礼包
     */
    public void getUserGift(String userId, String baghallId, final IConnectResultListener connectResultListener) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // userId and baghallId are POSTed to the redeem path built by getGameGetGiftUrl.
        params.put("userId", userId);
        params.put("baghallId", baghallId);

        Log.i("usergift", "userId" + userId);
        Log.i("usergift", "baghallId" + baghallId);
        Log.i("usergift", "getGameGetGiftUrl()" + getGameGetGiftUrl());
        client.post(getGameGetGiftUrl(), params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                try {
                    mapData.put("resCode", "1");
                    mapData.put("resStr", jsonObject.toString());

                    Log.i("usergift", "jsonObject:" + jsonObject.toString());
                    // result, MSG_COMMENT_ and redeemCode all sit inside map. The Boolean goes
                    // under result and the message under msgString, and a parse failure leaves
                    // resCode "1" without them.
                    JSONObject mpJsonObject = (JSONObject) jsonObject.get("map");

                    String msgString = (String) mpJsonObject
                            .get("MSG_COMMENT_");
                    Boolean result = mpJsonObject.getBoolean("result");

                    String redeemCode = (String) mpJsonObject.get("redeemCode");
                    Log.i("usergift", "msgString" + msgString);
                    Log.i("usergift", "result" + result);

                    mapData.put("result", result);
                    mapData.put("msgString", msgString);
                    mapData.put("redeemCode", redeemCode);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                connectResultListener.onResultData(mapData);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("resCode", "0");
                mapData.put("resDesc", EXCEPTION_DESC_NETWORK);
                connectResultListener.onResultData(mapData);
            }

        });
    }

    /**
     * 保存账号和密码
     *
     * @param userName
     * @param pwd
     */
    public void saveUserInfo(String userName, String pwd) {
        // commit writes synchronously and returns after the file is updated. Only the name and
        // password are written; the type key that getUserInfo reads is not set here.
        SharedPreferences userInfoSetting = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfoSetting.edit();
        editor.putString(LOGIN_USER_NAME, userName);
        editor.putString(LOGIN_USER_PWD, pwd);
        editor.commit();
    }
    public static final String LOGIN_USER_NAME = "userName";
    public static final String LOGIN_USER_PWD = "pwd";
    public static final String LOGIN_USER_TYPE = "type";

    // 响应请求的异常描述
    private static final String EXCEPTION_DESC_JSON = "解析错误";
    private static final String EXCEPTION_DESC_NETWORK = "网络错误";
    public static final String BAIDU = "http://www.baidu.com/";

    /***
     * 获取用户信息
     *
     * @return
     */
    public HashMap<String, Object> getUserInfo() {
        SharedPreferences userInfoSetting = appContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        HashMap<String, Object> mapData = new HashMap<String, Object>();
        // Missing entries come back as "" for name and password and 0 for type, so an empty
        // userName means nothing has been saved yet.
        mapData.put("userName", userInfoSetting.getString(LOGIN_USER_NAME, ""));
        mapData.put("pwd", userInfoSetting.getString(LOGIN_USER_PWD, ""));
        mapData.put("type", userInfoSetting.getInt(LOGIN_USER_TYPE, 0));
        return mapData;
    }

}
