/*
 * Calls SOAP 1.1 web service methods over HTTP and returns the reply as a string. DoWebService
 * resolves a base URL from the argument, or else from the "url" entry in the MOASetting
 * preferences, which is seeded from a resource on first use. It then picks the endpoint path from
 * markers in the parameter map or from the URL, copies the map into the request and maps failures
 * to fixed strings. webServiceRun makes that call on a new thread when a network is available and
 * posts the result to a Handler under "datasource". getYhInfoHandler requests "getYhInfo" for the
 * current LoginBean and, without a caller handler, writes reply fields back into it.
 */
package com.ixdeza.egmobile.webservice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.http.util.HttpTransportSE;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceUtil {
	
	/**
	 * 获取WebService方法
	 * 
	 * @return
	 */
	public static String DoWebService(Context con, String methodName,
			HashMap<String, String> webServiceInfo) {

		// A null url makes the overload fall back to the stored or resource default.
		return DoWebService(null, con, methodName, webServiceInfo);

	}
	
	/**
	 * 获取WebService方法
	 * 
	 * @param url 如果为非null，则是传递该url，不采用系统默认的url，否则使用系统中预定义的URL
	 * @return
	 */
	public static String DoWebService(String url,Context con, String methodName,
			HashMap<String, String> webServiceInfo) {
		
		String urlStr=url;
		// Null and empty are treated alike. A stored value wins over the resource, and the
		// resource value is saved so later calls read it from preferences.
		if(urlStr==null||urlStr.length()<=0){//如果url为空，则采用系统默认的url
			//得到在程序资源中预定义的URL
			SharedPreferences cfgPerf = con.getSharedPreferences(
					"MOASetting", Activity.MODE_PRIVATE);
			String url2conf=cfgPerf.getString("url", null);
			if(url2conf==null||url2conf.length()==0){
				url2conf = con.getResources().getString(R.string.web_url);
				cfgPerf.edit().putString("url",url2conf).commit();
			}
			urlStr=url2conf;
		}
		if(!urlStr.startsWith("http"))
			urlStr="http://"+urlStr;
		
		if(urlStr.endsWith("/MoaService/MoaService.asmx"))
		{
			urlStr=urlStr.substring(0, urlStr.length()-"/MoaService/MoaService.asmx".length());
		}
		
		String webSerivceUrl = urlStr;
		// 定义命名空间
		String NameSpace = con.getResources().getString(R.string.web_nameSpace);
		// 与服务器交互时的协议
		String serviceUrl = NameSpace + "/" + methodName;
		// 创建一个SoapObject对象
		SoapObject request = new SoapObject(NameSpace, methodName);
		
		// These two entries act as routing markers as well as parameters; they are read before the
		// map is copied into the request.
		String lCAObj = webServiceInfo.get("LoginAccess");
		String pushObj = webServiceInfo.get("pushWeb");
		
		// The caller's map is changed here: it is cleared, so the request carries no properties,
		// or it loses the pushWeb marker so that entry isn't sent. A caller reusing the map will
		// see the change.
		if (lCAObj != null && "  ".equals(lCAObj)){
			webServiceInfo.clear();
			 webSerivceUrl = urlStr+ "/MoaService/MoaService.asmx";
		} else if(pushObj != null && "pushWeb".equals(pushObj)){
			webServiceInfo.remove("pushWeb");
			 webSerivceUrl = urlStr + "/UserRegisterService.asmx";
		}else if(con.getResources().getString(R.string.tongJiDataUrl).equals(urlStr) || urlStr.indexOf(con.getResources().getString(R.string.zhsj_webSertviceUrl)) > -1){
			// 统计及zhsj服务直接使用基本url
		} else if(urlStr.indexOf(con.getResources().getString(R.string.zhsj_logion_webSertviceUrl)) > -1){//增加登录验证地址
			 // This branch keeps the scheme of urlStr and builds the rest of the address from the resource host.
			 webSerivceUrl = (urlStr.startsWith("https") ? "https://" : "http://") + con.getResources().getString(R.string.zhsj_logion_webSertviceUrl)+ "/WebServiceSSO.asmx";
		} else {
			//此处存储的url为项目的基本url（统计、推送、智慧市监的地址不存）
			URL=urlStr;
			if (!webSerivceUrl.endsWith("/MoaService/MoaService.asmx"))
				webSerivceUrl = urlStr	+ "/MoaService/MoaService.asmx";
			// Only this default branch records the base URL in the static field and adds "k" from
			// resources to the caller's map, so "k" goes out with the request and stays in the map
			// afterwards.
			webServiceInfo.put("k", con.getResources().getString(R.string.web_k));
		}
		// 使用SOAP1.1协议,创建SoapSerializationEnvelope对象,动态添加调用参数以及参数值
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Properties are added after bodyOut is set; they still reach the body because request is
		// the same object. They go out in HashMap iteration order, not insertion order.
		envelope.bodyOut = request;
		// 设置与.NET提供的WebService保持较好的兼容性
		envelope.dotNet = true;
		Iterator it = webServiceInfo.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			request.addProperty(key, webServiceInfo.get(key));
		}

		// 通过URL指定要请求连接的远程服务Service地址
		HttpTransportSE ht = new HttpTransportSE(webSerivceUrl);
		ht.debug = true;
		// Each failure becomes a marker string callers compare against; a null response gives null
		// and any other exception its toString. Java requires a subclass to be caught before its
		// superclass, so SocketTimeoutException must stay above SocketException and Exception must
		// stay last.
		try {
			// 连接服务,参数为要执行的远程服务方法名,服务连接过程中提交的数据内容
			ht.call(serviceUrl, envelope);

			if (envelope.getResponse() == null) {
				return null;
			}
			// 返回服务响应结果的字符串
			return envelope.getResponse().toString();
		}catch(NullPointerException ex){
			ex.printStackTrace();
			return null;
		} 
		catch (ConnectException ex) {
			ex.printStackTrace();
			return "ConnectException";
		}
		catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			return "faceSmile";
		}
		catch (UnknownHostException ex) {
			ex.printStackTrace();
			return "ipError";
		}catch (SocketTimeoutException ex) {
			ex.printStackTrace();
			return "timeOut";
		}catch (SocketException ex) {
			ex.printStackTrace();
			return "timeOut";
		}catch (XmlPullParserException ex) {
			ex.printStackTrace();
			return "ipError";
		}catch (SoapFault soapExp) {
			soapExp.printStackTrace();
			return "SoapFault";
		}  
		catch (Exception x) {
			x.printStackTrace();
			return x.toString();
		}
	}

	/**
	 * Written by DoWebService's default branch and by setURL, and read lazily by getURL.
	 */
	public static String URL=null;
	
	/**
	 * 返回 获取系统网络地址
	 * 
	 * @param con
	 * @return
	 */
	public static String getURL(Context con) {
		// Once set, URL is reused. DoWebService overwrites it with the base url on every MoaService
		// call.
		if(URL==null){
		SharedPreferences sharedPreferences = con.getSharedPreferences(
				"MOASetting", Activity.MODE_PRIVATE);
		URL = sharedPreferences.getString("url", "");
		}
		
		if(!URL.startsWith("http"))
			URL="http://"+URL;
		
		return URL;
	}
	
	public static void setURL(String url){
		URL=url;
	}

	public static void webServiceRun(final HashMap<String, String> params,
			final String methodName, final Context con, final Handler handler) {
		webServiceRun(null,  params, methodName, con, handler);
	}
	
	/**
	 * 通用webServiceRun
	 * 
	 * @param url
	 *            指定的url，为null时使用系统默认的url
	 * @param params
	 *            参数
	 * @param methodName
	 *            webService的方法
	 * @param con
	 *            context上下文
	 * @param handler
	 *            run方法执行完毕后的处理程序
	 */
	public static void webServiceRun(final String url,final HashMap<String, String> params,
			final String methodName, final Context con, final Handler handler) {
		
		// Both an active network and the background data setting are required; otherwise the
		// handler gets "isNoNet" synchronously on the calling thread.
		ConnectivityManager con_manager = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager) con
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 判断是否有网络连接
		if (con_manager.getActiveNetworkInfo() != null
				&& con_manager.getBackgroundDataSetting() == true) {

				new Thread() {
					public void run() {
						try {
							Message msg = new Message();
							Bundle bd = new Bundle();
							// 调用webservice
							String datasource = WebServiceUtil.DoWebService(url,con,
									methodName, params);
							// A null result is sent as the string "false", so the handler always
							// finds a non-null "datasource".
							if (datasource == null) {
								// 访问返回为空
								bd.putString("datasource", "false");
							} else {
								bd.putString("datasource", datasource);
							}
							msg.setData(bd);
							// The message is handled on the handler's looper thread, not on this
							// worker thread.
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
		} else {
			// 没有网络
			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putString("datasource", "isNoNet");
			msg.setData(bd);
			handler.sendMessage(msg);
		}

	}
	
	
	/**
	 * 用户登录获取用户信息
	 * @param con
	 * @param handler
	 */
	public static void getYhInfoHandler(Context con, Handler handler){
		// 得到当前窗口
		if (con instanceof Activity) {
			// Walks up to the outermost parent activity, so LoginBean reads and writes through
			// that context.
			while (((Activity) con).getParent() != null) {
				con = ((Activity) con).getParent();
			}
		}
		LoginBean userInfo = LoginBean.getCurrentUserInfo(con);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("yhid", userInfo.getYhId());

		if (handler != null) {
			webServiceRun(params, "getYhInfo", con, handler);
		} else {
			final Context con2 = con;
			webServiceRun(params, "getYhInfo", con, new Handler(
					new Handler.Callback() {
						public boolean handleMessage(Message msg) {
							String datasource = msg.getData().getString(
									"datasource");
							try {
								JSONObject yhJson = new JSONObject(datasource);

								LoginBean userInfo1 = LoginBean
										.getCurrentUserInfo(con2);
								userInfo1.setBmmc(yhJson
										.getString("bmmc"));
								// When the reply field "sjldxm" is the text "null", both sjldid
								// and sjldxm are cleared; otherwise both are trimmed and stored. A
								// reply that isn't JSON, such as "false", "isNoNet" or an error
								// marker, throws and leaves the bean unchanged.
								String sjldlb=yhJson.getString("sjldxm");
								if("null".equals(sjldlb))
								{
									userInfo1.setSjldid("");
									userInfo1.setSjldxm("");
								}else{
									userInfo1.setSjldid(yhJson.getString("sjldid").trim());
									userInfo1.setSjldxm(yhJson.getString("sjldxm").trim());
								}
								userInfo1.setBmDGid(yhJson
										.getString("bmid"));
								LoginBean.setCurrentUserInfo(userInfo1, con2);

							} catch (Exception ex) {
								ex.printStackTrace();
							}
							// Returning false lets the Handler's own handleMessage run after this
							// callback.
							return false;
						}
					}));

		}

	}
	
	
}
