// Stand-in for the CSJ ad SDK: the dislike callback of express ads (never called by the stand-in).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onCancel();

        void onShow();

        void onSelected(int position, String value, boolean enforce);
    }
}
