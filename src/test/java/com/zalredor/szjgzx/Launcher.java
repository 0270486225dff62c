/*
 * launch and start run as a loop that shares the current activity. About every 100 ms, launch
 * idles the main looper, prints any new toast text, and passes any Intent the app fired to start.
 * start builds that activity and prints its class and header title. When the current activity is
 * HomeActivity and its carousel title no longer shows the app name, every page is shown in turn
 * with its title printed and the run ends; if that does not happen within 60 seconds, the run
 * fails.
 */
package com.zalredor.szjgzx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalredor.szjgzx.home.HomeActivity;
import com.zalredor.view.RollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动器（不是测试，surefire默认不运行它）：在Robolectric中代替Android启动本应用。
 * 从PackageManager取应用的启动Intent并启动该Activity（SplashActivity），之后运行主线程消息循环，
 * 依次启动应用要求打开的Activity并打印到达的每个页面及其标题，直到首页轮播显示服务器的内容。
 * 运行：bash stubs/with-server.sh mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The package's launch Intent names the main activity, so the run begins where a device
		// launch would.
		Activity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		String lastToast = null;
		long deadline = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			String toast = ShadowToast.getTextOfLatestToast();
			// Prints only when the latest toast text changes, so the same toast is not repeated on
			// every pass.
			if (toast != null && !toast.equals(lastToast)) {
				System.out.println("提示：" + toast);
				lastToast = toast;
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				activity = start(next);
			}
			if (activity instanceof HomeActivity) {
				RollViewPager viewPager = (RollViewPager) activity.findViewById(R.id.viewpager);
				TextView title = (TextView) activity.findViewById(R.id.viewpager_title);
				// While the carousel title still shows the app name it holds placeholder content,
				// so a different title means the server data has arrived.
				if (!title.getText().toString().equals(app.getString(R.string.app_name))) {
					for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
						// Switching without animation runs the page listener at once, so the title
						// read next belongs to page i.
						viewPager.setCurrentItem(i, false);
						System.out.println("  轮播 " + (i + 1) + "：" + title.getText());
					}
					return;
				}
			}
			Thread.sleep(100);
		}
		fail("首页轮播未在60秒内显示服务器的内容");
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.activity_title);
		// Activities with no activity_title view fall back to the window title.
		System.out.println(cls.getSimpleName() + "：" + (title != null ? title.getText() : activity.getTitle()));
		return activity;
	}
}
