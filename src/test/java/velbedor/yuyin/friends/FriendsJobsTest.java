/*
 * Drives the friends screens end to end under Robolectric, against FriendsServer and WebService,
 * which are started before each test and reset between tests. Each test logs in through logIn and
 * logInWith: these click through Main and User_Login, build and start SocketService from the
 * intent the login screen queued, and wait on User_Main until the server's waiting message has
 * been listed. Tests then drive screens by clicks and read the outcome back from views (rows,
 * texts, text) and from what FriendsServer stores. Properties, SocketService's request-thread
 * fields and User_Main.txt_userName are static and shared across tests, so fresh and reset put
 * them back to their start values. Peer objects act as other users on their own sockets and are
 * closed in reset.
 */
package velbedor.yuyin.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import replacement.FriendsServer;
import replacement.WebService;
import velbedor.yuyin.Jobs;
import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.friends.Utils.SocketUtils;
import velbedor.yuyin.friends.custom.MsgStack;
import velbedor.yuyin.friends.service.SocketService;
import velbedor.yuyin.tools.Properties;

/** The friends area over the JSON socket, against the replacement FriendsServer (seeded users 12, 15, 18, 21). */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {

	/**
	 * The Robolectric application; shadowOf(app) is where started and stopped services are queued,
	 * so tests peek at it to see whether a screen asked for SocketService.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by logInWith; reset destroys it unless a test already destroyed it and set it to null,
	 * as takenOffline does.
	 */
	ServiceController<SocketService> service;
	/**
	 * Each Peer adds itself here from its constructor, so reset can close every socket even when a
	 * test fails halfway.
	 */
	final List<Peer> peers = new ArrayList<Peer>();

	/**
	 * Servers come up first, and FriendsServer.reset leaves only its seeded users, so a test never
	 * sees users or links made by an earlier test.
	 */
	@Before
	public void fresh() {
		replacement.Servers.startAll();
		FriendsServer.reset();
		friendsState();
	}

	@After
	public void reset() throws Exception {
		Properties.isFriendLogined = false; // so the read loop ends quietly when the socket closes
		// Peers go first: closing their sockets makes their reader threads leave read through the
		// exception path and end.
		for (Peer p : peers)
			p.s.close();
		// The service is destroyed before the shared socket is closed; with isFriendLogined
		// already false, the service's read loop stops without treating the close as a drop.
		if (service != null)
			service.destroy();
		SocketUtils.closeSocket();
		// Interrupts whichever request threads the service started; a null entry means that kind
		// of request was never made in this test.
		for (Thread t : new Thread[] { SocketService.free_call_Thread, SocketService.free_message_Thread, SocketService.add_friend_Thread,
				SocketService.del_friend_Thread, SocketService.add_black_Thread, SocketService.del_black_Thread,
				SocketService.alter_remarks_Thread, SocketService.alter_personalInfo_Thread, SocketService.alter_personalSetting_Thread,
				SocketService.alter_share_Thread })
			if (t != null)
				t.interrupt();
		// The fields are nulled as well, because chatRules waits on
		// SocketService.free_call_Thread.isAlive() and would otherwise see a thread left over from
		// an earlier test.
		SocketService.free_call_Thread = SocketService.free_message_Thread = SocketService.add_friend_Thread = null;
		SocketService.del_friend_Thread = SocketService.add_black_Thread = SocketService.del_black_Thread = null;
		SocketService.alter_remarks_Thread = SocketService.alter_personalInfo_Thread = SocketService.alter_personalSetting_Thread = null;
		SocketService.alter_share_Thread = null;
		// Cleared so that logInFromMain reads the name from the User_Main it opened, not from a
		// screen of an earlier test.
		User_Main.txt_userName = null;
		friendsState();
	}

	/** The friends area's statics as a fresh start of the app has them. */
	static void friendsState() {
		Properties.isFriendLogined = false;
		Properties.mobile = "";
		Properties.personalInfo.clear();
		Properties.personalSettings.clear();
		Properties.allUsers.clear();
		Properties.friendsList.clear();
		Properties.strangersList.clear();
		Properties.blackList.clear();
		Properties.searchList.clear();
		// recentList itself is kept; only the list it wraps is emptied.
		Properties.recentList.getList().clear();
		Properties.chatRecord.clear();
		// A new MsgStack replaces the old one instead of clearing it, so no queued message
		// survives into the next test.
		Properties.msgStack = new MsgStack();
		Properties.isNew = "-1";
		Properties.searchTotal = 0;
		Properties.isUser_MainPaused = false;
		Properties.isUser_ChatPaused = true;
		// With "0", the call and SMS buttons in User_Chat show a confirm dialog first; chat relies
		// on this, and chatRules sets "1" to skip it.
		Main.ruanjiantishi = "0";
	}

	/** Main's 交友 → User_Login (its checks) → SocketService → User_Main with the user's name and lists. */
	@Test
	public void logInFromMain() {
		// Item 1 of Main's toolbar grid is the entry that opens User_Login.
		Main main = Jobs.launch();
		((GridView) main.findViewById(R.id.main_toolbar)).performItemClick(null, 1, 1);
		User_Login login = Jobs.next(User_Login.class);
		EditText mobile = (EditText) login.findViewById(R.id.userPassET);
		// Each pair is an input and the exact toast it must give: empty, an 11-digit number the
		// check rejects, and a short one; the leading space in the first toast text is part of the
		// expected string.
		String[][] bad = { { "", " 手机号不能为空" }, { "12345678901", "手机号输入错误" }, { "1380000", "手机号输入错误" } };
		for (String[] b : bad) {
			mobile.setText(b[0]);
			login.findViewById(R.id.Login).performClick();
			assertEquals(b[1], ShadowToast.getTextOfLatestToast());
		}
		// None of the rejected inputs may start SocketService; only a valid number leads to the
		// service.
		assertNull(shadowOf(app).peekNextStartedService());

		User_Main home = logInWith(login, "13800000000");
		assertEquals("张伟", User_Main.txt_userName.getText().toString());
		assertTrue(FriendsServer.isOnline("12"));
		// rows lists each group title followed by its children, so index 0 is the friends title, 1
		// its single friend, 2 the strangers title, and so on; the second number in each title
		// matches the count of child rows that follow.
		List<String> rows = rows(home);
		assertEquals("好友[0 / 1]", rows.get(0));
		assertTrue(rows.get(1), rows.get(1).startsWith("娜娜  距"));
		assertEquals("陌生人[0 / 1]", rows.get(2));
		assertTrue(rows.get(3), rows.get(3).startsWith("王强  距"));
		assertEquals("黑名单[0 / 0]", rows.get(4));
		assertEquals("最近联系人[0 / 1]", rows.get(5)); // 18's waiting message came with RST 16
		assertTrue(rows.get(6), rows.get(6).startsWith("王强  距"));
	}

	/** The connection drops: the service logs out and stops, OfflineTip stops it and leads back to Main. */
	@Test
	public void takenOffline() throws Exception {
		logIn("13800000000");
		Jobs.forget();
		// Closes user 12's connection on the server side; the client learns of it only through its
		// read loop.
		FriendsServer.drop("12");
		// Waits until the service has called stopSelf on its own; isFriendLogined must already be
		// false by then.
		Jobs.until(() -> shadowOf(service.get()).isStoppedBySelf());
		assertFalse(Properties.isFriendLogined);
		service.destroy(); // as the system does after stopSelf
		service = null;
		OfflineTip offline = Jobs.next(OfflineTip.class);
		// OfflineTip asks for SocketService to be stopped, and that request is queued even though
		// the service already stopped itself.
		assertEquals(SocketService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		offline.findViewById(R.id.btn_offlinetip_confirm).performClick();
		Intent back = shadowOf(offline).getNextStartedActivity();
		assertEquals(Main.class.getName(), back.getComponent().getClassName());
		// After the confirm tap, user 12 must be offline on the server as well.
		assertFalse(FriendsServer.isOnline("12"));
	}

	/** User_Main → User_Search → 336 → User_SearchResult, 10 a page, up and down → add one (273): both users' lists hold the other. */
	@Test
	public void findPeopleAndAddOne() throws Exception {
		// Eleven new users whose numbers end 0000 to 0010; the keyword matches all of them, so the
		// result has 10 rows on page 1 and 1 on page 2, which gives sumPage "2".
		List<Peer> made = new ArrayList<Peer>();
		for (int i = 0; i < 11; i++)
			made.add(new Peer(String.format("1860000%04d", i))); // new users 用户0000 … 用户0010
		User_Main home = logIn("13800000000");
		home.findViewById(R.id.img_searchFriend).performClick();
		User_Search search = Jobs.next(User_Search.class);
		((EditText) search.findViewById(R.id.searchfriend_edit_professionaledit)).setText("用户");
		search.findViewById(R.id.searchfriend_searchbut).performClick();
		final User_SearchResult result = Jobs.next(User_SearchResult.class);
		final ListView lv = (ListView) result.findViewById(R.id.find_friend_gridview);
		assertEquals("2", text(result, R.id.sumPage));
		assertEquals(10, texts(lv, R.id.find_friend_nickname).size());
		assertEquals("用户0000", texts(lv, R.id.find_friend_nickname).get(0));
		// Numbers are shown masked: 18600000000 keeps its first five and last two digits, giving
		// 18600****00.
		assertEquals("18600****00", texts(lv, R.id.find_friend_id).get(0));
		// On page 1, up only shows a toast; no request is sent.
		result.findViewById(R.id.upPage).performClick();
		assertEquals("当前是第一页", ShadowToast.getTextOfLatestToast());
		result.findViewById(R.id.downPage).performClick(); // page 2 comes from the server
		// Page 2 holds only the eleventh user, so the list becomes exactly that one name.
		Jobs.until(() -> texts(lv, R.id.find_friend_nickname).equals(Arrays.asList("用户0010")));
		assertEquals("2", text(result, R.id.Page));
		result.findViewById(R.id.downPage).performClick();
		assertEquals("当前是最后一页", ShadowToast.getTextOfLatestToast());

		// Taps the only row on page 2, picks the add entry from the list dialog and confirms it.
		lv.performItemClick(null, 0, 0);
		pick("加为好友");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		final User_Main h = home;
		Jobs.until(() -> rows(h).contains("好友[1 / 2]"));
		// The new friend is the second child of the friends group (index 2), after the existing
		// friend at index 1.
		assertTrue(rows(home).toString(), rows(home).get(2).startsWith("用户0010  距-米  在线"));
		Peer other = made.get(10);
		// The id the Peer got in its login reply is the one WebService holds for that number, so
		// both servers agree on it.
		assertTrue(WebService.users.stream().anyMatch(u -> u[0].equals(other.id) && u[1].equals("18600000010"))); // the web service's id
		// The server keeps the existing friend 15 first and appends the new one.
		assertEquals(Arrays.asList("15", other.id), FriendsServer.friends("12"));
		assertEquals(Arrays.asList("12"), FriendsServer.friends(other.id));
		// The add must also be pushed to the other user's socket as a RES 769 message naming user
		// 12 among its friends.
		assertEquals("12", other.await(769, "张伟").getJSONArray("friends").getJSONObject(0).getString("id")); // pushed to the other side
		// Going back to page 1 shows its 10 rows again.
		result.findViewById(R.id.upPage).performClick();
		assertEquals(10, texts(lv, R.id.find_friend_nickname).size());
	}

	/** User_Search: city before province; a cancelled wait leaves later searches working; nobody found → toast and back; SpinnerData's province presets its first city; sex and city filter. */
	@Test
	public void searchFilters() {
		User_Main home = logIn("13800000000");
		home.findViewById(R.id.img_searchFriend).performClick();
		User_Search search = Jobs.next(User_Search.class);
		// The city spinner refuses to open before a province is chosen.
		search.findViewById(R.id.button_spinner_city).performClick();
		assertEquals("请先选择省份！", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.searchfriend_edit_professionaledit)).setText("没有这个人");
		search.findViewById(R.id.searchfriend_searchbut).performClick();
		ShadowDialog.getLatestDialog().cancel(); // back key on the wait
		// Runs the main looper so the cancel's work is done before the same search is sent again.
		shadowOf(Looper.getMainLooper()).idle();
		// The same query once more; the cancelled request must not keep this one from getting its
		// reply.
		search.findViewById(R.id.searchfriend_searchbut).performClick();
		User_SearchResult none = Jobs.next(User_SearchResult.class);
		assertEquals("抱歉，没有找到符合条件的好友！", ShadowToast.getTextOfLatestToast());
		// A search with no hits shows the toast and finishes its own result screen.
		assertTrue(none.isFinishing());
		final long read = System.currentTimeMillis() + 1000; // the user reads the toast; the cancelled search's reply lands meanwhile
		Jobs.until(() -> System.currentTimeMillis() > read);
		// Takes the finished screen through pause, stop and destroy so it is gone before the next
		// result screen opens.
		back(none);

		((EditText) search.findViewById(R.id.searchfriend_edit_professionaledit)).setText("");
		search.findViewById(R.id.button_spinner_province).performClick();
		pick("河北");
		// Picking a province fills the city button with that province's first city.
		assertEquals("石家庄", text(search, R.id.button_spinner_city));
		search.findViewById(R.id.button_spinner_sex).performClick();
		pick("女");
		search.findViewById(R.id.searchfriend_searchbut).performClick();
		User_SearchResult found = Jobs.next(User_SearchResult.class);
		// Women in that first city, in the order the server returns them, all on one page.
		assertEquals(Arrays.asList("李娜", "赵敏"), texts((ListView) found.findViewById(R.id.find_friend_gridview), R.id.find_friend_nickname));
		assertEquals("1", text(found, R.id.sumPage));
		back(found);
		// Same province, another city and the other sex: a single match.
		search.findViewById(R.id.button_spinner_city).performClick();
		pick("保定");
		search.findViewById(R.id.button_spinner_sex).performClick();
		pick("男");
		search.findViewById(R.id.searchfriend_searchbut).performClick();
		found = Jobs.next(User_SearchResult.class);
		assertEquals(Arrays.asList("王强"), texts((ListView) found.findViewById(R.id.find_friend_gridview), R.id.find_friend_nickname));
	}

	/**
	 * With the app in the background a message from another user (34) is stored and raises the notification that opens
	 * the chat; the reply reaches that user's connection; the history pages 20 a page; free call and free SMS give the
	 * server's result toasts.
	 */
	@Test
	public void chat() throws Exception {
		Peer zhao = new Peer("03118765432"); // 21, in none of 12's lists
		// The controller is kept so the test can pause and resume User_Main as the Home key and a
		// return would.
		ActivityController<?> homeScreen = Jobs.controller(logIn("13800000000"));
		final User_Main home = (User_Main) homeScreen.get();
		homeScreen.pause(); // Home key
		// The peer writes a raw protocol line as user 21 to user 12, who is not in any of 12's
		// lists.
		zhao.send("{\"RST\":17,\"from\":\"21\",\"to\":\"12\",\"msg\":\"你好，我是赵敏\",\"type\":\"0\"}");
		// notificationManager is a static set by the service, so it is tested for null before its
		// shadow is asked for notification 0.
		Jobs.until(() -> SocketService.notificationManager != null && shadowOf(SocketService.notificationManager).getNotification(0) != null);
		Notification n = shadowOf(SocketService.notificationManager).getNotification(0);
		// Starts the intent saved in the notification's PendingIntent, as a tap on the
		// notification would.
		User_Chat chat = (User_Chat) Jobs.start(shadowOf(n.contentIntent).getSavedIntent());
		assertEquals("赵敏", text(chat, R.id.tv_name));
		ListView lines = (ListView) chat.findViewById(R.id.lv_chatList);
		assertEquals(Arrays.asList("你好，我是赵敏"), texts(lines, R.id.chat_msg_content));
		EditText input = (EditText) chat.findViewById(R.id.et_msg);
		input.setText("你好！");
		chat.findViewById(R.id.btn_sendMsg).performClick();
		// The sent line is added to the list right away, without waiting for any server answer.
		assertEquals(Arrays.asList("你好，我是赵敏", "你好！"), texts(lines, R.id.chat_msg_content));
		// The other user's socket must receive the reply as a RES 34 message carrying the same
		// text.
		assertEquals("你好！", zhao.await(34, "你好！").getString("msg"));

		homeScreen.resume();
		// On resume the sender shows up as an online stranger.
		Jobs.until(() -> rows(home).contains("陌生人[1 / 2]")); // 赵敏 among the strangers (770 pushed after the 34)
		// Group 0, child 0 is friend 15; the tap opens User_Chat for that friend.
		clickChild(home, 0, 0); // 李娜
		User_Chat li = Jobs.next(User_Chat.class);
		li.findViewById(R.id.ibtn_callPhone).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure01).performClick(); // Main.ruanjiantishi "0": confirm first
		Jobs.until(() -> "通话成功".equals(ShadowToast.getTextOfLatestToast()));
		// In a calls() row, index 3 is the number dialled, here friend 15's.
		assertEquals("13900000001", FriendsServer.calls().get(0)[3]);
		li.findViewById(R.id.ibtn_sendMessage).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure01).performClick();
		User_FreeMsg sms = Jobs.next(User_FreeMsg.class);
		((EditText) sms.findViewById(R.id.et_freemsg_content)).setText("晚上七点老街川菜馆见");
		sms.findViewById(R.id.btn_freemsg_send).performClick();
		Jobs.until(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// In an sms() row, index 1 is the receiver's id and index 3 the text.
		assertEquals("15", FriendsServer.sms().get(0)[1]);
		assertEquals("晚上七点老街川菜馆见", FriendsServer.sms().get(0)[3]);

		for (int i = 3; i <= 40; i++) { // 40 lines with 赵敏: two pages of history
			input.setText("第" + i + "条");
			chat.findViewById(R.id.btn_sendMsg).performClick();
		}
		// Group 3 is the recent contacts; its first child is user 21 after the exchange above.
		longPress(home, 3, 0); // 最近联系人: 赵敏
		pick("聊天记录");
		User_Chat_Record record = Jobs.next(User_Chat_Record.class);
		ListView page = (ListView) record.findViewById(R.id.chat_record_list);
		// Page and page count are joined so one assertion checks both: "1 / 2".
		assertEquals("1 / 2", text(record, R.id.chatRecord_Page) + " / " + text(record, R.id.chatRecord_sumPage));
		assertEquals(20, texts(page, R.id.chat_msg_content).size());
		assertEquals("你好，我是赵敏", texts(page, R.id.chat_msg_content).get(0));
		record.findViewById(R.id.chatRecord_downPage).performClick();
		page = (ListView) record.findViewById(R.id.chat_record_list);
		assertEquals("第21条", texts(page, R.id.chat_msg_content).get(0));
		assertEquals("第40条", texts(page, R.id.chat_msg_content).get(19));
		record.findViewById(R.id.chatRecord_downPage).performClick();
		assertEquals("已经是最后一页！", ShadowToast.getTextOfLatestToast());
	}

	/** Chat's rules: no empty message, do-not-disturb blocks free call and SMS, the daily call limit (-3); TaLife's free SMS. */
	@Test
	public void chatRules() {
		final User_Main home = logIn("13800000000");
		clickChild(home, 1, 0); // 王强, do-not-disturb
		User_Chat wang = Jobs.next(User_Chat.class);
		// With an empty input, the send button gives a toast and sends nothing.
		wang.findViewById(R.id.btn_sendMsg).performClick();
		assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
		wang.findViewById(R.id.ibtn_callPhone).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure01).performClick();
		assertEquals("此好友已开启免打扰功能，您无法与好友免费通话。", ShadowToast.getTextOfLatestToast());
		wang.findViewById(R.id.ibtn_sendMessage).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure01).performClick();
		assertEquals("此好友已开启免打扰功能，您无法与好友发送免费短信。", ShadowToast.getTextOfLatestToast());
		// Neither refused request may reach the server.
		assertTrue(FriendsServer.calls().isEmpty());

		Main.ruanjiantishi = "1"; // no confirm
		clickChild(home, 0, 0);
		User_Chat li = Jobs.next(User_Chat.class);
		// Six calls in a row: the server lets the first five through and answers the sixth with
		// the limit text.
		for (int i = 1; i <= 6; i++) {
			// The toast record is cleared so that the wait below sees only this call's toast.
			ShadowToast.reset();
			li.findViewById(R.id.ibtn_callPhone).performClick();
			// Also waits for the call thread to end, so the next click starts a fresh request
			// rather than overlapping this one.
			Jobs.until(() -> ShadowToast.getTextOfLatestToast() != null && !SocketService.free_call_Thread.isAlive());
			assertEquals(i <= 5 ? "通话成功" : "使用免费通话、领折扣，既赠话费、跟好友畅聊", ShadowToast.getTextOfLatestToast());
		}

		longPress(home, 0, 0);
		// The long-press menu of friend 15 opens TaLife; its message button leads to the same
		// User_FreeMsg screen.
		pick("查看TA的生活");
		TaLife life = Jobs.next(TaLife.class);
		life.findViewById(R.id.tashenghuo_jiemian_xinxi).performClick();
		User_FreeMsg sms = Jobs.next(User_FreeMsg.class);
		sms.findViewById(R.id.btn_freemsg_send).performClick();
		// The SMS screen checks for empty text itself, with a toast that ends in a full-width
		// exclamation mark.
		assertEquals("不能发送空消息！", ShadowToast.getTextOfLatestToast());
		((EditText) sms.findViewById(R.id.et_freemsg_content)).setText("在吗");
		sms.findViewById(R.id.btn_freemsg_send).performClick();
		Jobs.until(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("15", FriendsServer.sms().get(0)[1]);
	}

	/** From User_Main's long-press menu: remark (514), delete (274), blacklist and back (289/290); the lists follow the server. */
	@Test
	public void manageFriends() {
		final User_Main home = logIn("13800000000");
		longPress(home, 0, 0); // 娜娜 (李娜)
		pick("修改备注");
		Dialog d = ShadowDialog.getLatestDialog();
		// The remark dialog opens filled with the friend's current remark.
		assertEquals("娜娜", ((EditText) d.findViewById(R.id.count)).getText().toString());
		((EditText) d.findViewById(R.id.count)).setText("小娜");
		d.findViewById(R.id.xiugai).performClick();
		Jobs.until(() -> rows(home).get(1).startsWith("小娜  距"));
		// The server stores the remark by owner and friend: 12's remark for 15.
		assertEquals("小娜", FriendsServer.remark("12", "15"));

		longPress(home, 0, 0);
		pick("删除好友");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Jobs.until(() -> rows(home).get(0).equals("好友[0 / 0]"));
		// Deleting removes the link on both sides, not only from 12's list.
		assertTrue(FriendsServer.friends("12").isEmpty());
		assertTrue(FriendsServer.friends("15").isEmpty());

		// After the delete, group 1 is still the strangers, and its only child is user 18.
		longPress(home, 1, 0); // 王强
		pick("加入黑名单");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Jobs.until(() -> rows(home).contains("黑名单[0 / 1]"));
		// The friends and strangers groups are now both empty, so the list reads: friends title,
		// strangers title, blacklist title, then the blacklisted user at index 3.
		assertEquals("陌生人[0 / 0]", rows(home).get(1));
		assertTrue(rows(home).get(3), rows(home).get(3).startsWith("王强  距"));
		assertEquals(Arrays.asList("18"), FriendsServer.blacklist("12"));

		// Group 2 is the blacklist; its only child is removed again.
		longPress(home, 2, 0);
		pick("移出黑名单");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Jobs.until(() -> rows(home).contains("黑名单[0 / 0]"));
		assertTrue(FriendsServer.blacklist("12").isEmpty());
	}

	/** Life note (305; empty → toast), profile (321; User_Main's name follows), settings (USER_SETTING, do-not-disturb 513), each from User_Main. */
	@Test
	public void profileSettingsLifeNote() {
		User_Main home = logIn("13800000000");
		// Selects the menu entry by its title; see menu.
		menu(home, "生活分享");
		User_ShareLifes_Friend share = Jobs.next(User_ShareLifes_Friend.class);
		EditText note = (EditText) share.findViewById(R.id.zuixinshenghuofenxiang_ziliao);
		// The note field opens with the share text the server stores for user 12.
		assertEquals("今天在老街川菜馆吃了水煮鱼，味道不错！", note.getText().toString());
		note.setText("");
		share.findViewById(R.id.shenghuofenxiang_tijiao).performClick();
		// Submitting empty text is refused with a toast.
		assertEquals("不能提交空内容！", ShadowToast.getTextOfLatestToast());
		note.setText("周末去爬抱犊寨");
		share.findViewById(R.id.shenghuofenxiang_tijiao).performClick();
		assertEquals("生活分享发布成功！", ShadowToast.getTextOfLatestToast());
		// The success toast comes before the server has the new text, hence the wait.
		Jobs.until(() -> "周末去爬抱犊寨".equals(FriendsServer.user("12").get("share")));

		home.findViewById(R.id.txt_username).performClick();
		PersonalInformation info = Jobs.next(PersonalInformation.class);
		// The year spinner shows the year part of the stored birthday.
		assertEquals("1988", text(info, R.id.button_spinner_year));
		((EditText) info.findViewById(R.id.et_nickname)).setText("张大伟");
		info.findViewById(R.id.change_sure).performClick();
		assertEquals("个人信息修改成功！", ShadowToast.getTextOfLatestToast());
		// User_Main's name changes at once, before the server confirms it.
		assertEquals("张大伟", text(home, R.id.txt_username));
		Jobs.until(() -> "张大伟".equals(FriendsServer.user("12").get("name")));
		// Fields the screen did not touch keep their stored values on the server.
		assertEquals("1988-03-15", FriendsServer.user("12").get("birthday"));
		assertEquals("石家庄", FriendsServer.user("12").get("city"));

		menu(home, "交友设置");
		User_Setting set = Jobs.next(User_Setting.class);
		assertTrue(((CheckBox) set.findViewById(R.id.cb_sound)).isChecked());
		((CheckBox) set.findViewById(R.id.cb_sound)).setChecked(false);
		((RadioButton) set.findViewById(R.id.rb_nodisturb_on)).setChecked(true);
		set.findViewById(R.id.set_ok).performClick();
		assertEquals("个人设置修改成功！", ShadowToast.getTextOfLatestToast());
		// Mode 0 is Context.MODE_PRIVATE; the settings are saved as "0"/"1" strings under these
		// keys.
		SharedPreferences sp = app.getSharedPreferences("USER_SETTING", 0);
		assertEquals("0", sp.getString("sound", null));
		// Vibrate was not touched and stays "1".
		assertEquals("1", sp.getString("vibrate", null));
		Jobs.until(() -> "1".equals(FriendsServer.user("12").get("nodisturb")));
	}

	// ---- helpers ----

	User_Main logIn(String mobile) {
		// Main, then item 1 of its toolbar grid opens User_Login.
		Main main = Jobs.launch();
		((GridView) main.findViewById(R.id.main_toolbar)).performItemClick(null, 1, 1);
		return logInWith(Jobs.next(User_Login.class), mobile);
	}

	/** Types the mobile and logs in; the service User_Login starts is created and started as the system would. Logs in as 12. */
	User_Main logInWith(final User_Login login, String mobile) {
		((EditText) login.findViewById(R.id.userPassET)).setText(mobile);
		login.findViewById(R.id.Login).performClick();
		// The login screen starts SocketService after the click, so the test waits until the start
		// request is queued.
		Jobs.until(() -> shadowOf(app).peekNextStartedService() != null);
		// Robolectric does not run started services on its own, so the service is built from the
		// queued intent, created, and given onStartCommand with flags 0 and start id 1.
		service = Robolectric.buildService(SocketService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		final User_Main home = Jobs.next(User_Main.class);
		Jobs.until(() -> rows(home).contains("最近联系人[0 / 1]")); // 12's waiting message (RST 16, 2 s after login) is in
		return home;
	}

	/** Leaves a screen (back key): paused, stopped, destroyed. */
	void back(Activity a) {
		// Uses the controller of an activity that is already running.
		Jobs.controller(a).pause().stop().destroy();
	}

	/** A tap on a row of User_Main's list. */
	static void clickChild(User_Main home, int group, int child) {
		ExpandableListView lv = (ExpandableListView) home.findViewById(R.id.expandableListView);
		lv.expandGroup(group);
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	/** A long press on a row of User_Main's list. */
	static void longPress(User_Main home, int group, int child) {
		ExpandableListView lv = (ExpandableListView) home.findViewById(R.id.expandableListView);
		lv.expandGroup(group);
		int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// Calls the list's long-click listener directly with a null view and id 0, so the listener
		// may use only the position.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, flat, 0);
	}

	/** Picks an entry of the list dialog shown last. */
	static void pick(String item) {
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.f_discountkulist);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (item.equals(lv.getAdapter().getItem(i))) {
				lv.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no " + item);
	}

	/** Selects an options-menu entry by its title, as a tap on it would. */
	static void menu(Activity a, String title) {
		// A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu, then the matching
		// item is passed to onOptionsItemSelected.
		Menu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		for (int i = 0; i < m.size(); i++)
			if (title.equals(m.getItem(i).getTitle().toString())) {
				a.onOptionsItemSelected(m.getItem(i));
				return;
			}
		throw new AssertionError("no menu " + title);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of one view in every row of a list. */
	static List<String> texts(ListView lv, int id) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			t.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
		return t;
	}

	/** What User_Main's list shows: each group title followed by its rows. */
	static List<String> rows(User_Main home) {
		ExpandableListView lv = (ExpandableListView) home.findViewById(R.id.expandableListView);
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		List<String> rows = new ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			rows.add(text(a.getGroupView(g, true, null, lv)));
			for (int c = 0; c < a.getChildrenCount(g); c++)
				rows.add(text(a.getChildView(g, c, false, null, lv)));
		}
		return rows;
	}

	static String text(View row) {
		return ((TextView) row.findViewById(R.id.item_name)).getText().toString();
	}

	/** The other user: a plain socket client speaking the same JSON-lines protocol. */
	class Peer {
		final Socket s;
		final PrintWriter w;
		/**
		 * Filled by the reader thread and scanned by await on the test thread, hence the
		 * synchronized list and the lock in await.
		 */
		final List<JSONObject> got = Collections.synchronizedList(new ArrayList<JSONObject>());
		final String id;

		/**
		 * Adds itself to peers right after connecting, so reset closes the socket even if the
		 * login below fails.
		 */
		Peer(String mobile) throws Exception {
			s = new Socket("chat-server.example", 5050);
			peers.add(this);
			// Autoflush is on, so each println is sent at once.
			w = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"), true);
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						Reader r = new InputStreamReader(s.getInputStream(), "UTF-8");
						StringBuilder b = new StringBuilder();
						char[] buf = new char[4096];
						// read returns -1 when the server closes the socket, which ends the loop.
						for (int n; (n = r.read(buf)) > 0;) {
							b.append(buf, 0, n);
							// Messages end with "</end>"; each complete one is parsed and cut off
							// together with its six-character end mark, so for "{a}</end>{b" the
							// loop parses {a} and keeps "{b" for the next read.
							for (int end; (end = b.indexOf("</end>")) >= 0; b.delete(0, end + 6))
								got.add(new JSONObject(b.substring(0, end)));
						}
					} catch (Exception e) {
						// closed
					}
				}
			});
			// Daemon, so a read still blocked when a test ends does not keep the JVM running.
			t.setDaemon(true);
			t.start();
			// Logs in as RST 1 with the number; the server's RES 1 reply carries the user's own
			// record.
			send("{\"RST\":1,\"mobile\":\"" + mobile + "\"}");
			// Every text contains "", so the first RES 1 message matches.
			id = await(1, "").getJSONObject("personal").getJSONObject("personalInfo").getString("id");
		}

		void send(String json) {
			// One JSON object per line, with no end mark on this side.
			w.println(json);
		}

		/** Waits for a message with that RES whose text contains {@code part}. */
		JSONObject await(final int res, final String part) {
			// A one-element array, because the lambda cannot assign to a local; if several
			// messages match, the last one scanned is kept.
			final JSONObject[] found = new JSONObject[1];
			Jobs.until(() -> {
				synchronized (got) {
					for (JSONObject o : got)
						if (o.optInt("RES") == res && o.toString().contains(part))
							found[0] = o;
				}
				return found[0] != null;
			});
			return found[0];
		}
	}

	/** After the wait of a result page is closed once (back key), that page and the next still come in turn from the server. */
	@Test
	public void resultPagesAfterACancelledWait() throws Exception {
		// 21 users: pages of 10, 10 and 1.
		for (int i = 0; i < 21; i++)
			new Peer(String.format("1860000%04d", i)); // 3 pages of 用户…
		User_Main home = logIn("13800000000");
		home.findViewById(R.id.img_searchFriend).performClick();
		User_Search search = Jobs.next(User_Search.class);
		((EditText) search.findViewById(R.id.searchfriend_edit_professionaledit)).setText("用户");
		search.findViewById(R.id.searchfriend_searchbut).performClick();
		User_SearchResult result = Jobs.next(User_SearchResult.class);
		final ListView lv = (ListView) result.findViewById(R.id.find_friend_gridview);
		// Asks for page 2 and cancels its wait at once.
		result.findViewById(R.id.downPage).performClick();
		ShadowDialog.getLatestDialog().cancel();
		final long read = System.currentTimeMillis() + 1000; // the cancelled page's reply, if sent, lands meanwhile
		Jobs.until(() -> System.currentTimeMillis() > read);
		final TextView page = (TextView) result.findViewById(R.id.Page);
		// If the cancelled page was dropped, the page number would not step as 2, then 3.
		for (final String[] next : new String[][] { { "2", "用户0019" }, { "3", "用户0020" } }) { // the cancelled page comes next
			result.findViewById(R.id.downPage).performClick();
			Jobs.until(() -> page.getText().toString().equals(next[0]) && texts(lv, R.id.find_friend_nickname).contains(next[1]));
		}
	}
}
