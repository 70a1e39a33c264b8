/*
 * Mutable holder for the player's account and device fields, filled by HZDataManager and dumped to
 * the SDK log by printUserInfo.
 */
package com.sytavel.sdk.model;

import com.sytavel.sdk.utils.HZSdkUtils;

public class HZUserInfoModel {

    public String userId;
    public String userName;
    public String passWord;
    public String os;
    public String osVersion;
    public String model;
    /**
     * Primitive int, so it reads 0 until a game id is set.
     */
    public int gameId;
    public String userNick;
    public String deviceId;
    public String gameVersion;

    /**
     * The password is shown as asterisks when set. Every other field is printed as is, and null
     * fields print as "null".
     */
    public void printUserInfo() {

        HZSdkUtils.SDKLog("HandzoneSdkLog-----==============用户数据=================");
        HZSdkUtils.SDKLog("SytavelSdkLog-----===== userId = " +userId);
        HZSdkUtils.SDKLog("SytavelSdkLog-----===== username = " +userName);
        HZSdkUtils.SDKLog("SytavelSdkLog-----===== password = "+(passWord == null ? null : "******"));
        HZSdkUtils.SDKLog("SytavelSdkLog-----===== os = "+os);
        HZSdkUtils.SDKLog("SytavelSdkLog-----===== osVersion = "+osVersion);
        HZSdkUtils.SDKLog("SytavelSdkLog-----===== model = "+model);
        HZSdkUtils.SDKLog("SytavelSdkLog-----===== gameId = "+gameId);
        HZSdkUtils.SDKLog("SytavelSdkLog-----===== deviceId = "+deviceId);
        HZSdkUtils.SDKLog("SytavelSdkLog-----===== gameVersion = "+gameVersion);
        HZSdkUtils.SDKLog("HandzoneSdkLog-----======================================");
    }
}
