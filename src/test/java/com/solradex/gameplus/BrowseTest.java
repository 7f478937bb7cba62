/*
 * Exercises the main page and the browsing screens reached from it, with the service started and a
 * fresh MainPageActivity launched before each test. Lists are read through their adapters: list
 * waits until a ListView holds an exact row count and its loading bar is gone, row renders one row
 * and reads its name, and loadMore clicks the footer view to ask for the next page. Swipes are
 * built from raw touch events dispatched to the activity, so the pager and the sliding menu both
 * see them. The tests cover tab switching, the side menu, confirmed exit, paging to the last page,
 * retrying refused pages, banners from the server and from cache, rebuilt pager pages and offline
 * reading from cache.
 */
package com.solradex.gameplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.kxdd.slidingmenu.lib.SlidingMenu;
import com.solradex.gameplus.core.business.DataBackupManager;
import com.solradex.gameplus.ui.base.GApplication;
import com.solradex.gameplus.ui.entity.New_Topgz_List;
import com.solradex.gameplus.ui.game.GameDetailsActivity;
import com.solradex.gameplus.ui.game.GameKuListActivity;
import com.solradex.gameplus.ui.recommend.FreeMassage;
import com.solradex.gameplus.ui.recommend.RecommendAdsListActivity;
import com.solradex.gameplus.ui.recommend.ThreeTopRecommendAdsLayout;
import com.solradex.gameplus.ui.subject.SubjectWapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

/** The main screen and browsing, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/**
	 * Replaced before every test by start(), so no test sees another test's page state.
	 */
	private MainPageActivity main;

	@Before
	public void start() throws Exception {
		Host.service();
		main = Host.launch(MainPageActivity.class, null);
	}

	/** Waits for the list to hold the rows and for the loading bar to go: the server has answered. */
	private static ListView list(Activity a, int id, int bar, int rows) throws Exception {
		final ListView l = (ListView) a.findViewById(id);
		// The exact-count condition means a later call with a larger count, such as 14 after 10,
		// waits for the next page to land rather than returning at once.
		assertTrue(Host.waitFor(() -> l.getAdapter() != null && rows(l) == rows && a.findViewById(bar).getVisibility() == View.GONE));
		return l;
	}

	/** Rows the list's adapter holds, without its headers and footer. */
	private static int rows(ListView l) {
		// For example, an adapter count of 12 with one header and one footer gives 10 rows.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static String row(ListView l, int i) {
		// Builds a fresh view for the position just past the headers instead of reading a child
		// view, so rows not yet laid out can be read too.
		View v = l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
		return Host.text(v, R.id.txt_name_);
	}

	private static void loadMore(ListView l) {
		// The last adapter position is the footer. Clicking the view its adapter returns runs that
		// view's own click listener, not the list's item click.
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
	}

	private void swipe(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Half the pager height plus 100 px keeps the gesture inside the pager's area.
		float y = main.findViewById(R.id.viewpager).getHeight() / 2 + 100;
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// Five moves 10 ms apart split the distance evenly: from 300 to 20 they land at 244, 188,
		// 132, 76 and 20.
		for (int i = 1; i <= 5; i++)
			main.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
		// Idling afterwards lets the pager or the menu finish settling before the test reads its
		// state.
		Host.idle();
	}

	private int color(int id) {
		return ((Button) main.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void tabsSwitchByButtonsAndSwipes() throws Exception {
		assertSame(GApplication.getInstance(), RuntimeEnvironment.getApplication());
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Button rb2 selects page 1, tints itself #FFC000 and returns rb1 to white; a
		// right-to-left swipe then moves on to page 2.
		main.findViewById(R.id.rb2).performClick();
		Host.idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Color.parseColor("#FFC000"), color(R.id.rb2));
		assertEquals(Color.WHITE, color(R.id.rb1));
		swipe(300, 20);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(Color.parseColor("#FFC000"), color(R.id.rb3));
		assertEquals(Color.WHITE, color(R.id.rb2));
	}

	@Test
	public void sideMenuOpensByLogoAndByASwipeOnPageZeroOnly() throws Exception {
		// The sliding menu wraps the activity's content, so it is the first child of the decor
		// view.
		SlidingMenu sm = (SlidingMenu) ((ViewGroup) main.getWindow().getDecorView()).getChildAt(0);
		main.findViewById(R.id.image_logo).performClick();
		assertTrue(sm.isMenuShowing());
		main.findViewById(R.id.image_logo).performClick();
		assertFalse(sm.isMenuShowing());
		// On page 1 a left-to-right swipe only moves the pager back to page 0; only a second
		// swipe, made on page 0, opens the menu.
		main.findViewById(R.id.rb2).performClick();
		swipe(20, 300);
		assertFalse(sm.isMenuShowing());
		assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
		swipe(20, 300);
		assertTrue(sm.isMenuShowing());
	}

	@Test
	public void closedScreenIsNotKeptForExit() throws Exception {
		ActivityController<FreeMassage> c = Robolectric.buildActivity(FreeMassage.class).setup();
		// A weak reference lets the test see whether anything still holds the destroyed activity
		// once the controller is dropped.
		WeakReference<Activity> closed = new WeakReference<>(c.get());
		c.pause().stop().destroy();
		c = null;
		// Up to 20 collection attempts 50 ms apart; if anything still holds the activity strongly,
		// it stays reachable and the assertion fails.
		for (int i = 0; i < 20 && closed.get() != null; i++) {
			System.gc();
			Thread.sleep(50);
		}
		assertNull(closed.get());
	}

	@Test
	public void backAsksAndConfirmFinishesEveryActivity() throws Exception {
		Activity other = Host.launch(FreeMassage.class, null);
		// Keys other than back are not consumed, so the system handles them.
		assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))); // left to the system
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(d).getTitle().toString());
		assertEquals("确定要退出吗?", shadowOf(d).getMessage().toString());
		// The security manager turns System.exit into a SecurityException so the test JVM
		// survives, while its empty checkPermission allows everything else; finally removes it
		// again.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.idle();
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// Confirming must finish every open activity, the second screen included, before the exit
		// call with status 0.
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void recommendListPagesToTheEnd() throws Exception {
		// The first page holds 10 rows, the second brings the total to 14, and the third load-more
		// only reports the last page.
		ListView l = list(main, R.id.xListView_recommend, R.id.pb_recom, 10);
		assertEquals("消除大作战", row(l, 0));
		loadMore(l);
		assertEquals("正在加载更多…", ShadowToast.getTextOfLatestToast());
		list(main, R.id.xListView_recommend, R.id.pb_recom, 14);
		loadMore(l);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
	}

	/** Load-more until it asks the server again, as its toast tells. */
	private static boolean loadsAgain(ListView l, String toast) throws Exception {
		// Each poll clicks again, so a load-more that was refused or ignored gets retried until
		// the expected toast appears.
		return Host.waitFor(() -> {
			loadMore(l);
			return toast.equals(ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void refusedLoadMoreAsksForThatPageAgain() throws Exception {
		ListView l = list(main, R.id.xListView_recommend, R.id.pb_recom, 10);
		// Host.server.refuse names the list path; the expected result is that the same page is
		// asked for again, so the total still reaches 14.
		Host.server.refuse = "/game_app/game/gamelisttopjson.htm";
		loadMore(l);
		assertTrue(loadsAgain(l, "正在加载更多…"));
		list(main, R.id.xListView_recommend, R.id.pb_recom, 14);
		// The ranking tab loads from the same path, but its load-more toast differs from the
		// recommend tab's.
		main.findViewById(R.id.rb2).performClick();
		l = list(main, R.id.xListView_down, R.id.pr_download, 10);
		Host.server.refuse = "/game_app/game/gamelisttopjson.htm";
		loadMore(l);
		assertTrue(loadsAgain(l, "刷新"));
		list(main, R.id.xListView_down, R.id.pr_download, 14);
	}

	@Test
	public void repliesThatComeAfterTheListsLeaveAreDropped() throws Exception {
		ListView l = list(main, R.id.xListView_recommend, R.id.pb_recom, 10);
		loadMore(l);
		// The load-more reply is still on its way while the tabs move and all three page fragments
		// are removed.
		main.findViewById(R.id.rb3).performClick();
		main.findViewById(R.id.rb2).performClick();
		FragmentManager fm = main.getSupportFragmentManager();
		fm.beginTransaction().remove(Host.page(main, 0)).remove(Host.page(main, 1)).remove(Host.page(main, 2)).commit();
		fm.executePendingTransactions();
		// About 2 s of idling lets the late replies arrive; the test passes only if handling them
		// throws nothing, since nothing is asserted.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			Host.idle();
		}
	}

	@Test
	public void bannersOpenWhatTheirTypeSays() throws Exception {
		list(main, R.id.xListView_recommend, R.id.pb_recom, 10);
		// Each banner's type picks the screen it opens: a topic list with 5 rows and its
		// description, a game detail page for 1003, or a web page whose link is built from the
		// server address.
		main.findViewById(R.id.imageView1_1).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(RecommendAdsListActivity.class.getName(), i.getComponent().getClassName());
		RecommendAdsListActivity topic = Host.launch(RecommendAdsListActivity.class, i);
		ListView l = list(topic, R.id.xListView, R.id.pr_recommend_first, 5);
		assertEquals("六一儿童节精选的新游戏，快来试玩。", Host.text(topic.getWindow().getDecorView(), R.id.textView1_tui_jian_txt));
		main.findViewById(R.id.imageView2).performClick();
		i = shadowOf(main).getNextStartedActivity();
		assertEquals(GameDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1003", i.getStringExtra("gameId"));
		main.findViewById(R.id.imageView3).performClick();
		i = shadowOf(main).getNextStartedActivity();
		assertEquals(SubjectWapActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(Host.server.address() + "/game_app/topic/13.htm", i.getStringExtra("linkInfo"));
		// Opened without a topId, the topic list only shows a toast.
		Host.launch(RecommendAdsListActivity.class, new Intent().putExtra("typeZT", "1"));
		assertEquals("获取的  topId==null", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bannersFillFromACacheOfOneTopic() throws Exception {
		New_Topgz_List t = new New_Topgz_List();
		t.id = "11";
		t.oneortwo = "1";
		t.typeZT = "1";
		// The cache under "guanggao1" holds a single topic, so only the first banner has a click
		// target until the server's answer arrives.
		DataBackupManager.getInstance().backupData(new java.util.ArrayList<>(java.util.Collections.singletonList(t)), "guanggao1");
		ThreeTopRecommendAdsLayout v = new ThreeTopRecommendAdsLayout(main);
		v.findViewById(R.id.imageView1_1).performClick();
		// The click is read from the main page's start queue, because the layout was built with
		// main as its context.
		assertEquals("11", shadowOf(main).getNextStartedActivity().getStringExtra("topId"));
		assertFalse(v.findViewById(R.id.imageView2).hasOnClickListeners());
		// the server's three topics follow, and are the cache again
		assertTrue(Host.waitFor(() -> v.findViewById(R.id.imageView2).hasOnClickListeners()));
	}

	@Test
	public void freeFlowBannerOpensFreeMassage() throws Exception {
		list(main, R.id.xListView_recommend, R.id.pb_recom, 10);
		main.findViewById(R.id.iv_freemessage_client).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(FreeMassage.class.getName(), i.getComponent().getClassName());
	}

	@Test
	public void rankingPagesToTheEnd() throws Exception {
		main.findViewById(R.id.rb2).performClick();
		ListView l = list(main, R.id.xListView_down, R.id.pr_download, 10);
		assertEquals("欢乐斗地主", row(l, 0));
		// Adapter positions 0 and 3 are used directly because this list has no header: rank 1 is
		// drawn red and rank 4 black.
		android.widget.TextView first = (android.widget.TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.tv_itemlist_item_num);
		android.widget.TextView fourth = (android.widget.TextView) l.getAdapter().getView(3, null, l).findViewById(R.id.tv_itemlist_item_num);
		assertEquals("1 " + Color.RED + " 4 " + Color.BLACK, first.getText() + " " + first.getCurrentTextColor() + " " + fourth.getText() + " " + fourth.getCurrentTextColor());
		loadMore(l);
		// A ranking load-more shows a different toast from the recommend tab's.
		assertEquals("刷新", ShadowToast.getTextOfLatestToast());
		list(main, R.id.xListView_down, R.id.pr_download, 14);
		loadMore(l);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		// the pager makes the page's view again: it starts over from page 1
		Host.remake(main, 1);
		assertNotSame(l, list(main, R.id.xListView_down, R.id.pr_download, 10));
	}

	@Test
	public void categoryOpensItsGames() throws Exception {
		main.findViewById(R.id.rb3).performClick();
		final GridView g = (GridView) main.findViewById(R.id.xListView_sort);
		// The grid has no loading bar to watch, so the wait is on its adapter holding the four
		// categories.
		assertTrue(Host.waitFor(() -> g.getAdapter() != null && g.getAdapter().getCount() == 4));
		View cell = g.getAdapter().getView(0, null, g);
		assertEquals("休闲益智", Host.text(cell, R.id.txt_name_));
		assertEquals("(4)", Host.text(cell, R.id.textView1_num));
		cell.performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		// The cell's click intent carries the category into the games list, whose title repeats
		// the category name.
		GameKuListActivity k = Host.launch(GameKuListActivity.class, i);
		assertEquals("休闲益智", Host.text(k.getWindow().getDecorView(), R.id.new_zt_txt_title0));
		ListView l = list(k, R.id.xListView_sort_detail, R.id.pr_sort_detail_list, 4);
		assertEquals("水果消消乐", row(l, 0));
		loadMore(l);
		// The category's 4 rows fill a single page, so the first load-more already reports the
		// last page.
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		// Without sectionId, the games list only shows a toast.
		Host.launch(GameKuListActivity.class, new Intent().putExtra("name", "休闲益智"));
		assertEquals("类别id 为null ", ShadowToast.getTextOfLatestToast());
		// the pager makes the page's view again: the new grid is filled too
		Host.remake(main, 2);
		final GridView again = (GridView) Host.page(main, 2).getView().findViewById(R.id.xListView_sort);
		assertNotSame(g, again);
		// The rebuilt page gets a new grid, and that grid must fill as well.
		assertTrue(Host.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 4));
	}

	@Test
	public void offlineListsComeFromTheCache() throws Exception {
		// One online load fills the cache before the connection is removed.
		list(main, R.id.xListView_recommend, R.id.pb_recom, 10);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a new main page must show the cached first page and report that
		// the network is not connected.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainPageActivity again = Host.launch(MainPageActivity.class, null);
		ListView l = list(again, R.id.xListView_recommend, R.id.pb_recom, 10);
		assertEquals("消除大作战", row(l, 0));
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
	}
}
