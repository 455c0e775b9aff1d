/*
 * Shows a Node tree as a flat, indented list for a dropdown or dialog. The constructor walks the
 * tree once in pre-order into allNodes and allLevels. filterNode then copies the entries within
 * expandLevel into alls and levels, which getCount, getItem and getView read. Checked state lives
 * on the Node objects, so toggling a box changes the caller's tree.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdeza.checkbox.SmoothCheckBox;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * 单位/部门树的列表适配器(用于下拉框、对话框列表)。行按先序排列，值为 "-1" 的虚拟根不显示，
 * 所以第 i 行和调用方用同样先序生成的文字、值列表的第 i 项对应。按层级缩进，可显示复选框和展开图标。
 */
public class TreeDanWeiAdapter extends OABaseAdapter {
	private LayoutInflater inflater;
	/** 先序排列的全部节点及其层级(顶层为 0) */
	private List<Node> allNodes = new ArrayList<Node>();
	private List<Integer> allLevels = new ArrayList<Integer>();
	/** 显示的节点及其层级 */
	private List<Node> alls = new ArrayList<Node>();
	private List<Integer> levels = new ArrayList<Integer>();
	private boolean hasCheckBox = false;
	private boolean isCheckNode = false;
	private boolean isIcon = false;
	private int expandedIcon = -1;
	private int collapsedIcon = -1;
	private int expandLevel = Integer.MAX_VALUE;
	/**
	 * 20dp in pixels, e.g. 40 at density 2; one indent is added per level.
	 */
	private int indent;

	public TreeDanWeiAdapter(Context con, Node root) {
		inflater = LayoutInflater.from(con);
		indent = (int) (20 * con.getResources().getDisplayMetrics().density);
		if (root != null) {
			addNode(root, 0);
		}
		filterNode();
	}

	/**
	 * A node whose value is "-1" is not listed and passes its own level on, so its children take
	 * its place: for a "-1" root with child A and grandchild B, A gets level 0 and B level 1.
	 */
	private void addNode(Node node, int level) {
		int childLevel = level;
		if (!"-1".equals(node.getValue())) {
			allNodes.add(node);
			allLevels.add(level);
			childLevel = level + 1;
		}
		for (Node child : node.getChildren()) {
			addNode(child, childLevel);
		}
	}

	/** 只显示层级不超过 expandLevel 的节点 */
	private void filterNode() {
		alls.clear();
		levels.clear();
		for (int i = 0; i < allNodes.size(); i++) {
			if (allLevels.get(i) <= expandLevel) {
				alls.add(allNodes.get(i));
				levels.add(allLevels.get(i));
			}
		}
	}

	/** true：勾选节点时连同其下级一起勾选 */
	public void setCheckNode(boolean isCheckNode) {
		this.isCheckNode = isCheckNode;
	}

	public void setHasCheckBox(boolean hasCheckBox) {
		this.hasCheckBox = hasCheckBox;
	}

	public void setIcon(boolean isIcon) {
		this.isIcon = isIcon;
	}

	public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon) {
		this.expandedIcon = expandedIcon;
		this.collapsedIcon = collapsedIcon;
	}

	/** 显示到第几层(顶层为 0) */
	public void setExpandLevel(int expandLevel) {
		this.expandLevel = expandLevel;
		filterNode();
		notifyDataSetChanged();
	}

	/** 1 全选，-1 全不选，0 不改变 */
	public void setisQuanXuan(int isQuanXuan) {
		if (isQuanXuan == 0) {
			return;
		}
		// Covers nodes hidden by expandLevel too; only node state changes, and rows show it when
		// they are next bound.
		for (Node node : allNodes) {
			node.setChecked(isQuanXuan > 0);
		}
	}

	/**
	 * Recurses through the real children, including ones filtered out of the list.
	 */
	private void checkNode(Node node, boolean checked) {
		node.setChecked(checked);
		for (Node child : node.getChildren()) {
			checkNode(child, checked);
		}
	}

	@Override
	public int getCount() {
		return alls.size();
	}

	@Override
	public Object getItem(int position) {
		return alls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.widget_tree_dan_wei_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.widget_tree_icon);
			holder.chbSelect = (SmoothCheckBox) convertView.findViewById(R.id.chbSelect);
			holder.text = (TextView) convertView.findViewById(R.id.danWeiDialogText);
			// One listener per inflated row; it reads the current node from the checkbox tag,
			// since a recycled row shows other nodes over time.
			holder.chbSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Node node = (Node) v.getTag();
					boolean checked = !node.isChecked();
					if (isCheckNode) {
						checkNode(node, checked);
					} else {
						node.setChecked(checked);
					}
					((SmoothCheckBox) v).setChecked(checked, true);
					// Rebinds all rows so descendants changed by checkNode show their new state.
					notifyDataSetChanged();
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Node node = alls.get(position);
		int level = levels.get(position);
		holder.text.setText(node.getText());
		// Set on every bind so a recycled row's checkbox toggles the node it now shows.
		holder.chbSelect.setTag(node);
		if (hasCheckBox) {
			holder.chbSelect.setVisibility(View.VISIBLE);
			// 状态相同时不重设，保留点击时的动画
			if (holder.chbSelect.isChecked() != node.isChecked()) {
				holder.chbSelect.setChecked(node.isChecked());
			}
		} else {
			holder.chbSelect.setVisibility(View.GONE);
		}
		if (isIcon) {
			if (node.isLeaf()) {
				holder.icon.setVisibility(View.INVISIBLE);
			} else {
				// Children of a node below expandLevel are shown, so it gets the expanded icon:
				// with expandLevel 1, a level-0 parent shows expanded and a level-1 parent
				// collapsed.
				int icon = level < expandLevel ? expandedIcon : collapsedIcon;
				if (icon != -1) {
					holder.icon.setImageResource(icon);
				}
				holder.icon.setVisibility(View.VISIBLE);
			}
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		// Layout padding plus one indent per level, e.g. 8 + 2 × 40 = 88 pixels at level 2;
		// basePadding caches the layout value so recycled rows do not add the indent again.
		convertView.setPadding(holder.basePadding(convertView) + level * indent, convertView.getPaddingTop(),
				convertView.getPaddingRight(), convertView.getPaddingBottom());
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		SmoothCheckBox chbSelect;
		TextView text;
		int leftPadding = -1;

		/** 布局里原有的左边距 */
		int basePadding(View row) {
			if (leftPadding < 0) {
				leftPadding = row.getPaddingLeft();
			}
			return leftPadding;
		}
	}
}
