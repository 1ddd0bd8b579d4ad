/*
 * Lists the signed-in user's saved shipping addresses and, when opened with from set to 1, lets
 * the user either pick one to return to the caller or switch into an editing mode. onCreate
 * registers GetListObserver under notifyname, and getData sends a GET tagged with the same name,
 * so the reply arrives in the observer. The observer fills the adapter and stores the first
 * address as the default. Results from SelectCityActivity and AddressDetailActivity come back
 * through onActivityResult, which patches the adapter's list in place. The from and type fields
 * together decide what taps on the bottom button, a list row, back and the title's left button do.
 */
package com.sy.gsx.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.adapter.ShippingAddressAdapter;
import com.sy.gsx.bean.AddressBean;
import com.sy.gsx.config.Constant;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.utils.PreferencesUtils;
import org.zalvilor.view.TitleViewSimple;

/**
 * 收货地址界面
 */
public class ShippingAddressActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed{
	
	private RelativeLayout btn_add;//新增收货地址
	private ListView listView;
	private TitleViewSimple titleview;
	private ShippingAddressAdapter shippingAddressAdapter;
	private TextView myEmpty;
	private TextView tv_bottom;
	/**
	 * The initializer is overwritten in onCreate, where a missing "from" extra yields 0. type is
	 * only toggled while from is 1; it starts at 1 there and 0 otherwise.
	 */
	private int from = 1;//1选择地址的界面，可编辑地址 0添加订单
	private int type = 0;//1 选择地址，0 编辑地址
	private Context mContext;
	/**
	 * Id of the address to show as checked. getStringExtra returns null when the caller passes no
	 * id, which the TextUtils.isEmpty check in the observer tolerates.
	 */
	private String selectId = "";
	
	String notifyname = "ShippingAddressActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shippingaddress);
		// Registered before getData so the list reply, tagged with notifyname, has a receiver;
		// onDestroy removes it.
		NotifyCenter.register(notifyname, GetListObserver);
		
		mContext = this;
		Intent intent = getIntent();
		from = intent.getIntExtra("from", 0);
		selectId = intent.getStringExtra("id");
		intiWidget();
		getData();
	}
	
	private void getData()
	{
		System.out.println("getData  ===========================================");
		showLoading("", true);
		// The user id appears both in the path and as a query parameter, alongside the access
		// token and channel id.
		gsxHttp().xUtilGet(notifyname,"", HttpConstant.BaseUrl, HttpConstant.locationfindbyuserid + "/"  + getSysCfg().getUserId()
				+ "?token=" + getSysCfg().getLoginInfo().m_accessToken + "&channelId=" + HttpConstant.channelId
				+ "&userId=" + getSysCfg().getUserId());
	}
	
	private void intiWidget() {
		btn_add = (RelativeLayout) findViewById(R.id.btn_add);
		listView = (ListView) findViewById(R.id.listView);
		titleview = (TitleViewSimple) findViewById(R.id.title);
		myEmpty = (TextView) findViewById(R.id.noSmsData);
		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		
		listView.setEmptyView(myEmpty);
		// With from 1 the screen opens in select mode, so the bottom button's first tap switches
		// to edit mode rather than adding.
		if(from == 1){
			tv_bottom.setText("编辑收货地址");
			type = 1;
		}else{
			tv_bottom.setText("新增收货地址");
			type = 0;
		}
		titleview.setTitle(R.drawable.title_back, -1, getString(R.string.shipping_address), "");
		titleview.setOnTitleActed(this);
		shippingAddressAdapter = new ShippingAddressAdapter(mContext,from);
		listView.setAdapter(shippingAddressAdapter);
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In select mode the tap only switches to edit mode and tells the adapter. In edit
				// mode, or when from is not 1, it starts the city picker with request code 1001 to
				// add a new address.
				if(from == 1){
					if(type == 1){
						type = 0;
						tv_bottom.setText("新增收货地址");
						shippingAddressAdapter.setType(type);
					}else{
						Intent intent = new Intent(mContext, SelectCityActivity.class);
						intent.putExtra("fromIndex", 0);
						startActivityForResult(intent, 1001);
					}
				}else{
					Intent intent = new Intent(mContext, SelectCityActivity.class);
					intent.putExtra("fromIndex", 0);
					startActivityForResult(intent, 1001);
				}
				
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(from == 1){
					// Choosing a row in select mode saves it as the user's default address under
					// DEFAULT_ADDRESS plus the user id, returns it as the "address" extra and
					// closes the screen. Every other case opens AddressDetailActivity for editing
					// with request code 1000.
					if(type == 1){
						AddressBean ab = shippingAddressAdapter.getData().get(position);
						String json = new Gson().toJson(ab);
						PreferencesUtils.putString(mContext, Constant.DEFAULT_ADDRESS + getSysCfg().getUserId(), json);
						Intent data=new Intent();
						data.putExtra("address", ab);
						setResult(RESULT_OK,data);  
						finish();
					}else{
						Intent data = new Intent(mContext, AddressDetailActivity.class);
						data.putExtra("address", shippingAddressAdapter.getData().get(position));
						data.putExtra("type", 1);
						startActivityForResult(data, 1000);
						
					}
				}else{
					Intent data = new Intent(mContext, AddressDetailActivity.class);
					data.putExtra("address", shippingAddressAdapter.getData().get(position));
					data.putExtra("type", 1);
					startActivityForResult(data, 1000);
					
				}
			}
		}); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are handled alike. The returned bean's doStatus selects append,
		// replace or remove, matching on id and touching only the first hit.
		if(resultCode == RESULT_OK){
			AddressBean bean = (AddressBean) data.getSerializableExtra("addressBean");
			System.out.println("onActivityResult  ===========================================");
			List<AddressBean> beanList = shippingAddressAdapter.getData();
			if(bean!=null){
				if(AddressDetailActivity.msgid_create.equals(bean.getDoStatus())){
					beanList.add(bean);
				}else if(AddressDetailActivity.msgid_update.equals(bean.getDoStatus())){
					for(int i=0;i<beanList.size();i++){
						if(beanList.get(i).getId().equals(bean.getId())){
							beanList.set(i, bean);
							break;
						}
					}
					
				}else if(AddressDetailActivity.msgid_delete.equals(bean.getDoStatus())){
					for(int i=0;i<beanList.size();i++){
						if(beanList.get(i).getId().equals(bean.getId())){
							beanList.remove(i);
							break;
						}
					}
				}
				
			}
			shippingAddressAdapter.setData(beanList);
			// The default address is always rewritten from the patched list. After deleting A from
			// [A, B] the default becomes B, and deleting the last entry stores an empty string.
			if(beanList.size()>0)
			{
				AddressBean ab = beanList.get(0);
				String json = new Gson().toJson(ab);
				PreferencesUtils.putString(mContext, Constant.DEFAULT_ADDRESS + getSysCfg().getUserId(), json);
			}
			else
			{	
				PreferencesUtils.putString(mContext, Constant.DEFAULT_ADDRESS + getSysCfg().getUserId(), "");
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// When from is 1, back first leaves edit mode. Only in select mode does it close, and an
		// empty list then yields RESULT_OK with no address extra.
		if(from == 1){
			if(type == 0){
				tv_bottom.setText("编辑收货地址");
				type = 1;
				shippingAddressAdapter.setType(type);
			}else{
				if (null!=shippingAddressAdapter&&shippingAddressAdapter.getCount()==0) {
					Intent data=new Intent();
					setResult(RESULT_OK,data);
				}
				finish();
			}
		}else{
			finish();
		}
	}

	@Override
	public void onClickLeftButton() {
		// Mirrors onBackPressed but closes select mode without setting a result.
		if(from == 1){
			if(type == 0){
				tv_bottom.setText("编辑收货地址");
				type = 1;
				shippingAddressAdapter.setType(type);
			}else{
				finish();
			}
		}else{
			finish();
		}
		
	}

	@Override
	public void onClickRightButton() {
		
	}

	
	Observer GetListObserver =  new Observer() {
		@Override
		public void update(Observable observable, Object data){
			if(data instanceof HttpRspObject){
				dimissLoading();
				HttpRspObject rsp = (HttpRspObject)data;
				int code = rsp.getStatus();
				LogUtil.print(Log.WARN, LOGTAG, "GetHomeObserver:" + code + "  msg:" + rsp.getErrMsg());
				if(code == ErrCode.err_succ){
					System.out.println("update ===========================================");
					@SuppressWarnings("unchecked")
					List<AddressBean> addresslist = (List<AddressBean>)rsp.getRspObj();
					if(addresslist!=null){
						// Same default-address rule as onActivityResult: the first entry, or an
						// empty string. A null list leaves the preference and adapter untouched.
						if(addresslist.size()>0)
						{
							AddressBean ab = addresslist.get(0);
							String json = new Gson().toJson(ab);
							PreferencesUtils.putString(mContext, Constant.DEFAULT_ADDRESS + getSysCfg().getUserId(), json);
						}
						else
						{
							PreferencesUtils.putString(mContext, Constant.DEFAULT_ADDRESS + getSysCfg().getUserId(), "");
						}
						shippingAddressAdapter.setData(addresslist);
						listView.setAdapter(shippingAddressAdapter);
						
						//勾选已选中的地址
						if(from == 1){
							// Every row whose id equals selectId is checked; the loop does not
							// stop at the first match.
							if(!TextUtils.isEmpty(selectId)){
								for(int i=0;i<addresslist.size();i++){
									if(selectId.equals(addresslist.get(i).getId())){
										shippingAddressAdapter.setCheck(i);
									}
								}
							}
						}
						
					}
				}else{
					// Any non-success status shows the generic network error plus the numeric
					// status.
					Toast.makeText(mContext, getString(R.string.net_err)+ "错误码:"+rsp.getStatus(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotifyCenter.unregister(notifyname, GetListObserver);
	}
	
}
