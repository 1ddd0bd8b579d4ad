package org.zalvilor.viewpager;

/**
 * One banner page: the image address and the object a tap on it opens.
 */
public class AdvInfo<T> {
	private String imagesrc;
	private T t;

	public String getImagesrc() {
		return imagesrc;
	}

	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}

	public T getT() {
		return t;
	}

	public void setT(T t) {
		this.t = t;
	}
}
