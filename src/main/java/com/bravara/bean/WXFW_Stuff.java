/*
 * Holds one material entry as eight public String fields with pass-through accessors. Only Java's
 * implicit no-arg constructor exists, so every field is null until assigned. Sprice and the
 * IsCheck flag are text, so numeric or yes/no use needs the caller to interpret the string.
 */
package com.bravara.bean;

import java.io.Serializable;

/**
 * 材料类
 */
public class WXFW_Stuff implements Serializable{
	/**
	 * 维修物品实体类
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 项目序列号
	 */
	public String Project_Serial;
	/**
	 * 单位
	 */
	public String Sdw;
	/**
	 * 规格
	 */
	public String Sgg;
	/**
	 * 材料名称
	 */
	public String Sname;
	/**
	 * 价格
	 */
	public String Sprice;
	/**
	 * 厂家
	 */
	public String Factory;
	/**
	 * 是否验证
	 */
	public String IsCheck;
	/**
	 * SID has no description and, unlike the other fields, no constructor sets it. It is stored
	 * and returned unchanged.
	 */
	public String SID;
	public String getProject_Serial() {
		return Project_Serial;
	}
	public void setProject_Serial(String project_Serial) {
		Project_Serial = project_Serial;
	}
	public String getSdw() {
		return Sdw;
	}
	public void setSdw(String sdw) {
		Sdw = sdw;
	}
	public String getSgg() {
		return Sgg;
	}
	public void setSgg(String sgg) {
		Sgg = sgg;
	}
	public String getSname() {
		return Sname;
	}
	public void setSname(String sname) {
		Sname = sname;
	}
	public String getSprice() {
		return Sprice;
	}
	public void setSprice(String sprice) {
		Sprice = sprice;
	}
	public String getFactory() {
		return Factory;
	}
	public void setFactory(String factory) {
		Factory = factory;
	}
	/**
	 * IsCheck is a String, so comparing it needs a null check first for an object whose flag was
	 * never set.
	 */
	public String getIsCheck() {
		return IsCheck;
	}
	public void setIsCheck(String isCheck) {
		IsCheck = isCheck;
	}
	public String getSID() {
		return SID;
	}
	public void setSID(String sID) {
		SID = sID;
	}
	
}
