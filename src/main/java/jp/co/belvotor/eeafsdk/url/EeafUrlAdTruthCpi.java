/*
 * Builds a conversion-reporting URL whose path carries conversion_time in Unix seconds. The path
 * is followed by common parameters, then app_uri, cp, a computed result, uid and ad_init, then
 * tracking parameters. Values are set through chained setters before builder runs, and flag and
 * ad_init must be set because addQueryString calls equals on them.
 */
package jp.co.belvotor.eeafsdk.url;

import android.content.Context;

import jp.co.belvotor.eeafsdk.EeafRequestUtil;

public class EeafUrlAdTruthCpi extends EeafUrlAbstract {

    protected String flag;
    protected String cp;
    protected String uid;
    private String ad_init;

    public EeafUrlAdTruthCpi(Context context) {
        super(context);
    }

    public EeafUrlAdTruthCpi setFlag(String flag) {
        this.flag = flag;
        return this;
    }

    public EeafUrlAdTruthCpi setCp(String cp) {
        this.cp = cp;
        return this;
    }

    public EeafUrlAdTruthCpi setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public EeafUrlAdTruthCpi setAdInit(Boolean status) {
        // Stored as "1" or "0". Unboxing means a null status throws NullPointerException.
        this.ad_init = (status) ? "1" : "0";
        return this;
    }

    @Override
    public String addQueryString(String url) {
        url = EeafRequestUtil.addQueryString(url, "app_uri", EeafRequestUtil.getEncodedAppUri(this.context));
        url = EeafRequestUtil.addQueryString(url, "cp", cp);

        // result is "1" only when flag is "0" and ad_init is "1". Example: flag "0" with ad_init
        // "0" sends result=0.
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
        // Milliseconds divided by 1000 with integer division, so 5999 ms becomes 5.
        return "/qadtruth" + "?conversion_time=" + String.valueOf(System.currentTimeMillis() / 1000L);
    }
}
