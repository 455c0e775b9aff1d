/*
 * Keeps one JSONObject in a static field, shared by all callers until it is set again.
 */
package com.ixdeza.egmobile.bean;

import org.json.JSONObject;

public class FormFaSongInfoBean {

    //修改的json数据
    private static JSONObject joInfoItem;

    public static JSONObject getJoInfoItem() {
        return joInfoItem;
    }

    public static void setJoInfoItem(JSONObject joInfoItem) {
        FormFaSongInfoBean.joInfoItem = joInfoItem;
    }
}
