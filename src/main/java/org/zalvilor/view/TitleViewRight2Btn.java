/*
 * Builds a title bar from view_title_2rightbtn with a left image plus caption, a centre title and
 * two right image buttons. The constructor inflates the layout, and InitView binds the children
 * and sends all their clicks to onClick. onClick maps view ids to the three OnSimpleTitleActed
 * callbacks, with the left image and left caption sharing one callback. setTitle and setRight1Bg
 * choose which parts are shown, and nothing is passed on until setOnTitleActed has supplied a
 * listener.
 */
package org.zalvilor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.gsx.R;

public class TitleViewRight2Btn extends LinearLayout implements View.OnClickListener {
	ImageView btn_left, btn_right0, btn_right1;
	TextView tv_title, tv_left;
	RelativeLayout right_layout;

	/** Title回调接口 */
	public interface OnSimpleTitleActed {

		public void onClickLeftButton();

		public void onClickRight0Button();

		public void onClickRight1Button();
	}

	OnSimpleTitleActed ontitleacted;

	public TitleViewRight2Btn(Context context,AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null parent drops the root's XML layout parameters, so full width and wrapped height
		// are applied explicitly right after adding.
		View title = mInflater.inflate(R.layout.view_title_2rightbtn, null);
		this.addView(title);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(params);
		InitView(title);

	}

	/**
	 * An id of zero or below hides the second right button with GONE instead of clearing its
	 * image.
	 */
	public void setRight1Bg(int id) {
		if (id > 0) {
			btn_right1.setImageResource(id);
			btn_right1.setVisibility(View.VISIBLE);
		} else {
			btn_right1.setVisibility(View.GONE);
		}

	}

	public ImageView getRight1View() {
		return btn_right1;
	}

	/**
	 * Each id above zero sets that image and shows it, and the left caption follows the left
	 * image's visibility. An empty or null title hides the title, but a non-empty one only sets
	 * the text, so a title hidden earlier stays hidden until setTitle(String) is used.
	 */
	public void setTitle(int left, int right0, int right1, String title) {
		if (left > 0) {
			btn_left.setImageResource(left);
			btn_left.setVisibility(View.VISIBLE);
			tv_left.setVisibility(View.VISIBLE);
		} else {
			btn_left.setVisibility(View.GONE);
			tv_left.setVisibility(View.GONE);
		}
		if (right0 > 0) {
			btn_right0.setImageResource(right0);
			btn_right0.setVisibility(View.VISIBLE);
		} else {
			btn_right0.setVisibility(View.GONE);
		}
		if (right1 > 0) {
			btn_right1.setImageResource(right1);
			btn_right1.setVisibility(View.VISIBLE);
		} else {
			btn_right1.setVisibility(View.GONE);
		}

		if (title != null && !title.equals("")) {
			tv_title.setText(title);
		} else {
			tv_title.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the drawable on the left of the title text at its own size, and an id of zero or below
	 * removes all four compound drawables, not only the left one.
	 */
	@SuppressLint("NewApi")
	public void setTitleLeftBg(int id) {
		if (id > 0) {
			Drawable drawable = getResources().getDrawable(id);
			tv_title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		} else {
			tv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	private void InitView(View view) {
		btn_left = (ImageView) view.findViewById(R.id.ImgBtn_left);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		btn_right0 = (ImageView) view.findViewById(R.id.ImgBtn_right0);
		btn_right1 = (ImageView) view.findViewById(R.id.ImgBtn_right1);
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right0.setOnClickListener(this);
		btn_right1.setOnClickListener(this);
	}

	public void setTitle(String title) {
		if (title == null || title.equals(""))
			tv_title.setVisibility(View.GONE);
		else
			tv_title.setVisibility(View.VISIBLE);
		tv_title.setText(title);
	}

	public void setOnTitleActed(OnSimpleTitleActed onTitleActed) {
		ontitleacted = onTitleActed;
	}

	@Override
	public void onClick(View v) {
		if (ontitleacted != null) {
			switch (v.getId()) {
			case R.id.ImgBtn_left:
			case R.id.tv_left:
				ontitleacted.onClickLeftButton();
				break;
			case R.id.ImgBtn_right1:
				ontitleacted.onClickRight1Button();
				break;
			case R.id.ImgBtn_right0:
				ontitleacted.onClickRight0Button();
				break;
			default:
				break;
			}
		}
	}

}
