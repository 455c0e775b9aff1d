/*
 * A tree node linked both ways: children are held in a list, and the parent is set separately
 * through setParent, which add does not call. getLevel and isParentCollapsed walk the parent
 * chain, and isLeaf reads the child list. Checked, expanded and index are plain state for the
 * adapters.
 */
package com.ixdeza.egmobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 树节点（单位、部门、人员选择树）。value 为 "-1" 的节点是虚拟根节点，不显示。
 */
public class Node implements Serializable {
	private String text;// 显示文字
	private String value;// 值(id)
	private String fid;// 父节点id
	private Node parent;
	private List<Node> children = new ArrayList<Node>();
	private boolean isChecked;
	/**
	 * Nodes start expanded, so isParentCollapsed stays false until some ancestor is collapsed.
	 */
	private boolean isExpanded = true;
	private int index = -1;// 在树适配器列表中的位置
	private boolean isWDWYJ;// 外部邮件联系人

	public Node(String text, String value) {
		this.text = text;
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	/**
	 * 添加子节点，同一节点不重复添加
	 */
	public void add(Node node) {
		// contains uses equals, which Node does not override, so only the same object is skipped;
		// a separate node with equal text and value is still added.
		if (!children.contains(node)) {
			children.add(node);
		}
	}

	public void remove(int location) {
		children.remove(location);
	}

	public boolean isLeaf() {
		return children.size() == 0;
	}

	/**
	 * 没有父节点即为顶层节点
	 */
	public boolean isRoot() {
		return parent == null;
	}

	/**
	 * 任一上级节点收起时返回 true
	 */
	public boolean isParentCollapsed() {
		if (parent == null) {
			return false;
		}
		if (!parent.isExpanded()) {
			return true;
		}
		return parent.isParentCollapsed();
	}

	/**
	 * 层级：顶层为 0，每下一级加 1
	 */
	public int getLevel() {
		// Recomputed on each call by walking up the chain: a root's grandchild gives 0 + 1 + 1 =
		// 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isWDWYJ() {
		return isWDWYJ;
	}

	public void setWDWYJ(boolean isWDWYJ) {
		this.isWDWYJ = isWDWYJ;
	}
}
