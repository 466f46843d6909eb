package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng share's SnsPlatform (obfuscated as shareboard.e): the board entry clicked.
 */
public class e {
}
