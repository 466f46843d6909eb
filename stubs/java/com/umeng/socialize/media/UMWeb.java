package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's UMWeb: a link to share, with a title, a thumb and a description.
 */
public class UMWeb {
    public final String url;
    public String title;
    public String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The thumb is dropped here; Umeng's UMWeb keeps it for the shared card.
     */
    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
