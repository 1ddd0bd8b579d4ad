/*
 * Tab bar that inflates a radio group of up to five options plus an indicator image, and slides
 * that image under the chosen option. setBtnString hides options with empty labels, counts the
 * rest into pageCount, reads the screen width and sizes the indicator to width / pageCount. It has
 * to run before any selection, because every offset divides by pageCount and uses mImageView. A
 * selection comes from the group's listener, from pageSelect clicking a button, or from
 * setPosition. Each one animates the indicator from mCurrentCheckedRadioLeft to slot × width /
 * pageCount and then calls the matching OnButtonActed method, so setOnBtnActed must also be called
 * first.
 */
package org.zalvilor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sy.gsx.R;

public class BtnFourView extends LinearLayout implements RadioGroup.OnCheckedChangeListener {
	String TAG = "BtnFourView";
	
	Context mCtx;
	int colval_unsel;
	
	RadioButton btn_left,btn_midLeft,btn_midRight,btn_right,btn_five;
	OnButtonActed onbtnacted;
	RadioGroup rg_Layout;
	
	ImageView mImageView;
	/**
	 * Number of visible options set by setBtnString; it is the divisor for the indicator width and
	 * for every offset.
	 */
	private int pageCount = 0;
	/**
	 * Screen width in pixels from the default display, captured by setBtnString.
	 */
	private int width;
	/**
	 * Offset where the indicator currently rests, so the next animation starts from there instead
	 * of jumping.
	 */
	private float mCurrentCheckedRadioLeft;
	private ViewPager mViewPager;

	public BtnFourView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mCtx = context;
		
		colval_unsel = mCtx.getResources().getColor(R.color.multibtn_text_unsel);
		
		// Inflated without a parent, so the layout's root params are not applied; match-parent
		// width and wrap-content height are set explicitly below.
		View title = inflater.inflate(R.layout.view_four_btn_color, null);
		this.addView(title);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(params);
		
		InitView(title);
	}
	
	private void InitView(View view){
		//跳转到页面样式
		btn_left = (RadioButton) view.findViewById(R.id.btn_left);
		btn_midRight = (RadioButton) view.findViewById(R.id.btn_midright);
		btn_midLeft = (RadioButton) view.findViewById(R.id.btn_midleft);
		btn_right = (RadioButton) view.findViewById(R.id.btn_right);
		btn_five = (RadioButton) view.findViewById(R.id.btn_five);
		
		rg_Layout = (RadioGroup) view.findViewById(R.id.btn_rg);
		// This view handles its own checked changes and turns them into indicator moves and
		// callbacks.
		rg_Layout.setOnCheckedChangeListener(this);
	}
	
	/**
	 * 四个按钮
	 * @param strLeft
	 * @param strmidleft
	 * @param strmidRight
	 * @param strRight
	 */
	public void setBtnString(String strLeft,String strmidleft,String strmidRight,String strRight){
		// Reset so each call counts only the labels given this time. Hidden options are never made
		// visible again, so one hidden by an earlier call stays GONE even if a later call labels
		// it.
		pageCount = 0;
		if(strLeft != null && !strLeft.equals("")){
			pageCount++;
			btn_left.setText(strLeft);
		}else{
			btn_left.setVisibility(View.GONE);
		}
		
		if(strmidleft != null && !strmidleft.equals("")){
			pageCount++;
			btn_midLeft.setText(strmidleft);
		}else{
			btn_midLeft.setVisibility(View.GONE);
		}
		
		if(strmidRight != null && !strmidRight.equals("")){
			pageCount++;
			btn_midRight.setText(strmidRight);
		}else{
			btn_midRight.setVisibility(View.GONE);
		}
		
		if(strRight != null && !strRight.equals("")){
			pageCount++;
			btn_right.setText(strRight);
		}else{
			btn_right.setVisibility(View.GONE);
		}
		
		// The fifth option is always hidden in the four-label form and is not counted.
		btn_five.setVisibility(View.GONE);
		
		WindowManager wm = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		mImageView = (ImageView) findViewById(R.id.img1);
		
		LinearLayout.LayoutParams para;
		para = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
		// The indicator spans one slot; a width of 1080 with three labels gives 360 px. At least
		// one label must be non-empty, because pageCount 0 makes this integer division throw
		// ArithmeticException.
		para.width = width / pageCount;
		mImageView.setLayoutParams(para);
	}
	
	/**
	 * 五个按钮
	 * @param strLeft
	 * @param strmidleft
	 * @param strmidRight
	 * @param strRight
	 * @param strFive
	 */
	public void setBtnString(String strLeft,String strmidleft,String strmidRight,String strRight,String strFive){
		// Same as the four-label form, but the fifth option is labelled and counted too; a width
		// of 1080 with five labels gives a 216 px indicator.
		pageCount = 0;
		if(strLeft != null && !strLeft.equals("")){
			pageCount++;
			btn_left.setText(strLeft);
		}else{
			btn_left.setVisibility(View.GONE);
		}
		
		if(strmidleft != null && !strmidleft.equals("")){
			pageCount++;
			btn_midLeft.setText(strmidleft);
		}else{
			btn_midLeft.setVisibility(View.GONE);
		}
		
		if(strmidRight != null && !strmidRight.equals("")){
			pageCount++;
			btn_midRight.setText(strmidRight);
		}else{
			btn_midRight.setVisibility(View.GONE);
		}
		
		if(strRight != null && !strRight.equals("")){
			pageCount++;
			btn_right.setText(strRight);
		}else{
			btn_right.setVisibility(View.GONE);
		}
		
		if(strFive != null && !strFive.equals("")){
			pageCount++;
			btn_five.setText(strFive);
		}else{
			btn_five.setVisibility(View.GONE);
		}
		
		WindowManager wm = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		mImageView = (ImageView) findViewById(R.id.img1);
		
		LinearLayout.LayoutParams para;
		para = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
		para.width = width / pageCount;
		mImageView.setLayoutParams(para);
	}
	
	
	/**
	 * Moves the indicator straight to a slot and fires that slot's callback without checking any
	 * radio button, so the group's checked state is left as it was. With a width of 1080,
	 * pageCount 4 and position 2, it animates to 540. A position outside 0–4 still animates but
	 * fires no callback.
	 */
	public void setPosition(int position){
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation;
		translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,width *position/ pageCount, 0, 0);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillBefore(true);
		// Fill-after keeps the image drawn at its end offset once the 100 ms animation is over,
		// because the view's real layout position never changes.
		animationSet.setFillAfter(true);
		animationSet.setDuration(100);
		mImageView.startAnimation(animationSet);
		switch(position){
		case 0:
			onbtnacted.onLeftBtn();
			break;
		case 1:
			onbtnacted.onMidLeftBtn();
			break;
		case 2:
			onbtnacted.onMidRightBtn();
			break;
		case 3:
			onbtnacted.onRightBtn();
			break;
		case 4:
			onbtnacted.onFiveBtn();
			break;
		}
		// The next slide starts where this one ended.
		mCurrentCheckedRadioLeft = width *position/ pageCount;
	}
	
	public void setOnBtnActed(OnButtonActed onActed){
		onbtnacted = onActed;
	}
	
	/**
	 * One callback per option, in slot order 0 to 4, each invoked on the object given to
	 * setOnBtnActed.
	 */
	public interface OnButtonActed{
		void onLeftBtn();
		void onMidLeftBtn();
		void onMidRightBtn();
		void onRightBtn();
		void onFiveBtn();
	}
	
	private void initLeft(){
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation;
		if (checkedId == (R.id.btn_left)) {
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, 0, 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			onbtnacted.onLeftBtn();
		} else if (checkedId == (R.id.btn_midleft)) {
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, width / pageCount, 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			onbtnacted.onMidLeftBtn();
		} else if (checkedId == (R.id.btn_midright)) {
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, width * 2 / pageCount, 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			onbtnacted.onMidRightBtn();
		} else if (checkedId == (R.id.btn_right)) {
			translateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, width * 3 / pageCount, 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			onbtnacted.onRightBtn();
		} else if (checkedId == (R.id.btn_five)) {
			translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft,
					width * 4 / pageCount, 0, 0);
			animationSet.addAnimation(translateAnimation);
			animationSet.setFillBefore(true);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			onbtnacted.onFiveBtn();
		} 
		// Read back from the buttons' checked state, which matches the target just animated to.
		// After a clearCheck no branch matches, nothing animates and the offset falls back to 0.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
	}
	
	/**
	 * 获取当前需要移动的偏移量
	 * 
	 * @return float
	 */
	private float getCurrentCheckedRadioLeft() {
		float currentCheckedRadioLeft = 0;
		if (!btn_left.isChecked()) {
			if (btn_midLeft.isChecked()) {
				currentCheckedRadioLeft = width / pageCount;
			} else if (btn_midRight.isChecked()) {
				currentCheckedRadioLeft = width * 2 / pageCount;
			} else if (btn_right.isChecked()) {
				currentCheckedRadioLeft = width * 3 / pageCount;
			} else if(btn_five.isChecked()){
				currentCheckedRadioLeft = width *4 /pageCount;
			}
		}
		return currentCheckedRadioLeft;
	}
	
	/**
	 * Selects by slot index through performClick, so the RadioGroup checks the button and
	 * onCheckedChanged does the animation and callback. Clicking the option that is already
	 * checked leaves it checked and fires nothing, and indexes outside 0–4 do nothing.
	 */
	public void pageSelect(int position){
		switch(position){
		case 0:
			btn_left.performClick();
			break;
		case 1:
			btn_midLeft.performClick();
			break;
		case 2:
			btn_midRight.performClick();
			break;
		case 3:
			btn_right.performClick();
			break;
		case 4:
			btn_five.performClick();
			break;
		}
	}
}
