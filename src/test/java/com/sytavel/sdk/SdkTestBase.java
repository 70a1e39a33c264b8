package com.sytavel.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.billingclient.api.PlayStoreStandIn;
import com.sytavel.sdk.controller.HZPayController;
import com.sytavel.sdk.controller.HZRequestController;
import com.sytavel.sdk.controller.google.HZGoogleBillingController;
import com.sytavel.sdk.manager.HZDataManager;
import com.sytavel.sdk.model.SytavelSDKCallBack;
import com.sytavel.sdk.utils.HZSPUserDefaults;
import com.sytavel.sdk.utils.ToastUtils;
import com.sytavel.sdk.view.HZLoginView;
import com.sytavel.sdk.view.HZViewController;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SdkServerStandIn;

/**
 * Starts every test as a fresh install: the SDK's singletons cleared, a new server stand-in, an
 * empty store, and a game activity whose callback records what the SDK reports.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Passed to initDataWithGameId, so it shows up as gameId=7 in page URLs.
     */
    protected static final int GAME_ID = 7;
    protected SdkServerStandIn server;
    protected Activity activity;
    protected SytavelSDK sdk;
    /**
     * Each call is recorded as the method name followed by its non-Bundle arguments joined by ':',
     * for example onPayFail(-400, msg) gives "onPayFail:-400:msg". The base never clears the list.
     */
    protected final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Only static fields whose type is the class itself, or that are named toast, get nulled,
        // so the next getInstance builds a new object. Static fields of any other type keep their
        // values between tests.
        for (Class<?> type : new Class<?>[]{SytavelSDK.class, HZDataManager.class, HZViewController.class,
                HZRequestController.class, HZPayController.class, HZGoogleBillingController.class, HZSPUserDefaults.class, ToastUtils.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && (field.getType() == type || field.getName().equals("toast"))) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        PlayStoreStandIn.reset();
        server = SdkServerStandIn.start();
        // setup() takes the activity through create, start and resume, so its window exists before
        // the SDK shows any.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        sdk = SytavelSDK.getInstance();
        // A dynamic proxy records every callback method without implementing each one. It returns
        // null, which suits void methods only.
        sdk.registerCallback((SytavelSDKCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SytavelSDKCallBack.class}, (proxy, method, args) -> {
                    StringBuilder event = new StringBuilder(method.getName());
                    // args is null for a method with no parameters, which gives a bare name such
                    // as "onSwitchAccount".
                    for (Object arg : args == null ? new Object[0] : args) {
                        // Bundles are left out, so event strings never contain a Bundle's text.
                        if (!(arg instanceof Bundle)) {
                            event.append(':').append(arg);
                        }
                    }
                    events.add(event.toString());
                    return null;
                }));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Prefix match over every event since the last clear.
     */
    protected boolean has(String eventPrefix) {
        return events.stream().anyMatch(e -> e.startsWith(eventPrefix));
    }

    /** Runs the main looper until the condition holds, as the SDK's requests answer on it. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of idle plus a 10 ms sleep, about 10 seconds in total. The sleep
        // gives request threads time to post their answers to the looper.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("not reached; events: " + events, condition.getAsBoolean());
    }

    protected void await(String eventPrefix) throws InterruptedException {
        await(() -> has(eventPrefix));
    }

    protected void idleFor(long millis) {
        // Advances the looper's clock, running the tasks that come due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected List<View> windows() {
        // Idling first lets pending addView posts land before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /** The newest window on the activity that is a T, or null. */
    protected <T extends View> T window(Class<T> type) {
        List<View> views = windows();
        // Scans from the end, because the window manager lists windows in the order they were
        // added.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (type.isInstance(views.get(i))) {
                return type.cast(views.get(i));
            }
        }
        return null;
    }

    protected void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Raises a page's prompt through the web view's own WebChromeClient. */
    protected void prompt(View page, String message, String value) {
        prompt(page, url(page), message, value);
    }

    /** The same, from a page at another address shown in that web view. */
    protected void prompt(View page, String from, String message, String value) {
        WebView webView = page.findViewById(R.id.webView);
        // Calls the page's WebChromeClient directly with the given origin. The JsPromptResult's
        // listener ignores the answer, and the idle runs whatever the handler posts.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, from, message, value, new JsPromptResult(result -> { }));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String url(View page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** An account saved on the device by an earlier session. */
    protected void savedAccount(String name, String password) {
        // commit writes synchronously, so the SDK can read the account at once.
        activity.getSharedPreferences("SytaVelSDKSPUserDefaults", 0).edit()
                .putString(HZDataManager.HZ_USER_DEFAULTS_KEY_USERNAME, name)
                .putString(HZDataManager.HZ_USER_DEFAULTS_KEY_PASSWORD, password).commit();
    }

    protected void initAndLogin() {
        sdk.initDataWithGameId(activity, GAME_ID);
        sdk.login(activity);
    }

    /** Initialises the SDK and logs in through the login view with an account the server has. */
    protected void logIn(String name, String password) throws Exception {
        server.addAccount(name, password);
        initAndLogin();
        // Presses btn_change on the newest window. The next line needs that press to have opened
        // an HZLoginView.
        click(window(View.class), R.id.btn_change);
        HZLoginView loginView = window(HZLoginView.class);
        type(loginView, R.id.text_username, name);
        type(loginView, R.id.text_password, password);
        // On the login view, btn_change submits the typed account.
        click(loginView, R.id.btn_change);
        await("onLoginSuccess");
    }
}
