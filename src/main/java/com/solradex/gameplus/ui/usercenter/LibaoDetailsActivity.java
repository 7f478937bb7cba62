/*
 * Shows one gift package passed in by the launching intent and lets the user claim it, view its
 * code or share the app. onCreate binds the views, then reads the UserGift extra and renders its
 * fields. onchangeButton styles the claim button and the remaining-count line from buttonState,
 * and onclickButton acts on that same state. Claiming goes through getGift, whose server reply
 * updates the gift's code, count and buttonState and then re-enters onclickButton, so a successful
 * claim leads straight to the code screen. The share icon opens a one-key share sheet whose
 * callbacks report the outcome as toasts.
 */
package com.solradex.gameplus.ui.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.WukongApplication;
import com.solradex.gameplus.core.business.SubjectManager;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.base.BaseActivity;
import com.solradex.gameplus.ui.entity.UserGift;
import com.solradex.gameplus.ui.fragment.GiftExchange;

import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * Handles clicks for the back and share views itself; the claim button gets its own listener in
 * init(Bundle).
 */
public class LibaoDetailsActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "LibaoDetailsActivity";
	private ImageView img_log;

	private TextView libao_detail_tool;
	private FinalBitmap finalBitmap;
	private ImageButton btn_back;
	private ImageView libao_share;

	private Vibrator vibrator;

	private TextView libao_detail_game_name;
	private TextView libao_detail_name;
	private TextView libao_detail_plat;
	private TextView libao_detail_service;

	private String redeemCodes;
	private TextView libao_detail_num;

	private TextView libao_detail_time;

	private TextView libao_detail_explain;
	/**
	 * The gift being shown is the same object stored in WukongApplication.singleGift, so changes
	 * made here to its count, code and state are visible through that reference too.
	 */
	private UserGift gift;
	private String user_login_num;
	// 0: all claimed (view), 1: claim now, 2: claimed (view), 3: none left
	private int buttonState;
	private Button libao_detail_button;
	/**
	 * Set to 2 or 3 by onchangeButton depending on the displayed state.
	 */
	private int state;
	private ProgressBar libao_detail_pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_libao_details);
		// Started here and stopped in onDestroy, so the share sheet is used only while this
		// activity lives.
		ShareSDK.initSDK(this);
		Bundle bundle = this.getIntent().getExtras();
		finalBitmap = FinalBitmap.create(this);
		// Looked up before either init runs because onclickButton and onDestroy both change its
		// visibility.
		libao_detail_pb = (ProgressBar) findViewById(R.id.libao_detail_pb);
		// Order matters: init() looks up the views that init(bundle) then fills with the gift's
		// text.
		init();
		init(bundle);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		img_log = (ImageView) findViewById(R.id.libao_detail_img_log);

		libao_detail_tool = (TextView) findViewById(R.id.libao_detail_tool);

		libao_detail_button = (Button) findViewById(R.id.libao_detail_button);

		libao_detail_game_name = (TextView) findViewById(R.id.libao_detail_game_name);
		libao_detail_name = (TextView) findViewById(R.id.libao_detail_name);
		libao_detail_num = (TextView) findViewById(R.id.libao_detail_num);
		libao_detail_plat = (TextView) findViewById(R.id.libao_detail_plat);
		libao_detail_service = (TextView) findViewById(R.id.libao_detail_service);
		libao_detail_time = (TextView) findViewById(R.id.libao_detail_time);
		libao_detail_explain = (TextView) findViewById(R.id.libao_detail_explain);

		btn_back = (ImageButton) findViewById(R.id.detail_btn_back);
		btn_back.setOnClickListener(this);
		libao_share = (ImageView) findViewById(R.id.libao_share);
		libao_share.setOnClickListener(this);
		// Returning false lets the touch go on to the click listener, so one press both vibrates
		// and opens the share sheet.
		libao_share.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// vibrator is read only on touch, after init has assigned it at the end of
					// this method.
					vibrator.vibrate(60);
					break;

				default:
					break;
				}
				return false;
			}
		});
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}

	/**
	 * The gift argument is not used; the styling depends only on buttonState.
	 */
	private void initButton(UserGift gift) {
		onchangeButton(buttonState);
	}

	private void init(Bundle bundle) {
		if (bundle != null) {
			try {

				// If the extra is missing or is not a UserGift, the exception is caught below, the
				// rest of the setup is skipped and the button gets no click listener.
				gift = (UserGift) bundle.get("usergift");

				WukongApplication.singleGift = gift;
				Log.i(TAG, "gift ==" + gift);
				String libao_name = gift.name;
				Log.i(TAG, "gift--libao_name ==" + gift.name);
				String content = gift.content;
				redeemCodes = gift.redeemCodes;
				String baghallImg = gift.baghallImg;
				String method = gift.method;
				String gameName = gift.gameName;
				Log.i(TAG, "gameName==" + gameName);

				String remark = gift.remark;

				user_login_num = bundle.getString("user_login_num");

				state = bundle.getInt("state");
				buttonState = bundle.getInt("buttonState");

				buttonState = gift.buttonState;

				// A null image URL leaves the layout's default image in place.
				if (baghallImg != null) {
					finalBitmap.display(img_log, baghallImg, R.drawable.icon_detail, R.drawable.icon_logo_cry, true);
				}
				 initButton(gift);
				libao_detail_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						onclickButton(gift);

					}

				});

				libao_detail_game_name.setText(gameName);
				libao_detail_name.setText(libao_name);
				libao_detail_plat.setText(remark);

				libao_detail_explain.setText(method);
				libao_detail_tool.setText(content);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void onclickButton(UserGift gift) {
		String baghallId = gift.id;
		// States 0 and 2 both broadcast the gift and open GiftActivity; they differ only in how
		// onchangeButton styles the count line.
		switch (buttonState) {
		case 0:

			// Marks the gift as owned and broadcasts it on com.gift.myreceiver before the code
			// screen opens.
			gift.isHas = true;
			Intent newIntent1 = new Intent("com.gift.myreceiver");
			newIntent1.putExtra("giftNew", gift);
			sendBroadcast(newIntent1);

			onchangeButton(buttonState);

			Intent intent1 = new Intent(getApplicationContext(), GiftActivity.class);
			intent1.putExtra("user_login_num", user_login_num);
			intent1.putExtra("giftid", gift.id);
			intent1.putExtra("redeemCodes", gift.redeemCodes);
			// Saves the id and code pair through GiftExchange; GiftActivity also receives both as
			// extras.
			GiftExchange.saveSpree(gift.id, gift.redeemCodes);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent1);
			overridePendingTransition(R.anim.fade, R.anim.hold);

			break;
		// Only this state talks to the server; the progress bar stays visible until getGift
		// handles the reply.
		case 1:
			gift.isHas = false;
			libao_detail_pb.setVisibility(View.VISIBLE);
			getGift(userid, baghallId);
			break;
		case 2:
			gift.isHas = true;
			onchangeButton(buttonState);
			Intent newIntent = new Intent("com.gift.myreceiver");

			newIntent.putExtra("giftNew", gift);
			sendBroadcast(newIntent);
			Intent intent = new Intent(this, GiftActivity.class);
			intent.putExtra("user_login_num", user_login_num);
			intent.putExtra("giftid", gift.id);
			intent.putExtra("redeemCodes", gift.redeemCodes);
			GiftExchange.saveSpree(gift.id, gift.redeemCodes);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		// With no gifts left, a click only reapplies the empty styling and logs.
		case 3:
			gift.isHas = false;
			onchangeButton(buttonState);
			Log.i(TAG, "不可点击");
			break;

		default:
			break;
		}
	}

	/**
	 * Besides the button label, colour and background, each case rebuilds the remaining-count
	 * line. For a gift with 4 of 10 left in state 1, the line becomes 剩余：4/10 with the numbers in
	 * blue.
	 */
	private void onchangeButton(int buttonState) {
		String line = null;
		switch (buttonState) {
		case 0:
			state = 3;
			libao_detail_button.setText("查看");
			libao_detail_button.setTextColor(getResources().getColor(R.color.color_2));

			// The text is fixed at 0 here, but setCountText still picks the colour from availableNum.
			line = "剩余：0/" + gift.totalNum;
			libao_detail_num.setVisibility(View.GONE);
			setCountText(line, libao_detail_num, gift.availableNum);

			libao_detail_button.setBackground(getResources().getDrawable(R.drawable.button_style_list_item_button));

			break;
		case 1:
			state = 2;
			line = "剩余：" + gift.availableNum + "/" + gift.totalNum;
			libao_detail_button.setText("立即领取");
			libao_detail_button.setTextColor(Color.WHITE);

			libao_detail_button.setBackground(getResources().getDrawable(R.drawable.libao_hall_button_selector_1));
			setCountText(line, libao_detail_num, gift.availableNum);
			break;
		case 2:
			state = 2;
			line = "剩余：" + gift.availableNum + "/" + gift.totalNum;
			libao_detail_button.setText("查看");
			libao_detail_button.setTextColor(getResources().getColor(R.color.color_2));

			libao_detail_button.setBackground(getResources().getDrawable(R.drawable.button_style_list_item_button));
			setCountText(line, libao_detail_num, gift.availableNum);
			break;
		// state is left unchanged in this case.
		case 3:
			libao_detail_button.setText("木有号啦");
			libao_detail_button.setTextColor(getResources().getColor(R.color.color_1));
			line = "剩余：0/" + gift.totalNum;
			setCountText(line, libao_detail_num, gift.availableNum);
			libao_detail_button.setBackground(getResources().getDrawable(R.drawable.bg_gift3));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.libao_share:
			// Any exception while building or showing the share sheet is printed, and the click
			// does nothing else.
			try {
			OnekeyShare oks = new OnekeyShare();
			oks.setText("#悟空游戏免流量#唯一真正全国免流的手游平台——悟空游戏中心，让你随时随地，想玩就玩！这么好的东东，不分享给小伙伴们，你妈妈知道吗？立即下载免流利器:http://t.cn/8sYIxe0");
		oks.setCallback(new PlatformActionListener() {

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Log.i("ssss", "分享失败");
						// Each callback posts its toast through tryRunInUi rather than showing it
						// directly.
						WukongApplication.tryRunInUi(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "分享失败",Toast.LENGTH_SHORT).show();
							}
						});

					}

					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						Log.i("ssss", "分享成功");
						WukongApplication.tryRunInUi(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "分享成功",Toast.LENGTH_SHORT).show();
								// Only a completed share is recorded with SubjectManager; errors
								// and cancels just show a toast.
								SubjectManager.getInstance().saveShareSuccess();
							}
						});

					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						Log.i("ssss", "分享取消");
						WukongApplication.tryRunInUi(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "分享取消",Toast.LENGTH_SHORT).show();
							}
						});

					}
				});
			oks.show(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.detail_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with initSDK in onCreate.
		ShareSDK.stopSDK(this);
		libao_detail_pb.setVisibility(View.GONE);
		super.onDestroy();
	}

	/**
	 * Index 3 is the length of the 剩余： label, so only the numbers after it are coloured: grey when
	 * num is 0, blue otherwise. Strings of three characters or fewer have nothing after the label
	 * and are set as plain text.
	 */
	private void setCountText(String string, TextView tv, int num) {
		if (string.length() > 3) {
			SpannableString span = new SpannableString(string);
			if (num == 0) {
				span.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 3, string.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				span.setSpan(new ForegroundColorSpan(Color.parseColor("#0881f2")), 3, string.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv.setText(span);
		} else {
			tv.setText(string);
		}
	}

	/**
	 * 领取礼包操作
	 * 
	 * @param userid
	 * @param baghallid
	 */
	private void getGift(String userid, String baghallid) {
		// Only a resCode of "1" leads to reading result; any other code is only logged.
		ConnectManager.getInstance().getUserGift(userid, baghallid, new IConnectResultListener() {

			@Override
			public void onResultData(HashMap<String, Object> mapData) {
				String resCode = (String) mapData.get("resCode");
				String resStr = (String) mapData.get("resStr");
				Log.i(TAG, "gift--returnresCode:" + resCode + "resStr" + resStr);
				Log.i(TAG, "msg==");

				try {
					if ("1".equals(resCode)) {
						libao_detail_pb.setVisibility(View.GONE);
						// Within a "1" reply, true means a code was issued, false means none are
						// left, and null leaves the gift unchanged apart from hiding the progress
						// bar.
						Boolean result = (Boolean) mapData.get("result");
						String msg1 = (String) mapData.get("msgString");
						Log.i(TAG, "gift server--returnmsg:" + msg1 + "result:" + result);
						if (result != null) {
							if (result) {

								String redeemcode = (String) mapData.get("redeemCode");
								gift.redeemCodes = redeemcode;
								Log.i(TAG, "redeemCode==" + redeemcode);

								// For example, if availableNum is 1 it drops to 0 and the state
								// becomes 0 (all claimed). If it is 5 it drops to 4 and the state
								// becomes 2.
								gift.availableNum -= 1;
								if (gift.availableNum == 0) {
									buttonState = 0;
									gift.buttonState = buttonState;
								} else {
									buttonState = 2;
									gift.buttonState = buttonState;
								}

								// Re-entering onclickButton with the new state broadcasts the gift
								// and opens GiftActivity with the issued code in one step.
								onclickButton(gift);
							} else {
								// Marks the gift as having none left and restyles the button
								// without opening the code screen.
								buttonState = 3;
								gift.buttonState = buttonState;
								onchangeButton(buttonState);
							}
						} else {
							libao_detail_pb.setVisibility(View.GONE);
							Log.i(TAG, "礼包领取失败====");
						}
						Log.i(TAG, "resCode===" + resCode + "resString==" + resStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

}
