/*
 * Drives MainActivity and ActivitySearchResult under Robolectric to check when the rating prompt,
 * the refusal dialog, the splash on return, the interstitial and the result-screen banner appear.
 * setUp captures the active network so setOnline can swap it for null and back again. It also
 * names two marker files in external storage. The tests create those files where an ad is
 * expected, and tearDown deletes them so no later test starts with them. Settings are written
 * through AdSettings or shared preferences before an activity is built, because the checks run
 * during its setup. Dialogs are read through ShadowAlertDialog's latest dialog, and ads are
 * recognised by the background colour of the views added to a container.
 */
package com.kk.xx.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Rating prompt, refusal dialog, return from background, result-screen banner. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** Placeholder colours of the stand-ins: GDT interstitial and CSJ ads. */
    private static final int GDT_INTERSTITIAL = Color.rgb(0x33, 0x99, 0x33);
    private static final int CSJ_AD = Color.rgb(0x33, 0x66, 0x99);

    private Context ctx;
    private ConnectivityManager cm;
    /**
     * The network info present at setup. setOnline(true) puts this object back, so it must be read
     * before any test sets the device offline.
     */
    private NetworkInfo online;
    /**
     * Created only by tests that expect an ad. tearDown deletes it either way, and delete simply
     * returns false when the file was never made.
     */
    private File marker;
    private File gdtiMarker;

    @Before
    public void setUp() throws Exception {
        // Starts each test from the same history, because the activities read it during setup.
        TestUtil.resetHistoryDatabase();
        ctx = RuntimeEnvironment.getApplication();
        cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        online = cm.getActiveNetworkInfo();
        File dir = Environment.getExternalStorageDirectory();
        // Creates the directory so that createNewFile in the tests has a parent to write into.
        dir.mkdirs();
        marker = new File(dir, "testAd_kkxx_ad.jpg");
        gdtiMarker = new File(dir, "testAd_kkxx_ad_gdti.jpg");
    }

    @After
    public void tearDown() {
        // Deleting here rather than at the end of each test means a failed assertion cannot leave
        // the file behind for the next test.
        marker.delete();
        gdtiMarker.delete();
    }

    private MainActivity startMain() {
        // setup() runs create, start, resume and visible. Anything MainActivity shows on start is
        // therefore already created when this returns, and each call builds a new activity
        // instance.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void setOnline(boolean on) {
        // A null active network makes the device read as offline. Passing the captured info
        // restores the online state.
        shadowOf(cm).setActiveNetworkInfo(on ? online : null);
    }

    @Test
    public void feedbackMenuAndAutomaticRatingPromptAfterFiveDaysOnline() {
        // A fresh install shows no prompt; the menu item does.
        MainActivity main = startMain();
        assertNull(ShadowAlertDialog.getLatestDialog());
        // A PopupMenu supplies a Menu that the activity can inflate into without an action bar.
        Menu menu = new PopupMenu(main, null).getMenu();
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.menu_feedback));
        AlertDialog menuDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.pingjia_dialogtitle), shadowOf(menuDialog).getTitle().toString());

        // Installed six days ago and re-enabled: offline no prompt, online the prompt, then not again.
        ctx.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE).edit()
                .putLong("install_time_key", System.currentTimeMillis() - 6 * 24 * 3600 * 1000L)
                .putBoolean("pref_auto_feedback", true).commit();
        setOnline(false);
        startMain();
        // assertSame, rather than a check that no dialog is showing, proves that the offline start
        // created no dialog at all.
        assertSame(menuDialog, ShadowAlertDialog.getLatestDialog());
        setOnline(true);
        startMain();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The prompt must be a new dialog that is already showing, not the one the menu opened.
        assertTrue(prompt != menuDialog && prompt.isShowing());
        assertEquals(ctx.getString(R.string.pingjia_dialogtitle), shadowOf(prompt).getTitle().toString());
        startMain();
        // A third online start creates no new dialog, so the automatic prompt appears only once.
        assertSame(prompt, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void refusalDialogAfterMoreThanFourRefusalsOnlineClosesMain() {
        // Four refusals is at the limit and shows nothing. Five passes it, but only an online
        // start shows the dialog.
        AdSettings.saveRefuseTimesFlag(ctx, 4);
        startMain();
        assertNull(ShadowAlertDialog.getLatestDialog());
        AdSettings.saveRefuseTimesFlag(ctx, 5);
        setOnline(false);
        startMain();
        assertNull(ShadowAlertDialog.getLatestDialog());

        setOnline(true);
        MainActivity main = startMain();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The message is the string resource with the refusal count appended: with 5 saved, the
        // message is the text followed by "5".
        assertEquals(ctx.getString(R.string.refuse_by_user_toast) + 5, shadowOf(dialog).getMessage().toString());
        assertFalse(main.isFinishing());
        dialog.cancel(); // back key
        // Idling runs the work posted by the cancel. Only after that does the activity report that
        // it is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    /**
     * Robolectric moves SystemClock but not System.currentTimeMillis, which the app uses for the
     * background time; so the time recorded on going to the background is moved back instead.
     */
    private static void comeBackAfter(ActivityController<MainActivity> c, int seconds) throws Exception {
        Field recorded = BaseAdAppCompatActivity.class.getDeclaredField("backgroundTimeMillis");
        recorded.setAccessible(true);
        // Moves the recorded time back by seconds × 1000 ms: for 16, that is 16000 ms earlier, so
        // the return looks like 16 seconds spent in the background.
        recorded.setLong(c.get(), recorded.getLong(c.get()) - seconds * 1000L);
        // Restarting and then resuming runs the return-from-background path in which the activity
        // compares the elapsed time.
        c.restart().resume();
        // Runs main-looper tasks posted with a delay of up to one second, so that a delayed start
        // or ad view is seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void returnFromBackgroundAfterDelayOpensSplashFromMain() throws Exception {
        SplashActivity.foreground = false; // no splash is on screen in this test
        AdSettings.saveShowRsAd(ctx, true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Registers this app's process, with IMPORTANCE_CACHED, as the only running process that
        // the activity manager reports.
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                ctx.getApplicationInfo().processName, 1, new String[]{ctx.getPackageName()});
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(app));

        c.pause().stop();
        comeBackAfter(c, 10);
        // After 10 seconds away no splash starts, but after 16 seconds one does. The delay limit
        // therefore lies between these two values.
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        c.pause().stop();
        comeBackAfter(c, 16);
        Intent splash = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The extra tells the splash that it was opened from MainActivity, not from the launcher.
        assertTrue(splash.getBooleanExtra("com.kk.xx.yun.ExtraIsFromMain", false));
    }

    @Test
    public void returnAfterInsertAdTimeShowsGdtInterstitialOrCsjVideo() throws Exception {
        assertTrue(marker.createNewFile());
        // Sets the insert-ad time to 10, so each 16-second absence below exceeds it.
        AdSettings.saveInsertAdTime(ctx, 10);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Collects every view added to the activity's content view, in order, across both returns.
        final List<View> shown = new ArrayList<>();
        ((ViewGroup) c.get().findViewById(android.R.id.content)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override public void onChildViewAdded(View parent, View child) { shown.add(child); }
                    @Override public void onChildViewRemoved(View parent, View child) { }
                });
        // The broadcast that Android sends when Home is pressed, with the "homekey" reason the app
        // checks for.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");

        // GDT interstitial: isShowGdtInsert, and isForceInsertAd, both by the gdti marker file.
        assertTrue(gdtiMarker.createNewFile());
        ctx.sendBroadcast(home);
        // Delivers the broadcast to the receiver before the activity is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        c.pause().stop();
        comeBackAfter(c, 16);
        // Exactly one view has been added so far, and its colour identifies which ad was shown.
        assertEquals(1, shown.size());
        assertEquals(GDT_INTERSTITIAL, ((ColorDrawable) shown.get(0).getBackground()).getColor());

        // CSJ full-screen video when the GDT interstitial is off.
        assertTrue(gdtiMarker.delete());
        // With the gdti file gone and the preference off, the next return must take the other ad
        // path.
        AdSettings.saveShowGdtInsert(ctx, false);
        ctx.sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        c.pause().stop();
        comeBackAfter(c, 16);
        assertEquals(2, shown.size());
        assertEquals(CSJ_AD, ((ColorDrawable) shown.get(1).getBackground()).getColor());
        // Neither return started an activity. Both ads were added as views over MainActivity, not
        // through a splash.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    private ActivitySearchResult startResults() {
        ArrayList<Integer> keys = new ArrayList<>();
        // The search key is the syllable index of "光", passed in a list as the extra the activity
        // reads.
        keys.add(PinyinIndex.getInstance().indexOfSyllable("光"));
        Intent intent = new Intent(ctx, ActivitySearchResult.class)
                .putIntegerArrayListExtra("Extera_serach_key", keys)
                .putExtra("Extera_serach_mode", 0);
        ActivitySearchResult result = Robolectric.buildActivity(ActivitySearchResult.class, intent).setup().get();
        // Runs the work posted during setup, such as adding the banner, before the screen is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void resultScreenBannerIsGdtOrCsjExpressAsIsShowBannerSays() throws Exception {
        // Starting MainActivity first is required, because it sets AdSettings.enabled, which the
        // result screen reads.
        startMain(); // sets AdSettings.enabled
        // Without the marker file, the ad container stays empty.
        assertEquals(0, ((ViewGroup) startResults().findViewById(R.id.laout_ad)).getChildCount());

        assertTrue(marker.createNewFile());
        ViewGroup gdt = startResults().findViewById(R.id.laout_ad);
        assertEquals(1, gdt.getChildCount());
        assertTrue(gdt.getChildAt(0) instanceof UnifiedBannerView);
        assertEquals(View.VISIBLE, gdt.getVisibility());

        // The GDT SDK reports no ad (the stand-in always has one, so its listener is called):
        // the screen falls back to the CSJ express ad.
        Field listener = UnifiedBannerView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((UnifiedBannerADListener) listener.get(gdt.getChildAt(0))).onNoAD(new AdError(5004, "no ad"));
        shadowOf(Looper.getMainLooper()).idle();
        // The banner view has been replaced: the container's first child is now the
        // CSJ_AD-coloured view.
        assertEquals(CSJ_AD, ((ColorDrawable) gdt.getChildAt(0).getBackground()).getColor());

        // With the show-banner setting off, a new result screen goes straight to the CSJ_AD view
        // without trying the other banner first.
        AdSettings.saveShowBanner(ctx, false);
        ViewGroup csj = startResults().findViewById(R.id.laout_ad);
        assertEquals(1, csj.getChildCount());
        assertEquals(CSJ_AD, ((ColorDrawable) csj.getChildAt(0).getBackground()).getColor());
    }
}
