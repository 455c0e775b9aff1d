/*
 * Renders document-list rows for several modules chosen by flagList, each mapping different JSON
 * fields onto the same three text views of swgl_list_item. Title lines append the date part of a
 * timestamp in 【】 brackets and pass through TextViewUtil.ToDBC and then stringFilter. An unread
 * marker isYDOrWD is set first from "cksj" and "xxzt", and for "HXBMWJ" is overridden by "zztt".
 * Rows are recycled through a SWGLListAdapterBean holder stored in the view tag, and each bind
 * runs animateView.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.SWGLListAdapterBean;
import com.ixdeza.egmobile.util.TextViewUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SWGLListViewAdapter extends OABaseAdapter { 
	private Context context;
    private JSONArray jsonArr; 
    /**
     * One of "swgl", "fwgl", "lcgl", "JuNeiWangList" or "HXBMWJ", selecting which fields fill each
     * row.
     */
    private String flagList;
    
    private LayoutInflater listContainer;//视图容器

	@Override
	public int getCount() {
		return jsonArr.length();
	}

	@Override
	public Object getItem(int arg0) {
		try {
			return jsonArr.get(arg0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
    public SWGLListViewAdapter(Context context,JSONArray jsonArr,String flagList) {  
        this.context = context;
        this.jsonArr = jsonArr;
        this.flagList  = flagList;
        listContainer = LayoutInflater.from(context);
        mAnimators = new SparseArray<>();
    } 
  
  
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {  
        SWGLListAdapterBean swglListAdapterBean;
        if (convertView != null) {
        	swglListAdapterBean = (SWGLListAdapterBean) convertView.getTag();
        } else {
        	swglListAdapterBean = new SWGLListAdapterBean();

			convertView = listContainer.inflate(R.layout.swgl_list_item, null);

			swglListAdapterBean.textXxzt = (TextView) convertView
					.findViewById(R.id.SWGL_item_xxzt);
			swglListAdapterBean.textBt = (TextView) convertView
					.findViewById(R.id.SWGL_item_bt);
			swglListAdapterBean.textLwdw = (TextView) convertView
					.findViewById(R.id.SWGL_item_lwdw);
			swglListAdapterBean.isYDOrWD = (ImageView) convertView
					.findViewById(R.id.sfw_YDOrWD);
			swglListAdapterBean.textCentre = (TextView) convertView
					.findViewById(R.id.SWGL_item_centre);
			convertView.setTag(swglListAdapterBean);
		}
        // The centre line is hidden on every bind, so a recycled row never shows it.
        swglListAdapterBean.textCentre.setVisibility(View.GONE);
        //设置动画
        animateView(position, parent, convertView);
 
        try {
			JSONObject jSONO = jsonArr.getJSONObject(position);
	        //判断cksj是否是空值
			try {
				// Non-blank cksj hides the marker; blank cksj with xxzt "结束" shows it; any other
				// case, or any exception such as a missing key, hides it.
				if (jSONO.getString("cksj").trim().length() != 0) {
					swglListAdapterBean.isYDOrWD.setVisibility(View.INVISIBLE);
				} else {
					//当没有查看时间并且完成时表示未读
					if ("结束".equals(jSONO.getString("xxzt").trim())) {
						swglListAdapterBean.isYDOrWD.setVisibility(View.VISIBLE);
					} else {
						swglListAdapterBean.isYDOrWD.setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				swglListAdapterBean.isYDOrWD.setVisibility(View.INVISIBLE);
			}
			// Any other flagList leaves the three texts as they were on the recycled or freshly
			// inflated row.
			if ("swgl".equals(flagList)) {//收文流转
				//切割发布时间得到年月日
				String qsrq = jSONO.getString("qsrq").replaceAll("/", "-");
				// A value like yyyy/MM/dd HH:mm:ss becomes yyyy-MM-dd HH:mm:ss, and element 0
				// keeps only yyyy-MM-dd; with no space the whole string is used.
				String[] qsrqs = qsrq.split(" ");

				//设置二级标题
				swglListAdapterBean.textXxzt.setText(
						jSONO.getString("lwdw"));
				//三级标题
				String bt = TextViewUtil.stringFilter(TextViewUtil.ToDBC(
				jSONO.getString("bt") + "【" + qsrqs[0] + "】"));
				swglListAdapterBean.textBt.setText(bt);

				swglListAdapterBean.textLwdw.setText(jSONO.getString("xxzt"));
				

			} else if("fwgl".equals(flagList)){//发文流转
	        	
				//切割发布时间得到年月日
				String cjsj = jSONO.getString("cjsj").replaceAll("/", "-");
				String[] cjsjs = cjsj.split(" ");
				
				//设置二级标题
				swglListAdapterBean.textXxzt.setText(jSONO.getString("ngr"));
				//三级标题
				String bt = TextViewUtil.stringFilter(TextViewUtil.ToDBC(
				jSONO.getString("bt") + "【" + cjsjs[0] + "】"));
				swglListAdapterBean.textBt.setText(bt);

				swglListAdapterBean.textLwdw.setText(jSONO.getString("xxzt"));
			} else if ("lcgl".equals(flagList)) {// 流程管理设置标题
				// For process lists, "third" goes to textLwdw, "second" to textXxzt and "first" to
				// textBt, each without a date suffix.
				String textFirstLine = jSONO.getString("third");
				// 设置二级标题
				swglListAdapterBean.textLwdw.setText(timeMathc(textFirstLine));
				String secondLineXX = jSONO.getString("second");
				swglListAdapterBean.textXxzt.setText(timeMathc(secondLineXX));
				// 三级标题
				swglListAdapterBean.textCentre.setVisibility(View.GONE);
				String textThirdLine = jSONO.getString("first");
				swglListAdapterBean.textBt.setText(textThirdLine);
			} else if ("JuNeiWangList".equals(flagList)) {// 局内网
				//切割发布时间得到年月日
				String fbsj = jSONO.getString("fbsj").replaceAll("/", "-");
				String[] fbsjs = fbsj.split(" ");
				//三级标题
				String bt = TextViewUtil.stringFilter(TextViewUtil.ToDBC(
				jSONO.getString("bt") + "【" + fbsjs[0] + "】"));
				swglListAdapterBean.textBt.setText(bt);
			    // 二级标题
				swglListAdapterBean.textLwdw.setText(jSONO.getString("sslmmc"));
				// 一级标题
				swglListAdapterBean.textXxzt.setText(jSONO.getString("fbrxm"));
				
			} else if("HXBMWJ".equals(flagList)){//按zztt设置未读已读
				//切割发布时间得到年月日
				String fbsj = jSONO.getString("PublicDate").replaceAll("/", "-");
				String[] fbsjs = fbsj.split(" ");
				// 二级标题
				swglListAdapterBean.textXxzt.setText(
						jSONO.getString("DeptName"));
				//三级标题
				String bt = TextViewUtil.stringFilter(TextViewUtil.ToDBC(
				jSONO.getString("Title") + "【" +fbsjs[0] + "】"));
				swglListAdapterBean.textBt.setText(bt);

				
				swglListAdapterBean.textLwdw.setText(jSONO.getString("CategoryName"));
				// Only an exact "已读" hides the marker; any other zztt value shows it, replacing
				// the cksj-based result above.
				if("已读".equals(jSONO.getString("zztt"))){
					
					swglListAdapterBean.isYDOrWD.setVisibility(View.INVISIBLE);
				}else{
					swglListAdapterBean.isYDOrWD.setVisibility(View.VISIBLE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return convertView;   
    }  
	 /**
	 * @param text
	 * 匹配以时间结尾的字段，原样返回
	 */
	private String  timeMathc(String text) {
		// The pattern matches text ending in h:m:s digits such as 10:05:30; in either case the
		// same string is returned.
		String regEx=".*\\d+:\\d+:\\d+";
		Pattern pp=Pattern.compile(regEx);
		Matcher mm=pp.matcher(text);
		boolean rs= mm.matches();
		if (rs){
			text.split(" ");
		}
		return text;
	}
		/**
	* @return the jsonArr
	*/
	public JSONArray getJsonArr() {
		return jsonArr;
	}
	/**
	* @param jsonArr the jsonArr to set
	*/
	public void setJsonArr(JSONArray jsonArr) {
		// Swaps the rows shown; getCount and getView read this array from then on.
		this.jsonArr = jsonArr;
}
}
