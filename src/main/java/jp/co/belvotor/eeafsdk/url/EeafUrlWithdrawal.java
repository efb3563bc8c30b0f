/*
 * Builds a URL whose path carries withdrawal_time in whole seconds. It sends only the common group
 * of parameters, because both the subclass and tracking hooks return the URL unchanged.
 */
package jp.co.belvotor.eeafsdk.url;

import android.content.Context;

public class EeafUrlWithdrawal extends EeafUrlAbstract {

    public EeafUrlWithdrawal(Context context) {
        super(context);
    }

    @Override
    public String addQueryString(String url) {
        return url;
    }

    @Override
    public String getPath() {
        // Uses withdrawal_time instead of conversion_time, with the same millisecond-to-second
        // division.
        return "/qsp_unreg_cp" + "?withdrawal_time=" + String.valueOf(System.currentTimeMillis() / 1000L);
    }

    @Override
    public String addTracQueryString(String url) {
        return url;
    }
}
