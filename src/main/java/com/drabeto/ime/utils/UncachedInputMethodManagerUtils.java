package com.drabeto.ime.utils;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * Asks the system afresh on every call whether this app's input method is enabled or current,
 * since the user changes both outside this app.
 */
public class UncachedInputMethodManagerUtils {

    public static boolean isThisImeEnabled(Context context, InputMethodManager imm) {
        return getThisImeInfo(context, imm) != null;
    }

    public static boolean isThisImeCurrent(Context context, InputMethodManager imm) {
        final InputMethodInfo imi = getThisImeInfo(context, imm);
        final String currentImeId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        return imi != null && imi.getId().equals(currentImeId);
    }

    /**
     * The enabled input method of this app's package, or null when none is enabled.
     */
    private static InputMethodInfo getThisImeInfo(Context context, InputMethodManager imm) {
        final String packageName = context.getPackageName();
        for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {
            if (packageName.equals(imi.getPackageName())) {
                return imi;
            }
        }
        return null;
    }
}
