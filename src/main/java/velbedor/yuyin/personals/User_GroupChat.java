/*
 * Group chat screen. On open it loads every row of user_qun into the static listItem and shows
 * them in a GridView. The send button appends the user's own message locally, stores it through
 * JumpActivty.insertQun and sends a code 800 request through Properties.con.
 * Properties.GroupChating is 1 while the screen is open. Back copies user_qun into user_lishiqun,
 * clears user_qun and closes, so the next visit shows only messages stored after leaving.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class User_GroupChat extends Activity {

	SQLiteDatabase sqliteDatabase;
	LinearLayout layout;
	Intent intent;
	Button bt;
	EditText et;
	public static  int  shen=0;
	/**
	 * Static, so other classes can reach the grid; it is reassigned on every onCreate.
	 */
	public static GridView gv;
	GridView menuGrid ;
	GridView bottom_menu_toolbar ;
	MyAdapter adapter = null;
	AlertDialog menuDialog ; 
	View menuView ; 
	/**
	 * Set in onCreate to the running instance so other code can reach it.
	 */
	public static Activity myActivity;
	/**
	 * Holds the comma-restored text; reset to "" for each row so one row's value never carries
	 * into the next.
	 */
	String stringcount="";//群聊过滤替换
	String id="",sendContent="",sendId="",sendName="",sendTime="";
	String xiaoxi="",xiaoxi1="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qun);
		// Reset to 0 only in back(), so leaving by any other route leaves it at 1.
		Properties.GroupChating=1;
		myActivity = this;
		intent=getIntent();
		// Replacing the static list drops entries kept from any earlier instance.
		listItem = new ArrayList<HashMap<String, Object>>();
		et=(EditText)findViewById(R.id.qunET);
		gv=(GridView)findViewById(R.id.qun);
		selectQun();
		bt=(Button)findViewById(R.id.qunBT);
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				xiaoxi=et.getText().toString();
				// The blank check uses trimmed text; the list entry stores the trimmed text, while
				// insertQun and the request carry xiaoxi untrimmed.
				if(xiaoxi.trim().equals("")){
					Toast.makeText(User_GroupChat.this, "发送的内容不能为空", Toast.LENGTH_SHORT).show();
				}else {
					Time time = new Time();//获取日期和时间
					time.setToNow();//将系统时间设定为程序当前时间
					String year = String.valueOf(time.year);
					// Time.month is zero-based, hence the +1.
					String month = String.valueOf(time.month+1);
					String ri = String.valueOf(time.monthDay);
					String hour = String.valueOf(time.hour);
					String fen = String.valueOf(time.minute);
					String miao = String.valueOf(time.second);
					map = new HashMap<String, Object>();
					map.put("id",Properties.myaccount);
					map.put("name",Properties.myname);
					// The fields are not zero-padded, so 9:05:03 is shown as "9:5:3".
					map.put("time",hour+":"+fen+":"+miao);
					map.put("content", xiaoxi.trim());
					listItem.add(map);
					adapter=new MyAdapter(User_GroupChat.this);
					gv.setStackFromBottom(true);
					gv.setAdapter(adapter);
					// The stored timestamp joins year, month and day with no separators or
					// padding, so month 1 day 12 and month 11 day 2 both yield year followed by
					// "112".
					String shijian =  year+month+ri+" "+hour+fen+miao;
					JumpActivty.insertQun(Properties.myaccount, Properties.myname, shijian, xiaoxi);
					// Fields in order: code 800, this user's account, a literal 1 and the message
					// text.
					String	msg = "<REQUEST>"
						+ "REQUEST_KEY_PLACEHOLDER" 
						+ "</Key>" 
						+ 800+ "<SJBST>" 
						+ Properties.myaccount + "<SJBST>"
						+ 1 + "<SJBST>"
						+ xiaoxi+ "</REQUEST>";
					Properties.con.sendMSG(msg);
					et.setText("");
				}
			}
		});
	}
	public void selectQun(){
		sqliteDatabase = Main.usersql.getReadableDatabase();
		// All columns, no filter and no ordering, so rows come back in the table's own order.
		Cursor cursor = sqliteDatabase.query("user_qun", null, null, null, null, null, null);
		int count=cursor.getCount();
		if(count!=0){
			while (cursor.moveToNext()) {
				stringcount="";
				id= cursor.getString(cursor.getColumnIndex("id"));
				sendId= cursor.getString(cursor.getColumnIndex("userName"));//发送id
				sendName= cursor.getString(cursor.getColumnIndex("nickName"));//发送id对应的名字
	    		sendTime= cursor.getString(cursor.getColumnIndex("time"));//发送的时间
	    		String Content= cursor.getString(cursor.getColumnIndex("content"));//发送的内容
	    		// Same decoding as the chat history: "$*^" becomes an apostrophe and "#$%^" a
	    		// comma; stringcount is set only when a comma marker is present.
	    		if(Content.indexOf("$*^")!=-1){
	    			Log.v("111", "111");
	    			sendContent = Content.replace("$*^", "'");
	    			if(sendContent.indexOf("#$%^")!=-1){
	    				Log.v("222", "222");
	    				stringcount = sendContent.replace("#$%^", ",");
	    			}
	    		}else{
	    			Log.v("333", "333");
	    			sendContent = Content;
	    			if(sendContent.indexOf("#$%^")!=-1){
	    				Log.v("444", "444");
	    				stringcount = sendContent.replace("#$%^", ",");
	    			}
	    		}
	    		map = new HashMap<String, Object>();//创建HashMap对象
        		map.put("id", sendId);
        		map.put("name", sendName);
        		map.put("time", sendTime);
        		if(stringcount.length()!=0){
        			Log.v("555", "555");
        			map.put("content", stringcount);
        		}else{
        			Log.v("666", "666");
        			map.put("content", sendContent);
        		}
        		listItem.add(map);
        		// The adapter is reattached after each row; it reads the static listItem live, so
        		// the final attach shows every row.
        		adapter=new MyAdapter(this);
				gv.setStackFromBottom(true);
        		gv.setAdapter(adapter);
			}
		}else{
			// With an empty table a placeholder text is shown instead of the grid contents.
			TextView quntext=(TextView)findViewById(R.id.qun_text);
			quntext.setVisibility(View.VISIBLE);
			quntext.setText("暂无群聊信息！！！");
		}
	}
	/**
	 * Static and shared with other classes; onCreate replaces the list, and each new message
	 * creates a fresh map.
	 */
	public static ArrayList<HashMap<String, Object>> listItem = null;  
	  public static HashMap<String, Object> map = null;  
	@Override
	public boolean	onKeyDown(int keyCode, KeyEvent event)
{
	// The Back key is routed to back() and consumed; all other keys get the default handling.
	boolean res=false;
	switch (keyCode){
		case KeyEvent.KEYCODE_BACK:
			back();
			res=true;
			break;
		default:res=super.onKeyDown(keyCode,event);
		break;
	}
	return res;
}

	/**
	 * Archives the session's messages before clearing them, then closes the screen.
	 */
	public void back() {
		Properties.GroupChating=0;
		sqliteDatabase = Main.usersql.getReadableDatabase();
		Cursor cursor = sqliteDatabase.query("user_qun", null, null, null, null, null, null);
		int count=cursor.getCount();
		String sendContent;
		if(count!=0){
			while (cursor.moveToNext()) {
				cursor.getString(cursor.getColumnIndex("id"));
				String sendId= cursor.getString(cursor.getColumnIndex("userName"));//发送id
				String sendName= cursor.getString(cursor.getColumnIndex("nickName"));//发送id对应的名字
	    		String sendTime= cursor.getString(cursor.getColumnIndex("time"));//发送的时间
	    		sendContent= cursor.getString(cursor.getColumnIndex("content"));//发送的内容
	    		Log.v("ssssssssss", sendContent);
	    		// The first column is given null and the other four take sender account, nickname,
	    		// time and the raw, undecoded content.
	    		String sql="insert into user_lishiqun values(null,?,?,?,?)";
				Main.usersql.getWritableDatabase().execSQL(sql, new Object[]{sendId, sendName, sendTime, sendContent});
			}
		}
		// Runs only after the copy loop above, so the rows are already in user_lishiqun when
		// user_qun is emptied.
		String sql="delete from user_qun";
		Main.usersql.delete(sql);
		finish();
	}
	class MyAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		public MyAdapter(Context context){
			inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads listItem directly, so nothing depends on getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is never reused.
			View myView=inflater.inflate(R.layout.qun2, null);
			layout=(LinearLayout)myView.findViewById(R.id.qunL22);//获取布局布局
			TextView name=(TextView)myView.findViewById(R.id.mingcheng);
			TextView time=(TextView)myView.findViewById(R.id.time);
			TextView content=(TextView)myView.findViewById(R.id.content);
			name.setText((String)listItem.get(position).get("name"));
			time.setText((String)listItem.get(position).get("time"));
			content.setText((String)listItem.get(position).get("content"));
			// Own messages are recognised by comparing the shown name with Properties.myname and
			// are coloured rgb(0,128,64); any other sender with that same nickname is also
			// coloured that way, and everyone else is blue.
			if(name.getText().equals(Properties.myname)){
				name.setTextColor(Color.rgb(0, 128, 64));
				name.setTextSize(17);
				time.setTextColor(Color.rgb(0, 128, 64));
				time.setTextSize(17);
				content.setTextColor(Color.BLACK);
				content.setTextSize(15);
			}else{
				name.setTextColor(Color.BLUE);
				name.setTextSize(17);
				time.setTextColor(Color.BLUE);
				time.setTextSize(17);
				content.setTextColor(Color.BLACK);
				content.setTextSize(15);
			}
			
			return myView;
		}
		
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
