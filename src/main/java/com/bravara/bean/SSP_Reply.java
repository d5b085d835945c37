/*
 * Carries one reply or comment entry as nineteen public String fields with getters and setters
 * that pass values through unchanged. It is built either empty and filled afterwards, or in one
 * call through the positional constructor, which sets every field. Counts, times and flags are all
 * text, with no parsing or cross-field rule. Serializable with a fixed serialVersionUID, the entry
 * can move as one serialized value.
 */
package com.bravara.bean;

import java.io.Serializable;

public class SSP_Reply implements Serializable {
	/**
	 * 回复实体类
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 评论ID
	 */
	public String CID;
	/**
	 * 信息ID
	 */
	public String InfoID;
	/**
	 * 受理部门名称
	 */
	public String AcceptDeptName;
	/**
	 * 信息来源IP
	 */
	public String BsourceIP;
	/**
	 * 评论内容
	 */
	public String CommentDes;
	/**
	 * 评论时间
	 */
	public String CommentTime;
	/**
	 * 评论数目
	 */
	public String InfoCount;
	/**
	 * 是否有验证码
	 */
	public String IsCheck;
	/**
	 * 政务反馈
	 */
	public String Officialreply;
	/**
	 * 各节点ID
	 */
	public String PID;
	/**
	 * 照片URL
	 */
	public String PhotoUrl;
	/**
	 * 优秀
	 */
	public String Priase;
	/**
	 * 回复数目
	 */
	public String ReplayCount;
	/**
	 * 状态
	 */
	public String State;
	/**
	 * 状态人
	 */
	public String StatePerson;
	/**
	 * 状态时间
	 */
	public String StateTime;
	/**
	 * 用户ID
	 */
	public String UserID;
	/**
	 * 用户名
	 */
	public String UserName;
	/**
	 * UserNo has no description of its own. It is the last constructor parameter, kept as given
	 * and separate from UserID and UserName.
	 */
	public String UserNo;
	
	/**
	 * Leaves all nineteen fields null until set, so code reading an object built this way must
	 * allow null from any getter.
	 */
	public SSP_Reply(){}
	/**
	 * Assigns each parameter to the field in the same position. Every argument is a String, so
	 * swapping, say, userID and userName compiles and stores each in the other's field. Adding a
	 * field means adding a parameter here in the matching slot to keep the mapping aligned.
	 */
	public SSP_Reply(String cID, String infoID, String acceptDeptName,
			String bsourceIP, String commentDes, String commentTime,
			String infoCount, String isCheck, String officialreply, String pID,
			String photoUrl, String priase, String replayCount, String state,
			String statePerson, String stateTime, String userID,
			String userName, String userNo) {
		// Only runs Object's constructor, which happens without this line too.
		super();
		CID = cID;
		InfoID = infoID;
		AcceptDeptName = acceptDeptName;
		BsourceIP = bsourceIP;
		CommentDes = commentDes;
		CommentTime = commentTime;
		InfoCount = infoCount;
		IsCheck = isCheck;
		Officialreply = officialreply;
		PID = pID;
		PhotoUrl = photoUrl;
		Priase = priase;
		ReplayCount = replayCount;
		State = state;
		StatePerson = statePerson;
		StateTime = stateTime;
		UserID = userID;
		UserName = userName;
		UserNo = userNo;
	}
	public String getCID() {
		return CID;
	}
	public void setCID(String cID) {
		CID = cID;
	}
	public String getInfoID() {
		return InfoID;
	}
	public void setInfoID(String infoID) {
		InfoID = infoID;
	}
	public String getAcceptDeptName() {
		return AcceptDeptName;
	}
	public void setAcceptDeptName(String acceptDeptName) {
		AcceptDeptName = acceptDeptName;
	}
	public String getBsourceIP() {
		return BsourceIP;
	}
	public void setBsourceIP(String bsourceIP) {
		BsourceIP = bsourceIP;
	}
	public String getCommentDes() {
		return CommentDes;
	}
	public void setCommentDes(String commentDes) {
		CommentDes = commentDes;
	}
	public String getCommentTime() {
		return CommentTime;
	}
	public void setCommentTime(String commentTime) {
		CommentTime = commentTime;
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
	/**
	 * Officialreply is a separate field from CommentDes. The class does not merge the two or fall
	 * back from one to the other, so reading one never returns the other when it is null.
	 */
	public String getOfficialreply() {
		return Officialreply;
	}
	public void setOfficialreply(String officialreply) {
		Officialreply = officialreply;
	}
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}
	public String getPriase() {
		return Priase;
	}
	public void setPriase(String priase) {
		Priase = priase;
	}
	public String getReplayCount() {
		return ReplayCount;
	}
	public void setReplayCount(String replayCount) {
		ReplayCount = replayCount;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getStatePerson() {
		return StatePerson;
	}
	public void setStatePerson(String statePerson) {
		StatePerson = statePerson;
	}
	public String getStateTime() {
		return StateTime;
	}
	public void setStateTime(String stateTime) {
		StateTime = stateTime;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserNo() {
		return UserNo;
	}
	public void setUserNo(String userNo) {
		UserNo = userNo;
	}
	
	
}
