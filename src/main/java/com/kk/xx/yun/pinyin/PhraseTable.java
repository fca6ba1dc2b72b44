package com.kk.xx.yun.pinyin;

/** Four-character words whose first character reads before "pai", in pinyin order. */
public class PhraseTable
{
	public static final String[] values = PinyinData.words(4, null, "pai");
}
