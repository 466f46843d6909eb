package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng share's ShareBoardConfig (obfuscated as shareboard.c): the board's title
 * (a), its cancel text (b) and an indicator flag (d) the stand-in does not draw.
 */
public class c_2 {
    public String title;
    public String cancelText;

    public void a(String title) {
        this.title = title;
    }

    public void b(String cancelText) {
        this.cancelText = cancelText;
    }

    public void d(boolean indicatorVisible) {
    }
}
