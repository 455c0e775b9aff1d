/*
 * Alarm receiver for attendance reminders. It reads the saved shift list from "kaoQingMoa" and
 * checks the shifts in order. For the first shift still waiting for sign-in or sign-out whose
 * computed value has reached zero or below, it starts KaoQingMOAQianDaoService and cancels its own
 * polling broadcast.
 */
package com.ixdeza.egmobile.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ixdeza.egmobile.util.PollingUtils;
import com.ixdeza.egmobile.util.TimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaoQingAlarmReceiver extends BroadcastReceiver {
	public static final String ACTION = "KaoQingAlarmReceiver";

	@Override
	public void onReceive(Context con, Intent intent) {
		SharedPreferences sharedPreferences = con.getSharedPreferences("kaoQingMoa",
				Context.MODE_PRIVATE);

		String json=sharedPreferences.getString("json", "");
		
		try {
			JSONObject obj=new JSONObject(json);
			// The offset is stored as a string; "0" is used when it is unset.
			double timeBet=Double.parseDouble(sharedPreferences.getString("timeBet", "0"));
			JSONArray bclist = obj.getJSONArray("bcList");
				SimpleDateFormat format=new SimpleDateFormat("HH:mm");
			String dateNow=format.format(new Date());
			for (int i = 0; i < bclist.length(); i++) {
				Double betweenQian = 0.0;
				JSONObject bc = bclist.getJSONObject(i);
				if ("未签到".equals(bc.getString("qdzt").trim())) {
					// Sign-in value is ceil((min + timeBet) / 60). A sum of 90 gives 2 and does
					// not trigger; -30 gives ceil(-0.5) = -0.0, which passes the <= 0.0 test.
					double min = Double.valueOf(TimeUtil.timesBetween(dateNow,bc.getString("qdqssj"),format));// 计算签到与当前时间差
					betweenQian = Math
							.ceil((min + timeBet)/ 60.0);

				} else if ("未签退".equals(bc.getString("qtzt").trim())) {
					// Sign-out also subtracts qttxsj. A sum of 100 gives ceil(1.67) = 2, and 2 -
					// qttxsj of 2 = 0 triggers.
					double min = Double.valueOf(TimeUtil.timesBetween(dateNow,bc.getString("qtsj"),format));  
					betweenQian = Math
							.ceil((min + timeBet)/ 60.0)
							- bc.getDouble("qttxsj");
					
				} else {
					
					continue;
				}
				// Only the first shift that qualifies starts the service; the return skips the
				// rest.
				if (betweenQian <= 0.0) {
					con.startService(new Intent(con,
							KaoQingMOAQianDaoService.class));
					PollingUtils.stopPollingBroadcast(con,
							KaoQingAlarmReceiver.class, KaoQingAlarmReceiver.ACTION);
					return;
				}
			}

		} catch (JSONException e) {
			// An empty or malformed saved JSON, or a shift missing a field, ends up here with
			// nothing started.
			e.printStackTrace();
		}

	}
	
	private File save2File(String cacheData ) {

		// Appends one CRLF-terminated line to the note file under external storage. It returns
		// null when storage is not mounted or the write fails.
		cacheData += "\r\n";
		
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File rootFile = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + "MOA" + File.separator + "KaoQingDes/");
				if (!rootFile.exists()) {
					rootFile.mkdirs();
				}
				File cacheFile = new File(rootFile, "自动考勤备注" + ".txt");
				RandomAccessFile randomFile = new RandomAccessFile(cacheFile, "rwd");
				randomFile.seek(cacheFile.length());
				randomFile.write(cacheData.getBytes());
				randomFile.close();
				return cacheFile;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
		return null;
		
	}

	

}
