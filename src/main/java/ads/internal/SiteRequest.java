/*
 * Defines a site-level request on top of ApiRequest. It targets the API domain with the site API
 * version from the resource bundle, sends only the app version as parameters, and reads nothing
 * from the response body. Its handleResponse always reports 1, and a 401 turns off the per-version
 * switch that SdkSettings.isSuperSwitchOn reads.
 */
package ads.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;

public final class SiteRequest extends ApiRequest
{

    public SiteRequest(int requestType, String name)
    {
        super(requestType, name);
    }

    /**
     * A 401 stores off under SUPER_SWITCH_<versionCode>, which stops later pings for this app
     * version; every status returns 1, so the redirect and Retry-After handling of the base class
     * never runs here.
     */
    @Override
    public final int handleResponse(Context context, HttpResponse httpresponse)
    {
        int statusCode = httpresponse.getStatusLine().getStatusCode();
        if (statusCode == 401 && context != null)
        {
            try
            {
                SharedPreferences sharedpreferences = new WeakReference<Context>(context).get().getSharedPreferences("appdriver_shared_prefs", Context.MODE_PRIVATE);
                int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                String key = "SUPER_SWITCH_".concat(String.valueOf(versionCode));
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString(key, "off");
                editor.commit();
            }
            catch (PackageManager.NameNotFoundException namenotfoundexception) { }
        }
        return 1;
    }

    @Override
    public final String getDomain(Context context)
    {
        return getApiDomain(context);
    }

    @Override
    public final Map getBaseParams(Context context)
    {
        // Sends only app; buildUrl adds this map after buildParams, whose null result here is
        // skipped.
        HashMap hashmap = new HashMap();
        SdkSettings sdksettings = SdkSettings.getInstance(context);
        hashmap.put("app", sdksettings.getAppVersion());
        return hashmap;
    }

    @Override
    @SneakyThrows
    public final String getApiVersion()
    {
        ResourceBundle resourcebundle = ResourceBundle.getBundle("net.adways.appdriver.sdk.appdriver");
        String version = resourcebundle.getString("APPDRIVER_SITE_AVAILABLE_VER");
        if (version == null)
        {
            throw new SettingsException("not find api version:APPDRIVER_SITE_AVAILABLE_VER");
        }
        return version;
    }

    /**
     * Returning null makes buildUrl skip the device parameters, so the URL carries only
     * getBaseParams.
     */
    @Override
    public final Map buildParams(Context context)
    {
        return null;
    }
}
