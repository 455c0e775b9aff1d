/*
 * Holds the data for one department entry in a form: its name and id, whether it is checked, the
 * person chosen for it, and the handler and control-line names and ids. It also keeps the View and
 * CheckBox that display the entry, so code holding the bean can update that row directly. The
 * values are stored and returned as given, except that howShowPeople is never returned as null.
 */
package com.ixdeza.egmobile.bean;

import android.view.View;
import android.widget.CheckBox;

/**
 * A plain data holder with no checks between fields; for example, isCheck is not kept in step with
 * the checkBox field's own state.
 */
public class FormInfoBingXingBZBean {

    //部门的名字
    private String bzMC;

    //部门的id
    private String bzID;

    // 是否被选择
    private boolean isCheck;

    //选择人员的名字
    private String xuanZePeoName;

    //选择人员的id
    private String xuanZePeoID;

    //办文的承办人,将承办人传过去,是js页面的id,
    //ThID,则为此json数据的ID值.
    private String thid;

    //办文控线经办人Name
    private String kxjbrmc;

    //办文控线经办人ID
    private String kxjbrid;

    // 显示名字的那个view
    private View view;
    // 显示名字的checkbox
    private CheckBox checkBox;
    //是否显示承办人,默认为显示
    private String howShowPeople;
    //显示办理类型.是并行还是串行
    private boolean isBingX;

    public String getBzMC() {
        return bzMC;
    }

    public void setBzMC(String bzMC) {
        this.bzMC = bzMC;
    }

    public String getBzID() {
        return bzID;
    }

    public void setBzID(String bzID) {
        this.bzID = bzID;
    }

    /**
     * Flag set by callers; the bean does not read it from checkBox.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * The isBingX flag marks parallel handling when true and serial handling when false.
     */
    public boolean isBingX() {
        return isBingX;
    }

    public void setBingX(boolean isBingX) {
        this.isBingX = isBingX;
    }

    public String getXuanZePeoName() {
        return xuanZePeoName;
    }

    public void setXuanZePeoName(String xuanZePeoName) {
        this.xuanZePeoName = xuanZePeoName;
    }

    public String getXuanZePeoID() {
        return xuanZePeoID;
    }

    public void setXuanZePeoID(String xuanZePeoID) {
        this.xuanZePeoID = xuanZePeoID;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    /**
     * A null value is replaced by an empty string and stored, so callers can compare the result
     * without a null check.
     */
    public String getHowShowPeople() {
        if (howShowPeople == null)
            howShowPeople = "";
        return howShowPeople;
    }

    public void setHowShowPeople(String howShowPeople) {
        this.howShowPeople = howShowPeople;
    }

    public String getThid() {
        return thid;
    }

    public void setThid(String thid) {
        this.thid = thid;
    }

    public String getKxjbrmc() {
        return kxjbrmc;
    }

    public void setKxjbrmc(String kxjbrmc) {
        this.kxjbrmc = kxjbrmc;
    }

    public String getKxjbrid() {
        return kxjbrid;
    }

    public void setKxjbrid(String kxjbrid) {
        this.kxjbrid = kxjbrid;
    }

}
