package com.umeng.socialize.b;

/**
 * Stand-in for Umeng share's SHARE_MEDIA (obfuscated as b.a in the app's build): the platforms
 * the app names.
 */
public enum a_2 {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, MORE
}
