/*
 * Wraps an inflated menu layout in a PopupWindow. ShowWnd shows it at the bottom of a parent view
 * and then resizes it to the screen size that ScreenUtil reports, and HideWnd dismisses it. The
 * stored context is used only to read that screen size.
 */
package com.sy.gsx.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sy.gsx.R;

import org.zalvilor.utils.ScreenUtil;

public class PopupPhotoMenuView extends PopupWindow {
	private Context context;

	public PopupPhotoMenuView(Context context, int menuLayoutId) {
		super(LayoutInflater.from(context).inflate(menuLayoutId, null), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.context = context;
		initView();
	}

	/**
	 * This sets again the same content view that the constructor already passed to the superclass.
	 */
	public void initView() {
		View view = getContentView();
		setContentView(view);
	}

	public void ShowWnd(View parent) {
		this.setAnimationStyle(R.style.animation);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());

		int width = ScreenUtil.getWidth(context);
		int height = ScreenUtil.getHeight(context);
		// Runs after showAtLocation, resizing the shown popup to the full screen width and height
		// at offset 0,0.
		update(0, 0, width, height);
	}

	public void HideWnd() {
		dismiss();
	}
}
