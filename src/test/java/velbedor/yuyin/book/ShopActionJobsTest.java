/*
 * Drives the actions on shop pages and list rows end to end (map, dialling, free call, discount
 * SMS, favourites and share), asserting on started intents and on what WebService records in
 * bookings, clicks and forwards. setUp starts the servers, resets WebService, and puts Properties
 * in a known state with city 石家庄 and a default mobile; tearDown restores the shared fields. The
 * static helpers navigate from Main to a list and to a loaded shop page, find rows by shop name,
 * and count pending screens through Jobs.pump. Daily limits are reached by adding booking rows
 * stamped with today straight into WebService.bookings before triggering the action.
 */
package velbedor.yuyin.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydedex.mapapi.MapView;
import com.sydedex.mapapi.MyLocationOverlay;

import replacement.NeighboursServer;
import replacement.WebService;
import velbedor.yuyin.Jobs;
import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.personals.JumpActivty;
import velbedor.yuyin.shopdatabean.MerchantBean;
import velbedor.yuyin.tools.Properties;

/** The shop actions on a shop page and on list rows (map, phone, free call, discount SMS, favourites, share). */
@RunWith(RobolectricTestRunner.class)
public class ShopActionJobsTest {

	@Before
	public void setUp() {
		replacement.Servers.startAll();
		// WebService is reset for every test because the tests count its bookings, clicks and
		// forwards.
		WebService.reset();
		Properties.city = "石家庄";
		Properties.mobile = "13512340001";
		Properties.type = 0;
		Properties.error = 0;
		Properties.favorites.clear();
		Properties.discount.clear();
		Properties.canshu.clear();
		Properties.Propelling_Movement = 0;
		// ReserveDetail.cityyes is static, so it is cleared along with the Properties fields.
		ReserveDetail.cityyes = "";
	}

	@After
	public void tearDown() {
		Properties.city = "北京";
		Properties.mobile = "";
		Properties.favorites.clear();
		Properties.discount.clear();
		Properties.discounttui.clear();
		Properties.canshu.clear();
		Properties.error = 0;
		// ruanjiantishi goes back to "0", the value under which phoneShopFromPageAndRows expects a
		// confirm dialog before dialling.
		Main.ruanjiantishi = "0";
	}

	// ---------- helpers shared with ShopWriteJobsTest ----------

	/** Main → the category button → the shop list, loaded. */
	static ReserveList list(int category) {
		// Jobs.forget runs before every navigation here, so the screen followed next is the one
		// this click starts.
		Jobs.forget();
		Main main = Jobs.launch();
		main.findViewById(category).performClick();
		final ReserveList list = Jobs.next(ReserveList.class);
		// The test waits for at least one row, not just an adapter, because position lookups need
		// rows.
		Jobs.until(() -> grid(list).getAdapter() != null && grid(list).getAdapter().getCount() > 0);
		return list;
	}

	static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.food_listview);
	}

	/** The position of the shop named in a list. */
	static int position(Activity list, String name) {
		GridView gv = grid(list);
		for (int i = 0; i < gv.getAdapter().getCount(); i++) {
			View v = gv.getAdapter().getView(i, null, gv);
			// Different row layouts name the shop with different views, so all four ids are tried,
			// and the first row whose text equals the name wins.
			for (int id : new int[] {R.id.relative__name, R.id.tra_name, R.id.hotel_name, R.id.hk_name}) {
				if (v.findViewById(id) != null && ((TextView) v.findViewById(id)).getText().toString().equals(name)) {
					return i;
				}
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The row of the shop named as the list shows it, its buttons wired to that row. */
	static View row(Activity list, String name) {
		return grid(list).getAdapter().getView(position(list, name), null, grid(list));
	}

	/** Taps the row of the shop named and follows the shop page it opens until it has loaded. */
	static ReserveDetail tap(Activity list, String name) {
		Jobs.forget();
		// The clicked view is a row freshly built for that position, so the item click carries the
		// same position the lookup found.
		grid(list).performItemClick(row(list, name), position(list, name), 0);
		return loaded(Jobs.next(ReserveDetail.class));
	}

	/** The shop page once the detail and the first reviews are shown. */
	static ReserveDetail loaded(final ReserveDetail d) {
		// Because | binds tighter than &&, this condition reads as: isDataReady, and the review
		// view is present, and either haveComment or not change.
		Jobs.until(() -> d.isDataReady && d.findViewById(R.id.detail_gengduo) != null && d.haveComment | !d.change);
		return d;
	}

	/** Main → 川菜 → the shop page of the shop named. */
	static ReserveDetail shop(String name) {
		return tap(list(R.id.main_food_dfc_sichuan), name);
	}

	/** How many screens of that kind were started and not yet followed. */
	static int started(String what) {
		int n = 0;
		// Jobs.pump gives the intents started and not yet followed, and Jobs.is matches each
		// against the name given, which callers pass as a screen class such as "JumpActivty" or an
		// action such as CALL.
		for (Intent i : Jobs.pump()) {
			n += Jobs.is(i, what) ? 1 : 0;
		}
		return n;
	}

	/** The text Reserve_error shows for the error its opener set. */
	static String error() {
		Reserve_error e = Jobs.next(Reserve_error.class);
		return ((TextView) e.findViewById(R.id.error_text)).getText().toString();
	}

	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	/** Types into the phone-number dialog and saves. */
	static void phone(String number) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.tell1)).setText(number);
		click(d, R.id.button_save);
	}

	static String today() {
		// Booking rows stamped with this minute-precision time count as made today, which is how
		// the limit tests fill a day's quota.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static int bookings(String mobile, String shop, String kind) {
		int n = 0;
		for (String[] b : WebService.bookings) {
			// Each booking row starts with mobile, shop id and kind, and a row counts only when
			// all three match.
			n += b[0].equals(mobile) && b[1].equals(shop) && b[2].equals(kind) ? 1 : 0;
		}
		return n;
	}

	static int clicks(String key) {
		// A key never clicked counts as 0 instead of failing on a missing map entry.
		return WebService.clicks.containsKey(key) ? WebService.clicks.get(key) : 0;
	}

	/** Follows the 910 registration the free call and the discount SMS start, and waits for the neighbours server to know the number. */
	static void registered(final String mobile) {
		Jobs.next(JumpActivty.class);
		// Once JumpActivty has been followed, this waits until NeighboursServer has an account for
		// the number.
		Jobs.until(() -> NeighboursServer.account(mobile) != null);
	}

	/** id, name, discount, text, time, city, type of the last entry of "my discounts". */
	static String[] lastDiscount() {
		// Splitting on lss gives the fields by index; for example, [0] is the id and [2] the
		// discount, such as 8.5折.
		return Properties.discount.lastElement().toString().split("lss");
	}

	// ---------- shop on a map ----------

	@Test
	public void shopOnMap() {
		ReserveDetail d = shop("蜀香川菜馆");
		d.findViewById(R.id.detailBut_map).performClick();
		ShopMapActivity m = Jobs.next(ShopMapActivity.class);
		MapView map = (MapView) m.findViewById(R.id.mylocationview);
		// The coordinates are compared within 0.002 degrees, leaving room for rounding in how the
		// shop's position is passed.
		assertEquals(38.048, m.getIntent().getDoubleExtra("shopLat", 0), 0.002);
		assertEquals(114.523, m.getIntent().getDoubleExtra("shopLon", 0), 0.002);
		// Overlay order is checked: the user's location first, then the shop marker.
		assertTrue(map.getOverlays().get(0) instanceof MyLocationOverlay);
		assertTrue(map.getOverlays().get(1) instanceof OverItemT);
		assertEquals("蜀香川菜馆", m.getIntent().getStringExtra("shopName"));
		assertEquals("长安区中山东路12号", m.getIntent().getStringExtra("shopAddress"));
	}

	// ---------- phone the shop ----------

	@Test
	public void phoneShopFromPageAndRows() {
		ReserveDetail d = shop("蜀香川菜馆");
		Main.ruanjiantishi = "0";
		d.findViewById(R.id.detail_mobile).performClick();
		// Tapping the number only shows the confirm dialog; no CALL intent starts until sure is
		// clicked.
		assertEquals(0, started("android.intent.action.CALL"));
		click(ShadowDialog.getLatestDialog(), R.id.sure);
		assertEquals("tel:0311-86001001", Jobs.await("android.intent.action.CALL").getDataString());

		// a row of the keyword search, with the confirm dialog, dials that row's shop
		Main main = Jobs.launch();
		((TextView) main.findViewById(R.id.actv_main)).setText("川菜");
		main.findViewById(R.id.imagebutton_search).performClick();
		final Activity search = Jobs.next(Search_around.class);
		Jobs.until(() -> grid(search).getAdapter() != null && grid(search).getAdapter().getCount() > 1);
		// row rebuilds 老街川菜馆's row from the adapter, so its call button dials that shop's own
		// number.
		row(search, "老街川菜馆").findViewById(R.id.call_businessman).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.sure);
		assertEquals("tel:0311-87004004", Jobs.await("android.intent.action.CALL").getDataString());

		// without the confirm setting a list row dials at once
		ReserveList list = list(R.id.main_food_dfc_sichuan);
		// With this set to "1", a list row's call button dials at once, as the next assertion
		// shows.
		Main.ruanjiantishi = "1";
		row(list, "蜀香川菜馆").findViewById(R.id.call_businessman).performClick();
		assertEquals("tel:0311-86001001", Jobs.await("android.intent.action.CALL").getDataString());
	}

	// ---------- free call to a shop ----------

	@Test
	public void freeCallSavesDiscount() {
		String me = "13512340010";
		Properties.mobile = me;
		ReserveDetail d = shop("蜀香川菜馆");
		// The free call passes through a registration screen first, then Search_NoteShow, which is
		// already finishing once the discount is saved.
		d.findViewById(R.id.detailBut_toll_free).performClick();

		registered(me);
		Search_NoteShow note = Jobs.next(Search_NoteShow.class);
		assertTrue(note.isFinishing());
		assertEquals("101", lastDiscount()[0]);
		assertEquals("蜀香川菜馆", lastDiscount()[1]);
		assertEquals("8.5折", lastDiscount()[2]);
		assertEquals(1, bookings(me, "101", "call"));
		// The click counter is updated asynchronously, so the test waits for it rather than
		// reading it once.
		Jobs.until(() -> clicks("androidCall") == 1);
	}

	@Test
	public void freeCallNumberDialogErrorsAndCooldown() {
		Properties.mobile = "";
		ReserveDetail d = shop("蜀香川菜馆");
		d.findViewById(R.id.detailBut_toll_free).performClick();
		// Each phone() call uses the latest dialog, which the test expects to stay usable after an
		// empty or short number is rejected.
		phone("");
		assertEquals("输入号码后我才能为您服务哦 ！", ShadowToast.getTextOfLatestToast());
		phone("1351234");
		assertEquals("格式搞错了，要11位才行的啊！", ShadowToast.getTextOfLatestToast());
		phone("13800000009"); // a number the server blocks for too frequent use
		// The number is stored in Properties even though the server then refuses it.
		assertEquals("13800000009", Properties.mobile);
		assertEquals("由于您使用过于频繁，请通过人工预订服务为您解除。", error());

		Properties.mobile = "12345678901";
		d.findViewById(R.id.detailBut_toll_free).performClick();
		assertEquals("您输入的号码有错。", error());

		String me = "13512340011";
		// Adding WebService.CALLS call rows dated today, even for another shop, puts this number
		// at its cap, so the call to 101 is refused.
		for (int i = 0; i < WebService.CALLS; i++) {
			WebService.bookings.add(new String[] {me, "102", "call", today(), ""});
		}
		Properties.mobile = me;
		d.findViewById(R.id.detailBut_toll_free).performClick();
		assertEquals("您今天使用已到达上限,或者您使用的频率过快，请稍后再试，谢谢。", error());

		// a list row takes one free call, then refuses for 15 s
		final ReserveList list = list(R.id.main_food_dfc_sichuan);
		View row = row(list, "蜀香川菜馆");
		Properties.mobile = "13512340012";
		Jobs.forget();
		row.findViewById(R.id.gratis_call).performClick();
		// callEnabled turning false marks the cooldown, so the second tap within it must start
		// nothing, leaving one JumpActivty pending.
		Jobs.until(() -> !list.callEnabled);
		row.findViewById(R.id.gratis_call).performClick();
		assertEquals(1, started("JumpActivty"));
		Jobs.await("Search_NoteShow");
		assertEquals(1, bookings("13512340012", "101", "call"));
	}

	// ---------- discount by SMS ----------

	@Test
	public void discountSmsAndHotelRoomToMyDiscounts() {
		String me = "13512340020";
		Properties.mobile = me;
		ReserveDetail d = shop("蜀香川菜馆");
		d.findViewById(R.id.detailBut_discount).performClick();
		registered(me);
		Jobs.next(Search_NoteShow.class);
		assertEquals("101", lastDiscount()[0]);
		// Field 3 is the SMS text, which carries the discount, and field 5 is the city.
		assertTrue(lastDiscount()[3].contains("享8.5折"));
		assertEquals("石家庄", lastDiscount()[5]);
		assertEquals(1, bookings(me, "101", "sms"));
		Jobs.until(() -> clicks("androidMessage") == 1);

		// a hotel asks for the room first
		ReserveList hotels = list(R.id.main_center_hotel);
		ReserveDetail hotel = tap(hotels, "金凯悦大酒店");
		hotel.findViewById(R.id.detailBut_discount).performClick();
		// For a hotel, the discount button first shows a room list with one entry per room type;
		// item 1 is 大床房, which is added to the saved name after $.
		AlertDialog rooms = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, rooms.getListView().getAdapter().getCount());
		shadowOf(rooms).clickOnItem(1);
		Jobs.next(Search_NoteShow.class);
		assertEquals("金凯悦大酒店$大床房", lastDiscount()[1]);
		assertEquals(1, bookings(me, "301", "room"));
		// The restaurant discount and the hotel discount are both kept, giving two entries.
		assertEquals(2, Properties.discount.size());
	}

	@Test
	public void discountSmsLimits() {
		String me = "13512340021";
		Properties.mobile = me;
		ReserveList list = list(R.id.main_food_dfc_sichuan);
		row(list, "蜀香川菜馆").findViewById(R.id.discount_message).performClick();
		Jobs.next(Search_NoteShow.class);
		// A second SMS for the same shop on the same day is refused.
		row(list, "蜀香川菜馆").findViewById(R.id.discount_message).performClick();
		assertEquals("请勿在当天重复使用。", error());

		// Starting at 1 adds SMS−1 rows, which together with the one real SMS sent above reach the
		// daily cap of WebService.SMS.
		for (int i = 1; i < WebService.SMS; i++) {
			WebService.bookings.add(new String[] {me, "102", "sms", today(), ""});
		}
		row(list, "老街川菜馆").findViewById(R.id.discount_message).performClick();
		assertEquals("折扣短信一天最多十次,感谢使用。", error());
		ReserveDetail d = tap(list, "老街川菜馆");
		d.findViewById(R.id.detailBut_discount).performClick();
		assertEquals("折扣短信一天最多十次,感谢使用。", error());
		// Refused messages add nothing to my discounts, so only the first SMS entry remains.
		assertEquals(1, Properties.discount.size());
	}

	// ---------- favourites ----------

	@Test
	public void favourites() {
		// eleven shops collected before: the list keeps the newest ten
		for (int i = 1; i <= 11; i++) {
			MerchantBean m = new MerchantBean();
			// Ids run from 9001 to 9011, because the extra zero is added only for i below 10.
			m.setId("90" + (i < 10 ? "0" : "") + i);
			m.setName("旧收藏" + i);
			m.setCity("石家庄");
			m.setType("0101");
			Properties.favorites.add(m);
		}
		ReserveDetail d = shop("蜀香川菜馆");
		d.findViewById(R.id.button_collect).performClick();
		// The first tap opens the collect dialog; the second tap on the same shop only shows a
		// toast that it is already collected.
		Dialog ask = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.button_collect).performClick();
		assertEquals("您已经收藏过该商家了 去“我的收藏”里看看吧！", ShadowToast.getTextOfLatestToast());
		click(ask, R.id.shounotewidget34);

		User_merchant fav = Jobs.next(User_merchant.class);
		// Adding a twelfth shop leaves ten: the new one first, then the newest old ones from 旧收藏11
		// down to 旧收藏3, so 旧收藏1 and 旧收藏2 are dropped.
		assertEquals(10, Properties.favorites.size());
		List<String> names = new ArrayList<String>();
		AdapterView<?> lv = (AdapterView<?>) fav.findViewById(R.id.wyl_listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.collect_name)).getText().toString());
		}
		assertEquals("蜀香川菜馆", names.get(0));
		assertEquals("旧收藏11", names.get(1));
		assertEquals("旧收藏3", names.get(9));
		assertEquals(View.VISIBLE, fav.findViewById(R.id.btn_back).getVisibility());

		lv.performItemClick(null, 0, 0);
		Intent again = Jobs.await("ReserveDetail");
		// The action tells the page it was opened from favourites, and the intent is started by
		// hand so the loaded page can be checked.
		assertEquals("START_FROM_User_merchant", again.getAction());
		ReserveDetail shop = loaded((ReserveDetail) Jobs.start(again));
		assertEquals("蜀香川菜馆", ((TextView) shop.findViewById(R.id.detail_name)).getText().toString());

		// Main's menu opens the same list without its back button
		Main main = Jobs.launch();
		GridView toolbar = (GridView) main.findViewById(R.id.main_toolbar);
		// Toolbar item 3 opens a popup of tabs, and item 2 of its first grid opens User_merchant
		// with a different action.
		toolbar.performItemClick(null, 3, 0);
		PopupWindow tabs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((GridView) ((ViewGroup) tabs.getContentView()).getChildAt(0)).performItemClick(null, 2, 0);
		Intent menu = Jobs.await("User_merchant");
		assertEquals("START_FROM_MENU", menu.getAction());
		assertEquals(View.INVISIBLE, Jobs.start(menu).findViewById(R.id.btn_back).getVisibility());
	}

	// ---------- share a shop by SMS ----------

	@Test
	public void shareShopBySms() {
		// The size of forwards is taken first, so the later check looks only at the entry this
		// share adds.
		final int before = WebService.forwards.size();
		ReserveDetail d = shop("蜀香川菜馆");
		d.findViewById(R.id.detailBut_share_in).performClick();
		// Sharing opens the SMS composer through ACTION_VIEW with the mms-sms type and the text in
		// sms_body.
		Intent sms = Jobs.await(Intent.ACTION_VIEW);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		String text = sms.getStringExtra("sms_body");
		assertTrue(text, text.startsWith("凭此到蜀香川菜馆  8.5折   长安区中山东路12号0311-86001001【来自手机百事通"));
		Jobs.until(() -> clicks("fwdDiscount") == 1);

		// from "my favourites" the shared text goes to the server with the shop
		d.findViewById(R.id.button_collect).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.shounotewidget34);
		User_merchant fav = Jobs.next(User_merchant.class);
		AdapterView<?> lv = (AdapterView<?>) fav.findViewById(R.id.wyl_listview);
		// The share button on the favourites row builds a longer text, with price, bookings,
		// address, features and phone.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.share_in1).performClick();
		final String body = Jobs.await(Intent.ACTION_VIEW).getStringExtra("sms_body");
		assertTrue(body, body.startsWith("蜀香川菜馆  8.5  人均68元  预订："));
		assertTrue(body, body.contains(" 长安区中山东路12号 特色:正宗川味小馆，适合朋友聚餐。  电话：0311-86001001【来自手机百事通"));
		Jobs.until(() -> WebService.forwards.size() == before + 1);
		// The new forward row holds the mobile, the shop id and, at index 3, the exact body sent.
		String[] f = WebService.forwards.get(before);
		assertEquals("13512340001", f[0]);
		assertEquals("101", f[1]);
		assertEquals(body, f[3]);
	}
}
