/*
 * Wraps Android's TextUtils.isEmpty, so null and zero-length strings count as empty.
 */
package com.solradex.gameplus.utls;

import android.text.TextUtils;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}
}
