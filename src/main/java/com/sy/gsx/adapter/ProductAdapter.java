package com.sy.gsx.adapter;

import android.content.Context;

/**
 * 商品列表的数据适配器: the goods rows of a store or of a goods search, laid out as the category
 * list's rows (list_product_item).
 */
public class ProductAdapter extends CategoriesAdapter {

	public ProductAdapter(Context mContext) {
		super(mContext);
	}

}
