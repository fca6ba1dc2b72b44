package com.kk.xx.yun.pinyin;

/** Simplified characters (GB2312) of the character tables, in table order, with repeats. */
public class StringTable2
{
	public static final String[] entries = PinyinData.simple(PinyinData.CHARACTER);
}
