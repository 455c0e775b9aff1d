/*
 * A Spinner that replaces its own dropdown with an AlertDialog on click: a single-choice list, a
 * checkbox list, or a tree list when a root node is set. The chosen item moves the Spinner
 * selection through setSelection. Multi-choice results are kept as comma-joined names and values
 * in checkName and checkValue. The confirm button writes to the TextView that onItemSelected
 * saved, so that callback has to have run first.
 */
package com.ixdeza.egmobile.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdeza.egmobile.bean.Node;

/** 下拉框扩展
 * flag 显示样式   0 无层次 ， 1 多选（复选框） ； 设置了根节点时为树形
 */
public class SpinnerAlertDialog extends Spinner implements AdapterView.OnItemSelectedListener{
    /** 显示样式   0 无层次 ， 1 多选（复选框）  */
    private int flag = 0;
    /** 显示的标题 */
    private String title;
    /** 文本的内容  */
    private String[] text;
    /** 文本的内容 对应的值 */
    private Object[] value;
    /** 树的根节点  */
    private Node root;
    private Context context;
    private int index = 0;
    private TextView textView;
    private boolean[] checkFlag;
    /**
     * Position last chosen in the tree dialog; it is kept apart from index.
     */
    private int radioButIndex = 0;
    /**
     * Comma-joined values of the checked items, parallel to checkName; both are empty when nothing
     * is checked.
     */
    private String checkValue = "";
    private String checkName = "";

    public SpinnerAlertDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SpinnerAlertDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean performClick() {
        // A root takes precedence over flag. Without a root, a flag other than 0 or 1 opens no
        // dialog, yet the click is still reported as handled.
        if(root == null){
            if(flag == 0){
                Mydialog().show();
            }else if(flag == 1){
                CheckDialog().show();
            }
        }else{
            MyTreedialog().show();
        }
        // super.performClick is never called, so the Spinner's built-in dropdown never opens.
        return true;
    }

    /*下拉框简单获取值 */
    public AlertDialog Mydialog(){
        // index preselects the radio item. Picking an item moves the Spinner and stores the
        // position for the next opening; "取消" leaves both unchanged.
        return new AlertDialog.Builder(context).setNegativeButton("取消",null)
                .setTitle(title).setSingleChoiceItems(text, index, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setSelection(which);
                        index = which;
                        dialog.cancel();
                    }
                }).create();
    }
    /*复选框 */
    public AlertDialog CheckDialog(){
        // The checks are rebuilt from checkValue on every opening, so toggles left by "取消" are
        // dropped. An item is checked when its value equals one of the comma-separated entries.
        checkFlag = new boolean[text.length];
        for(int i = 0 ; i < checkFlag.length;i++){
            checkFlag[i] = false;
            if(checkValue.length() > 0){
                // For example, checkValue "a,c" with values {"a","b","c"} checks items 0 and 2.
                // Values that are not Strings never equal a split entry.
                String[] checkstr = checkValue.split(",");
                for(String s:checkstr){
                    if(s.equals(value[i])){
                        checkFlag[i] = true;
                        break;
                    }
                }
            }
        }
        return new AlertDialog.Builder(context).setNegativeButton("取消",null)
                .setTitle(title).setMultiChoiceItems(text, checkFlag, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Only the array is changed here; nothing is kept until "确定" is pressed.
                        checkFlag[which] = isChecked;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both strings are rebuilt in list order, not click order. Checking item 2
                        // and then item 0 of {"a","b","c"} gives "a,c", and with no checks both
                        // end up empty. Each value is cast to String.
                        checkName = "";
                        checkValue = "";
                        for(int i = 0;i < checkFlag.length;i++){
                            if(checkFlag[i]){
                                if(checkValue.length() == 0){
                                    checkName = text[i];
                                    checkValue = (String) value[i];
                                }else{
                                    checkName = checkName + "," + text[i];
                                    checkValue = checkValue + "," + (String) value[i];
                                }
                            }
                        }
                        /*勾选结束赋值*/
                        textView.setText(checkName);
                        CharSequence txt = textView.getText();
                        if (txt instanceof Spannable) {
                            Spannable spText = (Spannable) txt;
                            Selection.setSelection(spText, txt.length());// 光标移到文本末尾
                        }
                        dialog.cancel();
                    }
                }).create();
    }
    /*树形*/
    public AlertDialog MyTreedialog(){
        // A new adapter is built from root on each opening, so later changes to the tree show up.
        TreeDanWeiAdapter adapter = new TreeDanWeiAdapter(context, root);
        return new AlertDialog.Builder(context).setNegativeButton("取消",null)
                .setTitle(title).setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is an adapter position in the tree list; it moves the Spinner and
                        // is kept in radioButIndex.
                        setSelection(which);
                        radioButIndex = which;
                        dialog.cancel();
                    }
                }).create();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
        // The item view must be a TextView. Its text is replaced with checkName, so the Spinner
        // shows the joined checked names rather than the adapter's item text, and shows nothing
        // before "确定" has been pressed.
        textView = (TextView) view;
        textView.setText(checkName);
        CharSequence txt = textView.getText();
        if (txt instanceof Spannable) {
            Spannable spText = (Spannable) txt;
            Selection.setSelection(spText, txt.length());// 光标移到文本末尾
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        System.out.println("----");
    }





    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
    public String[] getText() {
        return text;
    }
    public void setText(String[] text) {
        this.text = text;
    }
    public Object[] getValue() {
        return value;
    }
    /**
     * CheckDialog compares these entries with split Strings and casts them to String, so entries
     * must be Strings in multi-choice mode.
     */
    public void setValue(Object[] value) {
        this.value = value;
    }
    public void setValue(String[] value) {
        this.value = value;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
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
    /**
     * Keeps the dialog's preselected item and the Spinner position in step; the index must be a
     * valid position in the Spinner's adapter.
     */
    public void setIndex(int index) {
        this.index = index;
        this.setSelection(index);
    }

}
