package com.solradex.gameplus.core.net.http.interfaces;

import com.solradex.gameplus.core.net.http.HttpRequest;

public class HResponse {

	private int tag;
	private Object fromModel;
	private HttpResponseException err;
	private int resultId;
	private int responseCode;
	private HttpRequest.HHttpResponse httpResponse;
	private Object message;

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setFromModel(Object fromModel) {
		this.fromModel = fromModel;
	}

	public void setErr(HttpResponseException err) {
		this.err = err;
	}

	public void setResultId(int resultId) {
		this.resultId = resultId;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setHttpResponse(HttpRequest.HHttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

	public void setMessage(Object message) {
		this.message = message;
	}

	public Object getMessage() {
		return message;
	}
}
