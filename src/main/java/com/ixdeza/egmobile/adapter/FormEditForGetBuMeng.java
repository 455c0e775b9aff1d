/*
 * A Spinner that never opens its own dropdown: a tap shows a dialog chosen by editFlag, and the
 * choice is kept as the name and value strings. Modes 0 and 1 are a tree of nodes fetched from a
 * web service. Modes 2, 3 and 4 are flat lists, either fetched or split from editSpinnerData. The
 * first tap loads the data and sets root. After that, root being non-null makes later taps reopen
 * the dialog from the cached data. Callers set editFlag, editSpinnerData, isQueryFlag and then
 * value before the first tap.
 */
package com.ixdeza.egmobile.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.checkbox.SmoothCheckBox;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.Node;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 表单编辑界面-树形单位部门查询返回值类
 */
public class FormEditForGetBuMeng extends Spinner implements AdapterView.OnItemSelectedListener {

    private String title;//标题
    private ListView listView;//单位部门树
    private ProgressDialog proBar;
    /**
     * Index of the chosen item. -1 means none, and setSingleChoiceItems then shows no row checked.
     */
    private int index = -1;
    /**
     * Null until data is loaded, and performClick uses null to decide to fetch. List modes set a
     * dummy node with value "-1" only to mark the data as loaded; addNode skips that value.
     */
    private Node root;
    private Context context;
    private List<String> texts;//显示的内容
    private List<String> values;//节点值的集合
    private TextView textView;//显示选中值
    /**
     * Checked state per item of the multi-choice list, rebuilt by CheckDialog and changed by its
     * click listener.
     */
    private boolean[] checkFlag;//多选值的集合
    private TreeDialogHandle handle;
    /**
     * 0 = single-pick tree, 1 = checkbox tree, 2 = single-choice list, 3 and 4 = multi-choice list
     * (4 also shows three text lines).
     */
    private int editFlag = 0;//编辑框标志，指定选择方式
    /**
     * In modes 2 to 4 this is either a key starting with "ZDQ", which is sent to the service, or
     * the items joined by "$^". After a fetch it holds the reply joined by "|".
     */
    private String editSpinnerData = "";//编辑框Spinner数据

    /**
     * A regex, because String.split takes one, so "|" and "$^" are escaped. It is kept so that
     * later taps split editSpinnerData the same way.
     */
    private String spitFlag = "";//所选数据类型的拆分
    /**
     * name is the text shown in the spinner. value is what getValue returns, and multiple entries
     * are joined by a full-width comma "，".
     */
    private String name = "";
    private String value = "";
    /**
     * When true, an extra "全部" entry is added to lists and trees, and setValue forces that text.
     */
    private Boolean isQueryFlag = false;//查询条件

    /**
     * Registers itself as the selection listener so onItemSelected can capture the view that later
     * dialogs write into.
     */
    public FormEditForGetBuMeng(Context context) {
        super(context);
        this.context = context;
        this.setOnItemSelectedListener(this);
    }

    /**
     * Receives the web service reply. The no-argument constructor binds to the looper of the
     * thread that creates it, which is the UI thread in performClick.
     */
    class TreeDialogHandle extends Handler {

        public TreeDialogHandle() {
            super();
        }

        public TreeDialogHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String datastr = msg.getData().getString("datasource");
            // When WebHandler returns false, handling stops here, before the try block and its
            // finally.
            boolean isExit = WebHandler.handleMessageForNOJson(datastr, context, proBar);
            if (!isExit) {
                return;
            }

            try {
                // An empty reply or "anyType{}" counts as no data. root stays null, so the next
                // tap fetches again.
                if (datastr.length() > 0 && !"anyType{}".equals(datastr)) {
                    if (editFlag == 0 || editFlag == 1) {
                        // The reply is a JSON array. The four keys are passed to
                        // OAUtil.getListNode to build flat nodes, which getAdapterRoot then links
                        // by their fid.
                        JSONArray bm_data = new JSONArray(datastr);//部门信息
                        String[] bm_keys = new String[]{"bmid", "bmmc", "wzh", "bmfid"};
                        List<Node> nodeBm = OAUtil.getListNode(bm_data, bm_keys);
                        root = getAdapterRoot(nodeBm);
                        dialogShow();
                    } else if (editFlag == 2) {
                        // The dummy root only marks the list as loaded. Example: reply "A|B" gives
                        // items [A, B], or [全部, A, B] when isQueryFlag is set.
                        root = new Node("", "-1");//选择树
                        spitFlag = "\\|";
                        editSpinnerData = datastr;
                        if (isQueryFlag) {
                            editSpinnerData = "全部" + "|" + editSpinnerData;
                        }
                        String[] dsp = editSpinnerData.split(spitFlag);
                        // Giving the spinner an adapter lets it show a row, whose view reaches
                        // onItemSelected and is stored as textView.
                        ArrayAdapter<String> ar = new ArrayAdapter<String>(context, R.layout.public_text_item, dsp);
                        FormEditForGetBuMeng.this.setAdapter(ar);
                        AlertDialog radioDialog = Radoidialog(dsp);
                        radioDialog.show();
                    } else if (editFlag == 3 || editFlag == 4) {
                        root = new Node("", "-1");//选择树
                        spitFlag = "\\|";
                        editSpinnerData = datastr;
                        String[] dsp = editSpinnerData.split(spitFlag);
                        ArrayAdapter<String> ar = new ArrayAdapter<String>(context, R.layout.public_text_lines_item, dsp);
                        FormEditForGetBuMeng.this.setAdapter(ar);
                        AlertDialog checkDialog = CheckDialog(dsp);
                        checkDialog.show();
                    }
                } else {
                    root = null;
                    Toast.makeText(context, "抱歉，没有数据", 500).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The progress dialog is closed for data, for no data and for a JSON error alike.
                proBar.setProgress(100);
                proBar.dismiss();
            }
        }
    }

    /**
     * Serves a fixed string array. Modes 3 and 4 use the multi-line item layout, and other modes
     * use the single-line one.
     */
    class SpinnerAdapter extends BaseAdapter {
        private String text[];
        private LayoutInflater listContainer;

        public SpinnerAdapter() {
        }

        public SpinnerAdapter(String[] text) {
            this.text = text;
            this.listContainer = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.text.length;
        }

        @Override
        public Object getItem(int position) {
            return this.text[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (editFlag == 4 || editFlag == 3) {
                textView = (TextView) listContainer.inflate(R.layout.public_text_lines_item, null);
            } else {
                textView = (TextView) listContainer.inflate(R.layout.public_text_item, null);
            }
            textView.setText(this.text[position]);
            return textView;
        }

    }

    public FormEditForGetBuMeng(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        this.setOnItemSelectedListener(this);
    }

    public FormEditForGetBuMeng(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        this.setOnItemSelectedListener(this);
    }

    /**
     * Replaces the normal dropdown with the mode's dialog and always reports the click as handled.
     */
    @Override
    public boolean performClick() {
        // First tap: load the data either remotely or from editSpinnerData.
        if (root == null) {
            HashMap<String, String> map = new HashMap<String, String>();
            handle = new FormEditForGetBuMeng.TreeDialogHandle();
            //构建一个下载进度条
            proBar = new ProgressDialog(context);
            proBar.setMessage("加载中......");
            proBar.show();
            proBar.setMax(100);
            proBar.setProgress(0);
            //把网络访问的代码放在这里
            String dw_id = LoginBean.getCurrentUserInfo(context).getDwId();
            map.put("dwid", dw_id);
            if (editFlag != 0 && editFlag != 1) {
                // A "ZDQ" key is fetched through "getzdqz". The reply comes back to
                // TreeDialogHandle, which splits it on "|".
                if (editSpinnerData.startsWith("ZDQ")) {
                    map.put("zdqzid", editSpinnerData);
                    WebServiceUtil.webServiceRun(map, "getzdqz", context, handle);
                } else {
                    // Otherwise editSpinnerData already holds the items. Example: "A$^B$^C" gives
                    // [A, B, C], and no request or handler is involved.
                    root = new Node("", "-1");//选择树
                    spitFlag = "\\$\\^";
                    proBar.setProgress(100);
                    proBar.dismiss();

                    if (editFlag == 2) {
                        if (isQueryFlag) {
                            // "全部" is prepended only here, on the first tap. Later taps re-split
                            // the already-extended string, so it is not added twice.
                            editSpinnerData = "全部" + "$^" + editSpinnerData;
                        }
                        String[] dsp = editSpinnerData.split(spitFlag);
                        ArrayAdapter<String> ar = new ArrayAdapter<String>(context, R.layout.public_text_item, dsp);
                        FormEditForGetBuMeng.this.setAdapter(ar);
                        AlertDialog radoidialog = Radoidialog(dsp);
                        radoidialog.show();
                    } else if (editFlag == 3 || editFlag == 4) {
                        String[] dsp = editSpinnerData.split(spitFlag);
                        ArrayAdapter<String> ar = new ArrayAdapter<String>(context, R.layout.public_text_lines_item, dsp);
                        FormEditForGetBuMeng.this.setAdapter(ar);
                        AlertDialog checkDialog = CheckDialog(dsp);
                        checkDialog.show();
                    }
                }
            } else {
                // Tree modes fetch the node list. The dialog opens later from the handler through
                // dialogShow.
                WebServiceUtil.webServiceRun(map, "XRbmxx", context, handle);
            }
        } else {
            // Data is cached: rebuild the dialog from editSpinnerData using the separator saved
            // when it was loaded.
            if (editFlag != 0 && editFlag != 1) {
                if (editFlag == 2) {
                    String[] dsp = editSpinnerData.split(spitFlag);
                    AlertDialog radoidialog = Radoidialog(dsp);
                    radoidialog.show();
                } else if (editFlag == 3 || editFlag == 4) {
                    String[] dsp = editSpinnerData.split(spitFlag);
                    AlertDialog checkDialog = CheckDialog(dsp);
                    checkDialog.show();
                }
            } else {
                dialogShow();
            }
        }
        return true;
    }

    /**
     * 弹出树形部门窗口
     */
    private void dialogShow() {
        // values is reset here because addNode appends to the field, while texts is passed in and
        // returned.
        texts = new ArrayList<>();
        values = new ArrayList<>();
        texts = addNode(root, texts);
        ArrayAdapter<String> ar = new ArrayAdapter<String>(context, R.layout.public_text_item, texts);
        AlertDialog treeDialog = null;
        AlertDialog checkDialog = null;
        this.setAdapter(ar);
        // Mode 0 shows the single-pick tree and mode 1 the checkbox tree; no other mode reaches
        // here.
        if (editFlag == 0) {
            treeDialog = MyTreedialog();
            treeDialog.show();
        } else if (editFlag == 1) {
            checkDialog = MyDuoXuanTreeDialog();
            checkDialog.show();
        }
    }

    /**
     * 递归加载子节点
     */
    private List<String> addNode(Node node, List<String> texts) {
        // Pre-order flattening of the tree into texts and values, skipping the "-1" root. Example:
        // root with A (child A1) and B gives A, A1, B.
        if (!"-1".equals(node.getValue())) {
            String text = node.getText();
            String value = node.getValue();
            values.add(value);
            texts.add(text);
        }
        if (!node.isLeaf()) {
            for (int i = 0; i < node.getChildren().size(); i++) {
                Node n = node.getChildren().get(i);
                addNode(n, texts);
            }
        }
        return texts;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg, View view, int position, long id) {
        // Keeps this view so the dialogs can write the result into it. It shows name rather than
        // the adapter item's text.
        textView = (TextView) view;
        if (editFlag == 4) {
            // Mode 4 reserves three lines for long comma-joined selections.
            textView.setMinLines(3);
        }
        textView.setText(name);
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            // Moves the cursor to the end when the text is spannable; each dialog repeats this
            // after setting the text.
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * 没有选中项时执行
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        System.out.println("----");
    }

    /**
     * 设置树形结构
     */
    private OABaseAdapter setAdapter(Node root, ListView listView, Boolean isRadio) {
        // Builds a TreeDanWeiAdapter over root with checkable nodes, checkboxes, plus/minus icons
        // and an expand level of 10.
        TreeDanWeiAdapter adapter = new TreeDanWeiAdapter(context, root);
        adapter.setCheckNode(true);
        adapter.setHasCheckBox(true);
        adapter.setIcon(true);
        adapter.setExpandedCollapsedIcon(R.drawable.minus, R.drawable.plus);
        adapter.setExpandLevel(10);
        return adapter;
    }

    /**
     * 获得其根节点
     */
    private Node getAdapterRoot(List<Node> listNode) {
        // Synthetic "-1" root that holds the top-level nodes. With isQueryFlag set, a "全部" node
        // with value "all" comes first.
        Node root = new Node("", "-1");
        if (isQueryFlag) {
            root.add(new Node("全部", "all"));
        }
        for (int i = 0; i < listNode.size(); i++) {
            Node node = listNode.get(i);
            // Pre-checks nodes whose text matches an entry of value split on "，", so a reopened
            // dialog shows earlier picks.
            if (value.length() > 0) {
                String[] dsp = value.split("，");
                for (String s : dsp) {
                    if (s.equals(node.getText())) {
                        node.setChecked(true);
                        break;
                    }
                }
            }
            // A null or "-1" fid makes a node top-level; its fid is normalised to "-1".
            if(node.getFid()==null||"-1".equals(node.getFid())){
                node.setFid("-1");
                node.setParent(root);
                root.add(node);
            }else{
                // Linear search for the node whose value equals this fid. If none matches, the
                // node is attached nowhere and drops out of the tree.
                for (int j = 0; j < listNode.size(); j++) {
                    Node node1 = listNode.get(j);
                    if(node1.getValue().equals(node.getFid())){
                        node.setParent(node1);
                        node1.add(node);
                        break;
                    }
                }
            }
        }
        return root;
    }

    /**
     * 生成多选树形结构下拉列表
     */
    public AlertDialog MyDuoXuanTreeDialog() {
        // The cast requires the context to be an Activity.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_form_edit_listview, null);
        final TextView quanXuan = (TextView) view.findViewById(R.id.form_edit_quanXuan);
        quanXuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles select-all. setisQuanXuan is given 1 when selecting and -1 when
                // clearing, and the label flips between "全选" and "取消全选".
                TreeDanWeiAdapter adapter = (TreeDanWeiAdapter) listView.getAdapter();
                TextView t = (TextView) v;
                if ("全选".equals(t.getText())) {
                    if (adapter == null) {
                        Toast.makeText(context, "抱歉，没有数据", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    adapter.setisQuanXuan(1);
                    t.setText("取消全选");
                } else {
                    adapter.setisQuanXuan(-1);
                    t.setText("全选");
                }
                adapter.notifyDataSetChanged();
            }
        });
        TextView qingKong = (TextView) view.findViewById(R.id.form_edit_qingkong);
        qingKong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TreeDanWeiAdapter adapter = (TreeDanWeiAdapter) listView.getAdapter();
                if (adapter != null) {
                    adapter.setisQuanXuan(-1);
                    quanXuan.setText("全选");
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "抱歉，没有数据", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Stored in the field because the button listeners above read listView when clicked, after
        // this assignment.
        listView = (ListView) view.findViewById(R.id.form_edit_list_info);
        listView.setAdapter(setAdapter(root, listView, false));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                TreeDanWeiAdapter adapter = (TreeDanWeiAdapter) parent.getAdapter();
                Node item = (Node) adapter.getItem(position);
                SmoothCheckBox checkBox = (SmoothCheckBox) v.findViewById(R.id.chbSelect);
                // Flips the node's own checked flag, which getDataValue later reads, and animates
                // the checkbox. setisQuanXuan(0) is passed after a manual toggle.
                item.setChecked(!item.isChecked());
                checkBox.setChecked(item.isChecked(), true);
                adapter.setisQuanXuan(0);
                adapter.notifyDataSetChanged();
            }

        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirm button rebuilds name and value from the checked nodes only. Cancel
                // leaves them unchanged.
                name = "";
                value = "";
                if (root.getChildren().size() > 0) {
                    getDataValue(root);
                }
                textView.setText(name);
                CharSequence text = textView.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                dialog.dismiss();
            }
        }).setNegativeButton("取消", null);
        return builder.create();
    }

    /**
     * 递归获取数据的值
     *
     * @param root
     */
    private void getDataValue(Node root) {
        // Depth-first walk over all descendants. name collects texts and value collects values.
        // Example: checked A (value 1) and B (value 2) give name "A，B" and value "1，2".
        for (Node n : root.getChildren()) {
            if (n.isChecked()) {
                if (value.length() == 0) {
                    name = n.getText();
                    value = n.getValue();
                } else {
                    name += "，" + n.getText();
                    value += "，" + n.getValue();
                }
            }
            if (!n.isLeaf()) {
                getDataValue(n);
            }
        }
    }

    /**
     * 生成新的树形结构下拉列表
     */
    public AlertDialog MyTreedialog() {
        // A tap takes the entry at the same position in texts, as filled by dialogShow. Both name
        // and value receive that text.
        TreeDanWeiAdapter adapter = new TreeDanWeiAdapter(context, root);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setNegativeButton("取消", null).setTitle(title).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                index = which;
                FormEditForGetBuMeng.this.value = texts.get(index);
                FormEditForGetBuMeng.this.name = texts.get(index);
                textView.setText(FormEditForGetBuMeng.this.name);
                dialog.cancel();
            }
        });
        return builder.create();
    }

    /**
     * 生成单选下拉列表
     */
    public AlertDialog Radoidialog(final String[] dsp) {
        // Preselects the entry equal to value, and the last match wins. With no match, index keeps
        // its earlier number.
        for (int i = 0; i < dsp.length; i++) {
            if (dsp[i].equals(value)) {
                index = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setNegativeButton("取消", null).setTitle(title).setSingleChoiceItems(dsp, index, new DialogInterface.OnClickListener()

        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                index = which;
                // A single choice applies at once and closes the dialog without a confirm button.
                FormEditForGetBuMeng.this.value = dsp[index];
                FormEditForGetBuMeng.this.name = value;
                textView.setText(FormEditForGetBuMeng.this.name);
                CharSequence text = textView.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                dialog.cancel();
            }
        });

        return builder.create();
    }

    /**
     * 生成多选下拉列表
     */
    public AlertDialog CheckDialog(final String[] dsp) {
        // Rebuilt on each open from value. Example: value "A，C" with items [A, B, C] gives [true,
        // false, true].
        checkFlag = new boolean[dsp.length];
        for (int i = 0; i < checkFlag.length; i++) {
            checkFlag[i] = false;
            if (value.length() > 0) {
                String[] str = value.split("，");
                for (String s : str) {
                    if (s.equals(dsp[i])) {
                        checkFlag[i] = true;
                        break;
                    }
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setNegativeButton("取消", null).setTitle(title).setMultiChoiceItems(dsp, checkFlag, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Only records the toggle. name and value change on confirm, so cancel discards
                // the toggles.
                checkFlag[which] = isChecked;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FormEditForGetBuMeng.this.name = "";
                FormEditForGetBuMeng.this.value = "";
                // Joins the checked items in list order with "，"; name and value end up identical.
                for (int i = 0; i < checkFlag.length; i++) {
                    if (checkFlag[i]) {
                        if (FormEditForGetBuMeng.this.value.length() == 0) {
                            FormEditForGetBuMeng.this.name = dsp[i];
                            FormEditForGetBuMeng.this.value = dsp[i];
                        } else {
                            FormEditForGetBuMeng.this.name += "，" + dsp[i];
                            FormEditForGetBuMeng.this.value += "，" + dsp[i];
                        }
                    }
                }
                textView.setText(FormEditForGetBuMeng.this.name);
                CharSequence text = textView.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                dialog.cancel();
            }
        });

        return builder.create();
    }

    public Node getRoot() {
        return root;
    }

    public void setRoot(Node root) {
        this.root = root;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        // Also moves the spinner's selection, which can trigger onItemSelected.
        this.index = index;
        this.setSelection(index);
    }

    public String getEditSpinnerData() {
        return editSpinnerData;
    }

    public void setEditSpinnerData(String editSpinnerData) {
        this.editSpinnerData = editSpinnerData;
    }

    public int getEditFlag() {
        return editFlag;
    }

    public void setEditFlag(int editFlag) {
        this.editFlag = editFlag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // With isQueryFlag set, the argument is ignored and "全部" is stored. So setIsQueryFlag has
        // to be called first for the flag to take effect.
        if (isQueryFlag) {
            value = "全部";
        }
        this.value = value;
        this.name = value;
    }

    public void setIsQueryFlag(Boolean isQueryFlag) {
        this.isQueryFlag = isQueryFlag;
    }

    public void setAdapter() {
        // One-item adapter so the spinner shows the current value before any dialog has been
        // opened. The layout is picked by mode as in the handler.
        String[] dsp = {this.value};
        if (editFlag == 4 || editFlag == 3) {
            ArrayAdapter<String> ar = new ArrayAdapter<String>(context, R.layout.public_text_lines_item, dsp);
            FormEditForGetBuMeng.this.setAdapter(ar);
        } else {
            ArrayAdapter<String> ar = new ArrayAdapter<String>(context, R.layout.public_text_item, dsp);
            FormEditForGetBuMeng.this.setAdapter(ar);
        }
    }
}
