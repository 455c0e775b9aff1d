/*
 * Keeps one form-information JSON object as a string, cached in a static field and persisted
 * through OAUtil under the key formInfoJosnBean. setFormInfoBean replaces the cache and saves it.
 * getFormInfoBean loads from storage only while the cache is null. getJoItem parses a new
 * JSONObject on each call and returns null when the stored text is not valid JSON.
 */
package com.ixdeza.egmobile.bean;

import android.content.Context;

import com.ixdeza.egmobile.util.OAUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FormInfoListJsonBean implements Serializable {
    private static FormInfoListJsonBean formInfoBean;
    private String joItem;

    public JSONObject getJoItem() {
        try {
            return new JSONObject(joItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setJoItem(String joItem) {
        this.joItem = joItem;
    }


    public static FormInfoListJsonBean getFormInfoBean(Context context){
        if(formInfoBean == null){
            formInfoBean = (FormInfoListJsonBean) OAUtil.readLoginInfo(context,"formInfoJosnBean");
        }
        return formInfoBean;
    }

    public static void setFormInfoBean(JSONObject jsonObject, Context context){
        formInfoBean = new FormInfoListJsonBean();
        formInfoBean.setJoItem(jsonObject.toString());
        OAUtil.saveLoginInfo(formInfoBean, context, "formInfoJosnBean");
    }
}
