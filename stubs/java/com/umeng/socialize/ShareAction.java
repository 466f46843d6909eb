package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Stand-in for Umeng share's ShareAction (Umeng is not served). open() shows the platforms as a
 * plain list and hands the clicked one to the board listener. share() sends MORE through the
 * system share sheet; every other platform's app is not installed, so it reports an error.
 */
public class ShareAction {
    private final Activity activity;
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA[] displayList;
    private UMWeb media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open(ShareBoardConfig config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].name();
        }
        // The listener always gets a blank SnsPlatform, while Umeng passes the clicked board
        // entry's own SnsPlatform.
        new AlertDialog.Builder(activity)
                .setTitle(config.title)
                .setItems(names, (dialog, which) -> boardListener.onclick(new SnsPlatform(), displayList[which]))
                .setNegativeButton(config.cancelText, null)
                .show();
    }

    /**
     * onStart is never called here, though Umeng reports it to the listener before a share begins.
     */
    public void share() {
        if (platform != SHARE_MEDIA.MORE) {
            callback.onError(platform, new IllegalStateException(platform.name() + " is not installed"));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, media.title);
        send.putExtra(Intent.EXTRA_TEXT, media.description + " " + media.url);
        activity.startActivity(Intent.createChooser(send, media.title));
        callback.onResult(platform);
    }
}
