// Stand-in for JPush's JPushInterface: no push service; keeps the on/off state and the alias and tags it is told.
package cn.jpush.android.api;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	private static SharedPreferences sp(Context c) {
		return c.getApplicationContext().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
	}

	public static void init(Context c) {
		sp(c);
	}

	public static void resumePush(Context c) {
		sp(c).edit().putBoolean("stopped", false).commit();
	}

	public static void stopPush(Context c) {
		sp(c).edit().putBoolean("stopped", true).commit();
	}

	public static boolean isPushStopped(Context c) {
		return sp(c).getBoolean("stopped", false);
	}

	public static void setAliasAndTags(Context c, final String alias, Set<String> tags, final TagAliasCallback cb) {
		final Set<String> t = tags == null ? new HashSet<String>() : new HashSet<String>(tags);
		sp(c).edit().putString("alias", alias).putStringSet("tags", t).commit();
		// The callback here always gets code 0 on the main looper; JPush instead reports its
		// server's result code, which may signal an error.
		if (cb != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					cb.gotResult(0, alias, t);
				}
			});
	}
}
