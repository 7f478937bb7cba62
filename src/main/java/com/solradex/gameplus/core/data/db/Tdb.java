/*
 * Wraps a SQLiteDatabase transaction so that code already inside one doesn't begin, mark or end a
 * nested one. The constructor records whether a transaction was open, and start, ok and end act
 * only when none was. Callers run start, then ok once the work succeeds, then end, which commits
 * if ok ran and rolls back otherwise.
 */
package com.solradex.gameplus.core.data.db;

import android.database.sqlite.SQLiteDatabase;

import com.solradex.gameplus.core.mise.tricks.Log;

/**
 * 数据库transaction对象
 */
public class Tdb {
    private SQLiteDatabase database;
    /**
     * Also false when the database is null or closed, not only when no transaction is open.
     */
    private final boolean nestedTransaction;

    public Tdb(SQLiteDatabase db) {
        this.database = db;
        if (this.database == null) {
            this.nestedTransaction = false;
            Log.d("db", "this db can't be used!");
        } else if (!database.isOpen()) {
            this.nestedTransaction = false;
            Log.d("db", "this db can't be used!");
        } else {
            // Read once at construction, so a transaction begun later by other code is not
            // noticed.
            this.nestedTransaction = database.inTransaction();

            if (this.nestedTransaction) {
                Log.d("db", "this has done transaction!");
            }
        }
    }
    public void start() {
        if(this.nestedTransaction == false)
            this.database.beginTransaction();
    }
    public void ok() {
        if(this.nestedTransaction == false)
            this.database.setTransactionSuccessful();
    }
    public void end() {
        if(this.nestedTransaction == false)
            this.database.endTransaction();
    }
}
