package com.kk.xx.yun.pinyin;

/** Initial ("" for none) of the entries of {@link EncodedStrings}, one per entry. */
public class PinyinInitials3
{
	public static final String[] initials = PinyinData.initials(2);
}
