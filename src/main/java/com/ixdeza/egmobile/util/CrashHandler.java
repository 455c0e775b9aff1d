/*
 * Installs a process-wide handler for uncaught exceptions that logs the failure with package and
 * thread name. It then passes the exception to whatever handler was installed before init, or ends
 * the process if there was none.
 */
package com.ixdeza.egmobile.util;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理：记录日志后交给系统默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// The earlier handler is saved before this one replaces it, so the usual crash handling
		// still runs after logging.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "程序异常退出(" + context.getPackageName() + ")，线程：" + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// With no earlier handler to delegate to, the process kills itself and exits with
			// status 1.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
