/*
 * Adapter for the home-screen grid, where each MainItemBean becomes a cell with an image button, a
 * label and a badge. getView fills a new or recycled cell through the ApapterItem holder. It shows
 * the badge only when the item's count text is non-empty. Both the button and the label call
 * MainActivity.activityJump with the item's target Activity class.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.MainActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.MainItemBean;

import java.util.List;

/**
 * 首页各种图标GrdaView里面的Adapter类
 */
public class MainGridViewAdapter extends OABaseAdapter{
	
	/**
	 * Static so the static click helper can reach it; each new adapter overwrites it, and it must
	 * be a MainActivity or the cast in the click handler fails.
	 */
	private static Context context;
	private List<MainItemBean> listBean;
	private LayoutInflater listContainer;
	
	public MainGridViewAdapter(Context context, List<MainItemBean> list) {
		MainGridViewAdapter.context = context;
		this.listBean = list;
		
		this.listContainer = LayoutInflater.from(context);  
		this.mAnimators = new SparseArray<>();
	}
	
	@Override
	public int getCount() {
		return this.listBean.size();
	}

	
	@Override
	public Object getItem(int position) {
		return listBean.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApapterItem ap = null;
		if (convertView==null) {
			ap = new ApapterItem();
			convertView = listContainer.inflate(R.layout.main_gridview_item, null);
			ap.textBT = (TextView) convertView.findViewById(R.id.main_gridView_itemtext1);
			ap.imageBut =  (ImageButton) convertView.findViewById(R.id.main_gridView_itemImg1);
			convertView.setTag(ap);
		} else {
			ap = (ApapterItem) convertView.getTag();
		}
		MainItemBean bean = listBean.get(position);
		
		ap.imageBut.setImageResource(bean.getSrcImageId()); //设置资源图片 - 背景
		// A color id of 0 leaves the existing background untouched.
		if(bean.getBgColorId()!=0){
			ap.imageBut.setBackgroundColor(bean.getBgColorId()); //设置资源图片 - 背景 - 颜色
		}
		ap.textBT.setText(bean.getItemTextID());
		
		// A new badge object is created on every getView call, recycled cells included.
		OABadgeView badge = new OABadgeView(context,ap.imageBut);
		//badge提示消息文本
		badge.setText(bean.getItemNum());
		
		// getItemNum must not return null, since length() is called on it.
		if(bean.getItemNum().length()>0){
			badge.show();
		}
		
		viewOnclickListener(ap.imageBut, bean.getSecAc());
		viewOnclickListener(ap.textBT, bean.getSecAc());

		return convertView;
	}
	
	/**
	 * @param view
	 * @param secAc
	 * Onclick事件
	 */
	private static void viewOnclickListener(View view, final Class<?> secAc){
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//去跳转 Activity 的方法
				((MainActivity) context).activityJump(context, secAc);
			}
		});
	}
	
	class ApapterItem{
		public TextView textBT;
		private ImageButton imageBut;
	}

	
}
