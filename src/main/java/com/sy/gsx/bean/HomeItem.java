package com.sy.gsx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A section of the mall home page: its title and its entries.
 */
public class HomeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private List<BroadcastBean> array;

	public String getKey() {
		return key;
	}

	public List<BroadcastBean> getArray() {
		return array;
	}
}
