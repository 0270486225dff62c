/*
 * A ViewPager that builds its pages from either local drawable ids or image URLs, keeps indicator
 * dots and a title in step with the current page, and can advance on its own. Each setter stores
 * its input and calls showPage for the current item, so the order of setup calls does not matter.
 * Page changes also reach showPage through the listener set in the constructor. startRoll posts
 * rollTask, which moves one page forward and reposts itself every ROLL_INTERVAL.
 */
package com.zalredor.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的ViewPager，页面为本地图片或网络图片，指示点与标题随页面切换
 */
public class RollViewPager extends ViewPager {

	// 轮播间隔（毫秒）
	private static final int ROLL_INTERVAL = 4000;

	private int[] resImageIds;
	private ArrayList<String> uriList;
	private List<View> dots;
	private int focusRes, normalRes;
	private TextView titleView;
	private String[] titles;
	private OnPagerClickCallback pagerCallback;

	/** 页面点击回调 */
	public interface OnPagerClickCallback {
		void onPagerClick(int position);
	}

	private final Runnable rollTask = new Runnable() {
		@Override
		public void run() {
			// Wraps to the first page: with 10 pages, item 9 goes to (9 + 1) % 10 = 0. An adapter
			// with at least one page must be set before this runs.
			setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			// Reposting from inside the task keeps the roll going every 4000 ms; startRoll is the
			// only place that removes it.
			postDelayed(this, ROLL_INTERVAL);
		}
	};

	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	/** 以本地图片资源作为页面 */
	public void setResImageIds(int[] resImageIds) {
		this.resImageIds = resImageIds;
		// Clearing the URL list makes getCount and instantiateItem use the drawable ids.
		this.uriList = null;
		setAdapter(new RollPagerAdapter());
		showPage(getCurrentItem());
	}

	/** 以网络图片作为页面 */
	public void setUriList(ArrayList<String> uriList) {
		this.uriList = uriList;
		// resImageIds is left in place, but a non-null uriList takes priority in the adapter.
		setAdapter(new RollPagerAdapter());
		showPage(getCurrentItem());
	}

	/** 设置指示点及其选中、未选中的图片 */
	public void setDot(List<View> dots, int focusRes, int normalRes) {
		this.dots = dots;
		this.focusRes = focusRes;
		this.normalRes = normalRes;
		showPage(getCurrentItem());
	}

	/** 设置标题控件及各页标题 */
	public void setTitle(TextView titleView, String[] titles) {
		this.titleView = titleView;
		this.titles = titles;
		showPage(getCurrentItem());
	}

	public void setPagerCallback(OnPagerClickCallback pagerCallback) {
		this.pagerCallback = pagerCallback;
	}

	/** 开始自动轮播，到最后一页后回到第一页 */
	public void startRoll() {
		removeCallbacks(rollTask);
		// Removing any pending task first keeps repeated calls from stacking several roll tasks.
		postDelayed(rollTask, ROLL_INTERVAL);
	}

	private void showPage(int position) {
		if (dots != null) {
			for (int i = 0; i < dots.size(); i++) {
				// The dot at the page's index gets focusRes and every other dot gets normalRes;
				// page 1 of 10, for example, highlights dots.get(1) only.
				dots.get(i).setBackgroundResource(i == position ? focusRes : normalRes);
			}
		}
		if (titleView != null && titles != null) {
			// titles needs an entry for every page index.
			titleView.setText(titles[position]);
		}
	}

	private class RollPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count follows the source in use: the URL list's size if it is set, otherwise the
			// number of drawable ids.
			return uriList != null ? uriList.size() : resImageIds.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (uriList != null) {
				// ImageCacheUtil tags the view and draws the bitmap later on the main thread.
				ImageCacheUtil.loadImage(uriList.get(position), imageView);
			} else {
				imageView.setImageResource(resImageIds[position]);
			}
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pagerCallback != null) {
						// position is the page index captured when this page was created.
						pagerCallback.onPagerClick(position);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the ImageView that instantiateItem returned.
			container.removeView((View) object);
		}
	}

}
