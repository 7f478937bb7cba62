/*
 * Downloads an APK over HTTP on a background thread into the external storage root and reports the
 * outcome to a Handler. The saved file can then be handed to the system installer. downApk starts
 * the thread and getFileFromServer does the transfer. The caller's Handler receives DOWNLOAD_OK,
 * SDCARD_FAIL or, through downApk's catch, DOWNLOAD_FAIL on its own looper thread. A success
 * message carries the absolute file path under "uri" and the caller's id under "id", and the
 * caller can pass that path to installApk as a File.
 */
package com.solradex.gameplus.utls;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadApk {

	private final static String TAG = "DownLoadApk";
	/**
	 * These are Message.what codes, and the caller's Handler tells the outcomes apart by these
	 * values.
	 */
	public final static int DOWNLOAD_OK = 100;
	public final static int DOWNLOAD_FAIL = 404;
	public final static int SDCARD_FAIL = 304;

	public static void downApk(final Handler handler, final String path,
			final String name, final String id) {

		// The network and file work runs off the caller's thread, and only Handler messages come
		// back.
		new Thread() {
			public void run() {
				try {
					getFileFromServer(handler, path, name, id);
				} catch (IOException e) {
					Message msg = handler.obtainMessage();
					msg.what = DOWNLOAD_FAIL;
					Bundle b = new Bundle();
					b.putString("id", id);
					msg.setData(b);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	

	public static void getFileFromServer(Handler handler, String strUrl, String name, String id) throws Exception {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect phase is limited to 20 seconds; no read timeout is set here.
			conn.setConnectTimeout(20000);
			// This is -1 when the server sends no length, and the value is only logged.
			int length = conn.getContentLength();
			LogUtils.i(TAG, " apkLength: " + length);

			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(), name + ".apk");
			// Rejects names that resolve outside the storage root. For example, name "../x" gives
			// a canonical path in the parent directory. The open input stream is closed before
			// throwing.
			if (!isInsideDir(Environment.getExternalStorageDirectory(), file)) {
				is.close();
				throw new IOException("Invalid apk name: " + name);
			}
			LogUtils.i(TAG, "下载的apk保存的位置= " + file.getAbsolutePath());

			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			try {
				byte[] buffer = new byte[8 * 1024];
				int len;

				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				LogUtils.i(TAG, "下载成功！");
			} finally {
				fos.close();
				bis.close();
				is.close();
				conn.disconnect();
			}

			Message msg = handler.obtainMessage();
			msg.what = DOWNLOAD_OK;

			Bundle b = new Bundle();
			b.putString("uri", file.getAbsolutePath());
			b.putString("id", id);
			msg.setData(b);
			handler.sendMessage(msg);

		} else {
			// Unlike the other outcomes, this message has no Bundle; the explanation string is in
			// msg.obj.
			handler.sendMessage(handler.obtainMessage(SDCARD_FAIL,
					"sdcard 不可用！是否没有安装！"));
			return;
		}
	}

	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		// The trailing separator stops a sibling such as "/storage/sdcard10" from matching the
		// base "/storage/sdcard1" by plain prefix.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

	public static void installApk(Context context, File file) {
		LogUtils.i(TAG, "开始安装");
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer start even when the given context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// The log after this runs once the installer activity is started, not when the install
		// finishes.
		context.startActivity(intent);
		LogUtils.i(TAG, "安装成功!");
	}
}
