/*
 * Drives the sign-in screen. onCreate starts an asynchronous request for a platform label. It
 * restores a saved name and password when the remember flag is set, and it locks the name field to
 * the device phone number when one is readable and does not start with "0". A tap on the login
 * button first saves or clears the remember state through remenber(), then checks both fields and,
 * if both are filled, shows a progress dialog and calls login(). login() reads APP_ID from the
 * manifest meta-data and passes the credentials to ConnectManager; its listener dismisses the
 * dialog, stores the account details and opens User_Center on success. The progress dialog and the
 * login button are static, so every instance shares them, and each dismiss must follow a show.
 */
package com.solradex.gameplus.ui.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.WK;
import com.solradex.gameplus.core.WukongApplication;
import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.core.net.IConnectResultListener;
import com.solradex.gameplus.ui.base.BaseActivity;
import com.solradex.gameplus.ui.base.GApplication;
import com.solradex.gameplus.ui.usercenter.User_Center;
import com.solradex.gameplus.utls.ContextUtil;
import com.solradex.gameplus.utls.LogUtils;
import com.solradex.gameplus.utls.PhoneMessage;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG ="LoginActivity";
	private String name;
	/**
	 * Set by showProgressDialog and reset to null by dismissProgressDialog, so each dismiss must
	 * be paired with an earlier show.
	 */
	private static ProgressDialog progressDialog=null;
	private EditText textPassword;
	private EditText textUserName;
	private GApplication app;
	private String appId;
	/**
	 * Disabled while a login request is in flight so a second tap cannot send another request;
	 * dismissProgressDialog enables it again.
	 */
	private  static Button loginBtn;
	private CheckBox cb;
	/**
	 * Read once in onCreate from the preference file; remenber() writes the preference but never
	 * updates this field.
	 */
	private Boolean isRemember;
	private ImageButton btn_back;
	private  TextView txt_title_name,tv_login_platfrom;
	private String inputType=null;
	/**
	 * Preference file FILE holding the remember-me name, password and flag; opened in onCreate and
	 * reopened by remenber() if still null.
	 */
	private SharedPreferences sp = null;
	private String FILE = "saveUserNamePwd";
	/**
	 * Filled in by the listener in getPLATFORM when the server answers with resCode "1".
	 */
	String loginplatform;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
       getPLATFORM();
		app = (GApplication) this.getApplication();
		tv_login_platfrom = (TextView) findViewById(R.id.tv_login_platfrom);
		cb = (CheckBox) findViewById(R.id.cb);
		textUserName = (EditText) findViewById(R.id.username_field);
		textPassword = (EditText) findViewById(R.id.password_field);
		sp = this.getSharedPreferences(FILE, MODE_PRIVATE);
		isRemember = sp.getBoolean("isRemember", false);
		// Saved credentials are restored only while the flag is true; missing keys fall back to
		// empty strings.
		if (isRemember) {
			String rename = sp.getString("name", "");
			String repassword = sp.getString("password", "");
			textUserName.setText(rename);
			textPassword.setText(repassword);
		}
		// The device number is used only if it is non-null, non-empty and does not start with "0".
		// A number beginning with 0 leaves the field editable and keeps any remembered name. A
		// usable number overwrites the restored name and the field is disabled, so every login
		// uses that number.
		if (PhoneMessage.getPhoneNum(getApplicationContext()) != null
				&& PhoneMessage.getPhoneNum(getApplicationContext())
						.length() > 0&&!PhoneMessage.getPhoneNum(getApplicationContext()).startsWith("0")) {
			textUserName.setText(PhoneMessage
					.getPhoneNum(getApplicationContext()));
			name = textUserName.getText().toString();
			Log.i(TAG, "登录手机号码" + name);
			textUserName.setEnabled(false);
		}

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		txt_title_name = (TextView) findViewById(R.id.txt_title0);
		txt_title_name.setText("登录");
		loginBtn = (Button) findViewById(R.id.bt_login);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-read on each tap because the field may have been edited after onCreate.
				name = textUserName.getText().toString();
				Log.i(TAG, "点击注册登录手机号码" + name);
				String password =textPassword.getText().toString();
				// Runs before the checks, so the remember state is saved even when the login is
				// refused for an empty field.
				remenber();
				// The password is checked before the name, so with both empty only the password
				// prompt appears.
				if (password.length()==0) {
					new AlertDialog.Builder(LoginActivity.this).setMessage("请输入账号密码").setPositiveButton("确认", null).show();
				} else if (name.length()==0) {
					new AlertDialog.Builder(LoginActivity.this).setMessage("请输入手机号").setPositiveButton("确认", null).show();
				} else {
					// The dialog is shown before the request starts so that every branch of the
					// listener has a dialog to dismiss.
					showProgressDialog();
					login(name,password);
				}
			}
		});
		TextView regBtn = (TextView) findViewById(R.id.tv_gozhuce);
		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegMainActivity.class);
				LoginActivity.this.startActivity(intent);
			}
		});
		TextView forgetBtn = (TextView) findViewById(R.id.gp_forget_pwd_button);
		forgetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,ForgetPwdActivity.class);
				LoginActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Checked: stores the current field texts and sets the flag. Unchecked: clears only the flag
	 * and leaves the last saved name and password in the file, which onCreate ignores while the
	 * flag is false. commit() writes synchronously, so the values are stored before login() runs.
	 */
	public void remenber() {
		if (cb.isChecked()) {
			if (sp == null) {
				sp = this.getSharedPreferences(FILE, MODE_PRIVATE);
			}
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("name", textUserName.getText().toString());
			edit.putString("password", textPassword.getText().toString());
			edit.putBoolean("isRemember", true);
			edit.commit();
		} else if (!cb.isChecked()) {
			if (sp == null) {
				sp = this.getSharedPreferences(FILE, MODE_PRIVATE);
			}
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("isRemember", false);
			edit.commit();
		}

	}


	/**
	 * 登录
	 */
 	private void login(final String name, final String password) {
		// APP_ID comes from this package's manifest meta-data. If the lookup throws, the exception
		// is ignored and appId keeps its previous value, which is null on the first attempt.
		try {
			PackageManager packageManager = WukongApplication.getInstance()
					.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
			appId = applicationInfo.metaData.getString("APP_ID");
		} catch (Exception e) {

		}
		// The listener checks two levels. resCode "1" means the server answered, and then the
		// Boolean result decides success or a toast of resDesc. Any other resCode is shown as a
		// connection failure.
		ConnectManager.getInstance().login(name, password,appId,getApplicationContext(),
				new IConnectResultListener() {
                    @Override
					public void onResultData(HashMap<String, Object> mapData) {
						String resCode = (String) mapData.get("resCode");
						String resDesc = (String) mapData.get("resDesc");
						if ("1".equals(resCode)) {
							Boolean result = (Boolean) mapData.get("result");
							if (result) {
								dismissProgressDialog();
								// Stores the login number, the saved password or null, and the
								// userid and username from the reply under the USER_LOGIN_* keys
								// through ContextUtil's preference editor.
								ContextUtil.getSPEditor(getApplicationContext()).putString("USER_LOGIN_NUM", name).commit();
								// 只有勾选记住密码时才保存密码（供下次启动自动登录）
								ContextUtil.getSPEditor(getApplicationContext()).putString("USER_LOGIN_PWD", cb.isChecked() ? password : null).commit();
								String usrid = (String) mapData.get("userid");
								ContextUtil.getSPEditor(getApplicationContext()).putString("USER_LOGIN_ID", usrid).commit();
								Log.i(TAG,"USER_LOGIN_ID="+usrid);
								Log.i(TAG,"USER_LOGIN_NUM="+name);

								String  username = (String)mapData.get("username");
								ContextUtil.getSPEditor(getApplicationContext()).putString("USER_LOGIN_NAME", username).commit();

								WK.getWKApplication().setUserId(usrid);
								Toast.makeText(getApplicationContext(),
										"登录成功", Toast.LENGTH_SHORT)
										.show();
								Intent intent = new Intent(getApplicationContext(), User_Center.class);
								startActivity(intent);
								// Finishing removes the login screen, so Back from the user center
								// does not return here.
								finish();
							} else {
								dismissProgressDialog();
								Toast.makeText(getApplicationContext(), resDesc,Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), "服务器连接失败",
									Toast.LENGTH_SHORT).show();
							dismissProgressDialog();
						}
					}
				});
	}

	private void showProgressDialog() {
		progressDialog = ProgressDialog.show(LoginActivity.this,
				"请稍等...", "登录中...", true);
		loginBtn.setEnabled(false);
	}

	/**
	 * Also enables the login button again, undoing both effects of showProgressDialog.
	 */
	private void dismissProgressDialog() {
		progressDialog.dismiss();
		progressDialog = null;
		loginBtn.setEnabled(true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The label is updated only when resCode is "1"; any other reply leaves the text from the
	 * layout.
	 */
	private void getPLATFORM(){
		ConnectManager.getInstance().getPLATFORM(new IConnectResultListener() {
			@Override
			public void onResultData(HashMap<String, Object> mapData) {
				String code = (String)mapData.get("resCode");
				if ("1".equals(code)) {
			      loginplatform = (String)mapData.get("loginplatform");
					tv_login_platfrom.setText(loginplatform);
				}

			}
		});

	}


	/**
	 * 显示错误信息
	 */
	public void showErrorDialog(String warning, String btnTxt,
			DialogInterface.OnClickListener listener) {
		// Builds an alert with the R.string.login_fail title and one button that runs the given
		// listener; exitMe below is a listener that can be passed in to close this screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setMessage(warning);
		builder.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle( getString(R.string.login_fail))
				.setPositiveButton(btnTxt, listener);
		builder.show();
	}

	/**
	 * Closes the activity when the dialog button is pressed.
	 */
	DialogInterface.OnClickListener exitMe = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			 LoginActivity.this.finish();
		}
		
	};

	@Override
	public void onClick(View v) {
		// Only the back button is routed through this handler; the other buttons have their own
		// anonymous listeners.
		switch (v.getId()) {
			case R.id.btn_back:
				LogUtils.i(TAG, "SpecialDetailsActivity.this.finish()");
				LoginActivity.this.finish();
				break;
		}

	}
}
