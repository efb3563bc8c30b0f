/*
 * Captures a SKU, order id, token and quantity at construction and, when run, passes them
 * unchanged to GoogleBilling.nativepaymentTransaction on whichever thread executes it.
 */
package com.dortavio.purchase;

public final class PaymentTransactionRunnable implements Runnable {
    public final int quantity;
    public final String token;

    public final String orderId;

    public final String sku;

    public PaymentTransactionRunnable(String sku, String orderId, String token, int aquantity) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
        this.quantity = aquantity;
    }

    @Override
    public final void run() {
        GoogleBilling.nativepaymentTransaction(sku, orderId, token, quantity);
    }
}
