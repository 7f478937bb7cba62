/*
 * Binds a list of downloadable games to rows that show an icon, name, type, size and one action
 * button, and turns download events into row updates. getView fills each row through a cached
 * ViewHander and gives its button a label from the item's apk_state. A button press sends a
 * download, pause, resume, install or open request, then stores the new state. Download events
 * arrive on GameHomeHandler, which is registered by init and removed by destroy. The handler finds
 * the item by package id, refreshes it and redraws the list. Some list modes also drop rows as
 * downloads start, finish or are deleted.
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
import android.widget.ListView;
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
import com.solradex.gameplus.core.data.dm.ExLinkedList;
import com.solradex.gameplus.core.data.dm.UICacheDMManager;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.ui.base.GApplication;
import com.solradex.gameplus.ui.entity.DownloadFileInfo;
import com.solradex.gameplus.ui.fragment.Fg_Game_Manage;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * The button, text, progress and speed fields hold the widgets of whichever row was bound or
 * clicked most recently, and onChangeButton draws only into these fields. Each caller must
 * therefore point them at the intended row first, as getView and reSetAllData do.
 */
public class GameShowAdapter extends BaseAdapter {
	/**
	 * When page is 0, getView shows each row's rank number.
	 */
	private int page = 1;
	/**
	 * Holds the list returned by UICacheDMManager.addKey. The by-key lookups cast it to
	 * ExLinkedList, so it must stay that type.
	 */
	private List<DownloadFileInfo> game_info;
	private Context context;
	private Activity activity;
	/**
	 * Set to the same object as homeHandler in init. onButtonClick registers it again each time it
	 * starts, pauses or resumes a download.
	 */
	private Handler handler;
	private String filePath;// 文件路径
	private FinalBitmap finalBitmap;

	private Handler homeHandler; // 首页handler
	/**
	 * Holds the constructor's mode argument, not its type argument. Value 2 shows the progress
	 * area while an item is downloading or paused. Values 1 and 3 remove an item when its download
	 * begins. Value 2 removes it when the download finishes, and value 3 also removes it when its
	 * data is deleted.
	 */
	private int type = -1; // 列表模式
	int MaxSize = 0;
	/**
	 * 管理页面的 fragment，可为空
	 */
	private Fg_Game_Manage gameManageFragment;

	private static final String TAG = GameShowAdapter.class.getSimpleName();
	private Button button1_start;
	private TextView txt_txt;
	private ProgressBar progressBar1;
	private ImageView freeImage;
	private ImageView lineImage;
	private RelativeLayout rl_sped;
	private TextView tv_speed;
	private TextView tv_speed_all;
	private RelativeLayout rl_mid;

	private TextView tv_itemlist_speed;

	private TextView tv_itemlist_type;

	/**
	 * fgm may be null; every call into it below is guarded. The adapter starts listening for
	 * download events here, so destroy must be called later to stop it.
	 */
	public GameShowAdapter(Context context, List<DownloadFileInfo> items_l,
			Activity activity, int type, int page, String keyValue, int mode,
			Fg_Game_Manage fgm) {
		// The adapter works on the list returned by addKey, not on items_l itself.
		this.game_info = UICacheDMManager.addKey(items_l);

		this.context = context;
		this.activity = activity;
		this.page = page;
		this.type = mode;
		gameManageFragment = fgm;
		finalBitmap = FinalBitmap.create(activity);
		init();
	}

	public List<DownloadFileInfo> getData() {
		return game_info;
	}

	/**
	 * Uses mode -1 and no fragment, so none of the mode-specific behaviour (1, 2 or 3) applies.
	 */
	public GameShowAdapter(Context context, List<DownloadFileInfo> items_l,
			Activity activity, int type, int page) {
		this(context, items_l, activity, type, page, null, -1, null);
	}

	public FinalBitmap getFinalBitmap() {
		return finalBitmap;
	}

	/**
	 * Passes the ListView to FinalBitmap when both are non-null, and does nothing otherwise.
	 */
	public void setListViewFling(ListView nlist) {
		if (nlist != null && finalBitmap != null) {
			finalBitmap.setListViewFling(nlist);
		}
	}

	/**
	 * The null check creates the handler only once per adapter. A second call registers the same
	 * handler object again.
	 */
	public void init() {
		if (homeHandler == null) {
			handler = homeHandler = new GameHomeHandler();
		}
		// 注册下载事件
		WukongEngine.getInstance().getUiCenter().download_event
				.registerHandler(homeHandler);
	}

	/* ** data manage ** */
	@SuppressWarnings("unchecked")
	private DownloadFileInfo getDownloadFileInfoByPid(String packageId) {
		// Looks the item up by package id in the keyed list. Returns whatever getByKey returns for
		// an unknown id, and onHandler relies on that value being null.
		return (DownloadFileInfo) ((ExLinkedList) game_info)
				.getByKey(packageId);
	}

	@SuppressWarnings("unchecked")
	private DownloadFileInfo removeDownloadFileInfoByPid(String packageId) {
		return (DownloadFileInfo) ((ExLinkedList) game_info)
				.removeByKey(packageId);
	}

	/**
	 * Unregisters the handler registered by init. After this call, download events no longer
	 * update this adapter.
	 */
	public void destroy() {
		if (homeHandler != null) {
			WukongEngine.getInstance().getUiCenter().download_event
					.unRegisterHandler(homeHandler);
		}
	}

	@Override
	public int getCount() {
		return game_info.size();
	}

	@Override
	public Object getItem(int position) {
		return game_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Asks the ListView to redraw its rows; the data list itself is not changed.
	 */
	public void refresh() {
		this.notifyDataSetChanged();
	}

	/**
	 * Rows are reused: a new row is inflated and its holder saved as the view tag, while a reused
	 * row gets its holder back from the tag. The click and long-click listeners are replaced on
	 * every call, so each one acts on the holder's current item.
	 */
	@Override
	public View getView(final int itemId, View view, ViewGroup parent) {

		Log.d("init_fg", "item :" + itemId + ";is getview....;page:" + page
				+ ";mode:" + type);
		ViewHander vh = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_list, null);
			vh = new ViewHander();
			vh.initFromView(view, context);
		} else {
			vh = (ViewHander) view.getTag();
		}
		ImageView img_log = vh.img_log;
		TextView txt_name_ = vh.txt_name_;
		// Points the shared widget fields at this row so that initButton below draws into this
		// row.
		txt_txt = vh.txt_txt;
		TextView textView_size = vh.textView_size;
		button1_start = vh.button1_start;
		progressBar1 = vh.progressBar1;
		freeImage = vh.freeImage;
		lineImage = vh.lineImage;
		rl_mid = vh.rl_mid;
		rl_sped = vh.rl_sped;
		tv_speed = vh.tv_speed;
		tv_speed_all = vh.tv_speed_all;

		tv_itemlist_type = vh.tv_itemlist_type;
		tv_itemlist_speed = vh.tv_itemlist_speed;

		// itemId is the adapter position, used directly as the index into game_info.
		DownloadFileInfo li = game_info.get(itemId);
		vh.item = li;

		// An exception while loading the image is printed and binding continues, so one bad image
		// does not stop the row from showing.
		try {
			if (li.img == null) {
				img_log.setImageResource(R.drawable.icon_logo_cry);
			} else {
				finalBitmap.display(img_log, li.img,
						R.drawable.icon_detail, R.drawable.icon_logo_cry, true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Ranks start at 1. For example, itemId 0 shows "1" in red, itemId 2 shows "3" in red, and
		// itemId 3 shows "4" in black, so only the first three ranks are red.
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
		// 类型
		if (li.gameTypeName == null||li.gameTypeName.equals("null")) {
			// A null type, or the literal string "null", is replaced on the item object itself.
			// The placeholder therefore stays on the item after this row is drawn.
			li.gameTypeName="专题";
		}
			tv_itemlist_type.setText("类型:" + li.gameTypeName);

		textView_size.setText(li.msize);
		txt_name_.setText(li.name);
		txt_txt.setText(li.content + "....");
		button1_start.setTextColor(R.color.list_item_but_back_ff4c22);
		// The button carries the holder so the shared click listener can find its row's widgets
		// and item, whichever row it is clicked on.
		button1_start.setTag(vh);
		// 注册按键
		vh.item = li;
		initButton(li);
		// A press first points the shared fields back at this row, then sends the request and
		// stores the new state, and then redraws the button for that state. The redraw must come
		// after onButtonClick so it uses the state onButtonClick wrote.
		button1_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ViewHander vh = (ViewHander) view.getTag();
				if (vh != null) {
					DownloadFileInfo item = reSetAllData(vh);
					// 信息交互
					onButtonClick(item);// button reaction
					onChangeButton(item.apk_state, item);
				}

			}
		});

		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ViewHander vh = (ViewHander) view.getTag();
					DownloadFileInfo item = vh.item;
					Intent intent = new Intent(context,
							GameDetailsActivity.class);
					// The game id is read from game_info at the position captured in this getView
					// call, while the download file comes from the holder's current item.
					intent.putExtra("gameId",
							game_info.get(itemId).id);

					intent.putExtra("downloadfile",
							item.getDownloadFile());
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is an
					// application or other non-Activity context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}

		// longclick event
		if (view != null) {
			// Which confirmation dialog appears depends on the item's state: an installable
			// package offers to delete the file, an installed app offers to uninstall, and a
			// re-download state offers to delete the record. The second listener in each dialog
			// does nothing.
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {

					ViewHander vh = (ViewHander) view.getTag();
					DownloadFileInfo item = vh.item;
					/*
					 * 长按所有项，可以删除以前的记录 314 downloading 315 pause 321 complete 322
					 * uninstalled 323 error_downloading
					 */
					final DownloadFile df = item.getDownloadFile();
					final String file = df.getFilePath();
					String name = df.getAppName();
					int status = item.apk_state;
					if (status == AppStatus.STATUS_INSTALL) {
						Msg.w(activity, "确定要删除已下载的\"" + name + "\"安装包？",
								"示例平台", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										PacketDownloadManager.getInstance()
												.delApkFile(file, df);

									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
					} else if (status == AppStatus.STATUS_OPEN) {
						Msg.w(activity, "确定要卸载已安装的\"" + name + "\"应用？",
								"示例平台", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										PacketDownloadManager.getInstance()
												.uninstallApp(df.getPacketId());
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
					} else if (status == AppStatus.STATUS_RE_DOWNLOAD) {
						Msg.w(activity, "确定要删除\"" + name + "\"的下载记录？", "示例平台",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										PacketDownloadManager.getInstance()
												.delApkFile(file, df);
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
					}

					// Returning true for every state consumes the long press, so the row's click
					// listener does not also run, even when no dialog was shown.
					return true;
				}
			});
		}
		return view;
	}

	/**
	 * 重置所有控件
	 */
	private DownloadFileInfo reSetAllData(ViewHander vh) {
		// Copies the holder's widgets into the shared fields so that onChangeButton draws the
		// clicked row rather than the last row bound.
		DownloadFileInfo item = vh.item;
		this.button1_start = vh.button1_start;
		this.txt_txt = vh.txt_txt;
		this.progressBar1 = vh.progressBar1;
		this.freeImage = vh.freeImage;
		this.lineImage = vh.lineImage;
		this.rl_mid = vh.rl_mid;
		this.rl_sped = vh.rl_sped;
		this.tv_speed = vh.tv_speed;
		this.tv_speed_all = vh.tv_speed_all;
		this.tv_itemlist_type = vh.tv_itemlist_type;
		this.tv_itemlist_speed = vh.tv_itemlist_speed;
		return item;
	}

	// call when pressed the button only
	public void onButtonClick(DownloadFileInfo item) {
		int apkStatus = item.apk_state;
		DownloadFile dl = item.getDownloadFile();
		// No request is sent when the package id is null, the literal "null" or blank, or when the
		// path is null or shorter than 15 characters. For example, a 10-character path only shows
		// the failure message.
		if (dl.getPacketId() == null || dl.getPacketId().equals("null")
				|| dl.getPacketId().trim().length() == 0 || dl.getPath() == null
				|| dl.getPath().length() < 15) {
			Msg.t(activity, "包名或下载地址为空，下载失败");

		} else {
			// Maps each state to a request and a next state. Needs-download, needs-update and
			// re-download start a fresh download, downloading pauses it, and paused resumes it
			// with firstDownload false. When CheckLogin.isFree returns true, these download cases
			// only show a login dialog and the state stays the same.
			switch (apkStatus) {
			case AppStatus.STATUS_NEED_DOWNLOAD:

				 if (CheckLogin.isFree(context)) {
				 CheckLogin.showDialog(
				 context,
				 "您当前处于免流量下载环境，登录后即可享受免流量服务。",
				 "我要免流量下载", "返回");
				 } else {
				 apkStatus = AppStatus.STATUS_DOWNLOADING;
				 WukongEngine.getInstance().getUiCenter().download_event
				 .registerHandler(handler);

				 dl.setFirstDownload(true);
				 PacketDownloadManager.getInstance().downloadApk(dl);

				 }
				 Log.e("core", "BEGIN1");

				break;

			case AppStatus.STATUS_NEED_UPDATE:
				if (CheckLogin.isFree(context)) {
					CheckLogin.showDialog(context,
							"您当前处于免流量下载环境，登录后即可享受免流量服务。", "我要免流量下载",
							"返回");
				} else {
					apkStatus = AppStatus.STATUS_DOWNLOADING;
					WukongEngine.getInstance().getUiCenter().download_event
							.registerHandler(handler);

					dl.setFirstDownload(true);
					PacketDownloadManager.getInstance().downloadApk(dl);

				}
				Log.e("core", "BEGIN1");
				break;
			case AppStatus.STATUS_DOWNLOADING:
				// The pause is shown at once: the item becomes PARSEING, which onChangeButton
				// draws as a paused row.
				apkStatus = AppStatus.STATUS_PARSEING;
				WukongEngine.getInstance().getUiCenter().download_event
						.registerHandler(handler);
				PacketDownloadManager.getInstance().pauseApk(dl.getPacketId());
				break;
			case AppStatus.STATUS_PARSEING:
				if (CheckLogin.isFree(context)) {
					CheckLogin.showDialog(context,
							"您当前处于免流量下载环境，登录后即可享受免流量服务。", "我要免流量下载",
							"返回");
				} else {
					apkStatus = AppStatus.STATUS_DOWNLOADING;
					WukongEngine.getInstance().getUiCenter().download_event
							.registerHandler(handler);

					dl.setFirstDownload(false);
					PacketDownloadManager.getInstance().downloadApk(dl);
					Log.e("core", "pasue");
				}
				break;
			case AppStatus.STATUS_OPEN:
				PacketDownloadManager.getInstance().openApkFile(
						dl.getPacketId(), dl);
				break;
			// A null file path sends a UI_MODIFY_DATA event for this package, which comes back
			// through GameHomeHandler and refreshes the row.
			case AppStatus.STATUS_INSTALL:
				filePath = dl.getFilePath();
				if (filePath != null) {
					PacketDownloadManager.getInstance().installApkFile(filePath);
				} else {
					Msg.t(activity, "该安装包不存在，请重新下载。");
					WK.getWKEngine().getUiCenter().download_event
							.fireEventByPacketId(MessageDataKey.UI_MODIFY_DATA,
									dl.getPacketId());
					Log.e("adapter", "STATUS_INSTALL 's filepath is null");
				}
				break;
			case AppStatus.STATUS_RE_DOWNLOAD:

				if (CheckLogin.isFree(context)) {
					CheckLogin.showDialog(context,
							"您当前处于免流量下载环境，登录后即可享受免流量服务。", "我要免流量下载",
							"返回");
				} else {
					apkStatus = AppStatus.STATUS_DOWNLOADING;
					WukongEngine.getInstance().getUiCenter().download_event
							.registerHandler(handler);

					dl.setFirstDownload(true);
					PacketDownloadManager.getInstance().downloadApk(dl);
				}
				break;

			}
			// Written back in every branch. Cases that do not change apkStatus, such as open and
			// install, write the same value again.
			item.apk_state = apkStatus;
		}

	}

	/**
	 * 初始化按钮
	 */
	public void initButton(DownloadFileInfo item) {
		// Draws the button for the item's current state into whichever widgets the shared fields
		// point at.
		onChangeButton(item.apk_state, item);
	}

	private void notifyNotTrueData() {
		notifyDataSetChanged();
	}

	// update UI when the buttion draw change
	// att:notify() isn't execute
	public void onChangeButton(int apkStatus, DownloadFileInfo item) {
		Log.d("initlist", "apkStatus is :" + apkStatus);
		int speed = 0;
		int allSize = 0;
		int downSize = 0;
		int appSpeed = 0;
		// 判断免流量下载
		boolean isFree = GApplication.isFreeFlow();
		// The free-flow marker images follow GApplication.isFreeFlow, which is read each time the
		// button is redrawn.
		if (isFree) {
			freeImage.setVisibility(View.VISIBLE);
			lineImage.setVisibility(View.VISIBLE);
		} else {
			freeImage.setVisibility(View.GONE);
			lineImage.setVisibility(View.GONE);
		}
		// Any state not listed only changes the button text colour and keeps the background and
		// label it had before.
		switch (apkStatus) {
		case AppStatus.STATUS_NEED_DOWNLOAD:
			button1_start
					.setBackgroundResource(R.drawable.button_style_p_download);
			button1_start.setTextColor(Color.WHITE);
			if (isFree)
				button1_start.setText(R.string.free_download);
			else
				button1_start.setText(R.string.download);
			break;
		case AppStatus.STATUS_NEED_UPDATE:
			button1_start
					.setBackgroundResource(R.drawable.button_style_p_download);
			button1_start.setTextColor(Color.WHITE);
			button1_start.setText(R.string.upgrade);
			break;

		case AppStatus.STATUS_DOWNLOADING:
			speed = item.done;
			allSize = item.appSize;
			downSize = item.appDownSize;
			button1_start
					.setBackgroundResource(R.drawable.button_style_list_item_button);
			button1_start.setTextColor(Color.BLACK);
			button1_start.setText(speed + "%");
			Log.d(TAG, "the speed is:" + speed);
			break;
		case AppStatus.STATUS_PARSEING:
			allSize = item.appSize;
			downSize = item.appDownSize;
			button1_start
					.setBackgroundResource(R.drawable.button_style_p_download);
			button1_start.setTextColor(Color.WHITE);
			button1_start.setText(R.string.Pause);
			break;

		case AppStatus.STATUS_RE_DOWNLOAD:
			button1_start
					.setBackgroundResource(R.drawable.button_style_p_download);
			button1_start.setTextColor(Color.WHITE);
			button1_start.setText(R.string.redownload);
			break;
		case AppStatus.STATUS_OPEN:
			button1_start
					.setBackgroundResource(R.drawable.button_style_list_item_button);
			button1_start.setText(R.string.open);
			button1_start.setTextColor(Color.BLACK);
			break;
		case AppStatus.STATUS_INSTALL:
			button1_start
					.setBackgroundResource(R.drawable.button_style_list_item_button);
			button1_start.setText(R.string.install);
			button1_start.setTextColor(Color.BLACK);
			break;
		default:
			button1_start.setTextColor(Color.BLACK);

			break;
		}
		// 下载 显示百分比和速度
		if (type == 2
				&& (apkStatus == AppStatus.STATUS_PARSEING || apkStatus == AppStatus.STATUS_DOWNLOADING)) {
			// The progress bar's maximum is 100, so the percentage is used directly as its
			// progress value.
			rl_sped.setVisibility(View.VISIBLE);
			rl_mid.setVisibility(View.GONE);
			progressBar1.setMax(100);
			// 正在下载
			if (item.done >= 0) {
				// A non-negative item.done is used together with the sizes read in the switch
				// above.
				speed = item.done;
				appSpeed = item.appSpeed;
				tv_speed.setText(speed + "%");
				tv_speed_all.setText(downSize + "M" + "/" + allSize + "M");
				progressBar1.setProgress(speed);
				if (item.appSpeed >= 0) {
					tv_itemlist_speed.setText(appSpeed + "KB/S");
					Log.i("speed:", "speed:--" + appSpeed);
				} else {
					Log.i("speed:", "speed:--" + appSpeed);
				}
			}
			// 已收到暂停或下载信息。 但是未下载
			else {
				// When item.done is negative, the values are read from AppDataManager instead. If
				// that lookup returns null, the row shows 0%, 0M/0M and 0KB/S.
				DownloadFile ds = AppDataManager.getInstance()
						.getDownloadStatus(item.getDownloadFile().getPacketId());
				if (ds != null) {
					speed = ds.getPercent();
					// Byte counts become whole megabytes by integer division. For example,
					// 52428800 bytes gives 50, and 1572864 bytes gives 1.
					allSize = (int) (ds.getAppSize()) / 1024 / 1024;
					downSize = ds.getDone() / 1024 / 1024;
					appSpeed = ds.getSeedSpeed();
					Log.i("speed:", "DownloadFile:--" + appSpeed);
				}
				Log.d(TAG, "the speed is:" + speed);
				progressBar1.setProgress(speed);
				tv_speed.setText(speed + "%");
				tv_speed_all.setText(downSize + "M" + "/" + allSize + "M");

				if (appSpeed >= 0) {
					tv_itemlist_speed.setText(appSpeed + "KB/S");
				}
			}
			// Runs after the switch and replaces the label it set. A paused row shows resume text
			// and 0KB/S, and a downloading row shows the pause label.
			if (apkStatus == AppStatus.STATUS_PARSEING) {
				button1_start
						.setBackgroundResource(R.drawable.button_style_p_download);
				button1_start.setTextColor(Color.WHITE);
				button1_start.setText("继续下载");
				tv_itemlist_speed.setText("0KB/S");
			} else {
				button1_start
						.setBackgroundResource(R.drawable.button_style_list_item_button);
				button1_start.setText(R.string.install);
				button1_start.setTextColor(Color.BLACK);
				button1_start.setText("暂停");
			}

		} else {
			// For any other state or mode, the progress area is hidden and the middle area is
			// shown.
			rl_sped.setVisibility(View.GONE);
			rl_mid.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 处理任务结果
	 */
	public void onHandler(String filepath, int code, int size, int msg_status,
			DownloadFileInfo item, String packageId, int speed) {

		/*
		 * 回调方法，处理结果
		 */
		switch (msg_status) {
		// Every case below refreshes the cached item for this package before redrawing the list.
		// item is never null here, because GameHomeHandler calls this method only after finding
		// one.
		case MessageDataKey.UI_BEGIN_DOWNLOAD:
			UICacheDMManager.preRefresh(getDownloadFileInfoByPid(packageId));
			notifyNotTrueData();
			// In modes 1 and 3, a row leaves the list as soon as its download starts, and the
			// fragment's menu buttons are recalculated.
			if (type == 1
					|| type == 3) {
				game_info.remove(item);
				if (gameManageFragment != null)
					gameManageFragment.initMenuButtonAll();

			}
			break;
		case MessageDataKey.UI_DOWNLOADING:
			UICacheDMManager.preRefresh(getDownloadFileInfoByPid(packageId));
			notifyNotTrueData();
			break;
		case MessageDataKey.UI_DOWNLOADED:
			UICacheDMManager.preRefresh(getDownloadFileInfoByPid(packageId));
			// In mode 2, a finished download leaves the list.
			if (type == 2) {
				game_info.remove(item);
				if (gameManageFragment != null)
					gameManageFragment.initMenuButtonAll();
			}
			notifyNotTrueData();
			if (filepath == null)
				Log.e("handle", "the the filePath is null. the pid:"
						+ packageId);
			break;
		case MessageDataKey.UI_DOWNLOAD_STOP:
			UICacheDMManager.preRefresh(getDownloadFileInfoByPid(packageId));
			notifyNotTrueData();
			break;
		case MessageDataKey.UI_MODIFY_DATA:
			UICacheDMManager.preRefresh(getDownloadFileInfoByPid(packageId));
			notifyNotTrueData();
			break;
		case MessageDataKey.UI_DOWNLOAD_ERROR:
			Log.e("handle", "失败，文件大小" + code);
			// The error code is logged, and every code except -777 also shows a failure toast with
			// the item's name.
			if (code != -777) {
				Msg.t(context, "\"" + item.name + "\"下载失败");
			}
			UICacheDMManager.preRefresh(getDownloadFileInfoByPid(packageId));
			notifyDataSetChanged();
			break;
		case MessageDataKey.UI_DEL_DATA:
			UICacheDMManager.preRefresh(getDownloadFileInfoByPid(packageId));
			// Only mode 3 removes the row when its data is deleted. It removes by key, while the
			// other cases remove the item object.
			if (type == 3) {
				removeDownloadFileInfoByPid(packageId);
				if (gameManageFragment != null)
					gameManageFragment.initMenuButtonAll();

			}
			notifyNotTrueData();
			break;
		default:
			Log.e("core", "...WHY..." + code);
			break;
		}
	}

	/**
	 * Responds only to UI_NEW_DATA: it redraws every row and asks the fragment, if there is one,
	 * to refresh its menu buttons for its current mode.
	 */
	private void checkNotify(Message msg) {
		if (msg.what == MessageDataKey.UI_NEW_DATA) {

			Log.d("netchange", "notify .... page:" + page + ";the is free..."
					+ GApplication.isFreeFlow());
			notifyDataSetChanged();
			if (gameManageFragment != null)
				gameManageFragment.notifyMenuButton(gameManageFragment
						.getMode());

		}
	}

	/**
	 * 处理下载事件的 handler
	 */
	class GameHomeHandler extends Handler {

		/**
		 * checkNotify runs for every message before any per-item work. The package id, path, code,
		 * size and speed are read from the message bundle and stay at their defaults (null or 0)
		 * when the bundle is null.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int code = 0, size = 0;
			String packageId = null;
			String filepath = null;
			int speed=0;
			checkNotify(msg);
			if (msg.getData() != null) {
				packageId = msg.getData().getString("packageId");
				filepath = msg.getData().getString("filePath");
				code = msg.getData().getInt("code");
				size = msg.getData().getInt("size");
				Log.i("speed:", "size------:--" + size);
				speed = msg.getData().getInt("speed");
				Log.i("speed:", "appSpeed:--" + speed);
				Log.i("speed:", "appSpeed:--" + msg.getData().getInt("speed"));
			}
			// Events for packages that are not in this adapter's list find no item and are
			// ignored.
			DownloadFileInfo item = getDownloadFileInfoByPid(packageId);
			if (item != null)
				onHandler(filepath, code, size, msg.what, item, packageId,
						speed);

		}

	}

	/**
	 * Caches one row's widgets together with the item last bound to it. The same holder is stored
	 * as the tag of both the row view and its button.
	 */
	private static class ViewHander {
		ImageView img_log;
		TextView txt_name_, txt_txt, textView_size, num, tv_speed,
				tv_speed_all, // 大小百分比
				tv_itemlist_type, tv_itemlist_speed; // 速度kb/s +
														// 类型。tv_itemlist_type
		Button button1_start;
		ProgressBar progressBar1;
		ImageView lineImage, freeImage; // 免流量图片
		RelativeLayout rl_sped, rl_mid;
		DownloadFileInfo item;

		public void initFromView(View view, Context context) {
			img_log = (ImageView) view.findViewById(R.id.img_log);
			txt_name_ = (TextView) view.findViewById(R.id.txt_name_);
			txt_txt = (TextView) view.findViewById(R.id.txt_txt);
			textView_size = (TextView) view.findViewById(R.id.textView_size);
			button1_start = (Button) view.findViewById(R.id.button1_start);
			progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar);
			num = (TextView) view.findViewById(R.id.tv_itemlist_item_num);
			freeImage = (ImageView) view.findViewById(R.id.icon_free);
			lineImage = (ImageView) view.findViewById(R.id.iv_line);
			rl_mid = (RelativeLayout) view.findViewById(R.id.rl_mid);

			rl_sped = (RelativeLayout) view.findViewById(R.id.sped);
			tv_speed = (TextView) view.findViewById(R.id.tv_speed);
			tv_speed_all = (TextView) view.findViewById(R.id.tv_speed_all);
			tv_itemlist_speed = (TextView) view
					.findViewById(R.id.tv_itemlist_speed);
			tv_itemlist_type = (TextView) view
					.findViewById(R.id.tv_itemlist_type);
			// Storing the holder as the tag is what lets getView reuse it for a recycled row and
			// lets the listeners find it.
			view.setTag(this);
		}
	}
}
