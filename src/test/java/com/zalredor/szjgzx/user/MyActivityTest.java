/*
 * Tests the personal centre screen for a logged-in user. It checks the name shown there, its links
 * to change the password and to log in, and that logout happens only after the confirm dialog is
 * accepted.
 */
package com.zalredor.szjgzx.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.zalredor.szjgzx.AppTestSupport;
import com.zalredor.szjgzx.R;
import com.zalredor.szjgzx.user.login.UserLoginActivity;
import com.zalredor.szjgzx.user.my.MyActivity;
import com.zalredor.szjgzx.user.passwd.UserChangePwdActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyActivityTest extends AppTestSupport {

	@Test
	public void showsNameLinksAndLogsOutAfterConfirm() throws Exception {
		// A stored user is needed here because the btn_user button on the home screen is used to
		// open this screen.
		User.setUser(new JSONObject().put("id", "1").put("name", "张三").put("phone", "13800138000"));
		MyActivity my = (MyActivity) openFromHome(R.id.btn_user);
		assertEquals("个人中心", ((TextView) my.findViewById(R.id.activity_title)).getText().toString());
		assertEquals("张三", ((TextView) my.findViewById(R.id.my_name)).getText().toString());

		// The click handlers are called directly with a null view; each one only starts its target
		// activity.
		my.BtnClick2(null);
		assertEquals(UserChangePwdActivity.class.getName(), nextStarted().getComponent().getClassName());
		my.startLogin(null);
		assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		my.BtnClick3(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要注销当前账号吗？", shadowOf(dialog).getMessage().toString());
		// Cancelling the dialog leaves the user logged in. The main looper is idled so any work
		// posted by the click has run before the check.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(User.isLogin());

		my.BtnClick3(null);
		// Confirming clears the stored user, so fields read back as empty strings rather than
		// null. It then opens the login screen and finishes this one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(User.isLogin());
		assertEquals("", User.getValue("name"));
		assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(my.isFinishing());
	}
}
