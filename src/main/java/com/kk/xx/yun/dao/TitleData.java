package com.kk.xx.yun.dao;

/**
 * Title and author of one poem.
 */
public class TitleData {
    public String title;
    public String author;

    public TitleData(String title, String author) {
        this.title = title;
        this.author = author;
    }
}
