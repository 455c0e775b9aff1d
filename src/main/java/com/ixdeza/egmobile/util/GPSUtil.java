/*
 * Decides whether the device's current position lies within a radius of a target point in Baidu
 * coordinates, and reports to a caller's Handler. getBaiDuGPS registers one Locator with each
 * enabled provider on the main looper and posts the same Locator as a timeout. Each fix is
 * converted from WGS-84 to BD-09 and measured with the haversine distance. While getCount is above
 * zero, an out-of-range fix sends an interim message and decrements the count. finish runs once
 * per Locator: it cancels the timeout and the updates, then sends the final message with getCount
 * 0.
 */
package com.ixdeza.egmobile.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;

/**
 * 考勤定位：取当前位置，判断是否在考勤点(百度坐标)的范围内。
 * 结果发给调用方的 Handler，Bundle 中 "isFlag" 为是否在范围内，"getCount" 为剩余的定位次数；
 * getCount 为 0 的消息是最终结果。
 */
public class GPSUtil {
	private static final long TIMEOUT = 30000;// 定位超时(ms)
	private static final double PI = Math.PI;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/** 不在范围内时再定位的次数 */
	private int getCount = 2;

	public void setGetCount(int getCount) {
		this.getCount = getCount;
	}

	/**
	 * @param target 考勤点(百度坐标)
	 * @param radius 允许的距离(米)，小于 0 表示不限距离
	 */
	public void getBaiDuGPS(Context context, LatLng target, int radius, Handler handler) {
		// A negative radius means no limit, so the final success message goes out at once without
		// touching location services.
		if (radius < 0) {
			send(handler, true, 0);
			return;
		}
		LocationManager manager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		Locator locator = new Locator(manager, target, radius, handler);
		boolean requested = false;
		try {
			// Every enabled provider is registered; with both on, fixes from either one feed the
			// same Locator and count down the same getCount.
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (manager.isProviderEnabled(provider)) {
					// Updates arrive every 1000 ms with no minimum distance; the main looper makes
					// these callbacks run on the same thread as the timeout runnable.
					manager.requestLocationUpdates(provider, 1000, 0, locator, Looper.getMainLooper());
					requested = true;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限
			e.printStackTrace();
		}
		// The timeout is armed only when at least one registration succeeded. With both providers
		// off or the permission missing, a final false is sent straight away.
		if (requested) {
			locator.mainHandler.postDelayed(locator, TIMEOUT);
		} else {
			// 没有可用的定位
			locator.finish(false);
		}
	}

	/**
	 * 接收定位结果；作为 Runnable 时是定位超时
	 */
	private class Locator implements LocationListener, Runnable {
		private final LocationManager manager;
		private final LatLng target;
		private final int radius;
		private final Handler handler;
		private final Handler mainHandler = new Handler(Looper.getMainLooper());
		/**
		 * Guards finish and onLocationChanged: whichever of timeout or deciding fix comes first
		 * sends the single final message, and anything later is ignored.
		 */
		private boolean done = false;

		Locator(LocationManager manager, LatLng target, int radius, Handler handler) {
			this.manager = manager;
			this.target = target;
			this.radius = radius;
			this.handler = handler;
		}

		private void finish(boolean isFlag) {
			if (done) {
				return;
			}
			done = true;
			// Both the pending timeout and the listener registration are removed, so this Locator
			// receives nothing more.
			mainHandler.removeCallbacks(this);
			manager.removeUpdates(this);
			send(handler, isFlag, 0);
		}

		@Override
		public void run() {
			// Reaching TIMEOUT (30 s) without a decision counts as out of range.
			finish(false);
		}

		@Override
		public void onLocationChanged(Location location) {
			if (done) {
				return;
			}
			double[] bd = wgsToBaidu(location.getLatitude(), location.getLongitude());
			// Compares in metres: with radius 200, a converted fix 150 m from the target passes.
			boolean isFlag = distance(bd[0], bd[1], target.latitude, target.longitude) <= radius;
			// With getCount 2, the first far fix sends 2 and the second sends 1. The third far fix
			// finds 0 and finishes with false. An in-range fix finishes with true at any point.
			if (isFlag || getCount <= 0) {
				finish(isFlag);
			} else {
				send(handler, false, getCount);
				getCount--;
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}

	/**
	 * Every message carries both keys; obtainMessage binds it to the caller's handler with the
	 * default what of 0.
	 */
	private static void send(Handler handler, boolean isFlag, int getCount) {
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFlag", isFlag);
		bundle.putInt("getCount", getCount);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/** 两点间距离(米) */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		// Haversine on a sphere of radius 6371000 m: a is the squared half-chord, and atan2 turns
		// it into the central angle, which times the radius gives metres.
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** GPS 坐标(WGS-84)转百度坐标(BD-09)：先转国测局坐标(GCJ-02)再加百度偏移 */
	private static double[] wgsToBaidu(double lat, double lng) {
		double a = 6378245.0;
		double ee = 0.00669342162296594323;
		// Two stages. First, offsets are computed from the position's distance to longitude 105,
		// latitude 35 and scaled into degrees by the ellipsoid terms, giving the intermediate
		// gLat/gLng. Second, that point is rotated and scaled in polar form and shifted by fixed
		// amounts.
		double x = lng - 105.0;
		double y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - ee * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * PI);
		dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * PI);
		double gLat = lat + dLat;
		double gLng = lng + dLng;
		// z and theta are the polar radius and angle of (gLng, gLat), each with a small periodic
		// correction before conversion back.
		double z = Math.sqrt(gLng * gLng + gLat * gLat) + 0.00002 * Math.sin(gLat * X_PI);
		double theta = Math.atan2(gLat, gLng) + 0.000003 * Math.cos(gLng * X_PI);
		// The result is latitude then longitude, the order onLocationChanged reads as bd[0],
		// bd[1].
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}
}
