/*
 * Runs one of three attribution jobs on the handler, picked by kind: 0 sends a request, 1 marks
 * the request as started by the SDK and gets attribution with no delay, and any other kind walks
 * the base URLs in order until one is accepted.
 */
package com.adjust.sdk;

import java.util.List;

public final class AttributionTask implements Runnable {

    public final AttributionHandler handler;
    public final int kind;

    public AttributionTask(AttributionHandler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                handler.sendAttributionRequest();
                break;
            case 1:
                handler.lastInitiatedBy = "sdk";
                handler.getAttributionI(0L);
                break;
            default:
                List<String> baseUrls = UrlFactory.getBaseUrls();
                boolean gotOneToTry = false;
                int i = 0;

                // The loop stops at the first URL for which sendAttributionRequestI returns true;
                // if none does, each URL is tried once and nothing is reordered.
                while (i < baseUrls.size() && !gotOneToTry) {
                    String baseUrl = baseUrls.get(i);
                    gotOneToTry = handler.sendAttributionRequestI(baseUrl);

                    // Prioritise the first base URL which succeeds
                    if (gotOneToTry && i > 0) {
                        // This is skipped when i is 0, since that URL already heads the list.
                        UrlFactory.prioritiseBaseUrl(baseUrls.get(i));
                    }
                    i++;
                }
                break;
        }
    }
}
