/*
 * Carries one mailbox entry, with its reply, read and type details, as forty-two public String
 * fields. Each field has a getter and setter that store or return the value unchanged. An instance
 * is built either all at once through the positional constructor, or empty through the no-arg
 * constructor and then filled field by field. No method derives one field from another, so counts,
 * times and flags stay as whatever text the producer supplied. Being Serializable with a fixed
 * serialVersionUID, the whole object can move as one serialized value.
 */
package com.bravara.bean;

import java.io.Serializable;

/**
 * 市民通分局信箱实体类
 */
public class SSP_Baseinfo implements Serializable{
	/**
	 * 市民通基础信息实体类
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 信息ID
	 */
	public String InfoID;
	/**
	 * 受理部门
	 */
	public String AcceptDept;
	/**
	 * 受理部门名称
	 */
	public String AcceptDeptName;
	/**
	 * 接受手机号码
	 */
	public String AcceptPersonMobile;
	/**
	 * 接受人名称
	 */
	public String AcceptPersonName;
	/**
	 * 地址
	 */
	public String Baddress;
	/**
	 * 内容
	 */
	public String Bcontent;
	/**
	 * 信息序列号
	 */
	public String Bserial;
	/**
	 * 来源
	 */
	public String Bsource;
	/**
	 * 来源IP
	 */
	public String BsourceIP;
	/**
	 * 状态
	 */
	public String Bstate;
	/**
	 * 时间
	 */
	public String Btime;
	/**
	 * 用户ID
	 */
	public String BuserID;
	/**
	 * 用户名称
	 */
	public String BuserName;
	/**
	 * 验证时间
	 */
	public String CheckTime;
	/**
	 * 主题
	 */
	public String Essence;
	/**
	 * GCount has no description of its own. It is set from the seventeenth constructor parameter
	 * and, like the other count fields here, holds text, so arithmetic on it needs parsing by the
	 * caller.
	 */
	public String GCount;
	/**
	 * 评论数量
	 */
	public String InfoCount;
	/**
	 * 是否有验证
	 */
	public String IsCheck;
	/**
	 * 是否开放
	 */
	public String IsOpen;
	/**
	 * KfID and KfName have no description. They arrive as the twenty-first and twenty-second
	 * constructor parameters and are stored as given.
	 */
	public String KfID;
	public String KfName;
	/**
	 * 上一次回复时间
	 */
	public String LastReplyTime;
	/**
	 * 上一个回复用户
	 */
	public String LastReplyUser;
	/**
	 * 手机号码
	 */
	public String Mobile;
	/**
	 * 手机ID
	 */
	public String MobileID;
	/**
	 * 手机类型
	 */
	public String MobileType;
	/**
	 * 评论ID
	 */
	public String PID;
	/**
	 * 优秀的数目
	 */
	public String Priase;
	/**
	 * 项目名称
	 */
	public String Project_Name;
	/**
	 * 项目序列号
	 */
	public String Project_Serial;
	/**
	 * 读取的数目
	 */
	public String ReadCount;
	/**
	 * 回复数目
	 */
	public String ReplayCount;
	/**
	 * 评论数目
	 */
	public String ReplyCount;
	/**
	 * 回复时间
	 */
	public String ReplyTime;
	/**
	 * 服务人序列号
	 */
	public String SID;
	/**
	 * 标题
	 */
	public String Title;
	/**
	 * 类型ID
	 */
	public String TypeID;
	/**
	 * 类型名称
	 */
	public String TypeName;
	/**
	 * 类型颜色
	 */
	public String Type_Color;
	/**
	 * 置顶
	 */
	public String	goTop;
	/**
	 * 信箱是否删除
	 */
	public String isDel;
	/**
	 * Takes one argument per field in declaration order and assigns each one straight across, so
	 * every instance field is set. All forty-two parameters are String, so swapping two arguments
	 * still compiles and quietly stores data in the wrong field. For example, passing replyCount
	 * in the slot before it fills ReplayCount with the reply count. Adding or removing a field
	 * means changing this parameter list in the same position.
	 */
	public SSP_Baseinfo(String infoID, String acceptDept,
			String acceptDeptName, String acceptPersonMobile,
			String acceptPersonName, String baddress, String bcontent,
			String bserial, String bsource, String bsourceIP, String bstate,
			String btime, String buserID, String buserName, String checkTime,
			String essence, String gCount, String infoCount, String isCheck,
			String isOpen, String kfID, String kfName, String lastReplyTime,
			String lastReplyUser, String mobile, String mobileID,
			String mobileType, String pID, String priase, String project_Name,
			String project_Serial, String readCount, String replayCount,
			String replyCount, String replyTime, String sID, String title,
			String typeID, String typeName, String type_Color,String goTop,String isDel) {
		// Only runs Object's constructor, which Java would run here anyway.
		super();
		InfoID = infoID;
		AcceptDept = acceptDept;
		AcceptDeptName = acceptDeptName;
		AcceptPersonMobile = acceptPersonMobile;
		AcceptPersonName = acceptPersonName;
		Baddress = baddress;
		Bcontent = bcontent;
		Bserial = bserial;
		Bsource = bsource;
		BsourceIP = bsourceIP;
		Bstate = bstate;
		Btime = btime;
		BuserID = buserID;
		BuserName = buserName;
		CheckTime = checkTime;
		Essence = essence;
		GCount = gCount;
		InfoCount = infoCount;
		IsCheck = isCheck;
		IsOpen = isOpen;
		KfID = kfID;
		KfName = kfName;
		LastReplyTime = lastReplyTime;
		LastReplyUser = lastReplyUser;
		Mobile = mobile;
		MobileID = mobileID;
		MobileType = mobileType;
		PID = pID;
		Priase = priase;
		Project_Name = project_Name;
		Project_Serial = project_Serial;
		ReadCount = readCount;
		ReplayCount = replayCount;
		ReplyCount = replyCount;
		ReplyTime = replyTime;
		SID = sID;
		Title = title;
		TypeID = typeID;
		TypeName = typeName;
		Type_Color = type_Color;
		// Only goTop and isDel need "this." because their lowercase field names match the
		// parameter names exactly. Without the qualifier, each line would assign the parameter to
		// itself and leave the field null.
		this.goTop = goTop;
		this.isDel = isDel;
	}
	/**
	 * Leaves every field null, for code that creates the object first and fills it later through
	 * setters or direct field writes. Java deserialization of this Serializable class does not run
	 * this constructor.
	 */
	public SSP_Baseinfo(){}
	/**
	 * java.beans.Introspector derives property names from these getters, and they differ from most
	 * field names. For example, getInfoID gives infoID while the field is InfoID. GCount, PID and
	 * SID stay as they are because their first two letters are uppercase.
	 */
	public String getInfoID() {
		return InfoID;
	}
	public void setInfoID(String infoID) {
		InfoID = infoID;
	}
	public String getAcceptDept() {
		return AcceptDept;
	}
	public void setAcceptDept(String acceptDept) {
		AcceptDept = acceptDept;
	}
	public String getAcceptDeptName() {
		return AcceptDeptName;
	}
	public void setAcceptDeptName(String acceptDeptName) {
		AcceptDeptName = acceptDeptName;
	}
	public String getAcceptPersonMobile() {
		return AcceptPersonMobile;
	}
	public void setAcceptPersonMobile(String acceptPersonMobile) {
		AcceptPersonMobile = acceptPersonMobile;
	}
	public String getAcceptPersonName() {
		return AcceptPersonName;
	}
	public void setAcceptPersonName(String acceptPersonName) {
		AcceptPersonName = acceptPersonName;
	}
	public String getBaddress() {
		return Baddress;
	}
	public void setBaddress(String baddress) {
		Baddress = baddress;
	}
	public String getBcontent() {
		return Bcontent;
	}
	public void setBcontent(String bcontent) {
		Bcontent = bcontent;
	}
	public String getBserial() {
		return Bserial;
	}
	public void setBserial(String bserial) {
		Bserial = bserial;
	}
	public String getBsource() {
		return Bsource;
	}
	public void setBsource(String bsource) {
		Bsource = bsource;
	}
	public String getBsourceIP() {
		return BsourceIP;
	}
	public void setBsourceIP(String bsourceIP) {
		BsourceIP = bsourceIP;
	}
	public String getBstate() {
		return Bstate;
	}
	public void setBstate(String bstate) {
		Bstate = bstate;
	}
	public String getBtime() {
		return Btime;
	}
	public void setBtime(String btime) {
		Btime = btime;
	}
	public String getBuserID() {
		return BuserID;
	}
	public void setBuserID(String buserID) {
		BuserID = buserID;
	}
	public String getBuserName() {
		return BuserName;
	}
	public void setBuserName(String buserName) {
		BuserName = buserName;
	}
	public String getCheckTime() {
		return CheckTime;
	}
	public void setCheckTime(String checkTime) {
		CheckTime = checkTime;
	}
	public String getEssence() {
		return Essence;
	}
	public void setEssence(String essence) {
		Essence = essence;
	}
	public String getGCount() {
		return GCount;
	}
	public void setGCount(String gCount) {
		GCount = gCount;
	}
	public String getInfoCount() {
		return InfoCount;
	}
	public void setInfoCount(String infoCount) {
		InfoCount = infoCount;
	}
	public String getIsCheck() {
		return IsCheck;
	}
	public void setIsCheck(String isCheck) {
		IsCheck = isCheck;
	}
	public String getIsOpen() {
		return IsOpen;
	}
	public void setIsOpen(String isOpen) {
		IsOpen = isOpen;
	}
	public String getKfID() {
		return KfID;
	}
	public void setKfID(String kfID) {
		KfID = kfID;
	}
	public String getKfName() {
		return KfName;
	}
	public void setKfName(String kfName) {
		KfName = kfName;
	}
	public String getLastReplyTime() {
		return LastReplyTime;
	}
	public void setLastReplyTime(String lastReplyTime) {
		LastReplyTime = lastReplyTime;
	}
	public String getLastReplyUser() {
		return LastReplyUser;
	}
	public void setLastReplyUser(String lastReplyUser) {
		LastReplyUser = lastReplyUser;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getMobileID() {
		return MobileID;
	}
	public void setMobileID(String mobileID) {
		MobileID = mobileID;
	}
	public String getMobileType() {
		return MobileType;
	}
	public void setMobileType(String mobileType) {
		MobileType = mobileType;
	}
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getPriase() {
		return Priase;
	}
	public void setPriase(String priase) {
		Priase = priase;
	}
	public String getProject_Name() {
		return Project_Name;
	}
	public void setProject_Name(String project_Name) {
		Project_Name = project_Name;
	}
	public String getProject_Serial() {
		return Project_Serial;
	}
	public void setProject_Serial(String project_Serial) {
		Project_Serial = project_Serial;
	}
	public String getReadCount() {
		return ReadCount;
	}
	public void setReadCount(String readCount) {
		ReadCount = readCount;
	}
	/**
	 * ReplayCount and ReplyCount are separate fields with separate accessors, and nothing here
	 * keeps them equal or related.
	 */
	public String getReplayCount() {
		return ReplayCount;
	}
	public void setReplayCount(String replayCount) {
		ReplayCount = replayCount;
	}
	public String getReplyCount() {
		return ReplyCount;
	}
	public void setReplyCount(String replyCount) {
		ReplyCount = replyCount;
	}
	public String getReplyTime() {
		return ReplyTime;
	}
	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}
	public String getSID() {
		return SID;
	}
	public void setSID(String sID) {
		SID = sID;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getTypeID() {
		return TypeID;
	}
	public void setTypeID(String typeID) {
		TypeID = typeID;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public String getType_Color() {
		return Type_Color;
	}
	public void setType_Color(String type_Color) {
		Type_Color = type_Color;
	}
	/**
	 * goTop and isDel are the only lowercase fields. Their accessors still read getGoTop and
	 * getIsDel, but direct field access must use the lowercase names.
	 */
	public String getGoTop() {
		return goTop;
	}
	public void setGoTop(String goTop) {
		this.goTop = goTop;
	}
	/**
	 * isDel is a String, not a boolean, so a check on it must compare text. It must also handle
	 * null for an object made with the no-arg constructor and never set.
	 */
	public String getIsDel() {
		return isDel;
	}
	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}
	
}
