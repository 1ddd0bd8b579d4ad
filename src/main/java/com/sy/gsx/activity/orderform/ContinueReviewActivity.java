/*
 * Shows the continue-review screen. onCreate inflates the layout, and initView binds the title
 * (whose left button is routed back to this activity), a time label and the continue-application
 * button.
 */
package com.sy.gsx.activity.orderform;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;

import org.zalvilor.view.TitleViewSimple;

/**
* 继续认证页面
*/
public class ContinueReviewActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed{
	private Context mContext;
	private TitleViewSimple titleViewSimple;//标题
	private TextView tv_time;
	private Button btn_jxsq;//继续申请
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_continue_review);
		mContext = this;
		initView();
	}

	/**
	 * The title gets only a left back icon, with -1 for the right icon and no right text.
	 */
	private void initView() {
		titleViewSimple = (TitleViewSimple) findViewById(R.id.title_homedetail);
		titleViewSimple.setTitle(R.drawable.title_back, -1, mContext.getResources().getString(R.string.continue_review), null);
		titleViewSimple.setOnTitleActed(this);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_jxsq = (Button) findViewById(R.id.btn_jxsq);
		btn_jxsq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	/**
	 * The title's back button simply closes the screen.
	 */
	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {
		
	}
}
