package com.sy.gsx.bean;

import java.util.List;

/**
 * One page of a list reply: the rows of the page and the number of rows in all pages.
 */
public class DataGridBean<T> {

	private List<T> iData;
	private int iTotalRecords;

	public List<T> getiData() {
		return iData;
	}

	public int getiTotalRecords() {
		return iTotalRecords;
	}
}
