/*
 * Shows the used-up watch time message, whose text comes from the layout, with exit and continue
 * buttons. Each button closes the popup before calling its callback.
 */
package com.ralbetec.babybus.android.videoplay.popup;

import android.view.View;

import com.ralbetec.babybus.android.videoplay.R;
import com.ralbetec.babybus.android.videoplay.param.PopupConfig;
import com.ralbetec.babybus.android.videoplay.widget.CommonPopup;

/**
 * Tells that today's watch time is used up: leave the player, or (a grown-up) go on watching.
 */
public class WatchTimePopup extends CommonPopup {

    public interface Callback {
        void onExit();

        void onContinue();
    }

    public WatchTimePopup(PopupConfig config, final Callback callback) {
        super(config);
        contentView.findViewById(R.id.video_tv_popup_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                callback.onExit();
            }
        });
        contentView.findViewById(R.id.video_tv_popup_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // What continuing means is left to the callback; the popup only closes itself.
                dismiss();
                callback.onContinue();
            }
        });
    }
}
