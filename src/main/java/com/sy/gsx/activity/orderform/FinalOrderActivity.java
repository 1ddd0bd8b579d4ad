/*
 * Shows the purchase-success screen for the Order passed as the "order" extra. onCreate binds the
 * views, then setDetail fills the product name, instalment amount and count, and next repayment
 * date into formatted strings. The two buttons either open the order list or return to the home
 * screen, clearing the activities above it.
 */
package com.sy.gsx.activity.orderform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.HomeMainActivity;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.activity.my.MyOrderActivity;
import com.sy.gsx.bean.Order;

import org.zalvilor.view.TitleViewSimple;

/**
* 购买成功页面
*/
public class FinalOrderActivity extends BaseActivity implements View.OnClickListener,TitleViewSimple.OnSimpleTitleActed{
	private Context mContext;
	private TitleViewSimple titleViewSimple;//标题
	private TextView tv_name;
	private TextView tv_mall_staging;//分期信息
	private TextView tv_next_repay_date;//下次还款日期
	private Button btn_my_order;//我的订单
	private Button btn_jxgw;
	private String str_stage_price = "99";//分期价格
	private String str_stage_num = "3";//分期数量
	private String str_name = "iPhone6";//名称
	private Order order=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finalorder);
		mContext = this;
		order = (Order) getIntent().getSerializableExtra("order");
		initView();
		setDetail();
	}

	private void initView() {
		titleViewSimple = (TitleViewSimple) findViewById(R.id.title_homedetail);
		titleViewSimple.setTitle(R.drawable.title_back, -1, "购买成功", null);
		titleViewSimple.setOnTitleActed(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_mall_staging = (TextView) findViewById(R.id.tv_mall_staging);
		tv_next_repay_date = (TextView) findViewById(R.id.tv_next_repay_date);
		btn_my_order = (Button) findViewById(R.id.btn_my_order);
		btn_jxgw = (Button) findViewById(R.id.btn_jxgw);
		
		btn_my_order.setOnClickListener(this);
		btn_jxgw.setOnClickListener(this);
		
	}

	/**
	 * Runs after initView because it writes into the bound TextViews. With an order whose every is
	 * 99 and stage is 3, mall_staging is formatted with "99" and "3"; without an order, each
	 * string is formatted with empty values.
	 */
	private void setDetail() {
		if(order!=null)
		{
			str_name = order.getGoodName();
			// Appending an empty string turns the numeric getters into text for the format
			// arguments.
			str_stage_price = order.getEvery()+"";
			str_stage_num = order.getStage()+"";
			String date = order.getPayTime();
			tv_name.setText(getString(R.string.pay_success,str_name));
			tv_mall_staging.setText(getString(R.string.mall_staging, str_stage_price,str_stage_num));
			tv_next_repay_date.setText(getString(R.string.next_repay_date, date));
		}
		else
		{	tv_name.setText(getString(R.string.pay_success,""));
			tv_mall_staging.setText(getString(R.string.mall_staging, "",""));
			tv_next_repay_date.setText(getString(R.string.next_repay_date, ""));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_my_order://我的订单
			// This screen stays on the stack beneath the order list.
			Intent intent = new Intent(mContext,MyOrderActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_jxgw://继续购物
			Intent homeIntent = new Intent(mContext,HomeMainActivity.class);
			// With CLEAR_TOP, an existing HomeMainActivity is brought forward and everything above
			// it is removed; finish also closes this screen.
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除其上的Activity
			startActivity(homeIntent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {
		
	}
}
