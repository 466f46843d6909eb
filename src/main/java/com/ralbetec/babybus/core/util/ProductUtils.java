/*
 * Both ids are compile-time constants, returned unchanged on every call.
 */
package com.ralbetec.babybus.core.util;

/**
 * The ids this app sends in its request header.
 */
public class ProductUtils {
    private static final long PROJECT_ID = 1;
    private static final long PRODUCT_ID = 1;

    public static long getProjectId() {
        return PROJECT_ID;
    }

    public static long getProductId() {
        return PRODUCT_ID;
    }
}
