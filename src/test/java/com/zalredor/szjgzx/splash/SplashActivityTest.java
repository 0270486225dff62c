/*
 * Tests the startup screen, which checks the network, the app version and any stored user before
 * moving on. Each path is expected to end by finishing the splash screen and starting
 * HomeActivity. A lower installed versionName makes the version dialog appear, and its two buttons
 * lead either straight on or to a download with a progress dialog. A stored user is logged in
 * silently on the way, and the home buttons then show whether that login worked.
 */
package com.zalredor.szjgzx.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import com.zalredor.szjgzx.AppTestSupport;
import com.zalredor.szjgzx.R;
import com.zalredor.szjgzx.home.HomeActivity;
import com.zalredor.szjgzx.user.User;
import com.zalredor.util.ProUtil;
import com.zalredor.util.SlpMD5;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class SplashActivityTest extends AppTestSupport {

	/**
	 * The package's launch intent is used so the activity starts as it would from the launcher;
	 * setup() runs it through create, start and resume.
	 */
	private SplashActivity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	/**
	 * Robolectric's package info is changed in place, so the app reads this versionName as the
	 * installed one.
	 */
	private void setInstalledVersion(String versionName) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
	}

	@Test
	public void sameVersionAndNoUserGoesToHome() {
		SplashActivity splash = launch();
		// With no stored user there is no login step, so finishing the splash screen should lead
		// straight to Home.
		waitUntil(splash::isFinishing);
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkShowsToastAndGoesToHome() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			// Both Wi-Fi and mobile are marked disconnected, so every network the app checks
			// reports no connection.
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		SplashActivity splash = launch();
		// The toast is checked straight after launch without waiting, so the network check must
		// show it during startup.
		assertEquals("亲，您的网络可能存在异常，请检查手机的网路功能是否打开！", latestToast());
		waitUntil(splash::isFinishing);
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void failedVersionCheckOrDownloadGoesOnToLogin() throws Exception {
		// The activity from launch() only supplies a context; the version service is then fed
		// replies directly, and its codes are collected by the recorder.
		VersionService service = new VersionService(launch(), recorder());
		// A reply with a text field but no success field shows that text as a toast and still
		// counts as a failure.
		reply(service, "getVersion", "{\"text\":\"查询失败！\"}");
		assertEquals("查询失败！", latestToast());
		reply(service, "getVersion", "<html>502</html>");
		// The reply with a text field and the reply that is not JSON both give the same code, 4.
		assertEquals(List.of(4, 4), codes);
		String server = ProUtil.getProperties("ServerConfig.properties").getProperty("Server.Address");
		// A download of a file the server does not have ends with the same code. The download runs
		// in the background, which is why the test waits for a third code.
		service.downLoadApk("none.apk", server + "/file/download/none.apk");
		waitUntil(() -> codes.size() == 3);
		assertEquals(List.of(4, 4, 4), codes);
	}

	@Test
	public void newerVersionOfferCancelGoesToHome() {
		setInstalledVersion("0.9");
		launch();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("亲，系统有新版本，快来体验吧！"));
		// Cancelling the update offer skips the download and goes on to Home.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The next activity is started asynchronously after the click, so the test waits for it
		// before checking.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void newerVersionOfferConfirmDownloadsAndOpensNoInstallerForOtherFile() throws Exception {
		setInstalledVersion("0.9");
		SplashActivity splash = launch();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Confirming starts the download, which shows a ProgressDialog while it runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog is dismissed once the download has ended.
		waitUntil(() -> !progress.isShowing());
		File file = new File(Environment.getExternalStorageDirectory() + "/szjgzx/cache/szjgzx.apk");
		byte[] served = Files.readAllBytes(Paths.get("stubs/file/download/szjgzx.apk"));
		// The saved file must match the served file byte for byte.
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));
		// Both the maximum and the final progress equal the file length, so progress is counted in
		// bytes.
		assertEquals(served.length, progress.getMax());
		assertEquals(served.length, progress.getProgress());
		// 不是本应用的APK：不打开安装程序，继续登录后进入首页
		waitUntil(splash::isFinishing);
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void storedUserIsLoggedInThenHomeShowsUserButton() throws Exception {
		// The password is stored as an MD5 check code, in the same form that login replies return
		// it.
		User.setUser(new JSONObject().put("id", "1").put("name", "张三").put("phone", "13800138000")
				.put("password", SlpMD5.generateCheckCode("123456")));
		SplashActivity splash = launch();
		waitUntil(splash::isFinishing);
		// A successful silent login shows no toast at all.
		assertNull(latestToast());
		// startNext actually launches the started intent, so Home's buttons can be checked: the
		// user button shows and the login button is hidden.
		HomeActivity home = (HomeActivity) startNext();
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_user).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.btn_login).getVisibility());
	}

	@Test
	public void storedUserWithWrongPasswordShowsServerTextAndGoesToHome() throws Exception {
		// With a wrong password the server's own text is toasted, the user is left logged out, and
		// startup still continues to Home.
		User.setUser(new JSONObject().put("id", "1").put("phone", "13800138000")
				.put("password", SlpMD5.generateCheckCode("wrong")));
		SplashActivity splash = launch();
		waitUntil(splash::isFinishing);
		assertEquals("手机号码或密码错误！", latestToast());
		assertFalse(User.isLogin());
		HomeActivity home = (HomeActivity) startNext();
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_login).getVisibility());
	}
}
