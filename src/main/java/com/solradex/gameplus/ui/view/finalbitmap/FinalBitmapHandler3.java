package com.solradex.gameplus.ui.view.finalbitmap;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * FinalBitmap tied to an activity's lifecycle; lists holds the bitmaps it decoded.
 */
public class FinalBitmapHandler3 {
	public List<Bitmap> lists = new ArrayList<Bitmap>();
	private FinalBitmap fb;

	private FinalBitmapHandler3(Context context) {
		fb = FinalBitmap.create(context);
	}

	public static FinalBitmapHandler3 create(Context context) {
		return new FinalBitmapHandler3(context);
	}

	public FinalBitmapHandler3 configRecycleImmediately(boolean recycle) {
		fb.configRecycleImmediately(recycle);
		return this;
	}

	/** FinalBitmap keeps no work to pause or resume. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		if (lists != null) {
			lists.clear();
		}
	}
}
