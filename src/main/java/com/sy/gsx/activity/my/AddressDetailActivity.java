/*
 * Creates, edits or deletes a shipping address, and returns the result to the caller through
 * setResult. The Intent's "type" extra chooses the mode: 0 adds an address for the province, city
 * and district passed in, and 1 edits the AddressBean passed as "address", filling the form and
 * enabling a delete button in the title. Saving checks the form and then posts the fields, and all
 * three requests pass HttpConstant.locationcreate as the notify key that CreateAddressObserver is
 * registered under. The observer picks the action from the response's message id, and on success
 * it stores the action in the bean's doStatus, returns the bean as "addressBean" with RESULT_OK
 * and finishes the screen.
 */
package com.sy.gsx.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.bean.AddressBean;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.MatchUtils;
import org.zalvilor.view.TitleViewSimple;

public class AddressDetailActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed,View.OnClickListener{

	private Context mContext;
	private TitleViewSimple titleview;

	private EditText et_name, et_tel,
			et_address;

	private String notifyname = "AddressDetailActivity";
	private Button btn_save;
	/**
	 * Bean being edited; it is set from the Intent only in edit mode, and after a successful
	 * create it is replaced with the server's bean.
	 */
	private AddressBean address;
	private String mCurrentProviceName;
	private EditText et_street;
	private EditText et_youbian;
	
	private Button btn_add;
	private TextView tv_area;
	private String mCurrentAreaName = "";
	private String mCurrentCityName;
	/**
	 * 0 means add and 1 means edit; it decides the title, what Save calls and what tapping the
	 * area does.
	 */
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressdetail);
		NotifyCenter.register(HttpConstant.locationcreate, CreateAddressObserver);
		mContext = this;
		intiWidget();
	}

	private void intiWidget() {
		btn_add=(Button)findViewById(R.id.btn_add);
		titleview = (TitleViewSimple) findViewById(R.id.title);
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_street = (EditText) findViewById(R.id.et_street);

		et_name = (EditText) findViewById(R.id.et_name);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_address = (EditText) findViewById(R.id.et_address);
		et_youbian = (EditText) findViewById(R.id.et_youbian);
		
		btn_save = (Button) findViewById(R.id.btn_save);
		
		Intent intent = getIntent();
		 type = intent.getIntExtra("type" , 0);
		if(type == 0){ //添加
			titleview.setTitle(R.drawable.title_back, -1, getString(R.string.shipping_address), "");
			mCurrentProviceName = intent.getStringExtra("province");
			mCurrentCityName = intent.getStringExtra("city");
			mCurrentAreaName = intent.getStringExtra("district");
		}else if(type == 1){ //修改
			titleview.setTitle(R.drawable.title_back, -1, getString(R.string.shipping_address), "删除");
			// Edit mode needs the "address" extra, because its region and id are read straight
			// away and again by edit and delete.
			address = (AddressBean) intent.getSerializableExtra("address");
			mCurrentProviceName = address.getProvince();
			mCurrentCityName = address.getCity();
			mCurrentAreaName = address.getDistrict();
			setDetail();
		}
		titleview.setOnTitleActed(this);
		
		
		
		// Province, city and district are joined with no separator.
		tv_area.setText(mCurrentProviceName + mCurrentCityName + mCurrentAreaName);
		tv_area.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {
	// The right title button is labelled for deletion only in edit mode, and delete depends on the
	// address bean loaded in that mode.
	delete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_area: //选择地区
			// Only edit mode opens SelectCityActivity, with fromIndex 1, but both modes close this
			// screen.
			if(type == 1){
				Intent intent=new Intent(mContext,SelectCityActivity.class);
				intent.putExtra("fromIndex", 1);
				startActivity(intent);				
			}
			finish();
			break;
		case R.id.btn_save: // 保存
			if (type == 0) {
				submit();
			}else{
				edit();				
			}
	
			break;
		}

	}

	private void setDetail() {
		et_address.setText(address.getAddress());
		et_tel.setText(address.getMobile());
		et_name.setText(address.getName());
		et_youbian.setText(address.getPostCode());
		et_street.setText(address.getStreet());
	}

	/**
	 * * 删除 
	 * */
	private void delete(){
		String id = address.getId();
		showLoading("", true);
		Map<String, String> map = new TreeMap<String, String>();
		map.put("id", id);
		map.put("userId", getSysCfg().getUserId());
		gsxHttp().xUtilPost(HttpConstant.locationcreate, "", HttpConstant.BaseUrl, HttpConstant.doDelLocation+id, map);

	}
	
	/**
	 * * 修改 
	 * */
	private void edit() {
		// These locals hide the field named address, so the bean is reached through this.address.
		String address = et_address.getText().toString();
		String street = et_street.getText().toString();
		String mobile = et_tel.getText().toString();
		String name = et_name.getText().toString();
		String postCode = et_youbian.getText().toString();
		String id = this.address.getId();

		if (TextUtils.isEmpty(address)) {
			Toast.makeText(mContext, "详细地址不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(street)) {
			Toast.makeText(mContext, "街道不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (mobile.length() != 0 && mobile.length() == 11 && MatchUtils.isMobileRight(mobile)) {
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(mContext, "收货人姓名不能为空", Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.isEmpty(postCode) && postCode.length() != 6) {
				Toast.makeText(mContext, "邮编长度不足6位", Toast.LENGTH_SHORT).show();
			} else {
		
				// The bean is changed before the request, so the observer can return it on
				// success; if the request fails, the in-memory bean still keeps the edited values.
				this.address.setAddress(address);
				this.address.setStreet(street);
				this.address.setMobile(mobile);
				this.address.setName(name);
				this.address.setPostCode(postCode);
				this.address.setDoStatus(msgid_update);

				showLoading("", true);
				Map<String, String> map = new TreeMap<String, String>();
				map.put("postCode", postCode);
				map.put("mobile", mobile);
				map.put("name", name);
				map.put("address", address);
				map.put("id", id);
				map.put("street", street);
				// The region comes from the values captured when the screen opened, which in edit
				// mode is the bean's own region.
				map.put("province", mCurrentProviceName);
				map.put("city", mCurrentCityName);
				map.put("district", mCurrentAreaName);
				map.put("userId", getSysCfg().getUserId());
				gsxHttp().xUtilPost(HttpConstant.locationcreate, "", HttpConstant.BaseUrl, HttpConstant.doModLocation, map);
				
			}

		} else {
			Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * * 创建
	 * */
	private void submit() {
		String address = et_address.getText().toString();
		String mobile = et_tel.getText().toString();
		String name = et_name.getText().toString();
		String postCode = et_youbian.getText().toString();
		String street = et_street.getText().toString();

		if (TextUtils.isEmpty(address)) {
			Toast.makeText(mContext, "详细地址不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(street)) {
			Toast.makeText(mContext, "街道不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (mobile.length() != 0 && mobile.length() == 11 && MatchUtils.isMobileRight(mobile)) {
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(mContext, "收货人姓名不能为空", Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.isEmpty(postCode) && postCode.length() != 6) {
				Toast.makeText(mContext, "邮编长度不足6位", Toast.LENGTH_SHORT).show();
			} else {

				showLoading("", true);
				Map<String, String> map = new TreeMap<String, String>();
				map.put("postCode", postCode);
				map.put("mobile", mobile);
				map.put("name", name);
				map.put("address", address);
				map.put("street", street);
				map.put("userId", getSysCfg().getUserId());
				map.put("province", mCurrentProviceName);
				map.put("city", mCurrentCityName);
				map.put("district", mCurrentAreaName);

				gsxHttp().xUtilPost(HttpConstant.locationcreate, "", HttpConstant.BaseUrl, HttpConstant.locationcreate, map);
			}

		} else {
			Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();

		}

	}
	
	
	/**
	 * Message ids that the observer compares with rsp.getStrMsgID(); the same strings are written
	 * into the returned bean's doStatus.
	 */
	public static String msgid_create = "msgid_create";
	public static String msgid_update = "msgid_update";
	public static String msgid_delete = "msgid_delete";
	Observer		CreateAddressObserver	= new Observer() {
		public void update(Observable observable, Object data) {

			if (data instanceof HttpRspObject) {
				HttpRspObject rsp = (HttpRspObject) data;
				int code = rsp.getStatus();
				String msgId = rsp.getStrMsgID();
				String errMsg = rsp.getErrMsg();
				LogUtil.print(Log.WARN, LOGTAG, "CreateAddressObserver:" + code + "  msg:" + errMsg + "  msgid:"+msgId);
				Intent dataIntent=new Intent();
				if(msgId.equals(msgid_create)){ //创建
					if (code == ErrCode.err_succ) {
						Toast.makeText(mContext, "创建成功", Toast.LENGTH_SHORT).show();
						// On create, the bean returned by the server replaces the field and is the
						// one handed back to the caller.
						address = (AddressBean) rsp.getRspObj();
						address.setDoStatus(msgid_create);
						dataIntent.putExtra("addressBean", address);
						// The caller reads "addressBean" and uses its doStatus to tell a create,
						// an update or a delete apart.
						setResult(RESULT_OK,dataIntent);
						finish();
					} else {
						Toast.makeText(mContext, "创建失败:" + code + " msg:" + errMsg, Toast.LENGTH_SHORT).show();
					}
				}else if(msgId.equals(msgid_update)){ //修改
					if (code == ErrCode.err_succ) {
						Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
						address.setDoStatus(msgid_update);
						dataIntent.putExtra("addressBean",address);
						setResult(RESULT_OK,dataIntent);
						finish();
					} else {
						Toast.makeText(mContext, "修改失败:" + code + " msg:" + errMsg, Toast.LENGTH_SHORT).show();
					}
				}else if(msgId.equals(msgid_delete)){ //删除
					if (code == ErrCode.err_succ) {
						Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
						address.setDoStatus(msgid_delete);
						dataIntent.putExtra("addressBean",address);
						setResult(RESULT_OK,dataIntent);
						finish();
					} else {
						Toast.makeText(mContext, "删除失败:" + code + " msg:" + errMsg, Toast.LENGTH_SHORT).show();
					}
					
				}
			
			}
			
			// The loading view is dismissed for every notification, including payloads that are
			// not HttpRspObject and message ids that match none of the three.
			dimissLoading();

		}
	};
	
	
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the observer that onCreate registered under the same key.
		NotifyCenter.unregister(HttpConstant.locationcreate, CreateAddressObserver);

	}

}
