package com.solradex.gameplus.core.net.http.asynclient;

import org.json.JSONObject;

/**
 * The name ConnectManager imports for android-async-http's JSON handler. A failure with no JSON
 * body (no answer at all, or a text page) comes to onFailure(Throwable, String); a handler that
 * overrides only the JSONObject form hears of it there, with no body.
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
	@Override
	public void onFailure(Throwable e, String content) {
		onFailure(e, (JSONObject) null);
	}
}
