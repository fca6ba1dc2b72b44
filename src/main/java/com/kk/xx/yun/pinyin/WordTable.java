package com.kk.xx.yun.pinyin;

/** Two-character words whose first character reads from "h" to before "ruo", in pinyin order. */
public class WordTable
{
	public static final String[] entries = PinyinData.words(2, "h", "ruo");
}
