/*
 * Builds, signs, sends and interprets a named, typed API request whose parameters live in the
 * inherited sorted entries map. On first use, buildUrl fills entries from buildParams and from the
 * subclass's getBaseParams, signs them with the site key and caches the result in url.
 * handleResponse turns the HTTP reply into a small result code, and dispatch acts on a status
 * against a shared RequestQueue. Static helpers read domains from the SDK resource bundle and keep
 * a retry deadline in the shared preferences file, which isAchieveCompleted and dispatch also use.
 * Two requests compare as 0 when type, name and entries match with click_id ignored.
 */
package ads.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.util.ResultCodes;
import enums.IntEnums;
import support.ResourceUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest extends KeyedStore
        implements Comparable
{

    /**
     * Location taken from a 307 reply; when set, buildParams sends it as the refresh parameter and
     * dispatch copies it to the queue target.
     */
    public String redirectUrl;
    /**
     * Part of request identity in compareWith, and rendered through ResultCodes.rewardName in
     * toJson and toString.
     */
    public final int requestType;
    /**
     * Cached result of buildUrl; null until the first build, after which later changes to entries
     * no longer affect it.
     */
    public String url;

    public ApiRequest(int requestType, String name)
    {
        super(name);
        redirectUrl = null;
        this.requestType = requestType;
    }

    /**
     * Reads DOMAIN_GYRO from the SDK resource bundle; SneakyThrows lets the checked
     * SettingsException escape without a throws clause.
     */
    @SneakyThrows
    public static String getGyroDomain()
    {
        ResourceBundle resourcebundle = ResourceBundle.getBundle("net.adways.appdriver.sdk.appdriver");
        String domain = resourcebundle.getString("DOMAIN_GYRO");
        if (domain == null)
        {
            throw new SettingsException("not find api domain");
        }
        return domain;
    }

    /**
     * Stores an absolute deadline, now plus the given seconds in milliseconds, as a string under
     * REFUND_LIMIT; for example 30 seconds at time T ms stores T + 30000, which
     * isRefundLimitActive reads back.
     */
    public static void setRefundLimit(Context context, int seconds)
    {
        long limit = new Date().getTime() + seconds * 1000;
        SharedPreferences sharedpreferences = new WeakReference<Context>(context).get().getSharedPreferences("appdriver_shared_prefs", Context.MODE_PRIVATE);
        String value = String.valueOf(limit);
        if (value != null)
        {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("REFUND_LIMIT", value);
            editor.commit();
        }
        (new Date(limit)).toString();
    }

    @SneakyThrows
    public static String getApiDomain(Context context)
    {
        ResourceBundle resourcebundle = ResourceBundle.getBundle("net.adways.appdriver.sdk.appdriver");
        SdkSettings sdksettings = SdkSettings.getInstance(context);
        String domainKey;
        // env 1 picks the sandbox domain key; any other value, including the default 0, picks the
        // production key.
        if (sdksettings.env == 1)
        {
            domainKey = "DOMAIN_APPDRIVER_SANDBOX";
        } else
        {
            domainKey = "DOMAIN_APPDRIVER";
        }
        String domain = resourcebundle.getString(domainKey);
        if (domain == null)
        {
            throw new SettingsException("not find api domain");
        }
        return domain;
    }

    /**
     * True while the stored deadline is now or later; the default "0" is the epoch, so a missing
     * value reads as inactive, and an unparsable value is swallowed and also reads as inactive.
     */
    public static boolean isRefundLimitActive(Context context)
    {
        Context prefsContext = new WeakReference<Context>(context).get();
        boolean active = false;
        String limit = prefsContext.getSharedPreferences("appdriver_shared_prefs", Context.MODE_PRIVATE).getString("REFUND_LIMIT", "0");
        try
        {
            if ((new Date(Long.parseLong(limit))).compareTo(new Date()) >= 0)
            {
                active = true;
            }
        }
        catch (NumberFormatException exception) { }
        return active;
    }

    /**
     * Maps the status to a result code: 3 for any status of 400 or above, 2 for a 307 without a
     * usable Location, 4 for a 307 with one, 1 for a plain 200, 3 for a 200 carrying Retry-After,
     * and 0 for anything else, such as 201 or 302.
     */
    public int handleResponse(Context context, HttpResponse httpresponse)
    {
        int statusCode = httpresponse.getStatusLine().getStatusCode();
        ResultCodes.rewardName(requestType);
        if (statusCode >= 400)
        {
            return 3;
        }
        if (statusCode == 307)
        {
            Header retryAfter = httpresponse.getFirstHeader("Retry-After");
            Header location = httpresponse.getFirstHeader("Location");
            if (location == null || location.getValue().equals(""))
            {
                return 2;
            }
            // Retry-After is parsed as whole seconds and stored as a deadline before the redirect
            // is recorded; a non-numeric value makes parseInt throw out of this method.
            if (retryAfter != null)
            {
                setRefundLimit(context, Integer.parseInt(retryAfter.getValue()));
            }
            redirectUrl = location.getValue();
            return 4;
        }
        if (statusCode == 200)
        {
            // A 200 with Retry-After still records the deadline but is reported as 3, the same
            // code as an error status.
            Header retryAfter = httpresponse.getFirstHeader("Retry-After");
            if (retryAfter != null)
            {
                setRefundLimit(context, Integer.parseInt(retryAfter.getValue()));
                return 3;
            } else
            {
                return 1;
            }
        } else
        {
            return 0;
        }
    }

    /**
     * Returns 0 only when the other request has the same type, name and entries apart from
     * click_id, and -1 otherwise; new TreeMap copies are made so that removing click_id leaves
     * both requests' entries untouched. For example, {a=1, click_id=5} and {a=1, click_id=9}
     * compare as 0.
     */
    public final int compareWith(ApiRequest apirequest)
    {
        if (apirequest.requestType == requestType && apirequest.name.equals(name))
        {
            TreeMap otherEntries = new TreeMap<String, Object>((Map) apirequest.entries);
            String[] otherIgnoredKeys = new String[] { "click_id" };
            if (otherEntries.containsKey(otherIgnoredKeys[0]))
            {
                otherEntries.remove(otherIgnoredKeys[0]);
            }
            TreeMap ownEntries = new TreeMap<String, Object>((Map) entries);
            String[] ownIgnoredKeys = new String[] { "click_id" };
            if (ownEntries.containsKey(ownIgnoredKeys[0]))
            {
                ownEntries.remove(ownIgnoredKeys[0]);
            }
            if (otherEntries.equals(ownEntries))
            {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Delegates to compareWith, so an argument that is not an ApiRequest throws
     * ClassCastException.
     */
    @Override
    public final int compareTo(Object obj)
    {
        return compareWith((ApiRequest)obj);
    }

    /**
     * Builds {"type": rewardName(requestType), "params": {...}} with every entry copied in key
     * order; the loop's update clause puts each key after the body has read it.
     */
    public final JSONObject toJson()
            throws JSONException
    {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("type", ResultCodes.rewardName(requestType));
        JSONObject params = new JSONObject();
        TreeMap treemap = entries;
        String key;
        for (Iterator iterator = treemap.keySet().iterator(); iterator.hasNext(); params.put(key, treemap.get(key)))
        {
            key = (String)iterator.next();
        }
        jsonobject.put("params", params);
        return jsonobject;
    }

    /**
     * Acts on a response status against the shared queue: the ordinal from IntEnums selects the
     * branch, and any ordinal outside 0 to 4 raises SettingsException carrying the status
     * description.
     */
    public void dispatch(Context context, int status, RequestQueue requestQueue)
            throws SettingsException
    {
        LinkedList queue = requestQueue.requests;
        ResultCodes.describeResult(status);
        // branches on the ordinal of the response status
        switch (IntEnums.ordinal(status))
        {
            case 0:
                break;

            case 2:
                // Re-queues this request while the priority counter is still positive and
                // decrements it each time, so a request starting at 3 is re-added at most three
                // times.
                if (priority-- > 0)
                {
                    queue.add(this);
                }
                break;

            case 1:
            {
                SharedPreferences sharedpreferences = new WeakReference<Context>(context).get().getSharedPreferences("appdriver_shared_prefs", Context.MODE_PRIVATE);
                // Saves every queued request as a JSON array under QUEUE_REQ, skipping any whose
                // toJson fails, then empties the queue; with an empty queue nothing is written and
                // the stored array stays as it was.
                if (queue != null && !queue.isEmpty())
                {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    JSONArray jsonarray = new JSONArray();
                    for (Iterator iterator = queue.iterator(); iterator.hasNext(); )
                    {
                        ApiRequest apirequest = (ApiRequest)iterator.next();
                        try
                        {
                            jsonarray.put(apirequest.toJson());
                        }
                        catch (JSONException jsonexception)
                        {
                            apirequest.toString();
                        }
                    }
                    editor.putString("QUEUE_REQ", jsonarray.toString());
                    editor.commit();
                }
                queue.clear();
                return;
            }

            case 3:
                // Hands the redirect location recorded by handleResponse to the queue as its next
                // target.
                requestQueue.target = redirectUrl;
                return;

            case 4:
                ResultCodes.rewardName(requestType);
                return;

            default:
                throw new SettingsException("unknown http response status:".concat(ResultCodes.describeResult(status)));
        }
    }

    /**
     * Returns false here; the method is not final, so subclasses can change it.
     */
    public boolean isDeferred(Context context)
    {
        return false;
    }

    /**
     * Collects device and app parameters, filling the carrier, SIM operator and privileged fields
     * of the shared SdkSettings lazily so later calls reuse them; a collected context leaves
     * carrier and spn null.
     */
    @SneakyThrows
    public Map buildParams(Context context)
    {
        ResourceBundle resourcebundle = ResourceBundle.getBundle("net.adways.appdriver.sdk.appdriver");
        SdkSettings sdksettings = SdkSettings.getInstance(context);
        HashMap hashmap = new HashMap();
        hashmap.put("sdk", resourcebundle.getString("APPDRIVER_SDK_VERSION"));
        String appVersion = sdksettings.getAppVersion();
        Reference settingsContext = sdksettings.contextRef;
        hashmap.put("app", appVersion);
        if (sdksettings.carrier == null)
        {
            Context appContext = (Context)settingsContext.get();
            if (appContext != null)
            {
                TelephonyManager telephonymanager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
                sdksettings.carrier = telephonymanager.getNetworkOperatorName();
            }
        }
        hashmap.put("carrier", sdksettings.carrier);
        if (sdksettings.simOperator == null)
        {
            Context appContext = (Context)settingsContext.get();
            if (appContext != null)
            {
                TelephonyManager telephonymanager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
                sdksettings.simOperator = telephonymanager.getSimOperatorName();
            }
        }
        hashmap.put("spn", sdksettings.simOperator);
        hashmap.put("system", Build.VERSION.RELEASE);
        hashmap.put("model", Build.MODEL);
        if (sdksettings.privileged == null)
        {
            // privileged defaults to "0" and becomes "1" only when a file exists at
            // /system/bin/su.
            sdksettings.privileged = "0";
            if ((new File("/system/bin/su")).exists())
            {
                sdksettings.privileged = "1";
            }
        }
        hashmap.put("privileged", sdksettings.privileged);
        // refresh points at the pending redirect when there is one; otherwise, when mode is
        // non-zero, it points at the app's scheme/host, and a missing scheme/host then throws
        // SettingsException through SneakyThrows.
        if (redirectUrl != null)
        {
            hashmap.put("refresh", new StringBuilder("0;URL=").append(redirectUrl).toString());
        } else
        if (sdksettings.mode != 0)
        {
            if (sdksettings.getSchemeHost() == null)
            {
                throw new SettingsException("meta-data scheme/host is required");
            }
            hashmap.put("refresh", new StringBuilder("0;URL=").append(sdksettings.getSchemeHost()).toString());
        }
        // identifier is always added, even if getUuid returns null, while idfa and verbose are
        // sent only when set.
        hashmap.put("identifier", sdksettings.getUuid());
        if (sdksettings.advertisingId != null)
        {
            hashmap.put("idfa", sdksettings.advertisingId);
        }
        if (sdksettings.verbose != null)
        {
            hashmap.put("verbose", sdksettings.verbose);
        }
        return hashmap;
    }

    /**
     * Checks whether a request equal under compareWith appears in the list_req_completed array
     * stored under ACHIEVE_COMPLETED; a missing value or unparsable stored JSON yields false.
     */
    public final boolean isAchieveCompleted(Context context)
    {
        Context prefsContext = new WeakReference<Context>(context).get();
        boolean completed = false;
        SharedPreferences sharedpreferences = prefsContext.getSharedPreferences("appdriver_shared_prefs", Context.MODE_PRIVATE);
        JSONObject stored = null;
        String storedJson = sharedpreferences.getString("ACHIEVE_COMPLETED", null);
        if (storedJson != null)
        {
            try
            {
                stored = new JSONObject(storedJson);
            }
            catch (JSONException jsonexception) { }
        }
        if (stored != null)
        {
            JSONArray completedList;
            try
            {
                toString();
                stored.toString(2);
                completedList = stored.optJSONArray("list_req_completed");
                completed = false;
            }
            catch (JSONException jsonexception)
            {
                return completed;
            }
            try
            {
                // Stops at the first match; a JSONException while reading an element ends the
                // search with false, since a true result would already have broken out of the
                // loop.
                for (int index = 0; index < completedList.length(); index++)
                {
                    completed = compareWith(ResourceUtils.parseRequest(completedList.getJSONObject(index), context)) == 0;
                    if (completed)
                    {
                        break;
                    }
                }
            }
            catch (JSONException jsonexception) { }
        }
        return completed;
    }

    /**
     * Builds domain + apiVersion + '.' + siteId + name, then '?' and the signed query, and caches
     * the result in url; for example domain D, version v, site 12 and name n give Dv.12n?query.
     */
    public final String buildUrl(Context context)
    {
        if (url == null)
        {
            SdkSettings sdksettings = SdkSettings.getInstance(context);
            String domain = getDomain(context);
            String apiVersion = getApiVersion();
            int siteId = sdksettings.siteId;
            String siteKey = sdksettings.siteKey;
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append(domain);
            stringbuilder.append(apiVersion);
            stringbuilder.append('.');
            stringbuilder.append(siteId);
            stringbuilder.append(name);
            TreeMap treemap = entries;
            // Parameters are generated only while entries is empty, so entries set beforehand
            // replace them entirely; base params are put last and override buildParams keys such
            // as app.
            if (treemap.size() == 0)
            {
                Map map = buildParams(context);
                if (map != null)
                {
                    treemap.putAll(map);
                }
                treemap.putAll(getBaseParams(context));
            }
            String query = null;
            try
            {
                // Signed with the site key; if signing throws, the URL is cached without a query
                // string.
                query = CampaignCache.buildSignedQuery(treemap, siteKey);
            }
            catch (UnsupportedEncodingException | NoSuchAlgorithmException exception) { }
            if (query != null)
            {
                stringbuilder.append('?');
                stringbuilder.append(query);
            }
            url = stringbuilder.toString();
        }
        return url;
    }

    @Override
    public final String toString()
    {
        // Renders [type]:url, where url stays null until buildUrl has run.
        StringBuffer stringbuffer = new StringBuffer("[");
        stringbuffer.append(ResultCodes.rewardName(requestType)).append("]:");
        stringbuffer.append(url);
        return stringbuffer.toString();
    }

    /**
     * Subclasses supply the domain, extra parameters and API version that buildUrl concatenates.
     */
    public abstract String getDomain(Context context);

    public abstract Map getBaseParams(Context context);

    public abstract String getApiVersion();
}
