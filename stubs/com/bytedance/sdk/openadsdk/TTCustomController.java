// Stand-in for the CSJ ad SDK: privacy switches the app may override; each allows by default.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePermissionRecordAudio() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }
}
