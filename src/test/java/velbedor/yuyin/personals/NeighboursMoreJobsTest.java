/*
 * Drives the app's neighbours screens under Robolectric against the replacement neighbours server
 * and web service, with each test logging in on a new account. setUp starts the servers, clears
 * the static app state through restart and has Jobs build the neighbours screens as soon as they
 * are asked for; tearDown clears the state again and closes every Peer socket. Peer acts as a
 * second phone on a raw socket: it sends requests and collects the framed replies and pushes, so a
 * test can check what reached the other side. The helpers type text, pick menu and list entries,
 * and poll with Jobs.until and Jobs.pump until the app shows the expected toast or screen.
 */
package velbedor.yuyin.personals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URL;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import replacement.NeighboursServer;
import replacement.WebService;
import velbedor.yuyin.Jobs;
import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.book.Reading;
import velbedor.yuyin.book.ReserveDetail;
import velbedor.yuyin.book.Search_around;
import velbedor.yuyin.tools.Properties;
import velbedor.yuyin.tools.User_Photograph;

/** The rest of the neighbours area, on accounts made here, against the replacement neighbours server. */
@RunWith(RobolectricTestRunner.class)
public class NeighboursMoreJobsTest {

	/**
	 * Counter behind newMobile. It is static and never reset, so numbers stay unique across all
	 * tests of the run, which matters because the server keeps its accounts for the whole run.
	 */
	static int seq;
	/**
	 * Every Peer made through peer(), kept so tearDown can close its socket even when a test fails
	 * partway.
	 */
	final List<Peer> peers = new ArrayList<Peer>();

	/** A number no account has yet (the server keeps its accounts for the whole run). */
	static String newMobile() {
		// Pads the counter to six digits after the prefix, so seq 1 gives "15886000001", always 11
		// digits.
		return String.format("15886%06d", ++seq);
	}

	/**
	 * Starts the servers before restart, so restart's state reset happens with the servers already
	 * up.
	 */
	@Before
	public void setUp() {
		// Starts the replacement servers that the app and each Peer connect to.
		replacement.Servers.startAll();
		// Begins from a clean state even if an earlier test left a socket, timers or a login
		// behind.
		restart();
		// Peers register in this city, and Peer sends it with its list request (200). This is what
		// lets the app's account and the peers see each other.
		Properties.city = "石家庄";
		// the neighbours screens (JumpActivty sends its request when built, Toast_Error shows its toast) and Reading
		Jobs.eager = x -> "android.personals.Toast_Error".equals(x.getAction()) || x.getComponent() != null
				&& (x.getComponent().getClassName().startsWith("velbedor.yuyin.personals.") || x.getComponent().getClassName().equals(Reading.class.getName()));
	}

	/**
	 * Runs after each test, whether it passed or failed.
	 */
	@After
	public void tearDown() throws IOException {
		// Cancels timers and closes the connection first, so nothing from this test fires while
		// the next one is running.
		restart();
		// Clearing the filter stops later tests from having screens built eagerly.
		Jobs.eager = null;
		// Puts the city back to the value setUp replaced.
		Properties.city = "北京";
		// Closing the Peer sockets ends their sessions, so the server stops sending them pushes.
		for (Peer p : peers) {
			p.socket.close();
		}
	}

	/** What a new start of the app would give: no socket, no timers, nobody logged in, the default settings. */
	void restart() {
		// Looks at every activity Jobs has built, so any User_Friend still holding a live timer is
		// found.
		for (ActivityController<?> c : Jobs.built) {
			Activity a = c.get();
			// Only User_Friend has the timer that repeats the list refresh. If it were left
			// running, it would fire into later tests.
			if (a instanceof User_Friend) {
				try {
					// The timer is a private field, so it is read by reflection. A missing field
					// fails the test with an AssertionError rather than being ignored.
					Field timer = User_Friend.class.getDeclaredField("timer");
					timer.setAccessible(true);
					((Timer) timer.get(a)).cancel();
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		}
		// Closes the shared server connection and clears it. Without this, the next login would
		// reuse a socket from the previous test.
		if (Properties.con != null) {
			Properties.con.close();
			Properties.con = null;
		}
		Properties.Control_200 = 0;
		Properties.puanduan601 = "0";
		Properties.talk = false;
		Properties.door = false;
		Properties.hide = 0;
		// Blank strings mean nobody is logged in. Note that login() later compares
		// Properties.myaccount with the server's id.
		Properties.myaccount = Properties.myname = Properties.mypassword = Properties.mobile = Properties.faccount = "";
		Properties.login_panduan = "";
		Properties.Chating = Properties.GroupChating = 0;
		Properties.talk_messege = false;
		Properties.userInfo.clear();
		Properties.user_update_Info.clear();
		Properties.user_frined_Info.clear();
		Properties.shop_users.clear();
		Properties.where.clear();
		// These arrays keep a fixed length; they are filled with null instead of replaced, so any
		// code holding a reference to them sees the reset.
		for (String[] a : Arrays.asList(Properties.shop_user_id, Properties.shop_user_headimag, Properties.shop_user_name,
				Properties.shop_user_sex, Properties.shop_user_distance, Properties.shop_user_isline, Properties.shopid,
				Properties.shopname, Properties.shopaddress)) {
			Arrays.fill(a, null);
		}
		// All notification and display switches go back to "1", the on state that
		// settingsComeBackAtTheNextLogin expects for nine of its ten rows.
		Properties.xtishikuang = Properties.xshengyin = Properties.xzhendong = Properties.hshengyin = Properties.hzhendong = "1";
		Properties.juli = Properties.jshengyin = Properties.jzhendong = Properties.jdianhuaxiaoxi = "1";
		// Reading and HttpGetConnection pick their request by these flags; the socket ignores replies while the
		// camera screen is open
		Properties.user_record = Properties.user_Call = Properties.user_photo = Properties.Propelling_Movement = Properties.zhaopian = 0;
		// Resets the User_Photograph flag along with the other statics.
		User_Photograph.zhaoxiang = 1;
		User_Set_Personals.wsign = "0";
		// Clears the static links to the live screens, so a stale activity from an earlier test is
		// never reached through them.
		User_Friend.myActivity = null;
		User_Login.myActivity = null;
		User_Search_Friend.cusf = null;
		User_Search_FriendList.usf = null;
	}

	// ---- following the app ----

	/** Whether a screen of class c was built and not yet followed. */
	static boolean shown(Class<?> c) {
		// Jobs.ready holds the activities that were built but not yet taken by Jobs.next. Matching
		// on the exact class leaves subclasses out.
		for (Activity a : Jobs.ready) {
			if (a.getClass() == c) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Pumps until a toast with exactly this text has been shown.
	 */
	void toast(final String text) {
		Jobs.until(() -> {
			Jobs.pump();
			return ShadowToast.showedToast(text);
		});
		// Reset afterwards, so a later call for the same text cannot match this toast again.
		ShadowToast.reset();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps a row of User_Friend's list (group 0 friends, 1 strangers) and builds the chat it opens. */
	User_Chat openChat(User_Friend uf, int group, int child) {
		// Group 0 holds friends and group 1 strangers, as the caller's group argument selects.
		ExpandableListView elv = (ExpandableListView) uf.findViewById(R.id.expandableListView);
		// The group must be expanded, or its child has no flat position to click.
		elv.expandGroup(group);
		// Converts the (group, child) packed position into the flat row index that
		// performItemClick expects.
		elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		// Takes the User_Chat that the tap started.
		return Jobs.next(User_Chat.class);
	}

	/**
	 * Fills the old, new and confirm password fields, then taps confirm. The screen's checks run
	 * in response to that one tap.
	 */
	static void changePass(Activity up, String old, String pass, String again) {
		type(up, R.id.change_password_oldword, old);
		type(up, R.id.change_password_newword, pass);
		type(up, R.id.change_password_confirmword, again);
		up.findViewById(R.id.password_sure).performClick();
	}

	/** Picks the options menu item with this title (failing when the menu has none). */
	static void menu(Activity a, String title) {
		// A fresh RoboMenu filled by the activity's own onCreateOptionsMenu. This gives the real
		// items without going through a toolbar.
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		MenuItem item = null;
		// Every item is compared, so with duplicate titles the last one wins.
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
				item = menu.getItem(i);
			}
		}
		// Fails with the missing title instead of passing null to onOptionsItemSelected.
		assertNotNull("menu item " + title, item);
		a.onOptionsItemSelected(item);
	}

	/** Opens the list dialog of a picker button and taps the entry with this text. */
	static void pick(Activity a, int button, String value) {
		// The button opens a dialog; its list is read from the latest dialog Robolectric recorded.
		a.findViewById(button).performClick();
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.f_discountkulist);
		// Compares with equals, so the value must match the adapter's item exactly. For example, a
		// month is "04", not "4".
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (value.equals(lv.getAdapter().getItem(i))) {
				lv.performItemClick(null, i, 0);
				return;
			}
		}
		// Fails with the value that was not offered, instead of quietly keeping the old selection.
		throw new AssertionError(value + " not offered");
	}

	/**
	 * Main → 邻友 → User_Login → JumpActivty → User_Friend, then its first refresh; a new number is registered by
	 * the first tap.
	 */
	User_Friend login(String mobile) {
		// Taps the first toolbar entry, which opens User_Login.
		Main main = Jobs.launch();
		((GridView) main.findViewById(R.id.main_toolbar)).performItemClick(null, 0, 0);
		final User_Login ul = Jobs.next(User_Login.class);
		type(ul, R.id.userPassET, mobile);
		// For a new number, this first tap registers it and shows the registration toast instead
		// of opening User_Friend.
		ul.findViewById(R.id.Login).performClick();
		// Waits for one of two outcomes: the friend list (a known number) or the registration
		// toast (a new number).
		Jobs.until(() -> {
			Jobs.pump();
			return shown(User_Friend.class) || ShadowToast.showedToast("注册成功");
		});
		// After a registration, the toast is cleared and a second tap logs in with the number that
		// was just registered.
		if (!shown(User_Friend.class)) {
			ShadowToast.reset();
			ul.findViewById(R.id.Login).performClick();
		}
		User_Friend uf = Jobs.next(User_Friend.class);
		// Checks that the app took its account id from the server's record for this number.
		assertEquals(NeighboursServer.account(mobile).id, Properties.myaccount);
		// the list refreshes itself 2 s after it opens (then every 5 minutes): a user looks at it that long
		Jobs.next(User_Friend_Update.class);
		return uf;
	}

	/**
	 * Each peer gets its own new number, so it registers as a new account.
	 */
	Peer peer(String name, String sex) throws IOException {
		Peer p = new Peer(newMobile(), name, sex);
		peers.add(p);
		return p;
	}

	/** Another phone: registers (910), logs in (103) and lists (200) straight over the protocol. */
	static class Peer {
		/**
		 * Every frame from the server ends with these bytes; await cuts the stream at them.
		 */
		static final byte[] END = "</RESPONSE>".getBytes();
		final Socket socket;
		final String id;
		/**
		 * Frames already read but not yet matched by await, in the order they arrived.
		 */
		final List<String> frames = new ArrayList<String>();
		/**
		 * Bytes after the last complete frame, kept until the rest of that frame arrives.
		 */
		byte[] rest = new byte[0];

		/**
		 * Construction has three steps: register, log in, list. The first reply gives id, and the
		 * list request makes the peer known in the city.
		 */
		Peer(String mobile, String name, String sex) throws IOException {
			socket = new Socket(NeighboursServer.HOST, NeighboursServer.PORT);
			// A short read timeout lets await check its 10 s deadline between reads instead of
			// blocking forever.
			socket.setSoTimeout(100);
			// Registration sends mobile, password, name, sex and city; the new account id is read
			// from the IdNumber tag of the reply.
			id = tag(ask("910", mobile, "123456", name, sex, "石家庄"), "IdNumber");
			ask("103", "null", mobile, "123456", "38.0428", "114.5149");
			ask("200", id, Properties.city, "38.0428", "114.5149");
		}

		void send(String code, String... fields) throws IOException {
			// A request is the header, the code, then each field preceded by the separator tag,
			// and finally the closing tag and a newline.
			StringBuilder s = new StringBuilder("<REQUEST>KEY</Key>" + code);
			for (String f : fields) {
				s.append("<SJBST>").append(f);
			}
			// Written as UTF-8, so Chinese names and messages arrive intact.
			socket.getOutputStream().write((s + "</REQUEST>\n").getBytes("UTF-8"));
		}

		String ask(String code, String... fields) throws IOException {
			send(code, fields);
			// The reply carries the request code in rId, which is how it is told apart from pushes
			// arriving at the same time.
			return await("<rId>" + code + "</rId>");
		}

		/** The next reply or push holding every part (10 s at most); earlier ones stay. */
		String await(String... parts) throws IOException {
			// The deadline is measured once, so replies read during the wait do not extend it.
			long end = System.currentTimeMillis() + 10000;
			InputStream in = socket.getInputStream();
			byte[] b = new byte[4096];
			while (true) {
				// Checks the stored frames before reading more. A reply that arrived during an
				// earlier wait is still found.
				for (String f : frames) {
					boolean all = true;
					for (String p : parts) {
						all &= f.contains(p);
					}
					if (all) {
						// Removing inside the loop is allowed here because the method returns
						// straight away, before the iterator is used again.
						frames.remove(f);
						return f;
					}
				}
				// On timeout, the message lists every unmatched frame, which shows what did
				// arrive.
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("no reply with " + Arrays.toString(parts) + " in " + frames);
				}
				try {
					// Throws SocketTimeoutException after 100 ms with no data; that is caught
					// below, and the loop goes back to the deadline check.
					int n = in.read(b);
					ByteArrayOutputStream all = new ByteArrayOutputStream();
					all.write(rest);
					// At end of stream, read returns -1; clamping it to 0 appends nothing instead
					// of failing.
					all.write(b, 0, Math.max(n, 0));
					rest = all.toByteArray();
					// replies end with </RESPONSE>; split on its bytes so that no character is cut
					for (int k = 0; k + END.length <= rest.length; k++) {
						if (Arrays.equals(Arrays.copyOfRange(rest, k, k + END.length), END)) {
							frames.add(new String(rest, 0, k + END.length, "UTF-8"));
							rest = Arrays.copyOfRange(rest, k + END.length, rest.length);
							// Setting k to -1 restarts the scan at 0 on the shortened buffer, so a
							// second frame in the same read is found too.
							k = -1;
						}
					}
				} catch (SocketTimeoutException e) {
				}
			}
		}

		/**
		 * Takes the text between the first opening and closing tag of that name.
		 */
		static String tag(String reply, String tag) {
			int a = reply.indexOf("<" + tag + ">"), b = reply.indexOf("</" + tag + ">");
			// The opening tag is the name plus two characters for the angle brackets. For
			// "IdNumber" (8 characters), the value starts 10 characters after the match.
			return reply.substring(a + tag.length() + 2, b);
		}
	}

	// ---- the jobs ----

	/**
	 * 找朋友 sends 502 with nickname and sex; nobody found toasts; found people are listed (through
	 * ImageAndTextListAdapter) and a tap adds one: his phone gets the request (300/3).
	 */
	@Test
	public void searchPeopleAndAddOne() throws IOException {
		// Wang is registered before the login, so he exists when the search runs.
		Peer wang = peer("搜索小王", "0");
		User_Friend uf = login(newMobile());
		uf.findViewById(R.id.img_searchFriend).performClick();
		User_Search_Friend sf = Jobs.next(User_Search_Friend.class);
		type(sf, R.id.searchfriend_edit_professionaledit, "搜索小王");
		sf.findViewById(R.id.button_spinner_sex).performClick();
		// Item 2 of the sex dialog gives a search that finds nobody; the second search leaves sex
		// unset and finds Wang.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		sf.findViewById(R.id.searchfriend_searchbut).performClick();
		toast("没有找到符合条件的邻友");
		// After nothing is found, the search screen closes itself, and a new one is opened from
		// the friend list.
		assertTrue(sf.isFinishing());

		uf.findViewById(R.id.img_searchFriend).performClick();
		sf = Jobs.next(User_Search_Friend.class);
		type(sf, R.id.searchfriend_edit_professionaledit, "搜索小王");
		sf.findViewById(R.id.searchfriend_searchbut).performClick();
		User_Search_FriendList found = Jobs.next(User_Search_FriendList.class);
		ListView lv = (ListView) found.findViewById(R.id.find_friend_gridview);
		assertEquals(1, lv.getAdapter().getCount());
		// The row view is built directly from the adapter, so its nickname and sex can be read.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("搜索小王", text(row, R.id.find_friend_nickname));
		// Wang registered with sex "0"; the list shows that as 男.
		assertEquals("男", text(row, R.id.find_friend_sex));
		lv.performItemClick(row, 0, 0);
		// The dialog's confirm button sends the add request.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Jobs.pump();
		// Wang must get the request push naming this account; await fails after 10 s if it never
		// comes.
		wang.await("<rId>300</rId>", "<Sign>3</Sign>", "<Id>" + Properties.myaccount + "</Id>");
	}

	/**
	 * 邻友群聊 in the neighbours menu sends to the group (800/1), which reaches the others of the city; a
	 * group message while the group chat is closed is stored (user_qun) and announced (User_GroupChat_UpdateDrawable),
	 * and its notification opens the group chat; leaving it moves the rows to user_lishiqun.
	 */
	@Test
	public void groupChat() throws IOException {
		// Li is in the same city, so he receives the group message.
		Peer li = peer("群里小李", "1");
		User_Friend uf = login(newMobile());
		menu(uf, "邻友群聊");
		User_GroupChat gc = Jobs.next(User_GroupChat.class);
		assertEquals("暂无群聊信息！！！", text(gc, R.id.qun_text));
		gc.findViewById(R.id.qunBT).performClick();
		// An empty text is refused before anything is sent.
		toast("发送的内容不能为空");
		type(gc, R.id.qunET, "大家好");
		gc.findViewById(R.id.qunBT).performClick();
		// The push must carry the sender's id and the exact text.
		li.await("<rId>800</rId>", "<Sign>1</Sign>", "<Id>" + Properties.myaccount + "</Id>", "<Content>大家好</Content>");
		// Goes through onKeyDown rather than finish(), so the screen's own back handling runs.
		gc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(gc.isFinishing());

		// Sent while the group chat is closed, so the app stores it and notifies instead of
		// showing it.
		li.send("800", li.id, "1", "欢迎");
		Jobs.next(User_GroupChat_UpdateDrawable.class);
		NotificationManager nm = (NotificationManager) uf.getSystemService(Context.NOTIFICATION_SERVICE);
		// Opens the group chat exactly as tapping notification 4 would, using the intent saved in
		// its content PendingIntent.
		Intent tap = shadowOf(shadowOf(nm).getNotification(4).contentIntent).getSavedIntent();
		gc = (User_GroupChat) Jobs.start(tap);
		GridView rows = (GridView) gc.findViewById(R.id.qun);
		// The reopened chat shows only the stored message from Li, not the message sent earlier.
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("群里小李", text(row, R.id.mingcheng));
		assertEquals("欢迎", text(row, R.id.content));
		gc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Leaving the chat empties the pending table and moves both messages to the history table,
		// oldest first.
		assertEquals(0, Main.usersql.query("user_qun").getCount());
		Cursor old = Main.usersql.query("user_lishiqun");
		List<String> kept = new ArrayList<String>();
		while (old.moveToNext()) {
			kept.add(old.getString(4));
		}
		assertEquals(Arrays.asList("大家好", "欢迎"), kept);
	}

	/**
	 * 交友设置 saves the switches in user_set and sends the location do-not-disturb sign (701, then 307);
	 * after a new start of the app the next login (103) reads them back into Properties.
	 */
	@Test
	public void settingsComeBackAtTheNextLogin() {
		final String mobile = newMobile();
		User_Friend uf = login(mobile);
		menu(uf, "交友设置");
		User_Set_Personals sp = Jobs.next(User_Set_Personals.class);
		ListView lv = (ListView) sp.findViewById(R.id.setfriend_lv);
		// Only the last of the ten rows starts unchecked; the other nine start from restart's "1"
		// switches.
		for (int i = 0; i < 10; i++) {
			assertEquals(i != 9, lv.isItemChecked(i));
		}
		// Taps rows 1 and 5 (turning them off) and row 9 (turning it on).
		lv.performItemClick(null, 1, 0);
		lv.performItemClick(null, 5, 0);
		lv.performItemClick(null, 9, 0);
		// Waits until the server has the do-not-disturb sign set to "1", the result of row 9.
		Jobs.until(() -> {
			Jobs.pump();
			return "1".equals(NeighboursServer.account(mobile).wsign);
		});
		Cursor set = Main.usersql.query("user_set");
		assertTrue(set.moveToFirst());
		// Nine values joined by "lss", with 0 at positions 1 and 5, the two switches turned off.
		assertEquals("1lss0lss1lss1lss1lss0lss1lss1lss1", set.getString(1));

		// Simulates a new start of the app, so any value seen after the next login must come back
		// through it.
		restart();
		login(mobile);
		// The switches turned off come back as "0", the ones left alone as "1".
		assertEquals("0", Properties.xshengyin);
		assertEquals("0", Properties.juli);
		assertEquals("1", Properties.xtishikuang);
		assertEquals("1", Properties.jdianhuaxiaoxi);
	}

	/**
	 * A voice message kept while offline comes with the next login (601) and opens User_Record with its time;
	 * in a chat, 语音留言 records and uploads the recording (SentSpeechToServer), toasts the result and passes on
	 * (300/5) the address where the web service serves it.
	 */
	@Test
	public void voiceMessages() throws Exception {
		String mobile = newMobile();
		// The first login only creates the account and gives its id; restart then logs it out, so
		// the message arrives while the account is offline.
		login(mobile);
		String me = Properties.myaccount;
		restart();
		Peer hong = peer("语音小红", "1");
		// A message with sign 5 addressed to the offline account; the server keeps it for the next
		// login.
		hong.ask("300", hong.id, me, "5", "voice-hong.amr");
		User_Friend uf = login(mobile);
		User_Record rec = Jobs.next(User_Record.class);
		ListView lv = (ListView) rec.findViewById(R.id.mylistview);
		assertEquals(1, lv.getAdapter().getCount());
		// The row is the voice-message label, two spaces, and a time of the form yyyy-MM-dd
		// HH:mm:ss.
		assertTrue(String.valueOf(lv.getAdapter().getItem(0)).matches("语音留言  \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// Storage is reported as mounted before the chat opens and the recording is written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Hong is not a friend, so she is the first row of group 1.
		User_Chat chat = openChat(uf, 1, 0);
		assertEquals("语音小红", text(chat, R.id.friend_name));
		// Counted before sending, so the assertion below checks exactly one new upload.
		int before = WebService.voices.size();
		menu(chat, "语音留言");
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.luyina).performClick();
		// what the recorder writes to the file it was given
		Field path = User_Chat.class.getDeclaredField("path");
		path.setAccessible(true);
		FileOutputStream f = new FileOutputStream((File) path.get(chat));
		f.write("#!AMR\n录音".getBytes("UTF-8"));
		f.close();
		// Sending happens only after the file holds data, so the upload carries those bytes.
		d.findViewById(R.id.fasong).performClick();
		toast("语音留言发送成功");
		assertEquals(before + 1, WebService.voices.size());
		// the friend gets the address where the web service gives the recording back
		String got = Peer.tag(hong.await("<rId>300</rId>", "<Sign>5</Sign>", "<Id>" + me + "</Id>"), "Content");
		// Downloads from the address the friend received and compares it byte for byte with what
		// was written.
		InputStream in = new URL(got).openStream();
		assertEquals("#!AMR\n录音", new String(in.readAllBytes(), "UTF-8"));
		in.close();
	}

	/**
	 * Search_around's "friend" button registers the number (910) and asks for the shop's customers (913):
	 * User_talk lists those the server knows there; a message goes to one of them (914), a call is placed (902).
	 */
	@Test
	public void talkToCustomersOfAShop() throws IOException {
		Peer zhao = peer("常客小赵", "1");
		// Zhao asks for shop 101's customers himself first; the list later expects him after the
		// three names the server starts with.
		zhao.ask("913", "101", Properties.city, "10", "1", "114.5149", "38.0428");
		Main main = Jobs.launch();
		type(main, R.id.actv_main, "川菜");
		main.findViewById(R.id.imagebutton_search).performClick();
		Activity sa = Jobs.start(Jobs.await("Search_around"));
		final GridView shops = (GridView) sa.findViewById(R.id.food_listview);
		// The results load asynchronously, so the test waits until the grid has an adapter.
		Jobs.until(() -> shops.getAdapter() != null);
		View shop = null;
		for (int i = 0; i < shops.getAdapter().getCount() && shop == null; i++) {
			View v = shops.getAdapter().getView(i, null, shops);
			if ("蜀香川菜馆".equals(text(v, R.id.tra_name))) {
				shop = v;
			}
		}
		// The friend button opens a dialog that asks for a phone number before registering it.
		shop.findViewById(R.id.friend).performClick();
		String mobile = newMobile();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.tell1)).setText(mobile);
		d.findViewById(R.id.button_save).performClick();
		User_talk talk = Jobs.next(User_talk.class);
		assertEquals("预订者列表", text(talk, R.id.name));
		GridView users = (GridView) talk.findViewById(R.id.data_listview);
		List<String> names = new ArrayList<String>();
		View his = null;
		for (int i = 0; i < users.getAdapter().getCount(); i++) {
			View v = users.getAdapter().getView(i, null, users);
			names.add(text(v, R.id.setfriend_lv));
			if ("常客小赵".equals(text(v, R.id.setfriend_lv))) {
				his = v;
			}
		}
		// The order matters: the server's own customers come first, and Zhao comes last.
		assertEquals(Arrays.asList("张小明", "李小红", "赵丽", "常客小赵"), names);

		his.findViewById(R.id.message).performClick();
		User_Friend_Message fm = Jobs.next(User_Friend_Message.class);
		assertEquals("常客小赵", text(fm, R.id.tv_freemsg_name));
		type(fm, R.id.et_freemsg_content, "菜好吃吗");
		fm.findViewById(R.id.btn_freemsg_send).performClick();
		Jobs.pump();
		// The app's new account is looked up on the server by the number typed into the dialog.
		String me = NeighboursServer.account(mobile).id;
		zhao.await("<rId>300</rId>", "<Sign>1</Sign>", "<Id>" + me + "</Id>", "<Content>菜好吃吗</Content>");

		his.findViewById(R.id.phone).performClick();
		toast("正在接通请稍候。。。");
		// The trailing space stops one id from matching a longer id that starts with the same
		// digits, for example 12 against 123.
		final String call = me + "->" + zhao.id + " ";
		Jobs.until(() -> {
			for (String c : NeighboursServer.calls) {
				if (c.startsWith(call)) {
					return true;
				}
			}
			return false;
		});
		// Placing the call takes exactly one call price off the starting balance.
		assertEquals(NeighboursServer.startBalance - NeighboursServer.callPrice, NeighboursServer.account(mobile).balance);
	}

	/**
	 * In the chat with someone, "where" asks for his places (915); User_Where lists them and a tap opens
	 * ReserveDetail of that shop.
	 */
	@Test
	public void aFriendsPlaces() throws IOException {
		Peer qian = peer("爱吃小钱", "0");
		// Qian asks about shop 104, which the test later expects as his only place.
		qian.ask("913", "104", Properties.city, "10", "1", "114.5149", "38.0428");
		User_Friend uf = login(newMobile());
		// A message from Qian creates a notification with his id, which gives the test a way into
		// the chat with him.
		qian.ask("300", qian.id, Properties.myaccount, "1", "在吗");
		NotificationManager nm = (NotificationManager) uf.getSystemService(Context.NOTIFICATION_SERVICE);
		Jobs.until(() -> {
			Jobs.pump();
			// The notification id is Qian's account id as a number.
			return shadowOf(nm).getNotification(Integer.parseInt(qian.id)) != null;
		});
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		User_Chat chat = (User_Chat) Jobs.start(shadowOf(shadowOf(nm).getNotification(Integer.parseInt(qian.id)).contentIntent).getSavedIntent());
		chat.findViewById(R.id.btn_where).performClick();
		User_Where where = Jobs.next(User_Where.class);
		GridView places = (GridView) where.findViewById(R.id.data_listview);
		assertEquals(1, places.getAdapter().getCount());
		View row = places.getAdapter().getView(0, null, places);
		assertEquals("老街川菜馆", text(row, R.id.where_shop_name));
		assertEquals("桥西区中华南大街20号", text(row, R.id.where_shop_address));
		// The tap only sends the ReserveDetail intent; the test takes it with Jobs.await and
		// starts it itself.
		places.performItemClick(row, 0, 0);
		Intent detail = Jobs.await("ReserveDetail");
		// The shop id in the extra is the one Qian asked about.
		assertEquals("104", detail.getStringExtra("id"));
		Jobs.start(detail);
	}

	/**
	 * The own name opens 修改资料; its checks (name empty, too long, illegal characters; day 31 in April; 29
	 * February by the leap rule of the year sent) toast; a valid form goes out as 700, the list shows the new name
	 * and the server keeps the profile (912 returns it).
	 */
	@Test
	public void editProfile() throws IOException {
		String mobile = newMobile();
		User_Friend uf = login(mobile);
		uf.findViewById(R.id.txt_username).performClick();
		User_Update_Information ui = Jobs.next(User_Update_Information.class);
		// Each pair is an invalid name and the toast its check shows; they are tried in order on
		// the same screen.
		String[][] badNames = { { "", "\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a" },
				{ "一二三四五六七八九十一二三", "\u6635\u79f0\u6700\u957f\u4e3a12\u4f4d(\u6c49\u5b57\u6216\u4e2d\u82f1\u6587\u5b57\u6bcd)" },
				{ "小 明!", "\u6635\u79f0\u5305\u542b\u7279\u6b8a\u6216\u8fdd\u6cd5\u5b57\u7b26" } };
		for (String[] bad : badNames) {
			type(ui, R.id.changeNameET, bad[0]);
			ui.findViewById(R.id.change_sure).performClick();
			toast(bad[1]);
		}
		type(ui, R.id.changeNameET, "小明");
		String wrongDate = "\u65e5\u671f\u586b\u5199\u9519\u8bef";
		// Day is picked before month, so day 31 meets April and fails.
		pick(ui, R.id.button_spinner_day, "31");
		pick(ui, R.id.button_spinner_mounth, "04");
		ui.findViewById(R.id.change_sure).performClick();
		toast(wrongDate);
		pick(ui, R.id.button_spinner_year, "2012");
		pick(ui, R.id.button_spinner_mounth, "02");
		pick(ui, R.id.button_spinner_day, "29");
		// The year is changed after 29 February is set, so the leap check meets 2011 and fails;
		// 2012 is picked again below.
		pick(ui, R.id.button_spinner_year, "2011");
		ui.findViewById(R.id.change_sure).performClick();
		toast(wrongDate);
		// A refused form keeps the screen open.
		assertFalse(ui.isFinishing());

		pick(ui, R.id.button_spinner_year, "2012");
		// The province comes from the account's city, so only that province's cities are offered
		// at first.
		assertEquals("河北", text(ui, R.id.button_spinner_province));
		pick(ui, R.id.button_spinner_city, "保定"); // the cities of the loaded province
		((RadioButton) ui.findViewById(R.id.changewoman)).setChecked(true);
		// Switching the province changes the city list, so 深圳 is offered only after 广东 is picked.
		pick(ui, R.id.button_spinner_province, "广东");
		pick(ui, R.id.button_spinner_city, "深圳");
		ui.findViewById(R.id.change_sure).performClick();
		toast("修改成功");
		assertEquals("小明", text(uf, R.id.txt_username));
		// A third party asks for the profile with 912, which shows what the server stored, not
		// what the screen shows.
		String shown = peer("看资料的", "1").ask("912", Properties.myaccount, Properties.city, "5", "1", "0");
		for (String part : new String[] { "<SName>小明</SName>", "<Sex>1</Sex>", "<Brithday>2012-02-29</Brithday>",
				"<Province>广东</Province>", "<City>深圳</City>" }) {
			assertTrue(shown, shown.contains(part));
		}
	}

	/**
	 * 修改密码 in the neighbours menu checks the old password, the length and the confirmation, then 110
	 * changes the server's password (a refusal toasts) and closes the area; 找回密码 on the login screen (104) shows it for the right
	 * answer; the next login goes through with the new password.
	 */
	@Test
	public void changeAndRecoverPassword() throws IOException {
		String mobile = newMobile();
		User_Friend uf = login(mobile);
		menu(uf, "修改密码");
		User_Update_Pass up = Jobs.next(User_Update_Pass.class);
		// Each row holds old password, new password, confirmation and the toast expected: wrong
		// old password, new one too short, and a confirmation that does not match.
		String[][] tries = { { "654321", "abcdefg", "abcdefg", "密码输入不正确,请重新输入" },
				{ "123456", "abc", "abc", "密码长度在6-10位之间" },
				{ "123456", "abcdefg", "abcdefh", "两次密码输入不一致" } };
		for (String[] t : tries) {
			changePass(up, t[0], t[1], t[2]);
			toast(t[3]);
		}
		// the server refuses when its password is no longer the one this phone knows
		NeighboursServer.account(mobile).password = "999999";
		changePass(up, "123456", "abcdefg", "abcdefg");
		toast("密码修改失败");
		// A refusal leaves the neighbours area open.
		assertFalse(uf.isFinishing());
		NeighboursServer.account(mobile).password = "123456";
		menu(uf, "修改密码");
		// The screen is opened again through the menu before the successful change.
		changePass(Jobs.next(User_Update_Pass.class), "123456", "abcdefg", "abcdefg");
		toast("密码修改成功，请重新登录");
		assertEquals("abcdefg", NeighboursServer.password(mobile));
		// A successful change closes the friend list and drops the connection, so the user must
		// log in again.
		assertTrue(uf.isFinishing());
		assertNull(Properties.con);

		// Sets the answer that password recovery compares against.
		NeighboursServer.account(mobile).second = "石家庄一中";
		Main main = Jobs.launch();
		((GridView) main.findViewById(R.id.main_toolbar)).performItemClick(null, 0, 0);
		User_Login ul = Jobs.next(User_Login.class);
		menu(ul, "找回密码");
		User_Findpassword fp = Jobs.next(User_Findpassword.class);
		fp.findViewById(R.id.find_butt).performClick();
		// Each empty field is refused before anything is sent.
		toast("帐号不能为空。。。");
		type(fp, R.id.findnumber_edit, mobile);
		fp.findViewById(R.id.find_butt).performClick();
		toast("二级密码不能为空。。。");
		type(fp, R.id.find_edit, "石家庄二中");
		fp.findViewById(R.id.find_butt).performClick();
		toast("找回密码失败，请检查帐号和密保答案");
		// After the failed answer, recovery is started again from the login menu.
		menu(ul, "找回密码");
		fp = Jobs.next(User_Findpassword.class);
		type(fp, R.id.findnumber_edit, mobile);
		type(fp, R.id.find_edit, "石家庄一中");
		fp.findViewById(R.id.find_butt).performClick();
		User_FindPassEnd end = Jobs.next(User_FindPassEnd.class);
		assertEquals(mobile, text(end, R.id.findend_number));
		// The recovered password is the one set by the change above.
		assertEquals("abcdefg", text(end, R.id.findend_passtext));

		Peer li = peer("留言小李", "1"); // a message kept while logged out comes with the next login (601)
		// Sent while no one is logged in, so it is delivered with the next login.
		li.ask("300", li.id, Properties.myaccount, "1", "改好了吗");
		// Uses the same login screen; the next login goes through with the new password.
		ul.findViewById(R.id.Login).performClick();
		Jobs.next(User_Friend.class);
		assertEquals(NeighboursServer.account(mobile).id, Properties.myaccount);
		NeighboursJobsTest.notified(User_Chat.class, "留言小李:改好了吗");
	}

	/** The menu's 查询余额 asks the server (903) and shows the balance it keeps for the account. */
	@Test
	public void balanceShowsWhatTheServerKeeps() {
		String mobile = newMobile();
		User_Friend uf = login(mobile);
		// Set on the server after login, so only the balance request can show it.
		NeighboursServer.account(mobile).balance = 1234;
		menu(uf, "查询余额");
		User_SelectBalance sb = Jobs.next(User_SelectBalance.class);
		// The amount is kept in hundredths: 1234 is shown as 12.34.
		assertEquals("您的话费余额为：12.34", text(sb, R.id.error_text));
	}

	/** A group message that comes while the group chat is open shows in it. */
	@Test
	public void groupMessageShowsInTheOpenGroupChat() throws IOException {
		Peer li = peer("群里小李", "1");
		menu(login(newMobile()), "邻友群聊");
		User_GroupChat gc = Jobs.next(User_GroupChat.class);
		// Sent while the group chat is open, so the message must appear in it directly.
		li.send("800", li.id, "1", "有人吗,在吗");
		GridView rows = (GridView) gc.findViewById(R.id.qun);
		// The row arrives asynchronously, so the test waits for exactly one row.
		Jobs.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		assertEquals("有人吗,在吗", text(rows.getAdapter().getView(0, null, rows), R.id.content));
	}

	/** A number registered in 广州 gets the province of 广州, which the profile screen shows. */
	@Test
	public void newAccountHasTheProvinceOfItsCity() {
		// Set before login, so the new account registers in this city.
		Properties.city = "广州";
		login(newMobile()).findViewById(R.id.txt_username).performClick();
		assertEquals("广东", text(Jobs.next(User_Update_Information.class), R.id.button_spinner_province));
	}

	/** The customers of a second shop are only its own (王大力 goes to 102, 李小红 to 103). */
	@Test
	public void aSecondShopListsOnlyItsOwnCustomers() {
		// The first shop asks for the number and registers it.
		shopRow("涮肉", "老北京涮肉").findViewById(R.id.friend).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.tell1)).setText(newMobile());
		d.findViewById(R.id.button_save).performClick();
		// From here on the number is registered, so the second shop's list opens without a number
		// dialog.
		Jobs.next(User_talk.class);
		shopRow("客栈", "悦来客栈").findViewById(R.id.friend).performClick();
		GridView users = (GridView) Jobs.next(User_talk.class).findViewById(R.id.data_listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < users.getAdapter().getCount(); i++) {
			names.add(text(users.getAdapter().getView(i, null, users), R.id.setfriend_lv));
		}
		// The check is on membership only, so the order and any other names do not matter.
		assertTrue(names.toString(), names.contains("李小红") && !names.contains("王大力"));
	}

	/** 群聊记录 in the neighbours menu shows the group messages kept when the group chat was left. */
	@Test
	public void groupChatHistoryFromTheMenu() {
		User_Friend uf = login(newMobile());
		menu(uf, "邻友群聊");
		User_GroupChat gc = Jobs.next(User_GroupChat.class);
		type(gc, R.id.qunET, "大家好");
		// Leaving with back moves the sent message into the history table that the record screen
		// reads.
		gc.findViewById(R.id.qunBT).performClick();
		gc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu(uf, "群聊记录");
		// The record screen's list must show the message that was kept.
		ListView lv = (ListView) Jobs.next(User_Serch_Groupchat_Record.class).findViewById(R.id.list);
		assertEquals("大家好", text(lv.getAdapter().getView(0, null, lv), R.id.content));
	}

	/** Main, a search for the keyword (Search_around), and the row of the shop with this name. */
	View shopRow(String keyword, String name) {
		// Each call launches Main again, so every search starts from the home screen.
		Main main = Jobs.launch();
		type(main, R.id.actv_main, keyword);
		main.findViewById(R.id.imagebutton_search).performClick();
		final GridView shops = (GridView) Jobs.next(Search_around.class).findViewById(R.id.food_listview);
		// Search results fill the grid asynchronously.
		Jobs.until(() -> shops.getAdapter() != null);
		for (int i = 0; i < shops.getAdapter().getCount(); i++) {
			View v = shops.getAdapter().getView(i, null, shops);
			if (name.equals(text(v, R.id.tra_name))) {
				return v;
			}
		}
		// Fails with the shop's name if no row matches.
		throw new AssertionError(name + " not found");
	}
}
