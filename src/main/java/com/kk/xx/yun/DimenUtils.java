package com.kk.xx.yun;

import android.content.Context;

public class DimenUtils {

    /**
     * Converts dp to whole pixels with the display density, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
