package com.kk.xx.yun.pinyin;

/** Tone ("1".."4", "5" neutral) of the entries of {@link CharTable}, one per entry. */
public class ToneTable
{
	public static final String[] values = PinyinData.tones(0);
}
