package com.solradex.gameplus.utls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.solradex.gameplus.core.mise.SystemUtil;
import com.solradex.gameplus.webservice.Config;

public class ContextUtil {

	public static SharedPreferences getSP(Context ctx) {
		return ctx.getSharedPreferences(Config.C_CONFIG_FILE_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getSPEditor(Context ctx) {
		return getSP(ctx).edit();
	}

	public static boolean checkNetworkConnection(Context ctx, boolean log) {
		boolean ok = SystemUtil.networkAvailable(ctx);
		if (!ok && log)
			LogUtils.i("ContextUtil", "network not connected");
		return ok;
	}

	public static String getAppVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int px2dip(Context ctx, float px) {
		return (int) (px / ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void rescanLocalFile(Context ctx) {
		MediaScannerConnection.scanFile(ctx,
				new String[] { Environment.getExternalStorageDirectory().getAbsolutePath() }, null, null);
	}
}
