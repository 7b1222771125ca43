/*
 * Opens the pkgNameCareList.db database at schema version 1 and creates the careList table on
 * first use, each row holding an autoincrement id and a package name.
 */
package com.ralradex.paysdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CareDbHelper extends SQLiteOpenHelper {

	//建表
	private static final String CREATE_TABLE = "CREATE TABLE careList (id integer primary key autoincrement, pkgName varchar(40))";
	
	public CareDbHelper(Context context) {
		super(context, "pkgNameCareList.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	/**
	 * Upgrades leave the schema as it is.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
