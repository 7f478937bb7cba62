/*
 * Wraps page tracking, event recording and JPush control behind static calls. onResume and onPause
 * set and clear the current UI page in WukongApplication; the public onEvent overloads drop calls
 * with an empty id (and, where given, an empty label) before passing the event to StatusManager.
 * The push methods forward straight to JPushInterface, and setAliasAndTags logs the result code
 * under a tag the caller supplies.
 */
package com.solradex.gameplus.core.mise.tricks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.solradex.gameplus.core.WukongApplication;
import com.solradex.gameplus.core.status.StatusManager;

import java.util.Map;
import java.util.Set;

public class SkayAgent {

	public static void onResume(Activity context) {
		// The short class name is relative to the package, e.g. ".MainActivity" when the class
		// sits in the app's own package.
		String uicontact = context.getComponentName().getShortClassName();

		WukongApplication.getInstance().setCurUIPage(uicontact);

	}

	public static void onPause(Activity context) {

		// Clearing to null means no page counts as current between a pause and the next resume.
		WukongApplication.getInstance().setCurUIPage(null);
	}

	public static void onEvent(Activity context,String EVENT_ID){
		// Only the id is checked here; label and map go on as null.
		if (!TextUtils.isEmpty(EVENT_ID)) {
			onEvent(EVENT_ID,null,null);
		}
	}
	
	public static void onEvent(Activity context,String EVENT_ID,String EVENT_LABEL){
		if (!TextUtils.isEmpty(EVENT_ID)&&!TextUtils.isEmpty(EVENT_LABEL)) {
			onEvent(EVENT_ID,EVENT_LABEL,null);
		}
	}
	
	public static void onEvent(Context context,String EVENT_ID,String EVENT_LABEL, Map map){
		// An empty label drops the event even when a map is supplied.
		if (!TextUtils.isEmpty(EVENT_ID)&&!TextUtils.isEmpty(EVENT_LABEL)) {
			onEvent(EVENT_ID,EVENT_LABEL,map);
		}
	}
	
	public static void init(){
		// Unlike init(Context), which starts JPush, this only calls StatusManager.getInstance()
		// and discards the result.
		StatusManager.getInstance();
	}
	
	/**
	 * Every public onEvent overload ends here once its checks pass.
	 */
	private static void onEvent(String EVENT_ID,String EVENT_LABEL, Map map){
		StatusManager.getInstance().addEvent(EVENT_ID,EVENT_LABEL,map);
	}

	public static void resumePush(Context mcontext) {
		JPushInterface.resumePush(mcontext);
	}

	public static void stopPush(Context mcontext) {
		JPushInterface.stopPush(mcontext);
	}

	public static void init(Context mcontext) {
		// 初始化ID推送
		JPushInterface.init(mcontext);
	}

	public static void setAliasAndTags(Context mcontext, final String alias,
			Set<String> tags, final String tag) {
		// 新ID的推送号
		JPushInterface.setAliasAndTags(mcontext, alias, tags,
				new TagAliasCallback() {
					@Override
					public void gotResult(int code, String gotAlias,
							Set<String> gotTags) {
						// The code is logged whatever it is, so success and failure both appear
						// under the caller's tag.
						android.util.Log.d(tag, "jpush init ok..." + code);

					}
				});
	}

}
