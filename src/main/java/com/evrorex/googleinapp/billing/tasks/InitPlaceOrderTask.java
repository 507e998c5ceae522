/*
 * Starts an order on the server in the background and tells the registered listener whether it
 * worked. setContext must be called before execute, or the reply is dropped because no listener is
 * set. doInBackground keeps the request in a field so onPostExecute can return it with the reply.
 */
package com.evrorex.googleinapp.billing.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.evrorex.googleinapp.billing.ApiServices;
import com.evrorex.googleinapp.billing.EvrorexServices;
import com.evrorex.googleinapp.billing.models.InitPlaceOrderRequest;
import com.evrorex.googleinapp.billing.models.InitPlaceOrderResponseNew;

import retrofit2.Call;
import retrofit2.Response;

public class InitPlaceOrderTask extends AsyncTask<InitPlaceOrderRequest, Void, InitPlaceOrderResponseNew> {

    private InitPlaceOrderInterface initPlaceOrderInterface;
    private InitPlaceOrderRequest request;

    @Override
    protected InitPlaceOrderResponseNew doInBackground(InitPlaceOrderRequest... params) {
        try {
            // Only the first parameter is used; the token for the call is read from that same
            // request.
            request = params[0];
            ApiServices service = EvrorexServices.getSlsServices();
            Call<InitPlaceOrderResponseNew> getResponse = service.initPlaceOrder(request.getToken(),request);

            Response<InitPlaceOrderResponseNew> response = getResponse.execute();
            return response.body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(InitPlaceOrderResponseNew result) {
        super.onPostExecute(result);

        // Success needs both a body and a status of "true" in any case, such as "TRUE"; an error
        // or non-2xx reply gives a null result and calls onInitPlaceOrderFailed.
        if(result!=null && result.getStatus().equalsIgnoreCase("true")){
            if(initPlaceOrderInterface!=null){
                initPlaceOrderInterface.onInitPlaceOrderCompleted(request,result);
            }
        } else{
            if(initPlaceOrderInterface!=null){
                initPlaceOrderInterface.onInitPlaceOrderFailed();
            }
        }
    }

    /**
     * The context must implement InitPlaceOrderInterface, or this cast throws ClassCastException.
     */
    public void setContext(Context context) {
        this.initPlaceOrderInterface = (InitPlaceOrderInterface) context;
    }

    //Interface Listener
    public interface InitPlaceOrderInterface {
         void onInitPlaceOrderCompleted(InitPlaceOrderRequest request, InitPlaceOrderResponseNew result);
         void onInitPlaceOrderFailed();
    }
}
