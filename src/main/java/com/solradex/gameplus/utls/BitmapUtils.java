/*
 * Gets the Bitmap behind a Drawable by casting it to BitmapDrawable, so any other Drawable type
 * throws ClassCastException.
 */
package com.solradex.gameplus.utls;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {
	
	public static Bitmap drawableToBitmap(Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap();
	}
}
