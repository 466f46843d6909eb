/*
 * The four SQLite storage types used in generated CREATE TABLE statements.
 */
package com.ralbetec.babybus.android.download.engine.db.sqlite;

/**
 * SQLite column types a field is stored as.
 */
public enum ColumnType {
    INTEGER, REAL, TEXT, BLOB
}
