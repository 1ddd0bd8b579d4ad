package com.sy.gsx.bean;

import java.io.Serializable;

/**
 * A goods category of the mall home page.
 */
public class GoodsType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String cover;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCover() {
		return cover;
	}
}
