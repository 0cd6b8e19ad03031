/*
 * Robolectric tests that drive a shop's detail screen through writing a review, recommending the
 * shop, correcting its data and uploading a shop photo or an own photo, then check the toasts
 * shown and the rows WebService recorded. Each test starts from the state set by
 * ShopActionJobsTest's setUp and uses that class's helpers (shop, list, tap, loaded, phone, error,
 * today) to reach screens. Static fields of Properties, User_Photograph and WebService carry state
 * between screens and outlive a test, so setUp and tearDown reset the ones these flows change. A
 * name added to WebService.failing makes that web call fail until tearDown clears it.
 */
package velbedor.yuyin.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velbedor.yuyin.book.ShopActionJobsTest.error;
import static velbedor.yuyin.book.ShopActionJobsTest.list;
import static velbedor.yuyin.book.ShopActionJobsTest.loaded;
import static velbedor.yuyin.book.ShopActionJobsTest.phone;
import static velbedor.yuyin.book.ShopActionJobsTest.shop;
import static velbedor.yuyin.book.ShopActionJobsTest.tap;
import static velbedor.yuyin.book.ShopActionJobsTest.today;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import replacement.WebService;
import velbedor.yuyin.Jobs;
import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;
import velbedor.yuyin.tools.User_Photograph;

/** What a user writes or sends about a shop (review, recommendation, correction, photo). */
@RunWith(RobolectricTestRunner.class)
public class ShopWriteJobsTest {

	@Before
	public void setUp() {
		// Runs ShopActionJobsTest's setup first, then zeroes the two photo counters, because
		// static values left by an earlier test could change which upload a press on the shop
		// picture starts.
		new ShopActionJobsTest().setUp();
		Properties.user_photo = 0;
		Properties.zhaopian = 0;
	}

	@After
	public void tearDown() {
		// Undoes everything the photo and failure checks change; zhaoxiang goes back to 1, the
		// value photograph() asserts after each shot.
		new ShopActionJobsTest().tearDown();
		WebService.failing.clear();
		Properties.user_photo = 0;
		Properties.zhaopian = 0;
		Properties.zhaoxiangpanduan = 0;
		User_Photograph.zhaoxiang = 1;
	}

	/**
	 * Replaces the text of the EditText with that id; a view of another type there fails with a
	 * ClassCastException.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the current text of any TextView subclass by id, EditText included.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ---------- write a review ----------

	@Test
	public void writeReview() {
		// An empty stored number makes the first send that has text open only the number dialog,
		// which phone() then fills.
		Properties.mobile = "";
		// The new review is expected at index before of the reviews list, so its size is taken
		// first.
		int before = WebService.reviews.size();
		ReserveDetail d = shop("蜀香川菜馆");
		d.findViewById(R.id.mycomment).performClick();
		AddMyCommon add = Jobs.next(AddMyCommon.class);
		add.findViewById(R.id.tjBut_mycommon).performClick();
		// With no text the submit only toasts and stays on the form.
		assertEquals("请输入点评信息", ShadowToast.getTextOfLatestToast());

		type(add, R.id.nr_mycommon, "辣子鸡很香，下次还来。");
		add.findViewById(R.id.tjBut_mycommon).performClick(); // no number stored yet: only the number dialog
		phone("13512340030");
		add.findViewById(R.id.tjBut_mycommon).performClick();

		Reserve_error done = Jobs.next(Reserve_error.class);
		assertEquals("点评成功...", ShadowToast.getTextOfLatestToast());
		assertTrue(done.isFinishing());
		assertEquals(before + 1, WebService.reviews.size());
		// A review row holds the shop id at [0], the number at [1] and the text at [3]; [2] is not
		// checked here.
		String[] r = WebService.reviews.get(before);
		assertEquals("101", r[0]);
		assertEquals("13512340030", r[1]);
		assertEquals("辣子鸡很香，下次还来。", r[3]);

		// After a successful send the review list opens; its adapter fills later, so the test
		// waits for more than one entry and expects the newest at position 0.
		final Search_common all = Jobs.next(Search_common.class);
		final GridView gv = (GridView) all.findViewById(R.id.data_listview);
		Jobs.until(() -> gv.getAdapter() != null && gv.getAdapter().getCount() > 1);
		TextView newest = (TextView) gv.getAdapter().getView(0, null, gv).findViewById(R.id.adbance_discount);
		assertEquals("辣子鸡很香，下次还来。", newest.getText().toString());

		// a send that fails says so, and the review can be sent again
		WebService.failing.add("InsertReviewsUrl");
		// The same detail screen is reused, so the stored number from phone() applies and no
		// dialog appears this time.
		d.findViewById(R.id.mycomment).performClick();
		final AddMyCommon again = Jobs.next(AddMyCommon.class);
		type(again, R.id.nr_mycommon, "第二次点评");
		again.findViewById(R.id.tjBut_mycommon).performClick();
		Jobs.next(Reserve_error.class);
		assertEquals("网络繁忙，请稍后重试！", ShadowToast.getTextOfLatestToast());
		// Waits for the submit button to become clickable again, which is what lets the same
		// review be resent after the failure; the list size shows nothing was stored.
		Jobs.until(() -> again.findViewById(R.id.tjBut_mycommon).isClickable());
		assertEquals(before + 1, WebService.reviews.size());
	}

	// ---------- recommend a shop ----------

	@Test
	public void recommendShop() {
		// never booked here: no recommendation
		Properties.mobile = "13512340040";
		// This number has no booking at the shop, so the button shows only the refusal toast and
		// opens no screen.
		ReserveDetail fresh = shop("蜀香川菜馆");
		fresh.findViewById(R.id.myrecommend).performClick();
		assertEquals("您还没有预订过该商家，不能进行推荐！", ShadowToast.getTextOfLatestToast());

		// 13800000000 booked 老街川菜馆 before
		Properties.mobile = "13800000000";
		final int before = WebService.recommendations.size();
		ReserveDetail d = shop("老街川菜馆");
		// Keeps only the digits of the count label, e.g. "被推荐:3次" becomes "3", so the check after
		// the recommendation can expect "被推荐:4次".
		String was = text(d, R.id.recommendnum).replaceAll("\\D", "");
		d.findViewById(R.id.myrecommend).performClick();
		MyRecommend rec = Jobs.next(MyRecommend.class);
		// Two reason buttons are pressed; their labels are joined with "|" and followed by the
		// typed text in the stored reason field.
		rec.findViewById(R.id.repast_01).performClick();
		rec.findViewById(R.id.repast_03).performClick();
		type(rec, R.id.recommend_edittext, "老板很热情");
		rec.findViewById(R.id.btn_submit).performClick();
		assertEquals("谢谢您的参与，您已评价成功！", ShadowToast.getTextOfLatestToast());
		// The recommendation is stored after the toast, so the test waits for exactly one new row.
		Jobs.until(() -> WebService.recommendations.size() == before + 1);
		String[] r = WebService.recommendations.get(before);
		assertEquals("13800000000", r[0]);
		// A recommendation row puts the number at [0] and the shop id at [1], the reverse of a
		// review row.
		assertEquals("104", r[1]);
		assertEquals("口味很棒|价格合理|老板很热情", r[3]);

		ReserveDetail back = loaded(Jobs.next(ReserveDetail.class));
		assertEquals("被推荐:" + (Integer.parseInt(was) + 1) + "次", text(back, R.id.recommendnum));
		back.findViewById(R.id.myrecommend).performClick();
		// A second press after a stored recommendation is refused with a different toast.
		assertEquals("您已推荐过该商家，不能重复推荐！", ShadowToast.getTextOfLatestToast());
	}

	/** Main → the category → the shop → its recommend button. */
	static MyRecommend recommend(int category, String name) {
		// Goes through the category list rather than shop(), so the shop is looked up in whatever
		// city Properties.city names.
		ReserveDetail d = tap(list(category), name);
		d.findViewById(R.id.myrecommend).performClick();
		return Jobs.next(MyRecommend.class);
	}

	/**
	 * Presses submit, waits for one new recommendation row and returns its reason field [3].
	 */
	static String submitted(MyRecommend r) {
		final int before = WebService.recommendations.size();
		r.findViewById(R.id.btn_submit).performClick();
		Jobs.until(() -> WebService.recommendations.size() == before + 1);
		return WebService.recommendations.get(before)[3];
	}

	@Test
	public void recommendReasonsByShopType() {
		// Both shops are looked up in this city, and both bookings are dated today for this
		// number, one of kind sms and one of kind call.
		Properties.city = "唐山";
		String me = "13512340041";
		Properties.mobile = me;
		WebService.bookings.add(new String[] {me, "2081", "sms", today(), ""});
		WebService.bookings.add(new String[] {me, "2061", "call", today(), ""});

		MyRecommend club = recommend(R.id.main_center_play_yezonghui, "金色年华夜总会");
		club.findViewById(R.id.yezonghui_youminglaodian).performClick();
		club.findViewById(R.id.yezonghui_henhigh).performClick();
		// With no typed text the joined reasons keep a trailing "|".
		assertEquals("有名老店|很high|", submitted(club));

		// a kind of shop without reasons of its own: only the text
		MyRecommend massage = recommend(R.id.main_center_play_anmo, "舒心按摩馆");
		type(massage, R.id.recommend_edittext, "手法专业");
		// A shop kind without its own reason buttons stores the typed text alone, with no
		// separator.
		assertEquals("手法专业", submitted(massage));
	}

	// ---------- correct shop data ----------

	@Test
	public void correctShopData() {
		// Properties.type is sent as BigClass, so "1" is expected in the correction map.
		Properties.type = 1;
		ReserveDetail d = shop("蜀香川菜馆");
		d.findViewById(R.id.recovery).performClick();
		ReserveRevise rev = Jobs.next(ReserveRevise.class);
		// The form opens filled with the shop's current name, price, phone and free dish.
		assertEquals("蜀香川菜馆", text(rev, R.id.ed_detail_name));
		assertEquals("人均68元", text(rev, R.id.ed_detail_price));
		assertEquals("0311-86001001", text(rev, R.id.ed_detail_mobile));
		assertEquals("凉菜一份", text(rev, R.id.et_freedish));

		type(rev, R.id.ed_detail_name, "蜀香川菜馆（中山店）");
		type(rev, R.id.ed_detail_price, "人均75元");
		type(rev, R.id.ed_detail_mobile, "0311-86001002");
		type(rev, R.id.et_freedish, "酸梅汤一杯");
		rev.findViewById(R.id.purpose_butt2).performClick();
		assertEquals("谢谢您的参与,您修改的内容已提交!", ShadowToast.getTextOfLatestToast());
		assertTrue(rev.isFinishing());

		// The correction is stored after the screen finishes, so the test waits for it.
		Jobs.until(() -> WebService.corrections.size() == 1);
		Map<String, String> c = WebService.corrections.get(0);
		assertEquals("101", c.get("ShopId"));
		assertEquals("石家庄", c.get("City"));
		assertEquals("1", c.get("BigClass"));
		assertEquals("蜀香川菜馆（中山店）", c.get("ShopName"));
		assertEquals("人均75元", c.get("Price"));
		assertEquals("0311-86001002", c.get("Mobile"));
		assertEquals("酸梅汤一杯", c.get("Characteristic"));
		// The address field was not edited, so the shop's own address is sent as it stood.
		assertEquals("长安区中山东路12号", c.get("Address"));

		// edits the server never gets are reported
		WebService.failing.add("ShopAmendUrl");
		d.findViewById(R.id.recovery).performClick();
		Jobs.next(ReserveRevise.class).findViewById(R.id.purpose_butt2).performClick();
		Jobs.next(Reserve_error.class);
		assertEquals("网络繁忙，请稍后重试！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, WebService.corrections.size());
	}

	// ---------- upload a shop or own photo ----------

	/** Opens the camera screen the shop picture starts, takes a picture and uses it. */
	static void photograph(User_Photograph p) {
		// Calls surfaceCreated on every callback registered on Robolectric's fake holder, so the
		// camera screen acts as if its preview surface now exists.
		SurfaceView sv = (SurfaceView) p.findViewById(R.id.mySurfaceView);
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(sv.getHolder());
		}
		// The first press of button2 with no picture taken only toasts; button3 takes the picture
		// and the second button2 press uses it and finishes the screen.
		p.findViewById(R.id.button2).performClick();
		assertEquals("请拍照...", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.button3).performClick();
		p.findViewById(R.id.button2).performClick();
		assertTrue(p.isFinishing());
		assertEquals(1, User_Photograph.zhaoxiang); // while 2 the neighbours' socket drops every reply
	}

	@Test
	public void shopPhotoAndOwnPhoto() {
		ReserveDetail d = shop("蜀香川菜馆");
		d.findViewById(R.id.product_image).performClick();
		photograph(Jobs.next(User_Photograph.class));
		// Reading is the upload screen the shot opens; error() reports the message it ends with.
		Reading reading = Jobs.next(Reading.class);
		assertEquals("上传成功。", error());
		String[] shot = WebService.photos.get(0);
		assertEquals("shop", shot[0]);
		assertEquals("101", shot[1]);
		assertEquals("石家庄", shot[2]);
		assertEquals("13512340001", shot[3]);
		// The uploaded data has the same length as the picture bytes held in User_Photograph.bt.
		assertEquals(User_Photograph.bt.length, WebService.photoData.get(0).length);
		assertTrue(reading.isFinishing());

		// the own photo, from a long press on the shop picture
		d.findViewById(R.id.product_image).performLongClick();
		photograph(Jobs.next(User_Photograph.class));
		Jobs.next(Reading.class);
		// The own-photo result comes as an intent naming Toast_Error, which is awaited and started
		// so its toast can be read.
		Jobs.start(Jobs.await("android.personals.Toast_Error"));
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals("user", WebService.photos.get(1)[0]);

		// leaving the upload screen by the back key does not turn the next shop photo into an own photo
		d.findViewById(R.id.product_image).performClick();
		photograph(Jobs.next(User_Photograph.class));
		Reading r = Jobs.next(Reading.class);
		// The back key is sent while Reading is open; the two uploads after it must still be kind
		// shop, and the fourth recorded photo (index 3) is checked.
		r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("上传成功。", error());
		d.findViewById(R.id.product_image).performClick();
		photograph(Jobs.next(User_Photograph.class));
		Jobs.next(Reading.class);
		assertEquals("上传成功。", error());
		assertEquals("shop", WebService.photos.get(3)[0]);
	}
}
