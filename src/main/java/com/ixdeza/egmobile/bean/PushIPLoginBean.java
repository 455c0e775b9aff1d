/*
 * Keeps push registrations grouped by server ip in a static HashMap, saved through OAUtil under
 * the key "pushIPLogin". Most static methods reload that map from storage before working on it.
 * setUserTOPush inserts or replaces one user's entry and saves the map. getISNeedPush looks up the
 * isPush flag for one user and device, defaulting to 1.
 */
package com.ixdeza.egmobile.bean;

import android.content.Context;

import com.ixdeza.egmobile.util.OAUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PushIPLoginBean implements Serializable{

	private String ip;
	private String ipName;
	private String userName;
	private String deviceid;
	private String userID;
	private String channelId;
	private int isPush = 1; //1 是要推送  0 不要推送
	private String tag;
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public int getIsPush() {
		return isPush;
	}
	public void setIsPush(int isPush) {
		this.isPush = isPush;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getDeviceid() {
		return deviceid;
	}
	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
	public String getIpName() {
		return ipName;
	}
	public void setIpName(String ipName) {
		this.ipName = ipName;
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
	/**
	 * Shared by all static methods; getPushIPMap reassigns it on each load, so earlier in-memory
	 * changes that were not saved are dropped.
	 */
	public static  HashMap<String, ArrayList<PushIPLoginBean>> PushIPMap;
	
	/**
	 * Overwrites any map set through setPushIPMap with what storage returns. A null read becomes a
	 * new empty map, so this never returns null.
	 */
	public static  HashMap<String, ArrayList<PushIPLoginBean>> getPushIPMap(Context mcontext) {
		PushIPMap = (HashMap<String, ArrayList<PushIPLoginBean>>)OAUtil.readLoginInfo(mcontext, "pushIPLogin");
			if(PushIPMap == null) {
				PushIPMap = new HashMap< String,ArrayList<PushIPLoginBean>>();
			}
		return PushIPMap;
	}

	/**
	 * Changes memory only and saves nothing; the next getPushIPMap call replaces this map with the
	 * stored one.
	 */
	public static void setPushIPMap(HashMap<String, ArrayList<PushIPLoginBean>> pushIPMap) {
		PushIPMap = pushIPMap;
	}
	/**
	 * Returns null when the ip has no entry. The list returned is the one held in the map, not a
	 * copy.
	 */
	public static ArrayList<PushIPLoginBean>  getPushUser(Context mcontext ,String ip) {
			getPushIPMap (mcontext);
			return PushIPMap.get(ip);
	}
	
	/**
	 * Replaces an entry that has the same userID, otherwise appends. For example, with [u1, u2]
	 * stored, a bean with userID u2 replaces index 1 and one with u3 is appended. A bean with a
	 * null userID never matches, so it is always appended. The whole map is then saved.
	 */
	public static void setUserTOPush(Context mcontext ,String ip,PushIPLoginBean plBean) {
		getPushIPMap (mcontext);
		ArrayList<PushIPLoginBean> UserArr = PushIPMap.get(ip);
		if(UserArr != null) {
			boolean isExitSameUser = false;
			for(int i = 0 ; i<UserArr.size() ; i++) {
				PushIPLoginBean piBean = UserArr.get(i);
				if(plBean.getUserID() != null && plBean.getUserID().equals(piBean.getUserID())) {
					isExitSameUser = true;
					UserArr.set(i, plBean);
					break;
				}
			}
			if(!isExitSameUser) {
				UserArr.add(plBean);
			}
		} else {
			UserArr = new ArrayList<PushIPLoginBean>();
			UserArr.add(plBean);
		}
		PushIPMap.put(ip, UserArr);
		OAUtil.saveLoginInfo(PushIPMap, mcontext, "pushIPLogin");
	}
	/**
	 * Reloads only when the in-memory map is null, unlike the other methods. Removing an ip that
	 * is absent changes nothing but still saves.
	 */
	public static void clearUserTOPush(Context mcontext ,String ip) {
		if(PushIPMap == null) {
			getPushIPMap (mcontext);
		}
		PushIPMap.remove(ip);
		OAUtil.saveLoginInfo(PushIPMap, mcontext, "pushIPLogin");
	}
	/**
	 * Saves null under the key; a later getPushIPMap turns a null read into an empty map.
	 */
	public static void clearAllUserTOPush(Context mcontext) {
		PushIPMap = null;
		OAUtil.saveLoginInfo(PushIPMap, mcontext, "pushIPLogin");
	}

	/**
	 * Returns isPush from the first entry matching both userID and deviceid, and 1 when the ip has
	 * no list or nothing matches. Both arguments are the receivers of equals, so they must be
	 * non-null.
	 */
	public static int getISNeedPush(Context mcontext ,String ip,String userID ,String deviceid) {
		getPushIPMap (mcontext);
		ArrayList<PushIPLoginBean> UserArr = PushIPMap.get(ip);
		if(UserArr != null) {
			for(int i = 0 ; i<UserArr.size() ; i++) {
				PushIPLoginBean piBean = UserArr.get(i);
				if(userID.equals(piBean.getUserID()) && deviceid.equals(piBean.getDeviceid())) {
					return piBean.getIsPush();
				}	
			}
		}
		return 1;
	}
	
}
