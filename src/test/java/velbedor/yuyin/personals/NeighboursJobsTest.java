/*
 * Drives the app's neighbours area end to end under Robolectric, using a live NeighboursServer.
 * Each test starts at Main and logs in through User_Login, then takes the screens the app launches
 * one by one through Jobs. It checks toasts, notifications, the local database and the server's
 * in-memory accounts. save and reset bracket every test: save snapshots each account's changeable
 * server state and the static Properties location. reset closes the peer sockets, stops the friend
 * list timer and writes the snapshots back, so no test leaks into the next. Peer is a second,
 * plain socket client that queues each complete response for expect, and the helpers flatten lists
 * into "|"-joined strings that the assertions compare whole.
 */
package velbedor.yuyin.personals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import replacement.NeighboursServer;
import replacement.NeighboursServer.Account;
import replacement.NeighboursServer.Msg;
import replacement.NeighboursServer.Relation;
import velbedor.yuyin.Jobs;
import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.book.ReserveDetail;
import velbedor.yuyin.connection.SocketConnection;
import velbedor.yuyin.personals.bean.FriendBean;
import velbedor.yuyin.tools.Properties;

/**
 * Neighbours area (XML socket), through the app's screens, JumpActivty and SocketConnection against
 * NeighboursServer. Where a job has two sides, a plain socket client (Peer) plays the other account.
 */
@RunWith(RobolectricTestRunner.class)
public class NeighboursJobsTest {

	/**
	 * Every Peer adds itself here when built, so reset can close its socket even if the test
	 * failed midway.
	 */
	final List<Peer> peers = new ArrayList<Peer>();
	/** Server state the tests change, per account: relations, their kind and remark, messages, pending, balance, place. */
	final Map<Account, Object[]> saved = new HashMap<Account, Object[]>();
	/**
	 * The app's location before the test; a test may overwrite Properties.lat and lon, and reset
	 * puts these back.
	 */
	double lat, lon;

	@Before
	public void save() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // User_Chat needs the SD card
		lat = Properties.lat;
		lon = Properties.lon;
		// Cleared up front as well as in reset, so static session state left by any earlier test
		// cannot reach this one.
		signedOut();
		Jobs.eager = i -> Jobs.is(i, "User_Friend_Update"); // list refreshes, as the system would
		// The snapshot is taken holding NeighboursServer.class's monitor, the same lock reset
		// holds while restoring.
		synchronized (NeighboursServer.class) {
			for (Account a : NeighboursServer.accounts.values()) {
				// Relation objects are changed in place, so copying the map alone would not bring
				// back kind and remark; their values are saved separately, keyed by the same
				// objects.
				Map<Relation, String[]> r = new HashMap<Relation, String[]>();
				for (Relation x : a.relations.values()) {
					r.put(x, new String[] { x.kind, x.remark });
				}
				// Slot order is fixed and reset casts by position: 0 relations map, 1 kind and
				// remark per relation, 2 messages, 3 pending, 4 balance, 5 lat, 6 lon.
				saved.put(a, new Object[] { new HashMap<String, Relation>(a.relations), r, new ArrayList<Msg>(a.messages),
						new ArrayList<Msg>(a.pending), a.balance, a.lat, a.lon });
			}
		}
	}

	@After
	@SuppressWarnings("unchecked")
	public void reset() throws Exception {
		// Cleared first, so no list refresh is launched while the session is being torn down.
		Jobs.eager = null;
		// Closing the peers ends their server sessions; the sleep below gives the server time to
		// notice.
		for (Peer p : peers) {
			p.socket.close();
		}
		// Must run before signedOut, which nulls User_Friend.myActivity; the list's private Timer
		// is reached by reflection and cancelled so its tasks stop firing into later tests.
		if (User_Friend.myActivity != null) {
			Field timer = User_Friend.class.getDeclaredField("timer");
			timer.setAccessible(true);
			((Timer) timer.get(User_Friend.myActivity)).cancel();
		}
		// Also closes the app's own connection to the server.
		signedOut();
		Properties.lat = lat;
		Properties.lon = lon;
		Thread.sleep(300); // the server notices the closed connections
		synchronized (NeighboursServer.class) {
			for (Map.Entry<Account, Object[]> e : saved.entrySet()) {
				Account a = e.getKey();
				Object[] s = e.getValue();
				// Clearing, then putting back the saved copy, drops relations a test added and
				// returns ones it deleted, such as a deleted friend.
				a.relations.clear();
				a.relations.putAll((Map<String, Relation>) s[0]);
				// Writes kind and remark back onto the original objects, so a remark changed to
				// "老王" or a relation moved to the blacklist is undone.
				for (Map.Entry<Relation, String[]> r : ((Map<Relation, String[]>) s[1]).entrySet()) {
					r.getKey().kind = r.getValue()[0];
					r.getKey().remark = r.getValue()[1];
				}
				// Messages and pending entries queued during the test go; the seeded ones return.
				a.messages.clear();
				a.messages.addAll((List<Msg>) s[2]);
				a.pending.clear();
				a.pending.addAll((List<Msg>) s[3]);
				// Balance was boxed when saved; a call charged during a test is refunded here.
				a.balance = (Integer) s[4];
				a.lat = (Double) s[5];
				a.lon = (Double) s[6];
			}
		}
	}

	/** No neighbours session: no connection, nobody logged in, the first friend list still to come. */
	static void signedOut() {
		// Closed and nulled so the next login has to open a fresh connection; loginChecks relies
		// on con staying null.
		if (Properties.con != null) {
			Properties.con.close();
			Properties.con = null;
		}
		// Flags and counters go back to their starting values, and the account strings go back to
		// empty.
		Properties.talk = Properties.door = false;
		Properties.Control_200 = Properties.hide = Properties.Chating = 0;
		Properties.puanduan601 = "0";
		Properties.myaccount = Properties.myname = Properties.mobile = Properties.faccount = Properties.login_panduan = "";
		Properties.user_friend = null;
		Properties.userInfo.clear();
		Properties.user_frined_Info.clear();
		Properties.f_lat = Properties.f_lon = null;
		// The static activity handles are dropped; reset checks User_Friend.myActivity before
		// calling this.
		User_Login.myActivity = null;
		User_Friend.myActivity = null;
	}

	// ---- register and log in ----

	@Test
	public void registerThenLogInOpensTheFriendList() {
		// The mobile typed next has no account yet, so the first 登录 registers it instead of
		// logging in.
		User_Login login = loginScreen();
		((EditText) login.findViewById(R.id.userPassET)).setText("13900000026");
		login.findViewById(R.id.Login).performClick();
		Jobs.next(JumpActivty.class);
		Jobs.next(Toast_Error.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		Account me = NeighboursServer.account("13900000026");
		assertEquals("手百订友", me.name);

		// A second click with the same mobile now finds the account and logs in.
		login.findViewById(R.id.Login).performClick();
		Jobs.next(JumpActivty.class);
		User_Friend uf = Jobs.next(User_Friend.class);
		assertEquals(me.id, Properties.myaccount);
		assertEquals("手百订友", text(uf, R.id.txt_username));
		// A new account has three empty groups, each shown with [0 / 0].
		assertEquals("好友[0 / 0]|陌生人[0 / 0]|黑名单[0 / 0]", shown(uf));
		assertTrue(NeighboursServer.online(me.id));
		// The successful login is stored locally, with the account id in column 1 of user_login.
		Cursor c = Main.usersql.query("user_login");
		assertTrue(c.moveToFirst());
		assertEquals(me.id, c.getString(1));
		c.close();
	}

	@Test
	public void loginChecksTheMobileAndRefusesAWrongPassword() {
		User_Login login = loginScreen();
		EditText mobile = (EditText) login.findViewById(R.id.userPassET);
		// Empty and ten-digit mobiles are refused by the screen itself, before any connection is
		// opened, which the null con below confirms.
		login.findViewById(R.id.Login).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		mobile.setText("1380000000");
		login.findViewById(R.id.Login).performClick();
		assertEquals("格式搞错了，要11位才行的啊！", ShadowToast.getTextOfLatestToast());
		assertNull(Properties.con);

		// Eleven digits passes the local check, but the server refuses to register it, so no
		// account exists afterwards.
		mobile.setText("23800000001");
		login.findViewById(R.id.Login).performClick();
		Jobs.next(JumpActivty.class);
		Jobs.next(Toast_Error.class);
		assertEquals("注册失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertNull(NeighboursServer.account("23800000001"));

		mobile.setText("13800000002"); // 10002's password is not the app's 123456
		login.findViewById(R.id.Login).performClick();
		Jobs.next(JumpActivty.class);
		Jobs.next(Toast_Error.class);
		assertEquals("登录失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		// After a failed login the login screen finishes, the account is not online and nothing is
		// stored locally.
		assertTrue(login.isFinishing());
		assertFalse(NeighboursServer.online("10002"));
		assertEquals(0, Main.usersql.query("user_login").getCount());
	}

	// ---- manage the list ----

	@Test
	public void manageTheListProfileRemarkDeleteBlacklistLocation() {
		User_Friend uf = login("13800000001");
		// The seeded list for this account: two friends, one stranger and an empty blacklist.
		assertEquals("好友[0 / 2]|   小红|   王大力|陌生人[0 / 1]|   赵丽|黑名单[0 / 0]", shown(uf));

		// Item 0 of the long-press menu opens the friend's profile.
		pick(uf, 0, "10002", 0); // 查看资料
		Activity info = Jobs.next(Show_Friends_Information.class);
		assertEquals("李小红 女 1990-07-21", text(info, R.id.friend_name) + " " + text(info, R.id.friend_sex) + " "
				+ text(info, R.id.friend_brithday));
		assertEquals(View.GONE, info.findViewById(R.id.makefriend).getVisibility());
		assertEquals("蜀香川菜馆|悦来客栈", texts((ViewGroup) info.findViewById(R.id.shop_listview)));
		((GridView) info.findViewById(R.id.shop_listview)).performItemClick(null, 1, 1);
		assertEquals("103", Jobs.await("ReserveDetail").getStringExtra("id"));

		pick(uf, 0, "10003", 3); // 修改备注
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.xiugai).performClick();
		// An empty remark is refused before anything is sent.
		assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.count)).setText("老王");
		d.findViewById(R.id.xiugai).performClick();
		Jobs.next(Toast_Error.class);
		assertEquals("备注修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("老王", NeighboursServer.remark("10001", "10003"));
		// Waits for the refresh the app starts, until the new remark shows in the list.
		refreshed(uf, "|   老王|");

		pick(uf, 0, "10003", 4); // 删除好友
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// The deleted friend disappears from the list and the friend count drops from 2 to 1.
		refreshed(uf, "好友[0 / 1]|   小红|陌生人[0 / 1]|   赵丽|黑名单[0 / 0]");
		assertNull(NeighboursServer.relation("10001", "10003"));

		// Group 1 holds the strangers; after 加黑名单 the row moves to the blacklist and the server
		// records the relation as "3".
		pick(uf, 1, "10004", 3); // 加黑名单
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		refreshed(uf, "好友[0 / 1]|   小红|陌生人[0 / 0]|黑名单[0 / 1]|   赵丽");
		assertEquals("3", NeighboursServer.relation("10001", "10004"));

		pick(uf, 0, "10002", 2); // 查看位置, no maps app
		assertEquals("您的手机不支持Google地图...", ShadowToast.getTextOfLatestToast());
		// Installing a package under the maps name makes the same menu item launch the maps
		// activity instead of the toast.
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		shadowOf(uf.getPackageManager()).installPackage(maps);
		pick(uf, 0, "10002", 2);
		Intent map = Jobs.await("MapsActivity");
		assertEquals("com.google.android.maps.MapsActivity", map.getComponent().getClassName());
		// The map query carries the friend's coordinates, followed by "(".
		assertTrue(map.getDataString(), map.getDataString().contains("q=114.519,38.047("));
	}

	// ---- chat ----

	@Test
	public void chatLiveAndOfflineAndItsHistory() throws Exception {
		// The peer logs in as the other account and then sends before this account is online.
		Peer hong = new Peer("13800000002", "654321");
		hong.send("300", "10002", "10001", "1", "你好,在吗"); // 10001 is offline: kept for his 601
		// Sign 9 is the reply the sender gets when the message is kept rather than delivered.
		hong.expect("<rId>300</rId>", "<Sign>9</Sign>");
		User_Friend uf = login("13800000001");
		// At login the kept message arrives as a notice that opens User_Chat, with the sender's id
		// in extra "name".
		assertEquals("10002", notified(User_Chat.class, "小红:你好,在吗").getStringExtra("name"));

		tap(uf, 0, "10002");
		User_Chat chat = Jobs.next(User_Chat.class);
		assertEquals("小红:你好,在吗", said(User_Chat.talkView));
		// Sending with an empty box is refused locally.
		chat.findViewById(R.id.btn_sendMsg).performClick();
		assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.content)).setText("你好");
		chat.findViewById(R.id.btn_sendMsg).performClick();
		assertEquals("小红:你好,在吗|张小明:你好", said(User_Chat.talkView));
		// The peer receives the live message with Sign 1 and this account's id.
		hong.expect("<Sign>1</Sign>", "<Id>10001</Id>", "<Content>你好</Content>");

		hong.send("300", "10002", "10001", "1", "晚上见");
		// A message the peer sends while the chat is open is appended to the chat view; the chat
		// table then has three rows.
		Jobs.until(() -> said(User_Chat.talkView).equals("小红:你好,在吗|张小明:你好|小红:晚上见"));
		assertEquals(3, rows("sql_lingyou_jilu", "10002"));

		// Leaving the chat with Back clears this friend's rows from sql_lingyou_jilu, yet 查看记录
		// still shows all three lines.
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, rows("sql_lingyou_jilu", "10002"));
		pick(uf, 0, "10002", 1); // 查看记录
		Activity records = Jobs.next(User_Chat_Records.class);
		assertEquals("小红:你好,在吗|张小明:你好|小红:晚上见", said((ListView) records.findViewById(R.id.list)));
	}

	// ---- leave a message or call ----

	@Test
	public void leaveAMessageFromTheChatAndCallFromTheList() {
		User_Friend uf = login("13800000001");
		tap(uf, 0, "10002");
		User_Chat chat = Jobs.next(User_Chat.class);
		chat.findViewById(R.id.ibtn_sendMessage).performClick();
		// sure01 confirms the dialog and opens the leave-a-message screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure01).performClick();
		assertEquals("留言发送成功", leaveMessage("明天见"));
		// The server keeps the message on the recipient's messages list, with the sender's id in
		// from.
		Msg kept = NeighboursServer.account("10002").messages.get(0);
		assertEquals("10001 明天见", kept.from + " " + kept.info);

		row(uf, 0, "10002").findViewById(R.id.phone).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure01).performClick();
		Jobs.next(Toast_Error.class);
		assertEquals("免费电话正在接通，请注意接听来电", ShadowToast.getTextOfLatestToast());
		// The seeded balance is 2500, and the refused case leaves it there, so this call charged
		// 50.
		assertEquals(2450, NeighboursServer.account("10001").balance);
		assertTrue(NeighboursServer.calls.get(NeighboursServer.calls.size() - 1).startsWith("10001->10002 "));
		// Drains the intents the call left behind and checks that none of them reopens the friend
		// list.
		for (Intent i : Jobs.pump()) {
			assertFalse("the call reopened " + i, Jobs.is(i, "User_Friend"));
		}
	}

	@Test
	public void refusedMessageAndCallSayTheyFailed() throws Exception {
		Peer hong = new Peer("13800000002", "654321");
		User_Friend uf = login("13800000001");
		// Kind "1" sent with 301 changes the relation from the peer's side; the peer waits for the
		// 200 reply before the tests go on.
		hong.send("301", "10002", "10001", "1"); // she puts him on her blacklist
		hong.expect("<rId>301</rId><RequestCcode>200");
		row(uf, 0, "10002").findViewById(R.id.message).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure01).performClick();
		assertEquals("留言发送失败", leaveMessage("明天见"));
		row(uf, 0, "10002").findViewById(R.id.phone).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure01).performClick();
		Jobs.next(Toast_Error.class);
		assertEquals("免费电话呼叫失败", ShadowToast.getTextOfLatestToast());
		// The refused call leaves the balance at the seeded 2500.
		assertEquals(2500, NeighboursServer.account("10001").balance);
	}

	// ---- friend requests and online notices ----

	@Test
	public void friendRequestAcceptedAndOnlineNotices() throws Exception {
		Properties.lat = 38.0436;
		Properties.lon = 114.5168;
		User_Friend uf = login("13800000004");
		Peer wang = new Peer("13800000003", "123456");
		// Type 3 is a friend request. The target is online, so it shows as a notice whose intent
		// is started to open the request dialog.
		wang.send("300", "10003", "10004", "3", "...");
		wang.expect("<rId>300</rId>", "<Sign>9</Sign>");
		Activity dialog = Jobs.start(notified(User_Add_Friend.class, "王大力添加您为好友"));
		assertTrue(text(dialog, R.id.updatecity), text(dialog, R.id.updatecity).startsWith("王大力(10003)希望添加您为好友"));
		dialog.findViewById(R.id.ok).performClick();
		Jobs.next(JumpActivty.class);
		// Accepting sends the peer a Sign 4 message naming this account.
		wang.expect("<Sign>4</Sign>", "<Id>10004</Id>");
		refreshed(uf, "好友[1 / 1]|   王大力|");

		// Type 7 tells this account that the other side accepted.
		wang.send("300", "10003", "10004", "7", "...");
		dialog = Jobs.next(User_Add_Friend.class);
		assertTrue(text(dialog, R.id.updatecity), text(dialog, R.id.updatecity).startsWith("王大力(10003)同意了您的好友请求"));
		dialog.findViewById(R.id.ok).performClick();
		Jobs.next(JumpActivty.class);
		// The peer asks for its own friend list with code 200; the check is limited to the
		// FriendList section of the reply.
		wang.send("200", "10003", "石家庄", "38.081", "114.479");
		String list = wang.expect("<rId>200</rId>");
		assertTrue(list, list.substring(list.indexOf("<FriendList>"), list.indexOf("</FriendList>")).contains("<IdNumber>10004</IdNumber>"));

		// Dropping the peer's socket makes the app receive an offline notice, carrying Toaset "-2"
		// and the name.
		wang.socket.close();
		Intent down = Jobs.await("User_Friend_On_Down");
		assertEquals("-2 王大力", down.getStringExtra("Toaset") + " " + down.getStringExtra("name"));
		// The JumpActivty listening on the connection sits in SocketConnection's private listener;
		// its down_line player shows whether the offline sound was played.
		Field listener = SocketConnection.class.getDeclaredField("listener");
		listener.setAccessible(true);
		assertTrue(shadowOf(((JumpActivty) listener.get(Properties.con)).down_line).wasResourcePlayed(R.raw.xia)); // 下线 sound
		Jobs.forget();
		Jobs.start(down); // refreshes the list, from where the user is
		Jobs.next(User_Friend_Update.class);
		assertEquals(38.0436, NeighboursServer.account("10004").lat, 1e-6);
		// Logging the peer in again brings an online notice, and starting it shows the 上线 toast.
		new Peer("13800000003", "123456");
		Jobs.start(Jobs.await("User_Friend_On_Down"));
		assertEquals("王大力上线", ShadowToast.getTextOfLatestToast());
	}

	// ---- leave the area ----

	@Test
	public void exitLeavesTheAreaForMain() {
		User_Friend uf = login("13800000001");
		// The 退出邻友 menu item sends the user to Main but keeps the session: hide becomes 1 and the
		// account stays online.
		shadowOf(uf).clickMenuItem(Menu.FIRST + 4); // 退出邻友
		Jobs.await("Main");
		assertEquals(1, Properties.hide);
		// Notification 3 stays in the status bar, and its intent leads back to User_Friend.
		Notification n = shadowOf((NotificationManager) uf.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
		assertEquals("手机百事通-交友", n.tickerText.toString());
		assertTrue(Jobs.is(shadowOf(n.contentIntent).getSavedIntent(), "User_Friend"));
		assertTrue(NeighboursServer.online("10001"));

		loginScreen().findViewById(R.id.Login).performClick(); // coming back: the list kept behind Main shows again
		Jobs.next(JumpActivty.class);
		Jobs.next(User_Friend_Update.class);
		// The list is brought forward with REORDER_TO_FRONT instead of being recreated; onResume
		// then resets hide to 0.
		assertTrue((Jobs.await("User_Friend").getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		uf.onResume(); // brought to the front
		assertEquals(0, Properties.hide);
	}

	// ---- friend requests kept for the login (601, type 3) ----

	@Test
	public void eachKeptFriendRequestOpensItsRequester() throws Exception {
		// Each entry holds a mobile, a password and the account id that mobile logs in as.
		String[][] askers = { { "13800000002", "654321", "10002" }, { "13800000003", "123456", "10003" } };
		for (String[] a : askers) { // 10004 is not logged in: each request is kept for his 601
			Peer p = new Peer(a[0], a[1]);
			p.send("300", a[2], "10004", "3", "...");
			p.expect("<rId>300</rId>", "<Sign>9</Sign>");
		}
		login("13800000004");
		// Each kept request gets its own notice, found by its ticker and carrying the requester's
		// id in extra "Id".
		assertEquals("10002", notified(User_Add_Friend.class, "李小红添加您为好友").getStringExtra("Id"));
		assertEquals("10003", notified(User_Add_Friend.class, "王大力添加您为好友").getStringExtra("Id"));
	}

	// ---- helpers ----

	/** Main, then 邻友 on its toolbar. */
	User_Login loginScreen() {
		// Toolbar item 0 is 邻友.
		Main main = Jobs.launch();
		((GridView) main.findViewById(R.id.main_toolbar)).performItemClick(null, 0, 0);
		return Jobs.next(User_Login.class);
	}

	/** The mobile typed on the login screen, 登录: the friend list that opens. */
	User_Friend login(String mobile) {
		// Expects the mobile to be registered already and the login to succeed; otherwise
		// Jobs.next(User_Friend.class) is what fails.
		User_Login login = loginScreen();
		((EditText) login.findViewById(R.id.userPassET)).setText(mobile);
		login.findViewById(R.id.Login).performClick();
		Jobs.next(JumpActivty.class);
		return Jobs.next(User_Friend.class);
	}

	/** On the leave-a-message screen: the text typed, sent; the toast of the reply. */
	String leaveMessage(String text) {
		Activity message = Jobs.next(User_Friend_Message.class);
		((EditText) message.findViewById(R.id.et_freemsg_content)).setText(text);
		message.findViewById(R.id.btn_freemsg_send).performClick();
		Jobs.next(JumpActivty.class);
		Jobs.next(Toast_Error.class);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Every group and row of the list as they show, joined with "|". */
	static String shown(User_Friend uf) {
		// Builds each group and child view straight from the adapter, so children of collapsed
		// groups are listed too, for example "好友[0 / 1]|   小红|陌生人[0 / 0]|黑名单[0 / 0]".
		ExpandableListView elv = (ExpandableListView) uf.findViewById(R.id.expandableListView);
		ExpandableListAdapter a = elv.getExpandableListAdapter();
		StringBuilder s = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			s.append(g > 0 ? "|" : "").append(((TextView) a.getGroupView(g, true, null, elv).findViewById(R.id.content_001)).getText());
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				s.append("|").append(((TextView) a.getChildView(g, c, false, null, elv).findViewById(R.id.setfriend_lv)).getText());
			}
		}
		return s.toString();
	}

	/** Waits for the list to show what, building the refreshes the app starts. */
	void refreshed(final User_Friend uf, final String what) {
		// Each poll first runs the intents the app has started, because the list only changes once
		// its refresh screen has run.
		try {
			Jobs.until(() -> {
				Jobs.pump();
				return shown(uf).contains(what);
			});
		} catch (AssertionError e) {
			// On timeout the message shows what the list held, to compare with what was expected.
			throw new AssertionError("list shows " + shown(uf), e);
		}
	}

	/** The row of account id in group g, opened and scrolled into view. */
	static View row(User_Friend uf, int g, String id) {
		// Looks the row up by account id in the adapter, then expands the group and selects the
		// child so its view exists on screen.
		ExpandableListView elv = (ExpandableListView) uf.findViewById(R.id.expandableListView);
		ExpandableListAdapter a = elv.getExpandableListAdapter();
		for (int c = 0; c < a.getChildrenCount(g); c++) {
			if (((FriendBean) a.getChild(g, c)).getIdNumber().equals(id)) {
				elv.expandGroup(g);
				elv.setSelectedChild(g, c, true);
				// Lets the list lay out after scrolling; the child index is its flat position
				// minus the first visible position.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return elv.getChildAt(elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c))
						- elv.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row " + id + " in group " + g);
	}

	static void tap(User_Friend uf, int g, String id) {
		View v = row(uf, g, id);
		ExpandableListView elv = (ExpandableListView) uf.findViewById(R.id.expandableListView);
		// Clicks through the list view itself, so the app's own click listener runs as it would
		// for a tap.
		int pos = elv.getPositionForView(v);
		elv.performItemClick(v, pos, elv.getItemIdAtPosition(pos));
	}

	/** Long press on a row, then item `item` of the menu it opens. */
	static void pick(User_Friend uf, int g, String id, int item) {
		// The long press opens a dialog whose f_discountkulist holds the menu; item indexes are
		// positions in that list.
		row(uf, g, id).performLongClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.f_discountkulist)).performItemClick(null, item, 0);
	}

	/** Waits for a status bar notice with this ticker that opens screen c, and returns its intent. */
	static Intent notified(final Class<?> c, final String ticker) {
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final Intent[] found = { null };
		// Each poll rescans all notifications; if several match, the last one found is returned.
		Jobs.until(() -> {
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				Intent i = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
				if (i != null && Jobs.is(i, c.getSimpleName()) && ticker.equals(String.valueOf(n.tickerText))) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The lines of a chat list as they show: "name:text" joined with "|". */
	static String said(ListView lv) {
		StringBuilder s = new StringBuilder();
		// A list with no adapter yet gives an empty string.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			s.append(i > 0 ? "|" : "").append(((TextView) v.findViewById(R.id.messagedetail_row_name)).getText()).append(":")
					.append(((TextView) v.findViewById(R.id.messagedetail_row_text)).getText());
		}
		return s.toString();
	}

	/** Rows of a chat table between the logged in account and friend. */
	static int rows(String table, String friend) {
		// Counts only rows between the logged-in account and the given friend.
		Cursor c = Main.usersql.getReadableDatabase().query(table, null, "useraccout=? and haoyouaccount=?",
				new String[] { Properties.myaccount, friend }, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String texts(ViewGroup g) {
		// Lets the grid lay out its children first; each child is either a TextView or a group
		// whose first child is one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			s.append(i > 0 ? "|" : "").append(((TextView) (v instanceof TextView ? v : ((ViewGroup) v).getChildAt(0))).getText());
		}
		return s.toString();
	}

	/** The other user: a plain socket client speaking the neighbours protocol, logged in with 103. */
	class Peer {
		final Socket socket;
		final PrintWriter out;
		final LinkedBlockingQueue<String> in = new LinkedBlockingQueue<String>();

		Peer(String mobile, String password) throws Exception {
			// Connects straight to the server that the app's SocketConnection also uses.
			socket = new Socket(NeighboursServer.HOST, NeighboursServer.PORT);
			// Registered right after connecting, so reset closes the socket even if the login
			// below fails.
			peers.add(this);
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
			// Reads byte by byte and decodes the whole buffer each time, so a message is queued
			// only once it ends with "</RESPONSE>". A read error, such as the socket being closed,
			// ends the thread silently.
			Thread t = new Thread(() -> {
				try {
					InputStream s = socket.getInputStream();
					ByteArrayOutputStream b = new ByteArrayOutputStream();
					for (int c; (c = s.read()) != -1;) {
						b.write(c);
						if (b.toString("UTF-8").endsWith("</RESPONSE>")) {
							in.add(b.toString("UTF-8"));
							b.reset();
						}
					}
				} catch (Exception e) {
				}
			});
			// Daemon, so a reader blocked on an open socket cannot keep the JVM running.
			t.setDaemon(true);
			t.start();
			// Code 103 logs the peer in with its mobile and password and zero coordinates; the
			// constructor waits for the 200 reply.
			send("103", "null", mobile, password, "0.0", "0.0");
			expect("<rId>103</rId><RequestCcode>200");
		}

		void send(String code, String... fields) {
			// The code comes after the fixed header, then each field is preceded by "<SJBST>"; for
			// example send("301", "10002", "10001", "1") ends
			// "301<SJBST>10002<SJBST>10001<SJBST>1</REQUEST>".
			out.println("<REQUEST>YOUR_SERVER_KEY</Key>" + code + "<SJBST>" + String.join("<SJBST>", fields) + "</REQUEST>");
		}

		/** The next message holding all the parts (others are passed over), 10 s at most. */
		String expect(String... parts) throws Exception {
			long end = System.currentTimeMillis() + 10000;
			// Polls with the time left until the deadline. Messages that don't match are dropped
			// for good, so a later expect cannot see them.
			for (String m; (m = in.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
				boolean all = true;
				for (String p : parts) {
					all &= m.contains(p);
				}
				if (all) {
					return m;
				}
			}
			throw new AssertionError("the peer got no message with " + String.join(", ", parts));
		}
	}
}
