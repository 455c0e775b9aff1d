/*
 * Shows one picture full screen: a local file named by the intent's data Uri, or, when the "type"
 * extra is "web", a picture downloaded from that Uri on a background thread. A progress dialog
 * covers the screen first. A delayed task reveals local pictures, and hanForWeb reveals downloaded
 * ones once the download thread reports. A tap closes the screen, and a long press opens a bottom
 * dialog to save or share. For web pictures both actions first write the bitmap as a JPEG under
 * Directory through SaveObservable, then SaveSubscriber toasts and scans the file or opens a share
 * chooser, as flag says; local pictures skip the write.
 */
package com.ixdeza.egmobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.adapter.ZoomableImageView;
import com.ixdeza.egmobile.util.OAUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImageShowBigDialog extends Activity {

	/**
	 * Decoded picture shown in image; written by the download thread for web pictures and recycled
	 * in onDestroy.
	 */
	Bitmap bitmap;
	
	private int window_width,window_height;//控件宽度,高度
	
	/**
	 * Delay in milliseconds before the progress dialog is dismissed for local pictures.
	 */
	private final long SPLASH_LENGTH = 600;
	
	Handler handler = new Handler();
	
	Uri uri;

	private ZoomableImageView image;

	ProgressDialog proBar;

	AlertDialog diaHasNoPic;

	String type;// 为"web"时表示网络图片

	Handler hanForWeb;

	/**
	 * Pending action for the next completed save: 0 toasts and scans the file, 1 opens a share
	 * chooser, -1 none; set by the dialog buttons and reset in onCompleted.
	 */
	int flag = -1;
	
	AlertDialog dialogSave;
	/**
	 * Folder for saved JPEGs, under the external storage root.
	 */
	public static String Directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MOA/OA/";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.public_image_show_big);
		getWindow().setBackgroundDrawableResource(R.drawable.image_show_bg);
		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.setMax(100);
		proBar.setProgress(0);
		proBar.show();
		// Runs after onCreate has returned, so image and type are already assigned; web pictures
		// keep the dialog until hanForWeb answers.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(type==null||!"web".equals(type)){
					proBar.dismiss();
					image.setVisibility(View.VISIBLE);
				}
				
			}
		}, SPLASH_LENGTH);
		
		window_width = OAUtil.getWindowWidth(this);
		window_height = OAUtil.getHeightPixels();
		
		image = (ZoomableImageView) findViewById(R.id.imageShow_image);
		
		Intent intent = getIntent();
		uri = intent.getData();
		type = intent.getStringExtra("type");// 为"web"时表示网络图片
		
		diaHasNoPic = new AlertDialog.Builder(this).setMessage("对不起,没有加载到图片或者图片格式已损坏")
				.setIcon(R.drawable.ic_launcher).setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).create();
		
		if(type!=null&&"web".equals(type)){
			// Created on the main thread, so handleMessage runs there and may touch views.
			hanForWeb = new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					// A viewer closed (or destroyed) before its picture came shows nothing.
					if (isFinishing() || isDestroyed()) {
						return false;
					}
					Bundle bundle = msg.getData();
					String msgStr = bundle.getString("return");
					proBar.dismiss();
					if("ok".endsWith(msgStr)){
						image.setImageBitmap(bitmap);
						image.setVisibility(View.VISIBLE);
					}else{
						diaHasNoPic.show();
					}
					return false;
				}
			});
			//如果是网络图片，就去加载图片
			loadImageFromUrl(uri.toString());
		}else{
			// A local picture is decoded synchronously, scaled to the window width; a null result
			// shows the error dialog, whose button also closes the screen.
			bitmap = OAUtil.zoomBitmap(uri.getPath(), window_width);
			if(bitmap==null){
				diaHasNoPic.show();
			}else{
				image.setImageBitmap(bitmap);
			}
		}
		LinearLayout mLayout = (LinearLayout) findViewById(R.id.imageShow_Lay);
		mLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// dialogSave is assigned further down; this listener only runs after onCreate has
		// finished.
		mLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				dialogSave.show();
				return false;
			}
		});
		
		LinearLayout dialogLay = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_image_show_save, null);
		TextView save = (TextView) dialogLay.findViewById(R.id.image_save);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = 0;
				// Web pictures exist only in memory, so they are first written as a JPEG; the
				// toast or chooser comes from SaveSubscriber once the write completes.
				if(type!=null&&"web".equals(type)){
					// 获得Bitmap对象
					Bitmap sourceImage = bitmap ;
					// 创建Observable被观察者，传入 OnSubscribe 接口的实现类
						Observable.create(new SaveObservable(sourceImage))
								// 设置 subscribe方法执行在新线程
								.subscribeOn(Schedulers.io())
								// 设置 onNext，onCompleted，onError方法的调用在主线程
								.observeOn(AndroidSchedulers.mainThread())
								// 创建 Subscriber 订阅者
								.subscribe(new SaveSubscriber());
				}else{
					// Local case: the existing file is scanned as is, since uri still points at
					// it.
					Toast.makeText(ImageShowBigDialog.this, "保存成功", Toast.LENGTH_SHORT).show();
					msc.connect();
				}
				dialogSave.dismiss();
			}
		});
		TextView share = (TextView) dialogLay.findViewById(R.id.image_share);
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = 1;
				if(type!=null&&"web".equals(type)){
					// 获得Bitmap对象
					Bitmap sourceImage = bitmap ;
					// 创建Observable被观察者，传入 OnSubscribe 接口的实现类
						Observable.create(new SaveObservable(sourceImage))
								// 设置 subscribe方法执行在新线程
								.subscribeOn(Schedulers.io())
								// 设置 onNext，onCompleted，onError方法的调用在主线程
								.observeOn(AndroidSchedulers.mainThread())
								// 创建 Subscriber 订阅者
								.subscribe(new SaveSubscriber());
				}else{
					Intent share_intent = new Intent();    
					share_intent.setAction(Intent.ACTION_SEND);//设置分享行为    
					// For local pictures uri is still the intent's own Uri.
					share_intent.putExtra(Intent.EXTRA_STREAM, uri);  
					share_intent.setType("image/*");//设置分享内容的类型    
					startActivity(Intent.createChooser(share_intent, "分享到"));
				}
				dialogSave.dismiss();
			}
		});
		// Built after the button listeners because the inflated layout with those buttons is its
		// content view.
		dialogSave = new AlertDialog.Builder(this).setView(dialogLay).create();
		Window window = dialogSave.getWindow();  
		//显示在底部  
		window.setGravity(Gravity.BOTTOM);    
		// With bottom gravity, y is an offset from the bottom edge, so the dialog sits slightly
		// above it.
		WindowManager.LayoutParams p = window.getAttributes();  
		//设置底部的y
		p.y = 20; 
		window.setAttributes(p);  
		
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		image.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				dialogSave.show();
				return false;
			}
		});
		
		// Hidden until the delayed task or hanForWeb shows it, so the first view is the progress
		// dialog over the background.
		image.setVisibility(View.GONE);
	}
	/**
	 * Downloads on a plain thread. bitmap is written off the main thread and read only after
	 * hanForWeb gets the message. IOException, or data that decodes to no picture, is reported as
	 * "error"; otherwise "ok" is sent.
	 */
	public void loadImageFromUrl(final String url){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					URL m = new URL(url);
					InputStream i = (InputStream) m.getContent();
					bitmap = BitmapFactory.decodeStream(i);
					i.close();
					Message msg = new Message();
					Bundle bundle = new Bundle();
					// decodeStream returns null for data it cannot decode, which is reported as
					// "error".
					bundle.putString("return", bitmap != null ? "ok" : "error");
					msg.setData(bundle);
					hanForWeb.sendMessage(msg);
				} catch(IOException e){
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("return", "error");
					msg.setData(bundle);
					hanForWeb.sendMessage(msg);
				}
			}
		}).start();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		proBar.dismiss();
		// Skips when no picture ever loaded or it was already recycled.
		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Writes the captured bitmap to a JPEG on the io scheduler and reports the outcome to the
	 * subscriber; a null bitmap is reported as an error.
	 */
	private class SaveObservable implements Observable.OnSubscribe<String>{

		private Bitmap drawingCache = null;
		
		public SaveObservable(Bitmap sourceImage){
			drawingCache = sourceImage;
		}
		
		@Override
		public void call(Subscriber<? super String> t) {
			// 调用 onNext方法产生事件
			if(drawingCache == null){
				t.onError(new NullPointerException("imageview的bitmap获取为null,请确认imageview显示图片了"));
			}else{
				try { 
					String uriPath = uri.getPath();
					// The file name is the last path segment up to its first dot, plus ".jpg": a
					// path ending "/a/photo.png" gives Directory + "photo.jpg"; saving the same
					// name again overwrites it.
					String[] mUriStr = uriPath.split("/");
					String nameStr = mUriStr[mUriStr.length-1];
					String[] meStr = nameStr.split("\\.");
					new File(Directory).mkdirs();
					File file = new File(Directory , meStr[0]+".jpg"); 
					// uri is switched to the saved file so the later share intent and media scan
					// use the local copy; this assignment runs on the io thread.
					uri = Uri.fromFile(file);
					
		            FileOutputStream out = new FileOutputStream(file); 
		            try {
		            	// Quality 100 is the highest JPEG quality.
		            	drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, out);
		            	t.onNext(Directory);
		            	t.onCompleted();
		            	out.flush(); 
		            } finally {
		            	out.close(); 
		            }
		        } catch (IOException e) { 
		        	t.onError(e);
		        }
			}
			
		}
		
	}

	/**
	 * Subscriber的子类，调用后，就会执行OnSubcribe中的call方法
	 *
	 */
	private class SaveSubscriber extends Subscriber<String> {

		@Override
		public void onCompleted() {
			// Runs on the main thread because of observeOn, so it can toast and start activities.
			if(flag==0){
				Toast.makeText(ImageShowBigDialog.this, "保存成功", Toast.LENGTH_SHORT).show();
				msc.connect();
			}else if(flag==1){
				Intent share_intent = new Intent();    
				share_intent.setAction(Intent.ACTION_SEND);//设置分享行为    
				share_intent.putExtra(Intent.EXTRA_STREAM, uri);  
				share_intent.setType("image/*");//设置分享内容的类型    
				startActivity(Intent.createChooser(share_intent, "分享到"));
			}
			flag = -1;
		}

		@Override
		public void onError(Throwable e) {
			// 抛出异常的时候调用
			Toast.makeText(getApplicationContext(), "保存失败——> " + e.toString(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onNext(String directory) {
		}
	}
	
	/**
	 * connect() leads to a scan of uri's current path, and each finished scan disconnects.
	 */
	final MediaScannerConnection msc = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {    

	    @Override
	    public void onMediaScannerConnected() {

	            msc.scanFile(uri.getPath(), "image/*");

	    }    

	    @Override
	    public void onScanCompleted(String path, Uri uri) {    

	            msc.disconnect();    

	    }    

	});
	
}
