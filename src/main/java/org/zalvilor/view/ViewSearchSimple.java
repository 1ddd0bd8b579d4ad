/*
 * Wraps an editable search bar from view_searchedit whose EditText takes input directly. The
 * search button and clear icon report their own callbacks, and only the surrounding search_layout
 * reports onSearchEditBgClick. InitView sends clicks, text changes and the keyboard's search
 * action to this class, which passes them to one OnSearchViewActed listener once setOnSearchActed
 * has run. Text changes go through oldString, so the listener hears only about changes to the
 * trimmed text.
 */
package org.zalvilor.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.gsx.R;

public class ViewSearchSimple extends RelativeLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
	Button btn_search;
	EditText et_search;
	ImageView iv_clear;
	private RelativeLayout rl;
	private String TAG = "ViewSearchSimple";
	/**
	 * Trimmed text last reported, and because it starts empty, typing only spaces into an empty
	 * field reports nothing and leaves the clear icon as the layout set it.
	 */
	private String oldString="";
	/** 搜索框回调接口 */
	public interface OnSearchViewActed {

		public void onClickSearchButton();

		public void onClickClearButton();

		public void onSearchEditBgClick();

		public void onTextAfterChanged(Editable s);

		public void onSimpleEditorAction(TextView v, int actionId, KeyEvent event);
	}

	OnSearchViewActed onsearchacted;

	public ViewSearchSimple(Context context,AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View title = mInflater.inflate(R.layout.view_searchedit, null);
		this.addView(title);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(params);
		InitView(title);

	}

	private void InitView(View view) {
		btn_search = (Button) view.findViewById(R.id.btn_search);
		iv_clear = (ImageView) view.findViewById(R.id.search_clear);
		et_search = (EditText) view.findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(this);
		et_search.setRawInputType(InputType.TYPE_CLASS_TEXT);
		rl = (RelativeLayout) view.findViewById(R.id.search_layout);
		btn_search.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		rl.setOnClickListener(this);
		et_search.addTextChangedListener(this);
	}

	public ImageView getClearView() {
		return iv_clear;
	}

	/**
	 * Callers can read or clear the text through this, and clearing it fires afterTextChanged,
	 * which hides the clear icon and reports the empty text if it was non-blank before.
	 */
	public EditText getEditView() {
		return et_search;
	}

	public Button getButtonView() {
		return btn_search;
	}

	public void setHintText(String hint) {
		et_search.setHint(hint);
	}

	public void setOnSearchActed(OnSearchViewActed onSearchActed) {
		onsearchacted = onSearchActed;
	}

	@Override
	public void onClick(View v) {
		if (onsearchacted != null) {
			switch (v.getId()) {
			case R.id.btn_search:
				onsearchacted.onClickSearchButton();
				break;
			case R.id.search_layout:
				onsearchacted.onSearchEditBgClick();
				break;
			case R.id.search_clear:
				onsearchacted.onClickClearButton();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s != null && onsearchacted != null){
			Log.e(TAG, "afterTextChanged s:"+s.toString()+"    old:"+oldString);
			// For example, with oldString "cat", the text "cat  " trims to "cat" and is dropped,
			// while the text "ca" shows the icon, stores "ca" and notifies the listener.
			if(!oldString.equals(s.toString().trim())){
				if(s.toString().trim().length() == 0){
					iv_clear.setVisibility(View.GONE);
					oldString=s.toString().trim();
				}else{
					iv_clear.setVisibility(View.VISIBLE);
				}
				oldString=s.toString().trim();
				onsearchacted.onTextAfterChanged(s);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the IME search action is passed on, and other actions such as done or next fall
		// through to the return below.
		if (actionId == EditorInfo.IME_ACTION_SEARCH && onsearchacted != null) {
			onsearchacted.onSimpleEditorAction(v, actionId, event);
		}
		return false;
	}

}
