/*
 * Stores the application context in ImeContext at startup, where SettingsActivity later reads it.
 */
package com.drabeto.ime;

import android.app.Application;

import com.drabeto.ime.utils.ImeContext;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ImeContext.setAppContext(getApplicationContext());
    }
}
