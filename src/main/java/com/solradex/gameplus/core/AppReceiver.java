package com.solradex.gameplus.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solradex.gameplus.core.data.dm.AppDataManager;

/**
 * 接受设备上面app的安装和卸载的广播信息
 * <br>当安装或者删除app后经发送该消息并由接收器接收该消息进行相应的数据维护
 */
public class AppReceiver extends BroadcastReceiver {

	/**
	 * 数据串中包名的开始位置（跳过"package:"前缀）
	 */
	private static final int PACKAGE_NAME_START_INDEX = 8;

	/**
	 * 获取接受到的广播消息
	 * @param Context context 当前上下文
	 * @param Intent intent 接受到的广播信息
	 * @return void
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent == null)
			return;

		/* 判断是那种类型的广播信息 */
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
				|| intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
		/* 获取包名 */
			String packageName = intent.getDataString();
			// Intent data arrives as "package:<name>", and the 8-character prefix is cut off. The
			// length must exceed 8 so the name is not empty, e.g. "package:com.a.b" gives
			// "com.a.b".
			if (packageName!=null&&packageName.length()>PACKAGE_NAME_START_INDEX) {
				packageName=packageName.substring(PACKAGE_NAME_START_INDEX);
				Log.d("core", "the packageName is:"+packageName);
				/* 安装或者卸载操作  */
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
					AppDataManager.getInstance().needUpdateNotify();
					WukongEngine.getInstance().getUiCenter().download_event.fireEventByPacketId(MessageDataKey.UI_MODIFY_DATA, packageName);
				} else if (intent.getAction()
						.equals(Intent.ACTION_PACKAGE_REMOVED)) {
					// On removal the package's entry is dropped from the in-memory map. On install
					// the manager is only told to refresh. Both cases then fire UI_MODIFY_DATA
					// with the package name.
					AppDataManager.getInstance().getAllPackageIdAndAppInfo().remove(packageName);
					WukongEngine.getInstance().getUiCenter().download_event.fireEventByPacketId(MessageDataKey.UI_MODIFY_DATA, packageName);
				}
			}else{
				Log.e("core", "the packageName is: error.....");
			}

		}

	}
}
