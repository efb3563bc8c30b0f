/*
 * Requests the campaign list for a cross_media_id under code 15 and path "li", and caches the JSON
 * response in the "appdriver_shared_prefs" preferences under SHOTAPP_CAMPAIGN_LIST. isDeferred
 * reads that same entry and reports true while its expired_time, in epoch seconds, has not yet
 * passed. A stored response therefore stays in effect until a later 200 response overwrites it.
 */
package ads.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class CampaignListRequest extends ApiRequest {
    /**
     * Must hold cross_media_id; a missing one is sent as "0".
     */
    public final Bundle params;

    public CampaignListRequest(Bundle params) {
        super(15, "li");
        this.params = params;
    }

    @Override
    public final int handleResponse(Context handlerContext, HttpResponse httpResponse) {
        SharedPreferences.Editor edit;
        WeakReference weakReference = new WeakReference(handlerContext);
        SharedPreferences sharedPreferences = ((Context) weakReference.get()).getSharedPreferences("appdriver_shared_prefs", Context.MODE_PRIVATE);
        StatusLine statusLine = httpResponse.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        // Any status but 200 returns without touching the cache, so an older list stays in place.
        if (statusCode >= 400 || statusCode != 200) {
            return 1;
        }
        try {
            // The body must parse as a JSON object; it is stored re-serialized, and commit writes
            // it synchronously.
            String respContent = EntityUtils.toString(httpResponse.getEntity());
            JSONObject jsonCampaignList = new JSONObject(respContent);
            edit = sharedPreferences.edit();
            edit.putString("SHOTAPP_CAMPAIGN_LIST", jsonCampaignList.toString());
            edit.commit();
        } catch (IOException | JSONException e) {
            // ignored
        }
        // Every path returns 1, whether or not the cache was updated; a read or parse failure also
        // leaves the earlier cache untouched.
        return 1;
    }

    @Override
    public final String getDomain(Context domainContext) {
        return getApiDomain(domainContext);
    }

    @Override
    public final Map getBaseParams(Context paramContext) {
        TreeMap parameters = new TreeMap();
        parameters.put("cross_media_id", String.valueOf(this.params.getInt("cross_media_id")));
        return parameters;
    }

    @Override
    public final boolean isDeferred(Context deferredContext) {
        JSONObject jsonCampaignList;
        WeakReference weakReference = new WeakReference(deferredContext);
        SharedPreferences sharedPreferences = ((Context) weakReference.get()).getSharedPreferences("appdriver_shared_prefs", Context.MODE_PRIVATE);
        String stringCampaignList = sharedPreferences.getString("SHOTAPP_CAMPAIGN_LIST", null);
        try {
            if (stringCampaignList != null) {
                jsonCampaignList = new JSONObject(stringCampaignList);
            } else {
                jsonCampaignList = null;
            }
            if (jsonCampaignList == null) {
                return false;
            }
            // A missing or non-numeric expired_time throws JSONException, which counts as not
            // deferred.
            Long expiredTime = Long.valueOf(jsonCampaignList.getLong("expired_time"));
            Long currentTime = Long.valueOf(System.currentTimeMillis() / 1000);
            // The comparison is inclusive: expired_time 1000 at current time 1000 gives true, and
            // at 1001 gives false.
            return expiredTime.compareTo(currentTime) >= 0;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public final String getApiVersion() {
        try {
            // Uses the same SHOTAPP version key as AdRequest types 0 and 2.
            ResourceBundle bundle = ResourceBundle.getBundle("net.adways.appdriver.sdk.appdriver");
            String version = bundle.getString("APPDRIVER_SHOTAPP_VER");
            if (version == null) {
                throw new SettingsException("not find api version:APPDRIVER_SHOTAPP_VER");
            }
            return version;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
