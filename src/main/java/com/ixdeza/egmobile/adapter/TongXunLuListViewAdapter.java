/*
 * Binds a JSONArray of contacts to list rows showing name "xm", department "bm", short number
 * "duh" (or "xnh") and mobile "sjh". Three icons per row start an SMS or a phone call. Rows are
 * recycled through an ApapterItem holder kept in the view's tag. isSelected and animateView come
 * from OABaseAdapter. flagLists and pos are only stored for callers.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.util.OAUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TongXunLuListViewAdapter extends OABaseAdapter {
	private Context context;
	private LayoutInflater listContainer; // 视图容器
	private JSONArray jsonArr; // 数据
	/**
	 * One slot per button position. The constructor fills only slot pos, so pos must be 0 to 2,
	 * and the other slots stay null until setFlagLists.
	 */
	private Boolean[] flagLists = new Boolean[3];
	private int pos;

	public TongXunLuListViewAdapter(Context context, JSONArray jsonArr,
			Boolean flag, int pos) {
		this.jsonArr = jsonArr;
		flagLists[pos] = flag; // 选择标志
		this.pos = pos; // 点击的是第几个button
		this.context = context;
		listContainer = LayoutInflater.from(context);
		mAnimators = new SparseArray<>();
	}

	@Override
	public long getItemId(int position) {
		return position;
	} // end getItemId

	@Override
	public int getCount() {
		return jsonArr.length();
	} // end getCount

	@Override
	public Object getItem(int position) {
		try {
			// An index with no element ends in the catch and yields null instead of an exception.
			return jsonArr.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public class ApapterItem {
		private TextView textXM;
		private TextView textTel;
		private TextView textBM;
		private TextView textDuH;
		private CheckBox textCheck;
		private ImageView imageMessage;
		private ImageView imageTel;		
		private ImageView imagePhone;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		ApapterItem apapterItem;
		// The holder is built once per inflated row. Recycled rows have every field overwritten
		// below. If a JSON read throws partway, later fields keep the previous row's values.
		if (convertView == null) {
			apapterItem = new ApapterItem();
			// 获得布局文件
			convertView = listContainer.inflate(
					R.layout.activity_tong_xun_lu_list_item, null);
			// 获得界面里面的文本框
			apapterItem.textXM = (TextView) convertView
					.findViewById(R.id.tongXunLu_item_xm);
			apapterItem.textTel = (TextView) convertView
					.findViewById(R.id.tongXunLu_item_sjh);
			apapterItem.textCheck = (CheckBox) convertView
					.findViewById(R.id.tongXunLu_check);
			apapterItem.imageMessage = (ImageView) convertView
					.findViewById(R.id.tongXunLu_call_message);
			apapterItem.imageTel = (ImageView) convertView
					.findViewById(R.id.tongXunLu_call_tel);
			apapterItem.imagePhone = (ImageView) convertView
					.findViewById(R.id.tongXunLu_call_phone);
			apapterItem.textBM = (TextView) convertView.findViewById(R.id.tongXunLu_item_bm);
			apapterItem.textDuH = (TextView) convertView.findViewById(R.id.tongXunLu_item_duh);
			convertView.setTag(apapterItem);
		} else { // 如果是同一Item
			apapterItem = (ApapterItem) convertView.getTag();
		}
		animateView(position, parentView, convertView);
		// end 动画

		try {
			JSONObject json = jsonArr.getJSONObject(position);
			// "xm" and "sjh" are required and getString throws without them; "bm" falls back to
			// empty text.
			apapterItem.textXM.setText(json.getString("xm"));
			apapterItem.textBM.setText(json.optString("bm"));
			String duH = null;
			// Falls back to "xnh" when "duh" is missing. If both are missing the number is empty.
			try {
				duH = json.getString("duh");
			} catch (Exception e) {
				duH = json.optString("xnh");
			}
			apapterItem.textDuH.setText(duH);
			apapterItem.textTel.setText(json.getString("sjh"));
			// The name is 40% of OAUtil.widthPixels, truncated to an int; 1080 gives 432 pixels.
			apapterItem.textXM.setWidth((int) (OAUtil.widthPixels*0.4));			
			apapterItem.textCheck.setVisibility(View.GONE); // 取消多选功能
			// Positions never stored in isSelected count as unchecked.
			Boolean flag = isSelected.get(position);
			if (flag == null)
				flag = false;
			apapterItem.textCheck.setChecked(flag);		
			// A new listener on every bind. The message and tel icons use the mobile number, while
			// the phone icon uses the short number.
			apapterItem.imageMessage.setOnClickListener(new tongXunLu_OnClickListener(json.getString("sjh")));
			apapterItem.imageTel.setOnClickListener(new tongXunLu_OnClickListener(json.getString("sjh")));
			apapterItem.imagePhone.setOnClickListener(new tongXunLu_OnClickListener(duH));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}
	
	
	class tongXunLu_OnClickListener implements View.OnClickListener{
		private String sjh;

		public tongXunLu_OnClickListener(String sjh) {
			this.sjh = sjh;
		}

		@Override
		public void onClick(View v) {
			// duH and sjh come from getString or optString, so the empty check covers an absent
			// number.
			if(sjh.length()==0){
				Toast.makeText(context, "号码为空", 500).show();
				return;
			}
			// One listener class serves all three icons by switching on the clicked view's id; tel
			// and phone share the call branch.
			switch (v.getId()) {
			case R.id.tongXunLu_call_message: // 短信
				// The recipient goes in the "address" extra, not in the smsto: URI.
				Uri uri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.putExtra("address", sjh);
				it.setType("vnd.android-dir/mms-sms");
				context.startActivity(it);
				break;
			case R.id.tongXunLu_call_tel: // 拨打电话
			case R.id.tongXunLu_call_phone:
				Intent intent = new Intent();
				// ACTION_CALL dials at once rather than opening the dialer, which needs the
				// CALL_PHONE permission.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+sjh));
				context.startActivity(intent);
				break;
			}
		}
		
	}
	
	public JSONArray getJsonArr() {
		return jsonArr;
	}

	public void setJsonArr(JSONArray jsonArr) {
		this.jsonArr = jsonArr;
	}

	/**
	 * Returns null for any slot never set.
	 */
	public Boolean getFlagLists(int pos) {
		return flagLists[pos];
	}

	public void setFlagLists(Boolean flag, int pos) {
		this.flagLists[pos] = flag;
	}


}
