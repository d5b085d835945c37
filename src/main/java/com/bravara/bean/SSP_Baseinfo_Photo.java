/*
 * Holds one photo record as six public String fields. They are set either all at once by the
 * six-argument constructor or one by one after the no-arg constructor, and the accessors store and
 * return values unchanged.
 */
package com.bravara.bean;

import java.io.Serializable;

public class SSP_Baseinfo_Photo implements Serializable {
	/**
	 * 照片基础信息实体类
	 */
	private static final long serialVersionUID = 1L;

	public String ID;
	/**
	 * Shares its name with SSP_Baseinfo.InfoID, but this class neither checks nor looks up the
	 * value.
	 */
	public String InfoID;
	public String PhotoType;
	public String PhotoURL;
	public String Ptime;
	public String StateID;
	
	public SSP_Baseinfo_Photo(){}
	/**
	 * Parameters follow field declaration order. All are String, so a swapped pair compiles and
	 * stores each value in the other's field.
	 */
	public SSP_Baseinfo_Photo(String iD, String infoID, String photoType,
			String photoURL, String ptime, String stateID) {
		super();
		ID = iD;
		InfoID = infoID;
		PhotoType = photoType;
		PhotoURL = photoURL;
		Ptime = ptime;
		StateID = stateID;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getInfoID() {
		return InfoID;
	}
	public void setInfoID(String infoID) {
		InfoID = infoID;
	}
	public String getPhotoType() {
		return PhotoType;
	}
	public void setPhotoType(String photoType) {
		PhotoType = photoType;
	}
	public String getPhotoURL() {
		return PhotoURL;
	}
	public void setPhotoURL(String photoURL) {
		PhotoURL = photoURL;
	}
	public String getPtime() {
		return Ptime;
	}
	public void setPtime(String ptime) {
		Ptime = ptime;
	}
	public String getStateID() {
		return StateID;
	}
	public void setStateID(String stateID) {
		StateID = stateID;
	}

	
}
