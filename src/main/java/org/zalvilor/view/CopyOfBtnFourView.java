/*
 * Shows a row of four buttons from view_four_btn that act as a single choice: tapping one gives it
 * the middle_red background, gives the other three middle_white, and then passes the tap to an
 * OnButtonActed listener. The constructor inflates the layout, and InitView binds the buttons and
 * sends all their clicks to onClick. onClick picks one of the four public selection methods by
 * view id. setTitle and setBtnString decide which buttons are shown, and the left button starts
 * out highlighted.
 */
package org.zalvilor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sy.gsx.R;

import org.zalvilor.utils.LogUtil;

public class CopyOfBtnFourView extends LinearLayout implements View.OnClickListener {
	String TAG = "BtnThreeView";
	Button btn_left, btn_right, btn_midLeft, btn_midRight;

	/** Button回调接口 */
	public interface OnButtonActed {

		public void onLeftBtn();

		public void onRightBtn();

		public void onMidLeftBtn();

		public void onMidRightBtn();
	}

	OnButtonActed onbtnacted;

	public CopyOfBtnFourView(Context context,AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the layout root's own layout parameters, which is why
		// full width and wrapped height are set by hand below.
		View title = mInflater.inflate(R.layout.view_four_btn, null);
		this.addView(title);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(params);
		InitView(title);

	}

	/**
	 * A resource id above zero sets that button's background and shows it, while zero or a
	 * negative id hides it with GONE. For example, setTitle(a, 0, 0, b) with real drawables a and
	 * b leaves only the two outer buttons, and the hidden ones take no space.
	 */
	public void setTitle(int left, int midleft, int midright, int right) {
		if (left > 0) {
			btn_left.setBackgroundResource(left);
			btn_left.setVisibility(View.VISIBLE);
		} else {
			btn_left.setVisibility(View.GONE);
		}
		if (midleft > 0) {
			btn_midLeft.setBackgroundResource(midleft);
			btn_midLeft.setVisibility(View.VISIBLE);
		} else {
			btn_midLeft.setVisibility(View.GONE);
		}

		if (midright > 0) {
			btn_midRight.setBackgroundResource(midright);
			btn_midRight.setVisibility(View.VISIBLE);
		} else {
			btn_midRight.setVisibility(View.GONE);
		}

		if (right > 0) {
			btn_right.setBackgroundResource(right);
			btn_right.setVisibility(View.VISIBLE);
		} else {
			btn_right.setVisibility(View.GONE);
		}

	}

	private void InitView(View view) {
		btn_left = (Button) view.findViewById(R.id.btn_left);
		btn_midRight = (Button) view.findViewById(R.id.btn_midright);
		btn_midLeft = (Button) view.findViewById(R.id.btn_midleft);
		btn_right = (Button) view.findViewById(R.id.btn_right);
		// The left button starts highlighted, matching the state OnBtnLeft produces, while the
		// other three keep the backgrounds the layout gives them.
		btn_left.setBackgroundResource(R.drawable.middle_red);
		btn_left.setOnClickListener(this);
		btn_midRight.setOnClickListener(this);
		btn_midLeft.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	/**
	 * A null or empty label hides its button, but a non-empty label only sets the text and leaves
	 * visibility alone, so a button hidden earlier stays hidden.
	 */
	public void setBtnString(String left, String midleft, String midright, String right) {
		if (left != null && !left.equals("")) {
			btn_left.setText(left);
		} else {
			btn_left.setVisibility(View.GONE);
		}

		if (midleft != null && !midleft.equals("")) {
			btn_midLeft.setText(midleft);
		} else {
			btn_midLeft.setVisibility(View.GONE);
		}
		if (midright != null && !midright.equals("")) {
			btn_midRight.setText(midright);
		} else {
			btn_midRight.setVisibility(View.GONE);
		}
		if (right != null && !right.equals("")) {
			btn_right.setText(right);
		} else {
			btn_right.setVisibility(View.GONE);
		}

	}

	public void setOnBtnActed(OnButtonActed onbtnActed) {
		onbtnacted = onbtnActed;
	}

	@Override
	public void onClick(View v) {
		// Without a listener a click does nothing at all, not even moving the highlight, since the
		// selection methods are reached from clicks only through this check.
		if (onbtnacted != null) {
			switch (v.getId()) {
			case R.id.btn_left:
				OnBtnLeft();
				break;
			case R.id.btn_midleft:
				onMidLeftBtn();
				break;
			case R.id.btn_midright:
				onMidRightBtn();
				break;
			case R.id.btn_right:
				OnBtnRight();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Can be called directly to select a button from code, but onbtnacted is used without a null
	 * check, so a listener must be set first or this throws NullPointerException.
	 */
	public void OnBtnLeft() {
		LogUtil.print(Log.WARN, TAG, "OnBtnLeft");
		btn_left.setBackgroundResource(R.drawable.middle_red);
		btn_midLeft.setBackgroundResource(R.drawable.middle_white);
		btn_midRight.setBackgroundResource(R.drawable.middle_white);
		btn_right.setBackgroundResource(R.drawable.middle_white);
		onbtnacted.onLeftBtn();
	}

	public void onMidLeftBtn() {
		LogUtil.print(Log.WARN, TAG, "onMidLeftBtn");
		btn_midLeft.setBackgroundResource(R.drawable.middle_red);
		btn_midRight.setBackgroundResource(R.drawable.middle_white);
		btn_left.setBackgroundResource(R.drawable.middle_white);
		btn_right.setBackgroundResource(R.drawable.middle_white);
		onbtnacted.onMidLeftBtn();
	}

	public void onMidRightBtn() {
		LogUtil.print(Log.WARN, TAG, "onMidRightBtn");
		btn_midRight.setBackgroundResource(R.drawable.middle_red);
		btn_midLeft.setBackgroundResource(R.drawable.middle_white);
		btn_left.setBackgroundResource(R.drawable.middle_white);
		btn_right.setBackgroundResource(R.drawable.middle_white);
		onbtnacted.onMidRightBtn();
	}

	public void OnBtnRight() {
		LogUtil.print(Log.WARN, TAG, "OnBtnRight");
		btn_right.setBackgroundResource(R.drawable.middle_red);
		btn_left.setBackgroundResource(R.drawable.middle_white);
		btn_midLeft.setBackgroundResource(R.drawable.middle_white);
		btn_midRight.setBackgroundResource(R.drawable.middle_white);
		onbtnacted.onRightBtn();
	}

}
