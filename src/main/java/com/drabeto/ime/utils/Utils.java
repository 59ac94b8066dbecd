package com.drabeto.ime.utils;

import android.content.Context;

public class Utils {
    /**
     * Converts density-independent pixels to whole pixels, rounded to the nearest.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
