/*
 * Runs the launch screen: it may first ask for privacy consent, then picks one of two splash ad
 * sources, tries the other source once if the first fails, and finally opens MainActivity, or just
 * finishes when launched with the from-main extra. Control runs from onCreate through setupSplash,
 * sometimes via scheduleTimeout and onTimeout, into chooseAdSource and decideAdFlow, then
 * loadGdtAd or loadCsjAd, and ends in whichever SDK callback reports a result. isFirstLoad limits
 * the fallback to one switch. resumedOnce, wasStopped and adLoadStarted let the screen leave
 * correctly when the user comes back from an ad that was clicked.
 */
package com.kk.xx.yun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class SplashActivity
        extends Activity
        implements SplashADListener {

    /**
     * Set true at the end of every onResume and cleared in onPause, so it is true while the
     * activity is resumed; onAdFinished also uses it as the first half of a two-step handshake.
     */
    public boolean resumedOnce = false;
    /**
     * Created with the activity, so it posts to the main thread's looper.
     */
    private Handler uiHandler = new Handler();
    /**
     * Set in onStop and never cleared; onResume uses it with adLoadStarted to leave once the user
     * returns.
     */
    private boolean wasStopped;

    /**
     * When true, every exit path only calls finish(), and setupSplash skips the install-date and
     * connectivity checks.
     */
    private boolean fromMain = false;

    private ViewGroup splashContainer;

    private SplashAD splashAd;
    // Set true when the first ad source fails and the other is tried, so that fallback runs once.
    private boolean isFirstLoad = false;
    private ImageView splashHolder;

    private int splashTimeout = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, which setupSplash does
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        try {
            // 已有任务栈时又从桌面启动，直接关闭当前页面
            if (!SplashActivity.this.isTaskRoot()) {
                // Only a launcher ACTION_MAIN intent into a non-root instance closes it; any other
                // intent continues normally.
                Intent intent = getIntent();
                String intentAction = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
        } catch (Throwable t) {
        }
        final Context context = this;
        // The consent dialog appears only while isFirstShowPriv is true and the launch is not from
        // main; agreeing continues into setupSplash.
        if (!AdSettings.isFirstShowPriv(context) || getIntent().getBooleanExtra("com.kk.xx.yun.ExtraIsFromMain", false)) {
            setupSplash();
        } else {
            showPrivacyDialog(context, new PrivacyListener() {
                @Override
                public void onAgree() {
                    setupSplash();
                }
            });
        }
    }
	
    private void setupSplash()
    {
        AdSettings.getCachedValue();
        fromMain = getIntent().getBooleanExtra("com.kk.xx.yun.ExtraIsFromMain", false);
        if(!fromMain) {
            AdSettings.checkInstallDate(KKApplication.instance);
            // The connectivity check runs on its own thread so it stays off the main thread during
            // startup.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NetworkUtils.checkConnectivity(KKApplication.instance);
                }
            }).start();
        }

        setContentView(R.layout.activity_splash_gdt);
        splashContainer = (ViewGroup) findViewById(R.id.splash_container);
        splashHolder = (ImageView) findViewById(R.id.splash_holder);
        // The holder image stays hidden until fetchGdtAd shows it behind a pending ad.
        splashHolder.setVisibility(View.GONE);
        findViewById(R.id.app_logo).setVisibility(View.VISIBLE);
        // Below Android M, or when coming from main, the ad source is chosen at once; otherwise
        // onTimeout decides first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || fromMain) {
            chooseAdSource();
        } else {
            scheduleTimeout();
        }
    }

    /**
     * Guards onTimeout so the posted runnable acts only once.
     */
    private boolean timeoutReached = false;

    /**
     * When AdSettings.isBelowAndroidOreo returns true, ads are skipped entirely and the screen
     * leaves.
     */
    private void onTimeout() {
        timeoutReached = true;
        if (AdSettings.isBelowAndroidOreo(this)) {
            if (!fromMain) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
            finish();
        } else {
            chooseAdSource();
        }
    }

    /**
     * Resets adLoadStarted so that the early exit in onResume cannot fire while this ad is
     * showing; results come back through this activity's SplashADListener methods.
     */
    private void fetchGdtAd(final Activity activity, final ViewGroup container,
                         final String posId, final SplashADListener listener, final int fetchDelay) {
        splashHolder.setVisibility(View.VISIBLE);
        adLoadStarted = false;
        adRequestTime = System.currentTimeMillis();
        splashAd = new SplashAD(activity, posId, listener, fetchDelay);
        splashAd.fetchAndShowIn(container);
    }

    /**
     * Static and shared by every instance; it is attached to an ad in onADLoaded.
     */
    public static final DownloadConfirmListener downloadConfirmListener = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String reportUrl, DownloadConfirmCallBack confirmCallBack) {
            Log.d("", "scenes:"+scenes+" info url:"+reportUrl);
            DownloadConfirmDialog dialog = new DownloadConfirmDialog(activity, reportUrl, confirmCallBack);
            // Example: scenes 0x101 has the bit set, so the dialog goes silent and the logged real
            // scene is 0x101 & ~0x100 = 1.
            if ((scenes & 0x100) != 0) {// 去掉 0x100 标记位后为真实场景值
                dialog.setSilentMode();
                Log.d("", "real scenes:"+(scenes & (~0x100)));
            }
            dialog.show();
        }
    };

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        // INVISIBLE rather than GONE, so the holder keeps its layout space once the ad is on
        // screen.
        splashHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
    }

    @Override
    public void onADExposure() {
        // onSplashRenderSuccess makes the same reset, so the flag is cleared whichever source gets
        // shown.
        AdSettings.saveRefuseTimesFlag(KKApplication.instance, 0);
        Log.i("AD_DEMO", "SplashADExposure");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        if(this.splashAd!=null) {
            // The listener can only be attached once the ad object exists, after it has loaded.
            splashAd.setDownloadConfirmListener(downloadConfirmListener);
        }
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        Log.d("", "here 4");
        // Leaving is deferred to onAdFinished, which waits until the activity is resumed.
        onAdFinished();
    }

    @Override
    public void onNoAD(final AdError error) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(), error.getErrorMsg()));
        // Posted to mainHandler so the view and navigation changes below run on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                splashHolder.setVisibility(View.GONE);
                // If the fallback has already been used, the screen gives up; otherwise it marks
                // the fallback as used and tries loadCsjAd, but only after the cutoff and outside
                // debug builds.
                if (isFirstLoad) {
                    if (!fromMain) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    }
                    finish();
                } else {
                    isFirstLoad = true;
                    if (AdSettings.isAfterCutoff(System.currentTimeMillis()) && !AdSettings.isDebugBuild()) {
                        loadCsjAd();
                    } else {
                        if (!fromMain) {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        }
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Two-step handshake: if the activity is resumed, it leaves now; if it is paused, for example
     * after an ad click, the first call only sets resumedOnce and the next onResume calls again to
     * leave.
     */
    private void onAdFinished()
    {
        if(resumedOnce) {
            if(!fromMain) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
            finish();
        }else {
            Log.d("", "here 2");
            resumedOnce = true;
        }
    }

    @Override
    protected void onPause()
    {
        Log.d("", "here 5");
        super.onPause();
        // Clearing the flag here makes a dismissal that arrives while paused wait for the next
        // onResume.
        resumedOnce = false;
    }

    @Override
    protected void onResume()
    {
        Log.d("", "here 3");
        // After a stop once a loadCsjAd SDK start has reported back, returning to this screen
        // leaves at once; super.onResume is still called, because Android requires it before
        // returning.
        if(wasStopped && adLoadStarted){
            if(!fromMain) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
            finish();
            super.onResume();
            return;
        }
        super.onResume();
        // A handshake started by onAdFinished while paused completes here.
        if(resumedOnce)
        {
            onAdFinished();
        }
        Log.d("", "here 1");
        resumedOnce = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending onNoAD runnables so they cannot touch views after destruction.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back and home are consumed, so these keys cannot leave the splash screen.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void scheduleTimeout() {
        // Posted without a delay, so onTimeout runs on the next main-loop turn after onCreate
        // returns.
        this.uiHandler.post(new Runnable() {
            public void run() {
                if (!SplashActivity.this.timeoutReached) {
                    SplashActivity.this.onTimeout();
                }
            }
        });
    }

    /**
     * Reports whether an SDK start succeeded; the load methods pass one to the KKApplication start
     * calls.
     */
    public interface AdResultCallback {
        void onResult(boolean success);
    }

    private void loadGdtAd() {
        // Before the cutoff no ad loads and the screen leaves at once, so decideAdFlow's
        // pre-cutoff call here simply exits.
        if (AdSettings.isAfterCutoff(System.currentTimeMillis())) {
            KKApplication.startGdtSdk(getApplicationContext(), uiHandler, new AdResultCallback() {
                @Override
                public void onResult(boolean success) {
                    // A failed SDK start here never falls back to the other source.
                    if (!success) {
                        if (!fromMain) {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        }
                        finish();
                    } else {
                        fetchGdtAd(SplashActivity.this, splashContainer, "9083746539708869", SplashActivity.this, 0);
                    }
                }
            });
        } else {
            if (!fromMain) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
            finish();
        }
    }

    private void chooseAdSource()
    {
        // Whatever the three checks return, start mode 1 on a cold launch goes straight to
        // MainActivity, and any other mode goes on to decideAdFlow.
        if (AdSettings.isFirstShowGdt(SplashActivity.this) && AdSettings.isShowBanner(SplashActivity.this) && AdSettings.isShowGdtInsert(SplashActivity.this)) {
            int sAdState = AdSettings.getAdStartMode(SplashActivity.this);
            if (sAdState == 1 && !fromMain) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            } else {
                decideAdFlow();
            }
        } else {
            int sAdState = AdSettings.getAdStartMode(SplashActivity.this);
            if (sAdState == 1 && !fromMain) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            } else {
                decideAdFlow();
            }
        }
    }

    private void decideAdFlow()
    {
        // After the cutoff with switching enabled, the first launch picks by isFirstShowGdt, and
        // later launches alternate using the stored last source. For example, with last shown
        // true, loadCsjAd runs and false is stored, so the next launch calls loadGdtAd and stores
        // true. Debug builds always use loadGdtAd.
        if (AdSettings.isAfterCutoff(System.currentTimeMillis()) && AdSettings.isSwitchAd(SplashActivity.this)) {
            if (AdSettings.isFirstShowAd(SplashActivity.this)) {
                if (AdSettings.isFirstShowGdt(SplashActivity.this)) {
                    loadGdtAd();
                    AdSettings.saveLastShowGdt(SplashActivity.this, true);
                } else {
                    loadCsjAd();
                    AdSettings.saveLastShowGdt(SplashActivity.this, false);
                }
                AdSettings.saveFirstShowAd(SplashActivity.this, false);
            } else {
                if (AdSettings.isDebugBuild()) {
                    loadGdtAd();
                    AdSettings.saveLastShowGdt(SplashActivity.this, true);
                } else if (AdSettings.isLastShowGdt(SplashActivity.this)) {
                    loadCsjAd();
                    AdSettings.saveLastShowGdt(SplashActivity.this, false);
                } else {
                    loadGdtAd();
                    AdSettings.saveLastShowGdt(SplashActivity.this, true);
                }
            }
        } else {
            // Without switching, the source is fixed: loadGdtAd when isFirstShowGdt is true or
            // before the cutoff, otherwise loadCsjAd.
            if (AdSettings.isFirstShowGdt(SplashActivity.this)) {
                loadGdtAd();
            } else {
                if (!AdSettings.isAfterCutoff(System.currentTimeMillis())) {
                    loadGdtAd();
                } else {
                    loadCsjAd();
                }
            }
            AdSettings.saveFirstShowAd(SplashActivity.this, false);
        }
    }

    private TTAdNative ttAdNative;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private long adRequestTime = 0;

    private boolean adLoadStarted = false;

    private void loadCsjAd() {

        // When isNowShowAd is false, no SDK starts and the screen leaves.
        if (!AdSettings.isNowShowAd(SplashActivity.this)) {
            if (!fromMain) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
            finish();
        } else {
            KKApplication.startCsjSdk(getApplicationContext(), uiHandler, new AdResultCallback() {
                @Override
                public void onResult(boolean success) {
                    // Set before the success check, so even a failed start arms the early exit in
                    // onResume after a stop.
                    adLoadStarted = true;
                    Log.d("", "WWWWWWWW:loadSplashAd");
                    if (!success) {
                        if (isFirstLoad) {
                            if (!fromMain) {
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            }
                            finish();
                        } else {
                            // The fallback is posted and marks isFirstLoad inside the runnable, so
                            // a failure in loadGdtAd then gives up instead of coming back here.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    isFirstLoad = true;
                                    loadGdtAd();
                                }
                            });
                        }
                        return;
                    }
                    loadSplashAd();
                }
            });
        }
    }

    /**
     * Non-cancelable; its only button finishes the given activity. It is reached only when the
     * consent dialog is refused with no listener.
     */
    private static void showExitDialog(final Context context, final Activity finished)
    {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setTitle(R.string.private_ch_title);
        normalDialog.setMessage(R.string.private_ch_msg);
        normalDialog.setPositiveButton(R.string.private_ch_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(finished != null)
                        {
                            finished.finish();
                        }
                    }
                });
        // 显示
        AlertDialog dialog= normalDialog.create();
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Makes onStop finish the activity at most once while consent is still pending.
     */
    private boolean shouldFinishOnStop = true;
    /**
     * These sizes are static, so they are shared across instances; each is recomputed only while
     * it is still below 10.
     */
    private static float expressWidth;
    private static int imageWidth;
    private static int imageHeight;
    private static float expressHeight;

    private void loadSplashAd() {
        if (expressWidth < 10) {
            expressWidth = ScreenUtils.getScreenWidthDp(SplashActivity.this);
        }
        if (imageWidth < 10) {
            imageWidth = ScreenUtils.getScreenWidth(SplashActivity.this);
        }
        if (imageHeight < 10) {
            imageHeight = ScreenUtils.getScreenHeight(SplashActivity.this);
        }
        if (expressHeight < 10 && imageHeight > 10) {
            expressHeight = ScreenUtils.px2dp(SplashActivity.this, imageHeight);
        }

        AdSlot adSlot = null;
        // If any size is 10 or below, the slot falls back to a fixed 1080x1920 image size with no
        // express size.
        if (!(expressWidth > 10 && imageWidth > 10 && imageHeight > 10 && expressHeight > 10)) {
            Log.d("", "jjjj:hh2");
            adSlot = new AdSlot.Builder()
                    .setCodeId("887792053")
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .build();
        } else {
            // 调整宽高
            float scaledExpressHeight = expressHeight * 10.0F / 11.0F;
            // Example: imageHeight 2200 px becomes (int)(2200 * 10 / 11.0F) = 2000 px, and an
            // expressHeight of 800 dp becomes about 727.27 dp.
            int scaledImageHeight = (int) (imageHeight * 10 / 11.0F);
            Log.d("", "jjjj:hh1");
            adSlot = new AdSlot.Builder()
                    .setCodeId("887792053")
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(expressWidth, scaledExpressHeight)
                    .setImageAcceptedSize(imageWidth, scaledImageHeight)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .build();
        }
        ttAdNative = TTAdSdk.getAdManager().createAdNative(SplashActivity.this);
        // The trailing 4000 is the load timeout in milliseconds passed to the SDK.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                Log.d("", "WWWWWWWW:onSplashLoadSuccess");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Log.d("", "WWWWWWWW:onSplashLoadFail");
                // Same one-time fallback rule as a failed SDK start in loadCsjAd.
                if (isFirstLoad) {
                    if (!fromMain) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    }
                    finish();
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isFirstLoad = true;
                            loadGdtAd();
                        }
                    });
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                Log.d("", "WWWWWWWW:onSplashRenderSuccess");
                // A null ad leaves right away rather than showing an empty container.
                if (csjSplashAd == null) {
                    if (!fromMain) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    }
                    finish();
                    return;
                }
                AdSettings.saveRefuseTimesFlag(KKApplication.instance, 0);
                // The ad is shown only if the container exists and the activity is not finishing;
                // otherwise the screen leaves.
                if (splashContainer != null && !SplashActivity.this.isFinishing()) {
                    splashContainer.removeAllViews();
                    csjSplashAd.showSplashView(splashContainer);
                } else {
                    if (!fromMain) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    }
                    finish();
                }
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        Log.d("", "WWWWWWWW:开屏广告展示");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        Log.d("", "WWWWWWWW:开屏广告点击");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                        // Closing or skipping leaves immediately, without the onAdFinished
                        // handshake used by the other source.
                        Log.d("", "WWWWWWWW:开屏广告跳过或关闭");
                        if (!fromMain) {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        }
                        finish();
                    }
                });
                // 下载类广告
                if (csjSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    csjSplashAd.setDownloadListener(new TTAppDownloadListener() {
                        // Set on the first progress report; no other callback here acts on the
                        // download.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }
                    });
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Log.d("", "WWWWWWWW:onSplashRenderFail");
                // A render failure follows the same fallback rule as a load failure.
                if (isFirstLoad) {
                    if (!fromMain) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    }
                    finish();
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isFirstLoad = true;
                            loadGdtAd();
                        }
                    });
                }
            }
        }, 4000);
    }

    public static boolean privacyChecked = false;

    @Override
    protected void onStop() {
        super.onStop();
        // wasStopped stays true from here on; foreground is static, so it reflects the most recent
        // start or stop of any instance.
        wasStopped = true;
        foreground = false;
        // While consent is still pending, the first stop finishes the activity, so leaving during
        // the dialog closes the splash.
        if (AdSettings.isFirstShowPriv(SplashActivity.this)) {
            if (shouldFinishOnStop) {
                shouldFinishOnStop = false;
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        foreground = true;
    }

    public static boolean foreground = false;

    public interface PrivacyListener {
        void onAgree();
    }

    /**
     * Static so it can be used with any Context; the dialog cannot be cancelled, so a choice is
     * required. Agreeing stores false and calls the listener. Refusing stores true and, for an
     * Activity context, finishes it directly when a listener exists, or shows the exit dialog when
     * there is none.
     */
    public static void showPrivacyDialog(final Context context, final PrivacyListener listener) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setTitle(R.string.private_title);
        normalDialog.setMessage(AdSettings.getPrivateContent());
        normalDialog.setPositiveButton(R.string.private_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AdSettings.saveFirstShowPriv(context, false);
                        if (listener != null) {
                            listener.onAgree();
                        }
                    }
                });
        normalDialog.setNegativeButton(R.string.private_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AdSettings.saveFirstShowPriv(context, true);
                        if (context instanceof Activity) {
                            if (listener == null) {
                                showExitDialog(context, (Activity) context);
                            } else {
                                ((Activity) context).finish();
                            }
                        }
                    }
                });
        AlertDialog dialog = normalDialog.create();
        dialog.setCancelable(false);
        dialog.show();
    }

}
