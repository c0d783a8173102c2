package com.pritavex.utilities.export;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * What an asynchronous export was asked with.
 */
class ExportParameterHolder {
    final Context context;
    final String databaseName;
    final SQLiteDatabase dbInstance;
    final String deploymentKey;
    final String fileLocation;
    final boolean useFile;
    final boolean fromStart;

    ExportParameterHolder(Context context, String databaseName, SQLiteDatabase dbInstance, String deploymentKey,
                          String fileLocation, boolean useFile, boolean fromStart) {
        this.context = context;
        this.databaseName = databaseName;
        this.dbInstance = dbInstance;
        this.deploymentKey = deploymentKey;
        this.fileLocation = fileLocation;
        this.useFile = useFile;
        this.fromStart = fromStart;
    }
}
