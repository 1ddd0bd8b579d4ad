/*
 * Shows the signed-in user's debit card number and bank name, masked, when the config reports a
 * bound card; the left title button closes the screen.
 */
package com.sy.gsx.activity.my;

import android.os.Bundle;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.config.ToolsUtils;

import org.zalvilor.view.TitleViewSimple;

/**
 * 卡管理界面
 */
public class CardSettingActivity extends BaseActivity implements
		TitleViewSimple.OnSimpleTitleActed {
	private TitleViewSimple titleview;
	private TextView tv_jiejicardno;
	private TextView tv_kaihubank,tv_kaihuzhihang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardsetting);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		titleview = (TitleViewSimple) findViewById(R.id.title);
		titleview.setTitle(R.drawable.title_back, -1, "借记卡管理", "");
		titleview.setOnTitleActed(this);

		tv_jiejicardno = (TextView) findViewById(R.id.tv_jiejicardno);
		tv_kaihubank = (TextView) findViewById(R.id.tv_kaihubank);
		tv_kaihuzhihang = (TextView) findViewById(R.id.tv_kaihuzhihang);
	}

	private void initData() {
		// Without a bound card the fields keep their layout text; both values pass through
		// ToolsUtils.hideChange before display.
		if (getSysCfg().bBindCard()) {
			tv_jiejicardno.setText(ToolsUtils.hideChange(getSysCfg()
					.getLoginInfo().m_cardId));
			tv_kaihubank.setText(ToolsUtils.hideChange(getSysCfg()
					.getLoginInfo().m_bankName));
		}
	}

	/**
	 * The right title button has no action.
	 */
	@Override
	public void onClickRightButton() {

	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

}
