/*
 * Popup that shows string categories in a grid with the current one highlighted, and reports a
 * newly chosen category to a Handler. The constructor inflates the layout, binds the inner
 * MyAdapter to the caller's list, highlights the given index and measures the content so
 * getRealHeight is ready. A tap first sets the optional title view's text. Tapping the current
 * item again only closes the popup. Tapping another item records and highlights it, sends a
 * message with what 0 and arg1 set to the position, and closes. setTv must be called before taps
 * for the title to follow them.
 */
package com.sy.gsx.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sy.gsx.R;

import java.util.ArrayList;
import java.util.List;

import org.zalvilor.view.TitleViewSimple;

public class CategorierPopupWindow extends PopupWindow {
	private Context mContext;
	private View mMenuView;
	/**
	 * Replaced in the constructor by the caller's list, which the adapter also holds, so both read
	 * the same entries.
	 */
	private List<String> mDataList = new ArrayList<String>();
	/**
	 * Position of the highlighted item. A tap is compared against it to decide whether anything
	 * changed.
	 */
	private int mIndex = 0;
	private GridView gridView;
	private MyAdapter ara_category;
	private TitleViewSimple mTitleview;

	/**
	 * handler must not be null once a different item can be tapped, because sendMessage is called
	 * on it without a check.
	 */
	public CategorierPopupWindow(final Context context,
			List<String> dataList, int index, final Handler handler) {
		super(context);
		this.mContext = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_category, null);

		setContentView(mMenuView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		// A release above the top of pop_layout closes the popup, the same rule as the calculator
		// popup, and every touch is consumed.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		mDataList = dataList;
		mIndex = index;
		gridView = (GridView) mMenuView.findViewById(R.id.gridView);
		ara_category = new MyAdapter(context,dataList);
		gridView.setAdapter(ara_category);
		ara_category.select(mIndex);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The title is set even when the tap re-selects the current item.
				if(mTitleview!=null){
					mTitleview.setTitle(mDataList.get(position));
				}
				if(position == mIndex){
					dismiss();
					return ;
				}
				mIndex = position;
				ara_category.select(mIndex);
				Message msg = new Message();
				msg.arg1 = position;
				// what 0 is the only message type this popup sends; the position travels in arg1.
				msg.what = 0;
				handler.sendMessage(msg);
				dismiss();
			}
			
		});
		
		getContentView().measure(0, 0);
	}
	
	public int getRealHeight(){
		return getContentView().getMeasuredHeight();
	}

	/**
	 * Grid adapter over the category strings. index -1 means nothing is highlighted until select
	 * is called.
	 */
	class MyAdapter extends BaseAdapter {

		private Context con;
		private List<String> list;
		private LayoutInflater inflater;
		private int index = -1;

		public MyAdapter(Context con, List<String> list) {
			this.con = con;
			this.list = list;
			inflater = LayoutInflater.from(con);
		}

		@Override
		public int getCount() {
			// A null list gives an empty grid instead of an exception.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the string at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Stores the position and redraws the visible cells so the highlight moves.
		 */
		public void select(int position) {
			index = position;
			notifyDataSetChanged();
		}

		/*
		 * 自定义控件集合
		 */
		public class ViewHolder {
			public TextView btn_name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// New cells are inflated once and keep their TextView in a ViewHolder tag; recycled
			// cells reuse it.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_item_add_remark,
						null);
				holder.btn_name = (TextView) convertView
						.findViewById(R.id.btn_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String str = list.get(position);
			holder.btn_name.setBackgroundResource(R.drawable.bg_select);
			holder.btn_name.setPadding(10, 10, 10, 10);
			holder.btn_name.setText(str);
			// Selected state and text color are set in both branches, so a recycled cell never
			// keeps the highlight of the row it showed before.
			if(position==index){
				holder.btn_name.setSelected(true);
				holder.btn_name.setTextColor(con.getResources().getColor(R.color.color_theme));
			}else{
				holder.btn_name.setSelected(false);
				holder.btn_name.setTextColor(con.getResources().getColor(R.color.pop_text_default_color));
			}
			return convertView;
		}

	}
/**
 * Optional title view whose text each tap in the grid replaces with the tapped category.
 */
public void setTv(TitleViewSimple tv){
	mTitleview = tv;
}
}
