package com.kk.xx.yun.pinyin;

/** Initial ("" for none) of the entries of {@link CharTable}, one per entry. */
public class PinyinInitials
{
	public static final String[] initials = PinyinData.initials(0);
}
