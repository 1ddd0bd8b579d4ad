package com.sy.gsx.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sy.gsx.R;

/**
 * A ListView with a pull-down header (release it far enough to refresh) and a footer row for
 * loading more (tap it, pull up at the end and release, or, with auto load on, stop scrolling at
 * the end). The header is one row, so adapter item i is at list position i + 1; neither row is
 * passed to an OnItemClickListener.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private final PullRows mRows;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRows = new PullRows(context);
		addHeaderView(mRows.header, null, false);
		addFooterView(mRows.footer, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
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

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRows.onTouch(ev, getFirstVisiblePosition() == 0, getLastVisiblePosition() == getCount() - 1)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mRows.autoLoad && getLastVisiblePosition() == getCount() - 1) {
			mRows.startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * The header row (vw_header) and footer row (vw_footer) with their states; XScrollView uses
	 * them too. Each is wrapped in a LinearLayout so that it fits any parent: the header's
	 * visible height is the height of vw_header inside its wrapper, and the footer is GONE
	 * inside its wrapper while loading more is off.
	 */
	static class PullRows {
		private static final int NORMAL = 0;
		private static final int READY = 1;
		private static final int BUSY = 2;

		final LinearLayout header;
		final LinearLayout footer;
		IXListViewListener listener;
		boolean pullRefresh = true;
		boolean autoLoad;

		private final Context mContext;
		private final View mHeaderView;
		private final View mArrow;
		private final View mHeaderBar;
		private final TextView mHeaderHint;
		private final TextView mHeaderTime;
		private final View mFooterView;
		private final View mFooterBar;
		private final TextView mFooterHint;
		/** a header pulled taller than this refreshes on release, and shows at this height while refreshing */
		private final int mHeaderHeight;
		private boolean mPullLoad;
		private boolean mRefreshing;
		private boolean mLoading;
		private boolean mFooterReady;
		private float mLastY = -1;

		PullRows(Context context) {
			mContext = context;
			LayoutInflater inflater = LayoutInflater.from(context);
			header = new LinearLayout(context);
			mHeaderView = inflater.inflate(R.layout.vw_header, header, false);
			header.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
			mArrow = mHeaderView.findViewById(R.id.header_arrow);
			mHeaderBar = mHeaderView.findViewById(R.id.header_progressbar);
			mHeaderHint = (TextView) mHeaderView.findViewById(R.id.header_hint_text);
			mHeaderTime = (TextView) mHeaderView.findViewById(R.id.header_hint_time);
			mHeaderHeight = context.getResources().getDimensionPixelSize(R.dimen.refresh_listview_header_loading_height);

			footer = new LinearLayout(context);
			mFooterView = inflater.inflate(R.layout.vw_footer, footer, false);
			footer.addView(mFooterView);
			mFooterBar = mFooterView.findViewById(R.id.footer_progressbar);
			mFooterHint = (TextView) mFooterView.findViewById(R.id.footer_hint_text);
			mFooterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
			setPullLoadEnable(false);
		}

		/** Turning it on or off also ends a load in progress. */
		void setPullLoadEnable(boolean enable) {
			mPullLoad = enable;
			mLoading = false;
			setFooterState(NORMAL);
			mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
		}

		void setRefreshTime(String time) {
			mHeaderTime.setText(mContext.getString(R.string.header_hint_refresh_time) + time);
		}

		void stopRefresh() {
			if (mRefreshing) {
				mRefreshing = false;
				setHeaderState(NORMAL);
				setVisibleHeight(0);
			}
		}

		void stopLoadMore() {
			if (mLoading) {
				mLoading = false;
				setFooterState(NORMAL);
			}
		}

		void startLoadMore() {
			if (mPullLoad && !mLoading) {
				mLoading = true;
				setFooterState(BUSY);
				listener.onLoadMore();
			}
		}

		/**
		 * Takes a touch event of the host, which shows its first row (atTop) or its last
		 * (atBottom). Returns true when a move went to the header, which the host must then not
		 * scroll by.
		 */
		boolean onTouch(MotionEvent ev, boolean atTop, boolean atBottom) {
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				if (pullRefresh && !mRefreshing && atTop && (getVisibleHeight() > 0 || dy > 0)) {
					// damped: the header grows slower than the finger moves
					setVisibleHeight(getVisibleHeight() + (int) (dy / 1.8f));
					setHeaderState(getVisibleHeight() > mHeaderHeight ? READY : NORMAL);
					return true;
				}
				if (mPullLoad && !mLoading && atBottom && dy != 0) {
					mFooterReady = dy < 0;
					setFooterState(mFooterReady ? READY : NORMAL);
				}
				break;
			default:
				mLastY = -1;
				if (!mRefreshing) {
					if (pullRefresh && getVisibleHeight() > mHeaderHeight) {
						mRefreshing = true;
						setHeaderState(BUSY);
						setVisibleHeight(mHeaderHeight);
						listener.onRefresh();
					} else {
						setVisibleHeight(0);
					}
				}
				if (mFooterReady) {
					mFooterReady = false;
					startLoadMore();
				}
				break;
			}
			return false;
		}

		private int getVisibleHeight() {
			return mHeaderView.getLayoutParams().height;
		}

		private void setVisibleHeight(int height) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
			lp.height = Math.max(height, 0);
			mHeaderView.setLayoutParams(lp);
		}

		private void setHeaderState(int state) {
			mArrow.setVisibility(state == BUSY ? View.GONE : View.VISIBLE);
			mArrow.setRotation(state == READY ? 180 : 0);
			mHeaderBar.setVisibility(state == BUSY ? View.VISIBLE : View.GONE);
			mHeaderHint.setText(state == NORMAL ? R.string.header_hint_refresh_normal
					: state == READY ? R.string.header_hint_refresh_ready : R.string.header_hint_refresh_loading);
		}

		private void setFooterState(int state) {
			mFooterBar.setVisibility(state == BUSY ? View.VISIBLE : View.GONE);
			mFooterHint.setVisibility(state == BUSY ? View.GONE : View.VISIBLE);
			mFooterHint.setText(state == READY ? R.string.footer_hint_load_ready : R.string.footer_hint_load_normal);
		}
	}
}
