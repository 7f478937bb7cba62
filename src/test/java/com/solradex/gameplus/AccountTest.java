/*
 * Drives the account screens under Robolectric: login, registration by SMS code or SIM number,
 * password reset, auto-login at start and logout, all against Host.server. The helpers form one
 * path: open launches the intent that next took from the application's queue, type fills fields
 * directly, and click presses a button and waits until the expected toast or dialog message
 * appears. State shared between steps lives in the application's shared preferences, under
 * USER_LOGIN_NUM, USER_LOGIN_PWD and USER_LOGIN_ID. Most tests call Host.service() before opening
 * a screen. The tests that probe network failure call it nowhere and hold Host.server's lock
 * instead.
 */
package com.solradex.gameplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.solradex.gameplus.core.net.ConnectManager;
import com.solradex.gameplus.ui.account.*;
import com.solradex.gameplus.ui.game.GameDetailsActivity;
import com.solradex.gameplus.ui.usercenter.LiBaoHallActivity;
import com.solradex.gameplus.ui.usercenter.User_Center;
import com.solradex.gameplus.utls.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Returns null when the key was never stored or has been removed, which is how the tests tell
	 * "not logged in" apart from a stored value.
	 */
	private static String pref(String key) {
		return ContextUtil.getSP(RuntimeEnvironment.getApplication()).getString(key, null);
	}

	/**
	 * getNextStartedActivity takes the intent off Robolectric's queue, so each call yields the
	 * next screen the app started, and null once none is left.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Resolves the intent's target class by name and passes the intent itself to Host.launch, so
	 * its extras reach the screen; the cast is unchecked because Class.forName returns Class<?>.
	 */
	@SuppressWarnings("unchecked")
	private static Activity open(Intent i) throws Exception {
		return Host.launch((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
	}

	private static Intent to(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Clicks the view and checks the dialog it opens or the toast that the server's answer brings. */
	private static void click(Activity a, int id, String said) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// The wait ends on either source; if it times out, the assertion below compares the latest
		// toast, so a failure shows what the screen actually said.
		Host.waitFor(() -> said.equals(ShadowToast.getTextOfLatestToast()) || said.equals(dialog()));
		// Picks whichever source holds the expected text, so one helper checks both screens that
		// answer with a dialog and screens that answer with a toast.
		assertEquals(said, said.equals(dialog()) ? dialog() : ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Only a dialog still showing counts, so a dialog dismissed after an earlier step cannot match
	 * a later expectation.
	 */
	private static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() || shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
	}

	/**
	 * The SMS code is read from the server only after the request toast confirms it was sent;
	 * asking earlier would return no code. The returned screen lets callers check whether it
	 * finished.
	 */
	private static Activity register(String phone, String pwd, String said) throws Exception {
		Activity r = open(to(RegMainActivity.class));
		type(r, R.id.mob_username_field, phone);
		type(r, R.id.mob_password_field, pwd);
		click(r, R.id.reg_mobile_sms_code, "验证码已发送，请注意查收");
		type(r, R.id.zhuce_sms_code_field, Host.server.smsCode(phone));
		click(r, R.id.bt_zhuce_nonumber, said);
		return r;
	}

	private static Activity login(String phone, String pwd, String said) throws Exception {
		Activity l = open(to(LoginActivity.class));
		type(l, R.id.username_field, phone);
		type(l, R.id.password_field, pwd);
		click(l, R.id.bt_login, said);
		return l;
	}

	/** Starts the service again and opens the login screen: once its own fetch has landed, so would a login sent at start. */
	private static void restartStaysLoggedOut(Intent login) throws Exception {
		// The stored number must already be gone: if it were still there, the restarted service
		// could log in again and the final check would prove nothing.
		assertNull(pref("USER_LOGIN_NUM"));
		Host.service();
		Activity l = open(login);
		// A filled platform label is the sign that the login screen's own fetch has finished.
		assertTrue(Host.waitFor(() -> Host.text(l.getWindow().getDecorView(), R.id.tv_login_platfrom).length() > 0));
		assertNull(pref("USER_LOGIN_ID"));
	}

	@Test
	public void loginFromSideMenuOpensUserCentreAndShowsUser() throws Exception {
		Host.service();
		MainPageActivity m = Host.launch(MainPageActivity.class, null);
		m.findViewById(R.id.side_user_message).performClick();
		LoginActivity l = (LoginActivity) open(next());
		assertTrue(Host.waitFor(() -> Host.text(l.getWindow().getDecorView(), R.id.tv_login_platfrom).startsWith("使用手机号登录")));
		// Validation order: nothing typed, then a password but no phone, then a wrong password,
		// and each gives its own message.
		click(l, R.id.bt_login, "请输入账号密码");
		type(l, R.id.password_field, "123456");
		click(l, R.id.bt_login, "请输入手机号");
		type(l, R.id.username_field, "13800000000");
		type(l, R.id.password_field, "654321");
		click(l, R.id.bt_login, "用户名或密码错误");
		type(l, R.id.password_field, "123456");
		// The box is ticked here; the end of this test relies on it when the reopened login screen
		// refills both the phone and the password.
		l.findViewById(R.id.cb).performClick();
		click(l, R.id.bt_login, "登录成功");
		// A successful login closes the login screen and starts User_Center, which the next line
		// opens.
		assertTrue(l.isFinishing());
		User_Center u = (User_Center) open(next());
		assertEquals("13800000000", Host.text(u.getWindow().getDecorView(), R.id.tv_user_number));
		// A newly created main page must show the logged-in number in its side menu as well.
		MainPageActivity m2 = Host.launch(MainPageActivity.class, null);
		assertEquals("13800000000", Host.text(m2.getWindow().getDecorView(), R.id.tv_loding_user_center));
		Activity again = open(to(LoginActivity.class));
		assertEquals("13800000000", Host.text(again.getWindow().getDecorView(), R.id.username_field));
		assertEquals("123456", Host.text(again.getWindow().getDecorView(), R.id.password_field));
	}

	@Test
	public void detailAndGiftHallSendLoggedOutUserToLogin() throws Exception {
		Host.service();
		// Game 1001 gives the detail screen something to load; only its user button matters here.
		GameDetailsActivity d = Host.launch(GameDetailsActivity.class, new Intent().putExtra("gameId", "1001"));
		d.findViewById(R.id.detail_user).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		Host.launch(LiBaoHallActivity.class, null);
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void loginWithoutServerSaysConnectionFailed() throws Exception {
		Activity l = open(to(LoginActivity.class));
		type(l, R.id.username_field, "13800000000");
		type(l, R.id.password_field, "123456");
		synchronized (Host.server) { // the server takes no call: the client gives up after its 10 s timeout
			l.findViewById(R.id.bt_login).performClick();
			// Up to 300 rounds of 50 ms, about 15 s, which outlasts the 10 s timeout; idling the
			// main looper lets the failure toast be posted.
			for (int i = 0; i < 300 && !"服务器连接失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
				Host.idle();
				Thread.sleep(50);
			}
		}
		assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());
		// After the failure the login button must be enabled again, or the user could not retry.
		assertTrue(l.findViewById(R.id.bt_login).isEnabled());
	}

	/**
	 * Any dialog still showing counts as a spinner.
	 */
	private static boolean spinning() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				return true;
		return false;
	}

	/** Clicks while the server takes no call (the client gives up after its 10 s timeout) until no spinner shows. */
	private static void withoutServer(Runnable clicks) throws Exception {
		synchronized (Host.server) {
			clicks.run();
			// As in the login test, 300 × 50 ms leaves room past the 10 s timeout for every
			// spinner to close.
			for (int i = 0; i < 300 && spinning(); i++) {
				Host.idle();
				Thread.sleep(50);
			}
		}
		assertFalse(spinning());
		// Only the latest toast is checked, so when several requests fail together they must all
		// end with the same message.
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerAndResetWithoutServerGiveTheScreenBack() throws Exception {
		// All three forms are filled before any request is made, so each click inside the locked
		// blocks sends straight away.
		Activity f = open(to(ForgetPwdActivity.class));
		type(f, R.id.username_field_forget, "13800000000");
		Activity r = open(to(RegMainActivity.class));
		type(r, R.id.mob_username_field, "13700000029");
		type(r, R.id.mob_password_field, "pass2900");
		type(r, R.id.zhuce_sms_code_field, "123456");
		// No SIM number is set, so the number field starts empty.
		Activity g = Host.launch(RegGetNum.class, null); // no SIM number: the user types it
		type(g, R.id.username_num, "13700000030");
		type(g, R.id.password_num, "num30pwd");
		g.findViewById(R.id.bt_login).performClick();
		// Up to 200 × 50 ms, 10 s, for the server to record a code for the typed number. This
		// shows that the verify-code request got through before the lock is taken.
		for (int i = 0; i < 200 && Host.server.smsCode("13700000030") == null; i++) // the verify code is out; the registration it starts finds no server
			Thread.sleep(50);
		withoutServer(() -> {
			f.findViewById(R.id.forget_get_sms_code_button).performClick();
			r.findViewById(R.id.bt_zhuce_nonumber).performClick();
		});
		type(f, R.id.password_field_forget, "new00pwd");
		type(f, R.id.sms_code_field_forget, "123456");
		// The second locked round shows the reset button, and also the SIM-number screen's
		// verify-code request, failing cleanly.
		withoutServer(() -> { // and the verify code, whose request answers only in JSON, finds none
			f.findViewById(R.id.forget_active_button).performClick();
			g.findViewById(R.id.bt_login).performClick();
		});
		// The reset button must be usable again after the failure.
		assertTrue(f.findViewById(R.id.forget_active_button).isEnabled());
		// A new number is needed because 13700000030 was used for the earlier attempt. Success now
		// proves the screen recovered from the failed round.
		type(g, R.id.username_num, "13700000031");
		click(g, R.id.bt_login, "注册成功");
		assertTrue(g.isFinishing());
	}

	@Test
	public void registerWithSmsCodeThenLogIn() throws Exception {
		Host.service();
		Activity l = open(to(LoginActivity.class));
		l.findViewById(R.id.tv_gozhuce).performClick();
		Activity r = open(next());
		assertTrue(r instanceof RegMainActivity);
		// Validation order on this screen: empty phone, empty password, 5 characters (too short),
		// 21 characters (over the 20 limit), and a valid password with no code. Then a wrong code,
		// and finally the code the server issued.
		click(r, R.id.reg_mobile_sms_code, "手机号不能为空，请重新输入");
		type(r, R.id.mob_username_field, "13700000026");
		click(r, R.id.bt_zhuce_nonumber, "密码不能为空，请重新输入");
		type(r, R.id.mob_password_field, "12345");
		click(r, R.id.bt_zhuce_nonumber, "密码长度不得少于6位，请重新输入");
		type(r, R.id.mob_password_field, "123456789012345678901");
		click(r, R.id.bt_zhuce_nonumber, "密码长度最多20位，请重新输入");
		type(r, R.id.mob_password_field, "pass2600");
		click(r, R.id.bt_zhuce_nonumber, "请输入短信验证码");
		click(r, R.id.reg_mobile_sms_code, "验证码已发送，请注意查收");
		type(r, R.id.zhuce_sms_code_field, "x");
		click(r, R.id.bt_zhuce_nonumber, "验证码错误");
		type(r, R.id.zhuce_sms_code_field, Host.server.smsCode("13700000026"));
		click(r, R.id.bt_zhuce_nonumber, "注册成功");
		assertTrue(r.isFinishing());
		login("13700000026", "pass2600", "登录成功");
		assertNull(pref("USER_LOGIN_PWD")); // 记住密码 not ticked
		// A second registration with the same number must be refused by the server.
		register("13700000026", "pass2600", "该手机号已注册");
	}

	@Test
	public void resetForgottenPasswordFromLoginAndUserCentre() throws Exception {
		Host.service();
		// The account is created with the old password first, so the reset can be proved by the
		// old password failing and the new one working.
		assertTrue(register("13700000027", "old27pwd", "注册成功").isFinishing());
		Activity l = open(to(LoginActivity.class));
		l.findViewById(R.id.gp_forget_pwd_button).performClick();
		Activity f = open(next());
		assertTrue(f instanceof ForgetPwdActivity);
		type(f, R.id.username_field_forget, "13700000027");
		type(f, R.id.password_field_forget, "new27pwd");
		click(f, R.id.forget_active_button, "请输入短信验证码");
		click(f, R.id.forget_get_sms_code_button, "验证码已发送，请注意查收");
		type(f, R.id.sms_code_field_forget, "x");
		click(f, R.id.forget_active_button, "验证码错误");
		type(f, R.id.sms_code_field_forget, Host.server.smsCode("13700000027"));
		click(f, R.id.forget_active_button, "密码修改成功");
		assertTrue(f.isFinishing());
		login("13700000027", "old27pwd", "用户名或密码错误");
		login("13700000027", "new27pwd", "登录成功");
		User_Center u = (User_Center) open(next());
		u.findViewById(R.id.changePWD).performClick();
		// Only the target class is checked; the intent is consumed without opening the screen.
		assertEquals(ForgetPwdActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void registerWithSimNumber() throws Exception {
		Host.service();
		// The SIM reports "+8613700000028", and the screen shows "13700000028": the leading +86 is
		// dropped and 11 digits remain.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+8613700000028");
		Activity r = Host.launch(RegGetNum.class, null);
		assertEquals("13700000028", Host.text(r.getWindow().getDecorView(), R.id.username_num));
		click(r, R.id.bt_login, "密码不能为空，请重新输入");
		type(r, R.id.password_num, "sim28pwd");
		click(r, R.id.bt_login, "注册成功");
		assertTrue(r.isFinishing());
		login("13700000028", "sim28pwd", "登录成功");
	}

	@Test
	public void savedAccountIsReadBack() {
		// The stored pair is read back through the same singleton under the map keys userName and
		// pwd.
		ConnectManager.getInstance().saveUserInfo("13800000000", "123456");
		assertEquals("13800000000", ConnectManager.getInstance().getUserInfo().get("userName"));
		assertEquals("123456", ConnectManager.getInstance().getUserInfo().get("pwd"));
	}

	@Test
	public void autoLoginAtStartAndNotAfterLogout() throws Exception {
		// Credentials are stored before the service starts, so the start-up auto-login finds them;
		// the server answers this account with id 10001.
		ContextUtil.getSPEditor(RuntimeEnvironment.getApplication()).putString("USER_LOGIN_NUM", "13800000000").putString("USER_LOGIN_PWD", "123456").commit();
		Host.service();
		assertTrue(Host.waitFor(() -> "10001".equals(pref("USER_LOGIN_ID"))));
		User_Center u = Host.launch(User_Center.class, null);
		assertEquals("13800000000", Host.text(u.getWindow().getDecorView(), R.id.tv_user_number));
		u.findViewById(R.id.exit).performClick();
		// Logging out starts the login screen, and that intent is the one reused for the restart
		// check.
		restartStaysLoggedOut(next());
	}

	@Test
	public void clearCacheInSideMenuLogsOut() throws Exception {
		// The same stored login as the previous test, so the cache-clear step has a session to
		// end.
		ContextUtil.getSPEditor(RuntimeEnvironment.getApplication()).putString("USER_LOGIN_NUM", "13800000000").putString("USER_LOGIN_PWD", "123456").commit();
		Host.service();
		assertTrue(Host.waitFor(() -> "10001".equals(pref("USER_LOGIN_ID"))));
		MainPageActivity m = Host.launch(MainPageActivity.class, null);
		ListView list = (ListView) m.findViewById(R.id.lv_setting_list);
		// Position 0 of the settings list is the cache-clearing entry, as the toast checked next
		// confirms.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("缓存已经清除", ShadowToast.getTextOfLatestToast());
		restartStaysLoggedOut(to(LoginActivity.class));
	}
}
