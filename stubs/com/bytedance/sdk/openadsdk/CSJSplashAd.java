// Stand-in for the CSJ ad SDK: a splash ad showing a placeholder; it closes itself once shown.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a placeholder, then reports show and close at once on the main looper; a real splash ad
 * stays up until its countdown ends or it is skipped.
 */
public class CSJSplashAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private SplashAdListener listener;

    CSJSplashAd(View view) {
        this.view = view;
    }

    /** Adds the placeholder now; show and close are reported later to whichever listener is set then. */
    public void showSplashView(ViewGroup container) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSplashAdShow(CSJSplashAd.this);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (listener != null) listener.onSplashAdClose(CSJSplashAd.this, 0);
            }
        });
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_PLAIN;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
