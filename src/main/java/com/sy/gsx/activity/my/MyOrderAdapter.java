/*
 * Binds a list of orders to rows that show name, count and amount plus one of three status panels:
 * awaiting prepayment, repaying, or finished. The prepay and repay buttons open other screens with
 * the row's order as an extra. Cancel and delete ask for confirmation, then register a per-order
 * observer with NotifyCenter and hand the request to the host OrderChildActivity, passing the
 * channel name on which the observer waits. A successful reply removes the order from this list
 * and redraws; any other reply shows a toast with the status. Each row's ViewHolder is both its
 * view cache and its click listener.
 */
package com.sy.gsx.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.orderform.PrepaymentActivity;
import com.sy.gsx.bean.Order;
import com.sy.gsx.dlg.DialogNoticeMessage;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.ToastUtil;

public class MyOrderAdapter extends BaseAdapter {
	private Context mCtx;
	/**
	 * After RefreshData this is the caller's own list, not a copy, so cleanData and a successful
	 * remove change that list too.
	 */
	private List<Order> mlist = new ArrayList<Order>();
	String LOGTAG = "MyOrderAdapter";
	String notifyName = "notifyorder";

	/**
	 * Host that shows and dismisses the loading indicator and sends cancel and remove requests.
	 * Only the two-argument constructor sets it, and both the confirm dialog and the reply
	 * observer call it.
	 */
	OrderChildActivity m_Activity;
	public final static String ORDERINFO_INTENT = "orderInfo";
	/**
	 * Notification channel for cancel and delete replies, followed by the order's id, so a reply
	 * reaches the row that sent its request.
	 */
	public static String notifyname = "myorderadapter";

	MyOrderAdapter(Context context) {
		mCtx = context;
	}

	MyOrderAdapter(Context context, OrderChildActivity act) {
		mCtx = context;
		m_Activity = act;
	}

	/**
	 * Takes the list by reference and redraws all rows.
	 */
	public void RefreshData(List<Order> list) {
		this.mlist = list;
		this.notifyDataSetChanged();
	}

	public void cleanData() {
		mlist.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();

	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when an earlier order is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// A new row inflates the layout once and caches its views in the holder stored as the tag;
		// a recycled row reuses them.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mCtx).inflate(
					R.layout.listview_myorder_item, null);
			viewholder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_productname);
			viewholder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewholder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_order_money);
			viewholder.tv_period = (TextView) convertView
					.findViewById(R.id.tv_period);
			viewholder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_num);
			viewholder.state = (Button) convertView
					.findViewById(R.id.btn_daiyupay);
			// The price view stays hidden even though it is filled below.
			viewholder.tv_price.setVisibility(View.INVISIBLE);

			viewholder.rl_daiyufu = (RelativeLayout) convertView
					.findViewById(R.id.rl_daiyufu);
			viewholder.btn_fupay = (Button) convertView
					.findViewById(R.id.btn_fupay);
			viewholder.btn_cancel = (Button) convertView
					.findViewById(R.id.btn_cancel);

			viewholder.tv_period = (TextView) convertView
					.findViewById(R.id.tv_period);
			viewholder.tv_yufujine = (TextView) convertView
					.findViewById(R.id.tv_yufujine);

			viewholder.rl_huankuan = (RelativeLayout) convertView
					.findViewById(R.id.rl_huankuan);
			viewholder.btn_huanpay = (Button) convertView
					.findViewById(R.id.btn_huanpay);

			viewholder.tv_sheng_period = (TextView) convertView
					.findViewById(R.id.tv_sheng_period);
			viewholder.tv_sheng_day = (TextView) convertView
					.findViewById(R.id.tv_sheng_day);

			viewholder.rl_complete = (RelativeLayout) convertView
					.findViewById(R.id.rl_complete);
			viewholder.btn_delete = (Button) convertView
					.findViewById(R.id.btn_delete);
			viewholder.tv_complete = (TextView) convertView
					.findViewById(R.id.tv_complete);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		ForegroundColorSpan span1 = new ForegroundColorSpan(
				Color.parseColor("#999999"));

		// Rebinding points the holder at this position's order, so a click acts on whatever order
		// the row shows now.
		viewholder.mOrderInfo = mlist.get(position);
		viewholder.mStatus = viewholder.mOrderInfo.getStatus();

		if (viewholder.mOrderInfo != null) {
			viewholder.tv_name.setText(viewholder.mOrderInfo.getGoodName());
			viewholder.tv_num.setText(mCtx.getString(R.string.num,
					viewholder.mOrderInfo.getCount()));
			viewholder.tv_price.setText(mCtx.getString(R.string.price_icon,
					viewholder.mOrderInfo.getTotal()));
			viewholder.tv_money.setText(mCtx.getString(R.string.order_money,
					viewholder.mOrderInfo.getEvery()));
		}

		// Reset on every bind because a recycled row may still carry the repayment colour from the
		// branch below.
		viewholder.state.setTextColor(Color.parseColor("#F58300"));
		// Each status branch shows its own panel and hides the other two. Recycled rows need this
		// because visibility persists between binds.
		if (viewholder.mStatus == OrderChildActivity.orderType_WeiFuYfuKuan) {
			viewholder.rl_daiyufu.setVisibility(View.VISIBLE);
			viewholder.rl_complete.setVisibility(View.GONE);
			viewholder.rl_huankuan.setVisibility(View.GONE);

			viewholder.tv_period.setText(mCtx.getString(R.string.totalperiod,
					viewholder.mOrderInfo.getStage()));
			viewholder.tv_yufujine.setText(mCtx.getString(R.string.yufujine,
					viewholder.mOrderInfo.getAdvance()));
			viewholder.state.setText(mCtx.getString(R.string.daiyufu));

			// Greys the text after the first ':'. For "label:value" (11 chars) the span covers 6
			// to 11. With no ':', indexOf gives -1 and the whole text turns grey.
			String str3 = viewholder.tv_yufujine.getText().toString();
			SpannableStringBuilder style3 = new SpannableStringBuilder(str3);
			style3.setSpan(span1, str3.indexOf(":") + 1, str3.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			viewholder.tv_yufujine.setText(style3);

		} else if (viewholder.mStatus == OrderChildActivity.orderType_YiZhiFu) {
			viewholder.rl_daiyufu.setVisibility(View.GONE);
			viewholder.rl_complete.setVisibility(View.GONE);
			viewholder.rl_huankuan.setVisibility(View.VISIBLE);

			// The arguments fill the template in order: unpaid installments, total stages, paid
			// sum. The span below then greys everything after the first ':'.
			viewholder.tv_sheng_period.setText(mCtx.getString(
					R.string.order_haisheng_period,
					viewholder.mOrderInfo.getNoPayCount(),
					viewholder.mOrderInfo.getStage(),
					viewholder.mOrderInfo.getPaySum()));
			viewholder.tv_sheng_day.setText(mCtx.getString(
					R.string.order_haisheng_day,
					viewholder.mOrderInfo.getPayTime()));
			viewholder.state.setText(mCtx.getString(R.string.myorder_huankuan));
			// This state has its own button colour; the others take the one set above.
			viewholder.state.setTextColor(Color.parseColor("#ecad14"));
			SpannableStringBuilder style1;
			String str1 = viewholder.tv_sheng_period.getText().toString();
			style1 = new SpannableStringBuilder(str1);
			style1.setSpan(span1, str1.indexOf(":") + 1, str1.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			viewholder.tv_sheng_period.setText(style1);

			SpannableStringBuilder style2;
			String str2 = viewholder.tv_sheng_day.getText().toString();
			style2 = new SpannableStringBuilder(str2);
			style2.setSpan(span1, str2.indexOf(":") + 1, str2.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			viewholder.tv_sheng_day.setText(style2);
		} else if (viewholder.mStatus == OrderChildActivity.orderType_Finish) {
			viewholder.rl_daiyufu.setVisibility(View.GONE);
			viewholder.rl_complete.setVisibility(View.VISIBLE);
			viewholder.rl_huankuan.setVisibility(View.GONE);
			viewholder.tv_complete.setText(mCtx.getString(
					R.string.order_complete_period,
					viewholder.mOrderInfo.getPaySum()));
			viewholder.state.setText(mCtx.getString(R.string.myorder_finish));
			String str = viewholder.tv_complete.getText().toString();
			SpannableStringBuilder style = new SpannableStringBuilder(str);
			style.setSpan(span1, str.indexOf(":") + 1, str.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			viewholder.tv_complete.setText(style);
		}
		// The same holder serves all four buttons, and onClick tells them apart by view id;
		// buttons in hidden panels get it too.
		viewholder.btn_huanpay.setOnClickListener(viewholder);
		viewholder.btn_fupay.setOnClickListener(viewholder);
		viewholder.btn_delete.setOnClickListener(viewholder);
		viewholder.btn_cancel.setOnClickListener(viewholder);
		return convertView;
	}

	/**
	 * Per-row view cache and click handler.
	 */
	public class ViewHolder implements View.OnClickListener {
		private ImageView iv_product;
		private TextView tv_name, tv_price, tv_money, tv_num,
				tv_period;
		private Button state;
		private Order mOrderInfo;

		private RelativeLayout rl_daiyufu;
		private TextView tv_yufujine;
		private Button btn_fupay;
		private Button btn_cancel;

		private RelativeLayout rl_huankuan;
		private TextView tv_sheng_period;
		private TextView tv_sheng_day;
		private Button btn_huanpay;

		private RelativeLayout rl_complete;
		private Button btn_delete;

		private TextView tv_complete;
		private int mStatus;
		/** The order whose cancel or delete was confirmed last. */
		private Order mActedOrder;

		/**
		 * Built on the first cancel or delete in this row and reused afterwards, with its texts
		 * and listener replaced each time.
		 */
		DialogNoticeMessage mDialogNoticeMessage;

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_cancel:
				// The request and the removal after its reply act on this order, even if the row is
				// rebound while the dialog is open.
				OnBtnCancel(mOrderInfo.getId());
				break;
			case R.id.btn_huanpay:
				OnBtnHauanKuan();
				break;
			case R.id.btn_fupay:
				OnBtnFuPay();
				break;
			case R.id.btn_delete:
				OnBtnDelete(mOrderInfo.getId());
				break;
			default:
				break;
			}
		}

		/**
		 * Opens the prepayment screen with the row's order under ORDERINFO_INTENT; nothing in this
		 * list changes.
		 */
		private void OnBtnFuPay() {
			Intent intent = new Intent();
			intent.putExtra(ORDERINFO_INTENT, mOrderInfo);
			intent.setClass(mCtx, PrepaymentActivity.class); // 预付款付手续费支付页面
			mCtx.startActivity(intent);
		}

		private void OnBtnCancel(String orderid) {
			ShowDlg(flag_cancel, "点击确定，取消本次购买并从订单列表中删除", orderid);
		}

		/**
		 * flag picks cancel or remove. The order is captured when the dialog opens and becomes
		 * mActedOrder only on confirm, while the left button just closes the dialog. For order id
		 * "42" the channel is "myorderadapter42".
		 */
		private void ShowDlg(final int flag, String tips, final String orderid) {
			final Order order = mOrderInfo;
			if (mDialogNoticeMessage == null) {
				mDialogNoticeMessage = new DialogNoticeMessage(mCtx,
						R.style.loading_dialog);
			}
			mDialogNoticeMessage.setMessageText("取消", "确定", tips, "");
			mDialogNoticeMessage
					.setOnDialogClickListener(new DialogNoticeMessage.OnDialogClickListener() {

						@Override
						public void onDialogClickRightButton(View view) {
							mDialogNoticeMessage.dismiss();
							mActedOrder = order;
							// Registered before the host is asked to send the request, so the
							// observer is already listening on this channel when the reply is
							// posted.
							NotifyCenter.register(notifyname + orderid, orderObserver);
							m_Activity.showLoading("", false);
							if (flag == flag_cancel) {
								m_Activity.doCancelOrder(
										orderid,
										notifyname + orderid);
							} else if (flag == flag_remove) {
								m_Activity.doRemoveOrder(
										orderid,
										notifyname + orderid);
							}

						}

						@Override
						public void onDialogClickLeftButton(View view) {
							mDialogNoticeMessage.cancel();
						}
					});
			mDialogNoticeMessage.show();
			LogUtil.print(Log.WARN, LOGTAG, "ShowDlg:"
					+ orderid);
		}

		private void OnBtnHauanKuan() {
			Intent intent = new Intent();
			intent.putExtra(ORDERINFO_INTENT, mOrderInfo);
			intent.setClass(mCtx, MyOrderHuanKuanFirstActivity.class);
			mCtx.startActivity(intent);
		}

		private void OnBtnDelete(String orderid) {
			ShowDlg(flag_remove, "点击确定，该订单从订单列表中删除", orderid);
		}

		/**
		 * Handles the reply for the last confirmed order. The loading indicator is dismissed for
		 * any notification, but only an HttpRspObject is acted on.
		 */
		Observer orderObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				m_Activity.dimissLoading();
				if (data instanceof HttpRspObject) {
					// Unregisters under the same name it was registered with, because
					// mActedOrder's id is the id the channel name was built from. Later posts on
					// that channel no longer reach this observer.
					NotifyCenter.unregister(notifyname + mActedOrder.getId(), orderObserver);
					HttpRspObject rsp = (HttpRspObject) data;
					int status = rsp.getStatus();
					String msgid = rsp.getStrMsgID();

					String errMsg = rsp.getErrMsg();
					LogUtil.print(Log.WARN, LOGTAG,
							"orderObserver:" + status + "  errmsg:" + errMsg
									+ "  msgid:" + msgid);
					// Success needs both err_succ and a cancel or remove message id. For example,
					// err_succ with any other message id still falls through to the toast.
					if (status == ErrCode.err_succ
							&& (msgid
									.equals(OrderChildActivity.msgid_cancelorder) || msgid
									.equals(OrderChildActivity.msgid_removeorder))) {
						// List.remove(Object) drops the first element equal to the order, so the
						// removal works even if positions shifted while the request was pending.
						mlist.remove(mActedOrder);
						notifyDataSetChanged();
					} else {
						// The toast appends the numeric status after the network error text.
						ToastUtil.showMessage(mCtx,
								mCtx.getString(R.string.net_err) + "错误码:"
										+ status);
					}
				}
			}
		};
	}

	/**
	 * 取消订单
	 */
	public static int flag_cancel = 0;

	/**
	 * 删除订单
	 */
	public static int flag_remove = 1;
}
