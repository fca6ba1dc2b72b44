package com.kk.xx.yun;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Shared by the tests: waiting for the app's background threads, and a fresh history database. */
public class TestUtil {

    /** Runs the main looper until the condition holds (the app's worker threads post back to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** HistoryDatabase keeps its first context; each test's application needs its own. */
    public static void resetHistoryDatabase() throws Exception {
        Field instance = HistoryDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
