/*
 * Shows saved search entries as text rows. setData takes over the caller's list and refreshes the
 * view, and getView splits each entry on commas to build its label.
 */
package com.sy.gsx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sy.gsx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史的数据适配器. An entry is "key" or "key,<type>"; a row shows it as "key" or "key(type)".
 */
public class SearchAdapter extends BaseGCAdapter {

	private List<String> dataList = new ArrayList<String>();
	private Context mContext;

	public SearchAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setData(List<String> mBeans) {
		// The list is kept by reference, so the caller's later changes to it show after the next
		// refresh.
		this.dataList = mBeans;
		notifyDataSetChanged();
	}

	public List<String> getData() {
		return dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
		}
		// Brackets are added only when there are exactly two parts: "shoe,goods" shows
		// "shoe(goods)". "a,b,c" has three parts and shows as is. "shoe," also shows as is,
		// because split drops the trailing empty part and leaves one.
		String[] sp = dataList.get(position).split(",");
		((TextView) convertView.findViewById(R.id.btn_name))
				.setText(sp.length == 2 ? sp[0] + "(" + sp[1] + ")" : dataList.get(position));
		return convertView;
	}

}
