/*
 * Drives the home screen, city choice, shop lists, keyword search and shop pages end to end under
 * Robolectric, asserting on what the widgets show and on the intents they start. Each test starts
 * the servers in servers(), moves between screens with Jobs.next or Jobs.start, and passes a
 * condition to Jobs.until to wait for asynchronous loads before reading views. The static fields
 * of Properties are the app's shared state: tests set city, location and mobile before launching,
 * and reset() puts them back so one test's values do not leak into the next. The helpers at the
 * bottom find the active grid, build rows from its adapter and read their texts.
 */
package velbedor.yuyin.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import velbedor.yuyin.City;
import velbedor.yuyin.Jobs;
import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.UpdateCity;
import velbedor.yuyin.discount.Discounthui1;
import velbedor.yuyin.discount.Others;
import velbedor.yuyin.tools.Properties;

/** The home screen and the shop screens, on the made-up data of the replacement web service. */
@RunWith(RobolectricTestRunner.class)
public class HomeShopJobsTest {

	/**
	 * Shop image extras are this prefix plus the shop id and .png; for example, id 111 gives IMG +
	 * "111.png".
	 */
	static final String IMG = "http://api.service.example:8080/SJBSTWebService/img/";

	@Before
	public void servers() {
		// Runs before every test so the services the screens load from are up before any activity
		// launches.
		replacement.Servers.startAll();
	}

	@After
	public void reset() {
		// Properties holds static fields shared by every activity, so without this reset a city,
		// located city, mobile number or error code set by one test would carry into later tests.
		Properties.city = "北京";
		Properties.gpsCity = null;
		Properties.CITY = 0;
		Properties.lat = 0;
		Properties.lon = 0;
		Properties.type = 0;
		Properties.error = 0;
		Properties.mobile = "";
		Properties.canshu.clear();
	}

	@Test
	public void okTakesTheLocatedCity() {
		// The chosen city is 北京, but the phone sits at coordinates the test expects to resolve to
		// 石家庄, so an UpdateCity screen offering that city should follow.
		Main main = launchIn("北京", 38.043, 114.515);
		UpdateCity ask = Jobs.next(UpdateCity.class);
		assertTrue(text(ask, R.id.updatecity).contains("石家庄"));
		// Confirming must update both the shared Properties.city and the city label already
		// showing on Main.
		ask.findViewById(R.id.ok).performClick();
		assertEquals("石家庄", Properties.city);
		assertEquals("石家庄", text(main, R.id.text_main_city));
	}

	@Test
	public void pickACity() {
		Main main = launchIn("北京", 39.9042, 116.4074);
		// The city button opens a province list dialog, and choose taps 河北 in it, which leads to
		// the City screen for that province.
		main.findViewById(R.id.button_changecity).performClick();
		choose("河北");
		City city = Jobs.next(City.class);
		ListView cities = (ListView) city.findViewById(R.id.cityname);
		// The city list fills asynchronously, so the test waits for the adapter before reading
		// rows.
		Jobs.until(() -> cities.getAdapter() != null);
		assertEquals("河北", text(city, R.id.provincename));
		assertEquals("[石家庄, 保定, 唐山]", items(cities, R.id.item_name));
		// Position 1 in [石家庄, 保定, 唐山] is 保定, the value then expected in Properties.city and on
		// Main.
		cities.performItemClick(null, 1, 0);
		assertEquals("保定", Properties.city);
		assertEquals("保定", text(main, R.id.text_main_city));
	}

	@Test
	public void browseACategory() {
		Main main = launchIn("保定", 38.8739, 115.4646);
		// The 川菜 category button opens ReserveList already filtered to that cuisine, with all
		// areas.
		main.findViewById(R.id.main_food_dfc_sichuan).performClick();
		ReserveList list = Jobs.next(ReserveList.class);
		Jobs.until(() -> grid(list).getAdapter() != null);
		assertEquals("全部区域", text(list, R.id.button_spinner_one));
		assertEquals("川菜", text(list, R.id.button_spinner_two));
		assertEquals("[府河川菜馆, 巴蜀人家]", names(list, R.id.relative__name));
		// all cuisines, best discount first
		list.findViewById(R.id.button_spinner_two).performClick();
		choose("全部菜系");
		assertEquals("[莲池涮锅, 府河川菜馆, 渤海渔港, 巴蜀人家, 古城西餐厅]", reload(list, R.id.relative__name));
		// Each sort button reloads the list, and reload waits until the grid is visible again
		// before reading the new order of names.
		list.findViewById(R.id.btn_average).performClick();
		assertEquals("[驴肉火烧老店, 巴蜀人家, 府河川菜馆, 莲池涮锅, 古城西餐厅]", reload(list, R.id.relative__name));
		list.findViewById(R.id.btn_count).performClick();
		assertEquals("[古城西餐厅, 驴肉火烧老店, 府河川菜馆, 巴蜀人家, 莲池涮锅]", reload(list, R.id.relative__name));
		// Sorting by position works here because the chosen city and the located city are both 保定;
		// sortRules covers the refusal when they differ.
		list.findViewById(R.id.btn_position).performClick();
		assertEquals("[府河川菜馆, 驴肉火烧老店, 莲池涮锅, 巴蜀人家, 渤海渔港]", reload(list, R.id.relative__name));
		// scrolling to the end adds page 2
		grid(list).setSelection(4);
		// The first page holds five rows, and selecting the last one loads the next page, which
		// here adds a single shop, giving six.
		Jobs.until(() -> grid(list).getAdapter().getCount() == 6);
		assertEquals("古城西餐厅", text(row(grid(list), 5), R.id.relative__name));
		list.findViewById(R.id.button_spinner_one).performClick();
		// Filtering by the area 竞秀区 reloads the list, leaving three rows and dropping the appended
		// page.
		choose("竞秀区");
		assertEquals("[莲池涮锅, 府河川菜馆, 渤海渔港]", reload(list, R.id.relative__name));
		// Position 1 in [莲池涮锅, 府河川菜馆, 渤海渔港] is 府河川菜馆, whose id 111 and image URL travel as extras;
		// the intent is read from the list's shadow rather than followed.
		grid(list).performItemClick(null, 1, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ReserveDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("111", detail.getStringExtra("id"));
		assertEquals(IMG + "111.png", detail.getStringExtra("imgurl"));
	}

	@Test
	public void cityWideDiscounts() {
		Main main = launchIn("石家庄", 38.043, 114.515);
		// The zk button leads to Discounthui1, whose buttons open city-wide discount lists by
		// sector.
		main.findViewById(R.id.zk).performClick();
		Discounthui1 hui = Jobs.next(Discounthui1.class);
		hui.findViewById(R.id.quanchengzhekou_canyin).performClick();
		ReserveList food = Jobs.next(ReserveList.class);
		Jobs.until(() -> grid(food).getAdapter() != null);
		// only the shops with a discount (not 悦来客栈), best first, no sort buttons
		assertEquals("[蜀香川菜馆, 老街川菜馆, 老北京涮肉]", names(food, R.id.relative__name));
		assertEquals(View.GONE, food.findViewById(R.id.header).getVisibility());
		hui.findViewById(R.id.quanchengzhekou_qita).performClick();
		Others others = Jobs.next(Others.class);
		((GridView) others.findViewById(R.id.data_listview)).performItemClick(null, 2, 0); // 影楼
		ReserveList studios = Jobs.next(ReserveList.class);
		Jobs.until(() -> grid(studios).getAdapter() != null);
		// Non-food sectors use the dat_listview grid with hk_name rows, which is why grid() falls
		// back to that grid.
		assertEquals(R.id.dat_listview, grid(studios).getId());
		assertEquals("[时光影楼]", names(studios, R.id.hk_name));
	}

	@Test
	public void keywordSearch() {
		Main main = launchIn("保定", 38.8739, 115.4646);
		// search types the keyword into Main's search box, taps search, and follows the
		// Search_around screen this starts.
		Search_around found = search(main, "餐饮");
		Jobs.until(() -> grid(found).getAdapter() != null);
		assertEquals("[府河川菜馆, 驴肉火烧老店, 莲池涮锅, 巴蜀人家, 渤海渔港]", names(found, R.id.tra_name));
		// The row text pads the discount with spaces before the distance, so the expected string
		// has to match that spacing exactly.
		assertEquals("8折      距 527米", text(row(grid(found), 0), R.id.tra_tercel));
		grid(found).setSelection(4);
		Jobs.until(() -> grid(found).getAdapter().getCount() == 6);
		assertEquals("古城西餐厅", text(row(grid(found), 5), R.id.tra_name));
		// Position 2 in the search results is 莲池涮锅, so its id 113 and image are the extras
		// expected.
		grid(found).performItemClick(null, 2, 0);
		Intent detail = shadowOf(found).getNextStartedActivity();
		assertEquals(ReserveDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("113", detail.getStringExtra("id"));
		assertEquals(IMG + "113.png", detail.getStringExtra("imgurl"));
	}

	@Test
	public void shopPage() {
		Main main = launchIn("石家庄", 38.043, 114.515);
		// The mobile number is set before the search, so it is already in Properties when the shop
		// page below loads and when the recommend button is tapped.
		Properties.mobile = "13900000001";
		Search_around found = search(main, "蜀香");
		Jobs.until(() -> grid(found).getAdapter() != null);
		grid(found).performItemClick(null, 0, 0);
		ReserveDetail shop = Jobs.next(ReserveDetail.class);
		// detail() waits until the grid's first item has finished loading, and every field below
		// is read from that item.
		View v = detail(shop);
		assertEquals("蜀香川菜馆", text(v, R.id.detail_name));
		assertEquals("8.5", text(v, R.id.detail_discount));
		assertEquals("预订：4次", text(v, R.id.detail_advance_num));
		assertEquals("长安区中山东路12号", text(v, R.id.detail_address));
		assertEquals("0311-86001001", text(v, R.id.detail_mobile));
		assertEquals("水煮鱼、宫保鸡丁", text(v, R.id.detail_vegetables));
		assertEquals("凉菜一份", text(v, R.id.freedish));
		assertEquals("被推荐:2次", text(v, R.id.recommendnum));
		// the two newest reviews
		assertEquals("王强", text(v, R.id.adbance_name1111));
		assertEquals("环境不错，服务热情。", text(v, R.id.adbance_discount));
		assertEquals("李娜", text(v, R.id.adbance_name1));
		assertEquals("水煮鱼很地道，辣得过瘾。", text(v, R.id.adbance_discount1));
		// the shop's own image, fetched from the server
		ImageView img = (ImageView) v.findViewById(R.id.product_image);
		assertEquals(IMG + "101.png", img.getTag());
		// A createdFromResId of -1 means the drawable was not built from a resource, which tells
		// the downloaded image apart from a resource placeholder.
		Jobs.until(() -> img.getDrawable() != null && shadowOf(img.getDrawable()).getCreatedFromResId() == -1);
		// the userMobile header: this number has recommended the shop already
		v.findViewById(R.id.myrecommend).performClick();
		assertEquals("您已推荐过该商家，不能重复推荐！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void allReviews() {
		// Launching first sets up the app before ReserveDetail is started directly with the id and
		// image extras a list would pass.
		Jobs.launch();
		ReserveDetail shop = (ReserveDetail) Jobs.start(new Intent(RuntimeEnvironment.getApplication(), ReserveDetail.class)
				.putExtra("id", "111").putExtra("imgurl", IMG + "111.png"));
		// detail_gengduo opens the full review list in Search_common.
		detail(shop).findViewById(R.id.detail_gengduo).performClick();
		Search_common all = Jobs.next(Search_common.class);
		GridView g = (GridView) all.findViewById(R.id.data_listview);
		Jobs.until(() -> g.getAdapter() != null);
		// The first page holds 12 reviews; selecting the last position, 11, loads more, and the
		// count reaching 13 shows that one more review arrived.
		assertEquals(12, g.getAdapter().getCount());
		assertEquals("136****0023", text(row(g, 0), R.id.adbance_name));
		assertEquals("还会再来。", text(row(g, 0), R.id.adbance_discount));
		// a short review: no "更多>>"; the text starts at the 6 lines the row's toggle assumes
		assertEquals(View.GONE, row(g, 0).findViewById(R.id.more).getVisibility());
		assertTrue(!row(g, 0).findViewById(R.id.more).isClickable());
		assertEquals(6, ((TextView) row(g, 0).findViewById(R.id.adbance_discount)).getMaxLines());
		g.setSelection(11);
		Jobs.until(() -> g.getAdapter().getCount() == 13);
		assertEquals("水煮鱼够味。", text(row(g, 12), R.id.adbance_discount));
		// a shop without reviews: the dialog, whose button leads to writing one
		Search_common none = (Search_common) Jobs.start(new Intent(RuntimeEnvironment.getApplication(), Search_common.class)
				.putExtra("str", new String[] {"112", "1"}));
		Jobs.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) d.findViewById(R.id.text)).getText().toString().startsWith("该商家暂无点评信息"));
		// The dialog's back button does more than close: it starts AddMyCommon for the same shop
		// id.
		d.findViewById(R.id.back).performClick();
		Intent write = shadowOf(none).getNextStartedActivity();
		assertEquals(AddMyCommon.class.getName(), write.getComponent().getClassName());
		assertEquals("112", write.getStringExtra("id"));
	}

	@Test
	public void unknownKeywordShowsNoMerchants() {
		Main main = launchIn("石家庄", 38.043, 114.515);
		// error is zeroed before searching, so the final assertion shows that the no-match path
		// leaves it at 0.
		Properties.error = 0;
		Search_around found = search(main, "火星餐厅");
		// With no matches Search_around finishes itself and opens Reserve_error, so the test waits
		// for it to finish before following the next screen.
		Jobs.until(() -> found.isFinishing());
		Reserve_error error = Jobs.next(Reserve_error.class);
		assertEquals("对不起，没有找到符合条件的商家。", text(error, R.id.error_text));
		assertEquals(0, Properties.error);
	}

	/** The shop page's fields by shop type: hotel rooms, entertainment without reviews, a hospital's price and hours. */
	@Test
	public void shopPageFieldsPerType() {
		Jobs.launch();
		// The city is set after launch; open() then starts each shop page directly by id,
		// bypassing the lists.
		Properties.city = "石家庄";
		View hotel = detail(open("301"));
		// For a hotel, the discount field lists each room type with its own discount on a separate
		// line.
		assertEquals("房型：标准间 8折\n大床房 9折\n豪华套房 7折", text(hotel, R.id.detail_discount));
		assertEquals("地处市中心的商务酒店。", text(hotel, R.id.detail_vegetables));
		assertEquals("免费宽带、接机", text(hotel, R.id.detail_application));
		assertEquals("北国商城、长安公园", text(hotel, R.id.detail_officeHours));
		assertEquals("张伟", text(hotel, R.id.adbance_name1111));
		View ktv = detail(open("201"));
		assertEquals("人均80元", text(ktv, R.id.detail_price));
		assertEquals("啤酒一打", text(ktv, R.id.freedish));
		// The no-review text appears only after the review load, so it is polled rather than read
		// once.
		Jobs.until(() -> text(ktv, R.id.detail_gengduo).equals("该商家暂无点评！"));
		View hospital = detail(open("701"));
		assertEquals("洁牙198元", text(hospital, R.id.detail_price));
		assertEquals("8:00-17:30", text(hospital, R.id.detail_officeHours));
		assertEquals("口腔专科医院。", text(hospital, R.id.detail_summary));
	}

	/** Distances and sorting by distance need the located city to be the chosen one. */
	@Test
	public void sortRules() {
		// 保定 is chosen, but the coordinates are the ones used for 石家庄 in the other tests, so the
		// chosen and located cities differ.
		Main main = launchIn("保定", 38.043, 114.515);
		main.findViewById(R.id.main_food_dfc_sichuan).performClick();
		ReserveList list = Jobs.next(ReserveList.class);
		Jobs.until(() -> grid(list).getAdapter() != null);
		// The distance toast is checked as soon as the list loads, before any button is tapped.
		assertEquals("无法显示距离哦，商家离你太远啦...", ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.btn_position).performClick();
		assertEquals("请切换至当前城市后进行操作！", ShadowToast.getTextOfLatestToast());
		// The grid stays visible, so the refused sort did not start a reload.
		assertEquals(View.VISIBLE, grid(list).getVisibility());
	}

	// ---------- helpers ----------

	/** Main in the given city, with the phone located at lat/lon, once the located city is known. */
	static Main launchIn(String city, double lat, double lon) {
		// The city and the last known GPS location are both set before launching, and the wait on
		// gpsCity means a located city is known before any test reads the screen.
		Properties.city = city;
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider gets a last known location.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Main main = Jobs.launch();
		Jobs.until(() -> Properties.gpsCity != null);
		return main;
	}

	static Search_around search(Main main, String keyword) {
		((TextView) main.findViewById(R.id.actv_main)).setText(keyword);
		main.findViewById(R.id.imagebutton_search).performClick();
		return Jobs.next(Search_around.class);
	}

	static ReserveDetail open(String id) {
		return (ReserveDetail) Jobs.start(new Intent(RuntimeEnvironment.getApplication(), ReserveDetail.class).putExtra("id", id).putExtra("imgurl", "-1"));
	}

	/** The shown item of the shop page, once the shop and its reviews are in. */
	static View detail(ReserveDetail shop) {
		GridView g = (GridView) shop.findViewById(R.id.detail_gridview);
		// The first item can exist before its data arrives; detail_pro11 being gone marks a
		// finished load, so checking the child count alone could read empty fields.
		Jobs.until(() -> g.getChildCount() > 0 && g.getChildAt(0).findViewById(R.id.detail_pro11).getVisibility() == View.GONE);
		return g.getChildAt(0);
	}

	/** The list grid the screen shows (ReserveList uses either of two). */
	static GridView grid(Activity a) {
		GridView g = (GridView) a.findViewById(R.id.food_listview);
		// food_listview is used only when it has an adapter; otherwise dat_listview is returned,
		// or null when the screen has neither.
		return g != null && g.getAdapter() != null ? g : (GridView) a.findViewById(R.id.dat_listview);
	}

	/** Waits for the reload a filter or sort started and gives the shop names shown. */
	static String reload(Activity a, int nameId) {
		Jobs.until(() -> grid(a).getVisibility() == View.VISIBLE);
		return names(a, nameId);
	}

	static String names(Activity a, int nameId) {
		return items(grid(a), nameId);
	}

	/** The texts of view nameId in the rows the adapter builds. */
	static String items(android.widget.AbsListView g, int nameId) {
		List<String> l = new ArrayList<String>();
		// Rows are built from the adapter for every position rather than read from on-screen
		// children, so rows scrolled out of view are included too.
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			l.add(text(row(g, i), nameId));
		}
		return l.toString();
	}

	static View row(android.widget.AbsListView g, int i) {
		// With a null convertView the adapter builds a new row on every call.
		return g.getAdapter().getView(i, null, g);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		// An id missing from the tree makes findViewById return null, so this read throws a
		// NullPointerException and the test fails there.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the item that reads t in the latest list dialog. */
	static void choose(String t) {
		// Only the most recent dialog is searched, and items are compared with equals, so the
		// adapter items must equal the shown strings.
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.f_discountkulist);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (t.equals(lv.getAdapter().getItem(i))) {
				lv.performItemClick(null, i, 0);
				return;
			}
		}
		// Failing here names the missing item instead of leaving the dialog open and failing
		// later.
		throw new AssertionError("no " + t);
	}

	/** Keyword search with shops of several types: each row shows its own shop's gift line. */
	@Test
	public void mixedTypesShowTheirOwnGift() {
		// The keyword 中山东路 is an address fragment that matches shops of three different types.
		Main main = launchIn("石家庄", 38.043, 114.515);
		Search_around found = search(main, "中山东路");
		Jobs.until(() -> grid(found).getAdapter() != null);
		assertEquals("[金凯悦大酒店, 蜀香川菜馆, 星光KTV]", names(found, R.id.tra_name));
		// The hotel row hides its gift line, while the restaurant row shows its own gift, so rows
		// do not show another shop's gift.
		assertEquals(View.GONE, row(grid(found), 0).findViewById(R.id.tra_freedish).getVisibility());
		assertEquals("赠品:凉菜一份", text(row(grid(found), 1), R.id.tra_freedish));
	}
}
