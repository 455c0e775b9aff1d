/*
 * Plain serializable holder for one item in a day's schedule list, with string ids and text plus
 * two boolean flags. It has no logic.
 */
package com.ixdeza.egmobile.bean;

import java.io.Serializable;

public class RiChengAnPaiForDayItemBean implements Serializable {
    /**
     * A fixed version id keeps saved instances readable after compatible changes to the class, as
     * Java serialization checks this value.
     */
    private static final long serialVersionUID = 1L;

	private String userName;
	private String  nr;
	private String xxid ;
	private boolean isUser ;
	private boolean isGL ;
	private String gzlid ;
	private String yhID;
	
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNr() {
		return nr;
	}
	public void setNr(String nr) {
		this.nr = nr;
	}
	public String getXxid() {
		return xxid;
	}
	public void setXxid(String xxid) {
		this.xxid = xxid;
	}
	public String getGzlid() {
		return gzlid;
	}
	public void setGzlid(String gzlid) {
		this.gzlid = gzlid;
	}
	/**
	 * The boolean accessors use the bean is/set naming, so the flags are exposed as isGL/setGL and
	 * isUser/setUser.
	 */
	public boolean isGL() {
		return isGL;
	}
	public void setGL(boolean isGL) {
		this.isGL = isGL;
	}
	public boolean isUser() {
		return isUser;
	}
	public void setUser(boolean isUser) {
		this.isUser = isUser;
	}
	public String getYhID() {
		return yhID;
	}
	public void setYhID(String yhID) {
		this.yhID = yhID;
	}
	
}
