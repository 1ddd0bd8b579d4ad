/*
 * Product detail screen for buying in instalments. onCreate registers an observer under notifyname
 * and requests the goods by id, and the reply fills the page through setDetail. The select and
 * calculator popups report choices back as handler messages, which update the color, attribute,
 * count and stage fields and redraw the summary through showSelected. The confirm button walks the
 * user through the missing choices in order and, once all are set, opens the photo upload screen.
 * That screen's result either opens the application records or shows a tip popup.
 */
package com.sy.gsx.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.gsx.R;
import com.sy.gsx.activity.base.BaseActivity;
import com.sy.gsx.activity.creditpurse.UploadPhotoActivity;
import com.sy.gsx.activity.my.ApplicationRecordActivity;
import com.sy.gsx.bean.GoodDetailBean;
import com.sy.gsx.bean.StageItemBean;
import com.sy.gsx.config.Constant;
import com.sy.gsx.http.ErrCode;
import com.sy.gsx.http.HttpConstant;
import com.sy.gsx.http.HttpRspObject;
import com.sy.gsx.notify.NotifyCenter;
import com.sy.gsx.popup.CalculatorPopupWindow;
import com.sy.gsx.popup.SelectPopupWindow;
import com.sy.gsx.popup.TipPopupWindow;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.zalvilor.utils.LogUtil;
import org.zalvilor.view.TitleViewSimple;
import org.zalvilor.viewpager.AdvInfo;
import org.zalvilor.viewpager.AutoScrollViewPager;

/**
 * 商品详情：选择颜色、规格、数量和分期，然后上传身份证申请分期购买
 */
public class MallDetailActivity extends BaseActivity implements TitleViewSimple.OnSimpleTitleActed, View.OnClickListener {

	/**
	 * Message codes the popups send to handler; each carries its value in obj and its index or
	 * count in arg1.
	 */
	public static final int SET_COLOR = 1;
	public static final int SET_ATTR = 2;
	public static final int SET_NUM = 3;
	public static final int SET_STAGE = 4;

	private TextView tv_product_name, tv_price, tv_selected, tv_tip_stage, tv_seller, tv_descript;
	private ImageView iv_product_introduction, iv_specifications, iv_taore_icon_small;
	private LinearLayout ll_descript, ll_images, ll_param;
	private AutoScrollViewPager viewPager;
	private View parent;

	private String id;
	private GoodDetailBean goods;
	private String color, attr;
	/**
	 * -1 means nothing has been chosen yet; the indexes are passed back into the popups so they
	 * reopen with the current choice.
	 */
	private int colorIndex = -1, attrIndex = -1, stageIndex = -1;
	private int count = 1;
	/** SelectPopupWindow的确认结果：每个显示的列表都已选择 */
	private boolean bSelect = false;

	/**
	 * Key the HTTP layer uses to route replies to GetDetailObserver; the same value must be used
	 * to register, request and unregister.
	 */
	String notifyname = "MallDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_malldetail);
		// Registered before getData sends the request, so the reply has an observer to reach.
		NotifyCenter.register(notifyname, GetDetailObserver);
		id = getIntent().getStringExtra("id");
		initView();
		getData();
	}

	private void initView() {
		TitleViewSimple titleViewSimple = (TitleViewSimple) findViewById(R.id.title_homedetail);
		titleViewSimple.setTitle(R.drawable.title_back, -1, getString(R.string.product_details), "");
		titleViewSimple.setOnTitleActed(this);
		parent = findViewById(R.id.parent);
		viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_selected = (TextView) findViewById(R.id.tv_selected);
		tv_tip_stage = (TextView) findViewById(R.id.tv_tip_stage);
		tv_seller = (TextView) findViewById(R.id.tv_seller);
		tv_descript = (TextView) findViewById(R.id.tv_descript);
		iv_taore_icon_small = (ImageView) findViewById(R.id.iv_taore_icon_small);
		iv_product_introduction = (ImageView) findViewById(R.id.iv_product_introduction);
		iv_specifications = (ImageView) findViewById(R.id.iv_specifications);
		ll_descript = (LinearLayout) findViewById(R.id.ll_descript);
		ll_images = (LinearLayout) findViewById(R.id.ll_images);
		ll_param = (LinearLayout) findViewById(R.id.ll_param);
		findViewById(R.id.rl_select).setOnClickListener(this);
		findViewById(R.id.ll_tip_stage).setOnClickListener(this);
		findViewById(R.id.rl_storeName).setOnClickListener(this);
		findViewById(R.id.tv_product_introduction).setOnClickListener(this);
		findViewById(R.id.tv_specifications).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	private void getData() {
		showLoading("", true);
		// The goods id is appended to the path, and the token, channel and user id go in the query
		// string; the reply comes back tagged with the message id getGoodsByID.
		gsxHttp().xUtilGet(notifyname, "getGoodsByID", HttpConstant.BaseUrl, HttpConstant.goodsDetail + id + "?token="
				+ getSysCfg().getLoginInfo().m_accessToken + "&channelId=" + HttpConstant.channelId + "&userId=" + getSysCfg().getUserId());
	}

	private void setDetail(GoodDetailBean goods) {
		this.goods = goods;
		tv_product_name.setText(goods.getName());
		// The price is formatted with two decimals, so 1299.5 shows as 1299.50.
		tv_price.setText(getString(R.string.price_icon, new DecimalFormat("0.00").format(goods.getPrice())));
		tv_seller.setText(goods.getSeller());
		if (!TextUtils.isEmpty(goods.getLogo())) {
			getFbObj().display(iv_taore_icon_small, Constant.IMAGE_HOME + goods.getLogo());
		}
		tv_descript.setText(goods.getDescription());
		// 图片：顶部轮播，商品介绍里逐张显示
		List<AdvInfo> data = new ArrayList<AdvInfo>();
		for (String picture : goods.getPictures()) {
			AdvInfo ad = new AdvInfo();
			ad.setImagesrc(Constant.IMAGE_HOME + picture);
			data.add(ad);
			ImageView iv = new ImageView(this);
			// setAdjustViewBounds with a WRAP_CONTENT height lets each image keep its own aspect
			// ratio at full width.
			iv.setAdjustViewBounds(true);
			ll_images.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			getFbObj().display(iv, Constant.IMAGE_HOME + picture);
		}
		// The carousel is set up only when there is at least one picture, and it is sized to the
		// screen width.
		if (data.size() > 0) {
			viewPager.init(data, getResources().getDisplayMetrics().widthPixels, -1);
		}
		// 规格参数
		LayoutInflater inflater = LayoutInflater.from(this);
		for (Map.Entry<String, String> param : goods.getParams().entrySet()) {
			// Inflated with attachToRoot false so the row takes ll_param's layout params and is
			// then added once by addView.
			View item = inflater.inflate(R.layout.goods_params_item, ll_param, false);
			((TextView) item.findViewById(R.id.tv_key)).setText(param.getKey());
			((TextView) item.findViewById(R.id.tv_value)).setText(param.getValue());
			ll_param.addView(item);
		}
		showSelected();
	}

	/** 显示已选的颜色、规格、数量和分期 */
	private void showSelected() {
		// bSelect comes from the select popup's confirm, and until then a prompt is shown. A null
		// color or attribute is left out, so color red with no attribute and count 2 gives "red
		// 2件".
		if (bSelect) {
			tv_selected.setText((color == null ? "" : color + " ") + (attr == null ? "" : attr + " ") + count + "件");
		} else {
			tv_selected.setText("请选择颜色、规格和数量");
		}
		if (stageIndex != -1) {
			// Reads the chosen entry from the goods' stage list, so the goods must be loaded
			// before stageIndex is set.
			StageItemBean item = goods.getStage().getArray().get(stageIndex);
			tv_tip_stage.setText(item.getNumber() + "期，每期" + getString(R.string.price_icon, item.getEveryStage() + ""));
		} else {
			tv_tip_stage.setText("请选择分期");
		}
	}

	private void showSelectPopup() {
		// The popup gets the handler to report back with and the current indexes to preselect; the
		// price is copied from the label already formatted.
		SelectPopupWindow popup = new SelectPopupWindow(mContext, handler, goods.getColors(), goods.getAttrs(),
				goods.getStock(), Constant.IMAGE_HOME + goods.getCover(), colorIndex, attrIndex, goods.getName());
		popup.setPrice(tv_price.getText().toString());
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void showCalculatorPopup() {
		CalculatorPopupWindow popup = new CalculatorPopupWindow(mContext, goods.getStage(), stageIndex, handler);
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// 商品未加载时不响应
		if (goods == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.rl_select:
			showSelectPopup();
			break;
		case R.id.ll_tip_stage:
			showCalculatorPopup();
			break;
		case R.id.rl_storeName:
			Intent store = new Intent(mContext, StoreActivity.class);
			store.putExtra("id", goods.getSellerId());
			store.putExtra("name", goods.getSeller());
			startActivity(store);
			break;
		case R.id.tv_product_introduction:
			ll_descript.setVisibility(View.VISIBLE);
			ll_param.setVisibility(View.GONE);
			iv_product_introduction.setVisibility(View.VISIBLE);
			iv_specifications.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_specifications:
			ll_descript.setVisibility(View.GONE);
			ll_param.setVisibility(View.VISIBLE);
			iv_product_introduction.setVisibility(View.INVISIBLE);
			iv_specifications.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_ok:
			// Confirm enforces an order: first the color, attribute and count, then the stage, and
			// only then the upload screen.
			if (!bSelect) {
				showSelectPopup();
			} else if (stageIndex == -1) {
				showCalculatorPopup();
			} else {
				StageItemBean item = goods.getStage().getArray().get(stageIndex);
				Intent intent = new Intent(mContext, UploadPhotoActivity.class);
				intent.putExtra("goodsId", id);
				intent.putExtra("stage", String.valueOf(item.getNumber()));
				intent.putExtra("count", count);
				// 每期金额按购买数量计算
				intent.putExtra("every", new BigDecimal(item.getEveryStage() * count).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
				intent.putExtra("color", color);
				intent.putExtra("attr", attr);
				// Request code 0; onActivityResult reacts only to the result code.
				startActivityForResult(intent, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 申请已提交，去看申请单（进行中）
			Intent intent = new Intent(mContext, ApplicationRecordActivity.class);
			intent.putExtra("changePage", 1);
			startActivity(intent);
		} else if (resultCode == 1 || resultCode == 2 || resultCode == 3) {
			new TipPopupWindow(mContext, data.getStringExtra("text"), handler).showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Every message, known code or not, ends with showSelected redrawing the summary. The popups
	 * report through this handler rather than setting these fields themselves.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_COLOR:
				color = (String) msg.obj;
				colorIndex = msg.arg1;
				break;
			case SET_ATTR:
				attr = (String) msg.obj;
				attrIndex = msg.arg1;
				break;
			case SET_NUM:
				count = msg.arg1;
				// The count message also carries the popup's confirm result as a Boolean in obj,
				// and that value becomes bSelect.
				bSelect = (Boolean) msg.obj;
				break;
			case SET_STAGE:
				stageIndex = msg.arg1;
				break;
			}
			showSelected();
		}
	};

	Observer GetDetailObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			// Only replies tagged getGoodsByID fill the page, and a failure shows the status code
			// in a toast. The loading dialog is dismissed for any notification, matching or not.
			if (data instanceof HttpRspObject) {
				HttpRspObject rsp = (HttpRspObject) data;
				LogUtil.print(Log.WARN, LOGTAG, "getGoodsByID:" + rsp.getStatus() + "  msg:" + rsp.getErrMsg());
				if (rsp.getStrMsgID().equals("getGoodsByID")) {
					if (rsp.getStatus() == ErrCode.err_succ) {
						setDetail((GoodDetailBean) rsp.getRspObj());
					} else {
						Toast.makeText(mContext, getString(R.string.net_err) + "错误码:" + rsp.getStatus(), Toast.LENGTH_SHORT).show();
					}
				}
			}
			dimissLoading();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the same name and observer so later replies no longer reach this finished
		// screen.
		NotifyCenter.unregister(notifyname, GetDetailObserver);
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {
	}
}
