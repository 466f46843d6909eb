/*
 * Callback with an empty default, overridden by callers that need to act once comment handling has
 * finished.
 */
package com.ralbetec.babybus.android.recommend;

/**
 * 软评弹窗按钮处理完成后的回调
 */
public class CommentCallback {

    public void onCommentFinished() {
    }
}
