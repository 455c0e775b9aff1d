package com.ixdeza.egmobile.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.List;

/**
 * Side menu of the main screens: the list swMenu_listCaiDan with MoaJs.mainListItems, routed by
 * the host's SlidingFragmentActivity.ListMenuOnItemClickListener.
 */
public class SampleListFragment extends Fragment {
	ListView caiDanList;
	// 当前显示的菜单列表
	List<Object> shownItems;

	/**
	 * MoaJs builds a new mainListItems when the main screen gets its menu, which may happen after
	 * this view exists, so the list is bound again before drawing whenever it changed.
	 */
	private final ViewTreeObserver.OnPreDrawListener refreshListener = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			if (MoaJs.mainListItems == null || MoaJs.mainListItems == shownItems) {
				return true;
			}
			shownItems = MoaJs.mainListItems;
			caiDanList.setAdapter(new LeftMenuListAdapter(getActivity(), shownItems));
			return false;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sample_list_fragment, container, false);
		caiDanList = (ListView) view.findViewById(R.id.swMenu_listCaiDan);
		if (getActivity() instanceof SlidingFragmentActivity) {
			caiDanList.setOnItemClickListener(((SlidingFragmentActivity) getActivity()).new ListMenuOnItemClickListener());
		}
		caiDanList.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				v.getViewTreeObserver().addOnPreDrawListener(refreshListener);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.getViewTreeObserver().removeOnPreDrawListener(refreshListener);
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		caiDanList.getViewTreeObserver().removeOnPreDrawListener(refreshListener);
		shownItems = null;
		super.onDestroyView();
	}
}
