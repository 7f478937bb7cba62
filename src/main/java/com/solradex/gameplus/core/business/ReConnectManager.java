/*
 * Decides whether a failed download is retried and, for the handled error codes, requeues it on
 * the HTTP handler after a growing delay. handleErrorDownLoadedApkInner first rules out a full
 * disk through checkIfDiskFill. It then raises the retry count on the DownloadFile, resets its
 * progress state, saves it and posts a delayed BEGIN_DOWNLOAD_APK message. The DownloadFile itself
 * carries all retry state, so the class keeps no per-download fields.
 */
package com.solradex.gameplus.core.business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solradex.gameplus.core.MessageDataKey;
import com.solradex.gameplus.core.WukongApplication;
import com.solradex.gameplus.core.WukongEngine;
import com.solradex.gameplus.core.data.DownloadFile;
import com.solradex.gameplus.core.data.dm.AppDataManager;
import com.solradex.gameplus.core.mise.SpeedHandler;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.core.net.http.DownloadTaskQueue;

public class ReConnectManager {

	private static ReConnectManager _inst;

	/**
	 * isReConnect allows a retry while getReCount is below this value, so counts 0, 1 and 2 pass
	 * and 3 does not; a null DownloadFile gives false.
	 */
	private static int RE_DOWNLOAD_LIMIT = 3;
	
	/**
	 * Retry delays in seconds, indexed by the retry count read before it is incremented.
	 */
	private static int[] delay = new int[] {2,5,10,17,28};
	
	public static ReConnectManager getInstance() {
		if (_inst != null) {
			return _inst;
		}
		_inst = new ReConnectManager();
		return _inst;
	}

	private ReConnectManager() {
		init();
	}

	private void init() {

	}
	
	public static boolean isReConnect(DownloadFile df) {
		if (df != null && df.getReCount() < RE_DOWNLOAD_LIMIT) {
			return true;
		}
		return false;
	}
	
	/*
	 * 处理下载失败的应用，-12 安装包损坏。
	 */
	public static boolean handleErrorDownLoadedApkInner(Handler handler, String packetId, int errCode,Exception err,
			DownloadFile df) {
		Log.d("down", "handleErrorDownLoadedApk:" + packetId);
		if (df == null) {
			return false;
		}else {
			
			// A full disk is not retried; isShow is false here, so this path shows no message.
			if (checkIfDiskFill(packetId, errCode, err, df ,false)) {
				return false;
			}
			
			int reCount = df.getReCount();
			// Only error codes -11, -12 and -13 reach the retry branch; any other code falls to
			// the final log and returns false.
			if (errCode != -13 && errCode != -11 && errCode != -12) {
			}else {
				df.setReCount(reCount + 1);
				SpeedHandler.getInstance().keepCompute(packetId, df.getDone());
				// dsize from the speed handler is passed to the stop event logged below.
				long dsize = SpeedHandler.getInstance().endComputeForDownloadSize(packetId, df.getDone());
				

				df.setSeedSpeed(0);
				DownloadTaskQueue.getInstance().removeDownloadWorker(packetId);
				Message msg = new Message();
				msg.what = MessageDataKey.BEGIN_DOWNLOAD_APK;
				Bundle pay = new Bundle();
				pay.putSerializable(MessageDataKey.SIMPLE_TASK, df);
				msg.setData(pay);
				df.setDownStatus(DownloadFile.DOWNLOAD_START);
				
				// For a damaged package, progress is reset to zero so the requeued task starts
				// again from the beginning.
				if (errCode == -12) {// 安装包损坏，从头下载
					WukongApplication.tryRunInUi(new Runnable() {
						public void run() {
							Msg.t("悟空游戏检测到安装包已破损，即将为您重新下载。");
						}
					});
					df.setDone(0);
					df.setErrCode(-12);
				}
				
				df.setFirstDownload(false);
				df.setStop(false);
				AppDataManager.getInstance().addDownloadStatus(df);
				msg.setData(pay);
				// The delay uses reCount as read before the increment: a first retry waits
				// delay[0], 2000 ms, and a second waits delay[1], 5000 ms.
				WukongEngine
						.getInstance()
						.getHttpCenter()
						.getHandler()
						.sendMessageDelayed(msg, getDelayMillis(reCount));
				
				
				WukongEngine.getInstance().getUiCenter().download_event.fireEvent(MessageDataKey.UI_DOWNLOADING,
						df.getDone(), (int)df.getAppSize(), packetId, null, 0);
				Log.e("system", "re load download file:" + reCount + ":" + df.getAppName());
				
				if (df != null) {
					LoggerManager.getInstance().fireDownloadEvent(dsize, df, MessageDataKey.DOWNLOAD_APP_STOP, 2);
				}
				
				return true;
			}
		}
		Log.e("system", "re load download over...::" + df.getAppName());
		return false;
	}
	
	
	/*
	 * isShow = true, show msg; isShow = false, not show msg
	 */
	public static boolean checkIfDiskFill(String packetId, int errCode,Exception err,
			final DownloadFile df , boolean isShow) {
		
		// Matched against the whole exception message with equals, so a message with any other
		// wording is not treated as a full disk.
		String key = "write failed: ENOSPC (No space left on device)";
		if (isThisErr(err , key)) {
			if (isShow) {
				WukongApplication.tryRunInUi(new Runnable() {
					public void run() {
						Msg.t("存储空间已满，\"" + df.getAppName() + "\"下载失败，请清空存储后再试。");
					}
				});
			}
			
			Log.d("system", "存储空间已满，请清空存储后再试。");
			return true;
		}
		
		if(err != null){
			Log.e("err", "err word:" + err.getMessage() + "!!!");
		}
		
		return false;
	}

	private static boolean isThisErr(Exception err, String errValue) {
		return err != null && err.getMessage() != null && err.getMessage().equals(errValue) ;
	}

	/**
	 * Converts the seconds table to milliseconds; for example, reCount 2 gives 10 * 1000 = 10000.
	 */
	public static int getDelayMillis(int reCount) {
		return delay[reCount] * 1000;
	}

}
