package com.solradex.gameplus.core.test;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the recognizer's grammar result: ws[] of cw[] candidates, each a word w with score sc.
 */
public class JsonParser {

	public static class SimpleResultForVoice {
		private boolean result;
		private String word;
		private int match;

		public boolean isResult() {
			return result;
		}

		public String getWord() {
			return word;
		}

		public int getMatch() {
			return match;
		}
	}

	/** Every candidate word of every slot. */
	private static List<JSONObject> candidates(String json) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray ws = new JSONObject(json).getJSONArray("ws");
		for (int i = 0; i < ws.length(); i++) {
			JSONArray cw = ws.getJSONObject(i).getJSONArray("cw");
			for (int j = 0; j < cw.length(); j++) {
				list.add(cw.getJSONObject(j));
			}
		}
		return list;
	}

	public static String parseGrammarResult(String json) {
		StringBuilder sb = new StringBuilder();
		try {
			for (JSONObject o : candidates(json)) {
				sb.append("【结果】").append(o.optString("w")).append("【置信度】").append(o.optInt("sc")).append("\n");
			}
		} catch (JSONException e) {
			sb.append("没有匹配结果.");
		}
		return sb.toString();
	}

	public static SimpleResultForVoice parseGrammarSimpleResult(String json) {
		SimpleResultForVoice r = new SimpleResultForVoice();
		try {
			for (JSONObject o : candidates(json)) {
				String w = o.optString("w");
				if (w.length() > 0 && !w.startsWith("nomatch") && (!r.result || o.optInt("sc") > r.match)) {
					r.result = true;
					r.word = w;
					r.match = o.optInt("sc");
				}
			}
		} catch (JSONException e) {
			r.result = false;
		}
		return r;
	}
}
