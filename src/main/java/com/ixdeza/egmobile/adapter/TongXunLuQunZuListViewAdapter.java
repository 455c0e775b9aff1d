/*
 * Binds a JSONArray of groups to list rows, showing each group's name "mc" with its "count" in
 * parentheses below. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TongXunLuQunZuListViewAdapter extends OABaseAdapter {
	private LayoutInflater lif;
	private Context con;
	JSONArray jsonArray;

	public TongXunLuQunZuListViewAdapter(Context con, JSONArray jsonArray) {
		this.con = con;
		lif = (LayoutInflater) this.con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.jsonArray = jsonArray;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		try {
			return jsonArray.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public class ViewHolder {
		TextView tvText;
		TextView tvBigNameText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		ViewHolder holder;
		// Inflation and lookups happen only for new rows; recycled rows reuse the holder from the
		// tag.
		if (convertView == null) {
			convertView = lif.inflate(R.layout.activity_tongxunlu_congbiao_list_item,
					null);
			holder = new ViewHolder();
			holder.tvText = (TextView) convertView
					.findViewById(R.id.process_name_text);
			holder.tvBigNameText = (TextView) convertView
					.findViewById(R.id.process_big_name_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 显示text
		holder.tvText.setVisibility(View.VISIBLE);
		holder.tvBigNameText.setVisibility(View.VISIBLE);
		JSONObject json;
		try {
			json = jsonArray.getJSONObject(position);
			// Both keys are required. A count of 5 shows as "(5)". If a key is missing, the catch
			// leaves the recycled row's earlier text in place.
			holder.tvBigNameText.setText(json.getString("mc"));
			holder.tvText.setText("(" + json.getString("count") + ")");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
