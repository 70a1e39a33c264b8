/*
 * Wraps one private SharedPreferences file for strings, booleans, longs and ints. init must run
 * with a Context before getInstance, which returns null until then, and later init calls are
 * ignored. Every save goes through one shared Editor and commits synchronously, so the calling
 * thread waits for the disk write.
 */
package com.sytavel.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class HZSPUserDefaults {

    /**
     * Name of the SharedPreferences file that holds all values.
     */
    private static String XMLName = "SytaVelSDKSPUserDefaults";

    private static HZSPUserDefaults __instance;


    private static SharedPreferences _sharedPreferences;
    /**
     * A single Editor is reused for every save, and each put is committed straight away.
     */
    private static SharedPreferences.Editor _editor;

    private HZSPUserDefaults() {}

    public static void init(Context context) {
        if (__instance == null) {
            synchronized (HZSPUserDefaults.class) {
                if (__instance == null) {
                    __instance = new HZSPUserDefaults();

                    _sharedPreferences = context.getSharedPreferences(XMLName, Context.MODE_PRIVATE);
                    _editor = _sharedPreferences.edit();
                }
            }
        }
    }

    public static HZSPUserDefaults getInstance() {
        return __instance;
    }

    /**
     * A null value removes the key, as SharedPreferences defines for putString.
     */
    public void savaString(String key, String value) {
        _editor.putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {

        // Returns defaultValue when the key is absent, and throws ClassCastException if the key
        // holds another type.
        return _sharedPreferences.getString(key, defaultValue);
    }

    public void savaBoolean(String key, boolean value) {
        _editor.putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return _sharedPreferences.getBoolean(key, defaultValue);
    }

    public void savaLong(String key, long value) {
        _editor.putLong(key, value).commit();
    }

    public long getLong(String key, long defaultValue) {
        return _sharedPreferences.getLong(key, defaultValue);
    }

    public void saveInt(String key, int value) {
        _editor.putInt(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        return _sharedPreferences.getInt(key, defaultValue);
    }
}
