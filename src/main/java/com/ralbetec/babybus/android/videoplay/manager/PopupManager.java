/*
 * Builds each player popup from a PopupConfig, shows it at a PopupLocation and keeps it in one
 * list, so that release can dismiss every popup this manager opened. The screen popup and the
 * album intro popup fill their own views here. The watch time, sleep and download popups set
 * themselves up in their constructors. Each show method returns the popup so that callers can
 * update or dismiss it.
 */
package com.ralbetec.babybus.android.videoplay.manager;

import android.widget.TextView;

import com.ralbetec.babybus.android.videoplay.R;
import com.ralbetec.babybus.android.videoplay.bean.VideoAlbumDetailBean;
import com.ralbetec.babybus.android.videoplay.param.PopupConfig;
import com.ralbetec.babybus.android.videoplay.param.PopupLocation;
import com.ralbetec.babybus.android.videoplay.popup.AlbumDownloadPopup;
import com.ralbetec.babybus.android.videoplay.popup.SleepTimePopup;
import com.ralbetec.babybus.android.videoplay.popup.WatchTimePopup;
import com.ralbetec.babybus.android.videoplay.widget.CommonPopup;
import com.ralbetec.babybus.core.service.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the player's popups and closes them all when the player goes.
 */
public class PopupManager {

    /**
     * Entries are not removed when a popup closes by itself; release is the only place the list
     * shrinks.
     */
    private final List<CommonPopup> popups = new ArrayList<>();

    public CommonPopup showScreenPopup(PopupConfig config, PopupLocation location, CommonPopup.OnDismissListener listener) {
        final CommonPopup popup = new CommonPopup(config);
        // The config's layout must contain this close button, or findViewById returns null and the
        // call throws.
        popup.getContentView().findViewById(R.id.video_iv_video_player_screen_close).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                popup.dismiss();
            }
        });
        return show(popup, location, listener);
    }

    /**
     * Shown with no dismiss listener, so only the callback reports the user's choice.
     */
    public WatchTimePopup showWatchTimePopup(PopupConfig config, PopupLocation location, WatchTimePopup.Callback callback) {
        return show(new WatchTimePopup(config, callback), location, null);
    }

    public SleepTimePopup showSleepPopup(PopupConfig config, PopupLocation location, int type, SleepTimePopup.Callback callback) {
        return show(new SleepTimePopup(config, type, callback), location, null);
    }

    /** detail is null for a passed list: then only the name shows. */
    public CommonPopup showAlbumIntroPopup(PopupConfig config, PopupLocation location, String albumName,
                                           VideoAlbumDetailBean detail, CommonPopup.OnDismissListener listener) {
        CommonPopup popup = new CommonPopup(config);
        ((TextView) popup.getContentView().findViewById(R.id.video_tv_album_intro_name)).setText(albumName);
        // Without detail, the description view keeps whatever text its layout sets.
        if (detail != null) {
            ((TextView) popup.getContentView().findViewById(R.id.video_tv_album_intro_desc)).setText(detail.getDesc());
        }
        return show(popup, location, listener);
    }

    public AlbumDownloadPopup showAlbumDownloadPopup(PopupConfig config, PopupLocation location, List<VideoDetailBean> videos,
                                                     CommonPopup.OnDismissListener listener) {
        return show(new AlbumDownloadPopup(config, videos), location, listener);
    }

    /**
     * Calls dismiss on every popup shown through here, including ones already closed, then empties
     * the list.
     */
    public void release() {
        for (CommonPopup popup : popups) {
            popup.dismiss();
        }
        popups.clear();
    }

    private <T extends CommonPopup> T show(T popup, PopupLocation location, CommonPopup.OnDismissListener listener) {
        // The popup is tracked before it is shown, so release reaches it however the show went.
        popups.add(popup);
        popup.show(location, listener);
        return popup;
    }
}
