/*
 * Feeds an advertisement carousel that seems endless: the count is Integer.MAX_VALUE while a list
 * is set, and getItem wraps the position back onto the list with modulo. Each row is an image as
 * wide as the display, with a height that getADHeight picks from the display width. The
 * constructor stores the context in a static field, and the static getADHeight and getDefault read
 * that field, so an adapter must be built before either static method is called.
 */
package com.sy.gsx.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sy.gsx.R;
import com.sy.gsx.bean.BaseInfo;

import java.util.List;

public class ADScrollAdapter extends BaseGCAdapter {
	private static final String LOGTAG = "ADScrollAdapter";
	/**
	 * Static so that the static size helpers can reach the window service; each new adapter
	 * overwrites it.
	 */
	private static Context mcontext;
	protected LayoutInflater mInflater;
	private List<BaseInfo> list;

	public static final int SCREEN_320 = 120;
	public static final int SCREEN_480 = 180;
	public static final int SCREEN_540 = 200;
	public static final int SCREEN_720 = 270;

	public static final int HIGH_LIGHT_COLOR = 0xFFFF6600;

	public ADScrollAdapter(Context context, List<BaseInfo> list2) {
		this.mcontext = context;
		this.list = list2;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setList(List<BaseInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; any other list reports Integer.MAX_VALUE so scrolling never
		// reaches an end.
		return null == list ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public BaseInfo getItem(int position) {
		// Wraps the position onto the list: position 7 with 3 items returns item 1.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public List<BaseInfo> getList(){
		return this.list;
	}

	public class ViewHolder {
		private ImageView img;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adview_item, null);

			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.imageView1);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.img
					.getLayoutParams();
			// Sizing happens only when a row is inflated; recycled rows keep these layout
			// parameters.
			linearParams.height = this.getADHeight();
			linearParams.width = getWidth(mcontext);
			viewHolder.img.setLayoutParams(linearParams);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		viewHolder.img.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.i03));
		
		return convertView;
	}



    public int getWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        return width;
    }

    /**
     * Picks a default drawable using the same width thresholds as getADHeight, with every width
     * above 540 sharing the last drawable.
     */
    public static int getDefault() {
        int i;
        WindowManager wm = (WindowManager) mcontext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        if (width <= 320) {
            i = R.drawable.ad_default_icon1;
        } else if (width <= 480) {
            i = R.drawable.ad_default_icon2;
        } else if (width <= 540) {
            i = R.drawable.ad_default_icon3;
        } else {
            i = R.drawable.ad_default_icon4;
        }
        return i;
    }

    /**
     * Widths up to 720 map to fixed heights; wider displays scale the 720 height in proportion, so
     * width 1080 gives 1080 * 270 / 720 = 405.
     */
    public static int getADHeight() {
        WindowManager wm = (WindowManager) mcontext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int i;
        if (width <= 320) {
            i = SCREEN_320;
        } else if (width <= 480) {
            i = SCREEN_480;
        } else if (width <= 540) {
            i = SCREEN_540;
        } else if (width <= 720) {
            i = SCREEN_720;
        } else {
            i = (width * SCREEN_720 / 720);
        }
        return i;
    }

}
