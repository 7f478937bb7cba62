// Stand-in for iFlytek's DataUploader: keeps uploaded keyword lists and returns their grammar id.
package com.iflytek.cloud.speech;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DataUploader {
	private static final Map<String, List<String>> GRAMMARS = new HashMap<String, List<String>>();
	private final Map<String, String> params = new HashMap<String, String>();

	public DataUploader(Context context) {
	}

	public void setParameter(String key, String value) {
		params.put(key, value);
	}

	static synchronized List<String> keywords(String grammarId) {
		return grammarId == null ? null : GRAMMARS.get(grammarId);
	}

	/** data: the keyword list, one word per line or separated by commas. */
	public void uploadData(final SpeechListener l, String name, byte[] data) {
		List<String> words = new ArrayList<String>();
		if (data != null)
			for (String w : new String(data, Charset.forName("UTF-8")).split("[,，;；|\\r\\n]+"))
				if (w.trim().length() > 0)
					words.add(w.trim());
		String type = params.get("data_type");
		SpeechError err = null;
		if (SpeechUser.getUser().getLoginState() != SpeechUser.Login_State.Logined)
			err = new SpeechError(2, "未登录");
		else if (type != null && !type.equals("keylist"))
			err = new SpeechError(3, "不支持的数据类型 " + type);
		else if (words.isEmpty())
			err = new SpeechError(4, "关键词为空");
		String id = null;
		if (err == null) {
			// Unlike iFlytek's SDK, which sends the keyword list to its cloud service, this stub
			// keeps it in process memory and makes the grammar id locally from the name and the
			// list's hash.
			id = name + "_" + Integer.toHexString(words.hashCode());
			synchronized (DataUploader.class) {
				GRAMMARS.put(id, words);
			}
		}
		final String gid = id;
		final SpeechError e = err;
		if (l != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (gid != null)
						l.onData(gid.getBytes(Charset.forName("UTF-8")));
					l.onCompleted(e);
				}
			});
	}
}
