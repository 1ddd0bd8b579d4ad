/*
 * Shows the advance payment due on an order and lets the user choose online or offline payment.
 * The order arrives under the "orderInfo" extra and its advance amount fills tv_dqxyed. Each
 * button starts PayOnlineActivity or PayOfflineActivity with the same order under "order".
 */
package com.sy.gsx.activity.orderform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.bean.Order;

import org.zalvilor.view.TitleViewSimple;

public class PrepaymentActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed {
	private Context mContext;
	private TitleViewSimple titleViewSimple;
	
	private Order mOrderInfo;
	
	/**待缴保证金*/
	private TextView tv_dqxyed;
	/**在线支付*/
	private Button btn_online;
	/**线下支付*/
	private Button btn_outline;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prepayment);
		mContext=this;
		initView();
	}

	private void initView() {
		// The caller must put an Order under "orderInfo"; it is dereferenced a few lines below, so
		// a missing extra fails inside initView.
		mOrderInfo = (Order)getIntent().getSerializableExtra("orderInfo");
		titleViewSimple = (TitleViewSimple)findViewById(R.id.title_homedetail);
		titleViewSimple.setTitle(R.drawable.title_back, -1, mContext.getResources().getString(R.string.pay_subsist_title), null);
		titleViewSimple.setOnTitleActed(this);

		tv_dqxyed = (TextView)findViewById(R.id.tv_dqxyed);
		btn_online = (Button) findViewById(R.id.btn_online);
		btn_outline = (Button) findViewById(R.id.btn_outline);
		// The amount is turned into a string and formatted through price_icon; for example, an
		// advance of 500 passes "500" as the format argument.
		tv_dqxyed.setText(getString(R.string.price_icon, ""+mOrderInfo.getAdvance()));
		
	
		btn_online.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The online path forwards the order under "order", as the offline path does.
				Intent intent = new Intent(mContext, PayOnlineActivity.class);
				intent.putExtra("order", mOrderInfo);
				startActivity(intent);
			}
		});
		btn_outline.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PayOfflineActivity.class);
				intent.putExtra("order", mOrderInfo);
				startActivity(intent);
			}
			
		});
		
	}
	
	
	@Override
	public void onClickLeftButton() {
		// The back button closes this screen and returns to the caller.
		finish();
	}

	@Override
	public void onClickRightButton() {
		
	}

}
