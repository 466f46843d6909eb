/*
 * Maps one entity class to an SQLite table by reflection. The constructor scans the declared
 * fields once, makes them accessible and sets the id apart. createTableSql, toValues and
 * fromCursor then walk the same field list, so column definitions, written values and read values
 * stay in step. Each field's type uses its registered TypeConverter if there is one; otherwise a
 * fixed mapping covers primitives, wrappers and byte arrays, and every other type is stored as
 * text.
 */
package com.ralbetec.babybus.android.download.engine.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralbetec.babybus.android.download.engine.db.converter.TypeConverter;
import com.ralbetec.babybus.android.download.engine.db.converter.TypeConverterRegistry;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The table of an entity class: one column per field (static and transient fields are left out),
 * named like the field, and the integer primary key "id" that the class must declare. from(Class)
 * also selects all rows of that table for DownloadDao.findAll.
 */
public class EntityHelper<T> {

    private final Class<T> type;
    private final String table;
    private final Field id;
    private final List<Field> columns = new ArrayList<>();

    private EntityHelper(Class<T> type) {
        this.type = type;
        // Uses the simple class name only, so two entity classes with the same simple name in
        // different packages share one table.
        this.table = type.getSimpleName();
        Field idField = null;
        // Covers only fields declared by the class itself; inherited fields are not stored.
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            if ("id".equals(field.getName())) {
                idField = field;
            } else {
                columns.add(field);
            }
        }
        // Checked here so that a class without an id fails as soon as its helper is built, before
        // any SQL runs.
        if (idField == null) {
            throw new IllegalArgumentException(type.getName() + " has no id field");
        }
        this.id = idField;
    }

    public static <T> EntityHelper<T> from(Class<T> type) {
        return new EntityHelper<>(type);
    }

    public Class<T> getType() {
        return type;
    }

    public String getTable() {
        return table;
    }

    /**
     * Example for a class Foo with fields name (String) and done (boolean): CREATE TABLE IF NOT
     * EXISTS Foo (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, done INTEGER).
     */
    public String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns) {
            sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
        }
        return sql.append(')').toString();
    }

    public long getId(Object entity) throws IllegalAccessException {
        // Casts to Number, so the id field must be numeric; a null Integer id throws
        // NullPointerException.
        return ((Number) id.get(entity)).longValue();
    }

    public void setId(Object entity, long value) throws IllegalAccessException {
        // An int id takes the low 32 bits of the row id, so a row id above Integer.MAX_VALUE
        // wraps.
        if (id.getType() == int.class || id.getType() == Integer.class) {
            id.set(entity, (int) value);
        } else {
            id.set(entity, value);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ContentValues toValues(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns) {
            String name = field.getName();
            Object value = field.get(entity);
            TypeConverter converter = TypeConverterRegistry.get(field.getType());
            // A converter runs first and its result goes through the same type checks, e.g. an
            // enum converted to an Integer is stored as an int.
            if (value != null && converter != null) {
                value = converter.toColumnValue(value);
            }
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                // Booleans become 1 or 0 to match the INTEGER column.
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                values.put(name, ((Number) value).intValue());
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Float || value instanceof Double) {
                // Floats are widened to double and stored in a REAL column.
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else {
                // Any other object is stored as its toString() text.
                values.put(name, value.toString());
            }
        }
        return values;
    }

    public T fromCursor(Cursor cursor) throws ReflectiveOperationException {
        // Needs a no-argument constructor the helper is allowed to call; a class without one fails
        // here with a ReflectiveOperationException.
        T entity = type.getDeclaredConstructor().newInstance();
        setId(entity, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        for (Field field : columns) {
            int index = cursor.getColumnIndex(field.getName());
            // A column that is missing from the table or holds NULL leaves the field at the value
            // the constructor gave it, e.g. 0 or null.
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> t = field.getType();
            TypeConverter<?> converter = TypeConverterRegistry.get(t);
            if (converter != null) {
                field.set(entity, converter.fromCursor(cursor, index));
            } else if (t == int.class || t == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (t == long.class || t == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (t == short.class || t == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (t == byte.class || t == Byte.class) {
                // Read as an int and narrowed, so a stored 300 becomes 44.
                field.set(entity, (byte) cursor.getInt(index));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (t == float.class || t == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (t == double.class || t == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (t == byte[].class) {
                field.set(entity, cursor.getBlob(index));
            } else {
                field.set(entity, cursor.getString(index));
            }
        }
        return entity;
    }

    /**
     * Follows the same precedence as toValues, so a converter's column type always overrides the
     * built-in mapping.
     */
    private static ColumnType columnType(Class<?> t) {
        TypeConverter<?> converter = TypeConverterRegistry.get(t);
        if (converter != null) {
            return converter.getColumnType();
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return ColumnType.INTEGER;
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return ColumnType.REAL;
        }
        return t == byte[].class ? ColumnType.BLOB : ColumnType.TEXT;
    }
}
