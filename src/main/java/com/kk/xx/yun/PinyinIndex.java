package com.kk.xx.yun;

import android.util.Log;

import com.kk.xx.yun.dao.DbManager;
import com.kk.xx.yun.dao.IdAndContent;
import com.kk.xx.yun.pinyin.CharTable;
import com.kk.xx.yun.pinyin.EncodedStrings;
import com.kk.xx.yun.pinyin.EncodedTable;
import com.kk.xx.yun.pinyin.InitialTable;
import com.kk.xx.yun.pinyin.PhraseTable;
import com.kk.xx.yun.pinyin.PinyinFinals;
import com.kk.xx.yun.pinyin.PinyinFinals2;
import com.kk.xx.yun.pinyin.PinyinFinals3;
import com.kk.xx.yun.pinyin.PinyinFinals4;
import com.kk.xx.yun.pinyin.PinyinInitials;
import com.kk.xx.yun.pinyin.PinyinInitials2;
import com.kk.xx.yun.pinyin.PinyinInitials3;
import com.kk.xx.yun.pinyin.PinyinTable;
import com.kk.xx.yun.pinyin.PinyinTable2;
import com.kk.xx.yun.pinyin.PinyinTable3;
import com.kk.xx.yun.pinyin.SimpleFinalTable;
import com.kk.xx.yun.pinyin.SimpleInitialTable;
import com.kk.xx.yun.pinyin.SimpleShapeTable;
import com.kk.xx.yun.pinyin.SimpleToneTable;
import com.kk.xx.yun.pinyin.StringTable;
import com.kk.xx.yun.pinyin.StringTable2;
import com.kk.xx.yun.pinyin.StringTable3;
import com.kk.xx.yun.pinyin.ToneTable;
import com.kk.xx.yun.pinyin.ToneTable2;
import com.kk.xx.yun.pinyin.ToneTable3;
import com.kk.xx.yun.pinyin.ToneTable4;
import com.kk.xx.yun.pinyin.WordBank;
import com.kk.xx.yun.pinyin.WordList;
import com.kk.xx.yun.pinyin.WordList2;
import com.kk.xx.yun.pinyin.WordList3;
import com.kk.xx.yun.pinyin.WordList4;
import com.kk.xx.yun.pinyin.WordTable;

import java.util.ArrayList;

/**
 * Builds one shared pinyin index from the static tables and matches input syllables against word
 * lists, phrase tables, poem texts and favorites. The syllables, pinyins, tones, initials and
 * finals arrays are parallel: index j describes one entry in all five, so every lookup below
 * relies on that alignment.
 */
public class PinyinIndex 
{
	
	private static PinyinIndex instance = null;
	
	private static boolean initialized = false;

	public static String[] INITIAL_LETTERS = {"zh", "ch", "sh", "b", "p", "m", "f", "d", "t", "n", "l", "g", "k", "h", "j", "q", "x", "r", "z", "c", "s", "y", "w"};
	
	private static String[] FINAL_LETTERS = {"uang", "iong", "iang", "uai", "uan", "ang", "eng", "ing", "ong", "ian", "iao", "ie", "in", "ou", "iu", "ui", "un", "uo", "er", "ua", "ai", "ia", "ue", "an", "ao", "en", "ei", "a", "e", "i", "o", "u", "v"};
	
	private static String[] pinyins;
	
	private static String[] allSyllables;
	
	private static String[] syllables;
	
	private static String[] finals;
	
	private static String[] initials;
	
	private static String[] tones;

	private static boolean initializing = false;
	
	/**
	 * Constructor
	 */
	private PinyinIndex()
	{
		boolean simple = PinyinSettings.isFilterSimple();

		// The full table holds all four sources laid end to end. In simple mode only StringTable2
		// is kept, so the five parallel arrays take its length instead, while allSyllables always
		// holds the full set.
		int total = CharTable.characters.length + EncodedTable.characters.length + EncodedStrings.characters.length + StringTable.table.length;
		
		allSyllables = new String[total];
		
		total = simple? StringTable2.entries.length : total;
		
		syllables = new String[total];
		
		pinyins = new String[total];
		
		tones = new String[total];
		
		initials = new String[total];
		
		finals = new String[total];

		// Merge all syllables

		System.arraycopy(CharTable.characters, 0, allSyllables, 0, CharTable.characters.length);

		System.arraycopy(EncodedTable.characters, 0, allSyllables, CharTable.characters.length, EncodedTable.characters.length);

		// Each copy starts where the previous one ended, so the destination offset is the sum of
		// all earlier source lengths. If CharTable had 10 entries and EncodedTable 5,
		// EncodedStrings would start at offset 15.
		System.arraycopy(EncodedStrings.characters, 0, allSyllables, CharTable.characters.length +
				EncodedTable.characters.length, EncodedStrings.characters.length);

		System.arraycopy(StringTable.table, 0, allSyllables, CharTable.characters.length +
				EncodedTable.characters.length + EncodedStrings.characters.length, StringTable.table.length);
		
		if (simple)
		{
			// Each simple table must be no longer than StringTable2.entries, or the copy overruns
			// the arrays sized from it. Any shorter table leaves null slots at the end.
			System.arraycopy(StringTable2.entries, 0, syllables, 0, StringTable2.entries.length);
			
			System.arraycopy(SimpleInitialTable.values, 0, pinyins, 0, SimpleInitialTable.values.length);
			
			System.arraycopy(SimpleToneTable.values, 0, tones, 0, SimpleToneTable.values.length);
			
			System.arraycopy(SimpleShapeTable.values, 0, initials, 0, SimpleShapeTable.values.length);
			
			System.arraycopy(SimpleFinalTable.values, 0, finals, 0, SimpleFinalTable.values.length);
		}
		else
		{
			// Merge all syllables
			System.arraycopy(CharTable.characters, 0, syllables, 0, CharTable.characters.length);

			System.arraycopy(EncodedTable.characters, 0, syllables, CharTable.characters.length, EncodedTable.characters.length);

			System.arraycopy(EncodedStrings.characters, 0, syllables, CharTable.characters.length + EncodedTable.characters.length, EncodedStrings.characters.length);

			System.arraycopy(StringTable.table, 0, syllables, CharTable.characters.length + EncodedTable.characters.length + EncodedStrings.characters.length, StringTable.table.length);

			// Merge all pinyins

			System.arraycopy(PinyinTable.syllables, 0, pinyins, 0, PinyinTable.syllables.length);

			System.arraycopy(PinyinTable2.syllables, 0, pinyins, PinyinTable.syllables.length, PinyinTable2.syllables.length);

			System.arraycopy(InitialTable.values, 0, pinyins, PinyinTable.syllables.length + PinyinTable2.syllables.length, InitialTable.values.length);

			System.arraycopy(PinyinTable3.syllables, 0, pinyins, PinyinTable.syllables.length + PinyinTable2.syllables.length + InitialTable.values.length, PinyinTable3.syllables.length);

			// Merge all tones

			System.arraycopy(ToneTable.values, 0, tones, 0, ToneTable.values.length);

			System.arraycopy(ToneTable2.values, 0, tones, ToneTable.values.length, ToneTable2.values.length);

			System.arraycopy(ToneTable3.values, 0, tones, ToneTable.values.length + ToneTable2.values.length, ToneTable3.values.length);

			System.arraycopy(ToneTable4.values, 0, tones, ToneTable.values.length + ToneTable2.values.length + ToneTable3.values.length, ToneTable4.values.length);

			// Merge all initials

			System.arraycopy(PinyinInitials.initials, 0, initials, 0, PinyinInitials.initials.length);

			System.arraycopy(PinyinInitials2.initials, 0, initials, PinyinInitials.initials.length, PinyinInitials2.initials.length);

			System.arraycopy(PinyinInitials3.initials, 0, initials, PinyinInitials.initials.length + PinyinInitials2.initials.length, PinyinInitials3.initials.length);

			System.arraycopy(StringTable3.lookupTable, 0, initials, PinyinInitials.initials.length + PinyinInitials2.initials.length + PinyinInitials3.initials.length, StringTable3.lookupTable.length);

			// Merge all finals 

			System.arraycopy(PinyinFinals.finals, 0, finals, 0, PinyinFinals.finals.length);

			System.arraycopy(PinyinFinals2.finals, 0, finals, PinyinFinals.finals.length, PinyinFinals2.finals.length);

			System.arraycopy(PinyinFinals3.finals, 0, finals, PinyinFinals.finals.length + PinyinFinals2.finals.length, PinyinFinals3.finals.length);

			System.arraycopy(PinyinFinals4.finals, 0, finals, PinyinFinals.finals.length + PinyinFinals2.finals.length + PinyinFinals3.finals.length, PinyinFinals4.finals.length);
		}

		Log.d("", String.valueOf(allSyllables.length) + String.valueOf(syllables.length) + String.valueOf(pinyins.length) + String.valueOf(tones.length) + String.valueOf(initials.length) + String.valueOf(finals.length) + String.valueOf(WordList2.words.length) + String.valueOf(WordTable.entries.length) + String.valueOf(WordList3.words.length) + String.valueOf(WordList4.words.length) + String.valueOf(WordList.words.length) + String.valueOf(PhraseTable.values.length) + String.valueOf(WordBank.phrases.length));

		// Set last, so the flag only turns true once every array has been filled.
		PinyinIndex.initialized = true;
	}
	
	/**
	 * Get the singleton
	 * @return the singleton
	 */
	public synchronized static PinyinIndex getInstance()
	{
		// If another thread is initializing PinyinIndex, wait for it to finish
		if (PinyinIndex.initializing)
		{
			while (!PinyinIndex.initialized)
			{
				try 
				{
					Thread.sleep(500);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}					
		}
		// No other thread is initializing, so we claim the right to make the instance
		else
		{
			// The first caller marks initialization in progress before building the instance. The
			// instance is created once and the same object is returned afterwards.
			PinyinIndex.initializing = true;
		}
		
		if (instance == null)
		{
			instance = new PinyinIndex();
		}
		return instance;		
	}
	
	/**
	 * Gets the index of a syllable
	 * @param pinyin the syllable
	 * @return the index of the syllable, or -1 if not found
	 */
	public int indexOfSyllable(String pinyin)
	{
		// Get output length
		int length = PinyinIndex.syllables.length;
		
		// For each character
		for (int j = 0; j < length; j++)	
		{
			// Linear scan in which the first equal entry wins, so a duplicated syllable always
			// yields its lowest index. A null argument never equals an entry and gives -1.
			if (PinyinIndex.syllables[j].equals(pinyin))
			{
				return j;
			}
		}
		
		return -1;		
	}
	
	/**
	 * @param inputIndices the input syllable indices
	 * @param type the mode of matching 
	 * @param filter the filter characters
	 * @return the lists of matches
	 */
	public ArrayList<ArrayList> findMatches(ArrayList<Integer> inputIndices, int type, String filter)
	{
		ArrayList<ArrayList> output = new ArrayList<ArrayList>();
		
		// Check if finals with the same ending (ang, ong, ai, an, ao, a) and uo/o count as the same
		boolean uangAngSame = PinyinSettings.isSameUangAng();
		
		boolean ieUeSame = PinyinSettings.isSameIeUe();
		
		boolean ouIuSame = PinyinSettings.isSameOuIu();
		
		// Get a list of equivalent bi-yins
		ArrayList<String> biyinList = PinyinSettings.getSameBiYinList();
		
		// Get the mode of syllable matching
		boolean contains = false;
		
		boolean endsWith = false;
		
		boolean startsWith = false;

		boolean finalsMatch = false;

		boolean tonesMatch = false;

		boolean pinyinMatch = false;
		
		// Set matching mode
		if (type == 0)
		{
			contains = false;
			
			endsWith = false;
			
			startsWith = false;

			finalsMatch = true;

			tonesMatch = false;

			pinyinMatch = false;
		}
		else if (type == 1)
		{
			contains = false;
			
			endsWith = false;
			
			startsWith = false;

			finalsMatch = true;

			tonesMatch = true;

			pinyinMatch = false;
		}
		else if (type == 2)
		{
			contains = false;
			
			endsWith = false;
			
			startsWith = false;

			finalsMatch = false;

			tonesMatch = false;

			pinyinMatch = true;
		}
		else if (type == 3)
		{
			contains = false;
			
			endsWith = false;
			
			startsWith = false;

			finalsMatch = false;

			tonesMatch = true;

			pinyinMatch = true;
		}
		else if (type == 4)
		{
			contains = true;
			
			endsWith = false;
			
			startsWith = false;

			finalsMatch = false;

			tonesMatch = false;

			pinyinMatch = false;
		}
		else if (type == 5)
		{
			contains = false;
			
			endsWith = true;
			
			startsWith = false;

			finalsMatch = false;

			tonesMatch = false;

			pinyinMatch = false;
		}
		else if (type == 6)
		{
			contains = false;
			
			endsWith = false;
			
			startsWith = true;

			finalsMatch = false;

			tonesMatch = false;

			pinyinMatch = false;
		}

		// Get length of input
		int length = inputIndices.size();
		
		// Create a list of possible syllables for each input syllable
		ArrayList<ArrayList<String>> possibleSyllables = new ArrayList<ArrayList<String>>();

		// If length is 0
		if (length == 0)
		{
			return new ArrayList<ArrayList>();
		}
		
		Log.d("", "here1");
		
		// Add a new list of possible syllables for the input syllable
		for (int i = 0; i < length; i++)
		{
			possibleSyllables.add(new ArrayList<String>());

			// Get the input syllable
			int inputIndex = inputIndices.get(i);
			
			if (inputIndex < 0)
			{
				return new ArrayList<ArrayList>();
			}			
			
			String inputInitial = PinyinIndex.initials[inputIndex];

			String inputFinal = PinyinIndex.finals[inputIndex];

			String inputTone = PinyinIndex.tones[inputIndex];

			String inputPinyin = PinyinIndex.pinyins[inputIndex];

			String baseSyllable = null;

			// Get output length
			int syllablesLength = PinyinIndex.syllables.length;

			// For each character
			for (int j = 0; j < syllablesLength && !contains && !endsWith && !startsWith; j++)	
			{
				baseSyllable = null;

				// If matching based on final
				if (finalsMatch)
				{
					// A final is accepted when it equals the input final or when any enabled
					// equivalence applies: a shared ending under the same-ang setting, ie/ue,
					// ou/iu, or both finals appearing in the equivalence list.
					if (!((uangAngSame && inputFinal.endsWith("ang") && 
							PinyinIndex.finals[j].endsWith("ang")) || 
						(uangAngSame && inputFinal.endsWith("ong") &&
							PinyinIndex.finals[j].endsWith("ong")) ||
						(uangAngSame && inputFinal.endsWith("ai") &&
							PinyinIndex.finals[j].endsWith("ai")) ||
						(uangAngSame && inputFinal.endsWith("an") &&
							PinyinIndex.finals[j].endsWith("an")) ||
						(uangAngSame && inputFinal.endsWith("ao") &&
							PinyinIndex.finals[j].endsWith("ao")) ||
						(uangAngSame && inputFinal.endsWith("a") &&
							PinyinIndex.finals[j].endsWith("a")) ||
						(uangAngSame && inputFinal.equals("uo") &&
							PinyinIndex.finals[j].endsWith("o")) ||
						(uangAngSame && inputFinal.equals("o") &&
							PinyinIndex.finals[j].endsWith("uo")) ||
						(ieUeSame && inputFinal.equals("ie") &&
							PinyinIndex.finals[j].endsWith("ue")) ||
						(ieUeSame && inputFinal.equals("ue") &&
							PinyinIndex.finals[j].endsWith("ie")) ||
						(ouIuSame && inputFinal.equals("ou") &&
							PinyinIndex.finals[j].endsWith("iu")) ||
						(ouIuSame && inputFinal.equals("iu") &&
							PinyinIndex.finals[j].endsWith("ou")) ||
						(biyinList != null && biyinList.contains(inputFinal) 
							&& biyinList.contains(PinyinIndex.finals[j])) || 
						inputFinal.equals(PinyinIndex.finals[j])))
					{
						continue;
					}
					else
					{
						// Add the results to output
						baseSyllable = PinyinIndex.syllables[j];
					}
				}

				// If matching based on tone 
				if (tonesMatch)
				{
					if (inputTone.equals(PinyinIndex.tones[j]))
					{
						// Add the results to output
						baseSyllable = PinyinIndex.syllables[j];
					}
					else
					{
						continue;
					}
				}

				// If matching based on pinyin
				if (pinyinMatch)
				{
					if (inputPinyin.equals(PinyinIndex.pinyins[j]))
					{
						// Add the results to output
						baseSyllable = PinyinIndex.syllables[j];
					}
					else
					{
						continue;
					}
				}

				if (baseSyllable != null)
				{
					possibleSyllables.get(i).add(baseSyllable);
				}
			}

		}
		
		Log.d("", "here2");

		// Join the input syllables into a string, once the loop has returned for a negative index
		String input = this.joinSyllables(inputIndices);

		int size;

		// If there is no filter
		if (filter == null)
		{		
			// Get the number of input syllables
			size = inputIndices.size();

			// Create a new result list for one syllable words
			ArrayList<String> array = new ArrayList<String>();

			// If there is only 1 input syllable, find 1 syllable words
			if (size == 1)
			{	    	
				array.addAll(possibleSyllables.get(0));
			}

			output.add(array);
			
			// Create a new result list for two syllable words
			array = new ArrayList<String>();

			// If there are 2 or less input syllables, find 2 syllable words
			if (size <= 2)
			{
				// Get the first set of syllables, which is a set of all possible
				// syllables that could match to the syllable at index i
				ArrayList<String> set_1 = possibleSyllables.get(0);

				// Get the second set of syllables, which is a set of all possible
				// syllables that could match to the syllable at index j
				ArrayList<String> set_2 = null;

				if (size == 2)
				{
					set_2 = possibleSyllables.get(1);
				}

				// Get the length of the word bank
				length = WordList2.words.length;

				// For each word in the word bank
				for (int i = 0; i < length; i++)
				{
					// Check the word  
					addMatchingSyllable(input, contains,
							endsWith, startsWith, size, array,
							set_1, set_2, WordList2.words[i]);
				}

				// Get the length of the word bank
				length = WordTable.entries.length;

				// For each word in the word bank
				for (int i = 0; i < length; i++)
				{
					// Check the word 
					addMatchingSyllable(input, contains,
							endsWith, startsWith, size, array,
							set_1, set_2, WordTable.entries[i]);
				}

				// Get the length of the word bank
				length = WordList3.words.length;

				// For each word in the word bank
				for (int i = 0; i < length; i++)
				{
					// Check the word 
					addMatchingSyllable(input, contains,
							endsWith, startsWith, size, array,
							set_1, set_2, WordList3.words[i]);
				}

				// Get the length of the word bank
				length = WordList4.words.length;

				// For each word in the word bank
				for (int i = 0; i < length; i++)
				{
					// Check the word 
					addMatchingSyllable(input, contains,
							endsWith, startsWith, size, array,
							set_1, set_2, WordList4.words[i]);
				}
			}

			output.add(array);
			
			Log.d("", "here3");

			// Create a new result list for three syllable words
			array = new ArrayList<String>();

			// If there are 3 or less input syllables, find 3 syllable words
			if (size <= 3)
			{
				// Get the first set of syllables, which is a set of all possible
				// syllables that could match to the syllable at index i
				ArrayList<String> set_1 = possibleSyllables.get(0);

				// Get the further sets of syllables, which are sets of all possible
				// syllables that could match to the following syllables
				ArrayList<String> set_2 = null;
				ArrayList<String> set_3 = null;

				if (size == 2)
				{
					set_2 = possibleSyllables.get(1);
				}
				else if (size == 3)
				{
					set_2 = possibleSyllables.get(1);
					set_3 = possibleSyllables.get(2);
				}

				// Get the length of the word bank
				length = WordList.words.length;

				// For each word in the word bank
				for (int i = 0; i < length; i++)
				{
					// Check the word 
					addMatchingSyllable(input, contains,
							endsWith, startsWith, size, array,
							set_1, set_2, set_3, WordList.words[i]);
				}
			}

			output.add(array);
			
			Log.d("", "here4");

			// Create a new result for four syllable words
			array = new ArrayList<String>();

			// If there are 4 or less input syllables, find 4 syllable words
			if (size <= 4)
			{
				// Get the first set of syllables, which is a set of all possible
				// syllables that could match to the syllable at index i
				ArrayList<String> set_1 = possibleSyllables.get(0);

				// Get the further sets of syllables; set_4 holds the third
				// input syllable and set_3 the fourth
				ArrayList<String> set_2 = null;
				ArrayList<String> set_3 = null;
				ArrayList<String> set_4 = null;

				if (size == 2)
				{
					set_2 = possibleSyllables.get(1);
				}
				else if (size == 3)
				{
					set_2 = possibleSyllables.get(1);
					set_4 = possibleSyllables.get(2);
				}
				else if (size == 4)
				{
					set_2 = possibleSyllables.get(1);
					set_4 = possibleSyllables.get(2);
					set_3 = possibleSyllables.get(3);
				}

				// Get the length of the word bank
				length = PhraseTable.values.length;

				// For each word in the word bank
				for (int i = 0; i < length; i++)
				{
					// Check the word   	    		
					addMatchingSyllable(input, contains,
							endsWith, startsWith, size, array,
							set_1, set_2, set_4, set_3, PhraseTable.values[i]);

				}

				// Get the length of the word bank
				length = WordBank.phrases.length;

				// For each word in the word bank
				for (int i = 0; i < length; i++)
				{
					// Check the word   	    		
					addMatchingSyllable(input, contains,
							endsWith, startsWith, size, array,
							set_1, set_2, set_4, set_3, WordBank.phrases[i]);
				}
			}

			output.add(array);
			
			Log.d("", "here5");



			// Create a new result for tang shi 
			ArrayList<IdAndContent> tangshi = new ArrayList<IdAndContent>();

			// Create a new result for song ci
			ArrayList<IdAndContent> songci = new ArrayList<IdAndContent>();

			if (size <= 4)
			{
				// Get the first set of syllables, which is a set of all possible
				// syllables that could match to the syllable at index i
				ArrayList<String> set_1 = possibleSyllables.get(0);

				// Get the further sets of syllables; set_4 holds the third
				// input syllable and set_3 the fourth
				ArrayList<String> set_2 = null;
				ArrayList<String> set_3 = null;
				ArrayList<String> set_4 = null;

				if (size == 2)
				{
					set_2 = possibleSyllables.get(1);
				}
				else if (size == 3)
				{
					set_2 = possibleSyllables.get(1);
					set_4 = possibleSyllables.get(2);
				}
				else if (size == 4)
				{
					set_2 = possibleSyllables.get(1);
					set_4 = possibleSyllables.get(2);
					set_3 = possibleSyllables.get(3);
				}

				// Search tangshi
				ArrayList<IdAndContent> database = DbManager.getInstance().getContents(DbManager.ContentType.TANGSHI);

				// Get the length of the word bank
				length = database.size();

				// For each word in the word bank
				for (int i = 0; i < length; i++)
				{
					IdAndContent temp = database.get(i);

					// If the length of this tangshi >= size, match
					if (temp.content.length() >= size)
					{
						// Check the content   	    		
						addMatchingContent(input, contains,
								endsWith, startsWith, size, tangshi,
								set_1, set_2, set_4, set_3, temp);
					}
				}
				
				Log.d("", "here6");

				// Search songci
				database = DbManager.getInstance().getContents(DbManager.ContentType.SONGCI);

				// Get the length of the word bank
				length = database.size();

				// For each word in the word bank
				for (int i = 0; i < length; i++)
				{
					IdAndContent temp = database.get(i);

					// If the length of this songci is >= size, match
					if (temp.content.length() >= size)
					{
						// Check the content   	    		
						addMatchingContent(input, contains,
								endsWith, startsWith, size, songci,
								set_1, set_2, set_4, set_3, temp);
					}
				}

				Log.d("", "here7");
			}

			output.add(tangshi);

			output.add(songci);

			// Get the favorites
			output.add(HistoryDatabase.getInstance().getFavorites());
			
			// We are done
		}


		// Only the unfiltered search builds lists; with a filter there is nothing to reorder
		if (output.isEmpty())
		{
			return output;
		}

		// Put the input itself first in the list matching its length
		int lengthNew = input.length();
		
		ArrayList<String> temp = new ArrayList<String>();

		ArrayList<String> temp2 = new ArrayList<String>();

		// Combine list
		if (lengthNew == 1)
		{
			temp = output.get(0);
		}
		else if (lengthNew == 2)
		{
			temp = output.get(1);		
		}
		else if (lengthNew == 3)
		{
			temp = output.get(2);		
		}

		// The input text goes first in the list for its length, and further copies equal to it are
		// dropped. With input "xy" and list [a, xy, b], list 1 becomes [xy, a, b]. For any other
		// length the output is left unchanged.
		temp2.add(input);

		for (int i = 0; i < temp.size(); i++)
		{
			String replaceStr = temp.get(i); 

			if (replaceStr.equals(input))
			{

			}
			else
			{
				temp2.add(replaceStr);
			}
		}


		// Reset original list
		if (lengthNew == 1)
		{
			output.set(0, temp2);
		}
		else if (lengthNew == 2)
		{
			output.set(1, temp2);		
		}
		else if (lengthNew == 3)
		{
			output.set(2, temp2);		
		}

		return output;
	}



	/**
	 * Add a matching word to a two syllable array
	 * @param word a word
	 */
	private static void addMatchingSyllable(String chars, 
			boolean contains,
			boolean endsWith,
			boolean startsWith,

			int size,
			ArrayList<String> array,
			ArrayList<String> set_1,
			ArrayList<String> set_2,
			String word)
	{
		// Check if we are looking for a contains mode
		if (contains)
		{
			// If the word contains the string
			if (word.contains(chars))
			{
				// Add
				array.add(word);
			}		
		}
		// Check if we are looking for a ends with mode
		else if (endsWith)
		{
			// If the word ends with the string
			if (word.endsWith(chars))
			{
				// Add
				array.add(word);
			}		
		}
		// Check if we are looking for a starts with mode
		else if (startsWith)
		{
			// If the word starts with the string
			if (word.startsWith(chars))
			{
				// Add
				array.add(word);
			}		
		}
		// Else we are looking for normal pinyin match mode
		// Check if it is one syllable
		else if (size == 1 && set_1.contains(word.substring(1, 2)))
		{
			array.add(word);
		}
		// Check if it is two syllalbe
		else if (size == 2 && set_1.contains(word.substring(0, 1))
				&& set_2.contains(word.substring(1, 2)))
		{
			array.add(word);
		}
	}

	/**
	 * Add a matching word to a three syllable array
	 * @param chars the input chars
	 * @param contains enable contains matching
	 * @param endsWith enable ends with matching
	 * @param startsWith enable starts with matching
	 * @param size the size of the input
	 * @param array the destination array
	 * @param set_1 the first syllable set
	 * @param set_2 the second syllable set
	 * @param set_3 the third syllable set
	 * @param word a word
	 */
	private static void addMatchingSyllable(String chars, boolean contains,
			boolean endsWith, boolean startsWith, int size,
			ArrayList<String> array, ArrayList<String> set_1,
			ArrayList<String> set_2, ArrayList<String> set_3, String word)
	{
		// Check if we are looking for a contains mode
		if (contains)
		{
			// If the word contains the string
			if (word.contains(chars))
			{
				// Add
				array.add(word);
			}		
		}
		// Check if we are looking for a ends with mode
		else if (endsWith)
		{
			// If the word ends with the string
			if (word.endsWith(chars))
			{
				// Add
				array.add(word);
			}		
		}
		// Check if we are looking for a starts with mode
		else if (startsWith)
		{
			// If the word starts with the string
			if (word.startsWith(chars))
			{
				// Add
				array.add(word);
			}		
		}
		// Else we are looking for normal pinyin match mode
		else if (size == 1 && set_1.contains(word.substring(2, 3)))
		{
			array.add(word);
		}
		// Check if it is two syllables
		else if (size == 2 && set_1.contains(word.substring(1, 2))
				&& set_2.contains(word.substring(2, 3)))
		{
			array.add(word);
		}
		// Check if it is three syllables
		else if (size == 3 && set_1.contains(word.substring(0, 1))
				&& set_2.contains(word.substring(1, 2))
				&& set_3.contains(word.substring(2, 3)))
		{
			array.add(word);
		}
	}	

	/**
	 * Add a matching word to a four syllable array
	 * @param chars the input chars
	 * @param contains enable contains matching
	 * @param endsWith enable ends with matching
	 * @param startsWith enable starts with matching
	 * @param size the size of the input
	 * @param array the destination array
	 * @param set_1 the first syllable set
	 * @param set_2 the second syllable set
	 * @param set_3 the third syllable set
	 * @param set_4 the fourth syllable set
	 * @param word a word
	 */
	private static void addMatchingSyllable(String chars, boolean contains,
			boolean endsWith, boolean startsWith, int size,
			ArrayList<String> array, ArrayList<String> set_1,
			ArrayList<String> set_2, ArrayList<String> set_3,
			ArrayList<String> set_4, String word)
	{
		// Check if we are looking for a contains mode
		if (contains)
		{
			// If the word contains the string
			if (word.contains(chars))
			{
				// Add
				array.add(word);
			}		
		}
		// Check if we are looking for a ends with mode
		else if (endsWith)
		{
			// If the word ends with the string
			if (word.endsWith(chars))
			{
				// Add
				array.add(word);
			}		
		}
		// Check if we are looking for a starts with mode
		else if (startsWith)
		{
			// If the word starts with the string
			if (word.startsWith(chars))
			{
				// Add
				array.add(word);
			}		
		}		
		// Else we are looking for normal pinyin match mode
		// It must be one syllable
		else if (size == 1 && set_1.contains(word.substring(3, 4)))
		{
			array.add(word);
		}
		// Check if it is two syllables
		else if (size == 2 && set_1.contains(word.substring(2, 3))
				&& set_2.contains(word.substring(3, 4)))
		{
			array.add(word);
		}
		// Check if it is three syllables
		else if (size == 3 && set_1.contains(word.substring(1, 2))
				&& set_2.contains(word.substring(2, 3))
				&& set_3.contains(word.substring(3, 4)))
		{
			array.add(word);
		}
		// Check if it is four syllables
		else if (size == 4 && set_1.contains(word.substring(0, 1))
				&& set_2.contains(word.substring(1, 2))
				&& set_3.contains(word.substring(2, 3))
				&& set_4.contains(word.substring(3, 4)))
		{
			array.add(word);
		}
	}

	private static void addMatchingContent(String chars, 
			boolean contains,
			boolean endsWith,
			boolean startsWith,
			int size,
			ArrayList<IdAndContent> array,
			ArrayList<String> set_1,
			ArrayList<String> set_2,
			ArrayList<String> set_3,
			ArrayList<String> set_4,
			IdAndContent value)
	{
		int length = value.content.length();

		String word = value.content;

		// Check if we are looking for a contains mode
		if (contains)
		{
			// If the word contains the string
			if (word.contains(chars))
			{
				// Add
				array.add(value);
			}		
		}
		// Check if we are looking for a ends with mode
		else if (endsWith)
		{
			// If the word ends with the string
			if (word.endsWith(chars))
			{
				// Add
				array.add(value);
			}		
		}
		// Check if we are looking for a starts with mode
		else if (startsWith)
		{
			// If the word starts with the string
			if (word.startsWith(chars))
			{
				// Add
				array.add(value);
			}		
		}
		// Else we are looking for normal pinyin match mode on the end of the content
		// Check if it is one syllable
		else if (size == 1 && set_1.contains(word.substring(length - 1)))
		{
			array.add(value);
		}
		// Check if it is two syllables
		else if (size == 2 && set_1.contains(word.substring(length - 2, length - 1))
				&& set_2.contains(word.substring(length - 1)))
		{
			array.add(value);
		}
		// Check if it is three syllables
		else if (size == 3 && set_1.contains(word.substring(length - 3, length - 2)) &&
				set_2.contains(word.substring(length - 2, length - 1)) &&
				set_3.contains(word.substring(length - 1)))
		{
			array.add(value);
		}
		// Check if it is four syllables
		else if (size == 4 && set_1.contains(word.substring(length - 4, length - 3)) &&
				set_2.contains(word.substring(length - 3, length - 2)) &&
				set_3.contains(word.substring(length - 2, length - 1)) &&
				set_4.contains(word.substring(length - 1)))
		{
			array.add(value);
		}
	}
	
	/**
	 * @param s the input string
	 * @return the tone marker
	 */
	private static String toneMark(String s)
	{
		// Convert to int
		int num = Integer.valueOf(s);
		
		// Check the number
		if (num < 1 || num > 4)
		{
			return KKApplication.neutralToneLabel;
		}
		else
		{
			return num + KKApplication.toneSuffix;
		}		
	}
	/**
	 * Gets the pronunciation for a character
	 * @param charIndex the index of the character
	 * @return the pronunciation for the character
	 */
	public String getPinyinWithTone(int charIndex)
	{
		if (charIndex < 0)
		{
			Log.d("", "fatal:exception: getPingYinAndShenDiao");
			System.exit(-1);
			charIndex = 0;
		}
		
		// Get the character pronunciation
		if (charIndex >= 0)
		{
			// pinyins and tones are read at the same index, so this relies on both arrays being
			// aligned with syllables.
			return pinyins[charIndex] + " | " + PinyinIndex.toneMark(tones[charIndex]);
		}
		else
		{
			Log.d("", "fatal:exception: getPingYinAndShenDiao2");
			System.exit(-1);		
		}
		
		return "";
	}

	/**
	 * @param pinyin the input pinyin
	 * @return true if the input is not empty and syllables are loaded
	 */
	public boolean containsPinyinLetter(String pinyin)
	{
		int length = pinyin.length();
		
		// For each position
		for (int i = 0; i < length; i++)
		{
			// Get the letter at that position
			int index = i + 1;
			
			String letter = pinyin.substring(i, index);
			
			if (allSyllables.length > 0)
			{
				letter.equals(allSyllables[0]);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Segments an input string into its characters and their readings
	 * @param pinyin the input string
	 * @return the readings for each character, null if a character is unknown,
	 *         or an empty list if no character has more than one reading
	 */
	public ArrayList<ArrayList<PinyinIndex.Entry>> segmentPinyin(String pinyin)
	{
		// Create output
		ArrayList<ArrayList<PinyinIndex.Entry>> result = new ArrayList<ArrayList<PinyinIndex.Entry>>();
		
		// Get length
		int length = pinyin.length();
		
		boolean exists = false;
		
		// Look for syllable splits
		for (int i = 0; i < length; i++)
		{
			int index = i + 1;
			
			// Each character is treated as one syllable and compared with every entry, so every
			// reading of that character is collected.
			String syllable = pinyin.substring(i, index);			

			// Add an arraylist for each syllable
			result.add(new ArrayList<PinyinIndex.Entry>());
			
			// Search all syllables for exact matches of this syllable
			int size = syllables.length;

			int found = 0;

			for (int j = 0; j < size; j++)
			{
				String s = syllables[j];
				
				// If equal
				if (syllable.equals(s))
				{
					// We found it
					found++;
					
					// Get the pinyin entry
					PinyinIndex.Entry entry = new PinyinIndex.Entry();  

					entry.text = this.getPinyinWithTone(j);

					entry.index = j;

					// Add to results
					result.get(i).add(entry);
				}				
			}			
			
			// If we found more than one, then we are good
			if (found > 1)
			{
				exists = true;
			}
			// If we found none, the input cannot be segmented
			else if (found < 1)
			{
				return null;
			}
		}

		// If we found more than one, we are good
		if (exists)
		{
			return result;
		}
		else
		{
			// When every character has exactly one reading, an empty list is returned rather than
			// the single-reading lists.
			return new ArrayList<ArrayList<PinyinIndex.Entry>>();
		}
	}
	
	/**
	 * Joins an array of syllables into a string
	 * @param inputIndices the input syllables
	 * @return the joined string
	 */
	public String joinSyllables(ArrayList<Integer> inputIndices)
	{
		StringBuffer temp = new StringBuffer();

		for (int i = 0; i < inputIndices.size(); i++)
		{
			// Every index must be valid for syllables. A negative or too large index throws
			// ArrayIndexOutOfBoundsException.
			temp.append(syllables[inputIndices.get(i)]);					
		}

		return temp.toString();
	}
	
	/**
	 * One reading of a character: text is the formatted initial and tone mark, and index is the
	 * entry's position in the parallel arrays.
	 */
	public static class Entry 
	{
		public String text;

		public int index;
	}

	
}
