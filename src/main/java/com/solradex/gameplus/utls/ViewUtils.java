/*
 * Lifts a TextView's line cap so its whole text shows.
 */
package com.solradex.gameplus.utls;

import android.widget.TextView;

public class ViewUtils {

	public static void expandTextView(TextView tv) {
		tv.setMaxLines(Integer.MAX_VALUE);
	}
}
