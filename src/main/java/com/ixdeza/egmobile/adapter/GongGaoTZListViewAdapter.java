/*
 * Binds a JSONArray of notice objects to list rows, setting the title and its colour from the bt
 * and ys keys, the publisher from fbrxm, the time from fbsj and an unread marker from yd. The
 * flagList mode, set at construction or through setFlagList, decides whether each row's CheckBox
 * is visible, and the box's checked state is read from isSelected by position. Rows are recycled
 * through an ApapterItem holder kept in the view tag, and animateView runs on every row before its
 * data is written.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GongGaoTZListViewAdapter extends OABaseAdapter {
	private LayoutInflater listContainer;
	private JSONArray jsonArr;
	/**
	 * True shows each row's CheckBox for selection; false hides it.
	 */
	private Boolean flagList;

	public GongGaoTZListViewAdapter(Context context, JSONArray jsonArr,
			Boolean flagList) {
		this.jsonArr = jsonArr;
		this.flagList = flagList;
		listContainer = LayoutInflater.from(context);
		// Created here, before any getView call can reach animateView.
		mAnimators = new SparseArray<>();
	}

	@Override
	public int getCount() {
		return jsonArr.length();
	}

	@Override
	public Object getItem(int position) {
		try {
			// Returns the raw element, or null when org.json reports no value at that index.
			return jsonArr.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApapterItem item = null;
		if (convertView == null) {
			item = new ApapterItem();
			convertView = listContainer.inflate(
					R.layout.activity_gong_gao_tong_zhi_list_item, null);
			item.textBT = (TextView) convertView
					.findViewById(R.id.gongGaoTZ_item_bt);
			item.textFBR = (TextView) convertView
					.findViewById(R.id.gongGaoTZ_item_fbr);
			item.textXXZT = (TextView) convertView
					.findViewById(R.id.gongGaoTZ_item_xxzt);
			item.textCheck = (CheckBox) convertView
					.findViewById(R.id.gongGaoTZ_check);
			item.imageYDOrWD = (ImageView) convertView
					.findViewById(R.id.gongGaoTZ_YDOrWD);
			item.imageRight = (ImageView) convertView
					.findViewById(R.id.list_item_rightImage);
			convertView.setTag(item);
		} else {
			item = (ApapterItem) convertView.getTag();
		}
		
		animateView(position,parent,convertView);

		// Each getString throws JSONException when its key is missing; the catch then leaves the
		// row with whatever the earlier keys set, plus values still held by the recycled view.
		try {
			JSONObject json = jsonArr.getJSONObject(position);
			item.textBT.setText(json.getString("bt"));
			String ysStr = json.getString("ys");
			// An empty ys resets the title to dark grey, and any ys containing "red" turns it red.
			// Other non-empty values also reset it to dark grey.
			if (ysStr.length() > 0) {
				if (ysStr.indexOf("red") > -1) {
					item.textBT.setTextColor(Color.rgb(255, 0, 0));
				} else {
					item.textBT.setTextColor(Color.rgb(50, 50, 50));
				}
			} else {
				item.textBT.setTextColor(Color.rgb(50, 50, 50));
			}
			if (!flagList) {
				item.imageRight.setVisibility(View.VISIBLE);
				item.textCheck.setVisibility(View.GONE);
			} else {
				item.textCheck.setVisibility(View.VISIBLE);
				item.imageRight.setVisibility(View.GONE);
			}
			item.textFBR.setText(json.getString("fbrxm"));
			// Slashes become dashes, so a value like "x/y/z" is shown as "x-y-z".
			String xxzt = json.getString("fbsj").replaceAll("/", "-");
			item.textXXZT.setText(xxzt);
			// INVISIBLE keeps the marker's space in the layout; a yd value other than the three
			// listed leaves the marker as the recycled row had it.
			if ("已读".equals(json.getString("yd"))) {
				item.imageYDOrWD.setVisibility(View.INVISIBLE);
			} else if ("未读".equals(json.getString("yd"))) {
				item.imageYDOrWD.setVisibility(View.VISIBLE);
			}else if ("未发布".equals(json.getString("yd"))) {
				item.imageYDOrWD.setVisibility(View.INVISIBLE);
				item.imageRight.setVisibility(View.INVISIBLE);
			}

			item.imageRight.setVisibility(View.GONE);
			// A position with no entry in isSelected counts as unchecked, so setChecked never
			// receives null.
			Boolean isChecked = isSelected.get(position);
			isChecked = (isChecked == null ? false : isChecked);
			item.textCheck.setChecked(isChecked);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public JSONArray getJsonArr() {
		return jsonArr;
	}

	/**
	 * Swaps the data reference only; the list redraws once the caller notifies the adapter.
	 */
	public void setJsonArr(JSONArray jsonArr) {
		this.jsonArr = jsonArr;
	}
	
	@Override
	public Boolean getFlagList() {
		return flagList;
	}

	@Override
	public void setFlagList(Boolean flagList) {
		this.flagList = flagList;
	}

	class ApapterItem {
		public TextView textBT;
		private ImageView imageRight;
		public TextView textFBR;
		public TextView textXXZT;
		public CheckBox textCheck;
		public ImageView imageYDOrWD;
	}

	

}
