/*
 * Serves as the game-facing entry point of the SDK and as its central callback hub. A lazily
 * created singleton stores the host activity, initialises preferences and the data manager, then
 * routes login, role updates, payments, the user center and the float ball to the view, request
 * and pay controllers. Because it implements the callback interface itself, each result reported
 * to it is forwarded to the game's registered callback; login, registration, payment-success and
 * payment-fail results are also turned into analytics events built from the current user.
 * initDataWithGameId has to run first, because later calls rely on the stored activity and the
 * data manager.
 */
package com.sytavel.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.sytavel.sdk.controller.HZPayController;
import com.sytavel.sdk.controller.HZRequestController;
import com.sytavel.sdk.manager.HZDataManager;
import com.sytavel.sdk.model.HZUserInfoModel;
import com.sytavel.sdk.model.SytavelSDKCallBack;
import com.sytavel.sdk.utils.HZSPUserDefaults;
import com.sytavel.sdk.utils.HZPermissionsUtils;
import com.sytavel.sdk.view.HZViewController;

import java.util.HashMap;
import java.util.Map;

public class SytavelSDK implements SytavelSDKCallBack {

    /**
     * Created once by getInstance and shared by every caller, including the code that reports
     * results back through the callback methods.
     */
    private static SytavelSDK sInstance;
    /**
     * Stays null until initDataWithGameId runs; logout, login and openUserCenter pass this stored
     * activity on to the view controller.
     */
    private Activity activity;
    /**
     * Lets login show the auto-login view only once per instance: on the first login call that
     * finds a user with both name and password.
     */
    private boolean fristAutoLogin = true;

    public static SytavelSDK getInstance() {
        if (sInstance == null) {
            synchronized (SytavelSDK.class) {
                if (sInstance == null) {
                    sInstance = new SytavelSDK();
                }
            }
        }
        return sInstance;
    }

    /**
     * Game listener set by registerCallback; every override checks it for null, so results and
     * analytics events that arrive before registration are dropped.
     */
    private SytavelSDKCallBack callback = null;

    /**
     * Preferences are initialised with the activity before the data manager receives the game id;
     * device-id registration is then tried, and it succeeds only if a user model already exists.
     */
    public void initDataWithGameId(final Activity activity, final int gameID) {
        this.activity = activity;
        HZSPUserDefaults.init(this.activity);
        HZDataManager.getInstance().initDataWithGameId(gameID);

        regisFirebaseUserDevice();
    }

    /**
     * 获取Activity接口
     */
    public Activity getActivity() {
        return this.activity;
    }

    /**
     * 触发登陆接口
     */
    public void login(Activity activity) {
        // Clears the session first through logout; when no user model is loaded, its float-ball
        // hide reports SYTAVEL_SDK_ERROR_NOT_LOGIN via onSdkFail, so a login with no loaded user
        // also raises that failure.
        logout();

        final String logEvent = SytavelSdkDefines.SYTAVEL_SDK_EVENT_LOGIN_START;

        onFirebaseEvent(logEvent, getFirebaseBundle());

        HZUserInfoModel userInfoModel = HZDataManager.getInstance().getUserInfoModel();

        // Picks the view: no user goes to the login view; a user missing name or password goes to
        // register; a complete user goes to auto-login the first time and to the login view after
        // that.
        if (userInfoModel != null) {
            if (TextUtils.isEmpty(userInfoModel.userName) || TextUtils.isEmpty(userInfoModel.passWord)) {
                //当前登陆帐号没有账号密码，要注册
                HZViewController.getInstance().showViewByType(activity, HZViewController.VIEW_TYPE.REGISTER_VIEW);
                return;
            } else if (fristAutoLogin) {
                HZViewController.getInstance().showViewByType(activity, HZViewController.VIEW_TYPE.AUTO_LOGIN_VIEW);
                fristAutoLogin = false;
                return;
            }
        }

        HZViewController.getInstance().showViewByType(activity, HZViewController.VIEW_TYPE.LOGIN_VIEW);
    }

    /**
     * 登出游戏
     */
    public void logout() {
        hideFloatBall(this.activity);
        HZDataManager.getInstance().logout();
    }

    /**
     * 获取当前用户ID
     */
    public String getUserID() {
        // Returns an empty string rather than null when no user model is loaded; getUserNick below
        // follows the same rule.
        HZUserInfoModel userInfoModel = HZDataManager.getInstance().getUserInfoModel();
        if (userInfoModel != null) {
            return userInfoModel.userId;
        }
        return "";
    }

    /**
     * 获取当前用户昵称
     */
    public String getUserNick() {
        HZUserInfoModel userInfoModel = HZDataManager.getInstance().getUserInfoModel();
        if (userInfoModel != null) {
            return userInfoModel.userNick;
        }
        return "";
    }

    /**
     * 更新角色信息
     */
    public void updateRoleInfoWith(long userID, String serverID, String roleName, String roleRank, String roleLevel, int type) {

        HZRequestController.getInstance().requestUpdateRole(userID, serverID, roleName, roleRank, roleLevel, type);
    }

    /**
     * 支付初始化接口
     */
    public void initPayments(Activity activity, String[] inAppSkus, String[] subsSkus) {
        HZPayController.getInstance().initPayments(activity, inAppSkus, subsSkus);
    }

    /**
     * 请求支付订单
     */
    public void payOrder(Activity activity, long userID, String userNick, String skuID, int ChannelIDPayType, int roleLevel, String roleName, String serverID) {
        HZRequestController.getInstance().requestPayCheck(activity, userID, userNick, skuID, ChannelIDPayType, roleLevel, roleName, serverID);
    }

    /*
    * 查询商品价格
    * */
    public String getPaymentPrice(String skuID) {
        return HZPayController.getInstance().getSkuPrice(skuID);
    }

    /**
     * 用保存的角色信息打开用户中心
     */
    public void openUserCenter() {

        // Saved role info must hold roleId, server, rolename, vip and level; roleId goes through
        // Long.parseLong, so a non-numeric value throws NumberFormatException, and a missing key
        // throws NullPointerException on toString.
        Map roleInfo = HZDataManager.getInstance().getTempUserRoleInfo();
        if (roleInfo != null) {
            openUserCenter(Long.parseLong(roleInfo.get("roleId").toString()), roleInfo.get("server").toString(), roleInfo.get("rolename").toString(), roleInfo.get("vip").toString(), roleInfo.get("level").toString());
        } else {
            // With no saved role info, the center opens with role id 0 and empty strings.
            openUserCenter(0, "", "", "", "");
        }


    }

    /**
     * 打开用户中心
     */
    public void openUserCenter(long roleId, String server, String roleName, String roleRank, String roleLevel) {

        // Packs the role fields for the view controller; the roleRank argument is stored under the
        // key "vip".
        Map map = new HashMap<String,Object>();
        map.put("server", server);
        map.put("roleId", roleId);
        map.put("rolename", roleName);
        map.put("roleLevel", roleLevel);
        map.put("vip", roleRank);

        HZViewController.getInstance().showViewByType(activity, HZViewController.VIEW_TYPE.USER_CENTER_VIEW,map);
    }

    /**
     * 显示浮标
     */
    public void showFloatBall(Activity activity) {
        // Uses position 0,0 when the caller gives none.
        showFloatBall(activity, 0, 0);
    }

    public void showFloatBall(Activity activity, int x, int y) {
        // Shown only once a user model exists; otherwise the NOT_LOGIN code reaches the game
        // through onSdkFail, since getInstance() returns this same singleton.
        if (HZDataManager.getInstance().getUserInfoModel() != null) {
            HZViewController.getInstance().showFloatBall(activity,x,y);
        } else {
            getInstance().onSdkFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_NOT_LOGIN, "请先登录成功后接入");
        }
    }

    /**
     * 隐藏浮标
     */
    public void hideFloatBall(Activity activity) {

        // Uses the same user check as showFloatBall, and logout runs through this method.
        if (HZDataManager.getInstance().getUserInfoModel() != null) {
            HZViewController.getInstance().hideFloatBall(activity);
        } else {
            getInstance().onSdkFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_NOT_LOGIN, "请先登录成功后接入");
        }
    }

    /**
     * 注册回调
     */
    public void registerCallback(SytavelSDKCallBack callBack) {
        // Retries the device-id property, because an attempt made before any callback existed had
        // nowhere to go.
        this.callback = callBack;
        regisFirebaseUserDevice();
    }

    /**
     * 注册firebase用户唯一ID
     */

    private Boolean isRegisFirebaseUserDevice = false;

    /**
     * One-shot: the flag is set as soon as a user model exists, even when no callback is
     * registered to receive the property, and later calls then return at once.
     */
    public void regisFirebaseUserDevice() {
        if (isRegisFirebaseUserDevice) return;
        HZUserInfoModel userInfoModel = HZDataManager.getInstance().getUserInfoModel();
        if (userInfoModel != null) {
            isRegisFirebaseUserDevice = true;
            onFirebaseUserProperty("deviceId", userInfoModel.deviceId);
        }
    }

    @Override
    public void onLoginSuccess(int userID) {
        if (this.callback != null) {
            this.callback.onLoginSuccess(userID);
        }
        // This event, like all the others, also passes through the callback null check in
        // onFirebaseEvent.
        onFirebaseEvent(SytavelSdkDefines.SYTAVEL_SDK_EVENT_LOGIN_SUCCESS, getFirebaseBundle());
    }

    @Override
    public void onLoginFail(int errCode, String errMsg) {
        if (this.callback != null) {
            this.callback.onLoginFail(errCode, errMsg);
        }
        // Failure events add the code and message to the user bundle; the same pattern is used for
        // registration and payment failures.
        Bundle bundle = getFirebaseBundle();
        bundle.putInt("code", errCode);
        bundle.putString("msg", errMsg);
        onFirebaseEvent(SytavelSdkDefines.SYTAVEL_SDK_EVENT_LOGIN_FAIL, bundle);
    }

    @Override
    public void onRegisSuccess() {
        if (this.callback != null) {
            this.callback.onRegisSuccess();
        }
        onFirebaseEvent(SytavelSdkDefines.SYTAVEL_SDK_EVENT_REGIS_SUCCESS, getFirebaseBundle());
    }

    @Override
    public void onRegisFail(int errCode, String errMsg) {
        if (this.callback != null) {
            this.callback.onRegisFail(errCode, errMsg);
        }
        Bundle bundle = getFirebaseBundle();
        bundle.putInt("code", errCode);
        bundle.putString("msg", errMsg);
        onFirebaseEvent(SytavelSdkDefines.SYTAVEL_SDK_EVENT_REGIS_FAIL, bundle);
    }

    @Override
    public void onInAppQuerySuccess(String skuType) {
        // Query and pay success are only forwarded and produce no analytics event.
        if (this.callback != null) {
            this.callback.onInAppQuerySuccess(skuType);
        }
    }

    @Override
    public void onPaySuccess(String productId) {
        if (this.callback != null) {
            this.callback.onPaySuccess(productId);
        }
    }

    @Override
    public void onQZFSuccess(int price) {
        if (this.callback != null) {
            this.callback.onQZFSuccess(price);
        }
        // The integer price is stored as a long under "value", with the currency fixed to "USD";
        // no conversion is applied.
        Bundle bundle = getFirebaseBundle();
        bundle.putString("currency", "USD");
        bundle.putLong("value", price);
        onFirebaseEvent(SytavelSdkDefines.SYTAVEL_SDK_EVENT_QZF_SUCCESS, bundle);
    }

    @Override
    public void onPayFail(int errCode, String errMsg) {
        if (this.callback != null) {
            this.callback.onPayFail(errCode, errMsg);
        }
        Bundle bundle = getFirebaseBundle();
        bundle.putInt("code", errCode);
        bundle.putString("msg", errMsg);
        onFirebaseEvent(SytavelSdkDefines.SYTAVEL_SDK_EVENT_PAY_FAIL, bundle);
    }

    @Override
    public void onSdkFail(int errCode, String errMsg) {
        if (this.callback != null) {
            this.callback.onSdkFail(errCode, errMsg);
        }
    }

    /**
     * Every analytics event funnels here, so nothing is emitted unless the game has registered a
     * callback.
     */
    @Override
    public void onFirebaseEvent(String eventName, Bundle bundle) {
        if (this.callback != null) {
            this.callback.onFirebaseEvent(eventName, bundle);
        }
    }

    /**
     * Shorthand for events that need only the user bundle.
     */
    public void onFirebaseEvent(String evnetName) {
        if (this.callback != null) {
            this.callback.onFirebaseEvent(evnetName, getFirebaseBundle());
        }
    }

    @Override
    public void onFirebaseUserProperty(String key, String value) {
        if (this.callback != null) {
            this.callback.onFirebaseUserProperty(key, value);
        }

    }

    @Override
    public void onSwitchAccount() {
        if (this.callback != null) {
            this.callback.onSwitchAccount();
        }
    }

    /**
     * Builds a new bundle on each call: deviceId is added whenever a user exists, and uid only
     * when it is non-empty. For example, a user with deviceId "d1" and an empty userId yields only
     * deviceId.
     */
    public Bundle getFirebaseBundle() {
        Bundle bundle = new Bundle();

        HZUserInfoModel userInfoModel = HZDataManager.getInstance().getUserInfoModel();

        if (userInfoModel != null) {
            bundle.putString("deviceId", userInfoModel.deviceId);
            if (!TextUtils.isEmpty(userInfoModel.userId)) {
                bundle.putString("uid", userInfoModel.userId);
            }
        }

        return bundle;
    }

    /**
     * The game's activity must pass its permission results here; only REQUEST_CODE_ADDRESS is
     * handled, and other request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == HZPermissionsUtils.REQUEST_CODE_ADDRESS) {
            //处理回调
            HashMap<String, Object> temp = new HashMap<>();
            temp.put("permissions",permissions);
            temp.put("grantResults",grantResults);

            // Both arrays are wrapped in a map and dispatched by event name to whichever view the
            // view controller routes it to.
            HZViewController.getInstance().dispatchEvnetToView("onRequestPermissionsResult",temp);
        }
    }
}
