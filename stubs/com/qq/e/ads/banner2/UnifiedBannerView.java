// Stand-in for the GDT ad SDK: a banner view holding a placeholder; loadAD reports it received.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.Placeholder;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * loadAD only reports receipt of a fixed placeholder; setRefresh is ignored and exposure is never
 * reported, unlike a real banner.
 */
public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean destroyed = false;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        TextView view = Placeholder.create(activity, Color.rgb(0x99, 0x66, 0x33), 50);
        addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setRefresh(int seconds) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener confirmListener) {
    }

    public void loadAD() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) listener.onADReceive();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
