/*
 * Records a gold purchase on the server, and constructing a subclass at once starts the request on
 * the thread pool. The constructor passes its string arguments to an anonymous AsyncTask in a
 * fixed order, so params[0] is tkn through params[7] for s_id. The background step adds the SKU,
 * the device's Android ID and the local price, picks the test or live endpoint, and tries the call
 * twice. onGoldTasCompleted then gets the server flag, or "-2" with empty price and currency when
 * both tries fail.
 */
package com.evrorex.googleinapp.billing.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.android.billingclient.api.SkuDetails;
import com.evrorex.googleinapp.billing.ApiServices;
import com.evrorex.googleinapp.billing.EvrorexServices;
import com.evrorex.googleinapp.billing.models.Flag;

import retrofit2.Call;
import retrofit2.Response;

public abstract class InsertGoldPurchaseTask {

    /**
     * Set on the background thread and read later in onPostExecute, so the price reported back is
     * the one that was sent.
     */
    private String localPrice = "";
    private String localCurrency = "";


    public InsertGoldPurchaseTask(Context context, String tkn, String plan_id, String orderId, String purchaseToken, String signature, String mag_country, String s_id,String user_id,SkuDetails skuDetails,boolean is_test) {

        // Runs on THREAD_POOL_EXECUTOR, so several purchases may be in flight at once instead of
        // queuing behind other AsyncTasks.
        new AsyncTask<String, Void, Flag>() {
            @Override
            protected Flag doInBackground(String... params) {
                String sku = skuDetails.getSku();
                // Get user's Android ID
                String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                Response<Flag> response;

                ApiServices service = EvrorexServices.getNormalServices();

                String is_retry = "";

                // is_test chooses both this env value and which service method is called below.
                String env = is_test?"test":"live";
                try{
                    // params[1] is plan_id; price and currency are filled in only when a plan id
                    // is given, else they go out empty.
                    if((params[1]!=null && !params[1].isEmpty()) && skuDetails!=null){
                        // Micros are divided with integer division, so 4990000 micros becomes "4",
                        // not "4.99".
                        localPrice = String.valueOf(skuDetails.getPriceAmountMicros() / 1000000L);
                        localCurrency = skuDetails.getPriceCurrencyCode();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    if(is_test){
                        Call<Flag> getResponse = service.insertGoldPurchaseTesting(params[0], sku, params[1], android_id, params[2], is_retry, params[3],env, params[4], params[5], params[6],params[7], localPrice, localCurrency);
                        response = getResponse.execute();
                    } else {
                        Call<Flag> getResponse = service.insertGoldPurchase(params[0], sku, params[1], android_id, params[2], is_retry, params[3], env, params[4], params[5], params[6],params[7], localPrice, localCurrency);
                        response = getResponse.execute();
                    }
                    return response.body();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Incase of any error, retry once again
                    try {
                        // The second try repeats the same call with the same arguments; a thrown
                        // error from it gives null.
                        if(is_test){
                            Call<Flag> getResponse = service.insertGoldPurchaseTesting(params[0], sku, params[1], android_id, params[2], is_retry, params[3],env, params[4], params[5], params[6],params[7], localPrice, localCurrency);
                            response = getResponse.execute();
                        } else{
                            Call<Flag> getResponse = service.insertGoldPurchase(params[0], sku, params[1], android_id, params[2], is_retry, params[3], env, params[4], params[5], params[6],params[7], localPrice, localCurrency);
                            response = getResponse.execute();
                        }
                        return response.body();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Return NULL in case of failure
                        return null;
                    }
                }
            }

            @Override
            protected void onPostExecute(Flag result) {
                super.onPostExecute(result);
                // A null result means both tries failed or the server body was empty, and the
                // subclass gets "-2".
                if (result != null) {
                    onGoldTasCompleted(result.getFlag(), localPrice, localCurrency);
                } else {
                    onGoldTasCompleted("-2", "", "");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tkn, plan_id, orderId, purchaseToken, signature, user_id, mag_country, s_id);
    }

    // Interface Listener
    public abstract void onGoldTasCompleted(String flag, String price, String localCurrency);
}
