/*
 * Wraps one writable SQLite database that is opened as soon as create is called. Every public
 * method is synchronized on the DAO and first goes through table(), which builds an EntityHelper
 * for the entity's class; that helper then supplies the column values, the row mapping and the id.
 * Any failure inside a method is rethrown as DownloadException.
 */
package com.ralbetec.babybus.android.download.engine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralbetec.babybus.android.download.engine.db.sqlite.EntityHelper;
import com.ralbetec.babybus.android.download.engine.exception.DownloadException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps entities in one SQLite database, one table per class (see EntityHelper). Tables are
 * created on first use. save writes the new row's id back into the entity, so later saveOrUpdate
 * and delete calls find the row.
 */
public class DownloadDao {

    /**
     * Called from SQLiteOpenHelper.onUpgrade while the constructor opens the database, when the
     * file's stored version is lower than dbVersion.
     */
    public interface UpgradeListener {
        void onUpgrade(DownloadDao dao, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;
    /**
     * Names of the tables created through this instance; a new DAO starts empty and runs CREATE
     * TABLE IF NOT EXISTS once per table, which leaves an existing table untouched.
     */
    private final Set<String> tables = new HashSet<>();

    private DownloadDao(Context context, String dbName, int dbVersion, final UpgradeListener listener) {
        db = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
            // Left empty because tables are created lazily by table() rather than when the file is
            // made.
            @Override
            public void onCreate(SQLiteDatabase database) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(DownloadDao.this, oldVersion, newVersion);
                }
            }
        }.getWritableDatabase();
    }

    public static DownloadDao create(Context context, String dbName, int dbVersion, UpgradeListener listener) {
        return new DownloadDao(context, dbName, dbVersion, listener);
    }

    /**
     * Builds a fresh EntityHelper by reflection on every call; only the CREATE TABLE statement is
     * skipped after the first time.
     */
    private synchronized <T> EntityHelper<T> table(Class<T> type) {
        EntityHelper<T> helper = EntityHelper.from(type);
        if (tables.add(helper.getTable())) {
            db.execSQL(helper.createTableSql());
        }
        return helper;
    }

    public synchronized <T> List<T> findAll(EntityHelper<T> selector) throws DownloadException {
        try {
            EntityHelper<T> helper = table(selector.getType());
            List<T> list = new ArrayList<>();
            // Ordering by the AUTOINCREMENT id returns rows in insertion order; try-with-resources
            // closes the cursor even when a row fails to map.
            try (Cursor cursor = db.query(helper.getTable(), null, null, null, null, null, "id")) {
                while (cursor.moveToNext()) {
                    list.add(helper.fromCursor(cursor));
                }
            }
            return list;
        } catch (Exception e) {
            throw new DownloadException("findAll failed", e);
        }
    }

    public synchronized void save(Object entity) throws DownloadException {
        try {
            EntityHelper<?> helper = table(entity.getClass());
            // insertOrThrow throws instead of returning -1, so a failed insert becomes a
            // DownloadException and no invalid id is written back.
            helper.setId(entity, db.insertOrThrow(helper.getTable(), null, helper.toValues(entity)));
        } catch (Exception e) {
            throw new DownloadException("save failed", e);
        }
    }

    /**
     * Updates the entity's row; an entity without a row (never saved, or deleted) is inserted.
     */
    public synchronized void saveOrUpdate(Object entity) throws DownloadException {
        try {
            EntityHelper<?> helper = table(entity.getClass());
            long id = helper.getId(entity);
            // Example: id 7 whose row was deleted updates 0 rows and falls through to save, which
            // gives the entity a new, higher id because AUTOINCREMENT does not reuse 7.
            if (id > 0 && db.update(helper.getTable(), helper.toValues(entity), "id = ?",
                    new String[]{String.valueOf(id)}) > 0) {
                return;
            }
        } catch (Exception e) {
            throw new DownloadException("update failed", e);
        }
        // Outside the try, so save's own DownloadException is not wrapped a second time.
        save(entity);
    }

    public synchronized void delete(Object entity) throws DownloadException {
        try {
            EntityHelper<?> helper = table(entity.getClass());
            // An entity with id 0 matches no row, so deleting an unsaved entity does nothing.
            db.delete(helper.getTable(), "id = ?", new String[]{String.valueOf(helper.getId(entity))});
        } catch (Exception e) {
            throw new DownloadException("delete failed", e);
        }
    }
}
