/*
 * Static LitePal helpers over SearchHistoryBean rows: save, list newest first, and clear all.
 */
package com.ralbetec.babybus.android.search.bean;

import com.ralbetec.babybus.core.service.search.SearchHistoryBean;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 搜索历史记录，保存在 LitePal 表 searchhistorybean 中，最新的在前
 */
public class SearchHistoryManager {

    /**
     * A word searched again moves to the front instead of being listed twice.
     */
    public static void saveHistory(SearchHistoryBean bean) {
        // Deleting before saving matters: a delete run after the save would also remove the row
        // just stored.
        DataSupport.deleteAll(SearchHistoryBean.class, "word = ?", bean.getWord());
        bean.save();
    }

    public static List<SearchHistoryBean> getHistoryList() {
        // A higher id means a later insert, so descending id gives the newest first.
        return DataSupport.where().order("id desc").find(SearchHistoryBean.class);
    }

    public static void clearHistory() {
        DataSupport.deleteAll(SearchHistoryBean.class);
    }
}
