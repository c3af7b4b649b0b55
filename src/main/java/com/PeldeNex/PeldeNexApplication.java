package com.PeldeNex;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;

public class PeldeNexApplication extends Application 
{

	
	/**
	 * Result and request codes shared by the activities; CODE_LAYERMGR is the one PeldeNexActivity
	 * checks to refresh its view.
	 */
	public static final int CODE_CANCEL = 0;
	public static final int CODE_OK     = 1;

	public static final int CODE_SELCOLOR = 1001;
	public static final int CODE_SELSUB   = 1002; 
	public static final int CODE_NOTEINFO = 1003;
	public static final int CODE_SUBINFO  = 1004;
	public static final int CODE_LINEINFO = 1005;
	public static final int CODE_LAYERMGR = 1006;
	public static final int CODE_SELFILE  = 1007;
	public static final int CODE_POLYGONINFO  = 1008;
	
	public static enum PeldeNexLanguage
	{
		Chinese,
		English
	}
	
	

	@Override
	public void onCreate()
	{
		super.onCreate();
		// startupError is set by the static initializer before any instance exists, so a failed
		// library load is reported here.
		if(startupError != null)
		{
			String strPrompt = null;
			if(PeldeNexApplication.isChinese() == true)
			{
				strPrompt = "AoGeoGIS启动系统失败";
			}
			else
			{
				strPrompt = "AoGeoGIS startup error";
			}
			// Tapping the notification relaunches the main activity; the process itself exits
			// right after posting it.
			PendingIntent pt = PendingIntent.getActivity(this, 0, new Intent(this, PeldeNexActivity.class), PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(this).setSmallIcon(android.R.drawable.ic_dialog_alert).setTicker(strPrompt)
					.setContentTitle(strPrompt).setContentText(startupError).setContentIntent(pt).build();
			// 拿到一个NotificationManager对象
			NotificationManager manager = (NotificationManager) getSystemService (NOTIFICATION_SERVICE);
			// 下面就是发通知了
			manager.notify(0, notification);
	    	System.exit(-1);
		}
	}		
	
	
	/**
	 * Static, so the language choice is shared by all activities; the default is Chinese.
	 */
	private static PeldeNexLanguage language = PeldeNexLanguage.Chinese;
	public static void setPeldeNexLanguage(PeldeNexLanguage language)
	{
		PeldeNexApplication.language = language;
	}
	
	public static PeldeNexLanguage getPeldeNexLanguage()
	{
		return language;
	}
	
	public static boolean isChinese()
	{
		if (language == PeldeNexLanguage.Chinese)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private static boolean copyRightGranted = true;
	/**
	 * 检查版权;返回 true 则授权通过，否则授权失败
	 */
	public boolean checkCopyRight(String strKey, String strSerialID)
	{
		if(copyRightGranted == true) return copyRightGranted;
		String strRegisterId =  nativeCalDevID(strKey, strSerialID);
		// The telephony device ID is preferred; when it is unavailable or empty, the secure
		// ANDROID_ID is compared instead.
		TelephonyManager tm = (TelephonyManager)getSystemService (TELEPHONY_SERVICE);
		String strDeviceId = null;
		if (tm != null)
			strDeviceId = tm.getDeviceId();
		if(tm == null || strDeviceId == null || strDeviceId.equals(""))
		{
			strDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
		}
		// Success is cached in the static flag, so later calls return at once.
		if(strDeviceId != null && strDeviceId.equals(strRegisterId))
		{
			copyRightGranted = true;
		}
		return copyRightGranted;
	}
	
	public boolean getCopyRight()
	{
		return copyRightGranted;
	}
	
	
	public static void ensureNativeLibrarys()
	{
	}
	
	private static PeldeNexApplication currentApp = null;
	
	/**
	 * Keys are positive integers; 0 is never used as a key and signals failure.
	 */
	private HashMap<Integer, Object> taskDataMap = new HashMap<Integer, Object>();
	
	static {
		// Any failure in the chain stops the remaining loads and leaves startupError set; on
		// success it stays null.
		String error = null;
		try {
			System.loadLibrary("iconv");
			//base
			System.loadLibrary("AoBase");
			//rectify
			System.loadLibrary("AoRectify");
			//sqlite & gdal
			System.loadLibrary("gsqlite");
			System.loadLibrary("AoSQL");
			System.loadLibrary("gdal");
			//image
			System.loadLibrary("bench");
			System.loadLibrary("AoImage");
			//GPJ
			System.loadLibrary("AoDatabase");
			System.loadLibrary("AoGPJ");			
			//render
			System.loadLibrary("AoRender");
			peldeNexInfo = "AoGIS库（APK自带）";
		} catch (Throwable e) {
			error = "Can't load library!";
		}
		startupError = error;
	}
	
	public PeldeNexApplication()
	{
		PeldeNexApplication.currentApp = this;
	}
	
	public static PeldeNexApplication getCurrentApp()
	{
		return currentApp;
	}
	
	private native String nativeCalDevID(String key, String serialID);
	
	public String getStartupError() {
		return startupError;
	}
	
	static String startupError;

	
	public static String getPeldeNexInfo() {
		return peldeNexInfo;
	}
	
	static String peldeNexInfo;
	
	
	public int addInAppTaskData(Object obj)
	{
		// Uses the smallest free key from 1 upward: with keys 1 and 2 taken the next call returns
		// 3, and after 1 is removed the following call returns 1 again.
		for(int i = 1; i < Integer.MAX_VALUE; i++)
		{
			if(taskDataMap.containsKey(i) == false)
			{
				taskDataMap.put(i, obj);
				return i;
			}
		}
		Log.e("InAppTaskData", "out of range");
		return 0;
		
	}
	
	/**
	 * Returns null for an unknown ID; the entry stays registered until removed.
	 */
	public Object getInAppTaskData(int id)
	{
		return taskDataMap.get(id);
	}
	
	public Object removeInAppTaskData(int id)
	{
		// IDs of 0 or below, such as the 0 returned when registration fails, remove nothing.
		if(id > 0)
		{
			return taskDataMap.remove(id);
		}
		else
		{
			return null;
		}
	}
}
