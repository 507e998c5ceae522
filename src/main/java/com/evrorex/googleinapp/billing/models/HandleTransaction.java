package com.evrorex.googleinapp.billing.models;

// A transaction sent in place of a Play purchase's JSON, under Play's keys
public class HandleTransaction {

    /**
     * Gson reads these private fields by reflection, so renaming one changes the JSON key sent.
     */
    private String orderId = "";
    private String productId = "";
    private String purchaseToken = "";

    public HandleTransaction(String orderId, String productId, String purchaseToken){
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }
}
