/*
 * Keeps a local SQLite copy of the bundled area list. onCreate makes the table. createDataBase
 * fills it from the raw text file only while it is empty, in one transaction, so a failed load is
 * rolled back and a later call retries. createDataBase opens and closes the database itself.
 */
package com.welvozo.fdg.util.baidu;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvozo.fdg.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 本地区域库：shopping_area 表，首次使用时装入随应用发布的区域(res/raw/shopping_area.txt: id,名称,级别,上级id)
 */
public class BaiduDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "shopping_area.db";
    private Context context;

    public BaiduDBHelper(Context context) {
        // Version 1 with an empty onUpgrade, so raising the version would leave the existing table
        // and rows as they are.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table shopping_area (id text primary key, addTime text, deleteStatus text, areaName text,"
                + " level text, sequence text, parent_id text, common integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 区域表为空时装入发布的区域
     */
    public void createDataBase() throws IOException {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // A non-empty table means an earlier load committed, so the file is loaded only once
            // per database.
            if (DatabaseUtils.queryNumEntries(db, "shopping_area") > 0) {
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.shopping_area), "UTF-8"));
            db.beginTransaction();
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] area = line.split(",");
                    // Lines with fewer than four fields are skipped. The four fields are bound as
                    // parameters, and the other columns get fixed defaults.
                    if (area.length < 4) continue;
                    db.execSQL("insert into shopping_area (id, addTime, deleteStatus, areaName, level, sequence, parent_id, common)"
                            + " values (?, '', '0', ?, ?, '0', ?, 0)", new Object[]{area[0], area[1], area[2], area[3]});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                reader.close();
            }
        } finally {
            db.close();
        }
    }
}
