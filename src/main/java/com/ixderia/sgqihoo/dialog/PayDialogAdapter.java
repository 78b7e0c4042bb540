/*
 * Feeds a list of maps to a list view as one ImageView per entry; positions double as item ids.
 */
package com.ixderia.sgqihoo.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

/**
 * 每一项是一张图(条目的 "img" 为drawable id)。
 */
public class PayDialogAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> mData;

	public PayDialogAdapter(Context ctx, List<Map<String, Object>> data) {
		mContext = ctx;
		mData = data;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled view only when it is already an ImageView.
		ImageView img = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(mContext);
		// "img" must hold an Integer resource id. A missing value fails on unboxing, and any other
		// type fails with a ClassCastException.
		img.setImageResource((Integer) mData.get(position).get("img"));
		return img;
	}
}
