// Stand-in for the CSJ ad SDK: constants the app reads.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    /** Same value the app's splash code checks for download ads. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    /** Returned by the stand-in ads: a plain, non-download ad. */
    static final int INTERACTION_TYPE_PLAIN = 2;

    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
