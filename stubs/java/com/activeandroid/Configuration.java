/** Stand-in for ActiveAndroid's Configuration (not served): database name and version. */
package com.activeandroid;

import android.content.Context;

public class Configuration {
    private final Context context;
    private final String databaseName;
    private final int databaseVersion;

    private Configuration(Context context, String databaseName, int databaseVersion) {
        this.context = context;
        this.databaseName = databaseName;
        this.databaseVersion = databaseVersion;
    }

    public Context getContext() {
        return context;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    public static class Builder {
        private final Context context;
        private String databaseName = "Application.db";
        private int databaseVersion = 1;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDatabaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Builder setDatabaseVersion(int databaseVersion) {
            this.databaseVersion = databaseVersion;
            return this;
        }

        public Configuration create() {
            return new Configuration(context, databaseName, databaseVersion);
        }
    }
}
