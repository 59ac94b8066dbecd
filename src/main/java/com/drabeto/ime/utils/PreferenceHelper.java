/*
 * Reads and writes boolean and int settings in one private preferences file opened through the
 * context ImeContext holds, so ImeContext must be set before the first call or the lookup fails on
 * a null context.
 */
package com.drabeto.ime.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the SharedPreferences of the application context.
 */
public class PreferenceHelper {
    private static final String PREFS_NAME = "ime_settings";

    private static SharedPreferences prefs() {
        // The preferences object is fetched again on every call rather than kept in a field.
        return ImeContext.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        // apply writes to disk in the background, but a later get in the same process already sees
        // the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
