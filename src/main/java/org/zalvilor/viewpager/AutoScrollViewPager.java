/*
 * Shows a horizontally paged, self-advancing image banner with a row of indicator dots. After init
 * receives the ad list and size, initViewPager builds mList.size()+2 page views. The extra first
 * and last pages hold copies of the last and first ads, so swiping past either end lands on a
 * copy, and onPageSelected then jumps without animation to the matching real page. currentItem is
 * shared by onPageSelected, the dot row and TaggleHandler, which moves the pager every 3 seconds.
 */
package org.zalvilor.viewpager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sy.gsx.R;
import com.sy.gsx.activity.mall.MallDetailActivity;
import com.sy.gsx.activity.mall.StoreActivity;
import com.sy.gsx.bean.BroadcastBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.bitmap.FinalBitmap;

import org.zalvilor.utils.LogUtil;

import z.ext.base.ZGlobalMgr;

public class AutoScrollViewPager extends LinearLayout
		implements ViewPager.OnPageChangeListener {
	private LinearLayout dot; // 存放ImageView的LinearLayout
	private ViewPager mPager; // ViewPager
	/**
	 * Holds one dot per page, including the hidden dots at both ends, so dot index i always
	 * matches page index i.
	 */
	private List<ImageView> dotList;
	View adview;
	private ArrayList<View> views; // 存放View的ArrayList
	private View view1;
	private Context mCtx;
	/**
	 * Page index of the shown ad; real ads sit on pages 1..mList.size(), so it starts at 1 because
	 * page 0 is the wrap copy.
	 */
	private int currentItem = 1; // 记录当前选中位置
	String LOGTAG = "AutoScrollViewPager";

	FinalBitmap fb;
	// 默认宽高
	private int mIVHeight = 200;
	/**
	 * -1 equals LayoutParams.MATCH_PARENT, so by default the banner fills its parent's width.
	 */
	private int mIVWidth = -1;
	// 数据源
	@SuppressWarnings("rawtypes")
	private List<AdvInfo> mList = null;

	@SuppressWarnings("unchecked")
	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		LogUtil.print(Log.WARN, LOGTAG, "AutoScrollViewPager");
		mCtx = context;
		// The FinalBitmap instance comes from a global registry keyed by its class name; the
		// adapter uses it to load each page's image.
		fb = (FinalBitmap) ZGlobalMgr.getGlobalObj(FinalBitmap.class.getName());
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no root, so its size comes only from the LayoutParams set later in
		// setViewHeight.
		adview = inflater.inflate(R.layout.view_viewpager, null);
		addView(adview);
	}

	/** 设置turnboard容器高度 */
	private void setViewHeight(int h, int w) {
		this.mIVHeight = h;
		this.mIVWidth = w;
		LayoutParams lp = new LayoutParams(0, 0);
		lp.height = h;
		lp.width = w;
		adview.setLayoutParams(lp);
	}

	@SuppressWarnings("unchecked")
	public void init(List<AdvInfo> mList, int height, int width) {
		this.mList = mList;
		// Must run before initViewPager, which reads mIVHeight for every page it builds.
		this.setViewHeight(height, width);
		// A null list is replaced by a new one that bindList fills with three sample entries; a
		// non-null list is used as given.
		if(mList == null){
			this.mList = new ArrayList<AdvInfo>();
			this.bindList();
		}
		this.initViewPager();
		// Runs after initViewPager because the dot count is taken from views.
		this.initDot();
		// The first advance comes 2 seconds after init; every later one comes after 3 seconds.
		taggletHandler.sleep(2000);
	}

	@SuppressWarnings("unchecked")
	public void bindList() {
		AdvInfo<String> ad1 = new AdvInfo<String>();
		ad1.setImagesrc("http://g.hiphotos.baidu.com/image/pic/item/bd3eb13533fa828b3010b07bff1f4134970a5a72.jpg");

		AdvInfo<String> ad2 = new AdvInfo<String>();
		ad2.setImagesrc("http://h.hiphotos.baidu.com/image/w%3D2048/sign=54cfa7549045d688a302b5a490fa7c1e/a50f4bfbfbedab64947d23a7f536afc379311e4d.jpg");

		AdvInfo<String> ad3 = new AdvInfo<String>();
		ad3.setImagesrc("http://img0.bdstatic.com/img/image/fushi/tiaowen.jpg");

		mList.add(ad1);
		mList.add(ad2);
		mList.add(ad3);
	}

	/** 初始化ViewPager */
	@SuppressWarnings("unchecked")
	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.viewPager);
		views = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(mCtx);
		// Two extra pages wrap the ends. For example, 3 ads give 5 pages: page 0 shows ad 2, pages
		// 1–3 show ads 0–2, and page 4 shows ad 0.
		int len = mList.size() + 2;
		for (int i = 0; i < len; i++) {
			view1 = mInflater.inflate(R.layout.view_ad_bg, null);
			LayoutParams lp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = mIVHeight;
			view1.setLayoutParams(lp);
			views.add(view1);
		}
		mPager.setAdapter(new myPagerAdapter());// 设置适配器
		mPager.setCurrentItem(1);// 设置当前显示标签页为第一页
		mPager.setOnPageChangeListener(this);// 设置页面更新监听器
	}

	/** 初始化点 */
	private void initDot() {
		dot = (LinearLayout) findViewById(R.id.dot);
		dot.removeAllViews();
		dotList = new ArrayList<ImageView>();
		for (int i = 0; i < views.size(); i++) {
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mParams.setMargins(15, 0, 15, 0);
			ImageView iv = new ImageView(mCtx);
			// The two edge dots belong to the wrap copies and are GONE, so exactly one dot is
			// visible per real ad.
			if (i == 0) {
				iv.setVisibility(GONE);
			} else if (i == 1) {
				iv.setVisibility(VISIBLE);
				iv.setBackgroundResource(R.drawable.dot_red);// 选中状态
			} else if (i > 1 && i < views.size() - 1) {
				iv.setVisibility(VISIBLE);
				iv.setBackgroundResource(R.drawable.dot_white);// 未选中状态
			} else {
				iv.setVisibility(GONE);
			}
			iv.setLayoutParams(mParams);
			dot.addView(iv);
			// Runs on every pass with the same values. It right-aligns the dot row 20 px from the
			// right edge, and its top margin of -30 draws it 30 px higher than its normal place.
			setDotParams();
			dotList.add(iv);
		}
	}

	private void setDotParams() {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		mParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		mParams.gravity = Gravity.RIGHT;
		mParams.rightMargin = 20;
		mParams.topMargin = -30;
		dot.setLayoutParams(mParams);
	}

	/** 当滑动状态改变时调用 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * 当当前页面被滑动时调用 arg0 :当前页面，及你点击滑动的页面 arg1:当前页面偏移的百分比
	 * arg2:当前页面偏移的像素位置
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/** 当新的页面被选中时调用 */
	@Override
	public void onPageSelected(int arg0) {
		// 设置底部小点选中状态
		int pageIndex = arg0;
		// With 3 ads, arriving on page 0 maps to 3 and arriving on page 4 maps to 1. The
		// non-animated jump that follows selects a real page, whose index this branch leaves
		// unchanged.
		if (arg0 == 0) {
			pageIndex = mList.size();
		} else if (arg0 == mList.size() + 1) {
			pageIndex = 1;
		}
		currentItem = pageIndex;
		mPager.setCurrentItem(currentItem, false);
		// Because dot index equals page index, the red dot lands at currentItem; the hidden edge
		// dots are recoloured too but stay GONE.
		for (int i = 0; i < dotList.size(); i++) {
			if (i == currentItem) {
				dotList.get(i).setBackgroundResource(R.drawable.dot_red);
			} else {
				dotList.get(i).setBackgroundResource(R.drawable.dot_white);
			}
		}
	}

	/**
	 * 利用handler实现图片切换
	 */
	TaggleHandler taggletHandler = new TaggleHandler();

	/** The auto-advance stops while the banner is off its window, and starts again when it is back. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// views stays null until init has run, so a banner that was never initialised starts no
		// timer.
		if (views != null) {
			taggletHandler.sleep(3000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		taggletHandler.removeMessages(0);
	}

	/**
	 * Drives the auto-advance by reposting message 0 to itself after each run.
	 */
	class TaggleHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Trace with 3 ads: currentItem 3 shows page 3 and then becomes 4. The next run
			// selects page 4, which onPageSelected maps back to 1 with a jump, and the increment
			// then makes it 2.
			mPager.setCurrentItem(currentItem);
			// The next advance is scheduled on every run, so the cycle continues until the view is
			// detached.
			taggletHandler.sleep(3000);
			if (currentItem >= views.size()) {
				currentItem = 1;
			} else {
				currentItem++;
			}
		}

		public void sleep(long delayMills) {
			// Clearing any pending message 0 first keeps at most one advance queued, so the calls
			// from init and onAttachedToWindow do not stack.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMills);
		}
	}

	/** 填充ViewPager的数据适配器 */
	class myPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its own view, because instantiateItem returns the view itself.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view from the pager but keeps it in views, so the same view object is
			// added again when its page comes back.
			container.removeView(views.get(position));
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			if (views.get(position) != null) {
				int advIndex = 0;
				// Page 0 shows the last ad, the last page shows the first ad, and page p in
				// between shows ad p-1; advIndex records that ad for the click handler.
				if (position == 0) {
					String src = mList.get(mList.size() - 1).getImagesrc();
					if (!TextUtils.isEmpty(src)) {
						fb.display((ImageView) views.get(position), src);
					}
					advIndex = mList.size() - 1;
				} else if (position == views.size() - 1) {
					String src = mList.get(0).getImagesrc();
					if (!TextUtils.isEmpty(src)) {
						fb.display((ImageView) views.get(position), src);
					}
					advIndex = 0;
				} else {
					String src = mList.get(position - 1).getImagesrc();
					if (!TextUtils.isEmpty(src)) {
						fb.display((ImageView) views.get(position), src);
					}
					advIndex = position - 1;
				}
				// Copied into a final local so the anonymous listener captures the ad index rather
				// than the page index.
				final int finalAdvIndex = advIndex;
				views.get(position).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The ad's payload is cast to BroadcastBean. Type "0" opens
						// MallDetailActivity with recid as "id", type "1" opens StoreActivity with
						// "id" and the object title as "name", and any other type does nothing.
						BroadcastBean bb = (BroadcastBean) mList
								.get(finalAdvIndex).getT();
						if (bb != null) {
							String type = bb.getType();
							if (type.equals("0")) {// 商品
								Intent intent = new Intent(mCtx,
										MallDetailActivity.class);
								intent.putExtra("id", bb.getRecid());
								mCtx.startActivity(intent);
							} else if (type.equals("1")) {// 商家
								Intent intent = new Intent(mCtx,
										StoreActivity.class);
								intent.putExtra("id", bb.getRecid());
								intent.putExtra("name", bb.getObjectTitle());
								mCtx.startActivity(intent);
							}
						}
					}
				});
			}// end if view is correct
			return views.get(position);
		}
	}
}
