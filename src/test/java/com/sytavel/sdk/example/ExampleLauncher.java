package com.sytavel.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;
import java.util.List;

import standin.SdkServerStandIn;

/**
 * Starts the example game under Robolectric, its Android host here, against the server and
 * store stand-ins, and saves what the screen shows to target/example-screen.png.
 * Run it with: mvn -B test -Dtest=ExampleLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {

    @Test
    public void start() throws Exception {
        SdkServerStandIn server = SdkServerStandIn.start();
        // Stocked before the activity is built, because onCreate calls initPayments, which queries
        // this SKU.
        PlayStoreStandIn.addProduct(ExampleActivity.GEMS_SKU, BillingClient.SkuType.INAPP, "US$0.99");
        // The device id is set on the application's resolver before the activity starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        Activity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // The first idle runs the posted login. The sleep lets request threads answer, and the
        // second idle runs those answers so the SDK's windows get added.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // Sized to the game's own window; a window drawn past that size is cut off.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (View window : windows) {
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/example-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The last window in the list is the newest, the one on top.
        System.out.println("Saved target/example-screen.png showing " + windows.get(windows.size() - 1).getClass().getSimpleName());
        server.stop();
    }
}
