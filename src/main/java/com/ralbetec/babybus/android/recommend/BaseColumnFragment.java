package com.ralbetec.babybus.android.recommend;

import android.os.Bundle;
import android.view.View;

import com.ralbetec.babybus.android.recommend.column.ColumnBean;
import com.ralbetec.babybus.core.mvp.MvpView;
import com.ralbetec.babybus.core.mvp.Presenter;
import com.ralbetec.babybus.core.service.ArouterHelper;
import com.ralbetec.babybus.core.service.BaseFragment;

/**
 * Base for pages shown in a column tab. It reads the column passed under "column-bean" before
 * subclasses build their views.
 */
public abstract class BaseColumnFragment<P extends Presenter<V>, V extends MvpView> extends BaseFragment<P, V> {

    private ColumnBean columnBean;

    /**
     * 获取父列表的栏目
     */
    public ColumnBean getColumnBean() {
        return columnBean;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            columnBean = bundle.getParcelable("column-bean");
        }
        // After this point columnBean is never null. Missing arguments or a missing entry give an
        // empty ColumnBean instead.
        if (columnBean == null) {
            columnBean = new ColumnBean();
        }
        initViews(view, savedInstanceState);
    }

    /**
     * 打开视频播放页面
     *
     * @param page       打开播放页面的来源页面
     * @param columnId   打开播放页面的栏目ID
     * @param topic      打开播放的专题id
     * @param album_name 打开播放页面的专辑名称
     */
    protected void openVideoPlay(String page, int columnId, int topic, String album_name) {
        Bundle bundle = new Bundle();
        bundle.putString("page", page);
        bundle.putBoolean("is_off_line_page", false);
        bundle.putInt("topic_id", topic);
        bundle.putInt("column_id", columnId);
        bundle.putString("album_name", album_name);
        bundle.putBoolean("can_play_next", false);
        // page is sent as "page" and columnId as "column_id". Offline mode and playing the next
        // item are both switched off.
        ArouterHelper.getInstance().build("/videoplay/main").withBundle(bundle).navigation();
    }

    /**
     * 初始化控件
     */
    protected abstract void initViews(View view, Bundle savedInstanceState);
}
