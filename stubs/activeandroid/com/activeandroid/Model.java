// Stand-in for ActiveAndroid's Model, written from its callers: base of every stored class, with its row id.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    /** Row id in the implicit "Id" column; null until saved or loaded. */
    Long mId;

    public Long getId() {
        return mId;
    }

    /** Inserts the row, or replaces it when it has an id; returns the row id. */
    public Long save() {
        TableInfo info = TableInfo.of(getClass());
        android.content.ContentValues values = info.toValues(this);
        if (mId != null) {
            values.put(TableInfo.ID, mId);
        }
        // ActiveAndroid updates a row with a known id; this stub replaces it.
        mId = ActiveAndroid.getDatabase().insertWithOnConflict(info.getName(), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        return mId;
    }
}
