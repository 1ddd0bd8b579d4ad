/*
 * Adapter for a repayment schedule list: each StagePayBean becomes a row with its due date, amount
 * and month number, plus a button whose text depends on the status. Each row's ViewHolder is also
 * that button's click listener, so a press on an unpaid row opens the payment screen with that
 * row's amount.
 */
package com.sy.gsx.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.bean.StagePayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @dw 我的订单-分期还款
 */

public class MyOrderHuankuanFirstAdapter extends BaseAdapter {
	private List<StagePayBean> mlist = new ArrayList<StagePayBean>();
	private Context mCtx;

	MyOrderHuankuanFirstAdapter(Context context) {
		mCtx = context;
	}

	public void RefreshData(List<StagePayBean> list) {
		// Keeps the caller's list itself rather than a copy, and calls no notifyDataSetChanged
		// here.
		mlist = list;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mlist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the item id.
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		final ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mCtx).inflate(
					R.layout.listview_myorderfenqi_item, null);
			viewHolder.btn_huanpay = (Button) view
					.findViewById(R.id.btn_huanpay);
			viewHolder.tv_day = (TextView) view.findViewById(R.id.tv_date);
			viewHolder.tv_jine = (TextView) view.findViewById(R.id.tv_jine);
			viewHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Holders are reused across rows, so position, bean and status are rebound on every call;
		// the click handler then acts on the row now shown.
		viewHolder.mPos = position;
		viewHolder.mPayInfo = mlist.get(position);

		viewHolder.status = viewHolder.mPayInfo.getStatus();
		viewHolder.tv_day.setText(viewHolder.mPayInfo.getRepaymentTime());
		viewHolder.tv_jine.setText(mCtx.getString(R.string.price_icon,
				viewHolder.mPayInfo.getStage()));
		// The month label counts from 1: position 0 reads 第1月还款日期, and position 2 reads 第3月.
		String str = "<font color='#black'>第</font>" + "<font color= '#947ec7'>"
				+ (position + 1) + "</font>" + "<font color= 'black'>月还款日期</font>";
		viewHolder.tv_num.setText(Html.fromHtml(str));
		/** 状态判断 */
		if (viewHolder.status == 0) {
			viewHolder.btn_huanpay.setText("还款");
			viewHolder.btn_huanpay.setBackgroundColor(Color.parseColor("#0ec3cc"));
			// The background resource set here replaces the color set on the line before.
			viewHolder.btn_huanpay.setBackgroundResource(R.drawable.btn_confirm_blue);
		} else if (viewHolder.status == 1) {
			viewHolder.btn_huanpay.setText("已还");
			viewHolder.btn_huanpay.setBackgroundColor(Color.parseColor("#1bab94"));
			viewHolder.btn_huanpay.setClickable(false);
		}
		viewHolder.btn_huanpay.setOnClickListener(viewHolder);
		return view;
	}

	public class ViewHolder implements View.OnClickListener {
		private Button btn_huanpay;
		/** 第几个月 */
		private TextView tv_num;
		/** 还款日期 */
		private TextView tv_day;
		/** 金额 */
		private TextView tv_jine;
		/** 订单详情 */
		private StagePayBean mPayInfo;
		/** 订单位置 */
		private int mPos;

		/** 支付状态 0=未还款 1=已还款 */
		private int status;

		@Override
		public void onClick(View arg0) {
			int id = arg0.getId();
			switch (id) {
			case R.id.btn_huanpay:
				OnBtnHauanKuan();
				break;
			default:
				break;
			}

		}

		/** 判断是否还款 */
		private void OnBtnHauanKuan() {
			// Only status 0 (unpaid) starts MyOrderHuanKuanPayActivity, passing getStage() as the
			// "price" extra that screen displays.
			if (status == 0) {
				Intent intent = new Intent();
				intent.setClass(mCtx, MyOrderHuanKuanPayActivity.class);
				intent.putExtra("price", mPayInfo.getStage());
				mCtx.startActivity(intent);
			} else if (status == 1) {

			}

		}

	}

}
