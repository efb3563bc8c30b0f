/*
 * Calls b() on the shared GoogleBilling.mBillingClient, which must already have been set.
 */
package com.dortavio.purchase;

public final class EndConnectionRunnable implements Runnable {

    @Override
    public final void run() {
        GoogleBilling.mBillingClient.b();
    }

}
