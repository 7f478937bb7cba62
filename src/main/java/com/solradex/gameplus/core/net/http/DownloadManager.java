/*
 * Entry point for packet downloads. It builds a DownloadWorker bound to the HTTP center's handler,
 * attaches device and user identity headers, and hands the worker to DownloadTaskQueue, which
 * decides when it starts. Pausing takes the worker back out of the queue and sets its stop flag.
 * The two checkerInfosWithHeader overloads add the same identity values to other kinds of request.
 */
package com.solradex.gameplus.core.net.http;

import android.os.Bundle;
import android.util.Log;

import com.solradex.gameplus.core.WK;
import com.solradex.gameplus.core.WukongApplication;
import com.solradex.gameplus.core.WukongEngine;

import org.apache.http.client.methods.HttpUriRequest;

public class DownloadManager {

	private static DownloadManager ins = null;

	public static DownloadManager getInstance() {
		// Creates the instance on the first call and returns that same one afterwards.
		return ins != null ? ins : (ins = new DownloadManager());
	}

	public void startDownload(String packetId, String url, int versionCode,
			String filePath, String name,boolean isFirstDownload) {
		DownloadWorker downloader = new DownloadWorker(WukongApplication
				.getInstance(), WukongEngine.getInstance().getHttpCenter()
				.getHandler());
		Log.d("down", "startDownload begin:" + packetId);
		downloader.setPacketId(packetId);
		downloader.setVersionCode(versionCode);
		downloader.setFilePath(filePath);
		downloader.setUrl(url);
		downloader.setName(name);
		downloader.setFirstDownload(isFirstDownload);
		// Each identity header is added only when its value is non-null, so a missing IMEI, user
		// id or IMSI just leaves that header out.
		if (WK.getWKApplication().getImei() != null) {
			downloader.addHeader("deviceId", WK.getWKApplication().getImei());
		}
		if (WK.getWKApplication().getLoginUserId() != null) {
			downloader.addHeader("userId", WK.getWKApplication().getLoginUserId());
		}
		if (WK.getWKApplication().getImsi() != null) {
			downloader.addHeader("imsi", WK.getWKApplication().getImsi());
		}

		// The queue ignores this worker if a download for the same packetId has already started.
		DownloadTaskQueue.getInstance().addDownloadWorker(packetId, url,
				downloader);
	}

	public void pauseDownloadFromPacketId(String reqID) {

		// Removes the worker whether it is still waiting or already started. A null result means
		// nothing was queued under that id, and then nothing is stopped.
		DownloadWorker dw = DownloadTaskQueue.getInstance()
				.removeDownloadWorker(reqID);
		if (dw != null) {
			dw.stop();
		}

	}

	public void checkerInfosWithHeader(HttpUriRequest httpRequest) {
		if (httpRequest != null) {
			// check header
			if (WK.getWKApplication().getImei() != null) {
				httpRequest.addHeader("deviceId", WK.getWKApplication()
						.getImei());
			}
			if (WK.getWKApplication().getLoginUserId() != null) {
				httpRequest.addHeader("userId", WK.getWKApplication()
						.getLoginUserId());
			}
			if (WK.getWKApplication().getImsi() != null) {
				httpRequest.addHeader("imsi", WK.getWKApplication().getImsi());
			}
		}
	}

	/**
	 * Passes a fresh Bundle to setHeaders that holds only the non-null identity values.
	 */
	public void checkerInfosWithHeader(HPackage packet) {
		if (packet != null) {
			Bundle h = new Bundle();
			if (WK.getWKApplication().getImei() != null) {
				h.putString("deviceId", WK.getWKApplication().getImei());
			}
			if (WK.getWKApplication().getLoginUserId() != null) {
				h.putString("userId", WK.getWKApplication().getLoginUserId());
			}
			if (WK.getWKApplication().getImsi() != null) {
				h.putString("imsi", WK.getWKApplication().getImsi());
			}
			packet.setHeaders(h);
		}
	}

}
