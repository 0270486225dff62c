/*
 * Builds the home screen, which holds a rolling image pager, a login or user button and twelve
 * menu radio buttons that open news, list and notice screens. onCreate tints the status bar on
 * KitKat and later, then sets up widgets, login state, the menu and the pager in that order.
 * initWidget starts a background fetch through ViewPagerService, whose result comes back to this
 * class's handler. On success, setViewPager replaces the placeholder slides from initViewPager
 * with server images, titles and click targets. The back key must be pressed twice within two
 * seconds to finish.
 */
package com.zalredor.szjgzx.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalredor.szjgzx.HandlerStatus;
import com.zalredor.szjgzx.R;
import com.zalredor.szjgzx.list.ListJgdjActivity;
import com.zalredor.szjgzx.list.ListJgwhActivity;
import com.zalredor.szjgzx.news.NewsActivity;
import com.zalredor.szjgzx.notice.NoticeActivity;
import com.zalredor.szjgzx.user.User;
import com.zalredor.szjgzx.user.login.UserLoginActivity;
import com.zalredor.szjgzx.user.my.MyActivity;
import com.zalredor.szjgzx.webview.WebViewActivity;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.ProUtil;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.view.RollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class HomeActivity extends Activity {

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
	 * the first press always shows the toast.
	 */
	private long mExitTime;

	private RollViewPager rollViewPager;

	/**
	 * Indicator dots for the pager, filled in initViewPager with ten views in slide order.
	 */
	private ArrayList<View> dots;

	/**
	 * Caption view handed to the pager together with the slide titles.
	 */
	private TextView viewpager_title;

	/**
	 * Fetches slide data; the handler reads its getDataList and getMessage after it reports back.
	 */
	ViewPagerService viewPagerService = null;
	//参数定义
    private String strUrl;
	/**
	 * initLogin makes only one of these two visible at a time, depending on login state.
	 */
	private Button btn_login, btn_user;
	/**
	 * Static fields, reassigned from the layout in initMainBtn each time onCreate runs.
	 */
	public static RadioButton main_radio_btn1, main_radio_btn2,
			main_radio_btn3, main_radio_btn4, main_radio_btn5, main_radio_btn6,
			main_radio_btn7, main_radio_btn8, main_radio_btn9,
			main_radio_btn10, main_radio_btn11, main_radio_btn12;

	/**
	 * Runs on the main thread and receives status codes from ViewPagerService. On success the
	 * service's list goes to setViewPager; on error the service's message is shown as a toast;
	 * other codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerStatus.GET_VIEWPAGER_SUCCESS:
				setViewPager(viewPagerService.getDataList());
				break;
			case HandlerStatus.GET_VIEWPAGER_ERROR:
				FunShowMessage.showMessageToast(getApplicationContext(),
						viewPagerService.getMessage());
				break;
			}
		};
	};

	/**
	 * initWidget must run before initViewPager because it looks up rollViewPager. The fetch it
	 * starts replies through the main looper, so its result is handled only after onCreate
	 * returns, when the placeholder slides are already in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.system_color);
		}
		setContentView(R.layout.activity_home);
		initWidget();
		initLogin();
		initMainBtn();
		initViewPager();
	}

	/**
	 * Reads the server base address later used in slide click URLs, then starts the slide fetch.
	 */
	private void initWidget() {
		// 读取服务器地址
		Properties pro = ProUtil.getProperties("ServerConfig.properties");
		strUrl = pro.getProperty("Server.Address");
		viewpager_title = (TextView) findViewById(R.id.viewpager_title);
		rollViewPager = (RollViewPager) findViewById(R.id.viewpager);
		viewPagerService = new ViewPagerService(handler);
		viewPagerService.getViewPager();
	}

	/**
	 * Public and called again from onStart, so the visible button follows User.isLogin() after the
	 * user returns from the login or user screens. The listeners are set again on each call.
	 */
	public void initLogin() {
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_user = (Button) findViewById(R.id.btn_user);
		btn_user.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, MyActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						UserLoginActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		});
		if (User.isLogin()) {
			btn_login.setVisibility(View.GONE);
			btn_user.setVisibility(View.VISIBLE);
		} else {
			btn_login.setVisibility(View.VISIBLE);
			btn_user.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the twelve menu buttons. Most open NewsActivity with the same label as both title_text
	 * and type; for example, button 1 sends 资讯快递 for both. Buttons 3 and 8 open the two list
	 * screens with no extras, and button 11 opens NoticeActivity.
	 */
	private void initMainBtn() {
		main_radio_btn1 = (RadioButton) findViewById(R.id.main_radio_btn1);
		main_radio_btn2 = (RadioButton) findViewById(R.id.main_radio_btn2);
		main_radio_btn3 = (RadioButton) findViewById(R.id.main_radio_btn3);
		main_radio_btn4 = (RadioButton) findViewById(R.id.main_radio_btn4);
		main_radio_btn5 = (RadioButton) findViewById(R.id.main_radio_btn5);
		main_radio_btn6 = (RadioButton) findViewById(R.id.main_radio_btn6);
		main_radio_btn7 = (RadioButton) findViewById(R.id.main_radio_btn7);
		main_radio_btn8 = (RadioButton) findViewById(R.id.main_radio_btn8);
		main_radio_btn9 = (RadioButton) findViewById(R.id.main_radio_btn9);
		main_radio_btn10 = (RadioButton) findViewById(R.id.main_radio_btn10);
		main_radio_btn11 = (RadioButton) findViewById(R.id.main_radio_btn11);
		main_radio_btn12 = (RadioButton) findViewById(R.id.main_radio_btn12);
		main_radio_btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						NewsActivity.class);
				intent.putExtra("title_text", "资讯快递");
				intent.putExtra("type", "资讯快递");
				HomeActivity.this.startActivity(intent);
			}
		});
		main_radio_btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						NewsActivity.class);
				intent.putExtra("title_text", "活动展台");
				intent.putExtra("type", "活动展台");
				HomeActivity.this.startActivity(intent);
			}
		});
		main_radio_btn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						ListJgdjActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		});
		main_radio_btn4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						NewsActivity.class);
				intent.putExtra("title_text", "党章党规");
				intent.putExtra("type", "党章党规");
				HomeActivity.this.startActivity(intent);
			}
		});
		main_radio_btn5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						NewsActivity.class);
				intent.putExtra("title_text", "党务指南");
				intent.putExtra("type", "党务指南");
				HomeActivity.this.startActivity(intent);
			}
		});
		main_radio_btn6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						NewsActivity.class);
				intent.putExtra("title_text", "应知应会");
				intent.putExtra("type", "应知应会");
				HomeActivity.this.startActivity(intent);
			}
		});
		main_radio_btn7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						NewsActivity.class);
				intent.putExtra("title_text", "学法用法");
				intent.putExtra("type", "学法用法");
				HomeActivity.this.startActivity(intent);
			}
		});
		main_radio_btn8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						ListJgwhActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		});
		main_radio_btn9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						NewsActivity.class);
				intent.putExtra("title_text", "他山之石");
				intent.putExtra("type", "他山之石");
				HomeActivity.this.startActivity(intent);
			}
		});
		main_radio_btn10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						NewsActivity.class);
				intent.putExtra("title_text", "工委在线");
				intent.putExtra("type", "工委在线");
				HomeActivity.this.startActivity(intent);
			}
		});
		main_radio_btn11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						NoticeActivity.class);
				intent.putExtra("title_text", "通知公告");
				intent.putExtra("type", "通知公告");
				HomeActivity.this.startActivity(intent);
			}
		});
		main_radio_btn12.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						NewsActivity.class);
				intent.putExtra("title_text", "博文集萃");
				intent.putExtra("type", "博文集萃");
				HomeActivity.this.startActivity(intent);
			}
		});
	}

	// 初始化Roll view

	private void initViewPager() {
		// Placeholder slides are ten copies of the default image with one shared title, so the
		// pager rolls before any server data arrives. The ten dots match the ten slides that
		// setViewPager requires.
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.dot_0));
		dots.add(findViewById(R.id.dot_1));
		dots.add(findViewById(R.id.dot_2));
		dots.add(findViewById(R.id.dot_3));
		dots.add(findViewById(R.id.dot_4));
		dots.add(findViewById(R.id.dot_5));
		dots.add(findViewById(R.id.dot_6));
		dots.add(findViewById(R.id.dot_7));
		dots.add(findViewById(R.id.dot_8));
		dots.add(findViewById(R.id.dot_9));
		String[] viewpager_titles = new String[10];
		int uriList[] = new int[10];
		for (int i = 0; i < 10; i++) {
			viewpager_titles[i] = "省直机关在线";
			uriList[i] = R.drawable.defaultimg_h;
		}
		rollViewPager.setResImageIds(uriList);
		rollViewPager.setDot(dots, R.drawable.dot_focus, R.drawable.dot_normal);
		rollViewPager.setTitle(viewpager_title, viewpager_titles);
		rollViewPager.startRoll();
	}

	/**
	 * Replaces the placeholders only when exactly ten items arrived, matching the ten dots. With
	 * any other count the defaults keep rolling; an example is the empty list returned when the
	 * reply has no root. Each map supplies title and imgurl here, and htmlurl and id when a slide
	 * is clicked.
	 */
	private void setViewPager(List<Map<String, Object>> arrayList) {
		String[] viewpager_titles;
		if (arrayList.size() == 10) {
			viewpager_titles = new String[arrayList.size()];
			final ArrayList<String> uriList = new ArrayList<String>();
			for (int i = 0; i < arrayList.size(); i++) {
				viewpager_titles[i] = (String) arrayList.get(i).get("title");
				uriList.add((String) arrayList.get(i).get("imgurl"));
			}
			// Looks up the tapped position in the same list when clicked. It builds a template
			// page URL from the server address, the item's htmlurl and id, and the stored user id,
			// which defaults to empty; for example, an item with id 57 and no saved user gives
			// ...&news_id=57&user_id=.
			rollViewPager.setPagerCallback(new RollViewPager.OnPagerClickCallback() {
				public void onPagerClick(int position) {
					String htmlurl = strUrl + "/file/template/viewpage_show_template.html?" + "htmlurl=" + arrayList.get(position).get("htmlurl").toString() + "&news_id="
							+ arrayList.get(position).get("id").toString() + "&user_id="
							+ SharedPreUtil.getValue("SharedPreUser", "id", "");
					Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
					intent.putExtra("title_text", "轮播新闻");
					intent.putExtra("htmlurl", htmlurl);
					HomeActivity.this.startActivity(intent);
				}
			});
			rollViewPager.setUriList(uriList);
			rollViewPager.setTitle(viewpager_title, viewpager_titles);
		}
	}

	/**
	 * Refreshes the login buttons each time the screen starts again, so a login made on another
	 * screen shows here.
	 */
	@Override
	protected void onStart() {
		initLogin();
		super.onStart();
	}

	/**
	 * Double press to exit: a first press at t=10000 ms with mExitTime 0 has a gap over 2000, so
	 * it shows the toast and records 10000. A press at 11500 (gap 1500) finishes; a press at 12500
	 * instead (gap 2500) shows the toast again. Back is always consumed; other keys go to the base
	 * class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
