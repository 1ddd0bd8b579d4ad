package com.sy.gsx.bean;

/**
 * One instalment of an order's repayment schedule. stage is the amount due, status 0 unpaid,
 * 1 paid.
 */
public class StagePayBean {

	private String stage;
	private String repaymentTime;
	private int status;

	public String getStage() {
		return stage;
	}

	public String getRepaymentTime() {
		return repaymentTime;
	}

	public int getStatus() {
		return status;
	}
}
