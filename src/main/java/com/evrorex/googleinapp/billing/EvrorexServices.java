package com.evrorex.googleinapp.billing;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EvrorexServices {

    // Base addresses of the Evrorex back ends, set by the app before a task runs
    public static String slsBaseUrl;
    public static String normalBaseUrl;

    public static ApiServices getSlsServices() {
        return create(slsBaseUrl);
    }

    public static ApiServices getNormalServices() {
        return create(normalBaseUrl);
    }

    /**
     * Each call builds a new Retrofit. Retrofit rejects a base URL without a trailing slash, so
     * "/sls/" plus "initPlaceOrder" gives "/sls/initPlaceOrder".
     */
    private static ApiServices create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiServices.class);
    }
}
