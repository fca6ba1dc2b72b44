package com.kk.xx.yun.pinyin;

/** Toneless pinyin of the entries of {@link EncodedStrings}, one per entry. */
public class InitialTable
{
	public static final String[] values = PinyinData.pinyin(2);
}
