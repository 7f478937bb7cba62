package com.solradex.gameplus.core.mise.tricks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class JsonTricks {

	/** 只认 @Expose 字段的 Gson，HTTP 层也用它 */
	public static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	public static <T> T getJsonObject(File f, Class<T> c) throws IOException {
		Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8");
		try {
			return gson.fromJson(r, c);
		} catch (JsonParseException e) {
			throw new IOException(e);
		} finally {
			r.close();
		}
	}

	/** 把 obj 以 JSON 写入 f */
	public static void saveJsonObj(Object obj, File f) throws IOException {
		File p = f.getParentFile();
		if (p != null && !p.exists())
			p.mkdirs();
		Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
		try {
			gson.toJson(obj, w);
		} finally {
			w.close();
		}
	}

	public static String getString(Object obj) {
		return gson.toJson(obj);
	}
}
