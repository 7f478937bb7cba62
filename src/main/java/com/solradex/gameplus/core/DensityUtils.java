package com.solradex.gameplus.core;

import android.content.Context;

public class DensityUtils {

	public static int dip2px(Context ctx, float dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}
}
