/*
 * Shares one Gson instance across all calls.
 */
package com.ralbetec.babybus.core.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson helpers; a null or unparsable text gives null.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // The Class overload goes through the Type overload, so both get the same null and error
        // handling.
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
