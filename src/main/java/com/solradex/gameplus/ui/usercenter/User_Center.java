/*
 * Personal center screen with two tabs, the user's gift packs and their system messages, each
 * backed by its own ListView. It needs USER_LOGIN_ID from shared preferences; without it the
 * screen hands off to LoginActivity and closes. Otherwise init wires the buttons, and
 * initButtonState fetches both lists so both tab labels get counts, then picks the visible tab
 * from the intent's "message" extra. Tapping a tab moves the highlight, swaps the list and fetches
 * that list again. Other buttons open password change or the message list, or clear the
 * application cache and return to login.
 */
package com.solradex.gameplus.ui.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.account.ForgetPwdActivity;
import com.solradex.gameplus.ui.account.LoginActivity;
import com.solradex.gameplus.ui.base.BaseActivity;
import com.solradex.gameplus.ui.base.GApplication;
import com.solradex.gameplus.ui.entity.UserGift;
import com.solradex.gameplus.ui.entity.UserMessageInfo;
import com.solradex.gameplus.ui.view.list.XListView;
import com.solradex.gameplus.utls.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人中心
 */
public class User_Center extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private static final String TAG = "User_Center";

	// 返回键
	private ImageButton detail_btn_back;
	// 列表展示
	private ListView listView_libao;
	private ListView listView_message;

	// 退出按钮
	private Button exit;
	private Button detail_user;
	/**
	 * Shared by every navigation branch; each branch overwrites it before starting an activity.
	 */
	private Intent intent;

	private GApplication app;

	private Button giftTabButton;
	private Button messageTabButton;
	private Button btn_changPWD;

	private TextView tv_user_number;
	private TextView tv_checkmessage;

	private Bundle bundle;

	private String userid;
	private String user_login_num;
	private String userName;
	private String loginNum;

	/**
	 * Counts from the latest fetch; they only feed the tab labels.
	 */
	private int libaoSize;
	private int messageSize;

	private String libaoText;
	private String messageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		// 从sp里面拿取用户的id
		userid = ContextUtil.getSP(getApplicationContext()).getString("USER_LOGIN_ID",
				null);
		Log.i(TAG, "个人中心获取到的USERID" + userid);
		user_login_num = ContextUtil.getSP(getApplicationContext()).getString(
				"USER_LOGIN_NUM", null);
		userName = ContextUtil.getSP(getApplicationContext()).getString(
				"USER_LOGIN_NAME", null);
		Log.i(TAG, "个人中心获取到的手机号" + user_login_num);

		// The return stops before app and the views are set up, so nothing below runs for a
		// logged-out user.
		if (userid == null) {
			// 未登录时跳转到登录界面
			intent = new Intent(User_Center.this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}

		app = (GApplication) getApplication();

		init();

	}

	private void init() {

		tv_user_number = (TextView) findViewById(R.id.tv_user_number);
		detail_btn_back = (ImageButton) findViewById(R.id.detail_btn_back);
		tv_checkmessage = (TextView) findViewById(R.id.tv_checkmessage);
		tv_checkmessage.setOnClickListener(this);
		detail_btn_back.setOnClickListener(this);
		detail_user = (Button) findViewById(R.id.detail_user);
		detail_user.setOnClickListener(this);

		detail_user.setVisibility(View.INVISIBLE);

		// 列表展示
		listView_libao = (ListView) findViewById(R.id.user_libao_list);
		listView_message = (ListView) findViewById(R.id.user_message_list);

		giftTabButton = (Button) findViewById(R.id.btn);
		messageTabButton = (Button) findViewById(R.id.btn_p);
		messageTabButton.setOnClickListener(this);
		giftTabButton.setOnClickListener(this);

		// 修改密码
		btn_changPWD = (Button) findViewById(R.id.changePWD);
		btn_changPWD.setOnClickListener(this);

		// 退出登录
		exit = (Button) findViewById(R.id.exit);
		exit.setOnClickListener(this);

		// Starts both fetches and sets the initial tab before initView fills in the user name.
		initButtonState(userid); // 初始化加载数据

		initView();

	}

	private void initView() {

		if (userid != null) {
			tv_user_number.setText(userName);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 用户礼包
	 * 
	 * @param userid
	 */
	private void userGift(String userid) {

		ConnectManager.getInstance().getPersonalGiftInfo(userid,
				new IConnectResultListener() {
					@Override
					public void onResultData(HashMap<String, Object> mapData) {

						// Only resCode "1" updates the label and list; other codes leave the tab
						// as it was.
						String code = (String) mapData.get("resCode");

						if ("1".equals(code)) {// 成功

							@SuppressWarnings("unchecked")
							ArrayList<UserGift> items_l = (ArrayList<UserGift>) mapData
									.get("items_l");

							libaoSize = items_l.size();

							// For three gifts this gives "我的礼包 ( 3 )", whose count part
							// setCountText colours.
							libaoText = "我的礼包 ( " + libaoSize + " )";

							Log.i(TAG, "libaoText == " + libaoText);

							setCountText(libaoText, giftTabButton);

							// A new adapter is built on every successful fetch. It gets the
							// application context plus this activity, so the row button can apply
							// its transition.
							UserCenterAdapter userCenterAdapter = new UserCenterAdapter(
									getApplicationContext(), items_l,
									user_login_num, User_Center.this);
							listView_libao.setAdapter(userCenterAdapter);

						}
					}
				});
	}

	/**
	 * 用户的系统消息
	 * 
	 * @param userid
	 */
	private void userMessage(String userid) {

		ConnectManager.getInstance().getPersonalMsg(userid,
				new IConnectResultListener() {
					@Override
					public void onResultData(HashMap<String, Object> mapData) {

						String code = (String) mapData.get("resCode");

						if ("1".equals(code)) {// 成功

							@SuppressWarnings("unchecked")
							ArrayList<UserMessageInfo> items_l = (ArrayList<UserMessageInfo>) mapData
									.get("items_l");

							messageSize = items_l.size();

							messageText = "我的消息 ( " + messageSize + " )";
							setCountText(messageText, messageTabButton);

							// Messages use GameCenterMessage as their adapter, rebuilt on each
							// successful fetch.
							GameCenterMessage messageAdapter = new GameCenterMessage(
									getApplicationContext(), items_l);
							listView_message.setAdapter(messageAdapter);

						}
					}
				});
	}

	/**
	 * Required by XListView.IXListViewListener; refresh and load-more do nothing here.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.detail_btn_back:
			finish();
			break;

		case R.id.changePWD:
			intent = new Intent(User_Center.this, ForgetPwdActivity.class);
			startActivity(intent);
			break;

		case R.id.exit:

			// The application clears its cache before the login screen opens and this one
			// finishes.
			app.cleclCache(); // 清除缓存

			intent = new Intent(User_Center.this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;

		// Selecting a tab requests that list again each time, so its count and rows follow the
		// server's current data.
		case R.id.btn:
			// 显示我的礼包
			changeButton(v);
			listView_libao.setVisibility(View.VISIBLE);
			listView_message.setVisibility(View.GONE);
			userGift(userid);
			break;

		case R.id.btn_p:
			// 显示我的消息
			changeButton(v);
			listView_libao.setVisibility(View.GONE);
			listView_message.setVisibility(View.VISIBLE);
			userMessage(userid);
			break;

		case R.id.tv_checkmessage:
			intent = new Intent(User_Center.this, Message_List.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * 默认显示界面
	 * 
	 * @param userid
	 */
	public void initButtonState(String userid) {

		userGift(userid); // 用户礼包

		userMessage(userid); // 系统消息

		// The "message" extra selects the message tab. With no extras or no such key, the gift tab
		// is used, since getBoolean defaults to false.
		bundle = getIntent().getExtras();
		boolean isMessage = false;

		if (bundle != null) {
			isMessage = bundle.getBoolean("message");
			Log.i(TAG, "isMessage===" + isMessage);
		}

		if (isMessage) {

			giftTabButton.setBackgroundResource(R.drawable.btn_tab3_a);
			messageTabButton.setBackgroundResource(R.drawable.btn_tab3_b_p);

			listView_libao.setVisibility(View.GONE);
			listView_message.setVisibility(View.VISIBLE);

		} else {
			giftTabButton.setBackgroundResource(R.drawable.btn_tab3_a_p);
			messageTabButton.setBackgroundResource(R.drawable.btn_tab3_b);
		}
	}

	/**
	 * 设置按钮上显示的数量
	 * 
	 * @param string
	 * @param button
	 */
	public void setCountText(String string, Button button) {

		// Index 4 is where the count begins after the four-character tab title. For "我的礼包 ( 3 )",
		// length 10, characters 4 to 10, " ( 3 )", take the #ff3f0b colour. Strings of four
		// characters or fewer are shown without colour.
		if (string.length() > 4) {

			SpannableString span = new SpannableString(string);

			span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f0b")),
					4, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			button.setText(span);

		} else {
			button.setText(string);
		}

	}

	/**
	 * Only the tab highlights change here; onClick handles list visibility and fetching.
	 */
	public void changeButton(View view) {

		switch (view.getId()) {

		case R.id.btn:
			giftTabButton.setBackgroundResource(R.drawable.btn_tab3_a_p);
			messageTabButton.setBackgroundResource(R.drawable.btn_tab3_b);

			break;

		case R.id.btn_p:
			giftTabButton.setBackgroundResource(R.drawable.btn_tab3_a);
			messageTabButton.setBackgroundResource(R.drawable.btn_tab3_b_p);

			break;

		}
	}

}
