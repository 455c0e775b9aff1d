/*
 * List adapter where each item is a list of FormInfoListItemBean shown as one horizontal TableRow
 * of fixed-width text cells split by thin dark dividers. Built row views are cached per position
 * in lmap and reused instead of convertView, and setBeans clears that cache. Row 0 shows each
 * bean's getValue, and the rows after it show getShowValue.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.FormInfoListItemBean;
import com.ixdeza.egmobile.util.OAUtil;

import java.util.HashMap;
import java.util.List;

public class ProcessFormCongBiaoListViewAdapter extends OABaseAdapter
        {

    private Context context; // 运行上下文
    private LayoutInflater lif ; // 视图容器

    List<List<FormInfoListItemBean>> beans;
    int isFromProcess;

    /**
     * Keeps every row view built so far, so memory grows with the number of distinct positions
     * shown.
     */
    HashMap<Integer,View> lmap = new HashMap<Integer, View>();
    public ProcessFormCongBiaoListViewAdapter(Context context , List<List<FormInfoListItemBean>> beans, int isFromProcess){
        this.context = context;
        this.lif = (LayoutInflater) context.getSystemService("layout_inflater");
        this.isFromProcess = isFromProcess;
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
        // The convertView passed in is ignored; reuse comes only from this position's cached view,
        // so one view is never shared between rows.
        if(lmap.get(position)==null){
            convertView = lif.inflate(R.layout.activity_initiate_process_form_info_ofcong_biao_list_item, null);
            holder = new ViewHolder();

            holder.cBTab = (LinearLayout) convertView.findViewById(R.id.formInfo_congBiaoLay);

            convertView.setTag(holder);
            lmap.put(position,convertView);
            List<FormInfoListItemBean> list = beans.get(position);
            // Every cell is 120 dp wide, so a row with n cells needs n*120 dp plus the dividers.
            int width = OAUtil.dip2px(context, 120);
            TableRow tr = new TableRow(context);
            tr.setPadding(0,0,0,0);
            for(int i=0;i<list.size();i++){
                // A divider comes before every cell except the first, so n cells get n-1 dividers.
                if(i!=0){
                    tr.addView(getDarTextView());
                }

                FormInfoListItemBean bean = list.get(i);
                LinearLayout row = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.public_list_text_item_lay, null);
                TextView text  = (TextView) row.findViewById(R.id.public_item_text);

                text.setClickable(false);
                text.setFocusable(false);
                text.setTextColor(Color.parseColor("#333333"));
                text.setWidth(width);
                String value = bean.getShowValue();
                // Row 0 takes getValue while every later row takes getShowValue.
                if(position==0){
                    value = bean.getValue();
                }
                text.setText(value);
                tr.addView(row);
            }
            holder.cBTab.addView(tr);
        }else{
            convertView = lmap.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on both fresh and cached views; the base animateView does nothing.
        animateView(position,parent,convertView);
        return convertView;
    }

    /**
     * 分割线
     * @return
     */
    private TextView getDarTextView() {
        TextView text = new TextView(context);
        text.setBackgroundColor(context.getResources().getColor(R.color.dark));
        // A 0.5 dp wide divider that fills the row height.
        int width = OAUtil.dip2px(context, 0.5f);
        TableRow.LayoutParams para = new TableRow.LayoutParams(
                width, TableRow.LayoutParams.MATCH_PARENT);
        text.setLayoutParams(para);
        text.setPadding(0, 0, 0, 0);
        return text;
    }

    public List<List<FormInfoListItemBean>> getBeans() {
        return beans;
    }

    public void setBeans(List<List<FormInfoListItemBean>> beans) {
        // The cache is cleared so positions are rebuilt from the new data instead of showing views
        // built from the old beans.
        this.beans = beans;
        lmap.clear();
    }

    public class ViewHolder{
        LinearLayout cBTab;
    }
}
