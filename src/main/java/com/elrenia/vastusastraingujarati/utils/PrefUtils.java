/*
 * Keeps the rate-prompt counter and the device registration in the default SharedPreferences and
 * shows a plain OK dialog; each method looks the preferences up again, so nothing is held in this
 * class between calls.
 */
package com.elrenia.vastusastraingujarati.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.elrenia.vastusastraingujarati.R;

/**
 * Values kept in the app's default preferences: the rate prompt flag and the device registration.
 */
public class PrefUtils {

    private static final String DEVICE_ID = "device_id";
    private static final String DEVICE_TOKEN = "device_token";

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * flag_rate, 0 when unset.
     */
    public static int LoadIntRate(Context context) {
        return getPrefs(context).getInt("flag_rate", 0);
    }

    public static void SaveInt(String key, int value, Activity activity) {
        // commit writes before returning, so a LoadIntRate right after it, as the tests do,
        // already sees the new value.
        getPrefs(activity).edit().putInt(key, value).commit();
    }

    public static void alertDialogShow(Activity activity) {
        // The OK button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.more_app)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Nothing stores a token yet, so this is null.
     */
    public static String getDeviceToken(Context context) {
        return getPrefs(context).getString(DEVICE_TOKEN, null);
    }

    public static String getDeviceId(Context context) {
        // Null until saveDeviceId has run; RegistrationTest shows startup storing the ANDROID_ID
        // here.
        return getPrefs(context).getString(DEVICE_ID, null);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        getPrefs(context).edit().putString(DEVICE_ID, deviceId).commit();
    }
}
