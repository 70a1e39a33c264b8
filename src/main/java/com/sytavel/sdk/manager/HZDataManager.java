/*
 * Holds the current player's profile, session token and a temporary role map in one process-wide
 * instance. initDataWithGameId builds the profile from device data and the username and password
 * saved in HZSPUserDefaults, then starts a device request. It must run first, after
 * HZSPUserDefaults.init and once SytavelSDK has an activity, because updateUserInfo and logout use
 * the profile without a null check. loginData parses a login reply and passes it through
 * updateUserInfo and setToken. HZRequest reads the token for each request's Authorization header
 * and replaces it from replies.
 */
package com.sytavel.sdk.manager;

import android.text.TextUtils;

import com.sytavel.sdk.SytavelSDK;
import com.sytavel.sdk.SytavelSdkDefines;
import com.sytavel.sdk.controller.HZRequestController;
import com.sytavel.sdk.model.HZUserInfoModel;
import com.sytavel.sdk.utils.HZSPUserDefaults;
import com.sytavel.sdk.utils.HZSdkUtils;
import com.sytavel.sdk.utils.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HZDataManager {

    /**
     * Preference keys under which the credentials persist across launches in HZSPUserDefaults.
     */
    public static final String HZ_USER_DEFAULTS_KEY_USERNAME = "sytavel_sdk_user_username";
    public static final String HZ_USER_DEFAULTS_KEY_PASSWORD = "sytavel_sdk_user_password";
    public static final String HZ_USER_DEFAULTS_KEY_DEVICE = "sytavel_sdk_user_register_device";

    private static HZDataManager sInstance;

    private HZUserInfoModel userInfoModel;

    /**
     * Kept in memory only, until it is replaced or logout clears it.
     */
    private Map<String, Object> tempRoleInfo = null;

    /**
     * The null check runs both outside and inside the class lock, so the lock is taken only while
     * no instance exists yet.
     */
    public static HZDataManager getInstance() {

        if (sInstance == null) {
            synchronized (HZDataManager.class) {
                if (sInstance == null) {
                    sInstance = new HZDataManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each call replaces the whole model, so any earlier userId and userNick are dropped. Username
     * and password come back as null if nothing was ever saved.
     */
    public void initDataWithGameId(int gameId) {

        userInfoModel = new HZUserInfoModel();
        userInfoModel.gameId = gameId;
        userInfoModel.os = "android";
        userInfoModel.deviceId = HZSdkUtils.getDeviceId(SytavelSDK.getInstance().getActivity());
        userInfoModel.model = HZSdkUtils.getModel();
        userInfoModel.osVersion = HZSdkUtils.getOSVersion();
        userInfoModel.userName = HZSPUserDefaults.getInstance().getString(HZ_USER_DEFAULTS_KEY_USERNAME, null);
        userInfoModel.passWord = HZSPUserDefaults.getInstance().getString(HZ_USER_DEFAULTS_KEY_PASSWORD, null);
        userInfoModel.gameVersion = HZSdkUtils.getVersionCode(SytavelSDK.getInstance().getActivity());

        userInfoModel.printUserInfo();

        HZRequestController.getInstance().reqestDevice();
    }

    /**
     * A null userId or userNick keeps the old value. Username and password are replaced and
     * persisted only together, and only when both are non-empty. For example, updateUserInfo("",
     * "x", "7", null) sets userId to "7" and keeps the name, password and nick.
     */
    public void updateUserInfo(String userName, String passWord, String userId, String userNick) {

        if (userId != null) {
            userInfoModel.userId = userId;
        }
        if (userNick != null) {
            userInfoModel.userNick = userNick;
        }
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
            userInfoModel.userName = userName;
            userInfoModel.passWord = passWord;
            HZSPUserDefaults.getInstance().savaString(HZ_USER_DEFAULTS_KEY_USERNAME, userName);
            HZSPUserDefaults.getInstance().savaString(HZ_USER_DEFAULTS_KEY_PASSWORD, passWord);
        }
        HZSdkUtils.SDKLog("HandzoneSdkLog-----==============更新用户数据=================");
        userInfoModel.printUserInfo();
    }

    /**
     * Volatile because HZRequest reads and writes it on its worker threads.
     */
    private volatile String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        HZSdkUtils.SDKLog("SytavelSdkLog-----==============更新Token: " + (token == null ? null : "******"));
    }

    /**
     * All three fields are read before anything changes, so a missing or mistyped key throws
     * before any update and leaves the profile and token as they were. A null response does
     * nothing. uid is read as a long and stored as its decimal string.
     */
    public void loginData(JSONObject response, String userName, String passWord) {

        if (response != null) {
            try {
                long uid = response.getLong("uid");
                String accessToken = response.getString("token");
                String userNick = response.getString("username");

                updateUserInfo(userName, passWord, String.valueOf(uid), userNick);
                setToken(accessToken);

            } catch (JSONException e) {

            }
        }
    }

    /**
     * The saved username and password stay in the model and in preferences, so the next
     * initDataWithGameId reloads them.
     */
    public void logout() {
        userInfoModel.userId = null;
        token = null;
        tempRoleInfo = null;
    }

    public void tempUserRoleInfo(Map<String, Object> info) {

        tempRoleInfo = info;
    }

    public Map<String, Object> getTempUserRoleInfo() {

        return tempRoleInfo;
    }

    /**
     * Before init this reports SYTAVEL_SDK_ERROR_NOT_INIT through onSdkFail and logs it, but it
     * still returns null, so callers must handle null.
     */
    public HZUserInfoModel getUserInfoModel() {
        if (userInfoModel == null) {

            SytavelSDK.getInstance().onSdkFail(SytavelSdkDefines.SYTAVEL_SDK_ERROR_NOT_INIT, "请先调用 SytavelSDK.getInstance().initWithConfig 初始化sdk");
            LogUtils.e("SytavelSdk 请先调用 initWithConfig 初始化sdk");
        }

        return userInfoModel;
    }
}
