/*
 * Opens wukongdb.db at schema version 2, creating the download-file table on first use and adding
 * the two game-type columns when a version 1 database is upgraded.
 */
package com.solradex.gameplus.core.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WukongDbHelper extends SQLiteOpenHelper {
    public WukongDbHelper(Context context) {
        super(context, "wukongdb.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DownloadFileSchema.createsql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For a stored version of 1, the two ALTER statements add game_type_name and game_type_id,
        // bringing the table to the same shape as createsql.
        if (oldVersion <=1 && newVersion == 2) {
            db.execSQL(DownloadFileSchema.updatesql);
            db.execSQL(DownloadFileSchema.updatesql2);
        }

        if (oldVersion == 0 && newVersion == 0) {
            db.execSQL(DownloadFileSchema.dropsql);
            onCreate(db);
        }
    }

}
