/*
 * Shows the mall home screen inside a pull-to-refresh scroll view and fills it from one HTTP
 * request. onCreate registers GetHomeObserver with NotifyCenter under the notifyname tag, builds
 * the widgets, then calls getData, which sends the request with that same tag. When the response
 * arrives the observer stores it in mallHomeBean and calls setDetail, which fills four columns of
 * images and texts plus the banner pager. Image taps check mallHomeBean for an item at that slot's
 * index, then jump opens a detail, store or category screen chosen by the column's key text. The
 * observer is unregistered in onDestroy.
 */
package com.sy.gsx.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.gsx.R;
import com.sy.gsx.activity.MipcaActivityCapture;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.bean.BroadcastBean;
import com.sy.gsx.bean.GoodsType;
import com.sy.gsx.bean.HomeGoodItem;
import com.sy.gsx.bean.HomeItem;
import com.sy.gsx.bean.MallHomeBean;
import com.sy.gsx.config.Constant;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;
import com.sy.gsx.pulltorefresh.widget.XScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.bitmap.FinalBitmap;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.ScreenUtil;
import org.zalvilor.view.TitleViewSimple;
import org.zalvilor.view.ViewSearchFalse;
import org.zalvilor.viewpager.AdvInfo;
import org.zalvilor.viewpager.AutoScrollViewPager;

import z.ext.base.ZGlobalMgr;

/**
 * Is its own click, title-bar, search-bar and scroll-view listener, so every callback below is
 * wired to this one instance in initWidget.
 */
public class MallMainActivity extends BaseActivity implements View.OnClickListener, TitleViewSimple.OnSimpleTitleActed, ViewSearchFalse.OnSearchViewActed, XScrollView.IXScrollViewListener {
	private Context mContext;
	
	private TitleViewSimple titleViewSimple;
	
	ViewSearchFalse et_search;
	
	private XScrollView mScrollView;
	
	private AutoScrollViewPager viewPager;
	
	private TextView tv_credits;
	private TextView tv_available_credit;
	
	/**
	 * Looked up once per instance from the ZGlobalMgr registry by class name, so the loader must
	 * be registered there before this activity is constructed.
	 */
	private FinalBitmap fb = (FinalBitmap) ZGlobalMgr.getGlobalObj(FinalBitmap.class.getName());
	
	private TextView tv_columns_1;
	private ImageView iv_columns_1_1;
	private ImageView iv_columns_1_2;
	private ImageView iv_columns_1_3;
	/**
	 * Slot order in each columns_N array matches the index into the matching server array, both in
	 * setDetail and in the index checks in onClick.
	 */
	private ImageView[] columns_1;
	
	private TextView tv_columns_2;
	private TextView tv_columns_2_more;
	private ImageView iv_columns_2_1;
	private ImageView iv_columns_2_2;
	private ImageView[] columns_2;
	
	private TextView tv_columns_3;
	private ImageView iv_columns_3_1;
	private ImageView iv_columns_3_2;
	private ImageView iv_columns_3_3;
	private ImageView iv_columns_3_4;
	private ImageView[] columns_3;
	
	private TextView tv_columns_4;
	private TextView tv_columns_4_1_name;
	private TextView tv_columns_4_1_price;
	private TextView tv_columns_4_2_name;
	private TextView tv_columns_4_2_price;
	private TextView tv_columns_4_3_name;
	private TextView tv_columns_4_3_price;
	private TextView tv_columns_4_4_name;
	private TextView tv_columns_4_4_price;
	private ImageView iv_columns_4_1;
	private ImageView iv_columns_4_2;
	private ImageView iv_columns_4_3;
	private ImageView iv_columns_4_4;
	private ImageView[] columns_4;
	
	/**
	 * Stays null until the first successful response; every image case in onClick checks it before
	 * reading it.
	 */
	private MallHomeBean mallHomeBean;
	
	/**
	 * The same string is passed to NotifyCenter.register, NotifyCenter.unregister and xUtilGet,
	 * which pairs the request with GetHomeObserver; renaming it in one place only would break that
	 * link.
	 */
	String notifyname = "MallMainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_mallmain);
		
		mContext = this;
		// Registered before getData so the observer is already listening when the response is
		// published.
		NotifyCenter.register(notifyname, GetHomeObserver);
		initWidget();
		
		getData();
	}
	
	/**
	 * Used for the first load and for every pull-to-refresh; the loading dialog it opens is closed
	 * by dimissLoading in GetHomeObserver.
	 */
	private void getData(){
		showLoading("", true);
		// The query string is built by plain concatenation of the access token, channel id and
		// user id taken from the system config.
		gsxHttp().xUtilGet(notifyname, "", HttpConstant.BaseUrl, HttpConstant.getmallhome + "?token=" + getSysCfg().getLoginInfo().m_accessToken + "&channelId=" + HttpConstant.channelId + "&userId=" + getSysCfg().getUserId());
	}
	
	private void initWidget(){
		mScrollView = (XScrollView) findViewById(R.id.scroll_view);
		mScrollView.setPullRefreshEnable(true);
		//是否开启上拉加载
		mScrollView.setPullLoadEnable(false);
		//是否开启自动加载
		mScrollView.setAutoLoadEnable(false);
		//添加监听器
		mScrollView.setIXScrollViewListener(this);
		mScrollView.setRefreshTime(getTime());
		
		// The column widgets live in this inflated layout, so they are looked up with
		// v.findViewById; the title bar and search bar are in the activity layout and use the
		// activity's findViewById.
		View v = LayoutInflater.from(this).inflate(R.layout.view_mallmain, null);
		
		mScrollView.setView(v);
		
		titleViewSimple = (TitleViewSimple) findViewById(R.id.title_homemain);
		titleViewSimple.setTitle(R.drawable.title_back, -1, " " + getString(R.string.mall_main), getString(R.string.ercode));
		titleViewSimple.setTitleLeftBg(R.drawable.image_purchase);
		titleViewSimple.setOnTitleActed(this);
		
		et_search = (ViewSearchFalse) findViewById(R.id.view_search);
		et_search.setOnSearchActed(this);
		et_search.setHintText(getString(R.string.mallmain_hint));
		// The search bar does not search in place: its button is hidden and the edit field is made
		// clickable, so a tap takes the background-click path to SearchActivity.
		et_search.getButtonView().setVisibility(View.GONE);
		et_search.getEditView().setClickable(true);
		
		viewPager = (AutoScrollViewPager) v.findViewById(R.id.view_pager);
		
		tv_credits = (TextView) v.findViewById(R.id.tv_credits);
		tv_available_credit = (TextView) v.findViewById(R.id.tv_available_credit);
		
		tv_columns_1 = (TextView) v.findViewById(R.id.tv_columns_1);
		tv_columns_2 = (TextView) v.findViewById(R.id.tv_columns_2);
		tv_columns_3 = (TextView) v.findViewById(R.id.tv_columns_3);
		tv_columns_4 = (TextView) v.findViewById(R.id.tv_columns_4);
		tv_columns_2_more = (TextView) v.findViewById(R.id.tv_columns_2_more);
		
		tv_columns_4_1_name = (TextView) v.findViewById(R.id.tv_columns_4_1_name);
		tv_columns_4_1_price = (TextView) v.findViewById(R.id.tv_columns_4_1_price);
		tv_columns_4_2_name = (TextView) v.findViewById(R.id.tv_columns_4_2_name);
		tv_columns_4_2_price = (TextView) v.findViewById(R.id.tv_columns_4_2_price);
		tv_columns_4_3_name = (TextView) v.findViewById(R.id.tv_columns_4_3_name);
		tv_columns_4_3_price = (TextView) v.findViewById(R.id.tv_columns_4_3_price);
		tv_columns_4_4_name = (TextView) v.findViewById(R.id.tv_columns_4_4_name);
		tv_columns_4_4_price = (TextView) v.findViewById(R.id.tv_columns_4_4_price);
		
		iv_columns_1_1 = (ImageView) v.findViewById(R.id.iv_columns_1_1);
		iv_columns_1_2 = (ImageView) v.findViewById(R.id.iv_columns_1_2);
		iv_columns_1_3 = (ImageView) v.findViewById(R.id.iv_columns_1_3);
		
		iv_columns_2_1 = (ImageView) v.findViewById(R.id.iv_columns_2_1);
		iv_columns_2_2 = (ImageView) v.findViewById(R.id.iv_columns_2_2);
		
		iv_columns_3_1 = (ImageView) v.findViewById(R.id.iv_columns_3_1);
		iv_columns_3_2 = (ImageView) v.findViewById(R.id.iv_columns_3_2);
		iv_columns_3_3 = (ImageView) v.findViewById(R.id.iv_columns_3_3);
		iv_columns_3_4 = (ImageView) v.findViewById(R.id.iv_columns_3_4);
		
		iv_columns_4_1 = (ImageView) v.findViewById(R.id.iv_columns_4_1);
		iv_columns_4_2 = (ImageView) v.findViewById(R.id.iv_columns_4_2);
		iv_columns_4_3 = (ImageView) v.findViewById(R.id.iv_columns_4_3);
		iv_columns_4_4 = (ImageView) v.findViewById(R.id.iv_columns_4_4);
		
		columns_1 = new ImageView[]{iv_columns_1_1, iv_columns_1_2, iv_columns_1_3};
		columns_2 = new ImageView[]{iv_columns_2_1, iv_columns_2_2};
		columns_3 = new ImageView[]{iv_columns_3_1, iv_columns_3_2, iv_columns_3_3, iv_columns_3_4};
		columns_4 = new ImageView[]{iv_columns_4_1, iv_columns_4_2, iv_columns_4_3, iv_columns_4_4};
		
		// All thirteen image slots and the "more" link share onClick, which tells them apart by
		// view id.
		iv_columns_1_1.setOnClickListener(this);
		iv_columns_1_2.setOnClickListener(this);
		iv_columns_1_3.setOnClickListener(this);
		iv_columns_2_1.setOnClickListener(this);
		iv_columns_2_2.setOnClickListener(this); 
		iv_columns_3_1.setOnClickListener(this);
		iv_columns_3_2.setOnClickListener(this);
		iv_columns_3_3.setOnClickListener(this);
		iv_columns_3_4.setOnClickListener(this);
		iv_columns_4_1.setOnClickListener(this);
		iv_columns_4_2.setOnClickListener(this);
		iv_columns_4_3.setOnClickListener(this);
		iv_columns_4_4.setOnClickListener(this);
		tv_columns_2_more.setOnClickListener(this);
		
	}
	
	/**
	 * Fills the screen from a parsed response; views are only written, never cleared, so a slot
	 * with no new data keeps whatever an earlier call put there.
	 */
	private void setDetail(MallHomeBean mall){
		tv_columns_1.setText(mall.getTodays().getKey());
		tv_columns_2.setText(mall.getSeller().getKey());
		tv_columns_3.setText(mall.getGoodsType().getKey());
		tv_columns_4.setText(mall.getStaging().getKey());
		
		TextView[] tvNames = new TextView[]{tv_columns_4_1_name, tv_columns_4_2_name, tv_columns_4_3_name, tv_columns_4_4_name};
		TextView[] tvPrices = new TextView[]{tv_columns_4_1_price, tv_columns_4_2_price, tv_columns_4_3_price, tv_columns_4_4_price};
		
		// Walks the whole staging array but writes only the first four entries, because there are
		// four name and price views; with 6 items, entries 4 and 5 are skipped.
		for(int i = 0; i < mall.getStaging().getArray().size(); i++){
			if(i < 4){
				tvNames[i].setText(mall.getStaging().getArray().get(i).getObjectTitle());
				// The price is inserted into the price_icon string resource as its format
				// argument.
				tvPrices[i].setText(getString(R.string.price_icon, mall.getStaging().getArray().get(i).getPrice()));
			}
		}
		
		// the server may return fewer items than there are image slots
		List<BroadcastBean> column1 = mall.getTodays().getArray();
		for (int i = 0; i < columns_1.length && i < column1.size(); i++) {
			// An empty cover leaves that slot's image as it was instead of loading a URL made of
			// the base address alone.
			if(!TextUtils.isEmpty(column1.get(i).getCover())){
				fb.display(columns_1[i], Constant.IMAGE_HOME + column1.get(i).getCover());
			}
		}
		
		List<BroadcastBean> column2 = mall.getSeller().getArray();
		for (int i = 0; i < columns_2.length && i < column2.size(); i++) {
			if(!TextUtils.isEmpty(column2.get(i).getCover())){
				fb.display(columns_2[i], Constant.IMAGE_HOME + column2.get(i).getCover());
			}
		}
		
		List<GoodsType> column3 = mall.getGoodsType().getArray();
		for (int i = 0; i < columns_3.length && i < column3.size(); i++) {
			if(!TextUtils.isEmpty(column3.get(i).getCover())){
				fb.display(columns_3[i], Constant.IMAGE_HOME + column3.get(i).getCover());
			}
		}
		
		List<BroadcastBean> column4 = mall.getStaging().getArray();
		for (int i = 0; i < columns_4.length && i < column4.size(); i++) {
			if(!TextUtils.isEmpty(column4.get(i).getCover())){
				fb.display(columns_4[i], Constant.IMAGE_HOME + column4.get(i).getCover());
			}
		}
		
		// Every broadcast entry becomes a banner page, with no slot limit; each AdvInfo holds the
		// full image URL and, through setT, the original bean.
		final List<BroadcastBean> adList = mall.getBroadcast().getArray();
		List<AdvInfo> data = new ArrayList<AdvInfo>();
		for (int i = 0; i < adList.size(); i++) {
			AdvInfo ad = new AdvInfo();
			ad.setImagesrc(Constant.IMAGE_HOME + adList.get(i).getCover());
			ad.setT(adList.get(i));
			data.add(ad);
		}
		
		// Picks the value passed to viewPager.init from the screen height: above 800 up to 1280
		// gives 300, above 1280 up to 1920 gives 400, and anything else gives 200. For example,
		// 1920 gives 400, 800 gives 200 and 2560 gives 200.
		int height = ScreenUtil.getHeight(this);
		LogUtil.print(Log.WARN, LOGTAG, "screen:" + height);
		if(height == 1280){
			viewPager.init(data, 300, -1);
		}else if(height > 800 && height < 1280){
			viewPager.init(data, 300, -1);
		}else if(height == 1920){
			viewPager.init(data, 400, -1);
		}else if(height > 1280 && height < 1920){
			viewPager.init(data, 400, -1);
		}else {
			viewPager.init(data, 200, -1);
		}
	}
	
	/**
	 * Returns the current time as month-day and hour-minute, used as the "last refreshed" label
	 * under the scroll view.
	 */
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search:
		case R.id.rl_search:
			onSearchEditBgClick();
			break;

		case R.id.iv_columns_1_1:
			// Each image case checks that data has arrived and that the column array has an item
			// at that slot's index, so a tap before loading or on a slot with no item does
			// nothing.
			if(mallHomeBean != null && mallHomeBean.getTodays().getArray().size() > 0){
				jump(mallHomeBean.getTodays(), 0);
			}
			break;
			
		case R.id.iv_columns_1_2:
			if(mallHomeBean != null && mallHomeBean.getTodays().getArray().size() > 1){
				jump(mallHomeBean.getTodays(), 1);
			}
			break;
			
		case R.id.iv_columns_1_3:
			if(mallHomeBean != null && mallHomeBean.getTodays().getArray().size() > 2){
				jump(mallHomeBean.getTodays(), 2);
			}
			break;
			
		// Does not depend on loaded data, so it works even before the first response.
		case R.id.tv_columns_2_more:
			Intent intent = new Intent(mContext, StoreListActivity.class);
			startActivity(intent);
			break;
			
		case R.id.iv_columns_2_1:
			if(mallHomeBean != null && mallHomeBean.getSeller().getArray().size() > 0){
				jump(mallHomeBean.getSeller(), 0);
			}
			break;
			
		case R.id.iv_columns_2_2:
			if(mallHomeBean != null && mallHomeBean.getSeller().getArray().size() > 1){
				jump(mallHomeBean.getSeller(), 1);
			}
			break;
			
		case R.id.iv_columns_3_1:
			if(mallHomeBean != null && mallHomeBean.getGoodsType().getArray().size() > 0){
				jump(mallHomeBean.getGoodsType(), 0);
			}
			break;
			
		case R.id.iv_columns_3_2:
			if(mallHomeBean != null && mallHomeBean.getGoodsType().getArray().size() > 1){
				jump(mallHomeBean.getGoodsType(), 1);
			}
			break;
			
		case R.id.iv_columns_3_3:
			if(mallHomeBean != null && mallHomeBean.getGoodsType().getArray().size() > 2){
				jump(mallHomeBean.getGoodsType(), 2);
			}
			break;
			
		case R.id.iv_columns_3_4:
			if(mallHomeBean != null && mallHomeBean.getGoodsType().getArray().size() > 3){
				jump(mallHomeBean.getGoodsType(), 3);
			}
			break;
			
		case R.id.iv_columns_4_1:
			if(mallHomeBean != null && mallHomeBean.getStaging().getArray().size() > 0){
				jump(mallHomeBean.getStaging(), 0);
			}
			break;
			
		case R.id.iv_columns_4_2:
			if(mallHomeBean != null && mallHomeBean.getStaging().getArray().size() > 1){
				jump(mallHomeBean.getStaging(), 1);
			}
			break;
			
		case R.id.iv_columns_4_3:
			if(mallHomeBean != null && mallHomeBean.getStaging().getArray().size() > 2){
				jump(mallHomeBean.getStaging(), 2);
			}
			break;
		case R.id.iv_columns_4_4:
			if(mallHomeBean != null && mallHomeBean.getStaging().getArray().size() > 3){
				jump(mallHomeBean.getStaging(), 3);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Picks the target screen by comparing the column key with fixed label strings; if the
	 * server's key text matches none of them, the tap does nothing. Today's picks and staging
	 * items both open MallDetailActivity with the item's recid.
	 */
	public void jump(HomeItem homeItem, int position){
		if(homeItem != null){
			String key = homeItem.getKey();
			if(key.equals("今日推荐")){
				Intent intent = new Intent(mContext, MallDetailActivity.class);
				intent.putExtra("id", homeItem.getArray().get(position).getRecid());
				startActivity(intent);
			}else if(key.equals("良心商户")){
				Intent intent = new Intent(mContext, StoreActivity.class);
				// Reads from mallHomeBean.getSeller() rather than homeItem; onClick passes that
				// same seller item here, so both refer to the same list. Both the recid and the
				// title are passed to StoreActivity.
				intent.putExtra("id", mallHomeBean.getSeller().getArray().get(position).getRecid());
				intent.putExtra("name", mallHomeBean.getSeller().getArray().get(position).getObjectTitle());
				startActivity(intent);
			}else if(key.equals("分期精选")){
				Intent intent = new Intent(mContext, MallDetailActivity.class);
				intent.putExtra("id", homeItem.getArray().get(position).getRecid());
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Handles the goods-type column. It passes the tapped index and the whole goods-type item, so
	 * the category screen gets the full list along with the selected position.
	 */
	public void jump(HomeGoodItem homeGoodItem, int position){
		if(homeGoodItem != null){
			String key = homeGoodItem.getKey();
			if(key.equals("分类市场")){
				Intent intent = new Intent(mContext, CategoriesActivity.class);
				intent.putExtra("index", position);
				// Putting the whole item into the Intent requires its type to be Serializable or
				// Parcelable.
				intent.putExtra("array", mallHomeBean.getGoodsType());
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onClickLeftButton() {
		this.finish();
	}

	/**
	 * Opens the scanner screen for a result with request code 1; FLAG_ACTIVITY_CLEAR_TOP removes
	 * any activities above an existing instance of that screen in the task.
	 */
	@Override
	public void onClickRightButton() {
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onClickSearchButton() {

	}

	@Override
	public void onTextAfterChanged(Editable arg0) {

	}

	@Override
	public void onClickClearButton() {
		et_search.getEditView().setText("");
	}

	@Override
	public void onSimpleEditorAction(TextView v, int actionId, KeyEvent event) {

	}

	/**
	 * Message what 0 calls onLoad to end the refresh and load-more states; all other values are
	 * ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				onLoad();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * A pull-down simply repeats getData; the refresh indicator is stopped by GetHomeObserver when
	 * the response comes back.
	 */
	@Override
	public void onRefresh() {
		getData();

	}

	@Override
	public void onLoadMore() {
		
	}

	
	/**
	 * Stops both the refresh and the load-more states, then updates the shown refresh time.
	 */
	private void onLoad() {
		mScrollView.stopRefresh();
		mScrollView.stopLoadMore();
		mScrollView.setRefreshTime(getTime());
	}
	
	/**
	 * Runs for each notification published under notifyname and assumes it may touch views, as it
	 * calls setDetail, Toast and the scroll view directly.
	 */
	Observer GetHomeObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {
			if (data instanceof HttpRspObject) {
				HttpRspObject rsp = (HttpRspObject) data;
				int code = rsp.getStatus();
				LogUtil.print(Log.WARN, LOGTAG, "GetHomeObserver:" + code + "  msg:" + rsp.getErrMsg());
				if (code == ErrCode.err_succ) {
					// The field is overwritten before the null check, so a successful response
					// with a null body clears the stored bean and image taps are ignored until a
					// later load succeeds.
					mallHomeBean = (MallHomeBean) rsp.getRspObj();
					if (mallHomeBean != null) {
						setDetail(mallHomeBean);
					}
				} else {
					// On failure the previous mallHomeBean and the views it filled are kept; only
					// a toast with the status code is shown.
					Toast.makeText(mContext, getString(R.string.net_err) + "错误码:" + code, Toast.LENGTH_SHORT).show();
				}
				// Runs for any HttpRspObject, success or failure, so a pull-to-refresh never stays
				// stuck spinning after a reply.
				mScrollView.stopRefresh();
				mScrollView.setRefreshTime(getTime());
			}
			// Outside the type check, so the loading dialog is dismissed even when the
			// notification is not an HttpRspObject.
			dimissLoading();
		}
	};

	@Override
	public void onSearchEditBgClick() {
		LogUtil.print(Log.WARN, LOGTAG, "onSearchEditBgClick");
		Intent intent = new Intent();
		intent.setClass(MallMainActivity.this, SearchActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so the observer does not outlive the activity in
		// NotifyCenter.
		NotifyCenter.unregister(notifyname, GetHomeObserver);
	}
}
