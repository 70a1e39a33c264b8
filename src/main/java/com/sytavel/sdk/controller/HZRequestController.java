/*
 * Sends the SDK's account, role and payment requests to BuildConfig.HOST_URL endpoints through
 * HZRequest and handles each parsed JSON reply in a callback. In every handler a null reply means
 * the network failed, a "code" of 0 means success, and any other code comes with a "msg" that is
 * shown or logged. Results go out through SytavelSDK callbacks, toasts and HZViewController
 * loading and views. Payment chains several calls: requestPayCheck asks the "mode" endpoint which
 * path to use, the in-app path goes through requestGooglePayOrder and HZPayController.payPayment,
 * and the billing listener then calls requestPayReceipt, which consumes the purchase and reports
 * success. A successful login also re-sends owned purchases through
 * HZPayController.queryPurchasesInApp.
 */
package com.sytavel.sdk.controller;

import android.app.Activity;

import com.sytavel.sdk.BuildConfig;
import com.sytavel.sdk.SytavelSDK;
import com.sytavel.sdk.SytavelSdkDefines;
import com.sytavel.sdk.R;
import com.sytavel.sdk.manager.HZDataManager;
import com.sytavel.sdk.model.HZUserInfoModel;
import com.sytavel.sdk.utils.HZNetUtils;
import com.sytavel.sdk.utils.HZRequest;
import com.sytavel.sdk.utils.HZSPUserDefaults;
import com.sytavel.sdk.utils.HZSdkUtils;
import com.sytavel.sdk.utils.ToastUtils;
import com.sytavel.sdk.view.HZKfWebView;
import com.sytavel.sdk.view.HZViewController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HZRequestController {
    /**
     * Completion hook for requestRegister; onSuccess is called only after the login data has been
     * stored.
     */
    public interface HZRequestCallback {
        void onSuccess();

        void onFaild();
    }

    /**
     * Created lazily by getInstance.
     */
    private static HZRequestController sInstance;

    /**
     * Get the shared HZRequestController instance
     *
     * @return HZRequestController
     */
    public static HZRequestController getInstance() {
        if (sInstance == null) {
            synchronized (HZRequestController.class) {
                if (sInstance == null) {
                    sInstance = new HZRequestController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registers the device with the server at most once per install, keyed by a stored boolean. A
     * null reply leaves the flag unset, so the next call tries again. Any non-null reply sets it,
     * including one with a non-zero code, and after that this method sends nothing.
     */
    public void reqestDevice() {
        boolean isRegister = HZSPUserDefaults.getInstance().getBoolean(HZDataManager.HZ_USER_DEFAULTS_KEY_DEVICE, false);
        HZUserInfoModel userInfoModel = HZDataManager.getInstance().getUserInfoModel();
        if (!isRegister) {
            Map<String, Object> params = new HashMap<>();
            params.put("gameId", userInfoModel.gameId);
            params.put("deviceId", userInfoModel.deviceId);
            params.put("channel", BuildConfig.CHANNEL);
            params.put("ssid", HZNetUtils.getWifiSSID(SytavelSDK.getInstance().getActivity()));
            HZRequest.request(BuildConfig.HOST_URL + "device", "POST", params, new HZRequest.Callback() {
                @Override
                public void onResponse(JSONObject respJSONObject) throws Exception {
                    if (respJSONObject == null) {
                        return;
                    }
                    HZSPUserDefaults.getInstance().savaBoolean(HZDataManager.HZ_USER_DEFAULTS_KEY_DEVICE, true);
                    if (respJSONObject.getInt("code") == 0) {
                        HZSdkUtils.SDKLog("注册设备成功");
                    } else {
                        HZSdkUtils.SDKLog(respJSONObject.getString("msg"));
                        // A device registration error is reported through the login failure
                        // callback.
                        SytavelSDK.getInstance().onLoginFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_PARAM, "注册设备--" + respJSONObject.getString("msg"));
                    }
                }
            });
        }
    }

    /**
     * Shows the loading view, posts the credentials with the password sent twice as its own
     * confirmation, and hides the loading view as soon as any reply arrives. On code 0 it reports
     * the registration, stores the reply as login data and updates the saved user info, then calls
     * requestCallback if one was given.
     */
    public void requestRegister(final Activity activity, final String name, final String psw, HZRequestCallback requestCallback) {
        SytavelSDK.getInstance().onFirebaseEvent("hz_network_request_regis");
        HZUserInfoModel userInfoModel = HZDataManager.getInstance().getUserInfoModel();

        Map<String, Object> params = new HashMap<>();
        params.put("username", name);
        params.put("password", psw);
        params.put("passwordConfirmation", psw);
        params.put("deviceId", userInfoModel.deviceId);
        HZViewController.getInstance().showLoading(activity);
        HZRequest.request(BuildConfig.HOST_URL + "register", "POST", params, new HZRequest.Callback() {
            @Override
            public void onResponse(JSONObject respJSONObject) throws Exception {
                HZViewController.getInstance().hideLoading(activity);
                if (respJSONObject == null) {
                    ToastUtils.showToast(activity, activity.getString(R.string.network_fail));
                    SytavelSDK.getInstance().onRegisFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_NETWORK, "网络链接失败");
                    return;
                }
                int code = respJSONObject.getInt("code");
                if (code == 0) {
                    SytavelSDK.getInstance().onRegisSuccess();
                    HZDataManager.getInstance().loginData(respJSONObject, name, psw);
                    HZDataManager.getInstance().updateUserInfo(name, psw, null, null);
                    if (requestCallback != null) {
                        requestCallback.onSuccess();
                    }
                } else {
                    ToastUtils.showToast(activity, respJSONObject.getString("msg"));
                    SytavelSDK.getInstance().onRegisFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_REGISTER_FAIL, respJSONObject.getString("msg"));
                    return;
                }
            }
        });
    }

    /**
     * Logs in with the credentials plus device and game fields. On a null reply or a non-zero code
     * the login view is shown again and onLoginFail is raised.
     */
    public void requestLogin(final Activity activity, final String name, final String psw) {
        SytavelSDK.getInstance().onFirebaseEvent("hz_network_request_login");
        HZUserInfoModel userInfoModel = HZDataManager.getInstance().getUserInfoModel();

        Map<String, Object> params = new HashMap<>();
        params.put("username", name);
        params.put("password", psw);
        params.put("os", userInfoModel.os);
        params.put("osVersion", userInfoModel.osVersion);
        params.put("model", userInfoModel.model);
        params.put("gameId", userInfoModel.gameId);
        params.put("ssid", HZNetUtils.getWifiSSID(SytavelSDK.getInstance().getActivity()));
        params.put("channel", BuildConfig.CHANNEL);
        HZViewController.getInstance().showLoading(activity);
        HZRequest.request(BuildConfig.HOST_URL + "login", "POST", params, new HZRequest.Callback() {
            @Override
            public void onResponse(JSONObject respJSONObject) throws Exception {
                HZViewController.getInstance().hideLoading(activity);
                if (respJSONObject == null) {
                    HZViewController.getInstance().showViewByType(activity, HZViewController.VIEW_TYPE.LOGIN_VIEW);
                    ToastUtils.showToast(activity, activity.getString(R.string.network_fail));
                    SytavelSDK.getInstance().onLoginFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_NETWORK, "网络链接失败");
                    return;
                }
                int code = respJSONObject.getInt("code");
                // On success the current view closes, the reply is stored, the uid read from the
                // reply is reported, and unconsumed purchases are sent to the server again.
                if (code == 0) {
                    HZViewController.getInstance().closeCurrentView(activity);
                    HZDataManager.getInstance().loginData(respJSONObject, name, psw);
                    int uid = respJSONObject.getInt("uid");
                    SytavelSDK.getInstance().onLoginSuccess(uid);
                    HZPayController.getInstance().queryPurchasesInApp(activity);
                    ToastUtils.showToast(activity, respJSONObject.getString("msg"));
                } else {
                    HZViewController.getInstance().showViewByType(activity, HZViewController.VIEW_TYPE.LOGIN_VIEW);
                    ToastUtils.showToast(activity, respJSONObject.getString("msg"));
                    SytavelSDK.getInstance().onLoginFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_CHECKFAILED, respJSONObject.getString("msg"));
                    return;
                }
            }
        });
    }

    /**
     * Sends role data with no loading view. The parameter map is cached through tempUserRoleInfo
     * before the request, so the cache is updated whatever the server answers.
     */
    public void requestUpdateRole(long roleid, String server, String rolename, String vip, String level, int isLogin) {
        HZUserInfoModel userInfoModel = HZDataManager.getInstance().getUserInfoModel();

        Map<String, Object> params = new HashMap<>();
        params.put("gameId", userInfoModel.gameId);
        params.put("server", server);
        params.put("roleId", roleid);
        params.put("rolename", rolename);
        params.put("level", level);
        params.put("vip", vip);
        params.put("isLogin", isLogin);
        params.put("model", userInfoModel.model);
        params.put("gameVersion", userInfoModel.gameVersion);
        params.put("channel", BuildConfig.CHANNEL);
        HZDataManager.getInstance().tempUserRoleInfo(params);
        HZRequest.request(BuildConfig.HOST_URL + "role", "POST", params, new HZRequest.Callback() {
            @Override
            public void onResponse(JSONObject respJSONObject) throws Exception {
                if (respJSONObject == null) {
                    SytavelSDK.getInstance().onSdkFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_NETWORK, "更新角色--网络链接失败");
                    return;
                }
                int code = respJSONObject.getInt("code");
                if (code == 0) {
                    HZSdkUtils.SDKLog("更新角色成功");
                } else {
                    HZSdkUtils.SDKLog(respJSONObject.getString("msg"));
                    SytavelSDK.getInstance().onSdkFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_UNKNOWN, respJSONObject.getString("msg"));
                }
            }
        });
    }

    /**
     * First step of a payment: posts only gameId, the level and the WiFi SSID, and the reply's
     * "official" and "mode" fields choose the payment path. The loading view is hidden on every
     * branch; requestGooglePayOrder shows it again.
     */
    public void requestPayCheck(final Activity activity, final long roleid,final String server,final String rolename, final int serverLevel, final int paymoney, final String orderNo, final String productId) {
        final HZUserInfoModel userInfoModel = HZDataManager.getInstance().getUserInfoModel();

        HZViewController.getInstance().showLoading(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", userInfoModel.gameId);
        params.put("level", serverLevel);
        params.put("ssid", HZNetUtils.getWifiSSID(SytavelSDK.getInstance().getActivity()));

        HZRequest.request(BuildConfig.HOST_URL + "mode", "POST", params, new HZRequest.Callback() {
            @Override
            public void onResponse(JSONObject respJSONObject) throws Exception {
                if (respJSONObject == null) {
                    HZViewController.getInstance().hideLoading(activity);
                    ToastUtils.showToast(activity, activity.getString(R.string.network_fail));
                    SytavelSDK.getInstance().onPayFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_NETWORK, "网络链接失败");
                    return;
                }
                int code = respJSONObject.getInt("code");
                if (code == 0) {
                    HZViewController.getInstance().hideLoading(activity);
                    String official = respJSONObject.getString("official");
                    String mode = respJSONObject.getString("mode");
                    // This order map, built only after the check succeeds, hides the outer request
                    // map of the same name.
                    Map<String, Object> params = new HashMap<>();
                    // 模式订单数据
                    params.put("gameId", userInfoModel.gameId);
                    params.put("server", server);
                    params.put("roleId", roleid);
                    params.put("rolename", rolename);
                    params.put("outOrderNo", orderNo);
                    params.put("amount", paymoney);
                    params.put("productId", productId);
                    params.put("level", serverLevel);
                    // Example: official "2" opens the KF_VIEW with the order data plus mode, "1"
                    // adds an HZKfWebView with the same data, and any other value, such as "0",
                    // places an in-app order instead.
                    if (official.equals("2")) { // 客服
                        params.put("mode", mode);
                        HZViewController.getInstance().showViewByType(activity, HZViewController.VIEW_TYPE.KF_VIEW, params);
                    } else if (official.equals("1")) { // 官方
                        params.put("mode", mode);
                        HZKfWebView hzKfWebView = new HZKfWebView(activity, params);
                        HZViewController.getInstance().addView(activity, hzKfWebView, true);
                    } else {
                        // 在线订单
                        requestGooglePayOrder(activity, params);
                    }
                } else {
                    HZViewController.getInstance().hideLoading(activity);
                    ToastUtils.showToast(activity, respJSONObject.getString("msg"));
                    SytavelSDK.getInstance().onPayFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_RECHARGE_FAILED, respJSONObject.getString("msg"));
                }
            }
        });
    }

    /**
     * Changes the caller's map: "mode" is set to "android", replacing any earlier value, and
     * "channel" is added. The map must hold a non-null "productId", because after a successful
     * order its toString value is the SKU handed to payPayment.
     */
    public void requestGooglePayOrder(final Activity activity, final Map<String, Object> sdkParams) {
        HZViewController.getInstance().showLoading(activity);
        HZSdkUtils.SDKLog("SytavelSdkLog-----生成订单中");
        sdkParams.put("mode", "android");
        sdkParams.put("channel", BuildConfig.CHANNEL);
        HZRequest.request(BuildConfig.HOST_URL + "pay", "POST", sdkParams, new HZRequest.Callback() {
            @Override
            public void onResponse(JSONObject respJSONObject) throws Exception {
                if (respJSONObject == null) {
                    HZViewController.getInstance().hideLoading(activity);
                    ToastUtils.showToast(activity, activity.getString(R.string.network_fail));
                    SytavelSDK.getInstance().onPayFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_NETWORK, "网络链接失败");
                    return;
                }
                int code = respJSONObject.getInt("code");
                if (code == 0) {
                    // The loading view stays up on success and is hidden later by
                    // requestPayReceipt or by the billing listener's onFail and onError handlers.
                    HZSdkUtils.SDKLog("SytavelSdkLog-----充值下单成功 " + respJSONObject.getString("msg"));
                    HZSdkUtils.SDKLog("SytavelSdkLog-----请求谷歌购买 ");
                    HZPayController.getInstance().payPayment(activity, sdkParams.get("productId").toString());
                } else {
                    HZViewController.getInstance().hideLoading(activity);
                    ToastUtils.showToast(activity, respJSONObject.getString("msg"));
                    SytavelSDK.getInstance().onPayFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_RECHARGE_FAILED, respJSONObject.getString("msg"));
                }
            }
        });
    }

    // 验证订单
    public void requestPayReceipt(final Activity activity, final String productId, final String productToken) {
        // Checks a purchase token with the server. Both the billing listener and the purchase
        // re-check after login call it, and it hides the loading view on every reply.
        HZUserInfoModel userInfoModel = HZDataManager.getInstance().getUserInfoModel();

        Map<String, Object> params = new HashMap<>();
        params.put("gameId", userInfoModel.gameId);
        params.put("token", productToken);
        params.put("productId", productId);

        HZRequest.request(BuildConfig.HOST_URL + "google", "POST", params, new HZRequest.Callback() {
            @Override
            public void onResponse(JSONObject respJSONObject) throws Exception {
                HZViewController.getInstance().hideLoading(activity);
                // A null reply only shows a toast and raises no pay failure; the purchase stays
                // unconsumed, so queryPurchasesInApp sends it again at the next login.
                if (respJSONObject == null) {
                    ToastUtils.showToast(activity, activity.getString(R.string.network_fail));
                    return;
                }
                int code = respJSONObject.getInt("code");
                if (code == 0) {
                    HZSdkUtils.SDKLog("SytavelSdkLog-----订单验证成功 " + respJSONObject.getString("msg"));
                    // This id is read from the server reply and hides the productId parameter, so
                    // onPaySuccess reports the server's id.
                    String productId = respJSONObject.getString("productId");
                    // The purchase is consumed with the token only after the server accepts it,
                    // and before success is reported.
                    HZPayController.getInstance().consumeSku(activity, productToken);
                    SytavelSDK.getInstance().onPaySuccess(productId);
                } else {
                    ToastUtils.showToast(activity, respJSONObject.getString("msg"));
                    SytavelSDK.getInstance().onPayFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_RECHARGE_VERIFIED_FAILED, respJSONObject.getString("msg"));
                }
            }
        });
    }

    /**
     * Fetches one order by its outside order number with an empty parameter map. onQZFSuccess is
     * raised with the amount only when the code is 0 and the status is 2 or 3; a null reply,
     * another code or another status is dropped without any report.
     */
    public void requestGetOrder(String outOrderNo) {
        Map<String, Object> params = new HashMap<>();
        HZSdkUtils.SDKLog("查询订单:" + outOrderNo);
        HZRequest.request(BuildConfig.HOST_URL + "order/" + outOrderNo, "GET", params, new HZRequest.Callback() {
            @Override
            public void onResponse(JSONObject respJSONObject) throws Exception {
                if (respJSONObject == null) {
                    return;
                }
                int code = respJSONObject.getInt("code");
                if (code == 0) {
                    int status = respJSONObject.getInt("status");
                    if (status == 2 || status == 3) {
                        int amount = respJSONObject.getInt("amount");
                        SytavelSDK.getInstance().onQZFSuccess(amount);
                        HZSdkUtils.SDKLog("订单价格:" + amount);
                    }
                }
            }
        });
    }

}
