/*
 * Tests the user center page and the float ball after a login through the login view. The page's
 * URL must carry the role, either the one kept by updateRoleInfoWith or the one passed to
 * openUserCenter, together with the token and user id. Prompts raised from the page's own address
 * change the password, close the page or switch accounts; prompts from other addresses must change
 * nothing. The float ball is found as any window holding R.id.logo.
 */
package com.sytavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.sytavel.sdk.manager.HZDataManager;
import com.sytavel.sdk.view.HZUserCenterView;

import org.junit.Test;

public class UserCenterTest extends SdkTestBase {

    /**
     * Common start of the center URL: game 7 and the logged-in user name.
     */
    private static final String CENTER = "https://www.sdkportal.example/center/index.html?gameId=7&userName=player01";

    private View ball() {
        for (View window : windows()) {
            if (window.findViewById(R.id.logo) != null) {
                return window;
            }
        }
        return null;
    }

    @Test
    public void userCenterOpensWithTheKeptRoleAndItsPromptsWork() throws Exception {
        logIn("player01", "secret01");
        sdk.updateRoleInfoWith(55, "s1", "hero", "3", "20", 1);
        sdk.openUserCenter();
        HZUserCenterView center = window(HZUserCenterView.class);
        // The role values come from updateRoleInfoWith. The test expects userId 10001 for this
        // account.
        assertEquals(CENTER + "&server=s1&roleId=55&rolename=hero&vip=3&token=" + HZDataManager.getInstance().getToken()
                + "&roleLevel=20&userId=10001&channel=1", url(center));

        prompt(center, "changPassword", "newpass01");
        // Neither another host nor http on the center's own host counts as the page. So the
        // password stays newpass01, and the center stays open after this close.
        prompt(center, "https://other.example/page.html", "changPassword", "other001");
        prompt(center, "http://www.sdkportal.example/center/index.html", "close", "");
        assertNotNull(window(HZUserCenterView.class));
        prompt(center, "close", "");
        assertNull(window(HZUserCenterView.class));
        // Initialising again reloads the saved account, which shows the password change was
        // stored.
        sdk.initDataWithGameId(activity, GAME_ID);
        assertEquals("newpass01", HZDataManager.getInstance().getUserInfoModel().passWord);
    }

    @Test
    public void userCenterWithGivenRoleSwitchesAccount() throws Exception {
        logIn("player01", "secret01");
        sdk.openUserCenter(9, "s 2", "勇者", "1", "5");
        HZUserCenterView center = window(HZUserCenterView.class);
        // Parameters are form-encoded: the space becomes '+', and the non-ASCII name becomes UTF-8
        // percent escapes.
        assertEquals(CENTER + "&server=s+2&roleId=9&rolename=%E5%8B%87%E8%80%85&vip=1&token=" + HZDataManager.getInstance().getToken()
                + "&roleLevel=5&userId=10001&channel=1", url(center));

        prompt(center, "switchAccount", "");
        assertNull(window(HZUserCenterView.class));
        assertTrue(events.contains("onSwitchAccount"));
    }

    @Test
    public void floatBallShowsOpensTheUserCenterAndHides() throws Exception {
        logIn("player01", "secret01");
        // The test expects the arguments 1 and 120 to place the ball at the top right, 120 pixels
        // down.
        sdk.showFloatBall(activity, 1, 120);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball().getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.RIGHT, params.gravity);
        assertEquals(120, params.y);

        click(ball(), R.id.logo);
        assertNotNull(window(HZUserCenterView.class));
        sdk.hideFloatBall(activity);
        assertNull(ball());
    }

    @Test
    public void floatBallBeforeInitReportsNotLoggedIn() {
        // Without init or login, the SDK reports -301 and adds no ball.
        sdk.showFloatBall(activity);
        assertTrue(has("onSdkFail:-301"));
        assertNull(ball());
    }
}
