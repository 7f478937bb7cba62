/*
 * Follows game package downloads through the category list, the game detail screen and the
 * launcher's manage tab. This covers pause and resume across a service restart, install, open and
 * uninstall, upgrades, retries and failures, and the lower-level file helpers. Row state is read
 * as the text of each row's button, polled by expect and until while the main looper advances.
 * Hold is registered on the download events to pin the download thread at its first progress
 * message, so mid-download states can be seen and acted on, and it must be released in a finally
 * block. Package installs and removals are faked through ShadowPackageManager plus direct calls to
 * the manifest's receivers. Uncaught throws from any thread are collected, and the @After hook
 * restores the previous handler.
 */
package com.solradex.gameplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solradex.gameplus.core.FileManager;
import com.solradex.gameplus.core.WK;
import com.solradex.gameplus.core.WukongApplication;
import com.solradex.gameplus.core.business.PacketDownloadManager;
import com.solradex.gameplus.core.data.DownloadFile;
import com.solradex.gameplus.core.data.db.DownloadFileDB;
import com.solradex.gameplus.ui.game.GameDetailsActivity;
import com.solradex.gameplus.ui.game.GameKuListActivity;
import com.solradex.gameplus.utls.DownLoadApk;
import com.solradex.gameplus.utls.FileUitl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/** What a watching test saw thrown and not caught, on any thread. */
	private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
	/**
	 * Captured when each test instance is built, so stopWatching can put back whatever handler was
	 * in place before the test.
	 */
	private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void stopWatching() {
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	/** Holds the download thread at its first progress event for the package until released. */
	static class Hold extends Handler {
		final String pid;
		final CountDownLatch at = new CountDownLatch(1), go = new CountDownLatch(1);
		Hold(String pid) {
			super(Looper.getMainLooper());
			this.pid = pid;
		}
		@Override
		public boolean sendMessageAtTime(Message m, long t) {
			// Only the first message with what 9002 for this package blocks, because the latch
			// count then reaches zero. Since this override runs on the thread that sends, the
			// sender waits here, for at most 20 s, until go is released.
			if (m.what == 9002 && pid.equals(m.getData().getString("packageId")) && at.getCount() > 0) {
				at.countDown();
				try {
					go.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
			// Returning false for every message means nothing is ever queued to this handler.
			return false;
		}
	}

	/**
	 * Scans only the child views the list has laid out, so a row that is off screen, or not yet
	 * built, gives null.
	 */
	private static View row(ViewGroup list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			TextView t = (TextView) v.findViewById(R.id.txt_name_);
			if (t != null && name.equals(t.getText().toString())) {
				return v;
			}
		}
		return null;
	}

	/** The row's button text once the list has laid out its rows. */
	private static String button(ViewGroup list, String name) {
		// Advancing the main looper 20 ms first lets pending updates and layout reach the rows
		// before they are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		View r = row(list, name);
		return r == null ? null : Host.text(r, R.id.button1_start);
	}

	/** Host.waitFor, a minute at most (the machine may be slow). */
	private static void until(java.util.concurrent.Callable<Boolean> c) throws Exception {
		// Six tries of Host.waitFor in a row; fail() is reached only if every try returns false.
		for (int i = 0; i < 6; i++) {
			if (Host.waitFor(c)) {
				return;
			}
		}
		fail();
	}

	private static void expect(ViewGroup list, String name, String text) throws Exception {
		until(() -> text.equals(button(list, name)));
	}

	private static void click(ViewGroup list, String name) {
		// Throws if the row is not laid out, so callers first make sure it is visible.
		row(list, name).findViewById(R.id.button1_start).performClick();
	}

	/** Long-presses the row and confirms the dialog with the given message. */
	private static void longPressAndConfirm(ViewGroup list, String name, String message) {
		row(list, name).performLongClick();
		// Checking the message makes sure the long press opened the dialog meant for the row's
		// current state.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	/** What the device does after the user confirms the installer or the uninstaller. */
	private static void install(String pkg, int versionCode, boolean broadcast) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = versionCode;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		// Besides the package itself, a launcher activity named package + ".Main" is added, so the
		// app can resolve a launch intent for the game.
		ShadowPackageManager spm = shadowOf(app.getPackageManager());
		spm.installPackage(pi);
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		spm.addActivityIfNotPresent(cn);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		spm.addIntentFilterForActivity(cn, f);
		// With broadcast false the package simply exists, as if it had been installed before the
		// app started; the update check then finds it on its own.
		if (broadcast) {
			system(Intent.ACTION_PACKAGE_ADDED, pkg);
		}
	}

	/** The system's package broadcast, delivered to the receivers the manifest declares for it (an app may not send it). */
	private static void system(String action, String pkg) {
		Application app = RuntimeEnvironment.getApplication();
		Intent i = new Intent(action, Uri.parse("package:" + pkg));
		// The receivers are called directly on the test thread, so their work is done by the time
		// this method returns.
		for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(i)) {
			r.onReceive(app, i);
		}
	}

	private static GameKuListActivity category4() throws Exception {
		// Section 4 holds the board games; waiting for 中国象棋 to offer 下载 ensures the list is filled
		// before any clicks.
		GameKuListActivity a = Host.launch(GameKuListActivity.class, new Intent().putExtra("sectionId", "4").putExtra("name", "棋牌桌游"));
		expect((ViewGroup) a.findViewById(R.id.xListView_sort_detail), "中国象棋", "下载");
		return a;
	}

	/** The launcher's manage tab, the part that holds its buttons and list. */
	private static View manageTab() {
		MainPageActivity m = Host.launch(MainPageActivity.class, null);
		m.findViewById(R.id.rb4).performClick();
		View p = m.findViewById(R.id.but_down_update);
		// Climbs from the update button until reaching the ancestor that also contains the shared
		// list, so the buttons and the list are searched in one view.
		while (p.findViewById(R.id.xListView) == null) {
			p = (View) p.getParent();
		}
		return p;
	}

	/** The manage tab showing 可升级, which offers the older 极速赛车. */
	private static View upgradeTab() throws Exception {
		View m = manageTab();
		Button upd = (Button) m.findViewById(R.id.but_down_update);
		// The count appears once the update check has found the installed version 1 package.
		until(() -> "可升级(1)".equals(upd.getText().toString()));
		upd.performClick();
		expect(m.findViewById(R.id.xListView), "极速赛车", "升级");
		return m;
	}

		private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void rowDownloadPausesResumesInstallsOpensAndUninstalls() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
		Host.service();
		Application app = RuntimeEnvironment.getApplication();
		final ViewGroup list = (ViewGroup) category4().findViewById(R.id.xListView_sort_detail);
		String pkg = "com.example.game.xiangqi";
		// The number of reports so far serves as a baseline, because earlier downloads in the same
		// run may already have reported.
		int reports = Host.server.reports.size();
		Hold hold = new Hold(pkg);
		WK.getWKEngine().getUiCenter().download_event.registerHandler(hold);
		try {
			click(list, "中国象棋");
			// Once the thread is held at its first progress message, the button shows a percentage
			// and a second click pauses.
			assertTrue(hold.at.await(20, TimeUnit.SECONDS));
			assertTrue(button(list, "中国象棋").endsWith("%"));
			click(list, "中国象棋");
			expect(list, "中国象棋", "继续");
		} finally {
			// Always released and unregistered; otherwise the download thread would stay blocked
			// for up to 20 s and later events would still pass through Hold.
			hold.go.countDown();
			WK.getWKEngine().getUiCenter().download_event.unRegisterHandler(hold);
		}
		// the pause is reported with its percentage; a restart brings the paused row back
		until(() -> Host.server.reports.size() == reports + 1);
		// The pause report carries the game id and a percentage below 100.
		assertEquals("1008", Host.server.reports.get(reports).get("gameID"));
		assertNotEquals("100", Host.server.reports.get(reports).get("ProgressValue"));
		// the pause kept its progress: a restart shows it in 下载管理, the resume asks for the rest
		DownloadFile saved = new DownloadFileDB(WukongApplication.getInstance().getDb()).getDownloadFileByPacketId(pkg);
		assertTrue(saved.getDone() > 0);
		// Restarting the service must rebuild the paused row from the database, both in the list
		// and under 下载管理 with the saved percentage.
		Host.service();
		expect(list, "中国象棋", "继续");
		View tab = manageTab();
		tab.findViewById(R.id.but_recom_down_no_ok).performClick();
		ViewGroup manage = tab.findViewById(R.id.xListView);
		until(() -> row(manage, "中国象棋") != null);
		assertEquals(saved.getPercent() + "%", Host.text(row(manage, "中国象棋"), R.id.tv_speed));
		// The count of range requests so far serves as a baseline, so only the resume's requests
		// are compared.
		int asked = Host.server.ranges.size();
		click(list, "中国象棋");
		expect(list, "中国象棋", "安装");
		// a size probe, then the rest
		assertEquals(java.util.Arrays.asList("1008 null", "1008 bytes=" + saved.getDone() + "-182351"), Host.server.ranges.subList(asked, asked + 2));
		until(() -> Host.server.reports.size() == reports + 2);
		assertEquals("100", Host.server.reports.get(reports + 1).get("ProgressValue"));
		Intent inst = nextStarted();
		assertEquals(Intent.ACTION_VIEW, inst.getAction());
		assertEquals("application/vnd.android.package-archive", inst.getType());
		File apk = new File(inst.getData().getPath());
		try (java.io.InputStream whole = new java.net.URL(saved.getPath()).openStream()) {
			// The finished file must match, byte for byte, the whole package read straight from
			// its URL, so the resumed part joined the saved part correctly.
			assertArrayEquals(whole.readAllBytes(), java.nio.file.Files.readAllBytes(apk.toPath()));
		}
		// the user confirms the installer: the row opens the game
		install(pkg, 4, true);
		expect(list, "中国象棋", "打开");
		click(list, "中国象棋");
		assertEquals(pkg, nextStarted().getComponent().getPackageName());
		// Opening launches the game's package; a long press on an installed game asks to uninstall
		// it and starts ACTION_DELETE for its package URI.
		longPressAndConfirm(list, "中国象棋", "确定要卸载已安装的\"中国象棋\"应用？");
		Intent del = nextStarted();
		assertEquals(Intent.ACTION_DELETE, del.getAction());
		assertEquals("package:" + pkg, del.getDataString());
		// the device removes it; the package file is gone too, so the row offers to download again
		shadowOf(app.getPackageManager()).deletePackage(pkg);
		assertTrue(apk.delete());
		system(Intent.ACTION_PACKAGE_REMOVED, pkg);
		expect(list, "中国象棋", "重新下载");
		// Deleting the download record returns the row to plain 下载.
		longPressAndConfirm(list, "中国象棋", "确定要删除\"中国象棋\"的下载记录？");
		assertEquals("\"中国象棋\"安装包已经删除", ShadowToast.getTextOfLatestToast());
		expect(list, "中国象棋", "下载");
		// the reports' answers were handled without a throw on any thread
		assertEquals("[]", uncaught.toString());
	}

	@Test
	public void detailDownloadAndManageTabsUpgradeAndDelete() throws Exception {
		// an older 极速赛车 is installed: the update check offers it
		install("com.example.game.racing", 1, false);
		Host.service();
		ViewGroup list = (ViewGroup) category4().findViewById(R.id.xListView_sort_detail);
		row(list, "麻将来了").performClick();
		GameDetailsActivity g = Host.launch(GameDetailsActivity.class, nextStarted());
		View dv = g.getWindow().getDecorView();
		until(() -> "下载".equals(Host.text(dv, R.id.xiazai1)));
		g.findViewById(R.id.xiazai1).performClick();
		until(() -> "安装".equals(Host.text(dv, R.id.xiazai1)));
		// Finishing the detail-screen download starts the installer intent, which is consumed
		// here.
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		// the manage tab: 可升级, 下载管理, 已下载
		View m = upgradeTab();
		ViewGroup manage = m.findViewById(R.id.xListView);
		Hold hold = new Hold("com.example.game.racing");
		WK.getWKEngine().getUiCenter().download_event.registerHandler(hold);
		try {
			// one-key upgrade: the row moves to 下载管理 with its progress panel
			m.findViewById(R.id.but_down_update_1).performClick();
			assertEquals("执行一键批量更新！！", ShadowToast.getTextOfLatestToast());
			// Waiting for the held racing download guarantees the row is mid-download when 下载管理 is
			// opened.
			assertTrue(hold.at.await(20, TimeUnit.SECONDS));
			m.findViewById(R.id.but_recom_down_no_ok).performClick();
			expect(manage, "极速赛车", "暂停");
			assertEquals("下载管理(1)", Host.text(m, R.id.but_recom_down_no_ok));
			assertTrue(Host.text(row(manage, "极速赛车"), R.id.tv_speed).endsWith("%"));
		} finally {
			hold.go.countDown();
			WK.getWKEngine().getUiCenter().download_event.unRegisterHandler(hold);
		}
		// After release the download completes and the row leaves 下载管理.
		until(() -> row(manage, "极速赛车") == null);
		m.findViewById(R.id.but_recom_down_ok_).performClick();
		// Two finished packages, 麻将来了 and the upgraded 极速赛车.
		assertEquals("已下载(2)", Host.text(m, R.id.but_recom_down_ok_));
		expect(manage, "麻将来了", "安装");
		// long-press: delete the downloaded package
		String apk = FileManager.getAttachFilePathFromUrl("com.example.game.mahjong").getAbsolutePath();
		assertTrue(new File(apk).exists());
		longPressAndConfirm(manage, "麻将来了", "确定要删除已下载的\"麻将来了\"安装包？");
		until(() -> row(manage, "麻将来了") == null);
		assertFalse(new File(apk).exists());
		assertEquals("已下载(1)", Host.text(m, R.id.but_recom_down_ok_));
	}

	@Test
	public void upgradeTabEmptiesWhenTheGameIsUpdatedAndIsBuiltOnANewView() throws Exception {
		install("com.example.game.racing", 1, false);
		Host.service();
		View m = upgradeTab();
		Button upd = (Button) m.findViewById(R.id.but_down_update);
		ViewGroup manage = m.findViewById(R.id.xListView);
		// the user updates the game elsewhere: its row leaves the tab
		install("com.example.game.racing", 9, true);
		until(() -> "可升级".equals(upd.getText().toString()) && button(manage, "极速赛车") == null);
		// the pager lets the tab go and makes its view again: the new view is built (下载管理)
		MainPageActivity main = (MainPageActivity) m.getContext();
		// Host.remake makes page 3's view again; the new view must get an adapter for its list and
		// show 已下载 without a count.
		Host.remake(main, 3);
		Fragment f = Host.page(main, 3);
		ListView again = (ListView) f.getView().findViewById(R.id.xListView);
		until(() -> again.getAdapter() != null);
		assertEquals("已下载", Host.text(f.getView(), R.id.but_recom_down_ok_));
	}

	@Test
	public void failedDownloadRetriesThenReports() throws Exception {
		Host.service();
		ViewGroup list = (ViewGroup) category4().findViewById(R.id.xListView_sort_detail);
		// the package can't be written where it goes: each start fails (-11)
		assertTrue(FileManager.getAttachFilePathFromUrl("com.example.game.doudizhu").mkdirs());
		click(list, "欢乐斗地主");
		// three silent retries, 2 s, 5 s and 10 s apart on the engine's clock, then the row reports
		long t0 = SystemClock.uptimeMillis();
		// Each round sleeps 200 ms for the download thread and advances the main looper 500 ms, so
		// the 2 s, 5 s and 10 s retry delays pass quickly. The 200 rounds cap the looper time at
		// 100 s.
		for (int i = 0; i < 200 && !"\"欢乐斗地主\"下载失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertEquals("\"欢乐斗地主\"下载失败", ShadowToast.getTextOfLatestToast());
		// 2 + 5 + 10 = 17 s on the looper clock is the least that can pass before the failure is
		// reported.
		assertTrue(SystemClock.uptimeMillis() - t0 >= 17000);
		expect(list, "欢乐斗地主", "继续");
	}

	@Test
	public void brokenPackageSaysItStartsOver() throws Exception {
		Host.service();
		GameKuListActivity a = Host.launch(GameKuListActivity.class, new Intent().putExtra("sectionId", "1").putExtra("name", "休闲益智"));
		ViewGroup list = (ViewGroup) a.findViewById(R.id.xListView_sort_detail);
		expect(list, "开心农场", "下载");
		click(list, "开心农场");
		expect(list, "开心农场", "安装");
		// the download thread, which has no Looper, finds more bytes than the package has (-12)
		Thread t = new Thread(() -> PacketDownloadManager.getInstance().handleErrorDownLoadedApk(null, "com.example.game.farm", -12, null));
		t.start();
		t.join();
		Host.idle();
		assertEquals("悟空游戏检测到安装包已破损，即将为您重新下载。", ShadowToast.getTextOfLatestToast());
	}

	/** A handler on the main thread that notes each report as "what id". */
	private static Handler reports(final List<String> seen) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				// Records the message's what and its id as one string, so each caller's list shows
				// exactly which reports reached it.
				seen.add(m.what + " " + m.getData().getString("id"));
			}
		};
	}

	@Test
	public void fileDownloadsReportToTheirCallerAndKeepFiles() throws Exception {
		// Marked as mounted, so the download helpers see external storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String base = "http://127.0.0.1:" + Host.server.port() + "/game_app/download/";
		// two package downloads at once: each reports to the handler that asked for it
		List<String> a = new CopyOnWriteArrayList<>(), b = new CopyOnWriteArrayList<>();
		DownLoadApk.downApk(reports(a), base + "1001.apk", "g1001", "1001");
		DownLoadApk.downApk(reports(b), base + "1002.apk", "g1002", "1002");
		// Both downloads run at once; each handler must get exactly one report, "100" followed by
		// its own id, and nothing for the other download.
		assertTrue(Host.waitFor(() -> a.size() + b.size() == 2));
		assertEquals(Arrays.asList("100 1001"), a);
		assertEquals(Arrays.asList("100 1002"), b);
		// a missing file is no download
		File dir = RuntimeEnvironment.getApplication().getCacheDir(), to = new File(dir, "to.txt");
		// A path the server lacks must return null and leave no file behind.
		assertNull(FileUitl.loadFileByURL(base + "nosuch.apk", new File(dir, "nosuch.apk").getPath(), true));
		assertFalse(new File(dir, "nosuch.apk").exists());
		// a copy that may not cover the old file leaves it as it was
		Files.write(new File(dir, "from.txt").toPath(), "new".getBytes());
		Files.write(to.toPath(), "old".getBytes());
		// The last argument is false, so the existing target keeps its old contents.
		FileUitl.copyFile(RuntimeEnvironment.getApplication(), new File(dir, "from.txt").getPath(), to.getPath(), false);
		assertEquals("old", new String(Files.readAllBytes(to.toPath())));
	}
}
