/*
 * Runs the billing tasks under Robolectric against a local MockWebServer that answers for both
 * back-end base URLs, then checks the HTTP request each task sent and the callback it triggered.
 * setUp points the two static base URLs at separate paths of the one server and makes AsyncTask
 * background work run inline. Each test queues replies, runs a task, idles the main looper so the
 * result callback fires, and then reads the recorded request. Caller is both the tasks' Context
 * and their callback target, so its fields are checked after the looper idles.
 */
package com.evrorex.googleinapp.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.evrorex.googleinapp.billing.models.HandleTransaction;
import com.evrorex.googleinapp.billing.models.InitPlaceOrderRequest;
import com.evrorex.googleinapp.billing.models.InitPlaceOrderResponseNew;
import com.evrorex.googleinapp.billing.tasks.HandleTransactionTask;
import com.evrorex.googleinapp.billing.tasks.InitPlaceOrderTask;
import com.evrorex.googleinapp.billing.tasks.InsertGoldPurchaseTask;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class BillingTasksTest {

    /**
     * One server answers for both base URLs, replying from its queue in order.
     */
    private final MockWebServer backEnd = new MockWebServer();
    private final Caller caller = new Caller();
    /**
     * Flag, price and currency last passed to onGoldTasCompleted.
     */
    private String[] gold;

    // The app's screen: the Context that implements the tasks' callbacks
    private static class Caller extends ContextWrapper implements InitPlaceOrderTask.InitPlaceOrderInterface, HandleTransactionTask.HandleTransactionInterface {
        /**
         * Both handle-transaction callbacks set request, so an unchanged request shows that
         * neither fired; failed gains one token per failure call, keeping both count and order.
         */
        Object request, result;
        String failed = "";

        /**
         * Wraps the Robolectric application so the tasks get a working Context.
         */
        Caller() { super(RuntimeEnvironment.getApplication()); }
        public void onInitPlaceOrderCompleted(InitPlaceOrderRequest request, InitPlaceOrderResponseNew result) { this.request = request; this.result = result; }
        public void onInitPlaceOrderFailed() { failed += "order;"; }
        public void onHandleTransactionCompleted(Object request, JsonObject status) { this.request = request; this.result = status; }
        public void onHandleTransactionFailed(Object request) { this.request = request; failed += "transaction;"; }
    }

    @Before
    public void setUp() throws Exception {
        backEnd.start();
        // Two paths on one server let each assertion on the path tell which service a task used.
        EvrorexServices.slsBaseUrl = backEnd.url("/sls/").toString();
        EvrorexServices.normalBaseUrl = backEnd.url("/normal/").toString();
        // Runs AsyncTask background work inline on the calling thread, so the request is sent
        // before execute returns; onPostExecute still waits until the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        // A fresh server per test keeps queued replies and recorded requests from leaking between
        // tests.
        backEnd.shutdown();
    }

    private RecordedRequest runOrder(InitPlaceOrderRequest request, MockResponse answer) throws Exception {
        backEnd.enqueue(answer);
        InitPlaceOrderTask task = new InitPlaceOrderTask();
        task.setContext(caller);
        task.execute(request);
        // Delivers the posted completion callback to caller.
        shadowOf(Looper.getMainLooper()).idle();
        return backEnd.takeRequest();
    }

    @Test
    public void initPlaceOrderSendsTheOrderAndHandsOnATrueAnswer() throws Exception {
        InitPlaceOrderRequest request = new InitPlaceOrderRequest("tkn");
        RecordedRequest sent = runOrder(request, new MockResponse().setBody("{\"status\":\"TRUE\"}"));

        assertEquals("/sls/initPlaceOrder", sent.getPath());
        assertEquals("tkn", sent.getHeader("Authorization"));
        // Gson serializes the private token field under its own name.
        assertEquals("{\"token\":\"tkn\"}", sent.getBody().readUtf8());
        assertSame(request, caller.request);
        assertEquals("TRUE", ((InitPlaceOrderResponseNew) caller.result).getStatus());
    }

    @Test
    public void initPlaceOrderFailsOnAnotherStatusOrNoAnswer() throws Exception {
        // A status of "false" and an HTTP 500 each call onInitPlaceOrderFailed once, giving two
        // tokens.
        runOrder(new InitPlaceOrderRequest("tkn"), new MockResponse().setBody("{\"status\":\"false\"}"));
        runOrder(new InitPlaceOrderRequest("tkn"), new MockResponse().setResponseCode(500));

        assertEquals("order;order;", caller.failed);
    }

    @Test
    public void handleTransactionSendsAPurchaseOrARecord() throws Exception {
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"purchaseToken\":\"pt\"}");
        backEnd.enqueue(new MockResponse().setBody("{\"status\":true}"));
        new HandleTransactionTask(caller, purchase, "tkn").execute();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest sent = backEnd.takeRequest();
        assertEquals("/sls/handleTransaction", sent.getPath());
        assertEquals("tkn", sent.getHeader("Authorization"));
        // The purchase's original JSON goes out byte for byte, not re-serialized.
        assertEquals(purchase.getOriginalJson(), sent.getBody().readUtf8());
        assertSame(purchase, caller.request);
        assertEquals("{\"status\":true}", caller.result.toString());

        backEnd.enqueue(new MockResponse().setBody("{}"));
        // A record in place of a Purchase is serialized from its fields in declaration order.
        new HandleTransactionTask(caller, new HandleTransaction("GPA.2", "gold", "pt2"), "tkn").execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"orderId\":\"GPA.2\",\"productId\":\"gold\",\"purchaseToken\":\"pt2\"}", backEnd.takeRequest().getBody().readUtf8());
        // After the "{}" reply neither callback received the record, since either one would have
        // replaced request.
        assertSame(purchase, caller.request);
    }

    @Test
    public void handleTransactionFailsWithoutAnAnswer() throws Exception {
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\"}");
        backEnd.enqueue(new MockResponse().setResponseCode(500));
        new HandleTransactionTask(caller, purchase, "tkn").execute();
        shadowOf(Looper.getMainLooper()).idle();

        // A 500 hands the same purchase object to onHandleTransactionFailed.
        assertSame(purchase, caller.request);
        assertEquals("transaction;", caller.failed);
    }

    private void runGold(boolean isTest) throws Exception {
        SkuDetails sku = new SkuDetails("{\"productId\":\"gold_1\",\"price_amount_micros\":4990000,\"price_currency_code\":\"EUR\"}");
        // The task starts its work from the constructor, so no execute call follows; the anonymous
        // subclass captures the result into gold.
        new InsertGoldPurchaseTask(caller, "tkn", "plan7", "GPA.3", "pt", "sig", "FR", "s9", "u5", sku, isTest) {
            @Override
            public void onGoldTasCompleted(String flag, String price, String localCurrency) {
                gold = new String[]{flag, price, localCurrency};
            }
        };
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void insertGoldPurchaseSendsThePurchaseAndHandsOnTheFlag() throws Exception {
        backEnd.enqueue(new MockResponse().setBody("{\"flag\":\"1\"}"));
        runGold(false);

        RecordedRequest sent = backEnd.takeRequest();
        assertEquals("/normal/insertGoldPurchase", sent.getPath());
        assertEquals("tkn", sent.getHeader("Authorization"));
        // android_id is removed so its value does not matter; 4990000 micros is 4.99 EUR, sent as
        // whole units, so localPrice=4; is_retry is empty on the first try and env is live outside
        // testing.
        assertEquals("sku=gold_1&plan_id=plan7&orderId=GPA.3&is_retry=&purchaseToken=pt&env=live&signature=sig"
                + "&user_id=u5&mag_country=FR&s_id=s9&localPrice=4&localCurrency=EUR",
                sent.getBody().readUtf8().replaceAll("android_id=[^&]*&", ""));
        assertEquals("1,4,EUR", String.join(",", gold));
    }

    @Test
    public void insertGoldPurchaseGoesToTheTestingCallWhenTesting() throws Exception {
        backEnd.enqueue(new MockResponse().setBody("{\"flag\":\"1\"}"));
        runGold(true);

        RecordedRequest sent = backEnd.takeRequest();
        assertEquals("/normal/insertGoldPurchaseTesting", sent.getPath());
        // The testing flag switches both the path and env to test.
        assertTrue(sent.getBody().readUtf8().contains("&env=test&"));
    }

    @Test
    public void insertGoldPurchaseRetriesOnceThenGivesMinusTwo() throws Exception {
        backEnd.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        backEnd.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        runGold(false);

        // Two dropped connections mean one first try plus one retry, after which the task reports
        // flag -2 with empty price and currency.
        assertEquals(2, backEnd.getRequestCount());
        assertEquals("-2,,", String.join(",", gold));
    }
}
