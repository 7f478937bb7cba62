/*
 * Runs the main screen as a program rather than as a check. Nothing is asserted, and even the wait
 * for more than three recommend rows is ignored. The decor view is then measured, laid out and
 * drawn by hand at a fixed 480 by 800 under native graphics, its visible texts are printed and the
 * bitmap is written as PNG.
 */
package com.solradex.gameplus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start command (README): opens the launcher against the backend stand-in, prints the main screen, saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Host.service();
		System.out.println("backend stand-in: " + System.getProperty("gameplus.server"));
		MainPageActivity a = Host.launch(MainPageActivity.class, null);
		final ListView list = (ListView) a.findViewById(R.id.xListView_recommend);
		// The wait's result is not checked, so the run goes on even if the list never fills; the
		// sleep and Host.idle give delayed work a chance to land before drawing.
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		Thread.sleep(1500);
		Host.idle();
		View root = a.getWindow().getDecorView();
		// Nothing attaches the window to a real display, so measure and layout are called with
		// exact sizes that match the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		print(root);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/main-screen.png");
	}

	private static void print(View v) {
		// Skips views that aren't VISIBLE, and attached views hidden by an ancestor; a root or
		// parentless view counts as shown even when isShown is false.
		if (v.getVisibility() != View.VISIBLE || !v.isShown() && v.getParent() != null && v.getRootView() != v) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
