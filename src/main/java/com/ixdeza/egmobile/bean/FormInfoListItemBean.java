/*
 * Describes one form field: its label, stored and displayed values, flags, input limits,
 * handling-opinion entries and the widget that edits it on screen. getViewValue reads the current
 * content back out of that widget, choosing by widget type and by the srxsfsyw marker, and falls
 * back to showValue. Items sort by wzh through compareTo. The Parcel constructor and writeToParcel
 * must handle the same fields in the same order; view, wzh, bt, blyjFlag, formBanLiYJs and
 * checkFlag are not written, so a copy rebuilt from a Parcel holds null for them.
 */
package com.ixdeza.egmobile.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.CheckDialogText;
import com.ixdeza.egmobile.adapter.FormEditForGetBuMeng;
import com.ixdeza.egmobile.timeview.TimeEditText;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FormInfoListItemBean implements Comparable<FormInfoListItemBean> , Parcelable {
    private String key;//表单的中文描述
    private String value;//表单的值
    private String showValue;//显示的内容
    private Integer wzh;
    private boolean isRed = false;//是否是必录项
    private boolean isFJ = false;
    /**
     * Starts as an empty string, but a copy rebuilt from a Parcel takes whatever was written,
     * which may be null.
     */
    private String docolor = "";//颜色标记
    /**
     * True for items built with the no-argument constructor; a Parcel copy takes the written value
     * instead.
     */
    private boolean isShow = true;
    private String FJID;
    private String fjType;
    private boolean isEdit;
    private String srxsfsyw;//标识
    private String querySrxsfsyw;//保存查询条件标识

    private String qzsz;//长度限制标识
    private int cd;//长度

    private String bywmc;

    private Boolean bt;//是否是必填项

    private String blyj;//办理意见

    private String zdlxyw;//字段类型

    private Boolean blyjFlag;//办理意见标识

    private ArrayList<FormBanLiYiJian> formBanLiYJs;//办理意见数组

    /**
     * The widget getViewValue reads; while it is null, getViewValue starts from showValue instead
     * of widget text.
     */
    private View view;
    private Integer checkFlag;

    public FormInfoListItemBean(){

    }

    /**
     * Android uses this to rebuild single items and arrays from a Parcel; single items go through
     * the Parcel constructor.
     */
    public static final Creator<FormInfoListItemBean> CREATOR = new Creator<FormInfoListItemBean>() {
        @Override
        public FormInfoListItemBean createFromParcel(Parcel source) {
            return new FormInfoListItemBean(source);
        }

        @Override
        public FormInfoListItemBean[] newArray(int size) {
            return new FormInfoListItemBean[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them, with each boolean carried as
     * one byte where non-zero means true. A field added to only one of the two methods shifts
     * every later read.
     */
    protected FormInfoListItemBean(Parcel in) {
        key = in.readString();
        value = in.readString();
        showValue = in.readString();
        isRed = in.readByte() != 0;
        isFJ = in.readByte() != 0;
        docolor = in.readString();
        FJID = in.readString();
        fjType = in.readString();
        isEdit = in.readByte() != 0;
        srxsfsyw = in.readString();
        querySrxsfsyw = in.readString();
        qzsz = in.readString();
        cd = in.readInt();
        bywmc = in.readString();
        isShow = in.readByte() != 0;
        blyj = in.readString();
        zdlxyw = in.readString();
    }

    /**
     * One handling-opinion entry holding who wrote it, its content, an edit flag and a time
     * string. Because it is a non-static inner class, each instance keeps a reference to its
     * enclosing item.
     */
    public class FormBanLiYiJian implements Comparable<FormBanLiYiJian>, Serializable{
        private String id;
        private String editFlag;
        private String peopleName;
        private String blNr;
        private String time;

        public String getBlNr() {
            return blNr;
        }

        public void setBlNr(String blNr) {
            this.blNr = blNr;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getEditFlag() {
            return editFlag;
        }

        public void setEditFlag(String editFlag) {
            this.editFlag = editFlag;
        }

        public String getPeopleName() {
            return peopleName;
        }

        public void setPeopleName(String peopleName) {
            this.peopleName = peopleName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public int compareTo(FormBanLiYiJian another) {
            // Each call makes its own formatter, since a shared SimpleDateFormat is not
            // thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            try {
                Date date1 = sdf.parse(this.time);
                Date date2 = sdf.parse(another.time);
                c1.setTime(date1);
                c2.setTime(date2);
            } catch (ParseException e) {
                System.err.println("格式不正确");
            }
            return c1.compareTo(c2);
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getFjType() {
        return fjType;
    }

    public void setFjType(String fjType) {
        this.fjType = fjType;
    }

    public Integer getWzh() {
        return wzh;
    }

    public void setWzh(Integer wzh) {
        this.wzh = wzh;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getShowValue() {
        return showValue;
    }

    public void setShowValue(String showValue) {
        this.showValue = showValue;
    }

    public boolean isRed() {
        return isRed;
    }

    public void setRed(boolean red) {
        isRed = red;
    }

    public boolean isFJ() {
        return isFJ;
    }

    public void setFJ(boolean f) {
        isFJ = f;
    }

    public String getDocolor() {
        return docolor;
    }

    public void setDocolor(String docolor) {
        this.docolor = docolor;
    }

    public String getFJID() {
        return FJID;
    }

    public void setFJID(String FJID) {
        this.FJID = FJID;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getSrxsfsyw() {
        return srxsfsyw;
    }

    public void setSrxsfsyw(String srxsfsyw) {
        this.srxsfsyw = srxsfsyw;
    }

    public String getQzsz() {
        return qzsz;
    }

    public void setQzsz(String qzsz) {
        this.qzsz = qzsz;
    }

    public Boolean getBt() {
        return bt;
    }

    public void setBt(Boolean bt) {
        this.bt = bt;
    }

    public int getCd() {
        return cd;
    }

    public void setCd(int cd) {
        this.cd = cd;
    }

    public String getBywmc() {
        return bywmc;
    }

    public void setBywmc(String bywmc) {
        this.bywmc = bywmc;
    }

    public String getBlyj() {
        return blyj;
    }

    public void setBlyj(String blyj) {
        this.blyj = blyj;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public String getZdlxyw() {
        return zdlxyw;
    }

    public void setZdlxyw(String zdlxyw) {
        this.zdlxyw = zdlxyw;
    }

    public Boolean getBlyjFlag() {
        return blyjFlag;
    }

    public void setBlyjFlag(Boolean blyjFlag) {
        this.blyjFlag = blyjFlag;
    }

    public ArrayList<FormBanLiYiJian> getFormBanLiYJs() {
        return formBanLiYJs;
    }

    public void setFormBanLiYJs(ArrayList<FormBanLiYiJian> formBanLiYJs) {
        this.formBanLiYJs = formBanLiYJs;
    }

    public String getQuerySrxsfsyw() {
        return querySrxsfsyw;
    }

    public void setQuerySrxsfsyw(String querySrxsfsyw) {
        this.querySrxsfsyw = querySrxsfsyw;
    }

    public Integer getCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(Integer checkFlag) {
        this.checkFlag = checkFlag;
    }

    /**
     * The result depends on srxsfsyw and on the widget type. [queryTime] joins the start and end
     * time inputs. The six document markers below always return showValue. Otherwise the widget is
     * read by its type. A view of an unlisted type yields an empty string.
     */
    public String getViewValue(){
        String text = "";
        if(view == null){
            text = showValue;
        }
        // Here view is a container holding the start and end time inputs, and the method returns
        // before the widget-type checks. A start of 09:00 with an empty end gives "09:00|"; both
        // empty gives "".
        if("[queryTime]".equals(srxsfsyw)){
            View view1 = view;
            TimeEditText timeEditText1 = (TimeEditText) view1.findViewById(R.id.formInfo_query_timeStart);
            TimeEditText timeEditText2 = (TimeEditText) view1.findViewById(R.id.formInfo_query_timeEnd);
            String time1 = timeEditText1.getText().toString();
            String time2 = timeEditText2.getText().toString();
            if(time1.length() == 0 && time2.length() == 0){
                return "";
            }
            return time1+"|"+time2;
        }
        // EditText must be tested before TextView, because EditText is a TextView subclass and the
        // TextView branch would otherwise take it.
        if(view instanceof EditText){
            EditText editText_temp = (EditText) view;
            text = editText_temp.getText().toString();
        } else if(view instanceof TimeEditText){
            TimeEditText editText_temp = (TimeEditText) view;
            text = editText_temp.getText().toString();
        } else if(view instanceof FormEditForGetBuMeng){
            FormEditForGetBuMeng formEditForGetBuMeng = (FormEditForGetBuMeng) view;
            text = formEditForGetBuMeng.getValue();
        } else if(view instanceof CheckDialogText){
            CheckDialogText checkDialogText = (CheckDialogText) view;
            text = checkDialogText.getValue();
        } else if(view instanceof TextView){
            TextView textView = (TextView) view;
            text = textView.getText().toString();
        }
        // These markers override whatever the widget held: with srxsfsyw "[word]", an EditText
        // showing "abc" still yields showValue.
        if("[swzw]".equals(srxsfsyw)){
            text = showValue;
        } else if("[fwzw]".equals(srxsfsyw)){
            text = showValue;
        } else if("[html]".equals(srxsfsyw)){
            text = showValue;
        } else if("[htmlmb]".equals(srxsfsyw)){
            text = showValue;
        } else if("[word]".equals(srxsfsyw)){
            text = showValue;
        } else if("[wordmb]".equals(srxsfsyw)){
            text = showValue;
        }
        return text;
    }

    @Override
    public int compareTo(FormInfoListItemBean another) {
        return this.getWzh().compareTo(another.getWzh());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeString(showValue);
        dest.writeByte(isRed == true?(byte)1:(byte)0);
        dest.writeByte(isFJ == true?(byte)1:(byte)0);
        dest.writeString(docolor);
        dest.writeString(FJID);
        dest.writeString(fjType);
        dest.writeByte(isEdit == true?(byte)1:(byte)0);
        dest.writeString(srxsfsyw);
        dest.writeString(querySrxsfsyw);
        dest.writeString(qzsz);
        dest.writeInt(cd);
        dest.writeString(bywmc);
        dest.writeByte(isShow == true?(byte)1:(byte)0);
        dest.writeString(blyj);
        dest.writeString(zdlxyw);
    }
}
