/*
 * Supplies a list of day-schedule beans to an Android list view, where each row shows either a
 * user name or a content text depending on the bean's isUser flag. Rows are inflated once and
 * reused through a holder stored in the view's tag. The bean list is kept by reference and can be
 * replaced through setBeans.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.RiChengAnPaiForDayItemBean;

import java.util.ArrayList;

public class RiChengAnPaiDayListViewAdapter extends OABaseAdapter {

	private LayoutInflater listContainer;
	private ArrayList<RiChengAnPaiForDayItemBean> beans;
	private Context context;
	
	public RiChengAnPaiDayListViewAdapter(Context context,
			ArrayList<RiChengAnPaiForDayItemBean> beans) {
		super();
		this.beans = beans;
		listContainer=LayoutInflater.from(context);
		this.context=context;
	}

	@Override
	public int getCount() {
		// The beans list must not be null, or this throws a NullPointerException.
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApapterItem item = null;
    	View view=convertView;
        // A fresh row is inflated and its child views cached in a holder; a recycled row returns
        // that holder from its tag, which skips findViewById.
        if (convertView == null) {
        	item=new ApapterItem();
            // 获取list_item布局文件的视图
        	view = listContainer.inflate(R.layout.activity_ri_cheng_guan_li_page_daylist_item_, null);
            item.textUser=(TextView)view.findViewById(R.id.dayForUser);
            item.textInfo=(TextView)view.findViewById(R.id.dayForInfoText);
            item.layInfo=(LinearLayout)view.findViewById(R.id.dayForInfo);
            view.setTag(item);
        }else { 
        	item=(ApapterItem) view.getTag();
        }
        RiChengAnPaiForDayItemBean bean=beans.get(position);
        // Both branches set the visibility of both views, because a recycled row may still show
        // the other kind's layout.
        if(bean.isUser()){
        	item.layInfo.setVisibility(View.GONE);
        	item.textUser.setVisibility(View.VISIBLE);
        	item.textUser.setText(bean.getUserName());
        }else{
        	item.layInfo.setVisibility(View.VISIBLE);
        	item.textUser.setVisibility(View.GONE);
        	item.textInfo.setText(bean.getNr());
        }
		return view;
	}

	class ApapterItem {
		
		
		private TextView textUser;
		
		
		private TextView textInfo;
		
		private LinearLayout layInfo;
		public ApapterItem() {
		}
	}

	public ArrayList<RiChengAnPaiForDayItemBean> getBeans() {
		return beans;
	}

	/**
	 * Later getCount and getView calls read from the new list.
	 */
	public void setBeans(ArrayList<RiChengAnPaiForDayItemBean> beans) {
		this.beans = beans;
	}
	
}
