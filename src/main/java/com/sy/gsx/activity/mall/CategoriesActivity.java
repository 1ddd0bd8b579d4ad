/*
 * Shows a paged list of goods for one category taken from the HomeGoodItem passed in the intent,
 * with a dropdown popup to switch category. onCreate registers GetCategoriesObserver under
 * notifyname, builds the category names, sets up the views and requests the first page. Each
 * request is posted with notifyname as its tag, and the observer handles the responses: it
 * replaces or appends adapter data depending on currentPage and advances the page while records
 * remain. Refresh and category changes through handler reset currentPage and total before
 * requesting again, and onDestroy unregisters the observer.
 */
package com.sy.gsx.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.adapter.CategoriesAdapter;
import com.sy.gsx.bean.DataGridBean;
import com.sy.gsx.bean.Goods;
import com.sy.gsx.bean.HomeGoodItem;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;
import com.sy.gsx.popup.CategorierPopupWindow;
import com.sy.gsx.pulltorefresh.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.view.BtnFourView;
import org.zalvilor.view.TitleViewSimple;
import org.zalvilor.view.ViewSearchFalse;

/**
 * 
 * @Description:分类商品列表
 */
public class CategoriesActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed, XListView.IXListViewListener, ViewSearchFalse.OnSearchViewActed {
	private String LOGTAG = "CategoriesActivity";
	private Context mContext;
	private TitleViewSimple titleview;
	private BtnFourView btnView;
	private ViewSearchFalse et_search; // 搜索条
	private XListView mListView;// 商品列表
	private CategoriesAdapter categoriesAdapter;// listview适配器
	private RelativeLayout rl_parent;
	private CategorierPopupWindow categorierPopupWindow;// 显示分类的popupwindow，在这里也可以理解为Spinner
	private HomeGoodItem array;
	private String id = "1";
	private int index = 0;
	private List<String> dataList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categories);
		mContext = this;

		// Registered before getData sends the first request, under the same name later passed to
		// xUtilPost, so responses are handled by GetCategoriesObserver.
		NotifyCenter.register(notifyname, GetCategoriesObserver);// 注册通知观察者
		Intent intent = getIntent();
		// The extra is dereferenced right away, so the caller must supply it; index defaults to 0,
		// the first category.
		array = (HomeGoodItem) intent.getSerializableExtra("array");
		index = intent.getIntExtra("index", 0);

		// dataList holds the names in the same order as array.getArray(), so a position chosen in
		// the popup is also a valid index into the categories.
		for (int i = 0; i < array.getArray().size(); i++) {
			dataList.add(array.getArray().get(i).getName());
		}
		initWidget();
		getData();
	}

	String notifyname = "CategoriesActivity";

	private void getData() {
		showLoading("", true);
		Map<String, String> map = new TreeMap<String, String>();
		map.put("key", "");
		// currentPage is the next page to fetch, and the observer advances it. With 45 records and
		// 20 rows, pages 1, 2 and 3 leave 20, 40 and 45 items shown, and load-more turns off once
		// 45 >= 45.
		map.put("page", String.valueOf(currentPage));
		map.put("rows", String.valueOf(20));
		map.put("orderBy", String.valueOf(0));
		// goodsType is the id of the category selected by index, so changing index changes which
		// goods are fetched.
		map.put("goodsType", array.getArray().get(index).getId());
		map.put("sellerId", String.valueOf(0));
		map.put("userId", getSysCfg().getUserId());
		gsxHttp().xUtilPost(notifyname, "", HttpConstant.BaseUrl, HttpConstant.goods, map);
	}

	private void initWidget() {

		titleview = (TitleViewSimple) findViewById(R.id.title_categories);
		titleview.setTitle(R.drawable.title_back, -1, array.getArray().get(index).getName(), mContext.getResources().getString(R.string.catrgories));
		titleview.setOnTitleActed(this);
		et_search = (ViewSearchFalse) findViewById(R.id.view_search);
		et_search.setOnSearchActed(this);
		et_search.getButtonView().setVisibility(View.GONE);
		et_search.setHintText(getString(R.string.mallmain_hint));
		et_search.getEditView().setClickable(true);
		mListView = (XListView) findViewById(R.id.listView);// XListView
		mListView.setPullRefreshEnable(true);// 允许下拉
		// Load-more starts off, and the observer enables it only when fewer items are shown than
		// the reported total.
		mListView.setPullLoadEnable(false);// 禁止上拉加载
		mListView.setAutoLoadEnable(false);
		mListView.setXListViewListener(this);// 设置监听器
		mListView.setRefreshTime(getTime());// 设置更新时间

		rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
		categoriesAdapter = new CategoriesAdapter(mContext);
		mListView.setAdapter(categoriesAdapter);// 给listView设置此适配器

		categorierPopupWindow = new CategorierPopupWindow(mContext, dataList, index, handler);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 设置点击item监听器

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						Intent intent = new Intent(mContext, MallDetailActivity.class);
						// The position is offset by one for the list's header row, so the first
						// goods row at position 1 maps to adapter index 0.
						intent.putExtra("id", categoriesAdapter.getData().get(arg2 - 1).getId());
						startActivity(intent);
					}
				});

	}

	/**
	 * 当前时间，用作列表的刷新时间
	 */
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * 无网络状态下，再次点击刷新
	 * 
	 * @param v
	 */
	public void onclice_net_again(View v) {
		// Uses the current page unchanged, so a retry asks again for the page that failed.
		getData();
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the observer replace the list instead of appending to it.
		currentPage = 1;// 当前是第一页
		total = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {
		if (!categorierPopupWindow.isShowing()) {
			categorierPopupWindow.setTv(titleview);
			categorierPopupWindow.showAsDropDown(titleview);
		}
	}

	@Override
	public void onClickSearchButton() {
	}

	@Override
	public void onTextAfterChanged(Editable arg0) {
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

	/**
	 * Passed to the popup; message 0 carries the newly chosen category position in arg1.
	 */
	public Handler handler = new Handler() {// 选择分类后重新加载列表

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				// Changing index changes both the requested goodsType and the category whose goods
				// the list shows, and the page reset makes the new results replace the old list.
				index = msg.arg1;
				currentPage = 1;
				total = 0;
				getData();
				break;

			default:
				break;
			}
		}

	};
	private int total = 0;
	private int currentPage = 1;// 当前显示的页码

	Observer GetCategoriesObserver = new Observer() {
		@Override
		public void update(Observable o, Object obj) {

			if (obj instanceof HttpRspObject) {
				HttpRspObject rsp = (HttpRspObject) obj;
				int code = rsp.getStatus();
				LogUtil.print(Log.WARN, LOGTAG, "GetCategoriesObserver:" + code + "  msg:" + rsp.getErrMsg());

				if (code == ErrCode.err_succ) {

					dismissNoDataView(rl_parent, true);
					// Unchecked cast; the response object is assumed to be a page of Goods.
					DataGridBean<Goods> dataGridBean = (DataGridBean) rsp.getRspObj();
					if (dataGridBean != null) {

						List<Goods> goodList = dataGridBean.getiData();
						// Page 1 (first load, refresh or category change) replaces the adapter
						// data, and later pages are appended.
						if (currentPage == 1) {
							categoriesAdapter.setData(goodList);
						} else {
							categoriesAdapter.addList(goodList);
						}

						total = dataGridBean.getiTotalRecords();
						// Paging stops when there are no records or the adapter already holds all
						// of them; otherwise load-more is enabled and the next page number is
						// prepared.
						if (total == 0 || categoriesAdapter.getCount() >= total) {
							mListView.setPullLoadEnable(false);
							mListView.setAutoLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
							mListView.setAutoLoadEnable(true);
							currentPage++;
						}
					}
				} else {
					netNotConnected();
				}
				// Runs for success and failure alike, so the pull indicators and loading dialog
				// are always cleared once a response arrives.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(getTime());
				dimissLoading();
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotifyCenter.unregister(notifyname, GetCategoriesObserver);
	}

	/**
	 * 请求失败：已有数据时提示，否则显示无数据界面
	 */
	private void netNotConnected() {
		// If goods are already listed, the list is kept and only a toast is shown; an empty list
		// is replaced by the no-data view, whose retry calls onclice_net_again.
		if (categoriesAdapter != null && categoriesAdapter.getCount() > 0) {
			Toast.makeText(mContext, "网络连接出错，请检查后重试", Toast.LENGTH_SHORT).show();
		} else {
			showNoDataView(rl_parent, this, true);
		}
	}

}
