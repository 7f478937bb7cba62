package com.solradex.gameplus.core.net.http;

import android.os.Bundle;

import com.solradex.gameplus.core.net.http.interfaces.MessageListener;

/** One request: method, url, params, headers, the reply class and the listener. */
public class HPackage {

	final String method;
	final String url;
	final Bundle params;
	final Bundle headers = new Bundle();
	Class<?> classofT;
	MessageListener listener;

	HPackage(String method, String url, Bundle params, Bundle headers) {
		this.method = method;
		this.url = url;
		this.params = params;
		setHeaders(headers);
	}

	public void setClassofT(Class<?> classofT) {
		this.classofT = classofT;
	}

	public void setMessageListener(MessageListener listener) {
		this.listener = listener;
	}

	public void setHeaders(Bundle h) {
		if (h != null)
			headers.putAll(h);
	}
}
