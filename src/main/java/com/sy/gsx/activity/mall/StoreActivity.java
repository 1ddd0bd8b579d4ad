/*
 * Shows a product list in one of two modes, chosen from the launching intent. With a "key" extra
 * it is a product search. Without one it first loads a seller by "id", shows that seller's header,
 * then loads the products. Requests go out through gsxHttp under notifyname, and replies come back
 * to GetStoreObserver, which tells seller and goods replies apart by message id. Goods are fetched
 * 20 rows per page. currentPage, total and orderBy define the next request, and the sort tabs and
 * pull-to-refresh reset paging so the next reply replaces the list instead of extending it.
 */
package com.sy.gsx.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.adapter.ProductAdapter;
import com.sy.gsx.bean.BroadcastBean;
import com.sy.gsx.bean.DataGridBean;
import com.sy.gsx.bean.Goods;
import com.sy.gsx.bean.Seller;
import com.sy.gsx.config.Constant;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;
import com.sy.gsx.pulltorefresh.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import net.tsz.afinal.bitmap.FinalBitmap;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.view.BtnStoreFourView;
import org.zalvilor.view.TitleViewSimple;
import org.zalvilor.view.ViewSearchFalse;

import z.ext.base.ZGlobalMgr;

public class StoreActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed, BtnStoreFourView.OnButtonActed, XListView.IXListViewListener, ViewSearchFalse.OnSearchViewActed {

	private Context mContext;
	/**
	 * Total records reported by the last goods reply. It is reset to 0 whenever paging restarts
	 * from page 1.
	 */
	private int total = 0;// 总条数
	/**
	 * Page the next getGoods call asks for. The observer advances it only after a reply that
	 * leaves more records to fetch.
	 */
	private int currentPage = 1;// 当前页数

	private TitleViewSimple titleViewSimple;
	private BtnStoreFourView btnView;
	private View v_vvv;
	private ViewSearchFalse et_search;
	private TextView tv_storeName, tv_contact, tv_product_num,tv_search_empty;
	private ImageView iv_store_icon;
	private RelativeLayout rl_storeDatail,rl_parent;
	private XListView mListView;
	private ProductAdapter productAdapter;
	
	private Seller seller;
	private BroadcastBean broadcastBean;
	/**
	 * Sort order sent with each goods request: 0, 1 or 2, set by the left, mid-left and mid-right
	 * tab buttons.
	 */
	private int orderBy = 0;
	/**
	 * Search term from the intent. An empty value marks seller mode, and onCreate turns a missing
	 * extra into "" so later checks and the request map see a string.
	 */
	private String key = "";
	private String name = "";
	private String id = "";
	
	/**
	 * Image loader shared through ZGlobalMgr, used here only for the seller cover.
	 */
	private FinalBitmap fb = (FinalBitmap) ZGlobalMgr.getGlobalObj(FinalBitmap.class.getName());
	
	/**
	 * Message ids the observer compares against to tell a seller reply from a goods reply.
	 */
	public static String SELLER="seller",DETAIL="detail";
	
	String notifyname = "StoreActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		mContext = this;
		// Responses for this screen arrive through GetStoreObserver under this name. onDestroy
		// undoes the registration.
		NotifyCenter.register(notifyname, GetStoreObserver);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		key = intent.getStringExtra("key");
		name = intent.getStringExtra("name");
		
		initView();
		if(!TextUtils.isEmpty(name)){
			titleViewSimple.setTitle(R.drawable.title_back,-1,name,"");
		}else{
			titleViewSimple.setTitle(R.drawable.title_back,-1,"搜索结果","");
		}
		
		// With no key the screen is a seller page: the header shows, the search bar hides, and
		// loading the seller leads on to loading its goods through setDetail.
		if (TextUtils.isEmpty(key)) {//商家
			rl_storeDatail.setVisibility(View.VISIBLE);
			et_search.setVisibility(View.GONE);
			v_vvv.setVisibility(View.GONE);
			key = "";
			getData();
		} else {//搜索
			rl_storeDatail.setVisibility(View.GONE);
			et_search.setVisibility(View.VISIBLE);
			v_vvv.setVisibility(View.VISIBLE);
			getGoods();
		}
	}

	private void getData(){
		showLoading("",true);
		// Seller details come from a GET whose path ends with the seller id and whose query
		// carries the login token, channel and user id. The reply is handled in the observer's
		// SELLER branch.
		gsxHttp().xUtilGet(notifyname, "", HttpConstant.BaseUrl, HttpConstant.seller+id+"?token="
				+getSysCfg().getLoginInfo().m_accessToken+"&channelId="+HttpConstant.channelId+"&userId="+getSysCfg().getUserId());
	}
	
	private void getGoods(){
		showLoading("",true);
		// rows is fixed at 20, and the observer's short-page check relies on that size to detect
		// the last page.
		Map<String, String> map = new TreeMap<String, String>();
		map.put("key", key);
		map.put("page", String.valueOf(currentPage));
		map.put("rows", String.valueOf(20));
		map.put("orderBy", String.valueOf(orderBy));
		map.put("goodsType", String.valueOf(0));
		map.put("sellerId", id);//商家Id
		map.put("userId", getSysCfg().getUserId());
		gsxHttp().xUtilPost(notifyname,"", HttpConstant.BaseUrl, HttpConstant.goods, map);
	}
	
	private void initView(){
		titleViewSimple = (TitleViewSimple) findViewById(R.id.title);
		titleViewSimple.setOnTitleActed(this);
		btnView = (BtnStoreFourView) findViewById(R.id.view_btn);
		btnView.setBtnString(getString(R.string.store_tab_1),getString(R.string.store_tab_2),getString(R.string.store_tab_3),"");
		btnView.setOnBtnActed(this);
		v_vvv = findViewById(R.id.v_vvv);
		et_search = (ViewSearchFalse) findViewById(R.id.view_search);
		et_search.setOnSearchActed(this);
		et_search.setHintText(getString(R.string.mallmain_hint));
		et_search.getButtonView().setVisibility(View.GONE);
		et_search.getEditView().setClickable(true);
		// key is read from the intent before onCreate calls initView. In search mode this hint
		// replaces the generic one set just above and shows the term followed by ">商品".
		if(!TextUtils.isEmpty(key))
			et_search.setHintText(key + ">商品");
		
		tv_storeName = (TextView) findViewById(R.id.tv_storeName);
		tv_contact = (TextView) findViewById(R.id.tv_contact);
		tv_product_num = (TextView) findViewById(R.id.tv_product_num);
		tv_search_empty = (TextView) findViewById(R.id.tv_search_empty);
		iv_store_icon = (ImageView) findViewById(R.id.iv_store_icon);
		rl_storeDatail = (RelativeLayout) findViewById(R.id.rl_storeDatail);
		mListView = (XListView) findViewById(R.id.listView);
		mListView.setPullRefreshEnable(true);
		// Load-more starts off; the observer turns it on only when a reply shows more pages
		// remain.
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(getTime());
		
		rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
		
		productAdapter = new ProductAdapter(mContext);
		mListView.setAdapter(productAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Position is offset by the list header
				Intent intent = new Intent(mContext, MallDetailActivity.class);
				intent.putExtra("id", productAdapter.getData().get(position -1).getId());
				startActivity(intent);
			}
		});

	}

	private void setDetail(Seller seller){
		String contact = seller.getPhone();
		String name = seller.getName();
		String total = seller.getTotal();
		// Built as HTML so the count appears in orange between grey text.
		String totalText = "<font color='#747474'>共</font><font color= '#f58300'>"
				+ total + "</font><font color= '#747474'>件商品</font>";
		
		// A missing phone becomes an empty string, so the formatted contact line does not carry a
		// null.
		if(TextUtils.isEmpty(contact))
			contact = "";
		tv_product_num.setText(Html.fromHtml(totalText));
		tv_contact.setText(getString(R.string.contact, contact));
		tv_storeName.setText(name);
		this.seller = seller;
		
		if(!TextUtils.isEmpty(seller.getCover())){
			fb.display(iv_store_icon, Constant.IMAGE_HOME + seller.getCover());
		}
		
		// Goods are requested only once the seller has arrived, so seller mode fills the header
		// before the product list.
		getGoods();
	}
	
	private String getTime() {
		// Month-day and hour:minute, used for the pull-to-refresh time label.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date());
	}
	@Override
	public void onLeftBtn() {
		// Tapping the tab that is already selected does nothing. A new order resets paging, so the
		// reply replaces the list. The two handlers below follow the same rule for orders 1 and 2.
		if (orderBy != 0) {
			currentPage = 1;
			total = 0;
			orderBy = 0;
			getGoods();
		}
	}

	@Override
	public void onRightBtn() {

	}

	@Override
	public void onMidLeftBtn() {
		if (orderBy != 1) {
			currentPage = 1;
			total = 0;
			orderBy = 1;
			getGoods();
		}
	}

	@Override
	public void onMidRightBtn() {
		if (orderBy != 2) {
			currentPage = 1;
			total = 0;
			orderBy = 2;
			getGoods();
		}
	}

	@Override
	public void onClickLeftButton() {
		this.finish();
	}

	@Override
	public void onClickRightButton() {

	}

	@Override
	public void onClickSearchButton() {

	}

	@Override
	public void onTextAfterChanged(Editable s) {

	}

	@Override
	public void onClickClearButton() {

	}

	@Override
	public void onSimpleEditorAction(TextView v, int actionId, KeyEvent event) {

	}

	@Override
	public void onSearchEditBgClick() {
		Intent intent = new Intent();
		intent.setClass(mContext, SearchActivity.class);
		startActivity(intent);
	}
	
	public void onclice_net_again(View v) {
		// Retries what this screen shows: the seller in seller mode, the search results otherwise.
		if (TextUtils.isEmpty(key)) {
			getData();
		} else {
			getGoods();
		}
	}

	@Override
	public void onRefresh() {
		// Back to page 1, so the observer replaces the adapter data instead of appending to it.
		currentPage = 1;
		total = 0;
		getGoods();
	}

	@Override
	public void onLoadMore() {
		// No page change here: the observer already advanced currentPage when the previous reply
		// showed that more records remained.
		getGoods();
	}
	
	Observer GetStoreObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if (data instanceof HttpRspObject) {
				HttpRspObject rsp = (HttpRspObject) data;
				String msgId = rsp.getStrMsgID();
				// A successful seller reply with a body fills the header and then requests goods.
				// A failed one goes to netNotConnected.
				if(msgId.equals(SELLER)){
					int code = rsp.getStatus();
					LogUtil.print(Log.WARN, LOGTAG, "seller:"+code+"  msg:"+rsp.getErrMsg());
						if (code == ErrCode.err_succ) {
							seller = (Seller) rsp.getRspObj();
							if (seller != null) {
								setDetail(seller);
							}
						} else {
							netNotConnected();
						}
				}else if (msgId.equals(DETAIL)) {

					if (rsp.getStatus() == ErrCode.err_succ) {
						DataGridBean<Goods> dataGridBean = (DataGridBean<Goods>) rsp
								.getRspObj();
						if (dataGridBean != null) {
							// A retry that succeeds takes the no-data view away again.
							dismissNoDataView(rl_parent, false);
							List<Goods> goodList = dataGridBean.getiData();
							// Page 1 replaces the adapter contents; later pages are appended.
							if (currentPage == 1) {
								productAdapter.setData(goodList);
							} else {
								productAdapter.addList(goodList);
							}
							// For example, with 45 records, pages 1 and 2 return 20 rows each and
							// leave currentPage at 3. Page 3 returns 5 rows, the count reaches 45,
							// and load-more turns off.
							total = dataGridBean.getiTotalRecords();
							// Paging stops once the item count reaches the total or a page comes
							// back short of 20 rows. currentPage advances only while more remain.
							if (total == 0
									|| productAdapter.getCount() >= total || goodList == null || goodList.size() < 20) {
								mListView.setPullLoadEnable(false);
								mListView.setAutoLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
								mListView.setAutoLoadEnable(true);
								currentPage++;
							}
							
							// An empty search replaces the list with a message naming the term. In
							// seller mode an empty list stays visible.
							if (total ==0 && !TextUtils.isEmpty(key)){
								rl_parent.setVisibility(View.GONE);
								tv_search_empty.setVisibility(View.VISIBLE);
								tv_search_empty.setText(mContext.getString(R.string.search_goods_empty, key));
							}else{
								rl_parent.setVisibility(View.VISIBLE);
								tv_search_empty.setVisibility(View.GONE);
							}
						}
					} else {
						netNotConnected();
					}
					// The refresh and load-more indicators stop after every goods reply, whether
					// it succeeded or not.
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mListView.setRefreshTime(getTime());
				}
			}
			// Runs for every notification and closes the loading view opened by getData or
			// getGoods.
			dimissLoading();
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mListView.stopRefresh();
				mListView.setRefreshTime(getTime());
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops replies from reaching this activity after it is destroyed.
		NotifyCenter.unregister(notifyname, GetStoreObserver);
	}
	
	private void netNotConnected() {
		// When rows are already shown, a failure only raises a toast and the list stays. With no
		// rows, the no-data view is shown over rl_parent instead.
		if (productAdapter!=null && productAdapter.getCount() > 0) {
			Toast.makeText(mContext, "网络连接出错，请检查后重试", Toast.LENGTH_SHORT).show();
		} else {
			showNoDataView(rl_parent, this, true);
		}
	}
}
