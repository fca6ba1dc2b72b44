// Stand-in for the GDT ad SDK: the placeholder ad view that its splash, banner and interstitial show.
package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class Placeholder {

    /** A solid view of the given colour reading "AD", at least minHeightDp tall. */
    public static TextView create(Context context, int color, int minHeightDp) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setTextSize(20);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setMinHeight((int) (minHeightDp * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
