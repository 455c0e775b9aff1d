/*
 * Uploads one mail attachment per intent as a SOAP call. onHandleIntent builds the parameters from
 * the extras, including the whole file encoded in Base64. webServiceRun runs DoWebService on a new
 * thread and posts the result string under "datasource" to a main-looper handler. The worker
 * thread waits on a latch until ServiceHandler has handled that reply. The static transport ht is
 * built in onCreate from the stored server url; DoWebService uses it under a class lock, and
 * stopHT drops its connection.
 */
package com.ixdeza.egmobile.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.util.FileUtils;
import com.ixdeza.egmobile.util.WebHandler;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.ServiceConnectionSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Upload work is done in onHandleIntent, which waits until the reply is handled. The service can also be
 * bound through LocalBinder.
 */
public class EmailFuJianService extends IntentService {
	/**
	 * Returned by onBind, so bound clients get this instance directly through LocalBinder.
	 */
	private final IBinder mBinder = new LocalBinder();
	

    public class LocalBinder extends Binder {
    	public EmailFuJianService getService() {
            return EmailFuJianService.this;
        }
    }
	NotificationCompat.Builder mBuilder; 
	Notification mNotification;
	int position;
	int progress = 0;
	public NotificationManager mNotificationManager;
	/**
	 * Set to the transport's connection after each DoWebService call.
	 */
	static ServiceConnectionSE httpSe;
	/**
	 * Shared transport that DoWebService and stopHT use; it is built in onCreate, so both need the
	 * service to have been created at least once.
	 */
	static HttpTransportSE ht;
	int notifyId = 102;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder ;
	}

	public EmailFuJianService()
	{
		// The name is given to the IntentService worker thread.
		super("com.ixdeza.egmobile.service.EmailFuJianService");
		}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		System.out.println("---onCreate----");
		super.onCreate();
		// Builds the transport before any intent is handled.
		getHT(this);
	}
	/**
	 * Disconnects the transport's current connection. Any exception, including one from ht being
	 * null, is caught and printed.
	 */
	public static void stopHT()
	{
	try{
		System.out.println("stopht------"+ht.toString());
		ServiceConnection cnn =ht.getConnection();
		if(cnn==null)
		{
			System.out.println("ServiceConnection == null");
		}
		else
		{
			System.out.println("ServiceConnection ！= null");
			cnn.disconnect();
			}
		}
	catch(Exception ex)
	{	
		ex.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		System.out.println("--destory--");
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the worker thread; an intent without extras does nothing.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			HashMap<String, String> pars = new HashMap<String, String>();
			pars.put("fjmc", bundle.getString("fjmc"));
			String fileUrl = bundle.getString("url");
			// The whole file is read and encoded into memory before the call is made.
			String fileBase64Code = FileUtils.encodeBase64File(fileUrl);
			pars.put("fileBase64Code", fileBase64Code);
			pars.put("wjsdid", bundle.getString("wjsdid"));
			
			final ServiceHandler handler = new ServiceHandler(bundle.getString("url"));
			// The wrapper handler runs on the main looper, and its finally block counts the latch
			// down even if ServiceHandler throws, so the worker is always released.
			final CountDownLatch done = new CountDownLatch(1);
			webServiceRun(pars,"fjsc", EmailFuJianService.this, new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					try {
						handler.handleMessage(msg);
					} finally {
						done.countDown();
					}
				}
			});
			try {
				// Blocks the worker so the next intent, and the service's own stop, wait until
				// this reply has been handled. If interrupted, it restores the interrupt flag and
				// returns.
				done.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Runs the call only when there is an active network and background data is allowed. Otherwise
	 * it posts "isNoNet" at once on the caller's thread; a null result from the call is posted as
	 * "false".
	 */
	public static void webServiceRun(final HashMap<String, String> pars,
			final String methodName, final Context con, final Handler handler) {
		ConnectivityManager cmgr = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		TelephonyManager mTm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		if(cmgr.getActiveNetworkInfo()!=null&&cmgr.getBackgroundDataSetting()){
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					Bundle b = new Bundle();
					String result = EmailFuJianService.DoWebService(con,methodName,pars);
					if (result == null)
						b.putString("datasource", "false");

					else
						b.putString("datasource", result);
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}.start();
		}else{
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("datasource", "isNoNet");
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}

	private void getHT(Context con) {
		SharedPreferences sharedPreferences = con.getSharedPreferences(
				"MOASetting", Context.MODE_PRIVATE);
		String url = sharedPreferences.getString("url", null);
		if (url == null || url.length() == 0) {
			url = con.getResources().getString(R.string.web_url);
			sharedPreferences.edit().putString("url", url).commit();
		}

		if (!url.startsWith("http"))
			url = "http://" + url;
		url += "/MoaService/MoaService.asmx";
		String nameSpace = con.getResources().getString(R.string.web_nameSpace);

		try {
			ht = new HttpTransportSE(url);
			// With debug on, ksoap2 keeps request and response dumps on the transport.
			ht.debug = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Synchronized on the class, so calls through the shared transport run one at a time. The SOAP
	 * action is namespace + "/" + methodName, sent in a SOAP 1.1 envelope with the .NET flag set.
	 */
	private static synchronized String DoWebService(Context con,String methodName,
			HashMap<String, String> pars) {

		String nameSpace = con.getResources().getString(R.string.web_nameSpace);
		String soapAction = nameSpace + "/" + methodName;

		// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
		SoapObject rpc = new SoapObject(nameSpace, methodName);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc; // 设置SOAP请求信息
		envelope.dotNet = true; // 设置是.Net的WebServices
		// Adds the "k" entry to the caller's own map, so the map passed in is changed.
		pars.put("k", con.getResources().getString(R.string.web_k));
		// 设置需调用WebService接口需要传入的参数

		Iterator<String> it = pars.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();

			rpc.addProperty(key, pars.get(key));
		}
		
		try {
			System.out.println("ht------"+ht.toString());
			// 调用WebService
			ht.call(soapAction, envelope);

			ht.getConnection();
			httpSe = (ServiceConnectionSE) ht.getConnection();
			if(httpSe==null)
			{
				System.out.println("call之后 ServiceConnection == null");
			}
			else
			{
				System.out.println("call之后ServiceConnection ！= null");
				}

			// 判断是否有WebService的返回值
			
			if (envelope.getResponse() == null) {
				// An empty response returns null, which webServiceRun reports as "false".
				return null;
			} else {
				// 有则获取返回值
				Object response = envelope.getResponse();

				return response.toString();
			}
		} catch(NullPointerException e)
		{
			e.printStackTrace();
			return null;
			}
		catch (ConnectException e) {
			// ConnectException is a subclass of SocketException, so it has to be caught before the
			// SocketException catch below to keep its own sentinel.
			e.printStackTrace();
			return "ConnectException";
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return "faceSmile";
		} catch (UnknownHostException e) {
			e.printStackTrace();
			// An unknown host and an unparseable reply both come back as "ipError"; both socket
			// timeouts and other socket errors come back as "timeOut".
			return "ipError";
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return "timeOut";
		} catch (SocketException e) {
			e.printStackTrace();
			return "timeOut";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "ipError";
		}catch (SoapFault e) {
			e.printStackTrace();
			return "SoapFault";
		}catch (Exception e) {
			e.printStackTrace();
			// Any other exception returns its toString text instead of a sentinel.
			return e.toString();
		}

	}
	private static String toHttp(Context con,String methodName,
			HashMap<String, String> pars){
		String nameSpace = con.getResources().getString(R.string.web_nameSpace);
		return null;
	}
	private void initNotify(String filename) {
		
		// Builds an indeterminate progress notification titled with the file name.
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setWhen(System.currentTimeMillis())// 控制时间显示在右侧 
		        .setContentIntent(getDefalutIntent(0))
		        
				.setContentTitle(filename + "附件上传").setAutoCancel(true)
				.setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE)
				// 通知时震动
				.setSmallIcon(R.drawable.egmoa_logo);
		mBuilder.setProgress(0, 0, true);
		mNotification = mBuilder.build();
		mNotification.icon=R.drawable.egmoa_logo;
		// Assigning flags directly replaces the flags the builder set, including auto-cancel, and
		// leaves only the ongoing flag.
		mNotification.flags=Notification.FLAG_ONGOING_EVENT;
		mNotification.defaults=Notification.DEFAULT_VIBRATE;
        mNotification.tickerText  = "附件上传"; 
        mNotification.when  = System.currentTimeMillis(); 
	}

	/**
	 * p is the notification id, so calls with the same p replace one notification; initNotify must
	 * have run first to build mNotification.
	 */
	public void showProgressNotify(int p) {
		mNotificationManager = 
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE); 
        mNotificationManager.notify(p, mNotification);
	}
	public PendingIntent getDefalutIntent(int flags){
		// Wraps an empty Intent with request code 1.
		return PendingIntent.getActivity(this, 1, new Intent(), flags);
    }

	/**
	 * A reply that WebHandler rejects, or unparseable JSON, shows the failure toast. Otherwise it
	 * expects JSON with "result", and anything but "success" shows the failure dialog.
	 */
	class ServiceHandler extends Handler {
		String path;

		public ServiceHandler(String path) {
			this.path = path;
		}

		public ServiceHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle b = msg.getData();
			String dataSource = b.getString("datasource");

			// A reply that WebHandler rejects stops here with the toast, before any JSON parsing.
			if (!WebHandler.handleMessage(dataSource, EmailFuJianService.this)) {
				Toast.makeText(EmailFuJianService.this, R.string.fuJianSCFail, Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				// A reply that lacks "result" also throws JSONException and shows the toast;
				// "success" shows nothing.
				dataSource= new JSONObject(dataSource).getString("result");
				if(!"success".equals(dataSource)){
					MoaDialog.createAlertDialog(EmailFuJianService.this, R.string.fuJianSCFail, R.drawable.ic_launcher);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(EmailFuJianService.this, R.string.fuJianSCFail, Toast.LENGTH_SHORT).show();
			}

			

		}
	}



}
