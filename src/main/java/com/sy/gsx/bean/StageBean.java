/*
 * Serializable bean holding a list of StageItemBean entries plus two doubles, rate and risk, each
 * read and written through a plain getter and setter. The setter stores the caller's list itself,
 * with no copy.
 */
package com.sy.gsx.bean;

import java.io.Serializable;
import java.util.List;

public class StageBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private List<StageItemBean> array;
	private double rate;
	private double risk;
	
	public List<StageItemBean> getArray() {
		return array;
	}
	
	public void setArray(List<StageItemBean> array) {
		this.array = array;
	}
	
	public double getRisk() {
		return risk;
	}
	
	public void setRisk(double risk) {
		this.risk = risk;
	}
	
	public double getRate() {
		return rate;
	}
	
	public void setRate(double rate) {
		this.rate = rate;
	}
	
}
