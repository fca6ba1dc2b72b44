package com.kk.xx.yun.pinyin;

/** Initial ("" for none) of the entries of {@link EncodedTable}, one per entry. */
public class PinyinInitials2
{
	public static final String[] initials = PinyinData.initials(1);
}
