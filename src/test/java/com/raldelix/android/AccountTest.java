/*
 * Drives the account screens end to end under Robolectric against the local backend that AppTest
 * starts fresh for each test, checking which screen login opens, toasts, dialogs and the values
 * the backend keeps. Tests type into fields and click views, then wait with await or awaitToast,
 * because replies come back on OkHttp threads and reach the UI only as the main looper runs. A
 * toast that is read without waiting shows that a check happened on the device before any request.
 * backend.codeFor supplies the code for a phone, so registration and resets can be completed.
 */
package com.raldelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.raldelix.android.activity.AuditingActivity;
import com.raldelix.android.activity.ForgetPwdActivity;
import com.raldelix.android.activity.LoginActivity;
import com.raldelix.android.activity.ModifyActivity;
import com.raldelix.android.activity.RecruitActivity;
import com.raldelix.android.activity.RegisterActivity;
import com.raldelix.android.activity.SetupActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The account jobs: log in, register, reset both passwords, settings. */
public class AccountTest extends AppTest {

	@Test
	public void logInOpensTheScreenOfTheReviewStateAndRemembersTheDriver() throws Exception {
		// The seeded driver with password 123456 lands on MainActivity, and a new login screen
		// comes up with the same name and password filled in.
		assertEquals(MainActivity.class.getName(), logIn(DRIVER, "123456").getComponent().getClassName());
		assertEquals(DRIVER, MyApplication.getUserinfo().getUsername());
		LoginActivity again = open(LoginActivity.class);
		assertEquals(DRIVER, text(again, R.id.uname));
		assertEquals("123456", text(again, R.id.pwd));

		// Other seeded numbers route by review state: ...002 opens AuditingActivity, while ...004
		// and ...003 open RecruitActivity; ...003 runs last because only the latest toast can be
		// read.
		assertEquals(AuditingActivity.class.getName(), logIn("13800000002", "123456").getComponent().getClassName());
		assertEquals(RecruitActivity.class.getName(), logIn("13800000004", "123456").getComponent().getClassName());
		assertEquals(RecruitActivity.class.getName(), logIn("13800000003", "123456").getComponent().getClassName());
		assertEquals("审核没通过，请重新申请", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logInRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.uname, DRIVER);
		// With the password empty the format check fails on the device, so the toast is read at
		// once.
		click(login, R.id.login);
		assertEquals("用户名或者密码格式填写错误", ShadowToast.getTextOfLatestToast());
		// This password passes the device check, so the backend refuses it and the toast must be
		// waited for; the screen must stay open.
		type(login, R.id.pwd, "wrong");
		click(login, R.id.login);
		awaitToast("用户名或密码错误");
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerSendsACodeCountsDownAndSignsTheDriverUp() throws Exception {
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.phone, "1380000");
		click(register, R.id.but_xyb1);
		// A seven-digit number is refused on the device, so the toast is there without waiting.
		assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());

		type(register, R.id.phone, "13912345678");
		click(register, R.id.but_xyb1);
		// Confirming the dialog sends the code request; the second step appears only once the
		// reply arrives.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_on).performClick();
		await(() -> register.findViewById(R.id.lly_register2).getVisibility() == View.VISIBLE);
		// Two simulated seconds in, the button shows a 重新获取<n>S countdown; after sixty more it
		// must read 获取验证码 again, so the countdown ends within 62 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(text(register, R.id.againyzm).matches("重新获取\\d+S"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", text(register, R.id.againyzm));

		type(register, R.id.yzm, "000000");
		click(register, R.id.but_xyb2);
		// The backend refuses the wrong code, and afterwards the latest dialog must no longer be
		// showing.
		awaitToast("验证码错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// With the right code, the value typed into et_resurs comes back as the presenter code,
		// and the new account is sent to RecruitActivity on login.
		type(register, R.id.yzm, backend.codeFor("13912345678"));
		type(register, R.id.pwd, "secret1");
		type(register, R.id.et_resurs, "000001");
		click(register, R.id.but_xyb2);
		await(register::isFinishing);
		assertEquals("13912345678", MyApplication.getUserinfo().getUsername());
		assertEquals("000001", MyApplication.getUserinfo().getPresentercode());
		assertEquals(RecruitActivity.class.getName(), logIn("13912345678", "secret1").getComponent().getClassName());
	}

	@Test
	public void registerRefusesAPhoneAlreadySignedUpAndAsksBeforeLeaving() throws Exception {
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.phone, DRIVER);
		click(register, R.id.but_xyb1);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_on).performClick();
		// DRIVER is already seeded, so the backend refuses the code request.
		awaitToast("该手机号已注册");

		// Back is sent straight to onKeyDown: the screen must stay open and ask first, and only
		// tv_on in that dialog finishes it.
		register.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(register.isFinishing());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("点击返回将中断注册，确定返回？", ((android.widget.TextView) ask.findViewById(R.id.tv_tsnr)).getText());
		ask.findViewById(R.id.tv_on).performClick();
		assertTrue(register.isFinishing());
	}

	/** Asks for the driver's SMS code on the reset screen and types it in. */
	private void askForCode(ForgetPwdActivity forget) throws InterruptedException {
		type(forget, R.id.et_forgetpwdphone, DRIVER);
		click(forget, R.id.register_yz);
		// codeFor is read only after ly_zc2 shows, that is, after the backend has answered the
		// code request.
		await(() -> forget.findViewById(R.id.ly_zc2).getVisibility() == View.VISIBLE);
		type(forget, R.id.et_forgetpwdyzm, backend.codeFor(DRIVER));
	}

	/**
	 * Types the new password twice and submits; callers read mismatch and format toasts without
	 * waiting, as these are checked on the device.
	 */
	private static void submit(ForgetPwdActivity forget, String password, String again) {
		type(forget, R.id.ed_newpwd1, password);
		type(forget, R.id.ed_newpwd2, again);
		click(forget, R.id.register);
	}

	@Test
	public void resetTheLoginPassword() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.forget_pwd);
		// ForgetPwdActivity is built from the intent the login screen sent, so any extras it set
		// are kept.
		ForgetPwdActivity forget = open(ForgetPwdActivity.class, awaitStarted(login));
		askForCode(forget);
		submit(forget, "newpass", "other");
		assertEquals("请确认两次输入的密码一致", ShadowToast.getTextOfLatestToast());
		submit(forget, "newpass", "newpass");
		await(forget::isFinishing);
		// The new password must work on the very next login.
		assertEquals(MainActivity.class.getName(), logIn(DRIVER, "newpass").getComponent().getClassName());
	}

	@Test
	public void resetThePayPasswordFromTheSettings() throws Exception {
		logIn(DRIVER, "123456");
		// is_yz 3 is the value the settings screen sends once a pay password exists, as the
		// settings test below shows.
		ModifyActivity modify = open(ModifyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ModifyActivity.class).putExtra("is_yz", 3));
		click(modify, R.id.forget_paypwd);
		ForgetPwdActivity forget = open(ForgetPwdActivity.class, awaitStarted(modify));
		assertEquals("重置支付密码", text(forget, R.id.title));
		askForCode(forget);
		// Five digits break the six-digit pay-password rule, so this is refused on the device.
		submit(forget, "12345", "12345");
		assertEquals("支付密码格式不正确", ShadowToast.getTextOfLatestToast());
		submit(forget, "654321", "654321");
		await(forget::isFinishing);
		assertEquals("支付密码重置成功", ShadowToast.getTextOfLatestToast());
		// The backend's user info is read directly, since the screen only shows a toast;
		// paypwdstatus must be "1".
		assertTrue(post("qmuser/userinfo", "token=" + MyApplication.token).contains("\"paypwdstatus\":\"1\""));
	}

	@Test
	public void settingsSetAndChangeThePasswords() throws Exception {
		logIn(DRIVER, "123456");
		SetupActivity setup = open(SetupActivity.class);
		click(setup, R.id.rrl_modifypaypassword);
		ModifyActivity set = open(ModifyActivity.class, awaitStarted(setup));
		// With no pay password yet, the settings row sends is_yz 4 and only a new pay password is
		// typed.
		assertEquals(4, set.getIntent().getIntExtra("is_yz", 0));
		type(set, R.id.et_paypsw, "112233");
		click(set, R.id.but_xg);
		await(set::isFinishing);
		assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());

		click(setup, R.id.rrl_modifypaypassword);
		ModifyActivity change = open(ModifyActivity.class, awaitStarted(setup));
		// Once one is set, the same row sends 3 and asks for the old and the new password.
		assertEquals(3, change.getIntent().getIntExtra("is_yz", 0));
		type(change, R.id.et_oldpaypws, "000000");
		type(change, R.id.et_newpaypsw, "445566");
		click(change, R.id.but_xg);
		// The backend refuses the wrong old password; the new one stays typed, so only the old
		// field is retyped.
		awaitToast("原支付密码错误");
		type(change, R.id.et_oldpaypws, "112233");
		click(change, R.id.but_xg);
		await(change::isFinishing);

		// The login password goes from 123456 to abcdef, and the final login proves that the
		// backend stored it.
		click(setup, R.id.rrl_modifypassword);
		ModifyActivity login = open(ModifyActivity.class, awaitStarted(setup));
		type(login, R.id.et_oldpws, "123456");
		type(login, R.id.et_newpsw, "abcdef");
		click(login, R.id.but_xg);
		await(login::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), logIn(DRIVER, "abcdef").getComponent().getClassName());
	}
}
