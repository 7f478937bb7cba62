package com.solradex.gameplus.core.net.http;

import android.os.Bundle;

import com.google.gson.JsonParseException;
import com.solradex.gameplus.core.mise.tricks.JsonTricks;
import com.solradex.gameplus.core.net.http.interfaces.HttpResponseException;
import com.solradex.gameplus.core.net.http.interfaces.MessageListener;

public class HPackageFactory {

	public static HPackage get(String url, Bundle params, Bundle headers) {
		return new HPackage("GET", url, params, headers);
	}

	public static HPackage post(String url, Bundle params, Bundle headers) {
		return new HPackage("POST", url, params, headers);
	}

	/** 在线程池中发送请求，把 JSON 回复解析成 classofT 后回调 */
	public static void exec(final HPackage pack) {
		HttpConnectionManager.getInstance().execute(new Runnable() {
			public void run() {
				DownloadManager.getInstance().checkerInfosWithHeader(pack);
				MessageListener l = pack.listener;
				HttpRequest.HHttpResponse res;
				Object obj;
				try {
					res = new HttpRequest(pack.url, pack.method, pack.params, pack.headers).execute();
					try {
						obj = pack.classofT == null ? res.getBody() : JsonTricks.gson.fromJson(res.getBody(), pack.classofT);
					} catch (JsonParseException e) {
						throw new HttpResponseException(res.getResponseCode(), e.toString());
					}
				} catch (HttpResponseException e) {
					if (l != null)
						l.onFailed(e);
					return;
				}
				if (l != null)
					l.onMessage(obj, res);
			}
		});
	}
}
