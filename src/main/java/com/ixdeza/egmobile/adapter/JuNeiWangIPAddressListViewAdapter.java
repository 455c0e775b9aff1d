/*
 * Shows a JSONArray of objects as list rows that display each object's mc value in the large name
 * text and hide the smaller text. Rows reuse an inflated layout through a ViewHolder kept in the
 * view tag.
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

public class JuNeiWangIPAddressListViewAdapter extends OABaseAdapter {
    private LayoutInflater lif;
    private Context con;
    
    JSONArray jsonArray;

    public JuNeiWangIPAddressListViewAdapter(Context con,JSONArray jsonArray) {
        this.con = con;
        // Fetches the inflater as a system service from the given context, which must not be null.
        lif = (LayoutInflater)this.con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.jsonArray = jsonArray;
    }

    public int getCount() {
        return jsonArray.length();
    }

    public Object getItem(int position) {
    	try {
			// Returns null when org.json reports no value at the index.
			return jsonArray.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
        	convertView = lif.inflate(R.layout.activity_tongxunlu_congbiao_list_item, null);
            holder = new ViewHolder();
            holder.tvText = (TextView) convertView
                    .findViewById(R.id.process_name_text);
            holder.tvBigNameText =(TextView) convertView
            		.findViewById(R.id.process_big_name_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Both texts are made visible first because rows are recycled; the small text is hidden
        // only after mc is read, so a JSONException leaves it visible and the large text holding
        // the recycled value.
        holder.tvText.setVisibility(View.VISIBLE);
        holder.tvBigNameText.setVisibility(View.VISIBLE);
        
        try {
        	JSONObject jo = jsonArray.getJSONObject(position);
        	holder.tvBigNameText.setText(jo.getString("mc"));
        	holder.tvText.setVisibility(View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return convertView;
    }
    
    public class ViewHolder {
        TextView tvText;
        TextView tvBigNameText;
    }

}
