/*
 * Lets the user pick an organisational unit and download its files to external storage, showing
 * progress per unit. The code first fetches the unit list ("GXDWSJ"). It then sends each unit's
 * code and stored last time to "FJGXQK" to get a status "zt", and binds the merged array to the
 * list. A button click asks "FJLoad" for the unit's file URLs and appends them to a shared FIFO
 * queue. A single download chain takes the queue head, downloads it on a worker thread and reports
 * back through handler. On the main thread, downFinish then dequeues the file, advances the unit's
 * bar and starts the next head; when a unit has nothing left queued, its new time is saved to
 * SharedPreferences.
 */
package com.ixdeza.egmobile.activity.ZHSJ;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.numberprogressbarlibrary.NumberProgressBar;
import com.ixdeza.egmobile.numberprogressbarlibrary.OnProgressBarListener;
import com.ixdeza.egmobile.util.FileUtils;
import com.ixdeza.egmobile.util.WebHandler;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The queue, per-unit beans and the isRun flag are read and changed by main-thread callbacks. The
 * HandlerThread and the worker threads only start downloads and report back through messages.
 */
public class ShiChangJDGLJFileDownloadActivity extends Activity {
	ListView listView;
	ProgressDialog proBar;
	SharedPreferences downFileShare;
	Handler downLoadHandler;
	HandlerThread downLoadThread;
	/**
	 * URL and unit code of every pending file, kept index-aligned: index 0 of both lists is always
	 * the file being downloaded now.
	 */
	ArrayList<String> downLoadUrlList;
	ArrayList<String> downLoadCodeList;
	/**
	 * Download state per unit code, created on click and looked up again by every reply and every
	 * finished file for that code.
	 */
	HashMap<String,DownFileBean> downMaps ;
	//单个单位的下载状态
	class DownFileBean{
		/**
		 * Count of files finished (successful or not) for this unit, started at 0 on the first
		 * reply page.
		 */
		public Integer downNo;
		/**
		 * Stays null until the first page arrives; getView shows the bar only once it is set.
		 */
		public Integer totalNO;
		public String Mc;
		public String code;
		/**
		 * True until the first "FJLoad" reply is handled, so the bar setup and the "already
		 * latest" check run once, not for each later page.
		 */
		public boolean isFirst;
		/**
		 * Set while this unit has queued or running files; getView uses it to reattach a recycled
		 * row to the running download.
		 */
		public boolean downloading;
		/**
		 * Number of this unit's files that ended with a -2 message, subtracted from totalNO in the
		 * final report.
		 */
		public Integer isNoFileNo = 0;
		/**
		 * AddTime of the last file in the latest page, written to downFileShare under the unit
		 * code when the unit finishes.
		 */
		private String time;
		/**
		 * The row views currently showing this unit; getView reassigns them when the row is
		 * rebound.
		 */
		private TextView textView;
		private NumberProgressBar progressBar;
		
		public DownFileBean(){
			
		}

		/**
		 * Each call advances the bar by exactly one step, whatever value is passed in, while the
		 * bar still shows this unit.
		 */
		public void setDownNo(Integer downNo) {
			this.downNo = downNo;
			if(ownsRow(this))
				progressBar.incrementProgressBy(1);
			// The listener does nothing; it is set on every call, including when the bar belongs
			// to another unit.
			progressBar.setOnProgressBarListener(new OnProgressBarListener() {
				@Override
				public void onProgressChange(int current, int max) {
					
				}
			});
		}
	}

	/**
	 * Last Runnable posted to downLoadHandler, kept so downFinish can remove it when the queue
	 * empties.
	 */
	DownloadFileRun downloadFileRun;
	/**
	 * Shows a modal progress dialog while two chained web service calls build the unit list, and
	 * sets the back button to finish the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhsj_file_download);
		downMaps = new HashMap<String,DownFileBean>();
		downLoadUrlList = new ArrayList<String>();
		downLoadCodeList = new ArrayList<String>();
		downLoadThread= new HandlerThread("downLoadFile");
		// Maps unit code to the time of its last finished download; an empty value means the unit
		// was never downloaded.
		downFileShare = getSharedPreferences("zhsjDownFileTime", Context.MODE_PRIVATE);
		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		LinearLayout menu = (LinearLayout) findViewById(R.id.head_menu);
		menu.setVisibility(View.VISIBLE);
		TextView menuText = (TextView) findViewById(R.id.head_menu_text);
		TextView titelText = (TextView) findViewById(R.id.titel_text);
		menuText.setText("返回");
		titelText.setText("离线下载");
		menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.zhsj_file_download_listView);
		HashMap<String, String> inParam = new HashMap<String, String>();
		// The reply comes back as a Handler message on the main thread; the list is only filled
		// after the second, nested call also succeeds.
		WebServiceUtil.webServiceRun(getResources().getString(
				R.string.zhsj_webSertviceUrl)
				+ "/WebServiceList/LoadWebService.asmx", inParam,
				"GXDWSJ",this,new Handler(new Handler.Callback() {
					public boolean handleMessage(Message msg) {
						Bundle b = msg.getData();
						String result = b.getString("datasource");
						// On a rejected result the dialog is closed here and the second call is
						// never made.
						if(!WebHandler.handleMessage(result, ShiChangJDGLJFileDownloadActivity.this)){
							proBar.dismiss();
							return false;
						}
						try {
							final JSONArray array = new JSONArray(result);
							HashMap<String, String> inParam = new HashMap<String, String>();
							JSONArray filesArray = new JSONArray();
							// Builds one {code, time} object per unit from the stored times, so
							// the server can compare each unit against its last download.
							for(int i=0;i<array.length();i++){
								JSONObject json = array.getJSONObject(i);
								String code = json.getString("CODE");
								JSONObject file = new JSONObject();
								String time = downFileShare.getString(code,"").toString();
								file.put("code", code);
								// Slashes in the stored time are sent as dashes, e.g. "a/b"
								// becomes "a-b".
								file.put("time",time.replaceAll("\\/", "-"));
								filesArray.put(file);
							}
							inParam.put("json", filesArray.toString());
							WebServiceUtil.webServiceRun(getResources().getString(
									R.string.zhsj_webSertviceUrl)
									+ "/WebServiceList/LoadWebService.asmx", inParam, "FJGXQK", 
									ShiChangJDGLJFileDownloadActivity.this,new Handler(new Handler.Callback() {
										@Override
										public boolean handleMessage(Message msg) {
											Bundle b = msg.getData();
											// The dialog is closed before the result is checked,
											// so it also goes away when WebHandler rejects the
											// reply.
											proBar.setProgress(100);
											proBar.dismiss();
											String result = b.getString("datasource");
											if(!WebHandler.handleMessage(result, ShiChangJDGLJFileDownloadActivity.this))
												return false;
											try {
												JSONArray dataArray = new JSONArray(result);//data
												// Copies "zt" into each unit object by matching
												// trimmed codes, so the adapter can read status from
												// the same JSONArray it displays.
												for(int i=0;i<array.length();i++){
													JSONObject json = array.getJSONObject(i);
													String code=json.getString("CODE").trim();
													for(int m=0;m<dataArray.length();m++){
														JSONObject dataJson = dataArray.getJSONObject(m);
														String dataCode=dataJson.getString("code").trim();
														if(code.equals(dataCode)){
															json.put("zt", dataJson.getString("zt"));
															break;
														}
													}
												}
												DanWeiListAdapter adapter = new DanWeiListAdapter(ShiChangJDGLJFileDownloadActivity.this, array);
												listView.setAdapter(adapter);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											return false;
										}
									}));
						} catch (JSONException e) {
							e.printStackTrace();
							proBar.setProgress(100);
							proBar.dismiss();
						}
						return false;
					}
				}));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the looper of the download HandlerThread; worker threads already started by
		// startDownLoad are not affected.
		downLoadThread.quit();
	}

	/**
	 * Posted to the HandlerThread to start the chain at the current queue head; the code field is
	 * passed on but startDownLoad only uses it for the no-network message.
	 */
	class DownloadFileRun implements Runnable{
		String code;

		DownloadFileRun(String code){
			this.code=code;
		}
		@Override
		public void run() {
			startDownLoad(code);
		}
	}

	/**
	 * Binds each unit object (CONTENT, CODE, zt) to a row with a name, a status button and a
	 * progress bar.
	 */
	class DanWeiListAdapter extends BaseAdapter {
		class ApapterItem {
			public TextView textMC;
			public TextView downBut;
			public NumberProgressBar progressBar;
		}

		private Context context;
		private LayoutInflater listContainer;
		private JSONArray beans;
		public DanWeiListAdapter(Context context, JSONArray beans) {
			this.beans = beans;
			listContainer = LayoutInflater.from(context);
			this.context = context;
		}

		public int getCount() {
			return beans.length();
		}

		public Object getItem(int position) {
			try {
				return beans.getJSONObject(position);
			} catch (Exception e) {
				return null;
			}
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ApapterItem item = null;
			// The holder is stored as the view tag so recycled rows skip findViewById.
			if (convertView == null) {
				item = new ApapterItem();
				convertView = listContainer.inflate(
						R.layout.activity_zhsj_danwei_list_item, null);

				item.textMC = (TextView) convertView
						.findViewById(R.id.zhsj_danwei_mc);
				item.downBut = (TextView) convertView
						.findViewById(R.id.zhsj_danwei_down_but);
				item.progressBar = (NumberProgressBar)convertView
						.findViewById(R.id.zhsj_danwei_progressBar);

				convertView.setTag(item);
			} else {
				item = (ApapterItem) convertView.getTag();
			}
			try {
				JSONObject json = beans.getJSONObject(position);
				final String mc=json.getString("CONTENT");
				final String code=json.getString("CODE");
				item.textMC.setText(mc);
				String zt=json.getString("zt").trim();
				// zt "0" shows "最新" in white. zt "1" shows "下载" when no time is stored for the
				// code. Anything else shows "更新".
				if("0".equals(zt)){
					item.downBut.setText("最新");
					item.downBut.setTextColor(Color.WHITE);
				}
				else if("1".equals(zt)&&downFileShare.getString(code,"").length()==0){
					item.downBut.setText("下载");
					item.downBut.setTextColor(Color.RED);
				}
				else{
					item.downBut.setText("更新");
					item.downBut.setTextColor(Color.RED);
				}
				// Every unit whose name differs from this literal is indented by 50 pixels; the
				// matching one stays flush.
				if(!mc.equals("舟山市市场监督管理局")){
					LinearLayout.LayoutParams params =(LinearLayout.LayoutParams)item.textMC.getLayoutParams();
					params.setMargins(50, 0, 0, 0);
					item.textMC.setLayoutParams(params);
				}
				else{
					LinearLayout.LayoutParams params =(LinearLayout.LayoutParams)item.textMC.getLayoutParams();
					params.setMargins(0, 0, 0, 0);
					item.textMC.setLayoutParams(params);
				}
				// Rows are recycled, so bar state comes from downMaps for this code and not
				// from the reused view. A running download takes over this row's views.
				item.progressBar.setTag(code);
				DownFileBean running = downMaps.get(code);
				if(running!=null&&running.downloading){
					running.textView=item.downBut;
					running.progressBar=item.progressBar;
					item.downBut.setText("正在下载");
					if(running.totalNO!=null){
						item.progressBar.setMax(running.totalNO);
						item.progressBar.setProgress(running.downNo);
						item.progressBar.setVisibility(View.VISIBLE);
					}
					else
						item.progressBar.setVisibility(View.GONE);
				}
				else
					item.progressBar.setVisibility(View.GONE);
				
				item.downBut.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView textView = (TextView)v;
						NumberProgressBar progressBar = (NumberProgressBar)v.getTag();
						// Only the three idle labels start a download, so a click on a row already
						// showing "正在下载" does nothing.
						if(textView.getText().equals("更新")||textView.getText().equals("下载")||textView.getText().equals("最新")){
							proBar.show();
							String time=downFileShare.getString(code,"").toString();
							textView.setText("正在下载");
							// The bean is put into downMaps after the request is issued; this
							// works because the reply is handled through a main-thread Handler
							// message, which runs only after this click handler returns.
							startDownloadFile(time, code);
							DownFileBean df = new DownFileBean();
							df.textView = textView;
							df.Mc=mc;
							df.code=code;
							df.isFirst=true;
							df.downloading=true;
							df.progressBar=progressBar;
							downMaps.put(code, df);
						}
					}
				});
				// The bar is kept as the button's tag so the click listener can find the row's bar
				// when the row has been reused.
				item.downBut.setTag(item.progressBar);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * All units share this one folder, so a file name that already exists is treated as downloaded
	 * for any unit.
	 */
	String Directory = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/MOA/ZHSJ/DownLoad/";

	/**
	 * Requests one page of file entries newer than time for a unit, queues them and starts the
	 * download chain if none is running. A full page triggers a request for the next page.
	 */
	public void startDownloadFile(String time, final String code) {
		HashMap<String, String> inParam = new HashMap<String, String>();
		inParam.put("time", time);
		inParam.put("code", code);
		WebServiceUtil.webServiceRun(getResources().getString(
				R.string.zhsj_webSertviceUrl)
				+ "/WebServiceList/LoadWebService.asmx", inParam, "FJLoad", 
				ShiChangJDGLJFileDownloadActivity.this,new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						Bundle b = msg.getData();
						String result = b.getString("datasource");
						try {
							
							//初始化数据
							JSONObject json = new JSONObject(result);
							JSONArray array=json.getJSONArray("list");
							DownFileBean bean = downMaps.get(code);
							String date="";
							// Only the first page sets up the bar. An empty first page ends the
							// unit at once as "最新", with no queueing.
							if(bean.isFirst){
								proBar.setProgress(100);
								proBar.dismiss();
								if(array.length()==0){
									bean.downloading=false;
									bean.textView.setText("最新");
									MoaDialog.createAlertDialog(ShiChangJDGLJFileDownloadActivity.this, bean.Mc+"文件已经是最新，不用更新","提示", R.drawable.icon);
									return false;
								}
								// The bar maximum is the first page's size plus the reply's
								// "total", e.g. 3 entries and total 0 give a bar of 3 steps.
								bean.totalNO=array.length()+json.getInt("total");
								bean.downNo=0;
								bean.progressBar.setVisibility(View.VISIBLE);
								bean.progressBar.setMax(bean.totalNO);
								bean.isFirst=false;
							}
							// Entries are appended behind anything already queued for other units,
							// so downloads stay in click order.
							for(int i=0;i<array.length();i++){
								json=array.getJSONObject(i);
								downLoadUrlList.add(json.getString("URL"));
								downLoadCodeList.add(code);
								date=json.getString("AddTime");
							}
							// The last AddTime in the page becomes the unit's time. It is stored
							// once none of this unit's files are left in the queue and is sent as
							// the "time" on the next request.
							bean.time=date;
							// A page of exactly 1000 entries is taken as full, and the next page
							// is requested from the last AddTime in this one.
							if(array.length()==1000){
								startDownloadFile(date,code);
							}
							//开始下载文件
							if(!isRun){
								isRun=true;
								if(downLoadHandler==null){
									downLoadThread.start();
									downLoadHandler = new Handler(downLoadThread.getLooper());
								}
								downloadFileRun=new DownloadFileRun(code);
								downLoadHandler.post(downloadFileRun);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							DownFileBean bean = downMaps.get(code);
							// A parse failure on the first page restores the idle label from
							// whether a time is stored; failures on later pages change nothing.
							if(bean.isFirst){
								proBar.dismiss();
								bean.downloading=false;
								bean.textView.setText(downFileShare.getString(code,"").length()==0?"下载":"更新");
							}
						}
						return false;
					}
				}));
	}
	/**
	 * True while a download chain is active; set when the chain starts and cleared by downFinish
	 * when the queue is empty.
	 */
	boolean isRun=false;
	/**
	 * Checks connectivity, makes sure the folder exists and downloads the current queue head on a
	 * new thread. It is called from the HandlerThread for the first file and from the main thread
	 * for each later one.
	 */
	private void startDownLoad(final String code) {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		boolean ret = manager.getBackgroundDataSetting();
		// A missing network or disabled background data only posts a -1 alert; the method still
		// goes on to start the download.
		if (info == null || !ret) {
			sendMsg(-1, code);
		}

		File mFile = new File(Directory);
		if (!mFile.exists()) 
		{
			mFile.mkdirs();
		}
		if(downLoadUrlList!=null&&downLoadUrlList.size()>0){
			new Thread() {//开启新线程用来下载文件
				public void run() {
					String url=downLoadUrlList.get(0);
					down_file(url, downLoadCodeList.get(0));
				}
			}.start();
		}
	}

	// 获取文件大小
	int fileSize;

	HttpURLConnection conn;

	/**
	 * Downloads one URL into Directory under its last path segment and reports the result for the
	 * unit code. 0 means done or already present, -2 means any failure.
	 */
	private void down_file(String url, final String code) {
		FileOutputStream fos = null;
		InputStream is = null;
		String partFile = null;
		try {
			String fileName=new File(url).getName();
			FileUtils.makeRootDirectory(Directory);
			// An existing file with the same name is counted as a success without any network
			// access.
			if(new File(Directory+fileName).exists()){
				sendMsg(0, code);
				return;
			}
			// Only the file name is percent-encoded, e.g. a name "a b.pdf" is requested as
			// "a%20b.pdf" while the base path is kept as given.
			String fileurl =url.substring(0, url.length()-fileName.length())+Uri.encode(fileName,"utf-8");
			URL myURL = new URL(fileurl);
			conn = (HttpURLConnection) myURL.openConnection();
			conn.setConnectTimeout(5 * 1000); // 设置连接超时
			conn.connect();
			is = conn.getInputStream();
			this.fileSize = conn.getContentLength();// 根据响应获取文件大小
			// A server that reports no content length (-1) or zero makes this file count as
			// failed.
			if (this.fileSize <= 0)
				throw new RuntimeException("无法获知文件大小 ");
			if (is == null)
				throw new RuntimeException("stream is null");
			File file = new File(Directory);
			if (!file.exists()) {
				file.mkdirs();
			}
			partFile = Directory+fileName;
			fos = new FileOutputStream(partFile);
			byte[] buf = new byte[1024];
			int ch = -1;
			while ((ch = is.read(buf)) != -1) {
				fos.write(buf, 0, ch);
			}
			// partFile is cleared after writing, so finally deletes the file only when an
			// exception left it incomplete.
			sendMsg(0, code);
			fos.close();
			partFile = null;
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			sendMsg(-2, code);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			sendMsg(-2, code);
		} catch (Exception e) {
			e.printStackTrace();
			sendMsg(-2, code);
		}finally{
			FileUtils.closeQuietly(fos);
			FileUtils.closeQuietly(is);
			if(partFile!=null)
				new File(partFile).delete();
			if(conn!=null)
				conn.disconnect();
		}
	}


   /**
    * True when the bar last bound to this unit still carries its code as tag, i.e. the row was not
    * recycled for another unit.
    */
   private boolean ownsRow(DownFileBean bean) {
	   return bean.code.equals(bean.progressBar.getTag());
   }

   /**
    * Posts the result to handler, which runs on the main thread.
    */
   private void sendMsg(int flag,String code) {
	      Message msg = new Message();
	      msg.what = flag;
	      Bundle bundle = new Bundle();
	      bundle.putString("code", code);
	      msg.setData(bundle);
	      handler.sendMessage(msg);
   }

   /**
    * Created during construction on the main thread, so downFinish and all queue changes run
    * there. 0 and -2 both advance the queue; -1 only shows an alert.
    */
   private Handler handler = new Handler() {
      public void handleMessage(Message msg) {
         if (!Thread.currentThread().isInterrupted()) {
        	String code= msg.getData().getString("code");
            switch (msg.what) {
               case 0:
            	   //下载完成一个
            	   downFinish(downMaps.get(code),0);
                  break;
               case -1:
                  MoaDialog.createAlertDialog(ShiChangJDGLJFileDownloadActivity.this, R.string.isNoNet,R.drawable.ic_launcher);
                  break;
               case -2:
            	   //下载完成一个,但是没有下载成功
            	   downFinish(downMaps.get(code),-2);
                  break;
            }
         }
         super.handleMessage(msg);
      }
   };
   
   /**
    * Removes the finished head of the queue and counts it for its unit. It then either starts the
    * next head or ends the chain, and closes the unit once none of its files are queued.
    */
   private void downFinish(DownFileBean bean,int what){
	   String url=downLoadUrlList.get(0);
	   downLoadUrlList.remove(url);
	   downLoadCodeList.remove(0);
	   // setDownNo moves the bar one step while the row still shows this unit.
	   bean.setDownNo(bean.downNo+1);
	   if(what==-2){
		   bean.isNoFileNo=bean.isNoFileNo+1;
	   }
	   // The next head may belong to another unit; each unit's bar only moves when its own files
	   // finish.
	   if(downLoadUrlList!=null&&downLoadUrlList.size()>0){
		   //处理完一个，继续下载
		   startDownLoad(downLoadCodeList.get(0));
	   }
	   else{
		   downLoadHandler.removeCallbacks(downloadFileRun);
		   isRun=false;
	   }
	   // The stored time is written only here, so an unfinished unit keeps its old time and is
	   // offered again as "更新".
	   if(!downLoadCodeList.contains(bean.code)){
		   //下载完成
		   downFileShare.edit().putString(bean.code, bean.time).commit();
		   bean.downloading=false;
		   if(ownsRow(bean)){
			   bean.textView.setText("最新");
			   bean.textView.setTextColor(Color.WHITE);
			   bean.progressBar.setVisibility(View.GONE);
		   }
		    // Reports totalNO minus failures as downloaded, e.g. 5 files with 1 failure reads 5
		    // total, 4 downloaded, 1 failed.
		    MoaDialog.createAlertDialog(ShiChangJDGLJFileDownloadActivity.this,
		    		bean.Mc+"总共文件"+bean.totalNO+"个,实际已下载"+(bean.totalNO-bean.isNoFileNo)+"个文件,未成功下载"+bean.isNoFileNo+"个文件",
		    		"下载结束",R.drawable.icon);
	   }
   }
}
