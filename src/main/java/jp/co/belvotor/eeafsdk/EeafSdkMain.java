package jp.co.belvotor.eeafsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's entry points. The game calls them on the UI thread, so the HTTP requests run in order
 * on one worker thread instead.
 */
public class EeafSdkMain {
	public static final ExecutorService worker = Executors.newSingleThreadExecutor();

	// 広告初期化: ad_init を記録し、その日の DAU を送信
	public static void adInit(final Activity activity) {
		final EeafRequest request = new EeafRequest();
		request.updateAdInit(activity);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				request.sendDAURequest(activity);
			}
		});
	}

	// 登録時のリクエスト (sales 0)。status 2 の URL はハンドラ経由で WebView が読み込む
	public static void sendConversion(final Activity activity, final String cp, final String uid) {
		final EeafRequest request = new EeafRequest();
		request.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				request.background(activity, (String) msg.obj);
			}
		});
		worker.execute(new Runnable() {
			@Override
			public void run() {
				request.sendJoinRequest(activity, cp, uid, 0);
			}
		});
	}
}
