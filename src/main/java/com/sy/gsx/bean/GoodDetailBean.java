package com.sy.gsx.bean;

import java.util.List;
import java.util.Map;

/**
 * Reply object of the goods detail request (msgid "getGoodsByID"): the goods, its shop
 * (seller is the shop's name, logo its icon), the pictures and parameters shown, the colours and
 * specs to choose from, the stock, and the instalment choices (stage).
 */
public class GoodDetailBean {

	private String name;
	private double price;
	private String cover;
	private String seller;
	private String sellerId;
	private String logo;
	private String description;
	private List<String> pictures;
	private Map<String, String> params;
	private String[] colors;
	private String[] attrs;
	private int stock;
	private StageBean stage;

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public String getCover() {
		return cover;
	}

	public String getSeller() {
		return seller;
	}

	public String getSellerId() {
		return sellerId;
	}

	public String getLogo() {
		return logo;
	}

	public String getDescription() {
		return description;
	}

	public List<String> getPictures() {
		return pictures;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public String[] getColors() {
		return colors;
	}

	public String[] getAttrs() {
		return attrs;
	}

	public int getStock() {
		return stock;
	}

	public StageBean getStage() {
		return stage;
	}
}
