/*
 * Routes download messages posted to a Handler. A stop request pauses the packet through
 * DownloadManager. A data update copies the icon path into the cached record and stores it. A
 * begin-APK request is moved to a worker through WukongService.exec. On the worker, the packet id
 * is looked up in the download database. A new packet gets a row inserted; an existing row is
 * reconciled by version and status and then updated. The download is then started. Any exception
 * is logged and reported to PacketDownloadManager with code -10.
 */
package com.solradex.gameplus.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solradex.gameplus.core.business.PacketDownloadManager;
import com.solradex.gameplus.core.data.DownloadFile;
import com.solradex.gameplus.core.data.db.DownloadFileDB;
import com.solradex.gameplus.core.data.dm.AppDataManager;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.core.net.http.DownloadManager;
import com.solradex.gameplus.core.net.http.DownloadTaskQueue;
import com.solradex.gameplus.core.net.http.DownloadWorker;

import java.io.File;
import java.io.Serializable;

public class HttpCenter {
	public static HttpCenter _ins;
	public static final String TAG = HttpCenter.class.getSimpleName();

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that constructs HttpCenter.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			// Read before the switch for every code. Only the update and begin-APK cases cast it
			// to DownloadFile, so senders of those codes must put a DownloadFile under
			// SIMPLE_TASK.
			Serializable task = bd.getSerializable(MessageDataKey.SIMPLE_TASK);
			switch (msg.what) {
			case MessageDataKey.BEGIN_DOWNLOAD: // 开始下载
				bd.getString("packetId");
				bd.getString("url");
				bd.getInt("versionCode");
				break;

			case MessageDataKey.DOWNLOAD_STOP: // 停止下载
				String packetId = bd.getString("packetId");
				bd.getString("url");

				DownloadManager.getInstance().pauseDownloadFromPacketId(
						packetId);
				break;

			case MessageDataKey.DOWNLOAD_DATA_UPDATE:
				DownloadFile df = (DownloadFile) task;
				if (df != null) {
					// Only a record already in AppDataManager's cache changes. The incoming
					// DownloadFile supplies just its icon path, and the cached copy is then
					// re-added and written to the database.
					DownloadFile df1 = AppDataManager.getInstance()
							.getDownloadStatus(df.getPacketId());
					if (df1 != null) {
						df1.setIconPath(df.getIconPath());
						AppDataManager.getInstance().addDownloadStatus(df1);
						DownloadFileDB dbb = new DownloadFileDB(
								WukongApplication.getInstance().getDb());
						int rs = dbb.update(df1);
						Log.d(TAG,
								"MessageDataKey.DOWNLOAD_DATA_UPDATE update result:"
										+ rs);
					}

				}
				break;
			case MessageDataKey.BEGIN_DOWNLOAD_APK:

				DownloadFile dff = (DownloadFile) task;
				Log.d("down", "downloadFile:" + dff.toString());
				handleBeginDownloadFileAsync(dff);

				break;
			}
		}
	};

	/**
	 * Keeps database and file work off the handler's thread; ai is final so the Runnable can
	 * capture it.
	 */
	private void handleBeginDownloadFileAsync(final DownloadFile ai) {
		WukongService.exec(new Runnable() {

			@Override
			public void run() {
				handleBeginDownloadFile(ai);
			}
		});
	}

	private void handleBeginDownloadFile(DownloadFile ai) {
		try {

			// add sql DownloadFileDB
			DownloadFileDB dd = new DownloadFileDB(WukongApplication
					.getInstance().getDb());
			// A null result means this packet has never been recorded, which selects the
			// fresh-download branch.
			DownloadFile df = dd.getDownloadFileByPacketId(ai.getPacketId());
			if (df == null) {
				Log.d("down", "the new download task is begin:" + ai.toString());
				ai.setDownStatus(DownloadFile.DOWNLOAD_START);// 设置为正在下载
				File file = FileManager.getAttachFilePathFromUrl(ai
						.getPacketId());
				ai.setFilePath(file.getAbsolutePath());
				ai.setCreateTime(System.currentTimeMillis());// get the
																// system time
																// ,and store it
				ai.setDownloadID(dd.insert(ai));
				// add to DownLoadManager to download
				DownloadManager.getInstance().startDownload(ai.getPacketId(),
						ai.getPath(), ai.getVersionCode(), ai.getFilePath(),
						ai.getAppName(), ai.isFirstDownload());
			} else {// 判断是否重复下载
				// The version check comes first. For example, stored 3 against incoming 4 restarts
				// from zero under the stored row id. Only equal or lower versions reach the status
				// checks.
				if (df.getVersionCode() < ai.getVersionCode()) {
					Log.e("down", "re download the update version file");
					Msg.t("悟空检测到有新版本的\"" + ai.getAppName() + "\"安装包，即将为您重新下载新版本~");
					File file = FileManager
							.getAttachFilePathFromUrl(ai.getPacketId());
					ai.setFilePath(file.getAbsolutePath());
					ai.setDownloadID(df.getDownloadID());
					ai.setDone(0);
				} else {
					// A record still marked as downloading keeps its file path. It also keeps its
					// done count unless the error code is -12 or the URL changed, so the transfer
					// resumes where it stopped.
					if (df.getDownStatus() == DownloadFile.DOWNLOAD_START) {
						Log.e("down",
								"re download the downloading file------------------------------------------");
						ai.setFilePath(df.getFilePath());
						ai.setDownloadID(df.getDownloadID());
						if (ai.getErrCode() == -12
								|| ai.getPath() == null
								|| !ai.getPath().equals(df.getPath())) {
							ai.setDone(0);
							ai.setErrCode(0);
						} else {
							ai.setDone(df.getDone());
						}
						// step1:check whether the file is loading
						// 重新点击的情况：
						// 1.app游戏服务器地址变了
						// 2.在下载的时候该url正好下载有错误
						DownloadWorker dw = DownloadTaskQueue.getInstance()
								.getDownloadWork(ai.getPacketId());
						// A live worker for this packet means the transfer is already running, so
						// the method returns before updating the row or starting a second
						// download.
						if (dw != null) {
							Log.e("down",
									"downloading file is running more 2,breaking------------------------------------------");
							return;
						}
					} else {
						// Any other stored status restarts from zero at a fresh path under the
						// same row id.
						ai.setDownStatus(DownloadFile.DOWNLOAD_START);
						ai.setDownloadID(df.getDownloadID());
						File file = FileManager
								.getAttachFilePathFromUrl(ai.getPacketId());
						ai.setFilePath(file.getAbsolutePath());
						ai.setDone(0);
						Log.e("down",
								"re download the finish version file------------------------------------------");
					}
				}
				// 更新数据库的下载状态
				int result = dd.update(ai);
				// update returns the affected row count. Below 1 the row was not written, but the
				// download is still started.
				if (result < 1)
					Log.e("down", "update the download date ...resuilt:" + ai);
				Log.e("down", "update the download date ...resuilt:" + result);
				DownloadManager.getInstance().startDownload(ai.getPacketId(),
						ai.getPath(), ai.getVersionCode(), ai.getFilePath(),
						ai.getAppName(), ai.isFirstDownload());

			}
		} catch (Exception e) {
			Log.e("down", "error{httpcenter}:" + e.toString());
			// Besides logging, the error is recorded asynchronously, and PacketDownloadManager is
			// told with code -10 and no DownloadFile.
			WukongService
					.writeSystemInfoAsyn("HttpCenter:" + e.toString());
			// 通知下载出错
			PacketDownloadManager.getInstance().handleErrorDownLoadedApk(null,
					ai.getPacketId(), -10, e);
			e.printStackTrace();
		}

	}

}
