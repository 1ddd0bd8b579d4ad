/*
 * Shows the app name followed by V and the installed version name, read from the package manager
 * for this app's own package. If the package lookup fails, a fixed not-found string is shown
 * instead.
 */
package com.sy.gsx.activity.my;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;

import org.zalvilor.view.TitleViewSimple;

/**
 * 功能描述：版本信息
 */
public class AppVersionActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed {
	TitleViewSimple titleview;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appversion);
		titleview = (TitleViewSimple) findViewById(R.id.title_myaccount);
		titleview.setTitle(R.drawable.title_back, -1, getString(R.string.version_info), "");
		titleview.setOnTitleActed(this);
		tv_version = (TextView) findViewById(R.id.tv_version);
		try {
			// Flag 0 asks only for basic package info, which already includes versionName.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tv_version.setText(getString(R.string.app_name) + " V" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			tv_version.setText(R.string.can_not_find_version_name);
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
