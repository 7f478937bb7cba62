/*
 * Holds the local database file name, schema version and an account-database name constant.
 */
package com.solradex.gameplus.core.cfg;

public final class WukongDbSchema {
	public static final String DATABASE_NAME = "wukongdb.db";

	public static final int DATABASE_VERSION = 2;
	public static final String ACCOUNT_DATABASE_NAME = "wukong_";
}
