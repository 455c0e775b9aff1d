/*
 * Binds a JSONArray to list rows, using SWGLListAdapterBean as the view holder kept in each row's
 * tag. Which JSON keys fill the three texts depends on flagList: "swgl", "fwgl" and "lcgl" each
 * map different keys. In the first two modes the title gains a bracketed date part and passes
 * through TextViewUtil. animateView runs on every row before binding.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.SWGLListAdapterBean;
import com.ixdeza.egmobile.util.TextViewUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JuNeiWangListListViewAdapter extends OABaseAdapter {
	private LayoutInflater listContainer;
	private Context context;
	private JSONArray jsonArr;

	public JuNeiWangListListViewAdapter(Context context, JSONArray jsonArr,String listType) {
		this.context = context;
		this.jsonArr = jsonArr;
		listContainer = LayoutInflater.from(context);
		
		mAnimators = new SparseArray<>();
	}

	@Override
	public int getCount() {
		return jsonArr.length();
	}

	@Override
	public Object getItem(int position) {
		try {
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

		SWGLListAdapterBean item = null;

		if (convertView == null) {
			item = new SWGLListAdapterBean();

			convertView = listContainer.inflate(R.layout.swgl_list_item, null);
			item.textXxzt = (TextView) convertView
					.findViewById(R.id.SWGL_item_xxzt);
			item.textBt = (TextView) convertView
					.findViewById(R.id.SWGL_item_bt);
			item.textLwdw = (TextView) convertView
					.findViewById(R.id.SWGL_item_lwdw);
			
			convertView.setTag(item);

		} else {

			item = (SWGLListAdapterBean) convertView.getTag();

		}
		
		animateView(position,parent,convertView);
		
		try {
			JSONObject jo = jsonArr.getJSONObject(position);
			// Set before the mode check; the lcgl branch then overwrites it with the third value,
			// and a flagList matching none of the modes leaves only this text updated.
			item.textLwdw.setText(jo.getString("xxzt"));
			if("swgl".equals(flagList)){
				// Slashes become dashes and only the part before the first space is kept, so "x/y
				// z" yields "x-y" inside the 【】 brackets.
				String[] str = jo.getString("qsrq").replaceAll("/", "-").split(" ");
				
				item.textXxzt.setText(jo.getString("lwdw"));
				String Btcontext = TextViewUtil.stringFilter(TextViewUtil.ToDBC(jo
						.getString("bt") + "【" +str[0]+"】"));
				item.textBt.setText(Btcontext);
			}else if("fwgl".equals(flagList)){
				// Same shaping as swgl but from cjsj, with ngr in place of lwdw.
				String[] str = jo.getString("cjsj").replaceAll("/", "-").split(" ");
				
				item.textXxzt.setText(jo.getString("ngr"));
				String Btcontext = TextViewUtil.stringFilter(TextViewUtil.ToDBC(jo
						.getString("bt") + "【" +str[0]+"】"));
				item.textBt.setText(Btcontext);
			}else if("lcgl".equals(flagList)){
				String third = jo.getString("third");
				item.textLwdw.setText(timeMathc(third));
				
				item.textXxzt.setText(timeMathc(jo.getString("second")));
				String Btcontext = jo.getString("first");
				item.textBt.setText(Btcontext);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public JSONArray getJsonArr() {
		return jsonArr;
	}

	/**
	 * Replaces the data reference only; the caller triggers the redraw.
	 */
	public void setJsonArr(JSONArray jsonArr) {
		this.jsonArr = jsonArr;
	}
	
	// 时间字符串原样返回，split 的结果未被使用
	private String timeMathc(String str){
		// Matches text ending in three colon-separated digit groups, such as "x 10:20:30".
		Pattern p = Pattern.compile(".*\\d+:\\d+:\\d+");
	    Matcher m = p.matcher(str);
	    if(m.matches()){
	    	String[] s2 = str.split(" ");
	    }
		return str;
	}

}
