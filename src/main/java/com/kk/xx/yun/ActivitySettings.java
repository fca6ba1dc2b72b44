/*
 * Hosts a PreferenceFragment that builds the whole settings screen from the settings XML resource
 * and fills the activity's content area.
 */
package com.kk.xx.yun;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The pinyin options of PinyinSettings, stored in the default shared preferences under its keys.
 */
public class ActivitySettings extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pref_page_title);
        // A recreated activity gets its fragment back from the saved state, so adding one again
        // here would stack a second copy over it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
        }
    }
}
