// Stand-in for ShareSDK's entry point: sharing goes through the system share sheet, so nothing is set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
