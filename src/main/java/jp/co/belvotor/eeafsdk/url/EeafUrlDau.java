/*
 * Builds a URL with no subclass parameters, where the common group is reduced to csid alone and
 * the tracking group is still appended.
 */
package jp.co.belvotor.eeafsdk.url;

import android.content.Context;

import jp.co.belvotor.eeafsdk.EeafRequestUtil;

public class EeafUrlDau extends EeafUrlAbstract {

    protected String flag;
    protected String cp;

    public EeafUrlDau(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        // The path ends with "?" and carries no timestamp.
        return "/qsp_dau_trac?";
    }

    @Override
    public String addQueryString(String url) {
        return url;
    }

    @Override
    public String addCommonQueryString(String url) {
        // Replaces the common group: ver and im are not sent.
        return EeafRequestUtil.addQueryString(url, "csid", EeafRequestUtil.getCsid(this.context));
    }

}
