/*
 * Process-wide map from the exact field class to its converter, read by EntityHelper; registering
 * the same class again replaces the earlier converter, and an unregistered class gets null.
 */
package com.ralbetec.babybus.android.download.engine.db.converter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The converters the DAO uses, by field type.
 */
public class TypeConverterRegistry {

    private static final Map<Class<?>, TypeConverter<?>> converters = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, TypeConverter<T> converter) {
        converters.put(type, converter);
    }

    @SuppressWarnings("unchecked")
    public static <T> TypeConverter<T> get(Class<T> type) {
        return (TypeConverter<T>) converters.get(type);
    }
}
