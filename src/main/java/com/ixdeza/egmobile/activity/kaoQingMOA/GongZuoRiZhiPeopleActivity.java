/*
 * Shows a selectable tree of people loaded from a web service and returns the chosen person's id
 * and name to the calling screen. onCreate reads the pagePos extra to pick the service method and
 * decide whether the two-way segmented control appears. getpeopleInfo then sends the request using
 * methdoName, which the segment listener also rewrites. GZRZPeopleHandler receives the JSON array,
 * getAdapterRoot links the flat node list into a tree under a synthetic root, and setPerson binds
 * that tree to the list. Tapping a node below the top level, or the back header, finishes with
 * RESULT_OK; the back header hands back the id and name that came in.
 */
package com.ixdeza.egmobile.activity.kaoQingMOA;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.SegmentedControl.AndroidSegmentedControlView;
import com.ixdeza.egmobile.adapter.xuanZeRenYuan.GongZuoRiZhiXuanRenAdapter;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GongZuoRiZhiPeopleActivity extends SlidingFragmentActivity{

    ListView listView;
    LoginBean loginBean;
    /**
     * peopleId and xm hold the selection passed in, and are handed back unchanged when the back
     * header is tapped.
     */
    String peopleId;
    String xm;
    ProgressDialog proBar;
    /**
     * pagePos picks the mode in onCreate: "0", "1" or "2"; any other value leaves methdoName null
     * and no request is sent.
     */
    String pagePos;
    /**
     * Web service method used by the next getpeopleInfo call; onCreate sets it from pagePos, and
     * the segment listener replaces it with the chosen valueFenLei entry.
     */
    String methdoName;
    //0表示下属人员，1：共享人员
    private String[] valueFenLei = new String[2];
    /**
     * Filled only for pagePos "1" and "2", in the same order as textFenLei, so index 0 and index 1
     * pair a label with a method name in the segmented control.
     */
    private String[] textFenLei = new String[]{"下属人员","共享人员"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_gong_zuo_ri_zhi_people);

        // getExtras must not be null here; getString returns null for any key the caller did not
        // put.
        Bundle bundle = getIntent().getExtras();
        peopleId = bundle.getString("peopleId");
        xm = bundle.getString("xm");
        pagePos = bundle.getString("pagePos");

        // titleInit runs before any request because it fills loginBean, which getpeopleInfo reads
        // for the request parameters.
        titleInit();
        AndroidSegmentedControlView ascv = (AndroidSegmentedControlView)findViewById(R.id.ctivity_gong_zuo_ri_zhi_controlView);
        // Mode "0" hides the segmented control and loads with argument 1, so jsid is sent; modes
        // "1" and "2" start on segment 0 without jsid.
        if("0".equals(pagePos)){
            methdoName = "getGzrzshareList";
            ascv.setVisibility(View.GONE);
            getpeopleInfo(1);
        }else if("1".equals(pagePos)){
            methdoName = "getGzzbXSList";
            valueFenLei[0] = "getGzzbXSList";
            valueFenLei[1] = "getGzzbShareList";
            ascv.setVisibility(View.VISIBLE);
            getpeopleInfo(0);
        }else if("2".equals(pagePos)){
            methdoName = "getGzybXSList";
            valueFenLei[0] = "getGzybXSList";
            valueFenLei[1] = "getGzybShareList";
            ascv.setVisibility(View.VISIBLE);
            getpeopleInfo(0);
        }

        // Any exception from configuring the segmented control is caught and printed, so the list
        // and progress dialog below are still set up.
        try{
            ascv.setItems(textFenLei,valueFenLei);
            ascv.setDefaultSelection(0);
            ascv.setOnSelectionChangedListener(
                    new AndroidSegmentedControlView.OnSelectionChangedListener() {
                        @Override
                        public void newSelection(String text, String value) {
                            proBar.setProgress(0);
                            proBar.show();
                            // Maps the selected value back to its index, and that index is also
                            // the getpeopleInfo argument; for example, in mode "2" choosing
                            // "getGzybShareList" gives i = 1, so jsid is added.
                            for(int i =0;i<valueFenLei.length;i++){
                                if(value.equals(valueFenLei[i])){
                                    methdoName = valueFenLei[i];
                                    getpeopleInfo(i);
                                    break;
                                }
                            }
                        }
                    }
            );
        }catch (Exception exception){
            exception.printStackTrace();
        }

        listView = (ListView)findViewById(R.id.activity_gong_zuo_ri_zhi_people_list_info);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GongZuoRiZhiXuanRenAdapter gongZuoRiZhiXuanRenAdapter = (GongZuoRiZhiXuanRenAdapter)parent.getAdapter();
                Node node = (Node)gongZuoRiZhiXuanRenAdapter.getItem(position);
                // Nodes with fid "-1" hang directly under the synthetic root and are not returned
                // as a selection; any other node ends the screen with its value and text.
                if(!node.getFid().equals("-1")){
                    Intent intent = new Intent();
                    intent.putExtra("peopleId", node.getValue());
                    intent.putExtra("xm", node.getText());
                    setResult(RESULT_OK, intent);//返回结果
                    finish();
                }
            }
        });

        // proBar is shared with the segment listener, which resets and shows it, and with the
        // response handler, which dismisses it.
        proBar = new ProgressDialog(this);
        proBar.setMessage("加载中......");
        proBar.show();
        proBar.setMax(100);
        proBar.setProgress(0);
    }


    /**
     * Builds the request from the logged-in user's yhid and dwid, adding jsid only when cangshu is
     * not 0; the method name is read from methdoName at call time, so callers set it first.
     */
    private void getpeopleInfo(int cangshu) {
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("yhid", loginBean.getYhId());
        parms.put("dwid", loginBean.getDwId());
        if(cangshu!=0){
            parms.put("jsid",loginBean.getJsId());
        }
        webServiceRun(parms, methdoName, new GZRZPeopleHandler());
    }
    private void titleInit() {
        // Besides setting up the sliding menu and header, loads loginBean for the current user;
        // the second menu list gets an empty item list.
        loginBean = LoginBean.getCurrentUserInfo(this);

        SlidingMenu  sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

        setBehindContentView(R.layout.activity_swgllist_menu_frame);
        ListView listCaiDan = (ListView)findViewById(R.id.swMenu_listCaiDan);
        LeftMenuListAdapter menuListAdapterCaiDan = new LeftMenuListAdapter(this, MoaJs.mainListItems);
        listCaiDan.setAdapter(menuListAdapterCaiDan);
        menuListAdapterCaiDan.setListViewHeightBasedOnChildren(listCaiDan);
        listCaiDan.setOnItemClickListener(new ListMenuOnItemClickListener());

        ListView listBanGong = (ListView)findViewById(R.id.swMenu_listBanGong);
        ArrayList<Map<String,Object>> listItems = new ArrayList<Map<String, Object>>();
        LeftMenuListAdapter menuListAdapterBanGong = new LeftMenuListAdapter(this, listItems);
        listBanGong.setAdapter(menuListAdapterBanGong);
        menuListAdapterBanGong.setListViewHeightBasedOnChildren(listBanGong);

        OAUtil.setCaiDanListViewHeight(listCaiDan,listBanGong);

        LinearLayout headMenu = (LinearLayout) findViewById(R.id.head_menu);
        headMenu.setVisibility(View.VISIBLE);//显示返回
        TextView textViewLeftFang = (TextView) findViewById(R.id.head_menu_text);
        textViewLeftFang.setText("返回");
        TextView titel_text = (TextView) findViewById(R.id.titel_text);
        titel_text.setText("选择人员");
        // Back returns RESULT_OK with the original peopleId and xm, so the caller keeps its
        // earlier selection.
        headMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("peopleId", peopleId);
                intent.putExtra("xm",xm);
                setResult(RESULT_OK, intent);//返回结果
                finish();
            }
        });
    }


    /**
     * Handles the web service reply on the thread of the Looper it was built with; the no-argument
     * constructor uses the current thread's Looper.
     */
    class GZRZPeopleHandler extends Handler {
        public GZRZPeopleHandler() {
        }

        public GZRZPeopleHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message receiveMsg) {
            super.handleMessage(receiveMsg);
            // The dialog is closed before any check, so it also goes away when the activity has
            // finished or the reply is rejected.
            proBar.setProgress(100);
            proBar.dismiss();
            if (activeIsFinish) {               // 如果该activity已结束
                return;
            }
            Bundle bundle = receiveMsg.getData();
            String uAtten = bundle.getString("datasource");
            // 空数据按空数组处理
            if ("null".equals(uAtten) || "anyType{}".equals(uAtten)) {
                uAtten = "[]";
            }

            // When WebHandler.handleMessage returns false the reply is dropped and the list keeps
            // its current adapter.
            if (WebHandler.handleMessage(uAtten, GongZuoRiZhiPeopleActivity.this) == false)
                return;

            Node root = null;
            try {
                JSONArray jsonArray = new JSONArray(uAtten);
                // A non-empty array is mapped to Node objects using the keys id, name, wzh and
                // pId; an empty one binds a bare root and shows a no-data toast.
                if(jsonArray.length() >0){
                    JSONArray jsonArrays = new JSONArray(uAtten);
                    String[] keys = new String[]{"id","name","wzh","pId"};
                    List<Node> list = OAUtil.getListNode(jsonArrays,keys);
                    root = getAdapterRoot(list);
                }else{
                    root = new Node("","-1");
                    Toast toast = Toast.makeText(GongZuoRiZhiPeopleActivity.this, "抱歉，没有数据", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // Text loading is turned off and checkboxes are turned on for this list.
                setPerson(root,  listView, false, true);
            }catch (JSONException exception){
                exception.printStackTrace();
                Toast.makeText(GongZuoRiZhiPeopleActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setPerson(Node root, ListView mTree, Boolean isContainText, Boolean isOtherCanUse) {
        // A new adapter is built for every reply and replaces the previous one on the list.
        GongZuoRiZhiXuanRenAdapter mAdapter = new GongZuoRiZhiXuanRenAdapter(GongZuoRiZhiPeopleActivity.this,root);
        mAdapter.setJiaZaiText(isContainText);
        mAdapter.setIcon(false);// 是否要图片
        mAdapter.setCheckBox(isOtherCanUse);// 是否要复选框
        mAdapter.setExpandedCollapsedIcon(R.drawable.minus, R.drawable.plus);
        mAdapter.setExpandLevel(10);
        mTree.setAdapter(mAdapter);
    }
    /*获得根结点*/
    private Node getAdapterRoot(List<Node> listNode) {
        // Nodes with a null or "-1" fid become children of this root with fid set to "-1". Every
        // other node attaches to the first node whose value equals its fid, searched over the
        // whole list, so list order does not matter. For A (fid null) and B (fid "A"), A goes
        // under the root and B under A; a node whose fid matches no value is left out of the tree.
        Node rootNode = new Node("", "-1");
        for (int i = 0; i < listNode.size(); i++) {
            Node node = listNode.get(i);
            if (node.getFid() == null || "-1".equals(node.getFid())) {
                node.setFid("-1");
                node.setParent(rootNode);
                rootNode.add(node);
            } else {
                for (int j = 0; j < listNode.size(); j++) {
                    Node pNode = listNode.get(j);
                    if (pNode.getValue().equals(node.getFid())) {
                        node.setParent(pNode);
                        pNode.add(node);
                        break;
                    }
                }
            }
        }
        return rootNode;
    }

    /**
     * Depth-first search for any descendant of rootNode whose value equals node's value, returning
     * true on the first match; rootNode.getChildren() must not be null.
     */
    private boolean matchTree(Node node, Node rootNode) {
        List<Node> children = rootNode.getChildren();
        boolean ret = false;
        for (Node child : children) {
            if (child.getValue().equals(node.getValue())) {
                return true;
            }
            if (child.getChildren() != null && child.getChildren().size() > 0) {
                ret = matchTree(node, child);
                if (ret) {
                    return true;
                }
            }
        }
        return false;
    }
}
