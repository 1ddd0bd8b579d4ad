/*
 * Shows a "no data" layout with an image and a text. The layout is inflated, attached as
 * MATCH_PARENT with centred gravity, and shown or hidden by setting its visibility. One
 * constructor adds it over an Activity's content; the other adds it as a child of a given
 * ViewGroup. Both run init after inflating, so the setters can reach the child views.
 */
package com.sy.gsx.control;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.gsx.R;

/**
 * 提示无数据
 */
public class NoticeShowView {
	private View mShowView;
	private TextView mShowTv;
	private ImageView mShowIv;

	/**
	 * The layout is inflated with a null root, so the LayoutParams built here are what apply when
	 * it is attached.
	 */
	public NoticeShowView(Activity activity) {
		mShowView = LayoutInflater.from(activity).inflate(
				R.layout.view_show_nodata, null);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.CENTER;
		init();
		activity.addContentView(mShowView, layout);
	}
	
	public NoticeShowView(ViewGroup viewGroup){
		mShowView = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.view_show_nodata, null);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.CENTER;
		init();
		viewGroup.addView(mShowView, layout);
		
		
	}
	
	/**
	 * Must run after mShowView is inflated, because it looks up the children inside that view.
	 */
	private void init() {
		mShowIv = (ImageView) mShowView.findViewById(R.id.nodata_iv);
		mShowTv = (TextView) mShowView.findViewById(R.id.nodata_tv);
	}

	public void setImageView(int src) {
		mShowIv.setImageResource(src);
	}

	/**
	 * A non-zero resource id wins. Otherwise the text is used only if it is non-null and
	 * non-empty. So setTextView(0, "") leaves the current text as it is.
	 */
	public void setTextView(int resources, String text) {
		if(resources!=0){
			mShowTv.setText(resources);
		}else{
			if(text!=null&&!"".equals(text)){
				mShowTv.setText(text);
			}
		}

	}

	public void show() {
		mShowView.setVisibility(View.VISIBLE);
	}

	/**
	 * GONE removes the view from layout, so it takes no space while hidden.
	 */
	public void hide() {
		mShowView.setVisibility(View.GONE);
	}
}
