/*
 * Runs a one-to-one text chat screen with another user whose id, name, phone, distance and online
 * flag arrive as intent extras. The message list is not owned by the screen: it is the per-id list
 * kept in Properties.chatRecord, which the adapter renders and to which sent messages are
 * appended. Incoming messages reach the screen through a broadcast receiver that is registered in
 * onResume and unregistered in onPause; on the matching codes it rebinds the list. The header
 * buttons open the peer's life page, start a free call on a shared background thread, or open the
 * free-SMS screen, with a confirmation dialog first when Main.ruanjiantishi is "0".
 */
package velbedor.yuyin.friends;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.friends.Utils.ChatDBAdapter;
import velbedor.yuyin.friends.Utils.JsonUtils;
import velbedor.yuyin.friends.Utils.SocketUtils;
import velbedor.yuyin.friends.custom.MyRunner;
import velbedor.yuyin.friends.custom.UDP_Sign;
import velbedor.yuyin.friends.service.SocketService;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 用户间文字聊天
 */
public class User_Chat extends Activity implements UDP_Sign{

	ChatDBAdapter dbapt;

	/**
	 * Paired by position with key_chatItems, so "name", "time" and "msg" map to the name, time and
	 * content views of one row.
	 */
	String[] key_chatList = { "name", "time", "msg" };
	int[] key_chatItems = { R.id.chat_msg_name, R.id.chat_msg_time,
			R.id.chat_msg_content };

	String desId;// 目标id
	String name;
	String mobile;
	String distance;
	String isonline;
	boolean isOnline;

	TextView tv_name;
	TextView tv_distance;
	TextView tv_mobile;
	EditText et_msgInput;
	Button btn_sendMsg;
	Button btn_taLife;
	ImageButton ibtn_sendMessage;
	ImageButton ibtn_callPhone;
	String ibtn_msg;
	ListView lv_chatList;

	// 为了每一个item都有个回调，并且展示通过判断展示布局
	ArrayList<HashMap<String, String>> al_chatList;
	ChatListAdapter sa_chatItemAdapter;

	/**
	 * Message type passed to JsonUtils.sendMsg_rst for every text sent from this screen.
	 */
	String type = "0";
	private MyReceiver myReceiver;
	/**
	 * Only broadcasts with action "RES" reach myReceiver while the screen is resumed.
	 */
	private IntentFilter filter = new IntentFilter("RES");
	/**
	 * Shared by both dialog methods; each call replaces it with the newly shown dialog.
	 */
	Dialog dia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.chat);
		myReceiver = new MyReceiver();
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		et_msgInput = (EditText) findViewById(R.id.et_msg);
		btn_sendMsg = (Button) findViewById(R.id.btn_sendMsg);
		btn_taLife = (Button) findViewById(R.id.btn_taLife);
		ibtn_sendMessage = (ImageButton) findViewById(R.id.ibtn_sendMessage);
		ibtn_callPhone = (ImageButton) findViewById(R.id.ibtn_callPhone);
		lv_chatList = (ListView) findViewById(R.id.lv_chatList);

		Intent intent = getIntent();
		desId = intent.getStringExtra("id");
		Log.i("预订者交友穿过来的id000", "昂达"+desId);
		Log.i("预订者交友穿过来的id000", "昂达"+Properties.allUsers.get(desId));
		name = intent.getStringExtra("name");
		tv_name.setText(name);
		mobile = intent.getStringExtra("mobile");
		// Masks four middle digits when the number has at least ten characters, e.g. "13812345678"
		// keeps indices 0–4 and 9 onward and becomes "13812****78"; shorter or null numbers are
		// shown unchanged.
		if (mobile != null && mobile.length() > 9) {
			mobile = new SpannableStringBuilder(mobile).replace(5, 9, "****")
					.toString();
		}
		tv_mobile.setText(mobile);
		distance = intent.getStringExtra("distance");
		tv_distance.setText(distance);
		isonline = intent.getStringExtra("isonline");
		// Only the exact string "1" counts as online; an offline peer's name is greyed out below.
		isOnline = ((isonline.equals("1")) ? true : false);

		if (!isOnline)
			tv_name.setTextColor(0xff888888);

		// 如果接收的队列中原来没有此id的信息，则为其新建一个队列
		if (!Properties.chatRecord.containsKey(desId)) {
			Properties.chatRecord.put(desId, new ArrayList<HashMap<String, String>>());
		}

		al_chatList = Properties.chatRecord.get(desId);
		sa_chatItemAdapter = new ChatListAdapter(this,
				Properties.chatRecord.get(desId), R.layout.chat_msg_item,
				key_chatList, key_chatItems);

		lv_chatList.setAdapter(sa_chatItemAdapter);

		dbapt = new ChatDBAdapter(User_Chat.this, "ChatDB", null, 1);

		et_msgInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Posted so the jump to the last row runs after the list has laid out, keeping the
				// newest message visible when the keyboard opens.
				lv_chatList.post(new Runnable() {
					@Override
					public void run() {
						lv_chatList.setSelection(al_chatList.size() - 1);
					}
				});
			}
		});

		// 发送文本消息
		btn_sendMsg.setOnClickListener(new OnClickListener() {

			// These fields live across clicks; they are reset after each send so the map already
			// added to the list is never changed by the next message.
			String msg = new String();
			String time = new String();
			HashMap<String, String> m = new HashMap<String, String>();

			@Override
			public void onClick(View v) {
				if ((et_msgInput.getText().toString() != null)
						&& (!et_msgInput.getText().toString().equals(""))) {
					msg = et_msgInput.getText().toString();
					time = getTime();

					// 发送消息，并将刚刚发送的消息写入到本地数据库中
					SocketUtils.sendMsg(JsonUtils.sendMsg_rst(desId, msg, type));
					dbapt.insertMsg(desId, Properties.personalInfo.get("name"),
							msg, time, "0");

					m.put("name", Properties.personalInfo.get("name") + ":");
					m.put("time", time);
					m.put("msg", msg);
					m.put("who", "0");
					al_chatList.add(m);

					sa_chatItemAdapter.notifyDataSetChanged();

					lv_chatList.post(new Runnable() {
						@Override
						public void run() {
							lv_chatList.setSelection(al_chatList.size() - 1);
						}
					});

					et_msgInput.setText("");

					msg = new String();
					time = new String();
					// A new map is required here because the previous one is now an element of
					// al_chatList.
					m = new HashMap<String, String>();

				} else {
					Toast tst0 = Toast.makeText(getApplicationContext(),
							"不能发送空消息", Toast.LENGTH_SHORT);
					tst0.show();
				}
			}
		});

		btn_taLife.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(User_Chat.this, TaLife.class);
				intent.putExtra("id", desId);
				intent.putExtra("name", name);
				intent.putExtra("mobile", mobile);
				intent.putExtra("distance", distance);
				intent.putExtra("isnoline", isonline);
				User_Chat.this.startActivity(intent);
			}
		});

		// 发起免费通话
		ibtn_callPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 执行免费通话业务
				 */
				if (Main.ruanjiantishi.equalsIgnoreCase("0")) {
					initPopuptWindow();
				} else {
					// 上一次请求的线程仍在运行时不重复发送，防止超载
					if ((SocketService.free_call_Thread != null)
							&& (SocketService.free_call_Thread.isAlive())) {
						Log.e("聊天页免费通话", "操作太频繁了，稍后再点击");
					} else {
						// A peer with no-disturb value "1" blocks the call and only a toast is
						// shown.
						String temp = Properties.allUsers.get(desId).getNoDisturb();
						if(temp.equals("1")){
							Toast.makeText(User_Chat.this, "此好友已开启免打扰功能，您无法与好友免费通话。", Toast.LENGTH_SHORT).show();
						}else{
							final Toast timeoutToast = Toast.makeText(
									User_Chat.this, "请求超时，请稍后再试...",
									Toast.LENGTH_SHORT);
							// The timeout toast is built on this thread and handed to MyRunner
							// together with the free-call request JSON for desId.
							SocketService.free_call_Thread = new Thread(new MyRunner(
									JsonUtils.freeCall_rst(desId), timeoutToast, null));
							SocketService.free_call_Thread.start();
						}
					}
				}
			}
		});

		/**
		 * 跳转到发送免费短信界面（User_FreeMsg）
		 */
		ibtn_sendMessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same gate as the call button: "0" shows a confirmation dialog first, any other
				// value goes straight to the no-disturb check.
				if (Main.ruanjiantishi.equalsIgnoreCase("0")) {
					initPopuptWindow01();
				} else {
					String temp = Properties.allUsers.get(desId).getNoDisturb();
					if(temp.equals("1")){
						Toast.makeText(User_Chat.this, "此好友已开启免打扰功能，您无法与好友发送免费短信。", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(User_Chat.this, User_FreeMsg.class);
						intent.putExtra("desId", desId);
						intent.putExtra("name", tv_name.getText().toString());
						startActivity(intent);
					}
				}

			}
		});
	}

	// 返回发送信息的时间
	public static String getTime() {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		String time = df.format(new Date());// new Date()为获取当前系统时间
		return time;
	}

	/**
	 * 商家 对话框（发送短信）
	 */
	protected void initPopuptWindow01() {
		View v1 = getLayoutInflater().inflate(R.layout.dialog_call_businessman01, null);

		dia = new Dialog(User_Chat.this, R.style.dialog);
		dia.setContentView(v1);
		dia.show();
		dia.setCanceledOnTouchOutside(true);

		Button bt_sure01 = (Button) v1.findViewById(R.id.sure01);
		Button bt_cancel01 = (Button) v1.findViewById(R.id.cancel01);

		bt_sure01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dia.dismiss();
				String temp = Properties.allUsers.get(desId).getNoDisturb();
				if(temp.equals("1")){
					Toast.makeText(User_Chat.this, "此好友已开启免打扰功能，您无法与好友发送免费短信。", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(User_Chat.this, User_FreeMsg.class);
					intent.putExtra("desId", desId);
					intent.putExtra("name", tv_name.getText().toString());
					startActivity(intent);
				}
				
			}
		});

		bt_cancel01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dia != null)
					dia.dismiss();
			}
		});
	}

	/**
	 * 商家 对话框（打电话）
	 */
	protected void initPopuptWindow() {
		View v1 = getLayoutInflater().inflate(R.layout.dialog_call_businessman01, null);

		dia = new Dialog(User_Chat.this, R.style.dialog);
		dia.setContentView(v1);
		dia.show();
		dia.setCanceledOnTouchOutside(true);

		Button bt_sure01 = (Button) v1.findViewById(R.id.sure01);
		Button bt_cancel01 = (Button) v1.findViewById(R.id.cancel01);

		bt_sure01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((SocketService.free_call_Thread != null)
						&& (SocketService.free_call_Thread.isAlive())) {
					Log.e("免费通话", "操作太频繁了，稍后再点击");
				} else {
					String temp = Properties.allUsers.get(desId).getNoDisturb();
					if(temp.equals("1")){
						Toast.makeText(User_Chat.this, "此好友已开启免打扰功能，您无法与好友免费通话。", Toast.LENGTH_SHORT).show();
					}else{
						final Toast timeoutToast = Toast.makeText(
								User_Chat.this, "请求超时，请稍后再试...",
								Toast.LENGTH_SHORT);
						SocketService.free_call_Thread = new Thread(new MyRunner(
								JsonUtils.freeCall_rst(desId), timeoutToast, null));
						SocketService.free_call_Thread.start();
					}
					// Reached only when no earlier call thread was running; otherwise the click
					// just logs and the dialog stays open.
					dia.dismiss();
				}
			}
		});

		bt_cancel01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dia != null)
					dia.dismiss();
			}
		});
	}

	@Override
	protected void onPause() {
		// Mirrors the registration in onResume, so the receiver is never unregistered without
		// having been registered first.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		// Set true while this screen is in the background and cleared in onResume.
		Properties.isUser_ChatPaused = true;
		super.onPause();
		/**
		 * 友盟统计开关（设置活动）
		 */
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		/**
		 * 接收短信广播
		 */
		if (myReceiver != null) {
			registerReceiver(myReceiver, filter);
		}
		if (SocketService.notificationManager != null) {
			// Clears notification id 0 when the chat comes to the front.
			SocketService.notificationManager.cancel(0);
		}
		Properties.isUser_ChatPaused = false;
		// Refreshes rows for messages appended to the shared list while paused, then drops the
		// cached pending messages for this peer.
		sa_chatItemAdapter.notifyDataSetChanged();
		Properties.msgStack.removeMsg(desId);
		super.onResume();
		/**
		 * 友盟统计开关（设置活动）
		 */
		MobclickAgent.onResume(this);
	}

	/**
	 * Holds the three row views, stored as the row's tag so a recycled row can be reused.
	 */
	public final class ViewHolder {
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_msg;
	}

	/**
	 * Overrides SimpleAdapter's row binding so each row's colour and name depend on who sent it.
	 */
	class ChatListAdapter extends SimpleAdapter {

		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, String>> data;

		public ChatListAdapter(Context context,
				ArrayList<HashMap<String, String>> data, int resource,
				String[] from, int[] to) {

			super(context, data, resource, from, to);
			mInflater = LayoutInflater.from(context);
			this.data = data;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.chat_msg_item, null);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.chat_msg_name);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.chat_msg_time);
			holder.tv_msg = (TextView) convertView
					.findViewById(R.id.chat_msg_content);

			// "0" marks an outgoing message: the stored name is shown in green (0x45, 0x8b, 0x00);
			// any other value shows the peer's header name in blue (0x46, 0x82, 0xb4).
			if (data.get(position).get("who").equals("0")) {
				holder.tv_name.setText(data.get(position).get("name"));
				holder.tv_name.setTextColor(Color.rgb(0x45, 0x8b, 0x00));
			} else {
				holder.tv_name.setText(tv_name.getText());
				holder.tv_name.setTextColor(Color.rgb(0x46, 0x82, 0xb4));
			}
			holder.tv_time.setText(data.get(position).get("time"));
			holder.tv_msg.setText(data.get(position).get("msg"));

			return convertView;
		}

	}

	/**
	 * 接收广播
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields -1 and falls into the default branch.
			int RES = intent.getIntExtra("RES", -1);
			Log.e("接收到广播", RES + "");
			switch (RES) {

			// Codes 18 and 34 both mean a new chat message; the list is re-read from
			// Properties.chatRecord and a new adapter bound so the new rows appear.
			case 18:
			case 34:
				Log.e("来信息啦", "信息。。。。。。。。。。");

				// 更新数据
				al_chatList = Properties.chatRecord.get(desId);
				sa_chatItemAdapter = new ChatListAdapter(User_Chat.this,
						al_chatList, R.layout.chat_msg_item, key_chatList,
						key_chatItems);
				lv_chatList.setAdapter(sa_chatItemAdapter);
				sa_chatItemAdapter.notifyDataSetChanged();

				// 移除相应用户缓存的信息
				Properties.msgStack.removeMsg(desId);

				break;
			default:
				break;
			}
		}
	}
}
