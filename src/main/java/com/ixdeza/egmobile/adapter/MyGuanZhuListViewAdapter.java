/*
 * Adapter for the followed-items list of WoDeGuanZhuActivity. The JSONArray is wrapped into
 * SildeRightMessageItem objects, and each row is a SlideView holding the inflated item layout.
 * getView stores that SlideView on its item, so code that reads getSlideView from the item, as
 * ListViewCompat does, reaches the current row view. It also resets the slide offset and routes
 * the delete holder's click to rightDeleteData with the row position. The context must be a
 * WoDeGuanZhuActivity, since it is cast for both the slide listener and the delete call.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.activity.WoDeGuanZhuActivity;
import com.ixdeza.egmobile.bean.SildeRightMessageItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGuanZhuListViewAdapter extends OABaseAdapter{
	
	private JSONArray jsonArr;
	private Context context;
	
	private List<SildeRightMessageItem> joArr;
	
	private LayoutInflater listContainer;
	
	public MyGuanZhuListViewAdapter(Context context, JSONArray list, Boolean flagList) {
		this.jsonArr = list;
		this.flagList = flagList;
		this.listContainer = LayoutInflater.from(context);  
		this.mAnimators = new SparseArray<>();
		
		SildeRightMessageItem message = new SildeRightMessageItem(list);
		this.joArr = message.getJoArr();
		this.context = context;
		
	}
	
	@Override
	public int getCount() {
		return this.joArr.size();
	}

	@Override
	public Object getItem(int position) {
		return this.joArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		 // Recycled rows are SlideViews returned earlier by this method, so the cast holds for
		 // them; for a fresh row it stays null until built below.
		 SlideView slideView = (SlideView) convertView;
		 
 		ApapterItem ap = null;
		if (convertView==null) {
			ap = new ApapterItem();
			convertView = listContainer.inflate(R.layout.activity_my_guan_zhu_list_item, null);
			slideView = new SlideView(context);
			slideView.setContentView(convertView);
			
			// Lookups go through slideView because the inflated layout now sits inside it.
			ap.textBT = (TextView) slideView.findViewById(R.id.myGuanZhu_bt);
			ap.textLB =  (TextView) slideView.findViewById(R.id.myGuanZhu_lb);
			ap.textSJ =  (TextView) slideView.findViewById(R.id.myGuanZhu_sj);
			ap.textCheck =  (CheckBox) slideView.findViewById(R.id.myGuanZhu_check);
			ap.imageRight =  (ImageView) slideView.findViewById(R.id.list_item_rightImage);// 右侧滑动选项
			ap.deleteHolder = (ViewGroup) slideView.findViewById(R.id.holder);
			
			slideView.setOnSlideListener((WoDeGuanZhuActivity)context);
			
			slideView.setTag(ap);
		} else {
			ap = (ApapterItem) slideView.getTag();
		}
		
		SildeRightMessageItem item = this.joArr.get(position);
		// Reassigned on every bind because a recycled SlideView may have served another item
		// before.
		item.setSlideView(slideView);
		item.getSlideView().shrinkToZero();// 恢复初始位置
		
		ap.deleteHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((WoDeGuanZhuActivity)context).rightDeleteData(position);
			}
		});
		
		animateView(position, parent, convertView);
		
		try {
			JSONObject jItem = item.getJoData();
		
			ap.textBT.setText(jItem.getString("bt"));
			ap.textLB.setText(jItem.getString("lb"));
			ap.textSJ.setText(jItem.getString("tjsj").replaceAll("/", "-"));
			
			if (!this.flagList) {
				ap.imageRight.setVisibility(View.VISIBLE);
				ap.textCheck.setVisibility(View.GONE);
			} else { //显示CheckBox
				ap.imageRight.setVisibility(View.GONE);
				ap.textCheck.setVisibility(View.VISIBLE);
			}
			
			//判断是否多选
			ap.imageRight.setVisibility(View.GONE);
			// The image was hidden just above whatever flagList is, so only the CheckBox follows
			// flagList; unset positions count as unchecked.
			Boolean b = this.isSelected.get(position);
			b = b==null?false:b;
			ap.textCheck.setChecked(b);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return slideView;
	}
	
	public JSONArray getJsonArr() {
		return jsonArr;
	}

	/**
	 * Rebuilds joArr from the new array so getCount and getItem follow it.
	 */
	public void setJsonArr(JSONArray jsonArr) {
		this.jsonArr = jsonArr;
		SildeRightMessageItem message = new SildeRightMessageItem(jsonArr);
		this.joArr = message.getJoArr();
	}

	public List<SildeRightMessageItem> getJoArr() {
		return joArr;
	}

	class ApapterItem{
		public ViewGroup deleteHolder;
		public TextView textBT;
		public TextView textLB;
		public TextView textSJ;
		public CheckBox textCheck;
		private ImageView imageRight;
	}

}
