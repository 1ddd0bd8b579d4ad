package com.sy.gsx.bean;

/**
 * A shop. total is its number of goods, as text.
 */
public class Seller {

	private String id;
	private String name;
	private String phone;
	private String address;
	private String cover;
	private String total;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getCover() {
		return cover;
	}

	public String getTotal() {
		return total;
	}
}
