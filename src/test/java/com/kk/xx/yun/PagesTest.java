/*
 * Opens pages from MainActivity's options menu and drives them as a user would: settings by
 * clicking list rows, the about page's link and buttons, the privacy pages and the privacy dialog.
 * clickMenu inflates the menu into a PopupMenu, selects an item, and returns the intent
 * MainActivity started. It returns null when the item shows a dialog instead, and open checks the
 * intent's target class before building that activity. The settings tests compare the preference
 * state with PinyinSettings and with the matches PinyinIndex returns, so a change is checked all
 * the way to search results.
 */
package com.kk.xx.yun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** Settings, about and privacy: the pages MainActivity's menu opens. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() throws Exception {
        // Starts each test from the same history, because MainActivity reads it during setup.
        TestUtil.resetHistoryDatabase();
    }

    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Selects the item with this id from the menu MainActivity inflates itself; returns the activity it opened. */
    private static Intent clickMenu(MainActivity main, int id) {
        // The search field is only the anchor the PopupMenu needs. Its menu is used only to hold
        // the inflated items.
        Menu menu = new PopupMenu(main, main.findViewById(R.id.search_edit)).getMenu();
        main.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        // Selecting through the options-panel feature goes through the same path as a real tap.
        // The assert checks that the activity handled the item.
        assertTrue(main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the item opened no activity, as with the privacy item.
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> expected) {
        // Fails on the class name before building, so a wrong target gives a clear assertion
        // error.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Clicks the preference's row in the settings list, as a tap on it does. */
    private static void clickRow(PreferenceFragment fragment, Preference preference) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches the row by identity with the preference object and clicks it as a tap would.
            // If no row holds it, an AssertionError is thrown.
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row for " + preference.getKey());
    }

    private static ArrayList<String> sameFinal(String hanzi) {
        PinyinIndex index = PinyinIndex.getInstance();
        // Looks up all characters that share the syllable of the given hanzi, in mode 0 with no
        // extra filter. The first result group is returned as a list of strings.
        ArrayList<Integer> query = new ArrayList<>(Arrays.asList(index.indexOfSyllable(hanzi)));
        return (ArrayList<String>) index.findMatches(query, 0, null).get(0);
    }

    /** The menu opens the settings, which show PinyinSettings' options with its defaults; a change reaches findMatches. */
    @Test
    public void settingsPageChangesWhatSearchFinds() {
        // Reads the defaults in the code before any page opens. The checkboxes must match them,
        // which keeps the preference XML and PinyinSettings in step.
        boolean[] codeDefaults = {PinyinSettings.isSameUangAng(), PinyinSettings.isSameIeUe(),
                PinyinSettings.isSameOuIu(), PinyinSettings.isFilterSimple()};
        assertNull(PinyinSettings.getSameBiYinList());
        // By default "唐" finds "糖" but not "光". This is the baseline that the later toggle must
        // widen.
        ArrayList<String> before = sameFinal("唐");
        assertTrue(before.contains("糖"));
        assertFalse(before.contains("光"));

        ActivitySettings settings = open(clickMenu(startMain(), R.id.settings), ActivitySettings.class);
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        // The keys are spelled exactly as the settings declare them, including
        // "key_fileter_simple".
        String[] keys = {"key_same_uang_ang", "key_same_ie_ue", "key_same_ou_iu", "key_fileter_simple"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], codeDefaults[i], ((CheckBoxPreference) fragment.findPreference(keys[i])).isChecked());
        }
        MultiSelectListPreference biYin = (MultiSelectListPreference) fragment.findPreference("key_same_bi_yin");
        assertTrue(biYin.getValues().isEmpty());
        String[] values = new String[biYin.getEntryValues().length];
        for (int i = 0; i < values.length; i++) values[i] = biYin.getEntryValues()[i].toString();
        // The entry values must equal SAME_SOUND_SUFFIXES, in the same order.
        assertArrayEquals(PinyinSettings.SAME_SOUND_SUFFIXES, values);

        CheckBoxPreference uangAng = (CheckBoxPreference) fragment.findPreference("key_same_uang_ang");
        // One tap ticks the box, and the new value reaches PinyinSettings with no other step.
        clickRow(fragment, uangAng);
        assertTrue(uangAng.isChecked());
        assertTrue(PinyinSettings.isSameUangAng());
        ArrayList<String> after = sameFinal("唐");
        // Matches after the change keep all earlier ones and add "光" and "江", so the option only
        // widens the results.
        assertTrue(after.containsAll(before));
        assertTrue(after.contains("光"));
        assertTrue(after.contains("江"));
    }

    /** The same-sound set is picked in the preference's dialog; it counts only with two or more finals. */
    @Test
    public void sameSoundSetNeedsTwoFinals() {
        ActivitySettings settings = open(clickMenu(startMain(), R.id.settings), ActivitySettings.class);
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        MultiSelectListPreference biYin = (MultiSelectListPreference) fragment.findPreference("key_same_bi_yin");

        clickRow(fragment, biYin);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's positions 1 and 2 are ticked, then confirmed with the positive button.
        dialog.getListView().performItemClick(null, 1, 1);  // "en"
        dialog.getListView().performItemClick(null, 2, 2);  // "eng"
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new HashSet<>(Arrays.asList("en", "eng")), biYin.getValues());
        // Compared as sets, because PinyinSettings may return the finals in any order.
        assertEquals(new HashSet<>(Arrays.asList("en", "eng")), new HashSet<>(PinyinSettings.getSameBiYinList()));

        clickRow(fragment, biYin);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 2, 2);  // untick "eng": one final left
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new HashSet<>(Arrays.asList("en")), biYin.getValues());
        // The preference still stores the one final left, but PinyinSettings reports null, because
        // a single final forms no same-sound set.
        assertNull(PinyinSettings.getSameBiYinList());
    }

    /** The about page shows name and version, its ICP line opens the record site, its button the third privacy page. */
    @Test
    public void aboutPageShowsVersionLinkAndThirdPrivacyPage() {
        ActivityAbout about = open(clickMenu(startMain(), R.id.about), ActivityAbout.class);
        TextView version = about.findViewById(R.id.about_version);
        // The app name is read from the first child of the version view's parent.
        TextView name = (TextView) ((ViewGroup) version.getParent()).getChildAt(0);
        assertEquals(about.getString(R.string.app_name), name.getText().toString());
        assertEquals("1.0", AdSettings.getAppVersionName(about));
        // The version line is the about_version string formatted with the version name, "1.0".
        assertEquals(about.getString(R.string.about_version, "1.0"), version.getText().toString());

        TextView icp = about.findViewById(R.id.about_icp);
        assertEquals(about.getString(R.string.about_icp), icp.getText().toString());
        assertTrue(icp.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) icp.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        // The text carries exactly one clickable span, and it covers the whole text from start to
        // end.
        assertEquals(text.length(), text.getSpanEnd(spans[0]));
        // Clicking the span starts a VIEW intent for the record site.
        spans[0].onClick(icp);
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("https://beian.miit.gov.cn"), site.getData());

        about.findViewById(R.id.about_priv3).performClick();
        ActivityPrivMenu3 page = open(shadowOf(about).getNextStartedActivity(), ActivityPrivMenu3.class);
        page.findViewById(R.id.priv_back).performClick();
        assertTrue(page.isFinishing());
        // The back button finishes only the privacy page, and the about page stays open.
        assertFalse(about.isFinishing());
    }

    /** Privacy pages 1 and 2 and their back buttons; the privacy dialog again: decline -> exit dialog, agree -> stored. */
    @Test
    public void privacyMenuPagesAndDialog() {
        MainActivity main = startMain();
        Activity page = open(clickMenu(main, R.id.menu_priv_menu1), ActivityPrivMenu1.class);
        page.findViewById(R.id.priv_back).performClick();
        assertTrue(page.isFinishing());
        page = open(clickMenu(main, R.id.menu_priv_menu2), ActivityPrivMenu2.class);
        page.findViewById(R.id.priv_back).performClick();
        assertTrue(page.isFinishing());
        // Both privacy pages closed through their back buttons, and MainActivity stayed open.
        assertFalse(main.isFinishing());

        // The privacy item starts no activity and shows the privacy dialog instead.
        assertNull(clickMenu(main, R.id.menu_priv));
        AlertDialog privacy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.private_title), shadowOf(privacy).getTitle().toString());
        privacy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining leaves the first-show flag true and opens the exit dialog. Only that dialog's
        // positive button finishes MainActivity.
        assertTrue(AdSettings.isFirstShowPriv(main));
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.private_ch_title), shadowOf(exit).getTitle().toString());
        assertFalse(main.isFinishing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        // A fresh MainActivity, because the previous one has finished.
        main = startMain();
        clickMenu(main, R.id.menu_priv);
        privacy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdSettings.isFirstShowPriv(main));
        assertFalse(main.isFinishing());
        // Agreeing stores the flag, keeps MainActivity open and shows no further dialog.
        assertTrue(ShadowAlertDialog.getLatestDialog() == privacy);
    }
}
