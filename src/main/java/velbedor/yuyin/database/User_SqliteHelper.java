/*
 * Creates the app's local SQLite schema of eighteen tables and offers thin wrappers that run SQL
 * text supplied by callers. SQLiteOpenHelper calls onCreate when the database file is first
 * opened. It calls onUpgrade when the version given to the constructor is higher than the stored
 * one, and onUpgrade drops every table and rebuilds it, so a version bump discards all stored
 * rows. The query method treats its argument as a table name. The insert, update and delete
 * methods run their argument as a full SQL statement.
 */
package velbedor.yuyin.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class User_SqliteHelper extends SQLiteOpenHelper {

	/**
	 * The name is the database file name, and the version number decides whether SQLiteOpenHelper
	 * calls onCreate or onUpgrade on first access.
	 */
	public User_SqliteHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// No table declares a primary key or a unique constraint, so rows with the same id are all
		// kept and the meaning of id is left to the callers.
		String sql="create table user_else(id integer ,userName text,tel text,city text,tishi text,qq text,ruanjiantishi text,zhekouku text)";
		String sql_discount = "create table user_discount(id integer ,value text)";
		String sql_discounttui = "create table user_discounttui(id integer,value text)";
		String sql_collect="create table user_collect(id integer ,value text)";
		String sql_tscollect="create table user_tscollect(id integer ,value text)";
		String sql_tongzhi="create table user_tongzhi(id integer ,tongzhi text)";
		String sql_shuliang = "create table sxc(id integer,panduan text)";
		String sql_version="create table ver(id integer,version text)";
		String sql_tuisongset = "create table tuisong_set(id integer,value text)";
		String sql_miandarao="create table set_miandarao(id integer,sign text)";
		String sql_weizhimiandarao="create table set_weizhimiandarao(id integer,sign text)";
		String sql_sina="create table user_sina(id integer,zhanghao text,mima text,tel text)";
		String sql_login="create table user_login(id integer,account text,password text)";
		String sql_jilu="create table sql_lingyou_jilu(id integer,useraccout text,username text,haoyouaccount text,haoyouName text,time text,content text,myzhi text)";
		String sql_chakanjilu="create table sql_lingyou_chakanjilu(id integer,useraccout text,username text,haoyouaccount text,haoyouName text,time text,content text,myzhi text)";
		String sql_qun="create table user_qun(id integer,userName text,nickName text,time text,content text)";
		String sql_lishiqun="create table user_lishiqun(id integer,userName text,nickName text,time text,content text)";
		String sql_set="create table user_set(id integer,value text)";
		
		// SQLiteOpenHelper runs onCreate inside a transaction, so if any statement here throws,
		// none of the tables is created.
		db.execSQL(sql);
		db.execSQL(sql_discount);
		db.execSQL(sql_discounttui);
		db.execSQL(sql_collect);
		db.execSQL(sql_tscollect);
		db.execSQL(sql_tongzhi);
		db.execSQL(sql_shuliang);
		db.execSQL(sql_version);
		db.execSQL(sql_tuisongset);
		db.execSQL(sql_miandarao);
		db.execSQL(sql_weizhimiandarao);
		db.execSQL(sql_sina);
		db.execSQL(sql_login);
		db.execSQL(sql_jilu);
		db.execSQL(sql_chakanjilu);
		db.execSQL(sql_qun);
		db.execSQL(sql_lishiqun);
		db.execSQL(sql_set);


	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This drop list must match the tables in onCreate. A table created there but not dropped
		// here would make the plain CREATE TABLE fail with "table already exists" when the schema
		// is rebuilt after an upgrade.
		db.execSQL("DROP TABLE IF EXISTS user_else");
		db.execSQL("DROP TABLE IF EXISTS user_discount");
		db.execSQL("DROP TABLE IF EXISTS user_discounttui");
		db.execSQL("DROP TABLE IF EXISTS user_collect");
		db.execSQL("DROP TABLE IF EXISTS user_tscollect");
		db.execSQL("DROP TABLE IF EXISTS user_tongzhi");
		db.execSQL("DROP TABLE IF EXISTS sxc");
		db.execSQL("DROP TABLE IF EXISTS ver");
		db.execSQL("DROP TABLE IF EXISTS tuisong_set");
		db.execSQL("DROP TABLE IF EXISTS set_miandarao");
		db.execSQL("DROP TABLE IF EXISTS set_weizhimiandarao");
		db.execSQL("DROP TABLE IF EXISTS user_sina");
		db.execSQL("DROP TABLE IF EXISTS user_login");
		db.execSQL("DROP TABLE IF EXISTS sql_lingyou_jilu");
		db.execSQL("DROP TABLE IF EXISTS sql_lingyou_chakanjilu");
		db.execSQL("DROP TABLE IF EXISTS user_qun");
		db.execSQL("DROP TABLE IF EXISTS user_lishiqun");
		db.execSQL("DROP TABLE IF EXISTS user_set");
		// Rebuilds empty tables once everything is dropped, so an upgrade keeps no data.
		onCreate(db);
	}

	//查找
	public Cursor query(String sql){
		SQLiteDatabase db=this.getReadableDatabase();//获得一个只读的数据库
		Cursor cursor=null;
		// SQLiteDatabase.query takes a table name as its first argument, so callers must pass a
		// bare name such as "user_set", not a SELECT statement. The result holds every column and
		// row, and the caller must close the returned Cursor.
		cursor=db.query(sql,null, null, null, null, null, null);
		return cursor;
	}
	
	//insert
	public boolean insert(String sql){
		// Runs whatever statement is given. The result is always true, because a failing statement
		// throws SQLException instead of returning false.
		SQLiteDatabase db=this.getWritableDatabase();
		db.execSQL(sql);
		return true;
	}
	
	//update
	public boolean update(String sql){
		// Does the same as insert. Only the caller's SQL text decides what kind of change is made.
		SQLiteDatabase db=this.getWritableDatabase();
		db.execSQL(sql);
		return true;
	}
	
	//delete
	public boolean delete(String sql){
		// Does the same as insert and update, and likewise returns true or throws.
		SQLiteDatabase db=this.getWritableDatabase();
		db.execSQL(sql);
		return true;
	}
	
	

}
