/*
 * Resets a forgotten password through a two-step flow. The get-code button checks the phone field,
 * starts a 60-second TimeCount that blocks re-clicks, and requests an SMS code from
 * ConnectManager. The reset button validates the phone, the new password and the code, then sends
 * them with getForGetPWD. Both requests share a progress dialog that disables the reset button
 * until the network callback dismisses it. A successful reset closes the activity.
 */
package com.solradex.gameplus.ui.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.base.BaseActivity;
import com.solradex.gameplus.utls.LogUtils;

import java.util.HashMap;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "ForgetPwdActivity";
	private ImageButton btn_back;
	private Button clearPhone;
	private Button clearPSW;
	private Button getSmsCodeBtn;
	private TimeCount time;
	String name;
	/**
	 * Both fields are static, so they are shared by every instance and keep the last values
	 * assigned in onCreate or showProgressDialog.
	 */
	private static ProgressDialog progressDialog = null;
	private static Button forgetBtn;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);

		final EditText textUserName = (EditText) this.findViewById(R.id.username_field_forget);
		final EditText textPassword = (EditText) this.findViewById(R.id.password_field_forget);
		final EditText textSmsCode = (EditText) this.findViewById(R.id.sms_code_field_forget);
		btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		getSmsCodeBtn = (Button) this.findViewById(R.id.forget_get_sms_code_button);
		// The countdown runs for 60000 ms with a tick every 1000 ms, which updates the get-code
		// button about once a second.
		time = new TimeCount(60000, 1000);

		//忘记密码按钮
		forgetBtn = (Button) this.findViewById(R.id.forget_active_button);
		forgetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String name = textUserName.getText().toString();
				String password = textPassword.getText().toString();
				String smsCode = textSmsCode.getText().toString();

				// The checks run in a fixed order and only the first failure is shown: empty
				// phone, empty password, shorter than 6, longer than 20, then empty SMS code. For
				// example, a 5-character password shows the length message even when the code
				// field is also empty.
				if (name.length() == 0) {
					new AlertDialog.Builder(ForgetPwdActivity.this)
					.setMessage(
							getResources()
							.getString(R.string.forgetPwdActivity_message_num))
							.setPositiveButton(
									getResources()
									.getString(
											R.string.forgetPwdActivity_message_positive),
											null).show();
				} else if (password.length() == 0) {
					new AlertDialog.Builder(ForgetPwdActivity.this)
					.setMessage(
							getResources()
							.getString(
									R.string.forgetPwdActivity_message_account))
									.setPositiveButton(
											getResources()
											.getString(
													R.string.forgetPwdActivity_message_positive),
													null).show();
				} else if (password.length()<6) {
					new AlertDialog.Builder(ForgetPwdActivity.this)
					.setMessage(
							getResources()
							.getString(
									R.string.forgetPwdActivity_message_account_length))
									.setPositiveButton(
											getResources()
											.getString(
													R.string.forgetPwdActivity_message_positive),
													null).show();
				}else if (password.length()>20) {
					new AlertDialog.Builder(ForgetPwdActivity.this)
					.setMessage(
							getResources()
							.getString(
									R.string.forgetPwdActivity_message_account_length_else))
									.setPositiveButton(
											getResources()
											.getString(
													R.string.forgetPwdActivity_message_positive),
													null).show();
				} else if (smsCode.length() == 0) {
					new AlertDialog.Builder(ForgetPwdActivity.this)
					.setMessage(
							getResources()
							.getString(
									R.string.forgetPwdActivity_message_shortmail))
									.setPositiveButton(
											getResources()
											.getString(
													R.string.forgetPwdActivity_message_positive),
													null).show();
				} else {
					// The dialog stays open and the reset button stays disabled until
					// resetPassword's callback dismisses it.
					showProgressDialog(getResources()
							.getString(
									R.string.forgetPwdActivity_message_waiting),
									getResources().getString(
											R.string.forgetPwdActivity_message_updatecode));
					resetPassword(name,smsCode,password);
				}
			}
		});


		//获取验证码按钮
		getSmsCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = textUserName.getText().toString();
				if (name.length() == 0) {
					new AlertDialog.Builder(ForgetPwdActivity.this)
					.setMessage(
							getResources()
							.getString(R.string.forgetPwdActivity_message_num))
							.setPositiveButton(
									getResources()
									.getString(
											R.string.forgetPwdActivity_message_positive),
											null).show();
				} else {
					// The countdown starts before the request is sent and is not cancelled if the
					// request fails, so the button stays locked for the full minute.
					time.start();
					showProgressDialog(
							getResources().getString(R.string.forgetPwdActivity_message_waiting),
							getResources().getString(R.string.forgetPwdActivity_message_getcode));
					getCode(name);
				}
			}
		});
	}


	private void showProgressDialog(String title,String message) {
		// The dialog is indeterminate and is stored in the static field, so dismissProgressDialog
		// can close it from the network callback.
		progressDialog = ProgressDialog.show(ForgetPwdActivity.this, title,message, true);
		forgetBtn.setEnabled(false);
	}
	private void dismissProgressDialog(){
		// This expects a dialog to be showing. Each callback branch below calls it exactly once,
		// before any toast or finish.
		progressDialog.dismiss();
		progressDialog = null;
		forgetBtn.setEnabled(true);
	}

	/**
	 * 获取短信验证码接口
	 * @param mobilephone
	 */
	private void getCode(String mobilephone) {
		ConnectManager.getInstance().getSmsCode(mobilephone, new IConnectResultListener() {
			@Override
			public void onResultData(HashMap<String, Object> mapData) {
				String code = (String) mapData.get("resCode");
				// With resCode "1" both outcomes show the server's msg; any other code shows the
				// error description.
				if("1".equals(code)){
					String result = (String) mapData.get("result");
					String msg = (String) mapData.get("msg");
					if (result.equals("true"))
					{
						dismissProgressDialog();
						Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
					}else {
						dismissProgressDialog();				
						Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					dismissProgressDialog();
					Toast.makeText(getApplicationContext(), (String) mapData.get("resDesc"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * 忘记密码验证码接口
	 *
	 * @param mobilephone
	 */
	private void resetPassword(String mobilephone,String code,String newpwd) {
		ConnectManager.getInstance().getForGetPWD(mobilephone, code,newpwd,
				new IConnectResultListener() {
			@Override
			public void onResultData(HashMap<String, Object> mapData) {
				String code = (String) mapData.get("resCode");
				// A resCode of "1" means the server answered. A result of "true" then means the
				// reset succeeded, so the success text is shown and the activity closes. Otherwise
				// the server's msg is shown. Any other resCode shows resDesc.
				if("1".equals(code)){

					String result = (String) mapData.get("result");
					String msg = (String) mapData.get("msg");
					if (result.equals("true"))
					{
						dismissProgressDialog();					
						showToast(getResources().getString(R.string.forgetPwdActivity_message_sucess));
						finish();
					}
					else
					{
						dismissProgressDialog();
						showToast(msg);
					}
				} else {
					dismissProgressDialog();
					showToast((String) mapData.get("resDesc"));
				}
			}
		});
	}
	/**
	 * 显示一个错误的对话框
	 * @param warning 对话框中显示的大致内容
	 * @param btnTxt 关闭对话框的文本
	 * @param listener 当单击上一个参数指定的按钮时所作出的响应
	 */
	public void showErrorDialog(String warning,String btnTxt,DialogInterface.OnClickListener listener )
	{
		// The dialog always carries the alert icon and the login_fail title, and only the message,
		// button text and button listener vary.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(warning);
		builder
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(getString(R.string.login_fail))
		.setPositiveButton(btnTxt,listener);
		builder.show();
	}

	/**
	 * This listener closes the activity when its dialog button is pressed, so it can be passed to
	 * showErrorDialog as the listener.
	 */
	DialogInterface.OnClickListener exitMe = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();// 退出此界面
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only the back button is routed to this handler. The other buttons have their own
		// anonymous listeners set in onCreate.
		case R.id.btn_back:
			LogUtils.i(TAG, "SpecialDetailsActivity.this.finish()");
			finish();
			break;
		}
	}
	/*定义一个倒计时的内部类*/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,一次的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			// When the minute is up, the button shows the resend text and becomes clickable again.
			getSmsCodeBtn.setText(getResources().getString(R.string.forgetPwdActivity_message_resubmit));
			getSmsCodeBtn.setClickable(true);
		}
		@Override
		//计时过程显示
		public void onTick(long millisUntilFinished) {
			// The remaining milliseconds are shown in whole seconds using integer division. For
			// example, 42700 ms gives 42700 / 1000 = 42, followed by the unit string.
			getSmsCodeBtn.setClickable(false);
			getSmsCodeBtn.setText(millisUntilFinished / 1000
					+ getResources().getString(R.string.forgetPwdActivity_message_timeunit));
		}
	}
}
