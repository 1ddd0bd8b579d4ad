/*
 * Lists sellers, each row showing a name, an address line, a contact line and a cover image. The
 * shared FinalBitmap loads the cover from Constant.IMAGE_HOME followed by the cover path. setData
 * swaps the list reference and addList appends to the current list, each followed by a refresh.
 */
package com.sy.gsx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.bean.Seller;
import com.sy.gsx.config.Constant;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.bitmap.FinalBitmap;

import z.ext.base.ZGlobalMgr;

/**
 * 商家列表的数据适配器
 */
public class StoreListAdapter extends BaseGCAdapter {

	private List<Seller> dataList = new ArrayList<Seller>();
	private Context mContext;

	private FinalBitmap fb = (FinalBitmap)ZGlobalMgr.getGlobalObj(FinalBitmap.class.getName());

	public StoreListAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setData(List<Seller> mBeans) {
		this.dataList = mBeans;
		notifyDataSetChanged();
	}

	public void addList(List<Seller> dataList) {
		// Adds into the list given to setData, which therefore changes for its caller as well.
		this.dataList.addAll(dataList);
		notifyDataSetChanged();
	}

	public List<Seller> getData() {
		return dataList;
	}
	
	

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position; the Seller is found through getData at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_storelist, null);
			viewHolder.iv_product_icon = (ImageView) convertView
					.findViewById(R.id.iv_product_icon);
			viewHolder.tv_product_name = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewHolder.tv_product_total = (TextView) convertView
					.findViewById(R.id.tv_product_total);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows map one to one onto dataList positions.
		Seller seller = dataList.get(position);
		String icon = seller.getCover();
		String name = seller.getName();
		String address = seller.getAddress();
		String contact = seller.getPhone();
		
		// Empty or null contact and address become empty strings, so the labels show only their
		// prefix: a missing phone shows 联系方式: with nothing after it instead of null.
		if(TextUtils.isEmpty(contact)){
			contact = "";
		}
		if(TextUtils.isEmpty(address)){
			address = "";
		}
		viewHolder.tv_product_total.setText("联系方式:" + contact);
		viewHolder.tv_product_name.setText(name);
		viewHolder.tv_address.setText("地址:" + address);

		// The cover loads only when its path is non-empty.
		if(!TextUtils.isEmpty(icon)){
			fb.display(viewHolder.iv_product_icon, Constant.IMAGE_HOME + icon);
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_product_icon;
		private TextView tv_product_name;
		private TextView tv_address;
		private TextView tv_product_total;

	}

}
