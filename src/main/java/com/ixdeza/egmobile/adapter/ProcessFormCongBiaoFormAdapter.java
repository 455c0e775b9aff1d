/*
 * Fills a caller-supplied LinearLayout with the groups of a sub-table form. Each group is rendered
 * through ProcessFormInfoAdapter, followed by a delete row for every group except the first and a
 * grey spacer. setBeans must run before getView, because it drops the first group of its input and
 * clears the cache that stops groups being added twice. Delete clicks are passed to
 * InitiateProcessFormInfoOFCongBiaoActivity.deletePos, so the context must be that activity.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.InitiateProcessFormInfoOFCongBiaoActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.FormInfoListItemBean;
import com.ixdeza.egmobile.util.OAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProcessFormCongBiaoFormAdapter {

    List<List<FormInfoListItemBean>> beans;

    private Context context;

    private LayoutInflater lif ; // 视图容器
    int isFromProcess;

    /**
     * Maps a group index to the layout it was added to, marking which groups are already in place.
     */
    HashMap<Integer,View> lmap = new HashMap<Integer, View>();
    public ProcessFormCongBiaoFormAdapter(Context context, int isFromProcess){
        this.context = context;
        this.lif = (LayoutInflater) context.getSystemService("layout_inflater");
        this.isFromProcess = isFromProcess;
    }

    public View getView(LinearLayout lln){

        View convertView = null;

        for(int i=0;i<beans.size();i++){
            // On a repeated call only missing groups are added, so group views are not duplicated
            // in the layout.
            if(lmap.get(i)==null){
                List<FormInfoListItemBean> list = beans.get(i);
                ProcessFormInfoAdapter adapter = new ProcessFormInfoAdapter(context, list, isFromProcess, true);
                convertView = adapter.getView();
                convertView.setPadding(0,0,0,0);
                lln.addView(convertView);
                // The first group never gets a delete row, so its content is followed directly by
                // the spacer.
                if(i!=0){
                    lln.addView(getFormHang(i));
                }
                lln.addView(getDarTextView());
                lmap.put(i, lln);
            }else{
                lln = (LinearLayout) lmap.get(i);
            }
        }

        return lln;
    }

  //暗色分割线
    private TextView getDarTextView() {
        TextView text = new TextView(context);
        text.setBackgroundColor(Color.parseColor("#F0F0F0"));
        // The spacer is 15 dp tall and spans the full width.
        int height = OAUtil.dip2px(context, 15);
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height);
        text.setLayoutParams(para);
        text.setPadding(0, 0, 0, 0);
        return text;
    }

  //删除行
    private View getFormHang(final int delPos) {
        View convertView;
        // delPos is an index into the trimmed beans. With four groups passed to setBeans, beans
        // holds the last three at 0..2, so deletePos(1) refers to the third group of the original
        // input.
        convertView = lif.inflate(R.layout.activity_initiate_process_form_info_ofcong_biao_list_item_hang, null);
        TextView delText  = (TextView) convertView.findViewById(R.id.congBiao_text_delete);
        if(delPos==0){
            delText.setVisibility(View.GONE);
        }else{
            delText.setVisibility(View.VISIBLE);
            delText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((InitiateProcessFormInfoOFCongBiaoActivity)context).deletePos(delPos);
                }
            });
        }
        return convertView;
    }

    public List<List<FormInfoListItemBean>> getBeans() {
        return beans;
    }

    public void setBeans(List<List<FormInfoListItemBean>> beans) {

        List<List<FormInfoListItemBean>> temp = new ArrayList<List<FormInfoListItemBean>>();
        // Starts at 1 to skip the first group; an input of size 0 or 1 leaves beans empty.
        for(int i=1;i<beans.size();i++){
            temp.add(beans.get(i));
        }
        this.beans = temp;

        // Clearing the cache makes the next getView add every group again, but views already in
        // the layout are not removed here.
        lmap.clear();
    }
}
