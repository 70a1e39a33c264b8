package com.sytavel.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sytavel.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.2.7";
  public static final int CHANNEL = 1;
  // Fields from build type: release
  public static final String HOST_URL = "https://www.gameportal.example/api/";
  public static final String PROTOCOL_URL = "https://www.gameportal.example/privacy/";
  public static final String FORGET_PASSWORD_URL = "https://www.gameportal.example/center/findpassword.html";
  public static final String USER_CENTER_URL = "https://www.gameportal.example/center/index.html";
}
