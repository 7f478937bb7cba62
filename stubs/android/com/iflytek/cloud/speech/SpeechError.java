// Stand-in for iFlytek's SpeechError: an error code with its description.
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
	private final int code;

	public SpeechError(int code, String description) {
		super(description);
		this.code = code;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + "(" + code + ")" : getMessage();
	}

	@Override
	public String toString() {
		return getPlainDescription(true);
	}
}
