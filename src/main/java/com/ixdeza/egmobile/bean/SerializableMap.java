/*
 * Wraps a HashMap of strings in a Serializable object so it can be passed as one value.
 */
package com.ixdeza.egmobile.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 可放入 Bundle 的 Map 包装
 */
public class SerializableMap implements Serializable {
	private HashMap<String, String> map;

	public HashMap<String, String> getMap() {
		return map;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}
}
