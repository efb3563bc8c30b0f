/*
 * Builds a conversion URL for a path stamped with conversion_time in seconds, sending cp, a
 * computed result, sales, uid and ad_init between the common and tracking groups. Setters chain
 * and must run before builder, because cp_point and ad_init are dereferenced there; sales defaults
 * to 0.
 */
package jp.co.belvotor.eeafsdk.url;

import android.content.Context;

import jp.co.belvotor.eeafsdk.EeafRequestUtil;

public class EeafUrlCpa extends EeafUrlAbstract {

    protected String cp_point;
    protected String cp;
    /**
     * Sent as a decimal string; 0 unless setSales is called.
     */
    protected int sales = 0;
    protected String uid;
    private String ad_init;

    public EeafUrlCpa(Context context) {
        super(context);
    }

    public EeafUrlCpa setCpPoint(String cp_point) {
        this.cp_point = cp_point;
        return this;
    }

    public EeafUrlCpa setCp(String cp) {
        this.cp = cp;
        return this;
    }

    public EeafUrlCpa setSales(int sales) {
        this.sales = sales;
        return this;
    }

    public EeafUrlCpa setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public EeafUrlCpa setAdInit(Boolean status) {
        this.ad_init = (status) ? "1" : "0";
        return this;
    }

    @Override
    public String addQueryString(String url) {
        url = EeafRequestUtil.addQueryString(url, "cp", cp);

        // result is "1" only when cp_point equals cp and ad_init is "1". Example: cp_point "a"
        // with cp "b" gives result=0 whatever ad_init is.
        if (cp_point.equals(cp) && this.ad_init.equals("1")) {
            url = EeafRequestUtil.addQueryString(url, "result", "1");
        } else {
            url = EeafRequestUtil.addQueryString(url, "result", "0");
        }
        url = EeafRequestUtil.addQueryString(url, "sales", Integer.toString(sales));
        url = EeafRequestUtil.addQueryString(url, "uid", uid);
        return EeafRequestUtil.addQueryString(url, "ad_init", this.ad_init);
    }

    @Override
    public String getPath() {
        // The timestamp comes from the moment getPath is called, in whole Unix seconds.
        return "/qsp_cpa_trac" + "?conversion_time=" + String.valueOf(System.currentTimeMillis() / 1000L);
    }
}
