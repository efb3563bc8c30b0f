/*
 * Builds a URL stamped with conversion_time that adds cp, uid and sales, in that order, between
 * the common and tracking groups. Values come from chained setters; sales defaults to 0 and is
 * sent as a decimal string.
 */
package jp.co.belvotor.eeafsdk.url;

import android.content.Context;

import jp.co.belvotor.eeafsdk.EeafRequestUtil;

public class EeafUrlPreparerequest extends EeafUrlAbstract {

    protected String cp;
    protected int sales = 0;
    protected String uid;

    public EeafUrlPreparerequest(Context context) {
        super(context);
    }

    public EeafUrlPreparerequest setCp(String cp) {
        this.cp = cp;
        return this;
    }

    public EeafUrlPreparerequest setSales(int sales) {
        this.sales = sales;
        return this;
    }

    public EeafUrlPreparerequest setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String addQueryString(String url) {
        url = EeafRequestUtil.addQueryString(url, "cp", cp);
        url = EeafRequestUtil.addQueryString(url, "uid", uid);
        // Here sales comes after uid, the reverse of the Cpa URL.
        return EeafRequestUtil.addQueryString(url, "sales", Integer.toString(sales));
    }

    @Override
    public String getPath() {
        return "/qsp_cp_socket_trac" + "?conversion_time=" + String.valueOf(System.currentTimeMillis() / 1000L);
    }
}
