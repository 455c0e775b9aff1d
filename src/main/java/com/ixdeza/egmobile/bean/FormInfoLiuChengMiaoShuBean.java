/*
 * A serializable holder for one flow-description record: project number, post, unit code and
 * position number, each with a getter and setter and no other logic.
 */
package com.ixdeza.egmobile.bean;

import java.io.Serializable;

/**
 * 流程描述实体类
 *
 */
public class FormInfoLiuChengMiaoShuBean implements Serializable {
    /**
     * Fixed version id; a serialized copy loads only into a class that declares the same value.
     */
    private static final long serialVersionUID = 1L;

    private int xm;// 所属项目编号
    private String zw;// 所属职务
    private String dwbm;// 所属单位编码
    private int wzh;// 位置号

    public int getXm() {
        return xm;
    }

    public void setXm(int xm) {
        this.xm = xm;
    }

    public String getZw() {
        return zw;
    }

    public void setZw(String zw) {
        this.zw = zw;
    }

    public String getDwbm() {
        return dwbm;
    }

    public void setDwbm(String dwbm) {
        this.dwbm = dwbm;
    }

    public int getWzh() {
        return wzh;
    }

    public void setWzh(int wzh) {
        this.wzh = wzh;
    }

}
