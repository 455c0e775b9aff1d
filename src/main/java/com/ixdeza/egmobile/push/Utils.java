/*
 * Registers the device for push messages and reports the registration to the OA server. On phones
 * that OAUtil identifies as Huawei, pushBaiDuMethod connects an HMS client, and huaWeiCallBack
 * asks for a token once the connection succeeds. On other phones it starts Baidu push with the
 * manifest's api_key. pushRegister and StopPush build a parameter map for each user and send it
 * through pushWebService. pushWebService makes two calls: the first fetches a data-source address
 * from "oa_push_path", then PushHandler calls the named method on that address and passes the
 * reply to a final handler. The static context and client are written by pushBaiDuMethod and read
 * by the callbacks.
 */
package com.ixdeza.egmobile.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.PushIPLoginBean;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.webservice.WebServiceUtil;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.push.HuaweiPush;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Utils {

	/**
	 * Request code that resolveError receives when an HMS connection failure is one the user can
	 * resolve.
	 */
	private static final int REQUEST_RESOLVE_ERROR = 1001;
	/**
	 * Refreshed from the stored log_text just before each Baidu startWork call.
	 */
	public static String logStringCache = "";
	static Context context;
	/**
	 * Set to true once a resolution has been started; while it is true, later connection failures
	 * skip the resolution step.
	 */
	private static boolean mResolvingError;
	/**
	 * onConnected reads this static field rather than a parameter, so the token is always
	 * requested for the most recently built client.
	 */
	static HuaweiApiClient client;
	// 用 meta-data 读取 meta 的内容
	public static String getMetaValue(Context context, String metaKey) {
		// Reads the app's own manifest meta-data. Returns null when either argument is null, when
		// the package has no meta-data bundle, when the key is absent, or when the package lookup
		// fails.
		Bundle metaData = null;
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		// A NameNotFoundException is swallowed, so apiKey stays null in that case.
		return apiKey;
	}

	/**
	 * A missing key reads as "", so a device that was never bound reports false; only "ok" in any
	 * letter case counts as bound.
	 */
	public static boolean hasBind(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		String flag = sp.getString("bind_flag", "");
		if ("ok".equalsIgnoreCase(flag)) {
			return true;
		}
		return false;
	}

	/**
	 * Stores "ok" or "not", which hasBind reads back; commit writes synchronously.
	 */
	public static void setBind(Context context, boolean flag) {
		String flagStr = "not";
		if (flag) {
			flagStr = "ok";
		}
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("bind_flag", flagStr);
		editor.commit();
	}

	/**
	 * Splits on every comma and keeps empty pieces. For "a,,b" the first pass adds "a" and leaves
	 * ",b", the second adds "" and leaves "b", and the final add gives [a, "", b]. A null or empty
	 * input returns null, not an empty list.
	 */
	public static List<String> getTagsList(String originalText) {
		if (originalText == null || originalText.equals("")) {
			return null;
		}
		List<String> tags = new ArrayList<String>();
		int indexOfComma = originalText.indexOf(',');
		String tag;
		while (indexOfComma != -1) {
			tag = originalText.substring(0, indexOfComma);
			tags.add(tag);

			originalText = originalText.substring(indexOfComma + 1);
			indexOfComma = originalText.indexOf(',');
		}

		// The text after the last comma is always added, so "a," yields [a, ""].
		tags.add(originalText);
		return tags;
	}

	/**
	 * Returns "" if no log text has been stored.
	 */
	public static String getLogText(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getString("log_text", "");
	}

	public static void setLogText(Context context, String text) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("log_text", text);
		editor.commit();
	}

	public static void pushBaiDuMethod(Context context) {
		
		// Kept in a static field so the Baidu debug call below, and any later code, can reach it.
		Utils.context=context;
		// 注册push服务，指定接收的activity
		if (OAUtil.isHuaWeiPhone()) {
			// One callback object serves as both the connection listener and the failure listener.
			HuaweiIdSignInOptions huaweiIdSignInOptions = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN)
					.build();
			huaWeiCallBack huaWeiCallBack=new huaWeiCallBack(context);
			client = new HuaweiApiClient.Builder(context)
					.addApi(HuaweiId.SIGN_IN_API, huaweiIdSignInOptions)
					.addConnectionCallbacks(huaWeiCallBack)
					.addOnConnectionFailedListener(huaWeiCallBack)
					.build();
			// connect returns at once; success or failure arrives later through huaWeiCallBack.
			client.connect();
		}else {
			// On non-Huawei phones the Baidu path runs. If api_key is missing from the manifest,
			// startWork receives null.
			logStringCache = Utils.getLogText(context.getApplicationContext());
			context.getResources();
			context.getPackageName();
			PushSettings.enableDebugMode(Utils.context, true);
			PushManager.startWork(context, 0,
					Utils.getMetaValue(context, "api_key"));
		}
	}
	/**
	 * Does nothing unless the client exists and is connected. await blocks, so it runs on a new
	 * thread, and its result is discarded here.
	 */
	private static void getToken(HuaweiApiClient client) {
		if (client != null && client.isConnected()) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					HuaweiPush.HuaweiPushApi.getToken(client).await();
				}
			};
			thread.start();
		}
	}
	/**
	 * Holds the context given at build time, which the failure path uses for the toast and for the
	 * resolution dialog.
	 */
	private static class huaWeiCallBack implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener, HuaweiApiAvailability.OnUpdateListener {
		Context context;
		public huaWeiCallBack(Context context) {
			this.context = context;
		}

		//        (2)连接成功被调。
		@Override
		public void onConnected() {
			getToken(client);
			Log.i("PushMoa", "连接成功");
		}

		//        (3) 连接暂停被调用。
        @Override
        public void onConnectionSuspended(int cause) {
            Log.i("PushMoa", "连接暂停");
        }

        //        更新失败
        @Override
        public void onUpdateFailed(ConnectionResult result) {
            Log.i("PushMoa", "更新失败");
        }
        // 	(1) 连接失败，调用了connect接口后回调。
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // The toast and log appear on every failure, even when a resolution is already in
            // progress.
            Toast.makeText(context, "连接失败" + connectionResult.getErrorCode(), Toast.LENGTH_SHORT).show();
            Log.i("PushMoa", "onConnectionFailed, ErrorCode: " + connectionResult.getErrorCode());

            if (mResolvingError) {
                // Already attempting to resolve an error.
                return;
            }

            int errorCode = connectionResult.getErrorCode();
            HuaweiApiAvailability availability = HuaweiApiAvailability.getInstance();
            // Only user-resolvable codes start a resolution. The context is cast to Activity here,
            // so reaching this path with a non-Activity context throws ClassCastException.
            if (availability.isUserResolvableError(errorCode)) {
                mResolvingError = true;
                availability.resolveError((Activity) context, errorCode, REQUEST_RESOLVE_ERROR, this);
            }
        }
	}
	
	/**
	 * Reads the device, channel and server settings from "MOASetting" and the current user, and
	 * sends a Register call. Nothing happens when the user has no id; type is sent as userType.
	 */
	public static void pushRegister(Context context,String type){
		SharedPreferences sharedPreferences  = context
				.getSharedPreferences("MOASetting", Context.MODE_PRIVATE);
		String deviceId = sharedPreferences.getString("deviceid", "");
		String channelId=sharedPreferences.getString("channelId", "");
		String url = sharedPreferences.getString("url", null);
		String ipName = sharedPreferences.getString("urlForCompany", null);
		LoginBean loginBean = LoginBean.getCurrentUserInfo(context);
		HashMap<String, String> pars = new HashMap<String, String>();
		String userId = loginBean.getYhId();
		if (userId != null) {
			pars.put("userId", userId);
			pars.put("deviceid", deviceId);
			pars.put("userName", loginBean.getUserName());
			pars.put("channelId", channelId);
			boolean islxtz = false;
			// Night pushes are always reported as not allowed (the key is spelled as the server
			// receives it).
			pars.put("allowePushInNight", String.valueOf(islxtz));
			int isNeedPush = PushIPLoginBean.getISNeedPush(context, url,
					userId, deviceId);
			// A stored push setting of 0 sends allowPush "false"; any other value sends "true".
			if (isNeedPush == 0) {
				pars.put("allowPush", "false");
			} else {
				pars.put("allowPush", "true");
			}
			pars.put("userType", type);
			pars.put("pushWeb", "pushWeb");
			// Uses the default result handler through the two-argument overload.
			new Utils().pushWebService(pars, context);
			// The user is recorded under the server url, so a later StopPush for that url can find
			// it; no url means no record.
			if (url != null) {
				PushIPLoginBean pib = new PushIPLoginBean();
				pib.setDeviceid(deviceId);
				pib.setUserID(userId);
				pib.setIp(url);
				pib.setIpName(ipName);
				pib.setUserName(loginBean.getUserName());
				pib.setIsPush(isNeedPush);
				pib.setChannelId(channelId);
				PushIPLoginBean.setUserTOPush(context, url, pib);
			}
		}
	}
	
	/**
	 * Shortcut that skips the explicit data source and calls "Register" with the default result
	 * handler.
	 */
	public void pushWebService(HashMap<String, String> pars, Context con) {
		pushWebService(null, pars, con, "Register",null);
	}

	public void pushWebService(String datasource, HashMap<String, String> pars,
			Context con,String methodName,Handler handler) {
		// 设置缺省的handler
		if (handler == null)
			handler = new PushResultHandler(pars, con);
		// 把handler传递给相应的方法
		Handler tempHandler = new PushHandler(pars, con, methodName, handler);
		// With no datasource, the address lookup runs against the default server; otherwise it
		// runs against the given one. Either way its reply goes to PushHandler and not to the
		// caller's handler.
		if (datasource == null)
			WebServiceUtil.webServiceRun(new HashMap<String, String>(), "oa_push_path", con,
					tempHandler);
		else
			WebServiceUtil.webServiceRun(datasource, new HashMap<String, String>(),
					"oa_push_path", con, tempHandler);
	}
	
	/**
	 * @param url
	 *            机构服务器
	 * @param con
	 */
	public static void StopPush(String url,Context con) {
		// Sends a Register with allowPush "false" and userType "1" for each user recorded under
		// this url, then clears the records. If getPushUser returns null, nothing is sent or
		// cleared.
		ArrayList<PushIPLoginBean> userList = PushIPLoginBean.getPushUser(con,
				url);
		if (userList != null) {
			for (int y = 0; y < userList.size(); y++) {
				PushIPLoginBean loginUser = userList.get(y);
				HashMap<String, String> pars = new HashMap<String, String>();
				pars.put("userId", loginUser.getUserID());
				pars.put("deviceid", loginUser.getDeviceid());
				pars.put("userName", loginUser.getUserName());
				pars.put("channelId", loginUser.getChannelId());
				pars.put("allowePushInNight", String.valueOf(false));
				pars.put("allowPush", "false");
				pars.put("userType", "1");
				pars.put("pushWeb", "pushWeb");
				System.out.println(pars.toString());
				new Utils().pushWebService(url, pars, con, "Register", null);
			}
			// Records are cleared as soon as the calls have been started, without waiting for
			// their replies.
			PushIPLoginBean.clearUserTOPush(con, url);
		}
	}
	
	/**
	 * Default final handler for push registration replies.
	 */
	class PushResultHandler extends Handler {
		private HashMap<String, String> pars;
		private Context con;

		public PushResultHandler(HashMap<String, String> pars,
				Context con) {
			this.pars = pars;
			this.con = con;
		}

		public PushResultHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle b = msg.getData();
			String dataSource = b.getString("datasource");
			System.out.println("---PushResultHandler----" + dataSource);
			// When the reply contains this server marker text and the phone is Huawei, Baidu push
			// is started with the manifest api_key.
			if (dataSource.indexOf("参数异常或为空") > -1) {
				if (OAUtil.isHuaWeiPhone()) {
					Utils.logStringCache = Utils.getLogText(con
							.getApplicationContext());
					// baidupush
					PushManager.startWork(con,
							0,
							Utils.getMetaValue(con, "api_key"));

				}
			}

		}
	}
	

	/**
	 * Receives the reply of the address lookup and uses it as the data source for the real call.
	 */
	class PushHandler extends Handler {
		private HashMap<String, String> pars;
		private Context con;
		private String methodName;
		private Handler handler;

		public PushHandler(HashMap<String, String> pars,
				Context con,String methodName,Handler handler) {
			this.pars = pars;
			this.con = con;
			this.methodName = methodName;
			this.handler=handler;
		}

		public PushHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle b = msg.getData();
			String dataSource = b.getString("datasource");
			// Each listed sentinel is a failure result from the lookup; instead of making the
			// second call, the final handler gets "error".
			if (!"timeOut".equals(dataSource) && !"false".equals(dataSource)
					&& !"isNoNet".equals(dataSource)
					&& !"ConnectException".equals(dataSource)
					&& !"ipError".equals(dataSource)
					&& !"anyType{}".equals(dataSource.trim())
					&& !"SoapFault".equals(dataSource.trim())) {
				if(dataSource.endsWith("/")){
					dataSource=dataSource.substring(0,dataSource.length()-1);
				}
				System.out.println(dataSource+"---PushHandler----" + pars.toString());
				// Sends the original parameters to methodName on the fetched address, and the
				// reply goes straight to the final handler.
				WebServiceUtil.webServiceRun(dataSource, pars,methodName, con, handler);
			} else {
				Message m = new Message();
				Bundle mb = new Bundle();
				mb.putString("datasource", "error");
				m.setData(mb);
				handler.sendMessage(m);
			}

		}
	}
	

}
