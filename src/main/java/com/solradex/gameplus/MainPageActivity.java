/*
 * Hosts a four-page ViewPager of fragments with a row of tab buttons, a search box, a button that
 * opens another activity, and a sliding side menu that the logo toggles. onCreate builds the pages
 * first, then initialises StatusDataWrapper, then attaches the SlidingMenu. Each page change
 * restyles the tab buttons and decides whether the menu can be swiped out. onResume and onPause
 * bind and unbind the manage fragment's handler, and onResume also refreshes the other pages. Back
 * asks for confirmation before finishing and calling the application's exit.
 */
package com.solradex.gameplus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.kxdd.slidingmenu.lib.SlidingMenu;
import com.solradex.gameplus.core.mise.StatusDataWrapper;
import com.solradex.gameplus.ui.base.BaseActivity;
import com.solradex.gameplus.ui.base.GApplication;
import com.solradex.gameplus.ui.fragment.Fg_Game_Manage;
import com.solradex.gameplus.ui.fragment.Fg_Recommend;
import com.solradex.gameplus.ui.fragment.Fg_download1;
import com.solradex.gameplus.ui.fragment.Fg_sort;
import com.solradex.gameplus.ui.fragment.SlidingMenuFragment;
import com.solradex.gameplus.ui.game.GameSearchActivity;
import com.solradex.gameplus.ui.game.GameSearchDetailsActivity;
import com.solradex.gameplus.ui.usercenter.LiBaoHallActivity;
import com.solradex.gameplus.utls.ContextUtil;
import com.solradex.gameplus.utls.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 主页面的类，对应四个Fragment（推荐，下载排行，游戏库，管理）
 */
public class MainPageActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "MainPageActivity";
	private static final String TAG1 = "MainPageActivityUSERID";

	private ImageButton btn_geren;
	private ImageButton btn_search;
	private EditText txt_search;
	private String userid;

	/**
	 * rb1 to rb4 map to page indexes 0 to 3, both in onClick and in currentButton.
	 */
	private Button rb1;// 四个Button对应的实例
	private Button rb2;
	private Button rb3;
	private Button rb4;

	private ViewPager viewPager;// 映入的viewpager实例
	/**
	 * The order of this list fixes each page's index (0 recommend, 1 ranking, 2 library, 3
	 * manage), and the adapter reads pages from it by position.
	 */
	private List<Fragment> viewList;// 包含的fragment的集合
	private List<String> titleList;// viewpager产生的标签集合
	private MyViewPagerAdapter pageAdapter;
	private Fg_Recommend recommendFragment;// 推荐Fragment实例
	private Fg_download1 rankingFragment;// 下载排行fragment实例
	private Fg_sort libraryFragment;// 游戏库fragment实例
	private Fg_Game_Manage manageFragment;// 管理fragment实例
	private Fragment mFrag;
	
	/**
	 * The annotation binds this view and routes its clicks to onLogoClick by name, so renaming
	 * that method breaks the click.
	 */
	@ViewInject(id = R.id.image_logo, click = "onLogoClick")
	ImageView btn_logo;
	 /**
	  * This flag is read only when the page is not full-screen; while it stays false, swiping is
	  * disabled on pages 1 to 3.
	  */
	 boolean isUseTouchMargin = false;

	 /**
	  * Assigned in initSlidingMenu; onLogoClick and initSlidingTouchMode dereference it, so they
	  * rely on that method having run.
	  */
	 private SlidingMenu sm;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_page);
		// Must follow setContentView, because injection looks up image_logo in the inflated
		// layout.
		FinalActivity.initInjectedView(this);
		initView();// 显示
		StatusDataWrapper.getInstance().init(this);//初始化监听广播
		
		
		 // sm is created here, after initView; the page listener set up in initView touches sm
		 // only when a page is selected.
		 initSlidingMenu(this, savedInstanceState);
	}
	
	 
	 
		private void initSlidingMenu(MainPageActivity mainPageActivity, Bundle savedInstanceState) {
			sm = new SlidingMenu(mainPageActivity);
			
			// Full-screen swiping matches page 0, which is the page shown first.
			initSlidingTouchMode(true, mainPageActivity);
			sm.setShadowWidthRes(R.dimen.shadow_width);
			sm.setShadowDrawable(R.drawable.shadow);
			sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			sm.setFadeDegree(0.35f);
			sm.attachToActivity(mainPageActivity, SlidingMenu.SLIDING_WINDOW);
			sm.setMenu(R.layout.menu_frame);
			// On recreation the fragment manager has already restored the menu fragment, so it is
			// looked up rather than added a second time.
			if (savedInstanceState == null) {
				FragmentTransaction t = this.getSupportFragmentManager()
						.beginTransaction();
				mFrag = new SlidingMenuFragment();
				t.replace(R.id.menu_frame, mFrag);
				t.commit();
			} else {
				mFrag = this.getSupportFragmentManager()
						.findFragmentById(R.id.menu_frame);
			}
		}
		
		// 1：全屏可滑出菜单，0：仅边缘可滑出，2：不可滑出
		private void initSlidingTouchMode(boolean isFullScreen, MainPageActivity mainPageActivity) {
			// With isUseTouchMargin false, any call with false ends in TOUCHMODE_NONE.
			if (isFullScreen)
				sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			else {
				if (isUseTouchMargin)
					sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				else
					sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			}
		}
		
		public void onLogoClick(View v) {
			Log.d("sliding","the sliding will toggle .....");
			sm.toggle();
		}
	 
	 /**
	  * Returns the current page index from 0 to 3, or -1 before initView has assigned viewPager.
	  */
	 public int getInPage(){
		 
		 if(viewPager!=null){
		 return viewPager.getCurrentItem();
		 }
		 else
			 return -1;
	 }
	
	 
	 
	private void initView() {

		// 初始化控件
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		recommendFragment = new Fg_Recommend();
		rankingFragment = new Fg_download1();
		libraryFragment = new Fg_sort();
		manageFragment = new Fg_Game_Manage();
		viewList = new ArrayList<Fragment>();
		viewList.add(recommendFragment);// 添加
		viewList.add(rankingFragment);
		viewList.add(libraryFragment);
		viewList.add(manageFragment);

		titleList = new ArrayList<String>();
		titleList.add("推荐");
		titleList.add("下载排行");
		titleList.add("游戏库");
		titleList.add("管理");

		pageAdapter = new MyViewPagerAdapter(getSupportFragmentManager());// viewpager适配器初始化

		viewPager.setAdapter(pageAdapter);// 设置viewPager的适配器
		// With four pages, a limit of 4 keeps every page's fragment alive while the others are
		// shown.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 当页面跳转显示时底部导航栏也跟着改变
				LogUtils.i(TAG, "current page"+position);
				// Example: selecting page 2 calls initSlidingTouchMode(false), which sets
				// TOUCHMODE_NONE, and then currentButton(2) highlights rb3.
				switch (position) {
				case 0:
					initSlidingTouchMode(true, MainPageActivity.this);
					break;

				default:
					initSlidingTouchMode(false, MainPageActivity.this);
					break;
				}
				currentButton(position);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		btn_geren = (ImageButton) findViewById(R.id.btn_geren);
		btn_geren.setOnClickListener(this);
		btn_search = (ImageButton) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		txt_search = (EditText) findViewById(R.id.txt_search);
		txt_search.setFocusableInTouchMode(true);// 获得焦点

		rb1 = (Button) findViewById(R.id.rb1);
		rb2 = (Button) findViewById(R.id.rb2);
		rb3 = (Button) findViewById(R.id.rb3);
		rb4 = (Button) findViewById(R.id.rb4);

		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		rb3.setOnClickListener(this);
		rb4.setOnClickListener(this);
		// rb1 is highlighted by hand because onPageSelected does not fire for the page shown at
		// start.
		rb1.setBackgroundResource(R.drawable.tab_bg2);

	}

	/**
	 * 点击底部菜单栏及顶部按钮的监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rb1:
			viewPager.setCurrentItem(0);// 设置页面跳转
			break;

		case R.id.rb2:
			viewPager.setCurrentItem(1);
			break;

		case R.id.rb3:
			viewPager.setCurrentItem(2);
			break;

		case R.id.rb4:
			viewPager.setCurrentItem(3);
			break;

		case R.id.btn_search:
			String name = txt_search.getText().toString();
			LogUtils.i(TAG, "--Search name:"+name);
			Intent intent = null;
			// Both tests are true only for empty text, which opens the plain search screen. Any
			// other text, including spaces only, opens the details screen.
			if (name.length() == 0 || name.equals("")) {
				
				intent = new Intent(this, GameSearchActivity.class);
				
			} else {
				intent = new Intent(this, GameSearchDetailsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The text is read into the extra before setText("") clears the box, so this order
				// must be kept.
				intent.putExtra("search_name", "" + txt_search.getText());
				txt_search.setText("");
			}

			startActivity(intent);
			break;

		case R.id.btn_geren:
			Intent i = new Intent(getApplicationContext(),
					LiBaoHallActivity.class);
			// The activity is started from the application context, which is why
			// FLAG_ACTIVITY_NEW_TASK is set.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);

			break;
		}

	}

	/**
	 * 对应的按钮显示：背景效果
	 */
	@SuppressLint("ResourceAsColor")
	public void currentButton(int n) {
		// The chosen button gets tab_bg2 and gold text and the other three get tab_bg and white
		// text. Some colour calls repeat without changing the end state, and a value outside 0 to
		// 3 changes nothing.
		switch (n) {
		case 0:
			rb1.setBackgroundResource(R.drawable.tab_bg2);
			rb1.setTextColor(this.getResources().getColor(R.color.gold));
			rb2.setBackgroundResource(R.drawable.tab_bg);
			rb3.setBackgroundResource(R.drawable.tab_bg);
			rb4.setBackgroundResource(R.drawable.tab_bg);
			rb2.setTextColor(this.getResources().getColor(R.color.white));
			rb3.setTextColor(this.getResources().getColor(R.color.white));
			rb4.setTextColor(this.getResources().getColor(R.color.white));
			break;

		case 1:
			rb1.setBackgroundResource(R.drawable.tab_bg);
			rb1.setTextColor(this.getResources().getColor(R.color.white));
			rb2.setBackgroundResource(R.drawable.tab_bg2);
			rb2.setTextColor(this.getResources().getColor(R.color.gold));
			rb3.setBackgroundResource(R.drawable.tab_bg);
			rb4.setBackgroundResource(R.drawable.tab_bg);

			rb1.setTextColor(this.getResources().getColor(R.color.white));
			rb3.setTextColor(this.getResources().getColor(R.color.white));
			rb4.setTextColor(this.getResources().getColor(R.color.white));
			break;

		case 2:
			rb1.setBackgroundResource(R.drawable.tab_bg);
			rb2.setBackgroundResource(R.drawable.tab_bg);
			rb2.setTextColor(this.getResources().getColor(R.color.white));
			rb3.setBackgroundResource(R.drawable.tab_bg2);
			rb3.setTextColor(this.getResources().getColor(R.color.gold));
			rb4.setBackgroundResource(R.drawable.tab_bg);

			rb2.setTextColor(this.getResources().getColor(R.color.white));
			rb1.setTextColor(this.getResources().getColor(R.color.white));
			rb4.setTextColor(this.getResources().getColor(R.color.white));
			break;

		case 3:
			rb1.setBackgroundResource(R.drawable.tab_bg);

			rb2.setBackgroundResource(R.drawable.tab_bg);

			rb3.setTextColor(this.getResources().getColor(R.color.white));
			rb3.setBackgroundResource(R.drawable.tab_bg);

			rb4.setTextColor(this.getResources().getColor(R.color.gold));
			rb4.setBackgroundResource(R.drawable.tab_bg2);

			rb2.setTextColor(this.getResources().getColor(R.color.white));
			rb3.setTextColor(this.getResources().getColor(R.color.white));
			rb1.setTextColor(this.getResources().getColor(R.color.white));
			break;
		}
	}

	/**
	 * 退出功能实现：监听用户点击返回键，弹出退出确认dialog，
	 * 并将USER_LOGIN_STATE设为1
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press (repeat count 0) acts. USER_LOGIN_STATE is written as 1 at once and
		// synchronously, so it is stored even if the user then cancels.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			dialog();
			
			ContextUtil.getSPEditor(this)
			.putInt("USER_LOGIN_STATE", 1).commit();
		}
		// Back is consumed here; every other key keeps its default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The activity is finished first, and then the application-wide exit runs.
						MainPageActivity.this.finish();
						GApplication.getInstance().exit();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * 恢复时重新绑定并刷新各Fragment
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// This pairs with onPause, where StatusDataWrapper is also told and manageFragment's handler is
		// unbound. Keep bind and unbind symmetric.
		StatusDataWrapper.getInstance().onResume(this);
		// count is only logged here.
		int count = viewPager.getCurrentItem();
		Log.d(TAG,"the current item is :"+count);
		// The manage fragment rebinds its handler and refreshes its menu button from its current
		// mode; each other page refreshes its pager. A missing fragment is logged and skipped.
		if(manageFragment!=null){
			
			manageFragment.bindHandler();
			manageFragment.notifyMenuButton(manageFragment.getMode());
		} else
			Log.e(TAG,"the manageFragment is null.....");
		if(recommendFragment!=null)
			recommendFragment.notifyPager();
		else
			Log.e(TAG,"the recommendFragment is null.....");
		if(rankingFragment!=null)
			rankingFragment.notifyPager();
		else
			Log.e(TAG,"the rankingFragment is null.....");
		if(libraryFragment!=null)
			libraryFragment.notifyPager();
		else
			Log.e(TAG,"the libraryFragment is null.....");
	}

	/**
	 * Pages come from viewList and titles from titleList by the same index. getCount uses
	 * viewList's size, so titleList must hold at least as many entries in the same order.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return viewList.get(position);
		}

		@Override
		public int getCount() {

			return viewList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return titleList.get(position);
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch action is logged and then passed on unchanged.
		Log.d("sliding","activity dispatch action:"+ev.getAction());
		return super.dispatchTouchEvent(ev);
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Mirrors onResume: StatusDataWrapper is told first, and then the manage fragment's
		// handler is released.
		StatusDataWrapper.getInstance().onPause(this);
		if(manageFragment!=null)
			manageFragment.unBindHandler();
		else
			Log.e("up","the manageFragment is null.....");
	}

	
	
}
