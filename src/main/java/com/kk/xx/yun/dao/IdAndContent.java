package com.kk.xx.yun.dao;

/**
 * One line of a poem: i is the id of the poem it belongs to, content the line's text without
 * punctuation.
 */
public class IdAndContent {
    public String i;
    public String content;

    public IdAndContent(String i, String content) {
        this.i = i;
        this.content = content;
    }
}
