/*
 * Robolectric tests for the discount screens and Main's menu: saved discounts (opening, regaining
 * when expired, deleting, forwarding), discounts pushed by location, publishing a discount and its
 * form checks, rebates, free calls, feedback, app update, and the menu and first-run tips. Each
 * test reaches a screen through Main's toolbar or menu popup by helpers at the bottom, then acts
 * on views, list dialogs and date pickers and checks toasts, started intents and the rows
 * WebService recorded. Saved and pushed discounts live in the static lists Properties.discount and
 * Properties.discounttui as DiscountBean records whose text form splits on "lss" and whose date
 * parts are joined by "wzc". Static state outlives a test, so reset() restores it after each one,
 * and clock() aligns the device clock before each one.
 */
package velbedor.yuyin.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import replacement.DownloadServer;
import replacement.WebService;
import velbedor.yuyin.City;
import velbedor.yuyin.Jobs;
import velbedor.yuyin.Main;
import velbedor.yuyin.MainDialog;
import velbedor.yuyin.UpdateActivity;
import velbedor.yuyin.Release_Discount.Release_Reservation_Discount;
import velbedor.yuyin.R;
import velbedor.yuyin.book.Reading;
import velbedor.yuyin.book.Reserve_error;
import velbedor.yuyin.book.ReserveDetail;
import velbedor.yuyin.book.ReserveDetailDialog;
import velbedor.yuyin.book.Search_NoteShow;
import velbedor.yuyin.book.User_merchant;
import velbedor.yuyin.moment.Eoe_Contact;
import velbedor.yuyin.moment.Tijiaofankui;
import velbedor.yuyin.personals.Toast_Error;
import velbedor.yuyin.set.bst_information;
import velbedor.yuyin.shopdatabean.DiscountBean;
import velbedor.yuyin.tools.Properties;

/** My discounts, pushed discounts, publishing a discount, rebates, free calls, feedback, update, menu. */
@RunWith(RobolectricTestRunner.class)
public class DiscountMenuJobsTest {

	@Before
	public void clock() {
		// the app dates what it saves by the device clock, the servers by the real one
		SystemClock.setCurrentTimeMillis(new Date().getTime());
	}

	@After
	public void reset() {
		// Puts back the values a launch expects, including empty discount lists and no failing
		// calls, since every field here is static and would leak into the next test.
		Properties.city = "北京";
		Properties.gpsCity = null;
		Properties.CITY = 0;
		Properties.mobile = "";
		Properties.lat = 0;
		Properties.lon = 0;
		Properties.discount.clear();
		Properties.discounttui.clear();
		Properties.error = 0;
		WebService.failing.clear();
		Properties.user_Call = 0;
		Properties.Propelling_Movement = 0;
		ReserveDetail.cityyes = "";
	}

	@Test
	public void myDiscountsOpenRegainDeleteForward() {
		Properties.city = "石家庄";
		Properties.mobile = "13911110018";
		// launch() clears the intents Main started, such as the first-run tip, so later
		// getNextStartedActivity calls see only what the test triggered.
		Main main = launch();

		// With no saved discount the screen only toasts and finishes.
		Activity d = menu(main, "我的折扣");
		assertEquals("亲，您还没有领取过折扣哦，赶快去领取吧！", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isFinishing());

		// two records saved yesterday, one today (shown first), and one without a name (a reply that
		// carried none), which the list drops
		Properties.discount.add(record("102", "老北京涮肉", "9折", -1));
		Properties.discount.add(record("103", null, "", -1));
		Properties.discount.add(record("104", "老街川菜馆", "8.8折", -1));
		Properties.discount.add(record("101", "蜀香川菜馆", "8.5折", 0));
		d = menu(main, "我的折扣");
		GridView grid = (GridView) d.findViewById(R.id.f_discountku);
		// The stored list shrinks to 3 as well, so the nameless record is removed from
		// Properties.discount, not only hidden from the grid.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(3, Properties.discount.size());
		assertEquals("蜀香川菜馆", text(row(grid, 0), R.id.discount_name));

		// today's record opens the shop
		click(grid, 0);
		Activity x = Jobs.next(User_discount_x.class);
		Intent shop = shadowOf(x).getNextStartedActivity();
		assertEquals(ReserveDetail.class.getName(), shop.getComponent().getClassName());
		assertEquals("101", shop.getStringExtra("id"));
		// Opening a saved record also sets ReserveDetail.cityyes to the record's city.
		assertEquals("石家庄", ReserveDetail.cityyes);

		// an older one has expired: regain asks the server again and stores the new record
		click(grid, 1);
		final Activity x1 = Jobs.next(User_discount_x.class);
		assertEquals("折扣已过期,请重新获得", text(x1.getWindow().getDecorView(), R.id.shounoteView).trim());
		x1.findViewById(R.id.shounotewidget34).performClick();
		// Regain disables its button at once, so a second press cannot replace another entry.
		assertFalse(x1.findViewById(R.id.shounotewidget34).isEnabled()); // one press, one entry replaced
		Jobs.next(Search_NoteShow.class);
		assertEquals(3, Properties.discount.size());
		// The record's text splits on "lss"; [0] is the shop id and [4] the time stamp.
		String[] regained = Properties.discount.lastElement().toString().split("lss");
		assertEquals("104", regained[0]);
		// The inner lastIndexOf finds the "wzc" before the minute and the outer one the "wzc"
		// before the hour, so for "YwzcMwzcDwzc10wzc30" the substring is "YwzcMwzcD", which must
		// equal today().
		assertEquals(today(), regained[4].substring(0, regained[4].lastIndexOf("wzc", regained[4].lastIndexOf("wzc") - 1)));
		// Regaining also records an sms booking for this number and shop.
		assertTrue(booked("13911110018", "104"));

		// the list opens again with it; delete the other older record
		d = Jobs.next(Discount.class);
		grid = (GridView) d.findViewById(R.id.f_discountku);
		assertEquals("老街川菜馆", text(row(grid, 0), R.id.discount_name));
		click(grid, 2);
		x = Jobs.next(User_discount_x.class);
		x.findViewById(R.id.shounotewidget42).performClick();
		assertEquals(2, Properties.discount.size());
		assertFalse(Properties.discount.toString().contains("老北京涮肉"));
		d = Jobs.next(Discount.class);
		grid = (GridView) d.findViewById(R.id.f_discountku);
		assertEquals(2, grid.getAdapter().getCount());

		// forward: SMS composer with the discount, and the server hears of it
		row(grid, 1).findViewById(R.id.fenxianghy).performClick();
		Intent sms = shadowOf(d).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("蜀香川菜馆 "));
		Jobs.until(() -> {
			for (String[] f : WebService.forwards) {
				if (f[0].equals("13911110018") && f[1].equals("101") && f[3].startsWith("蜀香川菜馆")) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void regainThatFailsSaysSo() {
		Properties.city = "石家庄";
		Properties.mobile = "13911110019";
		Main main = launch();
		Properties.discount.add(record("102", "老北京涮肉", "9折", -1));
		Activity d = menu(main, "我的折扣");
		click((GridView) d.findViewById(R.id.f_discountku), 0);
		Activity x = Jobs.next(User_discount_x.class);
		// The failure is set after the detail is open, so only the regain request fails.
		WebService.failing.add("DiscountMesUrl");
		x.findViewById(R.id.shounotewidget34).performClick();
		Jobs.next(Reserve_error.class);
		assertEquals("网络繁忙，请稍后重试！", ShadowToast.getTextOfLatestToast());
		assertTrue(x.isFinishing());
	}

	@Test
	public void pushedDiscountsNotifyOnceEach() {
		Properties.city = "石家庄";
		Properties.gpsCity = "石家庄";
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// A last known GPS position is set before launch, so the push check has a position from
		// its start.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 38.043, 114.515));
		launch();

		// The first check pushes two discounts, held in order 101 then 301.
		Jobs.until(() -> Properties.discounttui.size() == 2);
		assertEquals("101", id(Properties.discounttui.get(0)));
		assertEquals("301", id(Properties.discounttui.get(1)));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification with id 2 holds an intent whose "selected" extra is 1; it is reused
		// later to open the pushed list.
		PendingIntent pi = shadowOf(nm).getNotification(2).contentIntent;
		Intent open = shadowOf(pi).getSavedIntent();
		assertEquals(1, open.getIntExtra("selected", 0));
		Vibrator v = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(1500, shadowOf(v).getPattern()[0]);

		// a photo upload left with Back must not take the place of the next push
		Activity reading = Robolectric.buildActivity(Reading.class, new Intent()).setup().get();
		reading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// moved on: 101 is near again but held already, 201 and 501 are new
		shadowOf(lm).simulateLocation(at(LocationManager.NETWORK_PROVIDER, 38.050, 114.530));
		Jobs.until(() -> Properties.discounttui.size() == 4);
		Jobs.until(() -> Properties.Propelling_Movement == 0);
		assertEquals("201", id(Properties.discounttui.get(2)));
		assertEquals("501", id(Properties.discounttui.get(3)));

		// the notification opens the pushed list
		Activity d = Jobs.start(open);
		GridView grid = (GridView) d.findViewById(R.id.f_discountku);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("远方旅行社", text(row(grid, 0), R.id.discount_name));
		d.findViewById(R.id.zhekou).performClick();
		assertEquals(0, grid.getAdapter().getCount());
		d.findViewById(R.id.tuisong).performClick();
		assertEquals(4, grid.getAdapter().getCount());
	}

	@Test
	public void publishDiscount() {
		Properties.city = "石家庄";
		Main main = launch();
		// The dining industry has both a region and a cuisine list, each starting on its "all"
		// entry.
		Activity r = publishForm(main, "餐饮");
		Button region = (Button) r.findViewById(R.id.button_spinneer_hj2);
		assertEquals("全部区域", region.getText().toString());
		assertEquals("全部菜系", text(r.getWindow().getDecorView(), R.id.button_spinneer_hj1));
		region.performClick();
		pick("长安区");
		r.findViewById(R.id.button_spinneer_hj1).performClick();
		pick("川菜");
		// The whole part "8" and the tenth "5" are sent as Discount "8.5".
		fill(r, "新开川菜馆", "13911110020", "8", "5");
		((EditText) r.findViewById(R.id.et_freedish)).setText("凉菜一份");
		// Begin date today, end date in seven days; day() gives the form the server receives.
		date(r, R.id.button_shijian_nian, 0);
		date(r, R.id.button_shijian_nian1, 7);
		r.findViewById(R.id.purpose_butt).performClick();

		// no number of mine yet: asked for it, then sent
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.tell1)).setText("13911110020");
		ask.findViewById(R.id.button_save).performClick();
		Jobs.next(Reserve_error.class);
		assertEquals("信息已经成功提交，请等待人工审核...在审核无误之后会将一小时免费通话时长充值到您的手机号13911110020。",
				ShadowToast.getTextOfLatestToast());
		assertTrue(r.isFinishing());
		// The published list is not cleared between tests, so its last row is the one just sent.
		Map<String, String> m = WebService.published.get(WebService.published.size() - 1);
		assertEquals("新开川菜馆", m.get("ShopName"));
		assertEquals("餐饮|长安区|川菜|8.5|凉菜一份|13911110020|石家庄", m.get("BigClass") + "|" + m.get("Region") + "|"
				+ m.get("SmallClass") + "|" + m.get("Discount") + "|" + m.get("Characteristic") + "|" + m.get("phone") + "|" + m.get("city"));
		assertEquals(day(0), m.get("DiscountBeginDate"));
		assertEquals(day(7), m.get("DiscountEndDate"));

		// the number now known, the same shop again today (an industry with regions only) is refused
		r = publishForm(main, "鲜花");
		assertEquals("全部区域", text(r.getWindow().getDecorView(), R.id.button_spinneer_hj));
		((EditText) r.findViewById(R.id.name_edit2)).setText("新开川菜馆");
		((EditText) r.findViewById(R.id.address_edit2)).setText("长安区中山东路1号");
		((EditText) r.findViewById(R.id.tel_edit2)).setText("13911110020");
		discount(r, "9", "0");
		date(r, R.id.button_shijian_nian, 0);
		date(r, R.id.button_shijian_nian1, 1);
		r.findViewById(R.id.purpose_butt2).performClick();
		// This refusal is shown as text on the error screen rather than as a toast.
		assertEquals("该商家您今天已经发布过一次，一天只能发布一次", text(Jobs.next(Reserve_error.class).getWindow().getDecorView(), R.id.error_text));
	}

	@Test
	public void formChecksAndRefusedDiscount() {
		Properties.city = "石家庄";
		Properties.mobile = "13911110021";
		Main main = launch();
		Activity r = publishForm(main, "餐饮");
		View ok = r.findViewById(R.id.purpose_butt);
		// With no dates set the form asks for the validity period before any other field.
		ok.performClick();
		assertEquals("请输入折扣有效期...", ShadowToast.getTextOfLatestToast());
		date(r, R.id.button_shijian_nian, 3);
		// Clears the toast record so the next assertion can only pass on a new toast.
		ShadowToast.reset();
		ok.performClick();
		assertEquals("请输入折扣有效期...", ShadowToast.getTextOfLatestToast());
		date(r, R.id.button_shijian_nian1, 1);
		// Even entries are the name, address and phone typed; the entry after each is the toast
		// expected; the message for "110" starts with a space, so it differs from the one for
		// "12345".
		String[][] steps = { { "", "", "" }, { "商家名称不能为空..." }, { "好再来饭庄", "", "" }, { "商家地址不能为空..." },
				{ "好再来饭庄", "长安区建设大街1号", "" }, { "联系电话不能为空..." }, { "好再来饭庄", "长安区建设大街1号", "12345" },
				{ "联系电话输入错误" }, { "好再来饭庄", "长安区建设大街1号", "110" }, { " 联系电话输入错误" },
				{ "好再来饭庄", "长安区建设大街1号", "031186001001" }, { "请填写完整折扣..." } };
		for (int i = 0; i < steps.length; i += 2) {
			((EditText) r.findViewById(R.id.name_edit)).setText(steps[i][0]);
			((EditText) r.findViewById(R.id.address_edit)).setText(steps[i][1]);
			((EditText) r.findViewById(R.id.tel_edit)).setText(steps[i][2]);
			ok.performClick();
			assertEquals(steps[i + 1][0], ShadowToast.getTextOfLatestToast());
		}
		// The end date (in one day) lies before the begin date (in three days), so the date check
		// fails after all fields pass and nothing is published.
		fill(r, "好再来饭庄", "031186001001", "0", "0");
		ok.performClick();
		assertEquals("请正确填写折扣有效期...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, published("好再来饭庄"));

		// a discount of 0.0 is refused by the server
		date(r, R.id.button_shijian_nian1, 5);
		ok.performClick();
		assertEquals("您输入的商家有误", text(Jobs.next(Reserve_error.class).getWindow().getDecorView(), R.id.error_text));
		assertEquals(0, published("好再来饭庄"));
	}

	@Test
	public void rebates() {
		Properties.mobile = "13800000000";
		Main main = launch();
		// The total is filled after the rows load, so the test waits for its text.
		Activity p = menu(main, "返利");
		final TextView total = (TextView) p.findViewById(R.id.total);
		Jobs.until(() -> total.getText().length() > 0);
		ListView list = (ListView) p.findViewById(R.id.returnprofit);
		assertEquals(2, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("金凯悦大酒店 2012-05-06 25元", text(row, R.id.shoplist) + " " + text(row, R.id.timelist) + " " + text(row, R.id.returnlist));
		assertEquals("累计返利         35.5元", total.getText().toString());
		// The declaration view keeps a single row in the list and hides the total.
		p.findViewById(R.id.returndeclare).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, total.getVisibility());

		// A number with no rebates shows a message in the total view and hides the list.
		Properties.mobile = "13911110021";
		p = menu(main, "返利");
		final TextView none = (TextView) p.findViewById(R.id.total);
		Jobs.until(() -> none.getText().length() > 0);
		assertEquals("亲，面对巨大的返利您HOLD住吗？赶紧去试试吧！", none.getText().toString());
		assertEquals(View.GONE, p.findViewById(R.id.returnprofit).getVisibility());
	}

	@Test
	public void freeCallToAPickedContact() {
		Properties.mobile = "13911110022";
		// the phone's contacts: name, number
		final String[][] rows = { { "王强", "137-0000-0002" }, { "赵敏", "0311 8765 4321" } };
		// The cursor starts before the first row; moveToNext advances until it passes the last
		// row, and getString reads column 0 as the name and column 1 as the number of the current
		// row.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, new BaseCursor() {
			int at = -1;

			public boolean moveToNext() {
				return ++at < rows.length;
			}

			public String getString(int column) {
				return rows[at][column];
			}

			public void close() {
			}
		});
		final Activity call = freeCall(launch());

		call.findViewById(R.id.Button01).performClick();
		// The picker was started for a result; clearing the queue keeps it out of later checks.
		IntentForResult pickIntent = shadowOf(call).getNextStartedActivityForResult();
		shadowOf(call).clearNextStartedActivities();
		Activity picker = Jobs.start(pickIntent.intent);
		ListView list = (ListView) picker.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		click(list, 1);
		picker.findViewById(R.id.btn_add).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The picker's result is handed back to the call screen; the spaces in "0311 8765 4321"
		// are gone from the number field.
		shadowOf(call).receiveResult(pickIntent.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("031187654321", text(call.getWindow().getDecorView(), R.id.msisdn));

		call.findViewById(R.id.tuijianbutton).performClick();
		Jobs.next(Toast_Error.class);
		assertEquals("正在为您接通电话，请注意接听来电", ShadowToast.getTextOfLatestToast());
		// After the call request user_Call is 0 again, and one call row is recorded for this pair.
		assertEquals(0, Properties.user_Call);
		assertEquals(1, calls("13911110022", "031187654321"));
	}

	@Test
	public void numberChecksAndRefusedCall() {
		Properties.mobile = "13911110023";
		Activity call = freeCall(launch());
		// Each step gives the number typed and the toast expected; the third pads the own number
		// with spaces. None of these starts a call or closes the screen.
		String[][] steps = { { "", "\u7535\u8bdd\u4e0d\u80fd\u4e3a\u7a7a" },
				{ "13911", "\u624b\u673a\u53f7\u7801\u957f\u5ea6\u5fc5\u987b\u4e3a11\u4f4d,\u56fa\u8bdd\u53f7\u7801\u957f\u5ea6\u4e3a11\u4f4d\u621612\u4f4d" },
				{ " 13911110023 ", "\u4e0d\u80fd\u7ed9\u81ea\u5df1\u6253\u7535\u8bdd" } };
		for (String[] step : steps) {
			((EditText) call.findViewById(R.id.msisdn)).setText(step[0]);
			call.findViewById(R.id.tuijianbutton).performClick();
			assertEquals(step[1], ShadowToast.getTextOfLatestToast());
			assertFalse(call.isFinishing());
		}
		assertEquals(0, Properties.user_Call);

		// an own number the server does not take: the call fails
		Properties.mobile = "12000000000";
		((EditText) call.findViewById(R.id.msisdn)).setText("13700000002");
		call.findViewById(R.id.tuijianbutton).performClick();
		Jobs.next(Toast_Error.class);
		assertEquals("电话接通失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, calls("12000000000", "13700000002"));
	}

	@Test
	public void feedback() {
		Properties.mobile = "13911110023";
		Main main = launch();
		Activity f = menu(main, "意见反馈");
		((EditText) f.findViewById(R.id.edit_tichujianyi)).setText("希望增加更多城市 & 商家");
		f.findViewById(R.id.button_tichujianyi).performClick();
		assertEquals("\u63d0\u4ea4\u6210\u529f", ShadowToast.getTextOfLatestToast());
		assertEquals(Eoe_Contact.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		Jobs.until(() -> {
			for (String[] b : WebService.feedback) {
				if (b[0].equals("13911110023") && b[2].equals("希望增加更多城市 & 商家")) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void updateDownloadsAndInstalls() {
		// External storage is reported mounted so the update has a place to save the file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Main main = launch();
		Activity u = menu(main, "检查更新");
		// Waits for the install intent; the file it points to must have the full download size,
		// and the progress bar must reach that size too.
		Intent install = Jobs.await(Intent.ACTION_VIEW);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("SJBST_Android.apk", apk.getName());
		assertEquals(DownloadServer.SIZE, apk.length());
		assertTrue(u.isFinishing());
		Jobs.until(() -> UpdateActivity.rectangleProgressBar.getProgress() == DownloadServer.SIZE);
	}

	@Test
	public void menuInfoAndTips() {
		// Jobs.launch is used directly, not launch(), so the first-run tip's start is not cleared.
		Main main = Jobs.launch();
		// first run: the tip under the dining block, closed by a touch
		Activity tip = Jobs.next(MainDialog.class);
		assertEquals(" 点击可以看到商家信息", text(tip.getWindow().getDecorView(), R.id.tip_text));
		tip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(tip.isFinishing());

		// Each menu label paired with the screen it must start.
		String[][] items = { { "返利", ReturnProfit.class.getName() }, { "发布折扣", Release_Reservation_Discount.class.getName() },
				{ "我的收藏", User_merchant.class.getName() }, { "我的折扣", Discount.class.getName() },
				{ "意见反馈", Tijiaofankui.class.getName() }, { "关于", bst_information.class.getName() },
				{ "检查更新", UpdateActivity.class.getName() } };
		for (String[] item : items) {
			assertEquals(item[1], menuIntent(main, item[0]).getComponent().getClassName());
		}
		assertEquals("START_FROM_MENU", menuIntent(main, "我的收藏").getAction());
		GridView toolbar = (GridView) main.findViewById(R.id.main_toolbar);
		click(toolbar, position(toolbar, "免费电话"));
		assertEquals(Eoe_Contact.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the info page opens
		Jobs.start(menuIntent(main, "关于"));

		// change city: a province, then its cities
		assertNull(menuIntent(main, "切换城市"));
		pick("河北");
		Intent city = shadowOf(main).getNextStartedActivity();
		assertEquals(City.class.getName(), city.getComponent().getClassName());
		assertEquals("河北", city.getStringArrayExtra("str")[0]);

		// exit, after a confirmation
		assertNull(menuIntent(main, "退出"));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		assertNull(menuIntent(main, "退出"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());

		// later starts show no tip
		Main again = Jobs.launch();
		assertNull(shadowOf(again).getNextStartedActivity());

		// the shop page's tip: the first shop page shows it, closed by a touch; later ones do not
		Intent shop = new Intent(RuntimeEnvironment.getApplication(), ReserveDetail.class).putExtra("id", "105").putExtra("imgurl", "-1");
		Jobs.start(shop);
		Activity shopTip = Jobs.next(ReserveDetailDialog.class);
		assertTrue(shopTip.findViewById(R.id.tip_text).isShown());
		shopTip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(shopTip.isFinishing());
		assertNull(shadowOf(Jobs.start(shop)).getNextStartedActivity());
	}

	// ---------- helpers ----------

	/** Main's menu → publish a discount, with the industry chosen and the form rebuilt for its lists. */
	static Activity publishForm(Main main, String industry) {
		// Keeps the name field's current view, picks the industry, then waits until a different
		// view holds that id, which shows the form was rebuilt.
		final Activity r = menu(main, "发布折扣");
		final View form = r.findViewById(R.id.name_edit);
		r.findViewById(R.id.button_spinneer_hj3).performClick();
		pick(industry);
		Jobs.until(() -> r.findViewById(R.id.name_edit) != form);
		return r;
	}

	/**
	 * Always types the same address; only name, phone and discount vary.
	 */
	static void fill(Activity r, String name, String tel, String whole, String tenth) {
		((EditText) r.findViewById(R.id.name_edit)).setText(name);
		((EditText) r.findViewById(R.id.address_edit)).setText("长安区中山东路1号");
		((EditText) r.findViewById(R.id.tel_edit)).setText(tel);
		discount(r, whole, tenth);
	}

	/**
	 * Picks the whole part, then the tenth, each from its own list dialog.
	 */
	static void discount(Activity r, String whole, String tenth) {
		r.findViewById(R.id.button_discount).performClick();
		pick(whole);
		r.findViewById(R.id.button_discount1).performClick();
		pick(tenth);
	}

	/** Sets the date button through its date picker, days from today. */
	static void date(Activity r, int button, int days) {
		// Runs the looper after confirming so the date chosen reaches the button before the next
		// step.
		r.findViewById(button).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Calendar months start at 0, hence the +1; parts are not zero-padded, e.g. month 5 gives "5",
	 * not "05".
	 */
	static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Counts published rows with that shop name across all tests' rows.
	 */
	static int published(String name) {
		int n = 0;
		for (Map<String, String> m : WebService.published) {
			n += name.equals(m.get("ShopName")) ? 1 : 0;
		}
		return n;
	}

	/** Main's toolbar → free call. */
	static Activity freeCall(Main main) {
		GridView toolbar = (GridView) main.findViewById(R.id.main_toolbar);
		click(toolbar, position(toolbar, "免费电话"));
		return Jobs.next(Eoe_Contact.class);
	}

	/**
	 * Counts recorded calls from caller to callee.
	 */
	static int calls(String caller, String callee) {
		int n = 0;
		for (String[] c : WebService.userCalls) {
			n += c[0].equals(caller) && c[1].equals(callee) ? 1 : 0;
		}
		return n;
	}

	/** Taps the entry with that text in the list dialog shown last. */
	static void pick(String label) {
		// Compares each adapter item with the label, so the dialog's items must be strings; throws
		// AssertionError when none matches.
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.f_discountkulist);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (label.equals(lv.getAdapter().getItem(i))) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + label);
	}

	static Main launch() {
		Main main = Jobs.launch();
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** Opens Main's menu from its toolbar and taps the item with that label; returns the screen it opened. */
	static Activity menu(Main main, String label) {
		return Jobs.start(menuIntent(main, label));
	}

	/** The screen the menu item started, not yet built (null: it started none). */
	static Intent menuIntent(Main main, String label) {
		// Opens the popup from the toolbar's menu entry, taps the labelled item in the popup's
		// first child grid and asserts the popup closed.
		GridView toolbar = (GridView) main.findViewById(R.id.main_toolbar);
		click(toolbar, position(toolbar, "菜单"));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView grid = (GridView) ((LinearLayout) popup.getContentView()).getChildAt(0);
		click(grid, position(grid, label));
		assertFalse(popup.isShowing());
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Toolbar and popup adapters hold views, so each item's first TextView text is compared;
	 * throws AssertionError when no label matches.
	 */
	static int position(GridView g, String label) {
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			if (label.equals(text((View) g.getAdapter().getItem(i), -1))) {
				return i;
			}
		}
		throw new AssertionError("no " + label);
	}

	/**
	 * Clicks with a freshly built row view, not the one on screen.
	 */
	static void click(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	static View row(AdapterView<?> list, int position) {
		// Builds a new row view from the adapter each call, so it shows the adapter's current
		// data.
		return list.getAdapter().getView(position, null, list);
	}

	/** The text of the view with that id under v (-1: the first TextView under v). */
	static String text(View v, int id) {
		// Searches children depth first and returns the first TextView text found, or null when
		// there is none.
		if (id != -1) {
			return ((TextView) v.findViewById(id)).getText().toString();
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				String t = text(((android.view.ViewGroup) v).getChildAt(i), -1);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** A record in the form Search_NoteShow saves, got days ago. */
	static DiscountBean record(String id, String name, String count, int days) {
		// The time is the date days from today plus a fixed 10:30, all joined by "wzc"; city and
		// type are fixed.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		DiscountBean b = new DiscountBean();
		b.setD_id(id);
		b.setD_name(name);
		b.setD_count(count);
		b.setD_content("凭此短信到" + name + "享" + count);
		b.setD_time(c.get(Calendar.YEAR) + "wzc" + (c.get(Calendar.MONTH) + 1) + "wzc" + c.get(Calendar.DAY_OF_MONTH) + "wzc10wzc30");
		b.setCity("石家庄");
		b.setType("0");
		return b;
	}

	/**
	 * The date part of a record's time stamp, in the same unpadded "wzc" form.
	 */
	static String today() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) + "wzc" + (c.get(Calendar.MONTH) + 1) + "wzc" + c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The first "lss" field of a record's text is its shop id.
	 */
	static String id(Object record) {
		return record.toString().split("lss")[0];
	}

	/**
	 * Only bookings of kind sms count.
	 */
	static boolean booked(String mobile, String shop) {
		for (String[] b : WebService.bookings) {
			if (b[0].equals(mobile) && b[1].equals(shop) && b[2].equals("sms")) {
				return true;
			}
		}
		return false;
	}

	static Location at(String provider, double lat, double lon) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}
}
