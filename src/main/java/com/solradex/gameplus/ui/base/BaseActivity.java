/*
 * Base screen for the app. onCreate hides the title bar, starts WukongService, registers the
 * activity with GApplication and reads the stored login id into the static userid; onDestroy
 * unregisters the activity. onResume calls WukongEngine.getInstance() whenever isEngineRunning()
 * reports false. Subclasses reuse the helpers for toasts, hiding the soft keyboard, blanking
 * stored credentials and showing a two-button alert titled with the login_fail string.
 */
package com.solradex.gameplus.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.solradex.gameplus.R;
import com.solradex.gameplus.core.WukongEngine;
import com.solradex.gameplus.core.WukongService;
import com.solradex.gameplus.ui.account.LoginActivity;
import com.solradex.gameplus.utls.ContextUtil;
import com.solradex.gameplus.utls.LogUtils;

/**
 * activity父类
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Shared by every instance and overwritten on each onCreate from the USER_LOGIN_ID preference,
     * so it is null when no id is stored.
     */
    public static String userid = null;
	@Override
	protected void onResume() {
		super.onResume();
        if (!WukongEngine.isEngineRunning()) {
            // The returned instance is not kept; the call is made only when isEngineRunning()
            // reports false.
            WukongEngine.getInstance();
        }
    }
	private static final String TAG = "BaseActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // requestWindowFeature must be called before any content is set, so it runs ahead of
	    // super.onCreate and any setContentView in a subclass.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, WukongService.class);
		// This runs on every activity creation; Android passes each start to the already running
		// service rather than creating a second one.
		startService(intent);
		
		// Every activity registers itself here so that GApplication.exit() can finish it later;
		// onDestroy takes it off again.
		GApplication.getInstance().addActivity(this);
		userid=ContextUtil.getSP(getApplicationContext()).getString("USER_LOGIN_ID", null);
	}

	@Override
	protected void onDestroy() {
		GApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	

	protected void showToast(final String text) {
		// Posting through runOnUiThread lets worker threads call this; on the UI thread the
		// Runnable runs at once.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();				
			}
		});
	}
	
	public void setCache() {
		// Each put is committed on its own, so this does two synchronous writes, and both keys end
		// up as empty strings rather than being removed.
		ContextUtil.getSPEditor(getApplicationContext()).putString("USER_PWD", "").commit();
		ContextUtil.getSPEditor(getApplicationContext()).putString("USER_NAME", "").commit();		
	}


	public void closeKeyboard(IBinder windowToken) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 0);
	}
	
	/**
	 * Both listeners go straight to the buttons; a null listener leaves the button only closing
	 * the dialog.
	 */
	public void showErrorDialog(int messageId, int okId, int cancelId,DialogInterface.OnClickListener listenerOk,DialogInterface.OnClickListener listenerExit) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(messageId);
		builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.login_fail)).setPositiveButton(okId, listenerOk);
		builder.setNegativeButton(cancelId, listenerExit);
		builder.show();
	}
	/**
	 * In this version confirming opens LoginActivity in a new task, while cancelling only logs and
	 * lets the dialog close; the current activity is not finished in either case.
	 */
	public void showErrorDialog(int messageId, int okId, int cancelId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(messageId);
		builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.login_fail))
				.setPositiveButton(okId, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						LogUtils.i(TAG, "DialogInterface 确认！");
						Intent intent = new Intent(getApplicationContext(), LoginActivity.class); // 重新登录界面
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);						
					}
				});
		builder.setNegativeButton(cancelId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				LogUtils.i(TAG, "DialogInterface 取消！");		
			}
		});
		builder.show();
	}
   public void checkNetwork() {
            if (!ContextUtil.checkNetworkConnection(this, true)) {
            }
        }
}
