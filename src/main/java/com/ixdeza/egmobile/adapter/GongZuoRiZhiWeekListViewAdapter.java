/*
 * Binds a JSONArray of week entries to list rows, where each object is either a heading showing
 * dayOfWeek or an item showing its HTML title and a check image. Each object's isWeekText flag
 * picks which of the two layouts inside the same inflated row is visible. Rows are recycled
 * through an ApapterItem holder kept in the view tag.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GongZuoRiZhiWeekListViewAdapter extends OABaseAdapter {
	private LayoutInflater listContainer;
	private JSONArray beans;
	private Context context;

	public GongZuoRiZhiWeekListViewAdapter(Context context,JSONArray beans){
		this.beans = beans;         
		listContainer = LayoutInflater.from(context); 
		this.context = context;
	}  
	@Override  
	public int getCount() {  
		return beans.length();  
	}  
	@Override  
	public Object getItem(int position) {
		try {
			return beans.get(position);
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

			convertView = listContainer.inflate(R.layout.activity_ri_cheng_guan_li_page_daylist_item_, null);
			
			item.textUser = (TextView)convertView.findViewById(R.id.dayForUser);
			item.textInfo = (TextView)convertView.findViewById(R.id.dayForInfoText);
			item.layInfo = (LinearLayout)convertView.findViewById(R.id.dayForInfo);
			item.pointImage = (ImageView)convertView.findViewById(R.id.dayForInfoImage);
			item.gouImage = (ImageView)convertView.findViewById(R.id.dayForInfoGouImage);
			
			convertView.setTag(item);  
			
		}else {  
			  
			item = (ApapterItem) convertView.getTag();  
			  
		}  
		try {
		JSONObject jo = beans.getJSONObject(position);
				// The point image is hidden for every row type.
				item.pointImage.setVisibility(View.GONE);
				// A missing isWeekText, title or state key throws JSONException, leaving the row
				// partly bound with recycled values.
				if(jo.getBoolean("isWeekText")){
					item.gouImage.setVisibility(View.GONE);
					item.layInfo.setVisibility(View.GONE);
					item.textUser.setVisibility(View.VISIBLE);
					item.textUser.setText(jo.getString("dayOfWeek"));
				}else{
					item.layInfo.setVisibility(View.VISIBLE);
					item.textUser.setVisibility(View.GONE);
					// Html.fromHtml interprets markup in title, so "<b>x</b>" shows x in bold.
					item.textInfo.setText(Html.fromHtml(jo.getString("title")));
					
					// Reset before the state check because a recycled row may still show the check
					// from an earlier item.
					item.gouImage.setVisibility(View.GONE); 
					
					
					// Surrounding whitespace is ignored, so " 1 " shows the check while "2" or an
					// empty state leaves it hidden.
					if(jo.getString("state").trim().equals("1")){
						item.gouImage.setVisibility(View.VISIBLE); 
					}
					
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;  
	}  
	
	
	
	class ApapterItem{
		private TextView textUser;
		private TextView textInfo;
		private LinearLayout layInfo;
		
		private ImageView pointImage;
		private ImageView gouImage;
	} 
	


}
