/*
 * Shows the signed-in user's contacts in an expandable list with three groups. addInfoV builds the
 * groups from Properties.user_friend into the static group and child lists, and ExpandableAdapter
 * reads those lists. Tapping or long-pressing a row copies that FriendBean's fields into
 * Properties, then opens a chat or an action dialog chosen by group. Most actions either send a
 * tagged request string through Properties.con.sendMSG or pass one to JumpActivty. A Timer started
 * in onCreate posts status-bar notifications and, unless Properties.hide is 1, sends the 200
 * refresh request; exit sets hide, onResume clears it, and onDestroy cancels the timer.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.moment.Eoe_Contact;
import velbedor.yuyin.personals.bean.FriendBean;
import velbedor.yuyin.tools.ImageUtil;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 好友列表页面
 */

public class User_Friend extends Activity {
	/**
	 * Public static views are reassigned in each onCreate, so they point at the layout of the most
	 * recently created instance.
	 */
	public static TextView username;
	public static TextView zaixian;

	/**
	 * Shared scratch slot: addInfoV, the child click listener and onCreateContextMenu each
	 * overwrite it with the bean they are handling, so its value only means something right after
	 * one of those assignments.
	 */
	static FriendBean fb = null;
	public static String namen = ""; // 昵称
	public static String phone; // 电话
	public static Activity myActivity;
	Button imgSerch;
	Button imgOut;
	Button ok;

	/**
	 * Parallel lists that addInfoV clears and refills in place. group holds three header labels
	 * and child holds the matching bean lists: index 0 is id "1", index 1 is id "2", index 2 is id
	 * "3". The adapter holds these same list objects, so after notifyDataSetChanged it sees the
	 * refilled content.
	 */
	static List<String> group = null; // 父节点
	static List<List<FriendBean>> child = null; // 子节点
	private ExpandableListView expandableListView = null;

	public static Button b;

	public static ExpandableAdapter adapter = null;
	LayoutInflater layoutInflater;
	String s1num;
	String s2name;

	public static ImageView head;
	public static NotificationManager nm;
	/**
	 * One Notification object reused by every timer run for every contact it posts about.
	 */
	Notification notification = new Notification();
	Bitmap backgound;

	JumpActivty ja;
	String content1;
	public int hitOkSfx;
	EditText etel;
	EditText etel1;
	String intel = "";
	String intel1 = "";
	/**
	 * The SoundPool and the sound id are set in onCreate and used by shengyin.
	 */
	public SoundPool soundPool;
	/**
	 * Holds the launching intent after onCreate; addFriend later overwrites it with the
	 * JumpActivty intent.
	 */
	Intent intent;
	/**
	 * The 901 request built by a row's call button, read by the confirm button of
	 * initPopuptWindow.
	 */
	String msg1;
	/**
	 * The dialog most recently opened by initPopuptWindow or initPopuptWindow01; each call
	 * replaces it.
	 */
	Dialog dia;
	InputStream input;
	String name;
	String idnumber;
	String number;
	String headimage; // 头像
	String distance; // 距离
	/**
	 * The child id of the last tapped row, as text; the click listener reads it back as the index
	 * into the group list, and deletefeiend parses it again.
	 */
	public static String string;
	/**
	 * Set to "1" by the friend menu and "0" by the group-1 menu just before searchInfo sends the
	 * 912 request.
	 */
	public static String chakan = "";
	public static int error = 0;

	String[] str;
	List<String> item = new ArrayList<String>();
	List<String> item1 = new ArrayList<String>();
	List<String> item2 = new ArrayList<String>();
	Spinner juli;
	CheckBox hshengyin;
	CheckBox hzhendong;
	CheckBox jpm;
	CheckBox jshengyin;
	CheckBox jzhendong;
	CheckBox xshengyin;
	CheckBox xtishikuang;
	CheckBox xzhendong;

	/**
	 * Each label's array position is the arg2 value that the matching menu's switch tests, so
	 * reordering labels means reordering the cases too.
	 */
	String[] friendMenuItems = { "查看资料", "查看记录", "查看位置", "修改备注", "删除好友", "加黑名单" };
	String[] nonFriendMenuItems = { "查看资料", "查看记录", "加为好友", "加黑名单" };
	String[] strangerMenuItems = { "加为好友", "删除" };

	int screenWidth;

	ProgressDialog progressDialog = null;
	String contextIdeastring = "";
	Drawable myCachedImage;
	Drawable cachedImage;
	Animation mAnim;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView installs the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userfriend);
		backgound = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.top_score)).getBitmap();
		// An exception in any step below is logged, and the steps after it do not run.
		try {
			myActivity = this;

			// Up to 10 simultaneous streams on the system audio stream; load returns the sound id
			// that shengyin plays.
			soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			hitOkSfx = soundPool.load(this, R.raw.dang, 0);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;

			intent = getIntent();
			username = (TextView) this.findViewById(R.id.txt_username);
			zaixian = (TextView) this.findViewById(R.id.txt_zaixian);
			username.getPaint().setFakeBoldText(true);
			imgSerch = (Button) findViewById(R.id.img_searchFriend);
			imgSerch.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(User_Friend.this,
							User_Search_Friend.class);
					startActivity(intent);
				}
			});
			username.setText(Properties.myname);

			username.setOnClickListener(new OnClickListener() { // 个人资料
				@Override
				public void onClick(View v) {
					updateUserInfo();
				}
			});

			mianfeitonghua = (Button) findViewById(R.id.group_mianfeitonghua);
			mianfeitonghua.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the mobile number of the first entry in Properties.userInfo; when it
					// is empty only a log line is written and Eoe_Contact is not opened.
					phone = Properties.userInfo.elementAt(0).getMobile();
					if (phone.equals("")) {
						Log.v("dianhuaweikong", "bukeneng");
					} else {
						Intent intent = new Intent(User_Friend.this,
								Eoe_Contact.class);
						startActivity(intent);
					}
				}
			});

			// Runs on the Timer's own background thread, not the UI thread, so it only touches the
			// notification service and the connection.
			task = new TimerTask() {

				@Override
				public void run() {
					List<FriendBean> m = new ArrayList<FriendBean>();

					if (Properties.user_friend != null) {
						for (int i = 0; i < Properties.user_friend.size(); i++) {
							FriendBean fb = Properties.user_friend.get(i);
							String juli = fb.getDistance();
							// Only contacts whose distance is set and has no "km" are notified.
							// For example, "-1" takes the chat branch, "500米" takes the distance
							// branch, and "2km" or null is skipped.
							if (juli != null && juli.indexOf("km") == -1) {
								nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
								notification.icon = R.drawable.tx;
								// A distance of "-1" gets a notification that opens User_Chat with
								// the contact's account as the "name" extra.
								if (fb.getDistance().equals("-1")) {
									notification.tickerText = fb.getSName();
									notification.when = System
											.currentTimeMillis();
									notification.flags = Notification.FLAG_AUTO_CANCEL;
									Intent intent = new Intent(
											User_Friend.this, User_Chat.class);
									intent.putExtra("name", fb.getIdNumber());// 帐号
									PendingIntent pi = PendingIntent
											.getActivity(User_Friend.this, 0,
													intent,
													PendingIntent.FLAG_UPDATE_CURRENT);
									notification.setLatestEventInfo(
											User_Friend.this, fb.getSName(),
											fb.getSName(), pi);

									Properties.friendname = fb.getSName();
									// Every post here and in tongzhiW uses id 3. Each post
									// replaces the previous one, so after a run only the last
									// matching contact remains shown.
									nm.notify(3, notification);

								} else {
									notification.tickerText = fb.getSName()
											+ "距您" + fb.getDistance();
									notification.when = System
											.currentTimeMillis();
									notification.flags = Notification.FLAG_AUTO_CANCEL;
									Intent intent = new Intent();
									intent.putExtra("name", fb.getIdNumber());// 帐号
									PendingIntent pi = PendingIntent
											.getActivity(User_Friend.this, 0,
													intent,
													PendingIntent.FLAG_UPDATE_CURRENT);
									notification
											.setLatestEventInfo(
													User_Friend.this,
													fb.getSName() + "距您"
															+ fb.getDistance(),
													fb.getSName() + "距您"
															+ fb.getDistance(),
													pi);

									Properties.friendname = fb.getSName();
									nm.notify(3, notification);
								}
							}
						}
					}
					// exit() sets hide to 1, which stops the periodic 200 request while the timer
					// keeps running, until the list shows again (onResume).
					if (Properties.hide != 1) {
						Log.v("User_Friend", "zidongshuaxin");
						// Requests use the frame "<REQUEST>" key "</Key>" code, then fields joined
						// by "<SJBST>", then "</REQUEST>". Here the code is 200 and the fields are
						// own account, city, lat and lon.
						String msg = "<REQUEST>"
								+ "REQUEST_KEY_PLACEHOLDER"
								+ "</Key>"
								+ "200"
								+ "<SJBST>"
								+ Properties.myaccount
								+ "<SJBST>"
								+ Properties.city
								+ "<SJBST>"
								+ Properties.lat
								+ "<SJBST>"
								+ Properties.lon
								+ "</REQUEST>";
						Properties.con.sendMSG(msg);
					}
				}

			};

			// First run after 2000 ms, then every 1000*60*5 = 300000 ms (five minutes) until the
			// timer is cancelled.
			timer.schedule(task, 2000, 1000 * 60 * 5);

			// New lists are created before the adapter is built, so this instance's adapter owns
			// freshly built lists.
			group = new ArrayList<String>();
			child = new ArrayList<List<FriendBean>>();

			// Needs Properties.user_friend to be non-null here, because addInfoV calls size on it;
			// a null list ends setup through the catch below.
			addInfoV(Properties.user_friend);

			// 显示组别的控件
			expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
			adapter = new ExpandableAdapter(this, group, child);
			expandableListView.setAdapter(adapter);
			// The default indicator is removed because getGroupView draws its own expand icon.
			expandableListView.setGroupIndicator(null);// 去掉默认图标
			expandableListView.setDivider(null);
			// 长按item显示快捷菜单
			expandableListView.setOnCreateContextMenuListener(this);
			expandableListView
					.setOnChildClickListener(new OnChildClickListener() {

						@Override
						public boolean onChildClick(ExpandableListView parent,
								View v, int groupPosition, int childPosition,
								long id) {

							Properties.Child_Friendbean = child
									.get(groupPosition);
							// getChildId returns childPosition, so the id round-trips to the row
							// index. For example, the third row gives id 2, then "2", then get(2).
							string = String.valueOf(id);
							fb = Properties.Child_Friendbean
									.get(Integer.valueOf(string));
							String zhanghao = fb.getIdNumber();
							Properties.friendaccount = fb
									.getIdNumber(); // 帐号
							Properties.friendname = fb.getSName(); // 属性
							namen = fb.getSName();
							// An id2 of "1" is treated as online; only then is frienddistance
							// refreshed, otherwise it keeps the previous contact's value.
							Properties.friendisline = fb.getId2();
							if (Properties.friendisline.equals("1")) { // 是否在线
								Properties.frienddistance = fb
										.getDistance(); // 在线订阅的距离
							}

							// For group 0, a name containing a space is cut at the first space in
							// every Properties.user_friend entry with this account. The groups are
							// then rebuilt and redrawn before the chat opens, so "Tom abc" becomes
							// "Tom", while Properties.friendname keeps the uncut name.
							if (groupPosition == 0) {
								if (Properties.friendname.indexOf(" ") != -1) {
									for (int i = 0; i < Properties.user_friend
											.size(); i++) {
										fb = Properties.user_friend
												.get(i);
										if (zhanghao.equals(fb
												.getIdNumber())) {
											fb.setSName(Properties.friendname
													.substring(
															0,
															Properties.friendname
																	.indexOf(" ")));// 屏蔽属性之后出现的字符
										}
									}
									addInfoV(Properties.user_friend);
									adapter.notifyDataSetChanged();
								}
								Intent i = new Intent(User_Friend.this,
										User_Chat.class);
								i.putExtra("name", zhanghao);// 帐号
								startActivity(i);
							} else if (groupPosition == 1) {
								// Group 1 also passes id2 to User_Chat as the "zaixian" extra.
								String zaixian = fb.getId2();
								Intent i = new Intent(User_Friend.this,
										User_Chat.class);
								i.putExtra("name", zhanghao);// 帐号
								i.putExtra("zaixian", zaixian);
								startActivity(i);
							} else {
								// Rows in the third group open the menu2 dialog instead of a chat.
								menu2(zhanghao, Properties.Child_Friendbean);
							}
							return true;
						}
					});

			head = (ImageView) findViewById(R.id.image_head);

			mAnim = AnimationUtils.loadAnimation(this, R.anim.clickheadimg);
			myCachedImage = null;
			
			Log.v("aaaaaaaaaaaaaaa",myCachedImage+"a");
			// With myCachedImage just set to null, the head shows the bundled tx image scaled to
			// 50 by 50 with corners rounded at radius 10.
			if (myCachedImage == null) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.tx);
				Bitmap roundBitmap = ImageUtil.getRoundedCornerBitmap(
						ImageUtil.zoomBitmap(bitmap, 50, 50), 10f);
				head.setImageBitmap(roundBitmap);
			} else {
				Bitmap bitmap = ImageUtil.drawableToBitmap(myCachedImage);
				Bitmap roundBitmap = ImageUtil.getRoundedCornerBitmap(
						ImageUtil.zoomBitmap(bitmap, 50, 50), 10f);
				head.setImageBitmap(roundBitmap);
			}

			// Sends the 601 request once per login. The flag is then set to "1", so a recreated
			// activity does not send it again until a login (103) sets it back to "0".
			if (Properties.puanduan601.equals("0")) {
				String msg = "<REQUEST>" + "REQUEST_KEY_PLACEHOLDER" + "</Key>"
						+ "601" + "<SJBST>"
						+ Properties.myaccount + "</REQUEST>";
				Properties.con.sendMSG(msg);
				Properties.puanduan601 = "1";
			}
		} catch (Exception e) {
			Log.e("User_Friend", "onCreate setup failed", e);
		}
	}

	/**
	 * 长按item快捷菜单
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		// Acts only on child rows; a long press on a group header does nothing extra. Instead of
		// adding items to the ContextMenu, it fills Properties as a tap does and opens one of the
		// three custom dialogs.
		super.onCreateContextMenu(menu, v, menuInfo);
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;

		// 获取当前选中的选项的类型
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {

			int groupId = ExpandableListView
					.getPackedPositionGroup(info.packedPosition);
			int childId = ExpandableListView
					.getPackedPositionChild(info.packedPosition);
			Properties.Child_Friendbean = child.get(groupId);

			fb = Properties.Child_Friendbean.get(childId);
			Properties.friendaccount = fb.getIdNumber(); // 帐号
			Properties.friendname = fb.getSName(); // 属性
			Properties.friendisline = fb.getId2();
			if (Properties.friendisline.equals("1")) { // 是否在线
				Properties.frienddistance = fb.getDistance(); // 在线订阅的距离
			}
			if (groupId == 0) {
				menu(Properties.friendaccount, Properties.Child_Friendbean);
			} else if (groupId == 1) {
				menu1(Properties.friendaccount);
			} else {
				menu2(Properties.friendaccount, Properties.Child_Friendbean);
			}

		}
	}

	/**
	 * 创建程序菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// onOptionsItemSelected matches these exact ids, so change both together.
		menu.addSubMenu(0, Menu.FIRST, 1, "查找好友");
		// Ids do not follow display order: FIRST+4 is the exit item, placed last with order 5,
		// while FIRST+5, +7 and +6 share order 4.
		menu.addSubMenu(0, Menu.FIRST + 1, 2, "个人资料");
		menu.addSubMenu(0, Menu.FIRST + 2, 3, "交友设置");
		menu.addSubMenu(0, Menu.FIRST + 3, 4, "修改密码");
		menu.addSubMenu(0, Menu.FIRST + 5, 4, "邻友群聊");
		menu.addSubMenu(0, Menu.FIRST + 7, 4, "群聊记录");
		menu.addSubMenu(0, Menu.FIRST + 6, 4, "查询余额");
		menu.addSubMenu(0, Menu.FIRST + 4, 5, "退出邻友");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 菜单选择事件响应
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 利用getItemId()检查用户选定的菜单项

		switch (item.getItemId()) {
		// 查找好友
		case Menu.FIRST:
			Intent intent = new Intent(User_Friend.this,
					User_Search_Friend.class);
			startActivity(intent);
			break;
		// 个人资料
		case Menu.FIRST + 1:
			updateUserInfo();
			break;
		// 交友设置
		case Menu.FIRST + 2:
			Intent shezhi = new Intent(User_Friend.this,
					User_Set_Personals.class);
			startActivity(shezhi);
			break;
		// 修改密码
		case Menu.FIRST + 3:
			updatePass();
			break;
		// 邻友群聊
		case Menu.FIRST + 5:
			Intent qun = new Intent(User_Friend.this, User_GroupChat.class);
			startActivity(qun);
			break;
		// 群聊记录
		case Menu.FIRST + 7:
			qunJilu();
			break;
		// 查询余额
		case Menu.FIRST + 6:
			Intent yue = new Intent(User_Friend.this, JumpActivty.class);
			// The 903 request is not sent here; JumpActivty receives it as the "msg" extra.
			yue.putExtra("msg", "<REQUEST>" + "REQUEST_KEY_PLACEHOLDER" + "</Key>" + "903"
					+ "<SJBST>" + Properties.myaccount + "</REQUEST>");
			startActivity(yue);
			break;
		// 退出邻友	
		case Menu.FIRST + 4:
			exit();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 各分组在线人数
	 */
	static int onlineFriendCount; // 在线好友个数
	/**
	 * These counters are only nonzero while addInfoV runs; it resets them after building the
	 * labels.
	 */
	static int onlineStrangerCount; // 陌生人在线个数
	static int onlineBlacklistCount; // 黑名单在线个数

	/**
	 * Sorts beans by id into three lists and counts those whose id2 is "1". For example, beans (id
	 * "1", id2 "1"), ("1","2") and ("3","1") give labels 好友[1 / 2], 陌生人[0 / 0] and 黑名单[1 / 1].
	 * Beans with any other id are left out, and each call leaves exactly three groups.
	 */
	public static void addInfoV(List<FriendBean> v) {

		// 重新加载时清除原来的数据
		if (child != null && group != null) {
			// removeAll with the list itself empties it, so the adapter's shared lists are reused
			// rather than replaced.
			child.removeAll(child);
			group.removeAll(group);
		}

		List<FriendBean> item = new ArrayList<FriendBean>(); // 好友
		List<FriendBean> item1 = new ArrayList<FriendBean>(); // 陌生人
		List<FriendBean> item2 = new ArrayList<FriendBean>(); // 黑名单

		for (int i = 0; i < v.size(); i++) {
			fb = v.get(i);
			if (fb.getId().equals("1")) {
				item.add(fb);
				if (fb.getId2().equals("1"))
					onlineFriendCount++;
			} else if (fb.getId().equals("2")) {
				item1.add(fb);
				if (fb.getId2().equals("1"))
					onlineStrangerCount++;
			} else if (fb.getId().equals("3")) {
				item2.add(fb);
				if (fb.getId2().equals("1"))
					onlineBlacklistCount++;
			}
		}

		group.add("好友" + "[" + onlineFriendCount + " / " + item.size() + "]");
		group.add("陌生人" + "[" + onlineStrangerCount + " / " + item1.size() + "]");
		group.add("黑名单" + "[" + onlineBlacklistCount + " / " + item2.size() + "]");

		// The counters are static, so without this reset the next rebuild would add to the old
		// totals.
		onlineFriendCount = 0;
		onlineStrangerCount = 0;
		onlineBlacklistCount = 0;

		child.add(item);
		child.add(item1);
		child.add(item2);

	}

	/**
	 * Confirmation before messaging: confirm opens User_Friend_Message with s1num and s2name,
	 * which the row's message button set. Cancel or a tap outside only dismisses the dialog.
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

		// 确定
		bt_sure01.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("User_ffi asdf", "asdffdasd");
				dia.dismiss();
				Intent intent = new Intent(User_Friend.this,
						User_Friend_Message.class);
				intent.putExtra("dxzhanghao", s1num);
				intent.putExtra("nickname", s2name);
				startActivity(intent);

			}
		});

		bt_cancel01.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dia != null) {
					dia.dismiss();
				}
			}
		});

	}

	/**
	 * Confirmation before calling. On confirm it sends msg1, set by the row's call button.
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

		// 确定
		bt_sure01.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// msg1 is read when the confirm button is clicked, so it is the request from the
				// latest call-button tap.
				String msg = msg1;
				dia.dismiss();
				Properties.con.sendMSG(msg);
			}
		});

		bt_cancel01.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dia != null) {
					dia.dismiss();
				}
			}
		});

	}

	/**
	 * Action dialog for group 0. The tapped position indexes friendMenuItems: 0 profile, 1
	 * records, 2 location, 3 remark, 4 delete, 5 blacklist.
	 */
	public void menu(final String zhanghao, final List list1) {
		View v1 = getLayoutInflater().inflate(R.layout.change_city, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(v1);
		dialog.show();
		TextView v = (TextView) v1.findViewById(R.id.name);
		v.setText("请选择");
		ListView lv1 = (ListView) v1.findViewById(R.id.f_discountkulist);

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				R.layout.simple_list_discount_item, friendMenuItems);
		lv1.setAdapter(adapter1);

		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				dialog.dismiss();
				switch (arg2) {
				case 0:
					chakan = "1";
					searchInfo(zhanghao);
					break;
				case 1:// 查看记录
					Intent recordsIntent = new Intent(User_Friend.this,
							User_Chat_Records.class);
					recordsIntent.putExtra("name", zhanghao);
					startActivity(recordsIntent);
					break;
				case 2:
					// The 401 location request is sent only when the package manager finds the
					// maps app package; otherwise a toast is shown.
					boolean c = checkBrowser("com.google.android.apps.maps");
					if (c) {
						String msg = "<REQUEST>" + "REQUEST_KEY_PLACEHOLDER" + "</Key>"
								+ "401" + "<SJBST>" + zhanghao
								+ "</REQUEST>";
						Properties.con.sendMSG(msg);
					} else {
						Toast.makeText(User_Friend.this, "您的手机不支持Google地图...",
								Toast.LENGTH_LONG).show();
					}
					break;
				case 3:
					xiugaibeizhu(zhanghao);
					break;
				case 4:// 删除好友
					delete(zhanghao, list1);
					break;
				case 5:
					blacklist(zhanghao);
					break;
				}
			}
		});
	}

	/**
	 * Action dialog for group 1, indexing nonFriendMenuItems; it has no remark, delete or location
	 * entries.
	 */
	public void menu1(final String zhanghao) {
		View v1 = getLayoutInflater().inflate(R.layout.change_city, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(v1);
		dialog.show();
		TextView v = (TextView) v1.findViewById(R.id.name);
		v.setText("请选择");
		ListView lv1 = (ListView) v1.findViewById(R.id.f_discountkulist);

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				R.layout.simple_list_discount_item, nonFriendMenuItems);
		lv1.setAdapter(adapter1);

		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				dialog.dismiss();
				switch (arg2) {
				case 0:
					chakan = "0";
					searchInfo(zhanghao);
					break;
				case 1:// 查看记录
					Intent recordsIntent = new Intent(User_Friend.this,
							User_Chat_Records.class);
					recordsIntent.putExtra("name", zhanghao);
					startActivity(recordsIntent);
					break;
				case 2:// 加为好友
					addFriend(zhanghao);
					break;
				case 3:
					blacklist(zhanghao);
					break;
				}
			}
		});
	}

	/**
	 * Action dialog for the third group. Unlike the other two menus, it closes only after an item
	 * is picked and its action has started.
	 */
	public void menu2(final String zhanghao, final List list1) {
		View v1 = getLayoutInflater().inflate(R.layout.change_city, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(v1);
		dialog.show();
		TextView v = (TextView) v1.findViewById(R.id.name);
		v.setText("请选择");
		ListView lv1 = (ListView) v1.findViewById(R.id.f_discountkulist);

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				R.layout.simple_list_discount_item, strangerMenuItems);
		lv1.setAdapter(adapter1);

		lv1.setPadding(0, 10, 0, 0);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (arg2) {
				case 0:// 加为好友
					addFriend(zhanghao);
					dialog.dismiss();
					break;
				case 1:// 删除
					delete(zhanghao, list1);
					dialog.dismiss();
					break;
				}
			}
		});
	}

	public void addFriend(final String zhanghao) {
		View v1 = getLayoutInflater().inflate(R.layout.update_city, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(v1);
		dialog.show();
		TextView v = (TextView) v1.findViewById(R.id.name);
		v.setText("添加好友");
		TextView v2 = (TextView) v1.findViewById(R.id.updatecity);
		v2.setText("是否确认添加为好友?");
		Button surebtn = (Button) v1.findViewById(R.id.ok);
		surebtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are own account, target account, then the literal "3" and "...".
				String msg = "<REQUEST>" + "REQUEST_KEY_PLACEHOLDER" + "</Key>"
						+ "300" + "<SJBST>"
						+ Properties.myaccount + "<SJBST>" + zhanghao + "<SJBST>"
						+ "3<SJBST>..." + "</REQUEST>";
				// The 300 request is not sent here; it is passed to JumpActivty as the "msg"
				// extra.
				intent = new Intent(User_Friend.this, JumpActivty.class);
				intent.putExtra("msg", msg);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		Button backbtn = (Button) v1.findViewById(R.id.no);
		backbtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sends the 912 profile request at once, with no confirmation dialog; fields are target, city,
	 * 5, 1 and own account.
	 */
	public void searchInfo(final String zhanghao) {
		String msg = "<REQUEST>" + "REQUEST_KEY_PLACEHOLDER" + "</Key>"
				+ "912" + "<SJBST>" + zhanghao + "<SJBST>"
				+ Properties.city + "<SJBST>5<SJBST>1<SJBST>"
				+ Properties.myaccount + "</REQUEST>";
		Properties.con.sendMSG(msg);
	}

	public void blacklist(final String zhanghao) {
		View v1 = getLayoutInflater().inflate(R.layout.update_city, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(v1);
		dialog.show();
		TextView v = (TextView) v1.findViewById(R.id.name);
		v.setText("加黑名单提示");
		TextView v2 = (TextView) v1.findViewById(R.id.updatecity);
		v2.setText("是否确认加黑名单?");
		Button surebtn = (Button) v1.findViewById(R.id.ok);
		surebtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The 301 request carries a trailing field "1" after the target account.
				String msg = "<REQUEST>" + "REQUEST_KEY_PLACEHOLDER" + "</Key>"
						+ "301" + "<SJBST>"
						+ Properties.myaccount + "<SJBST>" + zhanghao
						+ "<SJBST>1" + "</REQUEST>";
				Properties.con.sendMSG(msg);
				dialog.dismiss();
			}
		});

		Button backbtn = (Button) v1.findViewById(R.id.no);
		backbtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void xiugaibeizhu(final String zhanghao) {
		final View v = getLayoutInflater().inflate(R.layout.xiugaibeizhu, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(v);
		dialog.show();

		final EditText et = (EditText) v.findViewById(R.id.count);
		Button btn_start = (Button) v.findViewById(R.id.xiugai);
		btn_start.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty remark shows a toast and keeps the dialog open; any other text is put
				// into the 501 request as typed.
				String beizhu = et.getText().toString();
				if (beizhu.length() == 0) {
					Toast.makeText(User_Friend.this, "备注不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					String msg = "<REQUEST>" + "REQUEST_KEY_PLACEHOLDER" + "</Key>"
							+ "501" + "<SJBST>"
							+ Properties.myaccount + "<SJBST>" + zhanghao
							+ "<SJBST>" + beizhu + "</REQUEST>";
					Properties.con.sendMSG(msg);
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Confirm sends the 302 request only; this method does not change the local lists.
	 * deletefeiend rebuilds them from a list it is given.
	 */
	public void delete(final String zhanghao, final List list1) {
		View v1 = getLayoutInflater().inflate(R.layout.update_city, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(v1);
		dialog.show();
		TextView v = (TextView) v1.findViewById(R.id.name);
		v.setText("删除提示");
		TextView v2 = (TextView) v1.findViewById(R.id.updatecity);
		v2.setText("是否确认删除?");
		Button surebtn = (Button) v1.findViewById(R.id.ok);
		surebtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = "<REQUEST>" + "REQUEST_KEY_PLACEHOLDER" + "</Key>"
						+ "302" + "<SJBST>"
						+ Properties.myaccount + "<SJBST>" + zhanghao
						+ "</REQUEST>";
				Properties.con.sendMSG(msg);
				dialog.dismiss();
			}
		});
		Button backbtn = (Button) v1.findViewById(R.id.no);
		backbtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Posts the status-bar notification, stops the periodic refresh through hide, then brings up
	 * Main. This activity is not finished; onResume clears hide when it shows again.
	 */
	public void exit() {
		tongzhiW();
		Intent i = new Intent(User_Friend.this, Main.class);
		// hide is set before Main starts, so the next timer run skips the 200 request.
		Properties.hide = 1;
		startActivity(i);
	}

	Button mianfeitonghua;

	public void updateUserInfo() {
		Intent intent = new Intent(User_Friend.this,
				User_Update_Information.class);
		startActivity(intent);
	}

	public void updatePass() {
		Intent intent = new Intent(User_Friend.this, User_Update_Pass.class);
		startActivity(intent);
	}

	public void qunJilu() {
		Intent intent = new Intent(User_Friend.this,
				User_Serch_Groupchat_Record.class);
		startActivity(intent);
	}

	/**
	 * Back does not finish the activity; it runs exit and returns true to consume the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Rebuilds the three groups from m. It parses string, the last tapped child id, so a child tap
	 * must have happened before this is called.
	 */
	public static void deletefeiend(List m, String accountName) {
		Log.d("string-----------------", string);
		int nn = Integer.parseInt(string);
		addInfoV(m);
	}

	private TimerTask task;
	/**
	 * One Timer per instance; onDestroy cancels it, which stops all further runs of task.
	 */
	private final Timer timer = new Timer();

	public void shengyin() {
		// Full volume on both channels, priority 0, no loop, normal rate.
		soundPool.play(hitOkSfx, 1, 1, 0, 0, 1);

	}

	public void zhendong() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The first value is the initial delay: off 1500 ms, on 1500, off 1500, on 1500, about six
		// seconds in total; -1 means the pattern does not repeat.
		long[] pattern = { 1500, 1500, 1500, 1500 }; // OFF/ON/OFF/ON...
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * Returns true when the package manager resolves the package name, and false for null, empty
	 * or unknown names. The GET_UNINSTALLED_PACKAGES flag also matches packages whose data was
	 * kept after removal.
	 */
	public boolean checkBrowser(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(
					packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (NameNotFoundException e) {
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing hide lets the timer send the 200 request again while the list is shown; the
		// analytics agent's onResume pairs with onPause below.
		Properties.hide = 0;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels pending timer runs before the activity is torn down.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Holds a row view and looks up its R.id.image at most once per row.
	 */
	public class ViewCache {
		private View baseView;
		private ImageView imageView;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.image);
			}
			return (imageView);
		}

	}

	/**
	 * Inner class, so it can use the activity's fields and dialogs. Its own group and child fields
	 * refer to the lists passed in from onCreate, which addInfoV refills in place.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {

		// 爹
		List<String> group;
		// 儿子
		List<List<FriendBean>> child;
		Activity activity;
		private AsyncImageLoader asyncImageLoader;

		public ExpandableAdapter(Activity a, List<String> group,
				List<List<FriendBean>> child) {
			activity = a;
			this.group = group;
			this.child = child;
			asyncImageLoader = new AsyncImageLoader();
			// Assigns the outer activity's layoutInflater field, not a field of the adapter.
			layoutInflater = (LayoutInflater) a
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return child.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			// Returns the position itself; the child click listener relies on this when it uses id
			// as the index.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return child.get(groupPosition).size();
		}

		/**
		 * Inflates a new row on every call without reusing convertView, so colors and listeners
		 * set below cannot carry over from another row.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View
                convertView, ViewGroup parent) {
        Log.v("getChildView","getChildView");
        final LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.setfriend1, null);
        ViewCache viewCache = new ViewCache(rowView);
        rowView.setTag(viewCache);
        
        FriendBean friend = child.get(groupPosition).get(childPosition);
        
        ImageView imageView2 = viewCache.getImageView();
        ImageView imageView1 = (ImageView)rowView.findViewById(R.id. image);

        // 设置头像
        cachedImage = null;
        if (cachedImage == null) {
        	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tx);
        	Bitmap roundBitmap = ImageUtil.getRoundedCornerBitmap(ImageUtil.zoomBitmap(bitmap, 50, 50), 10.0f);
        	imageView1.setImageBitmap(roundBitmap);
		} else { 
			Bitmap bitmap = ImageUtil.drawableToBitmap(cachedImage);				 
			Bitmap roundBitmap = ImageUtil.getRoundedCornerBitmap(ImageUtil.zoomBitmap(bitmap, 50, 50), 5.0f);
			imageView1.setImageBitmap(roundBitmap);							
		}

        TextView textName = (TextView) rowView.findViewById(R.id.setfriend_lv);
        TextView textDistance = (TextView) rowView.findViewById(R.id.distance);
        
        // 拔打电话
        ImageView phone_call = (ImageView) rowView.findViewById(R.id.phone);
        // The listener keeps the positions from bind time and reads the bean at click time, so it
        // acts on whatever bean is at that position when tapped.
        phone_call.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					List<FriendBean> s = child.get(groupPosition);
					FriendBean f = s.get(childPosition);
					String s1 = f.getIdNumber(); // 帐号
					String msg = "<REQUEST>" + "REQUEST_KEY_PLACEHOLDER" + "</Key>"
							+ "901" + "<SJBST>"
							+ Properties.myaccount + "<SJBST>" + s1
							+ "</REQUEST>";
					// Stored so that initPopuptWindow's confirm button can send the same request
					// later.
					msg1 = msg;
				  // When ruanjiantishi is "0", a confirmation dialog comes first; otherwise the
				  // request is sent straight away.
				  if(Main.ruanjiantishi.equalsIgnoreCase("0")){
					   initPopuptWindow();
				   }else {
						Properties.con.sendMSG(msg);
					}

				}
			});

        // 发送消息
        ImageView messageDialog = (ImageView) rowView.findViewById(R.id.message);
        messageDialog.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				List<FriendBean> s = child.get(groupPosition);
				
				FriendBean f = s.get(childPosition);
				// Both paths read these fields, so they are set before the ruanjiantishi check.
				s1num = f.getIdNumber();
				s2name = f.getSName();
				  if(Main.ruanjiantishi.equalsIgnoreCase("0")){
					   initPopuptWindow01();
				   }else {
					   Intent intent = new Intent(User_Friend.this,
								User_Friend_Message.class);
						intent.putExtra("dxzhanghao", s1num);
						intent.putExtra("nickname", s2name);
						startActivity(intent);
					}
			}
		});
        
        ImageView headImageView = (ImageView) rowView.findViewById(R.id.image_head);
        
        Log.d("111111111111111111122222",((FriendBean) getChild(groupPosition, childPosition)).getId2() + "");
        textName.setText("   " +((FriendBean) getChild(groupPosition, childPosition)).getSName());
        
        // id2 "2" draws the name gray and "1" draws it red; any other value keeps the layout's
        // color.
        if(((FriendBean) getChild(groupPosition, childPosition)).getId2().equals("2")){
            textName.setTextColor(Color.GRAY );
            
		}else if(((FriendBean) getChild(groupPosition, childPosition)).getId2().equals("1")){
		   	textName.setTextColor(Color.RED );
		}
        
        String s = ((FriendBean) getChild(groupPosition, childPosition)).getDistance();
         
        // The distance is shown as given unless it is null or "-1", which show the placeholder
        // text instead.
        if(s != null && !s.equals("-1")){
			textDistance.setText(s);;
		}else {
			textDistance.setText("距 - 米");
		}
       
        return rowView;
}
		@Override
		public Object getGroup(int groupPosition) {

			return group.get(groupPosition);
		}

		@Override
		public int getGroupCount() {

			return group.size();
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// Group rows do reuse convertView, so the icon is reset on every call to match the
			// expanded state.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.member_listview, null);
			}

			TextView groupTextView = (TextView) convertView
					.findViewById(R.id.content_001);
			groupTextView.setText((String) getGroup(groupPosition).toString());

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.tubiao);
			if (isExpanded)// ture is Expanded or false is not isExpanded
				imageView.setBackgroundResource(R.drawable.btn_browser2);
			else
				imageView.setBackgroundResource(R.drawable.btn_browser);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {

			// Ids are positions, which change when the lists are rebuilt, so they are not stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

	}

	/**
	 * Caches drawables by URL behind soft references. A cache hit returns the drawable directly. A
	 * miss returns null and loads on a new thread; the result reaches the callback through a
	 * Handler bound to the calling thread's Looper.
	 */
	public static class AsyncImageLoader {
		HashMap<String, SoftReference<Drawable>> imageCache =new HashMap<String, SoftReference<Drawable>>();  
		public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {  
	        if (imageCache.containsKey(imageUrl)) {  
	            SoftReference<Drawable> softReference = imageCache.get(imageUrl);  
	            // The soft reference may have been cleared under memory pressure; a null here
	            // falls through to a fresh download.
	            Drawable drawable = softReference.get();  
	            if (drawable != null) {  
	                return drawable;  
	            }  
	        }
	        
	        final Handler handler = new Handler() {  
	            @Override  
	            public void handleMessage(Message message) {
	                imageCallback.imageLoaded((Drawable) message.obj, imageUrl);  
	            }  
	        };  
	        new Thread() {
	            @Override  
	            public void run() {  
	            	try {
	            		Drawable drawable = loadImageFromUrl(imageUrl);  
		                // The cache is filled on the worker thread before the result is posted to
		                // the Handler.
		                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));  
		                Message message = handler.obtainMessage(0, drawable);  
		                handler.sendMessage(message);
					} catch (Exception e) {
						Log.v("wu","1123");
					}
	            	
	            }  
	        }.start();  
	        return null;  
	        }  
	          
		    /**
		     * Opens the URL's content as a stream and decodes it. URL or I/O errors are only
		     * logged, and decoding still runs with whatever stream was obtained.
		     */
		    public static Drawable loadImageFromUrl(String url) {  
		        URL m;  
		        InputStream i = null;
		        try {  
		            m = new URL(url);  
		            i = (InputStream) m.getContent();
		            Log.v("Url",""+i);
		        } catch (MalformedURLException e1) {  
		        	 Log.v("a","1137");
		        } catch (IOException e) { 
		            Log.v("b","1139");
		        }
		        Drawable d = Drawable.createFromStream(i, "src");  
		          
		        return d;  
		    }  
		    /**
		     * Invoked on the Handler's thread with the loaded drawable and its URL.
		     */
		    public interface ImageCallback {  
		        public void imageLoaded(Drawable imageDrawable, String imageUrl);  
		    }
		    
	   }

	// 通知管理
	public static NotificationManager wzc = null;

	/**
	 * Posts under id 3, replacing any proximity notification from the timer; tapping the
	 * notification opens User_Friend.
	 */
	public void tongzhiW() {
		wzc = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification();

		// 设置通知在状态栏显示的图标
		notification.icon = R.drawable.tx;
		// 通知到达时状态栏显示的文字
		notification.tickerText = "手机百事通-交友";
		// 设置通知显示的时间
		notification.when = System.currentTimeMillis();
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// 点击通知后打开本页面
		Intent intent = new Intent(this, User_Friend.class);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// 设置通知的标题和内容
		notification.setLatestEventInfo(this, "手机百事通-交友", "", pi);
		// 显示通知
		wzc.notify(3, notification);
	}
}
