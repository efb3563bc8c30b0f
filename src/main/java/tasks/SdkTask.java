package tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ads.internal.ApiRequest;
import ads.internal.CampaignCache;
import ads.internal.HttpRequestTask;
import ads.internal.RequestQueue;
import ads.internal.SdkSettings;
import ads.internal.SettingsException;

import java.util.LinkedList;

/**
 * Background work of the ad SDK; kind 9 is its start. Must not run on the main thread.
 */
public final class SdkTask implements Runnable {
    public final int kind;
    public Context context;
    public Activity activity;

    public SdkTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9: {
                SdkSettings settings = SdkSettings.getInstance(context);
                try {
                    settings.loadAdvertisingId();
                } catch (SettingsException e) {
                }
                settings.sendPing();
                // Queued requests are sent again in order; dispatch requeues, stores or redirects.
                RequestQueue requestQueue = new CampaignCache(context, 0).loadQueuedRequests(context);
                LinkedList queue = requestQueue.requests;
                while (!queue.isEmpty()) {
                    ApiRequest request = (ApiRequest) queue.poll();
                    try {
                        request.dispatch(context, new HttpRequestTask(context, request).runRequest(), requestQueue);
                    } catch (SettingsException e) {
                    }
                }
                // A redirect left in target is opened by the activity.
                if (requestQueue.target instanceof String) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) requestQueue.target)));
                }
                return;
            }
            default:
        }
    }
}
