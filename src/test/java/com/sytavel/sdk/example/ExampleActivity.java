/*
 * Registers a callback that prints every SDK call, initialises the SDK with the game id and one
 * in-app SKU, and posts the login to the decor view. That post makes the login run after onCreate,
 * once the activity's window is up. Permission results are passed on to the SDK.
 */
package com.sytavel.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.sytavel.sdk.SytavelSDK;
import com.sytavel.sdk.model.SytavelSDKCallBack;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * An example game: the part a game writes to embed the SDK.
 */
public class ExampleActivity extends Activity {

    public static final int GAME_ID = 1001;
    public static final String GEMS_SKU = "com.example.gems60";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A proxy prints each callback's name and arguments without implementing every method. It
        // returns null, which suits void methods.
        SytavelSDK.getInstance().registerCallback((SytavelSDKCallBack) Proxy.newProxyInstance(getClassLoader(),
                new Class<?>[]{SytavelSDKCallBack.class}, (proxy, method, args) -> {
                    System.out.println("SDK callback " + method.getName() + " " + Arrays.toString(args));
                    return null;
                }));
        SytavelSDK.getInstance().initDataWithGameId(this, GAME_ID);
        // Only an in-app SKU is passed; the empty array means no subscriptions.
        SytavelSDK.getInstance().initPayments(this, new String[]{GEMS_SKU}, new String[0]);
        // The SDK's windows go over the game's, so log in once the game's window is up.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                SytavelSDK.getInstance().login(ExampleActivity.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system's answer so the SDK gets the results of the permission requests it
        // makes.
        SytavelSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
