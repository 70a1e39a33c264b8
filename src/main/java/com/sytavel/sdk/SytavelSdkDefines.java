/*
 * Shared constants: the event names that SytavelSDK passes to the callback's onFirebaseEvent, and
 * the negative error codes given to the fail callbacks.
 */
package com.sytavel.sdk;

public interface SytavelSdkDefines {

    public static final String SYTAVEL_SDK_EVENT_LOGIN_START = "hz_login_start";
    public static final String SYTAVEL_SDK_EVENT_LOGIN_SUCCESS = "hz_login_success";
    public static final String SYTAVEL_SDK_EVENT_QZF_SUCCESS = "hz_qzf_success";
    public static final String SYTAVEL_SDK_EVENT_LOGIN_FAIL = "hz_login_fail";
    public static final String SYTAVEL_SDK_EVENT_REGIS_SUCCESS = "hz_regis_success";
    public static final String SYTAVEL_SDK_EVENT_REGIS_FAIL = "hz_regis_fail";
    public static final String SYTAVEL_SDK_EVENT_PAY_FAIL = "hz_pay_fail";


    /**
     * Unlike the complete names above, these end in an underscore; SytavelSDK sends only the
     * complete names.
     */
    public static final String SYTAVEL_SDK_EVENT_OPEN_VIEW = "hz_open_view_";
    public static final String SYTAVEL_SDK_EVENT_CLICK_BUTTON = "hz_click_button_";
    public static final String SYTAVEL_SDK_EVENT_REQUEST = "hz_network_request_";


    /**
     * Every code is negative. SytavelSDK raises NOT_LOGIN (-301) when a float-ball call finds no
     * user model loaded.
     */
    public static final int SYTAVEL_SDK_ERROR_NOT_INIT = -20;
    public static final int SYTAVEL_SDK_ERROR_NOT_LOGIN = -301;
    public static final int SYTAVEL_SDK_ERROR_REGISTER_FAIL = -201;
    public static final int SYTAVEL_SDK_ERROR_INIT_FAILED = -21;
    public static final int SYTAVEL_SDK_ERROR_NETWORK = -2;
    public static final int SYTAVEL_SDK_ERROR_PARAM = -10;
    public static final int SYTAVEL_SDK_ERROR_CHECKFAILED = -3;
    public static final int SYTAVEL_SDK_ERROR_RECHARGE_FAILED = -400;
    public static final int SYTAVEL_SDK_ERROR_RECHARGE_VERIFIED_FAILED = -401;
    public static final int SYTAVEL_SDK_ERROR_UNKNOWN = -1;
}
