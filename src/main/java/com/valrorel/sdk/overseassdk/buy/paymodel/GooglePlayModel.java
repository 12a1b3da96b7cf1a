/*
 * Holds one lazily created BillingClient and sends buy, restore, product query and consume calls
 * through it once it is connected. Purchase and restore results both land in a reporter that
 * clears the retry flag, runs payEnd, then tells the pay callback, so setPayCallback must be
 * called before either one starts. A success gives one onChargeFinished per purchase, built from
 * the purchase payload plus product, order and token.
 */
package com.valrorel.sdk.overseassdk.buy.paymodel;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.Purchase;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;
import com.valrorel.sdk.overseassdk.ui.UIManager;

import org.json.JSONObject;

import java.util.List;

public class GooglePlayModel {
    private static final GooglePlayModel instance = new GooglePlayModel();
    private FlowLoginCallback payCallback;
    private Runnable payEnd;
    /**
     * True from the start of a restore until any purchase or restore result arrives.
     */
    private boolean runRetryQuery = false;
    private BillingClient client;

    public static GooglePlayModel getInstance() {
        return instance;
    }

    public FlowLoginCallback getPayCallback() {
        return payCallback;
    }

    // payEnd runs when a purchase or restore ends, before the game hears it.
    public void setPayCallback(FlowLoginCallback payCallback, Runnable payEnd) {
        this.payCallback = payCallback;
        this.payEnd = payEnd;
    }

    public boolean isRunRetryQuery() {
        return runRetryQuery;
    }

    public void setRunRetryQuery(boolean runRetryQuery) {
        this.runRetryQuery = runRetryQuery;
    }

    /**
     * The first call creates the client and runs call only when the connection answers, whatever
     * its code; later calls run at once, even while that first connection is still pending.
     */
    private void connected(Runnable call) {
        if (client == null) {
            // Purchase updates from the client go to a reporter that uses the buy-fail text.
            client = new BillingClient(reporter("flow_os_buy_fail"));
            client.startConnection((code, r) -> call.run());
        } else {
            call.run();
        }
    }

    private BillingClient.Listener<List<Purchase>> reporter(String failKey) {
        return (code, purchases) -> {
            runRetryQuery = false;
            // payEnd runs before the result is checked, so it runs for failures as well as
            // successes.
            payEnd.run();
            try {
                // An empty list counts as failure, e.g. a restore that finds nothing answers 0
                // with the no-transactions text.
                if (code != BillingClient.OK || purchases.isEmpty()) {
                    payCallback.onChargeFinished(0, MyCommon.failCallback(UIManager.getText(failKey)));
                    return;
                }
                for (Purchase p : purchases) {
                    // payload must be JSON text; a bad payload throws, which skips the remaining
                    // purchases and is only logged.
                    payCallback.onChargeFinished(1, new JSONObject(p.payload).put("ret", 1).put("product_id", p.productId)
                            .put("order_id", p.orderId).put("purchase_token", p.purchaseToken));
                }
            } catch (Throwable e) {
                LogUtil.e("GooglePlayModel pay", e);
            }
        };
    }

    public void buy(Activity activity, String productId, JSONObject json) {
        connected(() -> client.launchBillingFlow(activity, productId, json.toString()));
    }

    public void restore() {
        // Set before connecting, so isRunRetryQuery reads true until the query answers.
        runRetryQuery = true;
        connected(() -> client.queryPurchasesAsync(reporter("flow_os_buy_no_transactions_to_restore")));
    }

    public void queryProducts(List<String> ids, BillingClient.Listener<List<BillingClient.ProductDetails>> listener) {
        connected(() -> client.queryProductDetailsAsync(ids, listener));
    }

    public void consume(String purchaseToken) {
        connected(() -> client.consumeAsync(purchaseToken, (code, token) -> LogUtil.d("consume " + token + ": " + code)));
    }
}
