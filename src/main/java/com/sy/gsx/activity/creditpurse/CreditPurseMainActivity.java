/*
 * Shows the credit purse main screen with a simple title bar whose left button closes the screen
 * and whose right button opens MipcaActivityCapture. The title is set up in onCreate, and this
 * activity registers itself as its listener; the other lifecycle overrides only call the base
 * class.
 */
package com.sy.gsx.activity.creditpurse;

import android.content.Intent;
import android.os.Bundle;

import com.sy.gsx.R;
import com.sy.gsx.activity.MipcaActivityCapture;
import com.sy.gsx.activity.base.BaseActivity;

import org.zalvilor.view.TitleViewSimple;

public class CreditPurseMainActivity extends BaseActivity implements
		TitleViewSimple.OnSimpleTitleActed {
	TitleViewSimple title_creditpurse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditpurse_main);
		initView();
	}

	private void initView() {
		title_creditpurse = (TitleViewSimple) findViewById(R.id.title_creditpurse);
		title_creditpurse.setTitle(R.drawable.title_back,-1, getString(R.string.creditpurse),
				getString(R.string.ercode));// 自定义title
		title_creditpurse.setOnTitleActed(this);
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
		// An explicit intent with no extras; startActivity waits for no result, so this screen
		// stays beneath the capture screen.
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		startActivity(intent);
	}

}
