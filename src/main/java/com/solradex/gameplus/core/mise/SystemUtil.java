/*
 * Static helpers for network state and storage, for handing app install, uninstall and launch to
 * the system through intents, and for reading the package name out of an APK file. The method that
 * takes no Context uses WukongApplication's instance.
 */
package com.solradex.gameplus.core.mise;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.solradex.gameplus.core.WukongApplication;
import com.solradex.gameplus.core.mise.tricks.Log;
import com.solradex.gameplus.utls.FileUitl;

import java.io.File;

public class SystemUtil {
	public static boolean networkAvailable(final Context ctx) {
		// getNetworkInfo returns null on any failure, so an error reads as no network.
		NetworkInfo nInfo = getNetworkInfo(ctx);
		if (nInfo == null)
			return false;
		if (nInfo != null && nInfo.isConnected()) { return true; }
		return false;
	}

	/**
	 * Any Throwable, including one from a null ctx, is swallowed and gives null.
	 */
	public static NetworkInfo getNetworkInfo(final Context ctx) {
		NetworkInfo nInfo = null;
		try {
			ConnectivityManager connMan = (ConnectivityManager) ctx.getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			// This is null when there is no active default network.
			nInfo = connMan.getActiveNetworkInfo();
		} catch (Throwable t) {
		}
		return nInfo;
	}

	public static NetworkInfo getNetworkInfo() {
		return getNetworkInfo(WukongApplication.getInstance());
	}

	public static long getSDMemorySize() {
		return FileUitl.freeSpaceOnSd();
	}

	/**
	 * 判断是否插入SdCard
	 * 
	 * @return true 表示插入
	 */
	public static boolean isSdCardAvailable() {
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		String state = Environment.getExternalStorageState();
		if (state == null)
			return false;
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * @return <p>
	 *         描述：获取内部存储可用空间大小<br />
	 *         </p>
	 */
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Multiplied as long: 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000 bytes,
		// past the int range.
		return availableBlocks * blockSize;
	}

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static void installApkFile(String filename, Context context) {
		File file = new File(filename);
		if (!file.exists()) {
			
			Log.e("core", "the file is no exists");
			return;
		}
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		// Needed to start an activity from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// Starting the activity only shows the package installer; the method returns before
		// anything is installed.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/** get the packetId from the apk file .if the path is no exist return null. */
	public static String getPacketIdFromFilePath(String filePath,Context context) {
		// Stays null when the file is missing or the archive cannot be parsed.
		String packetId = null;
		File apkFile = new File(filePath);
	    if (apkFile.exists()) {
	    	packetId = loadUninstallApkName(context, filePath) ;
	    }
	    else{
    	   Log.e("core", "the apk file is null !!!!");
		}
	    return packetId ;
	}

	private static String loadUninstallApkName(Context context, String archiveFilePath) {
		String packageName = null;
		File apkFile = new File(archiveFilePath);
		if (!apkFile.exists()) {
			Log.e("core", "the file is no exists");
			return packageName;
		}
		PackageManager pm = context.getPackageManager();
		// Reads the archive without installing it.
		PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
		// a partial or damaged archive has no package info
		if (info == null) {
			return packageName;
		}

		ApplicationInfo appInfo = info.applicationInfo;
		// Both source paths point at the archive; only packageName is read afterwards here.
		appInfo.sourceDir = archiveFilePath;
		appInfo.publicSourceDir = archiveFilePath;
		packageName = appInfo.packageName; // 得到包名
		return packageName;
	}

	public static void uninstallApp(String packageName, Context context) {
		if (packageName == null) {
			Log.e("core", "the packetId is null");
			return;
		}
		Uri packageURI = Uri.parse("package:" + packageName);
		// ACTION_DELETE with a "package:" URI opens the system uninstall prompt; the method
		// returns before the user answers it.
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(uninstallIntent);
	}
	/** this wolud open the installed app and return 1 open ,-1 fail.*/
	public static int openAppFile(String packageName, Context context) {
		int i = -1 ;
		if (packageName == null) {
			Log.e("core", "the packetId is null");
			return i ;
		}
		PackageManager packageManager = context.getPackageManager();
        // This is null when the package is not installed or has no launcher activity, giving the
        // -1 result.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if(intent != null){
        	context.startActivity(intent);
        	i = 1 ;
        }
        else{ 
        	 Log.e("core", "here is no app with packat name is :" + packageName);
		}
        return i ;
	}
	
}
