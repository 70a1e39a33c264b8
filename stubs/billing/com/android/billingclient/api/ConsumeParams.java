/*
 * Stand-in for the Google Play Billing Library (not served by the registries here): only the
 * members the SDK calls, with the library's signatures. PlayStoreStandIn holds its store.
 */
package com.android.billingclient.api;

public final class ConsumeParams {

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }

    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
