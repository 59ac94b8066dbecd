package com.drabeto.ime.utils;

import android.content.Context;

/**
 * Holds the application context, set by MyApp before any activity starts.
 */
public class ImeContext {
    private static Context sAppContext;

    public static void setAppContext(Context context) {
        sAppContext = context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
