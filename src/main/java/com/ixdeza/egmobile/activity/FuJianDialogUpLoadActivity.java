/*
 * Lets the user pick mail attachments from a file browser, a multi-image picker or the camera,
 * shows them in a list, and uploads them one by one to a SOAP web service. Picked files go into
 * fuJianListBean for display, and those still to send also go into the upLoadFileList queue.
 * UploadFile starts a WebThread for the head of the queue, and that thread calls DoWebService over
 * the shared HttpTransportSE and posts the result to ServiceHandler. It then removes the head and
 * calls UploadFile again, so the queue drains one file at a time. Progress flows through
 * MatchListViewHandler and findFuJianBean into the beans, and isStopHttp, once set, makes every
 * one of these paths return early.
 */
package com.ixdeza.egmobile.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixdeza.egmobile.R;
import com.ixdeza.egmobile.adapter.EmailFuJianListViewAdapter;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.bean.FuJianInfoBean;
import com.ixdeza.egmobile.http.util.HttpTransportSE;
import com.ixdeza.egmobile.http.util.HttpURLConnection;
import com.ixdeza.egmobile.http.util.UploadFileHttpBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.moa_interface.OnMoaPermissionListener;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.TimeUtil;
import com.ixdeza.egmobile.util.WebHandler;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 内部邮件附件
 */
public class FuJianDialogUpLoadActivity extends SlidingFragmentActivity {

	/**
	 * Sent as "wjsdid" with every upload and returned to the caller in each result bundle; it
	 * comes from the extras or saved state, or is set to a random UUID the first time the add row
	 * is tapped.
	 */
	String wjsfId;
	/**
	 * Rows shown in the list; onItemClick and the back handling treat its last element as the add
	 * entry.
	 */
	ArrayList<FuJianInfoBean> fuJianListBean;
	ListView fuJianList;
	
	/**
	 * Created on the main thread in onCreate, so UploadFile, which runs on worker threads, can
	 * post row changes back to the UI thread through it.
	 */
	Handler handler;
	ProgressDialog proBar;
	/**
	 * Replaced with a new Thread before each new upload pass, because a Java Thread can be started
	 * only once.
	 */
	Thread uploadThread;
	UploadFileRun upLoadRun;
	/**
	 * The head element is the file currently being sent; both the UI thread and WebThread touch
	 * it, hence the synchronized blocks around each access.
	 */
	ArrayList<FuJianInfoBean> upLoadFileList;//记录未提交到服务器的附件
	
	AlertDialog alertDialog;
	AlertDialog dialogReturn;
	/**
	 * Directory for camera captures; it is created on demand before each capture.
	 */
	private static String PhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/MOA/MOAPhoto/";
	/**
	 * Output Uri of the pending camera capture, kept in saved state under "url" so request code 3
	 * can still find the file after recreation.
	 */
	Uri cameraFilePath;
	
	/**
	 * Built during field initialization on the main thread, so upload results and no-network
	 * notices are handled on the UI thread.
	 */
	ServiceHandler serviceHandler = new ServiceHandler();
	/**
	 * Passed to ht.call to receive progress messages, and used by findFuJianBean to trigger a list
	 * refresh.
	 */
	MatchListViewHandler han = new MatchListViewHandler();
	HttpTransportSE ht;//停止上传时需要用到
	/**
	 * Boxed flag shared by all upload paths; it is initialized in onCreate before anything reads
	 * it.
	 */
	Boolean isStopHttp;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_nei_bu_you_jian_xie_fu_jian);
		
		// The left sliding menu is fixed in place, because TOUCHMODE_NONE disables swipe-open.
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);// 设置阴影宽度
		sm.setShadowDrawable(R.drawable.shadow);// 设置阴影图片
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 留下屏幕边缘的宽度
		sm.setFadeDegree(0.35f);// 设置淡入淡出的比例
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);// 设置菜单的触摸滑动模式
		// 在slidingmenu中放入从左拉出的view
		setBehindContentView(R.layout.activity_swgllist_menu_frame);
		ListView leftMenuCaiDan = (ListView) findViewById(R.id.swMenu_listCaiDan);
		LeftMenuListAdapter leftMenuCaiDanAdapter = new LeftMenuListAdapter(
				FuJianDialogUpLoadActivity.this, MoaJs.mainListItems);
		leftMenuCaiDan.setAdapter(leftMenuCaiDanAdapter);
		leftMenuCaiDanAdapter.setListViewHeightBasedOnChildren(leftMenuCaiDan);
		leftMenuCaiDan
				.setOnItemClickListener(new ListMenuOnItemClickListener());

		// The second menu list is bound to an empty item list; only the first list gets
		// MoaJs.mainListItems.
		ListView leftMenuBanGong = (ListView) findViewById(R.id.swMenu_listBanGong);
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		LeftMenuListAdapter leftMenuBanGongAdapter = new LeftMenuListAdapter(
				FuJianDialogUpLoadActivity.this, items);
		leftMenuBanGong.setAdapter(leftMenuBanGongAdapter);
		leftMenuBanGongAdapter.setListViewHeightBasedOnChildren(leftMenuBanGong);
		OAUtil.setCaiDanListViewHeight(leftMenuCaiDan, leftMenuBanGong);
		handler = new Handler();
		isStopHttp = false;
		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.setMax(100);
		fuJianListBean = new ArrayList<FuJianInfoBean>();
		fuJianList = (ListView) findViewById(R.id.xieYouJian_fuJianList);
		EmailFuJianListViewAdapter adapter = new EmailFuJianListViewAdapter(this, fuJianListBean, fuJianList);
		fuJianList.setAdapter(adapter);

		// The upload thread is only created here; it starts when files are picked or a saved queue
		// is restored.
		upLoadFileList = new ArrayList<FuJianInfoBean>();
		upLoadRun = new UploadFileRun();
		uploadThread = new Thread(upLoadRun);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			System.out.println("--------bundle------");
			if(wjsfId == null){//若旋转屏幕，则  wjsfId 在onSaveInstanceState里已保存，以下代码就不需要执行
				// Each string has the form "id&&name&&type&&path&&flag", the same layout that
				// onKeyDown and returnToNeiBuYouJian produce.
				String[] fuJianListStrs = bundle
						.getStringArray("fuJianList");
				for (int i = 0; i < fuJianListStrs.length; i++) {
					String[] str = fuJianListStrs[i].split("&&");
					FuJianInfoBean info = new FuJianInfoBean();
					info.setId(str[0]);
					info.setName(str[1]);
					info.setType(str[2]);
					info.setUri(Uri.parse(str[3]));
					info.setFileFlag(Integer.parseInt(str[4]));
					fuJianListBean.add(info);
				}
				wjsfId = bundle.getString("wjsfId");
			}
		}
		if (savedInstanceState != null) {
			System.out.println("--------savedInstanceState------");
			wjsfId = savedInstanceState.getString("wjsfId");
			// The restored list replaces the field, but the adapter still holds the old list until
			// matchFuJianListView at the end of onCreate binds the new one.
			fuJianListBean = savedInstanceState.getParcelableArrayList("fuJianList");
			upLoadFileList = savedInstanceState.getParcelableArrayList("upLoadFileList");
			String url = savedInstanceState.getString("url");
			// onSaveInstanceState stores an empty string when there was no camera Uri, so the
			// length check stands for "no capture pending".
			if (url.length() > 0) {
				cameraFilePath = Uri.parse(url);
			} 
			isStopHttp = savedInstanceState.getBoolean("isStopHttp");
			// The saved queue is resumed, since onDestroy stopped the old screen's upload.
			if (!upLoadFileList.isEmpty()) {
				getHT(this);
				uploadThread = new Thread(upLoadRun);
				uploadThread.start();
			}
		}
		View returnToolbar = (RelativeLayout) findViewById(R.id.fuJianMore_header);
		returnToolbar.setVisibility(View.GONE);
		// Choice 0 opens FileDialog (request 1), choice 1 opens ImageMoreSelectActivity (request
		// 2), and choice 2 opens the camera (request 3); onActivityResult branches on these codes.
		String[] dialogContents = new String[] { "SdCard", "相册", "照相"};
		ArrayAdapter<String> dialogAdapter = new ArrayAdapter<String>(this, R.layout.public_danxuan_dialog_item, dialogContents);
		alertDialog = new AlertDialog.Builder(this)
			.setNegativeButton("取消", null)
			.setTitle("选择进入页面")
			.setAdapter(dialogAdapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The same permission pair is requested for all three choices, and each intent
					// starts only from the granted callback.
					String[] permissions = new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE};
					switch (which) {
					case 0:
						requestPermission(permissions, new OnMoaPermissionListener() {
							@Override
							public void permissionGranted() {
								Intent intent = new Intent(FuJianDialogUpLoadActivity.this, FileDialog.class);
								intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath())), "*/*");
								startActivityForResult(intent, 1);
							}
						});
						break;
					case 1:
						requestPermission(permissions, new OnMoaPermissionListener() {
							@Override
							public void permissionGranted() {
								Intent intent = new Intent();
								intent.setClass(FuJianDialogUpLoadActivity.this, ImageMoreSelectActivity.class);
								startActivityForResult(intent, 2);
							}
						});
						break;
					case 2:
						requestPermission(permissions, new OnMoaPermissionListener() {
							@Override
							public void permissionGranted() {
								String strFileName ="";
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								File imgPath = new File(PhotoPath);
							    if (!imgPath.exists()) {
							    	imgPath.mkdirs();
							    }
							    // The capture name is a generated string plus ".png" under
							    // PhotoPath, and its Uri is kept in cameraFilePath for the result.
							    strFileName = PhotoPath+TimeUtil.getCharacterAndNumber()+".png";
							    File file = new File(strFileName);
							    cameraFilePath = Uri.fromFile(file);
							    intent.putExtra(MediaStore.EXTRA_OUTPUT,cameraFilePath);
							    startActivityForResult(intent,3);
							}
						});
						break;
					}
					dialog.cancel();
					dialog.dismiss();
				}
			}).create();
		dialogReturn = new AlertDialog.Builder(this)
			.setTitle("提醒")
			.setMessage("退出后将取消上传服务，是否确认退出")
			.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Disconnecting first sets isStopHttp, so later callbacks are dropped; then
					// only fully uploaded rows are returned.
					stopHT();
					returnToNeiBuYouJian();
					dialog.dismiss();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Back or the toolbar handling removed the last (add) row before showing this
					// dialog, so staying re-adds an "addMore" row.
					FuJianInfoBean info = new FuJianInfoBean();
					info.setType("addMore");
					info.setName("");
					fuJianListBean.add(info);
					dialog.dismiss();
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Back or a tap outside does what 取消 does: the "addMore" row comes back.
					((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				}
			}).create();
		fuJianList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Only the last row reacts to taps; the first tap also creates the upload group id
				// if none exists yet.
				if (pos == fuJianListBean.size()-1) {
					alertDialog.show();
					if (wjsfId == null || wjsfId.length() == 0) {
						wjsfId = UUID.randomUUID().toString();
					}
				}
			}
		});
		matchFuJianListView();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("wjsfId", wjsfId);
		outState.putParcelableArrayList("fuJianList", fuJianListBean);
		outState.putParcelableArrayList("upLoadFileList", upLoadFileList);
		if (cameraFilePath != null) {
			// Only the path is kept; onCreate rebuilds the Uri with Uri.parse.
			outState.putString("url", cameraFilePath.getPath());
		} else {
			outState.putString("url", "");
		}
		outState.putBoolean("isStopHttp", isStopHttp);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing.
		if (resultCode == RESULT_OK){
			// The transport is built lazily, so it exists before any file is queued.
			if (ht == null || ht.getHttpConnection() == null) {
				getHT(this);
			}
			if (requestCode == 2) {// 多选照片返回,返回的是多张图片，数据类型是&&分割的路径
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String url = bundle.getString("urls");
					System.out.println(url+"----url---");
					if (url.length() > 0) {
						String type;
						Uri uri;
						String[] urls = url.split("&&");
						for (int i = 0; i < urls.length; i++) {
							File f = new File(urls[i]);
							uri = Uri.fromFile(f);
							type = OAUtil.getMIMEType(f.getName());
							FuJianInfoBean info = new FuJianInfoBean();
							info.setUri(uri);
							info.setType(type);
							info.setName(f.getName());
							info.setFileFlag(-1);
							info.setFileUploadPar(0);
							// A file over 25 MiB stays in the list with flag -2 but is never
							// queued. This branch does not run the duplicate and empty-file checks
							// that the single-file branch runs.
							if (f.length() > 26214400) {// 附件大小判断 25*1024*1024
								info.setFileFlag(-2);
							} else {
								synchronized (upLoadFileList) {
									upLoadFileList.add(info);
								}
							}
							fuJianListBean.add(info);
						}
						matchFuJianListView();
						// A new pass starts only when neither thread is alive; otherwise the
						// running WebThread chain picks up the new entries, since it calls
						// UploadFile after each file.
						if (!uploadThread.isAlive()) {
							if (webThread == null || !webThread.isAlive()) {// 若网络线程为空或已经取消，则重新开始上传文件线程
								uploadThread = new Thread(upLoadRun);
								uploadThread.start();
							}
						}
					}
				}
			} else {
				Uri uri;
				String type;
				if (requestCode == 3) {//照相获取图片路径
					// The camera returns no data Uri, so the path chosen before capture is used
					// and scanned into the media store; the type is fixed as "image".
					uri = cameraFilePath;
					MediaScannerConnection.scanFile(this, new String[]{uri.getPath()}, null, null);
					type = "image";
				} else {
					// For the file browser the Uri and MIME type come from the result intent.
					uri = data.getData();
					type = data.getType();
				}
				File file = new File(uri.getPath());
				if (!file.exists()) {
					MoaDialog.createAlertDialog(this, "抱歉，没有找到文件！",R.drawable.ic_launcher);
					return;
				}
				FuJianInfoBean info = new FuJianInfoBean();
				info.setUri(uri);
				info.setType(type);
				info.setName(file.getName());
				info.setFileFlag(-1);
				info.setFileUploadPar(0);
				if (file.length() > 26214400) {// 附件大小判断 25*1024*1024
					proBar.setProgress(100);
					proBar.dismiss();
					// The flag is set on a bean that is then dropped: an oversized or empty file
					// is neither listed nor queued.
					info.setFileFlag(-2);
					MoaDialog.createAlertDialog(this, R.string.fuJianTiShi, R.drawable.ic_launcher);
					return;
				} else if(file.length() == 0){
					proBar.setProgress(100);
					proBar.dismiss();
					info.setFileFlag(-2);
					MoaDialog.createAlertDialog(this, "文件为空文件，请重新选择", R.drawable.ic_launcher);
					return;
				}else{
					// A file already in the list is refused with a toast.
					boolean isNot = MatchFuJianBean(info);
					if (!isNot) {
						return;
					}
					fuJianListBean.add(info);
					matchFuJianListView();
					synchronized (upLoadFileList) {
						upLoadFileList.add(info);
					}
					if (!uploadThread.isAlive()) {
						// 下面的两个判断用于解决当服务执行到一半时，再选择其他附件后，不会在执行一个相同的服务的问题
						if (webThread == null || !webThread.isAlive()) {// 若网络线程为空或已经取消，则重新开始上传文件线程
							uploadThread = new Thread(upLoadRun);
							uploadThread.start();
						}
					}
				}
			}
		}
	}
	
	/**
	 * 上传文件
	 */
	private void UploadFile(){
		// Each pass checks the stop flag first, so a stopped screen never opens a new connection.
		if (isStopHttp) {
			return;
		}
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		TelephonyManager mTelephonyManager = (TelephonyManager)  
				   getSystemService(Context.TELEPHONY_SERVICE);  
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// With no active network, or background data turned off, an "isNoNet" message goes out
		// without a url, so ServiceHandler changes no row and the queue is left as it is.
		if (networkInfo == null || !connMgr.getBackgroundDataSetting()) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("datasource", "isNoNet");
			msg.setData(data);
			serviceHandler.sendMessage(msg);// 没有网络时通知处理器
		}else{
			if (upLoadFileList != null&&upLoadFileList.size()>0) {
				final FuJianInfoBean info;
				synchronized (upLoadFileList) {
					// The head is read but not removed; WebThread removes it only after the call
					// finishes.
					info = upLoadFileList.get(0);
				}
				// Marks the row as uploading (flag 0, progress 0) on the UI thread before the
				// network call begins.
				handler.post(new Runnable() {
					@Override
					public void run() {
						findFuJianBean(info.getUri().getPath(), 0, null, 0);
					}
				});
				// "url" carries the local file path; DoWebService moves it into the upload bean
				// instead of sending it as a SOAP property.
				HashMap<String, String> par2 = new HashMap<String, String>();
				par2.put("fjmc", info.getName());
				par2.put("wjsdid", wjsfId);
				par2.put("url", info.getUri().getPath());
				webThread = new WebThread(par2, "fjsc", FuJianDialogUpLoadActivity.this, serviceHandler);
				webThread.start();
			}
		}
	}
	/**
	 * 调用服务器上的WebService
	 * 
	 * @param con
	 *            调用者上下文对象
	 * @param methodName
	 *            WebService的方法名称
	 * @param par
	 *            HashMap<String,String>参数的名称和值
	 * @return 返回WebService的调用结果
	 */

	private String DoWebService(Context con, String methodName,
			HashMap<String, String> par) {
		// Builds the upload description: the file at "url" is sent under the "fileBase64Code"
		// parameter and the answer is read from "fjscResult". The "k" value from resources is
		// added to every call.
		String nameSpace = con.getResources().getString(R.string.web_nameSpace);
		String soapAction = nameSpace + "/" + methodName;
		par.put("k", con.getResources().getString(R.string.web_k));
		UploadFileHttpBean bean = new UploadFileHttpBean();
		bean.setMethodName(methodName);
		bean.setNameSpace(nameSpace);
		bean.setUrl(par.get("url"));
		bean.setUpLoadParName("fileBase64Code");
		bean.setResultName("fjscResult");
		par.remove("url");
		bean.setParams(par);
		SoapObject request = new SoapObject(nameSpace, methodName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		for (String key : par.keySet()) {
			request.addProperty(key, par.get(key));
		}
		String str = null;
		try {
			// Blocks until the server answers; progress for the file goes to han along the way.
			str = ht.call(soapAction, bean, han);
			return str;
		}catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}catch (ConnectException e) {
			e.printStackTrace();
			return "ConnectException";
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
			return "faceSmile";
		}catch (UnknownHostException e) {
			e.printStackTrace();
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
		} catch (IOException e) {
			e.printStackTrace();
			return "ConnectException";
		} catch (Exception e) {
			e.printStackTrace();
			return e.toString();
		}
	}
	private void getHT(Context con) {
		SharedPreferences sp = con.getSharedPreferences("MOASetting",
				MODE_PRIVATE);
		String url = "";
		if (sp != null) {
			url = sp.getString("url", null);
			if (url == null || url.length() == 0) {// 没有保存服务器地址时使用默认地址
				url = con.getResources().getString(R.string.web_url);
				sp.edit().putString("url", url).commit();
			}
		}
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		url = url + "/MoaService/MoaService.asmx";
		try {
			// If construction throws, ht keeps its previous value.
			ht = new HttpTransportSE(url);
			ht.debug = true;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	//断开当前的网络连接，停止上传
	public void stopHT(){
		try {
			HttpURLConnection c = ht.getHttpConnection();
			if (c == null) {
				System.out.println("ServiceConnection == null");
			} else {
				System.out.println("ServiceConnection ！= null...stop");
				c.disconnect();
				isStopHttp = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 上传文件到服务器中，并实时把结果返回给用户
	 */
	class WebThread extends Thread {
		private Context con;
		private Handler handler;
		private HashMap<String, String> par;
		private String methodName;
		public WebThread(HashMap<String, String> par, String methodName,
				Context con, Handler handler) {
			this.par = par;
			this.methodName = methodName;
			this.con = con;
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			if (isStopHttp) {
				return;
			}
			Message msg = new Message();
			Bundle data = new Bundle();
			// A null result is reported as "false" so the handler always receives a string.
			String strResult = DoWebService(con, methodName, par);
			if (strResult == null) {
				data.putString("datasource", "false");
			} else {
				data.putString("datasource", strResult);
			}
			FuJianInfoBean info;
			// This is the same bean UploadFile read, because the UI thread only appends to the
			// queue and only this thread removes its head.
			synchronized (upLoadFileList) {
				info = upLoadFileList.get(0);
			}
			// ServiceHandler finds the row by this path.
			data.putString("url", info.getUri().getPath());
			msg.setData(data);
			handler.sendMessage(msg);
			synchronized (upLoadFileList) {
				upLoadFileList.remove(info);//线程运行结束，删除当前附件
			}
			// Runs on this thread; once the queue is empty UploadFile does nothing and the chain
			// ends.
			UploadFile();
		}
	}

	/**
	 * Handles progress messages from ht.call, which carry "url" and "parPross", and empty refresh
	 * messages from findFuJianBean; it refreshes the list in both cases.
	 */
	class MatchListViewHandler extends Handler {
		public MatchListViewHandler(){}
		public MatchListViewHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isStopHttp) {
				return;
			}
			Bundle data = msg.getData();
			if (data != null) {
				String url = data.getString("url");
				if (url != null) {
					int parPross = data.getInt("parPross");
					findFuJianBean(url, parPross);
				}
			}
			matchFuJianListView();
		}
	}
	/**
	 * 用于处理web服务后返回得到的数据，根据不同的返回结果进行处理
	 */
	class ServiceHandler extends Handler {
		public ServiceHandler() {
		}
		public ServiceHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isStopHttp) {
				return;
			}
			Bundle data = msg.getData();
			String url = data.getString("url");
			String datasource = data.getString("datasource");
			// Lets WebHandler judge the string first; marker strings such as "timeOut" end up in
			// the branch below.
			boolean b = WebHandler.handleMessage(datasource,FuJianDialogUpLoadActivity.this);
			if (!b) {
				if (url != null) {
					// The row is closed at 100% with an empty id, so it counts as done but keeps
					// no server id.
					findFuJianBean(url, 1, "", 100);//上传附件不成功，上传进度置为100%
				}
				return;
			}
			try {
				JSONObject json = new JSONObject(datasource);
				String result = json.getString("result");
				if (!"success".equals(result)) {
					MoaDialog.createAlertDialog(FuJianDialogUpLoadActivity.this, R.string.fuJianSCFail,
							R.drawable.ic_launcher);
					findFuJianBean(url, 1, "", 100);
					return;
				} else {//上传附件到服务器成功
					// The server id stored here is what deleteFuJian later sends as "xxid".
					findFuJianBean(url, 1, json.getString("id"),100);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (url != null) {
					findFuJianBean(url, 1, "", 100);
				}
			}
		}
	}
	/**
	 * 找出要更新显示进度条或显示可点击的附件结合中的位置
	 * @param url
	 * @param par
	 * @param id
	 * @param parPross
	 */
	public void findFuJianBean(String url, int par, String id, int parPross) {
		if (isStopHttp) {
			return;
		}
		FuJianInfoBean info;
		for (int i = 0; i < fuJianListBean.size(); i++) {
			info = fuJianListBean.get(i);
			if (info != null && info.getUri() != null) {
				if (url.equals(info.getUri().getPath())) {
					info.setFileFlag(par);
					info.setFileUploadPar(parPross);
					if (id != null && id.length() > 0) {
						info.setId(id);
					}
				}
			}
		}
		Message msg = new Message();
		han.sendMessage(msg);
	}
	/**
	 * 找出要更新显示进度条的附件并更新其上传进度
	 * @param url
	 * @param parPross
	 */
	public void findFuJianBean(String url, int parPross) {
		if (isStopHttp) {
			return;
		}
		FuJianInfoBean info;
		for (int i = 0; i < fuJianListBean.size(); i++) {
			info = fuJianListBean.get(i);
			if (info != null && info.getUri() != null) {
				if (url.equals(info.getUri().getPath())) {
					info.setFileUploadPar(parPross);
				}
			}
		}
	}
	/**
	 * 匹配对象集合中是否已存在准备新加的对象
	 * @param info
	 */
	public Boolean MatchFuJianBean(FuJianInfoBean info) {
		Boolean isNot = true;
		for (int i = 0; i < fuJianListBean.size(); i++) {
			if (!info.equals(fuJianListBean.get(i))) {
				continue;
			}
			isNot = false;
			proBar.setProgress(100);
			proBar.dismiss();
			Toast.makeText(this, "该文件已存在", 500).show();
			break;
		}
		return isNot;
	}
	/**
	 * 删除附件
	 * @param info
	 * @param pos
	 */
	public void deleteFuJian(final FuJianInfoBean info, final int pos) {
		
		// The add row opens the picker instead of deleting anything.
		if ("addMore".equals(info.getType())) {
			System.out.println("-addMore--");
			alertDialog.show();
			if (wjsfId == null || wjsfId.length() == 0) {
				wjsfId = UUID.randomUUID().toString();
			}
			return;
		} else if (info.getId() == null || info.getId().length() == 0
				|| "null".equals(info.getId())) {
			// A row without a server id, including the text "null", is removed locally with no
			// network call.
			fuJianListBean.remove(info);
			matchFuJianListView();
			return;
		}
		proBar.setProgress(0);
		proBar.show();
		HashMap<String, String> par = new HashMap<String, String>();
		par.put("xxid", info.getId());
		System.out.println(par.toString());
		// Otherwise the server deletes the attachment first, and the row is removed only after a
		// "success" result.
		WebServiceUtil.webServiceRun(par, "fjdel", this,
				new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						Bundle data = msg.getData();
						String datasource = data.getString("datasource");
						proBar.setProgress(100);
						proBar.dismiss();
						boolean b = WebHandler.handleMessage(datasource,FuJianDialogUpLoadActivity.this);
						if (!b) {
							return false;
						}
						System.out.println("datasource=" + datasource);
						JSONObject json;
						try {
							json = new JSONObject(datasource);
							String result = json.getString("result");
							if (!"success".equals(result)) {
								MoaDialog.createAlertDialog(FuJianDialogUpLoadActivity.this, "删除附件失败",
										R.drawable.ic_launcher);
							} else {
								// The row is removed by object because the list may have changed
								// while the delete call was running.
								fuJianListBean.remove(info);
								matchFuJianListView();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return false;
					}
				}));
	}
	/**
	 * 给listView绑定适配器
	 */
	private void matchFuJianListView() {
		// The field is replaced with whatever list the adapter now holds, so later edits go to the
		// list the view actually shows.
		EmailFuJianListViewAdapter adapter = (EmailFuJianListViewAdapter) fuJianList.getAdapter();
		adapter.setFuJianList(fuJianListBean);
		fuJianListBean = adapter.getFuJianList();
		adapter.notifyDataSetChanged();
	}
	/**
	 * 文本框的点击事件
	 */
	
	class textViewOnClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("wjsfId", wjsfId);
			// Drops the last (add) row before building the result; the 取消 button of dialogReturn
			// puts it back.
			fuJianListBean.remove(fuJianListBean.size() - 1);
			// Rows without a Uri are skipped and leave null slots in this array.
			String[] fuJianListStrs = new String[fuJianListBean.size()];
			boolean isWanCheng = false;
			for (int i = 0; i < fuJianListBean.size(); i++) {
				FuJianInfoBean info = fuJianListBean.get(i);
				if (info.getUri() == null) {
					continue;
				}
				String str = info.getId() + "&&";
				str += info.getName() + "&&";
				str += info.getType() + "&&";
				str += info.getUri().getPath() + "&&";
				str += info.getFileFlag();
				if (info.getFileFlag() == 0 || info.getFileFlag() == -1) {//0：正在上传，-1：等待上传
					isWanCheng = true;//标示还有附件没有上传完成
				}
				fuJianListStrs[i] = str;
			}
			if (isWanCheng) {
				dialogReturn.show();
				return;
			}
			bundle.putStringArray("fuJianList", fuJianListStrs);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true with no items added, so the menu is empty.
		return true;
	}

	/**
	 * 返回键的点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: rows [a flag 1, b flag -1, add] lose the add row, and b is still waiting, so
		// the confirm dialog appears instead of finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("wjsfId", wjsfId);
			fuJianListBean.remove(fuJianListBean.size() - 1);
			String[] fuJianListStrs = new String[fuJianListBean.size()];
			boolean isWanCheng = false;
			for (int i = 0; i < fuJianListBean.size(); i++) {
				FuJianInfoBean info = fuJianListBean.get(i);
				if (info.getUri() == null) {
					continue;
				}
				String str = info.getId() + "&&";
				str += info.getName() + "&&";
				str += info.getType() + "&&";
				str += info.getUri().getPath() + "&&";
				str += info.getFileFlag();
				if (info.getFileFlag() == 0 || info.getFileFlag() == -1) {//0：正在上传，-1：等待上传
					isWanCheng = true;//标示还有附件没有上传完成
				}
				fuJianListStrs[i] = str;
			}
			if (isWanCheng) {
				dialogReturn.show();
				return true;
			}
			bundle.putStringArray("fuJianList", fuJianListStrs);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		// Also reached after finish(), so the back key is passed on to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回到内部邮件
	 */
	private void returnToNeiBuYouJian(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("wjsfId", wjsfId);
		String[] fuJianListStrs = new String[fuJianListBean.size()];
		int index = -1;
		for (int i = 0; i < fuJianListBean.size(); i++) {
			FuJianInfoBean info = fuJianListBean.get(i);
			if ("addMore".equals(info.getType())) {
				continue;
			}else if (info.getUri() == null) {
				continue;
			}
			String str = info.getId() + "&&";
			str += info.getName() + "&&";
			str += info.getType() + "&&";
			str += info.getUri().getPath() + "&&";
			str += info.getFileFlag();
			if (info.getFileFlag() == 1) {
				if (index == -1) {
					index = 0;
				}
				fuJianListStrs[index] = str;
				index ++;
			}
		}
		// With no finished rows, index stays -1 and is clamped to 0, which gives an empty array.
		if (index == -1) {
			index = 0;
		}
		String[] fuJianListStrsFinal = new String[index];
		for (int i = 0; i < fuJianListStrsFinal.length; i++) {
			fuJianListStrsFinal[i] = fuJianListStrs[i];
		}
		bundle.putStringArray("fuJianList", fuJianListStrsFinal);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * Last WebThread started; its isAlive check keeps onActivityResult from starting a second
	 * chain while one runs.
	 */
	private WebThread webThread;
	/**
	 * The Runnable for uploadThread; that thread starts only the first WebThread and then exits.
	 */
	class UploadFileRun implements Runnable{
		@Override
		public void run() {
			UploadFile();
		}
	}
	@Override
	protected void onDestroy() {
		// The flag is set before stopHT so callbacks are dropped even when no connection is open.
		isStopHttp = true;
		stopHT();
		super.onDestroy();
	}
}
