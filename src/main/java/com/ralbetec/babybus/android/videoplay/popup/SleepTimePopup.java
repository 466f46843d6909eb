/*
 * Shows a sleep or nap message with exit and continue buttons. Each button closes the popup first
 * and then calls the matching callback method.
 */
package com.ralbetec.babybus.android.videoplay.popup;

import android.view.View;
import android.widget.TextView;

import com.ralbetec.babybus.android.videoplay.R;
import com.ralbetec.babybus.android.videoplay.param.PopupConfig;
import com.ralbetec.babybus.android.videoplay.widget.CommonPopup;

/**
 * Tells that it is time to sleep (type 1) or nap (type 2): leave the player, or go on watching.
 */
public class SleepTimePopup extends CommonPopup {

    public interface Callback {
        void onExit();

        void onContinue();
    }

    public SleepTimePopup(PopupConfig config, int type, final Callback callback) {
        super(config);
        ((TextView) contentView.findViewById(R.id.video_tv_popup_title)).setText(type == 2 ? "午睡时间到啦，休息一下吧" : "该睡觉啦，明天再看吧");
        contentView.findViewById(R.id.video_tv_popup_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the callback, so a callback that leaves the screen finds the
                // popup already closed.
                dismiss();
                callback.onExit();
            }
        });
        contentView.findViewById(R.id.video_tv_popup_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                callback.onContinue();
            }
        });
    }
}
