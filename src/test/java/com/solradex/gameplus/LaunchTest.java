/*
 * Smoke tests run against Host. The first checks the launcher's pager, tab buttons and side menu
 * list; the second sets up each listed screen with the extras it reads and checks that it got a
 * window.
 */
package com.solradex.gameplus;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.solradex.gameplus.core.test.HttpDbTest;
import com.solradex.gameplus.core.test.XfVoiceDemoActivity;
import com.solradex.gameplus.ui.account.*;
import com.solradex.gameplus.ui.entity.UserGift;
import com.solradex.gameplus.ui.game.*;
import com.solradex.gameplus.ui.recommend.*;
import com.solradex.gameplus.ui.subject.SubjectWapActivity;
import com.solradex.gameplus.ui.usercenter.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherShowsFourTabsAndSideMenu() throws Exception {
		Host.service();
		MainPageActivity a = Host.launch(MainPageActivity.class, null);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("推荐", Host.text(a.getWindow().getDecorView(), R.id.rb1));
		// Clicking the third tab button moves the pager to index 2, since positions start at 0.
		a.findViewById(R.id.rb3).performClick();
		assertEquals(2, pager.getCurrentItem());
		// Found through the activity, so the side menu list is part of the launcher's own view
		// tree.
		assertNotNull(a.findViewById(R.id.lv_setting_list));
	}

	@Test
	public void everyActivityOpens() throws Exception {
		Host.service();
		UserGift gift = new UserGift();
		gift.id = "201";
		gift.name = "新手礼包";
		// Each row pairs a screen with the intent it is built from; null stands for a screen that
		// needs no extras, and the gift and phone number above are reused by the rows that need
		// them.
		Object[][] screens = {
				{LibaoDetailsActivity.class, new Intent().putExtra("usergift", gift).putExtra("user_login_num", "13800000000").putExtra("state", 0)},
				{Activity_message_detail.class, new Intent().putExtra("MSG_SUBJECT_", "a").putExtra("MSG_COMMENT_", "b").putExtra("MSG_SEND_TIME_", "c")},
				{GameSearchActivity.class, null}, {GameSearchDetailsActivity.class, new Intent().putExtra("search_name", "星")},
				{GameKuListActivity.class, new Intent().putExtra("sectionId", "1").putExtra("name", "休闲")},
				{GameDetailsActivity.class, new Intent().putExtra("gameId", "1001")},
				{GameDetailImagesActivity.class, new Intent().putExtra("itemId", 0).putStringArrayListExtra("urls", new java.util.ArrayList<String>(java.util.Arrays.asList("http://127.0.0.1:1/a.png")))},
				{SubjectWapActivity.class, new Intent().putExtra("linkInfo", "about:blank")},
				{RecommendAdsListActivity.class, new Intent().putExtra("typeZT", "1").putExtra("topId", "11")},
				{LoginActivity.class, null}, {RegMainActivity.class, null}, {ForgetPwdActivity.class, null}, {RegGetNum.class, null},
				{User_Center.class, null}, {LiBaoHallActivity.class, null}, {UserFeedBack.class, null}, {AboutActivity.class, null},
				{Message_List.class, null}, {FreeMassage.class, null}, {HttpDbTest.class, null}, {XfVoiceDemoActivity.class, null},
				{FragmentContainerActivity.class, new Intent().putExtra("FragmentTag", FragmentContainerActivity.FragmentTag.LotteryFragment).putExtra("type", "common")},
				{GiftActivity.class, new Intent().putExtra("giftid", "201").putExtra("redeemCodes", "ABC").putExtra("user_login_num", "13800000000")},
		};
		// Screens are set up one after another inside this one test; an exception from any setup
		// ends the loop and fails the test.
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity a = Host.launch((Class<Activity>) s[0], (Intent) s[1]);
			// The class name is the failure message, so a failing row names its screen.
			assertNotNull(s[0].toString(), a.getWindow().getDecorView());
		}
	}
}
