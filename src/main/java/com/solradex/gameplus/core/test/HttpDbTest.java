/*
 * Builds a manual test screen: onCreate starts WukongService when it reports not started, binds
 * the views and gives bt2 a click listener whose counter i selects one test step per click. Steps
 * that download, pause or ask for lottery results first register handler on the engine's
 * download_event or subject_event. handleMessage turns the codes it receives into log lines, Msg.t
 * calls and text in et3. onDestroy unregisters handler from both events, and bt's listener does
 * nothing.
 */
package com.solradex.gameplus.core.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.WK;
import com.solradex.gameplus.core.WukongApplication;
import com.solradex.gameplus.core.WukongEngine;
import com.solradex.gameplus.core.WukongService;
import com.solradex.gameplus.core.business.DataBackupManager;
import com.solradex.gameplus.core.business.GiftManager;
import com.solradex.gameplus.core.business.LoggerManager;
import com.solradex.gameplus.core.business.PacketDownloadManager;
import com.solradex.gameplus.core.business.SubjectManager;
import com.solradex.gameplus.core.data.DownloadFile;
import com.solradex.gameplus.core.data.db.DownloadFileDB;
import com.solradex.gameplus.core.data.dm.AppDataManager;
import com.solradex.gameplus.core.mise.SystemUtil;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.core.modal.LotteryQuality;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.entity.DownloadFileInfo;
import com.solradex.gameplus.ui.subject.SubjectWapActivity;
import com.solradex.gameplus.utls.PhoneMessage;
import com.solradex.gameplus.utls.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Manual test screen: each bt2 click runs one backend call, and handler logs the results into logText,
 * which et3 displays.
 */
public class HttpDbTest extends Activity {
	private static final String TAG = "test";
	public Button bt;
	public Button bt2;
	private EditText et1;
	private EditText et2;
	private EditText et3;
	public TextView tv;
	@ViewInject(id = R.id.test_what)
	EditText input;
	/**
	 * Only ever grows: it starts as "begin" and every handled message appends " ok." plus any case
	 * line, with no reset.
	 */
	String logText = "begin";
	/**
	 * These codes must stay distinct from the download codes and from 111, since handleMessage
	 * dispatches on msg.what alone.
	 */
	private static final int UI_GET_USER_LOTTER_QUALIFY_OK = 9909101;
	private static final int UI_GET_USER_LOTTER_QUALIFY_FAIL = 9909102;
	private static final int UI_USE_LUCK_DRAW_OK = 9909103;
	private static final int UI_USE_LUCK_DRAW_FAIL = 9909104;

	/**
	 * Download status codes; for each, the Bundle's "code" int is printed as the file size.
	 */
	public static final int download_star = 9001;
	public static final int download_progress = 9002;
	public static final int download_end = 9003;
	public static final int download_failed = 9004;
	public static final int download_pause = 9005;

	/**
	 * Created with no Looper argument during activity construction, so it runs on the main thread
	 * and may update et3 directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 111 shows "msg" as a Toast when tv is set, then still enters the switch, where
			// only default matches and logs it.
			if (msg.what == 111) {
				if (tv != null)
					Toast.makeText(HttpDbTest.this, msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
			}
			String msgText = "^_^";
			// Bundle.getInt returns 0 when "code" is missing, so a download message without it
			// reports size 0.
			int code = msg.getData().getInt("code");
		
			// msgText keeps "^_^" unless the bundle carries a non-empty "msg".
			if (msg.getData() != null && msg.getData().getString("msg") != null
					&& !msg.getData().getString("msg").equals("")) {
				msgText = msg.getData().getString("msg");
			}
			// Every message appends " ok.", but only some cases push logText into et3, so progress
			// lines appear at the next start, end, failure or pause.
			logText = logText + "\r\n ok.";
			switch (msg.what) {
			case download_star:
				String r = "下载开始，文件大小"+String.valueOf(code);
				logText = logText + "\r\n"+r;
				Log.e("core", r);
				Msg.t(HttpDbTest.this,r );
				et3.setText(logText.toString());
				break;
			case download_progress:
				Log.e("core", "下载中，文件大小"+String.valueOf(code));
				logText = logText + "\r\n下载中，文件大小"+String.valueOf(code);
				break;
			case download_end:
				Log.e("core", "下载完成，文件大小"+String.valueOf(code));
				Msg.t(HttpDbTest.this,"下载完成，文件大小"+String.valueOf(code) );
				logText = logText + "\r\n下载完成，文件大小"+String.valueOf(code);
				et3.setText(logText.toString());
				break;
			case download_failed:
				Log.e("core", "失败，文件大小"+String.valueOf(code));
				Msg.t(HttpDbTest.this,"下载失败，文件大小"+String.valueOf(code) );
				logText = logText+ "\r\n下载失败，文件大小"+String.valueOf(code);
				et3.setText(logText.toString());
				break;
			case download_pause:
				Log.e("core", "下载停止");
				Msg.t(HttpDbTest.this,"下载停止"+String.valueOf(code) );
				logText = logText+ "\r\n下载被暂停"+String.valueOf(code);
				et3.setText(logText.toString());
				break;
			// msg.obj carries the LotteryQuality result; a null obj is only logged.
			case UI_GET_USER_LOTTER_QUALIFY_OK: {
				Log.d(TAG, "UI_GET_USER_LOTTER_QUALIFY_OK...");
				LotteryQuality lq = (LotteryQuality) msg.obj;
				if (lq != null) {
					lq.getUserLotteryQualify_availableNumber();
					Log.d(TAG, "UI_GET_USER_LOTTER_QUALIFY_OK..." + lq);
					Msg.t("UI_GET_USER_LOTTER_QUALIFY_OK..." + lq);
				} else {
					Log.d(TAG,
							"UI_GET_USER_LOTTER_QUALIFY_OK...lq is null....");
				}
			}
				break;
			case UI_GET_USER_LOTTER_QUALIFY_FAIL: {
				Log.d(TAG, "UI_GET_USER_LOTTER_QUALIFY_FAIL...");

			}
				break;
			case UI_USE_LUCK_DRAW_OK: {
				Log.d(TAG, "UI_USE_LUCK_DRAW_OK...");
				LotteryQuality lq = (LotteryQuality) msg.obj;
				if (lq != null) {
					lq.getUserLotteryQualify_availableNumber();
					Log.d(TAG, "UI_USE_LUCK_DRAW_OK..." + lq);
					Msg.t("UI_USE_LUCK_DRAW_OK..." + lq);
				} else {
					// A null result under the OK code is reported as a draw failure with msgText.
					Msg.t("UI_USE_LUCK_DRAW_FAIL:" + msgText);
					Log.d(TAG, "UI_USE_LUCK_DRAW_OK...lq is null....");
				}
			}
				break;
			case UI_USE_LUCK_DRAW_FAIL:
				Log.d(TAG, "UI_USE_LUCK_DRAW_FAIL...");
				Msg.t("UI_USE_LUCK_DRAW_FAIL:" + msgText);
				break;

			// Any code without a case, 111 included, is logged here with msgText.
			default:

			{
				Log.e("core", "...WHY..." + msgText);
			}
				break;
			}

			if (msg.getData() != null) {
				int msgid = msg.getData().getInt("msgid");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_test);
		// initInjectedView must follow setContentView so the view with id test_what exists when
		// input is filled from its @ViewInject annotation.
		FinalActivity.initInjectedView(this);

		// Checked first so a recreated screen does not issue another startService while the
		// service runs.
		if (!WukongService.isStarted()) {
			Intent intent = new Intent(this, WukongService.class);
			startService(intent);
		}

		tv = (TextView) findViewById(R.id.hello);
		bt = (Button) findViewById(R.id.button1);
		bt2 = (Button) findViewById(R.id.button2);
		et1 = (EditText) findViewById(R.id.editText1);
		et2 = (EditText) findViewById(R.id.editText2);
		et3 = (EditText) findViewById(R.id.editText3);

		// each click runs the test step selected by i, then moves to the next one
		bt2.setOnClickListener(new View.OnClickListener() {
			// Starts at 35, so clicks run 35, then 36 which has no case, then 37; later values
			// have no case either, so further clicks only increment i.
			int i = 35;

			@Override
			public void onClick(View v) {
				String url11 = "http://203.0.113.1/youku/69740F88A223E77D1DA9137BB/030020010053180F5004A107ED6213E6F93B83-5E93-8D9A-80B3-0E8736158B17.mp4";
				String url1 = "http://www.logo-host.example/img/logo.jpg";
				String url12 = "http://203.0.113.2/youku/6973DA5072742830BCC4502032/030020010053287932E1CB00422C3981F521C1-D18F-2946-7B38-3A51B9DA0D37.mp4";
				String url14 = "http://203.0.113.3/youku/6775DC2AA8F3E82DBD11932FE3/0300200100532E85CA64E2147A3DAC596AD9C1-04B3-6B26-F9EB-D70D5E0F92D5.mp4";

				// A value with no case skips the switch and only reaches the i++ below.
				switch (i) {
				case 35:
					GiftManager.getInstance().getAllGift(
							GiftManager.getInstance().getMyUserId(
									HttpDbTest.this),
							new IConnectResultListener() {

								@Override
								public void onResultData(
										HashMap<String, Object> mapData) {
									Log.d(TAG, "getAllGift:" + mapData);

								}
							});
					break;
				case 37:
					SubjectManager.getInstance().saveShareSuccess();
					break;
				case 31:
					String url = "http://203.0.113.4/game_app/worldcup/index.htm";
					String link = null;
					// An empty or missing input falls back to url; the chosen link goes to
					// SubjectWapActivity as the linkInfo extra.
					if (input.getText() != null) {
						link = input.getText().toString();
						if (StringUtils.isEmpty(link)) {
							link = url;
						}
					} else {
						link = url;
					}
					Intent intent = new Intent();
					intent.setClass(HttpDbTest.this, SubjectWapActivity.class);
					intent.putExtra("linkInfo", link);
					startActivity(intent);
					break;
				case 30:
					// Only logs the carrier type and the mobile network type for this device.
					PhoneMessage.CarriersType ct = PhoneMessage.getCarriersType(HttpDbTest.this);
					Log.e("test", "the ct is:" + ct);
					WukongService.MobileNetType mnt = WukongService
							.getMobileNetworkTypeFromMNetStatus(HttpDbTest.this);
					Log.e("test", "the mnt is:" + mnt);
					break;
				case 33:
					// handler is registered before the two calls so it is in place for whatever
					// they post; onDestroy removes it.
					WK.getWKEngine().getUiCenter().subject_event
							.registerHandler(handler);
					SubjectManager.getInstance().getUserLotterQualify();
					SubjectManager.getInstance().useLuckDraw(1);
					break;
				case 9:
					List<DownloadFile> dfs11 = PacketDownloadManager
							.getInstance().getNeedUpdateApkStatus();
					break;
				case 28:
					LoggerManager.getInstance();
					break;
				case 27:
					// Shows the recommend data for argument 1 in the log, a Msg.t call and et3;
					// 17, 18 and 19 do the same for the PacketDownloadManager lists.
					ArrayList<DownloadFileInfo> items = DataBackupManager.getInstance().getRecommendData(1);
					Log.e("test", "777"+items.toString());
					Msg.t("key7:"+items.toString());
					et3.setText("key7:"+items.toString());
					break;
				case 19:
					List<DownloadFile> dfs13 = PacketDownloadManager
							.getInstance().getDownloadingApkStatus();
					Log.e("test", "33333;;" + dfs13.size() + "%%%%"
							+ dfs13.toString());
					Msg.t("key3:" + dfs13.toString());
					et3.setText("key3:" + dfs13.toString());
					break;
				case 18:
					List<DownloadFile> dfs12 = PacketDownloadManager
							.getInstance().getDownloadApkStatus();
					Log.e("test", "22222" + dfs12.toString());
					Msg.t("key2:" + dfs12.toString());
					et3.setText("key2:" + dfs12.toString());
					break;
				case 17:
					LoggerManager lm = LoggerManager.getInstance();
					List<DownloadFile> dfs = PacketDownloadManager
							.getInstance().getNeedUpdateApkStatus();
					Log.e("test", "11111" + dfs.toString());
					Msg.t("key1:" + dfs.toString());
					et3.setText("key1:" + dfs.toString());
					break;
				case 16:
					// Derives a packet id from the apk at this fixed path and uninstalls it; 15
					// opens the app for that id and 14 installs the file itself.
					String p = "/mnt/sdcard/Download/woshihuoying_wukong.apk";
					String pid = SystemUtil.getPacketIdFromFilePath(p,
							WK.getWKApplication());
					SystemUtil.uninstallApp(pid, WK.getWKApplication());
					break;
				case 15:
					String p3 = "/mnt/sdcard/Download/woshihuoying_wukong.apk";
					String pid4 = SystemUtil.getPacketIdFromFilePath(p3,
							WK.getWKApplication());
					Log.e("test", "the pid is :" + pid4);
					SystemUtil.openAppFile(pid4, WK.getWKApplication());

					break;

				case 14:
					String p2 = "/mnt/sdcard/Download/woshihuoying_wukong.apk";
					SystemUtil.installApkFile(p2, WK.getWKApplication());
					break;
				case 5:
					// url14 becomes the path and url12 the packet id, the same id case 1 pauses.
					DownloadFile df = new DownloadFile();
					df.setPath(url14);
					df.setPacketId(url12);
					df.setVersionCode(3);
					WukongEngine.getInstance().getUiCenter().download_event
							.registerHandler(handler);
					PacketDownloadManager.getInstance().downloadApk(df);
					Log.e("core", "BEGIN1");
					bt2.setText("pause");
					// With i set to 0, the trailing i++ gives 1, so the very next click runs the
					// pause step.
					i = 0;
					break;

				case 2:
					// Copies only the map's values into a list to print in et3; the package-id
					// keys are dropped.
					Map<String, DownloadFile> dfs1 = AppDataManager
							.getInstance().getAllPackageIdAndAppInfo();
					List<DownloadFile> ainfos = new ArrayList<DownloadFile>();
					for (String pkg : dfs1.keySet()) {
						DownloadFile t = dfs1.get(pkg);
						ainfos.add(t);
					}
					et3.setText(ainfos.toString());
					break;
				// Starts a download from url11, url1 and 3; i then becomes 1, so the next click
				// pauses url12 and the one after runs case 2.
				case 0:
					WukongEngine.getInstance().getUiCenter().download_event
							.registerHandler(handler);
					PacketDownloadManager.getInstance().downloadApk(url11,
							url1, 3);
					Log.e("core", "BEGIN1");
					bt2.setText("pause");
					break;
				case 1:
					WukongEngine.getInstance().getUiCenter().download_event
							.registerHandler(handler);
					// Pauses by url12, the packet id set in case 5; afterwards the button reads
					// reDownload but i moves on to 2.
					PacketDownloadManager.getInstance().pauseApk(url12);
					Log.e("core", "pasue");
					bt2.setText("reDownload");
					break;
				case 6:
					// Looks the record up with url11 as packet id in the application database;
					// nothing is shown when none is found.
					DownloadFileDB db = new DownloadFileDB(WukongApplication
							.getInstance().getDb());
					DownloadFile dff = db.getDownloadFileByPacketId(url11);
					if (dff != null) {
						Log.e("core", dff.toString());
						Msg.t(HttpDbTest.this, dff.toString());
					}
					break;
				case 32:
					// Sets i to 30 so the trailing i++ makes 31, and the next click runs the link
					// step.
					i = 30;
					Msg.t("再点一下。。。。");
					break;

				}
				// Runs after every case, so steps 5 and 32 set i one below the step they want
				// next.
				i++;

			}
		});

		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clicks 0, 1, 5 and 33 may have registered handler on either event, so both are
		// unregistered before the activity goes away.
		WukongEngine.getInstance().getUiCenter().download_event
				.unRegisterHandler(handler);
		WK.getWKEngine().getUiCenter().subject_event
				.unRegisterHandler(handler);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void contactTest() {
	}

}
