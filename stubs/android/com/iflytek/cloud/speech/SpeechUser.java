// Stand-in for iFlytek's SpeechUser: login to the speech service, which needs only an appid here.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {
	public enum Login_State {
		Unlogin, Logined
	}

	private static final SpeechUser USER = new SpeechUser();
	private volatile Login_State state = Login_State.Unlogin;

	public static SpeechUser getUser() {
		return USER;
	}

	public Login_State getLoginState() {
		return state;
	}

	/** params holds "appid=…"; user and password may be null (anonymous login). */
	public void login(Context context, String user, String pwd, String params, final SpeechListener l) {
		String appid = null;
		for (String kv : String.valueOf(params).split(","))
			if (kv.trim().startsWith("appid="))
				appid = kv.trim().substring(6);
		final SpeechError err = appid == null || appid.length() == 0 ? new SpeechError(1, "appid 为空") : null;
		if (err == null)
			state = Login_State.Logined;
		if (l != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					l.onCompleted(err);
				}
			});
	}
}
