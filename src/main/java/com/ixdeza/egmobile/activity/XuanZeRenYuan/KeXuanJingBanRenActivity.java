/*
 * Lets the user pick handlers on two swipeable pages: a list of candidates on page 0 and the
 * current selection on page 1. onCreate seeds the selection from the launching intent's
 * comma-separated names and ids. It then asks the JBRBMBind service for departments to fill the
 * spinner. Once that list arrives, it loads every candidate through JBRBind. Checking, select-all,
 * deleting and clearing all keep the candidate tree's checked flags and the flat selection tree
 * (both rooted at a Node with value "-1") in step. The 完成 button joins the selection back into
 * strings for setResult, while back and 返回 return the strings exactly as they came in.
 */
package com.ixdeza.egmobile.activity.XuanZeRenYuan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.ixdeza.checkbox.SmoothCheckBox;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.OAPageAdapter;
import com.ixdeza.egmobile.adapter.SpinnerAlertDialog;
import com.ixdeza.egmobile.adapter.xuanZeRenYuan.PeopleTreeAdapter;
import com.ixdeza.egmobile.bean.LoginBean;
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

/**
 * The sliding menu, webServiceRun and the activeIsFinish flag all come from
 * SlidingFragmentActivity. Every service reply comes back to a Handler as the string stored under
 * "datasource" in the message data.
 */
public class KeXuanJingBanRenActivity extends SlidingFragmentActivity{
    private ViewPager viewPager;//页卡内容
    private List<View> views;//Tab页面列表
    private ImageView imageView;//动画图片
    private TextView textView1, textView2;
    private View view1,view2;//各个页卡

    /**
     * offset and bmpW are set in InitImageView and read when MyOnPageChangeListener is built, so
     * that order in onCreate must be kept.
     */
    private int offset = 0;//动画图片偏移量
    private int currIndex = 0;//当前页卡编号
    private int bmpW;//动画图片宽度
    TextView caoZuo1;

    String xxid;
    String peopleName;
    String peopleNameId;
    String bzh;
    LoginBean loginBean;
    /**
     * These are the request parameters for the department lookup (dwid, xxid, bzh), filled once in
     * onCreate.
     */
    private HashMap<String,String> par = new HashMap<String,String>();

    SpinnerAlertDialog keXuanJingBanRen_Spinner;
    EditText queryEditText;
    /**
     * Index 0 holds the candidate tree and index 1 holds the flat list of chosen people. Many
     * methods cast their adapters to PeopleTreeAdapter.
     */
    ListView[] ListView = new ListView[2];//0:可选经办人，1：已选经办人
    int bzPos;
    /**
     * bmid is the department whose candidates are currently loaded. It starts as "all", which
     * matches the first spinner entry, so the spinner's initial selection does not fire a second
     * full load.
     */
    String bmid = "all";
    ProgressDialog proBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ke_xuan_jing_ban_ren);
        // The dialog stays up until the department request and the first candidate request have
        // both come back. AddPeopleHandler or shanChuPeople dismiss it.
        proBar = new ProgressDialog(this);
        proBar.setMessage("加载中......");
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);
        titleInit();


        // The extras must contain peopleId and peopleName. A null peopleId would fail at the
        // length() call further down.
        Bundle bundle = getIntent().getExtras();
        xxid = bundle.getString("xxid");
        peopleName = bundle.getString("peopleName");
        peopleNameId = bundle.getString("peopleId");
        bzh = bundle.getString("bzID");

        // getInt already gives 0 for a missing key. The catch is a second fallback to position 0.
        try {
           bzPos =   bundle.getInt("bzPos");
        } catch (Exception e) {
            bzPos =0;
        }
        //将要分页显示的View装入数组中
        views = new ArrayList<View>();

        //动画初始化
        InitImageView();
        InitTextView();

        viewPager = (ViewPager) findViewById(R.id.xuanZePeople_vPager);
        LayoutInflater mLi = getLayoutInflater();
        view1 = mLi.inflate(R.layout.activity_xuan_ze_people_ke_xuan_jing_ban_ren_page, null);
        queryEditText = (EditText) view1.findViewById(R.id.keXuanJingRanRen_queryEditText);
        Button btn = (Button)view1.findViewById(R.id.keXuanJingRanRen_query);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭input输入框
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘

                //查询
                    JBRSearchBind(queryEditText.getText().toString().trim());
            }
        });

        // The spinner gets its labels, its parallel array of department ids and its tree later,
        // when the JBRBMBind reply arrives.
        keXuanJingBanRen_Spinner =   (SpinnerAlertDialog)view1.findViewById(R.id.keXuanJingRanRen_Spinner);
        keXuanJingBanRen_Spinner.setVisibility(View.VISIBLE);
        keXuanJingBanRen_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                //下拉框的值（部门id）
                String[] showValue = (String[]) ((SpinnerAlertDialog)parent).getValue();

                //如果bmid与spinner选择的一样，则不再进行web-service调用
                if (bmid.equals(showValue[position])){
                    return;
                }

                //如果选择的部门id为全部，则绑定所有可选的经办人，否则只绑定改部门下的经办人
                if (showValue[position].equals("all")){
                    bmid = showValue[position];
                    proBar.setProgress(0);
                    proBar.show();
                    JBRBind();
                }else{
                    bmid = showValue[position];
                    proBar.setProgress(0);
                    proBar.show();
                    JBRBindPeople(showValue[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Tapping a candidate flips its checked flag, animates the checkbox to match, and then
        // copies or removes the person in the selected list through updateSelectedPeople.
        ListView[0] = (ListView) view1.findViewById(R.id.keXuanJingRanRen_list_info);
        ListView[0].setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                PeopleTreeAdapter adapter = (PeopleTreeAdapter) parent.getAdapter();
                Node node = (Node) adapter.getItem(position);

                //获取CheckBox
                SmoothCheckBox checkBox = (SmoothCheckBox) view.findViewById(R.id.xuanZe_people_checkbox);

                // The node's flag is the source of truth; the checkbox only mirrors it, so the
                // flag must be flipped first.
                node.setChecked(!node.isChecked());

                checkBox.setChecked(node.isChecked(), true);

                updateSelectedPeople(node);


                ((PeopleTreeAdapter) parent.getAdapter()).notifyDataSetChanged();

            }
        });
        caoZuo1 = (TextView) view1.findViewById(R.id.keXuanJingRanRen_caoZuo);

        // This caption is also the state of the select-all toggle. checkBoxOnClickListener
        // compares the text to decide which way to switch.
        caoZuo1.setText("全选");
        caoZuo1.setOnClickListener(new checkBoxOnClickListener());

        loginBean = LoginBean.getCurrentUserInfo(this);
        par.put("dwid",loginBean.getDwId());
        par.put("xxid",xxid);
        par.put("bzh",bzh);

        // This is the department request. Its reply builds the spinner and then starts the first
        // candidate load, so candidates always arrive after departments.
        webServiceRun(par, "JBRBMBind", new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                String result = msg.getData().getString("datasource");
                if (!activeIsFinish) {
                    //异常处理
                    try {
                        if (WebHandler.handleMessage(result, KeXuanJingBanRenActivity.this, proBar)) {
                            String[] spinnerStr = null;

                            // Each JSON object's "value" and "mc" keys become a Node.
                            // getAdapterRoot then nests nodes by their parent id.
                            List<Node> listNode = OAUtil.getListNode(new JSONArray(result),new String[]{"value","mc",null,null});

                            // A synthetic "全部" entry with id "all" is put in front, so spinner
                            // position 0 always means the whole unit.
                            listNode.add(0,new Node("全部","all"));
                            //获取树
                            Node root =  getAdapterRoot(listNode);

                            //显示值对应的id
                            String[] showIdValue = new String[listNode.size()];
                            spinnerStr = new String[listNode.size()];
                            for (int index =0;index<root.getChildren().size();index++){
                                spinnerStr[index] = root.getChildren().get(index).getText();
                                showIdValue[index] = root.getChildren().get(index).getValue();
                            }
                            keXuanJingBanRen_Spinner.setText(spinnerStr);
                            keXuanJingBanRen_Spinner.setValue(showIdValue);
                            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(KeXuanJingBanRenActivity.this,
                                    R.layout.public_text_item, spinnerStr);

                            keXuanJingBanRen_Spinner.setAdapter(spinnerAdapter);
                            keXuanJingBanRen_Spinner.setRoot(root);

                            // Both paths start with the "全部" entry, so the list is non-empty here
                            // and JBRBind runs.
                            if (listNode !=null && listNode.size()>0){
                                JBRBind();
                            }else{
                                Toast.makeText(KeXuanJingBanRenActivity.this,"没有部门数据",Toast.LENGTH_SHORT).show();
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        proBar.dismiss();
                        Toast.makeText(KeXuanJingBanRenActivity.this,"数据解析出错",Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        }));
        //已选人员
        view2 = mLi.inflate(R.layout.activity_xuan_ze_people_page, null);

        // Clearing swaps in an empty root with value "-1" and tells the candidate adapter to drop
        // select-all (-1). The select-all caption is reset so the two pages agree.
        TextView tv = (TextView) view2.findViewById(R.id.xuanZePeople_caoZuo);
        tv.setText("清空");

        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PeopleTreeAdapter adapter = (PeopleTreeAdapter) ListView[1].getAdapter();

                Node node = new Node("","-1");
                adapter.setRoot(node);
                adapter.notifyDataSetChanged();

                adapter = (PeopleTreeAdapter) ListView[0].getAdapter();
                if (adapter != null) {
                    adapter.setisQuanXuan(-1);
                    adapter.notifyDataSetInvalidated();
                }
                caoZuo1.setText("全选");
            }
        });

        // The selected list is built directly from the intent values rather than from a service
        // call.
        ListView[1] = (ListView) view2.findViewById(R.id.xuanZePeople_list_info);

        Node root = new Node("","-1");

        // Ids are split on ASCII commas. Names are split on the full-width comma first, and on
        // ASCII commas when the counts differ. For example, ids "3,7" with names "A，B" give two
        // nodes, A/3 and B/7, each hung under the "-1" root.
        if (peopleNameId.length()>0){
            String[] ids = peopleNameId.split(",");
            String names[]  = peopleName.split("，");
            if (names.length !=ids.length){
                names = peopleName.split(",");
            }
            for (int i = 0; i < ids.length; i++) {
                Node node = new Node(names[i],ids[i]);
                root.add(node);
                node.setFid("-1");
                node.setParent(root);
            }
        }
        // The selected list shows a delete text and no checkbox, and starts collapsed (expand
        // level 0). Tapping a row only expands or collapses it.
        PeopleTreeAdapter adapter = new PeopleTreeAdapter(KeXuanJingBanRenActivity.this, root);
        adapter.setIcon(false);
        adapter.setJiaZaiText(false);
        adapter.setShanChuText(true);
        adapter.setCheckBox(false);
        adapter.setExpandLevel(0);

        ListView[1].setAdapter(adapter);

        ListView[1].setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                PeopleTreeAdapter adapter = (PeopleTreeAdapter) parent.getAdapter();
                adapter.ExpandOrCollapse(position);

            }

        });

        // Page order must match MyOnClickListener indexes 0 and 1 and the two cases in
        // onPageSelected.
        views.add(view1);
        views.add(view2);
        viewPager.setAdapter(new OAPageAdapter(views));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Keeps the flat selected list in step with a change on the candidate side. A node with value
     * "-1" is a whole tree root (select-all passes the candidate root), so it is merged
     * recursively. Any other node is copied in when checked or removed by id when unchecked.
     */
    public void updateSelectedPeople(Node node){
        PeopleTreeAdapter adapter = (PeopleTreeAdapter) ListView[1].getAdapter();
        Node root = adapter.getRoot();

        // Only tree roots carry the value "-1": getAdapterRoot and setPerson build them that way,
        // so this branch is taken for select-all.
        if ("-1".equals(node.getValue())){
                root = updateNode(node, root);
        }else {
            String name  = node.getText();

            Node copyNode = new Node(name,node.getValue());
            if (node.isChecked()){
                copyNode.setChecked(true);
                root.add(copyNode);
            }else{
                // Unchecking removes every entry in the selected list whose id equals the node's
                // id.
                List<Node> list = root.getChildren();
                for (int i = 0; i < list.size(); i++) {
                    String id = list.get(i).getValue();
                    if (id.equals(copyNode.getValue())){
                        root.remove(i);
                    }
                }
            }
        }
            adapter.setRoot(root);
            adapter.notifyDataSetChanged();



    }

    /**
     * Walks the whole candidate subtree under updateNode and folds it into the single flat level
     * of adapterNode. Checked nodes are added once, by id; unchecked ones are removed. The same
     * adapterNode is passed down, so nested people end up side by side.
     */
    private Node updateNode(Node updateNode,Node adapterNode){

        List<Node> list =   updateNode.getChildren();
        for (Node node:list){
            String name  = node.getText();

            Node copyNode = new Node(name,node.getValue());

            // The duplicate check only looks at adapterNode's direct children. That is enough
            // because every copy is added at that one level.
            Boolean is = true;
            for (Node child:adapterNode.getChildren()){
                if (child.getValue().equals(node.getValue())){
                    is = false;
                    break;
                }
            }

            // A copy, not the candidate node itself, goes into the selected list. Reloading or
            // rebuilding the candidate tree then does not change the selection.
            if (node.isChecked()){
                if (is){
                    adapterNode.add(copyNode);
                }
            }else{
                List<Node> adapterList = adapterNode.getChildren();
                for (int i = 0; i < adapterList.size(); i++) {
                    String id = adapterList.get(i).getValue();
                    if (id.equals(node.getValue())){
                        adapterNode.remove(i);
                    }
                }
            }



            // Recursion reaches deeper levels. With root→department D→person P, both D and P are
            // handled against the same flat list.
            if ((node.getChildren() != null && node.getChildren().size()>0)){
              adapterNode =  updateNode(node,adapterNode);
            }
        }



        return adapterNode;
    }
    /**
     * Sets up the sliding side menu and the title bar. The 返回 and 完成 handlers are also attached
     * here; they read the selection state built later in onCreate.
     */
    private void titleInit() {
        SlidingMenu slidingMenu = getSlidingMenu();
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        // The menu is only configured here. The touch mode on the content is set to none, and the
        // menu's two lists are filled just below.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        setBehindContentView(R.layout.activity_swgllist_menu_frame);

        ListView caiDanList = (ListView) findViewById(R.id.swMenu_listCaiDan);
        LeftMenuListAdapter caiDanAdapter = new LeftMenuListAdapter(this, MoaJs.mainListItems);
        caiDanList.setAdapter(caiDanAdapter);
        caiDanAdapter.setListViewHeightBasedOnChildren(caiDanList);
        caiDanList.setOnItemClickListener(new SlidingFragmentActivity.ListMenuOnItemClickListener());

        ListView banGongList = (ListView) findViewById(R.id.swMenu_listBanGong);
        ArrayList<Object> banGongItems = new ArrayList<Object>();
        LeftMenuListAdapter banGongAdapter = new LeftMenuListAdapter(this, banGongItems);
        banGongList.setAdapter(banGongAdapter);
        banGongAdapter.setListViewHeightBasedOnChildren(banGongList);
        OAUtil.setCaiDanListViewHeight(caiDanList, banGongList);

        LinearLayout headMenu = (LinearLayout) findViewById(R.id.head_menu);
        headMenu.setVisibility(View.VISIBLE);

        TextView menuText = (TextView) findViewById(R.id.head_menu_text);
        menuText.setText("返回");


        TextView tv1 = (TextView) findViewById(R.id.titel_text);
        tv1.setText("选择人员");


        // 返回 hands back the values received at launch, unchanged, with RESULT_OK and the same
        // bzPos. Changes made on these pages are dropped.
        headMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("peopleName", peopleName);
                intent.putExtra("peopleId", peopleNameId);
                intent.putExtra("bzPos",bzPos);

                setResult(Activity.RESULT_OK, intent);
                KeXuanJingBanRenActivity.this.finish();


            }
        });

        TextView todoFlowTV = (TextView) findViewById(R.id.home);
        todoFlowTV.setText("完成");
        todoFlowTV.setVisibility(View.VISIBLE);
        // 完成 rebuilds both strings from the selected list. Names are joined with the full-width
        // comma and ids with ASCII commas, matching the split in onCreate. For example, A/3 and
        // B/7 give "A，B" and "3,7"; an empty list gives two empty strings.
        todoFlowTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //拼接已选人员的名称与id
                PeopleTreeAdapter adapter = (PeopleTreeAdapter) ListView[1].getAdapter();
                List<Node> list = adapter.getRoot().getChildren();

                peopleName = "";
                peopleNameId = "";
                // An empty peopleNameId marks the first item, so that item is written without a
                // leading separator.
                if (list.size()>0){
                    for (Node node: list){
                        if (peopleNameId.length()==0){
                             peopleName = node.getText();
                           peopleNameId =  node.getValue();
                        }else {
                            peopleName = peopleName + "，" + node.getText();
                            peopleNameId = peopleNameId + "," + node.getValue();
                        }
                    }
                }



                Intent intent = new Intent();
                intent.putExtra("peopleName", peopleName);
                intent.putExtra("peopleId", peopleNameId);
                intent.putExtra("bzPos",bzPos);
                setResult(Activity.RESULT_OK, intent);
                KeXuanJingBanRenActivity.this.finish();
            }
        });
    }


    /**
     * Places the tab cursor image centred under the first of the two tab titles.
     */
    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.xuanZePeople_cursor);
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.form_info_cusor).getWidth();//获取图片宽度
        int windowWidth = OAUtil.getWindowWidth(this);

        // Each tab is half the window wide, and the cursor is centred in it. For example, width
        // 720 and bmpW 60 give offset (360 − 60) / 2 = 150.
        offset = (windowWidth / 2 - bmpW) / 2;//计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);//设置动画初始位置
    }

    /**
     * 初始化头标
     */
    private void InitTextView() {
        textView1 = (TextView) findViewById(R.id.xuanZePeople_main);
        textView2 = (TextView) findViewById(R.id.xuanZePeople_xuanZePeople);

        textView1.setOnClickListener(new MyOnClickListener(0));
        textView2.setOnClickListener(new MyOnClickListener(1));
    }

    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    /*
    页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * one is the distance between the cursor positions of neighbouring tabs: offset*2 + bmpW,
         * which is half the window width (150*2 + 60 = 360 in the example above).
         */
        int one = offset * 2 + bmpW;

        int two = one * 2;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    textView1.setTextColor(0xffffe546);
                    textView2.setTextColor(0xffffffff);
                    break;
                case 1:
                    textView1.setTextColor(0xffffffff);
                    textView2.setTextColor(0xffffe546);
                    break;
            }
            // Moves the cursor from the old tab's x to the new one's. Going from page 0 to page 1
            // slides from 0 to one (360 px in the example). currIndex must be updated after the
            // animation is built, since the start point reads it.
            Animation animation = new TranslateAnimation(currIndex * one,
                    one * arg0, 0, 0);//平移动画
            currIndex = arg0;
            animation.setFillAfter(true);//动画终止时停留在最后一帧，不然会回到没有执行前的状态
            animation.setDuration(300);//动画持续时间0.3秒
            imageView.startAnimation(animation);//是用ImageView来显示动画的
        }
    }

    /**
     * Deletes one person from the selected list, removing only the first entry with a matching id.
     * It then unchecks the same id in the candidate tree if that tree is loaded. It also closes
     * the progress dialog.
     */
    public void shanChuPeople(Node node){

        PeopleTreeAdapter adapter = (PeopleTreeAdapter) ListView[1].getAdapter();
        Node root = adapter.getRoot();
        for (int i =0;i<root.getChildren().size();i++){
            if (node.getValue().equals(root.getChildren().get(i).getValue())){
                root.remove(i);
                break;
            }
        }
        adapter.setRoot(root);
        adapter.notifyDataSetChanged();
//        如果在可选经办人中可以找到，则将选中删除
        falseCheck(node,ListView[0]);
        // The dialog is closed here whether or not the candidate tree held the id.
        proBar.setProgress(100);
        proBar.dismiss();

    }

    /**
     * Unchecks node's id in the tree shown by listView and refreshes it. It returns true only when
     * an adapter exists and the id was found. After the refresh the tree is collapsed to level 0
     * and the select-all state is set to 0.
     */
    private boolean falseCheck(Node node,ListView listView){
        PeopleTreeAdapter adapter = (PeopleTreeAdapter) listView.getAdapter();
        if (adapter != null){
            Node root = adapter.getRoot();
            // matchTree is checked first so falseUpdateRoot only runs when a match exists
            // somewhere in the tree.
            if (matchTree(node,root)){
                Node copyNode = falseUpdateRoot(node,root);
                if (copyNode != null) {
                    adapter.setRoot(copyNode);
                    adapter.setExpandLevel(0);
                    adapter.setisQuanXuan(0);
                    adapter.notifyDataSetChanged();
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Depth-first search for updateNode's id under adapterNode. The first match is unchecked and
     * the node that contains it is returned. null means the id does not appear in this subtree.
     */
    private Node falseUpdateRoot(Node updateNode,Node adapterNode){

        for (int i =0;i<adapterNode.getChildren().size();i++){
            if (updateNode.getValue().equals(adapterNode.getChildren().get(i).getValue())){
                adapterNode.getChildren().get(i).setChecked(false);
                return adapterNode;
            }else if(adapterNode.getChildren().get(i).getChildren() != null && adapterNode.getChildren().get(i).getChildren().size()>0){

                Node copyNode = falseUpdateRoot(updateNode,adapterNode.getChildren().get(i));
                if (copyNode != null){
                    adapterNode.getChildren().set(i,copyNode);
                    return adapterNode;
                }
            }


        }
        return null;

    }

    //查询经办人，获取经办人的json数据
    public void JBRSearchBind(String s){
        // Free-text search: the typed text is sent as jbr. AddPeopleHandler swaps in a new
        // candidate tree, so the current department view is replaced.
        proBar.setProgress(0);
        proBar.show();
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("xxid", xxid);
        map.put("bzh",bzh);
        map.put("jbr",s);
        webServiceRun(map, "JBRSearchBind", new AddPeopleHandler());
    }

    //全部，获取经办人的json数据
    public void JBRBind(){
        // Loads every candidate of the logged-in user's unit (dwid). It runs after the department
        // list and when "all" is chosen in the spinner.
        proBar.setProgress(0);
        proBar.show();
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("xxid", xxid);
        map.put("bzh",bzh);
        map.put("dwid",loginBean.getDwId());
        webServiceRun(map, "JBRBindAll", new AddPeopleHandler());
    }

    //根据部门id，获取经办人的json数据
    public void JBRBindPeople(String s){
        // Loads the candidates of one department, using the spinner's id for that entry as bmid.
        proBar.setProgress(0);
        proBar.show();
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("xxid", xxid);
        map.put("bzh",bzh);
        map.put("bmid",s);
        webServiceRun(map, "JBRBind", new AddPeopleHandler());
    }


    /**
     * 设置人员树形结构
     * @param root
     * @param lv
     */
    private void setPerson(Node root,ListView lv,Boolean jzText,Boolean checkBox) {
        // A fresh adapter is created on each load. It shows checkboxes when asked and +/- icons,
        // and expand level 10 opens nested levels as soon as it is shown.
        PeopleTreeAdapter adapter = new PeopleTreeAdapter(KeXuanJingBanRenActivity.this, root);
        adapter.setJiaZaiText(jzText);
        adapter.setIcon(false);
        adapter.setCheckBox(checkBox);
        adapter.setExpandedCollapsedIcon(R.drawable.minus,R.drawable.plus);
        adapter.setExpandLevel(10);
        lv.setAdapter(adapter);

    }

    /**
     * Turns a flat list into a tree under a new "-1" root. Nodes whose fid is null or "-1" hang
     * from the root; every other node hangs from the first node in the list whose value equals its
     * fid. For example, [A fid -1, B fid A] gives root→A→B. A node whose parent is not in the list
     * is left out of the tree.
     */
    private Node getAdapterRoot(List<Node> list){
        Node root = new Node("","-1");

        for (int i =0;i<list.size();i++){
            Node node = list.get(i);

            // Before nesting, any node whose id is already in the selected list is pre-checked.
            // This way reloading a department or searching shows earlier choices as ticked.
            PeopleTreeAdapter adapter = (PeopleTreeAdapter) ListView[1].getAdapter();
            if (adapter != null){
                if (matchTree(node,adapter.getRoot())){
                    node.setChecked(true);
                }
            }

            // A missing fid is normalised to "-1" so later code can treat every top-level node the
            // same way.
            if (node.getFid() == null || "-1".equals(node.getFid())){

                node.setFid("-1");
                node.setParent(root);
                root.add(node);
            }else {

                // The whole list is searched for the parent, so a parent may come after its
                // children.
                for (int j = 0; j <list.size() ; j++) {
                    Node tNode = list.get(j);
                    if (tNode.getValue().equals(node.getFid())){
                        node.setParent(tNode);
                        tNode.add(node);
                        break;
                    }
                }

            }

        }
        return root;
    }
    /**
     * Returns true if any node at any depth under root has node's value as its id. Siblings are
     * checked before a match is looked for in their subtrees, and the search stops at the first
     * hit.
     */
    private boolean matchTree(Node node,Node root){
        List<Node> list = root.getChildren();

        for (Node child:list){

            if (child.getValue().equals(node.getValue())){
                return true;
            }else if (child.getChildren() != null && child.getChildren().size()>0){

                    boolean is =   matchTree(node,child);
                    if (is){
                        return true;
                    }else {
                        continue;
                    }

            }
        }
        return false;
    }

        /**
         *添加人员处理类
         */
        class AddPeopleHandler   extends  Handler{
            public AddPeopleHandler(Looper l){
                super(l);
            }

            public AddPeopleHandler(){
                super();
            }

            /**
             * Handles every candidate reply: search, all, and by department. An empty string or
             * "anyType{}" leaves the current tree in place with a notice. An empty JSON array
             * clears the tree; otherwise the tree is rebuilt from the "id" and "xm" keys.
             */
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Once activeIsFinish is set, replies are ignored and no views are touched.
                if(activeIsFinish) return;
                String result = msg.getData().getString("datasource");
                if (!WebHandler.handleMessage(result, KeXuanJingBanRenActivity.this, proBar)) return;
                try {
                    Node root = null;
                    if (result.length() != 0 && !"anyType{}".equals(result)){
                        if (new JSONArray(result).length()>0 && !"anyType{}".equals(result)){
                             root =  getAdapterRoot(OAUtil.getListNode(new JSONArray(result),new String[]{"id","xm",null,null}));
                        }else{
                            root = new Node("","-1");
                            Toast.makeText(KeXuanJingBanRenActivity.this, "抱歉，没有数据", Toast.LENGTH_SHORT).show();
                        }

                        setPerson(root,ListView[0],false,true);
                    } else {
                        Toast.makeText(KeXuanJingBanRenActivity.this, "抱歉，没有数据", Toast.LENGTH_SHORT).show();
                    }


                }catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(KeXuanJingBanRenActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
                } finally {
                    proBar.setProgress(100);
                    proBar.dismiss();
                }
            }
        }

    /**
     * 设置CheckBox选项
     */
    class checkBoxOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Toggles select-all on the candidate tree and then merges the whole tree into the
            // selected list. The tree root has value "-1", so updateSelectedPeople takes the
            // recursive updateNode path.
            PeopleTreeAdapter adapter = (PeopleTreeAdapter) ListView[0].getAdapter();
            TextView tv = (TextView)v;


            // With no candidate tree loaded there is nothing to select, so a notice is shown and
            // the caption stays "全选".
            if ("全选".equals(tv.getText())){

                if (adapter != null){
                    adapter.setisQuanXuan(1);
                    tv.setText("取消全选");
                }else{
                    Toast.makeText(KeXuanJingBanRenActivity.this,"抱歉，没有数据",Toast.LENGTH_SHORT).show();
                    return;
                }
            }else{
                adapter.setisQuanXuan(-1);
                tv.setText("全选");
            }
            // This runs after setisQuanXuan, so the merge reads the checked flags as they stand
            // after the toggle.
            updateSelectedPeople(adapter.getRoot());
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity goes, so it is not left showing over a window
        // that is being destroyed.
        if (proBar != null && proBar.isShowing()) {
            proBar.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A single back press acts like 返回: it returns the launch values unchanged with RESULT_OK
        // before the default key handling runs. Key repeats are not treated this way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            Intent intent = new Intent();
            intent.putExtra("peopleName", peopleName);
            intent.putExtra("peopleId", peopleNameId);
            intent.putExtra("bzPos",bzPos);

            setResult(Activity.RESULT_OK, intent);
            KeXuanJingBanRenActivity.this.finish();

        }

        return super.onKeyDown(keyCode, event);
    }
}
