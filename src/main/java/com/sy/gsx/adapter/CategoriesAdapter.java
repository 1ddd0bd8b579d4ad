/*
 * Lists goods, each row showing the name, seller, formatted price, a cover image and a seller
 * logo. The shared FinalBitmap loads both images from Constant.IMAGE_HOME followed by the stored
 * path. setData replaces the list reference and addList appends to whatever list is current; both
 * refresh the view.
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
import com.sy.gsx.bean.Goods;
import com.sy.gsx.config.Constant;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.bitmap.FinalBitmap;

import z.ext.base.ZGlobalMgr;

public class CategoriesAdapter extends BaseGCAdapter {

	private List<Goods> dataList = new ArrayList<Goods>();
	private Context mContext;

	private FinalBitmap fb = (FinalBitmap) ZGlobalMgr
			.getGlobalObj(FinalBitmap.class.getName());

	public CategoriesAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setData(List<Goods> mBeans) {
		this.dataList = mBeans;
		notifyDataSetChanged();
	}

	public void addList(List<Goods> dataList) {
		// Appends into the list last passed to setData, so that caller's list grows as well.
		this.dataList.addAll(dataList);
		notifyDataSetChanged();
	}

	public List<Goods> getData() {
		return dataList;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Goods; the Goods is available through getData at that
		// index.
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
					R.layout.list_product_item, null);
			viewHolder.iv_product_icon = (ImageView) convertView
					.findViewById(R.id.iv_product_icon);
			viewHolder.iv_store_icon = (ImageView) convertView
					.findViewById(R.id.iv_small_icon);
			viewHolder.tv_product_name = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			viewHolder.tv_store_name = (TextView) convertView
					.findViewById(R.id.tv_store_name);
			viewHolder.tv_product_price = (TextView) convertView
					.findViewById(R.id.tv_product_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows map one to one onto dataList positions, the same list getCount measures.
		Goods good = dataList.get(position);
		Double price = good.getPrice();
		String product_name = good.getName();
		String store_name = good.getSeller();

		viewHolder.tv_store_name.setText(store_name);
		viewHolder.tv_product_name.setText(product_name);
		// The price is turned into a string and passed as the argument of the price_icon format
		// resource.
		viewHolder.tv_product_price.setText(mContext.getString(
				R.string.price_icon, "" + price));
		
		// Images are requested only for non-empty paths, the full address being
		// Constant.IMAGE_HOME followed by the path.
		if(!TextUtils.isEmpty(good.getCover())){
			fb.display(viewHolder.iv_product_icon, Constant.IMAGE_HOME
					+ good.getCover());
		}
		if(!TextUtils.isEmpty(good.getLogo())){
			fb.display(viewHolder.iv_store_icon,Constant.IMAGE_HOME
					+ good.getLogo());
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_product_icon;
		private ImageView iv_store_icon;
		private TextView tv_product_name;
		private TextView tv_store_name;
		private TextView tv_product_price;
	}

}
