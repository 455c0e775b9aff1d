/*
 * List adapter for ProcessListItemBean rows using the usual convertView recycling with a
 * ViewHolder. Each row shows either the big-process name or the normal name, and hides the other
 * text view.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.ProcessListItemBean;

import java.util.ArrayList;

public class ProcessListViewAdapter extends OABaseAdapter {

    private LayoutInflater lif; // 视图容器
    private Context con;

    ArrayList<ProcessListItemBean> beans;

    public ProcessListViewAdapter(Context con, ArrayList<ProcessListItemBean> beans) {

        this.con = con;
        this.lif = (LayoutInflater) this.con.getSystemService("layout_inflater");
        this.beans = beans;
    }


    @Override
    public int getCount() {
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

        ViewHolder holder = null;
        // Inflate and look up the views only when there is nothing to recycle; otherwise reuse the
        // holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = lif.inflate(R.layout.activity_process_list_item, null);

            holder.tvText = (TextView) convertView.findViewById(R.id.process_name_text);
            holder.tvBigNameText = (TextView) convertView.findViewById(R.id.process_big_name_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProcessListItemBean bean = beans.get(position);
        // Both visibilities are set on every bind because a recycled view may last have shown the
        // other kind of row.
        if (bean.getIsBigProcess()) {
            holder.tvText.setVisibility(View.GONE);
            holder.tvBigNameText.setVisibility(View.VISIBLE);
            holder.tvBigNameText.setText(bean.getProcessName());
        } else {
            holder.tvText.setVisibility(View.VISIBLE);
            holder.tvBigNameText.setVisibility(View.GONE);
            // Normal rows show getMc, while big-process rows show getProcessName.
            holder.tvText.setText(bean.getMc());

        }
        return convertView;
    }

    public class ViewHolder {
        TextView tvText;
        TextView tvBigNameText;

    }

}
