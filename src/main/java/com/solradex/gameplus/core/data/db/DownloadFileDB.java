/*
 * Maps rows of the download-file table to DownloadFile objects and back over a SQLiteDatabase
 * handed in by the caller. Lookups by id, packet id or download status build each object with
 * cv2downloadFile, while insert and update build their column values with downloadFile2cv. Each
 * query method closes its cursor before returning except select, which hands the open cursor to
 * the caller. Every column name comes from DownloadFileSchema, so the two classes must stay in
 * step.
 */
package com.solradex.gameplus.core.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solradex.gameplus.core.data.DownloadFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载文件表的读写操作
 */
public class DownloadFileDB {
    /**
     * Shared by every method; this class never opens or closes it, so its lifetime belongs to
     * whoever passed it in.
     */
    private SQLiteDatabase db;

    public DownloadFileDB(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Returns all columns of all rows with no filter or order; the caller owns the cursor and must
     * close it.
     */
    public Cursor select() {
        Cursor cursor = db.query(DownloadFileSchema.TABLE_NAME, null, null, null,
                null, null, null);
        return cursor;
    }

    /**
     * Returns the row whose id matches, or null when none does; the Long is unboxed by
     * Long.toString, so a null id throws NullPointerException.
     */
    public DownloadFile getDownloadFileById(Long id) {
        DownloadFile downloadFile = null;
        String where = DownloadFileSchema.ID + " = ?";
        String[] whereValue = {Long.toString(id)};
        Cursor cursor = db.query(DownloadFileSchema.TABLE_NAME, null,
                where, whereValue, null, null, null);

        try {
            // An empty result returns null here, and the finally block still closes the cursor.
            if (cursor.getCount() <= 0) { // check cursor is available?
                return downloadFile;
            }
            // A fresh cursor sits before the first row, so it must be moved before cv2downloadFile
            // can read any column.
            cursor.moveToFirst();
            downloadFile = cv2downloadFile(cursor);
        } finally {
            cursor.close();
        }
        return downloadFile;
    }

    /**
     * Same lookup keyed on packet id; if several rows share one packet id, only the first row in
     * query order is returned.
     */
    public DownloadFile getDownloadFileByPacketId(String packetId) {
        DownloadFile downloadFile = null;
        String where = DownloadFileSchema.PACKET_ID + " = ?";
        String[] whereValue = {packetId};
        Cursor cursor = db.query(DownloadFileSchema.TABLE_NAME, null,
                where, whereValue, null, null, null);

        try {
            if (cursor.getCount() <= 0) { // check cursor is available?
                return downloadFile;
            }
            cursor.moveToFirst();
            downloadFile = cv2downloadFile(cursor);
        } finally {
            cursor.close();
        }
        return downloadFile;
    }

    /**
     * 根据下载状态查询下载文件
     */
    public List<DownloadFile> queryDownstates(int downstate) {
        // Collects every row whose status column equals downstate, passed as a string bind
        // argument; no match gives an empty list, never null.
        List<DownloadFile> infos = new ArrayList<DownloadFile>();
        DownloadFile info = new DownloadFile();
        String where = DownloadFileSchema.DOWN_STATUS + " = ?";
        String[] arg = {String.valueOf(downstate)};

        Cursor cursor = db.query(DownloadFileSchema.TABLE_NAME, null,
                where, arg, null, null, null);
        try {
            if (cursor.getCount() > 0) {
                // The first row is read after moveToFirst and the rest in the while loop, so a
                // 3-row result yields one read here and two in the loop.
                cursor.moveToFirst();
                info = cv2downloadFile(cursor);
                infos.add(info);
                while (cursor.moveToNext()) {
                    info = cv2downloadFile(cursor);
                    infos.add(info);
                }
                Log.d("db", "the queryDownstates size:" + cursor.getCount());
            } else {
                if (cursor.getCount() == 0) {
                } else {
                    Log.e("db", "the queryDownstates cursor is null......");
                }
            }
        } finally {
            cursor.close();
        }
        return infos;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must position it first. Each
     * column index is looked up by name, so table column order doesn't matter, but every listed
     * column must be in the result; a NULL integer column reads as 0.
     */
    public DownloadFile cv2downloadFile(Cursor cursor) {
        DownloadFile downloadFile = new DownloadFile();
        downloadFile.setDownloadID(cursor.getLong(cursor.getColumnIndex(DownloadFileSchema.ID)));
        downloadFile.setPath(cursor.getString(cursor.getColumnIndex(DownloadFileSchema.PATH)));
        downloadFile.setCreateTime(cursor.getLong(cursor.getColumnIndex(DownloadFileSchema.CREATE_TIME)));
        downloadFile.setThid(cursor.getInt(cursor.getColumnIndex(DownloadFileSchema.THID)));
        downloadFile.setDone(cursor.getInt(cursor.getColumnIndex(DownloadFileSchema.DONE)));
        downloadFile.setPacketId(cursor.getString(cursor.getColumnIndex(DownloadFileSchema.PACKET_ID)));
        downloadFile.setVersionCode(cursor.getInt(cursor.getColumnIndex(DownloadFileSchema.VERSION_CODE)));
        downloadFile.setDownStatus(cursor.getInt(cursor.getColumnIndex(DownloadFileSchema.DOWN_STATUS)));
        downloadFile.setFilePath(cursor.getString(cursor.getColumnIndex(DownloadFileSchema.FILE_PATH)));
        downloadFile.setAppName(cursor.getString(cursor.getColumnIndex(DownloadFileSchema.APP_NAME)));
        downloadFile.setIconPath(cursor.getString(cursor.getColumnIndex(DownloadFileSchema.ICON_PATH)));
        downloadFile.setInfoValue(cursor.getString(cursor.getColumnIndex(DownloadFileSchema.INFO_VALUE)));
        downloadFile.setAppSize(cursor.getLong(cursor.getColumnIndex(DownloadFileSchema.APP_SIZE)));
        downloadFile.setVersionName(cursor.getString(cursor.getColumnIndex(DownloadFileSchema.VERSION_NAME)));
        downloadFile.setCompany(cursor.getString(cursor.getColumnIndex(DownloadFileSchema.COMPANY_NAME)));
        downloadFile.setScreenShot(cursor.getString(cursor.getColumnIndex(DownloadFileSchema.SCREEN_SHOT)));
        downloadFile.setMoreInfo(cursor.getString(cursor.getColumnIndex(DownloadFileSchema.MORE_INFO)));
        downloadFile.setGameId(cursor.getString(cursor.getColumnIndex(DownloadFileSchema.GAME_ID)));
        downloadFile.setMsize(cursor.getString(cursor.getColumnIndex(DownloadFileSchema.M_SIZE)));
        downloadFile.setGameTypeName(cursor.getString(cursor.getColumnIndex(DownloadFileSchema.GAME_TYPE_NAME)));
        downloadFile.setGameTypeID(cursor.getInt(cursor.getColumnIndex(DownloadFileSchema.GAME_TYPE_ID)));
        return downloadFile;
    }

    /**
     * insert downloadFile
     */
    public long insert(DownloadFile downloadFile) {
        // Returns the new row id, or -1 when SQLite reports an error; since downloadFile2cv leaves
        // out the id, SQLite assigns it.
        ContentValues cv = downloadFile2cv(downloadFile);
        long row = db.insert(DownloadFileSchema.TABLE_NAME, null, cv);
        return row;
    }

    /**
     * The id column is never written, so insert gets a generated id and update leaves the existing
     * id as it is.
     */
    private ContentValues downloadFile2cv(DownloadFile downloadFile) {
        ContentValues cv = new ContentValues();
        cv.put(DownloadFileSchema.PATH, downloadFile.getPath());
        cv.put(DownloadFileSchema.CREATE_TIME, downloadFile.getCreateTime());
        cv.put(DownloadFileSchema.THID, downloadFile.getThid());
        cv.put(DownloadFileSchema.DONE, downloadFile.getDone());
        cv.put(DownloadFileSchema.PACKET_ID, downloadFile.getPacketId());
        cv.put(DownloadFileSchema.VERSION_CODE, downloadFile.getVersionCode());
        cv.put(DownloadFileSchema.DOWN_STATUS, downloadFile.getDownStatus());
        cv.put(DownloadFileSchema.FILE_PATH, downloadFile.getFilePath());
        cv.put(DownloadFileSchema.APP_NAME, downloadFile.getAppName());
        cv.put(DownloadFileSchema.ICON_PATH, downloadFile.getIconPath());
        cv.put(DownloadFileSchema.INFO_VALUE, downloadFile.getInfoValue());
        cv.put(DownloadFileSchema.APP_SIZE, downloadFile.getAppSize());
        cv.put(DownloadFileSchema.VERSION_NAME, downloadFile.getVersionName());
        cv.put(DownloadFileSchema.COMPANY_NAME, downloadFile.getCompany());
        cv.put(DownloadFileSchema.SCREEN_SHOT, downloadFile.getScreenShot());
        cv.put(DownloadFileSchema.MORE_INFO, downloadFile.getMoreInfo());
        cv.put(DownloadFileSchema.GAME_ID, downloadFile.getGameId());
        cv.put(DownloadFileSchema.M_SIZE, downloadFile.getMsize());
        cv.put(DownloadFileSchema.GAME_TYPE_ID, downloadFile.getGameTypeID());
        cv.put(DownloadFileSchema.GAME_TYPE_NAME, downloadFile.getGameTypeName());
        return cv;
    }

    /**
     * delete downloadFile
     */
    public int delete(Long id) {
        // Returns how many rows were removed, 0 when no row has that id.
        String where = DownloadFileSchema.ID + " = ?";
        String[] whereValue = {Long.toString(id)};
        return db.delete(DownloadFileSchema.TABLE_NAME, where, whereValue);
    }

    /**
     * Removes every row with this packet id, not just the first, and returns that count.
     */
    public int deleteByPacketId(String packetId) {
        String where = DownloadFileSchema.PACKET_ID + " = ?";
        String[] whereValue = {packetId};
        return db.delete(DownloadFileSchema.TABLE_NAME, where, whereValue);
    }

    /**
     * update downloadFile
     */
    public int update(DownloadFile downloadFile) {

        // Overwrites all non-id columns of the row whose id equals the object's download id;
        // returns 0 when no such row exists.
        String where = DownloadFileSchema.ID + " = ?";
        String[] whereValue = {Long.toString(downloadFile.getDownloadID())};

        ContentValues cv = downloadFile2cv(downloadFile);

        return db.update(DownloadFileSchema.TABLE_NAME, cv, where, whereValue);
    }

    /**
     * 根据PacketId来更改Downloadstatus
     */
    public int setDownloadStatusByPacketId(String packetId, int downloadStatus) {
        // Changes only the status column, on every row sharing this packet id, and returns how
        // many rows changed.
        String where = DownloadFileSchema.PACKET_ID + "= ?";
        String[] args = {packetId};
        ContentValues cv = new ContentValues();
        cv.put(DownloadFileSchema.DOWN_STATUS, downloadStatus);
        return db.update(DownloadFileSchema.TABLE_NAME, cv, where, args);
    }
}
