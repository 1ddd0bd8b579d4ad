/*
 * Serializable bean with six text fields, each read and written through a plain getter and setter
 * with no checks or conversion. price is kept as a String, so any formatting or arithmetic is left
 * to callers.
 */
package com.sy.gsx.bean;

import java.io.Serializable;

public class BroadcastBean implements Serializable {

	/**
	 * Fixed at 1, so serialized instances remain readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
		
	private String recid;
	private String rectitle;
	private String type;
	private String objectTitle;
	private String price;
	private String cover;

	public String getRecid() {
		return recid;
	}

	public void setRecid(String recid) {
		this.recid = recid;
	}

	public String getRectitle() {
		return rectitle;
	}

	public void setRectitle(String rectitle) {
		this.rectitle = rectitle;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getObjectTitle() {
		return objectTitle;
	}

	public void setObjectTitle(String objectTitle) {
		this.objectTitle = objectTitle;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
}
