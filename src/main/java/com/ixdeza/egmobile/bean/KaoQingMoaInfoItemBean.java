/*
 * Pairs a key and its keyMC with display text, an id-to-value map and a View. Setters keep the
 * given references as they are, so changes made to a map after setIdValue show through getIdValue.
 */
package com.ixdeza.egmobile.bean;

import android.view.View;

import java.io.Serializable;
import java.util.HashMap;

public class KaoQingMoaInfoItemBean implements Serializable{
    private String textValue;
    private String key;
    private String keyMC;
    private View view;
    private HashMap<String, String> idValue;

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public HashMap<String, String> getIdValue() {
        return idValue;
    }

    public void setIdValue(HashMap<String, String> idValue) {
        this.idValue = idValue;
    }

    public String getKeyMC() {
        return keyMC;
    }

    public void setKeyMC(String keyMC) {
        this.keyMC = keyMC;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
