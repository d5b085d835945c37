/*
 * Holds the user fields returned by login as eight strings. They are set once through the
 * constructor and exposed only through getters. No setters exist, so a changed user means building
 * a new instance.
 */
package com.bravara.bean;

/**
 * 登录接口返回的用户信息
 */
public class User {

	private String MID;
	private String ManageID;
	private String UserName;
	private String UserType;
	private String Nickname;
	private String Sex;
	private String Signature;
	private String SystemID;

	/**
	 * All eight parameters are strings in field order, so swapping two arguments still compiles
	 * and silently stores values in the wrong fields.
	 */
	public User(String MID, String ManageID, String UserName, String UserType, String Nickname, String Sex,
			String Signature, String SystemID) {
		this.MID = MID;
		this.ManageID = ManageID;
		this.UserName = UserName;
		this.UserType = UserType;
		this.Nickname = Nickname;
		this.Sex = Sex;
		this.Signature = Signature;
		this.SystemID = SystemID;
	}

	public String getMID() {
		return MID;
	}

	public String getManageID() {
		return ManageID;
	}

	public String getUserName() {
		return UserName;
	}

	public String getUserType() {
		return UserType;
	}

	public String getNickname() {
		return Nickname;
	}

	public String getSex() {
		return Sex;
	}

	public String getSignature() {
		return Signature;
	}

	public String getSystemID() {
		return SystemID;
	}
}
