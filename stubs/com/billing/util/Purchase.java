/*
 * Stand-in for a purchase record of the store's billing service.
 */
package com.billing.util;

public class Purchase {
    String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
