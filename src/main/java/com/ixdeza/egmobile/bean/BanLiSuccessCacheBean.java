/*
 * Keeps one Activity in a static field so any code in the process can read the last one stored,
 * until it is replaced.
 */
package com.ixdeza.egmobile.bean;

import android.app.Activity;

/**
 * 申办针对表单返回页面为的form采用缓存activity
 */
public class BanLiSuccessCacheBean {
    private static Activity formInfoActivity;//表单html界面

    public static Activity getFormInfoActivity() {
        return formInfoActivity;
    }

    public static void setFormInfoActivity(Activity formInfoActivity) {
        BanLiSuccessCacheBean.formInfoActivity = formInfoActivity;
    }
}
