/*
 * Wraps one BillingClient and passes every billing outcome to the registered listeners. build
 * creates the client and connects. On a successful setup it queries in-app and then subscription
 * SKU details and caches them in skuDetailsMap, which purchaseInApp reads, so setSkus must come
 * before build and a SKU can be bought only after its query has answered. Purchase results arrive
 * through purchasesUpdatedListener, and while the static auto-consume flag is true each purchase
 * is consumed right away. queryPurchasesInApp records the tokens it returns, so a later
 * consumeAsync of one of them reports isRestore true.
 */
package com.sytavel.sdk.controller.google;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Google Play billing on the Play Billing Library. build connects and then queries the details of
 * the SKUs given to setSkus; purchases come back through the library's listener and, unless
 * auto-consume is on, stay held until consumeAsync.
 */
public class HZGoogleBillingController {

    /**
     * Names the step a failure came from: setup, SKU query, purchase flow or consumption.
     */
    public enum GoogleBillingListenerTag {
        SETUP, QUERY, PURCHASE, COMSUME
    }

    /**
     * Created lazily by getInstance. The static SKU arrays and auto-consume flag below are shared
     * by the whole class, not held per instance.
     */
    private static HZGoogleBillingController sInstance;
    /**
     * True by default, so purchases are consumed as soon as they are reported unless
     * setIsAutoConsumeAsync(false) is called. It is read at each purchase update, so a change
     * applies from the next update on.
     */
    private static boolean isAutoConsumeAsync = true;
    /**
     * Read only when build's connection succeeds. Null or empty means that SKU type is not queried
     * at all.
     */
    private static String[] inAppSkus;
    private static String[] subsSkus;

    /**
     * Null until build, and every method that talks to the store needs build to have been called
     * first.
     */
    private BillingClient billingClient;
    /**
     * Listeners are notified in the order they were added. Nothing removes one, and adding the
     * same listener twice makes it hear each event twice.
     */
    private final List<HZOnGoogleBillingListener> listeners = new ArrayList<>();
    /**
     * Keyed by SKU id across both types, so a later query for the same id replaces the earlier
     * entry.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Holds tokens found by queryPurchasesInApp that have not yet been passed to consumeAsync.
     * consumeAsync removes a token, so each one counts as a restore only once.
     */
    private final Set<String> restoredTokens = new HashSet<>();

    public static HZGoogleBillingController getInstance() {
        if (sInstance == null) {
            synchronized (HZGoogleBillingController.class) {
                if (sInstance == null) {
                    sInstance = new HZGoogleBillingController();
                }
            }
        }
        return sInstance;
    }

    public static void setIsAutoConsumeAsync(boolean autoConsumeAsync) {
        isAutoConsumeAsync = autoConsumeAsync;
    }

    /**
     * The arrays are stored as given and read only when build's setup succeeds, so they must be
     * set before build.
     */
    public static void setSkus(String[] inAppSkuArray, String[] subsSkuArray) {
        inAppSkus = inAppSkuArray;
        subsSkus = subsSkuArray;
    }

    /**
     * The activity is not used; the listener is kept and hears every later event.
     */
    public void addOnGoogleBillingListener(Activity activity, HZOnGoogleBillingListener listener) {
        listeners.add(listener);
    }

    public void build(Activity activity) {
        // Purchase updates from this client go to purchasesUpdatedListener, so that field must be
        // set before any purchase flow starts.
        billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup reports onFail(SETUP) and skips both SKU queries, which leaves
                // purchaseInApp with no details to use.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    notifyFail(GoogleBillingListenerTag.SETUP, billingResult.getResponseCode(), false);
                    return;
                }
                for (HZOnGoogleBillingListener listener : listeners) {
                    listener.onSetupSuccess(false);
                }
                // These are two separate async queries whose answers may arrive in either order,
                // each filling skuDetailsMap for its own type.
                querySkuDetails(BillingClient.SkuType.INAPP, inAppSkus);
                querySkuDetails(BillingClient.SkuType.SUBS, subsSkus);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // This only informs listeners and does not reconnect; the client stays as it is
                // until build runs again.
                for (HZOnGoogleBillingListener listener : listeners) {
                    listener.onBillingServiceDisconnected();
                }
            }
        });
    }

    private void querySkuDetails(final String skuType, String[] skus) {
        // An unset or empty array means there is nothing to query, and nothing is reported for
        // that type.
        if (skus == null || skus.length == 0) {
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(skus)).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A null list counts as a failure even when the response code is OK.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                    notifyFail(GoogleBillingListenerTag.QUERY, billingResult.getResponseCode(), false);
                    return;
                }
                for (SkuDetails skuDetails : skuDetailsList) {
                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                }
                // Listeners get the list for this type only, not the whole cache.
                for (HZOnGoogleBillingListener listener : listeners) {
                    listener.onQuerySuccess(skuType, skuDetailsList, false);
                }
            }
        });
    }

    /**
     * The SKU must be among the details queried by build; otherwise onError(PURCHASE).
     */
    public void purchaseInApp(Activity activity, String skuId) {
        // Only details cached by an earlier successful query can be bought. A missing SKU is
        // reported through onError rather than onFail because there is no response code to pass.
        SkuDetails skuDetails = skuDetailsMap.get(skuId);
        if (skuDetails == null) {
            for (HZOnGoogleBillingListener listener : listeners) {
                listener.onError(GoogleBillingListenerTag.PURCHASE, false);
            }
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // An OK result only means the flow opened; the outcome arrives later in
        // purchasesUpdatedListener.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            notifyFail(GoogleBillingListenerTag.PURCHASE, billingResult.getResponseCode(), false);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // A user cancel also arrives here, with a non-OK code, and is reported as
            // onFail(PURCHASE).
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
                notifyFail(GoogleBillingListenerTag.PURCHASE, billingResult.getResponseCode(), false);
                return;
            }
            // Listeners hear of the purchases before any consumption starts.
            for (HZOnGoogleBillingListener listener : listeners) {
                listener.onPurchaseSuccess(purchases, false);
            }
            // The null activity does no harm because consumeAsync does not use its activity
            // parameter.
            if (isAutoConsumeAsync) {
                for (Purchase purchase : purchases) {
                    consumeAsync(null, purchase.getPurchaseToken());
                }
            }
        }
    };

    /**
     * The in-app purchases the store still holds, or null when it can't tell.
     */
    public List<Purchase> queryPurchasesInApp(Activity activity) {
        // queryPurchases answers synchronously, so this returns at once. Its failures are reported
        // with isRestore true.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            notifyFail(GoogleBillingListenerTag.QUERY, result.getResponseCode(), true);
            return null;
        }
        List<Purchase> purchases = result.getPurchasesList();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // Remembering each token makes its later consumption count as a restore.
                restoredTokens.add(purchase.getPurchaseToken());
            }
        }
        return purchases;
    }

    public void consumeAsync(Activity activity, String purchaseToken) {
        // The token is removed before the async call, so consuming the same token a second time
        // reports false. Tokens from a fresh purchase were never in the set and also give false.
        final boolean isRestore = restoredTokens.remove(purchaseToken);
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // Passes on the isRestore value captured before the call, so listeners can
                    // tell a restore from a new purchase.
                    notifyFail(GoogleBillingListenerTag.COMSUME, billingResult.getResponseCode(), isRestore);
                    return;
                }
                for (HZOnGoogleBillingListener listener : listeners) {
                    // Passes on the token the library hands back in its answer.
                    listener.onConsumeSuccess(token, isRestore);
                }
            }
        });
    }

    /**
     * Sends the same failure to every listener, with the step, the library's response code and the
     * restore flag.
     */
    private void notifyFail(GoogleBillingListenerTag tag, int responseCode, boolean isRestore) {
        for (HZOnGoogleBillingListener listener : listeners) {
            listener.onFail(tag, responseCode, isRestore);
        }
    }
}
