/*
 * Shows an agreement page whose title and address come from intent extras and which loads inside
 * this screen's WebView. Tapping agree sets the read-agreement flag in the shared system config
 * and closes the screen. The back button closes it without setting that flag.
 */
package com.sy.gsx.activity.creditpurse;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.config.Constant;

import org.zalvilor.view.TitleViewSimple;

import z.ext.utils.ZIntentUtil;

/**
 * 协议页面：extra "url" 协议地址，"title" 标题；点击同意后返回
 */
public class LoanAgreementActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed {
	TitleViewSimple titleview;
	private WebView wv1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_agreement);
		titleview = (TitleViewSimple) findViewById(R.id.title);
		titleview.setTitle(R.drawable.title_back, -1, (String) ZIntentUtil.fetchExtraObj(getIntent(), Constant.key_title), null);
		titleview.setOnTitleActed(this);
		wv1 = (WebView) findViewById(R.id.wv1);
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to an outside browser.
		wv1.setWebViewClient(new WebViewClient());
		wv1.loadUrl((String) ZIntentUtil.fetchExtraObj(getIntent(), Constant.key_url));
	}

	/** 同意协议 **/
	public void onClickAgree(View v) {
		getSysCfg().bReadAgreement = true;
		finish();
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {

	}
}
