/*
 * A WebViewClient for an ad page that watches two things: links the page navigates to, and
 * resources it loads. Navigation to an exit command closes the activity. Custom appdriver schemes
 * and links marked with a handler parameter are handed to external apps. A loaded "track.gif" URL
 * with a campaign_id is acted on only when its target app is installed or its uri resolves. In
 * that case the id goes into the shared extras Bundle, and a BackgroundJob that owns this client
 * runs on an executor created on first use.
 */
package ads.internal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jobs.BackgroundJob;

import net.adways.appdriver.sdk.compress.N;

public class AdWebViewClient2 extends WebViewClient {

    public final N activity;
    public Bundle extras;
    /**
     * Created on the first qualifying track hit and then reused, so later jobs share one cached
     * thread pool.
     */
    public ExecutorService executor = null;

    public AdWebViewClient2(N activity) {
        this.activity = activity;
    }

    public AdWebViewClient2(N activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    public final void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles the URL, so the link is dropped.
        }
    }

    @Override
    public final void onLoadResource(final WebView view, final String url) {
        // Clients built with the one-argument constructor have no extras, so they never track.
        if (extras == null) {
            return;
        }

        String campaignId;
        String packageName;
        String uri;

        // Any parse failure ends the method silently, with no job queued.
        try {
            // 特定のURLが含まれる場合にパラメータを取得する
            if (url.indexOf("track.gif") == -1) {
                return;
            }

            Uri uriParam = Uri.parse(url);

            campaignId = uriParam.getQueryParameter("campaign_id");
            packageName = uriParam.getQueryParameter("package");
            uri = uriParam.getQueryParameter("uri");

            if (campaignId == null || "".equals(campaignId)) {
                return;
            }
        } catch (Throwable e) {
            return;
        }

        try {
            // A package name takes precedence: the job proceeds only if that package is installed.
            // The uri is checked only when no package is given.
            if (packageName != null && !"".equals(packageName)) {
                // 端末にアプリがインストールされているかを調べる
                PackageManager packageManager = activity.getPackageManager();
                try {
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    return;
                }
            } else {
                // 指定したURIを処理できるアプリが端末にインストールされているかを調べる
                if (uri == null || "".equals(uri)) {
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo == null) {
                    return;
                }
            }

        } catch (Throwable e) {
            return;
        }

        // campaign_id must be an integer: "123" stores 123 under "campaign_id", while "abc" throws
        // NumberFormatException, which is caught, so nothing is stored or run.
        try {
            int i = Integer.parseInt(campaignId);
            extras.putInt("campaign_id", i);

            if (executor == null) {
                executor = Executors.newCachedThreadPool();
            }
            // The job gets this client as owner, which lets it reach the extras written just
            // above.
            BackgroundJob job = new BackgroundJob(22);
            job.owner = this;
            executor.execute(job);
        } catch (Throwable e) {
            return;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url == null) {
            return false;
        }

        Uri parsed = Uri.parse(url);
        // An opaque URL such as mailto: has no query, so it carries no handler.
        String handler = parsed.isHierarchical() ? parsed.getQueryParameter("handler") : null;

        if (url.equals("command://exit")) {
            activity.finish();
            return true;
        } else if (url.startsWith("appdriver://")) {
            openUrl(url.replace("appdriver://", "http://"));
            return true;
        } else if (url.startsWith("appdrivers://")) {
            openUrl(url.replace("appdrivers://", "https://"));
            return true;
        } else if (handler != null && handler.equals("internal:detect_uri")) {
            openUrl(url);
            return true;
        }

        return false;
    }
}
