/*
 * Declares the back end's HTTP calls for Retrofit, which builds the implementation from these
 * annotations. Every call is a POST that passes the caller's token verbatim as the Authorization
 * header and resolves its relative path against the chosen base URL, so a base ending in /sls/
 * yields /sls/initPlaceOrder. JSON bodies and typed replies go through Gson.
 */
package com.evrorex.googleinapp.billing;

import com.evrorex.googleinapp.billing.models.Flag;
import com.evrorex.googleinapp.billing.models.HandleTransaction;
import com.evrorex.googleinapp.billing.models.InitPlaceOrderRequest;
import com.evrorex.googleinapp.billing.models.InitPlaceOrderResponseNew;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

// Evrorex back end
public interface ApiServices {

    /**
     * Sends the JsonObject as its body unchanged and returns the reply as an untyped JsonObject.
     */
    @POST("handleTransaction")
    Call<JsonObject> handleTransactionRequest(@Header("Authorization") String token, @Body JsonObject purchase);

    /**
     * Same path; Gson writes the record's fields under orderId, productId and purchaseToken.
     */
    @POST("handleTransaction")
    Call<JsonObject> handleTransactionRequest(@Header("Authorization") String token, @Body HandleTransaction request);

    @POST("initPlaceOrder")
    Call<InitPlaceOrderResponseNew> initPlaceOrder(@Header("Authorization") String token, @Body InitPlaceOrderRequest request);

    /**
     * Form-encoded: fields go in parameter order, and a null value leaves its field out.
     */
    @FormUrlEncoded
    @POST("insertGoldPurchase")
    Call<Flag> insertGoldPurchase(@Header("Authorization") String token, @Field("sku") String sku, @Field("plan_id") String plan_id, @Field("android_id") String android_id, @Field("orderId") String orderId, @Field("is_retry") String is_retry, @Field("purchaseToken") String purchaseToken, @Field("env") String env, @Field("signature") String signature, @Field("user_id") String user_id, @Field("mag_country") String mag_country, @Field("s_id") String s_id, @Field("localPrice") String localPrice, @Field("localCurrency") String localCurrency);

    @FormUrlEncoded
    @POST("insertGoldPurchaseTesting")
    Call<Flag> insertGoldPurchaseTesting(@Header("Authorization") String token, @Field("sku") String sku, @Field("plan_id") String plan_id, @Field("android_id") String android_id, @Field("orderId") String orderId, @Field("is_retry") String is_retry, @Field("purchaseToken") String purchaseToken, @Field("env") String env, @Field("signature") String signature, @Field("user_id") String user_id, @Field("mag_country") String mag_country, @Field("s_id") String s_id, @Field("localPrice") String localPrice, @Field("localCurrency") String localCurrency);
}
