/*
 * Flattens a tree of Node objects into list rows, each with indented text and an optional
 * checkbox, expand/collapse icon, radio button and two action images. addNode walks the tree in
 * preorder and fills allsCache with the nodes and alls with the visible rows. filterNode and
 * setExpandLevel rebuild alls from allsCache, and getView reads alls by position. Row clicks
 * change Node state, pass the node to whichever of three selection activities the Context is, and
 * refresh the list. Use setRoot to replace the tree so that both lists and each node's index stay
 * consistent.
 */
package com.ixdeza.egmobile.adapter;

import android.animation.Animator;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.NeiBuYouJianXuanZePeopleActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.activity.XuanZePeopleActivity;
import com.ixdeza.egmobile.activity.XuanZeRenYuan.XuanZePeopleOnlyPeopleActivity;
import com.ixdeza.egmobile.bean.Node;
import com.ixdeza.egmobile.util.OAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TreeAdapter extends OABaseAdapter {
	private Context con;
	private LayoutInflater inflater;
	/**
	 * allsCache holds every added node in preorder and is never filtered, so a node's index equals
	 * its position here; alls is the subset currently shown as rows.
	 */
	private List<Node> allsCache = new ArrayList<Node>();
	private List<Node> alls = new ArrayList<Node>();
	private Node root;
	private TreeAdapter adapter = this;
	private boolean hasCheckBox = true;
	private int expandLevel;
	private int expandedIcon = -1;
	private int collapsedIcon = -1;
	private boolean isCheckNode = false;
	private boolean isIcon = true;
	private boolean isJiaZaiText = true;
	private boolean isShanChuText = false;
	/**
	 * 1 means check everything, -1 means uncheck everything, 0 means nothing is pending; getView
	 * applies a nonzero value to each row it draws, and the click handlers reset it to 0.
	 */
	private int isQuanXuan = 0;
	/**
	 * Compared with Node.getIndex(), which is a position in allsCache and not a row position in
	 * alls.
	 */
	private int radioIndex = 0;
	private boolean isRadioBut = false;
	private HashMap<String, Boolean> isViewShow;
	private float counter = 1;

	public TreeAdapter(Context con,Node root) {
		this.con = con;
		inflater=(LayoutInflater)this.con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.root = root;
		isViewShow = new HashMap<String, Boolean>();
		// mAnimators belongs to OABaseAdapter and is created here, before any row is drawn through
		// animateView.
		mAnimators=new SparseArray<Animator>();
		addNode(root);
	}
	
	public void setCounter(float counter){
		this.counter = counter;
	}
	
	/**
	 * Preorder recursion: a node whose value is "-1" gets no row, but its children are still
	 * added. Example: a "-1" root with children A (child A1) and B gives indexes A=0, A1=1, B=2.
	 */
	private void addNode(Node node) {
		if ("-1".equals(node.getValue())) {
			
		} else {
			alls.add(node);
			allsCache.add(node);
			// Seeds an entry only once per value, so a re-added node keeps its earlier flag.
			if(isViewShow.get(node.getValue()) == null) {
				isViewShow.put(node.getValue(), false);
			}
			node.setIndex(allsCache.size() - 1);
		}
		if ("-1".equals(node.getFid())) {
			node.setParent(null);
		}
		// Recursion stops at leaves, so getChildren() is only read for nodes that are not leaves.
		if (node.isLeaf()) {
			return;
		}
		for (int i = 0; i < node.getChildren().size(); i++) {
			addNode(node.getChildren().get(i));
		}
	}

	/**
	 * Only the root's descendants are changed, not the root itself. The stored flag also makes
	 * getView force the same state on each redrawn row. No refresh is triggered here.
	 */
	public void setisQuanXuan(int isQuanXuan) {
		this.isQuanXuan = isQuanXuan;
		if (isQuanXuan == 1) {
			quanXuan(root, true);
		}else if (isQuanXuan == -1) {
			quanXuan(root, false);
		}
	}

	private void quanXuan(Node node, boolean qx) {
		for (Node n : node.getChildren()) {
			n.setChecked(qx);
			if (n.getChildren() != null && n.getChildren().size() > 0) {
				quanXuan(n, qx);
			}
		}
	}

	public void setShanChuText(boolean isShanChuText) {
		this.isShanChuText = isShanChuText;
	}

	public Node getRoot() {
		return root;
	}

	/**
	 * Both lists are cleared first; otherwise re-adding would duplicate rows and shift every
	 * index. The caller must refresh the list.
	 */
	public void setRoot(Node root) {
		this.root = root;
		alls.clear();
		allsCache.clear();
		addNode(root);
	}

	/**
	 * Applies the state to the whole subtree, depth first.
	 */
	private void checkNode(Node node, boolean checked) {
		node.setChecked(checked);
		for (int i = 0; i < node.getChildren().size(); i++) {
			checkNode(node.getChildren().get(i), checked);
		}
	}

	/**
	 * Scans allsCache, so checked nodes hidden under collapsed parents are also returned, in
	 * preorder.
	 */
	public List<Node> getSeletedNodes() {
		List<Node> as = new ArrayList<Node>();
		for (int i = 0; i < allsCache.size(); i++) {
			Node node = allsCache.get(i);
			if (node.isChecked()) {
				as.add(node);
			}
		}
		return as;
	}

	/**
	 * Keeps allsCache order, so children still follow their parent. A node stays if Node reports
	 * no collapsed ancestor, or if it is a root.
	 */
	private void filterNode() {
		alls.clear();
		for (int i = 0; i < allsCache.size(); i++) {
			Node node = allsCache.get(i);
			if (!node.isParentCollapsed() || node.isRoot()) {
				alls.add(node);
			}
		}
	}

	public void setCheckBox(boolean hasCheckBox) {
		this.hasCheckBox = hasCheckBox;
	}

	public void setIcon(boolean isIcon) {
		this.isIcon = isIcon;
	}

	public void setJiaZaiText(boolean isJiaZaiText) {
		this.isJiaZaiText = isJiaZaiText;
	}

	public boolean isJiaZaiText() {
		return isJiaZaiText;
	}

	public void setRadioIndex(int radioIndex) {
		this.radioIndex = radioIndex;
	}

	public void setRadioBut(boolean isRadioBut) {
		this.isRadioBut = isRadioBut;
	}

	public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon) {
		this.expandedIcon = expandedIcon;
		this.collapsedIcon = collapsedIcon;
	}

	/**
	 * Ignores the current expansion state. With expandLevel 1, level-0 nodes are expanded and
	 * shown, level-1 nodes are shown collapsed, and level-2 nodes are hidden.
	 */
	public void setExpandLevel(int expandLevel) {
		alls.clear();
		this.expandLevel = expandLevel;
		for (int i = 0; i < allsCache.size(); i++) {
			Node node = allsCache.get(i);
			if (node.getLevel() <= expandLevel) {
				if (node.getLevel() < expandLevel) {
					node.setExpanded(true);
				} else {
					node.setExpanded(false);
				}
				alls.add(node);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * position indexes alls, the visible rows. Leaves are ignored. The toggle is followed by a
	 * full rebuild from allsCache, so the whole subtree appears or disappears at once.
	 */
	public void ExpandOrCollapse(int position) {
		Node n = alls.get(position);
		if (n != null) {
			if (!n.isLeaf()) {
				if (n.isExpanded()) {
					n.setExpanded(false);
				} else {
					n.setExpanded(true);
				}
				filterNode();
				notifyDataSetChanged();
			}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Node node = alls.get(position);
		ViewHolder holder;
		
		// Listeners are attached only when a row is inflated. They read the node from the view's
		// tag, which is rebound on every call, so a recycled row acts on its current node.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_xuan_ze_people_node_item,null);
			holder = new ViewHolder();
			holder.chbSelect = (CheckBox) convertView.findViewById(R.id.chbSelect);
			holder.chbSelect.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							Node node = (Node) v.getTag();
							if (isCheckNode) {
								checkNode(node, ((CheckBox) v).isChecked());
							} else {
								node.setChecked(((CheckBox) v).isChecked());
							}
							// Clearing the pending select-all or deselect-all stops the next
							// getView from overriding this manual choice.
							isQuanXuan = 0;
							if (con instanceof XuanZePeopleActivity) {
								((XuanZePeopleActivity) con).updateSelectedPeople(node);
							}else if (con instanceof NeiBuYouJianXuanZePeopleActivity) {
								((NeiBuYouJianXuanZePeopleActivity) con).updateSelectedPeople(node);
							}else if (con instanceof XuanZePeopleOnlyPeopleActivity) {
								((XuanZePeopleOnlyPeopleActivity) con).updateSelectedPeople(node);
							}
							adapter.notifyDataSetChanged();
						}
			});
			
			holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
			holder.tvText.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							Node node = (Node) v.getTag();
							// Tapping the text toggles the check only when checkboxes are shown.
							if (hasCheckBox) {
								if (isCheckNode) {
									if (node.isChecked()) {
										checkNode(node, false);
									} else {
										checkNode(node, true);
									}
								} else {
									if (node.isChecked()) {
										node.setChecked(false);
									} else {
										node.setChecked(true);
									}
								}
								isQuanXuan = 0;
								if (con instanceof XuanZePeopleActivity) {
									((XuanZePeopleActivity) con).updateSelectedPeople(node);
								}else if (con instanceof NeiBuYouJianXuanZePeopleActivity) {
									((NeiBuYouJianXuanZePeopleActivity) con).updateSelectedPeople(node);
								}else if (con instanceof XuanZePeopleOnlyPeopleActivity) {
									((XuanZePeopleOnlyPeopleActivity) con).updateSelectedPeople(node);
								}
								adapter.notifyDataSetChanged();
							}
						}
			});
			
			holder.ivExEc = (ImageView) convertView.findViewById(R.id.ivExEc);
			
			holder.jiaZaiText = (ImageView) convertView.findViewById(R.id.xuanZe_people_ListInfo);		
			holder.jiaZaiText.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					Node node = (Node) v.getTag();
					if (con instanceof XuanZePeopleActivity) {
						((XuanZePeopleActivity) con).addPeople(node);
					}else if (con instanceof NeiBuYouJianXuanZePeopleActivity) {
						((NeiBuYouJianXuanZePeopleActivity) con).addPeople(node);
					}else if (con instanceof XuanZePeopleOnlyPeopleActivity) {
						((XuanZePeopleOnlyPeopleActivity) con).addPeople(node);
					}
				}
			});
			
			holder.shanChuText = (ImageView) convertView.findViewById(R.id.xuanZe_people_shanChuInfo);		
			holder.shanChuText.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					Node node = (Node) v.getTag();
					if (con instanceof XuanZePeopleActivity) {
						((XuanZePeopleActivity) con).shanChuPeople(node);
					}else if (con instanceof NeiBuYouJianXuanZePeopleActivity) {
						((NeiBuYouJianXuanZePeopleActivity) con).shanChuPeople(node);
					}else if (con instanceof XuanZePeopleOnlyPeopleActivity) {
						((XuanZePeopleOnlyPeopleActivity) con).shanChuPeople(node);
					}
				}
			});
			
			holder.radioBut = (RadioButton) convertView.findViewById(R.id.danWeiDialog_radioButton);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		animateView(position, parent, convertView);
		
		if (node != null) {
			// Tags must be reset on every bind, or the click listeners would act on the node this
			// recycled row showed before.
			holder.chbSelect.setTag(node);
			holder.tvText.setTag(node);
			holder.chbSelect.setChecked(node.isChecked());
			
			holder.jiaZaiText.setTag(node);
			holder.shanChuText.setTag(node);
			
			if (hasCheckBox) {
				holder.chbSelect.setVisibility(View.VISIBLE);
				// a pending select-all / deselect-all overrides the node's own state
				if (isQuanXuan > 0) {
					holder.chbSelect.setChecked(true);
					node.setChecked(true);
					// Cascades to the subtree, so hidden descendants follow too. The flag stays
					// set until a click clears it, so every redraw applies it again.
					checkNode(node, true);
				}else if (isQuanXuan < 0) {
					holder.chbSelect.setChecked(false);
					node.setChecked(false);
					checkNode(node, false);
				}
			} else {
				holder.chbSelect.setVisibility(View.GONE);
			}

			if (isJiaZaiText) {
				// The add image is hidden for nodes whose isWDWYJ() is true.
				if (node.isWDWYJ()) {
					holder.jiaZaiText.setVisibility(View.GONE);
				}else {
					holder.jiaZaiText.setVisibility(View.VISIBLE);
				}
			} else {
				holder.jiaZaiText.setVisibility(View.GONE);
			}
	
			if (isShanChuText) {
				holder.shanChuText.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// A view that has not been laid out reports width 0, so 35dp is used instead. At
				// density 2 that is 70 px, plus 20 gives a margin of 90.
				int pr = holder.shanChuText.getWidth();
				if (pr == 0) {
					pr = OAUtil.dip2px(con, 35);
				}
				pr += 20;
				param.rightMargin = pr;
			} else {
				holder.shanChuText.setVisibility(View.GONE);
			}
	
			holder.tvText.setText(node.getText());
	
			if (isIcon) {
				if (node.isLeaf()) {
					holder.ivExEc.setVisibility(View.VISIBLE);
					holder.ivExEc.setImageResource(expandedIcon);
				} else {
					holder.ivExEc.setVisibility(View.VISIBLE);
					if (node.isExpanded()) {
						// -1 means no icon was configured; the image then keeps whatever the
						// recycled row last showed.
						if (expandedIcon != -1) {
							holder.ivExEc.setImageResource(expandedIcon);
						}
					} else {
						if (collapsedIcon != -1) {
							holder.ivExEc.setImageResource(collapsedIcon);
						}
					}
				}
			} else {
				holder.ivExEc.setVisibility(View.GONE);
			}
	
			if (isRadioBut) {
				holder.radioBut.setVisibility(View.VISIBLE);
				// Exactly one node's radio is checked: the one whose allsCache index equals
				// radioIndex.
				if (node.getIndex() == radioIndex) {
					holder.radioBut.setChecked(true);
				} else {
					holder.radioBut.setChecked(false);
				}
			} else {
				holder.radioBut.setVisibility(View.GONE);
			}
	
			// Indents 35 px per tree level; a level-2 node gets 70 px of left padding.
			convertView.setPadding(node.getLevel() * 35, 3, 3, 3);
		}
		return convertView;
	}
	
	/**
	 * The result has length base + all + 1: base animators come first, then all, and the extra
	 * animator goes in the last slot.
	 */
	private Animator[] concatAnimators(Animator[] allAnimators,
			Animator[] baseAnimators, Animator extraAnimator) {
		Animator[] animators = new Animator[baseAnimators.length
				+ allAnimators.length + 1];

		int i = 0;
		for (Animator animator : baseAnimators) {
			animators[i++] = animator;
		}
		for (Animator animator : allAnimators) {
			animators[i++] = animator;
		}
		animators[animators.length - 1] = extraAnimator;
		return animators;
	}

	/**
	 * Caches one row's child views so that recycled rows skip findViewById.
	 */
	public class ViewHolder {
		TextView tvText;
		CheckBox chbSelect;
		ImageView ivExEc;
		ImageView jiaZaiText;
		ImageView shanChuText;
		RadioButton radioBut;
	}

	public List<Node> getAlls() {
		return alls;
	}

	/**
	 * filterNode and setExpandLevel later clear and refill whichever list is set here.
	 */
	public void setAlls(List<Node> alls) {
		this.alls = alls;
	}
}
