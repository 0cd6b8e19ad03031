/*
 * Shows ten reminder switches as a checklist and saves each tap at once. onCreate seeds the rows
 * from nine Properties fields plus the stored location sign, and the single click listener then
 * splits by row: row 9 takes the location path, and every other row goes to baocun, which rewrites
 * all nine values. zhi(i) is the one reader of the check state.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

/**
 * 交友设置: nine local switches ("1" on, "0" off), saved as one row of table user_set joined by
 * "lss" in the order JumpActivty.select_setPersonals reads them back, and the location
 * do-not-disturb sign wsign (table set_weizhimiandarao), which also goes to the server: 701, and
 * on its reply JumpActivty sends 307 with wsign.
 */
public class User_Set_Personals extends Activity {

	/**
	 * Static, so the last value outlives this screen; it stays "0" while the table is empty.
	 */
	public static String wsign = "0";
	ListView lv;
	/**
	 * Row order is fixed: rows 0–8 match the Properties fields that baocun writes, and row 9 is
	 * wsign.
	 */
	String[] xiang = { "新消息提示框", "新消息声音", "新消息振动", "好友上线声音", "好友上线振动",
			"距离提醒", "距离提醒声音", "距离提醒振动", "电话消息提醒", "位置免打扰" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setfriend);
		Cursor cursor = Main.usersql.query("set_weizhimiandarao");
		if (cursor.getCount() != 0) {
			// Only the last row counts; column 1 holds the sign.
			cursor.moveToLast();
			wsign = cursor.getString(1);
		}
		cursor.close();
		String[] zhi = { Properties.xtishikuang, Properties.xshengyin, Properties.xzhendong,
				Properties.hshengyin, Properties.hzhendong, Properties.juli, Properties.jshengyin,
				Properties.jzhendong, Properties.jdianhuaxiaoxi, wsign };
		lv = (ListView) findViewById(R.id.setfriend_lv);
		lv.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, xiang));
		// The multiple-choice row layout draws the checkboxes. CHOICE_MODE_MULTIPLE makes the
		// ListView flip a row's checked state before it calls the click listener, so zhi reads the
		// new value.
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		for (int i = 0; i < zhi.length; i++) {
			// Anything but "1", null included, leaves the row unchecked.
			lv.setItemChecked(i, "1".equals(zhi[i]));
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 9) {
					wsign = zhi(9);
					SQLiteDatabase db = Main.usersql.getWritableDatabase();
					// Deleting and then inserting keeps the table at a single row.
					db.execSQL("delete from set_weizhimiandarao");
					db.execSQL("insert into set_weizhimiandarao values(null,?)", new Object[] { wsign });
					// For account 1001 turning the sign on, the text ends in
					// 701<SJBST>1001<SJBST>1</REQUEST>.
					String msg = "<REQUEST>" + "REQUEST_KEY_PLACEHOLDER" + "</Key>" + "701"
							+ "<SJBST>" + Properties.myaccount + "<SJBST>" + wsign + "</REQUEST>";
					Intent intent = new Intent(User_Set_Personals.this, JumpActivty.class);
					intent.putExtra("msg", msg);
					startActivity(intent);
				} else {
					// A tap on any of rows 0–8 saves all nine values, not just the tapped one.
					baocun();
				}
			}
		});
	}

	String zhi(int i) {
		// Maps a row's check state to "1" or "0"; lv must already be set by onCreate.
		return lv.isItemChecked(i) ? "1" : "0";
	}

	public void baocun() {
		Properties.xtishikuang = zhi(0);
		Properties.xshengyin = zhi(1);
		Properties.xzhendong = zhi(2);
		Properties.hshengyin = zhi(3);
		Properties.hzhendong = zhi(4);
		Properties.juli = zhi(5);
		Properties.jshengyin = zhi(6);
		Properties.jzhendong = zhi(7);
		Properties.jdianhuaxiaoxi = zhi(8);
		// With only row 2 off, this is "1lss1lss0lss1lss1lss1lss1lss1lss1".
		String value = zhi(0) + "lss" + zhi(1) + "lss" + zhi(2) + "lss" + zhi(3) + "lss" + zhi(4)
				+ "lss" + zhi(5) + "lss" + zhi(6) + "lss" + zhi(7) + "lss" + zhi(8);
		SQLiteDatabase db = Main.usersql.getWritableDatabase();
		db.execSQL("delete from user_set");
		db.execSQL("insert into user_set values(null,?)", new Object[] { value });
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
