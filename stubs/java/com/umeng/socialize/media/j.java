package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's UMWeb (obfuscated as media.j): a link to share, with a title
 * (b), a thumb (a(g)) and a description (a(String)).
 */
public class j {
    public final String url;
    public String title;
    public String description;

    public j(String url) {
        this.url = url;
    }

    public void b(String title) {
        this.title = title;
    }

    public void a(g thumb) {
    }

    public void a(String description) {
        this.description = description;
    }
}
