/*
 * Shows the logged-in user's identity-card number and mobile, each passed through a ToolsUtils
 * formatter, and offers buttons that open the password and shipping-address screens. onCreate
 * keeps the activity as mContext, binds the views, then fills them from
 * getSysCfg().getLoginInfo().
 */
package com.sy.gsx.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.config.ToolsUtils;

import org.zalvilor.view.TitleViewSimple;

import z.ext.utils.ZIntentUtil;

public class ProfileActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed {

	private Context mContext;
	private TextView tv_idcard, tv_phone;
	private TitleViewSimple titleview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		titleview = (TitleViewSimple) findViewById(R.id.title);
		titleview.setTitle(R.drawable.title_back, -1, "个人资料", "");
		titleview.setOnTitleActed(this);
		tv_idcard = (TextView) findViewById(R.id.tv_id_card_num);
		tv_phone = (TextView) findViewById(R.id.tv_registeredNum);
	}

	public void initData() {
		// Without login info, both text views keep whatever the layout gives them.
		if (getSysCfg().getLoginInfo() != null) {
			tv_idcard.setText(ToolsUtils.hideChange(getSysCfg().getLoginInfo().m_idCard));
			tv_phone.setText(ToolsUtils.phoneChange(getSysCfg().getLoginInfo().m_mobile));
		}
	}

	public void OnBtnLoginPwdSet(View v) {
		Intent intent = new Intent();
		// Same target as OnBtnPayPwdSet; only the "flag" extra differs, 0 here and 1 there.
		ZIntentUtil.setExtraObj(intent, "flag", 0);
		intent.setClass(mContext, MyPassWordSetActivity.class);
		startActivity(intent);
	}

	public void OnBtnPayPwdSet(View v) {
		Intent intent = new Intent();
		ZIntentUtil.setExtraObj(intent, "flag", 1);
		intent.setClass(mContext, MyPassWordSetActivity.class);
		startActivity(intent);
	}

	public void OnClickAddr(View v) {
		Intent intent = new Intent();
		intent.setClass(mContext, ShippingAddressActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {

	}
}
