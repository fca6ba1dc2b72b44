/*
 * Application class that sets the shared static instance, loads two strings from resources, sets
 * up analytics according to AdSettings, and loads the pinyin index and database on a background
 * thread. It also provides start helpers for the GDT and CSJ ad SDKs. Each helper initialises its
 * SDK at most once per process and always hands its result to the caller's handler, so the
 * callback never runs inside the call itself. Both helpers report false when
 * AdSettings.isNowShowAd says ads are off.
 */
package com.kk.xx.yun;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.kk.xx.yun.dao.DbManager;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.umeng.commonsdk.UMConfigure;

public class KKApplication extends Application {
    /**
     * Set first thing in onCreate. startGdtSdk passes it to the SDK, so a call made before
     * onCreate would pass null.
     */
    public static volatile KKApplication instance;
    public static String toneSuffix = null, neutralToneLabel = null;
    /**
     * Set as soon as the first start is requested, even if that start later fails, so a failed
     * start is never retried in this process.
     */
    private static boolean gdtInitialized = false;
    /**
     * Set only by the start listener; later callers read it to report how the first start turned
     * out.
     */
    private static boolean gdtStarted = false;

    private static boolean csjInitialized = false;

    /**
     * Unlike startCsjSdk, this method is not synchronized. A caller arriving while the first start
     * is still pending gets false, because gdtStarted is set only when the listener reports
     * success.
     */
    public static void startGdtSdk(Context context, final Handler handler, final SplashActivity.AdResultCallback callback) {
        if (!AdSettings.isNowShowAd(context)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(false);
                    Log.d("", "start gdt1");
                }
            });
            return;
        }
        if (!gdtInitialized) {
            // Applied before init so that the SDK starts with install-status collection turned
            // off.
            GlobalSetting.setEnableCollectAppInstallStatus(false);
            gdtInitialized = true;
            GDTAdSdk.initWithoutStart(instance, "YOUR_GDT_APP_ID");
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                    Log.e("", "g success");
                    gdtStarted = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(true);
                        }
                    });
                }

                @Override
                public void onStartFailed(Exception e) {
                    Log.e("", "g success failed" + e.toString());
                    gdtStarted = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(false);
                        }
                    });
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (gdtStarted) {
                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                }
            });
        }
    }

    /**
     * Follows the same flow as startGdtSdk, but later calls ask TTAdSdk.isInitSuccess directly
     * instead of reading a saved flag. synchronized keeps two threads from both initialising the
     * SDK.
     */
    public static synchronized void startCsjSdk(Context context, final Handler handler, final SplashActivity.AdResultCallback callback) {
        if (!AdSettings.isNowShowAd(context)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(false);
                }
            });
            Log.d("", "start csj1");
            return;
        }
        if (!csjInitialized) {
            // Set before init, so a failed start still prevents a second init.
            csjInitialized = true;
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId("YOUR_CSJ_APP_ID")
                    .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .appName(context.getString(R.string.app_name))
                    .titleBarTheme(1)
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .debug(true) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                    .directDownloadNetworkType() //允许直接下载的网络状态集合
                    .customController(new TTCustomController() {
                        // The controller denies the SDK location, audio-recording and phone-state
                        // use, and leaves Wi-Fi state at the SDK default.
                        @Override
                        public boolean isCanUseWifiState() {
                            return super.isCanUseWifiState();
                        }

                        @Override
                        public boolean isCanUseLocation() {
                            return false;
                        }

                        @Override
                        public boolean isCanUsePermissionRecordAudio() {
                            return false;
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            return false;
                        }
                    })
                    .supportMultiProcess(false)//是否支持多进程，true支持
                    .build());
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(true);
                        }
                    });
                }

                @Override
                public void fail(int i, String s) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(false);
                        }
                    });
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TTAdSdk.isInitSuccess()) {
                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                }
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because the ad start helpers and other classes read this static field.
        instance = this;
        toneSuffix = getResources().getString(R.string.shen_diao_subfix);
        neutralToneLabel = getResources().getString(R.string.shen_diao_qin);

        // preInit runs on every launch; the full analytics setup runs only when
        // AdSettings.isFirstShowPriv returns false.
        UMConfigure.preInit(this, null, null);
        if (!AdSettings.isFirstShowPriv(this)) {
            Log.d("", ":::isFirstShowPriv");
            AdSettings.getPrivateContent();
            AdSettings.initUmengConfig(this);
        }

        // Loads the pinyin index and the database off the main thread; nothing waits for this
        // thread to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                PinyinIndex.getInstance();
                // Integer division logs whole seconds, so a 1800 ms load prints 1.
                Log.d("", "init time:" + (System.currentTimeMillis() - startTime) / 1000);
                startTime = System.currentTimeMillis();
                DbManager.getInstance().loadAll(DbManager.ContentType.NONE);
                Log.d("", "getAllDbData time:" + (System.currentTimeMillis() - startTime) / 1000);
            }
        }).start();
    }
}
