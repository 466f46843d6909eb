package com.ralbetec.babybus.core.util;

public class JsonUtils2 {

    public static String toJson(Object object) {
        return JsonUtils.toJson(object);
    }
}
