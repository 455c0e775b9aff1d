/*
 * A serializable holder for one attendance record: an id and mc, the configured sign-in and
 * sign-out time strings, the actual sign-in and sign-out times, two status strings, and four
 * booleans for whether each sign was on time and within range. It does no parsing or checking.
 * Times stay strings in whatever format the caller sets, and the booleans are false until set.
 */
package com.ixdeza.egmobile.bean;

import java.io.Serializable;

public class KaoQingMOAYHBCInfoBean implements Serializable{

    private String bcid;
    private String mc;
    //签到前时间
    private String qdqssj;
    //签到时间
    private String qdsj;
    //签退提醒时间
    private String qttxsj;
    //签到提醒时间
    private String qdtxsj;
    //签退时间
    private String qtsj;
    //签退结束时间
    private String qtjssj;
    /**
     * Stored and returned as given; nothing in this class reads or checks these values.
     */
    private String qdzt;
    private String qtzt;
    //实际签到时间
    private String sjqdsj;
    //实际签退时间
    private String sjqtsj;

    // 签到是否按时
    private boolean qdan;
    // 签退是否按时
    private boolean qtan;

    // 签到时间是否在时间范围内
    private boolean qdssan;
    // 签退时间是否在时间范围内
    private boolean qtssan;

    public String getBcid() {
        return bcid;
    }

    public void setBcid(String bcid) {
        this.bcid = bcid;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getQdqssj() {
        return qdqssj;
    }

    public void setQdqssj(String qdqssj) {
        this.qdqssj = qdqssj;
    }

    public String getQdsj() {
        return qdsj;
    }

    public void setQdsj(String qdsj) {
        this.qdsj = qdsj;
    }

    public String getQttxsj() {
        return qttxsj;
    }

    public void setQttxsj(String qttxsj) {
        this.qttxsj = qttxsj;
    }

    public String getQdtxsj() {
        return qdtxsj;
    }

    public void setQdtxsj(String qdtxsj) {
        this.qdtxsj = qdtxsj;
    }

    public String getQtsj() {
        return qtsj;
    }

    public void setQtsj(String qtsj) {
        this.qtsj = qtsj;
    }

    public String getQtjssj() {
        return qtjssj;
    }

    public void setQtjssj(String qtjssj) {
        this.qtjssj = qtjssj;
    }

    public String getQdzt() {
        return qdzt;
    }

    public void setQdzt(String qdzt) {
        this.qdzt = qdzt;
    }

    public String getQtzt() {
        return qtzt;
    }

    public void setQtzt(String qtzt) {
        this.qtzt = qtzt;
    }

    public String getSjqdsj() {
        return sjqdsj;
    }

    public void setSjqdsj(String sjqdsj) {
        this.sjqdsj = sjqdsj;
    }

    public String getSjqtsj() {
        return sjqtsj;
    }

    public void setSjqtsj(String sjqtsj) {
        this.sjqtsj = sjqtsj;
    }

    public boolean isQdan() {
        return qdan;
    }

    public void setQdan(boolean qdan) {
        this.qdan = qdan;
    }

    public boolean isQtan() {
        return qtan;
    }

    public void setQtan(boolean qtan) {
        this.qtan = qtan;
    }

    public boolean isQdssan() {
        return qdssan;
    }

    public void setQdssan(boolean qdssan) {
        this.qdssan = qdssan;
    }

    public boolean isQtssan() {
        return qtssan;
    }

    public void setQtssan(boolean qtssan) {
        this.qtssan = qtssan;
    }
}
