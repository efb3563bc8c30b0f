/*
 * Builds a conversion URL for its own path, adding app_uri, cp, a computed result, uid and ad_init
 * between the common and tracking groups. The path carries conversion_time in whole seconds. flag
 * and ad_init must be set through the chained setters before builder, because both are compared
 * with equals.
 */
package jp.co.belvotor.eeafsdk.url;

import android.content.Context;

import jp.co.belvotor.eeafsdk.EeafRequestUtil;

public class EeafUrlCpi extends EeafUrlAbstract {

    protected String flag;
    protected String cp;
    protected String uid;
    private String ad_init;

    public EeafUrlCpi(Context context) {
        super(context);
    }

    public EeafUrlCpi setFlag(String flag) {
        this.flag = flag;
        return this;
    }

    public EeafUrlCpi setCp(String cp) {
        this.cp = cp;
        return this;
    }

    public EeafUrlCpi setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public EeafUrlCpi setAdInit(Boolean status) {
        this.ad_init = (status) ? "1" : "0";
        return this;
    }

    @Override
    public String addQueryString(String url) {
        url = EeafRequestUtil.addQueryString(url, "app_uri", EeafRequestUtil.getEncodedAppUri(this.context));
        url = EeafRequestUtil.addQueryString(url, "cp", cp);

        // result is "1" only when flag is "0" and ad_init is "1"; any other combination sends "0".
        if (flag.equals("0") && this.ad_init.equals("1")) {
            url = EeafRequestUtil.addQueryString(url, "result", "1");
        } else {
            url = EeafRequestUtil.addQueryString(url, "result", "0");
        }
        url = EeafRequestUtil.addQueryString(url, "uid", uid);
        return EeafRequestUtil.addQueryString(url, "ad_init", this.ad_init);
    }

    @Override
    public String getPath() {
        // Integer division turns the millisecond clock into whole Unix seconds.
        return "/qsp_cpi_trac" + "?conversion_time=" + String.valueOf(System.currentTimeMillis() / 1000L);
    }
}
