/*
 * Reads device and SIM details through TelephonyManager and android.os.Build and returns them as
 * strings. It also sorts the SIM operator into a CarriersType by the first five IMSI characters.
 * Every lookup is static and takes its Context on each call. Only getCode is an instance method;
 * it ignores the mContext field, uses its argument to open the app's own installed package as a
 * zip, and reads entry names under wk/. getCarriersType relies on getCarriers returning exactly
 * five characters, so changing that substring length changes every result.
 */
package com.solradex.gameplus.utls;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 获取手机的信息
 */
public class PhoneMessage {

	/**
	 * Stored by the constructor; no method shown here reads it.
	 */
	private Context mContext = null;

	public PhoneMessage(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * 获取手机的IMEI号码,IMEI--国际移动设备身份码
	 * @param mContext
	 * @return
	 */
	public static String getPhoneIMEI(Context mContext)
	{
		// The telephony service is fetched again on each call; nothing is cached between calls.
		TelephonyManager  TelephonyMgr= (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		
		String szImei= TelephonyMgr.getDeviceId();
		// A missing device ID becomes "0", so this method never returns null, unlike getPhoneNum
		// and getIMSI, which pass null through.
		if(szImei==null)
		{
			szImei="0";
		}

		return szImei;
	}
	
	/**
	 * 系统版本ID
	 * @param mContext
	 * @return
	 */
	public static String getBuildId(Context mContext)
	{
		// Build fields are fixed per device; the guard turns a missing value into an empty string.
		String mtype = android.os.Build.ID;
		if(mtype==null){
			mtype="";
		}
		return mtype;
	}
	
	/**
	 * 手机型号
	 * @param mContext
	 * @return
	 */
	public static String getModel(Context mContext)
	{
		String mtype = android.os.Build.MODEL;
		if(mtype==null){
			mtype="";
		}
		return mtype;
	}
	
	/**
	 * 获取安卓系统SDK版本
	 * @param mContext
	 * @return
	 */
	public static String phoneVersion(Context mContext)
	{
		// Returns the SDK level as the string the platform stores, e.g. "19", not as an int.
		String mtype = android.os.Build.VERSION.SDK;
		if(mtype==null){
			mtype="";
		}
		return mtype;
	}
	
	/**
	 * 获取本机的手机号
	 * @param mContext
	 * @return
	 */
	public static String getPhoneNum(Context mContext){
		
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService( Context.TELEPHONY_SERVICE);
		String number = tm.getLine1Number();
		
		
		/**
		 * 针对有的手机掉号码时，号码前多个+86，进行预防性校验
		 */
		if (number!=null&&number.startsWith("+86")) {
			// Removes everything up to and including the first "+86", so "+8612345" becomes
			// "12345"; null and numbers without the prefix are returned unchanged.
			number=number.substring(number.indexOf("+86")+3);
		}
		
		
		return number;
	}
	
	
	/** 获取当前的IMSI */
	public  static String getIMSI(Context mcontext){
		
        TelephonyManager telephonyManager = (TelephonyManager) mcontext
                .getSystemService(Context.TELEPHONY_SERVICE);

        //获取当前的IMSI
        String IMSI = telephonyManager.getSubscriberId();       
        
    	// May be null when no subscriber ID is available; no default is substituted.
    	return 	IMSI;
		
	}
	
	/** 根据IMSI获取当前运营商 */
	public static String getCarriers(Context mcontext){
		
        TelephonyManager telephonyManager = (TelephonyManager) mcontext
                .getSystemService(Context.TELEPHONY_SERVICE);

        //获取当前的IMSI
        String IMSI = telephonyManager.getSubscriberId();       
        
        
        // Returned when the IMSI is null or empty, so callers get "" rather than null.
        String ProvidersName="";
        if(IMSI!=null&&IMSI.length()>0){

			/**
			 * IMSI号中的前3位460是国家代号。
			 */
			String code=IMSI.substring(0, 5);
			// Returns country code plus a two-digit network code, e.g. "46001".
			return code;
		 }
        
    	return 	ProvidersName;
	}
	
	
	/**
	 * Result of getCarriersType; CARRIERS_TYPE_NONE means no code could be read or parsed.
	 */
	public enum CarriersType {

		CARRIERS_TYPE_CHINA_MOBILE,//中国移动
		CARRIERS_TYPE_CHINA_TELECOM,//中国电信
		CARRIERS_TYPE_CHINA_UNICOM,//中国联通
		CARRIERS_TYPE_CHINA_TIETONG,//中国铁通
		
		CARRIERS_TYPE_OUTSIDE_COUNTRY,//非中国国内运营商
		CARRIERS_TYPE_CHINA_X,//其他
		CARRIERS_TYPE_NONE
	}

	public static CarriersType getCarriersType(Context mcontext) {

		String code = PhoneMessage.getCarriers(mcontext);

		/**
		 * 国内运营商：
		 * 中国移动 46000 46002 46007
		 * 中国联通 46001 46006
		 * 中国电信 46003 46005
		 * 中国铁通 46020
		 */

		CarriersType ctype = CarriersType.CARRIERS_TYPE_NONE;

		// Only a five-character code is parsed; the "" from getCarriers falls to the else branch
		// and is logged.
		if (code != null && code.length() == 5) {

			try {
				String mcc = code.substring(0, 3);
				// Characters 4 and 5 are the network code; for "46006" imnc is 6, which gives
				// CARRIERS_TYPE_CHINA_UNICOM.
				String mnc = code.substring(3, 5);
				if (mcc.endsWith("460")) {

					int imnc = Integer.valueOf(mnc);
					switch (imnc) {
					case 1:
					case 6:
						ctype = CarriersType.CARRIERS_TYPE_CHINA_UNICOM;
						break;

					case 3:
					case 5:
						ctype = CarriersType.CARRIERS_TYPE_CHINA_TELECOM;
						break;

					case 0:
					case 2:
					case 7:
						ctype = CarriersType.CARRIERS_TYPE_CHINA_MOBILE;
						break;
					case 20:
						ctype = CarriersType.CARRIERS_TYPE_CHINA_TIETONG;
						break;
					default:
						// Any other network code under the domestic country code, e.g. 11, lands
						// here.
						ctype = CarriersType.CARRIERS_TYPE_CHINA_X;
						break;
					}

				} else {
					// Any other country code makes the result CARRIERS_TYPE_OUTSIDE_COUNTRY,
					// whatever the network code.
					ctype = CarriersType.CARRIERS_TYPE_OUTSIDE_COUNTRY;
				}
			} catch (NumberFormatException e) {
				// A non-numeric network code leaves ctype at CARRIERS_TYPE_NONE.
				e.printStackTrace();
			}

		} else {
			Log.e("system", "the code is not usefully:" + code);
		}

		return ctype;
	}
	
	/** 读取安装包中 wk/ 目录下的条目名 */
	public void getCode(Context activity){
		try {
			PackageManager pm=activity.getPackageManager();
			// Opens the app's own APK by its sourceDir path; the zip is closed only after the loop
			// ends normally.
			ZipFile zipFile = new ZipFile(pm.getApplicationInfo(activity.getPackageName(), 0).sourceDir);
			Enumeration<? extends ZipEntry> entrys = zipFile.entries();
			while (entrys.hasMoreElements()) {
				ZipEntry entry = entrys.nextElement();
				String entryName = entry.getName();
				if (entryName.startsWith("wk/") && entryName.length()>3) {
					// Drops the "wk/" prefix and the last character; e.g. "wk/1234/" becomes
					// "1234", which gives UserDistrictID "12" and CustomerID "34".
					entryName=entryName.substring(3, entryName.length()-1);
					System.out.println("entryName>>>"+entryName);
					   String UserDistrictID=entryName.substring(0, 2);
					   System.out.println(UserDistrictID);
					   String CustomerID=entryName.substring(2);
				}
			   }
			zipFile.close();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
}
