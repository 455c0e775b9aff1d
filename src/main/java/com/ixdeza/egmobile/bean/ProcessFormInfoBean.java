/*
 * Describes one field of a process form, such as its English and Chinese names, input display
 * mode, type, default value and edit flag. Every value except the edit flag is kept as a raw
 * string, and nothing here parses or checks them.
 */
package com.ixdeza.egmobile.bean;

import java.io.Serializable;

public class ProcessFormInfoBean implements Serializable {
	private String zdywm; // 字段英文名
	private String srxsfsyw; // 输入显示方式英文
	private String zdlxyw; // 字段类型英文
	private String mrz; // 默认值
	private String zdzwm; // 字段中文名
	private String qzsz; // 权重设置
	private String bt; // 必填
	private String cd; // 长度
	/**
	 * A boxed Boolean, so it stays null until set. Unboxing it in a plain boolean test while it is
	 * null throws NullPointerException.
	 */
	private Boolean isEdit; // 表单是否可编辑

	public String getZdywm() {
		return zdywm;
	}

	public void setZdywm(String zdywm) {
		this.zdywm = zdywm;
	}

	public String getSrxsfsyw() {
		return srxsfsyw;
	}

	public void setSrxsfsyw(String srxsfsyw) {
		this.srxsfsyw = srxsfsyw;
	}

	public String getZdlxyw() {
		return zdlxyw;
	}

	public void setZdlxyw(String zdlxyw) {
		this.zdlxyw = zdlxyw;
	}

	public String getMrz() {
		return mrz;
	}

	public void setMrz(String mrz) {
		this.mrz = mrz;
	}

	public String getZdzwm() {
		return zdzwm;
	}

	public void setZdzwm(String zdzwm) {
		this.zdzwm = zdzwm;
	}

	public String getQzsz() {
		return qzsz;
	}

	public void setQzsz(String qzsz) {
		this.qzsz = qzsz;
	}

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public String getCd() {
		return cd;
	}

	public void setCd(String cd) {
		this.cd = cd;
	}

	public Boolean getIsEdit() {
		return isEdit;
	}

	public void setIsEdit(Boolean isEdit) {
		this.isEdit = isEdit;
	}

}
