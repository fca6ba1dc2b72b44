package com.kk.xx.yun.pinyin;

/** Toneless pinyin of the entries of {@link StringTable2}, one per entry. */
public class SimpleInitialTable
{
	public static final String[] values = PinyinData.simple(PinyinData.PINYIN);
}
