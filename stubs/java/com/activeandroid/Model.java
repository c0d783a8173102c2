/** Stand-in for ActiveAndroid's Model (not served): a row of the model's table, saved by insert or update on its Id. */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.util.List;

public abstract class Model {
    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /** Inserts the row the first time, updates it afterwards; returns its id. */
    public final Long save() {
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase(table);
        if (mId == null) {
            mId = db.insertOrThrow(table.getName(), null, table.toValues(this));
        } else {
            db.update(table.getName(), table.toValues(this), TableInfo.ID + " = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    /** The rows of type whose foreignKey column points at this model. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(foreignKey + " = ?", getId()).execute();
    }
}
