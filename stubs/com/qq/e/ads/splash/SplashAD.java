// Stand-in for the GDT ad SDK: a splash ad showing a placeholder; it dismisses itself once shown.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.Placeholder;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * Posts loaded, present, exposure and dismissed in turn with no countdown ticks, ignoring
 * fetchDelay; a real splash ad can report no ad and stays up while it counts down.
 */
public class SplashAD {

    private final Context context;
    private final SplashADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.listener = listener;
    }

    /** Reports loaded, then adds the placeholder to the container and reports present, exposure, dismissed. */
    public void fetchAndShowIn(final ViewGroup container) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                TextView view = Placeholder.create(context, Color.rgb(0x99, 0x33, 0x33), 0);
                container.addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposure();
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onADDismissed();
            }
        });
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}
