/*
 * Holds one repair project entry as seven public String fields with pass-through accessors. Only
 * Java's implicit no-arg constructor exists, so all fields start null. Sprice and Sscore are text,
 * so any sum or comparison needs the caller to parse them.
 */
package com.bravara.bean;

import java.io.Serializable;

/**
 * 维修项目实体类
 */
public class WXFW_Project implements Serializable {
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
	 * 名称
	 */
	public String Sname;
	/**
	 * 价格
	 */
	public String Sprice;
	/**
	 * 分数
	 */
	public String Sscore;
	/**
	 * 维修ID
	 */
	public String WID;
	/**
	 * Project_Serial, Sdw, Sgg, Sname and Sprice share their names with WXFW_Stuff fields. The two
	 * classes have no common type, though, so code handling both must treat them separately.
	 */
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
	public String getSscore() {
		return Sscore;
	}
	public void setSscore(String sscore) {
		Sscore = sscore;
	}
	public String getWID() {
		return WID;
	}
	public void setWID(String wID) {
		WID = wID;
	}
	
	
}
