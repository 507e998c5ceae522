/*
 * Gson fills status from the reply; missing, it stays empty.
 */
package com.evrorex.googleinapp.billing.models;

public class InitPlaceOrderResponseNew {

    private String status = "";

    public String getStatus() {
        return status;
    }
}
