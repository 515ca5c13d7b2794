/*
 * Holds one user's profile and account values as strings, each with a getter that returns it and a
 * setter that stores the argument as given, with no checks. It implements Serializable so a whole
 * instance can go through Java serialization. Most fields start as an empty string or "0". The
 * fields avatar, password, paypasswd, expresstype, truckers and idcardreviewed start as null, so
 * code reading those must allow for null.
 */
package com.raldelix.android.bean;

import java.io.Serializable;

/**
 * 用户实体类
 * 
 */
public class Userinfo implements Serializable {

	/** 用户id */
	private String userId = "";
	/** 邮箱 */
	private String email = "";
	/** 推荐码 */
	private String invitationcode = "";
	/** 昵称 */
	private String nickname="";
	/** 被推荐码 */
	private String presentercode = "";
	/** 全民币 */
	private String qmcoin = "0";
	/** 余额 */
	private String qmccmoney = "0";
	/** 性别 */
	private String sex = "";
	/** 姓名 */
	private String username = "";
	/** 头像 */
	private String avatar;
	/** 密码 */
	private String password;
	/** 支付密码 */
	private String paypasswd;
	/** 支付密码状态 */
	private String paypwdstatus="0";
	/** 摇一摇次数 */
	private String shakeNum = "";
	/** 是否配送员 */
	private String expresstype;
	/** 是否货运员 */
	private String truckers;
	/** 是否认证身份证 */
	private String idcardreviewed;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getInvitationcode() {
		return invitationcode;
	}

	public void setInvitationcode(String invitationcode) {
		this.invitationcode = invitationcode;
	}

	/**
	 * PersonalFragment shows username instead when this is null or the literal text "null", so an
	 * empty string is still shown as the name.
	 */
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPresentercode() {
		return presentercode;
	}

	public void setPresentercode(String presentercode) {
		this.presentercode = presentercode;
	}

	public String getQmcoin() {
		return qmcoin;
	}

	public void setQmcoin(String qmcoin) {
		this.qmcoin = qmcoin;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Null by default. PersonalFragment loads no image when it is null, and otherwise picks the
	 * base URL by whether the value starts with "uploadFiles".
	 */
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPaypasswd() {
		return paypasswd;
	}

	public void setPaypasswd(String paypasswd) {
		this.paypasswd = paypasswd;
	}
	
	

	public String getPaypwdstatus() {
		return paypwdstatus;
	}

	public void setPaypwdstatus(String paypwdstatus) {
		this.paypwdstatus = paypwdstatus;
	}

	public String getShakeNum() {
		return shakeNum;
	}

	public void setShakeNum(String shakeNum) {
		this.shakeNum = shakeNum;
	}

	/**
	 * PersonalFragment passes this to Double.parseDouble and divides by 100, so it must stay a
	 * numeric string. The default "0" shows as 0.00, while an empty or null value would throw.
	 */
	public String getQmccmoney() {
		return qmccmoney;
	}

	public void setQmccmoney(String qmccmoney) {
		this.qmccmoney = qmccmoney;
	}

	public String getExpresstype() {
		return expresstype;
	}

	public void setExpresstype(String expresstype) {
		this.expresstype = expresstype;
	}

	public String getTruckers() {
		return truckers;
	}

	public void setTruckers(String truckers) {
		this.truckers = truckers;
	}
	

	public String getIdcardreviewed() {
		return idcardreviewed;
	}

	public void setIdcardreviewed(String idcardreviewed) {
		this.idcardreviewed = idcardreviewed;
	}

}
