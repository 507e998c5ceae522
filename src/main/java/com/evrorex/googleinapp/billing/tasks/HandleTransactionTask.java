/*
 * Sends one transaction to the server on a background thread and reports the outcome to the
 * calling context. One constructor takes a billing Purchase, whose original JSON is parsed and
 * sent; the other takes a prepared HandleTransaction body. doInBackground makes a blocking
 * Retrofit call, and onPostExecute hands the JSON reply to the context through
 * HandleTransactionInterface. Only a task built from a Purchase gets a callback.
 */
package com.evrorex.googleinapp.billing.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evrorex.googleinapp.billing.ApiServices;
import com.evrorex.googleinapp.billing.EvrorexServices;
import com.evrorex.googleinapp.billing.models.HandleTransaction;

import retrofit2.Call;
import retrofit2.Response;

public class HandleTransactionTask extends AsyncTask<String, Void, JsonObject> {

    private HandleTransactionInterface handleTransactionInterface;
    private Purchase request;
    private String token = "";
    private JsonObject purchaseJson;
    private HandleTransaction handleTransaction;

    public HandleTransactionTask(Context context, Purchase request, String token){
        // The context must implement HandleTransactionInterface, or this cast throws
        // ClassCastException when the task is built.
        handleTransactionInterface = ((HandleTransactionInterface) context);
        this.request = request;
        this.token = token;
    }

    public HandleTransactionTask(Context context, HandleTransaction request, String token){
        handleTransactionInterface = ((HandleTransactionInterface) context);
        this.handleTransaction = request;
        this.token = token;
    }

    @Override
    protected JsonObject doInBackground(String... strings) {
        try {
            ApiServices service = EvrorexServices.getSlsServices();
            Call<JsonObject> getResponse;

            // request is set only by the Purchase constructor, so a null here means the
            // HandleTransaction constructor was used.
            if(request!=null){
                Gson gson = new Gson();
                // The purchase's raw JSON is sent as it is, turned into a JsonObject so it can be
                // the request body.
                purchaseJson = gson.fromJson(request.getOriginalJson(), JsonObject.class);
                Log.e("purchaseJson",purchaseJson.toString());
                getResponse = service.handleTransactionRequest(token,purchaseJson);
            } else{
                getResponse = service.handleTransactionRequest(token,handleTransaction);
            }

            // execute() blocks, which is fine because this runs off the main thread; for a non-2xx
            // reply Retrofit's body() is null.
            Response<JsonObject> response = getResponse.execute();
            return response.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any thrown error gives a null result, which onPostExecute reports as a failure.
        return null;
    }

    @Override
    protected void onPostExecute(JsonObject result) {
        super.onPostExecute(result);

        // A task built from a HandleTransaction has a null request and ends here with no callback.
        if(request!=null){
            if(result!=null){
                if(handleTransactionInterface!=null){
                    handleTransactionInterface.onHandleTransactionCompleted(request,result);
                }
            } else{
                if(handleTransactionInterface!=null){
                    handleTransactionInterface.onHandleTransactionFailed(request);
                }
            }
        }
    }

    //Interface Listener
    public interface HandleTransactionInterface {
         void onHandleTransactionCompleted(Object request,JsonObject status);
         void onHandleTransactionFailed(Object request);
    }
}
