/*
 * Shows a tree of Node objects as a flat, indented list for picking people, with a check box, an
 * optional radio button, an expand icon and a delete icon per row. addNode() walks the tree
 * depth-first and puts every node whose value is not "-1" into allsCache, recording each node's
 * position there as its index. alls is the subset currently shown, and it is the list the view
 * reads. Expand and collapse calls rebuild alls from allsCache and then notify the list.
 * Select-all state set through setisQuanXuan() is applied again on every getView(), so it holds
 * until it is reset to 0.
 */
package com.ixdeza.egmobile.adapter.xuanZeRenYuan;

import android.animation.Animator;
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
import com.ixdeza.egmobile.activity.XuanZeRenYuan.XuanZePeopleOnlyPeopleActivity;
import com.ixdeza.egmobile.adapter.OABaseAdapter;
import com.ixdeza.egmobile.bean.Node;
import com.ixdeza.egmobile.util.OAUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 工作日志选择人员列表适配器
 */
public class GongZuoRiZhiXuanRenAdapter extends OABaseAdapter{
    private Context con;
    private LayoutInflater lif;
    /**
     * Every added node in depth-first order; never filtered, so selection queries and re-filtering
     * read from here.
     */
    private List<Node> allsCache = new ArrayList<>();// 缓存
    /**
     * Rows currently visible; getView() and positions passed in by callers index this list, not
     * allsCache.
     */
    private List<Node> alls = new ArrayList<>();
    private Node root;
    private GongZuoRiZhiXuanRenAdapter oThis = this;
    private boolean hasCheckBox = true;
    private int expandLevel;
    /**
     * -1 means no icon is set for that state.
     */
    private int expandedIcon = -1;
    private int collapsedIcon = -1;
    private boolean isCheckNode = false;
    private boolean isIcon = true;// 是否显示图标（默认:显示）
    private boolean isJiaZaiText = true;// 是否加载(v)（默认:显示）
    private boolean isShanChuText = false;// 是否显示删除按钮（默认:不显示）
    /**
     * Three-state flag: 1 and -1 force every rendered row and its subtree checked or unchecked,
     * while 0 leaves check state alone.
     */
    private int isQuanXuan = 0;// 是否全选(0:没选 ， 1:全选 ， -1:全部清空)
    /**
     * Compared with a node's index, which is its position in allsCache, not its row position.
     */
    private int radioIndex = 0;// radio默认通过index选中某一个
    private boolean isRadioBut = false;// 是否需要Radiobutton
    /**
     * Keyed by node value; addNode() adds only missing keys, so entries persist across setRoot().
     */
    private HashMap<String , Boolean> isViewShow;
    private float counter = 1.0f;

    public GongZuoRiZhiXuanRenAdapter(Context context, Node root) {
        con = context;
        lif = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.root = root;
        isViewShow = new HashMap<String, Boolean>();
        mAnimators = new SparseArray<Animator>();
        // The whole tree is flattened here, before any row is drawn.
        addNode(root);
    }

    public void setCounter(float counter) {
        this.counter = counter;
    }

    private void addNode(Node node) {
        // Nodes with value "-1" stay in the tree but get no row and no index; their children are
        // still visited below.
        if(!"-1".equals(node.getValue())){
            alls.add(node);
            allsCache.add(node);

            if(isViewShow.get(node.getValue())==null){
                isViewShow.put(node.getValue(), false);
            }
            // The index equals the node's position in allsCache, e.g. the third node added gets 2.
            node.setIndex(allsCache.size() - 1);
        }
        // A fid of "-1" marks a top-level node, whose parent link is cleared.
        if ("-1".equals(node.getFid())) {
            node.setParent(null);
        }
        if (node.isLeaf()) {
            return;
        }
        for (int i = 0; i < node.getChildren().size(); i++) {
            addNode(node.getChildren().get(i));
        }
    }

    /**
     * 是否全选
     * @param isQuanXuan(1：全选 0:部分选中 -1:全部不选)
     */
    public void setisQuanXuan(int isQuanXuan) {
        this.isQuanXuan = isQuanXuan;
        // Only 1 and -1 change nodes now; the stored value is also read by getView() on every
        // bind.
        if(isQuanXuan==1){
            quanXuan(root, true);
        }else if(isQuanXuan==-1){
            quanXuan(root, false);
        }
    }
    /**
     * Sets the flag on every descendant of node but not on node itself, recursing only into
     * children that have children of their own.
     */
    private void quanXuan(Node node, boolean isquanXuan) {
        for(Node dto : node.getChildren()){
            dto.setChecked(isquanXuan);
            if(dto.getChildren()!=null && dto.getChildren().size()>0){
                quanXuan(dto , isquanXuan);
            }
        }
    }

    /**
     * 是否加载删除Text
     * @param isShanChuText
     */
    public void setShanChuText(boolean isShanChuText) {
        this.isShanChuText = isShanChuText;
    }

    public  Node getRoot(){
        return root;
    }

    /**
     * Both lists restart empty, so indexes begin again at 0. This method does not notify the list,
     * so the caller must call notifyDataSetChanged().
     */
    public void setRoot(Node root){
        this.root = root;
        alls.clear();
        allsCache.clear();
        addNode(root);
    }

    /**
     * Unlike quanXuan(), this includes n itself and recurses over every child.
     */
    private void checkNode(Node n, boolean isChecked) {
        n.setChecked(isChecked);
        for (Node item : n.getChildren()) {
            checkNode(item, isChecked);
        }
    }

    /**
     * 获取选中节点
     *
     * @return
     */
    public List<Node> getSeletedNodes() {
        // Reads allsCache, so checked nodes inside collapsed branches are returned too, in
        // depth-first order.
        List<Node> result = new ArrayList<Node>();
        Node item;
        for (int i = 0; i < allsCache.size(); i++) {
            item = allsCache.get(i);
            if (item.isChecked()) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Clears alls in place and refills it in tree order with nodes whose parent is not collapsed,
     * plus the root.
     */
    private void filterNode() {
        alls.clear();
        Node item;
        for (int i = 0; i < allsCache.size(); i++) {
            item = allsCache.get(i);
            if (!item.isParentCollapsed() || item.isRoot()) {
                alls.add(item);
            }
        }
    }

    /**
     * 设置Node是否有选中框
     *
     * @param hasCheckBox
     */
    public void setCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
    }
    /**
     * 是否加载图片（+，-）
     *
     * @param isIcon true:加载图片（默认：显示加载）
     */
    public void setIcon(boolean isIcon) {
        this.isIcon = isIcon;
    }

    /**
     * 是否加载(v)
     * @param isJiaZaiText true : (v)（默认：显示加载）
     */
    public void setJiaZaiText(boolean isJiaZaiText) {
        this.isJiaZaiText = isJiaZaiText;
    }
    public boolean isJiaZaiText() {
        return isJiaZaiText;
    }

    /**
     * 设置radioButton默认选中的radioIndex
     * @param radioIndex
     */
    public void setRadioIndex(int radioIndex) {
        this.radioIndex = radioIndex;
    }

    /**
     * 设置是否需要radioButton
     * @param isRadioBut true:需要radioButton
     */
    public void setRadioBut(boolean isRadioBut) {
        this.isRadioBut = isRadioBut;
    }

    /**
     * 设置伸缩按钮的图标,-1表示不需要代表
     *
     * @param expandedIcon
     * @param collapsedIcon
     */
    public void setExpandedCollapsedIcon(int expandedIcon, int collapsedIcon) {
        this.expandedIcon = expandedIcon;
        this.collapsedIcon = collapsedIcon;
    }

    /**
     * 展开或折叠指定级
     *
     * @param expandToLevel
     */
    public void setExpandLevel(int expandToLevel) {
        alls.clear();
        expandLevel = expandToLevel;
        Node item;
        for (int i = 0; i < allsCache.size(); i++) {
            item = allsCache.get(i);
            // Example with expandToLevel 1: level-0 nodes are marked expanded, level-1 nodes are
            // shown but collapsed, and deeper nodes are hidden.
            if (item.getLevel() <= expandToLevel) {
                if (item.getLevel() < expandToLevel) {
                    item.setExpanded(true);
                } else {
                    item.setExpanded(false);
                }
                alls.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * position is a visible row in alls. Leaves are ignored; otherwise the flag flips and the
     * visible rows are recomputed from the full cache.
     */
    public void ExpandOrCollapse(int position) {
        Node n = alls.get(position);
        if (n != null) {
            if (n.isLeaf()) {
                return;
            }

            n.setExpanded(!n.isExpanded());

            filterNode();
            notifyDataSetChanged();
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
        // Row position serves as the id, so ids shift whenever rows are expanded or collapsed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final Node n = alls.get(position);
        if (convertView == null) {
            convertView = lif.inflate(R.layout.activity_xuan_ze_only_people_node_item, null);
            viewHolder = new ViewHolder();
            viewHolder.chbSelect = (SmoothCheckBox) convertView.findViewById(R.id.xuanZe_people_checkbox);
            viewHolder.chbSelect.setOnClickListener(null);
            viewHolder.tvText = (TextView) convertView.findViewById(R.id.tvText);
            viewHolder.ivExEc = (ImageView) convertView.findViewById(R.id.ivExEc);
            viewHolder.jiaZaiText = (ImageView) convertView.findViewById(R.id.xuanZe_people_ListInfo);
            viewHolder.shanChuText = (ImageView) convertView.findViewById(R.id.xuanZe_people_shanChuInfo);
            // The listener is attached once per inflated view and reads the node from the tag set
            // on each bind, so a recycled row deletes the node it currently shows.
            viewHolder.shanChuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Node node = (Node) view.getTag();
                    // Deletion goes to whichever of the three host activity types is the adapter's
                    // context; any other context ignores the click.
                    if(con instanceof XuanZePeopleActivity){
                        XuanZePeopleActivity xuanZePeopleActivity = (XuanZePeopleActivity)con;
                        xuanZePeopleActivity.shanChuPeople(node);
                    }else if(con instanceof NeiBuYouJianXuanZePeopleActivity){
                        NeiBuYouJianXuanZePeopleActivity neiBu = (NeiBuYouJianXuanZePeopleActivity)con;
                        neiBu.shanChuPeople(node);
                    }else if(con instanceof XuanZePeopleOnlyPeopleActivity){
                        XuanZePeopleOnlyPeopleActivity only = (XuanZePeopleOnlyPeopleActivity)con;
                        only.shanChuPeople(node);
                    }
                }
            });
            viewHolder.radioBut = (RadioButton) convertView.findViewById(R.id.danWeiDialog_radioButton);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        animateView(position, parent, convertView);
        if (n != null) {
            viewHolder.chbSelect.setTag(n);
            viewHolder.tvText.setTag(n);
            viewHolder.chbSelect.setChecked(n.isChecked());
            viewHolder.jiaZaiText.setTag(n);
            viewHolder.shanChuText.setTag(n);

            // Top-level nodes (fid "-1") never get a check box.
            if (hasCheckBox && !"-1".equals(n.getFid())) {
                viewHolder.chbSelect.setVisibility(View.VISIBLE);
                //如果全选则都选中
                if(isQuanXuan>0){
                    // While select-all is active, each bind forces this row and its whole subtree,
                    // so a user's change is overwritten the next time the row is drawn.
                    viewHolder.chbSelect.setChecked(true);
                    n.setChecked(true);
                    checkNode(n , true);
                }else if(isQuanXuan<0){
                    viewHolder.chbSelect.setChecked(false);
                    n.setChecked(false);
                    checkNode(n , false);
                }
            } else {
                viewHolder.chbSelect.setVisibility(View.GONE);
            }
            // The load marker shows unless isWDWYJ() is true for the node.
            if(isJiaZaiText && !n.isWDWYJ()){
                viewHolder.jiaZaiText.setVisibility(View.VISIBLE);
            }else{
                viewHolder.jiaZaiText.setVisibility(View.GONE);
            }
            if(isShanChuText){
                viewHolder.shanChuText.setVisibility(View.VISIBLE);
                //设置shanChuImageText　layoutParams
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int w = viewHolder.shanChuText.getWidth();
                // A view not yet measured reports 0, so 35dp is used instead; at density 2.0 that
                // gives 70 + 20 = 90 px.
                if(w==0){
                    w = OAUtil.dip2px(con , 35f);
                }
                w+=20;
                layoutParams.rightMargin = w;
            }else{
                viewHolder.shanChuText.setVisibility(View.GONE);
            }

            viewHolder.tvText.setText(n.getText());
            if (isIcon) {
                // Leaves always take the expanded icon. For other nodes an icon of -1 sets
                // nothing, so the image left from a recycled row stays.
                if (n.isLeaf()) {
                    viewHolder.ivExEc.setVisibility(View.VISIBLE);
                    viewHolder.ivExEc.setImageResource(expandedIcon);
                } else {
                    viewHolder.ivExEc.setVisibility(View.VISIBLE);
                    if (n.isExpanded()) {
                        if (expandedIcon != -1) {
                            viewHolder.ivExEc.setImageResource(expandedIcon);
                        }
                    } else {
                        if (collapsedIcon != -1) {
                            viewHolder.ivExEc.setImageResource(collapsedIcon);
                        }
                    }
                }
            }else{
                viewHolder.ivExEc.setVisibility(View.GONE);
            }


            //radioButton
            if(isRadioBut){
                viewHolder.radioBut.setVisibility(View.VISIBLE);
                // Both branches set the state because rows are recycled; the match is on the cache
                // index, not the row position.
                if(n.getIndex()==radioIndex){
                    viewHolder.radioBut.setChecked(true);
                }else{
                    viewHolder.radioBut.setChecked(false);
                }
            }else{
                viewHolder.radioBut.setVisibility(View.GONE);
            }
            // Indent is 35 px per level, e.g. a level-2 node starts 70 px in.
            convertView.setPadding(n.getLevel() * 35, 3, 3, 3);
        }
        return convertView;
    }

    /**
     * Returns the live visible list. filterNode() and setExpandLevel() clear and refill whatever
     * list is held here, including one given through setAlls().
     */
    public List<Node> getAlls() {
        return alls;
    }

    public void setAlls(List<Node> alls) {
        this.alls = alls;
    }

    /**
     * Holds one row's child views so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        SmoothCheckBox chbSelect;
        TextView tvText;
        ImageView ivExEc;
        ImageView jiaZaiText;
        ImageView shanChuText;
        RadioButton radioBut;
    }

    /**
     * The result holds b first, then a, then c last; e.g. a=[a0,a1] and b=[b0] give [b0,a0,a1,c].
     */
    private Animator[] concatAnimators(Animator[] a, Animator[] b, Animator c){
        Animator[] concat = new Animator[a.length + b.length + 1];
        int index = 0;
        for (int i = 0; i < b.length; i++) {
            concat[index] = b[i]; index++;
        }
        for (int i = 0; i < a.length; i++) {
            concat[index] = a[i]; index++;
        }
        concat[concat.length - 1] = c;
        return concat;
    }
}
