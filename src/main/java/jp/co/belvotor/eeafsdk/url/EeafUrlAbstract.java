/*
 * Builds request URLs from a protocol, a host, a path from the subclass and three groups of query
 * parameters, appended in a fixed order. The common group holds ver, csid and im; then come the
 * subclass's own parameters; then the tracking group holds upid, carrier, os_type and model.
 * Subclasses override the group hooks to drop or replace groups. Protocol and host are static and
 * shared by all instances.
 */
package jp.co.belvotor.eeafsdk.url;

import android.content.Context;

import jp.co.belvotor.eeafsdk.DebugUtil;
import jp.co.belvotor.eeafsdk.EeafRequestUtil;

public abstract class EeafUrlAbstract {

    /**
     * Stays null when the no-argument constructor is used; every parameter lookup passes it to
     * EeafRequestUtil.
     */
    protected Context context = null;
    /**
     * Static, so it is filled by the first constructor that finds it null and then reused by every
     * later instance.
     */
    static String protocol = null;
    static String host = null;

    public abstract String addQueryString(String url);

    public abstract String getPath();

    public EeafUrlAbstract() {
    }

    public EeafUrlAbstract(Context context) {
        this.context = context;
        if (host == null) {
            host = EeafRequestUtil.getConnectHost(context);

        }

        if (protocol == null) {
            protocol = EeafRequestUtil.getConnectProtocol(context);

        }
    }

    public String addCommonQueryString(String url) {

        url = EeafRequestUtil.addQueryString(url, "ver", "7.0.2");
        url = EeafRequestUtil.addQueryString(url, "csid", EeafRequestUtil.getCsid(this.context));
        // The "im" parameter carries the same getUpid value that the tracking group later sends as
        // "upid".
        return EeafRequestUtil.addQueryString(url, "im", EeafRequestUtil.getUpid(this.context));
    }

    public String addTracQueryString(String url) {

        url = EeafRequestUtil.addQueryString(url, "upid", EeafRequestUtil.getUpid(this.context));
        url = EeafRequestUtil.addQueryString(url, "carrier", EeafRequestUtil.getCarrier(this.context));
        url = EeafRequestUtil.addQueryString(url, "os_type", EeafRequestUtil.getOsType(this.context));
        return EeafRequestUtil.addQueryString(url, "model", EeafRequestUtil.getUrlEncodedModel());
    }

    public String builder() {
        // The subclass path is appended right after the host, and may already carry its own query
        // string.
        String url = protocol + "://" + host + this.getPath();

        url = this.addCommonQueryString(url);
        // The subclass parameters go between the common and tracking groups, and each step works
        // on the result of the previous one.
        url = this.addQueryString(url);
        url = this.addTracQueryString(url);

        DebugUtil.print("url: " + url);
        return url;
    }
}
