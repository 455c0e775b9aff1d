/*
 * Feeds a ListView with one summary row per JSON record of a request list, reusing row views
 * through the ApapterItem held in each view's tag. Each row shows the applicant with department
 * and the review status text. Which keys fill the type and the two time columns depends on
 * viewFlag, and isShenHe switches to a different numbering of viewFlag values.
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

/***
 * 考勤申请列表适配器
 * 
 */
public class KaoQingMoaMainWithoutQianDaoAdapter extends BaseAdapter {
    private LayoutInflater listContainer;//视图容器  
    private JSONArray jsonArr;
    private Context context;
    /**
     * Request mode: 0/1 read wclx, 2/3 read qjlx and zt, and 4 reads jbrq, jbsj and jbdd. Review
     * mode uses 0, 1 and 2 for those same three groups.
     */
    int viewFlag;
    boolean isShenHe;
    public KaoQingMoaMainWithoutQianDaoAdapter(Context context,JSONArray jsonArr,int viewFlag,boolean isShenHe){
    	this.jsonArr = jsonArr;
    	listContainer = LayoutInflater.from(context); //刷新视图
    	this.context =context;
    	this.viewFlag = viewFlag;
    	this.isShenHe = isShenHe;
    }

	
		@Override
		public int getCount() {
			return jsonArr.length();
		}

		
		@Override
		public Object getItem(int position) {
			// An index out of range is caught and logged, and an empty string is returned instead.
			try {
				return jsonArr.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}

		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {//适配器中最核心的就是getView()方法  
			//页面显示项信息
			ApapterItem item;
			// A null arg1 means no recycled row is available, so a row is inflated and its views
			// cached in the tag; otherwise the cached views are reused.
			if (arg1 == null) {
				item = new ApapterItem();
				arg1 = listContainer.inflate(R.layout.activity_kao_qing_moa_without_qiandao_list_item, null);
				item.textSQR= (TextView) arg1.findViewById(R.id.kaoqin_moa_without_qiandao_sqr);
				item.textLX= (TextView) arg1.findViewById(R.id.kaoqin_moa_without_qiandao_lx);
				item.textKSSJ= (TextView) arg1.findViewById(R.id.kaoqin_moa_without_qiandao_kssj);
				item.textJSSJ= (TextView) arg1.findViewById(R.id.kaoqin_moa_without_qiandao_jssj);
				item.textSHZT= (TextView) arg1.findViewById(R.id.kaoqin_moa_without_qiandao_shzt);
				item.textQJZT= (TextView) arg1.findViewById(R.id.kaoqin_moa_without_qiandao_qjzt);
				arg1.setTag(item);
			} else {
				item = (ApapterItem) arg1.getTag();  
			}
			try {
				// A missing key or a non-numeric shzt or zt throws JSONException, which is logged
				// and ends filling this row at that field.
				JSONObject jo = jsonArr.getJSONObject(arg0);
				item.textSQR.setText(jo.getString("sqr")+("("+jo.getString("bmmc")+")"));
			
				// Status values other than 0, 1 and 2 leave the status text unchanged.
				if(jo.getInt("shzt")==0){
					item.textSHZT.setText("待审核");
				}else if(jo.getInt("shzt")==1){
					item.textSHZT.setText("通过审核");
				}else if(jo.getInt("shzt")==2){
					item.textSHZT.setText("不通过审核");
				}
				
				//如果是申请的
				if (!isShenHe) {
					if (viewFlag == 0 || viewFlag == 1) {
						item.textKSSJ.setText(jo.getString("kssj"));
						item.textJSSJ.setText(jo.getString("jssj"));
						// The state column is used only by the qjlx groups, where zt 0 shows 正常
						// and 1 shows 销假.
						item.textQJZT.setVisibility(View.GONE);
						item.textLX.setText(jo.getString("wclx"));
					} else if (viewFlag == 2 || viewFlag == 3) {
						item.textKSSJ.setText(jo.getString("kssj"));
						item.textJSSJ.setText(jo.getString("jssj"));
						item.textLX.setText(jo.getString("qjlx"));

						item.textQJZT.setVisibility(View.VISIBLE);
						if (jo.getInt("zt") == 0) {
							item.textQJZT.setText("正常");
						} else if (jo.getInt("zt") == 1) {
							item.textQJZT.setText("销假");
						}

					} else if (viewFlag == 4) {
						// Overtime rows reuse the start and end columns for jbrq and jbsj, and the
						// type column for jbdd.
						item.textKSSJ.setText(jo.getString("jbrq"));
						item.textJSSJ.setText(jo.getString("jbsj"));
						item.textLX.setText(jo.getString("jbdd"));
						item.textQJZT.setVisibility(View.GONE);
					}
				} else {
					// 如果是审核的...格式还不一样
					if (viewFlag == 0) {
						item.textQJZT.setVisibility(View.GONE);
						item.textLX.setText(jo.getString("wclx"));
						item.textKSSJ.setText(jo.getString("kssj"));
						item.textJSSJ.setText(jo.getString("jssj"));
					} else if (viewFlag == 1) {
						item.textKSSJ.setText(jo.getString("kssj"));
						item.textJSSJ.setText(jo.getString("jssj"));
						item.textLX.setText(jo.getString("qjlx"));

						item.textQJZT.setVisibility(View.VISIBLE);
						if (jo.getInt("zt") == 0) {
							item.textQJZT.setText("正常");
						} else if (jo.getInt("zt") == 1) {
							item.textQJZT.setText("销假");
						}
					} else if (viewFlag == 2) {
						item.textKSSJ.setText(jo.getString("jbrq"));
						item.textJSSJ.setText(jo.getString("jbsj"));
						item.textLX.setText(jo.getString("jbdd"));
						item.textQJZT.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}                
			return arg1; 
		}
		class ApapterItem{              
			public TextView textSQR;
			public TextView textKSSJ;
			public TextView textJSSJ;
			public TextView textSHZT;
			public TextView textQJZT;
			public TextView textLX;
		}


		
		public JSONArray getJsonArr() {
			return jsonArr;
		}


		/**
		 * Swaps the data without calling notifyDataSetChanged, so the caller must do that to
		 * refresh the list.
		 */
		public void setJsonArr(JSONArray jsonArr) {
			this.jsonArr = jsonArr;
		}

}
