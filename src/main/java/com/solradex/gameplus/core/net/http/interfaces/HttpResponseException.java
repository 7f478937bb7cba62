package com.solradex.gameplus.core.net.http.interfaces;

/** A failed request: the HTTP status, or -1 for an I/O error. */
public class HttpResponseException extends Exception {

	private static final long serialVersionUID = 1L;
	private final int responseCode;

	public HttpResponseException(int responseCode, String message) {
		super(message);
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}

	@Override
	public String toString() {
		return "HttpResponseException[" + responseCode + "]: " + getMessage();
	}
}
