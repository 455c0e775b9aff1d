/*
 * Runs automatic attendance for the logged-in user as an Android service. onStartCommand opens the
 * preferences and calls startQianDao, which fetches today's shift list; InfoHandler then either
 * picks a shift to sign in or out of, schedules a 30-step polling alarm, or stops the service. A
 * chosen shift goes through a GPS range check in qianDaoQianTui and is then submitted by
 * caoZuoHandler. caoZuoHandler re-reads the shift JSON that InfoHandler cached in preferences to
 * decide whether to poll again. loginBean, bcJoInfo and kaoQingShare are filled in earlier steps
 * and read by later callbacks, so onStartCommand must run first.
 */
package com.ixdeza.egmobile.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.util.GPSUtil;
import com.ixdeza.egmobile.util.PollingUtils;
import com.ixdeza.egmobile.util.TimeUtil;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaoQingMOAQianDaoService extends Service {
	
	LoginBean loginBean;
	SharedPreferences kaoQingShare;
	/**
	 * The shift chosen by InfoHandler; qianDaoQianTui copies its fields into the submission.
	 */
	JSONObject bcJoInfo;
	public interface KaoQingZTUpdate{
		public void ztUpdate();
	}
	/**
	 * Static, so the registered listener outlives any single service instance until it is
	 * replaced.
	 */
	private static KaoQingZTUpdate ztActUpdate;
	/**
	 * Any message re-runs the whole attendance cycle from the shift-list request.
	 */
	Handler startKaoQingHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			startQianDao();
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return new MsgBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		kaoQingShare = getSharedPreferences("kaoQingMoa",MODE_PRIVATE);
		startQianDao();
		return super.onStartCommand(intent, flags, startId);
	}
	
	public void startQianDao()
	{
		// The user is reloaded on each cycle, and the submission callback later reads this same
		// field.
		loginBean = LoginBean.getCurrentUserInfo(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("yhid", loginBean.getYhId());
		SimpleDateFormat dfrq = new SimpleDateFormat("yyyy-MM-dd");
		String rqStr = dfrq.format(new Date());
		params.put("rq", rqStr);
		// The date is formatted from the device clock, not the server clock.
		WebServiceUtil.webServiceRun(params, "getYhBcList", this, new InfoHandler());
	}
	
	private void qianDaoQianTui(LatLng point, final String type, int gpsJl)
	{
		GPSUtil gpsUtil = new GPSUtil();
		gpsUtil.getBaiDuGPS(this,point, gpsJl, new Handler(new Handler.Callback() {			
			@Override
			public boolean handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				Boolean isFlag = bundle.getBoolean("isFlag");
				int getCount = bundle.getInt("getCount");
				// Messages with any other getCount are ignored without stopping the service.
				if(getCount==0)
				{

					if(!isFlag)
					{
						Toast.makeText(KaoQingMOAQianDaoService.this, "地点不在考勤范围内", Toast.LENGTH_SHORT).show();
						// The service ends here without a submission and without scheduling a
						// poll.
						stopSelf();
						return false;
					}
					else
					{
						Toast.makeText(KaoQingMOAQianDaoService.this, "正在考勤", Toast.LENGTH_SHORT).show();
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("yhid", loginBean.getYhId());
						params.put("xm", loginBean.getXm());
						params.put("dwid", loginBean.getDwId());
						params.put("type", type);
						try {
							// A missing key in the chosen shift aborts the submission and stops
							// the service.
							params.put("bcid", bcJoInfo.getString("bcid"));
							params.put("qdsj", bcJoInfo.getString("qdsj"));
							params.put("qtsj", bcJoInfo.getString("qtsj"));
							params.put("qdtxsj", bcJoInfo.getString("qdtxsj"));
							params.put("qttxsj", bcJoInfo.getString("qttxsj"));
						} catch (Exception e) {
							e.printStackTrace();
							stopSelf();
							return false;
						}
						caoZuoHandler("RCKQ", params);
						return false;
					}
				}
				else
				{
					return false;
				}
			}
		}));
	}
	/**
	 * Both branches below show a toast, so the outcome is reported even when the reply cannot be
	 * parsed.
	 */
	private void caoZuoHandler(String methodStr,HashMap<String, String> params)
	{
		WebServiceUtil.webServiceRun(params, methodStr, this, new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				String dataSouce = bundle.getString("datasource");
				try {
					JSONObject jo = new JSONObject(dataSouce);
					Toast.makeText(KaoQingMOAQianDaoService.this, jo.getString("info"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(KaoQingMOAQianDaoService.this, "自动考勤失败", Toast.LENGTH_SHORT).show();
				}
				finally{
					boolean isQianDao = false;
					try {
						 // The listener is notified whether the submission succeeded or failed.
						 if(ztActUpdate != null)
						 {
							 ztActUpdate.ztUpdate();
						 }
			        	// This is the list that InfoHandler cached before the submission, not a
			        	// fresh server reply.
			        	String ytbjsonstring = kaoQingShare.getString("json", "");
			        	JSONObject ytbjo = new JSONObject(ytbjsonstring);
			        	JSONArray ytbjBcList = ytbjo.getJSONArray("bcList");
			        	for(int i=0;i<ytbjBcList.length();i++)
			        	{
			        		JSONObject joTmp = ytbjBcList.getJSONObject(i);
				        	// A shift counts as open if it is either not signed in or not signed
				        	// out.
				        	if("未签到".equals(joTmp.getString("qdzt").trim())||"未签退".equals(joTmp.getString("qtzt").trim()))
				        	{
				        		isQianDao=true;
				        		break;
				        	}
			        	}
				        if(!isQianDao)
				        {
				        	stopSelf();
				        }
				        else
				        {
				        	// Open shifts remain, so the polling alarm fetches the shift list again
				        	// later and the whole decision repeats.
				        	PollingUtils.startPollingBroadcast(KaoQingMOAQianDaoService.this, 30, KaoQingAlarmReceiver.class, "KaoQingAlarmReceiver");
				        }
					} catch (Exception e) {
						stopSelf();
					}
				}
				return false;
			}
		}));	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the alarm so a stopped service is not restarted by polling.
		PollingUtils.stopPollingBroadcast(this, KaoQingAlarmReceiver.class, "KaoQingAlarmReceiver");
	}
	
	
	
	public class MsgBinder extends Binder {
		public KaoQingMOAQianDaoService getService() {
			return KaoQingMOAQianDaoService.this;
		}
	}
	
	/**
	 * Decides the next action from the getYhBcList reply.
	 */
	class InfoHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String dataSouce = bundle.getString("datasource");
			Boolean qianDao=false;
			String type = "";
			try {
				JSONObject jo = new JSONObject(dataSouce);
				// gps_y is passed as the latitude and gps_x as the longitude.
				LatLng point = new LatLng(jo.getDouble("gps_y"), jo.getDouble("gps_x"));
				JSONArray bcList = jo.getJSONArray("bcList");
				if(bcList.length()==0)
				{
					Toast.makeText(KaoQingMOAQianDaoService.this, "今日无排班", Toast.LENGTH_SHORT).show();
					stopSelf();
					return;
				}
				else
				{
					SimpleDateFormat dfDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			    	Date nowDate = new Date();
			    	String nowdString = dfDate.format(nowDate);
			    	String timeString = nowdString;
			    	String timeBet;
			    	try {
						timeString = jo.getString("time");
					} catch (Exception e) {
						//服务器无返回时间按本机时间计算 
						timeString = nowdString;
					}
			    	// Offset between the server time and the device time, added to each later
			    	// per-shift time difference; if "time" is missing, it comes from comparing the
			    	// device time with itself.
			    	timeBet = TimeUtil.timesBetween(timeString, nowdString, dfDate)+"";
			    	kaoQingShare.edit().putString("timeBet", timeBet).commit();
			    	// Cached so caoZuoHandler can check for open shifts after a submission.
			    	kaoQingShare.edit().putString("json", dataSouce).commit();
			    	SimpleDateFormat sfTime = new SimpleDateFormat("HH:mm");
			    	String nowTimeStr = sfTime.format(new Date());
			    	// Sentinel meaning no pending positive wait has been recorded yet.
			    	Double qdzxf = -86400000.0;
			    	for (int i = 0; i < bcList.length(); i++) {
					
			    		JSONObject bcJo = bcList.getJSONObject(i);
				    	Double zxfTmp= 0.0;
				        if("未签到".equals(bcJo.getString("qdzt").trim()))
				        {
				        	// Difference from now to the sign-in start, plus the offset, divided
				        	// by 60 and rounded up; for example 125 gives ceil(2.08) = 3.
				        	zxfTmp = TimeUtil.timesBetween(nowTimeStr, bcJo.getString("qdqssj"), sfTime)+Double.valueOf(timeBet);
				        	zxfTmp = Math.ceil(zxfTmp/60);
				        }
				        else if("未签退".equals(bcJo.getString("qtzt").trim()))
				        {
				        	zxfTmp = TimeUtil.timesBetween(nowTimeStr,bcJo.getString("qtsj"),sfTime)+Double.valueOf(timeBet);
				        	// The same rounding, minus qttxsj; for example 125 with qttxsj 5 gives
				        	// 3 - 5 = -2, which then qualifies for sign-out if qtan is set.
				        	zxfTmp = Math.ceil(zxfTmp/60)-bcJo.getDouble("qttxsj");
				        }
				        else
				        {
				        	// shift already fully signed, nothing to do for it
				        	continue;
				        }
				        // A set qdan flag selects sign-in at once, even if later shifts are still
				        // pending.
				        if(bcJo.getBoolean("qdan"))
				        {
				        	qdzxf = -86400000.0;
				        	type = "qd";
				        	bcJoInfo = bcJo;
				        	qianDao=true;
				        	break;
				        }
				        else
				        {
				        	// Keeps the smallest positive wait across shifts, so a non-sentinel
				        	// qdzxf means something is still ahead.
				        	if (zxfTmp>0.0) {
								if(zxfTmp<=qdzxf||qdzxf==-86400000.0)
								{
									qdzxf=zxfTmp;
								}
							}
				        	// Sign-out is only chosen once the wait has reached zero or below.
				        	if(bcJo.getBoolean("qtan")&&zxfTmp<=0.0)
				        	{
				        		qdzxf = -86400000.0;
				        		type = "qt";
				        		bcJoInfo = bcJo;
				        		qianDao=true;
				        		break;
				        	}
				        }
					}
			    	
			    	// Both break paths reset qdzxf to the sentinel, so a chosen shift always
			    	// reaches this branch.
			    	if(qianDao&&qdzxf==-86400000.0)
			    	{
			    		qianDaoQianTui(point,type,jo.getInt("gps_jl"));
			    	}
			    	else
			    	{
			    		// No shift was chosen and no positive wait was recorded, for example when
			    		// every shift is already signed in and out.
			    		if(qdzxf==-86400000.0)
			    		{
			    			stopSelf();
			    		}
			    		else
			    		{
			    			// A shift is pending later, so polling triggers the cycle again.
			    			PollingUtils.startPollingBroadcast(KaoQingMOAQianDaoService.this, 30, KaoQingAlarmReceiver.class, "KaoQingAlarmReceiver");
			    		}
			    	}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				stopSelf();
			}
		}

	}

	/**
	 * Registers the listener that caoZuoHandler notifies after each submission; passing null turns
	 * notification off.
	 */
	public static void setZtUpdate(KaoQingZTUpdate act) {
		ztActUpdate = act;
	}
}
