/*
 * Drives the side menu of MainPageActivity, the feedback screen and WukongService by changing only
 * device state the Robolectric shadows can set: the active network plus its broadcast, the SIM
 * subscriber id, a saved login, external storage and a GPS fix. Replies and file writes arrive
 * later, so every check on them polls through Host.waitFor. Host.server keeps lists of what the
 * app sent (activations, uploads, feedback). Tests read a list's size before acting and compare
 * with it afterwards, so entries left by earlier tests don't matter.
 */
package com.solradex.gameplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.solradex.gameplus.core.MessageDataKey;
import com.solradex.gameplus.core.WK;
import com.solradex.gameplus.core.WukongService;
import com.solradex.gameplus.core.business.LoggerManager;
import com.solradex.gameplus.core.cfg.HttpConfigSchema;
import com.solradex.gameplus.core.location.MyLocationManager;
import com.solradex.gameplus.ui.account.LoginActivity;
import com.solradex.gameplus.ui.base.GApplication;
import com.solradex.gameplus.ui.usercenter.*;
import com.solradex.gameplus.utls.ContextUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipFile;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class SideMenuServiceTest {
	/**
	 * The one context whose preferences and system services the helpers change and the tests read
	 * back.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void leaveNoFreeFlow() {
		// Both flags are static and outlive the test instance; a test that reaches free-flow mode
		// leaves them on, and without this reset the next test would start in that mode.
		GApplication.setFreeFlow(false);
		WukongService.setInitFreeWork(false);
	}

	/** What the device would report: the active network, then the system's broadcast. */
	private void network(int type, int subtype, boolean connected) {
		// Availability is always reported true; only the connected flag and the detailed state
		// follow the argument. The shadow alone changes nothing the app notices until the
		// broadcast is sent, and Host.idle follows so the receiver's work is done before the
		// caller asserts.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, subtype, true, connected));
		app.sendBroadcast(new Intent(WukongService.CONNECTIVITY_CHANGE_ACTION));
		Host.idle();
	}

	private static void sim(Context c, String imsi) {
		// Sets the IMSI that this context's TelephonyManager reports; each test pairs a value with
		// the carrier label or free-flow result it then expects.
		shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
	}

	private void login() {
		// Writes the two preference keys the screens read as a logged-in user, with no server
		// call; commit() is synchronous, so a screen launched right after already sees them, as
		// the header phone number and the feedback userID 10001 show.
		ContextUtil.getSPEditor(app).putString("USER_LOGIN_ID", "10001").putString("USER_LOGIN_NAME", "13800000000").commit();
	}

	private static String next(android.app.Activity a) {
		// Pops the next recorded activity intent; if the click started nothing, the getComponent
		// call throws NullPointerException and the test fails there.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void headerShowsLoginStateAndNetworkAndShortcutsOpenScreens() throws Exception {
		Host.service();
		MainPageActivity a = Host.launch(MainPageActivity.class, null);
		View v = a.getWindow().getDecorView();
		// Logged out, the header shows the login prompt and the message shortcut leads to
		// LoginActivity, while the gift centre opens without a login.
		assertEquals("登录个人中心", Host.text(v, R.id.tv_loding_user_center));
		a.findViewById(R.id.side_ib_mymessage).performClick();
		assertEquals(LoginActivity.class.getName(), next(a));
		a.findViewById(R.id.side_ib_gift_center).performClick();
		assertEquals(LiBaoHallActivity.class.getName(), next(a));

		login();
		// The header is checked on a fresh launch after login; the earlier activity a is not
		// looked at again.
		final MainPageActivity b = Host.launch(MainPageActivity.class, null);
		final View w = b.getWindow().getDecorView();
		assertEquals("13800000000", Host.text(w, R.id.tv_loding_user_center));
		network(ConnectivityManager.TYPE_WIFI, 0, true);
		// On Wi-Fi the header line is polled until it shows WIFI with free download allowed, and a
		// Wi-Fi toast must have been shown.
		assertTrue(Host.waitFor(() -> "当前网络类型：WIFI网络  免流下载：可".equals(Host.text(w, R.id.tv_user_center_message))));
		assertTrue(ShadowToast.showedToast("悟空提示您：有Wifi了！"));
		// The SIM is set before switching to mobile UMTS, so the header's carrier label comes from
		// this IMSI and free download reads 否.
		sim(b, "460031234567890");
		network(ConnectivityManager.TYPE_MOBILE, WukongService.NETWORK_TYPE_UMTS, true);
		assertTrue(Host.waitFor(() -> "当前网络类型：电信 3G网络  免流下载：否".equals(Host.text(w, R.id.tv_user_center_message))));
		assertTrue(ShadowToast.showedToast("悟空提示您：有联通3g网络了！"));
		// Logged in, 我的礼包 opens User_Center with the boolean extra gift set, not LoginActivity.
		b.findViewById(R.id.side_ib_mygift).performClick();
		Intent i = shadowOf(b).getNextStartedActivity();
		assertEquals(User_Center.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("gift", false));
	}

	@Test
	public void settingsRowsPushUpdateFeedbackAbout() throws Exception {
		Host.service();
		MainPageActivity a = Host.launch(MainPageActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_setting_list);
		// Row 1 carries the push switch; it is checked on a fresh install.
		Switch push = (Switch) lv.getChildAt(1).findViewById(R.id.side_list_switch);
		assertTrue(push.isChecked());
		// One click must do three things, each checked: stop JPush, save ISOPENPUSH as false and
		// show the 关闭推送 toast.
		push.performClick();
		assertTrue(JPushInterface.isPushStopped(app));
		assertFalse(ContextUtil.getSP(app).getBoolean("ISOPENPUSH", true));
		assertEquals("关闭推送", ShadowToast.getTextOfLatestToast());
		// A row built fresh from the adapter must read the saved state, so its switch comes back
		// unchecked; clicking it turns push back on.
		Switch again = (Switch) lv.getAdapter().getView(1, null, lv).findViewById(R.id.side_list_switch);
		assertFalse(again.isChecked());
		again.performClick();
		assertFalse(JPushInterface.isPushStopped(app));
		assertEquals("开启推送", ShadowToast.getTextOfLatestToast());

		// performItemClick picks the action by position: 3 opens feedback and 4 opens about.
		lv.performItemClick(lv.getChildAt(3), 3, 0);
		assertEquals(UserFeedBack.class.getName(), next(a));
		lv.performItemClick(lv.getChildAt(4), 4, 0);
		Intent about = shadowOf(a).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		// The recorded about intent is launched to check the version line the screen builds.
		View ab = Host.launch(AboutActivity.class, about).getWindow().getDecorView();
		assertEquals("悟空游戏： V1.0(1)", Host.text(ab, R.id.tv_about_version));

		// 检查新版本: the stand-in offers version 2, its package is not signed like the app
		lv.performItemClick(lv.getChildAt(2), 2, 0);
		// The update dialog appears only once the server has answered, so it is polled for.
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新提醒!", shadowOf(d).getTitle().toString());
		// Accepting starts a download to temp.apk; progress at 100%, the file deleted, the bar
		// hidden and no activity started show that the package was discarded rather than
		// installed.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final TextView progress = (TextView) a.findViewById(R.id.side_tv_upload);
		final File apk = new File(Environment.getExternalStorageDirectory(), "temp.apk");
		assertTrue(Host.waitFor(() -> "100%".equals(progress.getText().toString()) && !apk.exists()));
		assertEquals(View.GONE, progress.getVisibility());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void feedbackIsSentOnlyWithTextAndLogin() throws Exception {
		Host.service();
		UserFeedBack f = Host.launch(UserFeedBack.class, null);
		EditText ev = (EditText) f.findViewById(R.id.ed_userEnter);
		// The count before sending lets the new entry be read by index whatever earlier tests
		// posted.
		int before = Host.server.feedback.size();
		ev.setText("很好玩");
		// Text without a login is refused with the same toast as empty text.
		f.findViewById(R.id.bt_seed).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		login();
		// Whitespace-only text is refused; the text sent afterwards goes out trimmed, and the
		// field is cleared once the success toast appears.
		ev.setText("  ");
		f.findViewById(R.id.bt_seed).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		ev.setText(" 很好玩 ");
		f.findViewById(R.id.bt_seed).performClick();
		assertTrue(Host.waitFor(() -> "反馈发送成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", ev.getText().toString());
		Map<String, String> sent = Host.server.feedback.get(before);
		assertEquals("很好玩", sent.get("message"));
		assertEquals("10001", sent.get("userID"));
	}

	@Test
	public void serviceActivatesLogsCrashesEventsUploadsAndSwitchesHosts() throws Exception {
		// Storage is mounted first, since the crash, event and log files checked below live on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The service starts on mobile EDGE, so an activation is expected but no log upload;
		// uploads come only on the later Wi-Fi start.
		network(ConnectivityManager.TYPE_MOBILE, WukongService.NETWORK_TYPE_EDGE, true);
		// Clears the LoggerManager singleton so this start runs its once-per-process pass again.
		newProcess();
		int acts = Host.server.activations.size(), ups = Host.server.uploads.size();
		WukongService s = Host.service();
		assertTrue(Host.waitFor(() -> Host.server.activations.size() > acts));
		// The activation carries the app id from the meta_app_id string resource.
		assertEquals(app.getString(R.string.meta_app_id), Host.server.activations.get(acts).get("appCurId"));
		// crash on some thread: written to the crash log
		final File crashDir = new File("/mnt/sdcard/wukong/crash");
		// An uncaught exception on a plain thread must be written under the crash directory; join
		// makes sure the thread has ended before the directory is read.
		Thread t = new Thread(() -> { throw new IllegalStateException("side-menu-test crash"); });
		t.start();
		t.join();
		assertTrue(read(crashDir).contains("side-menu-test crash"));
		// a category tap is recorded as a usage event
		final File events = new File("/mnt/sdcard/wukong/event/wk_status_log_i4.date");
		// The length before the tap lets the check see growth even if the file already held
		// events.
		long had = events.length();
		MainPageActivity a = Host.launch(MainPageActivity.class, null);
		// Launching the main screen starts WukongService, as the application shadow records.
		assertEquals(WukongService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// rb3 opens the sort tab, whose grid fills asynchronously; its first cell is clicked only
		// once the adapter has rows.
		a.findViewById(R.id.rb3).performClick();
		final AbsListView grid = (AbsListView) a.findViewById(R.id.xListView_sort);
		assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
		grid.getAdapter().getView(0, null, grid).performClick();
		assertTrue(Host.waitFor(() -> events.length() > had));
		assertTrue(read(events).contains("\"SORT\""));
		// On mobile the event is written with a quoted SORT tag and nothing is uploaded.
		assertEquals(ups, Host.server.uploads.size());
		// Ends this service instance directly before the next simulated process.
		s.onDestroy();

		// next start on Wi-Fi uploads the run, crash and event logs
		network(ConnectivityManager.TYPE_WIFI, 0, true);
		newProcess();
		s = Host.service();
		// Three new uploads are awaited, but their order isn't fixed, so the crash zip is found by
		// its name prefix.
		assertTrue(Host.waitFor(() -> Host.server.uploads.size() >= ups + 3));
		String crashZip = null;
		for (Map<String, String> u : Host.server.uploads.subList(ups, Host.server.uploads.size()))
			if (u.get("upload").startsWith("crash_"))
				crashZip = u.get("upload");
		assertNotNull(crashZip);
		// The uploaded name refers to a zip kept under wukong/zip, which must hold an entry whose
		// name starts with crash_.
		try (ZipFile z = new ZipFile(new File("/mnt/sdcard/wukong/zip", crashZip))) {
			assertTrue(z.stream().anyMatch(e -> e.getName().startsWith("crash_")));
		}
		// After the upload the crash text is gone from the crash directory.
		assertTrue(Host.waitFor(() -> !read(crashDir).contains("side-menu-test crash")));
		assertTrue(WK.getSharedPreferences().getLong(MessageDataKey.UPLOAD_TIME + 2, 0) > 0);

		// mobile 3G with a free-traffic SIM: re-checked, hosts switch to the ones the server gave
		sim(app, "460011234567890");
		network(ConnectivityManager.TYPE_MOBILE, WukongService.NETWORK_TYPE_UMTS, true);
		// Free flow is polled for; once it is on, the area code is 98 and the game URL points at
		// Host.server's local port.
		assertTrue(Host.waitFor(() -> GApplication.isFreeFlowInner()));
		assertEquals("98", HttpConfigSchema.getAreaCode());
		assertEquals("http://127.0.0.1:" + Host.server.port() + "/game_app", HttpConfigSchema.getServerGameUrl());
		// Losing the network shows a toast, sets the area code to 99 and writes the toast text
		// into the log directory.
		network(ConnectivityManager.TYPE_MOBILE, 0, false);
		assertTrue(ShadowToast.showedToast("悟空提示您：断网了！"));
		assertEquals("99", HttpConfigSchema.getAreaCode());
		assertTrue(Host.waitFor(() -> read(new File("/mnt/sdcard/wukong/log")).contains("悟空提示您：断网了！")));
		s.onDestroy();
	}

	@Test
	public void locationIsStoredAsAddress() throws Exception {
		// MyLocationManager takes the GPS provider's last known fix and saves it in the address
		// preferences under location as latitude and longitude joined by a comma, so 39.9 and
		// 116.4 give 39.9,116.4.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(39.9);
		l.setLongitude(116.4);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		new MyLocationManager(app).getLocation();
		assertEquals("39.9,116.4", app.getSharedPreferences("address", Context.MODE_PRIVATE).getString("location", null));
	}

	/** A new process: the once-per-process upload pass may run again. */
	private static void newProcess() throws Exception {
		// The private static field is cleared through reflection; if _inst is renamed,
		// getDeclaredField throws NoSuchFieldException.
		java.lang.reflect.Field f = LoggerManager.class.getDeclaredField("_inst");
		f.setAccessible(true);
		f.set(null, null);
	}

	private static String read(File f) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Concatenates every file under a directory, recursively, as UTF-8; a missing path gives
		// an empty string, so contains checks fail instead of throwing.
		if (f.isDirectory()) {
			for (File c : f.listFiles())
				sb.append(read(c));
		} else if (f.exists()) {
			sb.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
		}
		return sb.toString();
	}
}
