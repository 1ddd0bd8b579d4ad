/*
 * Order confirmation screen. Product, price, stage and quota details all come from intent extras
 * and are only displayed. The shipping address starts from the default saved in preferences and
 * can be replaced by one picked from the address list. Submitting posts the application id,
 * address id and user id. CreateOrderObserver then either opens the order list and closes this
 * screen or toasts the server's message.
 */
package com.sy.gsx.activity.orderform;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.activity.my.MyOrderActivity;
import com.sy.gsx.activity.my.ShippingAddressActivity;
import com.sy.gsx.bean.AddressBean;
import com.sy.gsx.config.Constant;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.PreferencesUtils;
import org.zalvilor.utils.ToastUtil;
import org.zalvilor.view.TitleViewSimple;

/**
 * 确认订单：由已通过的申请打开，选好收货地址后提交生成订单，成功后进入待付预付款的订单列表。
 */
public class ConfirmOrderActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed, View.OnClickListener {
	private TitleViewSimple titleViewSimple;
	private String notifyname = "ConfirmOrderActivity";
	private String msgid_createorder = "createOrder";
	/**
	 * Request code for the address picker; onActivityResult reads only results that carry it.
	 */
	private static final int REQUEST_ADDRESS = 1;

	/** 当前信用额度 */
	private TextView tv_dqxyed;
	private TextView tv_consignee, tv_contact, tv_address, tv_address_empty;
	private TextView tv_store_name, tv_commodity_name, tv_commodity_described, tv_mqyhk, et_num;
	private TextView tv_price, tv_staging, tv_mall_rates, tv_mall_subsist;
	private ImageView iv_product_icon;

	/**
	 * appId identifies the application sent to create the order.
	 */
	private String appId;
	/**
	 * A non-zero orderCreated means an order already exists for this application.
	 */
	private int orderCreated;
	/**
	 * The chosen shipping address, or null when there is none.
	 */
	private AddressBean address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmorder);
		// Registered before any submit can post, so the create-order reply is observed.
		NotifyCenter.register(notifyname, CreateOrderObserver);
		initView();
		// 默认地址是收货地址列表存下的第一条
		String json = PreferencesUtils.getString(mContext, Constant.DEFAULT_ADDRESS + getSysCfg().getUserId());
		if (!TextUtils.isEmpty(json)) {
			address = new Gson().fromJson(json, AddressBean.class);
		}
		showAddress();
	}

	private void initView() {
		titleViewSimple = (TitleViewSimple) findViewById(R.id.title_homedetail);
		titleViewSimple.setTitle(R.drawable.title_back, -1, getString(R.string.confirm_order_title), null);
		titleViewSimple.setOnTitleActed(this);
		tv_dqxyed = (TextView) findViewById(R.id.tv_dqxyed);
		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		tv_contact = (TextView) findViewById(R.id.tv_contact);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address_empty = (TextView) findViewById(R.id.tv_address_empty);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		iv_product_icon = (ImageView) findViewById(R.id.iv_product_icon);
		tv_commodity_name = (TextView) findViewById(R.id.tv_commodity_name);
		tv_commodity_described = (TextView) findViewById(R.id.tv_commodity_described);
		tv_mqyhk = (TextView) findViewById(R.id.tv_mqyhk);
		et_num = (TextView) findViewById(R.id.et_num);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_staging = (TextView) findViewById(R.id.tv_staging);
		tv_mall_rates = (TextView) findViewById(R.id.tv_mall_rates);
		tv_mall_subsist = (TextView) findViewById(R.id.tv_mall_subsist);
		findViewById(R.id.rl_top).setOnClickListener(this);
		findViewById(R.id.id_subsist).setOnClickListener(this);

		Intent intent = getIntent();
		appId = intent.getStringExtra("appId");
		// Defaults to 0, meaning no order yet, when the extra is absent.
		orderCreated = intent.getIntExtra("orderCreated", 0);
		String icons = intent.getStringExtra("str_product_icon");
		if (!TextUtils.isEmpty(icons)) {
			// 图片串以逗号分隔，显示第一张
			getFbObj().display(iv_product_icon, HttpConstant.imageURL + icons.split(",")[0]);
		}
		// Quota and advance are read as doubles defaulting to 0 and shown unformatted, as in
		// 5000.0.
		tv_dqxyed.setText(getString(R.string.price_icon, "" + intent.getDoubleExtra("quota", 0)));
		tv_store_name.setText(intent.getStringExtra("str_store_name"));
		tv_commodity_name.setText(intent.getStringExtra("str_commodity_name"));
		tv_commodity_described.setText(intent.getStringExtra("str_commodity_described"));
		tv_mqyhk.setText(getString(R.string.price_icon, intent.getStringExtra("str_stage_price")));
		// The count defaults to 1 when the launching screen leaves it out.
		et_num.setText("" + intent.getIntExtra("count", 1));
		tv_price.setText(getString(R.string.price_icon, intent.getStringExtra("str_price")));
		// The stage price and the stage number fill the mall_staging text in that order.
		tv_staging.setText(getString(R.string.mall_staging, intent.getStringExtra("str_stage_price"), intent.getStringExtra("str_stage_num")));
		tv_mall_rates.setText(intent.getStringExtra("str_rates") + "%");
		tv_mall_subsist.setText(getString(R.string.price_icon, "" + intent.getDoubleExtra("advance", 0)));
	}

	private void showAddress() {
		// With no address, the three address lines hide and the empty prompt shows. Otherwise the
		// reverse happens, with the full address built from province, city, district, street and
		// detail.
		if (address == null) {
			tv_consignee.setVisibility(View.GONE);
			tv_contact.setVisibility(View.GONE);
			tv_address.setVisibility(View.GONE);
			tv_address_empty.setVisibility(View.VISIBLE);
		} else {
			tv_consignee.setText("收货人：" + address.getName());
			tv_contact.setText(address.getMobile());
			tv_address.setText("收货地址：" + address.getProvince() + address.getCity() + address.getDistrict()
					+ address.getStreet() + address.getAddress());
			tv_consignee.setVisibility(View.VISIBLE);
			tv_contact.setVisibility(View.VISIBLE);
			tv_address.setVisibility(View.VISIBLE);
			tv_address_empty.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_top: // 选择收货地址
			Intent intent = new Intent(mContext, ShippingAddressActivity.class);
			intent.putExtra("from", 1);
			intent.putExtra("id", address == null ? "" : address.getId());
			startActivityForResult(intent, REQUEST_ADDRESS);
			break;
		case R.id.id_subsist: // 提交订单
			submit();
			break;
		}
	}

	private void submit() {
		// Checks run in order: an existing order blocks the request first, then a missing address.
		// Only when both are clear is the loading dialog shown and the request posted.
		if (orderCreated != 0) {
			ToastUtil.showMessage(mContext, "该申请已生成订单，请到我的订单中查看");
		} else if (address == null) {
			ToastUtil.showMessage(mContext, "请选择收货地址");
		} else {
			showLoading("", true);
			Map<String, String> map = new TreeMap<String, String>();
			map.put("appId", appId);
			map.put("locationId", address.getId());
			map.put("userId", getSysCfg().getUserId());
			// Sent without a token: only the application, address and user ids.
			gsxHttp().xUtilPost(notifyname, msgid_createorder, HttpConstant.BaseUrl, HttpConstant.createOrder, map);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选地址页返回所选的 "address"；地址列表为空时返回时不带它
		if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
			// The extra may be absent, which leaves address null so showAddress falls back to the
			// empty prompt.
			address = (AddressBean) data.getSerializableExtra("address");
			showAddress();
		}
	}

	Observer CreateOrderObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if (data instanceof HttpRspObject) {
				dimissLoading();
				HttpRspObject rsp = (HttpRspObject) data;
				int code = rsp.getStatus();
				LogUtil.print(Log.WARN, LOGTAG, "CreateOrderObserver:" + code + "  msg:" + rsp.getErrMsg());
				// Any HTTP reply under this name is taken as the create-order result, since the
				// message id is not checked.
				if (code == ErrCode.err_succ) {
					// 订单已生成，去待付预付款的订单列表
					Intent intent = new Intent(mContext, MyOrderActivity.class);
					intent.putExtra("changePage", 1);
					startActivity(intent);
					finish();
				} else {
					// On failure the server's own message is toasted and the screen stays open for
					// another try.
					ToastUtil.showMessage(mContext, rsp.getErrMsg());
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotifyCenter.unregister(notifyname, CreateOrderObserver);
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {

	}
}
