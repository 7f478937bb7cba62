package com.solradex.gameplus.core.net.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** A bounded pool for HTTP work: download threads and HPackage requests. */
public class HttpConnectionManager {

	private static final HttpConnectionManager ins = new HttpConnectionManager();
	private final ExecutorService pool = Executors.newFixedThreadPool(6, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "http-pool");
			t.setDaemon(true);
			return t;
		}
	});

	public static HttpConnectionManager getInstance() {
		return ins;
	}

	public void execute(Runnable r) {
		pool.execute(r);
	}
}
