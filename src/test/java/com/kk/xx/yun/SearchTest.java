/*
 * Drives MainActivity as a user would. search() types into the edit field, taps the search button,
 * waits for the wait dialog to close, and returns the next started activity. That is null when the
 * app showed a toast or the reading dialog instead. The tests check the extras handed to
 * ActivitySearchResult, the reading dialog for characters with several readings, and the history
 * spinner and chosen mode. A freshly started MainActivity still shows that history and mode. setUp
 * resets the history database first, and idle() runs queued main-looper work so spinner and dialog
 * listeners have fired before each check.
 */
package com.kk.xx.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search from MainActivity, the polyphone dialog, the search history and the kept mode. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        TestUtil.resetHistoryDatabase();
    }

    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types the query, taps search and waits for the app's wait dialog to close; returns the activity it started, if any. */
    private static Intent search(MainActivity main, String query) throws Exception {
        ((EditText) main.findViewById(R.id.search_edit)).setText(query);
        // Cleared so the latest toast afterwards comes from this search.
        ShadowToast.reset();
        main.findViewById(R.id.search_button).performClick();
        final Dialog wait = ShadowDialog.getLatestDialog();
        // The latest dialog may be null when nothing was shown; the wait then ends at once.
        TestUtil.waitFor(() -> wait == null || !wait.isShowing());
        return shadowOf(main).getNextStartedActivity();
    }

    private static int index(String character) {
        return PinyinIndex.getInstance().indexOfSyllable(character);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchOpensResultsWithIndexesAndMode() throws Exception {
        MainActivity main = startMain();
        ((Spinner) main.findViewById(R.id.searchModeSpinner)).setSelection(2);

        Intent results = search(main, "光明");
        assertEquals(ActivitySearchResult.class.getName(), results.getComponent().getClassName());
        assertEquals(Arrays.asList(index("光"), index("明")), results.getIntegerArrayListExtra("Extera_serach_key"));
        assertEquals(2, results.getIntExtra("Extera_serach_mode", -1));

        assertNull(search(main, ""));
        // An empty query and a query with a non-Han character each give their own toast and start
        // nothing.
        assertEquals(main.getString(R.string.query_empty), ShadowToast.getTextOfLatestToast());
        assertNull(search(main, "光a"));
        assertEquals(main.getString(R.string.query_not_simple_hanZi), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void polyphoneDialogPicksReadingOrCancels() throws Exception {
        MainActivity main = startMain();

        // 行 has several readings, so the dialog opens instead of the results.
        assertNull(search(main, "行人"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.l1).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.l2).getVisibility());
        // One visible row per query character; rows past the query are gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.l3).getVisibility());
        assertEquals("行", ((TextView) dialog.findViewById(R.id.t1)).getText().toString());
        assertEquals("人", ((TextView) dialog.findViewById(R.id.t2)).getText().toString());
        Spinner readings = dialog.findViewById(R.id.s1);
        assertEquals(5, readings.getCount());
        // The second spinner is disabled; segmentPinyin gives 人 a single reading.
        assertFalse(dialog.findViewById(R.id.s2).isEnabled());

        // The second reading of 行 (hang, 2nd tone) sits right after the first in the index.
        readings.setSelection(1);
        idle();
        assertEquals(PinyinIndex.getInstance().getPinyinWithTone(index("行") + 1), readings.getSelectedItem());
        dialog.findViewById(R.id.buttonOk).performClick();
        idle();
        assertFalse(dialog.isShowing());
        Intent results = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySearchResult.class.getName(), results.getComponent().getClassName());
        // The chosen reading's index replaces the first reading's index in the keys.
        assertEquals(Arrays.asList(index("行") + 1, index("人")), results.getIntegerArrayListExtra("Extera_serach_key"));

        // The dialog has four rows: a longer query is cut to four characters as it is typed.
        assertNull(search(main, "长江行人光"));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.l4).getVisibility());
        // The fourth row holds 人, and 光, the fifth character, is dropped.
        assertEquals("人", ((TextView) dialog.findViewById(R.id.t4)).getText().toString());
        dialog.findViewById(R.id.buttonCancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog without starting anything.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void historyKeepsNewestFiveFillsFieldAndClears() throws Exception {
        MainActivity main = startMain();
        ((Spinner) main.findViewById(R.id.searchModeSpinner)).setSelection(5);
        idle();
        for (String query : new String[]{"光", "明", "江", "风", "黄", "新"}) {
            // Each search is followed by creating its result activity and waiting for its title,
            // so one query has been handled before the next is typed.
            ActivitySearchResult result = Robolectric.buildActivity(ActivitySearchResult.class, search(main, query)).create().get();
            TestUtil.waitFor(() -> result.getTitle().toString().startsWith(query + " ("));
        }

        // A new MainActivity shows the mode and history kept from the searches above.
        main = startMain();
        assertEquals(5, ((Spinner) main.findViewById(R.id.searchModeSpinner)).getSelectedItemPosition());
        Spinner history = main.findViewById(R.id.searchHistorySpinner);
        ArrayList<Object> items = new ArrayList<>();
        for (int i = 0; i < history.getCount(); i++) items.add(history.getItemAtPosition(i));
        // A blank first item, then the five newest queries newest first, and the clear entry last.
        // 光, the oldest, has been dropped.
        assertEquals(Arrays.asList("", "新", "黄", "风", "江", "明", main.getString(R.string.clear_search_history)), items);

        history.setSelection(2);
        idle();
        assertEquals("黄", ((EditText) main.findViewById(R.id.search_edit)).getText().toString());
        // Picking an entry fills the field and puts the spinner back on the blank item.
        assertEquals(0, history.getSelectedItemPosition());

        // The last item clears the history: the spinner is emptied and so is the database.
        history.setSelection(6);
        idle();
        assertEquals(0, history.getCount());
        assertTrue(HistoryDatabase.getInstance().getSearchHistory().isEmpty());
    }
}
