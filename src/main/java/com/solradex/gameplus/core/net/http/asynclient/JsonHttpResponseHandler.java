package com.solradex.gameplus.core.net.http.asynclient;

import android.os.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * android-async-http's JSON handler, kept reachable while its answer is on the way: the library's
 * responder holds it only weakly, so a garbage collection before the answer is handled lost it.
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
	private static final Set<JsonHttpResponseHandler> pending = Collections.synchronizedSet(new HashSet<JsonHttpResponseHandler>());

	@Override
	protected void sendMessage(Message msg) {
		pending.add(this);
		super.sendMessage(msg);
	}

	@Override
	public void onFinish() {
		pending.remove(this);
	}
}
