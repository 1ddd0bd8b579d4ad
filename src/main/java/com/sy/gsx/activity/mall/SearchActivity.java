/*
 * Lets the user type a search term or pick a recent one, then opens either the product results
 * screen or the merchant list with the term as the "key" extra. Each search that opens a screen is
 * first saved by putSeachLS to a history kept as a JSON string array in preferences, and
 * putSeachLS then reloads the shown list through getRecord. Typing swaps the history view
 * (ll_empty) for two result rows (ll_end) offering a product or merchant search for the current
 * text. Entries saved from those rows carry a ",商品" or ",商户" suffix, which the history click
 * handler reads to pick the target screen.
 */
package com.sy.gsx.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.adapter.SearchAdapter;
import com.sy.gsx.config.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.zalvilor.utils.PreferencesUtils;
import org.zalvilor.view.TitleViewSimple;

public class SearchActivity extends BaseActivity
	implements TitleViewSimple.OnSimpleTitleActed, View.OnClickListener {
	private Context mContext;
	private TitleViewSimple titleViewSimple;
	private EditText et_search;
	private Button btn_search;
	private ImageView iv_delete;
	private LinearLayout ll_empty;
	private LinearLayout ll_end;
	private ListView listView;
	private TextView tv_store, tv_product;
	
	/**
	 * Once getRecord has run, this holds the history as shown: newest first, at most five entries,
	 * index for index with the adapter rows.
	 */
	private List<String> records = new ArrayList<String>();
	private SearchAdapter searchAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mContext = this;
		initView();
		getRecord();
	}
	
	private void initView(){
		titleViewSimple = (TitleViewSimple) findViewById(R.id.title);
		titleViewSimple.setTitle(R.drawable.title_back,-1,"搜索","");
		titleViewSimple.setOnTitleActed(this);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		listView = (ListView) findViewById(R.id.listView);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		ll_end = (LinearLayout) findViewById(R.id.ll_end);
		tv_product = (TextView) findViewById(R.id.tv_product);
		tv_store = (TextView) findViewById(R.id.tv_store);
		
		searchAdapter = new SearchAdapter(mContext);
		listView.setAdapter(searchAdapter);
		
		btn_search.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		tv_store.setOnClickListener(this);
		tv_product.setOnClickListener(this);
		
		// textWatcher is a field set when the activity is constructed, so it is already non-null
		// here even though it is declared further down.
		et_search.addTextChangedListener(textWatcher);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A history entry is either "key" or "key,<type>"
				String str = searchAdapter.getData().get(position);
				// Split only at the comma before a trailing type, so a key may itself hold commas.
				String sp[] = str.split(",(?=商品$|商户$)");
				// For example "shoes,商户" splits into "shoes" and "商户", while "a,b" does not split
				// and is opened as a plain product key.
				if(sp.length == 1){
					Intent intent = new Intent(mContext, StoreActivity.class);
					intent.putExtra("key", sp[0]);
					startActivity(intent);
				}else if(sp.length == 2){
					// An entry tagged "商品" opens the product search, the same as an untagged
					// entry. "商户" opens the merchant list.
					if(sp[1].equals("商品")){
						Intent intent = new Intent(mContext, StoreActivity.class);
						intent.putExtra("key", sp[0]);
						startActivity(intent);
					}else if(sp[1].equals("商户")){
						Intent intent = new Intent(mContext, StoreListActivity.class);
						intent.putExtra("key", sp[0]);
						startActivity(intent);
					}
				}
				
				// Saving the clicked entry again, unchanged, moves it to the newest place in the
				// history before the screen closes.
				putSeachLS(records.get(position));
				SearchActivity.this.finish();
			}
		});
		
		et_search.setRawInputType(InputType.TYPE_CLASS_TEXT);
		et_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled=false;
				// Both the keyboard search action and a hardware Enter key start the search.
				// handled is true even for empty text, so the key is consumed without opening
				// anything.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String strSearch = et_search.getText().toString();
					if (!strSearch.equals("")) {
						putSeachLS(strSearch);
						Intent intent = new Intent(mContext, StoreActivity.class);
						intent.putExtra("key", strSearch);
						startActivity(intent);
						SearchActivity.this.finish();
					}
					handled = true;
					}
				return handled;
				}
			});
	}
	
	@Override
	public void onClickLeftButton() {
		this.finish();
	}

	@Override
	public void onClickRightButton() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			String strSearch = et_search.getText().toString();
			// Unlike the keyboard search, this path does not finish the activity, so the search
			// screen stays beneath the results.
			if (!strSearch.equals("")) {
				putSeachLS(strSearch);
				Intent intent = new Intent(mContext, StoreActivity.class);
				intent.putExtra("key", et_search.getText().toString());
				startActivity(intent);
			}
			break;
		case R.id.iv_delete:
			// setText fires the text watcher at once, and the watcher shows the result rows. The
			// next three lines run after it and put the history view back.
			et_search.setText("");
			ll_empty.setVisibility(View.VISIBLE);
			ll_end.setVisibility(View.GONE);
			iv_delete.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_product:
			// Empty text, as after deleting by keyboard, saves and opens nothing.
			String key = et_search.getText().toString();
			if (!key.equals("")) {
				// The suffix records which row was chosen, so picking this entry from history
				// later reopens the product search.
				putSeachLS(key + ",商品");
				Intent intent1 = new Intent(mContext, StoreActivity.class);
				intent1.putExtra("key", key);
				startActivity(intent1);
			}
			break;
		case R.id.tv_store:
			String key2 = et_search.getText().toString();
			if (!key2.equals("")) {
				putSeachLS(key2 + ",商户");
				Intent intent2 = new Intent(mContext, StoreListActivity.class);
				intent2.putExtra("key", key2);
				startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}
	
	// Loads up to the five most recent search entries, newest first
	private void getRecord(){
		// A missing or empty stored value leaves records and the adapter as they were.
		String recordJson = PreferencesUtils.getString(mContext, Constant.SEARCH_RECORD);
		if(!TextUtils.isEmpty(recordJson)){
			records = new Gson().fromJson(recordJson,  new TypeToken<List<String>>(){}.getType());
			
			int size;
			if(records.size()>5)
				size = 5;
			else
				size = records.size();
			List<String> array = new ArrayList<String>();
			// Walks backwards from the last stored entry. With seven stored entries a..g, size is
			// 5 and i runs from 6 down to 2, giving g, f, e, d, c.
			for(int i =  records.size() -1;i>=records.size() -size;i--){
				array.add(records.get(i));
			}
			records = array;
			
			searchAdapter.setData(records);
		}
	}
	
	// Appends the entry to the stored history, moving an existing one to the end
	private void putSeachLS(String value) {
		String recordJson = PreferencesUtils.getString(mContext, Constant.SEARCH_RECORD);
		// First search: the stored history starts as a one-element array such as ["shoes"].
		if(TextUtils.isEmpty(recordJson)){
			JSONArray ja = new JSONArray();
			ja.put(value);
			PreferencesUtils.putString(mContext, Constant.SEARCH_RECORD, ja.toString());
		}else{
			List<String> old = new Gson().fromJson(recordJson,  new TypeToken<List<String>>(){}.getType());
			
			int isHave = -1;
			// If the value occurs more than once, isHave ends at the last match and only that copy
			// is removed.
			for(int i=0;i<old.size();i++){
				if(value.equals(old.get(i)))
					isHave = i;
			}
			
			// An existing entry moves to the end. For example, stored [a,b,c] with value b becomes
			// [a,c,b]. The stored list is never trimmed here; only getRecord limits what is shown
			// to five.
			if(isHave != -1){
				List<String> newS = new ArrayList<String>();
				old.remove(isHave);
				newS.addAll(old);
				newS.add(value);
				old = newS;
			}else{
				old.add(value);
			}
			
			JSONArray ja = new JSONArray();
			for (int i = 0; i < old.size(); i++) {
				ja.put(old.get(i));
			}
			PreferencesUtils.putString(mContext, Constant.SEARCH_RECORD, ja.toString());
		}
		// Reloading keeps the shown list and records in step with what was just stored.
		getRecord();
	}
	
	private TextWatcher textWatcher= new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String strSearch = et_search.getText().toString();
			if (!strSearch.equals("")) {
				iv_delete.setVisibility(View.VISIBLE);
			}else{
				iv_delete.setVisibility(View.INVISIBLE);
			}
			// secondLevel also runs for empty text, so the result rows stay up with an empty term
			// until iv_delete restores the history view.
			secondLevel(strSearch);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	//搜索的二层界面
	private void secondLevel(String strSearch){
		// Hides the history and fills both result rows from string resources formatted with the
		// current text.
		ll_empty.setVisibility(View.GONE);
		ll_end.setVisibility(View.VISIBLE);
		tv_product.setText(getString(R.string.search_end_product,strSearch));
		tv_store.setText(getString(R.string.search_end_store,strSearch));
	}
}
