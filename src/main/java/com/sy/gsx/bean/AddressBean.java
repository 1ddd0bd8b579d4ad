/*
 * Carries one shipping address between screens. Because it is Serializable, it can travel in an
 * Intent or a Bundle.
 */
package com.sy.gsx.bean;

import java.io.Serializable;

/**
 * A shipping address as the server sends it. doStatus is set only on the client: it tells the
 * address list which change (create, update, delete) AddressDetailActivity made.
 */
public class AddressBean implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable after the class is recompiled, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id, province, city and district have only getters, so in this class their values come from
	 * the parsed reply alone.
	 */
	private String id;
	private String name;
	private String mobile;
	private String province;
	private String city;
	private String district;
	private String street;
	private String address;
	private String postCode;
	/**
	 * This is not a server field. It stays null until setDoStatus is called.
	 */
	private String doStatus;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getDoStatus() {
		return doStatus;
	}

	public void setDoStatus(String doStatus) {
		this.doStatus = doStatus;
	}
}
