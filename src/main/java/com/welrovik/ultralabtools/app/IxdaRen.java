/*
 * Sets up the ActiveAndroid database when the app starts, after BaseApp's own setup, unless a
 * subclass overrides needDatabase to return false. The database file is the app_name string plus
 * ".database.db", and every subclass must give the schema version.
 */
package com.welrovik.ultralabtools.app;

import androidx.annotation.NonNull;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.welrovik.basecomponents.BaseApp;
import com.welrovik.ultralabtools.R;

public abstract class IxdaRen extends BaseApp {
    @Override
    public void onCreate() {
        super.onCreate();

        initializeDatabase();
    }

    public void initializeDatabase() {
        if (needDatabase()) {
            ActiveAndroid.initialize(new Configuration.Builder(this).
                    setDatabaseName(getDatabaseName()).
                    setDatabaseVersion(getDatabaseVersion()).create());
        }

    }

    @NonNull
    protected String getDatabaseName() {
        return getString(R.string.app_name) + ".database.db";
    }

    protected boolean needDatabase() {
        return true;
    }

    protected abstract int getDatabaseVersion();


}
