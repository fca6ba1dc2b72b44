/*
 * Checks PinyinIndex against pinyin4j under Robolectric. Each test turns characters into syllable
 * indexes with indexOfSyllable and passes them to findMatches, segmentPinyin or getPinyinWithTone.
 * It then checks the returned lists against the readings pinyin4j gives for the same characters.
 * setUp resets the history database before each test and takes the shared PinyinIndex. The helpers
 * readings, lastReads and label rewrite pinyin4j's output into the toned form and display label
 * the index uses, so most expected values are derived rather than written out. The settings test
 * writes to the default SharedPreferences and watches the results of findMatches change.
 */
package com.kk.xx.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of PinyinIndex behind search, polyphones and settings: the seven match modes, the settings, segmenting and the tables. */
@RunWith(RobolectricTestRunner.class)
public class PinyinIndexTest {

    /**
     * The two-letter initials come first in the alternation so "zh" is tried before "z", and the
     * trailing "?" admits syllables with no initial. Prepended to a final it accepts any syllable
     * with that final: INITIAL + "uang1" matches "guang1", "shuang1" and "huang1".
     */
    private static final String INITIAL = "(zh|ch|sh|[bpmfdtnlgkhjqxrzcsyw])?";

    private PinyinIndex index;

    @Before
    public void setUp() throws Exception {
        TestUtil.resetHistoryDatabase();
        index = PinyinIndex.getInstance();
    }

    /**
     * One syllable index per character, in order, so "光明" gives two entries. A character outside
     * the tables gives -1, which the "a光" case below relies on.
     */
    private ArrayList<Integer> keys(String text) {
        ArrayList<Integer> keys = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) keys.add(index.indexOfSyllable(text.substring(i, i + 1)));
        return keys;
    }

    /** pinyin4j's readings of a character as the tables write them: "lu:e4" -> "lue4". */
    private static List<String> readings(char c) {
        List<String> out = new ArrayList<>();
        // "u:e" is replaced first so "lu:e4" becomes "lue4" rather than "lve4". Any "u:" left over
        // then becomes "v".
        for (String r : PinyinHelper.toHanyuPinyinStringArray(c)) out.add(r.replace("u:e", "ue").replace("u:", "v"));
        return out;
    }

    /** Whether a reading of the text's last character matches the pattern (toned pinyin, "guang1"). */
    private static boolean lastReads(Object text, String pattern) {
        String s = text.toString();
        // Only the last character is read, since words in the per-length lists are matched by
        // their last character.
        for (String r : readings(s.charAt(s.length() - 1))) if (r.matches(pattern)) return true;
        return false;
    }

    /** getPinyinWithTone's form of a reading: "guang | 1声", neutral tone "ma | 轻声". */
    private static String label(String reading) {
        // The tone is the final digit, and pinyin4j writes the neutral tone as 5. So "guang1"
        // gives "guang | 1" plus the tone suffix, while "ma5" gives the neutral-tone string.
        int tone = reading.charAt(reading.length() - 1) - '0';
        return reading.substring(0, reading.length() - 1) + " | " + (tone == 5
                ? RuntimeEnvironment.getApplication().getString(R.string.shen_diao_qin)
                : tone + RuntimeEnvironment.getApplication().getString(R.string.shen_diao_subfix));
    }

    private ArrayList finalMatch(String character) {
        // Mode 0 with no filter; list 0 of the result holds the single characters.
        return index.findMatches(keys(character), 0, null).get(0);
    }

    @Test
    public void sevenMatchModes() {
        ArrayList<Integer> guang = keys("光");
        // 0 same final, 1 same final and tone, 2 same pinyin, 3 same pinyin and tone: characters, and words by their last character
        String[] pattern = {INITIAL + "uang[1-5]", INITIAL + "uang1", "guang[1-5]", "guang1"};
        // held[type] must appear and left[type] must not. Each mode is stricter than the last, so
        // the character held by mode n is the one dropped by mode n+1. For example, 黄 shares
        // guang's final but not tone 1, so it is held in mode 0 and left out in mode 1.
        String[] held = {"黄", "双", "广", "胱"};
        String[] left = {"方", "黄", "双", "广"};
        for (int type = 0; type < 4; type++) {
            ArrayList<ArrayList> m = index.findMatches(guang, type, null);
            // lastIndexOf being 0 means the query character heads list 0 and appears there only
            // once.
            assertEquals(0, m.get(0).lastIndexOf("光"));
            assertTrue(m.get(0).contains(held[type]));
            assertFalse(m.get(0).contains(left[type]));
            for (int list = 0; list < 4; list++) {
                assertFalse(m.get(list).isEmpty());
                for (Object word : m.get(list)) {
                    // List i holds words of i+1 characters: single characters, then two-, three-
                    // and four-character words.
                    assertEquals(list + 1, word.toString().length());
                    assertTrue(type + ": " + word, lastReads(word, pattern[type]));
                }
            }
        }
        // 4 contains, 5 ends with, 6 starts with: words of 2, 3 and 4 characters
        String[] wordPattern = {".*光.*", ".*光", "光.*"};
        for (int type = 4; type < 7; type++) {
            ArrayList<ArrayList> m = index.findMatches(guang, type, null);
            // For modes 4 to 6 the character list is just the query itself.
            assertEquals(Arrays.asList("光"), m.get(0));
            // Only the two- and three-character lists must be non-empty; the four-character list
            // may be empty in some of these modes.
            assertFalse(m.get(1).isEmpty() || m.get(2).isEmpty());
            for (int list = 1; list < 4; list++) {
                for (Object word : m.get(list)) {
                    assertEquals(list + 1, word.toString().length());
                    assertTrue(type + ": " + word, word.toString().matches(wordPattern[type - 4]));
                }
            }
        }
        // 曝光 ends with 光 and 光栅 starts with it, so "contains" covers both positions.
        assertTrue(index.findMatches(guang, 4, null).get(1).containsAll(Arrays.asList("曝光", "光栅")));
        // A two-character input comes first in the two-character list and matches the last two characters of longer words
        ArrayList<ArrayList> m = index.findMatches(keys("光明"), 2, null);
        assertEquals("光明", m.get(1).get(0));
        // A two-character query yields no single-character matches.
        assertTrue(m.get(0).isEmpty());
        assertTrue(m.get(3).contains("正大光明"));
        assertTrue(index.findMatches(keys("光明"), 4, null).get(3).contains("阳光明媚"));
        // A character not in the tables (index -1) and a filter give empty results, no exception
        assertTrue(index.findMatches(keys("a光"), 0, null).isEmpty());
        assertTrue(index.findMatches(guang, 0, "光").isEmpty());
    }

    @Test
    public void settingsWidenFinalMatch() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Each setting is first shown to leave the pair apart, then to join it. The settings are
        // never reset inside this test, so they accumulate from one check to the next.
        assertFalse(finalMatch("方").contains("光"));
        prefs.edit().putBoolean("key_same_uang_ang", true).commit();
        assertTrue(finalMatch("方").containsAll(Arrays.asList("光", "江")));

        assertFalse(finalMatch("谢").contains("学"));
        prefs.edit().putBoolean("key_same_ie_ue", true).commit();
        assertTrue(finalMatch("谢").contains("学"));

        assertFalse(finalMatch("头").contains("球"));
        prefs.edit().putBoolean("key_same_ou_iu", true).commit();
        assertTrue(finalMatch("头").contains("球"));

        prefs.edit().putStringSet("key_same_bi_yin", new HashSet<>(Arrays.asList("in"))).commit();
        assertFalse(finalMatch("新").contains("明"));
        // A set holding only "in" leaves 明 (ming) out of 新's (xin) matches. The two entries at
        // positions 3 and 4 of PinyinSettings.SAME_SOUND_SUFFIXES let it in, so the test takes the
        // stored values from that array.
        prefs.edit().putStringSet("key_same_bi_yin", new HashSet<>(Arrays.asList(PinyinSettings.SAME_SOUND_SUFFIXES[3], PinyinSettings.SAME_SOUND_SUFFIXES[4]))).commit();
        assertTrue(finalMatch("新").contains("明"));
    }

    @Test
    public void segmentPinyin() {
        // Null, not an empty list, for input holding anything but Han characters, such as a letter
        // or a digit.
        assertNull(index.segmentPinyin("a"));
        assertNull(index.segmentPinyin("光1"));
        // An empty list when no character has more than one reading. Once one does (行), every
        // character gets a list of its own, and 人 gets a list with its single reading.
        assertTrue(index.segmentPinyin("光明").isEmpty());
        ArrayList<ArrayList<PinyinIndex.Entry>> segments = index.segmentPinyin("行人");
        assertEquals(2, segments.size());
        assertEquals(1, segments.get(1).size());
        List<String> xing = readings('行');
        assertEquals(xing.size(), segments.get(0).size());
        for (int i = 0; i < xing.size(); i++) {
            // Entries follow pinyin4j's order of readings, each labelled as getPinyinWithTone
            // labels it. joinSyllables on any entry's index gives back 行, so every reading's index
            // maps to the same character.
            assertEquals(label(xing.get(i)), segments.get(0).get(i).text);
            assertEquals("行", index.joinSyllables(new ArrayList<>(Arrays.asList(segments.get(0).get(i).index))));
        }
    }

    @Test
    public void tablesAgreeWithPinyin4j() {
        // Syllable index 0 belongs to 一.
        assertEquals(0, index.indexOfSyllable("一"));
        // 一 光 明 and 吗 (neutral tone) from the first chunk, then 江, 风 and 黄 from the other three
        for (String character : new String[]{"一", "光", "明", "吗", "江", "风", "黄"}) {
            String reading = readings(character.charAt(0)).get(0);
            assertEquals(label(reading), index.getPinyinWithTone(index.indexOfSyllable(character)));
            // Strips the reading's initial and puts INITIAL in its place, so any initial with the
            // same final and tone is accepted: "guang1" becomes INITIAL + "uang1".
            String pattern = INITIAL + reading.replaceFirst("^" + INITIAL, "");
            ArrayList sameFinalAndTone = index.findMatches(keys(character), 1, null).get(0);
            // More than one entry: the query character plus at least one other.
            assertTrue(sameFinalAndTone.size() > 1);
            for (Object c : sameFinalAndTone) assertTrue(character + ": " + c, lastReads(c, pattern));
        }
    }
}
