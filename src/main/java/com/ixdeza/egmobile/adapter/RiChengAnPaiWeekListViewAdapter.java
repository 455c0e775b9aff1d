/*
 * Binds a week-schedule JSONArray to list rows, one per user, showing the name "xm" and seven day
 * icons whose visibility follows the Monday to Sunday booleans in the row's "rq" object. Each
 * visible icon gets an imageOnClickListener holding the user id "yhid", the name and a day offset
 * from 0 to 6. A click combines that offset with the adapter's `time` through OAUtil.addTime and
 * opens RiCHengAnPaiWeekInfoActivity through the hosting RiChengGuanLiActivity, so the Context
 * must be that activity. Rows are recycled through an ApapterItem holder kept in the view's tag.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.activity.RiCHengAnPaiWeekInfoActivity;
import com.ixdeza.egmobile.activity.RiChengGuanLiActivity;
import com.ixdeza.egmobile.util.OAUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiChengAnPaiWeekListViewAdapter extends OABaseAdapter {
	


	private JSONArray jsonArr;
	
	/**
	 * Base date passed in by the pager; click offsets are added to it to pick the day that is
	 * opened.
	 */
	private String time;
	
	private Context context;
	
	
	private LayoutInflater listContainer;//视图容器
	@Override
	public int getCount() {
		
		// Row count follows the current array, including one swapped in by setJsonArr.
		return jsonArr.length();
	}

	@Override
	public Object getItem(int arg0) {
		try {
			return jsonArr.get(arg0);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		// Reached when the index is outside the array.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	/**
	 * View holder: the name label and one icon per weekday, looked up once per inflated row.
	 */
	class ApapterItem {
		
		private TextView textUser; 
		
		
		private ImageView imageMon;
		private ImageView imageTues;
		private ImageView imageWed;
		private ImageView imageThur;
		private ImageView imageFri;
		private ImageView imageSat;
		private ImageView imageSun;
    }
	
	public RiChengAnPaiWeekListViewAdapter(Context context, JSONArray jsonArr,String time) {
		
		this.jsonArr = jsonArr;
		listContainer = LayoutInflater.from(context);
		this.context = context;
		this.time = time;
		
		
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ApapterItem apapterItem = null;
		
	    // A new row is inflated only when there is no recycled view; otherwise the holder is read
	    // back from the tag.
	    if (arg1 == null) {
	    	apapterItem = new ApapterItem();

	    	arg1 = listContainer.inflate(
					R.layout.activity_ri_cheng_guan_li_page_weeklist_item_, null);
	    	
	    	apapterItem.textUser = (TextView)arg1.findViewById(R.id.weekForUser);//用户
	    	apapterItem.imageMon = (ImageView)arg1.findViewById(R.id.weekForMonImage);//周一
	    	apapterItem.imageTues = (ImageView)arg1.findViewById(R.id.weekForTuesImage);//周二
	    	apapterItem.imageWed = (ImageView)arg1.findViewById(R.id.weekForWedImage);//周三
	    	apapterItem.imageThur = (ImageView)arg1.findViewById(R.id.weekForThurImage);//周四
	    	apapterItem.imageFri = (ImageView)arg1.findViewById(R.id.weekForFriImage);//周五
	    	apapterItem.imageSat = (ImageView)arg1.findViewById(R.id.weekForSatImage);//周六
	    	apapterItem.imageSun = (ImageView)arg1.findViewById(R.id.weekForSunImage);//周日
	    	
	    	arg1.setTag(apapterItem);
	    } else {
	    	apapterItem = (ApapterItem) arg1.getTag();
	    }
	    
		// Both branches set visibility explicitly because a recycled row may still show the
		// previous user's icons; a JSONException part-way leaves the remaining icons as they were.
		try {
			JSONObject jSONO = jsonArr.getJSONObject(arg0);
			apapterItem.textUser.setText(jSONO.getString("xm"));
			JSONObject riqiJSONO = jSONO.getJSONObject("rq");
			
			
			
			//设置序列的点击事件
			if(!riqiJSONO.getBoolean("Monday")){
				apapterItem.imageMon.setVisibility(View.GONE);
			}else{
				apapterItem.imageMon.setVisibility(View.VISIBLE);
				// Offset 0 stands for Monday, increasing to 6 for Sunday.
				apapterItem.imageMon.setOnClickListener(new imageOnClickListener(jSONO.getString("yhid"),jSONO.getString("xm"), 0));
	        	
			}
			
			if(!riqiJSONO.getBoolean("Tuesday")){
				apapterItem.imageTues.setVisibility(View.GONE);
			}else{
				apapterItem.imageTues.setVisibility(View.VISIBLE);
				apapterItem.imageTues.setOnClickListener(new imageOnClickListener(jSONO.getString("yhid"),jSONO.getString("xm"), 1));
	        	
			}
			
			if(!riqiJSONO.getBoolean("Wednesday")){
				apapterItem.imageWed.setVisibility(View.GONE);
			}else{
				
				apapterItem.imageWed.setVisibility(View.VISIBLE);
				apapterItem.imageWed.setOnClickListener(new imageOnClickListener(jSONO.getString("yhid"),jSONO.getString("xm"), 2));
	        	
			}
			
			if(!riqiJSONO.getBoolean("Thursday")){
				apapterItem.imageThur.setVisibility(View.GONE);
			}else{
				apapterItem.imageThur.setVisibility(View.VISIBLE);
				apapterItem.imageThur.setOnClickListener(new imageOnClickListener(jSONO.getString("yhid"),jSONO.getString("xm"), 3));
	        	
			}
			
			if(!riqiJSONO.getBoolean("Friday")){
				apapterItem.imageFri.setVisibility(View.GONE);
			}else{
				apapterItem.imageFri.setVisibility(View.VISIBLE);
				apapterItem.imageFri.setOnClickListener(new imageOnClickListener(jSONO.getString("yhid"),jSONO.getString("xm"), 4));
	        	
				
			}
			
			if(!riqiJSONO.getBoolean("Saturday")){
				apapterItem.imageSat.setVisibility(View.GONE);
			}else{
				apapterItem.imageSat.setVisibility(View.VISIBLE);
				apapterItem.imageSat.setOnClickListener(new imageOnClickListener(jSONO.getString("yhid"),jSONO.getString("xm"), 5));
	        	
				
			}
			
			if(!riqiJSONO.getBoolean("Sunday")){
				apapterItem.imageSun.setVisibility(View.GONE);
			}else{
				apapterItem.imageSun.setVisibility(View.VISIBLE);
				apapterItem.imageSun.setOnClickListener(new imageOnClickListener(jSONO.getString("yhid"),jSONO.getString("xm"), 6));

			}
			
		} catch (JSONException e) {

			e.printStackTrace();
			}
		return arg1;
	}

	 //点击某天的图标，跳转到该用户当天的日程
	 class imageOnClickListener implements View.OnClickListener {
	     
	     /**
	      * User id sent as "ckid" to the detail screen.
	      */
	     private String yhid;
	     private String xm;
	     /**
	      * Days added to the base date: 0 for Monday through 6 for Sunday.
	      */
	     private int addPos;
	     
	     public imageOnClickListener(String yhid,String xm,int addPos){    
	         this.addPos = addPos;
	         this.yhid = yhid;
	         this.xm = xm;
	     }
		
	@Override
	     public void onClick(View v) {  
	    
	    	 HashMap<String, String> map = new HashMap<String, String>();
		     
			 map.put("ckid",  yhid);
			 map.put("yhxm",  xm);
			 
			 // OAUtil.addTime receives the base date and this icon's offset to produce the date
			 // sent as "rq"; request code 2 is used for the result.
			 String rqString = OAUtil.addTime(time, addPos);
			 
			 map.put("rq", rqString);
		 	 
			 ((RiChengGuanLiActivity)context).activityJumpToResult(context, RiCHengAnPaiWeekInfoActivity.class, map,2);
			
	    }};
	
	

	/**
	 * @return the jsonArr
	 */
	public JSONArray getJsonArr() {
		return jsonArr;
	}

	/**
	 * @param jsonArr
	 *            the jsonArr to set
	 */
	public void setJsonArr(JSONArray jsonArr) {
		// Replaces the data without notifying the list; getCount and getView read the new array
		// from then on.
		this.jsonArr = jsonArr;
	}

	
}
