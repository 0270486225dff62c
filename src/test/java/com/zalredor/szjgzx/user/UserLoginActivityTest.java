/*
 * Tests the login screen opened from Home. It covers a correct login that stores the user and
 * clears back to Home, a wrong password that shows the server's text, replies the service must
 * treat as failures, field checks that send nothing, and the link to registration.
 */
package com.zalredor.szjgzx.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.zalredor.szjgzx.AppTestSupport;
import com.zalredor.szjgzx.HandlerStatus;
import com.zalredor.szjgzx.R;
import com.zalredor.szjgzx.home.HomeActivity;
import com.zalredor.szjgzx.user.login.UserLoginActivity;
import com.zalredor.szjgzx.user.login.UserLoginService;
import com.zalredor.szjgzx.user.register.UserRegisterActivity;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.util.SlpMD5;

import java.util.List;

import org.junit.Test;

public class UserLoginActivityTest extends AppTestSupport {

	private UserLoginActivity login;

	/**
	 * The screen is opened once and then reused, so successive calls in one test type into, and
	 * toast on, the same screen.
	 */
	private void enter(String phone, String password) throws Exception {
		if (login == null) {
			login = (UserLoginActivity) openFromHome(R.id.btn_login);
		}
		((EditText) login.findViewById(R.id.edt_user_phone)).setText(phone);
		((EditText) login.findViewById(R.id.edt_user_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void rightPhoneAndPasswordStoresUserAndOpensHome() throws Exception {
		// These tests expect the server to hold a user named 张三 with this phone, whose password is
		// the MD5 of 123456.
		enter("13800138000", "123456");
		waitUntil(login::isFinishing);
		Intent home = nextStarted();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TASK means Home replaces the existing task, so Back does not return
		// to the login screen.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertEquals("张三", User.getValue("name"));
		// The password is stored as its MD5 check code, never as the typed text.
		assertEquals(SlpMD5.generateCheckCode("123456"), User.getValue("password"));
		// SharedPreUtil保存的是密文
		String stored = app.getSharedPreferences("SharedPreUser", Context.MODE_PRIVATE).getString("phone", "");
		assertNotEquals("13800138000", stored);
		// Reading the value through SharedPreUtil turns the stored text back into the plain phone
		// number.
		assertEquals("13800138000", SharedPreUtil.getValue("SharedPreUser", "phone", ""));
	}

	@Test
	public void wrongPasswordShowsServerText() throws Exception {
		enter("13800138000", "654321");
		// The server reply arrives asynchronously, so the test waits for the toast before checking
		// it.
		waitUntil(() -> latestToast() != null);
		assertEquals("手机号码或密码错误！", latestToast());
		assertFalse(login.isFinishing());
		// After a failed login the button is enabled again, so the user can retry.
		assertTrue(login.findViewById(R.id.btn_login).isEnabled());
		assertFalse(User.isLogin());
	}

	@Test
	public void replyNotJsonOrSuccessFalseIsAFailure() throws Exception {
		UserLoginService service = new UserLoginService(recorder());
		reply(service, "login", "<html>502</html>");
		// A JSON reply whose success is false is still a failure. Its text field becomes the
		// service message.
		reply(service, "login", "{\"success\":false,\"text\":\"登录失败！\"}");
		assertEquals(List.of(HandlerStatus.HANDLE_ERROR, HandlerStatus.HANDLE_ERROR), codes);
		assertEquals("登录失败！", service.getMessage());
	}

	@Test
	public void fieldChecksSendNothing() throws Exception {
		enter("", "123456");
		assertEquals("手机号码不能为空！", latestToast());
		// This number has eleven digits but is still rejected by the format check.
		enter("12800138000", "123456");
		assertEquals("手机号码格式不正确！", latestToast());
		// A password of a single space is treated as empty.
		enter("13800138000", " ");
		assertEquals("密码不能为空！", latestToast());
		assertTrue(((Button) login.findViewById(R.id.btn_login)).isEnabled());
		// When a field check fails, no activity is started.
		assertNull(nextStarted());
	}

	@Test
	public void linkOpensRegister() throws Exception {
		login = (UserLoginActivity) openFromHome(R.id.btn_login);
		login.startRegister(null);
		assertEquals(UserRegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
