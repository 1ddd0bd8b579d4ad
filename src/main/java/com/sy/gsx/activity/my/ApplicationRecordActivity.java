/*
 * Hosts the five application-record tabs: all, applying, passed, refused and canceled. Each tab is
 * a child activity started through getLocalActivityManager, and its decor view becomes one
 * ViewPager page. A button bar and the pager are kept in step both ways: button taps set the
 * current page, and swipes call pageSelect. Tapping any tab except the first also calls that
 * child's initData, so its list loads the first time it is shown. The "changePage" intent extra
 * chooses the initially selected button.
 */
package com.sy.gsx.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.sy.gsx.R;
import com.sy.gsx.activity.HomeMainActivity;
import com.sy.gsx.activity.base.BaseActivity;

import java.util.ArrayList;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.view.BtnFourView;
import org.zalvilor.view.TitleViewSimple;

/**
 * 申请记录首页，包含五个子页面
 */
public class ApplicationRecordActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed, BtnFourView.OnButtonActed{

	TitleViewSimple titleview;
	BtnFourView btnView;

	private ViewPager mViewPager;
	private String LOGTAG = ApplicationRecordActivity.class.getSimpleName();
	/**
	 * Child activity references are kept so that tab taps can call their initData directly.
	 */
	private ApplicationAllActivity applicationAllActivity;// 全部
	private ApplicationApplingActivity applicationApplingActivity;// 预约中
	private ApplicationPassedActivity applicationPassedActivity;// 已通过
	private ApplicationRefusedActivity applicationRefusedActivity;// 已拒绝
	private ApplicationCanceledActivity applicationCanceledActivity;// 已取消
	/**
	 * Decor views of the child activities in tab order, so a pager position equals a tab index.
	 */
	private ArrayList<View> mViews;
	private int index = 0;// 当前页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);

		// 注册点击事件
		initView();

	}

	private void initView() {
		titleview = (TitleViewSimple) findViewById(R.id.title_myorder);
		titleview.setTitle(R.drawable.title_back, -1,
				getString(R.string.application_record), "返回首页");
		titleview.setOnTitleActed(this);

		btnView = (BtnFourView) findViewById(R.id.view_btn);

		mViewPager = (ViewPager) findViewById(R.id.continer);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());

		iniVariable();

		btnView.setBtnString(getString(R.string.myorder_all),
				getString(R.string.applying), getString(R.string.passed),
				getString(R.string.refused), getString(R.string.canceled));
		btnView.setOnBtnActed(this);

		// Initial tab comes from the "changePage" extra, 0 if absent, and is passed only to the
		// button bar.
		index = getIntent().getIntExtra("changePage", 0);
		btnView.setPosition(index);

	}

	/**
	 * 页面切换时同步按钮状态
	 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			btnView.pageSelect(position);
		}

	}

	private void iniVariable() {
		mViews = new ArrayList<View>();
		/*
		 * 启动子Activity，把LocalActivityManager对象和子Activity绑定，第一个参数是子Activity的Id
		 */

		Intent intent0 = new Intent(this, ApplicationAllActivity.class);
		// Each child gets its own tab index as "changePage"; the id string ("all", "apply", ...)
		// is also used to fetch the started activity back.
		intent0.putExtra("changePage", 0);
		View win0 = getLocalActivityManager().startActivity("all", intent0)
				.getDecorView();
		// 得到子Activity
		applicationAllActivity = (ApplicationAllActivity) getLocalActivityManager()
				.getActivity("all");

		Intent intent = new Intent(this, ApplicationApplingActivity.class);
		intent.putExtra("changePage", 1);
		View win1 = getLocalActivityManager().startActivity("apply", intent)
				.getDecorView();

		applicationApplingActivity = (ApplicationApplingActivity) getLocalActivityManager()
				.getActivity("apply");

		Intent intent2 = new Intent(this, ApplicationPassedActivity.class);
		intent2.putExtra("changePage", 2);
		View win2 = getLocalActivityManager().startActivity("passed", intent2)
				.getDecorView();
		applicationPassedActivity = (ApplicationPassedActivity) getLocalActivityManager()
				.getActivity("passed");

		Intent intent3 = new Intent(this, ApplicationRefusedActivity.class);
		intent3.putExtra("changePage", 3);
		View win3 = getLocalActivityManager()
				.startActivity("refused", intent3).getDecorView();
		applicationRefusedActivity = (ApplicationRefusedActivity) getLocalActivityManager()
				.getActivity("refused");

		Intent intent4 = new Intent(this, ApplicationCanceledActivity.class);
		intent4.putExtra("changePage", 4);
		View win4 = getLocalActivityManager().startActivity("cancel", intent4)
				.getDecorView();
		applicationCanceledActivity = (ApplicationCanceledActivity) getLocalActivityManager()
				.getActivity("cancel");
		
		mViews.add(win0);
		mViews.add(win1);
		mViews.add(win2);
		mViews.add(win3);
		mViews.add(win4);
		
		// Set last because getCount reads mViews.size(), which must already hold all five views.
		mViewPager.setAdapter(new MyPagerAdapter());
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
		Intent intent2 = new Intent(mContext, HomeMainActivity.class);
		// CLEAR_TOP removes activities above an existing home instance; this screen then finishes
		// itself.
		intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent2);
		finish();
	}

	private class MyPagerAdapter extends PagerAdapter {

		/*
		 * 移除第position个页面
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		/*
		 * 返回页的个数
		 */
		@Override
		public int getCount() {
			return mViews.size();
		}

		/*
		 * 填充pager
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			try {
				// A View can have only one parent, so a page still attached elsewhere is detached
				// before being added, or addView would throw.
				if (mViews.get(position).getParent() == null)
					((ViewPager) container).addView(mViews.get(position));

				else {
					((ViewGroup) mViews.get(position).getParent())
							.removeView(mViews.get(position));
					((ViewPager) container).addView(mViews.get(position));
				}
			} catch (Exception e) {
				// Errors are only printed; the view is still returned as the page key.
				e.printStackTrace();
			}

			// The view itself is the page's key object, matched by identity in isViewFromObject.
			return mViews.get(position);
		}

		/*
		 * 判断页面视图是否与对象对应
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it receives.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}


	@Override
	public void onLeftBtn() { //全部
		LogUtil.print(Log.WARN, LOGTAG, "onLeftBtn() ");
		// The first tab only switches the page, with no initData call.
		mViewPager.setCurrentItem(0);
	}

	@Override
	public void onMidLeftBtn() { //进行中
		LogUtil.print(Log.WARN, LOGTAG, "onMidLeftBtn() ");
		mViewPager.setCurrentItem(1);
		// Switches first, then has the child load page 1 if its list is still empty.
		applicationApplingActivity.initData();
		
	}

	@Override
	public void onMidRightBtn() { //已通过
		LogUtil.print(Log.WARN, LOGTAG, "onMidRightBtn() ");
		mViewPager.setCurrentItem(2);
		applicationPassedActivity.initData();
		
	}

	@Override
	public void onRightBtn() { //已拒绝
		LogUtil.print(Log.WARN, LOGTAG, "onRightBtn() ");
		mViewPager.setCurrentItem(3);
		applicationRefusedActivity.initData();
	}

	@Override
	public void onFiveBtn() { //已取消
		LogUtil.print(Log.WARN, LOGTAG, "onFiveBtn() ");
		mViewPager.setCurrentItem(4);
		applicationCanceledActivity.initData();
	}

}
