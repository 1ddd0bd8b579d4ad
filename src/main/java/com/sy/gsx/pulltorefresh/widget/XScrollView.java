package com.sy.gsx.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sy.gsx.R;

/**
 * A ScrollView around one content view (setView) with the pull-down refresh header and the
 * load-more footer of XListView above and below it. Declare it without children: it makes its
 * own (vw_xscrollview_layout).
 */
public class XScrollView extends ScrollView {

	public interface IXScrollViewListener extends XListView.IXListViewListener {
	}

	private final XListView.PullRows mRows;
	private final LinearLayout mContentLayout;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRows = new XListView.PullRows(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.vw_xscrollview_layout, this, false);
		((LinearLayout) layout.findViewById(R.id.header_layout)).addView(mRows.header);
		mContentLayout = (LinearLayout) layout.findViewById(R.id.content_layout);
		((LinearLayout) layout.findViewById(R.id.footer_layout)).addView(mRows.footer);
		addView(layout);
	}

	/** Puts content between the header and the footer, replacing the previous content. */
	public void setView(View content) {
		mContentLayout.removeAllViews();
		mContentLayout.addView(content);
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		mRows.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRows.pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mRows.setPullLoadEnable(enable);
	}

	public void setAutoLoadEnable(boolean enable) {
		mRows.autoLoad = enable;
	}

	public void setRefreshTime(String time) {
		mRows.setRefreshTime(time);
	}

	public void stopRefresh() {
		mRows.stopRefresh();
	}

	public void stopLoadMore() {
		mRows.stopLoadMore();
	}

	private boolean isAtBottom() {
		return getScrollY() + getHeight() >= getChildAt(0).getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRows.onTouch(ev, getScrollY() == 0, isAtBottom())) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mRows.autoLoad && isAtBottom()) {
			mRows.startLoadMore();
		}
	}
}
