package com.sytavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sytavel.sdk.manager.HZDataManager;
import com.sytavel.sdk.model.HZUserInfoModel;
import com.sytavel.sdk.utils.HZPermissionsUtils;
import com.sytavel.sdk.view.HZAutoLoginView;
import com.sytavel.sdk.view.HZLoginView;
import com.sytavel.sdk.view.HZRegisterView;
import com.sytavel.sdk.view.HZWebView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class AccountTest extends SdkTestBase {

    /**
     * Reads a TextView's text by id, such as a view's user name field.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void initFillsTheUserAndRegistersTheDeviceOncePerInstall() throws Exception {
        // A saved account makes init fill the user name from storage.
        savedAccount("player01", "secret01");
        sdk.initDataWithGameId(activity, GAME_ID);
        HZUserInfoModel user = HZDataManager.getInstance().getUserInfoModel();
        assertEquals("device-1", user.deviceId);
        assertEquals("player01", user.userName);
        assertEquals("1", user.gameVersion);
        // Waits until the registered-device flag is stored, which marks the registration as done.
        await(() -> activity.getSharedPreferences("SytaVelSDKSPUserDefaults", 0)
                .getBoolean(HZDataManager.HZ_USER_DEFAULTS_KEY_DEVICE, false));
        assertTrue(server.hasDevice("device-1"));

        // A fresh server knows no devices, so this checks that a second init does not register
        // again once the stored flag is set.
        server.stop();
        server = standin.SdkServerStandIn.start();
        sdk.initDataWithGameId(activity, GAME_ID);
        // The sleep and the idle give any background request time to reach the server before the
        // test asserts that it never came.
        Thread.sleep(300);
        idleFor(100);
        assertFalse(server.hasDevice("device-1"));
    }

    @Test
    public void refusedDeviceRegistrationReportsLoginFail() throws Exception {
        // With no device id the registration fails, and the test expects that failure as a login
        // failure with code -10.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        sdk.initDataWithGameId(activity, GAME_ID);
        await("onLoginFail:-10:注册设备--");
    }

    @Test
    public void callbacksAndAnalyticsReachTheGame() throws Exception {
        initAndLogin();
        assertTrue(events.contains("onFirebaseUserProperty:deviceId:device-1"));
        assertTrue(events.contains("onFirebaseEvent:hz_login_start"));
        assertTrue(events.contains("onFirebaseEvent:hz_open_view_regis"));
    }

    @Test
    public void loginOpensTheScreenForTheSavedAccount() throws Exception {
        // With no saved account, the first screen is register.
        initAndLogin();
        assertNotNull(window(HZRegisterView.class));

        // Once an account is saved, init shows auto-login, and calling login then replaces it with
        // the login view.
        savedAccount("player01", "secret01");
        initAndLogin();
        assertNotNull(window(HZAutoLoginView.class));
        sdk.login(activity);
        assertNotNull(window(HZLoginView.class));
    }

    @Test
    public void loginViewLogsIn() throws Exception {
        logIn("player01", "secret01");
        // A successful login closes the login view, shows a toast and passes the server's user id
        // to the game.
        assertNull(window(HZLoginView.class));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains("onLoginSuccess:10001"));
        assertNotNull(HZDataManager.getInstance().getToken());
    }

    @Test
    public void userIdAndNickUntilLogout() throws Exception {
        logIn("player01", "secret01");
        assertEquals("10001", sdk.getUserID());
        assertEquals("player01", sdk.getUserNick());
        // logout clears both the user id and the stored token.
        sdk.logout();
        assertNull(sdk.getUserID());
        assertNull(HZDataManager.getInstance().getToken());
    }

    @Test
    public void wrongPasswordKeepsTheLoginView() throws Exception {
        server.addAccount("player01", "secret01");
        // The saved password differs from the server's, so the login attempt fails with code -3
        // and the login view stays.
        savedAccount("player01", "wrong-01");
        initAndLogin();
        sdk.login(activity);
        // On the login view, btn_change submits the login.
        click(window(HZLoginView.class), R.id.btn_change);
        await("onLoginFail:-3:密码错误");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(window(HZLoginView.class));
    }

    @Test
    public void networkFailureReportsLoginFailAndReopensTheLoginView() throws Exception {
        // With the server stopped the request fails. idleFor(3000) lets the auto-login delay pass
        // before the test expects code -2 and the login view again.
        server.stop();
        savedAccount("player01", "secret01");
        initAndLogin();
        idleFor(3000);
        await("onLoginFail:-2");
        assertEquals(activity.getString(R.string.network_fail), ShadowToast.getTextOfLatestToast());
        assertNotNull(window(HZLoginView.class));
    }

    @Test
    public void loginViewChecksFieldsShowsPasswordAndOpensRegister() throws Exception {
        initAndLogin();
        click(window(HZRegisterView.class), R.id.btn_change);
        HZLoginView loginView = window(HZLoginView.class);
        // Only a user name is typed, so the empty-field check fires.
        type(loginView, R.id.text_username, "player01");
        click(loginView, R.id.btn_change);
        assertEquals(activity.getString(R.string.length_empty), ShadowToast.getTextOfLatestToast());

        EditText password = loginView.findViewById(R.id.text_password);
        // Each tap toggles the password between hidden and shown.
        click(loginView, R.id.showPassword);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(loginView, R.id.showPassword);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Register replaces the login view rather than stacking on top of it.
        click(loginView, R.id.btn_register);
        assertNotNull(window(HZRegisterView.class));
        assertNull(window(HZLoginView.class));
    }

    /**
     * Clicks a link button, takes the page added as the view's second child, closes it and checks
     * that it left its parent, then returns the page's URL.
     */
    private String openedPage(View view, int button) {
        click(view, button);
        HZWebView page = (HZWebView) ((android.view.ViewGroup) view).getChildAt(1);
        String url = url(page);
        click(page, R.id.btn_close);
        assertNull(page.getParent());
        return url;
    }

    @Test
    public void forgotPasswordAndPrivacyPagesOpenOverTheViewAndClose() throws Exception {
        initAndLogin();
        HZRegisterView registerView = window(HZRegisterView.class);
        // The default test locale gives the English privacy page, and the login view's
        // forgot-password link carries the game id.
        assertEquals("https://www.sdkportal.example/privacy/en.html", openedPage(registerView, R.id.btn_private));
        click(registerView, R.id.btn_change);
        assertEquals("https://www.sdkportal.example/center/findpassword.html?gameId=7",
                openedPage(window(HZLoginView.class), R.id.btn_forget_password));
    }

    private String privacyPage() {
        initAndLogin();
        return openedPage(window(HZRegisterView.class), R.id.btn_private);
    }

    /**
     * zh-CN maps to the simplified page, as HZSdkUtils finds no Hant script and no TW, HK or MO
     * region.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void privacyPageInSimplifiedChinese() {
        assertEquals("https://www.sdkportal.example/privacy/zh.html", privacyPage());
    }

    /**
     * zh-TW has region TW, so it counts as traditional and gets the tw page.
     */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void privacyPageInTraditionalChinese() {
        assertEquals("https://www.sdkportal.example/privacy/tw.html", privacyPage());
    }

    @Test
    public void autoLoginLogsInAfterThreeSeconds() throws Exception {
        server.addAccount("player01", "secret01");
        savedAccount("player01", "secret01");
        initAndLogin();
        HZAutoLoginView autoLoginView = window(HZAutoLoginView.class);
        assertEquals("player01", text(autoLoginView, R.id.text_username));
        // Nothing has happened at 2.9 seconds; the next 100 ms crosses the three-second timer and
        // the login goes through.
        idleFor(2900);
        assertFalse(has("onLoginSuccess"));
        idleFor(100);
        await("onLoginSuccess:10001");
        assertNull(window(HZAutoLoginView.class));
    }

    @Test
    public void changeOnAutoLoginOpensLoginViewInstead() throws Exception {
        server.addAccount("player01", "secret01");
        savedAccount("player01", "secret01");
        initAndLogin();
        // Pressing change cancels the pending auto-login, so no login success arrives even well
        // past three seconds.
        click(window(HZAutoLoginView.class), R.id.btn_change);
        assertNotNull(window(HZLoginView.class));
        idleFor(3500);
        Thread.sleep(300);
        idleFor(100);
        assertFalse(has("onLoginSuccess"));
    }

    private HZRegisterView registerWithTickedBox() throws Exception {
        initAndLogin();
        HZRegisterView registerView = window(HZRegisterView.class);
        ((CheckBox) registerView.findViewById(R.id.private_checkBox)).setChecked(true);
        click(registerView, R.id.btn_register);
        await("onRegisSuccess");
        return registerView;
    }

    @Test
    public void registerSavesTheAccountAndPictureThenLogsIn() throws Exception {
        // With write permission already granted no dialog appears, so the account and the picture
        // are saved at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String name = text(registerWithTickedBox(), R.id.text_username);
        // The generated name must be 12 or more lower-case letters and digits.
        assertTrue(name.matches("[a-z0-9]{12,}"));
        assertEquals(name, activity.getSharedPreferences("SytaVelSDKSPUserDefaults", 0)
                .getString(HZDataManager.HZ_USER_DEFAULTS_KEY_USERNAME, null));
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one picture is saved, and login follows about a second after registering rather
        // than at once.
        assertEquals(1, pictures.length);
        assertFalse(has("onLoginSuccess"));
        idleFor(1000);
        await("onLoginSuccess:10001");
    }

    @Test
    public void registerChecksEachFieldAndTheNameOnTheServer() throws Exception {
        initAndLogin();
        HZRegisterView registerView = window(HZRegisterView.class);
        // Each row holds a name, a password and the string resource of the expected toast. The
        // name is first too short at 5 characters, then too long at 21, then has an underscore;
        // the password is then too short and too long; the last row is valid but the privacy box
        // is unticked.
        String[][] cases = {
                {"abc12", "secret01", "username_check_tip1"},
                {"abcdefghij0123456789x", "secret01", "username_check_tip2"},
                {"player_01", "secret01", "username_check_tip3"},
                {"player01", "abc12", "password_check_tip1"},
                {"player01", "abcdefghij0123456789x", "password_check_tip2"},
                {"player01", "secret01", "agree_protocol"}};
        for (String[] c : cases) {
            type(registerView, R.id.text_username, c[0]);
            type(registerView, R.id.text_password, c[1]);
            click(registerView, R.id.btn_register);
            // Looks the expected toast up by resource name, so the check follows the current
            // language.
            int id = activity.getResources().getIdentifier(c[2], "string", activity.getPackageName());
            assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
        }
        // With every field valid and the name already on the server, registration fails with code
        // -201.
        server.addAccount("player01", "secret01");
        ((CheckBox) registerView.findViewById(R.id.private_checkBox)).setChecked(true);
        click(registerView, R.id.btn_register);
        await("onRegisFail:-201:账号已存在");
    }

    /**
     * Registers without the write permission, so a dialog asks about it, then presses the given
     * button.
     */
    private void answerPermissionDialog(int button) throws Exception {
        registerWithTickedBox();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idleFor(0);
    }

    @Test
    public void permissionDialogOkAsksAndTheAnswerComesBackThroughTheGame() throws Exception {
        answerPermissionDialog(DialogInterface.BUTTON_POSITIVE);
        // The positive button asks for the permission with request code 101. The game must pass
        // the answer back through onRequestPermissionsResult, as the next call does.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sdk.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles().length);
        idleFor(1000);
        await("onLoginSuccess");
    }

    @Test
    public void permissionsCountAsGrantedOnlyWhenEachIs() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting only one of the two permissions is not enough for hasPermissions.
        assertFalse(HZPermissionsUtils.hasPermissions(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE));
    }

    @Test
    public void deniedPermissionStillLogsIn() throws Exception {
        answerPermissionDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(has("onLoginSuccess"));
        // A denied answer shows a toast about the failed save, and login still follows a second
        // later.
        sdk.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限被禁用,保存账号密码失败", ShadowToast.getTextOfLatestToast());
        idleFor(1000);
        await("onLoginSuccess");
    }

    @Test
    public void cancelledPermissionDialogLogsInAtOnce() throws Exception {
        // Cancel asks for no permission and logs in without the one-second wait.
        answerPermissionDialog(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        await("onLoginSuccess");
    }

    @Test
    public void roleIsSentAndKept() throws Exception {
        logIn("player01", "secret01");
        // After login the role goes to the server, and its name is kept locally under the key
        // rolename.
        sdk.updateRoleInfoWith(55, "s1", "hero", "3", "20", 1);
        await(() -> server.role("55") != null);
        assertEquals("hero", HZDataManager.getInstance().getTempUserRoleInfo().get("rolename"));
    }

    @Test
    public void roleRefusedWithoutLogin() throws Exception {
        sdk.initDataWithGameId(activity, GAME_ID);
        // Without a login, the role update is refused with code -1.
        sdk.updateRoleInfoWith(55, "s1", "hero", "3", "20", 1);
        await("onSdkFail:-1:请先登录");
    }
}
