package com.sy.gsx.bean;

/**
 * A goods row in a list; seller is the shop's name, logo its icon. price stays null when absent.
 */
public class Goods {

	private String id;
	private String name;
	private Double price;
	private String cover;
	private String seller;
	private String logo;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Double getPrice() {
		return price;
	}

	public String getCover() {
		return cover;
	}

	public String getSeller() {
		return seller;
	}

	public String getLogo() {
		return logo;
	}
}
