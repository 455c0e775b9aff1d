/*
 * Handles Baidu push callbacks and, together with the Huawei receiver, decides which screen a
 * tapped notification opens. Bind results update the stored device id and channel, and re-register
 * when the id changes. Binding, tag and message callbacks append a timestamped line to
 * Utils.logStringCache through updateContent. clickedEvent parses the notification JSON and
 * compares its server and user with the saved ones. It may switch the saved server, writes login
 * hints into the passwordFile preferences, and then starts MainActivity or LoginActivity.
 */
package com.ixdeza.egmobile.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.ixdeza.egmobile.activity.LoginActivity;
import com.ixdeza.egmobile.activity.MainActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.LoginBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。 onBind用来处理startWork返回值；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是stopWork接口的返回值回调
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	/** TAG to Log */
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		System.out.println(responseString);
		// Only a successful bind (errorCode 0) marks the receiver as bound and updates the stored
		// ids; failures are only logged.
		if (errorCode == 0) {
			Utils.setBind(context, true);

			SharedPreferences preferences = context.getSharedPreferences(
					"MOASetting", Context.MODE_PRIVATE);
			// The previous id is read before it is overwritten, so a changed userId can be
			// detected.
			String deviceid = preferences.getString("deviceid", null);
			//userId变化时重新执行注册应用接口
			// 更改 token保存到sharedpference中
			preferences.edit().putString("deviceid", userId).commit();
			preferences.edit().putString("channelId", channelId).commit();
			if (deviceid == null || deviceid.trim().length() == 0
					|| !deviceid.equals(userId)) {
				Utils.pushRegister(context, "1");
			}
		}
		updateContent(context, responseString);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		if (errorCode == 0) {
			// A successful unbind clears the bind flag that onBind set.
			Utils.setBind(context, false);
		}
		updateContent(context, responseString);
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		updateContent(context, responseString);
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		updateContent(context, responseString);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);

		updateContent(context, responseString);
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		// 自定义内容获取方式，mykey和myvalue对应透传消息推送时自定义内容中设置的键和值
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		System.out.println("messageString=" + messageString);

        if (customContentString != null & customContentString != "") {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
            	e.printStackTrace();
            }
        }
		// The message and custom content go into the log cache whether or not the JSON parses.
		updateContent(context, messageString);
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);

		// 处理通知点击跳转
		clickedEvent(context, title, description, customContentString);
	}

	/**
	 * A notification's arrival is ignored; only taps lead to navigation.
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {

	}

	/**
	 * 点击通知跳转事件
	 * 
	 * @param context
	 * @param title
	 * @param description
	 * @param customContentString
	 */
	public static void clickedEvent(Context context, String title,
			String description, String customContentString) {
		// Starts with LoginActivity and an empty map. The map only gains entries after every JSON
		// field has been read, so a JSONException opens the login screen without push-login hints.
		HashMap<String, String> map = new HashMap<String, String>();
		String customContent = customContentString;
		Class<?> cls = LoginActivity.class;
		// Null or empty content does nothing, and no activity is started.
		if (customContent != null && customContent.length() != 0) {
			// Single quotes become double quotes so single-quoted payloads parse as JSON. The
			// lowercased copy makes key lookups ignore case, while the raw copy keeps the
			// username's original case.
			String raw = customContent.replaceAll("'", "\"");
			String str = raw.toLowerCase();
			SharedPreferences preferences = context.getSharedPreferences(
					"MOASetting", Context.MODE_PRIVATE);
			String deviceid = preferences.getString("deviceid", null);
			try {
				JSONObject obj = null;
				JSONObject rawObj = null;
				try{
					obj = new JSONObject(str);
					rawObj = new JSONObject(raw);
				}catch(Exception e){
					// If the text does not parse, its first and last characters are dropped and
					// parsing is tried again. This handles content wrapped in one extra pair of
					// characters, such as quotes.
					obj = new JSONObject(str.substring(1, str.length()-1));
					rawObj = new JSONObject(raw.substring(1, raw.length()-1));
				}
				JSONObject jsonAddress = obj.getJSONObject("address");
				String adAddress;
				try{
				  // The nested address object may hold the server under "address" or, failing
				  // that, under "egaddress".
				  adAddress = jsonAddress.getString("address");
				}catch(Exception e){
					adAddress = jsonAddress.getString("egaddress");
				}
				String username = obj.getString("username");
				// 账号保持推送内容中的大小写（键名不分大小写）
				for (Iterator<String> keys = rawObj.keys(); keys.hasNext();) {
					String key = keys.next();
					if ("username".equalsIgnoreCase(key)) {
						username = rawObj.getString(key);
					}
				}
				if (!adAddress.startsWith("http")) {
					adAddress = "http://" + adAddress;
				}
				preferences = context.getSharedPreferences("MOASetting",
						Context.MODE_PRIVATE);
				String savedUrl = preferences.getString("url", null);
				// With no saved server, the default from the web_url string resource is stored and
				// used.
				if (savedUrl == null || savedUrl.length() == 0) {
					savedUrl = context.getResources().getString(R.string.web_url);
					preferences.edit().putString("url", savedUrl).commit();
				}
				if (!savedUrl.startsWith("http")) {
					savedUrl = "http://" + savedUrl;
				}
				if (savedUrl.equalsIgnoreCase(adAddress)) {
					SharedPreferences preferenceInUsed = context
							.getSharedPreferences("passwordFile",
									Context.MODE_PRIVATE);
					String usedUsername = preferenceInUsed.getString("zh", "");
					String usedPasswrod = preferenceInUsed.getString("mm", "");
					LoginBean loginBean = LoginBean.getCurrentUserInfo(context);
					String usedxm = loginBean.getXm();
					// MainActivity opens only when a saved account and password exist, the account
					// matches the pushed username ignoring case, and the current user's name is
					// not "未登录". Otherwise, login is requested for the pushed user.
					if (usedUsername.length() > 0 && usedPasswrod.length() > 0
							&& usedUsername.equalsIgnoreCase(username)
							&& !"未登录".equals(usedxm)) {
						cls = MainActivity.class;
					} else {
						map.put("pushLogin", "true");
						map.put("userName", username);
					}
				} else {
					// A different server always leads to login, after trying to switch the saved
					// server to the pushed one.
					map.put("pushLogin", "true");
					map.put("userName", username);
					changeIP(context, adAddress);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				cls = LoginActivity.class;
			}
			onNotificationjumpActivity(DemoApplication.getAppContext(), cls,
					title, description, map);
			isTopActivity(context);
		}
	}

	private static void changeIP(Context context, String adAddress) {
		SharedPreferences preferenceInusedUrl = context.getSharedPreferences(
				"saveUserIP", Context.MODE_PRIVATE);
		String[] tempBookNameList = new String[preferenceInusedUrl.getAll()
				.size()];
		String[] tempBookIPList = new String[preferenceInusedUrl.getAll()
				.size()];
		String[] keyString = preferenceInusedUrl.getAll().keySet()
				.toArray(new String[0]);

		if (tempBookNameList.length > 0) {
			for (int i = tempBookNameList.length - 1; i >= 0; i--) {
				String key = keyString[i];
				String value = "";
				value = preferenceInusedUrl.getString(key, "");
				// 比较时补全协议头，保存时使用原值
				if ((!value.startsWith("http") ? "http://" + value : value).equalsIgnoreCase(adAddress)) {
					SharedPreferences preferences;
					preferences = context.getSharedPreferences("MOASetting",
							Context.MODE_PRIVATE);
					preferences.edit().putString("urlForCompany", key).commit();
					preferences.edit().putString("url", value).commit();
					preferences.edit().putString("login_url", value).commit();
				}

			}
		}
	}

	private static void onNotificationjumpActivity(Context context,
			Class<?> cls, String title, String description,
			HashMap<String, String> map) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
		// context, not from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Each map entry, such as pushLogin=true and userName, is committed to the passwordFile
		// preferences before the activity starts.
		if (map != null && map.size() > 0) {
			SharedPreferences preferences = context.getSharedPreferences(
					"passwordFile", Context.MODE_PRIVATE);
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String mapKey = entry.getKey();
				String mapValue = entry.getValue();
				preferences.edit().putString(mapKey, mapValue).commit();

			}
		}
		DemoApplication.getAppContext().startActivity(intent);
	}

	/**
	 * Reports whether the top task's top activity belongs to this app, by checking that its class
	 * name starts with the package name. It returns false when no task list comes back.
	 */
	private static boolean isTopActivity(Context context) {
		boolean isTop = false; // activity
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getRunningAppProcesses();
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);// 获取栈顶任务
		if (runningTaskInfos != null) {
			String topActivityClassName = runningTaskInfos.get(0).topActivity
					.getClassName();
			if (!((packageName == null) || (topActivityClassName == null) || (!topActivityClassName
					.startsWith(packageName)))) {
				isTop = true;
			}
		}
		return isTop;
	}

	/**
	 * 追加日志内容
	 * 
	 * @param context
	 *            上下文环境
	 * @param content
	 *            内容
	 */
	private void updateContent(Context context, String content) {
		Log.d(TAG, "updateContent");
		// Appends one line of the form HH-mm-ss: content, adding a newline only when the cache
		// already has text. For example, at 09:05:30 it adds "09-05-30: onUnbind errorCode=0
		// requestId = r1".
		String logText = "" + Utils.logStringCache;

		if (!logText.equals("")) {
			logText += "\n";
		}

		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
		logText += sdf.format(new Date());
		logText += ": ";
		logText += content;

		Utils.logStringCache = logText;
	}
}
