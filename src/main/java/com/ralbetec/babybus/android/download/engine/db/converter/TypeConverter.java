/*
 * Maps one field type to a single column: its SQLite type, how to read it from a cursor or a
 * string, and the value to store.
 */
package com.ralbetec.babybus.android.download.engine.db.converter;

import android.database.Cursor;

import com.ralbetec.babybus.android.download.engine.db.sqlite.ColumnType;

/**
 * Stores a field type the DAO does not know by itself (enums) in one column.
 */
public interface TypeConverter<T> {

    ColumnType getColumnType();

    T fromCursor(Cursor cursor, int index);

    T fromString(String dbValue);

    Object toColumnValue(T fieldValue);
}
