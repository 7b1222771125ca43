/*
 * Collects device, OS, telephony, network, display, locale and own-app details once, in the
 * constructor, into string fields and serializes them with Gson. initFinger reads each value in
 * its own try block, so one failing lookup does not stop the rest, and any empty or failing value
 * becomes the text "NULL". getFinger keeps a single cached instance, and pendingIdfa is copied
 * only while that instance is built. zg, zl and zt are never filled by initFinger; they hold
 * whatever the setters put there.
 */
package com.ralradex.paysdk.model;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.ralradex.paysdk.net.util.Md5Util;
import com.ralradex.paysdk.util.PackageUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 手机信息<br/>
 */
public final class FingerInfo {
	/**
	 * Cached result of getFinger; once set, later contexts are ignored and the values are never
	 * re-read.
	 */
	private static FingerInfo mInstance;
	String phonetype;
	String wifiadess;
	String bluetoothadess;
	String phonenum;
	String model;
	String brand;
	String serialno;
	String screensize;
	String screendensity;
	String imei;
	String imsi;
	String dsws;
	String android_id;
	String os_release;
	String uid;
	String min_sdk;
	String os_bid;
	String manufacturer;
	String product;
	String cpu_abi;
	String rom_display;
	String device;
	String fingerprint;
	String simserialnumber;
	String simcountryiso;
	String simoperator;
	String simoperatorname;
	String simstate;
	String voicemailnumber;
	String networkcountryiso;
	String networkoperator;
	String networkoperatorname;
	String networktype;
	String getcid;
	String getlac;
	String wifi;

	float mPkgName;

	String board;
	String bootloader;
	String country;
	String lang;

	String selfpn;
	String selfvc;
	String idfa;

	/**
	 * Must be assigned before the first getFinger call or constructor for its value to reach idfa;
	 * as a static field Gson leaves it out of toJson.
	 */
	public static String pendingIdfa = null;

	String zg;
	String zl;
	String zt;

	public FingerInfo(Context context) {
		initFinger(context);
	}

	/**
	 * 获得FingerInfo信息
	 * */
	public static FingerInfo getFinger(Context context) {
		// Built with the first caller's context; later calls return the same values even if the
		// device state has changed.
		if (mInstance == null) {
			mInstance = new FingerInfo(context);
		}
		return mInstance;
	}

	/**
	 * Gson writes every instance field but skips static fields and, by default, fields still null,
	 * so zg, zl and zt appear only after their setters run.
	 */
	public final String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * Returns null when Gson throws on malformed JSON; with no no-argument constructor Gson
	 * creates the object without running initFinger, so fields come only from the JSON.
	 */
	public static FingerInfo fromJson(String json) {
		FingerInfo finger = null;
		try {
			finger = new Gson().fromJson(json, FingerInfo.class);
		} catch (Exception e) {
		}
		return finger;
	}

	/***
	 * brand
	 * 
	 * 获得硬件品牌
	 */
	public final String getBrand() {
		return brand;
	}

	/***
	 * model
	 * 
	 * 获得硬件的型号
	 */
	public final String getModel() {
		return model;
	}

	/***
	 * serialno
	 * 
	 * 获得硬件序列号
	 */

	public final String getSerialno() {
		return serialno;
	}

	/***
	 * imei
	 * 
	 * 获得IMEI
	 */
	public final String getImei() {
		return imei;
	}

	/**
	 * 
	 * android_id
	 * 
	 * 获得android_id
	 * */
	public final String getAndroid_id() {
		return android_id;
	}

	/***
	 * os_release
	 * 
	 * 获得系统版本
	 */
	public final String getOs_release() {
		return os_release;
	}

	/***
	 * min_sdk
	 * 
	 * 获得系统SDK版本
	 */
	public final String getMin_sdk() {
		return min_sdk;
	}

	/***
	 * uid
	 * 
	 * 获取由IMEI、android_id的MD5生成的编号
	 */
	public final String getUid() {
		return uid;
	}

	/***
	 * os_bid<br>
	 * 获得系统的id
	 */
	public final String getOs_bid() {
		return os_bid;
	}

	/***
	 * manufacturer
	 * 
	 * 获得硬件制造商
	 */
	public final String getManufacturer() {
		return manufacturer;
	}

	/***
	 * product
	 * 
	 * 获得产品名称
	 */
	public final String getProduct() {
		return product;
	}

	/***
	 * cpu_abi
	 * 
	 * 获得CPU指令集
	 */
	public final String getCpu_abi() {
		return cpu_abi;
	}

	/**
	 * rom_display
	 * 
	 * 获得设备系统名称
	 */
	public final String getRom_display() {
		return rom_display;
	}

	/**
	 * device
	 * 
	 * 获得设备的工业名称
	 */
	public final String getDevice() {
		return device;
	}

	/**
	 * fingerprint
	 * 
	 * 获得系统指纹
	 */
	public final String getFingerprint() {
		return fingerprint;
	}

	/**
	 * imsi
	 * 
	 * 获得imsi
	 */
	public final String getImsi() {
		return imsi;
	}

	/**
	 * dsws
	 * 
	 * 获得设备软件版本
	 */
	public final String getDsws() {
		return dsws;
	}

	/**
	 * screensize
	 * 
	 * 获得设备的分辨率 w*h
	 */
	public final String getScreensize() {
		return screensize;
	}

	/**
	 * screendensity
	 * 
	 * 获得密度
	 */
	public final String getScreendensity() {
		return screendensity;
	}

	/**
	 * getcid
	 * 
	 * 获得基站的cid值
	 */
	public final String getGetcid() {
		return getcid;
	}

	/**
	 * getlac
	 * 
	 * 获得基站的lac值
	 */
	public final String getGetlac() {
		return getlac;
	}

	/**
	 * phonenum
	 * 
	 * 获得手机号码
	 */
	public final String getPhonenum() {
		return phonenum;
	}

	/**
	 * phonetype
	 * 
	 * 获得手机的类型
	 */
	public final String getPhonetype() {
		return phonetype;
	}

	/**
	 * simserialnumber
	 * 
	 * 获得sim的串号
	 */
	public final String getSimserialnumber() {
		return simserialnumber;
	}

	/**
	 * simcountryiso
	 * 
	 * 获得sim的国家iso
	 */
	public final String getSimcountryiso() {
		return simcountryiso;
	}

	/**
	 * simoperator
	 * 
	 * 获得sim的运营商
	 */
	public final String getSimoperator() {
		return simoperator;
	}

	/**
	 * simoperatorname
	 * 
	 * 获得sim的运营商名称
	 */
	public final String getSimoperatorname() {
		return simoperatorname;
	}

	/**
	 * simstate
	 * 
	 * 获得状态
	 */
	public final String getSimstate() {
		return simstate;
	}

	/**
	 * voicemailnumber
	 * 
	 * 获得语音邮件号码
	 */
	public final String getVoicemailnumber() {
		return voicemailnumber;
	}

	/**
	 * networkcountryiso
	 * 
	 * 获得网络的国家ISO
	 */
	public final String getNetworkcountryiso() {
		return networkcountryiso;
	}

	/**
	 * networkoperator
	 * 
	 * 获得网络的运营商
	 */
	public final String getNetworkoperator() {
		return networkoperator;
	}

	/**
	 * networkoperatorname
	 * 
	 * 获得网络的运营商名称
	 */
	public final String getNetworkoperatorname() {
		return networkoperatorname;
	}

	/**
	 * networktype
	 * 
	 * 获得网络的类型
	 */
	public final String getNetworktype() {
		return networktype;
	}

	/**
	 * wifiadess
	 * 
	 * 获得wifi MAC地址
	 */
	public final String getWifiadess() {
		return wifiadess;
	}

	/**
	 * bluetoothadess
	 * 
	 * 获得蓝牙 MAC地址
	 */
	public final String getBluetoothadess() {
		return bluetoothadess;
	}

	public final float getmPkgName() {
		return mPkgName;
	}

	/**
	 * board
	 * 
	 * 获得硬件主板名称
	 */
	public final String getBoard() {
		return board;
	}

	/**
	 * bootloader
	 * 
	 * 获得启动加载器版本
	 */
	public final String getBootloader() {
		return bootloader;
	}

	/**
	 * country
	 * 
	 * 获得当前系统语言国家（CN,US,HK,TW）
	 */
	public final String getCountry() {
		return country;
	}

	/**
	 * lang
	 * 
	 * 获得当前语言
	 * */
	public final String getLang() {
		return lang;
	}

	/**
	 * selfpn
	 * 
	 * 获得当前应用的包名
	 * */
	public final String getSelfpn() {
		return selfpn;
	}

	/**
	 * getSelfvc
	 * 
	 * 获得当前应用的版本号
	 */
	public final String getSelfvc() {
		return selfvc;
	}

	/***
	 * getIdfa
	 * 
	 * 获得当前推广ID
	 * 
	 */
	public final String getIdfa() {
		return idfa;
	}

	public final String getWifi() {
		return wifi;
	}

	/**
	 * Every field set here ends either with a non-empty value or "NULL", except idfa, which only
	 * takes pendingIdfa or "NULL".
	 */
	private void initFinger(Context context) {

		try {
			brand = android.os.Build.BRAND;
			if (TextUtils.isEmpty(brand)) {
				brand = "NULL";
			}
		} catch (Exception e) {
			brand = "NULL";
		}

		try {
			model = android.os.Build.MODEL;
			if (TextUtils.isEmpty(model)) {
				model = "NULL";
			}
		} catch (Exception e) {
			model = "NULL";
		}

		try {
			// SystemProperties is reached by reflection; get is static, so the receiver passed to
			// invoke is ignored, and any reflection failure falls back to "NULL".
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			serialno = (String) (get.invoke(c, "ro.serialno"));
			if (TextUtils.isEmpty(serialno)) {
				serialno = "NULL";
			}
		} catch (Exception e) {
			serialno = "NULL";
		}

		try {
			android_id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(android_id)) {
				android_id = "NULL";
			}
		} catch (Exception e) {
			android_id = "NULL";
		}

		try {
			os_release = android.os.Build.VERSION.RELEASE;
			if (TextUtils.isEmpty(os_release)) {
				os_release = "NULL";
			}

		} catch (Exception e) {
			os_release = "NULL";
		}

		try {
			min_sdk = android.os.Build.VERSION.SDK;
			if (TextUtils.isEmpty(min_sdk)) {
				min_sdk = "NULL";
			}
		} catch (Exception e) {
			min_sdk = "NULL";
		}

		try {
			os_bid = android.os.Build.ID;
			if (TextUtils.isEmpty(os_bid)) {
				os_bid = "NULL";
			}
		} catch (Exception e) {
			os_bid = "NULL";
		}

		try {
			manufacturer = android.os.Build.MANUFACTURER;
			if (TextUtils.isEmpty(manufacturer)) {
				manufacturer = "NULL";
			}
		} catch (Exception e) {
			manufacturer = "NULL";
		}

		try {
			product = android.os.Build.PRODUCT;
			if (TextUtils.isEmpty(product)) {
				product = "NULL";
			}
		} catch (Exception e) {
			product = "NULL";
		}

		try {
			cpu_abi = android.os.Build.CPU_ABI;
			if (TextUtils.isEmpty(cpu_abi)) {
				cpu_abi = "NULL";
			}
		} catch (Exception e) {
			cpu_abi = "NULL";
		}

		try {
			rom_display = android.os.Build.DISPLAY;
			if (TextUtils.isEmpty(rom_display)) {
				rom_display = "NULL";
			}
		} catch (Exception e) {
			rom_display = "NULL";
		}

		try {
			device = android.os.Build.DEVICE;
			if (TextUtils.isEmpty(device)) {
				device = "NULL";
			}
		} catch (Exception e) {
			device = "NULL";
		}

		try {
			fingerprint = android.os.Build.FINGERPRINT;
			if (TextUtils.isEmpty(fingerprint)) {
				fingerprint = "NULL";
			}
		} catch (Exception e) {
			fingerprint = "NULL";
		}

		// If getSystemService throws, tm stays null and each telephony call below throws a
		// NullPointerException, which its catch turns into "NULL".
		TelephonyManager tm = null;

		try {
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Exception ex) {
		}

		try {
			imei = tm.getDeviceId();
			if (TextUtils.isEmpty(imei)) {
				imei = "NULL";
			}
		} catch (Exception e) {
			imei = "NULL";

		}

		try {
			imsi = tm.getSubscriberId();
			if (TextUtils.isEmpty(imsi)) {
				imsi = "NULL";
			}
		} catch (Exception e) {
			imsi = "NULL";
		}

		try {
			dsws = tm.getDeviceSoftwareVersion();
			if (TextUtils.isEmpty(dsws)) {
				dsws = "NULL";
			}
		} catch (Exception e) {
			dsws = "NULL";

		}

		try {
			phonenum = tm.getLine1Number();
			if (TextUtils.isEmpty(phonenum)) {
				phonenum = "NULL";
			}
		} catch (Exception e) {
			phonenum = "NULL";

		}

		try {
			// Integer.toString never yields an empty string, so only an exception from tm produces
			// "NULL" here; the same holds for simstate and networktype.
			phonetype = Integer.toString(tm.getPhoneType());
			if (TextUtils.isEmpty(phonetype)) {
				phonetype = "NULL";
			}
		} catch (Exception e) {
			phonetype = "NULL";

		}

		try {
			simserialnumber = tm.getSimSerialNumber();
			if (TextUtils.isEmpty(simserialnumber)) {
				simserialnumber = "NULL";
			}
		} catch (Exception e) {
			simserialnumber = "NULL";

		}

		try {
			simcountryiso = tm.getSimCountryIso();
			if (TextUtils.isEmpty(simcountryiso)) {
				simcountryiso = "NULL";
			}
		} catch (Exception e) {
			simcountryiso = "NULL";

		}

		try {
			simoperator = tm.getSimOperator();
			if (TextUtils.isEmpty(simoperator)) {
				simoperator = "NULL";
			}
		} catch (Exception e) {
			simoperator = "NULL";

		}

		try {
			simoperatorname = tm.getSimOperatorName();
			if (TextUtils.isEmpty(simoperatorname)) {
				simoperatorname = "NULL";
			}
		} catch (Exception e) {
			simoperatorname = "NULL";

		}

		try {
			simstate = Integer.toString((tm.getSimState()));
			if (TextUtils.isEmpty(simstate)) {
				simstate = "NULL";
			}
		} catch (Exception e) {
			simstate = "NULL";

		}

		try {
			voicemailnumber = tm.getVoiceMailNumber();
			if (TextUtils.isEmpty(voicemailnumber)) {
				voicemailnumber = "NULL";
			}
		} catch (Exception e) {
			voicemailnumber = "NULL";

		}
		try {
			networkcountryiso = tm.getNetworkCountryIso();
			if (TextUtils.isEmpty(networkcountryiso)) {
				networkcountryiso = "NULL";
			}
		} catch (Exception e) {
			networkcountryiso = "NULL";

		}

		try {
			networkoperator = tm.getNetworkOperator();
			if (TextUtils.isEmpty(networkoperator)) {
				networkoperator = "NULL";
			}
		} catch (Exception e) {
			networkoperator = "NULL";

		}
		try {
			networkoperatorname = tm.getNetworkOperatorName();
			if (TextUtils.isEmpty(networkoperatorname)) {
				networkoperatorname = "NULL";
			}
		} catch (Exception e) {
			networkoperatorname = "NULL";

		}
		try {
			networktype = Integer.toString(tm.getNetworkType());
			if (TextUtils.isEmpty(networktype)) {
				networktype = "NULL";
			}
		} catch (Exception e) {
			networktype = "NULL";

		}

		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			wifiadess = wifiInfo.getMacAddress();
			if (TextUtils.isEmpty(wifiadess)) {
				wifiadess = "NULL";
			}
		} catch (Exception e) {
			wifiadess = "NULL";

		}

		try {
			BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
			bluetoothadess = ba.getAddress();
			if (TextUtils.isEmpty(bluetoothadess)) {
				bluetoothadess = "NULL";
			}
		} catch (Exception e) {
			bluetoothadess = "NULL";

		}

		// dm is shared with the density step below; it is set back to null on failure so that step
		// throws and also records "NULL".
		DisplayMetrics dm = null;
		try {
			dm = new DisplayMetrics();
			WindowManager manager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			manager.getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			// For a 1080 by 1920 display this gives "1080*1920".
			screensize = Integer.toString(screenWidth) + "*"
					+ Integer.toString(screenHeight);
			if (TextUtils.isEmpty(screensize)) {
				screensize = "NULL";
			}

		} catch (Exception e) {
			dm = null;
			screensize = "NULL";

		}

		try {
			// A density of 3.0 becomes "3.0".
			screendensity = Float.toString(dm.density);
			if (TextUtils.isEmpty(screendensity)) {
				screendensity = "NULL";
			}
		} catch (Exception e) {
			screendensity = "NULL";

		}

		// A cell location that is not a GsmCellLocation throws ClassCastException, and a null one
		// throws NullPointerException; both give "NULL", as in the lac lookup below.
		try {
			getcid = Integer
					.toString(((GsmCellLocation) (((TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE))
							.getCellLocation())).getCid());
			if (TextUtils.isEmpty(getcid)) {
				getcid = "NULL";
			}
		} catch (Exception e) {
			getcid = "NULL";

		}

		try {
			getlac = Integer
					.toString(((GsmCellLocation) (((TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE))
							.getCellLocation())).getLac());
			if (TextUtils.isEmpty(getlac)) {
				getlac = "NULL";
			}
		} catch (Exception e) {
			getlac = "NULL";

		}

		try {
			// Must run after imei and android_id, since it hashes them; a fallback value hashes
			// the text "NULL", and the first 16 characters of the MD5 of the two joined MD5s are
			// kept, a shorter result throwing and giving "NULL".
			uid = Md5Util.md5(Md5Util.md5(imei) + Md5Util.md5(android_id))
					.substring(0, 16);

			if (TextUtils.isEmpty(uid)) {
				uid = "NULL";
			}
		} catch (Exception e) {
			uid = "NULL";

		}

		try {
			board = android.os.Build.BOARD;

			if (TextUtils.isEmpty(board)) {
				board = "NULL";
			}
		} catch (Exception e) {
			board = "NULL";

		}

		try {
			bootloader = android.os.Build.BOOTLOADER;

			if (TextUtils.isEmpty(bootloader)) {
				bootloader = "NULL";
			}

		} catch (Exception e) {
			bootloader = "NULL";

		}

		try {
			Locale locale = Locale.getDefault();
			country = locale.getCountry();
			lang = locale.getLanguage();

			if (TextUtils.isEmpty(country)) {
				country = "NULL";
			}

			if (TextUtils.isEmpty(lang)) {
				lang = "NULL";
			}
		} catch (Exception e) {
			country = "NULL";
			lang = "NULL";
		}

		try {
			// Unlike the other fields, an empty package name is not replaced with "NULL".
			selfpn = context.getPackageName();
		} catch (Exception e) {
			selfpn = "NULL";
		}

		try {
			// Depends on selfpn set above; a null PackageInfo throws on versionCode and gives
			// "NULL".
			PackageInfo info = PackageUtils.getInstalledPackageInfo(context, selfpn);
			selfvc = String.valueOf(info.versionCode);
		} catch (Exception e) {
			selfvc = "NULL";
		}

		// Captures pendingIdfa as it is at this moment; later changes to pendingIdfa do not reach this
		// instance.
		try {
			idfa = pendingIdfa != null ? pendingIdfa : "NULL";
		} catch (Exception e) {

		}

	}

	public final String getZg() {
		return zg;
	}

	public final void setZg(String zg) {
		this.zg = zg;
	}

	public final String getZl() {
		return zl;
	}

	public final void setZl(String zl) {
		this.zl = zl;
	}

	public final String getZt() {
		return zt;
	}

	public final void setZt(String zt) {
		this.zt = zt;
	}

	public final String getMobileSummary() {
		// Joins four fields with underscores, for example brand "B", model "M", operator "NULL"
		// and uid "U" give "B_M_NULL_U".
		return String.format("%s_%s_%s_%s", brand, model, simoperatorname, uid);
	}

}
