// Stand-in for iFlytek's SpeechRecognizer: no microphone; it "hears" the system property gameplus.heard and matches it to the uploaded keywords.
package com.iflytek.cloud.speech;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
	private final Map<String, String> params = new HashMap<String, String>();
	private final Handler ui = new Handler(Looper.getMainLooper());
	private RecognizerListener listener;
	private String heard;
	private int session;

	public static SpeechRecognizer createRecognizer(Context context) {
		return new SpeechRecognizer();
	}

	public void setParameter(String key, String value) {
		params.put(key, value);
	}

	public boolean isListening() {
		return listener != null;
	}

	public void startListening(final RecognizerListener l) {
		if (listener != null)
			cancel();
		final int s = session;
		if (SpeechUser.getUser().getLoginState() != SpeechUser.Login_State.Logined) {
			post(l, s, new SpeechError(2, "未登录"), null);
			return;
		}
		listener = l;
		heard = norm(System.getProperty("gameplus.heard", ""));
		// Loudness of the speech: gameplus.volume, else 10 for words and 0 for silence.
		final int volume = Integer.getInteger("gameplus.volume", heard.length() == 0 ? 0 : 10);
		ui.post(new Runnable() {
			public void run() {
				if (s == session) {
					l.onBeginOfSpeech();
					l.onVolumeChanged(volume);
				}
			}
		});
	}

	/** Ends the session: the heard text is matched and the result reported. */
	public void stopListening() {
		RecognizerListener l = listener;
		if (l == null)
			return;
		listener = null;
		List<String> words = DataUploader.keywords(params.get("cloud_grammar"));
		if (words == null) {
			post(l, session, new SpeechError(5, "语法未上传"), null);
			return;
		}
		String best = null;
		for (String w : words)
			if (norm(w).length() > 0 && heard.contains(norm(w)) && (best == null || norm(w).length() > norm(best).length()))
				best = w;
		try {
			JSONArray ws = new JSONArray();
			if (best != null) {
				int score = 100 * norm(best).length() / heard.length();
				ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", best).put("sc", score))));
			}
			post(l, session, null, new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString());
		} catch (JSONException e) {
			post(l, session, new SpeechError(6, e.toString()), null);
		}
	}

	/** Spoken form of a text: no spaces or punctuation, lower case. */
	private static String norm(String s) {
		return s.replaceAll("[\\s\\p{P}]+", "").toLowerCase();
	}

	/** Ends the session with no result. */
	public void cancel() {
		listener = null;
		session++;
	}

	private void post(final RecognizerListener l, final int s, final SpeechError err, final String json) {
		ui.post(new Runnable() {
			public void run() {
				if (s != session)
					return;
				if (err != null)
					l.onError(err);
				else {
					l.onEndOfSpeech();
					l.onResult(new RecognizerResult(json), true);
				}
			}
		});
	}
}
