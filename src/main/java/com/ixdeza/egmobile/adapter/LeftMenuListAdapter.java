/*
 * Supplies a side-menu ListView with one text row per item. An Integer item is treated as a string
 * resource id and a String item as literal text, and a null list is replaced by
 * MoaJs.getMainListItems. setListViewHeightBasedOnChildren measures every row so that a ListView
 * inside a ScrollView can be given its full height.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.js.MoaJs;

import java.util.List;

public class LeftMenuListAdapter extends BaseAdapter {
  private LayoutInflater listContainer;//视图容器  
  private List<Object>listItems;  
  private List<Integer>listItemId;  
  
  public LeftMenuListAdapter(Context context,List<?> listItems){
  	this.listContainer = LayoutInflater.from(context); //刷新视图
  	if(listItems==null){
  		this.listItems = MoaJs.getMainListItems(context);
  	}else{
  		// An unchecked cast; items that are neither Integer nor String are accepted here but get
  		// no text in getView.
  		this.listItems =(List<Object>) listItems;
  	}
  }

	/**
     * 如果ListView放在ScrollView中，想正常显示ListView中的内容，那么有必要给List加上重设高度的代码
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // The list's adapter must be a LeftMenuListAdapter for this cast to succeed.
        LeftMenuListAdapter listAdapter = (LeftMenuListAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {// listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 5 rows of 40px with 1px dividers give 200 + 1 × 4 = 204px, since there are only
        // count − 1 dividers.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
        
        // The list's LayoutParams must be margin-capable for this cast; the 10s are pixels, not
        // dp.
        ViewGroup.MarginLayoutParams paramsL = (ViewGroup.MarginLayoutParams) params;
        paramsL.setMargins(10, 10, 10, 10);
         
        listView.setLayoutParams(params);
    }
  
	@Override
	public int getCount() {
		return listItems.size();
	}

	
	@Override
	public Object getItem(int arg0) {
		return listItems.get(arg0);
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		//页面显示项信息
		LeftMenuListBean pl;
		if (arg1 == null) {
			pl = new LeftMenuListBean();
			// A null arg1 means no recycled row is available, so one is inflated and its views
			// cached in the tag.
			arg1 = listContainer.inflate(R.layout.leftmenu_listitem, null);
			pl.text= (TextView) arg1.findViewById(R.id.leftMenuText);
			pl.imageView =(ImageView) arg1.findViewById(R.id.list_item_rightImage);
			arg1.setTag(pl);
		} else {
			pl = (LeftMenuListBean) arg1.getTag();  
		}
		Object obj = listItems.get(arg0);
		// Integer items go through setText(int) as resource ids; any other type leaves the
		// recycled row's text in place.
		if (obj instanceof Integer) {
			int textResId = Integer.parseInt(obj.toString());
			pl.text.setText(textResId);
		} else if (obj instanceof String) {
			String text = obj.toString();
			pl.text.setText(text);
		}		
		return arg1;
	}
	public class LeftMenuListBean{              
		public TextView text;         
		public ImageView imageView;
	}
}
