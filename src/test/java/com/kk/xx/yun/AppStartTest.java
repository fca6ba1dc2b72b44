/*
 * Builds SplashActivity from a launcher intent or from MainActivity's intent. It checks the
 * privacy dialog on first start, and which splash ad, if any, is added before the splash finishes.
 * The marker file in external storage switches splash ads on, and the privacy flag is set through
 * AdSettings to skip the dialog. watch is attached before the activity starts, so that every ad
 * view added to the splash container is recorded. Each test waits for the splash to finish and
 * then reads its next started activity to see whether MainActivity followed.
 */
package com.kk.xx.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
import java.util.ArrayList;
import java.util.List;

/** Privacy dialog on cold start, and the splash ad choice. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** Placeholder colours of the stand-ins: GDT splash ad and CSJ splash ad. */
    private static final int GDT_SPLASH = Color.rgb(0x99, 0x33, 0x33);
    private static final int CSJ_SPLASH = Color.rgb(0x33, 0x66, 0x99);

    private Context ctx;
    private File marker;

    @Before
    public void setUp() throws Exception {
        // Starts each test from the same history, because the activities read it during setup.
        TestUtil.resetHistoryDatabase();
        ctx = RuntimeEnvironment.getApplication();
        // Only the tests that expect an ad create this file. tearDown removes it again.
        marker = new File(Environment.getExternalStorageDirectory(), "testAd_kkxx_ad.jpg");
        marker.getParentFile().mkdirs();
    }

    @After
    public void tearDown() {
        marker.delete();
    }

    private static Intent launcher() {
        // The intent the home screen uses to start the app. It has no ExtraIsFromMain extra, so
        // the splash treats the launch as a cold start.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Records the views added to the splash container (the stand-in ads remove theirs on close). */
    private static List<View> watch(SplashActivity splash) {
        // Records every view added to the splash container. Views removed later stay in the list,
        // so an ad that closed is still counted.
        final List<View> added = new ArrayList<>();
        ((ViewGroup) splash.findViewById(R.id.splash_container)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override public void onChildViewAdded(View parent, View child) { added.add(child); }
                    @Override public void onChildViewRemoved(View parent, View child) { }
                });
        return added;
    }

    private static int colour(View v) {
        // The cast fails with a ClassCastException if an added view has no plain colour
        // background, which also fails the test.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void privacyDialogDeclineComesBackAgreeOpensMainWithoutAdWhenNoMarker() throws Exception {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.private_title), shadowOf(dialog).getTitle().toString());
        // Declining closes the splash without starting MainActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtil.waitFor(first::isFinishing);
        assertNull(shadowOf(first).getNextStartedActivity());
        // The first-show flag stays true after a decline, so the next start shows the dialog
        // again.
        assertTrue(AdSettings.isFirstShowPriv(ctx));

        // Next start: the dialog is back; agreeing goes on to MainActivity, with no ad (no marker file).
        final SplashActivity second = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A new dialog instance proves that the second splash built its own dialog.
        assertNotSame(dialog, again);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the button's message: agree -> splash layout
        // Attached after the agree step and before any ad could be added, so an empty list means
        // no ad appeared.
        List<View> ads = watch(second);
        TestUtil.waitFor(second::isFinishing);
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ads.isEmpty());
        // Agreeing stores the flag as false, which stops the dialog on later starts.
        assertFalse(AdSettings.isFirstShowPriv(ctx));
    }

    @Test
    public void splashWithMarkerShowsCsjAdByDefaultThenOpensMain() throws Exception {
        assertTrue(marker.createNewFile());
        // Marks the privacy dialog as already answered, so the splash goes straight to the ad.
        AdSettings.saveFirstShowPriv(ctx, false);
        // Only create() runs here, so watch can attach to the container before start adds an ad.
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, launcher()).create();
        List<View> ads = watch(c.get());
        c.start().resume().visible();
        TestUtil.waitFor(c.get()::isFinishing);
        // With the marker file present and no GDT preference saved, exactly one ad is added, in
        // the CSJ_SPLASH colour.
        assertEquals(1, ads.size());
        assertEquals(CSJ_SPLASH, colour(ads.get(0)));
        assertEquals(MainActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashFromMainWithGdtPrefShowsGdtAdAndOnlyFinishes() throws Exception {
        assertTrue(marker.createNewFile());
        AdSettings.saveFirstShowGdt(ctx, true); // pref_first_show_gdt in kk_pref2
        Intent fromMain = new Intent(ctx, SplashActivity.class).putExtra("com.kk.xx.yun.ExtraIsFromMain", true);
        // Started with the from-main extra, as MainActivity starts it after a long absence.
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, fromMain).create();
        List<View> ads = watch(c.get());
        c.start().resume().visible();
        TestUtil.waitFor(c.get()::isFinishing);
        assertEquals(1, ads.size());
        assertEquals(GDT_SPLASH, colour(ads.get(0)));
        // When opened from main, the splash only finishes and starts nothing, which leaves the
        // existing MainActivity on screen.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
