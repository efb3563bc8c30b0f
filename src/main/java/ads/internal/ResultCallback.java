/*
 * Contract pairing a handler that is given an N instance with a boolean isComplete query.
 */
package ads.internal;

import net.adways.appdriver.sdk.compress.N;

public interface ResultCallback {
    void handleResult(N activity);
    boolean isComplete();
}
