/*
 * Shows the staff page of the third sign-up step beneath a titled bar using the password-login
 * string and a back arrow. initView runs after the layout is inflated so the title view exists;
 * pressing the left title button closes the screen and the right does nothing.
 */
package com.sy.gsx.activity.login;

import android.os.Bundle;
import android.view.View;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;

import org.zalvilor.view.TitleViewSimple;

//完善注册信息
public class MyRegisterThird_StaffActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed {
    private TitleViewSimple titleview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_third_staff);

        initView();
    }

    private void initView() {
        titleview=(TitleViewSimple) findViewById(R.id.title);
        titleview.setTitle(R.drawable.title_back, -1, getString(R.string.pwd_login), "");
        titleview.setOnTitleActed(this);
    }

    public void OnBtnModify(View v){}

    @Override
    public void onClickLeftButton() { finish(); }

    @Override
    public void onClickRightButton() {}
}
