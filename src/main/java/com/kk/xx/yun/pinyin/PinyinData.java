package com.kk.xx.yun.pinyin;

import com.kk.xx.yun.PinyinIndex;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Builds, once, the pinyin columns and word lists that the tables of this package hand out, from
 * the character tables (CharTable, EncodedTable, EncodedStrings, StringTable, the four "chunks"),
 * their pinyin and finals tables, and the pinyin4j database.
 *
 * Entry j of a chunk is the character's n-th reading in pinyin4j when it is the n-th repeat of
 * that character. Where that reading does not give the final already stored for the entry, the
 * first other unused reading that does is taken instead. The toneless pinyin of chunks 0, 1 and 3
 * is the one PinyinTable, PinyinTable2 and PinyinTable3 already hold; the initial is taken from
 * the toneless pinyin.
 */
public class PinyinData
{
	/** Columns of {@link #simple(int)}. */
	public static final int CHARACTER = 0;

	public static final int PINYIN = 1;

	public static final int TONE = 2;

	public static final int INITIAL = 3;

	public static final int FINAL = 4;

	private static final String WORD_FILE = "/pinyindb/multi_pinyin.txt";

	// The five columns over all chunks laid end to end
	private static String[][] columns;

	// Start of each chunk in the columns, plus the total length
	private static int[] starts;

	private static String[][] simpleColumns;

	// Words of the word file, sorted by pinyin
	private static ArrayList<Word> words;

	/**
	 * @param chunk 0..3
	 * @return the toneless pinyin of each entry of the chunk
	 */
	public static synchronized String[] pinyin(int chunk)
	{
		return chunk(PINYIN, chunk);
	}

	/**
	 * @param chunk 0..3
	 * @return the tone of each entry of the chunk, "1".."4", "5" for the neutral tone
	 */
	public static synchronized String[] tones(int chunk)
	{
		return chunk(TONE, chunk);
	}

	/**
	 * @param chunk 0..3
	 * @return the initial of each entry of the chunk, "" where its pinyin has none
	 */
	public static synchronized String[] initials(int chunk)
	{
		return chunk(INITIAL, chunk);
	}

	/**
	 * @param column CHARACTER, PINYIN, TONE, INITIAL or FINAL
	 * @return that column for the entries whose character is a simplified one (in GB2312), in
	 *         table order; all five columns have one length
	 */
	public static synchronized String[] simple(int column)
	{
		if (simpleColumns == null)
		{
			build();

			CharsetEncoder encoder = Charset.forName("GB2312").newEncoder();

			int total = starts[starts.length - 1];

			boolean[] keep = new boolean[total];

			int count = 0;

			for (int j = 0; j < total; j++)
			{
				keep[j] = encoder.canEncode(columns[CHARACTER][j].charAt(0));

				count += keep[j] ? 1 : 0;
			}

			simpleColumns = new String[columns.length][count];

			for (int c = 0; c < columns.length; c++)
			{
				int k = 0;

				for (int j = 0; j < total; j++)
				{
					if (keep[j])
					{
						simpleColumns[c][k++] = columns[c][j];
					}
				}
			}
		}

		return simpleColumns[column].clone();
	}

	/**
	 * @param length the number of characters of the words
	 * @param from the lowest pinyin of the first character, null for no limit
	 * @param to the pinyin of the first character is below this, null for no limit
	 * @return the words of that length in pinyin4j's word file whose first character's pinyin
	 *         (its reading in the word) is in [from, to), sorted by pinyin
	 */
	public static synchronized String[] words(int length, String from, String to)
	{
		if (words == null)
		{
			words = readWords();
		}

		ArrayList<String> output = new ArrayList<String>();

		for (Word word : words)
		{
			String first = word.pinyin[0];

			if (word.text.length() == length && (from == null || first.compareTo(from) >= 0)
					&& (to == null || first.compareTo(to) < 0))
			{
				output.add(word.text);
			}
		}

		return output.toArray(new String[output.size()]);
	}

	private static String[] chunk(int column, int chunk)
	{
		build();

		return Arrays.copyOfRange(columns[column], starts[chunk], starts[chunk + 1]);
	}

	/**
	 * Fills the five columns for all chunks, once.
	 */
	private static void build()
	{
		if (columns != null)
		{
			return;
		}

		String[][] characters = {CharTable.characters, EncodedTable.characters, EncodedStrings.characters, StringTable.table};

		// The toneless pinyin already known; the third chunk's is built here
		String[][] known = {PinyinTable.syllables, PinyinTable2.syllables, null, PinyinTable3.syllables};

		String[][] finals = {PinyinFinals.finals, PinyinFinals2.finals, PinyinFinals3.finals, PinyinFinals4.finals};

		int[] offsets = new int[characters.length + 1];

		for (int chunk = 0; chunk < characters.length; chunk++)
		{
			offsets[chunk + 1] = offsets[chunk] + characters[chunk].length;
		}

		String[][] output = new String[5][offsets[characters.length]];

		String previous = null;

		String[] readings = null;

		boolean[] used = null;

		int repeat = 0;

		int k = 0;

		for (int chunk = 0; chunk < characters.length; chunk++)
		{
			for (int i = 0; i < characters[chunk].length; i++, k++)
			{
				String character = characters[chunk][i];

				// A character's entries sit side by side: count its repeats
				if (character.equals(previous))
				{
					repeat++;
				}
				else
				{
					previous = character;

					readings = PinyinHelper.toHanyuPinyinStringArray(character.charAt(0));

					used = new boolean[readings == null ? 0 : readings.length];

					repeat = 0;
				}

				int pick = pickReading(readings, used, repeat, finals[chunk][i]);

				String reading = pick < 0 ? "" : readings[pick];

				if (pick >= 0)
				{
					used[pick] = true;
				}

				String pinyin = known[chunk] != null ? known[chunk][i] : toneless(reading);

				output[CHARACTER][k] = character;

				output[PINYIN][k] = pinyin;

				output[TONE][k] = tone(reading);

				output[INITIAL][k] = initialOf(pinyin);

				output[FINAL][k] = finals[chunk][i];
			}
		}

		starts = offsets;

		columns = output;
	}

	/**
	 * @return the index of the reading for a character's repeat-th entry: the repeat-th reading if
	 *         it has the entry's final, else the first unused one that has it, else the repeat-th
	 *         (or last); -1 if the character has none
	 */
	private static int pickReading(String[] readings, boolean[] used, int repeat, String finalPart)
	{
		if (readings == null || readings.length == 0)
		{
			return -1;
		}

		int nth = Math.min(repeat, readings.length - 1);

		if (!used[nth] && finalOf(toneless(readings[nth])).equals(finalPart))
		{
			return nth;
		}

		for (int j = 0; j < readings.length; j++)
		{
			if (!used[j] && finalOf(toneless(readings[j])).equals(finalPart))
			{
				return j;
			}
		}

		return nth;
	}

	/**
	 * @param reading a pinyin4j reading, such as "lu:e4"
	 * @return the reading as the tables write it, without tone: "lue"
	 */
	private static String toneless(String reading)
	{
		String pinyin = reading;

		if (pinyin.length() > 0 && Character.isDigit(pinyin.charAt(pinyin.length() - 1)))
		{
			pinyin = pinyin.substring(0, pinyin.length() - 1);
		}

		return pinyin.replace("u:e", "ue").replace("u:", "v").replace("^", "");
	}

	/**
	 * @param reading a pinyin4j reading, such as "lu:e4"
	 * @return its tone digit "1".."5", "5" when it has none
	 */
	private static String tone(String reading)
	{
		char last = reading.length() > 0 ? reading.charAt(reading.length() - 1) : '5';

		return last >= '1' && last <= '5' ? String.valueOf(last) : "5";
	}

	/**
	 * @param pinyin a toneless pinyin
	 * @return the longest initial it starts with, "" if none
	 */
	private static String initialOf(String pinyin)
	{
		String initial = "";

		for (String letters : PinyinIndex.INITIAL_LETTERS)
		{
			if (pinyin.startsWith(letters) && letters.length() > initial.length())
			{
				initial = letters;
			}
		}

		return initial;
	}

	/**
	 * @param pinyin a toneless pinyin
	 * @return its final as the finals tables write it: "ri" after zh, ch, sh and r, "zi" after z
	 *         and s, "v" for yu, "ie" for ye, else what follows the initial
	 */
	private static String finalOf(String pinyin)
	{
		String initial = initialOf(pinyin);

		String rest = pinyin.substring(initial.length());

		if (rest.equals("i") && (initial.equals("zh") || initial.equals("ch") || initial.equals("sh") || initial.equals("r")))
		{
			return "ri";
		}

		if (rest.equals("i") && (initial.equals("z") || initial.equals("s")))
		{
			return "zi";
		}

		if (initial.equals("y") && rest.equals("u"))
		{
			return "v";
		}

		if (initial.equals("y") && rest.equals("e"))
		{
			return "ie";
		}

		return rest;
	}

	/**
	 * Reads pinyin4j's word file: lines such as "一丁点儿 (yi1,ding1,dian3,er5)".
	 * @return its words of Chinese characters only that WordList, WordList3 and WordBank do not
	 *         hold, sorted by the pinyin of each character in turn (toneless pinyin, then tone,
	 *         then the character)
	 */
	private static ArrayList<Word> readWords()
	{
		ArrayList<Word> list = new ArrayList<Word>();

		HashSet<String> known = new HashSet<String>();

		Collections.addAll(known, WordList.words);

		Collections.addAll(known, WordList3.words);

		Collections.addAll(known, WordBank.phrases);

		InputStream input = PinyinHelper.class.getResourceAsStream(WORD_FILE);

		if (input == null)
		{
			return list;
		}

		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));

			String line;

			while ((line = reader.readLine()) != null)
			{
				int open = line.indexOf('(');

				int close = line.lastIndexOf(')');

				if (open < 0 || close < open)
				{
					continue;
				}

				Word word = new Word();

				word.text = line.substring(0, open).trim();

				String[] readings = line.substring(open + 1, close).split(",");

				if (readings.length != word.text.length() || !isHanzi(word.text))
				{
					continue;
				}

				// Words the existing lists already hold are left out
				if (known.contains(word.text))
				{
					continue;
				}

				word.pinyin = new String[readings.length];

				word.tones = new String[readings.length];

				for (int i = 0; i < readings.length; i++)
				{
					String reading = characterReading(word.text.charAt(i), readings[i].trim());

					word.pinyin[i] = toneless(reading);

					word.tones[i] = tone(reading);
				}

				list.add(word);
			}

			reader.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		Collections.sort(list, new Comparator<Word>()
		{
			@Override
			public int compare(Word a, Word b)
			{
				int length = Math.min(a.text.length(), b.text.length());

				for (int i = 0; i < length; i++)
				{
					int result = a.pinyin[i].compareTo(b.pinyin[i]);

					if (result == 0)
					{
						result = a.tones[i].compareTo(b.tones[i]);
					}

					if (result == 0)
					{
						result = a.text.charAt(i) - b.text.charAt(i);
					}

					if (result != 0)
					{
						return result;
					}
				}

				return a.text.length() - b.text.length();
			}
		});

		return list;
	}

	/**
	 * @param character a character of a word
	 * @param reading its reading in the word file
	 * @return the character's first reading in pinyin4j with the same toneless pinyin, so all
	 *         words of one character and pinyin sort together; its first reading when none has
	 *         (the word file has some wrong readings); the given reading when it has none
	 */
	private static String characterReading(char character, String reading)
	{
		String[] readings = PinyinHelper.toHanyuPinyinStringArray(character);

		if (readings == null || readings.length == 0)
		{
			return reading;
		}

		String pinyin = toneless(reading);

		for (String candidate : readings)
		{
			if (toneless(candidate).equals(pinyin))
			{
				return candidate;
			}
		}

		return readings[0];
	}

	private static boolean isHanzi(String text)
	{
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);

			if ((c < '\u4e00' || c > '\u9fa5') && c != '\u3007')
			{
				return false;
			}
		}

		return true;
	}

	/** One word of the word file with the toneless pinyin and tone of each character. */
	private static class Word
	{
		String text;

		String[] pinyin;

		String[] tones;
	}
}
