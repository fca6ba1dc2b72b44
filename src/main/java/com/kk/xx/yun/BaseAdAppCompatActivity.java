/*
 * Tracks when the app leaves the foreground and, on return, decides whether to show an ad or
 * reopen the splash screen. onStop and the home-key receiver both set inBackground and
 * backgroundTimeMillis. onRestart reads those two fields, clears the flag and compares the time
 * away against getSplashDelaySeconds and AdSettings.getInsertAdTime. The insert branch calls
 * showGdtInterstitial or showCsjFullScreenVideo, each of which starts its SDK through
 * KKApplication and then loads and shows an ad on the handler's thread. adShowing is set by each
 * ad's show callback and cleared by its close callback, and it blocks a second ad request while
 * one is on screen.
 */
package com.kk.xx.yun;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Locale;

/**
 * Base activity that records when the app goes to the background. On return, depending on how long
 * it was away and on AdSettings settings, it shows an interstitial or full-screen video ad, or
 * restarts SplashActivity.
 */
public abstract class BaseAdAppCompatActivity extends AppCompatActivity {

    /**
     * Created anew in each onStart and unregistered in each onStop, so it listens only while the
     * activity is started.
     */
    private HomeKeyReceiver homeKeyReceiver = null;
    /**
     * Set true by onStop or by a home-key broadcast, and reset in onRestart. While it is true,
     * onStop keeps the earlier timestamp instead of overwriting it.
     */
    private boolean inBackground = false;
    /**
     * Time the app was seen leaving, in epoch milliseconds. The value -1 means no leave has been
     * recorded yet, and onRestart skips every branch in that case.
     */
    private long backgroundTimeMillis = -1;
    /**
     * Minimum time away, in seconds, before onRestart does anything; it is fetched once in
     * onCreate.
     */
    private int splashDelaySeconds = 0;
    private TTFullScreenVideoAd fullScreenAd;
    /**
     * True only between onFullScreenVideoCached and the show, so the posted show runs only for an
     * ad whose video has finished caching.
     */
    private boolean fullScreenAdCached = false;

    /**
     * Follows the full-screen ad's download state: true once the listener reports progress, false
     * when it reports idle.
     */
    private boolean downloading = false;
    /**
     * True from an ad's show or exposure callback until its close callback. Both show methods
     * return early while it is set, and onRestart will not open the splash screen.
     */
    private boolean adShowing = false;

    /**
     * Bound to the thread that creates the activity, so SDK results and the delayed shows all run
     * on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Created on the first successful CSJ start and reused for later loads.
     */
    private TTAdNative adNative = null;


    // 广点通互动插屏广告
    private UnifiedInterstitialAD interstitialAd = null;

    private void registerHomeKeyReceiver() {
        // 注册广播接收者 监听Home键点击
        homeKeyReceiver = new HomeKeyReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is also sent on a Home press; the receiver tells the cases
        // apart by the reason extra.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);
    }

    /**
     * Reports whether this app's process is listed with foreground importance. Any exception
     * counts as foreground, so a failure never marks the app as backgrounded; for example, a null
     * process list throws inside the loop and yields true.
     */
    private boolean isRunningForeground() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcessInfos
                    = activityManager.getRunningAppProcesses();
            // 枚举进程
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
                if (appProcessInfo.importance
                        == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // Matching the process name stops other foreground apps from counting as this
                    // one.
                    if (appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.d("", "kkk isRunningForeground exception:" + e.toString());
            return true;
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skipped when a home-key press has already stamped the time, so that earlier moment is
        // kept.
        if (!inBackground) {

            // When another activity of this app takes over, the process stays in the foreground
            // and nothing is recorded.
            if (!isRunningForeground()) {
                inBackground = true;
                backgroundTimeMillis = System.currentTimeMillis();
            }
        }
        if (homeKeyReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered, for example when
            // registration in onStart failed; that exception is ignored.
            try {
                unregisterReceiver(homeKeyReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, so an override of getSplashDelaySeconds takes effect only when the
        // activity is created.
        splashDelaySeconds = getSplashDelaySeconds();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Paired with the unregister in onStop. A failure here only means no home-key tracking
            // until the next start.
            registerHomeKeyReceiver();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before the checks, so even an exception below ends this away period,
        // and the next stop begins a new one.
        if (inBackground) {
            inBackground = false;
            // Example with the default 15 s delay and an insert limit of 30 s: away 10 s does
            // nothing; away 20 s passes the delay but not the limit, so the splash branch is
            // tried; away 40 s takes the insert branch.
            try {
                // 后台停留时间超过阈值时才展示广告或开屏页
                if (backgroundTimeMillis != -1 && System.currentTimeMillis() - backgroundTimeMillis > splashDelaySeconds * 1000) {
                    Log.d("", "WWWWWWWW:will start SplashActivity:" + SplashActivity.foreground);
                    // Value in seconds. Zero or less turns the insert branch off, so only the
                    // splash branch can run.
                    int insertAdLimitSeconds = AdSettings.getInsertAdTime(this);
                    if (insertAdLimitSeconds > 0 && System.currentTimeMillis() - backgroundTimeMillis > insertAdLimitSeconds * 1000) {
                        // If the insert limit is passed but this check fails, nothing is shown at
                        // all, because the splash branch sits in the else and is not reached.
                        if (AdSettings.isAfterCutoff(System.currentTimeMillis()) && !AdSettings.isBelowAndroidOreo(this)) {
                            //show insert ad
                            if (AdSettings.isShowGdtInsert(this)) {
                                // Both ad paths return at once and report back later through SDK
                                // callbacks, so onRestart does not wait for an ad.
                                showGdtInterstitial();
                            } else {
                                showCsjFullScreenVideo();
                            }
                        }
                    } else if (!AdSettings.isBelowAndroidOreo(this) && !SplashActivity.foreground && !adShowing && AdSettings.isShowRsAd(this)) {
                        //如果为前台则不开
                        Log.d("", "WWWWWWWW:start splashActivity");
                        // The boolean extra under the ExtraIsFromMain key is set only on this
                        // path.
                        Intent intent = new Intent(this, SplashActivity.class);
                        intent.putExtra("com.kk.xx.yun.ExtraIsFromMain", true);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts the CSJ SDK, then loads a full-screen video and shows it once its video is cached.
     * Every result arrives on the handler's thread. A failed start, a load error or a destroyed
     * activity ends the attempt with nothing shown. synchronized covers only the adShowing check
     * and the start request, not the asynchronous load.
     */
    protected synchronized void showCsjFullScreenVideo() {
        Log.d("", "xxaa:will showCSJInsertAd");
        if (adShowing) {
            Log.d("", "xxaa:ad is show");
            return;
        }
        KKApplication.startCsjSdk(getApplicationContext(), handler, new SplashActivity.AdResultCallback() {
            @Override
            public void onResult(boolean succeeded) {
                if (!succeeded) return;
                // Created against this activity on first use and kept, so later calls reuse it.
                if (adNative == null) adNative = TTAdSdk.getAdManager().createAdNative(BaseAdAppCompatActivity.this);
                // 1: 竖屏, 2: 横屏
                int orientation = 1;
                int configOrientation = getResources().getConfiguration().orientation;
                // For example, a landscape configuration sends 2 to the slot builder; every other
                // orientation sends 1.
                if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) orientation = 2;

                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("YOUR_CSJ_CODE_ID")
                        .setExpressViewAcceptedSize(500, 500)
                        .setSupportDeepLink(true)
                        .setOrientation(orientation)
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .build();
                adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.d("", "xxaa: onError:" + code + "," + message);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        // Not kept once onDestroy has run, so the cache callback shows nothing.
                        if (isDestroyed()) return;
                        // Clearing fullScreenAdCached means this new ad is shown only after its
                        // own cache callback sets the flag again.
                        fullScreenAd = ad;
                        fullScreenAdCached = false;
                        fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                Log.d("", "xxaa: onAdShow");
                                // Blocks both show methods and the splash restart until onAdClose.
                                adShowing = true;
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                Log.d("", "xxaa: onAdVideoBarClick");
                            }

                            @Override
                            public void onAdClose() {
                                Log.d("", "xxaa: onAdClose");
                                adShowing = false;
                            }

                            @Override
                            public void onVideoComplete() {
                                Log.d("", "xxaa: onVideoComplete");
                            }

                            @Override
                            public void onSkippedVideo() {
                                Log.d("", "xxaa: onSkippedVideo");
                            }
                        });
                        ad.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {
                                downloading = false;
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                                if (!downloading) {
                                    downloading = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                                Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                            }
                        });
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        fullScreenAdCached = true;
                        // Posting moves the show onto the handler's thread. The runnable checks
                        // both fields again because onDestroy or an earlier show may have nulled
                        // fullScreenAd in the meantime.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (fullScreenAd != null && fullScreenAdCached) {
                                    Log.d("", "xxaa: showFullScreenVideoAd");
                                    // Written to the application-wide AdSettings store through
                                    // KKApplication.instance, not through this activity.
                                    AdSettings.saveRefuseTimesFlag(KKApplication.instance, 0);
                                    fullScreenAd.showFullScreenVideoAd(BaseAdAppCompatActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                                    // Dropping the reference makes the ad single-use: a repeated
                                    // cache callback finds null and shows nothing.
                                    fullScreenAd = null;
                                }
                            }
                        });
                    }

                    // This overload, which receives the ad, is left empty; showing depends only on
                    // the no-argument callback above.
                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    }
                });
            }
        });
    }

    /**
     * Loads and shows an interstitial. Runs only after the SDK start succeeds and only when
     * AdSettings forces insert ads.
     */
    protected synchronized void showGdtInterstitial() {
        // The check runs before the SDK start, so a request made while an ad is on screen starts
        // nothing.
        if (adShowing) {
            Log.d("", "ggg:gdt insert is show");
            return;
        }
        KKApplication.startGdtSdk(getApplicationContext(), handler, new SplashActivity.AdResultCallback() {
            @Override
            public void onResult(boolean succeeded) {
                // isDestroyed stops an ad from being built on an activity that ended while the SDK
                // was starting.
                if (!succeeded || isDestroyed()) return;
                if (!AdSettings.isForceInsertAd(BaseAdAppCompatActivity.this))
                    return;

                // Any previous ad is closed and destroyed first, so at most one interstitial
                // exists per activity and the null check below always passes.
                if (interstitialAd != null) {
                    interstitialAd.close();
                    interstitialAd.destroy();
                    interstitialAd = null;
                }

                if (interstitialAd == null) {
                    interstitialAd = new UnifiedInterstitialAD(BaseAdAppCompatActivity.this, "YOUR_GDT_POS_ID", new UnifiedInterstitialADListener() {

                        /**
                         * 广告加载成功
                         */
                        @Override
                        public void onADReceive() {
                            Log.d("", "ggg:onADReceive");
                            AdSettings.saveRefuseTimesFlag(KKApplication.instance, 0);
                            // The download-confirm listener is set only after a successful load.
                            // The null check covers onDestroy clearing the field first.
                            if (interstitialAd != null) interstitialAd.setDownloadConfirmListener(SplashActivity.downloadConfirmListener);
                        }

                        /**
                         * 视频素材缓冲成功
                         */
                        @Override
                        public void onVideoCached() {
                            Log.d("", "ggg:onVideoCached");
                        }

                        /**
                         * 广告加载失败
                         */
                        @Override
                        public void onNoAD(AdError error) {
                            Log.d("", "ggg:onNoAD:" + String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                                    error.getErrorCode(), error.getErrorMsg()));
                        }

                        @Override
                        public void onADOpened() {
                            Log.d("", "ggg:onADOpened");
                        }

                        /**
                         * 广告曝光时调用
                         */
                        @Override
                        public void onADExposure() {
                            Log.d("", "ggg:onADExposure");
                            // adShowing is set on exposure, not in onADOpened.
                            adShowing = true;
                        }

                        /**
                         * 点击广告后关闭插屏
                         */
                        @Override
                        public void onADClicked() {
                            Log.d("", "ggg:onADClicked");
                            if (interstitialAd != null) interstitialAd.close();
                        }

                        @Override
                        public void onADLeftApplication() {
                            Log.d("", "ggg:onADLeftApplication");
                        }

                        @Override
                        public void onADClosed() {
                            Log.d("", "ggg:onADClosed");
                            adShowing = false;
                        }

                        @Override
                        public void onRenderSuccess() {
                            Log.d("", "ggg:onRenderSuccess");
                            // The show waits 500 ms after rendering and then requires a
                            // still-valid ad. If onDestroy nulls the field in between, only a log
                            // line is written.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (interstitialAd != null && interstitialAd.isValid()) interstitialAd.show();
                                    else Log.d("", "ggg:no render");
                                }
                            }, 500);
                        }

                        @Override
                        public void onRenderFail() {
                            Log.d("", "ggg:onRenderFail");
                        }
                    });
                    interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {

                        @Override
                        public void onVideoInit() {
                            Log.d("", "ggg:onVideoInit");
                        }

                        @Override
                        public void onVideoLoading() {
                            Log.d("", "ggg:onVideoLoading");
                        }

                        @Override
                        public void onVideoReady(long duration) {
                            Log.d("", "ggg:onVideoReady:" + duration);
                        }

                        @Override
                        public void onVideoStart() {
                            Log.d("", "ggg:onVideoStart");
                        }

                        @Override
                        public void onVideoPause() {
                            Log.d("", "ggg:onVideoPause");
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("", "ggg:onVideoComplete");
                        }

                        @Override
                        public void onVideoError(AdError error) {
                            Log.d("", "ggg:onVideoError, code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                        }

                        @Override
                        public void onVideoPageOpen() {
                            Log.d("", "ggg:onVideoPageOpen");
                        }

                        @Override
                        public void onVideoPageClose() {
                            Log.d("", "ggg:onVideoPageClose");
                        }
                    });
                }
                // Video options are applied just before each load: the autoplay policy value 0 is
                // passed as is, and sound is muted both in the ad and on its detail page.
                VideoOption.Builder builder = new VideoOption.Builder();
                builder.setAutoPlayPolicy(0);
                builder.setAutoPlayMuted(true);
                builder.setDetailPageMuted(true);
                interstitialAd.setVideoOption(builder.build());
                // loadAD only requests the ad; the show happens later, from onRenderSuccess.
                interstitialAd.loadAD();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the reference stops a show still queued on the handler from running on this
        // destroyed activity.
        fullScreenAd = null;
        try {
            if (interstitialAd != null) {
                // Errors from destroy are ignored so that teardown always finishes.
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Default delay of 15 s. Subclasses can override it to change how long the app must be away
     * before onRestart acts.
     */
    protected int getSplashDelaySeconds() {
        return 15;
    }

    // 内部类 广播接收者
    private class HomeKeyReceiver extends BroadcastReceiver {
        // 重写onReceive方法
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a reason extra of homekey counts; other reasons for closing system dialogs are
            // ignored. The time stamped here survives the next onStop, because inBackground is
            // already true.
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    Log.d("", "WWWWWWWW:click home");
                    inBackground = true;
                    backgroundTimeMillis = System.currentTimeMillis();
                }
            }
        }
    }
}
