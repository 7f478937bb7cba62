/*
 * Throttles downloads. Workers wait in one map keyed by packetId and move to a second map once
 * started, with at most three started at a time. Adding or removing a worker triggers
 * checkAndHandleData, which starts one waiting worker per call when there is room. Both maps are
 * replaced with empty ones on creation, so nothing carries over from an earlier instance.
 */
package com.solradex.gameplus.core.net.http;

import android.util.Log;

import com.solradex.gameplus.core.WukongService;
import com.solradex.gameplus.core.business.PacketDownloadManager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTaskQueue {

	private static final String db = null;

	/**
	 * Limit on the entries in downloadingTaskBeginQueue; checkAndHandleData starts nothing while
	 * that map holds three or more.
	 */
	private static final int MAX_QUQUE_TASK_NUMBER = 3;
	/**
	 * Workers waiting to start, keyed by packetId.
	 */
	private ConcurrentHashMap<String, DownloadWorker> downloadingQueue;
	/**
	 * Workers whose download() returned without throwing. An entry stays here until
	 * removeDownloadWorker takes it out, so it keeps counting toward the limit.
	 */
	private ConcurrentHashMap<String, DownloadWorker> downloadingTaskBeginQueue;

	private static DownloadTaskQueue ins = null;

	public static DownloadTaskQueue getInstance() {
		return ins != null ? ins : (ins = new DownloadTaskQueue());
	}

	public Object locked;

	private DownloadTaskQueue() {
		onCreate();
	}

	public void onCreate() {
		initCacheFromDbInner();
	}

	public void onDestroy() {
	}

	public void initCacheFromDbInner() {
		if (downloadingQueue != null) {
			downloadingQueue.clear();
		}
		if (downloadingTaskBeginQueue != null) {
			downloadingTaskBeginQueue.clear();
		}
		downloadingQueue = new ConcurrentHashMap<String, DownloadWorker>();
		downloadingTaskBeginQueue = new ConcurrentHashMap<String, DownloadWorker>();
	}

	public void addDownloadWorker(final String packagId, String url,
			DownloadWorker dworker) {
		// A packetId that has already started is ignored; one that is still waiting is replaced by
		// the new worker.
		if (downloadingQueue != null
				&& (!downloadingTaskBeginQueue.containsKey(packagId))) {
			downloadingQueue.put(packagId, dworker);
			// Starting is pushed onto WukongService.exec, so the caller does not wait for
			// download(), which opens a network connection.
			WukongService.exec(new Runnable() {

				@Override
				public void run() {
					checkAndHandleData();
				}
			});
		}
	}

	public synchronized DownloadWorker removeDownloadWorker(String packagId) {
		DownloadWorker dw = null;
		if (downloadingQueue != null && packagId != null) {
			dw = downloadingQueue.remove(packagId);
			if (dw == null) {
				dw = downloadingTaskBeginQueue.remove(packagId);
			}
			// Freeing or dropping an entry may leave room, so another waiting worker is tried
			// straight away.
			checkAndHandleData();
		} else {
			if (downloadingQueue != null) {
				Log.e("core", "removeDownloadWorker :"
						+ downloadingQueue.size() + ";pid:" + packagId);
			}
		}
		return dw;
	}

	public DownloadWorker getDownloadWork(String packagId) {
		DownloadWorker dw = null;
		if (packagId == null) {
			Log.e("core", "getDownloadWork :" + downloadingQueue.size()
					+ ";pid:" + packagId);
		} else {
			dw = downloadingQueue.get(packagId);
			if (dw == null) {
				dw = downloadingTaskBeginQueue.get(packagId);
			}
		}
		return dw;
	}

	/**
	 * Synchronized so that two triggers cannot both see free room and start past the limit.
	 * Example: with 2 started and 4 waiting, one worker starts and the counts become 3 and 3; the
	 * next call then only logs.
	 */
	private synchronized void checkAndHandleData() {

		if (downloadingQueue == null) {
			downloadingQueue = new ConcurrentHashMap<String, DownloadWorker>();
		}
		if (downloadingTaskBeginQueue == null) {
			downloadingTaskBeginQueue = new ConcurrentHashMap<String, DownloadWorker>();
		}
		int size = downloadingQueue.size();
		int downloadingSize = downloadingTaskBeginQueue.size();

		Log.e("checkAndHandleData", "the size:" + size + "; dsize:"
				+ downloadingSize);
		WukongService.writeSystemInfoAsyn("正在下载应用数：" + size + ";下载中应用数："
				+ downloadingSize);
		if (size > 0) {
			if (downloadingSize < MAX_QUQUE_TASK_NUMBER) {
				Iterator<Map.Entry<String, DownloadWorker>> it = downloadingQueue
						.entrySet().iterator();
				if (it.hasNext()) {
					Log.e("checkAndHandleData", "it has next....."
							+ downloadingSize);
					Map.Entry<String, DownloadWorker> en = it.next();
					// A key found in both maps is dropped from the waiting map, and the method
					// runs again on what is left.
					if (!downloadingTaskBeginQueue.containsKey(en.getKey())) {
						DownloadWorker dw = en.getValue();
						try {
							Log.e("checkAndHandleData", "downloading begin........");
							dw.download();
							// The worker moves only after download() returns. If it throws, the
							// worker stays in the waiting map and is tried again on a later call.
							downloadingQueue.remove(en.getKey());
							downloadingTaskBeginQueue.put(en.getKey(), en
									.getValue());
						} catch (Exception e2) {
							Log.e("checkAndHandleData", e2.toString());
							Log.e("err", "error{downloadTaskQueue}:" + e2.toString());
							// checkHandlerErrorTask returns false, so the error is always reported
							// to PacketDownloadManager with code -11.
							boolean handled = checkHandlerErrorTask(en.getKey());
							if (!handled) {
								PacketDownloadManager.getInstance()
										.handleErrorDownLoadedApk(null,
												en.getKey(), -11, e2);
								WukongService
										.writeSystemInfoAsyn("checkAndHandleData:"
												+ e2.toString());
							}
							e2.printStackTrace();
						}
					} else {
						Log.e("checkAndHandleData", "downloading has same id ..........."
								+ en.getKey());
						downloadingQueue.remove(en.getKey());
						checkAndHandleData();
						Log.e("task", "checkAndHandleData task is error....401");
					}
				} else {
					Log.e("checkAndHandleData", "checkAndHandleData task is error....402");
					Log.e("task", "checkAndHandleData task is error....402");
				}
			} else {
				Log.e("checkAndHandleData", "oh,running is more...........");
			}
		}
	}

	/**
	 * Consulted before a download error is reported; returning false leaves the reporting to the
	 * caller.
	 */
	public synchronized boolean checkHandlerErrorTask(String key) {
		return false;
	}
}
