/*
 * Drives the people lists of a shop page end to end under Robolectric: who recommended the shop
 * (RecommenderList), who booked it (Search_advance, Book_Makefriends), and a person's TaLife,
 * reached from Main through ReserveList and ReserveDetail. WebService supplies shops and people,
 * and FriendsServer receives friend adds, chat, SMS and calls. The screens start the friends login
 * themselves; serve runs SocketService from the intent a screen queued, and login also waits for
 * the screen the login reply leads to. here sets a GPS fix, the city and the stored number, and
 * reset waits for request threads, destroys every service, closes the socket and waits until user
 * 12 is offline before resetting both servers. Rows are found by the text they show, through at
 * and find, not by position.
 */
package velbedor.yuyin.friends;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import replacement.FriendsServer;
import replacement.WebService;
import velbedor.yuyin.Jobs;
import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.book.Book_Makefriends;
import velbedor.yuyin.book.RecommenderList;
import velbedor.yuyin.book.Reserve_error;
import velbedor.yuyin.book.ReserveDetail;
import velbedor.yuyin.book.ReserveList;
import velbedor.yuyin.book.Search_advance;
import velbedor.yuyin.friends.Utils.SocketUtils;
import velbedor.yuyin.friends.service.SocketService;
import velbedor.yuyin.tools.Properties;

/** The people around a shop (who recommended it, who booked it, their "TA life"), reached from the shop page. */
@RunWith(RobolectricTestRunner.class)
public class ShopPeopleJobsTest {

	/**
	 * The stored number that logs in as user 12, the user reset waits to see offline.
	 */
	static final String ME = "13800000000";
	/**
	 * One test can start SocketService more than once, so every controller is kept for reset.
	 */
	final List<ServiceController<SocketService>> services = new ArrayList<ServiceController<SocketService>>();

	@Before
	public void here() {
		replacement.Servers.startAll();
		// A last known GPS fix is set so that screens can compute the distance labels, such as the
		// one bookersOfAShop checks.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(38.043);
		here.setLongitude(114.515);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Properties.city = "石家庄";
		// With a stored number the screens log in by themselves; taLifeOfARecommender clears it to
		// reach User_Login instead.
		Properties.mobile = ME;
		Properties.isFriendLogined = false;
	}

	@After
	public void reset() throws Exception {
		// the requests still waiting for the server's answer end first (they block the next ones for 15 s otherwise)
		Jobs.until(() -> !alive(SocketService.free_call_Thread) && !alive(SocketService.free_message_Thread)
				&& !alive(SocketService.add_friend_Thread));
		// Services are destroyed before the shared socket is closed.
		for (ServiceController<SocketService> s : services) {
			s.destroy();
		}
		SocketUtils.closeSocket();
		// The next test must find user 12 offline before it logs in again.
		Jobs.until(() -> !FriendsServer.isOnline("12"));
		Thread.sleep(200);
		Properties.isFriendLogined = false;
		// The city goes back to a different value than here sets, and gpsCity is cleared.
		Properties.city = "北京";
		Properties.gpsCity = null;
		Properties.mobile = "";
		WebService.reset();
		FriendsServer.reset();
	}

	/** The shop page → who recommended it (masked number, time, reasons) → "ask" one: the friends login runs by itself, then the chat opens. */
	@Test
	public void recommendersOfAShopAndAskOne() {
		ReserveDetail detail = shopPage(R.id.main_food_dfc_sichuan, "蜀香川菜馆");
		// Two recommendations are seeded for this shop.
		assertEquals("被推荐:2次", text(detail, R.id.recommendnum));
		detail.findViewById(R.id.button_otherrecommend).performClick();
		RecommenderList list = Jobs.next(RecommenderList.class);
		GridView gv = rows(list, R.id.recommendlist, 2);
		assertEquals("蜀香川菜馆", text(list, R.id.recommendshop_name));
		// Recommenders are shown with masked numbers, first five and last two digits kept.
		View li = row(gv, "13900****01");
		assertEquals("2012-05-03 09:00", text(li, R.id.recommendtime));
		assertEquals("环境好、服务好", text(li, R.id.reason));

		// The ask button starts the friends login; login(list) runs the service and returns the
		// chat intent the list opens after the reply.
		li.findViewById(R.id.btn_dtyx).performClick();
		Intent chat = login(list);
		assertEquals(User_Chat.class.getName(), chat.getComponent().getClassName());
		// The chat gets the friends id and name of the recommender.
		assertEquals("15", chat.getStringExtra("id"));
		assertEquals("李娜", chat.getStringExtra("name"));
		Activity c = Jobs.start(chat);
		assertEquals("李娜", text(c, R.id.tv_name));
		assertTrue(Properties.isFriendLogined);
		assertTrue(FriendsServer.isOnline("12"));
	}

	/**
	 * From a recommender row, her "TA life": share text, counts and the first rows of each list from what the server
	 * stores about her; every "more" opens its own list, a shop there opens its page; free SMS asks for the friends login
	 * (the login screen without a stored number, else the auto-login → friends home), then free SMS and call reach her.
	 */
	@Test
	public void taLifeOfARecommender() {
		// With no stored number, the first SMS tap below leads to User_Login instead of logging in
		// by itself.
		Properties.mobile = "";
		// A forward row: number, shop id, time, text.
		WebService.forwards.add(new String[] {"13900000001", "102", "2012-05-10 10:00", "凭此到老北京涮肉享9折"});
		Map<String, String> pub = new HashMap<String, String>();
		pub.put("phone", "13900000001");
		pub.put("ShopName", "老北京涮肉");
		pub.put("Discount", "9");
		pub.put("city", "石家庄");
		pub.put("shopid", "102");
		pub.put("time", "2012-05-11 10:00");
		// A published discount with the fields WebService reads.
		WebService.published.add(pub);
		ReserveDetail detail = shopPage(R.id.main_food_dfc_sichuan, "蜀香川菜馆");
		detail.findViewById(R.id.button_otherrecommend).performClick();
		RecommenderList list = Jobs.next(RecommenderList.class);
		GridView gv = rows(list, R.id.recommendlist, 2);
		row(gv, "13900****01").findViewById(R.id.btn_tydsh).performClick();
		final TaLife life = Jobs.next(TaLife.class);
		// The screen hides its progress view once its data has been shown.
		Jobs.until(() -> life.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertEquals("李娜", text(life, R.id.tashenghuo_jiemian_name));
		assertEquals("13900****01", text(life, R.id.tashenghuo_jiemian_dianhuahaoma));
		assertEquals("周末去赵州桥玩了一天。", text(life, R.id.tashenghuo_zuixinshenghuofenxiang));
		assertEquals("3", text(life, R.id.tashenghuo_yudingcishu));
		assertEquals("唱歌 旅游", text(life, R.id.tashenghuo_xiaofeiaihao));
		assertEquals("金凯悦大酒店 8折", text(life, R.id.tashenghuo_xianzaizaina));
		assertEquals("蜀香川菜馆 8.5折", text(life, R.id.tashenghuo_haodifangtuijian1));
		assertEquals("老街川菜馆 8.8折", text(life, R.id.tashenghuo_quguona1));
		assertEquals("老北京涮肉 9折", text(life, R.id.tashenghuo_quguona2));
		assertEquals("老街川菜馆 8.8折", text(life, R.id.tashenghuo_yudingshenghuo));
		assertEquals("老北京涮肉 9折", text(life, R.id.tashenghuo_yilingzhekou));
		assertEquals("老北京涮肉 9折", text(life, R.id.tashenghuo_zhuanfadezhekou));
		assertEquals("老北京涮肉 9折", text(life, R.id.tashenghuo_fabuguodezhekou));
		assertEquals("对 老街川菜馆 发表评论：分量足，价格实惠。", text(life, R.id.tashenghuo_fabiaoguodedianping));

		// each "more": its own list of what the server stores about her
		Object[][] more = {
			{R.id.tashenghuo_haodifangtuijian_gengduo, "好地方推荐", "蜀香川菜馆 8.5折", 1},
			{R.id.tashenghuo_quguona_gengduo, "去过哪", "老街川菜馆 8.8折", 3},
			{R.id.tashenghuo_yudingshenghuo_gengduo, "预定生活", "老街川菜馆 8.8折", 3},
			{R.id.tashenghuo_yilingzhekou_gengduo, "已领折扣", "老北京涮肉 9折", 1},
			{R.id.tashenghuo_zhuanfadezhekou_gengduo, "转发的折扣", "老北京涮肉 9折", 1},
			{R.id.tashenghuo_fabuguodezhekou_gengduo, "发布的折扣", "老北京涮肉 9折", 1},
			{R.id.tashenghuo_fabiaoguodedianping_gengduo, "发表过的点评", "老街川菜馆", 2}};
		// Each row of more holds the button id, the title of the list screen, a text the first row
		// must contain, and the expected row count.
		for (Object[] m : more) {
			life.findViewById((Integer) m[0]).performClick();
			TaLifeMore lm = Jobs.next(TaLifeMore.class);
			final ListView lv = (ListView) lm.findViewById(R.id.list_Merchant);
			// Waits until the list has laid out at least one row.
			Jobs.until(() -> lv.getChildCount() > 0);
			assertEquals(m[1], text(lm, R.id.listing_name));
			// The title is passed as the assertion message, so a failure names the list.
			assertEquals((String) m[1], m[3], lv.getAdapter().getCount());
			assertTrue(m[1] + " " + m[2], find(lv.getChildAt(0), (String) m[2]) != null);
			if (m[1].equals("去过哪")) {
				// Cleared so the assertion below shows that the tap itself set it.
				ReserveDetail.cityyes = "";
				lv.getChildAt(0).performClick();
				Intent shop = shadowOf(lm).getNextStartedActivity();
				assertEquals(ReserveDetail.class.getName(), shop.getComponent().getClassName());
				// The first place in this list opens the page of shop 104.
				assertEquals("104", shop.getStringExtra("id"));
				assertEquals("石家庄", ReserveDetail.cityyes);
				final Activity d = Jobs.start(shop);
				Jobs.until(() -> d.findViewById(R.id.detail_name) != null);
				assertEquals("老街川菜馆", text(d, R.id.detail_name));
				ReserveDetail.cityyes = "";
			}
		}

		// the friends login first: no stored number → the login screen; a stored one → the auto-login → friends home
		life.findViewById(R.id.tashenghuo_jiemian_xinxi).performClick();
		// No stored number: the SMS button opens User_Login and starts no service.
		assertEquals(User_Login.class.getName(), shadowOf(life).getNextStartedActivity().getComponent().getClassName());
		Properties.mobile = ME;
		life.findViewById(R.id.tashenghuo_jiemian_dianhua).performClick();
		// With a stored number the call button logs in by itself, and the login ends on User_Main.
		assertEquals(User_Main.class.getName(), login(life).getComponent().getClassName());
		assertTrue(Properties.isFriendLogined);

		life.findViewById(R.id.tashenghuo_jiemian_xinxi).performClick();
		Activity sms = Jobs.next(User_FreeMsg.class);
		assertEquals("李娜", text(sms, R.id.tv_freemsg_name));
		((TextView) sms.findViewById(R.id.et_freemsg_content)).setText("周末一起吃饭？");
		sms.findViewById(R.id.btn_freemsg_send).performClick();
		Jobs.until(() -> FriendsServer.sms().size() == 1);
		// Columns 0, 1 and 3 of an sms() row: sender id, receiver id, text.
		assertArrayEquals(new String[] {"12", "15", "周末一起吃饭？"}, pick(FriendsServer.sms().get(0), 0, 1, 3));
		Jobs.until(() -> ShadowToast.showedToast("短信发送成功"));
		life.findViewById(R.id.tashenghuo_jiemian_dianhua).performClick();
		Jobs.until(() -> FriendsServer.calls().size() == 1);
		// Columns 0, 1 and 3 of a calls() row: caller id, callee id, the number dialled.
		assertArrayEquals(new String[] {"12", "15", "13900000001"}, pick(FriendsServer.calls().get(0), 0, 1, 3));
		Jobs.until(() -> ShadowToast.showedToast("通话成功"));
	}

	/**
	 * The shop page's description → who booked it (masked number, the shop's phone, time) → "ask" one (auto-login →
	 * chat), "TA life", add one as a friend by long press; the list's "booker friends" → Book_Makefriends with free SMS,
	 * free call and chat.
	 */
	@Test
	public void bookersOfAShop() {
		ReserveDetail detail = shopPage(R.id.main_food_dfc_sichuan, "蜀香川菜馆");
		detail.findViewById(R.id.detailBut_description).performClick();
		Search_advance who = Jobs.next(Search_advance.class);
		// The bookers list is ready once it shows at least 4 rows.
		GridView gv = rows(who, R.id.kanshuiquguo_list, 4);
		assertEquals("蜀香川菜馆", text(who, R.id.kanshuiquguo_shopname));
		assertEquals(4, gv.getAdapter().getCount());
		View wang = row(gv, "13700****02");
		// A booker's row shows the shop's phone, not the booker's.
		assertEquals("0311-86001001", text(wang, R.id.berecommend_shop));
		assertEquals("2012-05-06 11:20", text(wang, R.id.recommend_time));

		wang.findViewById(R.id.btn_tydsh).performClick();
		// TaLife is opened with the booker's friends id, 18, without any login.
		Intent ta = shadowOf(who).getNextStartedActivity();
		assertEquals(TaLife.class.getName(), ta.getComponent().getClassName());
		assertEquals("18", ta.getStringExtra("id"));

		// This ask runs the friends login, which ends in a chat with user 18.
		wang.findViewById(R.id.btn_dtyx).performClick();
		Intent chat = login(who);
		assertEquals(User_Chat.class.getName(), chat.getComponent().getClassName());
		assertEquals("18", chat.getStringExtra("id"));
		assertEquals("王强", chat.getStringExtra("name"));

		wang.performLongClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.f_discountkulist);
		// Item 1 of the long-press menu is the add entry; a confirm dialog follows.
		menu.performItemClick(null, 1, 1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要将对方加为好友吗？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
		confirm.findViewById(R.id.btn_ok).performClick();
		Jobs.until(() -> FriendsServer.friends("12").contains("18"));
		// The link is stored on both sides.
		assertTrue(FriendsServer.friends("18").contains("12"));

		// the bookers as friends to be
		who.findViewById(R.id.kanshuiquguo_button).performClick();
		Book_Makefriends mf = Jobs.next(Book_Makefriends.class);
		GridView fv = rows(mf, R.id.data_listview, 4);
		View li = row(fv, "李娜");
		assertEquals("13900****01", text(li, R.id.friend_mobile));
		li.findViewById(R.id.message).performClick();
		Activity sms = Jobs.next(User_FreeMsg.class);
		((TextView) sms.findViewById(R.id.et_freemsg_content)).setText("菜好吃吗？");
		sms.findViewById(R.id.btn_freemsg_send).performClick();
		Jobs.until(() -> FriendsServer.sms().size() == 1);
		assertArrayEquals(new String[] {"12", "15", "菜好吃吗？"}, pick(FriendsServer.sms().get(0), 0, 1, 3));
		Jobs.until(() -> ShadowToast.showedToast("短信发送成功"));
		li.findViewById(R.id.phone).performClick();
		Jobs.until(() -> FriendsServer.calls().size() == 1);
		// Only caller and callee are checked for this call.
		assertArrayEquals(new String[] {"12", "15"}, pick(FriendsServer.calls().get(0), 0, 1));
		Jobs.until(() -> ShadowToast.showedToast("通话成功"));
		li.performClick();
		chat = shadowOf(mf).getNextStartedActivity();
		assertEquals(User_Chat.class.getName(), chat.getComponent().getClassName());
		assertEquals("15", chat.getStringExtra("id"));
		// The distance reads 距, digits, an optional k, then 米, as in 距850米 or 距3k米.
		assertTrue(chat.getStringExtra("distance"), chat.getStringExtra("distance").matches("距\\d+(k)?米"));
	}

	/**
	 * The people lists' paging and their empty cases: recommenders come 10 a page as the list scrolls to its end, all of
	 * them once; a shop nobody recommended says so on its page; a shop nobody booked opens the error screen's message.
	 */
	@Test
	public void peopleListsPageAndEmptyShopsSaySo() {
		// 25 extra recommendations of shop 101, number and minute counting up with i.
		for (int i = 0; i < 25; i++) {
			WebService.recommendations.add(new String[] {String.format("1590000%04d", i), "101", String.format("2012-06-01 10:%02d", i), "实惠"});
		}
		ReserveDetail detail = shopPage(R.id.main_food_dfc_sichuan, "蜀香川菜馆");
		// 2 seeded plus 25 added gives 27.
		assertEquals("被推荐:27次", text(detail, R.id.recommendnum));
		detail.findViewById(R.id.button_otherrecommend).performClick();
		final GridView gv = rows(Jobs.next(RecommenderList.class), R.id.recommendlist, 10);
		assertEquals(10, gv.getAdapter().getCount());
		// Scrolling to the last row loads the next page: 10 rows, then 20, then 27, and each one
		// only once.
		for (final int n : new int[] {20, 27}) {
			gv.setSelection(gv.getAdapter().getCount() - 1);
			Jobs.until(() -> gv.getAdapter().getCount() == n);
		}
		// Row 0 is the last one added (i = 24), and row 26 is a seeded one.
		assertTrue(find(gv.getAdapter().getView(0, null, gv), "15900****24") != null);
		assertTrue(find(gv.getAdapter().getView(26, null, gv), "13900****01") != null);

		// A shop with no recommendations shows a toast on its own page and opens nothing.
		detail = shopPage(R.id.main_food_dfc_sichuan, "老街川菜馆");
		detail.findViewById(R.id.button_otherrecommend).performClick();
		assertEquals("该商家还没被推荐过", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());

		Main main = Jobs.launch();
		main.findViewById(R.id.main_food_cy_jiachang).performClick();
		ReserveList list = Jobs.next(ReserveList.class);
		GridView lv = rows(list, R.id.food_listview, 1);
		row(lv, "悦来客栈").findViewById(R.id.friend).performClick();
		Search_advance who = Jobs.next(Search_advance.class);
		// With no bookers, Search_advance finishes itself and opens Reserve_error.
		Jobs.until(() -> who.isFinishing());
		Activity error = Jobs.next(Reserve_error.class);
		assertEquals("暂无，期待您的抢先预定噢！", text(error, R.id.error_text));
	}

	// ---------- helpers ----------

	/** Main → a category → ReserveList → the row of the shop → ReserveDetail, its page shown. */
	static ReserveDetail shopPage(int category, String shop) {
		Main main = Jobs.launch();
		main.findViewById(category).performClick();
		ReserveList list = Jobs.next(ReserveList.class);
		GridView gv = rows(list, R.id.food_listview, 1);
		int i = at(gv, shop);
		// The row view is built from the adapter and passed to the click, so the list's item
		// listener sees it.
		gv.performItemClick(gv.getAdapter().getView(i, null, gv), i, i);
		final ReserveDetail detail = Jobs.next(ReserveDetail.class);
		// The button only exists once the shop's layout has been set after its data arrives.
		Jobs.until(() -> detail.findViewById(R.id.button_otherrecommend) != null);
		Jobs.forget(); // the first-run tips Main and the shop page open on their own
		return detail;
	}

	/** The grid of a screen once it shows at least n rows (looked up again each time: ReserveList sets its layout anew on reply). */
	static GridView rows(final Activity a, final int grid, final int n) {
		// Needs an adapter, enough rows and at least one laid-out child before the grid counts as
		// shown.
		Jobs.until(() -> {
			GridView gv = (GridView) a.findViewById(grid);
			return gv.getAdapter() != null && gv.getAdapter().getCount() >= n && gv.getChildCount() > 0;
		});
		return (GridView) a.findViewById(grid);
	}

	/** The row of a grid that shows the text, as its adapter makes it (with its listeners), whether on screen or not. */
	static View row(GridView gv, String text) {
		// Building the row with getView means it can be found and clicked even when scrolled off
		// screen.
		return gv.getAdapter().getView(at(gv, text), null, gv);
	}

	/**
	 * Returns the first row that contains the text; on failure, the message lists the texts of
	 * every row seen.
	 */
	static int at(GridView gv, String text) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < gv.getAdapter().getCount(); i++) {
			View v = gv.getAdapter().getView(i, null, gv);
			if (find(v, text) != null) {
				return i;
			}
			b.append(" | ").append(all(v));
		}
		throw new AssertionError("no row " + text + " in" + b);
	}

	/**
	 * The friends login a screen started: SocketService is run as the system runs a started service, the server's
	 * login reply reaches the screen, and the screen opens the next one, whose intent is returned.
	 */
	Intent login(Activity from) {
		// Runs the service first; the screen opens its next activity only after the server's
		// reply.
		serve(from);
		Jobs.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** SocketService, started by the screen for the friends login, run as the system runs a started service. */
	void serve(Activity from) {
		Jobs.until(() -> shadowOf(from).peekNextStartedService() != null);
		// Built from the intent the screen queued, then created and started with flags 0 and start
		// id 1.
		services.add(Robolectric.buildService(SocketService.class, shadowOf(from).getNextStartedService()).create().startCommand(0, 1));
	}

	/**
	 * A thread never started (null) counts as not alive.
	 */
	static boolean alive(Thread t) {
		return t != null && t.isAlive();
	}

	/**
	 * Copies the chosen columns in the given order, so an assertArrayEquals can check several
	 * columns at once.
	 */
	static String[] pick(String[] row, int... i) {
		String[] out = new String[i.length];
		for (int k = 0; k < i.length; k++) {
			out[k] = row[i[k]];
		}
		return out;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Depth first, each TextView's text followed by a space; used only in failure messages.
	 */
	static String all(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + " " : "";
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s += all(((ViewGroup) v).getChildAt(i));
			}
		}
		return s;
	}

	/**
	 * Depth first, returns the first TextView whose text contains the string, so a comment line
	 * matches a shop name inside it.
	 */
	static TextView find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** After the friends login wait on the recommenders is cancelled once, the next "ask" logs in and opens the chat. */
	@Test
	public void askAgainAfterACancelledLogin() {
		ReserveDetail detail = shopPage(R.id.main_food_dfc_sichuan, "蜀香川菜馆");
		detail.findViewById(R.id.button_otherrecommend).performClick();
		RecommenderList list = Jobs.next(RecommenderList.class);
		View li = row(rows(list, R.id.recommendlist, 2), "13900****01");
		li.findViewById(R.id.btn_dtyx).performClick();
		ShadowDialog.getLatestDialog().cancel(); // back key on the wait
		// Cancelling the wait makes the list ask for SocketService to be stopped; the test waits
		// for that before asking again.
		Jobs.until(() -> shadowOf(list).getNextStoppedService() != null);
		li.findViewById(R.id.btn_dtyx).performClick();
		// The second ask logs in again and ends in User_Chat.
		assertEquals(User_Chat.class.getName(), login(list).getComponent().getClassName());
	}

	/** A recommender known only to the web service (not a seeded friends user) gets the message, under the web service's id. */
	@Test
	public void askARecommenderKnownOnlyToTheWebService() {
		// A recommender of shop 101 whom FriendsServer does not seed, which gives 3 rows.
		WebService.recommendations.add(new String[] {"15900000001", "101", "2012-06-01 10:00", "实惠"});
		ReserveDetail detail = shopPage(R.id.main_food_dfc_sichuan, "蜀香川菜馆");
		detail.findViewById(R.id.button_otherrecommend).performClick();
		RecommenderList list = Jobs.next(RecommenderList.class);
		row(rows(list, R.id.recommendlist, 3), "15900****01").findViewById(R.id.btn_dtyx).performClick();
		final Intent chat = login(list);
		Activity c = Jobs.start(chat);
		((TextView) c.findViewById(R.id.et_msg)).setText("这家店怎么样？");
		c.findViewById(R.id.btn_sendMsg).performClick();
		// In a chatLog() row, index 1 is the receiver's id and index 2 the text; the receiver must
		// be the id the chat was opened with.
		Jobs.until(() -> {
			for (String[] m : FriendsServer.chatLog()) {
				if (m[1].equals(chat.getStringExtra("id")) && m[2].equals("这家店怎么样？")) {
					return true;
				}
			}
			return false;
		});
	}

	/** A booker added as a friend while logged out: the friends login runs first, then the request reaches him. */
	@Test
	public void addABookerWhileLoggedOut() {
		shopPage(R.id.main_food_dfc_sichuan, "蜀香川菜馆").findViewById(R.id.detailBut_description).performClick();
		addWangLoggedOut(Jobs.next(Search_advance.class), R.id.kanshuiquguo_list, 4);
	}

	/** A recommender added as a friend while logged out: the friends login runs first, then the request reaches him. */
	@Test
	public void addARecommenderWhileLoggedOut() {
		shopPage(R.id.main_food_dfc_sichuan, "蜀香川菜馆").findViewById(R.id.button_otherrecommend).performClick();
		addWangLoggedOut(Jobs.next(RecommenderList.class), R.id.recommendlist, 2);
	}

	/** 王强 (18) from the people list of a screen, by long press → 加为好友, reaches the server as 张伟's (12) friend. */
	void addWangLoggedOut(Activity people, int grid, int rowsShown) {
		// User 18 is found by his masked number in whichever people list the screen shows.
		row(rows(people, grid, rowsShown), "13700****02").performLongClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.f_discountkulist)).performItemClick(null, 1, 1);
		serve(people);
		Jobs.until(() -> FriendsServer.friends("12").contains("18"));
	}
}
