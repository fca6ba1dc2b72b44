/*
 * Stores the app's ad switches, timers and remote-config values in the private "kk_pref2"
 * SharedPreferences file, and each getter reads one of them back with its own default. The values
 * come from three sources: direct save calls, the Umeng remote-config listener installed by
 * initUmengConfig, and the background thread started by checkInstallDate, which compares a server
 * time against the stored install time. initUmengConfig must run first; when a fetched config is
 * activated, its callback writes the keys, and when the force-insert or delay days change it calls
 * checkInstallDate to recompute the force-insert and now-show flags. Several getters return a
 * fixed answer whenever a marker file exists in the external storage root, before they look at the
 * stored value. Every write uses commit(), so the value is on disk when the call returns.
 */
package com.kk.xx.yun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;

public class AdSettings
{
    /**
     * Held only in memory, so it starts false in each new process and is never persisted.
     */
    private static boolean enabled;
    private static boolean remoteFetched = false;
    /**
     * Set once by initUmengConfig so the listener and SDK init run at most once per process; it
     * stays false below Android O.
     */
    private static boolean remoteConfigInited = false;
    private static String cachedValue;

    /**
     * Filled from the remote "need_update" key; the value is stored under "pref_version_code", a
     * different key from the one isVersionChanged tracks.
     */
    public static void saveVersionCode(Context context, int versionCode)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pref_version_code", versionCode);
        editor.commit();
    }

    /**
     * Returns 0 when the flag was never saved.
     */
    public static int getRefuseTimesFlag(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getInt("pref_refuse_times_flag", 0);
    }

    public static void saveRefuseTimesFlag(Context context, int flag)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pref_refuse_times_flag", flag);
        editor.commit();
    }

    /**
     * Returns true at most once per five-day window, and only while a network is connected; a true
     * result also moves the window start to now, so calling it changes state. The window starts at
     * the recorded install time until the first ad time has been saved.
     */
    public static boolean checkAdTime(Context context, long now)
    {
        // Must run before the checks so that the first call ever stores now as the install time,
        // which makes the else branch start counting from that first call.
        recordInstallTime(context, now);
        long time = getAdTime(context);
        if (time != 0)
        {
            // Five days is 432,000,000 ms. Ad time T with now T+5 days+1 ms gives true and saves
            // now, so the next true needs another five days. With no network, nothing is saved and
            // the next connected call can still pass.
            if (now - time > 5 * 24 * 3600 * 1000L)
            {
                if (isNetworkConnected(context))
                {
                    saveAdTime(context, now);
                    return true;
                }
            }
        }
        else
        {
            // No ad time saved yet, so the window is measured from the first call recorded by
            // recordInstallTime rather than from a previous ad time.
            if (now - getInstallTime(context) > 5 * 24 * 3600 * 1000L)
            {
                if (isNetworkConnected(context))
                {
                    saveAdTime(context, now);
                    return true;
                }
            }
        }
        return false;
    }

    private static void saveAdTime(Context context, long time)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("ad_time_key", time);
        editor.commit();
    }

    /**
     * Writes only when the stored value is 0, so the first call's time wins and later calls leave
     * it unchanged. This key is separate from "pref_app_install_time", which checkInstallDate
     * fills from server time.
     */
    private static void recordInstallTime(Context context, long time)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        if (getInstallTime(context) == 0)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("install_time_key", time);
            editor.commit();
        }
    }

    private static long getAdTime(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getLong("ad_time_key", 0);
    }

    private static long getInstallTime(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getLong("install_time_key", 0);
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void setEnabled(boolean enabled)
    {
        AdSettings.enabled = enabled;
    }

    public static boolean isAdAllowed(Context context)
    {
        return true;
    }

    /**
     * Looks up this app's own package entry and returns its versionName.
     */
    public static String getAppVersionName(Context cxt)
    {
        PackageManager pm = cxt.getPackageManager();
        PackageInfo pinfo = null;
        try
        {
            pinfo = pm.getPackageInfo(cxt.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return pinfo.versionName;
    }

    /**
     * True only when an active network exists and its state is CONNECTED; a null active network
     * gives false.
     */
    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // test for connection
        NetworkInfo infoActive = cm.getActiveNetworkInfo();
        if (infoActive != null)
        {
            if (infoActive.getState() == NetworkInfo.State.CONNECTED)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True when now is strictly after a fixed cutoff; a marker file named "testAd_kkxx_ad.jpg" in
     * the external storage root makes it true at once.
     */
    public static boolean isAfterCutoff(long now)
    {
        try
        {
            // Any exception from the storage lookup is swallowed and the date comparison decides
            // instead.
            File sdcard = Environment.getExternalStorageDirectory();
            File outFile = new File(sdcard, "testAd_kkxx_ad.jpg");
            if (outFile.exists())
            {
                return true;
            }
        }
        catch (Exception exp)
        {

        }
        // The deprecated java.sql.Date constructor takes years counted from 1900 and a zero-based
        // month, and gives midnight of that day in the default time zone.
        Date date = new Date(2023 - 1900, 12 - 1, 2);
        if (isEmulator())
        {
            date = new Date(2023 - 1900, 12 - 1, 2);
        }
        else if (isTestDevice())
        {
            date = new Date(2023 - 1900, 12 - 1, 2);
        }
        // At exactly the cutoff millisecond the result is still false.
        if (now <= date.getTime())
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public static boolean isDebugBuild()
    {
        return false;
    }

    public static boolean isTestDevice()
    {
        return false;
    }

    public static boolean isEmulator()
    {
        return false;
    }

    /**
     * Compares the installed version code with the last one seen and stores the new one when they
     * differ, so after an update only the first call returns true. On a fresh install the stored 0
     * differs from any nonzero version code.
     */
    public static boolean isVersionChanged(Context context)
    {
        int versionCode = getVersionCode(context);
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        int lastVer = prefs.getInt("pref_last_boot_update", 0);
        if (versionCode != lastVer)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("pref_last_boot_update", versionCode);
            editor.commit();
            return true;
        }
        return false;
    }

    /**
     * Reads versionCode from this app's package entry.
     */
    public static int getVersionCode(Context cxt)
    {
        PackageManager pm = cxt.getPackageManager();
        try
        {
            PackageInfo pinfo = pm.getPackageInfo(cxt.getPackageName(), 0);
            return pinfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.d("", "get version error:" + e.toString());
            // A failed lookup logs the error and ends the process with status -1.
            System.exit(-1);
        }
        return 0;
    }

    public static void saveFirstShowGdt(Context context, boolean first)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_first_show_gdt", first);
        editor.commit();
    }

    /**
     * Outside the debug shortcut, returns false until the remote "csj" key stores a value.
     */
    public static boolean isFirstShowGdt(Context context)
    {
        //若为debug版本，则直接调GDT广告
        if (isDebugBuild())
        {
            return true;
        }
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getBoolean("pref_first_show_gdt", false);
    }

    public static void saveFirstShowPriv(Context context, boolean show)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_first_show_priv", show);
        editor.commit();
    }

    /**
     * Reports whether the privacy notice should be shown; it defaults to true and is forced back
     * to true whenever the version code changes, so it reappears once after each update.
     */
    public static boolean isFirstShowPriv(Context context)
    {
        // Goes through isVersionChanged, which records the new version code, so only the first
        // call after an update resets the flag.
        if (isVersionChanged(context))
        {
            saveFirstShowPriv(context, true);
        }
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getBoolean("pref_first_show_priv", true);
    }

    public static boolean isAndroidOreoOrAbove()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Ignores the context and checks only the platform SDK level.
     */
    public static boolean isBelowAndroidOreo(Context context)
    {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    public static void saveShowBanner(Context context, boolean show)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_show_banner", show);
        editor.commit();
    }

    /**
     * Defaults to true; the remote "u_b" key sets it ("0" shows the banner, "1" hides it).
     */
    public static boolean isShowBanner(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getBoolean("pref_show_banner", true);
    }


    /**
     * Defaults to false; the remote "u_s" key sets it to true only when its value is 1.
     */
    public static boolean isSwitchAd(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getBoolean("pref_switch_ad", false);
    }

    public static void saveSwitchAd(Context context, boolean switchAd)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_switch_ad", switchAd);
        editor.commit();
    }

    /**
     * Defaults to true until saveFirstShowAd stores a value.
     */
    public static boolean isFirstShowAd(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getBoolean("pref_first_show_ad", true);
    }

    public static void saveFirstShowAd(Context context, boolean firstShowAd)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_first_show_ad", firstShowAd);
        editor.commit();
    }

    public static boolean isLastShowGdt(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getBoolean("pref_is_last_show_gdt", false);
    }

    public static void saveLastShowGdt(Context context, boolean last)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_is_last_show_gdt", last);
        editor.commit();
    }

    /**
     * Reads the string through the static KKApplication.instance rather than a caller's context,
     * so that instance must already be set.
     */
    public static String getPrivateContent()
    {
        return KKApplication.instance.getString(R.string.private_content);
    }

    public static void saveInsertAdTime(Context context, int time)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pref_insert_ad_time", time);
        editor.commit();
    }

    /**
     * -1 means no "u_i" value has been stored yet.
     */
    public static int getInsertAdTime(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getInt("pref_insert_ad_time", -1);
    }

    public static void saveAdStartMode(Context context, int mode)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pref_ad_start_mode", mode);
        editor.commit();
    }

    //@return 0:开屏gdt窗口广告；1.gdt 插屏
    public static int getAdStartMode(Context context)
    {
        // Decided in order: the "testAd_kkxx_ad_gdti.jpg" marker file gives 1, then an active
        // force-insert gives 1, otherwise the stored mode from the remote "u_as" key, defaulting
        // to 0.
        try
        {
            File sdcard = Environment.getExternalStorageDirectory();
            File outFile = new File(sdcard, "testAd_kkxx_ad_gdti.jpg");
            if (outFile.exists())
            {
                return 1;
            }
        }
        catch (Exception exp)
        {

        }
        if (AdSettings.isForceInsertAd(context))
        {
            return 1;
        }
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getInt("pref_ad_start_mode", 0);
    }

    public static void saveShowGdtInsert(Context context, boolean show)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_show_gdt_insert", show);
        editor.commit();
    }

    /**
     * The same marker file as getAdStartMode forces true; otherwise it returns the stored flag
     * from "u_fi", which defaults to true.
     */
    public static boolean isShowGdtInsert(Context context)
    {
        try
        {
            File sdcard = Environment.getExternalStorageDirectory();
            File outFile = new File(sdcard, "testAd_kkxx_ad_gdti.jpg");
            if (outFile.exists())
            {
                return true;
            }
        }
        catch (Exception exp)
        {

        }
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getBoolean("pref_show_gdt_insert", true);
    }

    public static void saveShowRsAd(Context context, boolean show)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_show_rs_ad", show);
        editor.commit();
    }

    /**
     * While force-insert is on, this returns false whatever is stored.
     */
    public static boolean isShowRsAd(Context context)
    {
        //只要enforce, 就不显示其它广告
        if (AdSettings.isForceInsertAd(context))
        {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        // Defaults to false; set by the remote "u_rsk" key.
        return prefs.getBoolean("pref_show_rs_ad", false);
    }

    /**
     * Synchronized so that concurrent callers cannot both pass the remoteConfigInited check and
     * install the listener twice.
     */
    public static synchronized void initUmengConfig(Context context)
    {
        if (remoteConfigInited)
        {
            return;
        }
        // Returns before setting the flag, so below Android O every call exits here and neither
        // the listener nor the SDK init ever runs.
        if (!AdSettings.isAndroidOreoOrAbove())
        {
            return;
        }
        // Set before any registration, so a later call returns early even if a step below throws.
        remoteConfigInited = true;
        final Context cxt = context;
        UMRemoteConfig mRemoteConfig = UMRemoteConfig.getInstance();
        // With auto-update off, fetched values reach the app only through the explicit activation
        // in onFetchComplete.
        RemoteConfigSettings rcs = new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(false).build();
        mRemoteConfig.setConfigSettings(rcs);
        UMRemoteConfig.getInstance().setOnNewConfigfecthed(new OnConfigStatusChangedListener()
        {
            @Override
            public void onFetchComplete()
            {
                Log.i("info", "pp:onFetchComplete");
                // Activating the fetched values is what leads to onActiveComplete, where the keys
                // are read and stored.
                UMRemoteConfig.getInstance().activeFetchConfig();
            }

            // Reads each remote key in its own try block, so a missing or non-numeric value
            // (Integer.valueOf throws) skips only that key and keeps the stored value. The "u_hdd"
            // and "u_hdv" checks can instead return early, and that skips every key read after
            // them.
            @Override
            public void onActiveComplete()
            {
                Log.i("info", "pp:new config actived");
                try
                {
                    // A null value leaves the stored force-insert day unchanged.
                    String value = UMRemoteConfig.getInstance().getConfigValue("u_fiad");
                    if (value != null)
                    {
                        int forceDay = Integer.valueOf(value);
                        // Recomputes the flags only when the day actually changes; if both
                        // "u_fiad" and "u_fad" change, two checkInstallDate threads are started.
                        if (forceDay != AdSettings.getForceInsertDay(cxt))
                        {
                            AdSettings.saveForceInsertDay(cxt, forceDay);
                            //更新force day, 可能导致force ad变为true
                            AdSettings.checkInstallDate(cxt);
                        }
                        Log.d("", "pp:u_fiad:" + Integer.valueOf(value));
                    }
                }
                catch (Exception exp)
                {
                }
                try
                {
                    String value = UMRemoteConfig.getInstance().getConfigValue("u_fad");
                    if (value != null)
                    {
                        int delayDay = Integer.valueOf(value);
                        if (delayDay != AdSettings.getAdDelayDay(cxt))
                        {
                            // A changed delay day reruns checkInstallDate so the now-show flag
                            // follows the new threshold.
                            AdSettings.saveAdDelayDay(cxt, delayDay);
                            //更新Ad day, 可能导致show ad变为true
                            AdSettings.checkInstallDate(cxt);
                        }
                        Log.d("", "pp:u_fad:" + Integer.valueOf(value));
                    }
                }
                catch (Exception exp)
                {
                }
                try
                {
                    // Expects text with two dots: the part before the first dot is the year
                    // counted from 2000, the middle part is the 1-based month and the part after
                    // the last dot is the day. A null value or missing dots throws and goes to the
                    // catch block.
                    String value = UMRemoteConfig.getInstance().getConfigValue("u_hdd");
                    String yearStr = value.substring(0, value.indexOf("."));
                    String monStr = value.substring(value.indexOf(".") + 1, value.lastIndexOf("."));
                    String dayStr = value.substring(value.lastIndexOf(".") + 1);
                    // Adding 100 turns a year counted from 2000 into the constructor's count from
                    // 1900, and subtracting 1 from the month makes it zero-based.
                    Date d = new Date(Integer.valueOf(yearStr) + 100, Integer.valueOf(monStr) - 1, Integer.valueOf(dayStr));
                    long times = d.getTime();
                    Log.d("", "hd:" + yearStr + "," + monStr + "," + dayStr);
                    long installdate = AdSettings.getAppInstallTime(cxt);
                    // wait up to ten seconds for the install time to be stored; while it is unknown
                    // the comparison below does not return
                    for (int tries = 0; installdate == -1 && tries < 10; tries++)
                    {
                        Thread.sleep(1000);
                        installdate = AdSettings.getAppInstallTime(cxt);
                    }
                    // When the install time is later than the parsed date, all remaining keys are
                    // skipped. If the install time is still -1 after the wait, the test fails and
                    // processing continues.
                    if (times > 1 && installdate > times)
                    {
                        Log.d("", "hd here::1");
                        return;
                    }
                }
                catch (Exception e)
                {
                    Log.d("", "hd error:" + e.toString());
                }
                Log.d("", "hd here::2");
                try
                {
                    // If the installed version code is greater than this value, and the value is
                    // above 1, all remaining keys are skipped.
                    String value = UMRemoteConfig.getInstance().getConfigValue("u_hdv");
                    if (value != null)
                    {
                        Log.d("", "pp:hdv:" + value);
                        int hdv = Integer.valueOf(value);
                        int curv = AdSettings.getVersionCode(cxt);
                        if (hdv > 1 && curv > hdv)
                        {
                            Log.d("", "hdv here::1");
                            return;
                        }
                    }
                    else
                    {
                        Log.d("", "pp:hdv2:");
                    }
                }
                catch (Exception exp)
                {
                }
                try
                {
                    // This key is only logged and nothing is stored.
                    String value = UMRemoteConfig.getInstance().getConfigValue("cc");
                    if (value != null)
                    {
                        Log.d("", "pp:cc:" + value);
                    }
                    else
                    {
                        Log.d("", "pp:cc2:");
                    }
                }
                catch (Exception exp)
                {
                }
                try
                {
                    // "0" stores true and "1" stores false for the first-show flag; any other
                    // value is only logged.
                    String value = UMRemoteConfig.getInstance().getConfigValue("csj");
                    if (value != null)
                    {
                        if (value.equals("0"))
                        {
                            saveFirstShowGdt(cxt, true);
                        }
                        else if (value.equals("1"))
                        {
                            saveFirstShowGdt(cxt, false);
                        }
                        Log.d("", "pp:csj:" + value);
                    }
                }
                catch (Exception exp)
                {
                }
                try
                {
                    // "0" shows the banner and "1" hides it; other values leave the stored flag
                    // unchanged.
                    String value = UMRemoteConfig.getInstance().getConfigValue("u_b");
                    if (value != null)
                    {
                        if (value.equals("0"))
                        {
                            saveShowBanner(cxt, true);
                        }
                        else if (value.equals("1"))
                        {
                            saveShowBanner(cxt, false);
                        }
                        Log.d("", "pp:u_b:" + value);
                    }
                }
                catch (Exception exp)
                {
                }
                try
                {
                    // Any integer other than 1 stores false; a non-numeric value throws and leaves
                    // the flag unchanged.
                    String value = UMRemoteConfig.getInstance().getConfigValue("u_s");
                    if (value != null)
                    {
                        int v = Integer.valueOf(value);
                        if (v == 1)
                        {
                            saveSwitchAd(cxt, true);
                        }
                        else
                        {
                            saveSwitchAd(cxt, false);
                        }
                        Log.d("", "pp:u_s:" + v);
                    }
                }
                catch (Exception ex)
                {

                }
                try
                {
                    // Stored with saveVersionCode under "pref_version_code".
                    String value = UMRemoteConfig.getInstance().getConfigValue("need_update");
                    if (value != null)
                    {
                        int version = Integer.valueOf(value);
                        saveVersionCode(cxt, version);
                        Log.d("", "pp:nn:" + value);
                    }
                }
                catch (Exception exp)
                {
                }
                try
                {
                    // Stored as the insert-ad time that getInsertAdTime returns.
                    String value = UMRemoteConfig.getInstance().getConfigValue("u_i");
                    if (value != null)
                    {
                        int time = Integer.valueOf(value);
                        saveInsertAdTime(cxt, time);
                        Log.d("", "pp:u_i:" + time);
                    }
                }
                catch (Exception exp)
                {
                }
                try
                {
                    // Stored as the mode that getAdStartMode returns unless a marker file or
                    // force-insert overrides it.
                    String value = UMRemoteConfig.getInstance().getConfigValue("u_as");
                    if (value != null)
                    {
                        int mode = Integer.valueOf(value);
                        saveAdStartMode(cxt, mode);
                        Log.d("", "pp:u_as:" + value);
                    }
                }
                catch (Exception exp)
                {
                }
                try
                {
                    // "0" turns the insert on and "1" turns it off, the same polarity as "u_b".
                    String value = UMRemoteConfig.getInstance().getConfigValue("u_fi");
                    if (value != null)
                    {
                        if (value.equals("0"))
                        {
                            AdSettings.saveShowGdtInsert(cxt, true);
                        }
                        else if (value.equals("1"))
                        {
                            AdSettings.saveShowGdtInsert(cxt, false);
                        }
                        Log.d("", "pp:u_fi:" + value);
                    }
                }
                catch (Exception exp)
                {
                }

                try
                {
                    // The mapping here is the reverse of the other flags: "1" enables and "0"
                    // disables.
                    String value = UMRemoteConfig.getInstance().getConfigValue("u_rsk");
                    if (value != null)
                    {
                        if (value.equals("0"))
                        {
                            AdSettings.saveShowRsAd(cxt, false);
                        }
                        else if (value.equals("1"))
                        {
                            AdSettings.saveShowRsAd(cxt, true);
                        }
                        Log.d("", "pp:u_rsk:" + value);
                    }
                }
                catch (Exception exp)
                {
                }

                try
                {
                    // Only "1" stores true. A missing value, any other text or an exception stores
                    // false, whereas the other keys keep their previous value in those cases.
                    String value = UMRemoteConfig.getInstance().getConfigValue("u_zg");
                    if (value != null)
                    {
                        if (value.equals("1"))
                        {
                            AdSettings.saveIsZgAd(cxt, true);
                        }
                        else
                        {
                            AdSettings.saveIsZgAd(cxt, false);
                        }
                        Log.d("", "pp:u_zg:" + value);
                    }
                    else
                    {
                        AdSettings.saveIsZgAd(cxt, false);
                    }
                }
                catch (Exception exp)
                {
                    AdSettings.saveIsZgAd(cxt, false);
                }
            }
        });
        // Runs after the listener is set, and only once, because of the guard above.
        UMConfigure.init(context, 1, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public static void saveIsZgAd(Context context, boolean is)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_is_zg_ad", is);
        editor.commit();
    }

    /**
     * Runs on a new thread so the network call stays off the caller's thread; each call starts its
     * own thread.
     */
    public static void checkInstallDate(Context context)
    {
        // Captured before the thread starts, so it shows whether an install time existed when this
        // call was made.
        final long installTime = AdSettings.getAppInstallTime(context);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The connection is used only for its HTTP Date header, which serves as a
                    // server-side clock independent of the device time.
                    URL url = new URL("http://www.baidu.com");
                    URLConnection uc = url.openConnection();
                    uc.connect();
                    long serverTime = uc.getDate();
                    ((HttpURLConnection) uc).disconnect();
                    Log.d("", "tt:" + serverTime);
                    // getDate returns 0 when the header is missing, so this check skips all
                    // updates in that case.
                    if (serverTime > 1000)
                    {
                        // The first successful run with no stored install time saves the server
                        // time as the install time. Later runs never overwrite it.
                        if (installTime == -1)
                        {
                            SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putLong("pref_app_install_time", serverTime);
                            editor.commit();
                        }
                        // Read again so that a value stored just above takes part in the
                        // comparisons.
                        long installdate = AdSettings.getAppInstallTime(context);
                        long forcedate = AdSettings.getForceInsertDay(context);
                        if (installdate != -1 && forcedate != -1)
                        {
                            // With a force day of 3 and install time I, the flag turns true once
                            // server time passes I+259,200,000 ms. A stored day of -1 leaves the
                            // flag unchanged.
                            if (serverTime > installdate + forcedate * 24 * 3600 * 1000L)
                            {
                                AdSettings.saveForceInsertAd(context, true);
                            }
                            else
                            {
                                AdSettings.saveForceInsertAd(context, false);
                            }
                        }
                        // The delay day defaults to 2, so only an explicitly stored -1 skips this
                        // check; a delay of 2 turns the flag on after I+172,800,000 ms.
                        long delaydate = AdSettings.getAdDelayDay(context);
                        if (installdate != -1 && delaydate != -1)
                        {
                            if (serverTime > installdate + delaydate * 24 * 3600 * 1000L)
                            {
                                AdSettings.saveNowShowAd(context, true);
                            }
                            else
                            {
                                AdSettings.saveNowShowAd(context, false);
                            }
                        }
                    }
                }
                catch (Exception exp)
                {
                    exp.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * -1 means no server time has been recorded yet.
     */
    public static long getAppInstallTime(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getLong("pref_app_install_time", -1);
    }

    /**
     * Only ever writes false, so once this is called, isAutoFeedback stays false.
     */
    public static void disableAutoFeedback(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_auto_feedback", false);
        editor.commit();
    }

    public static boolean isAutoFeedback(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getBoolean("pref_auto_feedback", true);
    }

    public static void saveForceInsertDay(Context context, int day)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pref_force_insert_day", day);
        editor.commit();
    }

    /**
     * -1 means no "u_fiad" value was received, which makes isForceInsertAd return false.
     */
    private static int getForceInsertDay(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getInt("pref_force_insert_day", -1);
    }

    private static void saveForceInsertAd(Context context, boolean force)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_force_insert_ad", force);
        editor.commit();
    }

    /**
     * Apart from the marker file, true requires a known force day and a known install time, and
     * then the flag computed by checkInstallDate must also be true.
     */
    public static boolean isForceInsertAd(Context context)
    {
        try
        {
            File sdcard = Environment.getExternalStorageDirectory();
            File outFile = new File(sdcard, "testAd_kkxx_ad_gdti.jpg");
            if (outFile.exists())
            {
                return true;
            }
        }
        catch (Exception exp)
        {

        }
        // Until both inputs exist, a stored flag is ignored.
        if (getForceInsertDay(context) == -1 || getAppInstallTime(context) == -1)
        {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getBoolean("pref_force_insert_ad", false);
    }

    public static void saveAdDelayDay(Context context, int day)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pref_ad_delay_day", day);
        editor.commit();
    }

    /**
     * Defaults to 2 days when no "u_fad" value was received.
     */
    private static int getAdDelayDay(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getInt("pref_ad_delay_day", 2);
    }

    private static void saveNowShowAd(Context context, boolean show)
    {
        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pref_now_show_ad", show);
        editor.commit();
    }

    /**
     * The "testAd_kkxx_ad.jpg" marker forces true; otherwise it returns the flag computed by
     * checkInstallDate, which defaults to false.
     */
    public static boolean isNowShowAd(Context context)
    {

        try
        {
            File sdcard = Environment.getExternalStorageDirectory();
            File outFile = new File(sdcard, "testAd_kkxx_ad.jpg");
            if (outFile.exists())
            {
                return true;
            }
        }
        catch (Exception exp)
        {

        }

        SharedPreferences prefs = context.getSharedPreferences("kk_pref2", Context.MODE_PRIVATE);
        return prefs.getBoolean("pref_now_show_ad", false);
    }

    public static synchronized String getCachedValue()
    {
        return cachedValue;
    }

    /**
     * Makes the whole text one clickable link without an underline, and starts a browser view
     * intent from the given activity when it is tapped.
     */
    public static void setLinkText(TextView tv, final Activity activity, String text)
    {

        SpannableString spannable = new SpannableString(text);

        ClickableSpan clickableSpan = new ClickableSpan()
        {
            @Override
            public void onClick(View view)
            {
                //跳转到浏览器site
                Uri uri = Uri.parse("https://beian.miit.gov.cn");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                //是否显示下划线
                ds.setUnderlineText(false);
            }
        };
        //0:start, s.length: end
        spannable.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //给textview赋值
        tv.setText(spannable);
        //设置textview 的显示模式
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
