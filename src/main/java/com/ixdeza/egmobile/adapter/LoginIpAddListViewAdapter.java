/*
 * Adapter that lists login server entries, one LoginIPBean per row showing its company text. A
 * bean whose ip is "addMore" renders as a non-clickable add-icon row and returns early. Other rows
 * show a CheckBox bound to the bean's isCheck flag when flagList is false. When flagList is true
 * they instead show an image whose state comes from the inherited isSelected map, and tapping the
 * row layout toggles that entry through select and swaps the image.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.LoginIPBean;
import com.ixdeza.egmobile.util.OAUtil;

import java.util.ArrayList;

public class LoginIpAddListViewAdapter  extends OABaseAdapter{
	ArrayList<LoginIPBean> ipList;
	private Context con;
	
	private LayoutInflater lif;
	private Boolean flagList = false;
	
	public LoginIpAddListViewAdapter(Context context, ArrayList<LoginIPBean> list, Boolean flagList) {
		this.con = context;
		lif = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ipList = list;
		this.flagList = flagList;
	}
	
	@Override
	public int getCount() {
		return ipList.size();
	}

	@Override
	public Object getItem(int position) {
		return ipList.get(position);
	}

	@Override
	public long getItemId(int position) { 
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		LoginIPBean bean = ipList.get(position);

		if (convertView == null) {
            
            convertView = this.lif.inflate(R.layout.activity_login_set_up_ip_list_item, null);
            
			vh = new ViewHolder();
			vh.tvText = (TextView) convertView.findViewById(R.id.ip_for_add_text);
			vh.isCheckImage = (ImageView) convertView.findViewById(R.id.ip_for_add_check);
			vh.textCheck = (CheckBox) convertView.findViewById(R.id.ip_check);
			vh.isCheckReLay = (RelativeLayout) convertView.findViewById(R.id.ip_for_add_reLay);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		convertView.setMinimumHeight(OAUtil.dip2px(con, 60));
		//判断是否多选,最后一行 则给背景区域选中-隐藏显示+
		String ip = bean.getIp();
		String company = bean.getCompany();
		
		// Constant-first equals keeps a null ip from throwing; the add row also drops any click
		// listener left on this recycled view by an earlier row.
		if ("addMore".equals(ip)) {
			vh.tvText.setText("");
			vh.isCheckImage.setImageResource(R.drawable.icon_topbar_add);
			vh.isCheckImage.setVisibility(View.VISIBLE);
			vh.textCheck.setVisibility(View.GONE);
			vh.isCheckImage.setClickable(false);
			vh.isCheckReLay.setOnClickListener(null);
			vh.isCheckReLay.setClickable(false);
			return convertView;
		} else{
			vh.tvText.setText(company);
			if (bean.getIsCheck()) {
				vh.textCheck.setChecked(true);
			} else {
				vh.textCheck.setChecked(false);
			}
		}
		
		if (!flagList) {
			vh.isCheckImage.setVisibility(View.GONE);
			vh.textCheck.setVisibility(View.VISIBLE);
		} else {
			vh.isCheckImage.setVisibility(View.VISIBLE);
			vh.textCheck.setVisibility(View.GONE);
			// A position with no entry in isSelected counts as unselected, so null becomes false
			// before unboxing.
			Boolean b = this.isSelected.get(position);
			b = b==null?false:b;
			if (b) {
				vh.isCheckImage.setImageResource(R.drawable.login_ip_add_image_check);
			} else {
				vh.isCheckImage.setImageResource(R.drawable.login_ip_add_image_uncheck);
			}
			
			// Captured as a final local, like position, so the listener updates the image of the
			// row it was built for.
			final ImageView isCheckImage = vh.isCheckImage;
			vh.isCheckReLay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// State is read again at click time rather than taken from b above, so
					// repeated taps alternate between select(position, true) and select(position,
					// false).
					Boolean b = isSelected.get(position);
					b = b==null?false:b;
					if (b) {
						select(position, false);
						isCheckImage.setImageResource(R.drawable.login_ip_add_image_uncheck);
					} else {
						select(position, true);
						isCheckImage.setImageResource(R.drawable.login_ip_add_image_check);
					}
				}
			});
		}
			
		return convertView;
	}
	
	public class ViewHolder {
		TextView tvText;
		ImageView isCheckImage;
		CheckBox textCheck;
		RelativeLayout isCheckReLay;
	}

	/**
	 * @return ipList
	 */
	public ArrayList<LoginIPBean> getIpList() {
		return ipList;
	}

	/**
	 * @param ipList 要设置的 ipList
	 */
	public void setIpList(ArrayList<LoginIPBean> ipList) {
		// Only swaps the list reference; nothing here tells the attached view to redraw.
		if (flagList) {
			this.ipList = ipList;
		} else {
			this.ipList = ipList;
		}
	}

	/**
	 * @return flagList
	 */
	public Boolean getFlagList() {
		return flagList;
	}

	/**
	 * @param flagList 要设置的 flagList
	 */
	public void setFlagList(Boolean flagList) {
		this.flagList = flagList;
	}

}
