/*
 * Opens ActivityDetail with intents built as the result screen builds them, and calls DbManager's
 * lookups directly. getContents splits each poem into punctuation-free lines tagged with the poem
 * id. queryTitle and queryDetail find a poem by id and ContentType, and loadAll fills a private
 * map per type. The detail text is polled with TestUtil.waitFor rather than read right after
 * setup. setUp resets the history database before each test. Every check uses the shared DbManager
 * except the last, which builds a fresh one through reflection.
 */
package com.kk.xx.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.kk.xx.yun.dao.DbManager;
import com.kk.xx.yun.dao.DbManager.ContentType;
import com.kk.xx.yun.dao.IdAndContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Poem detail and the rules of DbManager, which reads the poems from the assets. */
@RunWith(RobolectricTestRunner.class)
public class PoemTest {

    @Before
    public void setUp() throws Exception {
        TestUtil.resetHistoryDatabase();
    }

    /** ActivityDetail as the result screen opens it for a poem line. */
    private static ActivityDetail detail(String id, Integer type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class);
        intent.putExtra(ActivityDetail.EXTRA_TITLE_ID, id);
        // A null type leaves the extra off, which is one of the cases tested below.
        if (type != null) intent.putExtra(ActivityDetail.EXTRA_DATA_TYPE, type);
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(ActivityDetail.class, intent).setup().get();
    }

    private static String detailText(ActivityDetail a) {
        return ((TextView) a.findViewById(R.id.detail)).getText().toString();
    }

    @Test
    public void detailShowsPoemAndMenuSearchesTitleAndAuthor() throws Exception {
        ActivityDetail a = detail("ts01", ContentType.TANGSHI.ordinal());
        TestUtil.waitFor(() -> detailText(a).length() > 0);
        // The detail is title, author, a blank line, then the poem's lines.
        assertEquals("静夜思\n李白\n\n床前明月光，疑是地上霜。\n举头望明月，低头思故乡。", detailText(a));

        ShadowActivity shadow = shadowOf(a);
        // clickMenuItem returns true only when the item was handled.
        assertTrue(shadow.clickMenuItem(R.id.bk_search));
        Intent bk = shadow.getNextStartedActivity();
        assertEquals(ActivityBK.class.getName(), bk.getComponent().getClassName());
        assertEquals("静夜思", bk.getStringExtra(ActivityBK.EXTRA_QUERY));
        assertTrue(shadow.clickMenuItem(R.id.bd_search));
        Intent bd = shadow.getNextStartedActivity();
        assertEquals(ActivityBD.class.getName(), bd.getComponent().getClassName());
        // The second search gets title and author joined with no separator, while the first gets
        // the title alone.
        assertEquals("静夜思李白", bd.getStringExtra(ActivityBD.EXTRA_QUERY));
    }

    @Test
    public void detailReadsTheGivenTypeAndShowsNothingForAnUnknownPoem() throws Exception {
        ActivityDetail song = detail("sc05", ContentType.SONGCI.ordinal());
        TestUtil.waitFor(() -> detailText(song).length() > 0);
        assertTrue(detailText(song).startsWith("如梦令·昨夜雨疏风骤\n李清照\n\n昨夜雨疏风骤，"));

        // A Tang id without a type, and a Song id as Tang: no text, and the menu opens nothing.
        for (Object[] poem : new Object[][]{{"ts01", null}, {"sc05", ContentType.TANGSHI.ordinal()}}) {
            ActivityDetail a = detail((String) poem[0], (Integer) poem[1]);
            // No text ever appears in these cases, so the wait is for the latest dialog to close
            // instead of for text.
            TestUtil.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("", detailText(a));
            shadowOf(a).clickMenuItem(R.id.bk_search);
            shadowOf(a).clickMenuItem(R.id.bd_search);
            // Null means neither menu item started an activity.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void linesAreSplitAtPunctuationAndKeepTheirPoem() throws Exception {
        DbManager db = DbManager.getInstance();
        List<String> ts01 = new ArrayList<>();
        for (IdAndContent line : db.getContents(ContentType.TANGSHI)) {
            // Each line must be one or more characters that are neither Unicode punctuation nor
            // whitespace, so a line is a single clause.
            assertTrue(line.content, line.content.matches("[^\\p{P}\\s]+"));
            // Every line must occur in the detail of the poem it names.
            assertTrue(db.queryDetail(line.id, ContentType.TANGSHI).contains(line.content));
            if (line.id.equals("ts01")) ts01.add(line.content);
        }
        assertEquals(Arrays.asList("床前明月光", "疑是地上霜", "举头望明月", "低头思故乡"), ts01);
        List<String> songLines = new ArrayList<>();
        for (IdAndContent line : db.getContents(ContentType.SONGCI)) {
            assertTrue(line.content, line.content.matches("[^\\p{P}\\s]+"));
            songLines.add(line.id + ":" + line.content);
        }
        // Split at "、" too; a line repeated in its poem ("知否，知否") is kept once.
        assertTrue(songLines.containsAll(Arrays.asList("sc07:更吹落", "sc07:星如雨", "sc04:怎敌他", "sc04:晚来风急")));
        // Exactly one entry is "sc05:知否", although the poem repeats it.
        assertEquals(1, songLines.stream().filter("sc05:知否"::equals).count());

        // Unknown ids, ids of the other type and NONE: no title and an empty detail.
        assertEquals("李白", db.queryTitle("ts01", ContentType.TANGSHI).author);
        for (Object[] q : new Object[][]{{"ts99", ContentType.TANGSHI}, {"sc01", ContentType.TANGSHI},
                {"ts01", ContentType.SONGCI}, {"ts01", ContentType.NONE}, {null, ContentType.TANGSHI}}) {
            // A null id is also covered, with the same null title and empty detail.
            assertNull(db.queryTitle((String) q[0], (ContentType) q[1]));
            assertEquals("", db.queryDetail((String) q[0], (ContentType) q[1]));
        }
        assertTrue(db.getContents(ContentType.NONE).isEmpty());

        // loadAll(NONE), as KKApplication warms up, loads both types (on a fresh manager: the shared
        // one is loaded already).
        Constructor<DbManager> create = DbManager.class.getDeclaredConstructor();
        create.setAccessible(true);
        // The no-argument constructor is private, so it is opened through reflection to get a
        // manager that has not loaded anything yet.
        DbManager fresh = create.newInstance();
        fresh.loadAll(ContentType.NONE);
        Field poems = DbManager.class.getDeclaredField("poems");
        poems.setAccessible(true);
        // The private "poems" map is keyed by ContentType, and each value is a map for that type.
        HashMap<?, ?> loaded = (HashMap<?, ?>) poems.get(fresh);
        assertEquals(2, loaded.size());
        // 13 entries are loaded for the Tang type and 12 for the Song type.
        assertEquals(13, ((HashMap<?, ?>) loaded.get(ContentType.TANGSHI)).size());
        assertEquals(12, ((HashMap<?, ?>) loaded.get(ContentType.SONGCI)).size());
    }
}
