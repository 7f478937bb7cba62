/*
 * Binds a list of DownloadFileInfo game entries to list rows and keeps each row's action button in
 * step with its download state. getView fills a row from its ViewHander and records the entry in
 * pmap by packet id and the holder in gcache. It then asks PacketDownloadManager for the status
 * and draws the button through onChangeButton. A tap goes through onButtonClick, which starts,
 * pauses, resumes, installs or opens the package and writes the expected next status into the
 * entry. Download events reach GameHomeHandler, registered by init and removed by destroy; it
 * finds the entry in pmap, and onHandler updates progress and status and, in some type modes,
 * removes the entry before refreshing.
 */
package com.solradex.gameplus.ui.game;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.CheckLogin;
import com.solradex.gameplus.core.MessageDataKey;
import com.solradex.gameplus.core.WK;
import com.solradex.gameplus.core.WukongEngine;
import com.solradex.gameplus.core.business.PacketDownloadManager;
import com.solradex.gameplus.core.data.AppStatus;
import com.solradex.gameplus.core.data.DownloadFile;
import com.solradex.gameplus.core.data.dm.AppDataManager;
import com.solradex.gameplus.core.mise.AsyncTask;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.ui.base.GApplication;
import com.solradex.gameplus.ui.entity.DownloadFileInfo;
import com.solradex.gameplus.ui.fragment.Fg_Game_Manage;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * @类功能说明 : 游戏列表适配器
 * 
 */
public class GameHomeAdapter extends BaseAdapter {
    /** 日志TAG */
    private static final String TAG = GameHomeAdapter.class.getSimpleName();

    /**
     * Image loader built in the constructor from the activity; getView uses it to load each logo
     * with a loading drawable and a failure drawable.
     */
    private FinalBitmap fb;
    /**
     * Holds ViewHander objects by packet id. getView hands it both the row's new id and the id the
     * row showed before, and changeItem looks holders up by id.
     */
    private GameHomeCache<ViewHander> gcache;

    /**
     * The caller's own list object, not a copy made here; onHandler removes entries from it
     * directly in type modes 1, 2 and 3.
     */
    private List<DownloadFileInfo> game_info;
    private Context context;
    private Activity activity;
    /**
     * These view fields point at the row last bound in getView or last reset by reSetAllData.
     * onChangeButton draws into them instead of taking views as arguments, so the right row must
     * be selected before each call.
     */
    private Button button1_start;
    private ImageView freeImage;/* 部分地区提供的流量限免服务 */
    private ImageView lineImage;/* 部分地区提供的流量限免服务 分割线*/
    private TextView txt_txt;// 游戏简介
    private RelativeLayout rl_mid, rl_sped;
    private TextView tv_speed, tv_speed_all,tv_itemlist_type,tv_itemlist_speed;
    private ProgressBar progressBar1;
    /**
     * Filled from the constructor's mode argument. Mode 2 shows the progress panel and drops an
     * entry when its download finishes; modes 1 and 3 drop an entry as soon as its download
     * begins; -1 does neither.
     */
    private int type = -1;
    /**
     * Packet id to entry, built lazily in getView. Only the first entry seen for an id is kept.
     * GameHomeHandler finds event targets only here, so an entry that was never bound gets no
     * event updates.
     */
    HashMap<String, DownloadFileInfo> pmap;
    /**
     * When 0, getView shows a rank number on each row.
     */
    private int page = 1;
    /**
     * Receives the code value of the latest begin-download event in onHandler.
     */
    int MaxSize = 0;
    /**
     * Path of the last file that onButtonClick handed to the installer.
     */
    private String filePath;
    /**
     * May be null, as with the short constructor; when present, its menu buttons are refreshed
     * after list removals and UI_NEW_DATA events.
     */
    private Fg_Game_Manage fgm;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param items_l  应用列表
     * @param activity Activity
     * @param page     第几页
     * @param mode     目前状态
     */
    public GameHomeAdapter(Context context, List<DownloadFileInfo> items_l,
                           Activity activity, int type, int page, String keyValue, int mode,
                           Fg_Game_Manage fgm) {
        this.game_info = items_l;
        this.context = context;
        this.activity = activity;
        this.page = page;
        // The type parameter is not stored; the type field takes mode, and keyValue is not kept
        // either.
        this.type = mode;
        this.fgm = fgm;
        fb = FinalBitmap.create(activity);
        // init registers the download event handler, so events can reach this adapter as soon as
        // construction returns; destroy is needed to unregister it.
        init();
    }

    public GameHomeAdapter(Context context, List<DownloadFileInfo> items_l,
                           Activity activity, int type, int page) {
        // Passes mode -1 and no fragment, so no entries are removed on events, the progress panel
        // stays hidden and the fragment callbacks are skipped.
        this(context, items_l, activity, type, page, null, -1, null);
    }

    /**
     * @函数功能说明 : 注册事件
     */
    public void init() {
        // The handler is created once per adapter and stored in both fields. The registerHandler
        // calls in onButtonClick therefore pass the same object that init registers.
        if (homeHandler == null) {
            handler = homeHandler = new GameHomeHandler();
        }
        // Subscribes to the shared download event source; destroy removes the same handler.
        WukongEngine.getInstance().getUiCenter().download_event.registerHandler(homeHandler);

        // A fresh cache replaces any earlier one, dropping the existing packet id to row mappings.
        gcache = new GameHomeCache<GameHomeAdapter.ViewHander>();
    }

    /**
     * @函数功能说明 : 取消注册事件
     */
    public void destroy() {
        if (gcache != null) {
            // Clearing the cache keeps changeItem from finding holders of views that are being
            // discarded.
            gcache.getCache().clear();
        }
        if (homeHandler != null) {
            WukongEngine.getInstance().getUiCenter().download_event.unRegisterHandler(homeHandler);
        }
    }

    @Override
    public int getCount() {
        // The count reads game_info directly, so entries removed in onHandler vanish at the next
        // notifyDataSetChanged.
        return game_info.size();
    }

    @Override
    public Object getItem(int position) {
        return game_info.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id, so ids shift when entries are removed.
        return position;
    }

    public void notify1() {
    }

    @Override
    public View getView(final int itemId, View view, ViewGroup parent) {

        Log.d("init_fg", "item :" + itemId + ";is getview....;page:" + page
                + ";mode:" + type);
        ViewHander vh;
        // A recycled row already carries its ViewHander as its tag, set by initFromView; only a
        // new row is inflated and wired.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list,
                    null);
            vh = new ViewHander();
            vh.initFromView(view, context);
        } else {
            vh = (ViewHander) view.getTag();
        }
        ImageView img_log = vh.img_log; // 游戏Logo 图片
        TextView txt_name_ = vh.txt_name_; // 游戏名称
        // Repointing the shared fields here is what makes initButton and onChangeButton draw into
        // this row.
        txt_txt = vh.txt_txt;// 游戏简介
        TextView textView_size = vh.textView_size; // 游戏大小
        button1_start = vh.button1_start;
        progressBar1 = vh.progressBar1;
        freeImage = vh.freeImage;
        lineImage = vh.lineImage;
        rl_mid = vh.rl_mid;
        rl_sped = vh.rl_sped;
        tv_speed = vh.tv_speed;
        tv_speed_all = vh.tv_speed_all;
        tv_itemlist_type = vh.tv_itemlist_type;
        tv_itemlist_speed= vh.tv_itemlist_speed;
        // itemId is the list position and is captured by the click listener below.
        final DownloadFileInfo li = game_info.get(itemId);
        vh.li = li;// 对应数据源child

        if (li != null) {
            String pid = li.getDownloadFile().getPacketId();
            // changePid moves the row's previous id into oldPid. Example: a row that showed pid A
            // is reused for pid B, so the cache receives new key B and old key A for this holder.
            vh.changePid(pid);
            gcache.putAndRemoveData(vh.pid, vh.oldPid, vh);
        }

        try {
            // No image URL gives a fixed icon. Image errors are only printed, so a bad image does
            // not stop the row from binding.
            if (li.img == null) {
                img_log.setImageResource(R.drawable.icon_logo_cry);
            } else {
                fb.display(img_log, li.img, R.drawable.icon_detail,
                        R.drawable.icon_logo_cry, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DownloadFile dl = li.getDownloadFile();
        if (pmap == null) {
            pmap = new HashMap<String, DownloadFileInfo>();
        }
        // The first entry seen for a packet id stays mapped; a later entry with the same id is not
        // stored.
        if (!pmap.containsKey(dl.getPacketId())) {
            pmap.put(dl.getPacketId(), li);
        }

        // On page 0 a 1-based rank is shown. Positions 0 to 2 are red and the rest black. Example:
        // position 2 shows 3 in red, and position 3 shows 4 in black.
        if (page == 0) {
            TextView num = vh.num;
            num.setVisibility(View.VISIBLE);
            num.setText("" + (itemId + 1));
            if (itemId > 2) {
                num.setTextColor(Color.BLACK);
            } else {
                num.setTextColor(Color.RED);
            }
        }
        // A missing type name, or the literal text null, is replaced by a fixed label and written
        // back into the entry.
        if(li.gameTypeName==null||li.gameTypeName.equals("null")){
            li.gameTypeName="专题";
        }
        tv_itemlist_type.setText("类型:"+li.gameTypeName);
        textView_size.setText(li.msize);
        txt_name_.setText(li.name);
        txt_txt.setText(li.content + "....");

        // Every status handled by onChangeButton sets its own text color, so this color remains
        // only for other status values.
        button1_start.setTextColor(context.getResources().getColor(R.color.list_item_but_back_ff4c22)); // 字体颜色

        // The holder is stored as the button tag so the click listener acts on whatever entry the
        // row shows when clicked, not on the one it showed when created.
        button1_start.setTag(vh);
        vh.li = li;

        // The status is fetched again on every bind and replaces any apk_state set earlier by
        // onHandler or onButtonClick.
        initButton(li);
        button1_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHander vh = (ViewHander) v.getTag();
                if (vh != null) {
                    // reSetAllData must run first so that the redraw after onButtonClick targets
                    // this row, using the next status onButtonClick stored.
                    DownloadFileInfo item = reSetAllData(vh);
                    onButtonClick(item); // 每次点击刷新前台刷新按钮
                    onChangeButton(item.apk_state, item); // 点击后,拿到缓存状态
                }
            }
        });

        if (view != null) {
            // A row click opens GameDetailsActivity with the game id and the download file. The
            // new-task flag lets the start work when context is not an Activity.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewHander vh = (ViewHander) v.getTag();
                    DownloadFileInfo item = vh.li;
                    Intent intent = new Intent(context,
                            GameDetailsActivity.class);
                    intent.putExtra("gameId",
                            game_info.get(itemId).id);
                    intent.putExtra("downloadfile", item.getDownloadFile());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);
                }
            });
        }

        if (view != null) {
            // A long click offers to delete a downloaded package or to uninstall an installed app.
            // Other statuses show nothing but still return true.
            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    ViewHander vh = (ViewHander) v.getTag();
                    final DownloadFileInfo item = vh.li;

                    final DownloadFile df = item.getDownloadFile();
                    final String file = df.getFilePath();
                    final String name = df.getAppName();
                    final int status = item.apk_state;

                    // For a downloaded package, confirming deletes the file when it exists.
                    // UI_NEW_DATA is then fired so every registered handler, this adapter's
                    // included, refreshes through checkNotify.
                    if (status == AppStatus.STATUS_INSTALL) {
                        Msg.w(activity, "确定要删除已下载的\"" + name + "\"安装包？", "悟空游戏中心",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        if (file == null) {
                                            Log.d("core", "文件路径为空");
                                        } else {
                                            File delFile = new File(file);
                                            if (delFile.exists()) {
                                                delFile.delete();
                                            } else {
                                                Log.d("core", "文件本来就不存在啊："
                                                        + file);
                                            }
                                            // The refresh event and toast follow even when the
                                            // file was already gone, but not when the path is
                                            // null.
                                            WK.getWKEngine()
                                                    .getUiCenter().download_event
                                                    .fireEvent(MessageDataKey.UI_NEW_DATA,
                                                            null);
                                            Msg.t(activity, "\"" + name
                                                    + "\"安装包已经删除");
                                        }
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                });
                    } else if (status == AppStatus.STATUS_OPEN) {
                        Msg.w(activity, "确定要卸载已安装的\"" + name + "\"应用？", "悟空游戏中心",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Uninstall is requested by packet id; the status change
                                        // is not written into the entry here.
                                        PacketDownloadManager.getInstance()
                                                .uninstallApp(df.getPacketId());
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                });
                    }

                    // Returning true consumes the long click so the row's click listener does not
                    // also run.
                    return true;
                }
            });
        }

        return view;
    }

    /**
     * Redraws the row that now shows this packet id, using the entry's stored status. It does
     * nothing when no holder is cached for the id.
     */
    private void changeItem(String pid) {
        ViewHander vh = gcache.getData(pid);
        if (vh != null) {
            DownloadFileInfo dinfo = reSetAllData(vh);
            onChangeButton(dinfo.apk_state, dinfo);
        }
    }

    /**
     * Same as the one-argument form, but stores the given status into the entry before redrawing;
     * InitButtonTask uses it.
     */
    private void changeItem(String pid, int status) {
        ViewHander vh = gcache.getData(pid);
        if (vh != null) {
            DownloadFileInfo dinfo = reSetAllData(vh);
            dinfo.apk_state = status;
            onChangeButton(dinfo.apk_state, dinfo);
        }
    }

    /**
     * Points the shared view fields at this holder's views and returns its entry. Logo, name, size
     * and rank views are not repointed because onChangeButton does not touch them.
     */
    private DownloadFileInfo reSetAllData(ViewHander vh) {
        DownloadFileInfo item = vh.li;
        button1_start = vh.button1_start;
        txt_txt = vh.txt_txt;// 游戏简介
        progressBar1 = vh.progressBar1;
        freeImage = vh.freeImage;
        lineImage = vh.lineImage;
        rl_mid = vh.rl_mid;
        rl_sped = vh.rl_sped;
        tv_speed = vh.tv_speed;
        tv_speed_all = vh.tv_speed_all;
        tv_itemlist_type=vh.tv_itemlist_type;
        tv_itemlist_speed=vh.tv_itemlist_speed;
        return item;
    }

    /**
     * 按钮点击后的事件
     *
     * @param item
     */
    public void onButtonClick(DownloadFileInfo item) {
        // The current status comes from the entry, as set by initButton, an earlier click or
        // onHandler.
        int apkStatus = item.apk_state; // 在Hanlder中改变了数据

        DownloadFile dl = item.getDownloadFile();
        // Rejects a missing packet id, the literal text null, or an id that is only whitespace.
        if (dl.getPacketId() == null || dl.getPacketId().equals("null") || dl.getPacketId().trim().length() == 0) {
            Msg.t(this.activity, "包名或下载地址为空，下载失败");
            return;
        }
        // A download path shorter than 15 characters is treated as missing; a 14-character path is
        // rejected with the same message.
        if (dl.getPath() == null || dl.getPath().length() < 15) {
            Msg.t(this.activity, "包名或下载地址为空，下载失败");
            return;
        }
        // Each branch may change the local status, and the result is written into the entry at the
        // end. A branch that shows the login dialog leaves the status unchanged.
        switch (apkStatus) {
            case AppStatus.STATUS_NEED_DOWNLOAD:
                // In free-traffic mode the user is asked to log in instead of the download
                // starting.
                if (CheckLogin.isFree(context)) {
                    CheckLogin.showDialog(context,
                            "您当前处于免流量下载环境，登录后即可享受免流量服务。",
                            "我要免流量下载", "返回");
                } else {
                    // 更新按钮为正在下载,并注册事件
                    apkStatus = AppStatus.STATUS_DOWNLOADING;

                    WukongEngine
                            .getInstance()
                            .getUiCenter().download_event
                            .registerHandler(handler);
                    // A fresh download is flagged as the first one; only the resume branch clears
                    // the flag.
                    dl.setFirstDownload(true);
                    PacketDownloadManager.getInstance().downloadApk(dl);
                }

                Log.e("core", "BEGIN1");
                break;
            case AppStatus.STATUS_NEED_UPDATE:
                if (CheckLogin.isFree(context)) {
                    CheckLogin.showDialog(context,
                            "您当前处于免流量下载环境，登录后即可享受免流量服务。",
                            "我要免流量下载", "返回");
                } else {
                    apkStatus = AppStatus.STATUS_DOWNLOADING;

                    WukongEngine
                            .getInstance()
                            .getUiCenter().download_event
                            .registerHandler(handler);
                    dl.setFirstDownload(true);
                    PacketDownloadManager.getInstance().downloadApk(dl);
                }

                Log.e("core", "BEGIN1");
                break;
            case AppStatus.STATUS_DOWNLOADING:
                // Tapping while downloading pauses the download. PARSEING is the status that
                // onChangeButton draws as paused.
                apkStatus = AppStatus.STATUS_PARSEING;

                WukongEngine
                        .getInstance()
                        .getUiCenter().download_event
                        .registerHandler(handler);
                PacketDownloadManager.getInstance().pauseApk(dl.getPacketId());

                break;
            case AppStatus.STATUS_PARSEING:
                if (CheckLogin.isFree(context)) {
                    CheckLogin.showDialog(context,
                            "您当前处于免流量下载环境，登录后即可享受免流量服务。",
                            "我要免流量下载", "返回");
                } else {
                    apkStatus = AppStatus.STATUS_DOWNLOADING;

                    WukongEngine
                            .getInstance()
                            .getUiCenter().download_event
                            .registerHandler(handler);
                    // Resuming continues the existing download, so the first-download flag is
                    // cleared.
                    dl.setFirstDownload(false);
                    PacketDownloadManager.getInstance().downloadApk(dl);
                    Log.e("core", "pasue");
                }
                break;
            case AppStatus.STATUS_INSTALL:
                // The path is kept in the field before the install is requested; a null path only
                // logs.
                filePath = dl.getFilePath();
                if (filePath != null) {
                    PacketDownloadManager.getInstance().installApkFile(filePath);
                } else {
                    Log.e("adapter", "STATUS_INSTALL 's filepath is null");
                }
                break;
            case AppStatus.STATUS_OPEN:
                // Opens the installed app by packet id.
                PacketDownloadManager.getInstance().openApkFile(
                        dl.getPacketId(), dl);
                break;
            case AppStatus.STATUS_RE_DOWNLOAD:
                if (CheckLogin.isFree(context)) {
                    CheckLogin.showDialog(context,
                            "您当前处于免流量下载环境，登录后即可享受免流量服务。",
                            "我要免流量下载", "返回");
                } else {
                    // 更新按钮为正在下载,并注册事件
                    apkStatus = AppStatus.STATUS_DOWNLOADING;
                    WukongEngine
                            .getInstance()
                            .getUiCenter().download_event
                            .registerHandler(handler);
                    dl.setFirstDownload(true);
                    PacketDownloadManager.getInstance().downloadApk(dl);
                }
                break;
            default:
                break;
        }

        // The expected status is stored right away so the redraw after the click shows it. Later
        // events in onHandler overwrite it with the reported status.
        item.apk_state = apkStatus;
    }

    /**
     * 初始化,根据数据改变按钮状态
     *
     * @param item
     */
    public void initButton(DownloadFileInfo item) {

        DownloadFile dl = item.getDownloadFile();
        // The status is fetched from the download manager and stored in the entry before the
        // button is drawn.
        int apkStatus = PacketDownloadManager.getInstance().getApkStatus(
                dl.getPacketId(), dl);
        item.apk_state = apkStatus;

        Log.d("core", "adapter下载状态:" + item.apk_state);
        onChangeButton(item.apk_state, item);// 初始化数据
    }
    /**
     * 强行通知数据变化
     */
    private void notifyNotTrueData() {
        // Triggers getView for the visible rows, which fetches each row's status again through
        // initButton.
        notifyDataSetChanged();
    }

    /**
     * 改变下载按钮的状态 核心下载状态
     *
     * @param apkStatus 当前状态码
     * @param li        游戏对象
     */
    public void onChangeButton(int apkStatus, final DownloadFileInfo li) {
        Log.d("initlist", "apkStatus is :" + apkStatus);
        // speed holds a percentage, while allSize and downSize hold whole megabytes.
        int speed = 0;
        int allSize = 0, downSize = 0, appSpeed = 0;

        // The global free-flow flag shows or hides the free icon and divider on the current row.
        boolean isFree = GApplication.isFreeFlow();
        if (isFree) {
            freeImage.setVisibility(View.VISIBLE);
            lineImage.setVisibility(View.VISIBLE);
        } else {
            freeImage.setVisibility(View.GONE);
            lineImage.setVisibility(View.GONE);
        }
        // A status that matches no case leaves the button as the recycled row last drew it.
        switch (apkStatus) {
            case AppStatus.STATUS_NEED_DOWNLOAD:// 未安装
                button1_start
                        .setBackgroundResource(R.drawable.button_style_p_download);
                button1_start.setTextColor(Color.WHITE);
                if (isFree) {
                    button1_start.setText(R.string.free_download);
                } else {
                    button1_start.setText(R.string.download);
                }
                break;
            case AppStatus.STATUS_NEED_UPDATE:// 需要升级
                button1_start
                        .setBackgroundResource(R.drawable.button_style_p_download);
                button1_start.setTextColor(Color.WHITE);
                button1_start.setText(R.string.upgrade);
                break;
            case AppStatus.STATUS_DOWNLOADING:// 下载中
                DownloadFile ds = null;
                // done is the percentage from the last UI_DOWNLOADING event and is reset to 0 when
                // a download stops.
                speed = li.done;
                allSize = li.appSize;
                downSize = li.appDownSize;

                // When no progress has arrived through events, the stored status supplies the
                // percentage, but only when getDownStatus() is DOWNLOAD_START. Otherwise the button shows 0%.
                if(speed<=0){
                    ds = AppDataManager.getInstance().getDownloadStatus(li.getDownloadFile().getPacketId());
                    if (ds != null && ds.getDownStatus() == DownloadFile.DOWNLOAD_START) {
                        speed = ds.getPercent();
                    }
                }
                    button1_start
                            .setBackgroundResource(R.drawable.button_style_list_item_button);
                    button1_start.setTextColor(Color.BLACK);
                    // Example: done 37 gives the label 37%.
                    button1_start.setText(speed + "%");

                Log.d(TAG, "the speed is:" + speed);
                break;
            case AppStatus.STATUS_PARSEING:// 暂停中
                allSize = li.appSize;
                downSize = li.appDownSize;

                button1_start
                        .setBackgroundResource(R.drawable.button_style_p_download);
                button1_start.setTextColor(Color.WHITE);
                // The paused status shows the Pause string on the button unless mode 2 replaces it
                // below.
                button1_start.setText(R.string.Pause);
                break;
            case AppStatus.STATUS_INSTALL:// 安装
                button1_start
                        .setBackgroundResource(R.drawable.button_style_list_item_button);
                button1_start.setText(R.string.install);
                button1_start.setTextColor(Color.BLACK);
                break;
            case AppStatus.STATUS_OPEN:// 打开
                button1_start
                        .setBackgroundResource(R.drawable.button_style_list_item_button);
                button1_start.setText(R.string.open);
                button1_start.setTextColor(Color.BLACK);
                break;
            case AppStatus.STATUS_RE_DOWNLOAD:// 重新下载
                button1_start
                        .setBackgroundResource(R.drawable.button_style_p_download);
                button1_start.setTextColor(Color.WHITE);
                button1_start.setText(R.string.redownload);
                break;
        }

        // In mode 2, a downloading or paused entry shows the progress panel in place of the middle
        // section.
        if (type == 2
                && (apkStatus == AppStatus.STATUS_PARSEING || apkStatus == AppStatus.STATUS_DOWNLOADING)) {
            rl_sped.setVisibility(View.VISIBLE);
            rl_mid.setVisibility(View.GONE);
            // A maximum of 100 lets the percentage be used as the progress value directly.
            progressBar1.setMax(100);
            // With event progress, the percent and megabyte sizes come from the entry. The speed
            // text is updated only for a value of 0 or more.
            if (li.done > 0) {
                speed = li.done;
                appSpeed = li.appSpeed;
                Log.d(TAG, "the speed is:" + speed);
                tv_speed.setText(speed+"%");
                tv_speed_all.setText(downSize + "M/" + allSize + "M");
                progressBar1.setProgress(speed);
                if(li.appSpeed>=0){
                    tv_itemlist_speed.setText(appSpeed+"KB/S");
                    Log.i("speed:", "speed:--"+appSpeed);
                }else
                    Log.i("speed:", "speed:--"+appSpeed);

            } else {
                // Without event progress, values come from the stored status. Bytes become whole
                // megabytes by integer division, so 5,000,000 bytes shows as 4M. With no stored
                // status, the panel shows 0%, 0M/0M and 0KB/S.
                DownloadFile ds1 = AppDataManager.getInstance()
                        .getDownloadStatus(
                                li.getDownloadFile().getPacketId());
                if (ds1 != null) {
                    speed = ds1.getPercent();
                    allSize=(int)ds1.getAppSize()/1024/1024;
                    downSize=ds1.getDone()/1024/1024;
                    appSpeed = ds1.getSeedSpeed();
                    Log.i("speed:", "DownloadFile:--"+appSpeed);
                }
                Log.d(TAG, "the speed is:" + speed);
                progressBar1.setProgress(speed);
                tv_speed.setText(speed+"%");
                tv_speed_all.setText(downSize + "M/" + allSize + "M");
                if(appSpeed>=0){
                    tv_itemlist_speed.setText(appSpeed+"KB/S");
                }
            }
            // A paused entry gets a resume label and the speed is forced to 0KB/S.
            if (apkStatus == AppStatus.STATUS_PARSEING) {
                button1_start
                        .setBackgroundResource(R.drawable.button_style_p_download);
                button1_start.setTextColor(Color.WHITE);
                button1_start.setText("继续下载");
                tv_itemlist_speed.setText("0KB/S");
            } else {
                button1_start
                        .setBackgroundResource(R.drawable.button_style_list_item_button);
                // The install text is replaced right away by the pause label on the next line.
                button1_start.setText(R.string.install);
                button1_start.setTextColor(Color.BLACK);
                button1_start.setText("暂停");
            }
        } else {
            // Other modes and statuses hide the progress panel and show the middle section.
            rl_sped.setVisibility(View.GONE);
            rl_mid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 具体的处理下载,根据下载获取的对应状态码进行处理,
     * Hander中的，改变数据
     *
     * @param filePath 下载的文件路径
     * @param code     当msg_status 为9001时,是文件大小,为 9002,表示已经下载多大,为9003,
     *                 表示下载成功,为9004是 ,下载失败,,为9005, 是下载停止
     * @param size     总大小
     * @param msg_status    下载状态
     * @param item     该游戏条目
     * @param packageId     包名
     * @param appSpeed 下载速度
     */
    public void onHandler(String filePath, int code, int size, int msg_status,
                          DownloadFileInfo item, String packageId, int appSpeed) {
        String logText = "begin";
        logText += "\r\n ok." + "";
        int apkStatus;
        // msg_status is the Message.what value passed in by GameHomeHandler.
        switch (msg_status) {
            case MessageDataKey.UI_BEGIN_DOWNLOAD:// 开始下载
                apkStatus = AppStatus.STATUS_DOWNLOADING;
                String r = "\"" + item.name + "\"开始下载";
                MaxSize = code;
                Log.e("handle", r);
                item.apk_state = apkStatus;

                // In modes 1 and 3 the entry leaves game_info once its download begins. It stays
                // in pmap, so later events still update the removed entry object.
                notifyNotTrueData(); // 通知数据该变

                // 开始下载后从当前列表移除
                if (type == 1
                        || type == 3) {
                    game_info.remove(item);
                    if (fgm != null) {
                        fgm.initMenuButtonAll();
                    }
                }
                break;
            case MessageDataKey.UI_DOWNLOADING:// 下载中
                apkStatus = AppStatus.STATUS_DOWNLOADING;

                // The percentage is computed in float and truncated. Example: 3,000,000 of
                // 12,000,000 bytes gives 25. A size of 0 gives Integer.MAX_VALUE for a positive
                // code and 0 when code is also 0.
                int speed = (int) ((float) code / (float) size * 100);
                logText += "\r\n下载中，文件大小" + code;
                item.done = speed;
                // Both sizes are truncated to whole megabytes, so 12,000,000 bytes becomes 11.
                item.appSize = size/1024/1024;
                item.appDownSize = code/1024/1024;
                item.appSpeed = appSpeed;
                Log.i("speed:", "onHandler:--"+appSpeed);
                item.apk_state = apkStatus;
                notifyNotTrueData();
                break;
            case MessageDataKey.UI_DOWNLOADED:// 下载完成
                // A finished download moves the entry to the install status.
                apkStatus = AppStatus.STATUS_INSTALL;
                logText = r = "\"" + item.name + "\"下载完成";
                Log.e("handle", r);
                item.apk_state = apkStatus;

                // In mode 2 the finished entry leaves the list, and the fragment's menu buttons
                // are refreshed.
                if (type == 2) {
                    // 下载完成后从当前列表移除
                    game_info.remove(item);
                    if (fgm != null) {
                        fgm.initMenuButtonAll();
                    }
                }

                notifyNotTrueData();// 强行数据变化
                if (filePath == null) {
                    Log.e("handle", "the the filePath is null. the pid:"
                            + packageId);
                }

                break;

            case MessageDataKey.UI_DOWNLOAD_ERROR:// 下载失败
                // A failure is shown as paused so the button offers to resume.
                apkStatus = AppStatus.STATUS_PARSEING;
                Log.e("handle", "失败，文件大小" + code);
                if (code != -777) { // 暂停不提示
                    Msg.t(context, "\"" + item.name + "\"下载失败");
                }
                logText += "\r\n下载失败，文件大小" + code;

                item.apk_state = apkStatus;
                notifyDataSetChanged();
                break;
            case MessageDataKey.UI_DOWNLOAD_STOP:// 下载停止
                apkStatus = AppStatus.STATUS_PARSEING;
                Log.e("handle", "下载停止");
                logText += "\r\n下载被暂停" + code;
                item.apk_state = apkStatus;
                // Clearing done makes onChangeButton read the percentage from the stored status,
                // which it uses only while that status is DOWNLOAD_START.
                item.done = 0;
                notifyNotTrueData();
                break;

            case MessageDataKey.UI_NEW_DATA:// 刷新通知,已在checkNotify中处理
                break;
            default:
                Log.e("core", "...WHY..." + code);
                break;
        }
    }

    /**
     * After init, both fields hold the same GameHomeHandler.
     */
    private Handler homeHandler; // 下载事件的handler
    private Handler handler; // 点击下载时注册的handler

    /**
     * 检查是否 特殊的 通知消息 , 通知刷新,并根据 {@link Fg_Game_Manage}设置label
     *
     * @param msg
     */
    private void checkNotify(Message msg) {
        // Every message passes through here first. Only UI_NEW_DATA refreshes all rows and asks
        // the fragment to relabel its menu buttons for its current mode.
        if (msg.what == MessageDataKey.UI_NEW_DATA) {
            Log.d("netchange", "notify .... page:" + page
                    + ";the is free..." + GApplication.isFreeFlow());
            notifyDataSetChanged();
            if (fgm != null) {
                fgm.notifyMenuButton(fgm.getMode());
            }
        }
    }

    /**
     * 下载事件处理
     */
    class GameHomeHandler extends Handler {
        /**
         * Created in init with the no-argument Handler constructor, so it runs on the looper of
         * the thread that called init.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // These defaults apply to any field the message bundle lacks.
            String filePath = null, packageId = null;
            int code = 0, size = 0, appSpeed =0 ;

            checkNotify(msg);
            // getData creates an empty Bundle when none was set, so missing keys read as null or
            // 0.
            if (msg.getData() != null) {
                packageId = msg.getData().getString("packageId");
                filePath = msg.getData().getString("filePath");
                code = msg.getData().getInt("code");
                size = msg.getData().getInt("size");
                Log.i("speed:", "size------:--"+size);
                appSpeed = msg.getData().getInt("speed");
                Log.i("speed:", "appSpeed:--"+appSpeed);
                Log.i("speed:", "appSpeed:--"+msg.getData().getInt("speed"));
            }

            // Events for a package that no bound row has recorded are dropped.
            if (pmap != null) {
                DownloadFileInfo item = pmap.get(packageId);
                if (item != null) {
                    onHandler(filePath, code, size, msg.what, item, packageId, appSpeed);
                }
            }
        }
    }

    /**
     * 初始化按钮状态的任务类(当前未使用)
     */
    class InitButtonTask extends AsyncTask<Object, Object, Integer> {
        /**
         * Stays -1 when doInBackground skips its work.
         */
        int apkStatus = -1;
        String pid;
        DownloadFile dl;
        DownloadFileInfo item;
        /**
         * Cleared when onPreExecute already computed and drew the status itself, so the background
         * step and onPostExecute do nothing.
         */
        boolean isRunning = true;

        public InitButtonTask(DownloadFileInfo item) {
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The stored download status is preferred over the entry's own file record.
            pid = item.getDownloadFile().getPacketId();
            dl = AppDataManager.getInstance().getDownloadStatus(pid);
            if (dl == null) {
                dl = item.getDownloadFile();
            }
            // A stored UI status other than -1 is drawn at once. isRunning stays true, so the
            // background step still fetches a fresh status and onPostExecute redraws with it.
            int apkOld = dl.getUiShowType();// 取某些状态,为了快一点
            if (apkOld != -1) {
                changeItem(pid, apkOld);
            } else {

                apkStatus = PacketDownloadManager.getInstance().getApkStatus(
                        dl.getPacketId(), dl);
                // update dl
                synchronized (dl) {

                    dl = AppDataManager.getInstance().getDownloadStatus(pid);
                    if (dl != null) {
                        dl.setUiShowType(apkStatus);
                    } else {
                        dl = item.getDownloadFile();
                        dl.setUiShowType(apkStatus);
                        AppDataManager.getInstance().addDownloadStatus(dl);
                    }

                }
                changeItem(pid, apkStatus);
                isRunning = false;
            }

        }

        @Override
        protected Integer doInBackground(Object... params) {
            if (isRunning) {
                apkStatus = PacketDownloadManager.getInstance().getApkStatus(
                        dl.getPacketId(), dl);
                // update dl
                synchronized (dl) {
                    dl = AppDataManager.getInstance().getDownloadStatus(pid);
                    if (dl != null) {
                        dl.setUiShowType(apkStatus);
                    } else {
                        dl = item.getDownloadFile();
                        dl.setUiShowType(apkStatus);
                        AppDataManager.getInstance().addDownloadStatus(dl);
                    }

                }
            }
            // Returns the fetched status, or -1 when onPreExecute already handled the entry.
            return apkStatus;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (isRunning) {
                // Redraws the row now showing this packet id with the background result.
                changeItem(pid, result);
            }
        }

        @Override
        protected void onCancelled(Integer result) {
            super.onCancelled(result);
            Log.e(TAG, "InitButtonTask err:" + result.toString());

        }
    }

    /**
     * item 项 (View 类) 句柄
     */
    private static class ViewHander {
        /**
         * One per inflated row, kept as the row view's tag and the button's tag.
         */
        ImageView img_log;
        TextView txt_name_;
        TextView txt_txt;
        TextView textView_size;
        Button button1_start;
        ProgressBar progressBar1;
        DownloadFileInfo li;
        /**
         * pid is the packet id shown now and oldPid the one shown before, both used as gcache
         * keys.
         */
        String pid;
        String oldPid;
        TextView num;
        ImageView freeImage;/* 部分地区提供的流量限免服务 */
        ImageView lineImage;/* 部分地区提供的流量限免服务 分割线*/
        RelativeLayout rl_mid, rl_sped;
        TextView tv_speed, tv_speed_all,tv_itemlist_type,tv_itemlist_speed;

        /**
         * Rebinding the same entry leaves oldPid equal to pid.
         */
        public void changePid(String newPid) {
            oldPid = pid;
            pid = newPid;
        }

        /**
         * Finds each child view once per inflated row. The final setTag is what lets getView and
         * both click listeners recover the holder.
         */
        public void initFromView(View view, Context context) {
            img_log = ((ImageView) view.findViewById(R.id.img_log));
            txt_name_ = ((TextView) view.findViewById(R.id.txt_name_));
            txt_txt = ((TextView) view.findViewById(R.id.txt_txt));
            textView_size = ((TextView) view.findViewById(R.id.textView_size));
            button1_start = ((Button) view.findViewById(R.id.button1_start));
            progressBar1 = ((ProgressBar) view.findViewById(R.id.progressBar));
            num = (TextView) view.findViewById(R.id.tv_itemlist_item_num);
            freeImage = (ImageView) view.findViewById(R.id.icon_free);
            lineImage = (ImageView) view.findViewById(R.id.iv_line);
            rl_mid = (RelativeLayout) view.findViewById(R.id.rl_mid);
            rl_sped = (RelativeLayout) view.findViewById(R.id.sped);
            tv_speed = (TextView) view.findViewById(R.id.tv_speed);
            tv_speed_all = (TextView) view.findViewById(R.id.tv_speed_all);
            tv_itemlist_speed = (TextView) view.findViewById(R.id.tv_itemlist_speed);
            tv_itemlist_type = (TextView) view.findViewById(R.id.tv_itemlist_type);
            view.setTag(this);
        }

    }
}
