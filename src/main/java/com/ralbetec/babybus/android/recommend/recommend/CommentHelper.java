/*
 * Counts how often the soft rating dialog has appeared and turns a button click into either a
 * market visit or a plain close. Callers check canShowComment, call markShown when they show the
 * dialog, and route clicks through onButtonClick.
 */
package com.ralbetec.babybus.android.recommend.recommend;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.babybus.android.recommend.CommentCallback;
import com.ralbetec.babybus.core.service.appconfig.ButtonBean;
import com.ralbetec.babybus.core.service.widget.commondialog.CommonDialog;
import com.ralbetec.babybus.core.util.ConfigStore;
import com.ralbetec.babybus.core.util.MarketUtils;

/**
 * 软评弹窗次数控制及按钮处理。弹出次数记在 "soft_comment" 中，达到配置的 CommentTimes 后不再弹出；
 * 去好评（TargetComment）后也不再弹出。
 */
public class CommentHelper {

    private static final String STORE_NAME = "soft_comment";
    private static final String KEY_SHOWN_TIMES = "shown_times";

    private int commentTimes;
    private CommentCallback callback;

    public CommentHelper(int commentTimes) {
        this.commentTimes = commentTimes;
    }

    public static boolean canShowComment(Context context, int commentTimes) {
        // With a limit of 3, counts 0, 1 and 2 allow the dialog and 3 stops it; a limit of 0 never
        // allows it.
        return new ConfigStore(context, STORE_NAME).getInt(KEY_SHOWN_TIMES, 0) < commentTimes;
    }

    public static void markShown(Context context) {
        ConfigStore store = new ConfigStore(context, STORE_NAME);
        store.putInt(KEY_SHOWN_TIMES, store.getInt(KEY_SHOWN_TIMES, 0) + 1);
    }

    public void setCallback(CommentCallback callback) {
        this.callback = callback;
    }

    /**
     * TargetComment 打开应用市场评论，其他按钮只关闭弹窗；之后回调继续原来的操作
     */
    public void onButtonClick(Activity activity, CommonDialog dialog, ButtonBean button) {
        dialog.dismiss();
        if ("TargetComment".equals(button.getActionCode())) {
            // Storing the limit itself as the count makes canShowComment false for that limit from
            // now on.
            new ConfigStore(activity, STORE_NAME).putInt(KEY_SHOWN_TIMES, commentTimes);
            MarketUtils.openMarketForComment(activity, "请先下载应用商店");
        }
        // Runs for every button, so the caller's held-back action resumes whatever was chosen.
        if (callback != null) {
            callback.onCommentFinished();
        }
    }
}
