/*
 * Builds a title bar from view_title_simple with a left image plus caption, a centre title and a
 * clickable right area holding a text. The constructor inflates the layout and InitView binds the
 * children. onClick turns taps on the left image or caption into onClickLeftButton, and taps
 * anywhere in the right area into onClickRightButton, as long as a listener was set. The setters
 * decide what is shown and whether each side responds.
 */
package org.zalvilor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.gsx.R;

public class TitleViewSimple extends LinearLayout implements View.OnClickListener {
	ImageView btn_left;
	TextView tv_title, tv_right,tv_left;
	RelativeLayout right_layout;

	/** Title回调接口 */
	public interface OnSimpleTitleActed {

		public void onClickLeftButton();

		public void onClickRightButton();
	}

	OnSimpleTitleActed ontitleacted;

	public TitleViewSimple(Context context,AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View title = mInflater.inflate(R.layout.view_title_simple, null);
		this.addView(title);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(params);
		InitView(title);

	}

	/**
	 * The right area is shown when right is above zero or rightText is non-null. For example,
	 * right 0 with rightText "Save" shows white text over the existing background, right above
	 * zero with rightText null shows only the new background, and right 0 with rightText null
	 * hides the area.
	 */
	public void setTitle(int left, int right, String title, String rightText) {
		if (left > 0) {
			btn_left.setImageResource(left);
			btn_left.setVisibility(View.VISIBLE);
			tv_left.setVisibility(View.VISIBLE);
		} else {
			btn_left.setVisibility(View.GONE);
			tv_left.setVisibility(View.GONE);
		}
		if (right > 0) {
			right_layout.setVisibility(View.VISIBLE);
			right_layout.setBackgroundResource(right);
			if (rightText != null) {
				tv_right.setText(rightText);
				tv_right.setTextColor(Color.WHITE);
			}
		}else if(rightText!=null){
			right_layout.setVisibility(View.VISIBLE);
			tv_right.setText(rightText);
			tv_right.setTextColor(Color.WHITE);
		}else {
			right_layout.setVisibility(View.GONE);
		}

		if (title != null && !title.equals("")) {
			tv_title.setText(title);
		} else {
			tv_title.setVisibility(View.GONE);
		}

	}
	
	@SuppressLint("NewApi")
	public void setTitleLeftBg(int id) {
		if (id > 0) {
			Drawable drawable = getResources().getDrawable(id);
			tv_title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		} else {
			tv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	/**
	 * Only ever shows the right area, and an id of zero or below leaves both background and
	 * visibility unchanged.
	 */
	public void setRightBg(int id) {
		if (id > 0) {
			right_layout.setVisibility(View.VISIBLE);
			right_layout.setBackgroundResource(id);
		}
	}

	/**
	 * Disabling blocks taps on the left image only, because tv_left is made clickable whatever
	 * enable is, so a tap on the caption still reaches onClickLeftButton.
	 */
	public void setLeftEnable(boolean enable) {
		btn_left.setEnabled(enable);
		btn_left.setClickable(enable);
		tv_left.setClickable(true);
	}

	public void setRightEnable(boolean enable) {
		right_layout.setEnabled(enable);
		right_layout.setClickable(enable);
	}

	public RelativeLayout getRightLayout() {
		return right_layout;
	}

	public void setRightVisibile(int visibile) {
		right_layout.setVisibility(visibile);
	}

	private void InitView(View view) {
		btn_left = (ImageView) view.findViewById(R.id.ImgBtn_left);
		right_layout = (RelativeLayout) view.findViewById(R.id.relativeLayout2);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_right = (TextView) view.findViewById(R.id.view_right);
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		right_layout.setOnClickListener(this);
	}

	/**
	 * Unlike the four-argument setTitle, this also makes the title visible again when it is given
	 * text.
	 */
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

	public TextView getRightView() {
		return tv_right;
	}

	@Override
	public void onClick(View v) {
		if (ontitleacted != null) {
			switch (v.getId()) {
			case R.id.ImgBtn_left:
			case R.id.tv_left:
				ontitleacted.onClickLeftButton();
				break;
			case R.id.relativeLayout2:
				ontitleacted.onClickRightButton();
				break;
			default:
				break;
			}
		}
	}

}
