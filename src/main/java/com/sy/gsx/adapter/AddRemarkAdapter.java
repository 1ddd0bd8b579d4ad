/*
 * Binds a list of strings to a CustomListView as tag views and keeps one optional selected
 * position in index. select stores that position and calls notifyDataSetChanged, so getView runs
 * again for each row and compares the row's position with index to choose its background and text
 * colour.
 */
package com.sy.gsx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.vg.list.CustomAdapter;
import com.sy.gsx.R;

import java.util.List;

/**
 * Tags of a CustomListView (colours, specs, instalments). select(position) marks that one tag
 * (background bg_select, theme text colour); -1, the start, marks none.
 */
public class AddRemarkAdapter extends CustomAdapter {

	private Context mContext;
	private List<String> list;
	/**
	 * Any value that matches no position, such as -1 or a position past the end of list, leaves
	 * every tag unselected.
	 */
	private int index = -1;

	public AddRemarkAdapter(Context mContext, List<String> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void select(int position) {
		index = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view still looks like its last row, so getView sets the background, the
			// text and the colour on every call, in both the selected and the unselected case.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_add_remark, null);
		}
		TextView btn_name = (TextView) convertView.findViewById(R.id.btn_name);
		btn_name.setBackgroundResource(position == index ? R.drawable.bg_select : R.drawable.bg_select_default);
		btn_name.setText(list.get(position));
		btn_name.setTextColor(mContext.getResources().getColor(
				position == index ? R.color.color_theme : R.color.pop_text_default_color));
		return convertView;
	}

}
