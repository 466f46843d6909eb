/*
 * Holder with getters only. HotList is a raw array that stays null unless it is filled.
 */
package com.ralbetec.babybus.android.search.bean;

/**
 * Answer of GetSearchWordInfo: the default word (the search box hint) and the hot words.
 */
public class SearchBean {

    private String DefaultWord;
    private String[] HotList;

    public String getDefaultWord() {
        return DefaultWord;
    }

    public String[] getHotList() {
        return HotList;
    }
}
