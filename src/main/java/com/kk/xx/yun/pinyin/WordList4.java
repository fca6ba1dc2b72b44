package com.kk.xx.yun.pinyin;

/**
 * Two-character words whose first character reads after "wu" (from "x": no syllable lies
 * between them), in pinyin order.
 */
public class WordList4
{
	public static final String[] words = PinyinData.words(2, "x", null);
}
