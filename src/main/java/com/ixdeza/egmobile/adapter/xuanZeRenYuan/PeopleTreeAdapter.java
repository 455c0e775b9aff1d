/*
 * Flattens a tree of Node objects into a list that backs a list view of units and people, with
 * rows that can be checked, expanded, deleted or picked by radio button. addNode walks the tree
 * depth-first into allsCache, the full list, and alls, the rows currently shown, and gives each
 * node its position in allsCache as its index. Expanding, collapsing or choosing a depth rebuilds
 * alls from allsCache, then notifyDataSetChanged redraws the rows. getView binds each row from the
 * flags set through the setters, so set them before the list is drawn or call notifyDataSetChanged
 * afterwards.
 */
package com.ixdeza.egmobile.adapter.xuanZeRenYuan;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixdeza.checkbox.SmoothCheckBox;
import com.ixdeza.egmobile.activity.NeiBuYouJianXuanZePeopleActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.activity.XuanZePeopleActivity;
import com.ixdeza.egmobile.activity.XuanZeRenYuan.KeXuanJingBanRenActivity;
import com.ixdeza.egmobile.activity.XuanZeRenYuan.XuanZePeopleOnlyPeopleActivity;
import com.ixdeza.egmobile.adapter.OABaseAdapter;
import com.ixdeza.egmobile.bean.Node;
import com.ixdeza.egmobile.util.OAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class PeopleTreeAdapter extends OABaseAdapter {
	/**
	 * Every listed node in depth-first order, parents before their children, including nodes
	 * hidden under a collapsed parent; filterNode, setExpandLevel and getSeletedNodes all read
	 * from it.
	 */
	private List<Node> allsCache = new ArrayList<Node>(); // 把节点摊平,作为缓存,最初始的集合

	/**
	 * Rows currently shown; getCount, getItem, ExpandOrCollapse and getView all take positions
	 * from this list, not from allsCache.
	 */
	private List<Node> alls = new ArrayList<Node>(); // 把节点摊平,含张开闭合状态监

	private LayoutInflater lif;

	private int expandLevel;

	private PeopleTreeAdapter oThis = this;

	private boolean hasCheckBox = true, // 显示复选样式
			isIcon = true,// 是否显示开和缩icon
			isJiaZaiText = true,// 是否显示加载的单位和员工
			isShanChuText = false,// 是否显示删除单位和员工
			isCheckNode = false, isRadioBut = false;
	;
	private int expandedIcon = -1, collapsedIcon = -1;

	/**
	 * Stays set after setisQuanXuan; while it is nonzero, getView forces every row it binds, and
	 * that row's subtree, to this state, overriding single clicks.
	 */
	private int isQuanXuan = 0;// 结点全选状态 1为全选,-1位全不选
	/**
	 * Compared with Node.getIndex, which is a position in allsCache, not a row position in alls.
	 */
	private int radioIndex = 0;// radio按钮默认选择的那一个,下标

	/**
	 * Keyed by node value; addNode adds false only for keys not yet present, so nodes sharing a
	 * value share one entry.
	 */
	private HashMap<String, Boolean> isViewShow;

	private Node root;

	private Context con;

	/**
	 * 构建单位人员树型适配器
	 * 
	 * @param con
	 * @param root
	 */
	public PeopleTreeAdapter(Context con, Node root) {
		super();

		this.con = con;
		this.lif = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.root = root;
		// 判断是否显示此信息,默认不显示
		isViewShow = new HashMap<String, Boolean>();

		mAnimators = new SparseArray<Animator>();

		// Fills both lists before the adapter is first asked for rows.
		addNode(root);
	}

	private float counter = 1.f;

	public void setCounter(float counter) {
		this.counter = counter;
	}

	// 摊平节点函数
	private void addNode(Node node) {
		// A node with value "-1" is neither listed nor indexed, but its children are still walked;
		// a root "-1" with two children gives allsCache two entries with indexes 0 and 1.
		if (!"-1".equals(node.getValue())) {
			this.alls.add(node);
			this.allsCache.add(node);
			// 赋值默认值
			if (isViewShow.get(node.getValue()) == null) {
				isViewShow.put(node.getValue(), false);// 默认不显示
			}

			// The index equals this node's position in allsCache.
			node.setIndex((this.allsCache.size() - 1));// 存放下标值
		}
		// A node whose fid is "-1" is detached from its parent, whether or not it was itself
		// listed.
		if ("-1".equals(node.getFid())) {
			node.setParent(null);
		}

		// Leaves end the recursion, so getChildren is read only for non-leaf nodes.
		if (node.isLeaf()) {
			return;
		}
		for (int i = 0; i < node.getChildren().size(); i++) {
			addNode(node.getChildren().get(i));
		}

	}

	/**
	 * 是否全选\全不选结点
	 * 
	 * @param init
	 *            1为全选,-1位全不选
	 */
	public void setisQuanXuan(int init) {
		// Any value other than 1 or -1 is stored but changes no node.
		this.isQuanXuan = init;
		if (init == 1) {
			quanXuan(this.root, true);
		} else if (init == -1) {
			quanXuan(this.root, false);
		}
	}

	/**
	 * Sets only the descendants of the given node, not the node itself, so setisQuanXuan leaves
	 * the root's own check state unchanged.
	 */
	private void quanXuan(Node node, boolean chek) {
		for (Node nodeChild : node.getChildren()) {
			nodeChild.setChecked(chek);
			if (nodeChild.getChildren() != null
					&& nodeChild.getChildren().size() > 0) {
				quanXuan(nodeChild, chek);
			}

		}
	}

	/**
	 * 是否显示删除单位和员工数据
	 */
	public void setShanChuText(boolean isShanChuText) {
		this.isShanChuText = isShanChuText;
	}

	public Node getRoot() {
		return root;
	}

	/**
	 * Rebuilds both lists from the new tree but does not redraw; call notifyDataSetChanged
	 * afterwards. Entries in isViewShow from the old tree are kept.
	 */
	public void setRoot(Node root) {
		this.root = root;
		this.alls.clear();
		this.allsCache.clear();
		addNode(root);
	}

	/**
	 * Unlike quanXuan, this also sets the node it is given; it expects getChildren to return a
	 * list, even an empty one.
	 */
	private void checkNode(Node node, boolean isChecked) {
		node.setChecked(isChecked);
		for (int i = 0; i < node.getChildren().size(); i++) {
			Node child = node.getChildren().get(i);
			checkNode(child, isChecked);
		}
	}

	/**
	 * Reads allsCache, so checked nodes hidden under a collapsed parent are included, in
	 * depth-first order.
	 */
	public List<Node> getSeletedNodes() {
		List<Node> list = new ArrayList<Node>();
		for (int i = 0; i < allsCache.size(); i++) {
			Node n = allsCache.get(i);
			if (n.isChecked())
				list.add(n);
		}
		return list;
	}

	/**
	 * Keeps a node if it is a root or its parent is not collapsed; the caller must call
	 * notifyDataSetChanged.
	 */
	private void filterNode() {
		this.alls.clear();
		for (int i = 0; i < allsCache.size(); i++) {
			Node o = allsCache.get(i);
			if (o.isParentCollapsed() && !o.isRoot()) {
				// nothing
			} else
				this.alls.add(o);
		}
	}

	// 设置是否有复选框
	public void setCheckBox(boolean hasCheckBox) {
		this.hasCheckBox = hasCheckBox;
	}

	// 设置是否显示开合图标
	public void setIcon(boolean isIcon) {
		this.isIcon = isIcon;
	}

	/**
	 * 设置加载文字的显示
	 * 
	 * @param isJiaZaiText
	 *            true为显示加载文字,false为不显示加载文字
	 */
	public void setJiaZaiText(boolean isJiaZaiText) {
		this.isJiaZaiText = isJiaZaiText;
	}

	/**
	 * 是否显示加载单位和员工
	 */
	public boolean isJiaZaiText() {
		return isJiaZaiText;
	}

	public void setRadioIndex(int index) {
		this.radioIndex = index;
	}

	public void setRadioBut(boolean isRadioButton) {
		this.isRadioBut = isRadioButton;
	}

	// 传入展开和闭合图标的资源id
	public void setExpandedCollapsedIcon(int expandedId, int collapsedId) {
		this.expandedIcon = expandedId;
		this.collapsedIcon = collapsedId;
	}

	/**
	 * Level 1 example: nodes at level 0 are shown and expanded, nodes at level 1 are shown
	 * collapsed, and deeper nodes are left out.
	 */
	public void setExpandLevel(int level) {
		this.alls.clear();
		this.expandLevel = level;
		for (int i = 0; i < allsCache.size(); i++) {
			Node o = allsCache.get(i);
			int lev = o.getLevel();
			if (lev <= level) {
				if (lev < level) {
					o.setExpanded(true);
				} else {
					o.setExpanded(false);
				}
				this.alls.add(o);
			}
		}
		notifyDataSetChanged();
	}

	// 展开或者关闭第n个
	public void ExpandOrCollapse(int position) {
		// The position refers to alls; clicks on leaf rows change nothing.
		Node n = this.alls.get(position);
		if (n != null) {
			if (!n.isLeaf()) {
				n.setExpanded(!n.isExpanded());
				filterNode();
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return this.alls.size();
	}

	@Override
	public Object getItem(int i) {
		return this.alls.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is the row position, so it changes whenever expanding or collapsing shifts the
		// rows.
		return i;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		final Node tn = this.alls.get(position);
		ViewHolder holder = null;
		// Child views and listeners are set up only when a new row is inflated; a recycled row
		// reuses its ViewHolder and gets only the rebinding below.
		if (view == null) {
			view = lif.inflate(R.layout.activity_xuan_ze_only_people_node_item,
					null);
			holder = new ViewHolder();

			holder.chbSelect = (SmoothCheckBox) view.findViewById(R.id.xuanZe_people_checkbox);
			holder.chbSelect.setOnClickListener(null);
			holder.tvText = (TextView) view.findViewById(R.id.tvText);
			holder.ivExEc = (ImageView) view.findViewById(R.id.ivExEc);
			holder.jiaZaiText = (ImageView) view
					.findViewById(R.id.xuanZe_people_ListInfo);

			holder.shanChuText = (ImageView) view
					.findViewById(R.id.xuanZe_people_shanChuInfo);

			holder.shanChuText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Reads the node from the tag that getView sets on every bind, so a recycled
					// row deletes the node it shows now, not the one it was built for.
					Node tn = (Node) view.getTag();
					// Deletion is passed to whichever of the four activity types created the
					// adapter; any other context ignores the click.
					if (con instanceof XuanZePeopleActivity) {
						XuanZePeopleActivity act = (XuanZePeopleActivity) con;
						act.shanChuPeople(tn);
					} else if (con instanceof NeiBuYouJianXuanZePeopleActivity) {
						NeiBuYouJianXuanZePeopleActivity act = (NeiBuYouJianXuanZePeopleActivity) con;
						act.shanChuPeople(tn);
					} else if (con instanceof XuanZePeopleOnlyPeopleActivity) {
						XuanZePeopleOnlyPeopleActivity act = (XuanZePeopleOnlyPeopleActivity) con;
						act.shanChuPeople(tn);
					} else if (con instanceof KeXuanJingBanRenActivity) {
						KeXuanJingBanRenActivity act = (KeXuanJingBanRenActivity) con;
						act.shanChuPeople(tn);
					}
				}
			});

			// 单选框,供报送或阅知添加报送时候的单位选择
			holder.radioBut = (RadioButton) view
					.findViewById(R.id.danWeiDialog_radioButton);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		animateView(position, parent, view);
		if (tn != null) {
			holder.chbSelect.setTag(tn);
			holder.tvText.setTag(tn);

			// bug,不全选不全不选使用
			holder.chbSelect.setChecked(tn.isChecked());

			holder.jiaZaiText.setTag(tn);

			holder.shanChuText.setTag(tn);

			// 是否显示复选框
			if (hasCheckBox) {
				holder.chbSelect.setVisibility(View.VISIBLE);
				// The forced state is written back into the node and its subtree on each bind, so
				// getSeletedNodes reflects it for rows that have been drawn.
				if (isQuanXuan > 0) {
					holder.chbSelect.setChecked(true);
					tn.setChecked(true);
					checkNode(tn, true);
				} else if (isQuanXuan < 0) {
					holder.chbSelect.setChecked(false);
					tn.setChecked(false);
					checkNode(tn, false);
				}
			} else {
				holder.chbSelect.setVisibility(View.GONE);
			}

			// The load icon needs both the adapter flag and a node whose isWDWYJ is false.
			if (isJiaZaiText && !tn.isWDWYJ()) {
				holder.jiaZaiText.setVisibility(View.VISIBLE);
			} else {
				holder.jiaZaiText.setVisibility(View.GONE);
			}

			if (isShanChuText) {
				// 删除按钮显示出来,才调整尺寸,设置尺寸
				holder.shanChuText.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params;
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// getWidth is 0 until the view has been laid out, so a 35-dip width from
				// OAUtil.dip2px is used instead; the margin is that width plus 20.
				int width = holder.shanChuText.getWidth();

				if (width == 0)
					width = OAUtil.dip2px(con, 35);
				int leftWidth = width + 20;
				params.rightMargin = leftWidth;
			} else {
				holder.shanChuText.setVisibility(View.GONE);
			}

			holder.tvText.setText(tn.getText());
			if (isIcon) {
				// Leaf rows always show the expanded icon; only non-leaf rows switch icons with
				// their state.
				if (tn.isLeaf()) {
					holder.ivExEc.setVisibility(View.VISIBLE);
					holder.ivExEc.setImageResource(this.expandedIcon);
				} else {
					holder.ivExEc.setVisibility(View.VISIBLE);
					if (tn.isExpanded()) {
						// -1 means no icon resource was given, so the image is left unchanged.
						if (this.expandedIcon != -1) {
							holder.ivExEc.setImageResource(this.expandedIcon);
						}
					} else {
						if (this.collapsedIcon != -1) {
							holder.ivExEc.setImageResource(this.collapsedIcon);
						}
					}
				}
			} else {
				holder.ivExEc.setVisibility(View.GONE);
			}
			// 设置单选是否显示
			if (isRadioBut) {
				holder.radioBut.setVisibility(View.VISIBLE);
				// Because radioIndex is an allsCache position, the same node stays selected when
				// collapsing shifts its row.
				if (tn.getIndex() == radioIndex) {
					holder.radioBut.setChecked(true);
				} else {
					holder.radioBut.setChecked(false);
				}
			} else {
				holder.radioBut.setVisibility(View.GONE);
			}
			// Indents 35 pixels per level; a level 2 node gets 70 pixels of left padding.
			view.setPadding(35 * tn.getLevel(), 3, 3, 3);
		}
		return view;
	}

	/**
	 * Builds one array with animatorsB first, then animatorsA, then other last; lengths 2 and 1
	 * give four slots: B at 0, A at 1 and 2, other at 3.
	 */
	private Animator[] concatAnimators(Animator[] animatorsA,
			Animator[] animatorsB, Animator other) {
		Animator[] concatAnimators = new Animator[animatorsA.length
				+ animatorsB.length + 1];
		int countAnimators = 0;
		for (int i = 0; i < animatorsB.length; i++) {
			concatAnimators[countAnimators] = animatorsB[i];
			countAnimators++;
		}
		for (int i = 0; i < animatorsA.length; i++) {
			concatAnimators[countAnimators] = animatorsA[i];
			countAnimators++;
		}
		concatAnimators[concatAnimators.length - 1] = other;
		return concatAnimators;
	}

	/**
	 * Holds a row's child views so getView finds them without searching the layout again.
	 */
	public class ViewHolder {
		SmoothCheckBox chbSelect;
		TextView tvText;
		ImageView ivExEc;
		ImageView jiaZaiText;
		RadioButton radioBut;
		// 删除单位
		ImageView shanChuText;
	}

	public List<Node> getAlls() {
		return alls;
	}

	/**
	 * The list given here becomes alls and is cleared and refilled in place by the next filterNode
	 * or setExpandLevel.
	 */
	public void setAlls(List<Node> alls) {
		this.alls = alls;
	}

}
