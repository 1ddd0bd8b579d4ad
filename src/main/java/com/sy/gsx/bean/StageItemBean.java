package com.sy.gsx.bean;

import java.io.Serializable;

/**
 * One instalment choice: number of instalments, amount of each, and the total.
 */
public class StageItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int number;
	private double everyStage;
	private double total;

	public int getNumber() {
		return number;
	}

	public double getEveryStage() {
		return everyStage;
	}

	public double getTotal() {
		return total;
	}
}
