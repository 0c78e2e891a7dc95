// Stand-in for ActiveAndroid's table metadata, written from its callers: reads @Table/@Column from a model class,
// creates its table on first use, and turns fields into column values and rows back into instances.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {
    static final String ID = "Id";
    /** Classes whose table exists in the open database; cleared when the database is reopened. */
    private static final Map<Class<?>, TableInfo> INFOS = new ConcurrentHashMap<>();

    private final Class<? extends Model> mType;
    private final String mName;
    private final List<Field> mFields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        mType = type;
        Table table = type.getAnnotation(Table.class);
        mName = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    mFields.add(f);
                }
            }
        }
    }

    static void clear() {
        INFOS.clear();
    }

    /** The table of a model class, created with CREATE TABLE IF NOT EXISTS the first time. */
    public static TableInfo of(Class<? extends Model> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            // In this stub each table is created here, with CREATE TABLE IF NOT EXISTS, when its
            // model class is first used. ActiveAndroid itself creates the tables of all registered
            // models when its database helper first creates the database.
            ActiveAndroid.getDatabase().execSQL(info.createSql());
            INFOS.put(type, info);
        }
        return info;
    }

    public String getName() {
        return mName;
    }

    private String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(mName)
                .append("\" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : mFields) {
            Column column = f.getAnnotation(Column.class);
            sql.append(", \"").append(column.name()).append("\" ").append(sqlType(f));
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Field f) {
        Class<?> t = f.getType();
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        // Only String, integer, boolean and floating types map to a column here, and any other
        // field type throws. ActiveAndroid also stores other types, such as dates through its type
        // serializers and Model references.
        throw new IllegalArgumentException("Unsupported column type " + t.getName() + " of " + f);
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : mFields) {
                String name = f.getAnnotation(Column.class).name();
                Object value = f.get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /** Reads every row of the cursor into a new instance of the model class; closes the cursor. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> load(Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Model model = constructor.newInstance();
                model.mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
                for (Field f : mFields) {
                    int i = cursor.getColumnIndexOrThrow(f.getAnnotation(Column.class).name());
                    if (!cursor.isNull(i)) {
                        f.set(model, read(cursor, i, f.getType()));
                    } else if (!f.getType().isPrimitive()) {
                        f.set(model, null);
                    }
                }
                list.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        }
        if (t == long.class || t == Long.class) {
            return c.getLong(i);
        }
        if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        }
        if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        }
        if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        }
        return c.getString(i);
    }
}
