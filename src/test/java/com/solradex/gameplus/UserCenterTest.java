/*
 * Walks the user centre, gift hall, gift code and lottery screens as two accounts whose messages,
 * gifts and codes come from Host.server. Logging in always goes through LoginActivity. Robolectric
 * only records started activities, so each next screen is launched by hand from the intent the
 * previous one recorded. List rows are found by their text after forcing a layout. The lottery is
 * opened through the web page's JavaScript bridge, and speech is fed in through the gameplus.heard
 * system property.
 */
package com.solradex.gameplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solradex.gameplus.ui.account.LoginActivity;
import com.solradex.gameplus.ui.subject.SubjectWapActivity;
import com.solradex.gameplus.ui.usercenter.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	/** Logs in through LoginActivity; returns the User_Center intent it starts. */
	private static Intent login(String phone, String pwd) throws Exception {
		Host.service();
		final LoginActivity a = Host.launch(LoginActivity.class, null);
		((EditText) a.findViewById(R.id.username_field)).setText(phone);
		((EditText) a.findViewById(R.id.password_field)).setText(pwd);
		a.findViewById(R.id.bt_login).performClick();
		// A successful login finishes the activity, so waiting on isFinishing covers the server
		// round trip before the started intent is read.
		assertTrue(Host.waitFor(() -> a.isFinishing()));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(User_Center.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static Intent started(Activity a) {
		// Pops the recorded intent, so a second call for the same click gets the next intent or
		// null.
		return shadowOf(a).getNextStartedActivity();
	}

	private static View row(final ListView list, final String text) throws Exception {
		final View[] found = new View[1];
		// Each pass lays the list out at 480 by 4000 so every row has a child view, then keeps the
		// last child whose text contains the string; the assert message names the missing text.
		Host.waitFor(() -> {
			list.measure(0, 0);
			list.layout(0, 0, 480, 4000);
			for (int i = 0; i < list.getChildCount(); i++)
				if (text(list.getChildAt(i)).contains(text))
					found[0] = list.getChildAt(i);
			return found[0] != null;
		});
		assertNotNull(text, found[0]);
		return found[0];
	}

	private static String text(View v) {
		// Flattens a view tree: a TextView gives its text and each child of a group is followed by
		// a bar, so a row with name, count, an empty view and button reads like 剩余：2/2||立即领取.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(text(((ViewGroup) v).getChildAt(i))).append('|');
		return b.toString();
	}

	@Test
	public void userCentreShowsMessagesAndOpensThem() throws Exception {
		// User_Center is opened with the intent that login recorded, with whatever extras it set.
		final User_Center c = Host.launch(User_Center.class, login("13800000000", "123456"));
		assertEquals("13800000000", Host.text(c.getWindow().getDecorView(), R.id.tv_user_number));
		// The count in the button appears only after the messages load; this account has three.
		assertTrue(Host.waitFor(() -> Host.text(c.getWindow().getDecorView(), R.id.btn_p).equals("我的消息 ( 3 )")));
		c.findViewById(R.id.btn_p).performClick();
		row((ListView) c.findViewById(R.id.user_message_list), "礼包到账提醒").performClick();
		// Clicking a message row records an intent to the detail screen, which is launched with
		// it.
		Activity d = Host.launch(Activity_message_detail.class, started(c));
		assertEquals("您关注的三国志战棋首发礼包已上线，前往礼包中心即可领取。", Host.text(d.getWindow().getDecorView(), R.id.tv_message_content));
		assertEquals("发件时间：2014-06-03 18:30:00", Host.text(d.getWindow().getDecorView(), R.id.user_message_time));
		c.findViewById(R.id.tv_checkmessage).performClick();
		ListView ml = (ListView) Host.launch(Message_List.class, started(c)).findViewById(R.id.lv_message_list);
		row(ml, "抽奖机会增加");
		assertEquals(3, ml.getAdapter().getCount());
		// another user's list is their own
		login("13900000000", "654321");
		ml = (ListView) Host.launch(Message_List.class, null).findViewById(R.id.lv_message_list);
		row(ml, "账号安全提示");
		assertEquals(2, ml.getAdapter().getCount());
	}

	@Test
	public void loggedOutUserIsSentToLogin() throws Exception {
		Host.service();
		for (Class<? extends Activity> cls : new Class[] {User_Center.class, LiBaoHallActivity.class}) {
			Activity a = Host.launch(cls, null);
			// Both screens finish at once and send a logged-out user to LoginActivity.
			assertTrue(a.isFinishing());
			assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
		}
	}

	@Test
	public void giftHallClaimsACodeOnceThenMyGiftsShowItToCopy() throws Exception {
		Intent uc = login("13900000000", "654321");
		LiBaoHallActivity h = Host.launch(LiBaoHallActivity.class, null);
		ListView list = (ListView) h.findViewById(R.id.libao_hall_list);
		// An exhausted gift shows 木有号啦, and an unclaimed one shows 2/2 with 立即领取.
		assertTrue(text(row(list, "欢乐斗地主豆子礼包")).contains("木有号啦"));
		View r = row(list, "仙剑情缘至尊礼包");
		assertTrue(text(r), text(r).contains("剩余：2/2||立即领取"));
		// Claiming changes the row to 1/2 with 查看 and opens the code screen with code 9001.
		r.findViewById(R.id.iv_icon_more_libaohall).performClick();
		assertTrue(Host.waitFor(() -> "礼包领取成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(text(r), text(r).contains("剩余：1/2||查看"));
		assertEquals("XJQY-9001", started(h).getStringExtra("redeemCodes"));
		// the claimed state comes back from the server on the next visit
		h = Host.launch(LiBaoHallActivity.class, null);
		assertTrue(text(row((ListView) h.findViewById(R.id.libao_hall_list), "仙剑情缘至尊礼包")).contains("剩余：1/2||查看"));
		// my gifts in the user centre: see and copy the code
		final User_Center c = Host.launch(User_Center.class, uc);
		// The count of my gifts is shown only after loading, hence the wait.
		assertTrue(Host.waitFor(() -> Host.text(c.getWindow().getDecorView(), R.id.btn).equals("我的礼包 ( 1 )")));
		// The row button opens GiftActivity; copying puts the code on the clipboard and shows the
		// already-copied label.
		row((ListView) c.findViewById(R.id.user_libao_list), "仙剑情缘至尊礼包").findViewById(R.id.tv_itemlist_item_button).performClick();
		GiftActivity g = Host.launch(GiftActivity.class, started(c));
		View root = g.getWindow().getDecorView();
		assertEquals("XJQY-9001", Host.text(root, R.id.gift_tv_exchange));
		root.findViewById(R.id.ge_bt_copy).performClick();
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("XJQY-9001", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(View.VISIBLE, root.findViewById(R.id.ge_tv_alreadycopy).getVisibility());
		// details opened from 我的礼包 leave the next hall's state alone
		row((ListView) c.findViewById(R.id.user_libao_list), "仙剑情缘至尊礼包").performClick();
		Host.launch(LibaoDetailsActivity.class, started(c));
		h = Host.launch(LiBaoHallActivity.class, null);
		assertTrue(text(row((ListView) h.findViewById(R.id.libao_hall_list), "仙剑情缘至尊礼包")).contains("剩余：1/2||查看"));
		// another user on the same phone claims the same gift and gets a code of their own
		login("13800000000", "123456");
		final LiBaoHallActivity h2 = Host.launch(LiBaoHallActivity.class, null);
		final View r2 = row((ListView) h2.findViewById(R.id.libao_hall_list), "仙剑情缘至尊礼包");
		assertTrue(text(r2), text(r2).contains("剩余：1/2||立即领取"));
		r2.findViewById(R.id.iv_icon_more_libaohall).performClick();
		// The code screen opens only after the claim reply, so the intent is peeked while waiting
		// and popped afterwards; the second user gets 9002.
		assertTrue(Host.waitFor(() -> shadowOf(h2).peekNextStartedActivity() != null));
		assertEquals("XJQY-9002", started(h2).getStringExtra("redeemCodes"));
	}

	@Test
	public void giftClaimAnsweredAfterItsRowShowsAnotherGift() throws Exception {
		login("13800000000", "123456");
		final LiBaoHallActivity h = Host.launch(LiBaoHallActivity.class, null);
		ListView list = (ListView) h.findViewById(R.id.libao_hall_list);
		row(list, "水果消消乐新手礼包");
		// Builds a detached row for the first gift; reusing that same view for position 3 before
		// the reply acts as a scroll.
		View r = list.getAdapter().getView(0, null, list);
		assertTrue(text(r), text(r).contains("水果消消乐新手礼包"));
		r.findViewById(R.id.iv_icon_more_libaohall).performClick();
		list.getAdapter().getView(3, r, list); // scrolled: the row shows another gift before the answer comes
		// The reply must still open the code for the clicked gift 201 and leave the recycled row
		// showing the position-3 gift as empty.
		assertTrue(Host.waitFor(() -> shadowOf(h).peekNextStartedActivity() != null));
		Intent g = started(h);
		assertEquals("201", g.getStringExtra("giftid"));
		assertEquals("FRUIT-7Q2M-01", g.getStringExtra("redeemCodes"));
		assertTrue(text(r), text(r).contains("欢乐斗地主豆子礼包|剩余：0/0||木有号啦"));
	}

	@Test
	public void giftDetailsClaimOpensTheCode() throws Exception {
		login("13800000000", "123456");
		LiBaoHallActivity h = Host.launch(LiBaoHallActivity.class, null);
		row((ListView) h.findViewById(R.id.libao_hall_list), "三国志战棋首发礼包").performClick();
		// The details screen lists the gift's items; claiming there opens the code and changes its
		// button to 查看.
		final LibaoDetailsActivity d = Host.launch(LibaoDetailsActivity.class, started(h));
		View root = d.getWindow().getDecorView();
		assertEquals("元宝x100，武将招募令x2", Host.text(root, R.id.libao_detail_tool));
		assertEquals("立即领取", Host.text(root, R.id.libao_detail_button));
		root.findViewById(R.id.libao_detail_button).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(d).peekNextStartedActivity() != null));
		assertEquals("SGZQ-A1B2", started(d).getStringExtra("redeemCodes"));
		assertEquals("查看", Host.text(root, R.id.libao_detail_button));
	}

	@Test
	public void giftCodeScreenWithoutCodeSaysDataError() throws Exception {
		Host.service();
		// A gift id without a redeemCodes extra makes the screen show only the 数据错误 toast.
		Host.launch(GiftActivity.class, new Intent().putExtra("giftid", "299"));
		assertTrue(ShadowToast.showedToast("数据错误"));
	}

	/**
	 * Controller of the last lottery screen, kept static so a test can pause and resume it after
	 * lottery() returns; each call replaces it.
	 */
	private static ActivityController<FragmentContainerActivity> screen;

	/** Opens the lottery through the web page's bridge, as the given user, and waits until 说话 is ready. */
	private static View lottery(String phone, String pwd) throws Exception {
		login(phone, pwd);
		SubjectWapActivity w = Host.launch(SubjectWapActivity.class, new Intent().putExtra("linkInfo", "about:blank"));
		// The bridge is fetched from the WebView shadow by its JavaScript name and called by
		// reflection, as the page script would call it.
		Object bridge = shadowOf((WebView) w.findViewById(R.id.new_zt_webView1)).getJavascriptInterface("wukongClient");
		java.lang.reflect.Method m = bridge.getClass().getMethod("gotoLotteryActivity", String.class);
		m.setAccessible(true);
		m.invoke(bridge, "common");
		// setup() takes the recorded lottery intent through create, start and resume before the
		// view is searched.
		screen = Robolectric.buildActivity(FragmentContainerActivity.class, started(w)).setup();
		Host.idle();
		FragmentContainerActivity f = screen.get();
		final View root = f.getWindow().getDecorView();
		// Waits until say is enabled so no press comes before the screen is ready.
		assertTrue(Host.waitFor(() -> root.findViewById(R.id.say).isEnabled()));
		assertEquals("请长按大喊“悟空游戏”会有惊喜哦", Host.text(root, R.id.say));
		return root;
	}

	private static void say(View button, String heard) {
		// The phrase is set first; a DOWN then an UP 500 ms later in event time, with idling after
		// each, form one hold. The property is left set.
		System.setProperty("gameplus.heard", heard);
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Host.idle();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 10, 0));
		Host.idle();
	}

	@Test
	public void lotteryDrawsWhenTheKeywordIsHeard() throws Exception {
		final View root = lottery("13800000000", "123456");
		// a dialog over the screen pauses it without stopping it
		screen.pause().resume();
		say(root.findViewById(R.id.say), "悟空游戏");
		// The keyword gives the toast at once; the result panel appears after the draw reply.
		assertEquals("识别成功，正在为您抽奖", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.waitFor(() -> root.findViewById(R.id.rl_text).getVisibility() == View.VISIBLE));
		String shown = Host.text(root, R.id.tv_message) + Host.text(root, R.id.tv_count);
		// Accepts 恭喜您获得, any one character, then 等奖 and any text, or the exact no-win line.
		assertTrue(shown, shown.matches("恭喜您获得.等奖.+|很遗憾，再接再厉~~"));
	}

	@Test
	public void lotteryRefusesAWrongWordAndNoChances() throws Exception {
		View root = lottery("13800000000", "123456");
		// An unknown word brings a dialog instead of a draw; the second account has no chances,
		// shown as count 0 with a hint toast.
		say(root.findViewById(R.id.say), "你好");
		assertEquals("啊！没听懂啊", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		root = lottery("13900000000", "654321");
		say(root.findViewById(R.id.say), "悟空游戏");
		assertEquals("很遗憾您的抽奖次数为：0", Host.text(root, R.id.tv_message) + Host.text(root, R.id.tv_count));
		assertEquals("您还可通过分享或下载游戏，增加抽奖机会喔~", ShadowToast.getTextOfLatestToast());
	}
}
