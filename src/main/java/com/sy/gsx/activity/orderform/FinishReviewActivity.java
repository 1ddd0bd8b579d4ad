/*
 * Shows the review-passed screen. onCreate inflates the layout, and initView binds the title, the
 * congratulations and available-credit labels, and the continue-shopping button.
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
* 认证通过页面
*/
public class FinishReviewActivity extends BaseActivity{
	private Context mContext;
	private TitleViewSimple titleViewSimple;//标题
	private TextView tv_credits;//恭喜您，您已经认证通过
	private TextView tv_available_credit;//您的可用额度
	private Button btn_jxgw;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish_review);
		mContext = this;
		initView();
	}

	private void initView() {
		titleViewSimple = (TitleViewSimple) findViewById(R.id.title_homedetail);
		// The title text comes from the finish_review string resource; -1 leaves out the right
		// icon.
		titleViewSimple.setTitle(R.drawable.title_back, -1, mContext.getResources().getString(R.string.finish_review), null);
		tv_credits = (TextView) findViewById(R.id.tv_credits);
		tv_available_credit = (TextView) findViewById(R.id.tv_available_credit);
		btn_jxgw = (Button) findViewById(R.id.btn_jxgw);
		btn_jxgw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
}
