/*
 * Holds the app's server endpoints and key names as static strings. Most URLs are built by
 * appending a path to one of two bases: SERVER for listing pages ending in .htm, and SERVERWEB for
 * controller calls ending in .do. A few URLs are written out in full. The remaining constants are
 * short key names with no URL, each a distinct string.
 */
package com.solradex.gameplus.webservice;

/**
 * Only static members; nothing here needs an instance.
 */
public class Config {
    /**
     * 百度内网检测
     */
    public static final String BAIDU = "http://www.baidu.com/";
    /**
     * checkupdate
     */

    public static final String CHECKUODATE =
            "http://test.server.example/server.plus.configure.web/serverConfigureController/getMobileVersionInfo.do";
    /**
     * 请求图片
     */
    public static final String IMG = "http://203.0.113.10:8081/server.plus.web/imgController/zoomImg.do";

    /**
     * Scheme prefix joined onto the host when SERVER and SERVERWEB are built.
     */
    public static final String HTTPPre = "http://";
    /**
     * SERVERIP存储
     */
    public static final String SERVERIP = "203.0.113.10:8085";

    // 测试流量包
    public static String CHECKFREE = "http://203.0.113.10/server.plus.configure.web/serverConfigureExpansionController/ifFreeFlowTest.do";
    /**
     * 图片地址前缀
     */
    public static String IMAGE = "http://203.0.113.10/game_manage/";

    /**
     * Not final, so it can be reassigned at run time, but each final URL below copies its value
     * once when the class initializes; later changes to SERVER never reach them.
     */
    public static String SERVER = HTTPPre + "203.0.113.10/" + "/game_app";

    /**
     * Same rule as SERVER: LOGIN, for example, is fixed at class initialization as this base
     * followed by "/accountController/login.do".
     */
    public static String SERVERWEB = HTTPPre + "203.0.113.10/" + "server.plus.web";

    public static final String LOGIN = Config.SERVERWEB + "/accountController/login.do";
    public static final String USER_REGIST1 = Config.SERVERWEB + "/accountController/saveByMobilephone.do";
    public static final String SEND_SMS = Config.SERVERWEB + "/accountController/sendMobileCode.do";
    public static final String UPDATE_PWD = Config.SERVERWEB + "/accountController/findpassword.do";

    /**
     * INDEX_GAME_LIST and DOWNLOAD_GAME_LIST resolve to the same URL, so either constant reaches
     * the same endpoint.
     */
    public static final String INDEX_GAME_LIST = Config.SERVER + "/game/gamelisttopjson.htm";
    public static final String INDEX_GUANG_GAO = Config.SERVER + "/gameInfo/adverListJson.htm";
    // 我要下载
    public static final String DOWNLOAD_GAME_LIST = Config.SERVER + "/game/gamelisttopjson.htm";
    /**
     * 专题游戏
     */
    public static final String SPECIAL_LIST = Config.SERVER + "/activity/activitylistjson.htm";
    /**
     * Like the other SERVER endpoints, this is a path appended to the base and carries no query
     * string.
     */
    public static final String GAME_SEARCH = Config.SERVER + "/game/gamelistjsonbyname.htm";

    // 游戏库
    public static final String GAME_GAME_KU = Config.SERVER + "/game/gameTypeListJson.htm";
    /**
     * Both game library endpoints sit under the /game/ folder on the SERVER base.
     */
    public static final String GAME_GAME_KU_LIST = Config.SERVER + "/game/gameListBySectionIdJson.htm";

    // 我的
    public static final String PERSONAL_MSG = Config.SERVER + "/personcenter/msgsJson.htm";
    public static final String PERSONAL_COLLECT = Config.SERVER + "/personcenter/getAttensByUserId.htm";
    public static final String PERSONAL_GIFT = Config.SERVER + "/personcenter/baghallListByUserIdJson.htm";
    public static final String PERSONAL_FLOW = Config.SERVER + "/personcenter/rewardListByUserIdJson.htm";

    // 新游专题
    public static final String NEW_GAME_ZHUANG_TI = Config.SERVER + "/topztListJson.htm";
    /**
     * These two paths sit directly under SERVER, with no controller folder such as /game/ between.
     */
    public static final String NEW_GAME_ZHUANGTI_LIST = Config.SERVER + "/topinfoGameList.htm";

    /**
     * Built on SERVERWEB, unlike the neighbouring listing URLs on SERVER.
     */
    public static final String SEARCH_CHI = Config.SERVERWEB + "/searchController/getHotWords.do";

    // 游戏详情
    public static final String GAMEDETAILS = Config.SERVER + "/game/gameDetailsById.htm";

    // 游戏礼包列表
    public static final String GAME_LIBAO = Config.SERVER + "/baghall/baghallbygameidjsonlist.htm";
    // 礼包的领取
    public static final String LIBAO_LQ = Config.SERVER + "/baghall/redeemcodebybaghallidjson.htm";

    // 登陆平台页面取服务器配置信息
    public static final String LOGINPLATFORM = Config.SERVERWEB + "/propertiesController/getDescriptions.do";

    // 获取验证码
    public static final String JYM = Config.SERVERWEB + "/accountController/getVerificationCode.do";
    // 无需验证码注册
    public static final String REGGETPHONENUM = Config.SERVERWEB + "/accountController/saveByMobilephoneWithNoVerify.do";

    // 保存字段
    public static final String C_CONFIG_FILE_NAME = "wk_android_config"; // 文件名
    /**
     * 用户名
     */
    public static final String C_USER_NAME = "USER_NAME"; // 用户名
    /**
     * 密码
     */
    public static final String C_USER_PWD = "USER_PWD"; // 密码
    /**
     * 指示是否记住密码
     */
    public static final String ISRENEMBER = "ISRENEMBER";
    /**
     * 是否接受推送，是否开启节流量服务
     */
    public static final String FREEFLOW = "FREEFLOW", ISOPENPUSH = "ISOPENPUSH";
    // 存储缓存字段
    public static final String C_INDEX_RESP_STRING = "INDEX_RESP_STRING"; // 首页

    /**
     * 个人下载游戏列表
     */
    public static final String C_DOWNLOAD_GAME_LIST = "C_DOWNLOAD_GAME_LIST";

    /**
     * Cache key names; every value differs from the others, so C_PERSONAL_GIFT "C_MY_4" and
     * C_PERSONAL_FLOW "C_MY_4_1" name separate entries.
     */
    public static final String C_GANG_GAO = "C_GANG_GAO";
    public static final String C_PERSONAL_MSG = "C_MY_1";
    public static final String C_PERSONAL_COLLECT = "C_MY_3";
    public static final String C_PERSONAL_GIFT = "C_MY_4";
    public static final String C_PERSONAL_FLOW = "C_MY_4_1";

    public static final String C_SEARCH_CHI = "C_SEARCH_CHI";

    /**
     * Each of these key strings equals its constant's name.
     */
    public static final String C_GAME_GAME_KU_LIST = "C_GAME_GAME_KU_LIST";
    public static final String C_GAME_GAME_KU = "C_GAME_GAME_KU";
    public static final String C_NEW_GAME_ZHUANG_TI = "C_NEW_GAME_ZHUANG_TI";
    public static final String C_SPECIAL_LIST = "C_SPECIAL_LIST";

    // 返回礼包兑换码
    public static final String REDEEMCODES = "REDEEMCODES";

    /**
     * 直接从登录界面登录成功保存用户信息
     */
    public static final String USER_LOGIN_NAME = "USER_LOGIN_NAME";
    /**
     * Login result keys; each string equals its constant's name, as with USER_LOGIN_NAME above.
     */
    public static final String USER_LOGIN_NUM = "USER_LOGIN_NUM";
    public static final String USER_LOGIN_ID = "USER_LOGIN_ID";
    public static final String USER_LOGIN_STATE = "USER_LOGIN_STATE";
    public static final String USER_LOGIN_PWD = "USER_LOGIN_PWD";
}
