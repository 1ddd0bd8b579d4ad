/*
 * Shows a product-options popup where the user picks a colour, an attribute and a quantity, and
 * reports each choice to the caller's Handler as a Message. Colour and attribute taps send
 * SET_COLOR or SET_ATTR with the item text and index. The confirm view sends SET_NUM with the
 * quantity, plus a flag saying whether every shown list has a choice. The constructor binds the
 * views, wires the quantity buttons, fills both lists through setColors and setAttrs, then
 * measures the content so getRealHeight works before showing. Dismissing also hides any dim
 * overlay passed to setDarkView.
 */
package com.sy.gsx.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.sy.gsx.R;
import com.sy.gsx.activity.mall.MallDetailActivity;
import com.sy.gsx.adapter.AddRemarkAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.bitmap.FinalBitmap;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.ToastUtil;

import z.ext.base.ZGlobalMgr;

public class SelectPopupWindow extends PopupWindow {

    private View mMenuView;
	private ImageButton tv_add, tv_reduce;
	private CustomListView cl_color, cl_setting;
	private TextView et_num, tv_product_name, tv_total_price;
	private TextView tv_colorT;

	/**
	 * Set by an item tap in this popup, or by a preselected index (the choice made earlier for the
	 * same goods).
	 */
	private boolean bSelectColor = false;
	private boolean bSelectAttr = false;

	private AddRemarkAdapter ara_color, ara_setting;

	private List<String> list_color = new ArrayList<String>();
	private List<String> list_setting = new ArrayList<String>();

	private String[] colors, attrs;

	/**
	 * Quantity shown in et_num; starts at 1, and the plus and minus buttons keep it within
	 * 1..count.
	 */
	private int num = 1;
	Context mContext;
	private ImageView darkView = null;
	private ImageView pop_iv_product_icon = null;

	String LOGTAG = "SelectPopupWindow";
	/**
	 * Receives every selection Message; the colour and attribute taps send to it without a null
	 * check.
	 */
	private Handler h;
	
	public SelectPopupWindow(final Context context, final Handler h, final String[] colors, final String[] attrs,
			final int count,String pIcon,int colorIndex,int attrIndex,String name) {
		super(context);
		mContext = context;
		this.h = h;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_select, null);
		this.colors = colors;
		this.attrs = attrs;
		LogUtil.print(Log.WARN, LOGTAG, "colors:" + colors + "attrs:" + attrs);
		TextView btnCancle = (TextView) mMenuView.findViewById(R.id.iv_cancle);
		cl_color = (CustomListView) mMenuView.findViewById(R.id.cl_color);
		cl_setting = (CustomListView) mMenuView.findViewById(R.id.cl_setting);
		et_num = (TextView) mMenuView.findViewById(R.id.et_num);
		tv_add = (ImageButton) mMenuView.findViewById(R.id.ib_add);
		tv_reduce = (ImageButton) mMenuView.findViewById(R.id.ib_reduce);
		pop_iv_product_icon = (ImageView) mMenuView.findViewById(R.id.pop_iv_product_icon);
		tv_product_name = (TextView) mMenuView.findViewById(R.id.pop_tv_product_name);
		tv_total_price = (TextView) mMenuView.findViewById(R.id.tv_total_price);
		tv_colorT= (TextView) mMenuView.findViewById(R.id.tv_colorT);
		if(!TextUtils.isEmpty(name)){
			tv_product_name.setText(name);
		}
		et_num.setText("" + num);
		cl_color.setDividerWidth(10);
		cl_setting.setDividerWidth(10);
		// The shared FinalBitmap is looked up in a global registry by its class name and loads
		// pIcon into the product image only when the URL is non-empty.
		FinalBitmap fb = (FinalBitmap)ZGlobalMgr.getGlobalObj(FinalBitmap.class.getName());
		if(!TextUtils.isEmpty(pIcon)){
			fb.display(pop_iv_product_icon, pIcon);
		}
		// 设置SelectPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置SelectPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xCC000000);
		// 设置SelectPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Any touch is consumed, and a finger lifted above the top of pop_layout (the dimmed
			// area over the sheet) dismisses the popup without sending a message.
			public boolean onTouch(View v, MotionEvent event) {

				int height =mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				// et_num is only written from num, so this parses the current quantity.
				int number = Integer.parseInt(et_num.getText().toString());
				// With count 3 and quantity 4 the user gets a toast and the popup stays open, but
				// the plus button already caps num at count.
				if(number>count){
					 ToastUtil.showMessage(mContext, "库存不足，请重新选择数量");
					 return;
				}
				if (null != h) {
					Message msg = new Message();
					msg.what = MallDetailActivity.SET_NUM;
					msg.arg1 = number;
					// obj is false when a colour or attribute list exists but has no choice.
					if ((colors!=null&&!bSelectColor )|| ( (attrs!=null)&&(!bSelectAttr))) {// 没有选择颜色或规格
						msg.obj =false;
					} else {
						msg.obj = true;
					}
					LogUtil.print(Log.WARN, LOGTAG, "btnCancle.setOnClickListene num: "
							+ num);
					h.sendMessage(msg);
				}
				dismiss();
			}
		});
		// An index of -1 means nothing is preselected, so the matching flag stays false until the
		// user taps an item.
		setColors(colors,colorIndex);
		setAttrs(attrs,attrIndex);
		cl_color.setOnLongClickListener(null);
		cl_setting.setOnLongClickListener(null);
		tv_add.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// With count 2, tapping plus at 2 shows the stock toast and leaves the display at
				// 2; count 0 makes every tap show it.
				if(num<count){
					num++;
				}else{
					ToastUtil.showMessage(mContext, "库存不足，请重新选择数量");
				}
				et_num.setText("" + num);
			}
		});
		tv_reduce.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The floor is 1, so tapping minus at 1 does nothing and the text is not
				// rewritten.
				if(num>1){
				num--;
				et_num.setText("" + num);
				}
			}
		});
		// MeasureSpec value 0 is UNSPECIFIED, so the content is measured at its natural size
		// before it has a parent.
		getContentView().measure(0, 0);
	}
	/**
	 * Returns the height from the constructor's measure pass, letting the caller place the popup
	 * before it is shown.
	 */
	public int getRealHeight(){
		return getContentView().getMeasuredHeight();
	}
	/**
	 * Appends the colours to list_color, which starts empty, and shows the colour title and list;
	 * a null array hides both, so no colour message is ever sent.
	 */
	public void setColors(final String[] colors,int colorIndex) {
		if (colors != null) {
			for (int i = 0; i < colors.length; i++) {
				list_color.add(colors[i]);
			}
			ara_color = new AddRemarkAdapter(mContext, list_color);
			cl_color.setAdapter(ara_color);
			if(colorIndex!=-1){
				ara_color.select(colorIndex);
				bSelectColor = true;
			}
			tv_colorT.setVisibility(View.VISIBLE);
			cl_color.setVisibility(View.VISIBLE);
			cl_color.setOnItemClickListener(new OnItemClickListener() {

				// Marks the tapped position in the adapter and reports the colour string as obj
				// and its index as arg1.
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						bSelectColor = true;
						ara_color.select(position);
						Message msg = new Message();
						msg.what = MallDetailActivity.SET_COLOR;
						msg.obj = list_color.get(position);
						msg.arg1 = position;
						h.sendMessage(msg);
				}
			});
		} else {
			tv_colorT.setVisibility(View.GONE);
			cl_color.setVisibility(View.GONE);
		}
	}

	/**
	 * Same as setColors for attributes, except that a null array leaves cl_setting's visibility as
	 * the layout defines it.
	 */
	public void setAttrs(final String[] attrs,int attrIndex) {
		if (attrs != null) {
			for (int i = 0; i < attrs.length; i++) {
				list_setting.add(attrs[i]);
			}
			ara_setting = new AddRemarkAdapter(mContext, list_setting);
			cl_setting.setAdapter(ara_setting);
			if(attrIndex!=-1){
				ara_setting.select(attrIndex);
				bSelectAttr = true;
			}
			cl_setting.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					bSelectAttr = true;
					ara_setting.select(position);
					Message msg = new Message();
					msg.what = MallDetailActivity.SET_ATTR;
					msg.obj = list_setting.get(position);
					msg.arg1 = position;
					h.sendMessage(msg);
				}
			});
		}
	}

	public void setDarkView(ImageView darkView) {
		this.darkView = darkView;
	}
	/**
	 * The empty-string prefix makes a null price display as "null" rather than throw.
	 */
	public void setPrice(String price){
		tv_total_price.setText(""+price);
	}
	/**
	 * Hiding darkView first clears the dim overlay on every dismissal path, whether by outside
	 * touch, confirm or the caller.
	 */
	@Override
	public void dismiss() {
		if (darkView != null) {
			darkView.setVisibility(View.GONE);
		}
		super.dismiss();
	}
}
