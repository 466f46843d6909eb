package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.socialize.b.a_2;
import com.umeng.socialize.media.j;
import com.umeng.socialize.shareboard.c_2;
import com.umeng.socialize.shareboard.e;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Stand-in for Umeng share's ShareAction (Umeng is not served). open() shows the platforms as a
 * plain list and hands the clicked one to the board listener. share() sends MORE through the
 * system share sheet; every other platform's app is not installed, so it reports an error.
 */
public class ShareAction {
    private final Activity activity;
    private ShareBoardlistener boardListener;
    private a_2[] displayList;
    private j media;
    private a_2 platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setDisplayList(a_2... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction withMedia(j media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(a_2 platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open(c_2 config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].name();
        }
        new AlertDialog.Builder(activity)
                .setTitle(config.title)
                .setItems(names, (dialog, which) -> boardListener.a(new e(), displayList[which]))
                .setNegativeButton(config.cancelText, null)
                .show();
    }

    public void share() {
        if (platform != a_2.MORE) {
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
