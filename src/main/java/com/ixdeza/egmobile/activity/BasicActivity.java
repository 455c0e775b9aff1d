package com.ixdeza.egmobile.activity;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础界面接口：实现它的界面在创建时以名字登记到 ActivityGroup 中。
 */
public interface BasicActivity {
	/**
	 * 已打开的界面，key 为界面名；后登记的同名界面覆盖前一个。
	 */
	Map<String, Activity> ActivityGroup = new HashMap<String, Activity>();
}
