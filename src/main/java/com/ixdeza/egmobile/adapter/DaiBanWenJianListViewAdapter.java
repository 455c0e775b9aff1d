/*
 * Binds each JSON object of an array to a list row that shows an urgency label, a title with the
 * send date, the sender and a status. getView inflates a row only once and caches its child views
 * in a holder stored as the view's tag, then fills them for each position. The isSelected map is
 * kept in step with the rows: a row whose kbl is false is stored as unselected, and when flagList
 * is false every row drawn is stored as unselected. flagList switches between checkbox mode and
 * plain mode.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.TextViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaiBanWenJianListViewAdapter extends OABaseAdapter {

	/**
	 * Built once from the constructor's context and reused to inflate every new row.
	 */
	private LayoutInflater listContainer ;

	private JSONArray jsonArr;
	private Context context;
	/**
	 * When true, rows that can be handled show a checkbox; when false, no checkbox is shown and
	 * each drawn row's selection is cleared.
	 */
	private Boolean flagList;
	public DaiBanWenJianListViewAdapter(Context context,
										JSONArray jsonArr, Boolean flagList) {
		this.jsonArr = jsonArr;
		this.flagList = flagList;
		this.context = context;
		listContainer = LayoutInflater.from(context) ;
		mAnimators = new SparseArray<>() ;
	}

	@Override
	public int getCount() {
		return jsonArr.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw array element, or null when it can't be read, because the JSONException
		// is only logged.
		Object obj = null;
		try {
			obj = jsonArr.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the id, so ids follow the current array order rather than the
		// items.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ApapterItem holder;
		// Inflate and look up child views only when the list offers no recycled row; recycled rows
		// take their views from the holder in the tag.
		if(view == null) {
			holder = new ApapterItem();
			view = listContainer.inflate(R.layout.activity_dai_ban_wen_jian_list_item, null);
			holder.textHJ = (TextView)view.findViewById(R.id.daiBanWJ_item_hj);
			holder.textBT = (TextView)view.findViewById(R.id.daiBanWJ_bt);
			holder.textFSR = (TextView)view.findViewById(R.id.daiBanWJ_fsr);
			holder.textFSSJ = (TextView)view.findViewById(R.id.daiBanWJ_fssj);
			holder.textCheck = (CheckBox)view.findViewById(R.id.daiBanWJ_check);
			holder.imageRight = (ImageView)view.findViewById(R.id.list_item_rightImage);
			
			view.setTag(holder);
		} else {
			holder = (ApapterItem)view.getTag();
		}

		//设置进入动画
		animateView(position, parent, view);		
		
		JSONObject json = null;
			
				try {
					// Clearing first means a row whose JSON read fails partway shows empty text
					// instead of values left over from the position it was recycled from.
					holder.textHJ.setText("");
					holder.textBT.setText("");
					holder.textFSR.setText("");
					holder.textFSSJ.setText("");
					json = jsonArr.getJSONObject(position);
					String hjStr=json.getString("hj");
					
					//比较流程类别，然后设置流程的颜色（加急,特急为红色，其余为灰青色)
					if((hjStr.indexOf("加急") > -1)
							||hjStr.indexOf("特急") > -1){
						holder.textHJ.setTextColor(0xffff0000);
					}else {
						holder.textHJ.setTextColor(0xff9ebebe);
					}
					
					
					
					
					holder.textHJ.setText(Html.fromHtml(hjStr));
					// Each of the three columns gets 30% of the screen width less 10 px; with
					// widthPixels 1080 that is (int)(1070 * 0.3) = 321 px.
					holder.textHJ.setWidth((int)((OAUtil.widthPixels - 10) * 0.3));
					String fssjStrs=json.getString("fssj").replaceAll("/", "-");  //得到发送时间
					// Only the first piece, the part before the first space, goes into the title
					// in brackets; with no space, the whole string is used.
					String[] fssjStrsArr =fssjStrs.split(" "); //按空格拆分出日期
					String btStr = TextViewUtil.stringFilter(TextViewUtil.ToDBC(json.getString("bt")+"【"+fssjStrsArr[0]+"】"));
					holder.textBT.setText(btStr);
					holder.textFSR.setText(json.getString("fsr"));
					holder.textFSR.setWidth((int)((OAUtil.widthPixels - 10) * 0.3));
					holder.textFSSJ.setText(json.getString("xxzt"));
					holder.textFSSJ.setWidth((int)((OAUtil.widthPixels - 10) * 0.3));
					// getBoolean throws if kbl is missing or can't be read as a boolean, which
					// skips the rest of this row through the catch.
					Boolean flag = json.getBoolean("kbl");
					// A position that has never been stored gives null, which the next check turns
					// into false.
					Boolean select = isSelected.get(position);
					//选中状态为空或不可办理时置为未选中
					if(select == null||flag == false){
						select = false;
						isSelected.put(position, select);
					}
					
					//显示勾选框
					if(flagList){
						holder.imageRight.setVisibility(View.GONE);
						holder.textBT.setTextColor(Color.parseColor("#252424"));
						if(flag){
							//可办理：显示勾选框
							holder.textCheck.setVisibility(View.VISIBLE);
							// Restores the stored choice so a recycled CheckBox doesn't keep
							// another row's tick.
							holder.textCheck.setChecked(select);
							isSelected.put(position, select);
						}else{
							//不可办理：隐藏勾选框
							holder.textCheck.setVisibility(View.INVISIBLE);
							isSelected.put(position, false);
							holder.textCheck.setChecked(false);
						}
						
					}else{
						holder.imageRight.setVisibility(View.VISIBLE);
						holder.textCheck.setVisibility(View.GONE);
						// In this mode every drawn row is recorded as unselected, so rows already
						// shown come back unticked after switching to checkbox mode.
						isSelected.put(position, false);
						holder.textCheck.setChecked(false);
						
						//如果办文名称没有值或者为wdw那么就不可点击
						if(json.getString("bywmc").length()==0||"wdw".equals(json.getString("bywmc"))){
							holder.imageRight.setVisibility(View.INVISIBLE);
							holder.textBT.setTextColor(Color.parseColor("#C0C0C0"));
						}else{
							//可以点击
                            holder.textBT.setTextColor(Color.parseColor("#252424"));
						}
						
						
					}
					holder.imageRight.setVisibility(View.GONE);
				} catch (JSONException e) {
					// Errors are only logged, and the row is still returned with whatever was set
					// before the failing read.
					e.printStackTrace();
				}
		return view;
	}
	
	
	public JSONArray getJsonArr() {
		return jsonArr;
	}
	public void setJsonArr(JSONArray jsonArr) {
		// Only replaces the reference; getCount and getView read the new array the next time the
		// list asks for rows.
		this.jsonArr = jsonArr;
	}
	@Override
	public Boolean getFlagList() {
		return flagList;
	}
	@Override
	public void setFlagList(Boolean flagList) {
		this.flagList = flagList;
	}

	/**
	 * Holder kept as the row view's tag so each recycled row reuses its looked-up child views.
	 */
	class ApapterItem{
		private ImageView imageRight;
		public TextView textBT;
		public TextView textFSR;
		public TextView textFSSJ;
		public TextView textHJ;
		public CheckBox textCheck;
	}
}
