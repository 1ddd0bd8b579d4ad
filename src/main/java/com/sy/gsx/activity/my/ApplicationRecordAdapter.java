/*
 * Binds a list of ApplyBean records to list rows, each showing product image, name, price, count,
 * stage and quota plus up to three buttons whose visibility and text depend on the record's status
 * string. Each row's ViewHolder is also its click listener and keeps the record last bound to it,
 * so button presses act on that row. Cancel, delete and re-apply requests go through the owning
 * ApplyChildActivity on the notifyName channel. The holder's observer is registered on that
 * channel just before each request; it removes the row or changes screen when the reply succeeds.
 * The confirm and continue paths open another activity and finish the host.
 */
package com.sy.gsx.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.orderform.ConfirmOrderActivity;
import com.sy.gsx.activity.orderform.NotEnoughActivity;
import com.sy.gsx.bean.ApplyBean;
import com.sy.gsx.dlg.DialogNoticeMessage;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.bitmap.FinalBitmap;

import org.apache.http.util.TextUtils;
import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.ToastUtil;

import z.ext.base.ZGlobalMgr;

public class ApplicationRecordAdapter extends BaseAdapter
{

	/**
	 * Action selectors for ShowDlg: flag_cancel makes the dialog's confirm button call cancel(),
	 * flag_remove makes it call delete().
	 */
	public static int flag_cancel = 0;
	public static int flag_remove = 1;

	/**
	 * Must be an Activity, because the confirm, continue and re-apply paths cast it to finish the
	 * host screen.
	 */
	private Context mCtx;
	/**
	 * Starts empty so getCount returns 0 before the first RefreshData.
	 */
	private List<ApplyBean> mlist = new ArrayList<ApplyBean>();
	String LOGTAG = "ApplicationRecordAdapter";
	/**
	 * Channel name handed to the activity with every row request and used to register and
	 * unregister each row's observer.
	 */
	String notifyName = "ApplicationRecord";
	FinalBitmap fb;
	Bitmap failbitmap;
	/**
	 * Runs the network requests and the loading indicator for row actions.
	 */
	private ApplyChildActivity mActivity;

	ApplicationRecordAdapter(Context top, ApplyChildActivity mAct)
	{
		mCtx = top;
		mActivity = mAct;

		// Shared image loader taken from the global registry by class name; failbitmap, decoded
		// once here, is the fallback shown when a product image cannot be loaded.
		fb = (FinalBitmap) ZGlobalMgr.getGlobalObj(FinalBitmap.class.getName());
		failbitmap = BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.user_default);
		
	}

	/**
	 * Keeps the given list itself rather than a copy, so cleanData and removals by row observers
	 * change the caller's list too.
	 */
	public void RefreshData(List<ApplyBean> list)
	{
		mlist = list;
		notifyDataSetChanged();
	}

	/**
	 * Clears the current list in place, which also empties a list earlier passed to RefreshData.
	 */
	public void cleanData()
	{
		mlist.clear();
		notifyDataSetChanged();
	}

	// 返回所有条目
	public int getCount()
	{
		return mlist.size();
	}

	// 返回单个条目
	public Object getItem(int position)
	{
		return mlist.get(position);
	}

	// 返回每个条目的ID
	public long getItemId(int position)
	{
		// The position serves as the id, so ids shift after RefreshData or a row removal.
		return position;
	}

	// 将单个条目的布局转化成View显示当前条目
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder item = null;
		// Row views are inflated and looked up only when no recycled view is offered; the
		// ViewHolder stored as the tag lets later calls reuse them.
		if (convertView == null)
		{
			// 用系统提供的视图加载器加载条目布局
			item = new ViewHolder();
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.listview_application_item, null);
			item.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
			item.tv_productname = (TextView) convertView.findViewById(R.id.tv_productname);
			item.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			item.tv_apply_money = (TextView) convertView.findViewById(R.id.tv_apply_money);
			item.tv_apply_time = (TextView) convertView.findViewById(R.id.tv_apply_time);
			item.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			item.btn_status = (Button) convertView.findViewById(R.id.btn_status);
			item.btn_done = (Button) convertView.findViewById(R.id.btn_done);
			item.btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);

			convertView.setTag(item);
		}
		else
		{
			item = (ViewHolder) convertView.getTag();
		}

		// Per-row state is rewritten on every bind because a recycled holder may have shown
		// another record; the click handlers read these fields, not the position passed to
		// getView.
		item.position = position;
		item.bean = mlist.get(position);
		item.status = item.bean.getStatus();
		item.orderCreated = item.bean.getOrderCreated();
		if (item.bean != null)
		{
			// An empty image field skips the loader entirely.
			if (!TextUtils.isEmpty(item.bean.getGoodsImages()))
			{
				// The image URL is the fixed prefix followed by the bean's image field exactly as
				// stored.
				fb.display(item.iv_product, HttpConstant.imageURL + item.bean.getGoodsImages(), null, failbitmap);
			}
			item.tv_productname.setText(item.bean.getGoodsName());
			item.tv_price.setText(mCtx.getResources().getString(R.string.price_icon, Double.valueOf(item.bean.getGoodsPrice())));
			item.tv_num.setText(mCtx.getResources().getString(R.string.num, item.bean.getCount()));
			item.tv_apply_time.setText(mCtx.getResources().getString(R.string.apply_time, item.bean.getStage()));
			item.tv_apply_money.setText(mCtx.getResources().getString(R.string.apply_money, Double.valueOf(item.bean.getQuota())));

			// Each status branch sets visibility for all three buttons, since a recycled row may
			// carry another row's state. Status "1" shows all three and restores the cancel
			// button's outlined style, which the "3" and "2" branches replace with a filled one.
			if (item.status.equals("1"))
			{
				item.btn_cancel.setVisibility(View.VISIBLE);
				item.btn_status.setVisibility(View.VISIBLE);
				item.btn_done.setVisibility(View.VISIBLE);
				item.btn_cancel.setText(mCtx.getResources().getString(R.string.cancel));
				item.btn_cancel.setBackgroundResource(R.drawable.btn_white_blue_cancel);
				item.btn_cancel.setTextColor(mCtx.getResources().getColor(R.color.textview_blue));
				item.btn_status.setText(mCtx.getResources().getString(R.string.applying));
				item.btn_done.setText(mCtx.getResources().getString(R.string.btn_applying));
				item.btn_done.setTextColor(Color.WHITE);
				item.btn_done.setBackgroundResource(R.drawable.btn_confirm_blue);
			}
			else if (item.status.equals("4"))
			{
				// Status "4" hides cancel; its done button leads to confirmOrder.
				item.btn_cancel.setVisibility(View.GONE);
				item.btn_done.setVisibility(View.VISIBLE);
				item.btn_status.setVisibility(View.VISIBLE);
				item.btn_status.setText(mCtx.getResources().getString(R.string.passed));
				item.tv_apply_money.setText(mCtx.getResources().getString(R.string.apply_money, Double.valueOf(item.bean.getQuota())));
				item.btn_done.setText(mCtx.getResources().getString(R.string.btn_passed));
				item.btn_done.setTextColor(Color.WHITE);
				item.btn_done.setBackgroundResource(R.drawable.btn_confirm_blue);
			}
			else if (item.status.equals("3"))
			{
				// Statuses "3" and "2" hide done and reuse the cancel button, which onClick routes
				// straight to delete without a dialog.
				item.btn_cancel.setVisibility(View.VISIBLE);
				item.btn_done.setVisibility(View.GONE);
				item.btn_status.setVisibility(View.VISIBLE);
				item.btn_status.setText(mCtx.getResources().getString(R.string.canceled));
				item.btn_cancel.setText(mCtx.getResources().getString(R.string.btn_canceled));
				item.btn_cancel.setTextColor(Color.WHITE);
				item.btn_cancel.setBackgroundResource(R.drawable.btn_confirm_blue);
			}
			else if (item.status.equals("2"))
			{
				item.btn_cancel.setVisibility(View.VISIBLE);
				item.btn_status.setVisibility(View.VISIBLE);
				item.btn_done.setVisibility(View.GONE);
				item.btn_status.setText(mCtx.getResources().getString(R.string.refused));
				item.btn_cancel.setText(mCtx.getResources().getString(R.string.btn_canceled));
				item.btn_cancel.setTextColor(Color.WHITE);
				item.btn_cancel.setBackgroundResource(R.drawable.btn_confirm_blue);
			}
		}
		// The holder itself is the listener, so it is set again on each bind but stays one object
		// per row view.
		item.btn_done.setOnClickListener(item);
		item.btn_cancel.setOnClickListener(item);
		return convertView;
	}

	/**
	 * Caches a row's views and the record last bound to it, and handles that row's button presses
	 * and server replies.
	 */
	public class ViewHolder implements View.OnClickListener
	{

		ImageView iv_product;
		TextView tv_productname;
		TextView tv_price;
		TextView tv_apply_money;
		TextView tv_apply_time;
		TextView tv_num;
		Button btn_status;
		Button btn_done;
		Button btn_cancel;
		int position;
		String status;
		ApplyBean bean;
		int orderCreated;

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_done:
				onDone();
				break;
			case R.id.btn_cancel:
				// Statuses "3" and "2" delete at once; any other status first asks through a
				// confirm dialog with flag_cancel.
				if (status.equals("3") || status.equals("2"))
				{
					NotifyCenter.register(notifyName, orderObserver);
					delete();
				}
				else
				{
					ShowDlg(flag_cancel, "本次购物申请正在审批中，是否确认取消？\n取消后再次申请需要重新提交哦");
				}
				break;
			}
		}

		private void onDone()
		{
			// Status "1" opens NotEnoughActivity, "4" opens order confirmation, "2" re-applies;
			// any other status does nothing.
			if (status.equals("1"))
			{
				continuShouXin();
			}
			else if (status.equals("4"))
			{
				confirmOrder();
			}
			else if (status.equals("2"))
			{
				// Only this branch sends a request. Registering before it makes sure the response
				// reaches orderObserver, which unregisters on the first HttpRspObject it gets.
				NotifyCenter.register(notifyName, orderObserver);
				reApply();
			}

		}

		/**
		 * Created on first use and reused by later ShowDlg calls from the same holder.
		 */
		DialogNoticeMessage mDialogNoticeMessage;

		private void ShowDlg(final int flag, String tips)
		{
			if (mDialogNoticeMessage == null)
				mDialogNoticeMessage = new DialogNoticeMessage(mCtx, R.style.loading_dialog);
			mDialogNoticeMessage.setMessageText("否", "是", tips, "");
			// The listener is replaced on each call, so the flag captured here is the one acted
			// on.
			mDialogNoticeMessage.setOnDialogClickListener(new DialogNoticeMessage.OnDialogClickListener()
			{
				@Override
				public void onDialogClickLeftButton(View v)
				{
					// The left button only closes the dialog; no request is sent.
					mDialogNoticeMessage.cancel();
				}

				@Override
				public void onDialogClickRightButton(View v)
				{
					// Confirming dismisses the dialog, registers the observer so it catches the
					// reply, and sends the request chosen by flag.
					mDialogNoticeMessage.dismiss();
					NotifyCenter.register(notifyName, orderObserver);
					mActivity.showLoading("", false);
					if (flag == flag_cancel)
					{
						cancel();
					}
					else if (flag == flag_remove)
					{
						delete();
					}

				}
			});
			mDialogNoticeMessage.show();
		}

		private void continuShouXin()
		{
			// Opens NotEnoughActivity and finishes the host screen.
			Intent intent = new Intent(mCtx, NotEnoughActivity.class);
			mCtx.startActivity(intent);
			((Activity) mCtx).finish();
		}

		private void confirmOrder()
		{

			// Images are a comma-separated string; for example "a.jpg,b.jpg" gives images[0] =
			// "a.jpg".
			String[] images = null;
			if (!TextUtils.isEmpty(bean.getGoodsImages()))
			{
				images = bean.getGoodsImages().split(",");
			}
			// The rate is scaled by 100 before being sent as text, so 0.5 becomes "50.0".
			double rate = bean.getRate() * 100;

			Intent intent = new Intent(mCtx, ConfirmOrderActivity.class);

			intent.putExtra("str_store_name", "");
			intent.putExtra("orderCreated", orderCreated);
			if (images != null && images.length > 0)
			{
				intent.putExtra("str_product_icon", images[0]);
			}
			intent.putExtra("str_commodity_name", bean.getGoodsName());
			
			intent.putExtra("str_commodity_described", bean.getNotes());
			// Price, rate, stage and per-stage amount are sent as strings through concatenation,
			// while count, quota and advance keep the bean's own types.
			intent.putExtra("str_price", "" + bean.getTotal());
			intent.putExtra("str_rates", "" + rate);
			intent.putExtra("str_stage_num", "" + bean.getStage());
			intent.putExtra("str_stage_price", "" + bean.getEvery());
			intent.putExtra("str_product_id", bean.getId());

			intent.putExtra("count", bean.getCount());
			intent.putExtra("quota", bean.getQuota());
			intent.putExtra("advance", bean.getAdvance());

			intent.putExtra("appId", ""+bean.getId());
			intent.putExtra("str_product_icon", bean.getGoodsImages());
			intent.putExtra("color", bean.getColor());
			intent.putExtra("attr", bean.getAttr());

			mCtx.startActivity(intent);
			((Activity) mCtx).finish();
		}

		private void reApply()
		{
			// Shows loading, then asks the activity to re-apply with this bean; the observer
			// treats a success with message id "reApply" as its reply.
			mActivity.showLoading("", false);
			mActivity.getReApply(bean, notifyName);
		}

		private void delete()
		{
			mActivity.showLoading("", false);
			// The last argument is the message id the observer matches to remove the row on
			// success; cancel() works the same way with its own id.
			mActivity.getDeletData(notifyName, bean.getId(), "mid_messageDelete");
		}

		private void cancel()
		{
			mActivity.showLoading("", false);
			mActivity.getCancelData(notifyName, bean.getId(), "mid_messageListCancel");
		}

		/**
		 * Hides loading on every notification, but only an HttpRspObject unregisters it, so each
		 * registration handles one reply.
		 */
		Observer orderObserver = new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{

				mActivity.dimissLoading();

				if (data instanceof HttpRspObject)
				{

					NotifyCenter.unregister(notifyName, orderObserver);
					HttpRspObject obj = (HttpRspObject) data;

					int status = obj.getStatus();
					String msgid = obj.getStrMsgID();
					String errmsg = obj.getErrMsg();

					LogUtil.print(Log.WARN, LOGTAG, "orderObserver:" + status + "  errmsg:" + errmsg + "  msgid:" + msgid);
					// A successful delete or cancel drops this holder's bean from the shared list
					// and redraws.
					if (status == ErrCode.err_succ && (msgid.equals("mid_messageDelete") || (msgid.equals("mid_messageListCancel"))))
					{
						mlist.remove(bean);
						notifyDataSetChanged();
					}
					else if (status == ErrCode.err_succ && msgid.equals("reApply"))
					{
						// A successful re-apply also leaves this screen for NotEnoughActivity.
						mlist.remove(bean);
						notifyDataSetChanged();
						Intent intent = new Intent(mCtx, NotEnoughActivity.class);
						mCtx.startActivity(intent);
						((Activity) mCtx).finish();
					}
					else if (status != -1)
					{
						// Other failures show the server message, except status -1, which produces
						// no toast.
						ToastUtil.showMessage(mCtx, errmsg);
					}
				}
			}
		};

	}
}
