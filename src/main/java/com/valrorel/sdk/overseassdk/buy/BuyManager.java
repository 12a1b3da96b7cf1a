/*
 * Turns game purchase calls into GooglePlayModel calls and shapes their replies as JSON. A
 * purchase starts from the request JSON's product_id, and chargeFinish consumes the token from a
 * server reply. Product lookups come back as a products array of id, price and currency, and the
 * charge currency comes from the device locale.
 */
package com.valrorel.sdk.overseassdk.buy;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.valrorel.sdk.overseassdk.buy.paymodel.GooglePlayModel;
import com.valrorel.sdk.overseassdk.commom.LogUtil;
import com.valrorel.sdk.overseassdk.commom.MyCommon;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class BuyManager {
    private static final BuyManager instance = new BuyManager();

    public static BuyManager getInstance() {
        return instance;
    }

    public void buy(Activity activity, JSONObject json) {
        // The whole request json is handed to the billing flow as its extra text, together with
        // its product_id.
        GooglePlayModel.getInstance().buy(activity, json.optString("product_id"), json);
    }

    /**
     * retObj must be JSON text with purchase_token; otherwise the error is only logged and nothing
     * is consumed.
     */
    public void chargeFinish(String retObj) {
        try {
            GooglePlayModel.getInstance().consume(new JSONObject(retObj).getString("purchase_token"));
        } catch (Throwable e) {
            LogUtil.e("chargeFinish", e);
        }
    }

    /**
     * payCallback is not used: restore results go to the callback set through
     * GooglePlayModel.setPayCallback.
     */
    public void shopRecovery(FlowLoginCallback payCallback) {
        GooglePlayModel.getInstance().restore();
    }

    public void chargeProducts(List<String> ids, FlowSdkCallback callback) {
        GooglePlayModel.getInstance().queryProducts(ids, (code, details) -> {
            // Any code other than OK answers 0 with request fail; if building the list throws, the
            // error is only logged and the callback never runs.
            if (code != BillingClient.OK) {
                MyCommon.failCallback(callback, 0);
                return;
            }
            try {
                JSONArray products = new JSONArray();
                for (BillingClient.ProductDetails d : details) {
                    products.put(new JSONObject().put("product_id", d.productId).put("price", d.price).put("currency", d.currency));
                }
                callback.onFinished(1, new JSONObject().put("ret", 1).put("products", products));
            } catch (Throwable e) {
                LogUtil.e("chargeProducts", e);
            }
        });
    }

    public void getChargeCurrency(FlowSdkCallback callback) {
        try {
            // Uses the currency of the default locale, e.g. Locale.US gives USD; a locale with no
            // supported country makes getInstance throw, which answers 0 with the exception
            // message.
            callback.onFinished(1, new JSONObject().put("ret", 1).put("currency", Currency.getInstance(Locale.getDefault()).getCurrencyCode()));
        } catch (Throwable e) {
            callback.onFinished(0, MyCommon.failCallback(e.getMessage()));
        }
    }
}
