/*
 * Singleton that forwards the activity lifecycle and custom events to SkayAgent. Events are
 * dropped when the id, or the label in the overloads that take one, is null or empty.
 */
package com.solradex.gameplus.core.mise;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.solradex.gameplus.core.mise.tricks.SkayAgent;

import java.util.Map;

public class StatusDataWrapper {
	private static StatusDataWrapper _ins;

	public static StatusDataWrapper getInstance() {
		return _ins != null ? _ins : (_ins = new StatusDataWrapper());
	}

	private StatusDataWrapper() {
	}

	public void init(Activity context) {
	}

	public void init() {
		SkayAgent.init();
	}

	public void onResume(Activity context) {
		SkayAgent.onResume(context);
	}

	public void onPause(Activity context) {
		SkayAgent.onPause(context);
	}

	public void onEvent(Activity activity, String EVENT_ID) {
		// TextUtils.isEmpty is true for null and "" alike.
		if (!TextUtils.isEmpty(EVENT_ID)) {
			SkayAgent.onEvent(activity, EVENT_ID);
		}
	}

	public void onEvent(Activity activity, String EVENT_ID, String EVENT_LABEL) {
		if (!TextUtils.isEmpty(EVENT_ID) && !TextUtils.isEmpty(EVENT_LABEL)) {
			SkayAgent.onEvent(activity, EVENT_ID, EVENT_LABEL);
		}
	}

	/**
	 * Takes any Context, not only an Activity, and passes the map on as given.
	 */
	public void onEvent(Context activity, String EVENT_ID, String EVENT_LABEL, Map msgs) {
		if (!TextUtils.isEmpty(EVENT_ID) && !TextUtils.isEmpty(EVENT_LABEL)) {
			SkayAgent.onEvent(activity, EVENT_ID, EVENT_LABEL, msgs);
		}
	}
}
