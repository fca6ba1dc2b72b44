package com.kk.xx.yun.pinyin;

/** Two-character words whose first character reads before "h", in pinyin order. */
public class WordList2
{
	public static final String[] words = PinyinData.words(2, null, "h");
}
