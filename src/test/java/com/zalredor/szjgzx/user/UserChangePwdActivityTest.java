/*
 * Tests the change-password screen against the server. Each test first registers a fresh user and
 * stores it as the logged-in user. The tests check that a successful change is saved both on the
 * server and on the device, that a reply which is not JSON is a failure, and that local field
 * checks stop the request from being sent.
 */
package com.zalredor.szjgzx.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.zalredor.szjgzx.AppTestSupport;
import com.zalredor.szjgzx.HandlerStatus;
import com.zalredor.szjgzx.R;
import com.zalredor.szjgzx.user.passwd.UserChangePwdActivity;
import com.zalredor.szjgzx.user.passwd.UserChangePwdService;
import com.zalredor.util.SlpMD5;
import com.zalredor.web.ServletService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class UserChangePwdActivityTest extends AppTestSupport {

	private UserChangePwdActivity changePwd;
	private String phone;

	/**
	 * Posts a pro_user request straight to the server. nameValues must alternate name and value: a
	 * trailing name with no value makes nameValues[i + 1] throw.
	 */
	private static String call(String method, String... nameValues) {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("action", "project"));
		params.add(new BasicNameValuePair("table", "pro_user"));
		params.add(new BasicNameValuePair("method", method));
		for (int i = 0; i < nameValues.length; i += 2) {
			params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
		}
		return ServletService.callServerPost(params);
	}

	/** 在服务器上注册一个新用户，并像注册成功时那样保存 */
	@Before
	public void registerUser() throws Exception {
		// A new phone number is used for each test, so a changed password never affects another
		// test or the shared login user. The register reply already carries the success flag, id,
		// name, phone and password, so it is stored as the user as-is.
		phone = UserRegisterActivityTest.newPhone();
		User.setUser(new JSONObject(call("register", "name", "赵六", "phone", phone, "password",
				SlpMD5.generateCheckCode("old123"))));
		// The activity is built directly; opening it this way needs only the stored user set
		// above.
		changePwd = Robolectric.buildActivity(UserChangePwdActivity.class).setup().get();
	}

	private void enter(String old, String newPwd, String confirm) {
		((EditText) changePwd.findViewById(R.id.edt_user_pwd)).setText(old);
		((EditText) changePwd.findViewById(R.id.edt_user_newpwd)).setText(newPwd);
		((EditText) changePwd.findViewById(R.id.edt_user_confirpwd)).setText(confirm);
		// Clicking runs the screen's own checks and, if they pass, sends the request.
		changePwd.findViewById(R.id.btn_changePwd).performClick();
	}

	@Test
	public void newPasswordIsSentStoredAndScreenCloses() throws Exception {
		enter("old123", "new456", "new456");
		// Finishing the screen is the sign that the server accepted the change.
		waitUntil(changePwd::isFinishing);
		String md5 = SlpMD5.generateCheckCode("new456");
		assertEquals(md5, User.getValue("password"));
		// Logging in with the new MD5 proves the server saved the new password.
		assertTrue(new JSONObject(call("login", "phone", phone, "password", md5)).has("success"));
	}

	@Test
	public void replyNotJsonIsAFailure() throws Exception {
		UserChangePwdService service = new UserChangePwdService(recorder());
		reply(service, "changePwd", "<html>502</html>");
		assertEquals(List.of(HandlerStatus.HANDLE_ERROR), codes);
	}

	@Test
	public void fieldChecksSendNothing() throws Exception {
		enter("", "new456", "new456");
		assertEquals("旧密码不能为空！", latestToast());
		enter("old123", "new456", "new789");
		assertEquals("两次输入的密码不一致！", latestToast());
		// This toast appears without any wait, so the old password is checked against the stored
		// MD5 on the device, before any request is made.
		enter("wrong1", "new456", "new456");
		assertEquals("旧密码错误！", latestToast());
		// 未发出请求：稍候也没有应答关闭页面
		Thread.sleep(300);
		// Idling after the pause runs any reply that may have been posted, so a request sent by
		// mistake would close the screen and fail the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(changePwd.isFinishing());
		// The stored password must still be the MD5 of the old one.
		assertEquals(SlpMD5.generateCheckCode("old123"), User.getValue("password"));
	}
}
