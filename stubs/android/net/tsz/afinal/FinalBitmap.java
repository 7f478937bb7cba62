// Stand-in for afinal's FinalBitmap: fetches an image URL off the UI thread and shows it in a view.
package net.tsz.afinal;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

public class FinalBitmap {
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		protected int sizeOf(String k, Bitmap b) {
			return b.getByteCount();
		}
	};
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private final Context context;
	private final Map<View, String> wanted = new WeakHashMap<View, String>();

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * afinal hands out one shared FinalBitmap, but here each call makes a new instance. Only the
	 * bitmap cache and the thread pool are shared, and each instance tracks the views it is
	 * loading on its own.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** Bitmaps are left to the garbage collector, so there is nothing to recycle early. */
	public void configRecycleImmediately(boolean b) {
	}

	/** No pause is needed: loads share a pool of three threads and a stale row's result is dropped. */
	public void setListViewFling(ListView lv) {
	}

	/** useCache: keep and reuse the decoded image in memory. */
	public void display(final View view, final String url, int loadingRes, final int failRes, final boolean useCache) {
		if (view == null)
			return;
		wanted.put(view, url);
		if (url == null || url.trim().length() == 0) {
			show(view, null, failRes);
			return;
		}
		Bitmap hit = useCache ? CACHE.get(url) : null;
		if (hit != null && !hit.isRecycled()) {
			show(view, hit, 0);
			return;
		}
		show(view, null, loadingRes);
		final Handler ui = new Handler(Looper.getMainLooper());
		POOL.execute(new Runnable() {
			public void run() {
				Bitmap b = null;
				try {
					HttpURLConnection c = FinalHttp.open(url);
					FinalHttp.check(c);
					InputStream in = c.getInputStream();
					try {
						b = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					android.util.Log.w("FinalBitmap", url + ": " + e);
				}
				if (b != null && useCache)
					CACHE.put(url, b);
				final Bitmap got = b;
				ui.post(new Runnable() {
					public void run() {
						if (url.equals(wanted.get(view)))
							show(view, got, failRes);
					}
				});
			}
		});
	}

	private void show(View v, Bitmap b, int res) {
		if (b == null && res == 0)
			return;
		if (v instanceof ImageView) {
			if (b != null)
				((ImageView) v).setImageBitmap(b);
			else
				((ImageView) v).setImageResource(res);
		} else if (b != null)
			v.setBackground(new BitmapDrawable(context.getResources(), b));
		else
			v.setBackgroundResource(res);
	}
}
