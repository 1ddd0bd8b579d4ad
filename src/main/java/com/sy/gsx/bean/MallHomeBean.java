/*
 * Serializable container grouping four HomeItem sections (broadcast, todays, seller, staging) and
 * one HomeGoodItem section (goodsType), each with a plain getter and setter. Every section stays
 * null until it is set, so callers must check each one.
 */
package com.sy.gsx.bean;

import java.io.Serializable;

public class MallHomeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private HomeItem broadcast;
	private HomeItem todays;
	private HomeItem seller;
	private HomeItem staging;
	private HomeGoodItem goodsType;
	
	public HomeItem getBroadcast() {
		return broadcast;
	}
	public void setBroadcast(HomeItem broadcast) {
		this.broadcast = broadcast;
	}
	public HomeItem getTodays() {
		return todays;
	}
	public void setTodays(HomeItem todays) {
		this.todays = todays;
	}
	public HomeItem getSeller() {
		return seller;
	}
	public void setSeller(HomeItem seller) {
		this.seller = seller;
	}
	public HomeItem getStaging() {
		return staging;
	}
	public void setStaging(HomeItem staging) {
		this.staging = staging;
	}
	public HomeGoodItem getGoodsType() {
		return goodsType;
	}
	public void setGoodsType(HomeGoodItem goodsType) {
		this.goodsType = goodsType;
	}
	
}
