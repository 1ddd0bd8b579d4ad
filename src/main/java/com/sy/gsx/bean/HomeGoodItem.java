package com.sy.gsx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The categories section of the mall home page: its title and its categories.
 */
public class HomeGoodItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private List<GoodsType> array;

	public String getKey() {
		return key;
	}

	public List<GoodsType> getArray() {
		return array;
	}
}
