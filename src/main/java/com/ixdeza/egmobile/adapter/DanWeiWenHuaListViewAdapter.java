/*
 * Binds each JSON object of an array to a recycled list row that shows a title, a publisher name,
 * a publish time and a read marker. getView reuses rows through a holder stored as the view's tag,
 * turns the title red when the ys field contains red, and shows or hides the marker from the yd
 * field. flagList decides whether the checkbox is shown; its ticked state is read from isSelected
 * and defaults to unchecked, but this adapter only reads that map and never writes to it.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanWeiWenHuaListViewAdapter extends OABaseAdapter {

	private LayoutInflater listContainer;
	private JSONArray jsonArr;
	private Boolean flagList;
	public DanWeiWenHuaListViewAdapter(Context context,
									   JSONArray jsonArr, Boolean flagList) {
		this.jsonArr = jsonArr;
		this.flagList = flagList;
		listContainer = LayoutInflater.from(context) ;
		mAnimators = new SparseArray<>() ;
	}

	@Override
	public int getCount() {
		return jsonArr.length();
	}

	@Override
	public Object getItem(int position) {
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
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ApapterItem holder;
		if(view == null) {
			holder = new ApapterItem();
			// Inflated only when no recycled row is offered; the child lookups are cached in the
			// holder that is set as the tag.
			view = listContainer.inflate(R.layout.activity_gong_gao_tong_zhi_list_item, null);
			holder.textBT = (TextView)view.findViewById(R.id.gongGaoTZ_item_bt);
			holder.textFBR = (TextView)view.findViewById(R.id.gongGaoTZ_item_fbr);
			holder.textXXZT = (TextView)view.findViewById(R.id.gongGaoTZ_item_xxzt);
			holder.textCheck = (CheckBox)view.findViewById(R.id.gongGaoTZ_check);
			holder.imageYDOrWD = (ImageView)view.findViewById(R.id.gongGaoTZ_YDOrWD);
			holder.imageRight = (ImageView)view.findViewById(R.id.list_item_rightImage);
			
			view.setTag(holder);
		} else {
			holder = (ApapterItem)view.getTag();
		}
		//设置进入动画
		animateView(position, parent, view);
		try {
			JSONObject json = jsonArr.getJSONObject(position);
			holder.textBT.setText(json.getString("bt"));
			//根据ys设置标题颜色
			String ys = json.getString("ys");
			// Any ys containing red gives a pure red title, for example red or darkred; an empty
			// value or any other value gives dark grey 0x323232.
			if(ys.length() > 0 && ys.indexOf("red") > -1){
				if(ys.indexOf("red") > -1){
					holder.textBT.setTextColor(Color.rgb(0xff, 0x00, 0x00));
				}
			}else{
				holder.textBT.setTextColor(Color.rgb(0x32, 0x32, 0x32));
			}
			holder.textFBR.setText(json.getString("fbrxm"));
			
			// Slashes become dashes and the full string, including any time part, is shown.
			String fbsj=json.getString("fbsj").replaceAll("/", "-");
			holder.textXXZT.setText(fbsj);
			
			// Checkbox mode hides the arrow and shows the checkbox; otherwise the reverse.
			if(!flagList){
				holder.imageRight.setVisibility(View.VISIBLE);
				holder.textCheck.setVisibility(View.GONE);
			}else{
				
				holder.imageRight.setVisibility(View.GONE);
				holder.textCheck.setVisibility(View.VISIBLE);
			}
			
			// Only 未读 shows the marker; 已读 and 未发布 hide it, and any other value leaves the
			// visibility the recycled row already had.
			if("已读".equals(json.getString("yd"))){
				holder.imageYDOrWD.setVisibility(View.INVISIBLE);
			}else if("未读".equals(json.getString("yd"))){
				holder.imageYDOrWD.setVisibility(View.VISIBLE);
			}else if("未发布".equals(json.getString("yd"))){
				holder.imageYDOrWD.setVisibility(View.INVISIBLE);
				holder.imageRight.setVisibility(View.INVISIBLE);
			}
			//隐藏右侧箭头
			holder.imageRight.setVisibility(View.GONE);
			
			// A position that has never been stored yields null, which is shown as unchecked.
			Boolean select = isSelected.get(position);
			//未记录选中状态时默认不选中
			if(select == null){
				select = false;
			}
			// Setting the state on every bind stops a recycled CheckBox from showing another row's
			// tick.
			holder.textCheck.setChecked(select);
		} catch (JSONException e) {
			// If a key is missing, the later fields keep the recycled row's values, because
			// nothing is cleared before the reads.
			e.printStackTrace();
		}
		return view;
	}
	
	
	public JSONArray getJsonArr() {
		return jsonArr;
	}
	public void setJsonArr(JSONArray jsonArr) {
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
		public TextView textFBR;
		public TextView textXXZT;
		public CheckBox textCheck;
		public ImageView imageYDOrWD;
	}
}
