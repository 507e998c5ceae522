// Stand-in for Google Play Billing's Purchase, which no registry here serves: only what this module calls.
package com.android.billingclient.api;

public class Purchase {

    private final String originalJson;

    /**
     * Unlike Play's Purchase, this takes no signature and never parses the JSON.
     */
    public Purchase(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
