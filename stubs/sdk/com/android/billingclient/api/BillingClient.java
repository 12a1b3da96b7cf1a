/*
 * Sells from the shared static catalogue and keeps each client's bought items in owned until
 * consumeAsync removes them by token. Unlike Play Billing, startConnection and launchBillingFlow
 * answer at once on the caller's thread, and no purchase screen is shown.
 */
package com.android.billingclient.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing, which is not served here: sells its catalogue (filled by the
 * example or a test), keeps purchases until consumed; the user cancels unless a test sets a payer.
 */
public class BillingClient {
    public static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    public static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    public static Payer payer;

    public interface Payer {
        boolean pays(String productId);
    }

    public interface Listener<T> {
        void onResponse(int code, T result);
    }

    public static class ProductDetails {
        public final String productId, price, currency;

        public ProductDetails(String productId, String price, String currency) {
            this.productId = productId;
            this.price = price;
            this.currency = currency;
        }
    }

    public static class Purchase {
        public final String productId, payload;
        public final String orderId = "GPA." + UUID.randomUUID(), purchaseToken = UUID.randomUUID().toString();

        Purchase(String productId, String payload) {
            this.productId = productId;
            this.payload = payload;
        }
    }

    private final Listener<List<Purchase>> purchasesUpdated;
    private final Map<String, Purchase> owned = new LinkedHashMap<>();

    public BillingClient(Listener<List<Purchase>> purchasesUpdated) {
        this.purchasesUpdated = purchasesUpdated;
    }

    public void startConnection(Listener<Void> listener) {
        listener.onResponse(OK, null);
    }

    public void launchBillingFlow(Activity activity, String productId, String payload) {
        int code = !catalogue.containsKey(productId) ? ITEM_UNAVAILABLE : owned.containsKey(productId) ? ITEM_ALREADY_OWNED
                : payer != null && payer.pays(productId) ? OK : USER_CANCELED;
        if (code != OK) {
            purchasesUpdated.onResponse(code, null);
            return;
        }
        Purchase p = new Purchase(productId, payload);
        owned.put(productId, p);
        purchasesUpdated.onResponse(OK, Collections.singletonList(p));
    }

    public void queryPurchasesAsync(Listener<List<Purchase>> listener) {
        listener.onResponse(OK, new ArrayList<>(owned.values()));
    }

    public void queryProductDetailsAsync(List<String> productIds, Listener<List<ProductDetails>> listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (String id : productIds) {
            if (catalogue.containsKey(id)) {
                found.add(catalogue.get(id));
            }
        }
        listener.onResponse(OK, found);
    }

    public void consumeAsync(String purchaseToken, Listener<String> listener) {
        listener.onResponse(owned.values().removeIf(p -> p.purchaseToken.equals(purchaseToken)) ? OK : ITEM_NOT_OWNED, purchaseToken);
    }
}
