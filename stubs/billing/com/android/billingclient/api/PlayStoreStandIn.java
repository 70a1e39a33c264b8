/*
 * Stand-in for the Google Play Billing Library (not served by the registries here): only the
 * members the SDK calls, with the library's signatures. PlayStoreStandIn holds its store.
 */
package com.android.billingclient.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The store behind the stand-in: its catalog and the purchases it holds. The caller that runs
 * it (a test or the example) sets the catalog; a purchase goes through only after a test's own
 * payNextPurchase().
 */
public final class PlayStoreStandIn {

    static final Map<String, SkuDetails> catalog = new LinkedHashMap<>();
    static final Map<String, Purchase> held = new LinkedHashMap<>();
    static boolean payNext = false;

    private PlayStoreStandIn() {
    }

    public static void reset() {
        catalog.clear();
        held.clear();
        payNext = false;
    }

    public static void addProduct(String sku, String skuType, String price) {
        catalog.put(sku, new SkuDetails(sku, skuType, price));
    }

    public static void payNextPurchase() {
        payNext = true;
    }

    /**
     * Holds a paid purchase of the SKU, as when a payment the player left pending goes through.
     */
    public static Purchase completePurchase(String sku) {
        Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
        held.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    public static Map<String, Purchase> heldPurchases() {
        return held;
    }
}
