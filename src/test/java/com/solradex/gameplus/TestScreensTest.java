/*
 * Exercises two developer screens. HttpDbTest has buttons bt2 and bt, and the results of its
 * requests show only in logcat, which ShadowLog lets the test match. XfVoiceDemoActivity uploads
 * keywords on start and recognises the phrase the test puts in the gameplus.heard system property.
 */
package com.solradex.gameplus;

import static org.junit.Assert.*;

import android.widget.Button;

import com.solradex.gameplus.core.test.HttpDbTest;
import com.solradex.gameplus.core.test.XfVoiceDemoActivity;
import com.solradex.gameplus.utls.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {
	private static boolean logged(String tag, String start, String text) {
		// True only when a single entry under the tag both starts with start and contains text.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag))
			if (l.msg.startsWith(start) && l.msg.contains(text))
				return true;
		return false;
	}

	@Test
	public void consoleFetchesGiftsThenReportsShare() throws Exception {
		ContextUtil.getSPEditor(RuntimeEnvironment.getApplication()).putString("USER_LOGIN_ID", "10001").commit();
		Host.service();
		HttpDbTest a = Host.launch(HttpDbTest.class, null);
		a.bt2.performClick();
		assertTrue(Host.waitFor(() -> logged("test", "getAllGift:{", "resCode=1")));
		// Two more clicks on bt2 must end in a saved share that SubjectManager logs as successful.
		a.bt2.performClick();
		a.bt2.performClick();
		assertTrue(Host.waitFor(() -> logged("SubjectManager", "saveShareSuccess is ok......true", "分享成功")));
		a.bt.performClick();
	}

	@Test
	public void voiceDemoUploadsKeywordsAndRecognizesThem() throws Exception {
		System.setProperty("gameplus.heard", "我想玩悟空游戏");
		XfVoiceDemoActivity a = Host.launch(XfVoiceDemoActivity.class, null);
		assertTrue(Host.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
		Button isr = (Button) a.findViewById(android.R.id.button2);
		isr.performClick();
		Host.idle();
		assertEquals("停止", isr.getText().toString());
		isr.performClick();
		Host.idle();
		// The heard phrase yields the keyword 悟空游戏 with accuracy 57 in the result line, and the
		// button returns to 开始识别.
		assertEquals("识别出词语:悟空游戏;准确度:57", Host.text(a.getWindow().getDecorView(), R.id.txt_result));
		assertEquals("开始识别", isr.getText().toString());
		// Cleared so later tests hear nothing; it is skipped if an assertion fails first.
		System.clearProperty("gameplus.heard");
	}
}
