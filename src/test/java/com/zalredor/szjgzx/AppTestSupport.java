/*
 * Base class for Robolectric tests that need the app set up and a few shared helpers. initApp
 * repeats the startup initialization before each test. waitUntil drains the main looper until a
 * condition holds, because background replies arrive through main-thread Handlers. nextStarted,
 * startNext and openFromHome follow the Intents the app fires to build the next activity. recorder
 * and reply let a test drive a service's handler directly and collect the message codes it sends.
 */
package com.zalredor.szjgzx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.zalredor.szjgzx.home.HomeActivity;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.view.ImageCacheUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 测试的共用部分：应用的初始化、等待服务器替身的应答、跟随应用发出的Intent启动Activity。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected Application app;

	/** 服务发给活动的消息代码（由recorder()收下） */
	protected final List<Integer> codes = new ArrayList<>();

	@Before
	public void initApp() {
		app = RuntimeEnvironment.getApplication();
		// SplashActivity启动时所做的初始化
		SharedPreUtil.initSharedPreference(app);
		// Image loading needs the cache directory and main-thread Handler set here, or the first
		// image cache miss fails.
		ImageCacheUtil.init(app);
	}

	/** 运行主线程消息循环，直到条件成立（后台线程的应答经Handler送到主线程） */
	protected static void waitUntil(BooleanSupplier condition) {
		// Polls every 50 ms for up to 20 seconds, idling the looper before each check so posted
		// results are applied.
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("等待超时");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 应用最近要求启动的Activity的Intent */
	protected Intent nextStarted() {
		// Robolectric removes the Intent from its queue when returning it, so each call yields the
		// next one, or null when none remain.
		return shadowOf(app).getNextStartedActivity();
	}

	/** 以应用发出的Intent启动它要求的Activity */
	protected Activity startNext() throws Exception {
		Intent intent = nextStarted();
		// The target class comes from the Intent's component, and setup() takes the activity
		// through create, start and resume with that Intent as its own.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/** 启动首页并点击其中的按钮，打开它要求的页面 */
	protected Activity openFromHome(int buttonId) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(buttonId).performClick();
		return startNext();
	}

	/** 列表的数据行数（不含底部的加载提示） */
	protected static int rows(ListView listView) {
		// Footer views are included in getCount, so they are subtracted; 10 rows plus the loading
		// footer give 11 - 1 = 10.
		return listView.getCount() - listView.getFooterViewsCount();
	}

	/** 代替活动的Handler，记下服务发来的消息代码 */
	protected Handler recorder() {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
			}
		};
	}

	/** 像ServerThread那样，把服务器的应答data交给服务的handlerService处理 */
	protected static void reply(Object service, String method, String data) throws Exception {
		Field field = service.getClass().getDeclaredField("handlerService");
		field.setAccessible(true);
		// Reads the service's private handlerService field, the Handler that receives server
		// replies.
		Handler handler = (Handler) field.get(service);
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("method", method);
		// The keys method and data carry the request name and the raw reply text.
		bundle.putString("data", data);
		msg.setData(bundle);
		handler.sendMessage(msg);
		// Idling runs handleMessage at once, so the test can check codes and messages as soon as
		// reply returns.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
