/*
 * Sends tracking requests to a server over HTTP and keeps per-install state in the
 * "eeafRequestPreference" shared preferences. sendJoinRequest drives the main path. While
 * "request_send" is false and cp is "0", it fetches a JSON status and flag. Depending on the
 * status, it then opens a browser, posts a URL to the handler, or sends a prepare request, and it
 * records the outcome in "cp_point" and "brws_flag". sendDAURequest sends at most once per
 * formatted day by comparing a stored date. requestGet performs blocking GETs whose timeouts come
 * from the app's "timeout" meta-data, which setTimeout reads first.
 */
package jp.co.belvotor.eeafsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.co.belvotor.eeafsdk.url.EeafUrlAdTruthCpi;
import jp.co.belvotor.eeafsdk.url.EeafUrlCpa;
import jp.co.belvotor.eeafsdk.url.EeafUrlCpi;
import jp.co.belvotor.eeafsdk.url.EeafUrlDau;
import jp.co.belvotor.eeafsdk.url.EeafUrlFlgcheck;
import jp.co.belvotor.eeafsdk.url.EeafUrlPreparerequest;
import jp.co.belvotor.eeafsdk.url.EeafUrlWithdrawal;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class EeafRequest {

	/**
	 * Read only by background(Uri), so setHandler must be called before sendJoinRequest reaches
	 * its status "2" branch.
	 */
	private Handler handler;
	static final int DEFAULT_TIMEOUT = 5000;
	/**
	 * Stays 0 until a send method calls setTimeout, and is then copied into httpParam on its first
	 * build.
	 */
	private int timeout = 0;
	/**
	 * Built lazily by getHttpParams and kept for the life of this instance.
	 */
	private HttpParams httpParam = null;

	/*
	 * background 指定した URL をハンドラへ送る
	 */
	public void background(Uri uri) {
		// The URL travels as a String in msg.obj, and the handler set through setHandler decides
		// what to do with it.
		Message msg = new Message();
		msg.obj = uri.toString();
		handler.sendMessage(msg);
	}

	/*
	 * background 指定した URL を WebView でバックグラウンド読み込み
	 *
	 */
	public void background(Context context, Uri nurl) {
		background(context, nurl.toString());
	}
	/*
	 * background 指定した URL を WebView でバックグラウンド読み込み
	 *
	 */
	public void background(Context context, String nurl) {
		DebugUtil.print("request uri: " + nurl.toString());
		try {
			// Creating a WebView touches the UI toolkit, so this overload has to run on the main
			// thread; the catch below absorbs any failure.
			WebView webView = new WebView(context);
			// With a WebViewClient set, redirects load inside this hidden WebView instead of being
			// handed to a browser app.
			webView.setWebViewClient(new WebViewClient());
			WebSettings settings = webView.getSettings();
			// Lets scripted redirects on the loaded page run.
			settings.setJavaScriptEnabled(true);
			webView.loadUrl(nurl);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * The yyyy-MM-dd pattern gives one string per calendar day, and dailyCheck compares these
	 * strings.
	 */
	static private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    
    
    /*
     * dailyCheck EEAF DAUマッチング
     *
     * @param context 
     * @param nowDate 現在の日付
     */
    public boolean dailyCheck(Context context, String nowDate){
    	boolean firstDauFlg = false;
    	// After resetSendStatus or on a fresh install the stored value is "", which differs from
    	// any formatted day, so the first check returns true.
    	String mDate = dau_date(context);
		if (!nowDate.equals(mDate)) {
			// The new day is stored before anything is sent, so a second call on the same day
			// returns false even if the DAU request failed.
			updateDauDate(context, nowDate);
			firstDauFlg = true; //初回DAU件をtrue
		}
		return firstDauFlg;
    }
    
    /*
     * dau_date 登録済DAUデータを取得
     * 
     * @param context 
     * return String DAUデータ
     */
    public String dau_date(Context context) {
		return getEeafPreference(context).getString("dau_date", "");
	}
    
    /*
     * チェックポイント番号と送信済みフラグのキーのHashMap
     * 
     */
    private Map<Integer, String> pointMap = new HashMap<Integer, String>() {
        {
            // Maps checkpoint numbers 1 to 9 onto their sent-flag preference keys, and only these
            // nine numbers have a key.
            put(1, "one_send");
            put(2, "two_send");
            put(3, "three_send");
            put(4, "four_send");
            put(5, "five_send");
            put(6, "six_send");
            put(7, "seven_send");
            put(8, "eight_send");
            put(9, "nine_send");
        }
    };

    /*
     * enumCheckPoint リクエスト済みチェックポイントのHashMapを作成
     * 
     * @param context 
     * return Map<Integer, Boolean> リクエスト済みのチェックポイントマップ
     */
    public Map<Integer, Boolean> enumCheckPoint(Context context) {
        // Holds exactly one entry per pointMap key, nine in all; each value is that checkpoint's
        // stored flag, defaulting to false.
        Map<Integer, Boolean> result = new HashMap<Integer, Boolean>();
        for (Map.Entry<Integer, String> e: pointMap.entrySet()) {
            int num = e.getKey();
            result.put(num, check_point(context, num));
        }
        return result;
    }
    
    /*
     * updateAllCheckPoint マップ内のチェックポイントをすべて送信済みに更新
     * 
     * @param context 
     * @param pointMap チェックポイントのマップ
     */
    public void updateAllCheckPoint(Context context, Map<Integer, Boolean> pointMap) {
        for (Map.Entry<Integer, Boolean> e: pointMap.entrySet()) {
            int num = e.getKey().intValue();
            Boolean flag = e.getValue();
            // Every key in the given map is marked sent, whatever its Boolean value is.
            updateCheckPoint(context, num);
        }
    }
    
    
    
    /*
     *  EeafRequestPreference [start] 
     */
    
    // 初回起動時リクエスト送信済みか判定
    private boolean isFirstRequest(Context context) {
		// Defaults to false, so the flag check in sendJoinRequest runs until a response has been
		// parsed.
		return getEeafPreference(context).getBoolean("request_send", false);
	}
    
    private boolean isbrwsFlag(Context context) {
		// Defaults to true, so a non-"0" cp uses the Cpa URL until something stores false.
		return getEeafPreference(context).getBoolean("brws_flag", true);
	}
    
    // 初回起動時リクエスト送信済みの値をtrueに更新
    private void updateFirstRequest(Context context) {
    	SharedPreferences.Editor editor = getEeafPreference(context).edit();
    	editor.putBoolean("request_send", true);
    	editor.commit();
	}
    
    private void updateisbrwsFlag(Context context, Boolean brws_flag) {
    	SharedPreferences.Editor editor = getEeafPreference(context).edit();
    	editor.putBoolean("brws_flag", brws_flag);
    	editor.commit();
	}
    
    public void updateisbrwsFlag(Context context) {
    	updateisbrwsFlag(context,false);
	}
    
    
    // チェックポイントが送信済みか判定
	private Boolean check_point(Context context, Integer number) {
		// Looks up the key through pointMap, so the number must be one of 1 to 9.
		return getEeafPreference(context).getBoolean(pointMap.get(number), false);
	}

	// チェックポイントを送信済みに更新
	private void updateCheckPoint(Context context, Integer number) {
		SharedPreferences.Editor editor = getEeafPreference(context).edit();
    	editor.putBoolean(pointMap.get(number), true);
    	editor.commit();
	}
	
	// CPポイント取得の関数
	private String isCpPoint(Context context) {
		// Holds the flag from the last status "1" or "2" response, and is "0" before any.
		return getEeafPreference(context).getString("cp_point", "0");
	}
	
	// CPポイント更新の関数
	private void updateCpPoint(Context context, String point) {
		SharedPreferences.Editor editor = getEeafPreference(context).edit();
    	editor.putString("cp_point", point);
    	editor.commit();
	}
	
	// 広告初期化済みか取得
	public boolean isAdInit(Context context) {
		return getEeafPreference(context).getBoolean("ad_init", false);
	}
	
	// 広告初期化済みに更新
	public void updateAdInit(Context context) {
		SharedPreferences.Editor editor = getEeafPreference(context).edit();
    	editor.putBoolean("ad_init", true);
    	editor.commit();
	}
	
	// リクエストステータスを初期化
	public void resetSendStatus(Context context){
		SharedPreferences.Editor editor = getEeafPreference(context).edit();
		editor.putBoolean("request_send", false);
		editor.putString("second_chk", "null");
	  // for point
		editor.putBoolean("one_send",   false);
		editor.putBoolean("two_send",   false);
		editor.putBoolean("three_send", false);
	  // for dau
		editor.putString("dau_date", ""); // 前回DAUの日付
	  // for adsub
		editor.putBoolean("ad_init",   false);
		editor.commit();
	}
	
	// DAU送信日付更新の関数
	public void updateDauDate(Context context, String nowDate) {
		SharedPreferences.Editor editor = getEeafPreference(context).edit();
		editor.putString("dau_date", nowDate);
    	editor.commit();
	}
	
	// EeafRequestPreference ファイルの関数
	private SharedPreferences getEeafPreference(Context context) {
		// All state in this class lives in this one preference file, which is shared by every
		// EeafRequest instance in the app.
		return context.getSharedPreferences("eeafRequestPreference", Context.MODE_PRIVATE);
	}

    // メタデータからタイムアウト値を設定
    private void setTimeout(Context context) {
    	String pkg = context.getPackageName();
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(pkg,
                    PackageManager.GET_META_DATA);
            Bundle metaData=ai.metaData;
            // Milliseconds, used as both the connect timeout and the read timeout. It is 5000 when
            // the key is absent, or when the app has no meta-data at all.
            timeout = metaData != null ? metaData.getInt("timeout", DEFAULT_TIMEOUT) : DEFAULT_TIMEOUT;
        } catch (PackageManager.NameNotFoundException e) {
            timeout = DEFAULT_TIMEOUT;
        }
    }
    /*
     *  EeafRequestPreference [end] 
     */
    
    
    /*
     *  ユーザ登録用 リクエスト処理 [start] 
     */
    
    /* sendJoinRequest 登録時のリクエスト処理
     * 
     * 初回かつcpが"0"の場合はフラグ確認リクエストの結果に応じて送信する。
     * それ以外でcpが"0"以外の場合はブラウザフラグに応じて送信する。
     * @param context 
     * @param cp cpパラメータ
     * @param uid uidパラメータ
     * @param sales salesパラメータ
     */
    public void sendJoinRequest(Context context, String cp, String uid, int sales) {
    	// Must run before requestGet, because getHttpParams copies the timeout only on its first
    	// build.
    	this.setTimeout(context);

	   	// ファイル参照無しで送信
	   	if (isFirstRequest(context) || !cp.equals("0")) {
	   	     // cpありの処理を判定
	   		if(!cp.equals("0")) {
	   		    // The parsed value is not kept, but a non-numeric cp throws NumberFormatException
	   		    // here, outside any try, so it reaches the caller.
	   		    Integer.parseInt(cp);
	   		    // The stored browser flag picks the URL: true (also the default) sends Cpa with
	   		    // the stored cp_point and ad_init, while false sends Preparerequest.
	   		    if(isbrwsFlag(context)){
		   			requestGet(new EeafUrlCpa(context)
		   				.setCp(cp)
		   				.setCpPoint(isCpPoint(context))
		   				.setUid(uid)
		   				.setSales(sales)
		   				.setAdInit(isAdInit(context))
		   				.builder());
	   		   } else {
		   				requestGet(new EeafUrlPreparerequest(context)
				   				.setCp(cp)
				   				.setUid(uid)
				   				.setSales(sales)
				   				.builder());
	   		   }
	  	     }
		   	// This return also covers the case where request_send is true and cp is "0", which
		   	// sends nothing at all.
		   	return;
	   	}
    	
		// フラグ確認リクエストを送信（レスポンスの status と flag を利用する）
		String json_data = requestGet(new EeafUrlFlgcheck(context).builder());
		try {
			JSONObject object = new JSONObject(json_data);
			// Both keys must be present, or getString throws before updateFirstRequest runs.
			// Statuses other than "1" or "2" send a Preparerequest and store brws_flag false.
			String status = object.getString("status");
			String flag = object.getString("flag");
			
            // リクエストを送信するフラグをtrue（送信済みに更新する）
			updateFirstRequest(context);
			
			// status 1: ブラウザで開く
			if (status.equals("1")) {
				// Status "1" opens the Cpi URL in an external browser, then stores the flag as
				// cp_point and sets brws_flag to true.
				String url = new EeafUrlCpi(context)
					.setCp(cp)
					.setFlag(flag)
					.setUid(uid)
					.setAdInit(isAdInit(context))
					.builder();
			
                Uri nurl = Uri.parse(url);
                updateFirstRequest(context);					// リクエストを送信するフラグをtrue（送信済みに更新する）
                request(context, nurl);

                // cpポイント、ブラウザフラグ 更新処理
                updateCpPoint(context, flag);
                updateisbrwsFlag(context,true);

			// status 2: バックグラウンドで送信
			} else if (status.equals("2")) {
				// Status "2" posts the AdTruthCpi URL to the handler instead of opening a browser.
				String url =  new EeafUrlAdTruthCpi(context)
					.setCp(cp)
					.setFlag(flag)
					.setUid(uid)
					.setAdInit(isAdInit(context))
					.builder();
                updateFirstRequest(context);				// リクエストを送信するフラグをtrue（送信済みに更新する）
				// リクエストを非同期実行
				background(Uri.parse(url));
				
	            // cpポイント、ブラウザフラグ 更新処理
				updateCpPoint(context, flag);
                updateisbrwsFlag(context,true);

			} else {
				// それ以外の場合
				requestGet(new EeafUrlPreparerequest(context)
								.setCp(cp).setUid(uid).setSales(sales)
								.builder());
				// ブラウザフラグ更新処理 
	            updateisbrwsFlag(context,false);
			}
			
		} catch (Exception e) {
	        // Any failure in the flag-check branch ends the call without rethrowing.
	        e.getStackTrace();
		}
	   
    }
    
    /*
     * request ブラウザで URL を開く
     *
     * @param context 
     * @param nurl パラメータ
     */
    private void request(Context context, Uri nurl) {
    	DebugUtil.print("request uri: " + nurl.toString());
    	
    	//　ブラウザ選択時のフラグ判定
    	if(EeafRequestUtil.getUseDefBrowser(context)){
	        // Picks the stock browser component by its explicit class name when
	        // EeafRequestUtil.getUseDefBrowser returns true.
	        Intent intent = new Intent();
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			// NEW_TASK is required to start an activity from a Context that may not be an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(nurl);
	        intent.setAction(Intent.ACTION_VIEW);
	        context.startActivity(intent);    			
    	}else {
            // An implicit ACTION_VIEW lets the system choose which app opens the URL.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.setData(nurl);
    	    context.startActivity(intent);
    	}

    }

    /*
     *  ユーザ登録用 リクエスト処理 [end] 
     */
    
    /*
     *  退会処理 [start]
     */

    /* sendResignRequest 退会リクエスト処理
     *
     */
    public void sendResignRequest(Context context) {
    	this.setTimeout(context);
    	
    	// A single withdrawal GET whose response body is not read.
    	requestGet(new EeafUrlWithdrawal(context).builder());
    	return;
    }
    
    /*
     *  退会処理 [end] 
     */

    /*
     *  ポイント用 リクエスト処理 [start]
     */
    
    public void sendFlgCheckRequest(Context context) {
    	// チェックポイント6を送信済みに更新
    	int point = 6;
        // Checkpoint 6 is stored as sent before the map is enumerated, so its entry reads true.
        updateCheckPoint(context, point);
        Map<Integer, Boolean> pointMap = enumCheckPoint(context);
        for (Map.Entry<Integer, Boolean> e: pointMap.entrySet()) {
            int index = e.getKey().intValue();
            boolean isSent = e.getValue().booleanValue();
        }
    	
    	return;
    }
    /*
     *  ポイント用 リクエスト処理 [end]
     */
    
    
    
    /*
     * setHandler ハンドラを設定
     *
     * @param handler 
     */
    public void setHandler(Handler handler) {
		// Replaces any earlier handler; background(Uri) uses whichever handler is current.
		this.handler = handler;
	}
    

    /*
     * DAU リクエストを1日1回送信
     *
     * @param context 
     */
    public void sendDAURequest(Context context) {
    	this.setTimeout(context);

    	Calendar cal = Calendar.getInstance();
		// Calendar.getInstance uses the device's default time zone, so the day boundary is local
		// midnight.
		String nowDate = format.format(cal.getTime());
		if (dailyCheck(context, nowDate)){
			// その日の初回のみ実行
			requestGet(new EeafUrlDau(context).builder());
		}
    }


    /*
     * HTTP処理
     *
     * @param request_url リクエストURL
     */
    public String requestGet(String request_url) {
    	// Runs on the calling thread and blocks until the body arrives or a timeout fires. A new
    	// client is made per call.
    	HttpGet request = new HttpGet(request_url);
        DefaultHttpClient client = new DefaultHttpClient(getHttpParams());
        request.setHeader("Connection", "Keep-Alive");
        String result = null;
        try{
      	  result = client.execute(request, new ResponseHandler<String>(){
                @Override
                public String handleResponse(HttpResponse response)
                        throws ClientProtocolException, IOException {
                    StatusLine status = response.getStatusLine();
                    if(status.getStatusCode() != HttpStatus.SC_OK) {
                        // Any status other than 200 becomes an exception, so callers see only
                        // null, never an error body.
                        throw new ClientProtocolException(status.getReasonPhrase());
                    }
                    HttpEntity entity = response.getEntity();
                    return EntityUtils.toString(entity);
                }
            });
      } catch(Exception e) {
          // Network, protocol and non-200 failures all return null.
          return null;
      } finally {
          // Runs on both the success and the failure path, so each call's client never outlives
          // the call.
          client.getConnectionManager().shutdown();
      }
        return result;
    }

    /*
     * HttpGetパラメータ設定
     *
     * return HttpParams
     */
    private HttpParams getHttpParams() {
	    // The first call fixes the buffer size and both timeouts for every later request from this
	    // instance.
	    if (httpParam == null) {
	        HttpClient client = new DefaultHttpClient();
	        httpParam = client.getParams();
	        HttpConnectionParams.setSocketBufferSize(httpParam, 4096);
	        // A timeout of 0, seen when requestGet runs before any setTimeout, means no limit in
	        // HttpConnectionParams.
	        HttpConnectionParams.setConnectionTimeout(httpParam, timeout);
	        HttpConnectionParams.setSoTimeout(httpParam, timeout);
	        HttpProtocolParams.setVersion(httpParam, HttpVersion.HTTP_1_1);
        }
        return httpParam;
    }

}
