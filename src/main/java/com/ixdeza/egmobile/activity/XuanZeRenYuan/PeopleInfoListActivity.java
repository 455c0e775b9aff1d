/*
 * Lets the user pick people from a tree fetched from the server and hands the picks back to the
 * caller as a Node tree. onCreate reads three query values and the caller's earlier selection
 * (rootPage) from the extras, and addPeople sends the query values to the XRrybind service.
 * AddPeopelHandler turns the RYXX array into a tree with getAdapterRoot and binds it with
 * setPerson. Each tap toggles a node and calls updateSelectedPeople, which keeps the chosen people
 * as children of a root valued "-1". returnBack then finishes with RESULT_OK and that tree under
 * "rootPage".
 */
package com.ixdeza.egmobile.activity.XuanZeRenYuan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.checkbox.SmoothCheckBox;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.xuanZeRenYuan.PeopleTreeAdapter;
import com.ixdeza.egmobile.bean.MainItemBean;
import com.ixdeza.egmobile.bean.Node;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleInfoListActivity extends SlidingFragmentActivity {
    ListView peopleList;

    ProgressDialog proBar;

    Node firstRootPage;//进来的标记树
    /**
     * Stays null until the first tap, which is how returnBack tells whether anything was chosen
     * here.
     */
    Node returnRoot;//返回的标记树

    /**
     * Only 0 and 1 are handled in the click listener, so any other value makes row taps do
     * nothing.
     */
    int isDanXuan;//是否自定义单选0为多选，1为单选

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xuanze_people_info_list);
        // The spinner appears before the request is sent and is dismissed in AddPeopelHandler once
        // the reply has been handled.
        proBar = new ProgressDialog(this);
        proBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        proBar.setMessage("加载中......");
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);
        peopleList=(ListView) this.findViewById(R.id.xuanZePeople_list_info);
        peopleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long num) {
                // Multi-select toggles the tapped node, animates its checkbox to the new state and
                // records the change; the page stays open until 完成 is pressed.
                if(isDanXuan==0) {
                    Node node = (Node) listView.getAdapter().getItem(position);
                    SmoothCheckBox smoothCheckBox = ((SmoothCheckBox) view.findViewById(R.id.xuanZe_people_checkbox));
                    node.setChecked(!node.isChecked());
                    smoothCheckBox.setChecked(node.isChecked(), true);
                    //每点一次检查子树中是否含有该值
                    updateSelectedPeople(node);
                }else if(isDanXuan==1){
                    // Single-select does the same toggle, but updateSelectedPeople starts from an
                    // empty root, so the result holds only this tap; the page then closes at once.
                    Node node = (Node) listView.getAdapter().getItem(position);
                    SmoothCheckBox smoothCheckBox = ((SmoothCheckBox) view.findViewById(R.id.xuanZe_people_checkbox));
                    node.setChecked(!node.isChecked());
                    smoothCheckBox.setChecked(node.isChecked(), true);
                    //每点一次检查子树中是否含有该值
                    updateSelectedPeople(node);
                    //更新listView的箭头颜色对勾
                    PeopleTreeAdapter adapter=(PeopleTreeAdapter)listView.getAdapter();
                    adapter.notifyDataSetChanged();
                    //直接关闭当前页
                    returnBack(1);
                }
            }
        });
        // With no extras, no request is sent and firstRootPage stays null, so the list stays
        // empty.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            String strLb=bundle.getString("strlb");
            String bmId=bundle.getString("bmid");
            String dwId=bundle.getString("dwid");

            firstRootPage=(Node)bundle.getSerializable("rootPage");
            // getInt yields 0 for a missing key, so a caller that passes nothing gets
            // multi-select; the catch falls back to the same value.
            try {
                isDanXuan = bundle.getInt("isDanXuan");
            }catch(Exception e){
                isDanXuan = 0;
            }
            addPeople(strLb,bmId,dwId);
        }
        // 完成 is shown for multi-select only, so the title waits for isDanXuan.
        titleInit();
    }

    /**
     * The three filters go out under the keys strlb, bmid and dwid, and the handler passed here
     * receives the reply.
     */
    public void addPeople(String strLb,String bmId,String dwId){
        HashMap<String,String> paras = new HashMap<String,String>();
        paras.put("strlb",strLb);
        paras.put("bmid",bmId);
        paras.put("dwid",dwId);
        super.webServiceRun(paras,"XRrybind",new AddPeopelHandler());
    }

    class AddPeopelHandler extends Handler{
        public AddPeopelHandler(){
            super();
        }
        public AddPeopelHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String dataSource=msg.getData().getString("datasource");
            // Once activeIsFinish is set the reply is dropped, so nothing is bound to a page that
            // has closed.
            if(activeIsFinish) return;
            // Parsing happens only when WebHandler.handleMessage returns true; otherwise this
            // handler does nothing more, including leaving proBar alone.
            if(WebHandler.handleMessage(dataSource,PeopleInfoListActivity.this,proBar)){
                try{
                    JSONObject object=new JSONObject(dataSource);
                    if(object.getBoolean("VerifyInfo")==true){
                        //有人添加信息返回树
                        JSONArray jsonArray=object.getJSONArray("RYXX");
                        // An empty RYXX shows a toast, but the code still goes on to build and
                        // bind the tree.
                        if(jsonArray.length()== 0) Toast.makeText(PeopleInfoListActivity.this,"没有人员",Toast.LENGTH_SHORT).show();
                        //只取其中id和xm两个字段的值
                        String[] keys={"id","xm",null,null};
                        List<Node> fileList= OAUtil.getListNode(jsonArray,keys);
                        //获得树
                        Node root=getAdapterRoot(fileList);

                        // The tree is bound with checkboxes on and the loading text off.
                        setPerson(root,peopleList,false,true);
                    }else{
                        // When VerifyInfo is false, the list keeps whatever it showed before.
                        Toast.makeText(PeopleInfoListActivity.this,"操作错误",Toast.LENGTH_SHORT).show();
                    }
                    proBar.setProgress(100);
                    proBar.dismiss();
                }catch (JSONException e){
                    proBar.setProgress(100);
                    proBar.dismiss();
                    e.printStackTrace();
                    Toast.makeText(PeopleInfoListActivity.this,"加载错误",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Swiping cannot open the side menu because the touch mode above is TOUCHMODE_NONE; the menu's
     * first list shows MoaJs.mainListItems.
     */
    private void titleInit(){
        // 设置滑动菜单
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        setBehindContentView(R.layout.activity_swgllist_menu_frame);


        ListView listView = (ListView) findViewById(R.id.swMenu_listCaiDan);
        LeftMenuListAdapter adapter = new LeftMenuListAdapter(this, MoaJs.mainListItems);

        listView.setAdapter(adapter);

        adapter.setListViewHeightBasedOnChildren(listView);
        listView.setOnItemClickListener(new ListMenuOnItemClickListener());

        ListView listViewlist = (ListView) findViewById(R.id.swMenu_listBanGong);

        List<MainItemBean> listBean = new ArrayList<>();

        // The second menu list is bound to an empty list, so it shows no entries, but it is still
        // measured so setCaiDanListViewHeight can size both lists.
        LeftMenuListAdapter listBgAdapter = new LeftMenuListAdapter(this, listBean);
        listViewlist.setAdapter(listBgAdapter);

        listBgAdapter.setListViewHeightBasedOnChildren(listViewlist);

        //动态设置列表的高度
        OAUtil.setCaiDanListViewHeight(listView, listViewlist);

        LinearLayout headerMenu = (LinearLayout) findViewById(R.id.head_menu);
        headerMenu.setVisibility(View.VISIBLE);
        TextView fanhuiName1 = (TextView) findViewById(R.id.head_menu_text);
        fanhuiName1.setText("返回");
        TextView titelText = (TextView) findViewById(R.id.titel_text);
        titelText.setText("选择人员");

        headerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes without setResult, so the caller gets RESULT_CANCELED and no Node.
                finish();
            }
        });

        TextView wanChengText = (TextView) findViewById(R.id.home);
        wanChengText.setText("完成");
        // Only switching on happens here; for single-select the button keeps the layout's
        // visibility, and a row tap closes the page instead.
        if(isDanXuan==0){
            wanChengText.setVisibility(View.VISIBLE);
        }
        wanChengText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnBack(1);
            }
        });

    }
    //更新当前树的内容
    public void updateSelectedPeople(Node select) {

        // Works on returnRoot, or on firstRootPage before the first tap, and changes that object
        // in place. In multi-select the first tap therefore edits the caller's tree itself. A node
        // valued "-1" is merged as a whole subtree through updateNode; any other node is appended
        // as a copy when checked, or has children with its value removed when unchecked. Example:
        // checking a person valued 12 appends Node(text, "12") to the root's children, and
        // unchecking it removes that child.
        Node tree=null;
        if(returnRoot==null){
            tree = firstRootPage;
        }else{
            tree = returnRoot;
        }
        //如果是单选就重新吧树定义为空值
        if(isDanXuan==1){
            // Single-select starts from a fresh root, so any earlier pick is dropped.
            tree = new Node("","-1");
        }
        //如果选择的是根节点
        if("-1".equals(select.getValue())){
            tree = updateNode(select,tree);
        }else{
            String text=select.getText();
            // A new Node is built from the text and value only, so the stored entry carries none
            // of the tapped node's children.
            Node node = new Node(text, select.getValue());
            if(select.isChecked()){
                node.setChecked(true);
                tree.add(node);
            }else{
                List<Node> nodeList=tree.getChildren();
                for(int i=0;i<nodeList.size();i++){
                    Node node1=nodeList.get(i);
                    // Matching is by value, not by object identity, because the stored entries are
                    // copies.
                    if(node1.getValue().equals(node.getValue())){
                        tree.remove(i);
                    }
                }
            }
        }
        this.returnRoot = tree;
    }


    //添加每个节点到树上
    private Node updateNode(Node node,Node tree){

        //该节点下的子元素
        List<Node> nodeList = node.getChildren();
        // Walks the tapped node's subtree depth first and flattens it into tree's direct children.
        // Each checked descendant is added unless a child with its value is already there, and
        // each unchecked one has its matches removed. The recursive call visits grandchildren with
        // the same tree. Example: a group with checked A and unchecked B, where A has a checked
        // child C, adds A and C and drops B.
        for(Node childNode:nodeList){
            Node node1=new Node(childNode.getText(),childNode.getValue());

            // b is true only when no child of tree has this value, which keeps a person who is
            // checked in two groups from being added twice.
            Boolean b = true;
            List<Node> rootNodeList = tree.getChildren();
            for(Node temp:rootNodeList){
                if(temp.getValue().equals(childNode.getValue())){
                    b = false;
                    break;
                }
            }
            if(childNode.isChecked()){
                if(b){
                    tree.add(node1);
                }
            }else{
                List<Node> treeNodes = tree.getChildren();
                for(int i=0;i<treeNodes.size();i++){
                    Node node2 = treeNodes.get(i);
                    if(node2.getValue().equals(childNode.getValue())){
                        tree.remove(i);
                    }
                }
            }
            if(childNode.getChildren()!=null&&childNode.getChildren().size()>0){
                updateNode(childNode,tree);
            }
        }
        return  tree;
    }

    /**
     * Both calls here pass 1, so returnRoot is sent whenever at least one tap has happened.
     */
    private void returnBack(int isBack){
        Intent intent=new Intent();
        if(returnRoot!=null&&isBack!=0){
            intent.putExtra("rootPage", returnRoot);
        }else{
            intent.putExtra("rootPage",firstRootPage);//不选中人直接返回
        }
        PeopleInfoListActivity.this.setResult(RESULT_OK,intent);
        this.finish();
    }

    private Node getAdapterRoot(List<Node> fileLst){
        // Builds the display tree from the flat list. Nodes whose fid is null or "-1" go under a
        // new root valued "-1", and the others are linked under the list entry whose value equals
        // their fid. A node whose fid matches no entry is linked nowhere and is not shown.
        Node root = new Node("","-1");
        //第一步，把集合所有元素找爸爸
        for(int i=0;i<fileLst.size();i++){
            Node node=fileLst.get(i);
            //如果选中所有的该节点
            if(matchTree(node,firstRootPage)){
                node.setChecked(true);
            }
            //没有爸爸的是最顶元素的子集如果有爸爸就要确定它爸爸的位置，所以需要遍历一边
            if(node.getFid()!=null&&!"-1".equals(node.getFid())){
                // The parent search scans the whole list and stops at the first match; the list
                // order does not matter because the links are made on the objects themselves.
                for(int k=0;k<fileLst.size();k++){
                    Node fNode=fileLst.get(k);
                    if(fNode.getValue().equals(node.getFid())){
                        //有了它的父节点
                        node.setParent(fNode);
                        fNode.add(node);
                        break;
                    }
                }
            }else{
                node.setFid("-1");
                node.setParent(root);
                root.add(node);
            }
        }
        return root;
    }

    //查找一个值在一个树中是否匹配
    private boolean matchTree(Node pageNode,Node tree){
        // Depth-first search by value through tree's descendants; tree itself is never compared,
        // so the "-1" root never matches.
        for(Node node : tree.getChildren()){
            if(node.getValue().equals(pageNode.getValue())){
                //如果匹配到则不在遍历
                return true;
            }else{
                if(node.getChildren()!=null&&node.getChildren().size()>0){
                    boolean p=matchTree(pageNode, node);
                    if(p){
                        return p;
                    }
                }
            }
        }
        return false;
    }



    private void setPerson(Node node, ListView listView,Boolean jiaZaiText,Boolean CheckBox){
        // Each call binds a new adapter over node and replaces what the list showed; the click
        // listener reads its Node back from this adapter.
        PeopleTreeAdapter peopleTreeAdapter = new PeopleTreeAdapter(this,node);
        peopleTreeAdapter.setJiaZaiText(jiaZaiText);
        peopleTreeAdapter.setIcon(false);
        peopleTreeAdapter.setCheckBox(CheckBox);
        //设置展开和收起的图标
        peopleTreeAdapter.setExpandedCollapsedIcon(R.drawable.minus,R.drawable.plus);
        //设置展开的级数
        peopleTreeAdapter.setExpandLevel(10);
        listView.setAdapter(peopleTreeAdapter);
    }

}
