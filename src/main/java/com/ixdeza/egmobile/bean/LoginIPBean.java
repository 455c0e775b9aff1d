/*
 * Holds one server address with its login details, and static helpers that keep all of them in one
 * HashMap keyed by company name. Every read loads the whole map through OAUtil. Every write loads
 * it, changes it and saves it back, so there is no in-memory copy to keep in step.
 */
package com.ixdeza.egmobile.bean;

import android.content.Context;

import com.ixdeza.egmobile.util.OAUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 接入地址及其登录信息，按公司名保存在一个 Map 中，通过 OAUtil 存在 "ipLogin" 下。
 */
public class LoginIPBean implements Serializable {
	private static final String KEY = "ipLogin";

	private String company;// 公司名
	private String ip;// 地址
	private String userName;
	private String password;
	private boolean isRemember;// 是否记住密码
	private boolean isCheck;// 是否为当前选中的地址

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean getIsRemember() {
		return isRemember;
	}

	public void setIsRemember(boolean isRemember) {
		this.isRemember = isRemember;
	}

	public boolean getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	/**
	 * 读取保存的 Map，没有时返回空 Map
	 */
	@SuppressWarnings("unchecked")
	private static HashMap<String, LoginIPBean> getIPLoginMap(Context context) {
		// Unchecked cast: whatever was saved under the key must be this map type.
		HashMap<String, LoginIPBean> map = (HashMap<String, LoginIPBean>) OAUtil.readLoginInfo(context, KEY);
		if (map == null) {
			map = new HashMap<String, LoginIPBean>();
		}
		return map;
	}

	/**
	 * 取公司对应的登录信息，没有时返回 null
	 */
	public static LoginIPBean getIPLoginBean(Context context, String company) {
		return getIPLoginMap(context).get(company);
	}

	/**
	 * 保存（覆盖）公司对应的登录信息
	 */
	public static void setIPLoginMap(Context context, String company, LoginIPBean bean) {
		HashMap<String, LoginIPBean> map = getIPLoginMap(context);
		// A second bean for the same company replaces the first.
		map.put(company, bean);
		OAUtil.saveLoginInfo(map, context, KEY);
	}

	/**
	 * 清除全部保存的登录信息
	 */
	public static void clearAllIPLoginBean(Context context) {
		// Saves null under the key instead of a map; a null read is turned into an empty map by
		// getIPLoginMap.
		OAUtil.saveLoginInfo(null, context, KEY);
	}
}
