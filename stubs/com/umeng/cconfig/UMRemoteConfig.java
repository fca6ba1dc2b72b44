// Stand-in for the remote-config SDK: holds no values and fetches nothing; its listener is never called.
package com.umeng.cconfig;

import com.umeng.cconfig.listener.OnConfigStatusChangedListener;

public class UMRemoteConfig {

    private static final UMRemoteConfig instance = new UMRemoteConfig();

    public static UMRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
    }

    public void setOnNewConfigfecthed(OnConfigStatusChangedListener listener) {
    }

    public void activeFetchConfig() {
    }

    public String getConfigValue(String key) {
        return null;
    }
}
