/*
 * Binds a list of string-keyed row maps to news rows that each show an image, title, introduction
 * and date. getCount and getItem read the list directly. getView inflates a row only when no
 * recycled view is passed in, keeps its child views in a ViewHolder stored as the view's tag, and
 * hands the image to ImageCacheUtil to load in the background.
 */
package com.zalredor.szjgzx.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalredor.szjgzx.R;
import com.zalredor.view.ImageCacheUtil;

import java.util.List;
import java.util.Map;

/**
 * 新闻列表适配器：每行显示图片、标题、简介和日期
 */
public class NewsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so rows the caller appends are counted on the next getCount.
	 */
	private List<Map<String, Object>> mData;

	public NewsAdapter(Context context, List<Map<String, Object>> mData) {
		this.inflater = LayoutInflater.from(context);
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with false applies its layout params without attaching the row,
			// since the ListView adds the row itself.
			convertView = inflater.inflate(R.layout.news_list_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.news_list_image);
			holder.title = (TextView) convertView.findViewById(R.id.news_list_title);
			holder.introduction = (TextView) convertView.findViewById(R.id.news_list_introduction);
			holder.date = (TextView) convertView.findViewById(R.id.news_list_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each value is cast to String, so a non-String value under these keys throws
		// ClassCastException, and a missing key gives null text.
		Map<String, Object> item = mData.get(position);
		holder.title.setText((String) item.get("title"));
		holder.introduction.setText((String) item.get("introduction"));
		holder.date.setText((String) item.get("create_date"));
		// ImageCacheUtil tags the view with this url, so a download that finishes after the row
		// has been recycled is not drawn into it.
		ImageCacheUtil.loadImage((String) item.get("imgurl"), holder.image);
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView title, introduction, date;
	}

}
