/*
 * Holds one user's login profile and permission flags, and keeps a current user for the whole
 * process in a static cache. getCurrentUserInfo fills that cache lazily from storage through
 * OAUtil.readLoginInfo under the key "loginInfo". When nothing can be read, it falls back to a new
 * bean whose xm is "未登录". setCurrentUserInfo replaces the cache and writes it back under the same
 * key. The instance getters and setters only read and write their own fields.
 */
package com.ixdeza.egmobile.bean;

import android.content.Context;

import com.ixdeza.egmobile.util.OAUtil;

import java.io.Serializable;
import java.util.List;

public class LoginBean implements Serializable {
	private String userName;
	private String pwd;
	private String xm;
	private String zwId;
	private String gwId;
	private String userType;
	private String dwId;
	private String jsId;
	private String guid;
	private String WebService;
	private boolean verifyInfo;   //是不是需要修改资料 false 不需要修改 true 需要修改
	private boolean isTest;  //是不是试用版
	private  boolean tryEnd;   //试用到期
	private boolean isZH;
	private String messageError;
	private String companyName;
	private String isNoLock; // 1 有锁 0 无锁
	private String yhId;
	private String bmId;
	private String bmDGid;
	private String isAllow;  //是否可以代理文件转办发文 1可以 代理
	private String bmmc;
	private String sjldid;
	private String sjldxm;
	/**
	 * Further LoginBean objects carried inside this one; the getter and setter hand over the same
	 * list reference rather than a copy.
	 */
	private List<LoginBean> listLoginBeans;
	
	
	public boolean isMM() {
		return isMM;
	}

	public void setMM(boolean isMM) {
		this.isMM = isMM;
	}

	/**
	 * Declared after its accessors, which Java allows; like the other boolean fields it starts as
	 * false.
	 */
	private  boolean isMM;
	public String getYhId() {
		return yhId;
	}

	public void setYhId(String yhId) {
		this.yhId = yhId;
	}

	public String getBmId() {
		return bmId;
	}

	public void setBmId(String bmId) {
		this.bmId = bmId;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getZwId() {
		return zwId;
	}

	public void setZwId(String zwId) {
		this.zwId = zwId;
	}

	public String getGwId() {
		return gwId;
	}

	public void setGwId(String gwId) {
		this.gwId = gwId;
	}

	public String getDwId() {
		return dwId;
	}

	public void setDwId(String dwId) {
		this.dwId = dwId;
	}

	public String getJsId() {
		return jsId;
	}

	public void setJsId(String jsId) {
		this.jsId = jsId;
	}

	public String getIsAllow() {
		return isAllow;
	}

	public void setIsAllow(String isAllow) {
		this.isAllow = isAllow;
	}


	public String getBmmc() {
		return bmmc;
	}

	public void setBmmc(String bmmc) {
		this.bmmc = bmmc;
	}

	public String getSjldid() {
		return sjldid;
	}

	public void setSjldid(String sjldid) {
		this.sjldid = sjldid;
	}

	public String getSjldxm() {
		return sjldxm;
	}

	public void setSjldxm(String sjldxm) {
		this.sjldxm = sjldxm;
	}

	public String getBmDGid() {
		return bmDGid;
	}

	public void setBmDGid(String bmDGid) {
		this.bmDGid = bmDGid;
	}

	public boolean isTest() {
		return isTest;
	}

	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}

	public boolean isZH() {
		return isZH;
	}

	public void setZH(boolean isZH) {
		this.isZH = isZH;
	}

	/**
	 * Shared by every caller in the process. Static fields are not part of a serialized bean, so
	 * what gets stored is only the instance passed to setCurrentUserInfo.
	 */
	private static LoginBean currentUserInfo;

	public String getUserName() {
		return userName;
	}

	public boolean isVerifyInfo() {
		return verifyInfo;
	}

	public void setVerifyInfo(boolean verifyInfo) {
		this.verifyInfo = verifyInfo;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Reads storage only while the cache is null. For example, with nothing saved, the first call
	 * gets null from readLoginInfo, caches a new bean with xm "未登录" and returns it. Later calls
	 * return that same placeholder without reading again until setCurrentUserInfo replaces it.
	 */
	public static LoginBean getCurrentUserInfo(Context context) {
		if (currentUserInfo == null) {
			currentUserInfo = (LoginBean) OAUtil.readLoginInfo(context, "loginInfo");
		}
		// Covers an empty or failed read, so this method never returns null.
		if (currentUserInfo == null ) {
			currentUserInfo = new LoginBean();
			currentUserInfo.setXm("未登录");
		}
		return currentUserInfo;
	}

	/**
	 * Passing null clears the cache, so the next getCurrentUserInfo call reads storage again and
	 * may fall back to the placeholder.
	 */
	public static void setCurrentUserInfo(LoginBean currentUserBean, Context context) {
		currentUserInfo = currentUserBean;
		OAUtil.saveLoginInfo(currentUserInfo, context, "loginInfo");
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getWebService() {
		return WebService;
	}

	/**
	 * The field is named WebService with a capital letter, so it differs from the parameter and
	 * needs no this prefix.
	 */
	public void setWebService(String webService) {
		WebService = webService;
	}

	public String getMessageError() {
		return messageError;
	}

	public void setMessageError(String messageError) {
		this.messageError = messageError;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getIsNoLock() {
		return isNoLock;
	}

	public void setIsNoLock(String isNoLock) {
		this.isNoLock = isNoLock;
	}


	public boolean isTryEnd() {
		return tryEnd;
	}

	public void setTryEnd(boolean tryEnd) {
		this.tryEnd = tryEnd;
	}

	public List<LoginBean> getListLoginBeans() {
		return listLoginBeans;
	}

	public void setListLoginBeans(List<LoginBean> listLoginBeans) {
		this.listLoginBeans = listLoginBeans;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
	
	
}
