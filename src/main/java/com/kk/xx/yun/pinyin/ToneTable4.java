package com.kk.xx.yun.pinyin;

/** Tone ("1".."4", "5" neutral) of the entries of {@link StringTable}, one per entry. */
public class ToneTable4
{
	public static final String[] values = PinyinData.tones(3);
}
