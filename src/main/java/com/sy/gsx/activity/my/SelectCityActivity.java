/*
 * Region picker with three levels in one list, tracked by level. Choosing a province splits its
 * entry from the city array into city items, and choosing a city splits that item into districts.
 * Choosing a district opens the address detail screen with all three names. Tapping the chosen
 * province or city label goes back to that level.
 */
package com.sy.gsx.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;

import org.zalvilor.view.TitleViewSimple;

/**
 * 选择地区：依次选省、市、区，选完区后打开新增收货地址页。
 * "fromIndex" 0 由收货地址列表打开（请求1001），新增地址的结果经本页交回列表；
 * 1 由地址编辑页点地区打开（编辑页已关闭），选完后接着打开新增地址页。
 * 数组 city 的第 i 项是第 i 个省的 "市:区,区;市:区,区"。
 */
public class SelectCityActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed {

	private TitleViewSimple titleview;
	private TextView tv_proviceName, tv_city;
	private View iv_divider_p, iv_divider_c;
	private ListView listView;
	private ArrayAdapter<String> adapter;
	/**
	 * Read from the city array, whose index must line up with the province array, since the
	 * clicked province position picks the entry.
	 */
	private String[] cities;
	/** 当前省的 "市:区,区" */
	private String[] cityItems;
	/** 0 选省，1 选市，2 选区 */
	private int level = 0;
	/**
	 * Defaults to 0, the address-list case, when the extra is missing.
	 */
	private int fromIndex = 0;
	private String mCurrentProviceName, mCurrentCityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity);
		fromIndex = getIntent().getIntExtra("fromIndex", 0);
		cities = getResources().getStringArray(R.array.city);
		initView();
		showProvinces();
	}

	private void initView() {
		titleview = (TitleViewSimple) findViewById(R.id.title);
		titleview.setTitle(R.drawable.title_back, -1, "选择地区", null);
		titleview.setOnTitleActed(this);
		tv_proviceName = (TextView) findViewById(R.id.tv_proviceName);
		tv_city = (TextView) findViewById(R.id.tv_city);
		iv_divider_p = findViewById(R.id.iv_divider_p);
		iv_divider_c = findViewById(R.id.iv_divider_c);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ArrayAdapter<String>(this, R.layout.item_city);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = adapter.getItem(position);
				if (level == 0) {
					mCurrentProviceName = name;
					tv_proviceName.setText(name);
					// Splitting on ";" gives one "city:district,district" item per city, so
					// "A:x,y;B:z" gives two items.
					cityItems = cities[position].split(";");
					showCities();
				} else if (level == 1) {
					mCurrentCityName = name;
					tv_city.setText(name);
					level = 2;
					// The part after ":" split on "," gives the districts, so "A:x,y" gives x and
					// y.
					setList(cityItems[position].split(":")[1].split(","));
				} else {
					toAddressDetail(name);
				}
			}
		});
		// 点已选的省或市回到那一级重新选
		tv_proviceName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProvinces();
			}
		});
		tv_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The city label is visible only once a province is chosen, so cityItems is
				// already set here.
				showCities();
			}
		});
	}

	private void showProvinces() {
		level = 0;
		// Going back to provinces hides the city label and shows the province divider; the old
		// city items stay until the next province is picked.
		tv_proviceName.setText("请选择");
		tv_city.setVisibility(View.GONE);
		iv_divider_p.setVisibility(View.VISIBLE);
		iv_divider_c.setVisibility(View.GONE);
		setList(getResources().getStringArray(R.array.provice));
	}

	private void showCities() {
		level = 1;
		tv_city.setText("请选择");
		tv_city.setVisibility(View.VISIBLE);
		iv_divider_p.setVisibility(View.GONE);
		iv_divider_c.setVisibility(View.VISIBLE);
		String[] names = new String[cityItems.length];
		for (int i = 0; i < cityItems.length; i++) {
			// The part before ":" is the city name shown in the list.
			names[i] = cityItems[i].split(":")[0];
		}
		setList(names);
	}

	private void setList(String[] items) {
		// Clears first so each level replaces the previous list rather than adding to it.
		adapter.clear();
		adapter.addAll(items);
	}

	private void toAddressDetail(String district) {
		Intent intent = new Intent(mContext, AddressDetailActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("province", mCurrentProviceName);
		intent.putExtra("city", mCurrentCityName);
		intent.putExtra("district", district);
		if (fromIndex == 0) {
			// When opened from the address list, this waits for the new address and passes it back
			// through onActivityResult.
			startActivityForResult(intent, 1001);
		} else {
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 新增地址页的结果（"addressBean"）原样交回收货地址列表
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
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
