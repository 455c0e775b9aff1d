/*
 * Lists a process's handling records from a JSONArray, one row per step with step name, handling
 * status and time. The last element may instead be the plain string "流程已结束", which fills only the
 * status column. bzh marks the current step. On that step's row, if the status names the current
 * user as not yet handled, the row shows that user as in progress, in blue.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.LoginBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormBanLiJiLuInfoListViewAdapter extends OABaseAdapter
{
	/**
	 * Elements are JSON objects holding bzmc, blqk, bzh and jssj. Only the last element may be a
	 * plain string.
	 */
	private JSONArray jsonArr;

	Context context;
	private LayoutInflater listContainer;
	String bzh;

	public FormBanLiJiLuInfoListViewAdapter(Context context, JSONArray jsonArr, String bzh)
	{
		this.jsonArr = jsonArr;
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		mAnimators = new SparseArray<>();
		this.bzh = bzh;
	}

	public int getCount()
	{
		return jsonArr.length();
	}

	public Object getItem(int arg0)
	{
		try
		{
			return jsonArr.get(arg0);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Returns null when the index is out of range, because JSONArray.get throws instead.
		return null;
	}

	public long getItemId(int arg0)
	{
		return arg0;
	}

	class ApapterItem
	{
		public TextView textBzmc;
		public TextView textBlqk;
		public TextView textJssj;
	}

	public View getView(int position, View convertView, ViewGroup arg2)
	{
		ApapterItem item;
		if (convertView == null)
		{
			item = new ApapterItem();
			convertView = listContainer.inflate(R.layout.activity_form_ban_li_ji_lu_item, null);
			item.textBzmc = (TextView) convertView.findViewById(R.id.banLiJiLu_bzmc);
			item.textBlqk = (TextView) convertView.findViewById(R.id.banLiJiLu_blqk);
			item.textJssj = (TextView) convertView.findViewById(R.id.banLiJiLu_jssj);
			convertView.setTag(item);
		}
		else
		{
			item = (ApapterItem) convertView.getTag();
		}

		this.listViewCorner_round(position, convertView);
		// Only the last position is checked for the end-of-process string. Any other string
		// element fails in getJSONObject and leaves the row unchanged.
		if (position == jsonArr.length() - 1)
		{
			try
			{
				if ("流程已结束".equals(jsonArr.get(position)))
				{
					// Step and time columns are cleared because a recycled view may still hold
					// another record's text.
					item.textBzmc.setText("");
					item.textJssj.setText("");
					item.textBlqk.setText((String) jsonArr.get(position));
					item.textBlqk.setTextColor(Color.BLACK);
					return convertView;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			JSONObject jsonObject = jsonArr.getJSONObject(position);
			item.textBzmc.setText(jsonObject.getString("bzmc"));
			String blqk = jsonObject.getString("blqk");
			// Inline styles become font colour attributes that Html.fromHtml can read:
			// style="color:red;" turns into color="red".
			blqk = blqk.replaceAll(";", "").replaceAll("color:", "").replaceAll("style", "color");
			// String.equals matches only when the record's bzh is a String. The user's name must
			// also appear after the start of blqk, since indexOf must be above 0.
			if (bzh.length() > 0 && bzh.equals(jsonObject.get("bzh")) && blqk.indexOf(LoginBean.getCurrentUserInfo(context).getXm()) > 0 && blqk.indexOf("未办理") > -1)
			{
				item.textBlqk.setText(LoginBean.getCurrentUserInfo(context).getXm() + "(办理中)");
				item.textBlqk.setTextColor(Color.BLUE);
			}
			else
			{
				item.textBlqk.setText(Html.fromHtml(blqk));
				item.textBlqk.setTextColor(Color.BLACK);
			}

			String jssj = jsonObject.getString("jssj");
			// Slashes in the time become hyphens, so "a/b/c" shows as "a-b-c".
			jssj = jssj.replaceAll("/", "-");
			item.textJssj.setText(jssj);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

	public JSONArray getJsonArr()
	{
		return jsonArr;
	}

	/**
	 * Replaces the data only. The caller must still notify the list to redraw.
	 */
	public void setJsonArr(JSONArray jsonArr2)
	{
		this.jsonArr = jsonArr2;
	}

}
