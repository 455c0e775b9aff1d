/*
 * Adapter for monthly attendance-count rows. Row i shows the label nrs[i] beside the "counts"
 * value of the i-th JSON object plus a suffix. The row count follows the JSONArray, so nrs needs
 * at least as many entries or binding throws ArrayIndexOutOfBoundsException.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月度统计数据绑定
 */
public class MonthTJAdapter extends BaseAdapter {	
	private JSONArray jsonArr;
	private Context context;
	private String[] nrs;
	
	private LayoutInflater listContainer;

	public MonthTJAdapter(Context c, JSONArray jo, String[] nr) {
		jsonArr = jo;
		this.listContainer = LayoutInflater.from(c);
		this.context = c; 
		nrs = nr;
	}

	@Override
	public int getCount() {
		return jsonArr.length();
	}

	@Override
	public Object getItem(int i) {
		// A bad index yields an empty string rather than an exception.
		try {
			return this.jsonArr.get(i);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View cView, ViewGroup viewGroup) {
		ApapterItem ap = null;
		
		if (cView == null) {
			ap = new ApapterItem();
			cView = listContainer.inflate(R.layout.activity_kaoqin_month_tj_list_item, null);
			ap.textNR = (TextView) cView.findViewById(R.id.kaoqin_monthtj_text);
			ap.textCount =  (TextView) cView.findViewById(R.id.kaoqin_monthtj_count);
			
			cView.setTag(ap);
		} else {
			ap = (ApapterItem) cView.getTag();
		}
		
		// A missing object or "counts" key is only logged, so the count text may still show a
		// recycled row's earlier value.
		try {
			JSONObject jsonJO = this.jsonArr.getJSONObject(i);
			
			ap.textNR.setText(nrs[i]);
			ap.textCount.setText(jsonJO.getString("counts")+"次");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return cView;
	}

	class ApapterItem{
		public TextView textNR;
		public TextView textCount;
	}
}
