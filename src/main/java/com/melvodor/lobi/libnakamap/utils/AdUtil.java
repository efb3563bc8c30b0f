package com.melvodor.lobi.libnakamap.utils;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.melvodor.lobi.libnakamap.components.AdComponent;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;

/**
 * What the ad pages ask of the app. A banner page sends its commands as links with the scheme
 * "nakamapad": resize?width=..&height=..&type=.. and hide.
 */
public class AdUtil {
    public static String getUserToken() {
        return AccountDatastore.getCurrentUser().getToken();
    }

    public static boolean shouldOverrideUrlLoadingByAdBanner(String url, AdComponent component) {
        Uri uri = Uri.parse(url);
        if (!"nakamapad".equals(uri.getScheme())) {
            return false;
        }
        if ("resize".equals(uri.getHost())) {
            component.setType(uri.getQueryParameter("type"));
            component.resizeWebView(Integer.parseInt(uri.getQueryParameter("width")), Integer.parseInt(uri.getQueryParameter("height")));
        } else if ("hide".equals(uri.getHost())) {
            component.startHidingWebView();
        }
        return true;
    }

    /**
     * Links that every ad page may use; none is special in this version.
     */
    public static boolean shouldOverrideUrlLoading(Activity activity, WebView view, String url) {
        return false;
    }
}
