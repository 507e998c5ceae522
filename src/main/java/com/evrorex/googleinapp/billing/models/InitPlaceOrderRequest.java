/*
 * Gson sends the one token field as the body, e.g. {"token":"tkn"}.
 */
package com.evrorex.googleinapp.billing.models;

public class InitPlaceOrderRequest {

    private String token = "";

    public InitPlaceOrderRequest(String token){
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
