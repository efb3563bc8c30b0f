/*
 * Connects the Cocos2d-x game to the EeafSdkMain SDK. initialize starts the SDK, and
 * sendConversion reports a conversion. Each posts its SDK call to the UI thread of the current
 * Cocos2dxActivity context. The posted conversion task sends the arguments of its own call; the
 * static fields keep the last ones.
 */
package org.cl.support;

import android.app.Activity;
import android.content.Context;

import jp.co.belvotor.eeafsdk.EeafSdkMain;

import org.cocos2dx.lib.Cocos2dxActivity;

public class EeafSupport {
	static boolean newUserFlg;
	static int cpaNumber;
	static String identifier;

	public static void initialize(boolean newFlg) {
		// Log text is built but never written out
		String stringBuilder = "initialize(" + newFlg + ")";

		// The context is cast to Activity so that runOnUiThread is available; any other context
		// type throws ClassCastException here.
		final Activity act = (Activity) Cocos2dxActivity.getContext();

		newUserFlg = newFlg;

		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					EeafSdkMain.adInit((Activity) Cocos2dxActivity.getContext());
				} catch (Exception e) {
					String errorMessage = "error:" + e.toString();
				}
			}
		});
	}

	public static void sendConversion(final int number, final String ident) {
		String str = "sendConversion(" + number + ", " + ident + ")";
		cpaNumber = number;
		identifier = ident;
		Activity act = (Activity) Cocos2dxActivity.getContext();

		// The task sends this call's number and identifier, so two calls made before either task
		// runs each send their own values.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Context actcxt = Cocos2dxActivity.getContext();

					String str = "sendConversion(" + String.valueOf(number) + ", " + ident + ")";

					// The number reaches the SDK as decimal text, so 12 becomes "12".
					EeafSdkMain.sendConversion((Activity)actcxt, String.valueOf(number), ident);
				} catch (Exception e) {
					String errorMessage = "error:" + e.toString();
				}
			}
		});
	}
}
