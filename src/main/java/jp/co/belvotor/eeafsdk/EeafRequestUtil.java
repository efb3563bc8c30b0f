/*
 * Helpers that build request URLs and supply their values. Settings come from the app's manifest
 * meta-data, and a per-install id is kept in SharedPreferences. The carrier, the OS type and the
 * URL-encoded model and app URI come from the device and the package.
 */
package jp.co.belvotor.eeafsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Query building and the values the URLs send. Host, protocol, csid and the browser choice are the
 * app's meta-data, like EeafRequest's timeout.
 */
public class EeafRequestUtil {

	// key=value を '?' または '&' の後に追加 (値はそのまま; エンコードが要る値は呼び出し側で済ませる)
	public static String addQueryString(String url, String key, String value) {
		// A url ending in '?' or '&' gets no separator; otherwise '?' if it has none yet, else
		// '&'. For example "a?x=1" with b and 2 gives "a?x=1&b=2", and "a" gives "a?b=2".
		String separator = url.endsWith("?") || url.endsWith("&") ? "" : url.indexOf('?') < 0 ? "?" : "&";
		return url + separator + key + "=" + value;
	}

	public static String getConnectHost(Context context) {
		return getMetaData(context).getString("host");
	}

	public static String getConnectProtocol(Context context) {
		return getMetaData(context).getString("protocol");
	}

	public static String getCsid(Context context) {
		// csid is read with get rather than getString, so a numeric meta-data value becomes text;
		// a missing key gives "null".
		return String.valueOf(getMetaData(context).get("csid"));
	}

	public static boolean getUseDefBrowser(Context context) {
		return getMetaData(context).getBoolean("use_def_browser", false);
	}

	// インストールごとの ID (初回に作成して保存)
	public static String getUpid(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("eeafRequestPreference", Context.MODE_PRIVATE);
		String upid = preferences.getString("upid", null);
		// The first call stores a random UUID, and later calls return the stored one; commit
		// writes synchronously, so it is saved before it is returned.
		if (upid == null) {
			upid = UUID.randomUUID().toString();
			preferences.edit().putString("upid", upid).commit();
		}
		return upid;
	}

	public static String getCarrier(Context context) {
		// getNetworkOperator gives the registered network's MCC and MNC digits, and can be empty
		// when there is none.
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
	}

	public static String getOsType(Context context) {
		return "android";
	}

	public static String getUrlEncodedModel() {
		return encode(Build.MODEL);
	}

	public static String getEncodedAppUri(Context context) {
		return encode("android-app://" + context.getPackageName());
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java platforms always support UTF-8, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}

	private static Bundle getMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name gives an empty Bundle, so the getters return their defaults:
			// null, "null" for csid, or false.
			return new Bundle();
		}
	}
}
