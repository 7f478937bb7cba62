// Stand-in for iFlytek's RecognizerListener: the steps of one recognition session.
package com.iflytek.cloud.speech;

public interface RecognizerListener {
	void onVolumeChanged(int volume);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(RecognizerResult result, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, String msg);
}
