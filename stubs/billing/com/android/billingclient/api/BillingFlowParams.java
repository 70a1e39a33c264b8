/*
 * Stand-in for the Google Play Billing Library (not served by the registries here): only the
 * members the SDK calls, with the library's signatures. PlayStoreStandIn holds its store.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }

    SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }
}
