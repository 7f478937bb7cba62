/*
 * Shows a game's screenshots full screen as a swipeable pager with a row of dots beneath it. The
 * url list and the starting index arrive as intent extras. onCreate inflates the layout by hand,
 * attaches a fragment adapter that hands each page one url, jumps to the starting index and marks
 * the matching dot. A page-change listener then moves the marked dot as the user swipes, and
 * currentItem holds the index of the dot marked last.
 */
package com.solradex.gameplus.ui.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solradex.gameplus.R;

import java.util.ArrayList;
import java.util.List;

public class GameDetailImagesActivity extends FragmentActivity {
	protected static final String TAG = null;
	private TabFragmentPagerAdapter mAdapter;
	private ViewPager mViewPager;
	private FrameLayout detail_img_framelayout;
	private List<String> urls;
	private ViewGroup group;
	private ImageView imageView;
	private ImageView[] imageViews;
	/** 包裹滑动图片的布局 */
	private ViewGroup main;
	private ArrayList<String> listUrls;
	/** 图片数量加2 */
	private int length = 0;
	private int itemId;
	/** 布局填充器 */
	private LayoutInflater inflater;
	private LinearLayout ll_dots;
	public static final String ARGUMENTS_NAME = "ViewPagerFragmentTest";
	View dot[];
	int currentItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		Bundle bundle = getIntent().getExtras();

		itemId = bundle.getInt("itemId");
		listUrls = bundle.getStringArrayList("urls");
		 Log.i(TAG, "listUrls== "+ARGUMENTS_NAME+listUrls);

		// Order matters: initComponent inflates the layout and creates the view pager and adapter
		// that initViewPager needs, plus the dot row that initDots fills. The inflated root
		// becomes the content view only after all three have run.
		initComponent();
		initViewPager();
		initDots();

		setContentView(main);

	}

	private void initComponent() {
		inflater = getLayoutInflater();
		main = (ViewGroup) inflater.inflate(R.layout.activity_details_viewpagers,
				null);
		mViewPager = (ViewPager) main.findViewById(R.id.viewpager);
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		ll_dots = (LinearLayout) main.findViewById(R.id.ll_dots);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void initViewPager() {
		urls = listUrls;
		// length stays two above the url count, and each place that reads it subtracts the two
		// again, so 5 urls give 5 pages.
		length = urls.size() + 2;
		mViewPager.setAdapter(mAdapter);

		// The jump happens before setListener, so onPageSelected does not fire for the starting
		// page; initDots marks that page instead.
		mViewPager.setCurrentItem(itemId, false);
		setListener();
	}

	/** 初始化小圆点 */
	private void initViewGroup() {
		imageViews = new ImageView[length - 2];

		for (int i = 0; i < length - 2; i++) {
			imageView = new ImageView(GameDetailImagesActivity.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;
			if (i == itemId) {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			}

			// 把小圆点添加到ViewGroup中
			group.addView(imageViews[i]);
		}
	}

	/**
	 * 功能描述
	 * 
	 * 底部小圆点集合
	 */
	private void initDots() {
		if (listUrls.size() == 0) {
			ll_dots.setVisibility(View.GONE);
		} else {

			// A disabled dot is the marked one. With 3 urls and itemId 1, children 0 to 2 are
			// enabled and tagged with their index, children 3 to 5 are hidden, and child 1 is then
			// disabled.
			dot = new View[listUrls.size()];
			for (int i = 0; i < dot.length; i++) {
				dot[i] = ll_dots.getChildAt(i);
				dot[i].setEnabled(true);

				dot[i].setTag(i);

			}
			// Hides the row's children from the url count up to index 5.
			for (int j = listUrls.size(); j < 6; j++) {
				Log.i(TAG, "j==========>>>" + j);
				ll_dots.getChildAt(j).setVisibility(View.GONE);
			}
			currentItem = itemId;
			dot[currentItem].setEnabled(false);

		}
	}

	/**
	 * 功能描述 设置当前的小点的位置(滑动ViewPage设置小点位置)
	 * 
	 * @param position
	 *            viewpage的当前位置
	 */
	private void setcurrentPoint(int position) {
		// Positions outside the url range and the already-marked position are ignored. Otherwise
		// the old dot is re-enabled and the new one disabled; swiping from 1 to 2, for example,
		// enables dot 1 and disables dot 2.
		if (position < 0 || position > listUrls.size() - 1
				|| currentItem == position) {
			return;
		}
		dot[currentItem].setEnabled(true);
		dot[position].setEnabled(false);
		currentItem = position;

	}

	private void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				setcurrentPoint(position);

			}
		});
	}

	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only for a position that has no fragment yet.
			// Each fragment gets its url under the key resId, which GameDetailImagesFragment reads
			// in onCreateView.
			final Fragment ft = new GameDetailImagesFragment(getApplicationContext());
			Bundle args = new Bundle();
			args.putString("resId", urls.get(position));
			ft.setArguments(args);
			return ft;
		}

		@Override
		public int getCount() {
			// Show total pages.
			return length - 2;
		}
	}
}
