/*
 * Holds the table and column names that DownloadFileDB reads and writes, plus the SQL that
 * WukongDbHelper runs to create, drop and upgrade the table.
 */
package com.solradex.gameplus.core.data.db;

/**
 * Table and column names and common SQL.
 */
public class DownloadFileSchema {
    /**
     * Every statement below and every DownloadFileDB query refer to the table only through this
     * name.
     */
    public static final String TABLE_NAME = "download_file_t";

    public static final String ID = "id";
    public static final String PATH = "path";
    public static final String CREATE_TIME = "create_time";
    public static final String THID = "thid";
    public static final String DONE = "done";
    public static final String PACKET_ID = "packet_id";
    public static final String VERSION_CODE = "version_code";
    public static final String DOWN_STATUS = "down_status";
    public static final String FILE_PATH = "file_path";
    public static final String APP_NAME = "app_name";
    public static final String ICON_PATH = "icon_path";
    public static final String INFO_VALUE = "info_value";
    public static final String APP_SIZE = "app_size";
    public static final String VERSION_NAME = "version_name";
    public static final String COMPANY_NAME = "company_name";
    public static final String SCREEN_SHOT = "screen_shot";
    public static final String MORE_INFO = "more_info";
    public static final String GAME_ID = "game_id";
    public static final String M_SIZE = "m_size";
    public static final String GAME_TYPE_NAME = "game_type_name";
    public static final String GAME_TYPE_ID = "game_type_id";

    /**
     * The id is declared INTEGER primary key, which makes it an alias of the SQLite rowid, so
     * inserts that omit it get the next id automatically. The two game-type columns are already
     * part of this statement.
     */
    public static final String createsql = "CREATE TABLE " + TABLE_NAME
            + " (" + ID + " INTEGER primary key, "
            + PATH + " text, "
            + CREATE_TIME + " INTEGER, "
            + THID + " INTEGER, "
            + DONE + " INTEGER, "
            + PACKET_ID + " text, "
            + VERSION_CODE + " INTEGER, " +
            DOWN_STATUS + " INTEGER, "
            + FILE_PATH + " text, "
            + APP_NAME + " text, "
            + ICON_PATH + " text, "
            + INFO_VALUE + " text, "
            + APP_SIZE + " INTEGER, "
            + VERSION_NAME + " text, "
            + COMPANY_NAME + " text, "
            + SCREEN_SHOT + " text, "
            + MORE_INFO + " text, "
            + GAME_ID + " text, "
            + M_SIZE + " text, "
            + GAME_TYPE_NAME + " text, "
            + GAME_TYPE_ID + " INTEGER);";

    public static final String dropsql = "DROP TABLE IF EXISTS " + TABLE_NAME;


    /**
     * Adds a column that createsql already contains, so it only applies to a table made before
     * that column existed; on a table made by createsql it fails as a duplicate column.
     */
    public static final String updatesql = "ALTER TABLE " + TABLE_NAME + " ADD " + GAME_TYPE_NAME + " TEXT";

    /**
     * The companion step for the game-type id column, with the same restriction.
     */
    public static final String updatesql2 = "ALTER TABLE " + TABLE_NAME + " ADD " + GAME_TYPE_ID + " INTEGER";


}
