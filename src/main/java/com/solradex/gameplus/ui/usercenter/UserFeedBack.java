/*
 * Screen where a logged-in user types feedback and sends it together with the device model and the
 * stored user id. The send button checks the text and the id, then saveFeed posts them through
 * ConnectManager. On a success code with a true result, a toast is shown and the text box is
 * cleared. The back button finishes the activity, and the device model appears in a TextView when
 * PhoneMessage returns one.
 */
package com.solradex.gameplus.ui.usercenter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.base.BaseActivity;
import com.solradex.gameplus.utls.ContextUtil;
import com.solradex.gameplus.utls.PhoneMessage;

import java.util.HashMap;

/**
 * 类的描述：用户反馈界面
 */
public class UserFeedBack extends BaseActivity {
	private String TAG = "UserFeedBack";
	private Spinner typeSpinner;
	/**
	 * Spinner entries; index 0 is a prompt, so choosing position 0 writes the prompt text itself
	 * into feedbackType.
	 */
	private static final String[] CONTENT = { "请选择反馈的类型", "b", "c", "d" };
	private Button sendButton;
	private EditText feedbackText;
	/** 用户在typeSpinner里面选择的反馈类型 **/
	private String feedbackType;

	/**
	 * 返回按钮
	 */
	private ImageButton feedback_btn_back;
	/**
	 * 显示设备型号
	 */
	private TextView devices;
	/**
	 * 手机的设备型号
	 */
	private String devicesID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_userfeedback);
		init();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(UserFeedBack.this, android.R.layout.simple_spinner_item, CONTENT);
		// The spinner is hidden, and the chosen type in feedbackType is never passed to saveFeed.
		typeSpinner.setVisibility(View.GONE);
		typeSpinner.setAdapter(adapter);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// position indexes straight into CONTENT, which lines up with the adapter built
				// from the same array.
				feedbackType = CONTENT[position];
				Log.i(TAG, "获取typeSpinner的值" + feedbackType);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/** 初始化方法 **/
	private void init() {
		feedbackText = (EditText) findViewById(R.id.ed_userEnter);
		sendButton = (Button) findViewById(R.id.bt_seed);
		typeSpinner = (Spinner) findViewById(R.id.userfeedback_sp);
		devices = (TextView) findViewById(R.id.devices);
		// Read once at setup. A null model leaves the devices label with its layout text, and null
		// is still passed on to saveFeed.
		devicesID = PhoneMessage.getModel(UserFeedBack.this.getApplicationContext());
		if (devicesID != null) {
			devices.setText(devicesID);
		}
		feedback_btn_back = (ImageButton) findViewById(R.id.feedback_btn_back);
		feedback_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "返回");
				finish();
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "发送");
				// Because of trim(), input made only of whitespace counts as empty.
				String feed = feedbackText.getText().toString().trim();
				String userid = ContextUtil.getSP(getApplicationContext()).getString(
						"USER_LOGIN_ID", null);
				// Empty feedback and a missing stored USER_LOGIN_ID both show the same prompt to
				// enter feedback, and nothing is sent.
				if (feed == null || feed.length() <= 0 || userid == null
						|| userid.length() <= 0) {
					Msg.t(getApplicationContext(), "请输入反馈内容");
				}
				else if (feed != null && feed.length() > 0 && userid != null
						&& userid.length() > 0) {
					Log.i("feed", "feed" + feed + "----userid" + userid
							+ "-----devicesID" + devicesID);
					saveFeed(devicesID, userid, feed);
				}
			}
		});
	}

	/** 保存用户的反馈内容 **/
	public void saveFeed(String identifierNumber, String userID, String message) {
		ConnectManager.getInstance().SaveUserFeed(identifierNumber, userID,
				message, new IConnectResultListener() {

					@Override
					public void onResultData(HashMap<String, Object> mapData) {
						// Only resCode "1" is handled; any other code, or a false result, leaves
						// the text in place and shows nothing.
						String code = (String) mapData.get("resCode");

						if ("1".equals(code)) {// 成功
							Boolean result = (Boolean) mapData.get("result");
							if (result) {
								Msg.t(getApplicationContext(), "反馈发送成功");
								feedbackText.setText("");
							}
						}
					}
				});
	}
}
