/*
 * Lists group chat messages from two local tables, reading user_lishiqun first and then user_qun.
 * It decodes the stored escape sequences in each message. Each row becomes a map shown through a
 * SimpleAdapter with name, time and content.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 群聊记录: the group messages User_GroupChat moved into user_lishiqun when it was left, plus
 * those still in user_qun. Contents are stored with "'" as "$*^" and "," as "#$%^".
 */
public class User_Serch_Groupchat_Record extends Activity {

	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_record);
		SQLiteDatabase sqliteDatabase = Main.usersql.getReadableDatabase();
		// History is read first, so older stored messages appear above those still in user_qun.
		// Neither query has an order clause, so rows follow the table's return order.
		selectJilu(sqliteDatabase.query("user_lishiqun", null, null, null, null, null, null));
		selectJilu(sqliteDatabase.query("user_qun", null, null, null, null, null, null));
		// The list is still attached when both tables are empty; only the Toast tells the user.
		if (listItem.size() == 0) {
			Toast.makeText(this, "暂无群聊记录", Toast.LENGTH_SHORT).show();
		}
		ListView lv = (ListView) findViewById(R.id.list);
		lv.setAdapter(new SimpleAdapter(this, listItem, R.layout.qun2, new String[] { "name",
				"time", "content" }, new int[] { R.id.mingcheng, R.id.time, R.id.content }));
	}

	/** Columns: id, userName, nickName, time, content. */
	public void selectJilu(Cursor cursor) {
		while (cursor.moveToNext()) {
			String content = cursor.getString(4);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", cursor.getString(2));
			map.put("time", cursor.getString(3));
			// "$*^" is restored first, then "#$%^"; for example "it$*^s ok#$%^ yes" becomes "it's
			// ok, yes".
			map.put("content", content.replace("$*^", "'").replace("#$%^", ","));
			listItem.add(map);
		}
		// The cursor is closed here, so each call needs a new cursor.
		cursor.close();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
