/*
 * Turns a JSONArray of archived items into list rows. The constructor and setJsonArr wrap the
 * array through SildeRightMessageItem into a list of items, and getCount, getItem and getView read
 * that list by position. getView wraps each inflated row in a SlideView and caches the row's child
 * views in an ApapterItem holder on the SlideView's tag. It then binds the title, the date, the
 * check box state from isSelected and a delete handler. The context must be a
 * BanJieWenJianActivity, because it is cast to one for the slide listener and for the delete
 * callback.
 */
package com.ixdeza.egmobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.BanJieWenJianActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.SildeRightMessageItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Des ,归档列表listview的adapter
 */
public class BanJieWenJianListViewAdapter extends OABaseAdapter{
	/**
	 * Raw source array, kept only so getJsonArr can return it; rows are bound from joArr instead.
	 */
	private JSONArray jsonArr;
	/**
	 * Per-row items built from jsonArr. getCount and getView index into this list, so it must be
	 * rebuilt whenever jsonArr changes, as setJsonArr does.
	 */
	private List<SildeRightMessageItem> joArr;
	private LayoutInflater listContainer; // 视图容器
	private Context context;

	/**
	 * flag is stored in the inherited flagList and picks the row mode in getView: true shows the
	 * check box, false hides it.
	 */
	public BanJieWenJianListViewAdapter(Context context, JSONArray jsonArr,
			Boolean flag) {
		this.jsonArr = jsonArr;
		joArr = new ArrayList<SildeRightMessageItem>();
		joArr = new SildeRightMessageItem(jsonArr).getJoArr();
		this.flagList = flag;
		listContainer = LayoutInflater.from(context);
		mAnimators = new SparseArray<>();
		this.context = context;
	}

	@Override
	public int getCount() {
		return joArr.size();
	}

	@Override
	public Object getItem(int position) {
		return joArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SlideView slideView = null;
		ApapterItem holder;
		// A new row is inflated and wrapped in a SlideView. The recycled branch relies on
		// convertView being that SlideView, since it casts it back and reads its tag as the
		// holder.
		if (convertView == null) {
			holder = new ApapterItem();
			convertView = listContainer
					.inflate(R.layout.activity_ban_jie_wen_jian_list_item, null);
			slideView = new SlideView(context);
			slideView.setContentView(convertView);
			holder.textBT = (TextView) slideView
					.findViewById(R.id.BanJieWenJian_bt);
			holder.textZT = (TextView) slideView
					.findViewById(R.id.BanJieWenJian_right);
			holder.textCheck = (CheckBox) slideView
					.findViewById(R.id.banJie_check);
			holder.imageRight = (ImageView) slideView
					.findViewById(R.id.list_item_rightImage);
			holder.deleteHolder = (ViewGroup) slideView
					.findViewById(R.id.holder);
			// Throws ClassCastException unless the adapter was built with a BanJieWenJianActivity
			// context.
			slideView.setOnSlideListener((BanJieWenJianActivity) context);
			slideView.setTag(holder);
		} else {
			slideView = (SlideView) convertView;
			holder = (ApapterItem) slideView.getTag();
		}

		SildeRightMessageItem item = joArr.get(position);
		// The item keeps a reference to the row now showing it, and the row is collapsed so a
		// recycled view never appears slid open for a different item.
		item.setSlideView(slideView);
		item.getSlideView().shrinkToZero();

		animateView(position, parent, convertView);

		try {
			holder.textBT.setText("");
			holder.textZT.setText("");
			holder.textBT.setTextColor(Color.parseColor("#252424"));
			JSONObject jo = item.getJoData();

			holder.textBT.setText(jo.getString("bt"));
			// Every slash in bjsj becomes a dash, so x/y/z is shown as x-y-z.
			String tim = jo.getString("bjsj");
			String regEx = "/";
			String rep = "-";
			tim = tim.replaceAll(regEx, rep);
			holder.textZT.setText(tim);

			if (!flagList) {
				// In plain mode, an empty bywmc or the value wdw greys out the title.
				if (jo.getString("bywmc").length() == 0 || "wdw".equals(jo.getString("bywmc"))) {
					holder.imageRight.setVisibility(View.INVISIBLE);
					holder.textBT.setTextColor(Color.parseColor("#C0C0C0"));
				} else {
					holder.textBT.setTextColor(Color.parseColor("#252424"));
				}
				holder.textCheck.setVisibility(View.GONE);
			} else if (flagList) {
				holder.imageRight.setVisibility(View.GONE);
				holder.textCheck.setVisibility(View.VISIBLE);
			}
			
			holder.imageRight.setVisibility(View.GONE);
			// isSelected may have no entry for a position; a missing entry counts as unchecked.
			Boolean b = isSelected.get(position);
			if(b == null) {
				b = false;
			}
			holder.textCheck.setChecked(b);

			// A new listener is set on every bind, so delete acts on the position now shown and
			// not on the one the recycled row first held.
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BanJieWenJianActivity) context)
							.rightDeleteData(position);
				}
			});

		} catch (JSONException e) {
			// A missing key skips the rest of the binding; the texts were cleared first.
			e.printStackTrace();
		}
		return slideView;
	}

	public JSONArray getJsonArr() {
		return jsonArr;
	}

	public void setJsonArr(JSONArray jsonArr) {
		this.jsonArr = jsonArr;
		// Rebuilds the item list from the new array. Observers are not notified here, so the list
		// only redraws once the caller notifies it.
		joArr = new SildeRightMessageItem(jsonArr).getJoArr();
	}

	public List<SildeRightMessageItem> getJoArr() {
		return joArr;
	}

	/**
	 * View holder stored on each SlideView's tag so that recycled rows skip the findViewById
	 * lookups.
	 */
	class ApapterItem {
		public TextView textBT;
		public TextView textZT;
		public CheckBox textCheck;
		private ImageView imageRight;
		public ViewGroup deleteHolder;
	}
}
