package com.sy.gsx.bean;

import java.io.Serializable;

/**
 * An order. status is one of OrderChildActivity's order types; stage is the number of instalments,
 * every the amount of each, advance the prepayment, noPayCount the instalments left, paySum the
 * amount left (or paid, once finished), payTime the next repayment date, createTime the day it
 * was made.
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String goodName;
	private int status;
	private int count;
	private double total;
	private double every;
	private int stage;
	private double advance;
	private int noPayCount;
	private double paySum;
	private String payTime;
	private String createTime;

	public String getId() {
		return id;
	}

	public String getGoodName() {
		return goodName;
	}

	public int getStatus() {
		return status;
	}

	public int getCount() {
		return count;
	}

	public double getTotal() {
		return total;
	}

	public double getEvery() {
		return every;
	}

	public int getStage() {
		return stage;
	}

	public double getAdvance() {
		return advance;
	}

	public int getNoPayCount() {
		return noPayCount;
	}

	public double getPaySum() {
		return paySum;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getCreateTime() {
		return createTime;
	}
}
