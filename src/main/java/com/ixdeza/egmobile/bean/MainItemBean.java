/*
 * Plain data holder for one main-screen entry: Android resource ids for its icon, text and
 * background colour, the Class of the screen it leads to, and a value shown with it. It has no
 * logic; the int ids stay 0 and the others stay null until set.
 */
package com.ixdeza.egmobile.bean;

import java.io.Serializable;

/**
 * 存放应用的图标是 id 和组别
 */
public class MainItemBean implements Serializable{
	private int srcImageId; // 应用图标
	private int itemTextID; // 图标是字
	private int bgColorId; // 图标背景颜色
	/**
	 * Typed as Class<?>, so any class can be stored here; the field does not restrict it to screen
	 * classes.
	 */
	private java.lang.Class<?> secAc; //二级页面
	private String itemNum; // 每一项的数值
	public int getBgColorId() {
		return bgColorId;
	}
	public void setBgColorId(int bgColorId) {
		this.bgColorId = bgColorId;
	}
	public int getSrcImageId() {
		return srcImageId;
	}
	public void setSrcImageId(int srcImageId) {
		this.srcImageId = srcImageId;
	}
	public int getItemTextID() {
		return itemTextID;
	}
	public void setItemTextID(int itemTextID) {
		this.itemTextID = itemTextID;
	}
	public String getItemNum() {
		return itemNum;
	}
	public void setItemNum(String itemNum) {
		this.itemNum = itemNum;
	}
	public java.lang.Class<?> getSecAc() {
		return secAc;
	}
	public void setSecAc(java.lang.Class<?> cls) {
		this.secAc = cls;
	}
	
}
