/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.drabeto.ime.utils;

import android.util.Log;

/**
 * Debug log.
 */
public class L {
    private static final String TAG = "ime";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
