package com.kk.xx.yun.pinyin;

/** Initial ("" for none) of the entries of {@link StringTable}, one per entry. */
public class StringTable3
{
	public static final String[] lookupTable = PinyinData.initials(3);
}
