/*
 * Application subclass that, on creation, keeps static references to itself and its application
 * context. It then starts the Baidu map SDK and installs the global crash handler.
 */
package com.ixdeza.egmobile.push;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.ixdeza.egmobile.util.CrashHandler;

public class DemoApplication extends Application {

	private static DemoApplication instance;
	private static Context context;

	/**
	 * Returns the instance stored by onCreate. Before onCreate has run, it builds a new object
	 * that the system never attached.
	 */
	public static synchronized DemoApplication getInstance() {
		if (instance == null) {
			instance = new DemoApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = getApplicationContext();
		// 在使用 SDK 各组件之前初始化
		SDKInitializer.initialize(this);
		// 自定义的全局异常捕获
		CrashHandler.getInstance().init(this);
	}

	/**
	 * Null until onCreate has run.
	 */
	public static Context getAppContext() {
		return context;
	}

	public Context getApplicationContext() {
		return super.getApplicationContext();
	}

}
