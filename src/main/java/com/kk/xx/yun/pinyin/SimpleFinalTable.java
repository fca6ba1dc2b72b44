package com.kk.xx.yun.pinyin;

/** Final of the entries of {@link StringTable2}, one per entry. */
public class SimpleFinalTable
{
	public static final String[] values = PinyinData.simple(PinyinData.FINAL);
}
