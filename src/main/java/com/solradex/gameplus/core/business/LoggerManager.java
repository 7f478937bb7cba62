/*
 * Zips the app's run, crash and event logs and posts each type to the log URL when that type has
 * no upload recorded for today, the network status is Wi-Fi and the SD card is available. The
 * singleton's constructor starts this pass on a WukongService worker. uploadLog checks the
 * conditions, checkAndZipLog builds the zip, checkAndUpload hands upload to the UI thread, and
 * upload sends a multipart POST. On success, UploadCallBack saves the time under UPLOAD_TIME plus
 * the type id and deletes the given directory or file. fireDownloadEvent is unrelated to uploads
 * and forwards download flow data as a status event.
 */
package com.solradex.gameplus.core.business;

import android.net.ConnectivityManager;
import android.util.Log;

import com.solradex.gameplus.core.FileManager;
import com.solradex.gameplus.core.MessageDataKey;
import com.solradex.gameplus.core.WK;
import com.solradex.gameplus.core.WukongApplication;
import com.solradex.gameplus.core.WukongService;
import com.solradex.gameplus.core.cfg.HttpConfigSchema;
import com.solradex.gameplus.core.data.DownloadFile;
import com.solradex.gameplus.core.mise.StatusDataWrapper;
import com.solradex.gameplus.core.mise.tricks.DateTricks;
import com.solradex.gameplus.core.mise.tricks.IOTricks;
import com.solradex.gameplus.core.mise.tricks.Msg;
import com.solradex.gameplus.core.mise.SystemUtil;
import com.solradex.gameplus.core.net.http.WukongGameURL;
import com.solradex.gameplus.core.status.StatusManager;
import com.solradex.gameplus.utls.ContextUtil;
import com.solradex.gameplus.utls.PhoneMessage;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * log上传的管理类
 * 
 */
public class LoggerManager {

	/**
	 * 单例LoggerManager
	 */
	private static LoggerManager _inst = null;
	/**
	 * 上传类型 1为运行日志，2崩溃日志，3：游戏运行日志
	 */
	private int crashId = 2,eventId=3,logId=1;
	/**
	 * "上传的时间"
	 */
	private long curTimeLong;

	/**
	 * Creating the instance is what triggers the upload pass, so building it has side effects
	 * beyond the object itself.
	 */
	private LoggerManager() {
		Log.d("loglog", "sssss......");
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Log.d("loglog", "begin......");
				try {
					// The three types run in this order with ids 1, 3 and 2 mapped to run, event
					// and crash logs, and only the event log uses upload_type "1". One try covers
					// all three calls, so an exception in an earlier call skips the later types
					// for this pass.
					uploadLog(WukongGameURL.getLogUrl(), "0", logId);
					uploadLog(WukongGameURL.getLogUrl(), "0", crashId);
					uploadLog(WukongGameURL.getLogUrl(), "1", eventId);
				} catch (Exception e) {
					Msg.l("all:" + e.toString());
					e.printStackTrace();
				}
			}
		};
		WukongService.exec(r);
	}

	/**
	 * The first call builds the instance and starts the upload pass. Once _inst is set, later
	 * calls return it without starting another pass.
	 */
	public static LoggerManager getInstance() {
		if (_inst != null)
			return _inst;
		else {
			_inst = new LoggerManager();
			return _inst;
		}
	}

	/**
	 * 根据保存的上传的时间判定是否在一天之内，并记录当前时间到curTimeLong
	 * @return 今天尚未上传且网络状态为1时返回true
	 */
	private Boolean isUploadDue(int id) {
		// curTimeLong is set before the checks, so it is overwritten even when the upload is not
		// due.
		curTimeLong = System.currentTimeMillis();
		// The key is the shared prefix plus the type id, giving one saved time per type. The
		// default 0 is used when a type has never been saved.
		long shareTime = WK.getSharedPreferences().getLong(MessageDataKey.UPLOAD_TIME + id, 0);
		int net = WukongService.getNetStatus();
		// An upload goes ahead only when that type's last upload was not today and the network
		// status is Wi-Fi.
		if (!DateTricks.isDateToday(shareTime) && net == ConnectivityManager.TYPE_WIFI)
			return true;
		else {
			Log.d("loglog", "not in update...." + DateTricks.getGMTTime(new Date(shareTime)) + ";network:" + net);
			return false;
		}
	}

	/**
	 * 压缩并上传指定类型的日志
	 * 
	 * @param url
	 *            上传地址
	 * @param upload_type
	 *            "0"或"1"
	 * @param caseID
	 *            日志类型
	 */
	private void uploadLog(String url, String upload_type, int caseID) {
		// The SD card check comes first, so with no card no zip is built and curTimeLong is not
		// touched.
		if (!SystemUtil.isSdCardAvailable()) {
			Msg.l("sdcard is bad...");
			Log.d("loglog", "sdcard is bad...");
			return;
		}
		if(!isUploadDue(caseID))
			return;
		String filePath = checkAndZipLog(caseID);
		Log.d("loglog", "filePath ......."+caseID);
		String dir = null;
		if (filePath == null){
			Log.d("loglog", "filePath is null.......");
			return;
		}
		// The dir chosen here is what the success callback deletes. For types 1 and 2 that is the
		// whole log directory. For type 3 it is the zip itself, so the event source file stays.
		switch (caseID) {
		case 1:
			dir = FileManager.getLogDir();
			checkAndUpload(url, filePath, dir, upload_type, caseID);
			break;
		case 2:
			dir = FileManager.getCrashLogDir();
			checkAndUpload(url, filePath, dir, upload_type, caseID);
			break;
		case 3:
			Log.d("loglog", "init");
			dir = filePath;
			checkAndUpload(url, filePath, dir, upload_type, caseID);
			break;
		}
	}

	private void checkAndUpload(final String url, final String filePath, final String dir,  final String upload_type, final int id) {
		Log.d("loglog", "checkAndUpload......filePath"+filePath);
		if (filePath != null) {
			Msg.l("压缩文件成功：" + filePath);
			Runnable r = new Runnable() {
				// upload runs on the UI thread, but the POST itself is asynchronous and reports
				// back through UploadCallBack.
				public void run() {
					upload(url, filePath, dir, upload_type, id);
				}
			};
			// This only queues the upload; the result arrives later in UploadCallBack.
			WukongApplication.tryRunInUi(r);
		} else {
			Msg.l("压缩文件失败");
		}
	}

	/**
	 * 压缩日志
	 * 
	 * @return 压缩文件路径，失败时为null
	 */
	public String checkAndZipLog(int type) {
		String fileName = null;
		String inputFile = null;
		// Each type names its zip as a prefix plus the current simple time. Types 1 and 2 zip a
		// directory, while type 3 zips the single event file for StatusManager.TAG_STATUS_LOG.
		switch (type) {
		case 1:
			fileName = FileManager.getZipFilePath("log_" + DateTricks.getSimpleTime(System.currentTimeMillis()))
					.getAbsolutePath();
			inputFile = FileManager.getLogDir();
			break;
		case 2:
			fileName = FileManager.getZipFilePath("crash_" + DateTricks.getSimpleTime(System.currentTimeMillis()))
					.getAbsolutePath();
			inputFile = FileManager.getCrashLogDir();
			break;
		case 3:
			Log.d("loglog", "checkAndZipLog......");
			fileName = FileManager.getZipFilePath("event_" + DateTricks.getSimpleTime(System.currentTimeMillis()))
					.getAbsolutePath();
			Log.d("loglog", "checkAndZipLog......fileName"+fileName);
			inputFile = FileManager.getEventFilePath(StatusManager.TAG_STATUS_LOG).getAbsolutePath();
			Log.d("loglog", "checkAndZipLog......inputFile"+inputFile);
		}
		try {
			Log.d("loglog", "checkAndZipLog......inputFile--try"+inputFile);
			Log.d("loglog", "checkAndZipLog......fileName--try"+fileName);
			IOTricks.zip(fileName, inputFile);
			Log.d("loglog", "checkAndZipLog......fileName--try----then--zip"+fileName);
		} catch (Exception e) {
			Log.d("loglog", "checkAndZipLog......inputFile--catch"+inputFile);
			Log.d("loglog", "checkAndZipLog......fileName--catch"+fileName);
			Log.d("loglog", "checkAndZipLog......Exception"+e.toString());
			Msg.l(e.toString());
			e.printStackTrace();
			// Null tells uploadLog to stop, so no upload happens and no time is recorded for this type.
			fileName = null;
		}
		return fileName;
	}

	/**
	 * 上传到server
	 * 
	 * @param url
	 * @param filePath
	 *            log filepath
	 * @param logDir
	 *            the dir for log
	 */
	public void upload(String url, String filePath, String logDir, String upload_type, int id) {
		try {
			// Only uploads through uploadLog have had their zip checked to be non-null. A direct
			// call with a missing path returns early at the exists check, and no callback runs.
			AjaxParams params = new AjaxParams();
			String imei = PhoneMessage.getPhoneIMEI(WukongApplication.getInstance());
			String imsi = PhoneMessage.getIMSI(WukongApplication.getInstance());
			String userID = ContextUtil.getSP(WukongApplication.getInstance()).getString("USER_LOGIN_ID",
					null);
			File file = new File(filePath);
			if (!file.exists()) {
				Log.d("loglog", "file is not exists...：" + filePath);
				return;
			}
			// Type "0" sends only the zip's file name. Type "1" sends the device and user fields
			// instead, and user_id may be null when no USER_LOGIN_ID is stored. Any other value
			// sends neither set.
			if ("0".equals(upload_type))
				params.put("fileName", new File(filePath).getName());
			else if ("1".equals(upload_type)) {
				params.put("upload_type", upload_type);
				params.put("imei", imei);
				params.put("imsi", imsi);
				params.put("user_id", userID);
			}
			// Every upload carries device_id set to the IMEI, plus the zip as the "upload" part.
			params.put("device_id", imei);
			params.put("upload", file);
			Log.d("loglog", "devices："+imei);
			Msg.s("update:" + url);
			FinalHttp fh = new FinalHttp();
			// The callback receives logDir, not the zip path, so a success deletes logDir.
			fh.post(url, params, new UploadCallBack(logDir, id));
		} catch (Exception e) {
			e.printStackTrace();
			Msg.l("文件没有找到" + e.toString());
		}
	}

	/**
	 * 递归删除目录下的所有文件及子目录下所有文件
	 * 
	 * @param file
	 *            将要删除的文件目录
	 * @return boolean 文件删除成功、空目录删除成功或已处理非空目录时返回true
	 */
	public boolean deleteFile(File file) {
		// For a non-empty directory, each child is deleted but the directory is kept, and the
		// result is true whatever the children returned. For example, dir holding a.txt and
		// sub/b.txt ends with a.txt and b.txt gone, sub and dir kept, and true returned. A path
		// that does not exist gives false.
		boolean flag = false;
		if (file.exists()) {
			if (file.isFile()) {
				// 如果是文件删除
				flag = file.delete();
				return flag;
			} else if (file.isDirectory()) {
				// 目录如果包含文件递归删除
				File[] files = file.listFiles();
				// listFiles returns null when the directory cannot be listed. That case is handled
				// like an empty directory, so a delete is attempted.
				if (files == null || files.length == 0) {
					flag = file.delete();
					return flag;
				}
				for (File f : files) {
					deleteFile(f);
				}
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Each callback is tied to one upload: path is what gets deleted on success and id selects the
	 * preference key for the saved time.
	 */
	class UploadCallBack extends AjaxCallBack<String> {
		String path;
		int id;

		public UploadCallBack(String path, int id) {
			this.path = path;
			this.id = id;
		}

		@Override
		public boolean isProgress() {
			Msg.l("isProgress");
			return super.isProgress();
		}

		@Override
		public int getRate() {
			Msg.l("getRate");
			return super.getRate();
		}

		@Override
		public AjaxCallBack<String> progress(boolean progress, int rate) {
			Msg.l("progress：" + progress + ":rate:" + rate);
			Log.d("loglog", "progress：" + progress + ":rate:" + rate);
			return super.progress(progress, rate);
		}

		@Override
		public void onLoading(long count, long current) {
			super.onLoading(count, current);
			Msg.l("onLoading:" + count + ";" + current);
			Log.d("loglog", "onLoading:" + count + ";" + current);
		}

		@Override
		public void onStart() {
			super.onStart();
			Msg.l("上传开始" + id);
			Log.d("loglog", "上传开始" + id);
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			Msg.l("上传成功" + id + t);
			Log.d("loglog", "上传成功" + id + t);
			// curTimeLong is one field shared by all types, so the time saved is the one from the
			// latest isUploadDue call, not necessarily from this type's check.
			WK.getSharedPreferences().edit().putLong(MessageDataKey.UPLOAD_TIME + id, curTimeLong).commit();
			// The deletion result is only logged, and a failed delete leaves the saved time in
			// place, so the same files are not sent again today.
			boolean zipr = deleteFile(new File(path));
			Msg.s("update:上传成功,del log:" + zipr);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// No time is saved on failure, so this type is uploaded again the next time isUploadDue
			// allows it.
			Msg.l("上传错误" + errorNo);
			Log.d("loglog", "上传错误" + errorNo);
			Msg.s("update:上传错误");
		}
	}
	/**
	 * Converts the download size, the free-flow flag and the flow type to strings, and passes them
	 * with the game's name and package id as event data for keyword. The game id goes as the event
	 * target, and df must be non-null since it is read directly.
	 */
	public void fireDownloadEvent(long dsize, DownloadFile df, String keyword,int type) {
		HashMap<String, String> msg = new HashMap<String, String>();
		msg.put(MessageDataKey.DOWNLOAD_FLOW_SIZE, String.valueOf(dsize));
		msg.put(MessageDataKey.ISFREE, String.valueOf(HttpConfigSchema.isFreeFlowInBusiness() ));
		msg.put(MessageDataKey.GAME_NAME, df.getAppName());
		msg.put(MessageDataKey.GAME_PACKAGEID, df.getPacketId());
		msg.put(MessageDataKey.DOWNLOAD_FLOW_TYPE, String.valueOf(type));
		StatusDataWrapper.getInstance().onEvent(WK.getWKApplication(), keyword, df.getGameId(), msg);
	}
}
