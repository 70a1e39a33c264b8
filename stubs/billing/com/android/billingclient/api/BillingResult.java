/*
 * Stand-in for the Google Play Billing Library (not served by the registries here): only the
 * members the SDK calls, with the library's signatures. PlayStoreStandIn holds its store.
 */
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
