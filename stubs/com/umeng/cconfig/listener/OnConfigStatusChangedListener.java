// Stand-in for the remote-config SDK: fetch/activate events (never called: the stand-in fetches nothing).
package com.umeng.cconfig.listener;

public interface OnConfigStatusChangedListener {
    void onFetchComplete();

    void onActiveComplete();
}
