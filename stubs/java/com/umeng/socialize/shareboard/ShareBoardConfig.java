package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng share's ShareBoardConfig: the board's title, its cancel text and an
 * indicator flag the stand-in does not draw.
 */
public class ShareBoardConfig {
    public String title;
    public String cancelText;

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setCancelButtonText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setIndicatorVisibility(boolean indicatorVisible) {
    }
}
