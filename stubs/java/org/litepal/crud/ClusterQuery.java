/*
 * Stand-in for LitePal's ClusterQuery (org.litepal, not served by any registry): the query that
 * DataSupport.where(...) starts, run over SQLiteDatabase.
 */
package org.litepal.crud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {
    private final String[] conditions;
    private String orderBy;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> models = new ArrayList<>();
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        // Without order() the rows come sorted by id here, while LitePal adds no ORDER BY.
        Cursor cursor = DataSupport.table(modelClass).query(DataSupport.tableName(modelClass), null, where,
                DataSupport.args(conditions), null, null, orderBy != null ? orderBy : "id");
        try {
            while (cursor.moveToNext()) {
                models.add(DataSupport.read(cursor, modelClass));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return models;
    }

    public <T> T findLast(Class<T> modelClass) {
        List<T> models = find(modelClass);
        return models.isEmpty() ? null : models.get(models.size() - 1);
    }
}
