package com.adjust.sdk;

import java.util.List;

public final class u_2 implements Runnable {

    public final AttributionHandler b;
    public final int a;

    public u_2(AttributionHandler handler, int kind) {
        this.a = kind;
        this.b = handler;
    }

    @Override
    public final void run() {
        switch (a) {
            case 0:
                b.sendAttributionRequest();
                break;
            case 1:
                b.lastInitiatedBy = "sdk";
                b.getAttributionI(0L);
                break;
            default:
                List<String> baseUrls = UrlFactory.getBaseUrls();
                boolean gotOneToTry = false;
                int i = 0;

                while (i < baseUrls.size() && !gotOneToTry) {
                    String baseUrl = baseUrls.get(i);
                    gotOneToTry = b.sendAttributionRequestI(baseUrl);

                    // Prioritise the first base URL which succeeds
                    if (gotOneToTry && i > 0) {
                        UrlFactory.prioritiseBaseUrl(baseUrls.get(i));
                    }
                    i++;
                }
                break;
        }
    }
}
