/*
 * A FrameLayout that builds its own TextureView in the constructor and lays it over the whole
 * frame, centered. Callers reach the drawing surface through getTextureView.
 */
package com.ralbetec.babybus.android.videocore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * The player's view: a TextureView the video is drawn on, filling this frame.
 */
public class SimpleExoPlayerView extends FrameLayout {

    private final TextureView textureView;

    /**
     * Only the (Context, AttributeSet) constructor is declared, so the view is made from a layout.
     */
    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public TextureView getTextureView() {
        return textureView;
    }
}
