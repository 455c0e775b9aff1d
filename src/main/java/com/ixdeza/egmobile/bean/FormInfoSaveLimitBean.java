/*
 * A serializable holder for one save-limit rule: a field, a symbol, a condition value, plus ms and
 * relationship strings. It only stores and returns what callers set and evaluates nothing itself.
 * Every field starts as null.
 */
package com.ixdeza.egmobile.bean;

import java.io.Serializable;

/**
 * 保存限制实体类
 *
 */
public class FormInfoSaveLimitBean implements Serializable {
    private String zd;//字段
    private String fh;//符号
    private String tjz;//条件值
    private String ms;
    private String relationship;

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public String getZd() {
        return zd;
    }

    public void setZd(String zd) {
        this.zd = zd;
    }

    public String getFh() {
        return fh;
    }

    public void setFh(String fh) {
        this.fh = fh;
    }

    public String getTjz() {
        return tjz;
    }

    public void setTjz(String tjz) {
        this.tjz = tjz;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }
}
