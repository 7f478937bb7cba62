/*
 * Sets up the Robolectric world the tests share. Loading the class wipes two leftover directories
 * on external storage, starts a BackendServer and puts its address in the system property
 * gameplus.server, so this runs once, before any test that touches Host. Tests call service()
 * first, then launch() screens, and use idle() or waitFor() to let main-looper work and later
 * answers arrive.
 */
package com.solradex.gameplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.solradex.gameplus.core.WukongService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Plays the host for the tests: the backend stand-in, the started service, waiting for answers. */
public class Host {
	public static final BackendServer server;
	static {
		// a fresh device: no files left on the card by an earlier run
		for (String dir : new String[] {"/mnt/sdcard/wukong", "/mnt/sdcard/Wukong"}) {
			delete(new File(dir));
		}
		try {
			server = BackendServer.start(0);
		} catch (java.io.IOException e) {
			// A failure here fails class initialisation, so every test that uses Host errors.
			throw new RuntimeException(e);
		}
		System.setProperty("gameplus.server", "127.0.0.1:" + server.port());
	}

	/**
	 * Deletes depth first, because File.delete leaves a non-empty directory in place; listFiles
	 * gives null for a missing path or a plain file, which ends the recursion.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/** Creates the WukongService that BaseActivity asked the system to start; the app's task is on top, the storage has room. */
	public static WukongService service() {
		// Total, free and available block counts are all 100000, so external storage reports every
		// block free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.solradex.gameplus", MainPageActivity.class.getName());
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		ServiceController<WukongService> c = Robolectric.buildService(WukongService.class);
		return c.create().get();
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, resume and visible; idle() then runs
		// what those steps posted to the main looper.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until the condition holds (10 s at most). */
	/** The launcher's page at a pager position. */
	public static Fragment page(FragmentActivity main, int position) {
		// Builds the tag FragmentPagerAdapter gives its pages, e.g. position 2 gives
		// "android:switcher:<viewpager id>:2"; the result is null if that page was never made.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
	}

	/** What the pager does with a page that it lets go and takes back: the fragment's view is made again. */
	public static void remake(FragmentActivity main, int position) {
		FragmentManager fm = main.getSupportFragmentManager();
		fm.beginTransaction().detach(page(main, position)).commit();
		// Executing each commit at once makes the detach finish before the attach looks the page
		// up again.
		fm.executePendingTransactions();
		fm.beginTransaction().attach(page(main, position)).commit();
		fm.executePendingTransactions();
	}

	/**
	 * Each round drains the main looper, then asks c; after 200 rounds with 50 ms sleeps between
	 * them it returns false, and an exception from c ends the wait at once.
	 */
	public static boolean waitFor(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 200; i++) {
			idle();
			if (c.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	public static String text(View root, int id) {
		// Throws if id is not found under root or is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
