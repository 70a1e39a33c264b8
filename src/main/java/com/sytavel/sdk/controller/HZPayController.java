/*
 * Wraps Google Play Billing, through HZGoogleBillingController, in one process-wide instance that
 * the SDK's order flow drives. initPayments registers the private listener and builds the billing
 * client; the listener's callbacks cache SkuDetails per SKU type, send each purchase to
 * HZRequestController.requestPayReceipt for server verification, and turn errors and failures into
 * SytavelSDK.onPayFail. Every other public method needs initPayments to have run first and
 * otherwise reports SYTAVEL_SDK_ERROR_NOT_INIT. Automatic consumption is turned off, so a purchase
 * is consumed only when consumeSku is called after the server accepts its receipt.
 */
package com.sytavel.sdk.controller;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.sytavel.sdk.SytavelSDK;
import com.sytavel.sdk.SytavelSdkDefines;
import com.sytavel.sdk.controller.google.HZGoogleBillingController;
import com.sytavel.sdk.controller.google.HZOnGoogleBillingListener;
import com.sytavel.sdk.utils.HZSdkUtils;
import com.sytavel.sdk.view.HZViewController;

import java.util.List;
import java.util.Locale;

public class HZPayController {

    /**
     * Created lazily by getInstance; all SDK classes share it.
     */
    private static HZPayController sInstance;
    /**
     * Stays null until initPayments runs, which is what the not-initialised guards in the other
     * methods check.
     */
    private HZGoogleBillingController googleBillingController;

    /**
     * Also the marker for whether initPayments has already run.
     */
    private OnMyGoogleBillingListener googleBillingListener;

    /**
     * Filled by onQuerySuccess for in-app SKUs; null until the first in-app query succeeds, so
     * price lookups before then return an empty string.
     */
    private List<SkuDetails> inAppSKUSDetailsList;
    private List<SkuDetails> subsSKUSDetailsList;

    /**
     * Double-checked lazy creation: the synchronized block runs only while no instance exists yet,
     * and the second null test stops two threads that both passed the first test from each
     * creating one.
     */
    public static HZPayController getInstance(){
        if (sInstance == null) {
            synchronized (HZPayController.class) {
                if (sInstance == null) {
                    sInstance = new HZPayController();
                }
            }
        }
        return sInstance;
    }

    public void initPayments(Activity act, String[] inAppSkus, String[] subsSkus) {
        // The listener is assigned before build, so any second call is rejected, even when the
        // first setup later failed.
        if( null != googleBillingListener ){
            SytavelSDK.getInstance().onSdkFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_INIT_FAILED, "已经初始化过内购");
            return;
        }
        googleBillingListener = new OnMyGoogleBillingListener();
        //设置google billing 设置为手动验证
        HZGoogleBillingController.setIsAutoConsumeAsync(false);

        // 设置需要查询商品的skuList
        HZGoogleBillingController.setSkus(inAppSkus, subsSkus);
        // 构建google内购
        googleBillingController = HZGoogleBillingController.getInstance();
        // The listener is registered before build so that setup and SKU query results from build
        // reach it.
        googleBillingController.addOnGoogleBillingListener(act, googleBillingListener);
        googleBillingController.build(act);
    }

    /**
     * Always buys as an in-app product, never as a subscription; the result comes back through
     * onPurchaseSuccess, onFail or onError.
     */
    public void payPayment(Activity act ,String skuid){
        if( null == googleBillingController ){
            SytavelSDK.getInstance().onSdkFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_NOT_INIT, "请先调用 initPayments 初始化内购");
            return;
        }
        googleBillingController.purchaseInApp(act, skuid);
    }

    /**
     * Sends every owned in-app purchase that the billing client reports to the server for
     * verification again; requestLogin calls it after a login succeeds. Receipts are tied to the
     * SDK's stored activity rather than to act.
     */
    public void queryPurchasesInApp(Activity act){
        if( null == googleBillingController ){
            SytavelSDK.getInstance().onSdkFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_NOT_INIT, "请先调用 initPayments 初始化内购");
            return;
        }
        HZSdkUtils.SDKLog("获取已经内购的商品 重新验证");
        List<Purchase> purchases = googleBillingController.queryPurchasesInApp(act);
        // A null list means nothing is sent and no error is reported.
        if(null != purchases){
            for (Purchase purchase : purchases) {
                HZSdkUtils.SDKLog("purchase details = "
                        + String.format(Locale.getDefault(), "skuid:%s purchaseToken:%s", purchase.getSku(), purchase.getPurchaseToken()));
                HZRequestController.getInstance().requestPayReceipt(SytavelSDK.getInstance().getActivity(), purchase.getSku(), purchase.getPurchaseToken());
            }
        }

    }

    /**
     * Searches the in-app list first and then the subscription list, returning the first SKU whose
     * id matches. If no list holds the id, or neither has been queried yet, the result is an empty
     * string, never null.
     */
    public String getSkuPrice(String skuid){
        if( null == googleBillingController ){
            SytavelSDK.getInstance().onSdkFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_NOT_INIT, "请先调用 initPayments 初始化内购");
            return "";
        }

        if(null != inAppSKUSDetailsList){
            for (SkuDetails skuDetails : inAppSKUSDetailsList) {
                if(skuDetails.getSku().equals(skuid)){
                    return skuDetails.getPrice();
                }
            }
        }

        if(null != subsSKUSDetailsList){
            for (SkuDetails skuDetails : subsSKUSDetailsList) {
                if(skuDetails.getSku().equals(skuid)){
                    return skuDetails.getPrice();
                }
            }
        }

        return "";
    }

    /**
     * Picks one cached list by type; a type other than INAPP or SUBS leaves the list null, so the
     * result is an empty string. For example ("subs", "vip") searches only the subscription cache
     * and returns the price of the first entry with that id and type.
     */
    public String getSkuPrice(String skuType, String skuid){
        if( null == googleBillingController ){
            SytavelSDK.getInstance().onSdkFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_NOT_INIT, "请先调用 initPayments 初始化内购");
            return "";
        }
        List<SkuDetails> skuDetailsList = null;
        if(skuType.equals(BillingClient.SkuType.INAPP)){
            skuDetailsList = inAppSKUSDetailsList;
        }else if(skuType.equals(BillingClient.SkuType.SUBS)){
            skuDetailsList = subsSKUSDetailsList;
        }

        if(null != skuDetailsList){
            for (SkuDetails skuDetails : skuDetailsList) {
                if(skuDetails.getType().equals(skuType) && skuDetails.getSku().equals(skuid)){
                    return skuDetails.getPrice();
                }
            }
        }
        return "";
    }

    /**
     * Called by requestPayReceipt only after the server has accepted the purchase; the result
     * arrives in onConsumeSuccess or onError.
     */
    public void consumeSku(Activity act, String token){
        if( null == googleBillingController ){
            SytavelSDK.getInstance().onSdkFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_NOT_INIT, "请先调用 initPayments 初始化内购");
            return;
        }
        googleBillingController.consumeAsync(act, token);
    }

    /**
     * 定义 Google Billing 事件监听
     */
    private class OnMyGoogleBillingListener extends HZOnGoogleBillingListener {
        @Override
        public void onSetupSuccess(boolean isRestore) {
            super.onSetupSuccess(isRestore);
            HZSdkUtils.SDKLog("内购服务初始化完成");
        }

        @Override
        public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailList, boolean isRestore) {
            super.onQuerySuccess(skuType, skuDetailList, isRestore);

            HZSdkUtils.SDKLog("查询商品信息成功");
            if (skuType.equals(BillingClient.SkuType.INAPP)) {
                inAppSKUSDetailsList = skuDetailList;
            }else if(skuType.equals(BillingClient.SkuType.SUBS)) {
                subsSKUSDetailsList = skuDetailList;
            }
            for(SkuDetails details : skuDetailList) {
                HZSdkUtils.SDKLog("skuDetails = "
                        + String.format(Locale.getDefault(), "skuType:%s id:%s price:%s", skuType, details.getSku(), details.getPrice()));
            }

            // The SDK is notified only after the cache is updated, so a price lookup made from
            // that notification already sees the new list.
            SytavelSDK.getInstance().onInAppQuerySuccess(skuType);
        }

        @Override
        public void onPurchaseSuccess(List<Purchase> purchases, boolean isRestore) {
            super.onPurchaseSuccess(purchases, isRestore);
            HZSdkUtils.SDKLog("购买商品成功");
            for (Purchase purchase : purchases) {
                HZSdkUtils.SDKLog("purchase details = "
                        + String.format(Locale.getDefault(), "skuid:%s purchaseToken:%s", purchase.getSku(), purchase.getPurchaseToken()));
                HZRequestController.getInstance().requestPayReceipt(SytavelSDK.getInstance().getActivity(), purchase.getSku(), purchase.getPurchaseToken());
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            super.onBillingServiceDisconnected();
        }

        @Override
        public void onConsumeSuccess(String purchaseToken, boolean isRestore) {
            super.onConsumeSuccess(purchaseToken, isRestore);
            HZSdkUtils.SDKLog("消耗商品成功 purchaseToken:" + purchaseToken);
        }

        @Override
        public void onError(HZGoogleBillingController.GoogleBillingListenerTag tag, boolean isRestore) {
            super.onError(tag, isRestore);
            switch (tag) {
                case QUERY:
                    HZSdkUtils.SDKLog("内购查询发生错误" );
                    break;
                case SETUP:
                    HZSdkUtils.SDKLog("内购初始化发生错误" );
                    break;
                case COMSUME:
                    HZSdkUtils.SDKLog("内购完成订单发生错误" );
                    break;
                case PURCHASE:
                    HZViewController.getInstance().hideLoading(SytavelSDK.getInstance().getActivity());
                    HZSdkUtils.SDKLog("内购发起发生错误" );
                    break;
            }
            SytavelSDK.getInstance().onPayFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_RECHARGE_FAILED, "发生错误:" + tag.name());
        }

        @Override
        public void onFail(HZGoogleBillingController.GoogleBillingListenerTag tag, int responseCode, boolean isRestore) {
            super.onFail(tag, responseCode, isRestore);
            HZSdkUtils.SDKLog("内购操作失败:" + tag.name() + " responseCode = " +responseCode);
            HZViewController.getInstance().hideLoading(SytavelSDK.getInstance().getActivity());
            SytavelSDK.getInstance().onPayFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_RECHARGE_FAILED, "操作失败:" + tag.name() + " responseCode = " +responseCode);
        }
    }
}
