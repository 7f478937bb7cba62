package com.solradex.gameplus.core.net.http;

import android.os.Bundle;

import com.solradex.gameplus.core.net.http.interfaces.HttpResponseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpRequest {

	private final String url;
	private final String requestType;
	private final Bundle params;
	private final Bundle headers;

	public HttpRequest(String url, String requestType, Bundle params, Bundle headers) {
		this.url = url;
		this.requestType = requestType;
		this.params = params;
		this.headers = headers;
	}

	public String getUrl() {
		return url;
	}

	public String getRequestType() {
		return requestType;
	}

	public Bundle getParams() {
		return params;
	}

	private String encodedParams() throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (String k : params.keySet()) {
				Object v = params.get(k);
				if (v == null)
					continue;
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(k, "UTF-8")).append('=').append(URLEncoder.encode(v.toString(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** GET 参数放在查询串，POST 以表单提交 */
	public HHttpResponse execute() throws HttpResponseException {
		HttpURLConnection c = null;
		try {
			boolean post = "POST".equals(requestType);
			String q = encodedParams();
			String u = post || q.length() == 0 ? url : url + (url.indexOf('?') < 0 ? '?' : '&') + q;
			c = (HttpURLConnection) new URL(u).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			c.setRequestMethod(requestType);
			if (headers != null)
				for (String k : headers.keySet())
					c.setRequestProperty(k, String.valueOf(headers.get(k)));
			if (post) {
				byte[] body = q.getBytes("UTF-8");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				c.setFixedLengthStreamingMode(body.length);
				OutputStream os = c.getOutputStream();
				os.write(body);
				os.close();
			}
			int code = c.getResponseCode();
			if (code < 200 || code >= 300)
				throw new HttpResponseException(code, requestType + " " + u);
			InputStream is = c.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0)
				bos.write(buf, 0, n);
			is.close();
			return new HHttpResponse(this, code, bos.toString("UTF-8"));
		} catch (IOException e) {
			throw new HttpResponseException(-1, e.toString());
		} finally {
			if (c != null)
				c.disconnect();
		}
	}

	public static class HHttpResponse {
		private final HttpRequest request;
		private final int responseCode;
		private final String body;

		HHttpResponse(HttpRequest request, int responseCode, String body) {
			this.request = request;
			this.responseCode = responseCode;
			this.body = body;
		}

		public HttpRequest getRequest() {
			return request;
		}

		/** HTTP 状态码 */
		public int getResponseCode() {
			return responseCode;
		}

		public String getBody() {
			return body;
		}
	}
}
