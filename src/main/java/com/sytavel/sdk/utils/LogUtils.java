/*
 * Thin wrappers that send debug, info and error messages to the Android log under one shared tag.
 */
package com.sytavel.sdk.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "SytavelSdk";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
