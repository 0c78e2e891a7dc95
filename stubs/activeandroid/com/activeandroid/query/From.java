// Stand-in for ActiveAndroid's From, written from its callers: the where/orderBy part of a Select or Delete,
// run by execute(), executeSingle() or count(). The where clause is raw SQL; its ? args are bound as strings.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mWhere;
    private Object[] mArgs = new Object[0];
    private String mOrderBy;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        mArgs = args;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /** Select: the matching rows. Delete: removes the matching rows and returns null. */
    public <T extends Model> List<T> execute() {
        TableInfo info = TableInfo.of(mType);
        if (mDelete) {
            SQLiteStatement statement = ActiveAndroid.getDatabase()
                    .compileStatement("DELETE FROM \"" + info.getName() + "\"" + whereSql());
            try {
                bind(statement, mArgs);
                statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
            return null;
        }
        return info.load(query("SELECT * FROM \"" + info.getName() + "\"" + whereSql() + orderSql()));
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        TableInfo info = TableInfo.of(mType);
        List<T> list = info.load(query("SELECT * FROM \"" + info.getName() + "\"" + whereSql() + orderSql() + " LIMIT 1"));
        return list.isEmpty() ? null : list.get(0);
    }

    public int count() {
        Cursor cursor = query("SELECT COUNT(*) FROM \"" + TableInfo.of(mType).getName() + "\"" + whereSql());
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    private String whereSql() {
        return mWhere == null ? "" : " WHERE " + mWhere;
    }

    private String orderSql() {
        return mOrderBy == null ? "" : " ORDER BY " + mOrderBy;
    }

    private Cursor query(String sql) {
        // Bound in the factory so that a null argument binds as NULL instead of failing.
        return ActiveAndroid.getDatabase().rawQueryWithFactory((db, driver, editTable, query) -> {
            bind(query, mArgs);
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }

    private static void bind(SQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                program.bindNull(i + 1);
            } else {
                // Booleans bind as "true" or "false" in this stub; ActiveAndroid binds 1 or 0, and
                // a Model by its id.
                program.bindString(i + 1, String.valueOf(args[i]));
            }
        }
    }
}
