/*
 * SQLite helper for a "tile" table holding line, column, zoom, time and an image blob. On open, it
 * adds one TileRow to its list for each stored row.
 */
package com.sydedex.mapapi;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

final class TileTableHelper extends DbHelperBase implements BaseColumns {
	private ArrayList<TileRow> tiles;

	TileTableHelper() {
		tiles = new ArrayList<TileRow>();
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		String sql = String
				.format("create TABLE %s ( %s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s BLOB);",
						"tile", _ID, "line", "colomn", "zoom", "time", "image");
		db.execSQL(sql);
	}

	@Override
	public final void onOpen(SQLiteDatabase db) {
		String sql = String.format("SELECT %s, %s, %s, %s FROM %s;", _ID,
				"line", "colomn", "zoom", "tile");
		Cursor c = db.rawQuery(sql, null);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			TileRow row = new TileRow();
			c.getInt(0);
			c.getInt(1);
			c.getInt(2);
			c.getInt(3);
			tiles.add(row);
		}
		c.close();
	}
}
