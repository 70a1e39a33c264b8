package com.sytavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStoreStandIn;
import com.sytavel.sdk.manager.HZDataManager;
import com.sytavel.sdk.view.HZKfView;
import com.sytavel.sdk.view.HZKfWebView;

import org.junit.Test;

public class PaymentTest extends SdkTestBase {

    /**
     * In-app SKU, stocked at US$0.99 by initPayments.
     */
    private static final String GEMS = "gems60";

    private void initPayments() {
        PlayStoreStandIn.addProduct(GEMS, BillingClient.SkuType.INAPP, "US$0.99");
        PlayStoreStandIn.addProduct("vip", BillingClient.SkuType.SUBS, "US$4.99");
        sdk.initPayments(activity, new String[]{GEMS}, new String[]{"vip"});
    }

    /** The code hands payOrder's arguments to requestPayCheck by position: role 55, server "s1",
     * name "hero", level 20, amount 600, the order number and the product. */
    private void payOrder(String orderNo) {
        sdk.payOrder(activity, 55, "s1", "hero", 20, 600, orderNo, GEMS);
    }

    /**
     * Clearing first makes the next await match only this login. idleFor runs main-looper tasks
     * due within 3000 ms before waiting.
     */
    private void logInAgain() throws Exception {
        events.clear();
        sdk.login(activity);
        idleFor(3000);
        await("onLoginSuccess");
    }

    @Test
    public void initPaymentsQueriesTheSkusOnce() {
        initPayments();
        assertTrue(events.contains("onInAppQuerySuccess:inapp"));
        assertTrue(events.contains("onInAppQuerySuccess:subs"));
        // The test expects a second initPayments to be refused with code -21.
        sdk.initPayments(activity, new String[]{GEMS}, new String[0]);
        assertTrue(has("onSdkFail:-21"));
    }

    @Test
    public void paymentPriceComesFromTheStore() {
        initPayments();
        assertEquals("US$0.99", sdk.getPaymentPrice(GEMS));
        assertEquals("US$4.99", sdk.getPaymentPrice("vip"));
        // A SKU the query did not return gives an empty string, not null.
        assertEquals("", sdk.getPaymentPrice("unknown"));
    }

    @Test
    public void googlePlayRoutePaysChecksTheReceiptAndConsumes() throws Exception {
        logIn("player01", "secret01");
        initPayments();
        PlayStoreStandIn.payNextPurchase();
        payOrder("o-1");
        await("onPaySuccess:" + GEMS);
        assertEquals(1, server.receipts().size());
        // An empty held map means the purchase was consumed after the server took its receipt.
        assertTrue(PlayStoreStandIn.heldPurchases().isEmpty());
    }

    @Test
    public void cancelledPurchaseReportsPayFail() throws Exception {
        logIn("player01", "secret01");
        initPayments();
        payOrder("o-1");
        await("onPayFail:-400:操作失败:PURCHASE responseCode = 1");
    }

    @Test
    public void skuTheStoreDoesNotSellReportsPayError() throws Exception {
        logIn("player01", "secret01");
        initPayments();
        // The SKU is not in the catalog, so no details exist to launch a purchase with.
        sdk.payOrder(activity, 55, "s1", "hero", 20, 600, "o-1", "unknown");
        await("onPayFail:-400:发生错误:PURCHASE");
    }

    @Test
    public void officialRouteOpensThePaymentPage() throws Exception {
        // The route gives channel 1 and mode web for game 7, and both reach the page's URL.
        server.setRoute(GAME_ID, "1", "web");
        logIn("player01", "secret01");
        payOrder("o-1");
        await(() -> window(HZKfWebView.class) != null);
        // The URL carries payOrder's arguments plus the session token, the level and the channel.
        assertEquals("https://www.sdkportal.example/api/hz/kf.html?gameId=7&server=s1&roleId=55&rolename=hero&amount=600"
                + "&productId=gems60&outOrderNo=o-1&mode=web&token=" + HZDataManager.getInstance().getToken() + "&level=20&channel=1",
                url(window(HZKfWebView.class)));
    }

    @Test
    public void customerServiceRouteOffersGooglePlayAndThePaymentPage() throws Exception {
        server.setRoute(GAME_ID, "2", "kf");
        logIn("player01", "secret01");
        initPayments();
        payOrder("o-1");
        await(() -> window(HZKfView.class) != null);
        // btn_other closes the choice view and opens the payment page with mode=kf.
        click(window(HZKfView.class), R.id.btn_other);
        assertNull(window(HZKfView.class));
        assertTrue(url(window(HZKfWebView.class)).contains("outOrderNo=o-1&mode=kf"));

        payOrder("o-2");
        await(() -> window(HZKfView.class) != null);
        click(window(HZKfView.class), R.id.btn_close);
        assertNull(window(HZKfView.class));

        payOrder("o-3");
        await(() -> window(HZKfView.class) != null);
        PlayStoreStandIn.payNextPurchase();
        click(window(HZKfView.class), R.id.btn_google);
        await("onPaySuccess:" + GEMS);
    }

    @Test
    public void webPaymentResultReportsOnlyAPaidOrder() throws Exception {
        server.setRoute(GAME_ID, "1", "web");
        // The test counts W-unpaid as unpaid and W-paid as paid for 600.
        server.recordWebOrder("W-unpaid", 1, 300);
        server.recordWebOrder("W-paid", 2, 600);
        logIn("player01", "secret01");
        payOrder("o-1");
        await(() -> window(HZKfWebView.class) != null);
        prompt(window(HZKfWebView.class), "zfOrderNo", "W-unpaid");
        // This prompt comes from another address. Because onQZFSuccess occurs only once over both
        // pages, neither it nor the unpaid order in the first page is reported.
        prompt(window(HZKfWebView.class), "https://other.example/pay.html", "zfOrderNo", "W-paid");
        // backGame closes the page without a report.
        prompt(window(HZKfWebView.class), "backGame", "");
        assertNull(window(HZKfWebView.class));

        payOrder("o-2");
        await(() -> window(HZKfWebView.class) != null);
        prompt(window(HZKfWebView.class), "zfOrderNo", "W-paid");
        // Closing after a paid order is what reports onQZFSuccess with the amount 600.
        prompt(window(HZKfWebView.class), "close", "");
        await("onQZFSuccess:600");
        assertEquals(1, events.stream().filter(e -> e.startsWith("onQZFSuccess")).count());
    }

    @Test
    public void heldPurchaseIsSentForItsReceiptAtTheNextLogin() throws Exception {
        logIn("player01", "secret01");
        initPayments();
        payOrder("o-1");
        // No payNextPurchase, so this first purchase is cancelled. completePurchase then holds a
        // paid one, as if it went through later.
        await("onPayFail");
        PlayStoreStandIn.completePurchase(GEMS);
        logInAgain();
        await("onPaySuccess:" + GEMS);
        assertTrue(PlayStoreStandIn.heldPurchases().isEmpty());
    }

    @Test
    public void modeRefusedWithoutLogin() throws Exception {
        sdk.initDataWithGameId(activity, GAME_ID);
        payOrder("o-1");
        await("onPayFail:-400:请先登录");
    }

    @Test
    public void receiptAndOrderRefusalsReportPayFail() throws Exception {
        logIn("player01", "secret01");
        initPayments();
        // This held purchase has no pending order on the server. The next login gets -401, and the
        // purchase stays held rather than consumed.
        PlayStoreStandIn.completePurchase(GEMS);
        logInAgain();
        await("onPayFail:-401:没有待支付的订单");
        assertEquals(1, PlayStoreStandIn.heldPurchases().size());

        payOrder("o-1");
        await("onPayFail:-400:操作失败");
        // Reusing order number o-1 is refused as a duplicate.
        payOrder("o-1");
        await("onPayFail:-400:订单号重复");
    }
}
