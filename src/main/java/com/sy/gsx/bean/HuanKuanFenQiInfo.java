/*
 * Serializable bean pairing an int perid with two text values, day and jine, each exposed through
 * a plain getter and setter.
 */
package com.sy.gsx.bean;

import java.io.Serializable;

public class HuanKuanFenQiInfo implements Serializable {

	private int perid;
	private String day;
	private String jine;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getJine() {
		return jine;
	}

	public void setJine(String jine) {
		this.jine = jine;
	}

	public int getPerid() {
		return perid;
	}

	public void setPerid(int perid) {
		this.perid = perid;
	}
}
