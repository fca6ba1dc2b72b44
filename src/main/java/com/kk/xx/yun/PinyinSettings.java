/*
 * Reads the pinyin matching options from the default SharedPreferences of the static
 * KKApplication.instance, so that instance must be set before any call. Each getter reads one key
 * and falls back to a fixed default when nothing is stored.
 */
package com.kk.xx.yun;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Set;

public class PinyinSettings
{
    public static final String[] SAME_SOUND_SUFFIXES = {"un", "en", "eng", "in", "ing"};

    /**
     * These equivalence toggles default to false when not set.
     */
    public static boolean isSameUangAng()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KKApplication.instance);
        return sharedPreferences.getBoolean("key_same_uang_ang", false);
    }

    public static boolean isSameIeUe()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KKApplication.instance);
        return sharedPreferences.getBoolean("key_same_ie_ue", false);
    }

    public static boolean isSameOuIu()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KKApplication.instance);
        return sharedPreferences.getBoolean("key_same_ou_iu", false);
    }

    /**
     * Returns null when nothing is stored or fewer than two entries are chosen, so callers get a
     * list only for a group of at least two. The order follows the set's iteration order.
     */
    public static ArrayList<String> getSameBiYinList()
    {
        ArrayList<String> ret = new ArrayList<>();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KKApplication.instance);
        Set<String> set = sharedPreferences.getStringSet("key_same_bi_yin", null);
        if (set == null)
        {
            return null;
        }
        if (set.size() < 2)
        {
            return null;
        }
        for (String s : set)
        {
            ret.add(s);
        }
        return ret;
    }

    /**
     * Defaults to true.
     */
    public static boolean isFilterSimple()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KKApplication.instance);
        return sharedPreferences.getBoolean("key_fileter_simple", true);
    }
}
