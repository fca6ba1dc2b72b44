package com.kk.xx.yun.pinyin;

/** Tone ("1".."4", "5" neutral) of the entries of {@link EncodedStrings}, one per entry. */
public class ToneTable3
{
	public static final String[] values = PinyinData.tones(2);
}
