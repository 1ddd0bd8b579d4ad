/*
 * Backs a grid of photos being uploaded, with one extra trailing cell that acts as the add button.
 * A PhotoItem with no local path shows as an upload-progress view, or as a failure state if it is
 * marked failed. Once it has a local path it shows its image, preferring a file named after the
 * item id in the configured image folder. Callers append with addData, replace a slot with
 * setDataItem as progress arrives, and call destroy when done to recycle the decoded fallback
 * bitmap.
 */
package com.sy.gsx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sy.gsx.R;
import com.sy.gsx.bean.PhotoItem;
import com.sy.gsx.config.SysConfig;
import com.sy.gsx.view.BatteryView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.bitmap.FinalBitmap;

import org.zalvilor.utils.FileUtils;
import org.zalvilor.utils.LogUtil;

import z.ext.base.ZGlobalMgr;

/**
 * 上传图片适配器
 */
public class AddPhotoAdapter extends BaseAdapter {
	private String LOGTAG = "AddPhotoAdapter";

	private List<PhotoItem> mData = new ArrayList<PhotoItem>();
	
	Bitmap failbitmap = null;
	/**
	 * Shared image loader taken from the global registry under the FinalBitmap class name.
	 */
	FinalBitmap fb = (FinalBitmap)ZGlobalMgr.getGlobalObj(FinalBitmap.class.getName());

	private Context mContext;

	public AddPhotoAdapter(Context context) {
		this.mContext = context;
		failbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_dialog_comfirm);
	}
	
	public void destroy(){
		if(failbitmap != null){
			failbitmap.recycle();
		}
	}

	public void setData(List<PhotoItem> data) {
		// Keeps the caller's list itself, so later addData and setDataItem calls change that list
		// too.
		this.mData = data;
		notifyDataSetChanged();
	}
	
	public void setDataItem(PhotoItem data,int position) {
		LogUtil.print(Log.WARN, LOGTAG, "setDataItem:" + mData.size());
		LogUtil.print(Log.WARN, LOGTAG, "setDataItem:" + data.percent + " id" + data.id +"     local" + data.mLocalPath+" pos:" + position);
		// An out-of-range position is ignored, but the grid is still refreshed.
		if(position < mData.size()){
			mData.set(position, data);
		}
		notifyDataSetChanged();
	}
	
	public PhotoItem getPhotoItem(int position){
		return mData.get(position);
	}

	public void addData(PhotoItem data) {
		LogUtil.print(Log.WARN, LOGTAG, "addData isFailed:" + data.isFaild);
		mData.add(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One more than the data size, because the final position is always the add cell.
		return mData.size() + 1;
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
					R.layout.item_add_icon, null);
			viewHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.iv_icon.setImageDrawable(null);// 设置默认无图片
			viewHolder.bv_icon = (BatteryView) convertView
					.findViewById(R.id.bv_icon);
			viewHolder.ll_add = (RelativeLayout) convertView
					.findViewById(R.id.ll_add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With no data, the only cell is the add cell.
		if (mData.size() == 0) {
			viewHolder.iv_icon.setVisibility(View.GONE);
			viewHolder.bv_icon.setVisibility(View.GONE);
			viewHolder.ll_add.setVisibility(View.VISIBLE);
		} else {
			if (position == mData.size()) {
				viewHolder.bv_icon.setVisibility(View.GONE);
				viewHolder.iv_icon.setVisibility(View.GONE);
				viewHolder.ll_add.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ll_add.setVisibility(View.GONE);

				PhotoItem item = mData.get(position);

				int percent = item.percent;
				String path = item.mLocalPath;
				boolean isFaild = item.isFaild;
				if (!TextUtils.isEmpty(path)) {
					viewHolder.bv_icon.setVisibility(View.GONE);
					viewHolder.iv_icon.setVisibility(View.VISIBLE);
					
					String mResponseid = item.id;
					// A file saved under the item id is shown instead of the local path when it
					// exists; id abc becomes the image folder path followed by abc.jpg.
					String pathTemp = SysConfig.getImageFolder() + mResponseid + ".jpg";
					boolean isFile = FileUtils.isFileExist(pathTemp);
					if(isFile){
						fb.display(viewHolder.iv_icon, pathTemp);
					}else{
						fb.display(viewHolder.iv_icon, path, null,null);
					}
					
				} else {
					
					// With no local path yet, a failed item shows the progress view in its failed
					// state without touching percent or text; otherwise the view shows the current
					// percent with an uploading label.
					if(isFaild){
						viewHolder.bv_icon.setFaild(isFaild);
						viewHolder.bv_icon.setVisibility(View.VISIBLE);
						viewHolder.iv_icon.setVisibility(View.GONE);
					}else{
						viewHolder.iv_icon.setVisibility(View.GONE);
						viewHolder.bv_icon.setVisibility(View.VISIBLE);
						
						viewHolder.bv_icon.setFaild(isFaild);
						viewHolder.bv_icon.setData(percent);
						viewHolder.bv_icon.setText("正在上传");
					}
					
				}
			}
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_icon;
		private BatteryView bv_icon;
		private RelativeLayout ll_add;
	}

}
