/*
 * Registers a phone number and password through two chained server calls: first a verification
 * code is requested for the number, then that code is sent back with the credentials to create the
 * account. The number is prefilled from the device and locked when it is available. onClick checks
 * that the trimmed password is 6 to 20 characters long, shows a static progress dialog and starts
 * the chain. Every exit path of the chained listeners dismisses the dialog once before it shows a
 * toast with the server message, and success also closes the screen.
 */
package com.solradex.gameplus.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.utls.PhoneMessage;

import java.util.HashMap;

public class RegGetNum extends Activity implements View.OnClickListener{
	/**
	 * Static and shared by all instances; dismissProgressDialog sets it to null, so shows and
	 * dismisses must alternate.
	 */
	private static ProgressDialog progressDialog = null;
	private EditText username_num,password_num;
    private Button bt_login;
    private ImageView btn_back;
    /**
     * verificationCode is filled from the first server reply and reused in the second call.
     */
    private String verificationCode,phonenum,Password;
	private static final String TAG = "RegGetNumJYM";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reg_getnumber);
		initView();
	}

	private void initView() {
	   username_num = (EditText)findViewById(R.id.username_num);
        password_num = (EditText)findViewById(R.id.password_num);
        bt_login = (Button)findViewById(R.id.bt_login);
		// Unlike LoginActivity, any non-empty device number is accepted here, including one that
		// starts with 0.
		if (PhoneMessage.getPhoneNum(getApplicationContext()) != null
				&& PhoneMessage.getPhoneNum(getApplicationContext())
						.length() > 0) {
			username_num.setText(PhoneMessage
					.getPhoneNum(getApplicationContext()));
			username_num.setEnabled(false);
		}
		btn_back = (ImageView)findViewById(R.id.btn_back_num);
		btn_back.setOnClickListener(this);
		bt_login.setOnClickListener(this);
	}

	/**
	 * The code is never typed by the user. It is taken from the getVerifyCode reply and passed
	 * straight to getRegNoCode, so the registration request is sent only after the first reply has
	 * resCode "1".
	 */
	private void registerWithVerifyCode(final String phonenum, final String password) {
		ConnectManager.getInstance().getVerifyCode(phonenum, new IConnectResultListener() {
			@Override
			public void onResultData(HashMap<String, Object> mapData) {
				String code = (String) mapData.get("resCode");
				if ("1".equals(code)) {
					verificationCode = (String) mapData.get("verificationCode");
					ConnectManager.getInstance().getRegNoCode(phonenum, password, verificationCode, new IConnectResultListener() {
						@Override
						public void onResultData(HashMap<String, Object> mapData) {
							String code = (String) mapData.get("resCode");
							if ("1".equals(code)) {
								String msg = (String) mapData.get("msg");
								String result = (String) mapData.get("result");
								// Here result arrives as the string "true" and is compared
								// null-safely, so a missing value counts as a failure.
								if ("true".equals(result)) {
									dismissProgressDialog();
									String  userName = (String) mapData.get("user.name");
									String  userId = (String) mapData.get("user.id");
									Toast.makeText(getApplicationContext(), msg,
											Toast.LENGTH_SHORT).show();
									finish();
								} else {
									dismissProgressDialog();
									Toast.makeText(getApplicationContext(),
											msg, Toast.LENGTH_SHORT).show();
								}
							} else {
								dismissProgressDialog();
								Toast.makeText(getApplicationContext(),
										(String) mapData.get("resDesc"), Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else {
					dismissProgressDialog();
					Toast.makeText(getApplicationContext(),
							(String) mapData.get("resDesc"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	switch(v.getId()){
	case R.id.bt_login:
		// Trimmed before the length checks, so surrounding spaces are neither counted nor sent;
		// for example "  abc123 " passes as the six-character abc123.
		Password =password_num.getText().toString().trim();
		// The checks run in order: empty, under 6, over 20. A 21-character password gets the
		// maximum-length message.
		if (Password.length()==0) {
			new AlertDialog.Builder(this).setMessage("密码不能为空，请重新输入").setPositiveButton("确认", null).show();
		} else if (Password.length()<6) {
			new AlertDialog.Builder(this).setMessage("密码长度不得少于6位，请重新输入").setPositiveButton("确认", null).show();
		} else if (Password.length()>20) {
			new AlertDialog.Builder(this).setMessage("密码长度最多20位，请重新输入").setPositiveButton("确认", null).show();
		} else {
			showProgressDialog();
			registerWithVerifyCode(username_num.getText().toString().trim(),Password);
		}
		break;
	case R.id.btn_back_num:
		finish();
		break;
	}
	}
	private void dismissProgressDialog() {
		progressDialog.dismiss();
		progressDialog = null;
	}
	private void showProgressDialog() {
		progressDialog = ProgressDialog.show(RegGetNum.this,
				"请稍等...", "注册中...", true);
	}
}
