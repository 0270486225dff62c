/*
 * Tests the register screen. It covers a new phone number that registers, logs in and opens Home,
 * a phone number already on the server, replies the service must treat as failures, and field
 * checks that send nothing. newPhone is shared with the change-password tests.
 */
package com.zalredor.szjgzx.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalredor.szjgzx.AppTestSupport;
import com.zalredor.szjgzx.HandlerStatus;
import com.zalredor.szjgzx.R;
import com.zalredor.szjgzx.home.HomeActivity;
import com.zalredor.szjgzx.user.register.UserRegisterActivity;
import com.zalredor.szjgzx.user.register.UserRegisterService;
import com.zalredor.util.SlpMD5;

import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserRegisterActivityTest extends AppTestSupport {

	private UserRegisterActivity register;

	/**
	 * The activity is built once and reused, so each later call types into the same screen.
	 */
	private void enter(String name, String phone, String password, String confirm) {
		if (register == null) {
			register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		}
		((EditText) register.findViewById(R.id.edt_user_name)).setText(name);
		((EditText) register.findViewById(R.id.edt_user_phone)).setText(phone);
		((EditText) register.findViewById(R.id.edt_user_pwd)).setText(password);
		((EditText) register.findViewById(R.id.edt_user_pwd_confirm)).setText(confirm);
		register.findViewById(R.id.btn_register).performClick();
	}

	/** 每次运行都不同的新手机号码 */
	static String newPhone() {
		// Takes the last eight digits of System.nanoTime(), zero-padded, after 139. For example,
		// 123456789012 % 100000000 is 56789012, which gives 13956789012.
		return "139" + String.format("%08d", System.nanoTime() % 100000000L);
	}

	@Test
	public void newPhoneStoresUserAndOpensHome() {
		String phone = newPhone();
		enter("李四", phone, "abc123", "abc123");
		waitUntil(register::isFinishing);
		// A successful registration logs the new user in at once, with the name, phone and MD5
		// password taken from the reply.
		assertEquals("恭喜您，注册成功！", latestToast());
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(User.isLogin());
		assertEquals("李四", User.getValue("name"));
		assertEquals(phone, User.getValue("phone"));
		assertEquals(SlpMD5.generateCheckCode("abc123"), User.getValue("password"));
	}

	@Test
	public void phoneAlreadyHeldShowsServerText() {
		// 13800138000 is the phone the login tests use, so the server already has a user with this
		// number.
		enter("王五", "13800138000", "abc123", "abc123");
		waitUntil(() -> latestToast() != null);
		assertEquals("该手机号码已注册！", latestToast());
		assertFalse(register.isFinishing());
		assertFalse(User.isLogin());
	}

	@Test
	public void replyNotJsonOrSuccessFalseIsAFailure() throws Exception {
		UserRegisterService service = new UserRegisterService(recorder());
		reply(service, "register", "<html>502</html>");
		reply(service, "register", "{\"success\":false,\"text\":\"注册失败！\"}");
		assertEquals(List.of(HandlerStatus.HANDLE_ERROR, HandlerStatus.HANDLE_ERROR), codes);
		assertEquals("注册失败！", service.getMessage());
	}

	@Test
	public void fieldChecksSendNothing() {
		enter("", "13800138000", "abc123", "abc123");
		assertEquals("姓名不能为空！", latestToast());
		// A phone number of ten digits fails the format check.
		enter("王五", "1380013800", "abc123", "abc123");
		assertEquals("手机号码格式不正确！", latestToast());
		// An empty confirm field is reported before the two passwords are compared.
		enter("王五", "13800138000", "abc123", "");
		assertEquals("确认密码不能为空！", latestToast());
		enter("王五", "13800138000", "abc123", "abc124");
		assertEquals("两次输入的密码不一致！", latestToast());
		assertNull(nextStarted());
	}
}
