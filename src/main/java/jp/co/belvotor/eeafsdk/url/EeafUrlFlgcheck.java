/*
 * Builds the shortest URL here: protocol, host and path, followed only by csid. Both the common
 * and tracking groups are overridden to pass the URL through unchanged.
 */
package jp.co.belvotor.eeafsdk.url;

import android.content.Context;

import jp.co.belvotor.eeafsdk.EeafRequestUtil;

public class EeafUrlFlgcheck extends EeafUrlAbstract {

    public EeafUrlFlgcheck(Context context) {
        super(context);
    }

    @Override
    public String addQueryString(String url) {
        // csid is the only parameter, added here because the common group, which would normally
        // carry it, is disabled.
        url = EeafRequestUtil.addQueryString(url, "csid", EeafRequestUtil.getCsid(this.context));
        return url;
    }

    @Override
    public String getPath() {
        return "/qsdk_cp";
    }

    @Override
    public String addCommonQueryString(String url) {
        return url;
    }

    @Override
    public String addTracQueryString(String url) {
        return url;
    }

}
