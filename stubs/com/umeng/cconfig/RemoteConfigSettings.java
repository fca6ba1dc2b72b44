// Stand-in for the remote-config SDK: settings; the stand-in keeps none.
package com.umeng.cconfig;

public class RemoteConfigSettings {

    public static class Builder {
        public Builder setAutoUpdateModeEnabled(boolean enabled) {
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings();
        }
    }
}
