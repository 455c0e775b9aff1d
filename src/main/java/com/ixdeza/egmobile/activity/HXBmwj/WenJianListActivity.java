/*
 * Shows a paged, pull-to-refresh list of department files, either sent or received depending on
 * the intent extra, with a filter dialog that queries the server again. onCreate picks the web
 * method and builds the sliding menu and query dialog in titleInit. It then fires two requests.
 * The type-list request fills the type spinner, seeds the shared par map and only then asks for
 * the first file page. The department request fills the department spinner. Every list request
 * (first load, pull-down, pull-up or query) reuses par and lands in ListHandler, which uses
 * jsonArr and queryFlag to decide whether to replace or append rows.
 */
package com.ixdeza.egmobile.activity.HXBmwj;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.activity.BasicActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.adapter.SWGLListViewAdapter;
import com.ixdeza.egmobile.adapter.SpinnerAlertDialog;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.Node;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.timeview.TimeEditText;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handlers, the query dialog and the refresh callbacks all read and write the same fields:
 * par, pageIndex, jsonArr, WJCount, queryFlag and the three selection indices.
 */
public class WenJianListActivity extends SlidingFragmentActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,BasicActivity{
    private ListView listView;
    ArrayList<Object> listMenuBanGong;

    private PullToRefreshView fwglLay;
    /**
     * Rows currently shown. Null means the next list response starts a fresh adapter instead of
     * being appended (see ListHandler).
     */
    private JSONArray jsonArr;

    /**
     * The single handler for every file-list response, whichever action started the request.
     */
    private ListHandler listHandler = new ListHandler();//文件列表初始化

    /**
     * Query parameters shared by every file-list request. The filter dialog overwrites the filter
     * keys and the refresh callbacks change only pIndex, so paging and pull-down keep the last
     * filter.
     */
    private HashMap<String,String> par = new HashMap<String, String>();
    /**
     * Zero-based count of extra pages merged into jsonArr. It advances only when an appended page
     * arrives, not when the next page is requested.
     */
    private int pageIndex;

    /**
     * Set when the query dialog submits, so ListHandler replaces the current rows instead of
     * appending. The next response that reaches ListHandler's parse step clears it again.
     */
    private Boolean queryFlag = false;
    private AlertDialog queryDialog;

    ProgressDialog proBar;

    LoginBean loginBean;
    int wenJianClass;//文件类别 0 已发送 1 已接收

    String methodName = "";
    /**
     * Labels and server values are parallel arrays indexed by the same spinner position, e.g.
     * position 2 shows 未读 and sends "1" as yd.
     */
    private static final String[] browseStatusTexts = {"全部","已读","未读"};
    private static final String[] mValue = {"all","0","1"};
    SpinnerAlertDialog sjlxDialog;
    SpinnerAlertDialog fbbmDialog;
    SpinnerAlertDialog llztSpinner;

    /**
     * Last selected spinner positions. SpinnerSelectedListener writes them and they are read only
     * when the query dialog submits. Each starts at the first entry.
     */
    int llztIndex = 0;
    int sjlxIndex = 0;
    int fbbmIndex = 0;


    JSONArray lbArray;//数据分类
    private String []sjlxTexts;//收件类型
    /**
     * Field names handed to OAUtil.getListNode to turn the department JSON into tree nodes.
     */
    String[] jsonNameBM = {"bmid","bmmc","wzh","bmfid"};
    JSONArray dwArray;//部门
    /**
     * Department values collected in the same tree-walk order as the names shown in the department
     * spinner, so fbbmIndex picks the matching value.
     */
    List<String> bMValue = new ArrayList<String>();

    //文件总数
    int WJCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fwgllist);
        //首页那里传过来的参数接受
        Bundle bundle = this.getIntent().getExtras();
        // With no extras, or a mainClass matching neither value, wenJianClass stays 0 and
        // methodName stays empty.
        if(bundle != null && bundle.size() > 0){
            String mainClass = bundle.getString("mainClass");
            if("bmwjfs".equals(mainClass)){
                wenJianClass = 0;
                methodName = "getArticleSendList";//发送文件
            }else if("bmwjjs".equals(mainClass)){
                wenJianClass = 1;
                methodName = "getArticleList";//接收文件
            }
        }

        //参数初始化
        pageIndex = 0;
        //标题初始化
        titleInit();

        //获取数据
        fwglLay = (PullToRefreshView) findViewById(R.id.FWList_pull_refresh_view);
        fwglLay.setOnHeaderRefreshListener(this);
        fwglLay.setOnFooterRefreshListener(this);
        listView = (ListView)findViewById(R.id.fwgl_list);
        listView.setOnItemClickListener(new ListViewOnItemClickListener());

        // The progress dialog stays up until a list response arrives or the type request fails.
        proBar = new ProgressDialog(this);
        proBar.setMessage("加载中......");
        proBar.show();
        proBar.setMax(100); //设置进度条的最大进度为100
        proBar.setProgress(0); //设置进度条起始进度值为0

        //收件类型，加载完成后请求文件列表
        HashMap<String,String> params_SJLX = new HashMap<String, String>();
        // loginBean is assigned only inside titleInit, so titleInit has to run before this line.
        params_SJLX.put("dwid",loginBean.getDwId());
        // The type list must arrive first because its handler sets the default lmmc and the rest
        // of par before requesting page 0 of files.
        webServiceRun(params_SJLX, "getSJLXAllJson", new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String dataSource = msg.getData().getString("datasource");
                // When the response is rejected no list request follows, so the progress dialog is
                // closed here.
                if (!WebHandler.handleMessage(dataSource, WenJianListActivity.this, fwglLay)) {
                    proBar.dismiss();
                    return false;
                }
                try {
                    lbArray = new JSONArray(dataSource);
                    sjlxTexts = new String[lbArray.length()];
                    for(int i=0;i<lbArray.length();i++){
                        sjlxTexts[i] = lbArray.getJSONObject(i).getString("name");
                    }
                    //这里是对数据类型的初始化
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(WenJianListActivity.this, R.layout.public_text_item,sjlxTexts);
                    // The spinner shows and sends the same type names, because setText and
                    // setValue receive the same array.
                    sjlxDialog.setTitle("收件类型");
                    sjlxDialog.setText(sjlxTexts);
                    sjlxDialog.setValue(sjlxTexts);
                    sjlxDialog.setAdapter(adapter);
                    sjlxDialog.setOnItemSelectedListener(new SpinnerSelectedListener("收件类型"));
                    /*参数设置*/
                    par.put("bt", "");
                    par.put("fbr", "");
                    // An empty type list leaves lmmc as an empty string.
                    par.put("lmmc", sjlxTexts.length > 0 ? sjlxTexts[0] : "");
                    par.put("fbks", "");
                    par.put("fbjs", "");
                    par.put("yd", "all");
                    par.put("fbcs", "all");
                    par.put("yhid", loginBean.getYhId());
                    par.put("pIndex", pageIndex + "");
                    //以上为查询条件设置
                    webServiceRun(par, methodName, listHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                    proBar.dismiss();
                }
                return false;
            }
        }));

        HashMap<String,String> params = new HashMap<String, String>();
        params.put("dwid",loginBean.getDwId());
        System.out.println(params.toString());
        // This request runs alongside the type request and only feeds the filter dialog, so the
        // two responses may arrive in either order.
        webServiceRun(params, "XRbmxx", new Handler(new Handler.Callback() {//部门信息
            @Override
            public boolean handleMessage(Message msg) {
                String data = msg.getData().getString("datasource");
                if (activeIsFinish) {
                    return false;
                }
                if (!WebHandler.handleMessage(data, WenJianListActivity.this)) {
                    return false;
                }
                Node node;
                try {
                    // An empty body, or the literal anyType{}, is treated as no data: the spinner
                    // gets a bare placeholder node and a toast is shown.
                    if(data.length() > 0 && !"anyType{}".equals(data)){
                        dwArray = new JSONArray(data);
                        JSONObject json = new JSONObject();
                        json.put("bmid","all");
                        json.put("bmmc","全部");
                        json.put("bmfid","-1");
                        json.put("wzh","1");
                        // An extra entry with bmid all and bmfid -1 is appended, so the tree
                        // offers an all-departments choice besides the real departments.
                        dwArray.put(json);
                        node = OAUtil.getAdapterRoot(OAUtil.getListNode(dwArray, jsonNameBM));}
                    else{
                        node = new Node("","-1");
                        Toast.makeText(WenJianListActivity.this,"抱歉，没有数据", Toast.LENGTH_SHORT).show();
                    }
                    //通过root找到全部的下级对应关系。
                    List<String> list = new ArrayList<String>();
                    // The tree is walked twice, once collecting names and once collecting values,
                    // so positions in list and in bMValue line up.
                    list = addNode(node, list, null);
                    bMValue = addNode(node, null, bMValue);
                    ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(WenJianListActivity.this, R.layout.public_text_item, list);
                    fbbmDialog.setTitle("发布部门");//设置标题
                    adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    fbbmDialog.setAdapter(adapter1);
                    fbbmDialog.setOnItemSelectedListener(new SpinnerSelectedListener("发布部门"));
                    // The dialog also keeps the tree root, alongside the flat adapter built from
                    // it.
                    fbbmDialog.setRoot(node);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                return false;
            }
        }));


    }

    /***
     * 标题初始化
     */
    private void titleInit() {
        //活动名称和标题初始化
        ActivityGroup.put("WenJianListActivity", this);

        /*令牌信息初始化*/
        loginBean = LoginBean.getCurrentUserInfo(this);
        /*左侧按钮初始化*/
        SlidingMenu sm = getSlidingMenu();
        // 设置阴影宽度
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        // 展开后内容的宽度
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        // 设置滑动动作应基于窗口的哪一部分
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        setBehindContentView(R.layout.activity_swgllist_menu_frame);

        ListView listCaiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);
        LeftMenuListAdapter caiDanAdapter = new LeftMenuListAdapter(this, MoaJs.mainListItems);
        listCaiDan.setAdapter(caiDanAdapter);
        caiDanAdapter.setListViewHeightBasedOnChildren(listCaiDan);
        listCaiDan.setOnItemClickListener(new ListMenuOnItemClickListener());

        ListView listBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);
        listMenuBanGong = new ArrayList<Object>();
        listMenuBanGong.add(R.string.queryCh);
        LeftMenuListAdapter banGongAdapter = new LeftMenuListAdapter(this, listMenuBanGong);
        listBanGong.setAdapter(banGongAdapter);
        banGongAdapter.setListViewHeightBasedOnChildren(listBanGong);
        //设置两个list的高度
        OAUtil.setCaiDanListViewHeight(listCaiDan, listBanGong);
        listBanGong.setOnItemClickListener(new ListMenuBanGongOnItemClickListener());

        //标题初始化
        LinearLayout headMenuLlay = (LinearLayout) findViewById(R.id.head_menu);
        headMenuLlay.setVisibility(View.VISIBLE);
        TextView heaMenuText = (TextView) findViewById(R.id.head_menu_text);
        heaMenuText.setText("返回");
        TextView TitleName = (TextView) findViewById(R.id.titel_text);
        TitleName.setText("文件发送");
        // wenJianClass was set in onCreate before titleInit runs, so the second title is used when
        // mainClass was bmwjjs.
        if(wenJianClass == 1){
            TitleName.setText("文件查看");
        }
        //返回按钮有监听事件
        headMenuLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //右侧按钮
        ImageView rightIMG = (ImageView) findViewById(R.id.title_rightImage);
        rightIMG.setVisibility(View.VISIBLE);
        rightIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // queryDialog is created at the end of this method, so it exists before any click
                // can reach this listener.
                queryDialog.show();
            }
        });
        //查询对话信息的对话框
        final View layout = getLayoutInflater().inflate(R.layout.activity_hxwj_list_querydialog, null);
        final EditText queryBT = (EditText) layout.findViewById(R.id.hxwj_QueryBT);
        final EditText queryFbr = (EditText) layout.findViewById(R.id.hxwj_fbr);
        sjlxDialog = (SpinnerAlertDialog) layout.findViewById(R.id.hxwj_sjlx);//收件类型
        fbbmDialog = (SpinnerAlertDialog) layout.findViewById(R.id.hxwj_fbbm);
        llztSpinner = (SpinnerAlertDialog) layout.findViewById(R.id.hxwj_llzt);

        //浏览状态
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.public_text_item,browseStatusTexts);
        llztSpinner.setTitle("浏览状态");
        llztSpinner.setText(browseStatusTexts);
        llztSpinner.setValue(mValue);
        llztSpinner.setId(llztIndex);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        llztSpinner.setAdapter(adapter1);
        llztSpinner.setOnItemSelectedListener(new SpinnerSelectedListener("浏览状态"));

        final TimeEditText queryStarttime = (TimeEditText) layout
                .findViewById(R.id.hxwj_query_timeStart);
        // Focus is turned off so the date fields are not typed into directly. The [riqi] type
        // string is passed as it stands.
        queryStarttime.setFocusable(false);
        queryStarttime.setValue("");
        queryStarttime.setType("[riqi]");

        final TimeEditText queryEndtime = (TimeEditText) layout
                .findViewById(R.id.hxwj_query_timeEnd);
        queryEndtime.setFocusable(false);
        queryEndtime.setValue("");
        queryEndtime.setType("[riqi]");
        queryDialog = new AlertDialog.Builder(this).setTitle("查询").setView(layout)
                .setPositiveButton("查询", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // par gets yhid and the type only once the type list has loaded.
                        if (lbArray == null) {
                            return;
                        }
                        // queryFlag makes ListHandler replace the rows. Resetting pageIndex to 0
                        // makes paging restart from the filtered first page.
                        queryFlag = true;
                        proBar.show();

                        String bt = String.valueOf(queryBT.getText());
                        pageIndex = 0;//默认是第一页
                        par.put("pIndex", pageIndex + "");
                        try {
                            par.put("bt", bt);
                            par.put("fbr", String.valueOf(queryFbr.getText()));
                            // The type name is read from lbArray at the selected position, the
                            // same text the spinner shows. An out-of-range position sends an empty
                            // string.
                            par.put("lmmc", lbArray != null && sjlxIndex < lbArray.length() ? lbArray.getJSONObject(sjlxIndex).getString("name") : "");
                            par.put("fbks", queryStarttime.getText().toString());
                            par.put("fbjs", queryEndtime.getText().toString());
                            // Maps the browse-status position to its server value, e.g. index 1
                            // (已读) sends "0".
                            par.put("yd", mValue[llztIndex]);
                            // fbcs falls back to all when the department list has not loaded or
                            // the position has no stored value.
                            par.put("fbcs", fbbmIndex < bMValue.size() ? bMValue.get(fbbmIndex) : "all");
                            webServiceRun(par, methodName, listHandler);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }).setNegativeButton("取消", null).create();

    }

    /***
     * 上拉加载下一页
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The work runs 500 ms later on the view's message queue.
        fwglLay.postDelayed(new Runnable() {
            @Override
            public void run() {
                setFootOrHead(2);
                //没有更多的数据了
                if(jsonArr == null || WJCount <= jsonArr.length()){
                    Toast.makeText(WenJianListActivity.this, R.string.formInfoFinsh, Toast.LENGTH_SHORT).show();
                    Refresh(fwglLay);
                }else{
                    par.put("pIndex", (pageIndex + 1) + "");
                    webServiceRun(par, methodName, listHandler);
                }
            }
        }, 500);
    }

    /***
     * 下拉刷新，从第一页重新加载
     */

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        fwglLay.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing jsonArr routes the next response to ListHandler's first branch, which
                // builds a fresh adapter. The filters already in par are kept.
                pageIndex = 0; //默认为第一页
                jsonArr = null;
                par.put("pIndex", pageIndex + "");
                // A negative top margin equal to the header height moves the pull header out of
                // view before the reload starts.
                fwglLay.setHeaderTopMargin(-fwglLay.mHeaderViewHeight);
                webServiceRun(par, methodName, listHandler);
                setFootOrHead(1);
            }
        }, 500);
    }

    /***
     * 处理消息，把json数组传递到Adapter
     *
     */

    class ListHandler extends Handler {
        /**
         * Parses each file-list response into one of three outcomes. With jsonArr null it builds a
         * new adapter. With queryFlag set it swaps in the query result. Otherwise it appends a
         * page and scrolls to it.
         */
        public ListHandler() {
        }

        public ListHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject jsonObj;
            JSONArray jArray;
            String datasource = msg.getData().getString("datasource");
            // The progress dialog is closed on every response, including ones WebHandler then
            // rejects.
            proBar.setProgress(100);
            proBar.dismiss();
            if (!WebHandler.handleMessage(datasource, WenJianListActivity.this, fwglLay)) {
                return;
            }
            try {
                jsonObj = new JSONObject(datasource);
	                System.out.println(jsonObj.toString());
                // WJCount is the server's total for the current filter and drives the end-of-list
                // check in onFooterRefresh.
                WJCount = jsonObj.getInt("WJCount");
                if (jsonArr == null) {//这段代码的意思是获得数据，把获取到的数据放到list里面进行显示
                    queryFlag = false;
                    jsonArr = jsonObj.getJSONArray("WJList");
                    SWGLListViewAdapter adapter = new SWGLListViewAdapter(WenJianListActivity.this, jsonArr, "HXBMWJ");
                    listView.setAdapter(adapter);
                } else if (queryFlag) {
                    queryFlag = false;

                    SWGLListViewAdapter adapter = (SWGLListViewAdapter) listView.getAdapter();
                    jArray = jsonObj.getJSONArray("WJList");
                    jsonArr = jArray;
                    adapter.setJsonArr(jsonArr);
                    adapter.notifyDataSetChanged();
                } else {
                    SWGLListViewAdapter adapter = (SWGLListViewAdapter) listView.getAdapter();
                    // index is one past the old row count, e.g. 20 rows give 21. It is then placed
                    // OAUtil.getHeightPixels() minus 100 pixels from the list top, bringing the
                    // start of the new page into view.
                    int index = jsonArr.length() + 1;
                    jArray = jsonObj.getJSONArray("WJList");
                    // The new page is merged with the current rows by MoaJs.addJsonArry, and only
                    // then is pageIndex advanced.
                    jsonArr = MoaJs.addJsonArry(jArray, jsonArr);
                    pageIndex++;
                    adapter.setJsonArr(jsonArr);
                    adapter.notifyDataSetChanged();
                    listView.setSelectionFromTop(index, OAUtil.getHeightPixels() - 100);
                }
                // Refresh is called after a parsed response and also after a parse failure, so the
                // pull view is handled the same way either way.
                Refresh(fwglLay);
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed body shows an error toast and leaves the current rows and WJCount
                // unchanged unless WJCount was already read.
                Toast.makeText(WenJianListActivity.this, "加载错误", Toast.LENGTH_SHORT).show();
                Refresh(fwglLay);
            }
        }
    }

    /***
     * listView点击事件，文件列表项事件，也就是说点任何一项都会启动此方法，position代表点了第几项
     *
     */
    class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            JSONObject jsonObj = null;
            try {
                // The row is read from the adapter, which still holds it after a pull-down refresh
                // has cleared jsonArr.
                jsonObj = (JSONObject) parent.getAdapter().getItem(position);
                // The clicked row is handed to FormInfoListJsonBean, and ListItemsCacheBean is
                // given this activity, before the detail screen is started.
                FormInfoListJsonBean.setFormInfoBean(jsonObj,WenJianListActivity.this);
                SWGLListViewAdapter adapter = (SWGLListViewAdapter) parent.getAdapter();
                //手动强行更新列表
                adapter.notifyDataSetChanged();
                ListItemsCacheBean.setActivity(WenJianListActivity.this);
                // Marking a row read edits the JSON object held by the adapter and hides the row's
                // unread image at once, so the list shows the change without a reload.
                if("未读".equals(jsonObj.getString("zztt"))){//如果未读的话，改为已读
                    jsonObj.put("zztt","已读");
                    ImageView read = (ImageView)view.findViewById(R.id.sfw_YDOrWD);
                    read.setVisibility(View.INVISIBLE);
                }
                // Opens WenJianFormInfoActivity after the row has been stored. Any exception while
                // reading the row, including a missing zztt, skips the jump.
                activityJump(WenJianListActivity.this, WenJianFormInfoActivity.class);//文件详细
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
//左侧滑动菜单中查询项的点击事件
    class ListMenuBanGongOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
            switch (listView.getId()) {
                case R.id.swMenu_listBanGong:
                    // The menu holds only the queryCh entry, so no other action can be reached
                    // from this list.
                    switch ((Integer) listMenuBanGong.get(position)) {
                        case R.string.queryCh:
                            // The content view is brought back in front before the query dialog
                            // opens over it.
                            showContent();
                            queryDialog.show();
                            break;
                    }
            }
        }
    }
    /**
     * Maps a spinner's label to the selection index it updates. A label matching none of the three
     * leaves flag at its default 0, which updates the type index.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        int flag;

        SpinnerSelectedListener(String cz) {
            if ("收件类型".equals(cz))
                flag = 0;
            else if ("浏览状态".equals(cz))
                flag = 1;
            else if ("发布部门".equals(cz))
                flag = 2;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            switch (flag) {
                case 0:
                    sjlxIndex = position;
                    break;
                case 1:
                    llztIndex = position;
                    break;
                case 2:
                    fbbmIndex = position;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }
    /**
     * Walks the department tree in pre-order: a node whose value is not -1 adds its text to
     * listName and its value to listValue, and then its children are visited in order. Lists are
     * filled in place. The call returns listName when it is non-null, otherwise listValue.
     */
    private List<String> addNode(Node node,List<String> listName ,List<String> listValue){
        if(!"-1".equals(node.getValue())){
            String text = node.getText();
            String value = node.getValue();
            if(listValue != null){
                listValue.add(value);
            }
            if(listName != null){
                listName.add(text);
            }
        }
        // Leaves stop the recursion. Child order from getChildren decides the order of entries in
        // the spinner and in bMValue.
        if (!node.isLeaf()) {
            for(int i = 0; i < node.getChildren().size(); i++){
                addNode(node.getChildren().get(i), listName,listValue);
            }
        }
        if(listName == null){
            return listValue;
        }else{
            return listName;
        }
    }
}
