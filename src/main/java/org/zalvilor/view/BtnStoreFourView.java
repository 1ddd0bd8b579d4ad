/*
 * Four-button tab bar that shows the selection through setSelected and text colour instead of a
 * radio group. The chosen button is selected with white text, and the other three are deselected
 * with the unselected colour read from resources. Clicks route through onClick to one public
 * method per button, each restyling all four and then calling the matching OnButtonActed method,
 * and code can call the same methods to switch tabs. The left tab is styled as selected during
 * construction, before any listener can be set, so that first callback goes nowhere.
 */
package org.zalvilor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sy.gsx.R;

import org.zalvilor.utils.LogUtil;

public class BtnStoreFourView extends LinearLayout implements View.OnClickListener {
	String TAG = "BtnStoreFourView";

	Context mCtx;
	/**
	 * Text colour for deselected buttons, read once from resources at construction.
	 */
	int colval_unsel;

	Button btn_left, btn_midLeft, btn_midRight, btn_right;
	OnButtonActed onbtnacted;

	public BtnStoreFourView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mCtx = context;
		
		colval_unsel = mCtx.getResources().getColor(R.color.multibtn_text_unsel);
		
		// Inflated without a parent, so the match-parent width and wrap-content height params are
		// set explicitly below.
		View title = inflater.inflate(R.layout.view_four_btn_purple, null);
		this.addView(title);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(params);
		
		InitView(title);
	}
	
	private void InitView(View view){
		//跳转到页面样式
		btn_left = (Button) view.findViewById(R.id.btn_left);
		btn_midRight = (Button) view.findViewById(R.id.btn_midright);
		btn_midLeft = (Button) view.findViewById(R.id.btn_midleft);
		btn_right = (Button) view.findViewById(R.id.btn_right);
		
		OnBtnLeft();
		
		// The listeners are attached after the initial left styling, so that styling does not go
		// through onClick.
		btn_left.setOnClickListener(this);
		btn_midRight.setOnClickListener(this);
		btn_midLeft.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}
	
	/**
	 * 四个按钮
	 * @param strLeft
	 * @param strmidleft
	 * @param strmidRight
	 * @param strRight
	 */
	public void setBtnString(String strLeft,String strmidleft,String strmidRight,String strRight){
		
		// Only text and visibility change here: an empty or null label hides the button, and a
		// button hidden by an earlier call is never shown again. The current selection styling is
		// left as it was.
		if(strLeft != null && !strLeft.equals("")){
			btn_left.setText(strLeft);
		}else{
			btn_left.setVisibility(View.GONE);
		}
		
		if(strmidleft != null && !strmidleft.equals("")){
			btn_midLeft.setText(strmidleft);
		}else{
			btn_midLeft.setVisibility(View.GONE);
		}
		
		if(strmidRight != null && !strmidRight.equals("")){
			btn_midRight.setText(strmidRight);
		}else{
			btn_midRight.setVisibility(View.GONE);
		}
		
		if(strRight != null && !strRight.equals("")){
			btn_right.setText(strRight);
		}else{
			btn_right.setVisibility(View.GONE);
		}
	}
	
	public void setOnBtnActed(OnButtonActed onActed){
		onbtnacted = onActed;
	}
	
	public interface OnButtonActed{
		void onLeftBtn();
		void onMidLeftBtn();
		void onMidRightBtn();
		void onRightBtn();
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are ignored entirely, restyling included, until setOnBtnActed has supplied a
		// listener. The public select methods below restyle even when no listener is set.
		if(onbtnacted != null){
			switch(v.getId()){
			case R.id.btn_left:
				OnBtnLeft();
				break;
			case R.id.btn_midright:
				onMidRightBtn();
				break;
			case R.id.btn_midleft:
				onMidLeftBtn();
				break;
			case R.id.btn_right:
				OnBtnRight();
				break;
			}
		}
	}
	
	/**
	 * Left-selection styling, shared by the constructor's initial state and OnBtnLeft.
	 */
	private void initLeft(){
		btn_left.setSelected(true) ;
		btn_midLeft.setSelected(false);
		btn_midRight.setSelected(false);
		btn_right.setSelected(false);
		
		btn_left.setTextColor(Color.WHITE);
		btn_midLeft.setTextColor(colval_unsel);
		btn_midRight.setTextColor(colval_unsel);
		btn_right.setTextColor(colval_unsel);
	}

	public void OnBtnLeft(){
		// Logged at WARN, which LogUtil emits even when its debug flag is off.
		LogUtil.print(Log.WARN, TAG, "OnBtnLeft");
		initLeft();
		if(onbtnacted != null){
			onbtnacted.onLeftBtn();
		}
	}
	
	/**
	 * Every select method sets all four buttons, so the result does not depend on which tab was
	 * selected before.
	 */
	public void onMidLeftBtn(){
		LogUtil.print(Log.WARN, TAG, "onMidLeftBtn");
		btn_midLeft.setSelected(true) ;
		btn_left.setSelected(false);
		btn_midRight.setSelected(false);
		btn_right.setSelected(false);
		
		btn_midLeft.setTextColor(Color.WHITE);
		btn_left.setTextColor(colval_unsel);
		btn_midRight.setTextColor(colval_unsel);
		btn_right.setTextColor(colval_unsel);
		
		if(onbtnacted != null){
			onbtnacted.onMidLeftBtn();
		}
	}
	
	public void onMidRightBtn(){
		LogUtil.print(Log.WARN, TAG, "onMidRightBtn");
		btn_midLeft.setSelected(false) ;
		btn_right.setSelected(false);
		btn_left.setSelected(false);
		btn_midRight.setSelected(true);

		btn_midRight.setTextColor(Color.WHITE);
		btn_left.setTextColor(colval_unsel);
		btn_midLeft.setTextColor(colval_unsel);
		btn_right.setTextColor(colval_unsel);
		
		// The callback runs after the restyling, so a listener that queries the buttons sees the
		// new selection.
		if(onbtnacted != null){
			onbtnacted.onMidRightBtn();
		}
	}
	
	public void OnBtnRight(){
		LogUtil.print(Log.WARN, TAG, "OnBtnRight");
		btn_midLeft.setSelected(false) ;
		btn_midRight.setSelected(false);
		btn_left.setSelected(false);
		btn_right.setSelected(true);

		btn_right.setTextColor(Color.WHITE);
		btn_left.setTextColor(colval_unsel);
		btn_midLeft.setTextColor(colval_unsel);
		btn_midRight.setTextColor(colval_unsel);
		

		// Same order as the other tabs: styling first, then the optional callback.
		if(onbtnacted != null){
			onbtnacted.onRightBtn();
		}
	}
}
