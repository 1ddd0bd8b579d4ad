/*
 * Shows a one-button tip popup with optional text over a transparent background. A tap on the
 * button, or a finger lifted above the tip layout, dismisses it. Dismissing also hides the
 * optional dim view set through setDarkView. The Handler is stored but no message is sent.
 */
package com.sy.gsx.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sy.gsx.R;

public class TipPopupWindow extends PopupWindow {

    private View mMenuView;
	private Button mConfirm;
	private TextView mTextView;

	private Context mContext;
	private ImageView darkView = null;

	private Handler h;
	/**
	 * A null text keeps whatever tv_tip has from the popupwindow_tip layout.
	 */
	public TipPopupWindow(final Context context, final String text,final Handler handler) {
		super(context);
		mContext = context;
		this.h = handler;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_tip, null);
		// 设置TipPopupWindow的View
		this.setContentView(mMenuView);
		// 设置TipPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置TipPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置TipPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置TipPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		mConfirm = (Button) mMenuView.findViewById(R.id.btn_confirm);
		mTextView = (TextView) mMenuView.findViewById(R.id.tv_tip);
	    if(text!=null){
	    	mTextView.setText(text);
	    }
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
	    mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Touches are always consumed; only an ACTION_UP above the top of ll_tippop closes the
			// popup.
			public boolean onTouch(View v, MotionEvent event) {

				int height =mMenuView.findViewById(R.id.ll_tippop).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		mConfirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		// Measures at natural size (UNSPECIFIED spec) so the content's measured height is known
		// before showing.
		getContentView().measure(0, 0);
	}

	public void setDarkView(ImageView darkView) {
		this.darkView = darkView;
	}

	/**
	 * Hides the overlay before dismissing, so the dim view goes away however the popup closes.
	 */
	@Override
	public void dismiss() {
		if (darkView != null) {
			darkView.setVisibility(View.GONE);
		}
		super.dismiss();
	}
}
