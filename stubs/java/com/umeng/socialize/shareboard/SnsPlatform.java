package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng share's SnsPlatform: the board entry clicked.
 */
public class SnsPlatform {
}
