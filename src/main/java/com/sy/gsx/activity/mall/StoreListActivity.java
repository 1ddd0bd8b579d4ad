/*
 * Shows a paged list of sellers from the server, either every store or those matching a search key
 * passed in the Intent. onCreate registers GetSellerObserver under HttpConstant.sellersearch, the
 * same key getData passes to the post, then reads the key, builds the views and requests page 1.
 * Each response either replaces or extends the adapter's data, and then compares the adapter count
 * with the server's total to decide whether load-more stays on and whether currentPage moves
 * forward. Pull-to-refresh resets paging to page 1, load-more requests whatever page currentPage
 * holds, and onDestroy unregisters the observer.
 */
package com.sy.gsx.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.adapter.StoreListAdapter;
import com.sy.gsx.bean.DataGridBean;
import com.sy.gsx.bean.Seller;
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

import org.zalvilor.utils.LogUtil;
import org.zalvilor.view.TitleViewSimple;
import org.zalvilor.view.ViewSearchFalse;

/**
 * 商家列表
 */
public class StoreListActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed, XListView.IXListViewListener, ViewSearchFalse.OnSearchViewActed {

	private Context mContext;
	private XListView listView;
	private ViewSearchFalse et_search;
	private StoreListAdapter storeListAdapter;
	private TitleViewSimple titleViewSimple;
	/**
	 * Search term from the Intent; it is null when the extra is absent, and every check uses
	 * TextUtils.isEmpty so null and "" both mean the all-stores list.
	 */
	private String key = "";
	/**
	 * Record count last reported by the server; compared with the adapter count to decide whether
	 * more pages exist.
	 */
	private int total = 0;
	/**
	 * Page the next request asks for, starting at 1; only a response that leaves records still
	 * unloaded moves it forward.
	 */
	private int currentPage = 1;
	private TextView tv_search_empty;
	
	/**
	 * Container that is swapped with tv_search_empty when a search finds nothing, and that is
	 * handed to showNoDataView on a failed first load.
	 */
	private RelativeLayout rl_parent;
	 


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list);
		mContext = this;
		NotifyCenter.register(HttpConstant.sellersearch, GetSellerObserver);
		key = getIntent().getStringExtra("key");
		initView();
		
		// initView has already set the all-stores title, so only the search case shows a different
		// title here.
		if(TextUtils.isEmpty(key)){
			titleViewSimple.setTitle(R.drawable.title_back, -1, mContext.getResources().getString(R.string.all_store), "");
			
		}else{
			titleViewSimple.setTitle(R.drawable.title_back, -1, "搜索结果", "");
		}
		
		getData();
	}

	/**
	 * Requests 20 rows per page. With 45 records, page 1 gives count 20 and currentPage becomes 2,
	 * page 2 gives 40 and it becomes 3, and page 3 gives 45, which turns load-more off.
	 */
	private void getData() {
		showLoading("", true);
		Map<String, String> map = new TreeMap<String, String>();
		map.put("key", key);
		map.put("page", String.valueOf(currentPage));
		map.put("rows", String.valueOf(20));
		gsxHttp().xUtilPost(HttpConstant.sellersearch, "", HttpConstant.BaseUrl, HttpConstant.sellersearch, map);
	}

	private void initView() {
		titleViewSimple = (TitleViewSimple) findViewById(R.id.title);
		titleViewSimple.setTitle(R.drawable.title_back, -1, mContext.getResources().getString(R.string.all_store), "");
		titleViewSimple.setOnTitleActed(this);
		
		tv_search_empty = (TextView) findViewById(R.id.tv_search_empty);

		et_search = (ViewSearchFalse) findViewById(R.id.view_search);
		et_search.setOnSearchActed(this);
		et_search.setHintText(getString(R.string.mallmain_hint));
		et_search.getButtonView().setVisibility(View.GONE);
		et_search.getEditView().setClickable(true);

		listView = (XListView) findViewById(R.id.listView);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a response shows that more records exist than are on screen.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		
		rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
		
		
		if (!TextUtils.isEmpty(key)) {
			et_search.setHintText(key + ">商户");
		}

		storeListAdapter = new StoreListAdapter(mContext);
		listView.setAdapter(storeListAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts the list header
				int i = position - 1;
				// Opens the tapped seller's store page with that seller's id and name.
				Intent intent = new Intent(mContext, StoreActivity.class);
				intent.putExtra("id",storeListAdapter.getData().get(i).getId());
				intent.putExtra("name", storeListAdapter.getData().get(i).getName());
				startActivity(intent);
			}

		});


	}
	
	
	/**
	 * Label for the last refresh time, for example "03-07 14:05".
	 */
	private String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	@Override
	public void onClickLeftButton() {
		finish();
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

	/**
	 * Tapping the search field opens SearchActivity instead of editing here, which is why the
	 * other search callbacks are empty.
	 */
	@Override
	public void onSearchEditBgClick() {
		Intent intent = new Intent();
		intent.setClass(mContext, SearchActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotifyCenter.unregister(HttpConstant.sellersearch, GetSellerObserver);
	}

	Observer		GetSellerObserver			= new Observer() {

		@SuppressWarnings("unchecked")
		public void update(Observable observable, Object data) {
			if (data instanceof HttpRspObject) {
				HttpRspObject rsp = (HttpRspObject) data;
				int code = rsp.getStatus();
				LogUtil.print(Log.WARN, LOGTAG, "GetSellerObserver:" + code + "  msg:" + rsp.getErrMsg());
				if (code == ErrCode.err_succ) {
					DataGridBean<Seller> dataGridBean = (DataGridBean<Seller>) rsp.getRspObj();
					if (dataGridBean != null) {
						List<Seller> goodList = dataGridBean.getiData();
						// Page 1 means a first load or a refresh, so the list is replaced; later
						// pages are appended.
						if (currentPage == 1) {
							storeListAdapter.setData(goodList);
						} else {
							storeListAdapter.addList(goodList);
						}
						total = dataGridBean.getiTotalRecords();
						// A total of 0 or a list already holding every record turns load-more off
						// and leaves currentPage as it is.
						if (total == 0 || storeListAdapter.getCount() >= total) {
							listView.setPullLoadEnable(false);
							listView.setAutoLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
							listView.setAutoLoadEnable(true);
							// Advanced here, after the data arrived, so the next onLoadMore asks
							// for the following page and a failed request repeats the same page.
							currentPage++;
						}
						
						// The empty message appears only for a search; an all-stores list with
						// zero records keeps the normal layout.
						if(total == 0 && !TextUtils.isEmpty(key)){
							tv_search_empty.setVisibility(View.VISIBLE);
							rl_parent.setVisibility(View.GONE);
							tv_search_empty.setText(mContext.getString(R.string.search_store_empty, key));
							
						}else {
							tv_search_empty.setVisibility(View.GONE);
							rl_parent.setVisibility(View.VISIBLE);
						}
						
						
					}

				} else {
					netNotConnected();
				}
				// Both pull indicators are stopped on every response, including failures and a
				// null body, so the list never stays stuck in a loading state.
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(getTime());
				dimissLoading();
			}

		}
	};
	
	
	
	/**
	 * Retries the last request with currentPage unchanged.
	 */
	public void onclice_net_again(View v) {
		getData();
	}
	
	private void netNotConnected() {
		// If rows are already shown they are kept and only a toast appears; with nothing shown,
		// rl_parent is given to the no-data view instead.
		if (storeListAdapter != null && storeListAdapter.getCount() > 0) {
			Toast.makeText(mContext, "网络连接出错，请检查后重试", Toast.LENGTH_SHORT).show();
		}else {
			showNoDataView(rl_parent, this, true);
		}
	}

	@Override
	public void onRefresh() {
		// Both values are reset before the request so that the response replaces the list rather
		// than appending to it.
		currentPage = 1;
		total = 0;
		getData();

	}

	@Override
	public void onLoadMore() {
		// Uses the currentPage that the last successful response advanced.
		getData();
	}

}
