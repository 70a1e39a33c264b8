package com.sytavel.sdk.controller.google;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * What HZGoogleBillingController reports. isRestore is true for the re-check of held purchases:
 * queryPurchasesInApp and the consumption of a purchase it found.
 */
public abstract class HZOnGoogleBillingListener {

    public void onSetupSuccess(boolean isRestore) {
    }

    public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailList, boolean isRestore) {
    }

    public void onPurchaseSuccess(List<Purchase> purchases, boolean isRestore) {
    }

    public void onBillingServiceDisconnected() {
    }

    public void onConsumeSuccess(String purchaseToken, boolean isRestore) {
    }

    public void onError(HZGoogleBillingController.GoogleBillingListenerTag tag, boolean isRestore) {
    }

    public void onFail(HZGoogleBillingController.GoogleBillingListenerTag tag, int responseCode, boolean isRestore) {
    }
}
