package com.kk.xx.yun.pinyin;

/** Initial ("" for none) of the entries of {@link StringTable2}, one per entry. */
public class SimpleShapeTable
{
	public static final String[] values = PinyinData.simple(PinyinData.INITIAL);
}
