/*
 * Screen with a TitleViewSimple header and an AutoScrollViewPager. onCreate sets the layout, and
 * initView wires both views, with the activity itself receiving the title's button callbacks.
 */
package com.sy.gsx.activity.my;

import android.os.Bundle;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;

import org.zalvilor.view.TitleViewSimple;
import org.zalvilor.viewpager.AutoScrollViewPager;

public class MyViewPagerActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed {
	
	private TitleViewSimple titleview;
	private AutoScrollViewPager viewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager);
		initView();
	}
	
	private void initView() {
		// 标题
		titleview = (TitleViewSimple) findViewById(R.id.title_viewpager);
		titleview.setTitle(R.drawable.title_back, -1, getString(R.string.pwd_login), "");
		titleview.setOnTitleActed(this); 
		
		viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
		viewPager.init(null, 600, -1);
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {
		
	}
}
