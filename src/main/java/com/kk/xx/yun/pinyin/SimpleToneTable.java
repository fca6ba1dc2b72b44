package com.kk.xx.yun.pinyin;

/** Tone ("1".."4", "5" neutral) of the entries of {@link StringTable2}, one per entry. */
public class SimpleToneTable
{
	public static final String[] values = PinyinData.simple(PinyinData.TONE);
}
