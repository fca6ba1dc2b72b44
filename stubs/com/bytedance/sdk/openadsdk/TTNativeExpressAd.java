// Stand-in for the CSJ ad SDK: an express (banner) ad whose render() reports a placeholder view.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * render() reports success with the placeholder and the slot's size; show, click, render failure
 * and the dislike callback are never reported, unlike a real ad.
 */
public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final View view;
    private final float width;
    private final float height;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ExpressAdInteractionListener listener;
    private boolean destroyed = false;

    TTNativeExpressAd(View view, float width, float height) {
        this.view = view;
        this.width = width;
        this.height = height;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_PLAIN;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void render() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onRenderSuccess(view, width, height);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
