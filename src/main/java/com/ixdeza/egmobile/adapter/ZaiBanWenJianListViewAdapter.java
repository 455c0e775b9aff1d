/*
 * Binds a JSONArray of objects to list rows that show the title "bt" and a right-hand text. When
 * flagList is "banJie" the right-hand text is the "bjsj" field with slashes turned into dashes;
 * otherwise it is the "xxzt" field. Rows are reused through the ApapterItem holder, and setJsonArr
 * swaps the data without refreshing the list.
 */
package com.ixdeza.egmobile.adapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZaiBanWenJianListViewAdapter extends OABaseAdapter{

	 /**
	  * Holds one row's views so that recycled rows skip findViewById.
	  */
	 class ApapterItem{
		public TextView textBT;
		public TextView textZT;
		private ImageView imageRight;
	 }
	 
	private String flagList;
	private LayoutInflater listContainer;
	private JSONArray jsonArr;
	
	public ZaiBanWenJianListViewAdapter(Context con, JSONArray list,String flagList) {
        this.jsonArr = list;
        this.flagList =flagList;
        listContainer=LayoutInflater.from(con); 
        mAnimators=new SparseArray<Animator>();
    }
	 
	@Override
	public int getCount() {
		return jsonArr.length();
	}

	/**
	 * Returns null when p is outside the array, because JSONArray.get then throws JSONException.
	 */
	@Override
	public Object getItem(int p) {
		try {
			return jsonArr.get(p);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public long getItemId(int p) {
		return p;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApapterItem holder = null; 
		if(convertView == null){
			holder=new ApapterItem();
			convertView = listContainer.inflate(R.layout.activity_zai_ban_wen_jian_list_item, null);
			holder.textBT = (TextView) convertView.findViewById(R.id.zaiBanWenJian_bt);
            holder.textZT = (TextView) convertView.findViewById(R.id.zaiBanWenJian_right);
            holder.imageRight = (ImageView) convertView.findViewById(R.id.list_item_rightImage);
			convertView.setTag(holder);
		}else {
			holder = (ApapterItem)convertView.getTag();
		}
		
		animateView(position, parent, convertView);
		
		try {  
        	
        	// Resets the text and colour first because convertView may still show another item. If
        	// a key is missing, the exception leaves the row blank rather than stale.
        	holder.textBT.setText("");
        	holder.textZT.setText("");
        	holder.textBT.setTextColor(Color.parseColor("#252424"));
        	JSONObject jj = jsonArr.getJSONObject(position);
        	holder.textBT.setText(jj.getString("bt"));
			if("banJie".equals(flagList)){
				// All slashes are replaced, so "a/b/c" becomes "a-b-c".
				String sj = jj.getString("bjsj").replaceAll("/", "-");
				holder.textZT.setText(sj);	        			
			}else{
				holder.textZT.setText(jj.getString("xxzt"));  
			}
			
			// An empty "bywmc" greys out the title; a missing key throws and skips the rest of the
			// binding.
			if(jj.getString("bywmc").length() == 0){
				holder.imageRight.setVisibility(ImageView.INVISIBLE);
				holder.textBT.setTextColor(Color.parseColor("#C0C0C0"));
			}else{
				holder.textBT.setTextColor(Color.parseColor("#252424"));
			}
			// Runs after the branch, so the right image ends up GONE for every row.
			holder.imageRight.setVisibility(ImageView.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        return convertView;  
	}
	
	public JSONArray getJsonArr() {
		return jsonArr;
	}

	public void setJsonArr(JSONArray jsonArr) {
		this.jsonArr = jsonArr;
	}

}
