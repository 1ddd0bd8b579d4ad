/*
 * Popup for choosing a stage from a StageBean. It shows a list of stage counts, single-entry lists
 * for the rate and risk as percentages, and texts with the per-stage and total price of the chosen
 * stage. The constructor inflates the layout, fills parallel string lists from the bean, binds
 * three adapters and measures the content so getRealHeight works before the popup is shown.
 * stageIndex is the shared state: it starts from the constructor argument, changes on taps in the
 * stage list, and goes to the caller's Handler as SET_STAGE when the cancel view is clicked.
 * dismiss also hides an optional dark overlay.
 */
package com.sy.gsx.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.sy.gsx.R;
import com.sy.gsx.activity.mall.MallDetailActivity;
import com.sy.gsx.adapter.AddRemarkAdapter;
import com.sy.gsx.bean.StageBean;
import com.sy.gsx.bean.StageItemBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CalculatorPopupWindow extends PopupWindow {

	private Context mContext;
	private View mMenuView;
	/**
	 * list_fq, list_price and list_total are parallel: entry i of each comes from the i-th
	 * StageItemBean, so one stage index addresses all three.
	 */
	private List<String> list_fq = new ArrayList<String>();
	private List<String> list_yfl = new ArrayList<String>();
	private List<String> list_yfx = new ArrayList<String>();
	private List<String> list_price = new ArrayList<String>();
	private List<String> list_total = new ArrayList<String>();
	private List<StageItemBean> stageList = null;
	/**
	 * -1 means no stage is chosen. In that case the price texts stay unset and no stage item is
	 * highlighted.
	 */
	private int stageIndex = -1;
	/**
	 * Becomes true once the user taps a stage.
	 */
	private boolean bSelectFq = false;
	private ImageView darkView = null;

	/*
	 * ListView
	 */
	private CustomListView cl_fq;
	private CustomListView cl_yfl;
	private CustomListView cl_yfx;
	private TextView tv_yhk;
	private TextView tv_total_price;
	/*
	 * Adapter
	 */
	private AddRemarkAdapter ara_fq;
	private AddRemarkAdapter ara_yfl;
	private AddRemarkAdapter ara_yfx;

	/**
	 * index must be -1 or a valid position in stage.getArray(); otherwise the price lookups throw
	 * IndexOutOfBoundsException. h may be null, and then the cancel click only dismisses.
	 */
	public CalculatorPopupWindow(final Context context, StageBean stage, int index, final Handler h) {
		super(context);
		this.mContext = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_calculator, null);

		TextView btnCancle = (TextView) mMenuView
				.findViewById(R.id.iv_cancle);
		setContentView(mMenuView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		// A touch that is released above the top of pop_layout, in the transparent part of the
		// full-width content, closes the popup. For example, with that top at 200, a release at y
		// 150 dismisses and one at y 250 does not. Returning true consumes every touch.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		stageIndex = index;
		// Reports stageIndex as it stands when clicked, including any stage tapped since the popup
		// opened, then closes.
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					if (h != null) {
						Message msg = new Message();
						msg.what = MallDetailActivity.SET_STAGE;
						msg.arg1 = stageIndex;
						h.sendMessage(msg);
					}

				dismiss();

			}
		});

		stageList = stage.getArray();
		// Each StageItemBean yields one label, its number followed by 期, plus its per-stage and
		// total amounts as strings.
		for (int i = 0; i < stageList.size(); i++) {
			list_fq.add(stageList.get(i).getNumber() + "期");
			list_price.add((stageList.get(i).getEveryStage()) + "");
			list_total.add((stageList.get(i).getTotal()) + "");
		}
		// The risk becomes a percentage rounded half-up to two places through BigDecimal. For
		// example, 0.01234 becomes 1.234, then 1.23, and is shown as 1.23%.
		double risk = stage.getRisk() * 100.0;
		BigDecimal b = new BigDecimal(risk);
		risk = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		list_yfx.add(risk + "%");
		// The rate is only multiplied by 100 with no rounding, so the digits shown are those of
		// the double's default string form.
		list_yfl.add((stage.getRate()) * 100.0 + "%");

		/*
		 * ListView
		 */
		cl_fq = (CustomListView) mMenuView.findViewById(R.id.cl_fq);
		cl_yfl = (CustomListView) mMenuView.findViewById(R.id.cl_yfl);
		cl_yfx = (CustomListView) mMenuView.findViewById(R.id.cl_yfx);

		tv_yhk = (TextView) mMenuView.findViewById(R.id.tv_yhk);
		tv_total_price = (TextView) mMenuView
				.findViewById(R.id.tv_total_price);
		// Price texts are filled only when a valid starting stage was given.
		if (stageIndex != -1) {
			tv_yhk.setText(context.getString(R.string.price_icon,
					list_price.get(stageIndex)));

			tv_total_price.setText(context.getString(R.string.price_icon,
								list_total.get(stageIndex)));
	
	
		}
		cl_fq.setDividerWidth(10);
		cl_yfl.setDividerWidth(10);
		cl_yfx.setDividerWidth(10);
		/*
		 * Adapter
		 */
		ara_fq = new AddRemarkAdapter(context, list_fq);
		ara_yfl = new AddRemarkAdapter(context, list_yfl);
		ara_yfx = new AddRemarkAdapter(context, list_yfx);
		cl_fq.setAdapter(ara_fq);
		cl_yfl.setAdapter(ara_yfl);
		cl_yfx.setAdapter(ara_yfx);
		if (stageIndex != -1)
			ara_fq.select(stageIndex);
		// The rate and risk lists each hold exactly one entry, so index 0 is their only item.
		ara_yfl.select(0);
		ara_yfx.select(0);
		// A tap updates stageIndex, the highlight and both price texts. The new index reaches the
		// Handler only when the cancel view is clicked.
		cl_fq.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bSelectFq = true;
				stageIndex = position;
				ara_fq.select(position);
				tv_yhk.setText(mContext.getString(R.string.price_icon,
						list_price.get(position)));
				tv_total_price.setText(mContext.getString(R.string.price_icon,
						list_total.get(stageIndex)));
			}
		});
		// Taps here only move the highlight; no other state changes.
		cl_yfl.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ara_yfl.select(position);
			}
		});

		cl_yfx.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ara_yfx.select(position);
			}
		});

		cl_fq.setOnLongClickListener(null);
		cl_yfl.setOnLongClickListener(null);
		cl_yfx.setOnLongClickListener(null);
		/*
		 * 这里必须要measure一下，否则获取不到高度height
		 */
		getContentView().measure(0, 0);
	}
	
	/**
	 * Returns the height measured at the end of the constructor, which is available before the
	 * popup is shown.
	 */
	public int getRealHeight(){
		return getContentView().getMeasuredHeight();
	}
	public void setDarkView(ImageView view){
		darkView = view;
	}
	/**
	 * Every close path runs this: outside touches, the cancel click and callers. So the overlay
	 * set by setDarkView is always hidden when the popup goes away.
	 */
	@Override
	public void dismiss() {
		if(darkView!=null){
			darkView.setVisibility(View.GONE);
		}
		super.dismiss();
	}
}
