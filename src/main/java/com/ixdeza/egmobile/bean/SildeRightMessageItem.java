/*
 * Wraps one JSONObject per list row together with the SlideView that displays it. The JSONArray
 * constructor turns each element into a child item, collected in joArr. Children made with the
 * no-arg constructor have no joArr or SlideView.
 */
package com.ixdeza.egmobile.bean;

import com.ixdeza.egmobile.adapter.SlideView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SildeRightMessageItem {
	private SlideView slideView;//自定义布局view
	private JSONObject joData;
	public List<SildeRightMessageItem> joArr;
	
	public SildeRightMessageItem(){
		
	}
	
	/**
	 * The outer item's joData and slideView stay null; only joArr is filled. An element that is
	 * not a JSON object makes getJSONObject throw, so it is skipped. For example, [obj, "x", obj]
	 * gives two children.
	 */
	public SildeRightMessageItem(JSONArray jArr) {
		joArr = new ArrayList<SildeRightMessageItem>();
		for (int i = 0; i < jArr.length(); i++) {
			SildeRightMessageItem sm = new SildeRightMessageItem();
			try {
				sm.setJoData(jArr.getJSONObject(i));
				joArr.add(sm);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public SlideView getSlideView() {
		return slideView;
	}
	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}

	public JSONObject getJoData() {
		return joData;
	}
	public void setJoData(JSONObject joData) {
		this.joData = joData;
	}
	public List<SildeRightMessageItem> getJoArr() {
		return joArr;
	}

	public void setJoArr(List<SildeRightMessageItem> joArr) {
		this.joArr = joArr;
	}
	
}
