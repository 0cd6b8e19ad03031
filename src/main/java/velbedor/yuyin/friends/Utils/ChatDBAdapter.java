/*
 * Stores chat history and the recent-contacts list in SQLite. Each contact gets its own message
 * table, and the recent list has one shared table. Every method gets a writable database, creates
 * its table if it is missing, does its work and closes the database again, so calls need no setup
 * beforehand. Chat history is read back one page at a time. The recent list is meant to be
 * cleared, refilled row by row, then read into Properties.recentList.
 */
package velbedor.yuyin.friends.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import velbedor.yuyin.friends.beans.FriendsBean;
import velbedor.yuyin.tools.Properties;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 管理聊天记录与最近联系人数据
 * 
 *
 */
public class ChatDBAdapter extends SQLiteOpenHelper {
	/**
	 * Set only by onCreate; the other methods use their own local handles from
	 * getWritableDatabase, and close() closes this one if it was set.
	 */
	SQLiteDatabase db;
	/**
	 * Page size used by queryRecord both to slice rows and to compute the page count.
	 */
	int itemEachPage = 20;

	public ChatDBAdapter(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	@Override
	public synchronized void close() {
		if (this.db != null) {
			this.db.close();
		}
		try {
			this.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.close();
	}

	/**
	 * 
	 * 插入Msg
	 * 
	 *
	 */
	public void insertMsg(String desId, String name, String msg, String time,
			String who) {

		// One table per contact, named "id" plus desId, so desId 42 gives "id42"; quoting keeps
		// any characters of desId inside the name.
		String table = quoteIdentifier("id" + desId);
		
		SQLiteDatabase db = getWritableDatabase();
				
		String creat = "CREATE TABLE IF NOT EXISTS " + table + " ( id INTEGER PRIMARY KEY AUTOINCREMENT , name TEXT , msg TEXT , time TEXT , who VARCHAR(1) )";
		db.execSQL(creat);

		String insert = "INSERT INTO " + table
				+ "( name , msg , time , who ) VALUES ( ? , ? , ? , ? )";
		// The four values are bound as parameters, so message text needs no escaping; only the
		// table name is concatenated.
		db.execSQL(insert, new Object[] { name, msg, time, who });

		db.close();
	}
	
	
	
	/**
	 * Uses SQL identifier quoting, with embedded double quotes doubled, so id"x becomes "id""x".
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Returns "sumpage" (an Integer) and "chatlist" (a list of maps with name, msg, time and who)
	 * for a 1-based page, taking rows in cursor order.
	 */
	public HashMap<String, Object> queryRecord(String desId, int page) {
		String table = quoteIdentifier("id" + desId);
		
		SQLiteDatabase db = getWritableDatabase();
		// Creating the table first means a contact with no history gives an empty cursor instead
		// of an error.
		String creat = "CREATE TABLE IF NOT EXISTS " + table + " ( id INTEGER PRIMARY KEY AUTOINCREMENT , name TEXT , msg TEXT , time TEXT , who VARCHAR(1) )";
		db.execSQL(creat);
		Cursor cursor = db.query(table, null, null, null,
				null, null, null);

		HashMap<String, Object> data = new HashMap<String, Object>();
		ArrayList<HashMap<String, String>> al_ChatList = new ArrayList<HashMap<String, String>>();
		int count = cursor.getCount();
		Log.i("queryRecord desId/page", table + "/" + page);

		// An empty table still yields one placeholder row, with who set to "1", so the list has
		// something to show.
		if (count <= 0) {//当没有记录时
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("name", " ");
			hm.put("msg", "无消息记录");
			hm.put("time", " ");
			hm.put("who", "1");
			Log.i("hm > " + itemEachPage,
					hm.get("name") + "/" + hm.get("msg") + "/" + hm.get("time")
							+ "/" + hm.get("who"));

			al_ChatList.add(hm);// 添加到列表
			data.put("sumpage", 0);
			data.put("chatlist", al_ChatList);
		}
		
		// With up to 20 rows, all of them are returned whatever page is asked for; an empty table
		// also takes this branch.
		if (count <= itemEachPage) {//当记录条数小于单页条数时
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToNext();
				HashMap<String, String> hm = new HashMap<String, String>();
				// Column 0 is the autoincrement id, so the fields start at index 1, in the order
				// of the CREATE statement.
				hm.put("name", cursor.getString(1));
				hm.put("msg", cursor.getString(2));
				hm.put("time", cursor.getString(3));
				hm.put("who", cursor.getString(4));
				Log.i("hm <= " + itemEachPage,
						hm.get("name") + "/" + hm.get("msg") + "/"
								+ hm.get("time") + "/" + hm.get("who"));

				al_ChatList.add(hm);// 添加到列表
			}
			db.close();

			data.put("sumpage", 1);

		} else { //当记录条数大于单页条数时
			// Page p reads positions (p-1)*20 to p*20-1; with 45 rows, page 3 reads 40 to 44 and
			// stops at the break.
			for (int i = (page - 1) * itemEachPage; i < itemEachPage * page; i++) {
				if (i >= count)
					break;

				Log.i("i", i + " ");

				cursor.moveToPosition(i);
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("name", cursor.getString(1));
				hm.put("msg", cursor.getString(2));
				hm.put("time", cursor.getString(3));
				hm.put("who", cursor.getString(4));
				Log.i("hm > " + itemEachPage,
						hm.get("name") + "/" + hm.get("msg") + "/" + hm.get("time")
								+ "/" + hm.get("who"));

				al_ChatList.add(hm);
			}

			db.close();

			// For example, 45 rows give (45 - 1) / 20 + 1 = 3 pages, 40 rows 2.
			data.put("sumpage", (count - 1) / itemEachPage + 1);
		}

		Log.v("count + page + sumpage", count + "+" + page + "+" + count
				/ itemEachPage);

		data.put("chatlist", al_ChatList);

		return data;
	}

	/**
	 * Table name shared by delRecentList, saveRecentList and readRecentList.
	 */
	String recentListTable = "RecentListTable";

	public void delRecentList() {
		SQLiteDatabase db = getWritableDatabase();
		String creat = "CREATE TABLE IF NOT EXISTS " + recentListTable + " ( id TEXT , name TEXT , sex VARCHAR(4) , age TEXT , mobile TEXT, distance TEXT,lon TEXT, lat TEXT, isonline VARCHAR(1), remarks TEXT )";	
		db.execSQL(creat);
		
		// Removes every row but keeps the table, ready for fresh saveRecentList inserts.
		String truncate = "DELETE FROM " + recentListTable;
		db.execSQL(truncate);
		db.close();
	}

	/**
	 * Does not create the table, so delRecentList or readRecentList must have run first; the keys
	 * in cv must match the column names.
	 */
	public void saveRecentList(ContentValues cv) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(recentListTable, null, cv);
		db.close();
	}

	/**
	 * Appends to Properties.recentList without clearing it first, so calling it twice adds the
	 * entries twice.
	 */
	public void readRecentList() {
		SQLiteDatabase db = getWritableDatabase();
		String creat = "CREATE TABLE IF NOT EXISTS " + recentListTable + " ( id TEXT , name TEXT , sex VARCHAR(4) , age TEXT , mobile TEXT, distance TEXT,lon TEXT, lat TEXT, isonline VARCHAR(1), remarks TEXT )";
		db.execSQL(creat);
		
		Cursor cursor = db.query(recentListTable, null, null, null, null, null, null);

		FriendsBean fb= new FriendsBean();
		
		while (cursor.moveToNext()) {
			
			String templId=cursor.getString(0); 
			
			// A contact already in Properties.allUsers reuses that bean, and the stored columns
			// for that row are ignored.
			if(Properties.allUsers.containsKey(templId))
			{
				Properties.recentList.insertFriendBean(Properties.allUsers.get(templId));
				continue;
			}
			
			
			
			// Otherwise a new bean is built from columns 0 to 9 in table order and added at the
			// end of the list.
			fb= new FriendsBean();
			fb.setId(cursor.getString(0));
			fb.setName(cursor.getString(1));
			fb.setSex(cursor.getString(2));
			fb.setAge(cursor.getString(3));
			fb.setMobile(cursor.getString(4));
			fb.setDistance(cursor.getString(5));
			fb.setLon(cursor.getString(6));
			fb.setLat(cursor.getString(7));
			fb.setIsonline(cursor.getString(8));
			fb.setRemarks(cursor.getString(9));
			
			Properties.recentList.getList().add(fb);
		}

		cursor.close();
		db.close();
	}

}
