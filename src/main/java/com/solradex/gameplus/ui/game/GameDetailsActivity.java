/*
 * Shows one game's details and drives its download button. onCreate reads the game id from the
 * intent extras and builds the views in init, which then starts loading: a backed-up detail map is
 * shown at once if there is one, and a network request follows; each map that loads is turned by
 * saveDetail into a new DownloadFile held in dl. The download state lives in apkStatus.
 * onChangeButton turns it into the button label, onButtonClick turns a press into a download,
 * pause, open or install call and moves apkStatus ahead, and the handler updates both from
 * progress messages for dl's package. The handler is registered with the download event in
 * onResume and on each start or pause, and removed in onPause. Screenshots become tappable image
 * views in a horizontal strip, and a tap opens a full-screen viewer.
 */
package com.solradex.gameplus.ui.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.CheckLogin;
import com.solradex.gameplus.core.DensityUtils;
import com.solradex.gameplus.core.MessageDataKey;
import com.solradex.gameplus.core.WukongApplication;
import com.solradex.gameplus.core.WukongEngine;
import com.solradex.gameplus.core.business.DataBackupManager;
import com.solradex.gameplus.core.business.PacketDownloadManager;
import com.solradex.gameplus.core.business.SubjectManager;
import com.solradex.gameplus.core.cfg.HttpConfigSchema;
import com.solradex.gameplus.core.data.AppStatus;
import com.solradex.gameplus.core.data.DownloadFile;
import com.solradex.gameplus.core.data.dm.AppDataManager;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.account.LoginActivity;
import com.solradex.gameplus.ui.base.BaseActivity;
import com.solradex.gameplus.ui.base.GApplication;
import com.solradex.gameplus.ui.entity.DownloadFileInfo;
import com.solradex.gameplus.ui.entity.GameDetailInfo;
import com.solradex.gameplus.ui.usercenter.User_Center;
import com.solradex.gameplus.ui.view.finalbitmap.FinalBitmapHandler3;
import com.solradex.gameplus.utls.ContextUtil;
import com.solradex.gameplus.utls.LogUtils;
import com.solradex.gameplus.utls.PhoneMessage;
import com.solradex.gameplus.utls.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * 游戏详情界面
 */

public class GameDetailsActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Log tags only. TAG and TAB are spelled differently and used by different log calls, so
     * filtering on one misses the other's lines.
     */
    private static final String TAG = "GameDetailsActivity";
    private static final String TAG1 = "tiaoshu";
    private static String TAB = "GameDetailActivity";
    /**
     * AppStatus code for dl. PacketDownloadManager.getApkStatus sets it, onButtonClick and handler
     * messages move it ahead locally, and onChangeButton and onButtonClick read it. It is 0 until
     * a DownloadFile is known.
     */
    private int apkStatus;
    private ImageButton btn_back, btn_more;
    private ImageView btn_user, iv_detail;
    private TextView game_name, detail_banben, msize, detail_zuozhe,
            title_name, tv_time;
    private TextView tv_only;
    private Button xiazaiButton;
    private ImageView fenxingButton;
    /**
     * Read from the "gameId" extra in onCreate and passed to both the backup lookup and the
     * network request.
     */
    private String gameId = null;
    /**
     * Read only once, in onCreate, from shared preferences; a null or empty value sends the user
     * icon to LoginActivity instead of the user center.
     */
    private String userId = null;
    /**
     * Local apk path. Download messages for this package set it, or the first install press looks
     * it up; after that it is reused.
     */
    private String filePath;
    private ImageView icon_detail1;
    private ImageView detail_line;
    private ImageView shoucang1;
    private ProgressBar pr_gameDetail;
    /**
     * Screenshot URLs from the last saveDetail; setcurrentPoint uses its size as the upper page
     * bound.
     */
    private ArrayList<String> picUrl = null;
    private Vibrator vibrator;// 震动
    /**
     * Index of the page whose dot is currently disabled, which marks the selected page; it starts
     * at 0.
     */
    private int currentItem;
    private View[] dot;
    private LinearLayout ll_vp;
    /**
     * Image loader created with the application context. Its pause, resume and destroy follow the
     * activity's, and recycle clears its bitmap list.
     */
    private FinalBitmapHandler3 fbHandler3;
    /**
     * Becomes true only when the network request fails, which arms tap-to-retry on the screenshot
     * strip; addDetail sets it back to false.
     */
    private boolean hasNet = false;
    private int count = 0;

    // 快照及定位
    private LinearLayout menuLinerLayout;
    private ImageView shortScreen1, shortScreen2, shortScreen3, shortScreen4;
    /**
     * One ImageView per screenshot URL, in URL order; setSlideMenu adds them to menuLinerLayout in
     * that order.
     */
    private ArrayList<ImageView> menuViews = new ArrayList<ImageView>();
    /**
     * After saveDetail this field refers to the same list object as picUrl; it is not a copy.
     */
    public ArrayList<String> listUrls = new ArrayList<String>();


    /**
     * Second image loader, bound to this activity; it loads the icon and the screenshots.
     */
    private FinalBitmap fb;
    GameDetailInfo gameDetailInfo;

    /**
     * Download record for this game. It comes from the "downloadfile" extra, and each detail map
     * that loads replaces it with a new object. The button, the handler and every download call
     * act on whichever object is current.
     */
    private DownloadFile dl;
    DownloadFileInfo ig;
    String edition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("asdf", PhoneMessage.getCarriers(getApplicationContext()));
        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);
        setContentView(R.layout.activity_game_dateils);
        Bundle bundle = this.getIntent().getExtras();
        // The caller must supply extras that hold "gameId"; a launch with no extras at all fails
        // at this line.
        gameId = bundle.getString("gameId");
        LogUtils.i("GameDetailsActivity", "gameid::" + gameId);
        userId = ContextUtil.getSP(getApplicationContext()).getString("USER_LOGIN_ID", null);
        LogUtils.i("GameDetailsActivity", "userId:" + userId);

        fbHandler3 = FinalBitmapHandler3.create(getApplicationContext());
        fbHandler3.configRecycleImmediately(true);
        fb = FinalBitmap.create(this);


        //查看RAM占用量
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Heap limit per app in megabytes; it is only logged.
        int memSize =  am.getMemoryClass();
        Log.i(TAG, "系统可用的内存" + memSize);


        // init can set dl from the backup synchronously; the read of the "downloadfile" extra
        // below then replaces whatever dl that load produced.
        init();
        //获取主界面传来的下载文件


        dl = (DownloadFile) bundle.get("downloadfile");
        // With a DownloadFile from the caller, the page and the button are filled right away
        // instead of waiting for the network answer.
        if (dl != null) {
            apkStatus = PacketDownloadManager.getInstance().getApkStatus(dl.getPacketId(), dl);
            Log.d("apkStatus", "下载状态" + apkStatus);
            setProperty(dl);
            onChangeButton();
            pr_gameDetail.setVisibility(View.GONE);
        }
    }

    // 初始化控件,获取文件地址,路径
    private void init() {
        game_name = (TextView) findViewById(R.id.game_name);
        msize = (TextView) findViewById(R.id.msize);
        title_name = (TextView) findViewById(R.id.detail_txt_title0);
        detail_banben = (TextView) findViewById(R.id.detail_banben);
        detail_zuozhe = (TextView) findViewById(R.id.detail_zuozhe);
        tv_only = (TextView) findViewById(R.id.tv_only);
        // The description starts at seven lines; the bt_yc button expands it.
        tv_only.setMaxLines(7);
        btn_back = (ImageButton) findViewById(R.id.detail_btn_back);
        btn_user = (ImageView) findViewById(R.id.detail_user);
        iv_detail = (ImageView) findViewById(R.id.iv_detail);
        btn_more = (ImageButton) findViewById(R.id.bt_yc);
        // The expand button is shown here whatever the text length; setProperty only ever makes it
        // visible, never hides it.
        btn_more.setVisibility(View.VISIBLE);
        xiazaiButton = (Button) findViewById(R.id.xiazai1);
        fenxingButton = (ImageView) findViewById(R.id.fenxiang1);
        shoucang1 = (ImageView) findViewById(R.id.shoucang1);
        shoucang1.setOnClickListener(this);
        // These touch listeners only add a 60 ms vibration on press. Returning false leaves the
        // event unconsumed, so the click listener still runs.
        shoucang1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // vibrator is assigned later in init, but before any touch can arrive,
                        // because init finishes before the view is interactive.
                        vibrator.vibrate(60);
                        break;
                    case MotionEvent.ACTION_UP:

                        break;

                    default:
                        break;
                }

                return false;
            }
        });
        fenxingButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        vibrator.vibrate(60);
                        break;
                    case MotionEvent.ACTION_UP:

                        break;

                    default:
                        break;
                }

                return false;
            }
        });

        // Progress indicator; addDetail and onCreate hide it, and the retry tap shows it again.
        pr_gameDetail = (ProgressBar) findViewById(R.id.pr_gameDetail);


        btn_back.setOnClickListener(this);
        btn_user.setOnClickListener(this);
        xiazaiButton.setOnClickListener(this);// 下载
        fenxingButton.setOnClickListener(this);// 分享   功能

        btn_more.setOnClickListener(this);

        tv_time = (TextView) findViewById(R.id.tv_time);

        icon_detail1 = (ImageView) findViewById(R.id.icon_detail1);
        // Must be set before the first touch reaches the listeners above.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // In free-flow mode icon_detail1 is shown and detail_line is kept; otherwise the line is
        // hidden and the icon keeps its layout visibility.
        boolean isFree = GApplication.isFreeFlow();
        if (isFree) {
            icon_detail1.setVisibility(View.VISIBLE);
        }
        detail_line = (ImageView) findViewById(R.id.detail_line);
        if (!isFree) {
            detail_line.setVisibility(View.GONE);
        }
        shortScreen1 = (ImageView) findViewById(R.id.shortscreen1);
        shortScreen2 = (ImageView) findViewById(R.id.shortscreen2);
        shortScreen3 = (ImageView) findViewById(R.id.shortscreen3);
        shortScreen4 = (ImageView) findViewById(R.id.shortscreen4);
        menuLinerLayout = (LinearLayout) findViewById(R.id.linearLayoutMenu);

        // Called last, after every view it fills has been looked up, because a backed-up map makes
        // addDetail run synchronously inside this call.
        getGameDetail_Save(gameId);// 获取游戏详情
    }

    /**
     * 生命周期
     */
    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        // Mirrors fbHandler3.onResume in onResume.
        fbHandler3.onPause();

        // Pairs with the register in onResume, so no download message updates the button while the
        // activity is in the background.
        WukongEngine.getInstance().getUiCenter().download_event.unRegisterHandler(handler);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // fbHandler3 is resumed before super.onResume; onPause pauses it before super.onPause.
        fbHandler3.onResume();

        super.onResume();
        try {
            // dl stays null until a detail or an extra arrives; re-reading the status here picks
            // up any download change made while paused.
            if (dl != null) {
                initButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered on every resume and removed in onPause; onButtonClick registers again before
        // each start or pause.
        WukongEngine.getInstance().getUiCenter().download_event.registerHandler(handler);
    }

    @Override
    protected void onDestroy() {
        fbHandler3.configRecycleImmediately(true);
        fb.configRecycleImmediately(true);
        recycle();
        Log.i(TAG, "onDestroy");
        fbHandler3.onDestroy();
        // Only a request to the VM; collection is not guaranteed.
        Runtime.getRuntime().gc();
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * Clears fbHandler3's bitmap list and leaves the field null; onDestroy calls it before
     * fbHandler3.onDestroy.
     */
    public void recycle() {
        if (fbHandler3.lists != null) {
            fbHandler3.lists.clear();
        }


        if (fbHandler3.lists != null && fbHandler3.lists.size() > 0) {
            for (int i = 0; i < fbHandler3.lists.size(); i++) {
                fbHandler3.lists.get(i).recycle();
                Log.i(TAG, "lists--" + i);
                Bitmap bitmap = fbHandler3.lists.get(i);
                bitmap.recycle();
            }
        }
        fbHandler3.lists = null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_btn_back:
                // 返回
                finish();
                break;
            case R.id.detail_user:
                // 个人中心
                Log.i(TAG1, "userid" + userId);
                // An empty id counts the same as no login.
                if (userId == null || userId.length() <= 0) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, User_Center.class);
                    startActivity(intent);
                }
                break;
            case R.id.shoucang1:
                //收藏
                Toast.makeText(this, "该应用暂无可用攻略", Toast.LENGTH_SHORT).show();
                break;
            case R.id.xiazai1:
                //下载   功能
                if (dl == null || (dl.getPacketId() == null) || (dl.getPacketId().trim().length() == 0 || (dl.getPath().length() < 15))) {//包名或地址不合法时,不执行下载操作
                    Msg.t(this, "包名或下载地址为空，下载失败");
                } else {
                    // onButtonClick moves apkStatus first, so onChangeButton shows the new state:
                    // a NEED_DOWNLOAD press becomes DOWNLOADING with a percent label. When the
                    // login dialog is shown instead, apkStatus and the label stay as they were.
                    onButtonClick();
                    onChangeButton();
                }
                break;
            case R.id.fenxiang1:
                //分享   功能
                try {
                    OnekeyShare oks = new OnekeyShare();
                    // text是分享文本，所有平台都需要这个字段
                    oks.setText("#悟空游戏免流量#唯一真正全国免流的手游平台——悟空游戏中心，让你随时随地，想玩就玩！这么好的东东，不分享给小伙伴们，你妈妈知道吗？立即下载免流利器:http://short.example/app");
                    // Each outcome logs and then posts a toast through tryRunInUi instead of
                    // showing it on the callback's thread.
                    oks.setCallback(new PlatformActionListener() {

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            Log.i("ssss", "分享失败");
                            WukongApplication.tryRunInUi(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                            Log.i("ssss", "分享成功");
                            WukongApplication.tryRunInUi(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                                    // The share is recorded only on completion, not on error or
                                    // cancel.
                                    SubjectManager.getInstance().saveShareSuccess();
                                }
                            });
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            Log.i("ssss", "分享取消");
                            WukongApplication.tryRunInUi(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "分享取消", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });

                    // 启动分享GUI
                    oks.show(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.bt_yc:
                // 展开游戏介绍   功能
                ViewUtils.expandTextView(tv_only);
                // 并且隐藏展开按钮
                btn_more.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /*
     * RE_SAVE
     * */
    private void getGameDetail_Save(String gameId) {
        // 先读取 本地 RE_SAVE 数据 get(gameId)
        HashMap<String, Object> mapData = DataBackupManager.getInstance().getGameDetailData(gameId);

        // A cached map fills the page at once; the network request is sent either way, and its
        // success redraws everything.
        if (mapData != null) {
            Log.i("rem", "RE_SAVE--!null" + mapData.toString());
            addDetail(mapData);
        }
        getGameDetail(gameId);
        Log.i("rem", "RE_SAVE--null");
    }

    private void addDetail(HashMap<String, Object> mapData) {
        // Clears the retry state, so a tap on the strip after a success starts no reload.
        hasNet = false;
        count = 0;
        // A new list, so views from an earlier load are not reused.
        menuViews = new ArrayList<ImageView>();
        pr_gameDetail.setVisibility(View.GONE);
        // saveDetail must run first: it replaces dl, which setProperty, getApkStatus and
        // onChangeButton then read.
        saveDetail(mapData);
        setProperty(dl);
        Log.d("info", "the pid:" + dl.getPacketId() + "; info:" + dl.toString());
        apkStatus = PacketDownloadManager.getInstance().getApkStatus(dl.getPacketId(), dl);
        Log.d("apkStatus", "下载状态" + apkStatus);
        onChangeButton();
        // Runs after setProperty has filled menuViews, so the strip gets the new screenshots.
        setSlideMenu();
    }

    private void getGameDetail(final String gameId) {
        ConnectManager.getInstance().getGameDetail(gameId, new IConnectResultListener() {
            @Override
            public void onResultData(HashMap<String, Object> mapData) {
                //1.detail 后台获取
                String code = (String) mapData.get("resCode");// result to http get

                //获取解析数据
                //文件类初始化
                if ("1".equals(code)) {
                    addDetail(mapData);
                    // The freshly built dl is passed to the manager's stored record.
                    PacketDownloadManager.getInstance().updateDownloadFileInfo(dl);
                } else {//出错处理...
                    // 点击重新加载
                    hasNet = true;
                    count = 0;
                    // The four placeholders show the failure image until a retry is tapped.
                    setShortScreenLoadImg(R.drawable.bg_detail_load_fail);
                    // Set again on each failure; setOnClickListener replaces the earlier listener
                    // rather than adding one.
                    menuLinerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only one retry is allowed per failure. count is set to 1 here and
                            // goes back to 0 when the answer arrives: in addDetail after a
                            // successful load, in the failure branch after another failure.
                            if (hasNet && count == 0) {
                                pr_gameDetail.setVisibility(View.VISIBLE);
                                Msg.t(getApplicationContext(), "重新加载中");
                                setShortScreenLoadImg(R.drawable.default_pic_2);
                                // Same gameId, same callback; a second failure comes back to this
                                // branch.
                                getGameDetail(gameId);
                                count = 1;
                            }
                        }
                    });
                }

            }
        });
    }


    public void initButton() {
        // Requires dl to be non-null; onResume and the handler check it before calling.
        apkStatus = PacketDownloadManager.getInstance().getApkStatus(dl.getPacketId(), dl);
        Log.d("apkStatus", "下载状态" + apkStatus);
        onChangeButton();
    }

    public void onChangeButton() {
        boolean isFree = GApplication.isFreeFlow();
        // A status that matches no case leaves the label as it was.
        switch (apkStatus) {
            case AppStatus.STATUS_NEED_DOWNLOAD:
                // Free-flow mode only changes the label text, not what a press does.
                if (isFree) {
                    xiazaiButton.setText(R.string.free_download);
                } else {
                    xiazaiButton.setText(R.string.download);
                }
                break;
            case AppStatus.STATUS_NEED_UPDATE:
                xiazaiButton.setText(R.string.upgrade);
                break;
            case AppStatus.STATUS_DOWNLOADING:
                // Progress is taken from AppDataManager only when its download status is DOWNLOAD_START.
                // Otherwise, or when no record exists, it shows 0%.
                int speed = 0;
                DownloadFile ds = AppDataManager.getInstance().getDownloadStatus(dl.getPacketId());
                if (ds != null) {
                    if (ds.getDownStatus() == DownloadFile.DOWNLOAD_START) {
                        speed = ds.getPercent();
                    } else {
                        speed = 0;
                    }
                }
                // A stored percent of 42 gives a label of "下载中 42%".
                xiazaiButton.setText("下载中 " + speed + "%");
                break;
            // PARSEING is the state this class uses for a paused download; a press in this state
            // resumes it.
            case AppStatus.STATUS_PARSEING:
                xiazaiButton.setText(R.string.Pause);
                break;
            case AppStatus.STATUS_OPEN:
                xiazaiButton.setText(R.string.open);
                break;
            case AppStatus.STATUS_INSTALL:
                xiazaiButton.setText(R.string.install);
                break;
            case AppStatus.STATUS_RE_DOWNLOAD:
                xiazaiButton.setText(R.string.redownload);
                break;
        }
    }

    /*
     * 下载
     * */

    public void onButtonClick() {

        // Each branch that starts or resumes a download first registers handler, so progress
        // messages reach this activity, and then sets apkStatus to DOWNLOADING without waiting for
        // the manager.
        switch (apkStatus) {
            case AppStatus.STATUS_NEED_DOWNLOAD:
                // When CheckLogin.isFree returns true, only the login dialog is shown: no download
                // starts and apkStatus keeps its value.
                if (CheckLogin.isFree(this)) {
                    CheckLogin.showDialog(this, "您当前处于免流量下载环境，登录后即可享受免流量服务。", "我要免流量下载", "返回");
                } else {
                    WukongEngine.getInstance().getUiCenter().download_event.registerHandler(handler);
                    // true marks a fresh download; the resume branch below passes false.
                    dl.setFirstDownload(true);
                    PacketDownloadManager.getInstance().downloadApk(dl);
                    Log.e("core", "BEGIN1");
                    apkStatus = AppStatus.STATUS_DOWNLOADING;
                }
                break;
            case AppStatus.STATUS_NEED_UPDATE:
                if (CheckLogin.isFree(this)) {
                    CheckLogin.showDialog(this, "您当前处于免流量下载环境，登录后即可享受免流量服务。", "我要免流量下载", "返回");
                } else {
                    WukongEngine.getInstance().getUiCenter().download_event.registerHandler(handler);
                    dl.setFirstDownload(true);
                    PacketDownloadManager.getInstance().downloadApk(dl);
                    Log.e("core", "BEGIN1");
                    apkStatus = AppStatus.STATUS_DOWNLOADING;
                }
                break;
            case AppStatus.STATUS_DOWNLOADING:
                WukongEngine.getInstance().getUiCenter().download_event.registerHandler(handler);
                // The pause is requested here, and the status is set to PARSEING before any stop
                // message arrives.
                PacketDownloadManager.getInstance().pauseApk(dl.getPacketId());
                apkStatus = AppStatus.STATUS_PARSEING;
                break;
            case AppStatus.STATUS_PARSEING:
                if (CheckLogin.isFree(this)) {
                    CheckLogin.showDialog(this, "您当前处于免流量下载环境，登录后即可享受免流量服务。", "我要免流量下载", "返回");
                } else {
                    xiazaiButton.setText(R.string.download);
                    WukongEngine.getInstance().getUiCenter().download_event.registerHandler(handler);
                    dl.setFirstDownload(false);
                    PacketDownloadManager.getInstance().downloadApk(dl);
                    apkStatus = AppStatus.STATUS_DOWNLOADING;
                    Log.e("core", "pasue");
                }
                break;
            case AppStatus.STATUS_OPEN:
                PacketDownloadManager.getInstance().openApkFile(dl.getPacketId(), dl);
                break;
            case AppStatus.STATUS_INSTALL:
                // The path comes from the last download message; if none arrived, it is looked up
                // once by package id and path.
                if (filePath == null) {
                    filePath = PacketDownloadManager.getInstance().getFilePathByPacketId(dl.getPacketId(), dl.getPath());
                }
                PacketDownloadManager.getInstance().installApkFile(filePath);
                break;
            case AppStatus.STATUS_RE_DOWNLOAD:
                if (CheckLogin.isFree(this)) {
                    CheckLogin.showDialog(this, "您当前处于免流量下载环境，登录后即可享受免流量服务。", "我要免流量下载", "返回");
                } else {
                    xiazaiButton.setText(R.string.redownload);
                    WukongEngine.getInstance().getUiCenter().download_event.registerHandler(handler);
                    dl.setFirstDownload(true);
                    PacketDownloadManager.getInstance().downloadApk(dl);
                    apkStatus = AppStatus.STATUS_DOWNLOADING;
                    Log.e("core", "BEGIN1");
                }
                break;
        }
    }

    /**
     * Returns false, so a Handler using this callback would fall through to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper
     * and can update views directly.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String packageId = null;
            if (msg.getData() != null) {
                packageId = msg.getData().getString("packageId");
            }

            if (dl != null) {
                // UI_NEW_DATA refreshes the button for any package; all other messages are acted
                // on only for dl's package.
                if (msg.what == MessageDataKey.UI_NEW_DATA) {
                    initButton();
                } else {
                    if (packageId != null && packageId.equals(dl.getPacketId())) {
                        filePath = msg.getData().getString("filePath");
                        int code = msg.getData().getInt("code");
                        int size = msg.getData().getInt("size");
                        int speed;
                        String logText = "begin";
                        logText += "\r\n ok.";
                        switch (msg.what) {
                            case MessageDataKey.UI_BEGIN_DOWNLOAD:
                                String r = "下载开始，文件大小" + code;
                                logText += "\r\n" + r;
                                Log.e("core", r);
                                apkStatus = AppStatus.STATUS_DOWNLOADING;
                                break;
                            case MessageDataKey.UI_DOWNLOADING:
                                apkStatus = AppStatus.STATUS_DOWNLOADING;
                                // Percent is code over size times 100, in float so the division
                                // does not truncate to 0: code 300 with size 1200 gives 25.
                                speed = (int) (((float) code) / ((float) size) * 100);
                                Log.e("core", "进度" + speed);
                                logText += "\r\n下载中，文件大小" + code;
                                xiazaiButton.setText("下载中 " + speed + "%");
                                break;
                            case MessageDataKey.UI_DOWNLOADED:
                                // A finished download moves straight to the install state and
                                // label.
                                apkStatus = AppStatus.STATUS_INSTALL;
                                Log.e("core", "下载完成，文件大小" + code);
                                logText += "\r\n下载完成，文件大小" + code;
                                xiazaiButton.setText(R.string.install);
                                break;
                            case MessageDataKey.UI_DOWNLOAD_ERROR:
                                // The status is reset, and initButton then re-reads it from the
                                // manager, so the manager's value wins.
                                apkStatus = AppStatus.STATUS_NEED_DOWNLOAD;
                                Log.e("core", "失败，文件大小" + code);
                                logText += "\r\n下载失败，文件大小" + code;
                                initButton();
                                break;
                            case MessageDataKey.UI_DOWNLOAD_STOP:
                                // As with an error, the local pause state is overwritten by the
                                // manager's status in initButton.
                                apkStatus = AppStatus.STATUS_PARSEING;
                                Log.e("core", "下载停止");
                                logText += "\r\n下载被暂停" + code;
                                initButton();
                                break;
                            case MessageDataKey.UI_NEW_DATA:
                                initButton();
                                break;
                            case MessageDataKey.UI_DEL_DATA:
                                initButton();
                                break;
                            case MessageDataKey.UI_MODIFY_DATA:
                                initButton();
                                break;
                            default:
                                Log.e("core", "...WHY..." + code);
                                break;
                        }
                        Log.i(TAG, "mmm==" + logText);
                    } else {
                        Log.d(TAG, "the msg packetId:" + packageId + ";;;the act pid :" + dl.getPacketId());
                    }
                    if (msg.getData() != null) {
                        // msgid is only logged.
                        int id = msg.getData().getInt("msgid");
                        Log.i(TAG, "id==" + id);
                    }
                }

            }
        }
    };

    /**
	 * <p>Description: 初始化详情数据</p>
	 */

    private void saveDetail(HashMap<String, Object> mapData) {
        // Always a new DownloadFile: a record from the intent is replaced, and its fields are not
        // merged.
        dl = new DownloadFile();
        // The download path is the "android" URL with the area code parameter appended.
        String downUrl = (String) mapData.get("android")//apk地址
                + "&areaCode=" + HttpConfigSchema.getAreaCode();
        dl.setPath(downUrl);
        Log.i(TAG, "downUrl" + downUrl);
        String packageInfo = (String) mapData.get("packageInfo");
        // An empty package id leaves the field unset, and the download press check later refuses
        // the record.
        if (packageInfo != null && packageInfo.length() > 0) {
            dl.setPacketId(packageInfo);
        } else {
            Log.e(TAG, "包名为空");
        }
        Log.i(TAG, "packageInfo" + packageInfo);
        String id = (String) mapData.get("id");//Gameid
        dl.setGameId(id);

        String name = (String) mapData.get("name");//游戏名称
        dl.setAppName(name);
        int versionCode = 0;
        try {
            // If the value is missing, unboxing null fails, and a value of another type fails the
            // cast; both are caught and leave 0.
            versionCode = (Integer) mapData.get("versionCode");//apk的VersionCode
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        dl.setVersionCode(versionCode);

        String size = (String) mapData.get("msize");
        dl.setMsize(size);

        String content = (String) mapData.get("content");//更多介绍
        dl.setMoreInfo(content);
        Log.i(TAB, "content=" + content);
        int gameTypeID = 0;
        try {
            gameTypeID = (Integer) mapData.get("gameTypeID");//游戏类型id
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        dl.setGameTypeID(gameTypeID);

        String gameTypeName = (String) mapData.get("gameTypeName");//游戏类型
        dl.setGameTypeName(gameTypeName);

        String edition = (String) mapData.get("edition");//版本号
        dl.setVersionName(edition);
        Log.i(TAG, "edition" + edition);
        String firmAreaName = (String) mapData.get("firmAreaName");//厂家
        dl.setCompany(firmAreaName);

        String img = (String) mapData.get("img");//图标
        dl.setIconPath(img);
        Log.i(TAG, "头像地址" + img);
        // Unchecked cast. listUrls is set to this same list object; an empty list is not stored on
        // dl.
        picUrl = (ArrayList<String>) mapData.get("picUrl");//图片
        listUrls = picUrl;
        if (picUrl != null && picUrl.size() > 0) {
            dl.setPicUrl(picUrl);
        }
    }

    /**
	 * <p>Description: 赋值UI</p>
	 */
    private void setProperty(DownloadFile dl) {
        detail_banben.setText(dl.getVersionName());
        Log.i(TAB, "versionName" + "setProperty" + dl.getVersionName());

        detail_zuozhe.setText(dl.getCompany());
        Log.i(TAB, "company" + "setProperty" + dl.getCompany());

        game_name.setText(dl.getAppName());
        Log.i(TAB, "appname" + "setProperty" + dl.getAppName());

        title_name.setText(dl.getAppName());
        Log.i(TAB, "appname" + "setProperty" + dl.getAppName());
        msize.setText(dl.getMsize());
        Log.i(TAB, "msize" + "setProperty" + dl.getMsize());
        tv_only.setText(dl.getMoreInfo());

        // Line count at this moment; above four, the expand button is shown, and otherwise it is
        // left as init set it.
        int count = tv_only.getLineCount();
        Log.i(TAG1, "显示的条数" + count);
        if (count > 4) {
            btn_more.setVisibility(View.VISIBLE);
        }

        // Icon shows icon_detail while loading and icon_logo_cry when the load fails.
        fb.display(iv_detail, dl.getIconPath(), R.drawable.icon_detail, R.drawable.icon_logo_cry, true);
        // 获取当前系统的更新时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String str = sdf.format(curDate);
        tv_time.setText("更新时间：" + str + "");

        // Any screenshot URL hides the four static placeholders. menuViews exists from the start,
        // and addDetail replaces it with a new list.
        if (dl.getPicUrl() != null && dl.getPicUrl().size() > 0) {
            shortScreen1.setVisibility(View.GONE);
            shortScreen2.setVisibility(View.GONE);
            shortScreen3.setVisibility(View.GONE);
            shortScreen4.setVisibility(View.GONE);
            menuViews.clear();
            // The loop reads dl's own list, which is also the one the viewer receives, whether dl
            // came with the intent or from saveDetail.
            for (int i = 0; i < dl.getPicUrl().size(); i++) {
                Log.i(TAG, "详情截图 地址+" + dl.getPicUrl().get(i));
                ImageView imageView = new ImageView(this);
                String uri = dl.getPicUrl().get(i);
                getViewAndUri(imageView, uri, i, dl.getPicUrl());
                menuViews.add(imageView);
            }
        }
    }

    /**
     * Changes only the four static placeholders; the screenshot views in menuViews are left alone.
     */
    private void setShortScreenLoadImg(int resid) {
        shortScreen1.setImageResource(resid);
        shortScreen2.setImageResource(resid);
        shortScreen3.setImageResource(resid);
        shortScreen4.setImageResource(resid);
    }


    public void setSlideMenu() {
        // 150 x 250 dp per screenshot, converted to pixels for this screen's density.
        int width = DensityUtils.dip2px(getApplicationContext(), 150);
        int height = DensityUtils.dip2px(getApplicationContext(), 250);
        menuLinerLayout.setOrientation(LinearLayout.HORIZONTAL); //设置方向
        LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(width, height, 1);
        // Clearing first lets the cached load and the network load each rebuild the strip instead
        // of appending to it.
        menuLinerLayout.removeAllViews();
        for (int i = 0; i < menuViews.size(); i++) {
            ImageView tvMenu = menuViews.get(i);
            tvMenu.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            tvMenu.setScaleType(ImageView.ScaleType.FIT_XY);  //设置缩放
            tvMenu.setAdjustViewBounds(true);
            // A 12 px right padding spaces the screenshots apart.
            tvMenu.setPadding(0, 0, 12, 0);        //设置边距
            menuLinerLayout.addView(tvMenu, menuLinerLayoutParames);

        }
    }


    /**
     * i and listUrls are captured, so a tap opens the viewer at that index with the full URL list.
     */
    public void getViewAndUri(ImageView imageView, String uri, final int i, final ArrayList<String> listUrls) {
        try {
            // default_pic_2 shows while loading and bg_detail_load_fail when the load fails.
            fb.display(imageView, uri, R.drawable.default_pic_2, R.drawable.bg_detail_load_fail, true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "点击动画===GameDetailActivity我是吐司");
                    Intent intent = new Intent(getApplicationContext(),
                            GameDetailImagesActivity.class);
                    intent.putExtra("itemId", i);
                    intent.putStringArrayListExtra("urls", listUrls);
                    Log.i(TAG, "点击动画=====GameDetailsActivity1111111111");
                    // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
                    // application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_enter,
                            R.anim.hold);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    // 获取屏幕尺寸
    public int getScreenWidth(Activity activity) {
        // Width of the default display in pixels, measured for the activity passed in rather than
        // this one.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 宽度单位是像素
        return dm.widthPixels;
    }


    // 页卡切换监听(ViewPager滑动页面的监听)
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageSelected(int i) {
            // A page selection moves the indicator dot to the new page.
            setcurrentPoint(i);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Redraws the indicator row on each scroll step, if that row exists.
            if (ll_vp != null) {
                ll_vp.invalidate();
            }


        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    private void setcurrentPoint(int newposition) {
        // Ignores indices outside picUrl and a reselection of the current page; with 3 URLs, index
        // 3 or -1 is ignored.
        if (newposition < 0 || newposition > picUrl.size() - 1
                || currentItem == newposition) {
            return;
        }
        // Re-enables the old dot and disables the new one, so the disabled dot marks the current
        // page.
        dot[currentItem].setEnabled(true);

        dot[newposition].setEnabled(false);

        currentItem = newposition;
    }


}
