package com.sytavel.sdk.model;

import android.os.Bundle;

public interface SytavelSDKCallBack {

    /**
     * 登录成功回调
     *
     * @param uid 用户id
     */
    void onLoginSuccess(int uid);

    /**
     * 切换账号
     */
    void onSwitchAccount();

    /**
     * 支付成功回调
     *
     * @param productId 商品ID
     */
    void onPaySuccess(String productId);

    /**
     * 登录失败回调
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void onLoginFail(int errorCode, String errorMessage);

    /**
     * 支付失败回调
     *
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void onPayFail(int errorCode, String errorMessage);

    /**
     * 注册成功回调
     */
    void onRegisSuccess();

    /**
     * 注册失败回调
     *
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void onRegisFail(int errorCode, String errorMessage);

    /**
     * sdk 失败回调
     *
     * @param failCode 错误码
     * @param failMsg 错误信息
     */
    void onSdkFail(int failCode, String failMsg);

    /**
     * 应用内查询订单成功回调
     * @param skuType 商品类型
     */
    void onInAppQuerySuccess(String skuType);


    /**
     * QZF 成功回调
     *
     * @param amount 订单金额
     */
    void onQZFSuccess(int amount);

    /**
     * firebase event 回调
     */
    void onFirebaseEvent(String key, Bundle param);

    /**
     * firebase userProperty 回调
     */
    void onFirebaseUserProperty(String key, String param);
}
