/*
 * Static helpers that read device and app facts, build random strings and second timestamps, and
 * classify the current locale as simplified or traditional Chinese.
 */
package com.sytavel.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class HZSdkUtils {

    /**
     * Holds 36 symbols, and getRandomString picks each character from them with equal chance.
     */
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    public static void SDKLog(String message) {
        LogUtils.d(message);
    }

    public static String getDeviceId(Context context) {
        // Returns whatever the secure setting holds, which may be null.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The game's own version code, "" when the package can't be read.
     */
    public static String getVersionCode(Context context) {
        try {
            // Reads the int versionCode of this app's own package and turns it into text, so 1
            // becomes "1".
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Lower-case letters and digits only, so the result passes the register view's checks.
     */
    public static String getRandomString(int length) {
        // A new Random is made on each call. A length of 0 or less skips the loop and gives "".
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }

    public static long getSecondTimestamp(Date date) {
        // Integer division drops the milliseconds, so 1500 ms gives 1.
        return date.getTime() / 1000;
    }

    public static boolean isSimplifiedChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage()) && !isTraditional(locale);
    }

    public static boolean isTraditionalChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage()) && isTraditional(locale);
    }

    private static boolean isTraditional(Locale locale) {
        // A locale counts as traditional when its script is Hant or its region is TW, HK or MO. So
        // zh-TW is traditional, while zh-CN, or a plain zh with neither script nor region, is
        // simplified.
        return "Hant".equals(locale.getScript()) || Arrays.asList("TW", "HK", "MO").contains(locale.getCountry());
    }
}
