/** Stand-in for the ActiveAndroid ORM (not served): opens the app's SQLite database; tables are made from the models' @Table/@Column fields on first use. */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;
    private static final Set<String> createdTables = new HashSet<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Configuration configuration) {
        if (helper != null) {
            helper.close();
        }
        synchronized (createdTables) {
            createdTables.clear();
        }
        helper = new SQLiteOpenHelper(configuration.getContext(), configuration.getDatabaseName(), null,
                configuration.getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created when a model is first used (see getDatabase(TableInfo)).
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // No migration scripts ship with the app; missing tables are created on first use.
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize() has not been called");
        }
        return helper.getWritableDatabase();
    }

    /** The database with the model's table created if it is not there yet. */
    public static SQLiteDatabase getDatabase(TableInfo table) {
        SQLiteDatabase db = getDatabase();
        boolean created;
        synchronized (createdTables) {
            created = createdTables.contains(table.getName());
        }
        if (!created) {
            // Outside the lock: another thread's open transaction may hold the database.
            db.execSQL(table.createTableSql());
            synchronized (createdTables) {
                createdTables.add(table.getName());
            }
        }
        return db;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
