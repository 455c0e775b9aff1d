/*
 * Fills list rows, one per FormInfoLiuChengMiaoShuBean in the array given at construction, each
 * showing a step label built from getXm, the getDwbm text and a chain of next steps parsed from
 * getZw. getView reuses inflated rows through an ApapterItem holder kept in the view tag, and
 * calls listViewCorner_round for each position before writing the row's data.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.FormInfoLiuChengMiaoShuBean;

public class FormLiuchengInfoListViewAdapter extends OABaseAdapter {
	private LayoutInflater listContainer;
	private FormInfoLiuChengMiaoShuBean[] beans;

	/**
	 * The array is kept by reference and must not be null, since getCount reads its length.
	 */
	public FormLiuchengInfoListViewAdapter(Context context,FormInfoLiuChengMiaoShuBean[] beans){   
		this.beans = beans;         
		listContainer = LayoutInflater.from(context);   
	}  
	@Override  
	public int getCount() {  
		return beans.length;  
	}  
	@Override  
	public Object getItem(int position) {  
		return beans[position];  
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

			convertView = listContainer.inflate(R.layout.activity_form_liu_cheng_item, null);  
			item.textBzh = (TextView)convertView.findViewById(R.id.liucheng_bzh);
			item.textMc = (TextView)convertView.findViewById(R.id.liucheng_mc);
			item.textXybz = (TextView)convertView.findViewById(R.id.liucheng_xybz);
			
			
			convertView.setTag(item);  
			
		}else {  
			  
			item = (ApapterItem) convertView.getTag();  
			  
		}  
		/** ListView Item设置 */  
		listViewCorner_round(position, convertView);  
		
		FormInfoLiuChengMiaoShuBean bean = beans[position];
		
		item.textBzh.setText("步骤" + bean.getXm()+":");
		item.textMc.setText(bean.getDwbm());

		// Comma-separated entries become an arrow chain: empty pieces are skipped and "0" becomes
		// 结束, so "3,,0" gives "→3,→结束", while a null getZw leaves the text empty.
		String zwStr = bean.getZw();
		String zw = "";
		if(zwStr != null){
			for(String s : zwStr.split(",")){
				if(s.length() > 0){
					if("0".equals(s)){
						s = "结束";
					}
					if(zw.length() > 0){
						zw += ",→" + s;
					}else{
						zw += "→" + s;
					}
				}
				
			}
		}
		item.textXybz.setText(zw);
		
		return convertView;  
	}  
	
	class ApapterItem{
		
		public TextView textBzh;
		public TextView textMc;
		public TextView textXybz;

	} 
	
	
}
