/*
 * Repayment success screen. It sets up the title bar and looks up its three value fields. Both the
 * title's back button and the back-to-wallet button close it with finish().
 */
package com.sy.gsx.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;

import org.zalvilor.view.TitleViewSimple;

/**
 * @dw 还款成功
 */

public class MyOrderHuanKuanSuccActivity extends BaseActivity implements
		TitleViewSimple.OnSimpleTitleActed {

	private String LOGTAG = MyOrderHuanKuanSuccActivity.class.getSimpleName();
	TitleViewSimple titleview;
	private TextView tv_zhifujine_v,
	tv_shangpinname_v, tv_shoukuanshanghu_v;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorderpaysucc);
		initView();
	}

	private void initView() {
		titleview = (TitleViewSimple) findViewById(R.id.title);
		// The title uses the repayment string resource with the back drawable on the left; this
		// screen is its own title listener, so a left press reaches onClickLeftButton.
		titleview.setTitle(R.drawable.title_back, -1,
				getString(R.string.repayment), "");
		titleview.setOnTitleActed(this);
		tv_zhifujine_v = (TextView) findViewById(R.id.tv_zhifujine_v);
		tv_shangpinname_v = (TextView) findViewById(R.id.tv_shangpinname_v);
		tv_shoukuanshanghu_v = (TextView) findViewById(R.id.tv_shoukuanshanghu_v);
	}

	private void initData() {
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {

	}

	/**
	 * 点击返回钱包按钮时 把本activity finish掉
	 */
	public void onBtnBackQianBao(View v) {
		finish();
	}

}
