// Stand-in for afinal's FinalHttp: posts a form (multipart when it holds files) and downloads to a file.
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {

	public void post(final String url, final AjaxParams params, AjaxCallBack<? extends Object> cb) {
		new Task(cb) {
			Object work() throws IOException {
				HttpURLConnection c = open(url);
				c.setDoOutput(true);
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				if (params.files.isEmpty()) {
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					StringBuilder sb = new StringBuilder();
					for (Map.Entry<String, String> e : params.texts.entrySet())
						sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
					body.write(sb.toString().getBytes("UTF-8"));
				} else {
					String b = "----afinal" + System.nanoTime();
					c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
					for (Map.Entry<String, String> e : params.texts.entrySet()) {
						body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
					}
					for (Map.Entry<String, File> e : params.files.entrySet()) {
						body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"; filename=\"" + e.getValue().getName()
								+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
						InputStream in = new FileInputStream(e.getValue());
						try {
							copy(in, body, -1, 0, false);
						} finally {
							in.close();
						}
						body.write("\r\n".getBytes("UTF-8"));
					}
					body.write(("--" + b + "--\r\n").getBytes("UTF-8"));
				}
				c.setFixedLengthStreamingMode(body.size());
				OutputStream out = c.getOutputStream();
				byte[] data = body.toByteArray();
				for (int off = 0; off < data.length; off += 8192) {
					int end = Math.min(off + 8192, data.length);
					out.write(data, off, end - off);
					loading(data.length, end, end == data.length);
				}
				out.close();
				check(c);
				ByteArrayOutputStream res = new ByteArrayOutputStream();
				copy(c.getInputStream(), res, -1, 0, false);
				return res.toString("UTF-8");
			}
		}.start();
	}

	/**
	 * afinal's download returns an HttpHandler whose stop() ends the transfer; this one returns
	 * nothing, so a download cannot be stopped once it has started.
	 */
	public void download(final String url, final String target, final boolean isResume, AjaxCallBack<File> cb) {
		new Task(cb) {
			Object work() throws IOException {
				File f = new File(target);
				long have = isResume && f.isFile() ? f.length() : 0;
				HttpURLConnection c = open(url);
				if (have > 0)
					c.setRequestProperty("Range", "bytes=" + have + "-");
				if (have > 0 && c.getResponseCode() == 416)
					return f;
				check(c);
				boolean append = have > 0 && c.getResponseCode() == 206;
				if (!append)
					have = 0;
				long len = c.getContentLength();
				File dir = f.getAbsoluteFile().getParentFile();
				if (dir != null)
					dir.mkdirs();
				OutputStream out = new FileOutputStream(f, append);
				try {
					copy(c.getInputStream(), out, len < 0 ? -1 : have + len, have, true);
				} finally {
					out.close();
				}
				return f;
			}
		}.start();
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(30000);
		return c;
	}

	static void check(HttpURLConnection c) throws IOException {
		int code = c.getResponseCode();
		if (code < 200 || code >= 300)
			throw new HttpError(code, c.getResponseMessage());
	}

	static class HttpError extends IOException {
		final int code;

		HttpError(int code, String msg) {
			super("HTTP " + code + " " + msg);
			this.code = code;
		}
	}

	abstract static class Task implements Runnable {
		final AjaxCallBack<Object> cb;
		final Handler ui = new Handler(Looper.getMainLooper());
		long last;

		@SuppressWarnings("unchecked")
		Task(AjaxCallBack<?> cb) {
			this.cb = (AjaxCallBack<Object>) cb;
		}

		abstract Object work() throws IOException;

		void start() {
			Thread t = new Thread(this, "FinalHttp");
			t.setDaemon(true);
			t.start();
		}

		public void run() {
			ui(new Runnable() {
				public void run() {
					cb.onStart();
				}
			});
			try {
				final Object r = work();
				ui(new Runnable() {
					public void run() {
						cb.onSuccess(r);
					}
				});
			} catch (final IOException e) {
				final int code = e instanceof HttpError ? ((HttpError) e).code : 0;
				ui(new Runnable() {
					public void run() {
						cb.onFailure(e, code, e.getMessage());
					}
				});
			}
		}

		void ui(Runnable r) {
			if (cb != null)
				ui.post(r);
		}

		void loading(final long count, final long current, boolean last) {
			if (cb == null || count <= 0 || !cb.isProgress())
				return;
			long now = System.currentTimeMillis();
			if (!last && now - this.last < cb.getRate())
				return;
			this.last = now;
			ui(new Runnable() {
				public void run() {
					cb.onLoading(count, current);
				}
			});
		}

		void copy(InputStream in, OutputStream out, long count, long done, boolean report) throws IOException {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				done += n;
				if (report)
					loading(count, done, done == count);
			}
			in.close();
		}
	}
}
