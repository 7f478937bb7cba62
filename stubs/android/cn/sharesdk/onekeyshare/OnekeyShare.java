// Stand-in for ShareSDK's OnekeyShare: hands the text to the system share sheet (ACTION_SEND).
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import android.content.Context;
import android.content.Intent;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private static final int SHARE = 1;
	private String text;
	private PlatformActionListener callback;

	public void setText(String text) {
		this.text = text;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Platform p = new Platform();
		try {
			if (text == null || text.length() == 0)
				throw new IllegalStateException("nothing to share");
			Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
			context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (RuntimeException e) {
			if (callback != null)
				callback.onError(p, SHARE, e);
			return;
		}
		// onComplete runs as soon as the chooser is started, whereas ShareSDK calls it only when
		// the share has actually finished.
		if (callback != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("text", text);
			callback.onComplete(p, SHARE, res);
		}
	}
}
