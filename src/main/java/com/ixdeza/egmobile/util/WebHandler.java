/*
 * Screens raw web-service responses before callers use them: known error tokens each show an alert
 * dialog, dismiss any progress dialog and return false, while "anyType{}" and parseable JSON
 * return true. The shorter handleMessage overloads first climb to the top-level parent Activity,
 * then delegate with a null progress dialog. The overload taking a PullToRefreshView also asks a
 * SlidingFragmentActivity context to Refresh that view on failure. Text that is neither a token
 * nor JSON is shown verbatim and passed to writeLog, which gathers user, app and device details
 * and writes them to external storage on a background thread.
 */
package com.ixdeza.egmobile.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.adapter.PullToRefreshView;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebHandler {

	/**
	 * 信息返回前处理器（有Activity、没有ProgressDialog）
	 * 
	 * @param webValue
	 *            网络访问后返回值
	 * @param context
	 *            消息框弹出后属于的环境
	 * @return 是否可以继续执行后续操作 true为可以，false为不可以
	 */
	public static boolean handleMessage(String webValue, Context context) {
		// Dialogs go to the outermost Activity: a child Activity is replaced by its parent until
		// getParent() returns null, and non-Activity contexts pass through unchanged.
		while(context instanceof Activity&&((Activity) context).getParent()!=null){//有父Activity时，取最顶层的父Activity
			context = ((Activity) context).getParent();
		}
		return handleMessage(webValue, context, (ProgressDialog) null);
	}

	/**
	 * 信息返回前处理器（有Activity、有PullToRefreshView、没有ProgressDialog）
	 * 
	 * @param webValue
	 *            网络访问后返回值
	 * @param context
	 *            消息框弹出后属于的环境
	 * @param pullToRefreshView
	 *            刷新View
	 * @return 是否可以继续执行后续操作 true为可以，false为不可以
	 */
	public static boolean handleMessage(String webValue, Context context,
			PullToRefreshView pullToRefreshView) {
		// Same parent climb as the two-argument overload, so both the dialog and the Refresh check
		// use the top-level Activity.
		while(context instanceof Activity&&((Activity) context).getParent()!=null){//有父Activity时，取最顶层的父Activity
			context = ((Activity) context).getParent();
		}
		return handleMessage(webValue, context, pullToRefreshView,
				(ProgressDialog) null);
	}

	/**
	 * 信息返回前处理器（有Activity、有ProgressDialog）
	 * 
	 * @param webValue
	 *            网络访问后返回值
	 * @param context
	 *            消息框弹出后属于的环境
	 * @param progressDialog
	 *            进度条信息
	 * @return 是否可以继续执行后续操作 true为可以，false为不可以
	 */
	public static boolean handleMessage(String webValue, Context context,
			ProgressDialog progressDialog) {
			// Tokens are compared as "token".equals(webValue), so a null webValue matches none of
			// them and goes on to the JSON check.
			if ("false".equals(webValue)) {
				if (progressDialog != null) {
					progressDialog.setProgress(100);
					progressDialog.dismiss();
				}
				MoaDialog.createAlertDialog(context,
						R.string.isReturnNull, R.drawable.ic_launcher);
				return false;
			} else if ("isNoNet".equals(webValue)) {
				if (progressDialog != null) {
					progressDialog.setProgress(100);
					progressDialog.dismiss();
				}
	
				MoaDialog.createAlertDialog(context,
						R.string.isNoNet, R.drawable.ic_launcher);
				return false;
			} else if ("ConnectException".equals(webValue)) {
				if (progressDialog != null) {
					progressDialog.setProgress(100);
					progressDialog.dismiss();
				}
				MoaDialog.createAlertDialog(context,
						R.string.isErrorNet, R.drawable.ic_launcher);
				return false;
			} else if ("faceSmile".equals(webValue)) {
				if (progressDialog != null) {
					progressDialog.setProgress(100);
					progressDialog.dismiss();
				}
				MoaDialog.createAlertDialog(context,
						R.string.isErrorForFaceSmile, R.drawable.ic_launcher);
				return false;
			} else if ("ipError".equals(webValue)) {
				if (progressDialog != null) {
					progressDialog.setProgress(100);
					progressDialog.dismiss();
				}
				MoaDialog.createAlertDialog(context,
						R.string.isReturnIpError, R.drawable.ic_launcher);
				return false;
			} else if ("timeOut".equals(webValue)) {
				if (progressDialog != null) {
					progressDialog.setProgress(100);
					progressDialog.dismiss();
				}
				MoaDialog.createAlertDialog(context,
						R.string.isReturnTimeOut, R.drawable.ic_launcher);
				return false;
			} else if ("SoapFault".equals(webValue)) {
				if (progressDialog != null) {
					progressDialog.setProgress(100);
					progressDialog.dismiss();
				}
				MoaDialog.createAlertDialog(context,
						R.string.SoapFaultError, R.drawable.ic_launcher);
				return false;
			} else if ("anyType{}".equals(webValue)) {
				return true;
			} else {
				// Any other text must parse as a JSON object or, failing that, a JSON array; the
				// parsed value is discarded and only validity matters.
				try {
					new JSONObject(webValue);
				} catch (Exception e) {
					try {
						new JSONArray(webValue);
					} catch (JSONException e1) {
						e1.printStackTrace();
						if (progressDialog != null) {
							progressDialog.setProgress(100);
							progressDialog.dismiss();
						}
						// The raw response follows the fixed prefix in the alert and is then
						// written to a log file.
						MoaDialog.createAlertDialog(context, "请求数据错误:"
								+ webValue, R.drawable.ic_launcher);
						writeLog(context, webValue);
						return false;
					}
				}
			}
		return true;
	}
	/**
	 * 信息返回前处理器（没有Json、有Activity、有ProgressDialog）
	 * 
	 * @param webValue
	 *            网络访问后返回值
	 * @param context
	 *            消息框弹出后属于的环境
	 * @param progressDialog
	 *            进度条信息
	 * @return 是否可以继续执行后续操作 true为可以，false为不可以
	 */
	public static boolean handleMessageForNOJson(String webValue,
			Context context, ProgressDialog progressDialog) {
		// Same token checks as handleMessage but without JSON validation, for responses that are
		// plain text.
		if ("false".equals(webValue)) {
			if (progressDialog != null) {
				progressDialog.setProgress(100);
				progressDialog.dismiss();
			}
			MoaDialog.createAlertDialog(context,R.string.isReturnNull, R.drawable.ic_launcher);
			return false;
		} else if ("isNoNet".equals(webValue)) {
			if (progressDialog != null) {
				progressDialog.setProgress(100);
				progressDialog.dismiss();
			}

			MoaDialog.createAlertDialog(context,R.string.isNoNet, R.drawable.ic_launcher);
			return false;
		} else if ("ConnectException".equals(webValue)) {
			if (progressDialog != null) {
				progressDialog.setProgress(100);
				progressDialog.dismiss();
			}
			MoaDialog.createAlertDialog(context,R.string.isErrorNet, R.drawable.ic_launcher);
			return false;
		} else if ("faceSmile".equals(webValue)) {
			if (progressDialog != null) {
				progressDialog.setProgress(100);
				progressDialog.dismiss();
			}
			MoaDialog.createAlertDialog(context,R.string.isErrorForFaceSmile, R.drawable.ic_launcher);
			return false;
		} else if ("ipError".equals(webValue)) {
			if (progressDialog != null) {
				progressDialog.setProgress(100);
				progressDialog.dismiss();
			}
			MoaDialog.createAlertDialog(context,R.string.isReturnIpError, R.drawable.ic_launcher);
			return false;
		} else if ("timeOut".equals(webValue)) {
			if (progressDialog != null) {
				progressDialog.setProgress(100);
				progressDialog.dismiss();
			}
			MoaDialog.createAlertDialog(context,R.string.isReturnTimeOut, R.drawable.ic_launcher);
			return false;
		} else if ("SoapFault".equals(webValue)) {
			if (progressDialog != null) {
				progressDialog.setProgress(100);
				progressDialog.dismiss();
			}
			MoaDialog.createAlertDialog(context,R.string.SoapFaultError, R.drawable.ic_launcher);
			return false;
		} else if ("anyType{}".equals(webValue)) {

		}
		// anyType{} and any value that matches no token, JSON or not, reach this return true.
		return true;
	}

	/**
	 * 信息返回前处理器（有Activity、有PullToRefreshView、有ProgressDialog）
	 * 
	 * @param webValue
	 *            网络访问后返回值
	 * @param context
	 *            消息框弹出后属于的环境
	 * @param pullToRefreshView
	 *            刷新View
	 * @param progressDialog
	 *            进度条信息
	 * @return 是否可以继续执行后续操作 true为可以，false为不可以
	 */
	public static boolean handleMessage(String webValue, Context context,
			PullToRefreshView pullToRefreshView,
			ProgressDialog progressDialog) {
			// Besides the progress dialog and alert, each failure makes a SlidingFragmentActivity
			// context Refresh the given view; other context types skip that step.
			if ("false".equals(webValue)) {
				MoaDialog.createAlertDialog(context,
						R.string.isReturnNull, R.drawable.ic_launcher);
				if (progressDialog != null) {
					progressDialog.setProgress(100);
					progressDialog.dismiss();
				}
				if (context instanceof SlidingFragmentActivity) {
					((SlidingFragmentActivity) context)
							.Refresh(pullToRefreshView);
				}
				return false;
			} else if ("isNoNet".equals(webValue)) {
				if (progressDialog != null) {
					progressDialog.setProgress(100);
					progressDialog.dismiss();
				}
	
				if (context instanceof SlidingFragmentActivity) {
					((SlidingFragmentActivity) context)
							.Refresh(pullToRefreshView);
				}
	
				MoaDialog.createAlertDialog(context,
						R.string.isNoNet, R.drawable.ic_launcher);
				return false;
			} else if ("ConnectException".equals(webValue)) {
				if (progressDialog != null) {
					progressDialog.setProgress(100);
					progressDialog.dismiss();
				}
				if (context instanceof SlidingFragmentActivity) {
					((SlidingFragmentActivity) context)
							.Refresh(pullToRefreshView);
				}
	
				MoaDialog.createAlertDialog(context,
						R.string.isErrorNet, R.drawable.ic_launcher);
				return false;
			} else if ("faceSmile".equals(webValue)) {
				if (progressDialog != null) {
					progressDialog.setProgress(100);
					progressDialog.dismiss();
				}
				if (context instanceof SlidingFragmentActivity) {
					((SlidingFragmentActivity) context)
							.Refresh(pullToRefreshView);
				}
	
				MoaDialog.createAlertDialog(context,
						R.string.isErrorForFaceSmile, R.drawable.ic_launcher);
				return false;
			} else if ("ipError".equals(webValue)) {
				if (progressDialog != null) {
					progressDialog.setProgress(100);
					progressDialog.dismiss();
				}
				if (context instanceof SlidingFragmentActivity) {
					((SlidingFragmentActivity) context)
							.Refresh(pullToRefreshView);
				}
				MoaDialog.createAlertDialog(context,
						R.string.isReturnIpError, R.drawable.ic_launcher);
				return false;
			} else if ("timeOut".equals(webValue)) {
				if (progressDialog != null) {
					progressDialog.setProgress(100);
					progressDialog.dismiss();
				}
				if (context instanceof SlidingFragmentActivity) {
					((SlidingFragmentActivity) context)
							.Refresh(pullToRefreshView);
				}
				MoaDialog.createAlertDialog(context,
						R.string.isReturnTimeOut, R.drawable.ic_launcher);
				return false;
			} else if ("anyType{}".equals(webValue)) {
				// Success paths, anyType{} and valid JSON, return without calling Refresh.
				return true;
			} else {
				try {
					new JSONObject(webValue);
				} catch (Exception e) {
					try {
						new JSONArray(webValue);
					} catch (JSONException e1) {
						e1.printStackTrace();
						if (context instanceof SlidingFragmentActivity) {
							((SlidingFragmentActivity) context)
									.Refresh(pullToRefreshView);
						}
						if (progressDialog != null) {
							progressDialog.setProgress(100);
							progressDialog.dismiss();
						}
						MoaDialog.createAlertDialog(context, "请求数据错误:"
								+ webValue, R.drawable.ic_launcher);
						writeLog(context, webValue);
						return false;
					}
				}
			}
		return true;
	}

	/**
	 * 把日志写入文件
	 * 
	 * @param context
	 * @param webValue
	 */
	private static void writeLog(final Context context, final String webValue) {
		PackageInfo pi = getPackageInfo(context);
		StringBuffer sb = new StringBuffer();
		// When no user info is available, a placeholder bean named 未登录 is used so the log header
		// can still be built.
		LoginBean loginBean =LoginBean.getCurrentUserInfo(context);
		if(loginBean==null){
			loginBean = new LoginBean();
			loginBean.setXm("未登录");
		}
		sb.append("账号:" + loginBean.getXm() + "\n\n");
		// getPackageInfo never returns null, so pi is read directly; after a failed lookup
		// versionName is null and versionCode is 0.
		sb.append("Version: " + pi.versionName + "(" + pi.versionCode + ")\n\n");
		sb.append("Android: " + Build.VERSION.RELEASE + "("
				+ Build.MODEL + ")\n\n");
		sb.append(webValue);
		// Held in a final local so the anonymous Thread can read it.
		final String logContent = sb.toString();
		// 保存日志

		new Thread() {
			@Override
			public void run() {
				// The file write runs on a new thread, off the caller's thread; quit() is called
				// before loop(), so loop() ends straight away instead of blocking the thread.
				Looper.prepare();
				WebHandler.save2File(logContent);
				Looper.myLooper().quit();
				Looper.loop();
			}

		}.start();

	}

	/**
	 * 保存日志
	 * 
	 * @param logContent
	 * @return
	 */
	private static File save2File(String logContent) {
		// 日志文件名
		String fileName = "log" + "-" + System.currentTimeMillis() + ".txt";
		// Writes only when external storage reports "mounted"; otherwise nothing is written and
		// null is returned.
		if (Environment.getExternalStorageState().equals("mounted")) {
			try {
				// Each call creates log-<milliseconds>.txt in MOA_BUG_Crash_WebLog at the storage
				// root, making the folder if needed, so calls in different milliseconds go to
				// separate files.
				File rootFile = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + "MOA_BUG_Crash_WebLog");
				if (!rootFile.exists())
					rootFile.mkdirs();

				File file = new File(rootFile, fileName);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					// getBytes() uses the platform default charset, and the finally block closes
					// the stream even when the write throws.
					fos.write(logContent.toString().getBytes());
				} finally {
					fos.close();
				}
				return file;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 获取应用包信息
	 * 
	 * @param context
	 * @return
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			// Flags 0 asks for the basic package data only, which holds the version name and code
			// read by writeLog.
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		// A blank PackageInfo replaces a failed lookup so callers never receive null.
		if (pi == null) {
			pi = new PackageInfo();
		}
		return pi;
	}
}
