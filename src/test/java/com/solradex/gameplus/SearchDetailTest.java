/*
 * Drives search, game details, the screenshot viewer, the web topic page with its JavaScript
 * bridge, and sharing against Host's BackendServer. Navigation is traced one screen at a time:
 * next() takes the app's latest recorded activity start off Robolectric's queue, and follow()
 * checks its class and launches it with that same intent. Lists and detail fields fill in after
 * server answers, so checks on them poll through Host.waitFor. bridge() calls the page's
 * registered interface reflectively off the main thread, login() signs in through the real login
 * screen, and shares() reads the lottery share count straight from the server.
 */
package com.solradex.gameplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solradex.gameplus.core.WK;
import com.solradex.gameplus.core.data.DownloadFile;
import com.solradex.gameplus.ui.account.LoginActivity;
import com.solradex.gameplus.ui.entity.UserGift;
import com.solradex.gameplus.ui.game.*;
import com.solradex.gameplus.ui.subject.SubjectWapActivity;
import com.solradex.gameplus.ui.usercenter.LibaoDetailsActivity;
import com.solradex.gameplus.ui.usercenter.User_Center;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.FutureTask;

/** Search, game details, screenshots, web pages and sharing. */
@RunWith(RobolectricTestRunner.class)
public class SearchDetailTest {
	/**
	 * Each call removes the intent it returns, so calls see starts in the order they were made,
	 * and null once none are left.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Launches the activity the app just started, checking that it is the expected one. */
	private static <T extends Activity> T follow(Class<T> cls) {
		Intent i = next();
		// With no start recorded, i is null and this line fails with a NullPointerException rather
		// than an assertion.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// The recorded intent is used as is, so extras the app put on it reach the new screen.
		return Host.launch(cls, i);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static View row(ListView l, int i) {
		// Builds a fresh row with no convertView, so it shows the adapter's current data whatever
		// is on screen.
		return l.getAdapter().getView(i, null, l);
	}

	private static ListView results(Activity a) throws Exception {
		ListView l = (ListView) a.findViewById(R.id.xListView);
		// The adapter is only set once results arrive; in searchErrors a search with no hits
		// leaves it null.
		assertTrue(Host.waitFor(() -> l.getAdapter() != null));
		return l;
	}

	private static void login() throws Exception {
		LoginActivity a = Host.launch(LoginActivity.class, null);
		((EditText) a.findViewById(R.id.username_field)).setText("13800000000");
		((EditText) a.findViewById(R.id.password_field)).setText("123456");
		a.findViewById(R.id.bt_login).performClick();
		assertTrue(Host.waitFor(() -> a.isFinishing()));
		// Drops the start the login screen made, so the caller's next() sees only later starts.
		next();
	}

	/** Calls the page's bridge on a thread of its own, as the WebView does, and lets the main looper run after it. */
	private static Object bridge(SubjectWapActivity a, String name, Object... args) throws Exception {
		// The object the activity registered under the name wukongClient.
		Object js = shadowOf((WebView) a.findViewById(R.id.new_zt_webView1)).getJavascriptInterface("wukongClient");
		for (Method m : js.getClass().getDeclaredMethods()) {
			// Matched by name and parameter count only, so the two getInfo forms are told apart by
			// how many arguments are passed.
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				FutureTask<Object> call = new FutureTask<>(() -> m.invoke(js, args));
				// Runs on a thread of its own; get() blocks until the method returns and wraps
				// anything it throws in an ExecutionException.
				new Thread(call).start();
				Object r = call.get();
				// Runs what the bridge method posted to the main looper, such as title changes or
				// activity starts.
				Host.idle();
				return r;
			}
		}
		throw new AssertionError(name);
	}

	private static int shares() throws Exception {
		// Reads the whole body as one token, since \A matches only at the start of input; user
		// 10001 is the id getUserId reports after login().
		String s = new Scanner(new URL(Host.server.address()
				+ "/server.plus.web/userLotteryQualifyController/getUserLotterQualify.do?userID=10001").openStream(), "UTF-8").useDelimiter("\\A").next();
		// Keeps only the digits after the key, e.g.
		// ..."userLotteryQualify_availableShareNumber":3,... gives 3; without the key the whole
		// body is left and parseInt throws.
		return Integer.parseInt(s.replaceAll("(?s).*\"userLotteryQualify_availableShareNumber\":(\\d+).*", "$1"));
	}

	@Test
	public void hotWordsAndSearchByOne() throws Exception {
		Host.service();
		// With the launcher's box empty the search button opens the search screen;
		// searchByNameFromEveryBox shows that text in the box goes straight to results.
		Host.launch(MainPageActivity.class, null).findViewById(R.id.btn_search).performClick();
		GameSearchActivity s = follow(GameSearchActivity.class);
		GridView g = (GridView) s.findViewById(R.id.gridView1_rec);
		assertTrue(Host.waitFor(() -> g.getAdapter() != null));
		assertEquals(5, g.getAdapter().getCount());
		assertEquals(View.GONE, s.findViewById(R.id.my_progressBar1).getVisibility());
		TextView word = (TextView) g.getAdapter().getView(1, null, g).findViewById(R.id.button1_rc);
		assertEquals("跑酷", word.getText().toString());
		// Tapping a hot word starts the result screen for that word.
		word.performClick();
		ListView l = results(follow(GameSearchDetailsActivity.class));
		assertEquals("神庙跑酷", Host.text(row(l, 0), R.id.txt_name_));
	}

	@Test
	public void searchByNameFromEveryBox() throws Exception {
		Host.service();
		MainPageActivity m = Host.launch(MainPageActivity.class, null);
		((EditText) m.findViewById(R.id.txt_search)).setText("消消");
		m.findViewById(R.id.btn_search).performClick();
		// The launcher clears its box after handing the word over.
		assertEquals("", Host.text(m.getWindow().getDecorView(), R.id.txt_search));
		GameSearchDetailsActivity d = follow(GameSearchDetailsActivity.class);
		assertEquals("水果消消乐", Host.text(row(results(d), 0), R.id.txt_name_));
		// in place on the result screen
		EditText box = (EditText) d.findViewById(R.id.txt_search);
		box.setText("三国");
		// This button reloads the list in place, so the old first row stays until the new answer
		// arrives, hence the poll.
		d.findViewById(R.id.btn_search_duo).performClick();
		ListView l = (ListView) d.findViewById(R.id.xListView);
		assertTrue(Host.waitFor(() -> Host.text(row(l, 0), R.id.txt_name_).equals("三国志战棋")));
		// IME send restarts the result screen
		box.setText("跑酷");
		// Send on the keyboard finishes this screen and starts a new result screen.
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertTrue(d.isFinishing());
		assertEquals("神庙跑酷", Host.text(row(results(follow(GameSearchDetailsActivity.class)), 0), R.id.txt_name_));
		// the search screen hands over and finishes
		GameSearchActivity s = Host.launch(GameSearchActivity.class, null);
		((EditText) s.findViewById(R.id.txt_search)).setText("麻将");
		s.findViewById(R.id.btn_search).performClick();
		assertTrue(s.isFinishing());
		// The typed word travels in the search_name extra.
		assertEquals("麻将", next().getStringExtra("search_name"));
	}

	@Test
	public void searchErrors() throws Exception {
		Host.service();
		GameSearchActivity s = Host.launch(GameSearchActivity.class, null);
		s.findViewById(R.id.btn_search).performClick();
		// An empty box gives a toast and the screen stays open.
		assertEquals("搜索关键字不能为空。。", toast());
		assertFalse(s.isFinishing());
		GameSearchDetailsActivity d = Host.launch(GameSearchDetailsActivity.class, new Intent().putExtra("search_name", "没有这个游戏"));
		// The toast comes after the server answers, so it is polled; no hits leave the list
		// without an adapter.
		assertTrue(Host.waitFor(() -> "没有搜索到相关游戏！".equals(toast())));
		assertNull(((ListView) d.findViewById(R.id.xListView)).getAdapter());
		// The missing network holds for the rest of this test, so the next search screen finds
		// none while loading its hot words.
		shadowOf((ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		s = Host.launch(GameSearchActivity.class, null);
		assertEquals("当前无网络，无法获取热词。", toast());
		assertEquals(View.GONE, s.findViewById(R.id.my_progressBar1).getVisibility());
	}

	@Test
	public void colourEggOpensEventPage() throws Exception {
		Host.service();
		GameSearchActivity s = Host.launch(GameSearchActivity.class, null);
		((EditText) s.findViewById(R.id.txt_search)).setText("WK:Web");
		s.findViewById(R.id.btn_search).performClick();
		// Typing WK:Web shows a dialog instead of searching.
		AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("恭喜您获得了一个彩蛋！", shadowOf(dlg).getMessage().toString());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's posted work run before the start is read.
		Host.idle();
		SubjectWapActivity w = follow(SubjectWapActivity.class);
		String url = shadowOf((WebView) w.findViewById(R.id.new_zt_webView1)).getLastLoadedUrl();
		assertEquals(Host.server.address() + "/game_app/worldcup/index.htm", url);
		// Fetches the page itself to show the server serves it at the URL the web view loaded.
		assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("<title>世界杯狂欢</title>"));
	}

	@Test
	public void webTopicPageOpens() throws Exception {
		Host.service();
		String url = Host.server.address() + "/game_app/topic/13.htm";
		SubjectWapActivity w = Host.launch(SubjectWapActivity.class, new Intent().putExtra("linkInfo", url));
		WebView wv = (WebView) w.findViewById(R.id.new_zt_webView1);
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		// a link on the game server opens in place, a link elsewhere goes to the browser
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, Host.server.address() + "/game_app/topic/14.htm");
		assertEquals(Host.server.address() + "/game_app/topic/14.htm", shadowOf(wv).getLastLoadedUrl());
		// A link on another host leaves the loaded URL unchanged and goes out as an ACTION_VIEW
		// intent.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://www.example.com/");
		assertEquals(Host.server.address() + "/game_app/topic/14.htm", shadowOf(wv).getLastLoadedUrl());
		Intent out = next();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://www.example.com/", out.getDataString());
		// The page title reported to the chrome client is copied into the screen's header.
		shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "世界杯专题");
		assertEquals("世界杯专题", Host.text(w.getWindow().getDecorView(), R.id.subject_wap_client_tv_title));
		w.findViewById(R.id.new_zt_btn_back).performClick();
		assertTrue(w.isFinishing());
		// With typeZT 3 and no linkInfo extra the screen has no address and reports it with a
		// toast.
		Host.launch(SubjectWapActivity.class, new Intent().putExtra("typeZT", "3"));
		assertEquals("wap地址错误", toast());
	}

	@Test
	public void bridgeReadsAppState() throws Exception {
		Host.service();
		SubjectWapActivity w = Host.launch(SubjectWapActivity.class, new Intent().putExtra("linkInfo", "about:blank"));
		assertEquals("我是回调！", bridge(w, "getInfo"));
		assertEquals("我是回调！", bridge(w, "getInfo", "x"));
		// Before login there is no user id; the same screen reports 10001 once login() has run.
		assertNull(bridge(w, "getUserId"));
		assertEquals(false, bridge(w, "getIsFreeFlow"));
		assertEquals(WK.getWKApplication().getImei(), bridge(w, "getImei"));
		login();
		assertEquals("10001", bridge(w, "getUserId"));
		// Logged in, this opens the user centre with the message flag set; in bridgeDrivesTheApp,
		// with nobody logged in, the same call leads to the login screen.
		bridge(w, "gotoMessageActivity");
		Intent i = next();
		assertEquals(User_Center.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("message", false));
	}

	@Test
	public void bridgeDrivesTheApp() throws Exception {
		Host.service();
		SubjectWapActivity w = Host.launch(SubjectWapActivity.class, new Intent().putExtra("linkInfo", "about:blank"));
		bridge(w, "gotoGameDetailActivity", "1002");
		GameDetailsActivity d = follow(GameDetailsActivity.class);
		// The name is polled because the details load after the screen opens.
		assertTrue(Host.waitFor(() -> Host.text(d.getWindow().getDecorView(), R.id.game_name).equals("神庙跑酷")));
		bridge(w, "gotoMessageActivity");
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		bridge(w, "setTitle", "抽奖");
		assertEquals("抽奖", Host.text(w.getWindow().getDecorView(), R.id.subject_wap_client_tv_title));
		bridge(w, "gotoLotteryActivity", "vip");
		Intent i = next();
		assertEquals(FragmentContainerActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("vip", i.getStringExtra("type"));
		bridge(w, "showLoginDialog");
		AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("该功能需要您先进行登录", shadowOf(dlg).getMessage().toString());
		// The dialog's positive button leads to the login screen.
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void gameDetailsFromSearchResult() throws Exception {
		Host.service();
		GameSearchDetailsActivity s = Host.launch(GameSearchDetailsActivity.class, new Intent().putExtra("search_name", "跑酷"));
		// The click works on this detached row because the row view carries its own click handler;
		// a ListView item listener would not fire here.
		row(results(s), 0).performClick();
		GameDetailsActivity d = follow(GameDetailsActivity.class);
		View v = d.getWindow().getDecorView();
		assertEquals("神庙跑酷", Host.text(v, R.id.game_name));
		assertEquals("下载", Host.text(v, R.id.xiazai1));
		// Name and button label are already set when the screen opens, while the version appears
		// only after the detail answer, hence the poll.
		assertTrue(Host.waitFor(() -> "2.1.3".equals(Host.text(v, R.id.detail_banben))));
		// Two screenshots; screenshotsFullScreenWithDots opens the second by clicking child 1.
		assertEquals(2, ((LinearLayout) d.findViewById(R.id.linearLayoutMenu)).getChildCount());
		assertEquals("疾风互动", Host.text(v, R.id.detail_zuozhe));
		assertTrue(Host.text(v, R.id.msize).length() > 0);
		assertTrue(Host.text(v, R.id.tv_only).startsWith("躲开陷阱"));
		// The screenshot counts as loaded once a decoded bitmap is set on the image view.
		assertTrue(Host.waitFor(() -> ((android.widget.ImageView) d.findViewById(R.id.iv_detail)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
		TextView desc = (TextView) d.findViewById(R.id.tv_only);
		// The description starts folded to 7 lines; the expand button lifts the limit to
		// Integer.MAX_VALUE and hides itself.
		assertEquals(7, desc.getMaxLines());
		d.findViewById(R.id.bt_yc).performClick();
		assertEquals(Integer.MAX_VALUE, desc.getMaxLines());
		assertEquals(View.GONE, d.findViewById(R.id.bt_yc).getVisibility());
	}

	@Test
	public void detailFailureRefusesDownloadAndRetriesOnce() throws Exception {
		Host.service();
		GameDetailsActivity d = Host.launch(GameDetailsActivity.class, new Intent().putExtra("gameId", "9999"));
		// Game 9999 fails to load, so the download is refused with a toast.
		d.findViewById(R.id.xiazai1).performClick();
		assertEquals("包名或下载地址为空，下载失败", toast());
		View menu = d.findViewById(R.id.linearLayoutMenu);
		// The menu becomes clickable only after the failed load; clicking it starts a reload,
		// announced by a toast.
		assertTrue(Host.waitFor(() -> menu.hasOnClickListeners()));
		menu.performClick();
		assertEquals("重新加载中", toast());
	}

	@Test
	public void screenshotsFullScreenWithDots() throws Exception {
		Host.service();
		GameDetailsActivity d = Host.launch(GameDetailsActivity.class, new Intent().putExtra("gameId", "1002"));
		LinearLayout menu = (LinearLayout) d.findViewById(R.id.linearLayoutMenu);
		assertTrue(Host.waitFor(() -> menu.getChildCount() == 2));
		menu.getChildAt(1).performClick();
		// Clicking the second thumbnail opens the viewer at index 1.
		GameDetailImagesActivity a = follow(GameDetailImagesActivity.class);
		ViewPager p = (ViewPager) a.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.ll_dots);
		assertEquals(2, p.getAdapter().getCount());
		assertEquals(1, p.getCurrentItem());
		// The dot for the current page is disabled; dot 2, past the last of the two pages, is
		// hidden.
		assertFalse(dots.getChildAt(1).isEnabled());
		assertEquals(View.GONE, dots.getChildAt(2).getVisibility());
		p.setCurrentItem(0);
		Host.idle();
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		((ViewGroup) p.getChildAt(0)).getChildAt(0).performClick();
		// The tap on the first page's image above finishes the viewer.
		assertTrue(a.isFinishing());
		// a rotation re-creates the pages, and their image still closes the screen
		GameDetailImagesActivity b = Robolectric.buildActivity(GameDetailImagesActivity.class, a.getIntent()).setup().recreate().get();
		Host.idle();
		((ViewGroup) ((ViewPager) b.findViewById(R.id.viewpager)).getChildAt(0)).getChildAt(0).performClick();
		assertTrue(b.isFinishing());
	}

	@Test
	public void detailOpensOnTheDownloadFileItIsGiven() throws Exception {
		Host.service();
		DownloadFile f = new DownloadFile();
		f.setAppName("飞机大战");
		f.setPacketId("com.example.game.planewar");
		f.setPicUrl(new java.util.ArrayList<>(java.util.Arrays.asList(Host.server.address() + "/game_web/1.png", Host.server.address() + "/game_web/2.png")));
		// Given a DownloadFile, the screen shows its name at once, and the menu is polled for two
		// children, as many as its picture URLs.
		GameDetailsActivity d = Host.launch(GameDetailsActivity.class, new Intent().putExtra("gameId", "1005").putExtra("downloadfile", f));
		assertEquals("飞机大战", Host.text(d.getWindow().getDecorView(), R.id.game_name));
		LinearLayout menu = (LinearLayout) d.findViewById(R.id.linearLayoutMenu);
		assertTrue(Host.waitFor(() -> menu.getChildCount() == 2));
	}

	@Test
	public void shareGameAndGiftEarnsLotteryChance() throws Exception {
		Host.service();
		login();
		// The count is read first and later checks compare against it, since one server serves
		// every test in the run.
		int before = shares();
		GameDetailsActivity d = Host.launch(GameDetailsActivity.class, new Intent().putExtra("gameId", "1001"));
		d.findViewById(R.id.fenxiang1).performClick();
		// Sharing opens a chooser; the success toast shows once the looper has run.
		assertEquals(Intent.ACTION_CHOOSER, next().getAction());
		Host.idle();
		assertEquals("分享成功", toast());
		// The server's count is polled, rising by one per share.
		assertTrue(Host.waitFor(() -> shares() == before + 1));
		UserGift gift = new UserGift();
		gift.id = "201";
		gift.name = "新手礼包";
		LibaoDetailsActivity g = Host.launch(LibaoDetailsActivity.class, new Intent().putExtra("usergift", gift)
				.putExtra("user_login_num", "13800000000").putExtra("state", 0));
		g.findViewById(R.id.libao_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, next().getAction());
		Host.idle();
		assertEquals("分享成功", toast());
		// The gift share counts too, making two more than before.
		assertTrue(Host.waitFor(() -> shares() == before + 2));
	}
}
