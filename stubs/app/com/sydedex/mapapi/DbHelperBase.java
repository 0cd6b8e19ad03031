// Plain stand-in for the map library's renderer part (com.sydedex.mapapi): base of TileTableHelper's table callbacks.
package com.sydedex.mapapi;

import android.database.sqlite.SQLiteDatabase;

abstract class DbHelperBase
{
	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onOpen(SQLiteDatabase db);
}
