/*
 * Holds the process-wide SDK configuration in a single static instance, with device and app
 * details cached lazily in public fields. initialize validates the site id, site key, mode and env
 * and persists them to the shared preferences file. getInstance rebuilds the instance from those
 * stored values when none exists, so initialize must have succeeded once, in this run or an
 * earlier one. Lazy getters resolve app version, UUID and scheme/host through a weakly held
 * context and return fallbacks once it is collected. isSuperSwitchOn reads a per-version switch
 * that SiteRequest turns off on a 401, and sendPing sends that request only while the switch is
 * on.
 */
package ads.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import app.util.ResultCodes;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

import lombok.SneakyThrows;

public final class SdkSettings {
    /**
     * Held weakly so the settings do not keep the context alive; each lazy lookup checks it for
     * null.
     */
    public final WeakReference contextRef;
    public String carrier;
    /**
     * 1 selects the sandbox API domain in ApiRequest.getApiDomain.
     */
    public int env;
    /**
     * Assigned at the start of initialize, before any validation runs.
     */
    public static SdkSettings instance;
    public String privileged;
    public String advertisingId;
    public String simOperator;

    public String uuid;

    public String siteKey;
    public int siteId;

    /**
     * Valid range is 0 to 3, and -1 until initialized; a non-zero value makes requests send the
     * scheme/host as refresh.
     */
    public int mode;
    public String schemeHost;
    /**
     * Starts TRUE and keeps its last value when the preference cannot be read.
     */
    public Boolean superSwitch;
    public String appVersion;

    public String verbose;

    /**
     * Validates and persists each setting in turn, committing each one before checking the next,
     * so a failure keeps the earlier values both in memory and on disk: siteId must be positive,
     * siteKey non-empty and mode within 0 to 3.
     */
    public static void initialize(Context context, int siteId, int mode, int env, String siteKey) throws SettingsException {
        instance = new SdkSettings(context);
        SharedPreferences sharedpreferences = new WeakReference<Context>(context).get().getSharedPreferences("appdriver_shared_prefs", Context.MODE_PRIVATE);
        if (siteId <= 0)
        {
            throw new SettingsException("siteId must be an int value larger than 0 ");
        }
        instance.siteId = siteId;
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("SITE_ID", siteId);
        editor.commit();
        if (siteKey == null || siteKey.equals(""))
        {
            throw new SettingsException("siteKey can not be set to null");
        }
        instance.siteKey = siteKey;
        SharedPreferences.Editor siteKeyEditor = sharedpreferences.edit();
        siteKeyEditor.putString("SITE_KEY", siteKey);
        siteKeyEditor.commit();
        // mode is stored on the instance before its range check, while MODE is persisted only
        // after the check passes.
        instance.mode = mode;
        if (mode > 3 || mode < 0)
        {
            throw new SettingsException(ResultCodes.appendInt(mode, "unsupport mode"));
        }
        SharedPreferences.Editor modeEditor = sharedpreferences.edit();
        modeEditor.putInt("MODE", mode);
        modeEditor.commit();
        instance.env = env;
        SharedPreferences.Editor envEditor = sharedpreferences.edit();
        envEditor.putInt("ENV", env);
        envEditor.commit();
        // Warms the lazy caches so later requests reuse the app version, carrier, privileged flag
        // and SIM operator.
        instance.getAppVersion();
        if (instance.carrier == null)
        {
            Context appContext = (Context)instance.contextRef.get();
            if (appContext != null)
            {
                TelephonyManager telephonymanager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
                instance.carrier = telephonymanager.getNetworkOperatorName();
            }
        }
        if (instance.privileged == null)
        {
            instance.privileged = "0";
            if ((new File("/system/bin/su")).exists())
            {
                instance.privileged = "1";
            }
        }
        if (instance.simOperator == null)
        {
            Context appContext = (Context)instance.contextRef.get();
            if (appContext != null)
            {
                TelephonyManager telephonymanager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
                instance.simOperator = telephonymanager.getSimOperatorName();
            }
        }
    }

    public SdkSettings(Context context)
    {
        siteId = 0;
        siteKey = null;
        mode = -1;
        uuid = null;
        verbose = null;
        schemeHost = null;
        env = 0;
        superSwitch = Boolean.TRUE;
        carrier = null;
        appVersion = null;
        privileged = null;
        simOperator = null;
        contextRef = new WeakReference(context);
    }


    /**
     * Rebuilds the settings from stored preferences on first use; the defaults of 0, null and -1
     * make initialize fail when nothing was stored, and that failure is rethrown with a setup
     * message.
     */
    @SneakyThrows
    public static SdkSettings getInstance(Context context)
    {
        SharedPreferences sp;
        if (instance == null)
        {
            sp = context.getSharedPreferences("appdriver_shared_prefs", Context.MODE_PRIVATE);
            int siteId = sp.getInt("SITE_ID", 0);
            String siteKey = sp.getString("SITE_KEY", null);
            int mode = sp.getInt("MODE", -1);
            int env = sp.getInt("ENV", 0);
            try
            {
                SdkSettings.initialize(context, siteId, mode, env, siteKey);
            } catch (SettingsException e){
                throw new SettingsException("system setting have not been initialized, must be setup first.");
            }
        }
        return instance;
    }

    /**
     * Reads SUPER_SWITCH_<versionCode>, so each app version starts on through the "on" default and
     * an earlier off does not carry over; any failure leaves the previous superSwitch value.
     */
    public final boolean isSuperSwitchOn()
    {
        Context context = (Context)contextRef.get();
        if (context != null)
        {
            try
            {
                SharedPreferences sp = new WeakReference<Context>(context).get().getSharedPreferences("appdriver_shared_prefs", Context.MODE_PRIVATE);
                String key = "SUPER_SWITCH_".concat(String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
                superSwitch = Boolean.valueOf("on".equals(sp.getString(key, "on")));
            } catch (Exception exception) { }
        }
        return superSwitch.booleanValue();
    }

    public final void sendPing()
    {
        if (isSuperSwitchOn())
        {
            // Request type 1 named z; its 401 handling in SiteRequest can switch these pings off
            // for this app version.
            SiteRequest siteRequest = new SiteRequest(1, "z");
            HttpRequestTask httpRequestTask = new HttpRequestTask((Context)contextRef.get(), siteRequest);
            httpRequestTask.runRequest();
        }
    }

    /**
     * Calls AdvertisingIdClient by reflection; an exception thrown inside the call is ignored and
     * leaves advertisingId as it was, while lookup or access failures raise SettingsException.
     */
    public final void loadAdvertisingId() throws SettingsException
    {
        Context context = (Context)contextRef.get();
        if (context != null)
        {
            try
            {
                Object idInfo = AdvertisingIdClient.class.getMethod("getAdvertisingIdInfo", new Class[] { Context.class }).invoke(null, new Object[] { context });
                Object id = AdvertisingIdClient.Info.class.getMethod("getId", new Class[0]).invoke(idInfo, new Object[0]);
                if (id != null)
                {
                    advertisingId = id.toString();
                }
            } catch (InvocationTargetException invocationException)
            {
            } catch (Exception exception)
            {
                throw new SettingsException();
            }
        }
    }

    /**
     * Caches versionName-versionCode, for example 2.1 and 45 give 2.1-45; a missing context,
     * package or versionName leaves the placeholder "not defined" cached for later calls.
     */
    public final String getAppVersion()
    {
        if (appVersion == null)
        {
            appVersion = "not defined";
            Context context = (Context)contextRef.get();
            if (context != null)
            {
                try
                {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    String versionName = packageInfo.versionName;
                    if (versionName != null)
                    {
                        int versionCode = packageInfo.versionCode;
                        appVersion = (new StringBuilder(versionName)).append('-').append(versionCode).toString();
                    }
                } catch (PackageManager.NameNotFoundException nameNotFoundException) {}
            }
        }
        return appVersion;
    }

    /**
     * Returns the cached id, else the stored UUID preference, else a fresh random UUID that is
     * persisted so it stays the same across launches.
     */
    public final String getUuid()
    {
        if (uuid == null || uuid.equals(""))
        {
            Context context = (Context)contextRef.get();
            // A collected context leaves no preferences to read the id from, so the lookup gives
            // null.
            if (context == null)
            {
                return null;
            }
            SharedPreferences sharedPreferences = new WeakReference<Context>(context).get().getSharedPreferences("appdriver_shared_prefs", Context.MODE_PRIVATE);
            uuid = sharedPreferences.getString("UUID", null);
            // An empty stored value is treated like a missing one, and both lead to a new id.
            boolean uuidEmpty = true;
            if (uuid == null)
            {
                uuidEmpty = true;
            } else
            {
                if (uuid.equals(""))
                    uuidEmpty = true;
                else
                    uuidEmpty = false;
            }
            if (uuidEmpty)
            {
                uuid = UUID.randomUUID().toString();
                if (uuid != null)
                {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("UUID", uuid);
                    editor.commit();
                }
            }
        }
        return uuid;
    }

    public final String getSchemeHost()
    {
        if (schemeHost != null) {
        } else
        {
            Context context = (Context)contextRef.get();
            if (context != null)
            {
                try
                {
                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle metaData = applicationInfo.metaData;
                    String scheme = null;
                    String host = null;
                    if (metaData != null)
                    {
                        scheme = metaData.getString("net.adways.appdriver.scheme");
                        host = metaData.getString("net.adways.appdriver.host");
                    }
                    if (scheme != null)
                    {
                        if (host == null) {
                            host = "undefined";
                        }
                        schemeHost = (new StringBuilder(scheme)).append("://").append(host).append("/").toString();
                    }
                } catch (PackageManager.NameNotFoundException nameNotFoundException) { }
            }
        }
        return schemeHost;
    }
}
