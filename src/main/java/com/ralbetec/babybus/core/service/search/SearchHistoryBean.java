/*
 * LitePal model holding one word; the empty constructor lets LitePal create instances when it
 * reads rows.
 */
package com.ralbetec.babybus.core.service.search;

import org.litepal.crud.DataSupport;

/**
 * A searched word, kept through LitePal.
 */
public class SearchHistoryBean extends DataSupport {
    private String word;

    public SearchHistoryBean() {
    }

    public SearchHistoryBean(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
