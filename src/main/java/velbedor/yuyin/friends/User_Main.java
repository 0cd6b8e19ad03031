/*
 * Builds the friends home screen from the friend, stranger, blacklist and recent lists held in
 * Properties, and lets the user chat with, inspect or manage each person. refresh rebuilds three
 * parallel lists (group labels, row texts and FriendsBean objects) in one fixed group order, and
 * the click handlers rely on that order to find the person and pick the actions. Each management
 * action runs on its own thread, stored in a static SocketService field and guarded by busy, so
 * only one request of each kind is pending. The RES receiver is active only between onResume and
 * onPause, and onResume refreshes to catch anything missed.
 */
package velbedor.yuyin.friends;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.friends.Utils.JsonUtils;
import velbedor.yuyin.friends.Utils.SocketUtils;
import velbedor.yuyin.friends.beans.FriendsBean;
import velbedor.yuyin.friends.custom.MyRunner;
import velbedor.yuyin.friends.service.SocketService;
import velbedor.yuyin.moment.Eoe_Contact;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交友首页：自己的名字，好友、陌生人、黑名单和最近联系人四组；SocketService 的 "RES" 广播到来时刷新。
 * 点一个人聊天，长按可看TA的生活、聊天记录、修改备注、删除、加入或移出黑名单。
 */
public class User_Main extends Activity {
	/** PersonalInformation 改了昵称后直接改这里 */
	public static TextView txt_userName;
	/**
	 * Always shows the online label; nothing in this screen changes it.
	 */
	TextView txt_zaixian;
	ExpandableListView expandableListView;
	/**
	 * Built once over groupData and childData; refresh refills those same list objects, so the
	 * adapter must not be given new lists.
	 */
	SimpleExpandableListAdapter adapter;

	/**
	 * One label map per group, under the key item_name.
	 */
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	/**
	 * Row texts for each group, in the same order as groupData.
	 */
	List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	/** 与 childData 同序的好友对象 */
	List<List<FriendsBean>> child = new ArrayList<List<FriendsBean>>();

	/** 等 RES 514 时改本地备注 */
	String remarkId;
	/**
	 * Set together with remarkId just before the change request is sent.
	 */
	String remarkText;

	/**
	 * Registered in onResume and unregistered in onPause, so broadcasts refresh only a visible
	 * screen.
	 */
	private MyReceiver myReceiver = new MyReceiver();
	/**
	 * Receives only intents whose action is RES.
	 */
	private IntentFilter filter = new IntentFilter("RES");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userfriend);

		txt_userName = (TextView) findViewById(R.id.txt_username);
		// Fake bold renders the name bold without needing a bold font.
		txt_userName.getPaint().setFakeBoldText(true);
		// Taken from Properties.personalInfo; PersonalInformation may replace it later through the
		// static field.
		txt_userName.setText(Properties.personalInfo.get("name"));
		txt_userName.setOnClickListener(new OnClickListener() {// 个人资料
			public void onClick(View v) {
				startActivity(new Intent(User_Main.this, PersonalInformation.class));
			}
		});
		findViewById(R.id.image_head).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(User_Main.this, PersonalInformation.class));
			}
		});

		txt_zaixian = (TextView) findViewById(R.id.txt_zaixian);
		txt_zaixian.setText("在线");

		Button img_searchFriend = (Button) findViewById(R.id.img_searchFriend);
		img_searchFriend.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(User_Main.this, User_Search.class));
			}
		});

		Button mianfeitonghua = (Button) findViewById(R.id.group_mianfeitonghua);
		mianfeitonghua.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(User_Main.this, Eoe_Contact.class));
			}
		});

		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		// Groups and children share one row layout and one key, item_name.
		adapter = new SimpleExpandableListAdapter(this, groupData,
				R.layout.friend_style_text, new String[] { "item_name" },
				new int[] { R.id.item_name }, childData, R.layout.friend_style_text,
				new String[] { "item_name" }, new int[] { R.id.item_name });
		expandableListView.setAdapter(adapter);

		// 点一个人：聊天
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// child holds the beans in the same order as the rows, so the clicked position
				// maps directly to its FriendsBean.
				FriendsBean fb = child.get(groupPosition).get(childPosition);
				Intent intent = new Intent(User_Main.this, User_Chat.class);
				intent.putExtra("id", fb.getId());
				// Passes the displayed name, which is the remark when one is set.
				intent.putExtra("name", showName(fb));
				intent.putExtra("mobile", fb.getMobile());
				intent.putExtra("distance", fb.getDistance());
				intent.putExtra("isonline", fb.getIsonline());
				startActivity(intent);
				return true;
			}
		});

		// 长按一个人：按所在分组弹出可做的操作
		expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The listener gets a flat list position; converting it to a packed position tells
				// group headers from child rows.
				long packed = expandableListView.getExpandableListPosition(position);
				if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					// Returning false leaves a long press on a group header unhandled.
					return false;
				}
				int groupPosition = ExpandableListView.getPackedPositionGroup(packed);
				int childPosition = ExpandableListView.getPackedPositionChild(packed);
				FriendsBean fb = child.get(groupPosition).get(childPosition);
				// The group index follows refresh order: 0 friends, 1 strangers, 2 blacklist,
				// anything else recent contacts. Reordering refresh changes which menu each group
				// gets.
				if (groupPosition == 0) {
					menu(fb, new String[] { "查看TA的生活", "聊天记录", "修改备注", "删除好友", "加入黑名单" });
				} else if (groupPosition == 1) {
					menu(fb, new String[] { "查看TA的生活", "聊天记录", "加为好友", "加入黑名单" });
				} else if (groupPosition == 2) {
					menu(fb, new String[] { "查看TA的生活", "移出黑名单" });
				} else {
					menu(fb, new String[] { "查看TA的生活", "聊天记录" });
				}
				return true;
			}
		});
	}

	/** 有备注显示备注，否则显示昵称 */
	String showName(FriendsBean fb) {
		// Example: a null or "" remark shows the name; a remark of "Boss" shows "Boss".
		return (fb.getRemarks() == null || fb.getRemarks().equals("")) ? fb.getName() : fb.getRemarks();
	}

	/**
	 * 四个分组按 Properties 里的名单重建，组名带 在线数/总数
	 */
	public void refresh() {
		// Cleared in place, because the adapter keeps references to these lists.
		groupData.clear();
		childData.clear();
		child.clear();
		addGroup("好友", Properties.friendsList);
		addGroup("陌生人", Properties.strangersList);
		addGroup("黑名单", Properties.blackList);
		// Recent contacts come from a wrapper object, unwrapped with getList.
		addGroup("最近联系人", Properties.recentList.getList());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Appends one group to all three lists at the same index. A person counts as online only when
	 * getIsonline equals "1"; any other value, including null, counts as offline.
	 */
	void addGroup(String name, List<FriendsBean> list) {
		int online = 0;
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		List<FriendsBean> beans = new ArrayList<FriendsBean>();
		for (int i = 0; i < list.size(); i++) {
			FriendsBean fb = list.get(i);
			if ("1".equals(fb.getIsonline())) {
				online++;
			}
			Map<String, String> map = new HashMap<String, String>();
			// The row text joins the display name, the distance and the status, separated by two
			// spaces.
			map.put("item_name", showName(fb) + "  " + fb.getDistance() + "  "
					+ ("1".equals(fb.getIsonline()) ? "在线" : "离线"));
			items.add(map);
			beans.add(fb);
		}
		Map<String, String> group = new HashMap<String, String>();
		// Example: 10 people with 3 online gives the label 好友[3 / 10]; an empty list gives [0 /
		// 0].
		group.put("item_name", name + "[" + online + " / " + list.size() + "]");
		groupData.add(group);
		childData.add(items);
		child.add(beans);
	}

	public void menu(final FriendsBean fb, final String[] items) {
		// Reuses the change_city layout as a titled list dialog.
		View mainView = getLayoutInflater().inflate(R.layout.change_city, null);
		final Dialog dialog = new Dialog(User_Main.this, R.style.dialog);
		TextView name = (TextView) mainView.findViewById(R.id.name);
		name.setText(showName(fb));
		ListView list = (ListView) mainView.findViewById(R.id.f_discountkulist);
		dialog.setContentView(mainView);
		dialog.show();
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_discount_item, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				dialog.dismiss();
				String item = items[position];
				// The action is chosen by item text, so these labels must match the arrays passed
				// in by the long-press handler.
				if (item.equals("查看TA的生活")) {
					Intent intent = new Intent(User_Main.this, TaLife.class);
					intent.putExtra("id", fb.getId());
					startActivity(intent);
				} else if (item.equals("聊天记录")) {
					Intent intent = new Intent(User_Main.this, User_Chat_Record.class);
					intent.putExtra("desId", fb.getId());
					startActivity(intent);
				} else if (item.equals("修改备注")) {
					remark(fb);
				} else {
					// Every other item (delete, block, unblock, add friend) goes through a
					// confirmation dialog.
					confirm(fb, item);
				}
			}
		});
	}

	/**
	 * 确认后发送删除好友、加入黑名单、移出黑名单或加为好友；回复到来时 SocketService 结束等待线程，列表随广播刷新
	 */
	public void confirm(final FriendsBean fb, final String item) {
		View mainView = getLayoutInflater().inflate(R.layout.confirm_dialog, null);
		final Dialog dialog = new Dialog(User_Main.this, R.style.dialog);
		TextView title = (TextView) mainView.findViewById(R.id.title);
		TextView message = (TextView) mainView.findViewById(R.id.message);
		Button btn_ok = (Button) mainView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) mainView.findViewById(R.id.btn_cancel);
		dialog.setContentView(mainView);
		title.setText("提示！");
		// The message is built from the action text, for example 确定要删除好友吗？.
		message.setText("确定要" + item + "吗？");
		dialog.show();
		btn_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (item.equals("删除好友")) {
					// Each action kind has its own thread slot, so a pending delete does not block
					// a pending add.
					if (!busy(SocketService.del_friend_Thread)) {
						// Stored before start, so a second tap finds a live thread and is refused.
						SocketService.del_friend_Thread = new Thread(new MyRunner(JsonUtils.delFriend_rst(fb.getId())));
						SocketService.del_friend_Thread.start();
					}
				} else if (item.equals("加入黑名单")) {
					if (!busy(SocketService.add_black_Thread)) {
						SocketService.add_black_Thread = new Thread(new MyRunner(JsonUtils.addBlack_rst(fb.getId())));
						SocketService.add_black_Thread.start();
					}
				} else if (item.equals("移出黑名单")) {
					if (!busy(SocketService.del_black_Thread)) {
						SocketService.del_black_Thread = new Thread(new MyRunner(JsonUtils.delBlack_rst(fb.getId())));
						SocketService.del_black_Thread.start();
					}
				} else if (item.equals("加为好友")) {
					if (!busy(SocketService.add_friend_Thread)) {
						SocketService.add_friend_Thread = new Thread(new MyRunner(JsonUtils.addFriend_rst(fb.getId())));
						SocketService.add_friend_Thread.start();
					}
				}
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/** 同类请求还在等回复时不再发送 */
	boolean busy(Thread thread) {
		// A null or finished thread means nothing is pending; only a live thread blocks, and it
		// also shows a toast.
		if (thread != null && thread.isAlive()) {
			Toast.makeText(User_Main.this, "您的操作过于频繁，请稍后再试...", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	public void remark(final FriendsBean fb) {
		final View v = getLayoutInflater().inflate(R.layout.xiugaibeizhu, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(v);
		dialog.show();
		final EditText et = (EditText) v.findViewById(R.id.count);
		// Prefilled with the current remark, which may be empty.
		et.setText(fb.getRemarks());
		Button xiugai = (Button) v.findViewById(R.id.xiugai);
		xiugai.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (busy(SocketService.alter_remarks_Thread)) {
					return;
				}
				// Kept in fields because the reply comes later as RES 514; the receiver then
				// writes remarkText into Properties.allUsers.
				remarkId = fb.getId();
				remarkText = et.getText().toString();
				SocketService.alter_remarks_Thread = new Thread(new MyRunner(JsonUtils.changeRemark_rst(remarkId, remarkText)));
				SocketService.alter_remarks_Thread.start();
				// Reached only when a request was sent; if busy refuses, the dialog stays open so
				// the user can retry.
				dialog.dismiss();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids Menu.FIRST through Menu.FIRST + 4 are the cases handled in onOptionsItemSelected.
		menu.add(0, Menu.FIRST, 1, "查找好友");
		menu.add(0, Menu.FIRST + 1, 2, "个人资料");
		menu.add(0, Menu.FIRST + 2, 3, "生活分享");
		menu.add(0, Menu.FIRST + 3, 4, "交友设置");
		menu.add(0, Menu.FIRST + 4, 5, "退出交友");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			startActivity(new Intent(User_Main.this, User_Search.class));
			break;
		case Menu.FIRST + 1:
			startActivity(new Intent(User_Main.this, PersonalInformation.class));
			break;
		case Menu.FIRST + 2:
			startActivity(new Intent(User_Main.this, User_ShareLifes_Friend.class));
			break;
		case Menu.FIRST + 3:
			startActivity(new Intent(User_Main.this, User_Setting.class));
			break;
		case Menu.FIRST + 4:
			// 与 OfflineTip 相同：先注销，再停掉 SocketService
			SocketUtils.sendMsg(JsonUtils.logout());
			Properties.isFriendLogined = false;
			stopService(new Intent(User_Main.this, SocketService.class));
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives -1, which falls to default and does nothing.
			int RES = intent.getIntExtra("RES", -1);
			switch (RES) {
			case 514:// 备注已改
				// The local remark changes only when the user is known in Properties.allUsers; the
				// list is refreshed either way.
				if (remarkId != null && Properties.allUsers.get(remarkId) != null) {
					Properties.allUsers.get(remarkId).setRemarks(remarkText);
				}
				refresh();
				break;
			case 1:
			case 18:
			case 34:
			case 273:
			case 274:
			case 289:
			case 290:
			case 769:
			case 770:
			case 771:
				// These codes only need the groups redrawn from the shared lists.
				refresh();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		// Registered before refresh, so no broadcast falls between the rebuild and the start of
		// listening.
		registerReceiver(myReceiver, filter);
		Properties.isUser_MainPaused = false;
		// Rebuilds from Properties to show changes that arrived while the screen was paused.
		refresh();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Paired with the registration in onResume; unregistering a receiver that is not
		// registered throws.
		unregisterReceiver(myReceiver);
		// 暂停时来消息由 SocketService 发通知
		Properties.isUser_MainPaused = true;
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
