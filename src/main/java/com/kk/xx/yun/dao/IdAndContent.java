package com.kk.xx.yun.dao;

/**
 * One line of a poem: id is the id of the poem it belongs to, content the line's text without
 * punctuation.
 */
public class IdAndContent {
    public String id;
    public String content;

    public IdAndContent(String id, String content) {
        this.id = id;
        this.content = content;
    }
}
