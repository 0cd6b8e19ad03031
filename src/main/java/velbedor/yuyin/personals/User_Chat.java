/*
 * Runs a chat with one friend, whose account arrives in the "name" extra. On open, selectLiao
 * reads the stored rows for this pair from sql_lingyou_jilu into the static lists list
 * (DetailEntity, which MyAdapter draws) and listItem (maps). A sent message is appended to both
 * lists, written to the table with commas and apostrophes escaped by ZhuanHuan, and sent unescaped
 * as a 300 request through Properties.con. The back key copies the pair's rows into
 * sql_lingyou_chakanjilu, deletes them from sql_lingyou_jilu and sets Properties.Chating back to
 * 0; onCreate had set it to 1. Voice notes are recorded to external storage and passed on to
 * Reading.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.book.Reading;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class User_Chat extends Activity {
	/**
	 * Static, like list, listItem, tv and liao, so it can be reached without an instance; a fresh
	 * adapter is set on it whenever list grows.
	 */
	public static ListView talkView;
	EditText et;
	Button button, where;
	Dialog dia;
	LinearLayout layout;
	String sendId = "", sendName = "", sendTime = "", sendContent = "";
	String myaccount = "", haccount = "", myname = "", myzhi = "";
	Intent intent;// 获得前一个活动传过来的数据
	public static String chat_friend_accout = "";// 好友的ID,在这里为全局变量，便于刷新所需要的信息
	/**
	 * Read by MyAdapter; listItem runs alongside it with maps keyed id, name, time and content.
	 * onCreate replaces both each time.
	 */
	public static ArrayList<DetailEntity> list = null;
	MyAdapter adapter = null;
	Context Context;
	String msg = "";
	String friend_account = "";
	public static HashMap<String, Object> map = null;// 把需要的数据初始化为全局变量
	public static ArrayList<HashMap<String, Object>> listItem = null;
	public static byte[] bt = null;
	public static byte[] btS = null;
	SQLiteDatabase sqliteDatabase;// 读取话中数据的类
	private MediaRecorder mMediaRecorder = null;
	/**
	 * Gets the file name of each recording that starts.
	 */
	private List<String> rec = new ArrayList<String>();
	private File home = null;
	private File path = null;
	/**
	 * Prefix of recording file names, which are followed by the start time in milliseconds and
	 * ".amr".
	 */
	private String temp = "wang_";
	public String bf = "0";
	public static String aname, atime, acontent;
	ImageButton phoneImage, messageImage;
	String msg1;
	public static TextView tv;// 好友姓名，便于刷新
	public static Activity liao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat);
		Log.d("333333333333333333", "333333333333333333333");
		liao = this;
		Properties.Chating = 1;
		intent = getIntent();
		// The "name" extra is the friend's account; the displayed name comes from
		// Properties.friendname.
		friend_account = intent.getStringExtra("name");
		// 在进入聊天界面的时候就给list赋值
		listItem = new ArrayList<HashMap<String, Object>>();
		chat_friend_accout = friend_account;// 在进入之后点击发送的时候由于list手动添加一次，所有listitem也必须添加一次
		talkView = (ListView) findViewById(R.id.list);
		list = new ArrayList<DetailEntity>();// 初始化历史记录,用于刷新自己发送的消息
		// History, title and every button listener are set up only while external storage is
		// mounted; otherwise the screen shows only a toast.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			home = Environment.getExternalStorageDirectory();
			tv = (TextView) findViewById(R.id.friend_name);
			tv.setText(Properties.friendname);
			// Names longer than 5 characters are cut to 5 plus "...", e.g. "ABCDEFG" becomes
			// "ABCDE...".
			if (tv.getText().toString().length() > 5) {
				String s = tv.getText().toString();
				s = s.substring(0, 5);
				tv.setText(s + "...");
			}
			selectLiao();
			et = (EditText) findViewById(R.id.content);
			button = (Button) findViewById(R.id.btn_sendMsg);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("222222222222222222222222", "222222222222222222222222");
					String fasong = et.getText().toString();
					// Only an empty field is rejected; whitespace-only text is sent, since it is
					// not trimmed.
					if (fasong.equals("")) {
						Toast.makeText(User_Chat.this, "发送内容不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						// Time.month counts from 0, so 1 is added. No part is zero-padded, so
						// 9:05:03 appears as "9:5:3".
						Time time = new Time();
						time.setToNow();
						String year = String.valueOf(time.year);
						String yue = String.valueOf(time.month + 1);
						String ri = String.valueOf(time.monthDay);
						String hour = String.valueOf(time.hour);
						String fen = String.valueOf(time.minute);
						String miao = String.valueOf(time.second);
						map = new HashMap<String, Object>();
						map.put("id", Properties.myaccount);
						map.put("name", Properties.myname);
						aname = Properties.myname;
						// The list shows only h:m:s, while the stored row gets "year:month:day
						// h:m:s".
						map.put("time", hour + ":" + fen + ":" + miao);
						atime = hour + ":" + fen + ":" + miao;
						map.put("content", fasong);
						acontent = fasong;
						DetailEntity d1 = new DetailEntity(aname, atime,
								acontent, R.layout.list_say_me_item);
						list.add(d1);
						listItem.add(map);
						// The adapter is rebuilt on every send; stacking from the bottom keeps the
						// newest message in view.
						adapter = new MyAdapter(User_Chat.this);
						talkView.setStackFromBottom(true);
						talkView.setAdapter(adapter);
						// 将消息添加到话中
						String sql = "insert into sql_lingyou_jilu values(null,?,?,?,?,?,?,1)";
						SQLiteDatabase db = Main.usersql.getWritableDatabase();
						db.execSQL(sql, new Object[] {
								Properties.myaccount,
								Properties.myname,
								friend_account,
								Properties.friendname,
								year + ":" + yue + ":" + ri + " " + hour + ":"
										+ fen + ":" + miao,
								ZhuanHuan(fasong) });
						// 把消息用信息发给好友
						String msg = "<REQUEST>REQUEST_KEY_PLACEHOLDER</Key>300<SJBST>"
								+ Properties.myaccount
								+ "<SJBST>"
								+ friend_account
								+ "<SJBST>1<SJBST>" + fasong + "</REQUEST>";
						Properties.con.sendMSG(msg);
						et.setText("");
					}
				}
			});

			where = (Button) findViewById(R.id.btn_where);
			where.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(User_Chat.this,
							"正在查询，请稍后...", Toast.LENGTH_SHORT)
							.show();
					// Key 915 carries the friend's account, city, "10", "1" and own account; no
					// reply is handled in this class.
					String msg = "<REQUEST>REQUEST_KEY_PLACEHOLDER</Key>915<SJBST>"
							+ friend_account
							+ "<SJBST>"
							+ Properties.city
							+ "<SJBST>"
							+ "10"
							+ "<SJBST>" + "1" + "<SJBST>" + Properties.myaccount
							+ "</REQUEST>";
					Properties.con.sendMSG(msg);

				}
			});

			phoneImage = (ImageButton) findViewById(R.id.ibtn_callPhone);	
			phoneImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// msg1 keeps a copy so that the confirm button in initPopuptWindow sends the
					// same request.
					msg = "<REQUEST>REQUEST_KEY_PLACEHOLDER</Key>901<SJBST>" +Properties.myaccount+
                   			"<SJBST>" + friend_account + "</REQUEST>";
					msg1=msg;
					// When Main.ruanjiantishi equals "0" (ignoring case), a confirm dialog comes
					// first; otherwise the request is sent at once.
					if (Main.ruanjiantishi.equalsIgnoreCase("0")) {
	                   	initPopuptWindow();
					} else {
                        Properties.con.sendMSG(msg);
					}
				}
			});
			
			messageImage = (ImageButton) findViewById(R.id.ibtn_sendMessage);
			messageImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (Main.ruanjiantishi.equalsIgnoreCase("0")) {
						initPopuptWindow01();
					} else {
						Intent intent = new Intent(User_Chat.this,User_Friend_Message.class);
						intent.putExtra("nickname", Properties.friendname);					
						intent.putExtra("dxzhanghao", friend_account);
						startActivity(intent);
					}
				}
			});

		} else {
			Toast.makeText(this, "请先插入SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the pair's rows are copied into the viewed-history table before being deleted,
		// so nothing is lost between the two tables.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Properties.Chating = 0;
			sqliteDatabase = Main.usersql.getReadableDatabase();// 读取话中的
			Cursor cursor = sqliteDatabase.query("sql_lingyou_jilu",
					new String[] { "haoyouName", "time", "content",
							"haoyouaccount", "username", "myzhi", "useraccout" },
					"useraccout=? and haoyouaccount=?", new String[] {
							Properties.myaccount, friend_account }, null, null,
					null);
			int count = cursor.getCount();
			SQLiteDatabase db = Main.usersql.getWritableDatabase();
			if (count != 0) {
				// Values are copied in the column order of the query, so content keeps its escaped
				// form in the second table.
				for (int i = 0; i < count; i++) {
					cursor.moveToPosition(i);
					String sendName = cursor.getString(0);
					String sendTime = cursor.getString(1);
					String sendContent = cursor.getString(2);
					String haccount = cursor.getString(3);
					String myname = cursor.getString(4);
					String myzhi = cursor.getString(5);
					String myaccount = cursor.getString(6);
					String sql = "insert into sql_lingyou_chakanjilu values(null,?,?,?,?,?,?,?)";
					db.execSQL(sql, new Object[] { myaccount, myname,
							haccount, sendName, sendTime, sendContent, myzhi });
				}
			}
			// Runs even when count is 0, which is harmless.
			db.delete("sql_lingyou_jilu", "useraccout=? and haoyouaccount=?",
					new String[] { Properties.myaccount, friend_account });
			this.finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * No orderBy is given, so rows come back in the order the database returns them; each row is
	 * unescaped, turned into a map and a DetailEntity, and the adapter is reset once per row.
	 */
	public void selectLiao() {
		sqliteDatabase = Main.usersql.getReadableDatabase();// 读取话中的
		Cursor cursor = sqliteDatabase.query("sql_lingyou_jilu",
				new String[] { "haoyouName", "time", "content", "haoyouaccount",
						"username", "myzhi", "useraccout" },
				"useraccout=? and haoyouaccount=?", new String[] {
						Properties.myaccount, friend_account }, null, null,
				null);
		int count = cursor.getCount();
		if (count != 0) {
			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				sendName = cursor.getString(0);
				sendTime = cursor.getString(1);
				String content = cursor.getString(2);
				haccount = cursor.getString(3);
				myname = cursor.getString(4);
				myzhi = cursor.getString(5);
				myaccount = cursor.getString(6);
				// Undoes the apostrophe and comma escaping done by ZhuanHuan.
				if (content.indexOf("$*^") != -1) {
					String s = content.replace("$*^", "'");
                    sendContent=s.replace("#$%^", ",");
				} else {
					sendContent = content.replace("#$%^", ",");
				}
				map = new HashMap<String, Object>();
				if (myzhi.equals("1")) {// 1说明是当前用户发的，0则是好友发的
					map.put("name", myname);
					aname = myname;
					// Own rows keep the full stored time string, date included.
					map.put("time", sendTime);
					atime = sendTime;
					map.put("content", sendContent.trim());
					acontent = sendContent.trim();
					map.put("id", myaccount);
				} else {
					map.put("name", sendName);
					aname = sendName;
					String[] s;
					// A friend's time is split at spaces and only the part after the first one is
					// shown, e.g. "y:m:d 10:20:30" gives "10:20:30"; a value with no space throws
					// ArrayIndexOutOfBoundsException.
					s = sendTime.split(" ");
					map.put("time", s[1]);
					atime = s[1];
					map.put("content", sendContent);
					map.put("id", haccount);
					acontent = sendContent;
				}
				DetailEntity d1;
				if (myzhi.equals("1")) {
					d1 = new DetailEntity(aname, atime, acontent,
							R.layout.list_say_me_item);
				} else {
					d1 = new DetailEntity(aname, atime, acontent,
							R.layout.list_say_he_item);
				}
				list.add(d1);
				listItem.add(map);
				// listItem添加之后，刷新字段
				adapter = new MyAdapter(this);
				talkView.setAdapter(adapter);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST is the only item, and onOptionsItemSelected maps it to luyin().
		menu.add(0, Menu.FIRST, 1, "语音留言");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			luyin();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 语音留言: records to the SD card (wang_*.amr); "send" hands it to Reading, which uploads it
	 * (SentSpeechToServer) with str = {own account, friend, the recorded file}; Toast_Error passes
	 * the address it answers on to the friend.
	 */
	public void luyin() {
		View v1 = getLayoutInflater().inflate(R.layout.lunyin, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(v1);
		dialog.show();
		Button luyina = (Button) v1.findViewById(R.id.luyina);
		luyina.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// A second press first ends the running recording. path then points to the new
					// file, so only the latest recording is handed on.
					stopRecording();
					path = new File(home, temp + System.currentTimeMillis() + ".amr");
					mMediaRecorder = new MediaRecorder();
					mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					// RAW_AMR output paired with the AMR_NB encoder gives the .amr file that
					// MusicFilter matches.
					mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
					mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					mMediaRecorder.setOutputFile(path.getAbsolutePath());
					mMediaRecorder.prepare();
					mMediaRecorder.start();
					rec.add(path.getName());
				} catch (Exception e) {
					Toast.makeText(User_Chat.this, "录音失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button fasong = (Button) v1.findViewById(R.id.fasong);
		fasong.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Stopping first finishes the file before its path is passed on. If nothing was
				// recorded, path is null and the third element is the string "null".
				stopRecording();
				dialog.dismiss();
				Properties.user_record = 666;
				Intent intent = new Intent(User_Chat.this, Reading.class);
				intent.putExtra("str", new String[] { Properties.myaccount, friend_account, String.valueOf(path) });
				startActivity(intent);
			}
		});
		Button quxiao = (Button) v1.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				stopRecording();
				dialog.dismiss();
			}
		});
	}

	/** Ends the recording of luyin(), if one is running. */
	private void stopRecording() {
		if (mMediaRecorder != null) {
			try {
				// stop() throws RuntimeException when no valid audio was captured, for instance
				// right after start; release() still runs afterwards.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				Log.w("User_Chat", "stop failed", e);
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	/**
	 * Asks for confirmation before opening User_Friend_Message with the friend's nickname and
	 * account; touching outside the dialog dismisses it.
	 */
	protected void initPopuptWindow01() {
		View v1 = getLayoutInflater().inflate(
				R.layout.dialog_call_businessman01, null);
		dia = new Dialog(this, R.style.dialog);
		dia.setContentView(v1);
		dia.show();
		dia.setCanceledOnTouchOutside(true);
		Button bt_sure01 = (Button) v1.findViewById(R.id.sure01);
		Button bt_cancel01 = (Button) v1.findViewById(R.id.cancel01);
		bt_sure01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dia.dismiss();
				Intent intent = new Intent(User_Chat.this,User_Friend_Message.class);
				intent.putExtra("nickname", Properties.friendname);
				intent.putExtra("dxzhanghao", friend_account);
				startActivity(intent);
			}
		});
		bt_cancel01.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					if (dia != null)
						dia.dismiss();
			}
		});

	}

	/**
	 * Uses the same dialog layout, but its confirm button sends msg1, which was saved by the phone
	 * button.
	 */
	protected void initPopuptWindow() {
		View v1 = getLayoutInflater().inflate(
				R.layout.dialog_call_businessman01, null);
		dia = new Dialog(this, R.style.dialog);
		dia.setContentView(v1);
		dia.show();
		dia.setCanceledOnTouchOutside(true);
		Button bt_sure01 = (Button) v1.findViewById(R.id.sure01);
		Button bt_cancel01 = (Button) v1.findViewById(R.id.cancel01);
		bt_sure01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = msg1;
				Properties.con.sendMSG(msg);
				dia.dismiss();
			}
		});
		bt_cancel01.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					if (dia != null)
						dia.dismiss();
			}
		});

	}
   /**
    * Escapes text before it is stored: a comma becomes "#$%^" and an apostrophe becomes "$*^",
    * e.g. "a,b" gives "a#$%^b" and "it's" gives "it$*^s"; selectLiao reverses this.
    */
   public String ZhuanHuan(String content){
	   String contend=null;
	   if(content.indexOf(",")!= -1){
			contend =  content.replace(",", "#$%^");
			if(contend.indexOf("'")!= -1){
				contend = content.replace("'", "$*^");
			}
		}
		else if (content.indexOf("'")!= -1) {
			contend = content.replace("'", "$*^");
		}else{
			contend = content;
		}
       return contend;
   }
	// 列表适配器
	class MyAdapter extends BaseAdapter {
		private Context ctx;

		public MyAdapter(Context context) {
			this.ctx = context;

		}

		public int getCount() {
			// Counts the static list, so any change to it shows up once an adapter is set again.
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		/**
		 * convertView is ignored: each call builds a new LinearLayout and inflates the entity's
		 * own layout into it, either list_say_me_item or list_say_he_item.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			DetailEntity entity = list.get(position);
			int itemLayout = entity.getLayoutID();
			LinearLayout layout = new LinearLayout(ctx);
			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(itemLayout, layout, true);
			TextView name = (TextView) layout
					.findViewById(R.id.messagedetail_row_name);
			TextView time = (TextView) layout
					.findViewById(R.id.messagedetail_row_date);
			TextView content = (TextView) layout
					.findViewById(R.id.messagedetail_row_text);
			if (entity.getName().equals("系统消息")) {
				name.setText(entity.getName());
			} else {
				name.setText(entity.getName());
			}
			time.setText(entity.getDate());
			String s = entity.getText();
			// Content is trimmed for display only.
			content.setText(s.trim());
			return layout;
		}
	}

	// 实现FilenameFilter接口，用来查找.amr文件
	class MusicFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// The match is case-sensitive, so ".AMR" files are not accepted.
			return (name.endsWith(".amr"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent sees this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
