/** Stand-in for ActiveAndroid's From clause (not served): where clauses joined by AND, values bound as parameters. */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {
    private final Class<T> type;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();

    From(Class<T> type) {
        this.type = type;
    }

    public From<T> where(String clause, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        for (Object arg : args) {
            Object value = TableInfo.toSqlValue(arg);
            arguments.add(value == null ? null : value.toString());
        }
        return this;
    }

    public List<T> execute() {
        TableInfo table = TableInfo.of(type);
        SQLiteDatabase db = ActiveAndroid.getDatabase(table);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(table.getName(), null, where.length() > 0 ? where.toString() : null,
                arguments.toArray(new String[0]), null, null, null)) {
            while (cursor.moveToNext()) {
                result.add(table.<T>fromCursor(cursor));
            }
        }
        return result;
    }

    public T executeSingle() {
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
