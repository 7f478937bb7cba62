/*
 * Registers an account from a phone number, password and SMS code that the user types in. The
 * send-code button starts a 60-second TimeCount and requests an SMS code; the timer makes the
 * button unclickable and shows the remaining seconds on each tick, then makes it clickable again.
 * The register button checks the fields in a fixed order, shows a static progress dialog and calls
 * reg(). The listener in reg() dismisses the dialog on every outcome and closes the screen only
 * when result is "true".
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

public class RegMainActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "GPRegMainActivity";
	/**
	 * Static and shared by all instances; set by showProgressDialog and nulled by
	 * dismissProgressDialog.
	 */
	private static ProgressDialog progressDialog = null;
	private  static  Button regBtn_mob;
	/**
	 * One countdown per activity, created in onCreate and started by the send-code button.
	 */
	private TimeCount time;
	private ImageButton btn_back;
	private Button getSmsCodeBtn;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_main);
        final EditText mobtextUserName = (EditText) findViewById(R.id.mob_username_field);
        final EditText mobtextPassword = (EditText) findViewById(R.id.mob_password_field);
        final EditText textSmsCode = (EditText) findViewById(R.id.zhuce_sms_code_field);
        getSmsCodeBtn = (Button) findViewById(R.id.reg_mobile_sms_code);
        regBtn_mob = (Button) findViewById(R.id.bt_zhuce_nonumber);
        // 60000 ms in total with a tick every 1000 ms, so the button stays locked for one minute.
        time = new TimeCount(60000, 1000);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		regBtn_mob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				String mobilephone = mobtextUserName.getText().toString();
				String password = mobtextPassword.getText().toString();
				String smsCode =textSmsCode.getText().toString();
				// The checks run in order: number empty, password empty, under 6, over 20, SMS
				// code empty; only the first failing check is reported. Unlike RegGetNum the
				// password is not trimmed, so spaces count toward its length.
				if (mobilephone.length()==0) {
						new AlertDialog.Builder(RegMainActivity.this).setMessage("手机号不能为空，请重新输入").setPositiveButton("确认", null).show();
					} else if (password.length()==0) {
						new AlertDialog.Builder(RegMainActivity.this).setMessage("密码不能为空，请重新输入").setPositiveButton("确认", null).show();
					} else if (password.length()<6) {
						new AlertDialog.Builder(RegMainActivity.this).setMessage("密码长度不得少于6位，请重新输入").setPositiveButton("确认", null).show();
					} else if (password.length()>20) {
						new AlertDialog.Builder(RegMainActivity.this).setMessage("密码长度最多20位，请重新输入").setPositiveButton("确认", null).show();
					} else if (smsCode.length()==0) {
						new AlertDialog.Builder(RegMainActivity.this).setMessage("请输入短信验证码").setPositiveButton("确认", null).show();
					} else {
							showProgressDialog();
						    reg(mobilephone, password, smsCode);
					     	}
				  }
            });
		getSmsCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String  name = mobtextUserName.getText().toString();
				if (name.length()==0) {
					new AlertDialog.Builder(RegMainActivity.this).setMessage("手机号不能为空，请重新输入").setPositiveButton("确认", null).show();
				}else {
					// The countdown starts before the request and does not depend on its reply, so
					// the button stays locked for the whole minute even if sending fails.
					time.start();// 开始计时
					getCode(name);
				}
			}
		});
    }

	/**
	 * Only a reply with resCode "1" gives feedback, the server msg shown through showToast; other
	 * replies show nothing and the countdown keeps running.
	 */
	private void getCode(final String  mobilephone){
		ConnectManager.getInstance().getSmsCode(mobilephone, new IConnectResultListener() {
			@Override
			public void onResultData(HashMap<String, Object> mapData) {
				String code = (String) mapData.get("resCode");
				if ("1".equals(code)) {
					String result = (String) mapData.get("result");
					String msg = (String) mapData.get("msg");
					showToast(msg);
				}
			}
		});
	}
	/**
	 * Every branch dismisses the progress dialog before its toast, which keeps show and dismiss
	 * paired. On success the screen only shows the message and closes.
	 */
	private void reg(final String mobilephone, final String password,String code){
		ConnectManager.getInstance().getReg(mobilephone, password, code, new IConnectResultListener() {
			@Override
			public void onResultData(HashMap<String, Object> mapData) {
				String code = (String) mapData.get("resCode");
				if ("1".equals(code)) {
					String result = (String) mapData.get("result");
					String msg = (String)mapData.get("msg");
					String userId = (String) mapData.get("userId");
					String userName = (String ) mapData.get("userName");

					if (result.equals("true")) {
						dismissProgressDialog();
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						finish();
					} else {
						dismissProgressDialog();
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					dismissProgressDialog();
					Toast.makeText(getApplicationContext(), (String) mapData.get("resDesc"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	 /**
	  * Requires an earlier showProgressDialog, because the static field is null at any other time.
	  */
	 private void dismissProgressDialog()
	    {
	    	progressDialog.dismiss();
	    	progressDialog = null;
	    }
	    private void showProgressDialog()
	    {
	    	progressDialog =ProgressDialog.show(RegMainActivity.this,
	    				"请稍等...", "注册中...", true);
	    }

    public void showErrorDialog(String warning, String btnTxt,
                                DialogInterface.OnClickListener listener) {
        // Builds an alert with the R.string.login_fail title and one button that runs the given
        // listener, for example exitMe below.
        AlertDialog.Builder builder = new AlertDialog.Builder(RegMainActivity.this);
        builder.setMessage(warning);
        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.login_fail))
                .setPositiveButton(btnTxt, listener);
        builder.show();
    }

    /**
     * Closes the registration screen when the dialog button is pressed.
     */
    DialogInterface.OnClickListener exitMe = new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
            RegMainActivity.this.finish();
        }

    };

	@Override
	public void onClick(View v) {
		// Only the back button uses this handler; the register and send-code buttons have their
		// own listeners.
		switch (v.getId()) {
			case R.id.btn_back:
				LogUtils.i(TAG, "SpecialDetailsActivity.this.finish()");
				RegMainActivity.this.finish();
				break;
		}

	}

	/**
	 * Inner class, so it can change getSmsCodeBtn of the enclosing activity directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			// Runs once when the minute is over: the label changes and the button becomes
			// clickable again for another request.
			getSmsCodeBtn.setText("重新验证");
			getSmsCodeBtn.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			// Made unclickable on every tick, so it stays locked throughout. Integer division
			// truncates, so 59800 ms remaining shows as 59.
			getSmsCodeBtn.setClickable(false);
			getSmsCodeBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
