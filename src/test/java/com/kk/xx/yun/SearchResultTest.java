/*
 * Starts ActivitySearchResult with the same extras MainActivity sends, a list of syllable indexes
 * and a match mode. It checks the seven tabs against PinyinIndex.findMatches, the favourite
 * buttons backed by HistoryDatabase, and the activities that tapped rows start. Lists and
 * favourites are polled through page() and TestUtil.waitFor until the wanted tab has settled,
 * rather than read at once. The row helpers assume each row is a ViewGroup whose first child is
 * the text and whose second is the favourite button. setUp resets the history database before each
 * test, so each test starts with no favourites.
 */
package com.kk.xx.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kk.xx.yun.dao.DbManager;
import com.kk.xx.yun.dao.IdAndContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The result screen, its favourites and the pages its items open. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {
    // "乡" (xiang, 1st tone) in mode 1 (same final and tone): short lists in every tab, one Tang
    // line (静夜思, ts01) and one Song line (江城子, sc03) ending in it.
    private static final String QUERY = "乡";
    /**
     * Match mode 1 is same final and same tone.
     */
    private static final int MODE = 1;

    @Before
    public void setUp() throws Exception {
        TestUtil.resetHistoryDatabase();
    }

    /** The extras as MainActivity sends them. */
    private static ArrayList<Integer> keysOf(String query) {
        ArrayList<Integer> keys = new ArrayList<>();
        for (int i = 0; i < query.length(); i++) {
            keys.add(PinyinIndex.getInstance().indexOfSyllable(query.substring(i, i + 1)));
        }
        return keys;
    }

    private static ActivitySearchResult start(ArrayList<Integer> keys, int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySearchResult.class);
        // The extra names must be spelled exactly as ActivitySearchResult reads them.
        intent.putIntegerArrayListExtra("Extera_serach_key", keys);
        intent.putExtra("Extera_serach_mode", mode);
        return Robolectric.buildActivity(ActivitySearchResult.class, intent).setup().get();
    }

    private static TextView tabLabel(Activity a, int tab) {
        MyTabHost tabs = a.findViewById(R.id.buttonGroup);
        // Each tab is a ViewGroup inside MyTabHost, and its label is that group's first child.
        return (TextView) ((ViewGroup) tabs.getChildAt(tab)).getChildAt(0);
    }

    /** Waits until the pager shows page tab, laid out, with its list (of count items, -1: any) bound. */
    private static RecyclerView page(Activity a, int tab, int count) throws Exception {
        ViewPager pager = a.findViewById(R.id.viewPager);
        // A one-slot array, because the lambda below cannot assign a local variable.
        RecyclerView[] shown = new RecyclerView[1];
        TestUtil.waitFor(() -> {
            // Pages are not checked until the pager has switched to the wanted tab.
            if (pager.getCurrentItem() != tab) return false;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                // Pages lie side by side, so the page at position tab has its left edge at tab
                // times the pager width. A page still waiting for layout is skipped.
                if (child.getLeft() == tab * pager.getWidth() && !child.isLayoutRequested()) {
                    RecyclerView rv = (RecyclerView) child;
                    int n = rv.getAdapter().getItemCount();
                    shown[0] = rv;
                    // With count below 0, any drawn row will do. Otherwise the adapter must hold
                    // exactly count items, and rows must be drawn exactly when it is non-empty. So
                    // count 0 passes only once the page is laid out with no rows.
                    return count < 0 ? rv.getChildCount() > 0 : n == count && (n == 0) == (rv.getChildCount() == 0);
                }
            }
            return false;
        });
        return shown[0];
    }

    /** The texts of the rows the list shows, in list order. */
    private static List<String> texts(RecyclerView rv) {
        String[] texts = new String[rv.getChildCount()];
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Rows are placed by adapter position, not child order. This assumes the list is
            // unscrolled, so the drawn rows hold positions 0 to childCount-1.
            texts[rv.getChildAdapterPosition(row)] = ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
        }
        return Arrays.asList(texts);
    }

    private static ViewGroup row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rv.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().equals(text)) return row;
        }
        // Failing here names the missing text instead of failing later with a null row.
        throw new AssertionError(text + " not shown");
    }

    private static CompoundButton radio(RecyclerView rv, String text) {
        return (CompoundButton) row(rv, text).getChildAt(1);
    }

    private static Intent openFrom(Activity a, RecyclerView rv, String text, Class<?> expected) {
        // The click goes to the text view, not to the whole row.
        row(rv, text).getChildAt(0).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void titleAndSevenTabsEachShowingItsOwnList() throws Exception {
        ArrayList<Integer> keys = keysOf(QUERY);
        // findMatches gives one list per tab in tab order. Tabs 4 and 5 hold IdAndContent poem
        // lines, and the others hold plain strings.
        ArrayList<ArrayList> expected = PinyinIndex.getInstance().findMatches(keys, MODE, null);
        ActivitySearchResult a = start(keys, MODE);
        TestUtil.waitFor(() -> a.getTitle().toString().startsWith(QUERY + " ("));
        // The title is the query followed by the label of its syllable.
        assertEquals("乡 (xiang | 1" + a.getString(R.string.shen_diao_subfix) + ")", a.getTitle().toString());

        int[] names = {R.string.tab_name_hanzi, R.string.tab_name_ciyu, R.string.tab_name_ciyu_three,
                R.string.tab_name_chenyu, R.string.tab_name_tangshi, R.string.tab_name_songcii, R.string.tab_name_fav};
        assertEquals(7, ((ViewGroup) a.findViewById(R.id.buttonGroup)).getChildCount());
        List<List<String>> shown = new ArrayList<>();
        for (int tab = 0; tab < 7; tab++) {
            assertEquals(a.getString(names[tab]), tabLabel(a, tab).getText().toString());
            tabLabel(a, tab).performClick();
            RecyclerView rv = page(a, tab, expected.get(tab).size());
            List<String> want = new ArrayList<>();
            for (Object item : expected.get(tab)) {
                want.add(item instanceof IdAndContent ? ((IdAndContent) item).content : (String) item);
            }
            // Only the drawn rows are compared, as a prefix of the expected list.
            assertEquals(want.subList(0, rv.getChildCount()), texts(rv));
            shown.add(texts(rv));
        }
        assertEquals(QUERY, shown.get(0).get(0));
        for (int tab = 1; tab <= 3; tab++) {
            // Tab t shows words of t+1 characters.
            for (String word : shown.get(tab)) assertEquals(word, tab + 1, word.length());
        }
        assertEquals(Arrays.asList("低头思故乡"), shown.get(4));
        assertEquals(Arrays.asList("夜来幽梦忽还乡"), shown.get(5));
        // The favourites tab is empty because setUp cleared the history database.
        assertEquals(0, shown.get(6).size());

        // Back to the first tab from the last.
        tabLabel(a, 0).performClick();
        assertEquals(shown.get(0), texts(page(a, 0, expected.get(0).size())));
    }

    @Test
    public void radioButtonTogglesFavourite() throws Exception {
        ActivitySearchResult a = start(keysOf(QUERY), MODE);
        RecyclerView chars = page(a, 0, -1);

        radio(chars, QUERY).performClick();
        // The checked state is polled rather than read at once.
        TestUtil.waitFor(() -> radio(chars, QUERY).isChecked());
        tabLabel(a, 6).performClick();
        assertEquals(Arrays.asList(QUERY), texts(page(a, 6, 1)));

        // Tapped again on its own tab: removed.
        tabLabel(a, 0).performClick();
        radio(page(a, 0, -1), QUERY).performClick();
        TestUtil.waitFor(() -> !radio(page(a, 0, -1), QUERY).isChecked());
        tabLabel(a, 6).performClick();
        // Waits until the favourites list is laid out with no rows.
        page(a, 6, 0);
        assertEquals(new ArrayList<String>(), HistoryDatabase.getInstance().getFavorites());

        // Added again, then tapped on the favourites tab: removed there, unchecked on its tab.
        tabLabel(a, 0).performClick();
        radio(page(a, 0, -1), QUERY).performClick();
        tabLabel(a, 6).performClick();
        // Removing the query on the favourites tab should also clear the button on tab 0, which is
        // checked after switching back.
        radio(page(a, 6, 1), QUERY).performClick();
        page(a, 6, 0);
        tabLabel(a, 0).performClick();
        TestUtil.waitFor(() -> !radio(page(a, 0, -1), QUERY).isChecked());
    }

    @Test
    public void tappingAnItemOpensItsPage() throws Exception {
        // Added before the activity starts, so the favourites tab opens with this one entry.
        HistoryDatabase.getInstance().addFavorite("故乡");
        ActivitySearchResult a = start(keysOf(QUERY), MODE);

        tabLabel(a, 1).performClick();
        RecyclerView words = page(a, 1, -1);
        String word = texts(words).get(0);
        // Word rows open ActivityBK with the word, poem rows open ActivityDetail with the poem id
        // and type ordinal, and favourites open ActivityBD.
        Intent bk = openFrom(a, words, word, ActivityBK.class);
        assertEquals(word, bk.getStringExtra(ActivityBK.EXTRA_QUERY));

        tabLabel(a, 4).performClick();
        Intent tang = openFrom(a, page(a, 4, 1), "低头思故乡", ActivityDetail.class);
        assertEquals("ts01", tang.getStringExtra(ActivityDetail.EXTRA_TITLE_ID));
        assertEquals(DbManager.ContentType.TANGSHI.ordinal(), tang.getIntExtra(ActivityDetail.EXTRA_DATA_TYPE, -1));

        tabLabel(a, 5).performClick();
        Intent song = openFrom(a, page(a, 5, 1), "夜来幽梦忽还乡", ActivityDetail.class);
        assertEquals("sc03", song.getStringExtra(ActivityDetail.EXTRA_TITLE_ID));
        assertEquals(DbManager.ContentType.SONGCI.ordinal(), song.getIntExtra(ActivityDetail.EXTRA_DATA_TYPE, -1));

        tabLabel(a, 6).performClick();
        Intent bd = openFrom(a, page(a, 6, 1), "故乡", ActivityBD.class);
        assertEquals("故乡", bd.getStringExtra(ActivityBD.EXTRA_QUERY));

        // The pages load the encoded address of their query.
        Activity bkPage = Robolectric.buildActivity(ActivityBK.class, bk).setup().get();
        // The query is encoded as UTF-8 and appended to the address.
        assertEquals("https://baike.baidu.com/item/" + URLEncoder.encode(word, "UTF-8"),
                shadowOf((WebView) bkPage.findViewById(R.id.webView)).getLastLoadedUrl());
        Activity bdPage = Robolectric.buildActivity(ActivityBD.class, bd).setup().get();
        assertEquals("https://www.baidu.com/s?wd=%E6%95%85%E4%B9%A1",
                shadowOf((WebView) bdPage.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void webPagesWithoutQueryShowErrorToast() {
        for (Class<? extends Activity> type : Arrays.asList(ActivityBK.class, ActivityBD.class)) {
            // Reset on every pass so the toast read belongs to this page.
            ShadowToast.reset();
            // Built without an intent, so the page has no query to load.
            Activity page = Robolectric.buildActivity(type).setup().get();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error:"));
            assertNull(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}
