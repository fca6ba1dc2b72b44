// Stand-in for the CSJ ad SDK: init and start always succeed, delivered on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * init and start always succeed here, while the real SDK can fail start through Callback.fail.
 */
public class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    private static volatile boolean initSuccess = false;
    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        initSuccess = true;
    }

    public static void start(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.success();
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
