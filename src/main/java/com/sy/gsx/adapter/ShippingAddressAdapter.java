/*
 * Lists shipping addresses in one of two modes: with type 1 each row shows a check box, and with
 * any other type an arrow image. checkMap holds a Boolean per list index, set to false by setData
 * and addData. setCheck marks one index and remembers it in checkIndex, which getView uses to tick
 * exactly one row. getChecked rebuilds checkIndex by scanning checkMap, so it relies on every
 * index from zero up to the map size having an entry.
 */
package com.sy.gsx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.bean.AddressBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收货地址适配器
 */
public class ShippingAddressAdapter extends BaseGCAdapter {

	private List<AddressBean> addresslist = new ArrayList<AddressBean>();
	private Context mContext;
	private HashMap<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();

	/**
	 * -1 means no row is checked, since no position matches it.
	 */
	private int checkIndex = -1;
	
	private int type = 0;
	
	public ShippingAddressAdapter(Context mContext , int type) {
		this.mContext = mContext;
		this.type = type;
	}

	public void setData(List<AddressBean> addresslist) {
		this.addresslist = addresslist;
		for(int i=0 ; i<addresslist.size(); i++){
			// Marks each index of the new list unchecked before the view refreshes.
			checkMap.put(i, false);
		}
		notifyDataSetChanged();
		
	}
	
	public void addData(AddressBean address) {
		addresslist.add(address);
		// The new address is last in the list, and its index gets an unchecked entry.
		int addindex = addresslist.size()-1;
		checkMap.put(addindex, false);
		
		notifyDataSetChanged();
		
	}

	public List<AddressBean> getData() {
		return addresslist;
	}
	
	/**
	 * Only stores the index without refreshing; the row is checked on its next getView. The index
	 * must be one of the list's, which setData or addData has entered in checkMap.
	 */
	public void setCheck(int selectIndex){
		this.checkIndex = selectIndex;
		checkMap.put(selectIndex, true);
	}
	
	public void setType(int type){
		this.type = type;
		// Refreshes so every visible row switches between check box and arrow.
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the last index whose entry is true (set by setCheck), or -1 if there is none.
	 */
	public int getChecked(){
		// Reset first so the result is -1 when no entry is true; entries false, true, true give 2.
		checkIndex = -1;
		for(int i=0 ; i<checkMap.size() ; i++){
			if(checkMap.get(i)){
				checkIndex = i;
			}
		}
		return checkIndex;
	}
	
	@Override
	public int getCount() {
		return addresslist != null ? addresslist.size() : 0;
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_shipping_address, null);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);//收货人姓名
			viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);//收货地址
			
			viewHolder.check = (CheckBox) convertView
					.findViewById(R.id.check);
			viewHolder.iv_jt = (ImageView)convertView.findViewById(R.id.iv_jt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		AddressBean bean = addresslist.get(position);
		
		viewHolder.tv_name.setText(bean.getName());
		viewHolder.tv_phone.setText(bean.getMobile());
		viewHolder.tv_address.setText(bean.getAddress());
		
		// Only mode 1 is selectable; any other type value shows the arrow.
		if(type == 1){
			viewHolder.check.setVisibility(View.VISIBLE);
			viewHolder.iv_jt.setVisibility(View.GONE);
		}else{
			viewHolder.check.setVisibility(View.GONE);
			viewHolder.iv_jt.setVisibility(View.VISIBLE);
		}
		// A recycled row may have shown the checked address, so every row is set either way.
		viewHolder.check.setChecked(checkIndex == position);

		return convertView;
	}

	private class ViewHolder {
		private TextView tv_name;
		private TextView tv_phone;
		private TextView tv_address;
		/**是否选中**/
		private CheckBox check;
		private ImageView iv_jt;
	}

}
