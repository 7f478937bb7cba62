/*
 * Collects static shortcuts for user feedback: AlertDialog builders with fixed button labels,
 * toast helpers, debug logging, a two-press exit guard and a hand-off of text to WukongService.
 * Every dialog method builds, creates and shows at once; the ws* variants give the window the
 * TYPE_SYSTEM_ALERT type so it shows as a system-level window instead of inside an activity's
 * window. t_exit and t_msg_exit share the static exitThis flag with a Handler-posted reset, so the
 * first close request only shows a toast and a second one within 3 seconds closes the Activity or
 * stops the Service.
 */
package com.solradex.gameplus.core.mise.tricks;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.solradex.gameplus.core.WukongApplication;
import com.solradex.gameplus.core.WukongService;

/**
 * 会话框
 *
 */
public class Msg{
	/**
	 * Default title for the overloads that take no title argument.
	 */
	private static String title = "提示";

	public static void w_exit(final Context c, final String msg) {
		// Pressing the positive button finishes an Activity or stops a Service; for any other
		// Context the click only dismisses the dialog.
		w(c,msg,title,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (c instanceof Activity) {
					((Activity)c).finish();
				}else if (c instanceof Service) {
					((Service)c).stopSelf();
				}
			}
		});
	}
	
	public static void w(final Context c, final String msg) {
		w(c, msg, title ,null);
	}
	public static void w(final Context c, final String msg, String title) {
		w(c, msg, title ,null);
	}
	/**
	 * A null listener leaves the button with its default behaviour of just dismissing the dialog.
	 */
	public static void w(final Context c,final String msg,String title,DialogInterface.OnClickListener onclick) {
		AlertDialog alertDialog = new AlertDialog.Builder(c)
		.setTitle(title)
		.setMessage(
				msg)
		.setPositiveButton(
				"确定",
				onclick)
		.create();
		alertDialog.show();
	}
	public static void w(final Context c,final String msg,String title,String keyName,DialogInterface.OnClickListener onclick) {
		AlertDialog alertDialog = new AlertDialog.Builder(c)
		.setTitle(title)
		.setMessage(
				msg)
		.setPositiveButton(
				keyName,
				onclick)
		.create();
		// With cancelling off, the back key and outside taps don't dismiss it, so the user has to
		// press the keyName button.
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
	public static void p(){
	}
	public static void w(final Context c,final String msg,String title,DialogInterface.OnClickListener yesOnclick,DialogInterface.OnClickListener noOnclick) {
		AlertDialog alertDialog = new AlertDialog.Builder(c)
		.setTitle(title)
		.setMessage(
				msg)
		.setPositiveButton(
				"确定",
				yesOnclick)
		.setNegativeButton("取消", noOnclick).create();
		alertDialog.show();
	}
	public static void ws(final Context c,final String msg,String title,DialogInterface.OnClickListener yesOnclick,DialogInterface.OnClickListener noOnclick) {
		AlertDialog alertDialog = new AlertDialog.Builder(c)
		.setTitle(title)
		.setMessage(
				msg)
		.setPositiveButton(
				"确定",
				yesOnclick)
		.setNegativeButton("取消", noOnclick).create();
		// The window type has to be set before show() so the window is added with this type.
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alertDialog.show();
	}
	public static void wsAlarmForText(final Context c,final String msg,String title,DialogInterface.OnClickListener yesOnclick,DialogInterface.OnClickListener noOnclick) {
		AlertDialog alertDialog = new AlertDialog.Builder(c)
		.setTitle(title)
		.setMessage(
				msg)
		.setPositiveButton(
				"去回复Ta",
				yesOnclick)
		.setNegativeButton("消除", noOnclick).create();
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alertDialog.show();
	}
	public static void wsAlarmForPet(final Context c,final String msg,String title,DialogInterface.OnClickListener yesOnclick,DialogInterface.OnClickListener noOnclick) {
		AlertDialog alertDialog = new AlertDialog.Builder(c)
		.setTitle(title)
		.setMessage(
				msg)
		.setPositiveButton(
				"去听听",
				yesOnclick)
		.setNegativeButton("关闭", noOnclick).create();
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alertDialog.show();
	}
	public static void wsUpdate(final Context c,final String msg,String title,DialogInterface.OnClickListener yesOnclick,DialogInterface.OnClickListener noOnclick) {
	}
	public static void wsNoUpdate(final Context c,final String msg,String title,DialogInterface.OnClickListener yesOnclick) {
	}
	/**
	 * 快速显示
	 */
	public static void t(String msg) {
		try {
			// The toast appears only when the top task's activity belongs to com.solradex.gameplus
			// or has no component name. Any failure in the check is printed and the toast is
			// skipped.
			if (!checkUI(WukongApplication.getInstance())) {
				Toast.makeText(WukongApplication.getInstance(), msg, LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when the top activity of the most recent task has a package other than
	 * com.solradex.gameplus; a null top activity leaves it false.
	 */
	private static boolean checkUI(Context currContext){
		boolean exitThis = false;
		ActivityManager am = (ActivityManager)currContext.getSystemService(Context.ACTIVITY_SERVICE);
		// get(0) throws when no task is returned; t(String) catches that and skips the toast.
		ComponentName aName = am.getRunningTasks(1).get(0).topActivity;
		if(aName != null){
			if(!aName.getPackageName().equals("com.solradex.gameplus"))
				exitThis = true;
			else
				exitThis = false;
			Log.d("system","the am package:"+aName.getPackageName());
		}
		return exitThis;
	}
	
	/**
	 * Aliases of the Toast durations used by the toast helpers; tt accepts either one as its time.
	 */
	public static int LENGTH_LONG = Toast.LENGTH_LONG;
	public static int LENGTH_SHORT = Toast.LENGTH_SHORT;
	
	public static void l(String msg){
		Log.d("loglog",msg);
	}
	/**
	 * 快速显示
	 */
	public static void t(Context c,String msg) {
		Toast.makeText(c, msg, LENGTH_SHORT).show();
	}
	/**
	 * 快速显示
	 */
	public static void t(Context c,int resid) {
			Toast.makeText(c, resid, LENGTH_SHORT).show();
	}
	public static void tl(Context c,String msg) {
		Toast.makeText(c, msg, LENGTH_LONG).show();
	}
	public static void tt(Context c,String msg,int time) {
		Toast.makeText(c, msg, time).show();
	}

	
	/**
	 * True while a first exit warning is pending; t_exit sets it and a delayed runnable clears it.
	 */
	static boolean exitThis = false;
	public static void t_exit(final Context c,String msg,boolean isclose,Handler handler) {
		// Trace: first call with isclose true shows the toast, sets the flag and schedules a
		// reset; a second call within 3000 ms finds the flag set and closes; isclose false closes
		// at once.
		if (isclose&&!exitThis) {
			Msg.t(c, msg);
			exitThis=true;
			Runnable delayed=new Runnable() {
				@Override
				public void run() {
					exitThis=false;
				}
			};
			// The reset runs on the handler's thread, so the handler must still be live when the 3
			// seconds pass, or the flag stays set until the next close.
			handler.postDelayed(delayed, 3000);
		}else {
			if (c instanceof Activity) {
				((Activity)c).finish();
			}else if (c instanceof Service) {
				((Service)c).stopSelf();
			}
			exitThis=false;
		}
	}
	public static void t_msg_exit(final Context c,EditText msgEv,Handler handler){
		// Asks for confirmation when the field has text or a top compound drawable (index 1 is top
		// in left, top, right, bottom order).
		t_exit(c, "您正在输入信息，请再次点击返回退出，您正在编写的消息将不会保存~", (msgEv.getText().toString().length()>0)||msgEv.getCompoundDrawables()[1]!=null,handler);
	}	
	
	public static void s(String string){
		WukongService.writeSystemInfoAsyn(string);
	}
	

}
