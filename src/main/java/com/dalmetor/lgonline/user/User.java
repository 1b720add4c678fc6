/*
 * The registered user: what the registration form sends and the local table keeps.
 */
package com.dalmetor.lgonline.user;

public class User {
	/**
	 * Name, mobile number, email and wilaya are each URL-encoded into the registration form body,
	 * so none may be null when registering.
	 */
	private String name;
	private String mobileNo;
	private String email;
	private String wilaya;
	/**
	 * Kept as text; DashboardFragment passes it as the argument of the points format string.
	 */
	private String points;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWilaya() {
		return wilaya;
	}

	public void setWilaya(String wilaya) {
		this.wilaya = wilaya;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}
}
