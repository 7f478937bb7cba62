/*
 * Registered broadcast receiver whose onReceive does nothing, so every delivered intent is
 * ignored.
 */
package com.solradex.gameplus.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接受系统消息
 */
public class DataReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
