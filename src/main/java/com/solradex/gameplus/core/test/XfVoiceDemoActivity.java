/*
 * Runs a keyword speech-recognition demo against the iFlytek cloud. onCreate logs in with the app
 * id. When login succeeds, the listener uploads a keyword list or ABNF grammar through
 * DataUploader. The upload callback then saves the returned grammar ID in mGrammarId and in
 * SharedPreferences. The recognition button passes that ID as the cloud grammar to
 * SpeechRecognizer. recognizerListener parses each result and appends it to the text box, and it
 * re-enables the button when the session ends.
 */
package com.solradex.gameplus.core.test;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.cloud.speech.DataUploader;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.solradex.gameplus.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class XfVoiceDemoActivity extends Activity implements View.OnClickListener {
	private static final String TAG = XfVoiceDemoActivity.class.getSimpleName();

	private EditText mResultText;
	private Toast mToast;

	/**
	 * These two strings serve both as SharedPreferences keys for cached grammar IDs and as the tag
	 * on button1 that chooses which kind of data dataUpload sends.
	 */
	private static final String KEY_ABNF_GRAMMAR_ID = "isr_abnf_grammar_id";
	private static final String KEY_KEYWORD_GRAMMAR_ID = "isr_keyword_grammar_id";

	private SpeechRecognizer isrRecognizer; // 语音识别对象
	private SharedPreferences mSharedPreferences; // 缓存对象
	
	/**
	 * Holds the cloud grammar ID used for recognition. It is null until one is cached or uploaded,
	 * and while it is empty the recognize button only shows a warning.
	 */
	private String mGrammarId;
	private DataUploader dataUploader = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "[onCreate]" + savedInstanceState);

		setContentView(R.layout.xunfei_demo);

		// 初始化上传按钮
		Button upload = (Button) findViewById(android.R.id.button1);
		upload.setOnClickListener(this);
		upload.setText(R.string.text_upload);
		// The upload button is hidden, so the upload normally runs from the login callback rather
		// than from a click.
		upload.setVisibility(View.GONE);

		// 初始化识别按钮
		Button isr = (Button) findViewById(android.R.id.button2);
		isr.setOnClickListener(this);
		isr.setVisibility(View.VISIBLE);
		isr.setText(R.string.text_isr);

		Button cancel = (Button) findViewById(android.R.id.button3);
		cancel.setOnClickListener(this);
		cancel.setVisibility(View.GONE);
		cancel.setText(R.string.text_iat_cancel);

		mResultText = ((EditText) findViewById(R.id.txt_result));
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);

		mSharedPreferences = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);

		// 初始化关键词对象
		findViewById(android.R.id.button1).setTag(KEY_KEYWORD_GRAMMAR_ID);
		// The ID cached by an earlier upload is read here, so recognition can start before this
		// session's upload returns.
		mGrammarId = mSharedPreferences.getString(KEY_KEYWORD_GRAMMAR_ID, null);
		mResultText.setHint(R.string.text_isr_keyword_hint);

		// 初始化数据上传者对象
		dataUploader = new DataUploader(this);

		// 初始化识别对象
		isrRecognizer = SpeechRecognizer.createRecognizer(this);

		// 登录语音云服务器
		SpeechUser.getUser().login(this, null, null,
				"appid=" + getString(R.string.app_id), listener);
		

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 数据上传
		case android.R.id.button1:
			// The tag set in onCreate is KEY_KEYWORD_GRAMMAR_ID, so this path uploads the keyword
			// list.
			Object tag = findViewById(android.R.id.button1).getTag();
			if (tag != null) {
				dataUpload(tag.toString());
			}
			break;
		// 开始识别
		case android.R.id.button2:
			if (TextUtils.isEmpty(mGrammarId)) {
				Toast.makeText(this, R.string.message_isr_warning,
						Toast.LENGTH_SHORT).show();
			} else {
				// A second press while listening stops audio capture and disables the button. It
				// stays disabled until onResult with isLast, or onError, re-enables it.
				if (isrRecognizer.isListening()) {
					isrRecognizer.stopListening();
					((Button) findViewById(android.R.id.button2))
							.setEnabled(false);
				} else {
					showIsrDialog();
					((Button) findViewById(android.R.id.button2))
							.setText(getString(R.string.text_iat_stop));
				}
			}
			break;
		case android.R.id.button3:
			cancelRecognize();
			showTip("取消识别");
			break;
		default:
			break;
		}
	}

	// 登录回调监听器
	SpeechListener listener = new SpeechListener() {

		@Override
		public void onCompleted(SpeechError error) {
			if (null != error) {
				Toast.makeText(XfVoiceDemoActivity.this, getString(R.string.text_login_fail), Toast.LENGTH_SHORT).show();
			} else {
				// After every successful login the grammar is uploaded again, so the cached ID is
				// replaced by a fresh one.
				Object tag = findViewById(android.R.id.button1).getTag();
				if (tag != null) {
					// 自动更新语法
					dataUpload(tag.toString());
				}
			}
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}

		@Override
		public void onData(byte[] data) {
		}
	};

	// 云端更新回调监听器
	private SpeechListener uploadListener = new SpeechListener() {

		@Override
		public void onData(byte[] data) {
			// The server returns the grammar ID as bytes, which are decoded with the platform
			// default charset.
			mGrammarId = new String(data);
			// 写入缓存
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			Object tag = findViewById(android.R.id.button1).getTag();
			// The ID is stored under the tag key, so keyword and ABNF IDs are cached separately.
			// With no usable tag it falls back to the keyword key.
			if (tag != null && !TextUtils.isEmpty(tag.toString())) {
				editor.putString(tag.toString(), mGrammarId);
			} else {
				editor.putString(KEY_KEYWORD_GRAMMAR_ID, mGrammarId);
			}
			// commit writes synchronously, so the ID is persisted before the callback returns.
			editor.commit();
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			if (error != null) {
				Toast.makeText(XfVoiceDemoActivity.this, error.toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(XfVoiceDemoActivity.this,
						getString(R.string.text_upload_success),
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * 设置识别参数并开始识别.
	 */
	public void showIsrDialog() {
		// 选择的采样率
		String rate = mSharedPreferences.getString(
				getString(R.string.preference_key_isr_rate),
				getString(R.string.preference_default_isr_rate));

		// 选择的领域
		String domain = mSharedPreferences.getString(
				getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));

		// 设定采样率
		if (rate.equals("rate8k")) {
			// Only "rate8k" and "rate16k" are mapped. Any other stored value leaves sample_rate
			// unset by this method.
			isrRecognizer.setParameter("sample_rate", "8000");
		} else if (rate.equals("rate16k")) {
			isrRecognizer.setParameter("sample_rate", "16000");
		}
		// 设定领域
		isrRecognizer.setParameter("domain", domain);

		// 识别时，在此直接指定云端文法
		isrRecognizer.setParameter("cloud_grammar", mGrammarId);

		// The box is cleared first because onResult appends rather than replaces.
		mResultText.setText(null);// 清空显示内容
		isrRecognizer.startListening(recognizerListener);

	}

	/**
	 * 取消识别.
	 */
	protected void cancelRecognize() {
		// Cancelling discards the session without a final result, so the button's label and
		// enabled state are restored here instead of in onResult.
		isrRecognizer.cancel();
		((Button) findViewById(android.R.id.button2))
				.setText(getString(R.string.text_isr));
		((Button) findViewById(android.R.id.button2)).setEnabled(true);
	}

	// 识别回调监听器
	RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume) {
			showTip("当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			// The raw result string is parsed into a recognised word and its match score. When
			// nothing matched, a fixed message is shown instead.
			JsonParser.SimpleResultForVoice sr = JsonParser
					.parseGrammarSimpleResult(result.getResultString());
			String text;
			if (sr.isResult()) {
				text = "识别出词语:" + sr.getWord() + ";准确度:" + sr.getMatch();
			} else {
				text = "没有识别出来";
			}
			mResultText.append(text);
			// Moves the cursor to the end so the newest appended text stays visible.
			mResultText.setSelection(mResultText.length());

			// Only the last result of a session restores the button, because earlier partial
			// results arrive while the session is still running.
			if (isLast) {
				((Button) findViewById(android.R.id.button2))
						.setText(getString(R.string.text_isr));
				((Button) findViewById(android.R.id.button2)).setEnabled(true);
			}

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
		}

		@Override
		public void onError(SpeechError error) {
			// An error ends the session, so the button is reset the same way as after a final
			// result.
			showTip(error.getPlainDescription(true));
			((Button) findViewById(android.R.id.button2))
					.setText(getString(R.string.text_isr));
			((Button) findViewById(android.R.id.button2)).setEnabled(true);
		}

		@Override
		public void onEndOfSpeech() {
			showTip("结束说话");
		}

		@Override
		public void onBeginOfSpeech() {
			showTip("开始说话");
		}
	};

	/**
	 * 上传资源数据
	 */
	public void dataUpload(String type) {
		try {

		// Only the ABNF key selects the grammar file, read and sent as gb2312. Any other value,
		// including null or empty, uploads the "keys" list as UTF-8.
		if (!TextUtils.isEmpty(type) && type.equals(KEY_ABNF_GRAMMAR_ID)) {
			// 有限状态机数据
			String grammar = readStringFromInputStream("grammar_sample.abnf", "gb2312");
			if (grammar == null) {
				showTip("读取关键词/语法文件失败");
				return;
			}
			dataUploader.setParameter("subject", "asr");
			dataUploader.setParameter("data_type", "abnf");
			// The text is re-encoded with the same charset it was read with, so the bytes sent
			// match the file's encoding.
			dataUploader.uploadData(uploadListener, "abnf", grammar.getBytes("gb2312"));
		} else {
			// 关键词词表
			String keyList = readStringFromInputStream("keys", "UTF-8");
			if (keyList == null) {
				showTip("读取关键词/语法文件失败");
				return;
			}
			dataUploader.setParameter("subject", "asr");
			dataUploader.setParameter("data_type", "keylist");
			dataUploader.uploadData(uploadListener, "keys", keyList.getBytes("utf-8"));
		}

		} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		}
	}

	/**
	 * Looks for fname in the external storage root first and uses the bundled asset of the same
	 * name only when no such file exists.
	 */
	private String readStringFromInputStream(String fname, String code_type) {
		InputStream in = null;
		// 首先检测sdcard中是否存在要上传的数据文件，不存在则读取assets中的预设文件
		File sdfile = new File(Environment.getExternalStorageDirectory(), fname);
		try {
			if (sdfile.exists()) {
				Toast.makeText(this, "keys from " + sdfile.getPath(), Toast.LENGTH_SHORT).show();
				in = new FileInputStream(sdfile);
			}else{
				Toast.makeText(this, "上传预设关键词/语法文件", Toast.LENGTH_SHORT).show();
				in = getAssets().open(fname);
			}

			// The buffer is sized from available(), and readFully then fills exactly that many
			// bytes.
			int len = in.available();
			byte[] buf = new byte[len];
			new DataInputStream(in).readFully(buf, 0, len);

			// On any exception the method returns null, which the callers in dataUpload report
			// with a tip.
			return new String(buf, code_type);

		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * One shared Toast is reused, so rapid tips such as volume updates replace each other instead
	 * of queueing. Empty or null strings are ignored.
	 */
	private void showTip(final String str) {
		if (!TextUtils.isEmpty(str)) {
			mToast.setText(str);
			mToast.show();
		}
	}
}
