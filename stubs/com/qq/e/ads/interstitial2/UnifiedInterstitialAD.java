// Stand-in for the GDT ad SDK: an interstitial showing a placeholder over the activity; it closes itself once shown.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.Placeholder;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * Loading reports receive and render success on the main looper; show() adds a placeholder and
 * closes it itself right after reporting exposure, whereas a real interstitial stays until the
 * user closes it. onADOpened and onVideoCached are never called here.
 */
public class UnifiedInterstitialAD {

    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded = false;
    private boolean destroyed = false;
    private TextView shownView = null;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener confirmListener) {
    }

    public void loadAD() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                loaded = true;
                listener.onADReceive();
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) listener.onRenderSuccess();
            }
        });
    }

    public boolean isValid() {
        return loaded && !destroyed;
    }

    /** Adds the placeholder over the activity, then reports exposure and closes. */
    public void show() {
        if (!isValid() || shownView != null) return;
        TextView view = Placeholder.create(activity, Color.rgb(0x33, 0x99, 0x33), 0);
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shownView = view;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && shownView != null) listener.onADExposure();
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    /** Removes the placeholder if shown and reports closed (later, on the main looper). */
    public void close() {
        if (shownView == null) return;
        if (shownView.getParent() instanceof ViewGroup) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
        shownView = null;
        if (destroyed) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onADClosed();
            }
        });
    }

    public void destroy() {
        if (shownView != null && shownView.getParent() instanceof ViewGroup) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
        shownView = null;
        destroyed = true;
    }
}
