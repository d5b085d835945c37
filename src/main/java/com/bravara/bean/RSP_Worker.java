/*
 * Holds one worker record as sixteen public String fields, each paired with a getter and setter
 * that store or return the value unchanged, with no checks or conversion. Because the fields are
 * public, code can read or write them directly and skip the accessors; both paths touch the same
 * storage. Implementing Serializable lets an instance be written out and read back as a whole.
 */
package com.bravara.bean;

import java.io.Serializable;

/**
 * No constructor is declared, so Java's implicit no-arg constructor is the only way to create one.
 * Every field starts null and stays null until a setter or a direct write fills it.
 */
public class RSP_Worker implements Serializable {
	/**
	 * 抢修师傅实体类
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 部门
	 */
	public String Dept_Serial;
	/**
	 * 是否显示请求
	 */
	public String IsShow;
	/**
	 * 工作电话
	 */
	public String Work_Phone;
	/**
	 * 工作照片
	 */
	public String Work_Photo;
	/**
	 * 工作点赞
	 */
	public String Work_Praise;
	/**
	 * 工作类型
	 */
	public String Work_Type;
	/**
	 * 地址
	 */
	public String Worke_Address;
	/**
	 * 籍贯
	 */
	public String Worke_JG;
	/**
	 * 员工名称
	 */
	public String Worke_Name;
	/**
	 * 民族
	 */
	public String Worke_Nation;
	/**
	 * 性别
	 */
	public String Worke_Sex;
	/**
	 * 员工ID
	 */
	public String Worker_ID;
	/**
	 * 员工序列号
	 */
	public String Worker_Serial;
	/**
	 * 员工状态
	 */
	public String Worker_State;
	/**
	 * 维修进度
	 */
	public String Repair_Progress;
	
	/**
	 * 从业时间
	 */
	public String Job_time;
	
	/**
	 * Repair_Progress and Job_time have their setters here and their getters at the end of the
	 * class. They pair the same way as the other fields; only the order differs.
	 */
	public void setRepair_Progress(String repair_Progress) {
		Repair_Progress = repair_Progress;
	}
	public void setJob_time(String job_time) {
		Job_time = job_time;
	}
	public String getDept_Serial() {
		return Dept_Serial;
	}
	public void setDept_Serial(String dept_Serial) {
		Dept_Serial = dept_Serial;
	}
	public String getIsShow() {
		return IsShow;
	}
	public void setIsShow(String isShow) {
		IsShow = isShow;
	}
	public String getWork_Phone() {
		return Work_Phone;
	}
	public void setWork_Phone(String work_Phone) {
		Work_Phone = work_Phone;
	}
	public String getWork_Photo() {
		return Work_Photo;
	}
	public void setWork_Photo(String work_Photo) {
		Work_Photo = work_Photo;
	}
	public String getWork_Praise() {
		return Work_Praise;
	}
	public void setWork_Praise(String work_Praise) {
		Work_Praise = work_Praise;
	}
	public String getWork_Type() {
		return Work_Type;
	}
	public void setWork_Type(String work_Type) {
		Work_Type = work_Type;
	}
	public String getWorke_Address() {
		return Worke_Address;
	}
	public void setWorke_Address(String worke_Address) {
		Worke_Address = worke_Address;
	}
	public String getWorke_JG() {
		return Worke_JG;
	}
	public void setWorke_JG(String worke_JG) {
		Worke_JG = worke_JG;
	}
	public String getWorke_Name() {
		return Worke_Name;
	}
	public void setWorke_Name(String worke_Name) {
		Worke_Name = worke_Name;
	}
	public String getWorke_Nation() {
		return Worke_Nation;
	}
	public void setWorke_Nation(String worke_Nation) {
		Worke_Nation = worke_Nation;
	}
	public String getWorke_Sex() {
		return Worke_Sex;
	}
	public void setWorke_Sex(String worke_Sex) {
		Worke_Sex = worke_Sex;
	}
	public String getWorker_ID() {
		return Worker_ID;
	}
	public void setWorker_ID(String worker_ID) {
		Worker_ID = worker_ID;
	}
	public String getWorker_Serial() {
		return Worker_Serial;
	}
	public void setWorker_Serial(String worker_Serial) {
		Worker_Serial = worker_Serial;
	}
	/**
	 * Worker_State is text, like the count-like Work_Praise, so comparing contents needs equals
	 * rather than ==. Any numeric use needs the caller to parse the string.
	 */
	public String getWorker_State() {
		return Worker_State;
	}
	public void setWorker_State(String worker_State) {
		Worker_State = worker_State;
	}
	public String getRepair_Progress() {
		return Repair_Progress;
	}
	public String getJob_time() {
		return Job_time;
	}
	

}
