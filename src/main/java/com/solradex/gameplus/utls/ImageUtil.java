/*
 * Screen-size helpers, a round trip of a string through a text file on external storage, and
 * rounded-corner bitmap rendering. The getdm overloads recognize only a 480-pixel screen width.
 * getdm(Activity) detects that width, and getdm(int, Context) and getdm1 turn dimension resources
 * into dip strings for it. write and read share one file, so read logs whatever write last stored.
 */
package com.solradex.gameplus.utls;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.solradex.gameplus.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
	private final static String TAG = "ImageUtil";

	/**
	 * For 480, both entries hold the dip value of g_item_log, as width and height. Any other value
	 * returns an array of two nulls.
	 */
	public static String[] getdm(int currentdm, Context ctx) {
		String[] ar = new String[2];
		Resources r = ctx.getResources();
		switch (currentdm) {
		case 480:
			ar[0] = ContextUtil.px2dip(ctx, r.getDimension(R.dimen.g_item_log))
					+ "";
			ar[1] = ContextUtil.px2dip(ctx, r.getDimension(R.dimen.g_item_log))
					+ "";
			break;

		default:
			break;
		}
		return ar;
	}

	/**
	 * Works like getdm for 480, but reads separate width and height resources.
	 */
	public static String[] getdm1(int currentdm, Context ctx) {
		String[] ar = new String[2];
		Resources r = ctx.getResources();
		switch (currentdm) {
		case 480:
			float w = r.getDimension(R.dimen.g_item_gg_log_w);
			float h = r.getDimension(R.dimen.g_item_gg_log_h);
			LogUtils.i(TAG, "--->>>>>>>>>>>>>图片的尺寸"
					+ ContextUtil.px2dip(ctx, w) + "=====" + ContextUtil.px2dip(ctx, h));
			ar[0] = ContextUtil.px2dip(ctx, w) + "";
			ar[1] = ContextUtil.px2dip(ctx, h) + "";
			break;

		default:
			break;
		}
		return ar;
	}

	/**
	 * Returns 480 only when the display width in pixels is exactly 480, and -1 otherwise.
	 */
	public static int getdm(Activity con) {
		int current = -1;
		DisplayMetrics dm = new DisplayMetrics();

		con.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;

		switch (width) {
		case 480:

			current = 480;
			break;

		default:

			break;
		}
		return current;
	}

	public static void write(String uri) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			// Each call overwrites this file in the storage root with the string's bytes in the
			// platform default charset.
			File saveFile = new File(sdCardDir, "abc.txt");
			try {
				FileOutputStream outStream = new FileOutputStream(saveFile);
				LogUtils.i(TAG, "--->>>>>>>>>>>>>写入返回的 图片地址" + "   " + uri);
				try {
					outStream.write(uri.getBytes());
				} finally {
					outStream.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void read(String uri) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();

			File saveFile = new File(sdCardDir, "abc.txt");

			try {
				FileInputStream inStream = new FileInputStream(saveFile);
				// The buffer is sized to the whole file so readFully fills it in one call. A
				// missing file makes the stream constructor throw FileNotFoundException, which is
				// only printed.
				byte[] b = new byte[(int) saveFile.length()];
				new DataInputStream(inStream).readFully(b);
				String s = new String(b);
				LogUtils.i(TAG, "--->>>>>>>>>>>>>读取返回的 图片地址" + "   " + s);
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns a new bitmap of the same size, with pixels as the corner radius; the input bitmap is
	 * only read.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rect2 = new RectF(rect);
		float roundpx = pixels;
		paint.setAntiAlias(true);
		// Clearing to fully transparent leaves everything outside the mask empty.
		canvas.drawARGB(0, 0, 0, 0);
		// Only the mask's alpha matters, because SRC_IN keeps the source bitmap's colors wherever
		// the mask is opaque.
		paint.setColor(Color.BLACK);

		// draw the rounded mask, then keep only the source pixels inside it
		canvas.drawRoundRect(rect2, roundpx, roundpx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;

	}
}
