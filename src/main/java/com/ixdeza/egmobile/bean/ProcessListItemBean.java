/*
 * Describes one process entry in a list. compareTo orders entries by wzh, from highest to lowest,
 * for sorting. getJson builds a JSONObject from only five fields of the bean passed to it, not of
 * this instance.
 */
package com.ixdeza.egmobile.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessListItemBean implements Serializable,Comparable<ProcessListItemBean> {
	private String gzlid;// 流程id
	private String mc; // 名称
	private String bywmc; // 拼音
	private Integer wzh; //位置号
	private String bd;//报单编号
	private Boolean isBigProcess; //是否是大流程
	private Boolean isCongBiao; //是否是从表
	private String flag;
	private String processName;// 流程名称
	
	public String getGzlid() {
		return gzlid;
	}
	public void setGzlid(String gzlid) {
		this.gzlid = gzlid;
	}
	public String getMc() {
		return mc;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
	public String getBywmc() {
		return bywmc;
	}
	public void setBywmc(String bywmc) {
		this.bywmc = bywmc;
	}
	public Integer getWzh() {
		return wzh;
	}
	public void setWzh(Integer wzh) {
		this.wzh = wzh;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getProcessName() {
		return processName;
	}
	public void setProcessName(String processName) {
		this.processName = processName;
	}
	public Boolean getIsBigProcess() {
		return isBigProcess;
	}
	public void setIsBigProcess(Boolean isBigProcess) {
		this.isBigProcess = isBigProcess;
	}
	public String getBd() {
		return bd;
	}
	public void setBd(String bd) {
		this.bd = bd;
	}

	/**
	 * Reads every value from the argument, so callers can pass any bean; isBigProcess, isCongBiao,
	 * flag and processName are not written out. org.json's put removes a key whose value is null,
	 * so unset fields are missing from the result rather than present as null.
	 */
	public JSONObject getJson(ProcessListItemBean bigProcessBean2) {
		JSONObject jsb = new JSONObject();
		try {
			jsb.put("bywmc", bigProcessBean2.getBywmc());
			jsb.put("mc", bigProcessBean2.getMc());
			jsb.put("gzlid", bigProcessBean2.getGzlid());
			jsb.put("wzh", bigProcessBean2.getWzh());
			jsb.put("bd", bigProcessBean2.getBd());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsb;
	}
	@Override
	public int compareTo(ProcessListItemBean arg0) {
		// 按位置号倒序排列
		return - getWzh().compareTo(arg0.getWzh());
	}
	public Boolean getIsCongBiao() {
		return isCongBiao;
	}
	public void setIsCongBiao(Boolean isCongBiao) {
		this.isCongBiao = isCongBiao;
	}
}
