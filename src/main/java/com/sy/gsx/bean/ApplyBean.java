package com.sy.gsx.bean;

import java.io.Serializable;

/**
 * One instalment application. status is "1" applying, "2" refused, "3" canceled, "4" passed;
 * orderCreated is non-zero once an order was made from it. goodsImages is a comma-separated list of
 * image paths, rate a fraction (0.05 for 5%).
 */
public class ApplyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String status;
	private int orderCreated;
	private String goodsName;
	private String goodsImages;
	private double goodsPrice;
	private String notes;
	private String color;
	private String attr;
	private int count;
	private int stage;
	private double every;
	private double total;
	private double quota;
	private double advance;
	private double rate;

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public int getOrderCreated() {
		return orderCreated;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsImages() {
		return goodsImages;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public String getNotes() {
		return notes;
	}

	public String getColor() {
		return color;
	}

	public String getAttr() {
		return attr;
	}

	public int getCount() {
		return count;
	}

	public int getStage() {
		return stage;
	}

	public double getEvery() {
		return every;
	}

	public double getTotal() {
		return total;
	}

	public double getQuota() {
		return quota;
	}

	public double getAdvance() {
		return advance;
	}

	public double getRate() {
		return rate;
	}
}
