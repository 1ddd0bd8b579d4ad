/*
 * Browses the mall against the stub server's catalogue. It covers the home sections and banners,
 * the search history and the store list it opens, a store's sorting and keyword mode, a failed
 * search's retry, a category switch, and the QR scanner fed a synthetic camera frame. names
 * unwraps the goods list shared by the store and category screens. scan opens the scanner from the
 * mall and hands its camera one frame holding a code.
 */
package com.sy.gsx.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sy.gsx.R;
import com.sy.gsx.activity.HomeMainActivity;
import com.sy.gsx.activity.MipcaActivityCapture;
import com.sy.gsx.activity.mall.CategoriesActivity;
import com.sy.gsx.activity.mall.MallDetailActivity;
import com.sy.gsx.activity.mall.MallMainActivity;
import com.sy.gsx.activity.mall.SearchActivity;
import com.sy.gsx.activity.mall.StoreActivity;
import com.sy.gsx.activity.mall.StoreListActivity;
import com.sy.gsx.adapter.CategoriesAdapter;
import com.sy.gsx.adapter.SearchAdapter;
import com.sy.gsx.bean.Goods;
import com.sy.gsx.popup.CategorierPopupWindow;
import com.sy.gsx.testutil.AppTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Mall browsing: the mall home, search, the store list, a store, a category and
 * the scanner, against the catalogue of the stub server.
 */
public class MallBrowsingTest extends AppTestBase {

	/** The names of the goods a store or category list shows. */
	private static List<String> names(Activity a) {
		// Store and category screens both show their goods in listView, whose adapter wraps a
		// CategoriesAdapter in a HeaderViewListAdapter; the names come from that adapter's data,
		// not from the rows.
		ListView list = (ListView) a.findViewById(R.id.listView);
		List<String> names = new ArrayList<String>();
		for (Goods g : ((CategoriesAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getData()) {
			names.add(g.getName());
		}
		return names;
	}

	@Test
	public void mallHomeShowsServerSectionsAndBanners() {
		signIn("13800000001", "pass123");
		HomeMainActivity home = start(HomeMainActivity.class);
		home.onClickMall(null);
		MallMainActivity mall = follow(home, MallMainActivity.class);
		// The section titles come from the server, so the test waits until the first one is
		// filled.
		waitUntil(() -> text(mall, R.id.tv_columns_1).length() > 0);
		View v = mall.findViewById(R.id.scroll_view);
		assertEquals("今日推荐", text(mall, R.id.tv_columns_1));
		assertEquals("良心商户", text(mall, R.id.tv_columns_2));
		assertEquals("分类市场", text(mall, R.id.tv_columns_3));
		assertEquals("分期精选", text(mall, R.id.tv_columns_4));
		assertEquals("荣耀8", text(v, R.id.tv_columns_4_1_name));
		assertEquals("¥2299.00", text(v, R.id.tv_columns_4_1_price));

		// banner pages: position 1 is the first banner (goods 1), 2 the second (store 2)
		List<View> pages = ReflectionHelpers.getField(v.findViewById(R.id.view_pager), "views");
		assertEquals(4, pages.size());
		pages.get(1).performClick();
		Intent goods = shadowOf(mall).getNextStartedActivity();
		assertEquals(MallDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("1", goods.getStringExtra("id"));
		pages.get(2).performClick();
		Intent banner = shadowOf(mall).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals("2", banner.getStringExtra("id"));
		// the auto-advance stops while the banner is off its window, and starts again when it is back
		View pager = v.findViewById(R.id.view_pager);
		// The pager's private taggletHandler holds the auto-advance as message 0.
		Handler loop = ReflectionHelpers.getField(pager, "taggletHandler");
		ViewGroup holder = (ViewGroup) pager.getParent();
		holder.removeView(pager);
		assertFalse(loop.hasMessages(0));
		holder.addView(pager);
		assertTrue(loop.hasMessages(0));

		// the second seller slot opens that store with its header and goods
		v.findViewById(R.id.iv_columns_2_2).performClick();
		StoreActivity store = follow(mall, StoreActivity.class);
		// The store's goods arrive after the screen opens, so the header texts are read once the
		// list has rows.
		waitUntil(() -> names(store).size() > 0);
		assertEquals("学子电脑城", text(store, R.id.tv_storeName));
		assertEquals("联系电话：027-87650002", text(store, R.id.tv_contact));
		assertEquals("共2件商品", text(store, R.id.tv_product_num));
		assertEquals(Arrays.asList("联想小新笔记本", "戴尔显示器"), names(store));
	}

	@Test
	public void searchKeepsFiveNewestAndOpensStoreList() {
		signIn("13800000001", "pass123");
		SearchActivity search = start(SearchActivity.class);
		EditText et = (EditText) search.findViewById(R.id.et_search);
		// Seven searches with b twice: the history keeps five, newest first, and the repeated b
		// moves to the front instead of appearing twice, so a and the older b drop out to leave b,
		// f, e, d, c.
		for (String key : new String[]{"a", "b", "c", "d", "e", "f", "b"}) {
			et.setText(key);
			search.findViewById(R.id.btn_search).performClick();
			Intent goods = shadowOf(search).getNextStartedActivity();
			assertEquals(StoreActivity.class.getName(), goods.getComponent().getClassName());
			// Each search opens the store screen in keyword mode with the typed text as key.
			assertEquals(key, goods.getStringExtra("key"));
		}
		ListView history = (ListView) search.findViewById(R.id.listView);
		assertEquals(Arrays.asList("b", "f", "e", "d", "c"), ((SearchAdapter) history.getAdapter()).getData());

		et.setText("数码");
		search.findViewById(R.id.tv_store).performClick();
		StoreListActivity stores = follow(search, StoreListActivity.class);
		ListView list = (ListView) stores.findViewById(R.id.listView);
		// The adapter counts two rows that are not stores, so a count above two means the stores
		// have arrived; three means one store matched.
		waitUntil(() -> list.getAdapter().getCount() > 2);
		assertEquals(3, list.getAdapter().getCount());
		// with the box emptied by keyboard, the two options save and open nothing
		et.setText("");
		shadowOf(search).clearNextStartedActivities();
		search.findViewById(R.id.tv_product).performClick();
		search.findViewById(R.id.tv_store).performClick();
		assertNull(shadowOf(search).getNextStartedActivity());
		// the new history entry is the newest of a fresh search screen
		SearchActivity again = start(SearchActivity.class);
		// The store option saves the keyword with a 商户 tag, which becomes the newest entry of a
		// new search screen.
		assertEquals("数码,商户", ((SearchAdapter) ((ListView) again.findViewById(R.id.listView)).getAdapter()).getData().get(0));
	}

	@Test
	public void storeListFindsByNameAndPagesToTheTotal() {
		// Adds 22 sellers whose ids are "10" followed by i, from 101 to 1022, all named with the
		// key 小店.
		for (int i = 1; i <= 22; i++) {
			JsonObject seller = new JsonObject();
			seller.addProperty("id", "10" + i);
			seller.addProperty("name", "小店" + i);
			seller.addProperty("cover", "s1");
			server.catalogue.getAsJsonArray("sellers").add(seller);
		}
		signIn("13800000001", "pass123");
		StoreListActivity stores = start(StoreListActivity.class, new Intent().putExtra("key", "小店"));
		ListView list = (ListView) stores.findViewById(R.id.listView);
		View footer = (View) list.findViewById(R.id.footer_hint_text).getParent();
		waitUntil(() -> list.getAdapter().getCount() > 2);
		// A page holds 20 stores, so the footer offers more; its tap loads the last two and hides
		// the footer at the total of 22.
		assertEquals(20, list.getAdapter().getCount() - 2);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		waitUntil(() -> list.getAdapter().getCount() - 2 == 22);
		assertEquals(View.GONE, footer.getVisibility());

		// a second copy on top takes its own answer alone; the list below keeps its rows
		StoreListActivity some = start(StoreListActivity.class, new Intent().putExtra("key", "小店1"));
		ListView someList = (ListView) some.findViewById(R.id.listView);
		waitUntil(() -> someList.getAdapter().getCount() > 2);
		// 小店1 matches 小店1 and 小店10 to 小店19, which is 11 stores, while the list below still holds
		// 22.
		assertEquals(11, someList.getAdapter().getCount() - 2);
		assertEquals(22, list.getAdapter().getCount() - 2);

		// a name no store has shows the empty text; a tap on a row opens that store
		StoreListActivity none = start(StoreListActivity.class, new Intent().putExtra("key", "没有"));
		waitUntil(() -> none.findViewById(R.id.tv_search_empty).getVisibility() == View.VISIBLE);
		assertEquals("没有找到与“没有”相关的商户", text(none, R.id.tv_search_empty));
		// Position 0 is the header row, so position 22 is the 22nd store, id 1022.
		list.performItemClick(null, 22, 0);
		Intent store = shadowOf(stores).getNextStartedActivity();
		assertEquals("1022", store.getStringExtra("id"));
		assertEquals("小店22", store.getStringExtra("name"));
	}

	@Test
	public void storeSortsAndSearchModeSendsTheKey() {
		signIn("13800000001", "pass123");
		StoreActivity store = start(StoreActivity.class, new Intent().putExtra("id", "1").putExtra("name", "校园数码店"));
		waitUntil(() -> names(store).size() > 0);
		// The default order and then each of the two sort buttons arrange the same three goods as
		// the server answers them.
		assertEquals(Arrays.asList("小米手机5", "荣耀8", "小米空气净化器"), names(store));
		store.findViewById(R.id.btn_midright).performClick();
		waitUntil(() -> names(store).get(0).equals("小米空气净化器"));
		assertEquals(Arrays.asList("小米空气净化器", "小米手机5", "荣耀8"), names(store));
		store.findViewById(R.id.btn_midleft).performClick();
		waitUntil(() -> names(store).get(0).equals("小米手机5"));
		assertEquals(Arrays.asList("小米手机5", "小米空气净化器", "荣耀8"), names(store));
		((ListView) store.findViewById(R.id.listView)).performItemClick(null, 2, 0);
		// Position 2, after the header, is 小米空气净化器, goods 8.
		assertEquals("8", shadowOf(store).getNextStartedActivity().getStringExtra("id"));

		StoreActivity search = start(StoreActivity.class, new Intent().putExtra("key", "小米"));
		waitUntil(() -> names(search).size() > 0);
		assertEquals(Arrays.asList("小米手机5", "小米空气净化器"), names(search));
		// In keyword mode the store header is hidden and only matching goods are listed.
		assertEquals(View.GONE, search.findViewById(R.id.rl_storeDatail).getVisibility());
		StoreActivity none = start(StoreActivity.class, new Intent().putExtra("key", "没有"));
		waitUntil(() -> none.findViewById(R.id.tv_search_empty).getVisibility() == View.VISIBLE);
		assertEquals("没有找到与“没有”相关的商品", text(none, R.id.tv_search_empty));
	}

	@Test
	public void failedSearchRetriesTheSearch() {
		signIn("13800000001", "pass123");
		// Requests to /mall/goods fail while the path is listed, so the screen shows its no-data
		// image, which retries when tapped.
		server.failing.add("/mall/goods");
		StoreActivity search = start(StoreActivity.class, new Intent().putExtra("key", "小米"));
		waitUntil(() -> search.findViewById(R.id.nodata_iv) != null);
		View retry = search.findViewById(R.id.nodata_iv);
		server.failing.clear();
		retry.performClick();
		waitUntil(() -> names(search).size() > 0);
		assertEquals(Arrays.asList("小米手机5", "小米空气净化器"), names(search));
		// A successful retry hides the no-data image.
		assertFalse(retry.isShown());
	}

	@Test
	public void categorySwitchReloadsItsGoods() {
		signIn("13800000001", "pass123");
		MallMainActivity mall = start(MallMainActivity.class);
		View v = mall.findViewById(R.id.scroll_view);
		// Category titles come from the server, and the second slot of the third section opens
		// that category.
		waitUntil(() -> text(mall, R.id.tv_columns_3).length() > 0);
		v.findViewById(R.id.iv_columns_3_2).performClick();
		CategoriesActivity cat = follow(mall, CategoriesActivity.class);
		waitUntil(() -> names(cat).size() > 0);
		assertEquals(Arrays.asList("联想小新笔记本", "戴尔显示器"), names(cat));

		// The title bar opens the category popup; grid position 2 is 运动户外, which reloads the list
		// and renames the title.
		cat.findViewById(R.id.title_categories).findViewById(R.id.relativeLayout2).performClick();
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.gridView);
		grid.performItemClick(null, 2, 2);
		waitUntil(() -> names(cat).get(0).equals("耐克跑鞋"));
		assertEquals(Arrays.asList("耐克跑鞋", "山地自行车"), names(cat));
		assertEquals("运动户外", text(cat.findViewById(R.id.title_categories), R.id.tv_title));
		// a popup given no list shows no entries
		GridView empty = (GridView) new CategorierPopupWindow(cat, null, 0, null).getContentView().findViewById(R.id.gridView);
		assertEquals(0, empty.getAdapter().getCount());
	}

	/** Opens the scanner from the mall and shows its camera a frame that holds a QR code of text. */
	private static MipcaActivityCapture scan(MallMainActivity mall, String text) throws Exception {
		mall.onClickRightButton();
		MipcaActivityCapture scan = follow(mall, MipcaActivityCapture.class);
		// The scanner's private camera field is the camera that the preview frame is delivered to.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		// an NV21 frame: the luminance plane holds the code, black on white, then the chroma plane
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// The 300 x 300 code is centred: (640 - 300) / 2 = 170 across and (480 - 300) / 2
				// = 90 down.
				int qx = x - 170, qy = y - 90;
				boolean black = qx >= 0 && qy >= 0 && qx < 300 && qy < 300 && qr.get(qx, qy);
				frame[y * 640 + x] = (byte) (black ? 0 : 255);
			}
		}
		// Delivering the frame makes the scanner decode it.
		shadowOf(camera).invokePreviewCallback(frame);
		return scan;
	}

	@Test
	public void scannerOpensWebAddressesAndShowsOtherText() throws Exception {
		signIn("13800000001", "pass123");
		MallMainActivity mall = start(MallMainActivity.class);
		// The camera permission is granted before each scan opens the scanner.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		MipcaActivityCapture web = scan(mall, "https://example.com/goods/905");
		Intent view = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/goods/905", view.getDataString());
		// Text that is a web address opens a view intent for it and finishes the scanner.
		assertTrue(web.isFinishing());

		// other text is told in the notice, and the scanner closes when the user dismisses it
		MipcaActivityCapture plain = scan(mall, "GSX-STORE-9");
		// Other text becomes the OK result under the extra named result and is also shown in the
		// notice.
		assertEquals(Activity.RESULT_OK, shadowOf(plain).getResultCode());
		assertEquals("GSX-STORE-9", shadowOf(plain).getResultIntent().getStringExtra("result"));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals("GSX-STORE-9", text(notice.findViewById(android.R.id.content), R.id.tv_message));
		assertFalse(plain.isFinishing());
		notice.findViewById(R.id.img_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(plain.isFinishing());
	}
}
