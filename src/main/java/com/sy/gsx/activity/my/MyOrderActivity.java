/*
 * Shows the user's orders as four tabs. Four child activities are started inside this screen
 * through the local activity manager, and their window decor views become the pages of a ViewPager
 * that a four-button bar mirrors. A button tap moves the pager to its page and calls initData on
 * that tab's child activity. A swipe goes back to the bar through pageSelect. The page list, the
 * child references and the buttons all use the same tab order 0 to 3, so they must stay aligned.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;

import java.util.ArrayList;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.view.BtnFourView;
import org.zalvilor.view.TitleViewSimple;

/**
 * 我的订单
 * 
 */
public class MyOrderActivity extends BaseActivity implements
		TitleViewSimple.OnSimpleTitleActed, BtnFourView.OnButtonActed {
	TitleViewSimple titleview;
	private String LOGTAG = "MyOrderActivity";

	private RelativeLayout mShowDataView;
	private TextView mNoDataView;
	
	/**
	 * Pages in tab order: a page's index here is both its pager position and its button position,
	 * and the adapter reads pages straight from this list.
	 */
	private ViewPager mViewPager;
	private ArrayList<View> mViews;
	
	/**
	 * Starting tab taken from the launching intent; it is read only when the button bar is first
	 * positioned.
	 */
	private int index=0; 
	//每个选项卡下的列表
	private MyOrderAllActivity orderAllActivity;
	private MyOrderUnPayActivity orderUnPayActivity;
	private MyOrderPayingActivity	orderPayingActivity;
	private MyOrderOverActivity orderOverActivity;

	BtnFourView btnView;

	private int currentItem = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		initView();
	}

	// 初始化视图
	private void initView() {
		titleview = (TitleViewSimple) findViewById(R.id.title_myorder);
		titleview.setTitle(R.drawable.title_back, -1, getString(R.string.myOrder), 
				"");
		titleview.setOnTitleActed(this);

		mShowDataView = (RelativeLayout) findViewById(R.id.show_data_rl);
		mNoDataView = (TextView) findViewById(R.id.show_nodata_tv);

		btnView = (BtnFourView) findViewById(R.id.view_btn);
		//添加viewpager
		mViewPager = (ViewPager) findViewById(R.id.continer);
		// A swipe presses the new page's button through pageSelect, so its callback runs as for
		// a tap.
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		// The button callbacks use the pager adapter and the child activity references set up
		// here, so this runs before any button is selected or pressed.
		iniVariable();
		
		btnView.setBtnString(getString(R.string.myorder_all),
				getString(R.string.myorder_paying),
				getString(R.string.myorder_huankuan),
				getString(R.string.myorder_finish));
		btnView.setOnBtnActed(this);

		// "changePage" picks the starting tab, defaulting to 0; setPosition calls that button's
		// callback, which moves the pager there.
		index=getIntent().getIntExtra("changePage", 0);
		btnView.setPosition(index);
	}

	private void initEx() {
		currentItem = getIntent().getIntExtra("currentItem", 0);
		if (currentItem == 1) {
			mViewPager.setCurrentItem(1);
			orderUnPayActivity.initData();
		} else if (currentItem == 2) {
			mViewPager.setCurrentItem(2);
			orderPayingActivity.initData();
		} else if (currentItem == 3) {
			mViewPager.setCurrentItem(3);
			orderOverActivity.initData();
		}
	}

	/**
	 * Starts each tab's child activity under its own id ("all", "unpay", "paying", "over") and
	 * passes its tab number 0 to 3 as "changePage". It keeps the started instance for the button
	 * callbacks and collects its decor view as a page.
	 */
	private void iniVariable() {
		mViews = new ArrayList<View>();

		Intent intent=new Intent(this, MyOrderAllActivity.class);
		intent.putExtra("changePage", 0);
		// startActivity returns the child's Window, and its decor view is the whole child screen,
		// which is used as the page.
		View view1 =getLocalActivityManager().startActivity("all", intent).getDecorView();
		orderAllActivity=(MyOrderAllActivity) getLocalActivityManager().getActivity("all");

		intent=new Intent(this, MyOrderUnPayActivity.class);
		intent.putExtra("changePage", 1);
		View view2=getLocalActivityManager().startActivity("unpay", intent).getDecorView();
		orderUnPayActivity=(MyOrderUnPayActivity) getLocalActivityManager().getActivity("unpay");

		intent=new Intent(this, MyOrderPayingActivity.class);
		intent.putExtra("changePage", 2);
		View view3=getLocalActivityManager().startActivity("paying", intent).getDecorView();
		orderPayingActivity=(MyOrderPayingActivity)getLocalActivityManager().getActivity("paying");

		intent=new Intent(this, MyOrderOverActivity.class);
		intent.putExtra("changePage", 3);
		View view4=getLocalActivityManager().startActivity("over", intent).getDecorView();
		orderOverActivity=(MyOrderOverActivity) getLocalActivityManager().getActivity("over");
		
		// The order of adding is the page order 0 to 3 and must match the child activity that each
		// button callback loads for that position.
		mViews.add(view1);
		mViews.add(view2);
		mViews.add(view3);
		mViews.add(view4);
		
		// Set only after all four views are in the list, since getCount reports the list's size.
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

	/**
	 * The title's left button closes this screen.
	 */
	@Override
	public void onClickLeftButton() {
		finish();

	}

	@Override
	public void onClickRightButton() {
	}

	/**
	 * Serves the fixed pages from mViews through the View-container callbacks. Each page's key
	 * object is the view itself, so isViewFromObject is an identity check.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				// A view may have only one parent, and adding one that is still attached throws,
				// so a decor view that already has a parent is detached from it before being
				// added.
				if (mViews.get(position).getParent() ==null){
					((ViewPager) container).addView(mViews.get(position));
                }else{
                	 ((ViewGroup) mViews.get(position).getParent()).removeView(mViews.get(position));
                	((ViewPager) container).addView(mViews.get(position));
                }	
			} catch (Exception e) {
				// Any failure is only printed; the view is still returned as the page key.
				e.printStackTrace();
			}
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No pager state is saved and restoreState ignores what it gets, so pages always come from
		 * mViews.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			btnView.pageSelect(position);
		}
		
	}

	/**
	 * A button tap moves to its page and loads that list if it is empty: left 0, mid-left 1,
	 * mid-right 2, right 3.
	 */
	@Override
	public void onLeftBtn() {
		LogUtil.print(Log.WARN, LOGTAG, "onLeftBtn() ");
		mViewPager.setCurrentItem(0);
		orderAllActivity.initData();
	}

	@Override
	public void onFiveBtn() {

	}

	@Override
	public void onMidLeftBtn() {
		LogUtil.print(Log.WARN, LOGTAG, "onMidLeftBtn() ");
		mViewPager.setCurrentItem(1);
		orderUnPayActivity.initData();
	}

	@Override
	public void onMidRightBtn() {
		LogUtil.print(Log.WARN, LOGTAG, "onMidRightBtn() ");
		mViewPager.setCurrentItem(2);
		orderPayingActivity.initData();
	}

	@Override
	public void onRightBtn() {
		LogUtil.print(Log.WARN, LOGTAG, "onRightBtn() ");
		mViewPager.setCurrentItem(3);
		orderOverActivity.initData();
	}
}
