/*
 * Reads the SDK's persisted data from "appdriver_shared_prefs" through a weakly held Context.
 * Queued API requests stored as a JSON array are rebuilt into a RequestQueue and removed from
 * storage. A saved campaign list is filtered down to the campaigns whose URI no installed app can
 * open. A static helper builds a URL query signed with a SHA-256 digest.
 */
package ads.internal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.ResourceUtils;

public final class CampaignCache {

    /**
     * Held weakly so the cache does not keep the context alive. loadCampaignList returns an empty
     * list once the context is gone.
     */
    public final WeakReference contextRef;

    /**
     * Both branches store the same weak reference, so the int has no effect.
     */
    public CampaignCache(Context context, int dummy) {
        switch (dummy) {
            case 1:
                this.contextRef = new WeakReference(context);
                break;
            default:
                this.contextRef = new WeakReference(context);
                break;
        }
    }

    /**
     * TreeMap keys give a fixed order. {a:"x y", b:"1"} with secret "s" yields "a=x+y&b=1&digest="
     * followed by SHA-256 of "x y;1;s". Values are URL-encoded in the query but hashed raw. A null
     * map returns null, and a null secret leaves the trailing ";".
     */
    public static String buildSignedQuery(TreeMap<String, String> paramMap, String secret) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        if (paramMap == null) {
            return null;
        } else {
            StringBuilder queryBuilder = new StringBuilder();
            StringBuilder hashBuilder = new StringBuilder();
            for (Map.Entry entry : paramMap.entrySet()) {
                String key = (String) entry.getKey();
                queryBuilder.append(key).append("=");

                String value = (String) entry.getValue();
                String encoded = URLEncoder.encode(value, "UTF-8");
                queryBuilder.append(encoded).append("&");

                hashBuilder.append(value).append(";");
            }
            if (!(secret == null)) {
                hashBuilder.append(secret);
            }
            queryBuilder.append("digest=");

            // SHA-256 of the joined values, as lowercase hex
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            digest.update(hashBuilder.toString().getBytes());
            StringBuilder hexBuilder = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking makes the byte unsigned, and single digits get a leading zero (0x0a
                // becomes "0a"), so the digest is always 64 hex characters.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    hexBuilder.append("0");
                }
                hexBuilder.append(hex);
            }
            return queryBuilder.append(hexBuilder.toString()).toString();
        }
    }

    public RequestQueue loadQueuedRequests(Context context) {
        WeakReference contextRef = new WeakReference(context);
        // With no saved entry, listData stays null and the queue is built from null.
        String apiRequests = ((Context) contextRef.get()).getSharedPreferences("appdriver_shared_prefs", Context.MODE_PRIVATE).getString("QUEUE_REQ", null);
        ArrayList listData = null;

        if (apiRequests != null) {
            listData = new ArrayList();
            try {
                JSONArray jsonArray = new JSONArray(apiRequests);

                for (int i = 0; i < jsonArray.length(); i++) {
                    listData.add(ResourceUtils.parseRequest(jsonArray.getJSONObject(i), (Context) contextRef.get()));
                }
                SharedPreferences oldPreferences = ((Context) contextRef.get()).getSharedPreferences("appdriver_shared_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = oldPreferences.edit();
                // Removed only after every element parses, so requests are handed out once.
                // Malformed JSON keeps the stored entry and passes a partial list.
                editor.remove("QUEUE_REQ");
                editor.commit();
            } catch (JSONException ex) {
            }
        }
        // The queue uses the cache's own context, not the context argument.
        return new RequestQueue((Context) this.contextRef.get(), listData);
    }

    /**
     * Returns the "c" ids of entries whose "u" URI no activity resolves. An entry missing either
     * field is skipped alone. Missing or unparseable stored data gives an empty list.
     */
    public ArrayList loadCampaignList() {
        WeakReference contextRef = this.contextRef;
        Context context = (Context) contextRef.get();
        JSONArray jsonArray = null;

        if (context != null) {
            try {
                context = (Context) new WeakReference(context).get();
                String savedList = context.getSharedPreferences("appdriver_shared_prefs", Context.MODE_PRIVATE).getString("SHOTAPP_CAMPAIGN_LIST", null);

                JSONObject obj = null;
                if (savedList != null) {
                    try {
                        obj = new JSONObject(savedList);
                    } catch (JSONException ex) {
                    }
                }
                if (obj != null) {
                    jsonArray = obj.getJSONArray("list");
                }
            } catch (JSONException ex) {
            }
        }

        ArrayList<String> dataList = new ArrayList<String>();

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Context contextObj = (Context) contextRef.get();
                    String urlString = obj.getString("u");
                    Uri uriObj = Uri.parse(urlString);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uriObj);
                    PackageManager pm = contextObj.getPackageManager();
                    ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                    // only campaigns whose URI no installed app can handle
                    if (info == null) {
                        String campaignId = obj.getString("c");
                        dataList.add(campaignId);
                    }
                } catch (JSONException ex) {
                }
            }
        }
        return dataList;
    }

}
