/*
 * Keeps a list of package names in the careList SQLite table that CareDbHelper creates, with read,
 * membership, insert and delete methods. Each method opens its own database through the helper and
 * closes it before returning, so calls share no open handle. addToCareList calls isInCareList
 * first, so this class stores a name at most once.
 */
package com.ralradex.paysdk.care;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralradex.paysdk.db.CareDbHelper;

import java.util.ArrayList;
import java.util.List;

public final class CareListDao {

	private CareDbHelper dbHelper;

	public CareListDao(Context context) {
		dbHelper = new CareDbHelper(context);
	}

	// 读取关注列表
	public final List getCareList() {
		// Returns null when the database is not open, and an empty list when the table has no
		// rows.
		List<String> careList = null;
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if(db.isOpen()) {
			careList = new ArrayList<String>();
			Cursor cursor = db.rawQuery("select * from careList", null);
			while (cursor.moveToNext()) {
				careList.add(cursor.getString(cursor.getColumnIndex("pkgName")));
			}
			
			cursor.close();
			db.close();
		}
		
		return careList;
	}

	// 判断apk是否已经存在于关注列表
	public final boolean isInCareList(String pkgName) {
		boolean result = false;
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if(db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from careList where pkgName=?", new String[] { pkgName });
			// Any matching row is enough; result stays false when none match.
			if (cursor.moveToFirst()) {
				cursor.getString(cursor.getColumnIndex("pkgName"));
				result = true;
			}
			
			cursor.close();
			db.close();
		}
		
		return result;
	}

	// 将一个apk加到关注列表
	public final boolean addToCareList(String pkgName) {
		// A name that is already present returns true without a second insert.
		boolean result = isInCareList(pkgName);
		
		if(!result) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if(db.isOpen()) {
				String sql = "insert into careList(pkgName) values(?)";
				Object[] bindArgs = { pkgName };
				db.execSQL(sql, bindArgs);
				
				db.close();
				result = true;
			}
		}
		
		return result;
	}

	// 从关注列表删除一个apk
	public final boolean removeFromCareList(String pkgName) {
		// Returns true whenever the delete ran, even if no row matched.
		boolean result = false;
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()) {
			String sql = "delete from careList where pkgName=?";
			Object[] bindArgs = { pkgName };
			db.execSQL(sql, bindArgs);
			
			db.close();
			result = true;
		}
		
		return result;
	}
}
