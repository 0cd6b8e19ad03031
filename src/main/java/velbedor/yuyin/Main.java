/*
 * Runs the app's home screen. It records the first launch in the local database and wires the
 * search box, the food, entertainment and other category grids, the bottom toolbar and a pop-up
 * TabMenu to the screens they open. It also tracks the device location. Each fix is stored in
 * Properties and sends a nearby discount request; while no GPS city is known, each fix also starts
 * ThreadCity, whose result comes back through HandlerCity on the UI thread and may offer a city
 * switch. The static main field exposes the live instance to other screens and is set early in
 * onCreate.
 */
package velbedor.yuyin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import velbedor.yuyin.Release_Discount.Release_Reservation_Discount;
import velbedor.yuyin.book.ReserveList;
import velbedor.yuyin.book.Search_around;
import velbedor.yuyin.book.User_merchant;
import velbedor.yuyin.connection.HttpGetConnection;
import velbedor.yuyin.database.User_SqliteHelper;
import velbedor.yuyin.discount.Discount;
import velbedor.yuyin.discount.Discounthui1;
import velbedor.yuyin.discount.ReturnProfit;
import velbedor.yuyin.friends.User_Main;
import velbedor.yuyin.moment.Eoe_Contact;
import velbedor.yuyin.moment.Tijiaofankui;
import velbedor.yuyin.personals.User_Login;
import velbedor.yuyin.personals.User_Register_tools;
import velbedor.yuyin.set.bst_information;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

/**
 * 首页：当前城市、搜索框、餐饮/娱乐/其他分类、底部工具栏和菜单；同时负责定位、GPS城市提示和附近折扣推送。
 */
public class Main extends Activity {

	/** 当前的首页，City、UpdateCity 直接改它的城市标签，推送线程调用它的 shengyin()/zhendong() */
	public static Main main;
	/** 餐饮分类块，MainDialog 按它的位置摆放提示 */
	public static View main_center_food;
	/**
	 * Filled in onCreate from the system service; it stays null until the first Main has been
	 * created.
	 */
	public static NotificationManager nm;
	/** "0" = 打电话、发短信前先弹框确认 */
	public static String ruanjiantishi = "0";
	/**
	 * Opened in onCreate and kept static, so code that reads it before the first onCreate sees
	 * null.
	 */
	public static User_SqliteHelper usersql;

	TextView text_main_city;
	AutoCompleteTextView actv_main;
	View main_center_play;
	View lay_food;
	View yule_other;
	/**
	 * Built once in onCreate; showMenu opens or closes it, and its item clicks go to menuItem.
	 */
	TabMenu tabMenu;
	LocationManager lm;
	SoundPool soundPool;
	/**
	 * Sound id returned by SoundPool.load, replayed by shengyin.
	 */
	int hitOkSfx;
	/**
	 * Kept as a field so the province list listener can dismiss it.
	 */
	Dialog dia;
	/**
	 * Created with the activity on the UI thread, so messages posted from ThreadCity are handled
	 * on that thread.
	 */
	HandlerCity handler = new HandlerCity();

	/** 切换城市时可选的省份 */
	String[] provinces = User_Register_tools.province;

	/** 餐饮分类格子：按下的文字作为 ReserveList 的关键字，大类为餐饮 */
	int[] foodIds = { R.id.main_food_cy_haixian, R.id.main_food_cy_huoguo,
			R.id.main_food_cy_jiachang, R.id.main_food_cy_xican, R.id.main_food_cy_shaokao,
			R.id.main_food_cy_liaoli, R.id.main_food_cy_qingzhen, R.id.main_food_cy_zizhu,
			R.id.main_food_cy_kuaican, R.id.main_food_dfc_lu, R.id.main_food_dfc_sichuan,
			R.id.main_food_dfc_xiang, R.id.main_food_dfc_yue, R.id.main_food_dfc_ming,
			R.id.main_food_dfc_zhe, R.id.main_food_dfc_su, R.id.main_food_dfc_hui,
			R.id.main_food_dfc_dongbei, R.id.main_food_dfc_huaiyang, R.id.main_food_dfc_jing,
			R.id.main_food_dfc_e, R.id.main_food_cy_nongjia, R.id.main_food_cy_sushi,
			R.id.main_food_dfc_yewei, R.id.main_food_dfc_shanghai, R.id.main_food_dfc_yungui,
			R.id.main_food_dfc_waiguo, R.id.main_food_cy_minzu, R.id.main_food_dfc_guanfu,
			R.id.main_food_dfc_chuangyi, R.id.main_food_dfc_gongting, R.id.main_food_cy_chacan,
			R.id.main_food_dfc_kejia, R.id.main_food_cy_kaoya, R.id.main_food_dfc_long,
			R.id.main_food_dfc_shanxi_a, R.id.main_food_dfc_tianjin, R.id.main_food_dfc_shanxi,
			R.id.main_food_dfc_ningbo, R.id.main_food_dfc_guangxi, R.id.main_food_dfc_jiangxi,
			R.id.main_food_dfc_henan, R.id.main_food_dfc_menggu, R.id.main_food_dfc_taiwan,
			R.id.main_food_dfc_gaodian, R.id.main_food_dfc_laozihao, R.id.main_food_dfc_yanbochi };

	/** 娱乐分类格子，大类为娱乐 */
	int[] playIds = { R.id.main_center_play_ktv, R.id.main_center_play_jiuba,
			R.id.main_center_play_kafei, R.id.main_center_play_chalou, R.id.main_center_play_xiyu,
			R.id.main_center_play_jianshen, R.id.main_center_play_zuliao,
			R.id.main_center_play_anmo, R.id.main_center_play_meifa,
			R.id.main_center_play_huisuo, R.id.main_center_play_meirong,
			R.id.main_center_play_meiti, R.id.main_center_play_changguan,
			R.id.main_center_play_yezonghui, R.id.main_center_play_diting,
			R.id.main_center_play_yanyi, R.id.main_center_play_juchang,
			R.id.main_center_play_youyi, R.id.main_center_play_yingyuan,
			R.id.main_center_play_lengyin, R.id.main_center_play_zhuoyou,
			R.id.main_center_play_wangba, R.id.main_center_play_wenhua,
			R.id.main_center_play_jingdian, R.id.main_center_play_gongyuan,
			R.id.main_center_play_diy };

	/** 其他分类，与 discount/Others 同序同类型：酒店 医院 影楼 婚庆 旅行 鲜花 家政 教育 房产 黄页 */
	int[] otherIds = { R.id.main_center_hotel, R.id.main_center_hospital,
			R.id.main_center_studio, R.id.main_center_wedding, R.id.main_center_travel,
			R.id.main_center_flowers, R.id.main_center_housekeeping, R.id.main_center_education,
			R.id.main_center_property, R.id.main_center_huangye };
	/**
	 * Type code passed to reserveList for the otherIds entry at the same index. If this array is
	 * shorter than otherIds, the loop in onCreate throws; if the order differs, clicks send the
	 * wrong type.
	 */
	int[] otherTypes = { 3, 7, 10, 11, 5, 6, 4, 8, 12, 13 };

	/**
	 * The index is the position handled by the toolbar click switch, 0 to 3; toolbarIcons is
	 * paired by index.
	 */
	String[] toolbarTexts = { "邻友", "交友", "免费电话", "菜单" };
	int[] toolbarIcons = { R.drawable.bottom_friend, R.drawable.bottom_friends,
			R.drawable.bottom_freecall, R.drawable.bottom_menu };

	/**
	 * The index here is the position menuItem switches on, so reordering items needs the same
	 * change there; menuIcons is paired by index.
	 */
	String[] menuTexts = { "返利", "发布折扣", "我的收藏", "我的折扣", "切换城市", "意见反馈", "关于",
			"检查更新", "退出" };
	int[] menuIcons = { R.drawable.menu_rebate, R.drawable.menu_release_discount,
			R.drawable.menu_collection_businessman, R.drawable.menu_book,
			R.drawable.menu_modify_city, R.drawable.menu_user_feedback, R.drawable.menu_about,
			R.drawable.menu_help, R.drawable.menu_exit };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// Published at once so that other screens calling back through Main.main reach this
		// instance.
		main = this;
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Allows up to 10 streams at once on the system audio stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// Loading runs in the background; the returned id is what shengyin plays later.
		hitOkSfx = soundPool.load(this, R.raw.dang, 0);

		usersql = new User_SqliteHelper(this, "yuyin.db", null, 1);
		// 第一次运行时 user_else 还没有记录：写入一条，并弹出首页提示
		boolean first = false;
		// An empty user_else table marks the first launch; the row inserted below sends every
		// later launch to the else branch.
		Cursor cursor = usersql.query("user_else");
		if (cursor.getCount() == 0) {
			// One row of eight values, seeded with the current Properties.mobile and
			// Properties.city.
			usersql.getWritableDatabase().execSQL(
					"insert into user_else values(?,?,?,?,?,?,?,?)",
					new Object[] { 1, "", Properties.mobile, Properties.city, "1", "", "0", "" });
			ruanjiantishi = "0";
			first = true;
		} else {
			cursor.moveToFirst();
			// Only the first row is read, and the column is found by name rather than position.
			ruanjiantishi = cursor.getString(cursor.getColumnIndex("ruanjiantishi"));
		}
		// Closed on both branches, once the value has been read.
		cursor.close();

		text_main_city = (TextView) findViewById(R.id.text_main_city);
		// Starts with Properties.city; City and UpdateCity change this label later through the
		// static main.
		text_main_city.setText(Properties.city);

		Button button_changecity = (Button) findViewById(R.id.button_changecity);
		button_changecity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeCity();
			}
		});

		actv_main = (AutoCompleteTextView) findViewById(R.id.actv_main);
		View imagebutton_search = findViewById(R.id.imagebutton_search);
		imagebutton_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Search_around 读 str[0] 关键字、str[4] 页码、str[5] 经度、str[6] 纬度
				String[] str = { actv_main.getText().toString().trim(), "", "", "", "1",
						String.valueOf(Properties.lon), String.valueOf(Properties.lat) };
				// The trimmed text may be empty and is sent as is, with page "1" and longitude
				// placed before latitude.
				Intent intent = new Intent(Main.this, Search_around.class);
				intent.putExtra("str", str);
				startActivity(intent);
			}
		});

		main_center_food = findViewById(R.id.main_center_food);
		main_center_play = findViewById(R.id.main_center_play);
		lay_food = findViewById(R.id.lay_food);
		yule_other = findViewById(R.id.yule_other);

		findViewById(R.id.cy).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The food and entertainment grids exclude each other: each button shows one and
				// hides the other.
				main_center_food.setVisibility(View.VISIBLE);
				main_center_play.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.yl).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				main_center_food.setVisibility(View.GONE);
				main_center_play.setVisibility(View.VISIBLE);
			}
		});
		// 折扣：全城折扣
		findViewById(R.id.zk).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Main.this, Discounthui1.class));
			}
		});
		// 更多：展开或收起其余的分类
		findViewById(R.id.main_food_dfc_gengduo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A visible block becomes GONE; a GONE or INVISIBLE one becomes VISIBLE.
				lay_food.setVisibility(lay_food.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		findViewById(R.id.main_center_play_qita).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				yule_other.setVisibility(yule_other.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});

		// Each listener reads the label of the view that was clicked, so every cell must be a
		// TextView or the cast throws on click.
		for (int i = 0; i < foodIds.length; i++) {
			findViewById(foodIds[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Example: tapping a cell calls reserveList(1, its label, "餐饮"), so the label
					// is the search keyword.
					reserveList(1, ((TextView) v).getText().toString(), "餐饮");
				}
			});
		}
		for (int i = 0; i < playIds.length; i++) {
			findViewById(playIds[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					reserveList(2, ((TextView) v).getText().toString(), "娱乐");
				}
			});
		}
		for (int i = 0; i < otherIds.length; i++) {
			// Copied to a final local so each anonymous listener keeps the type for its own index;
			// the loop variable itself cannot be captured.
			final int type = otherTypes[i];
			findViewById(otherIds[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Here the keyword is empty and the label becomes the category name, the
					// reverse of the food and entertainment grids.
					reserveList(type, "", ((TextView) v).getText().toString());
				}
			});
		}

		GridView main_toolbar = (GridView) findViewById(R.id.main_toolbar);
		// Same adapter class as the pop-up menu, with texts and icons paired by index.
		main_toolbar.setAdapter(new TabMenu.MenuBodyAdapter(this, toolbarTexts, toolbarIcons));
		main_toolbar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				switch (position) {
				case 0:// 邻友
					startActivity(new Intent(Main.this, User_Login.class));
					break;
				case 1:// 交友：已登录直接进入交友首页
					// The flag is cleared when User_Main logs out, which sends this button back to
					// the friends login screen.
					if (Properties.isFriendLogined) {
						startActivity(new Intent(Main.this, User_Main.class));
					} else {
						// Written in full because the imported User_Login from the personals
						// package has the same simple name.
						startActivity(new Intent(Main.this,
								velbedor.yuyin.friends.User_Login.class));
					}
					break;
				case 2:// 免费电话
					startActivity(new Intent(Main.this, Eoe_Contact.class));
					break;
				case 3:// 菜单
					showMenu();
					break;
				}
			}
		});

		// The listener uses tabMenu, which this statement assigns before any click can arrive.
		tabMenu = new TabMenu(this, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Dismissed first, so the pop-up is gone before the chosen screen or dialog opens.
				tabMenu.dismiss();
				menuItem(position);
			}
		}, 3, R.drawable.tabmenu_background);
		tabMenu.SetBodyAdapter(new TabMenu.MenuBodyAdapter(this, menuTexts, menuIcons));

		// Posting to the food view's queue delays MainDialog until after the first layout pass,
		// when the view's position is known.
		if (first) {
			// 等餐饮块排好位置再显示提示
			main_center_food.post(new Runnable() {
				public void run() {
					startActivity(new Intent(Main.this, MainDialog.class));
				}
			});
		}

		// 定位：先用最近一次的位置，再等位置更新
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A cached GPS fix is preferred, and the network fix is tried only without one. With
		// neither, the screen waits for the first update.
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			updateLocation(location);
		}
		// Updates come only from the network provider, about once a minute (60000 ms) and after at
		// least 100 m of movement. locationListener is already set, because field initializers run
		// before onCreate.
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 100, locationListener);
	}

	/**
	 * ReserveList 读 "str" 的 8 项：[0] 关键字 [1] 大类 [2] 区域 [3] 排序 [4] 页码 [5][6] 位置 [7] "1" 商家列表接口
	 */
	public void reserveList(int type, String text, String typeName) {
		// Global state, set before the intent is sent so that the opened list sees the chosen
		// type.
		Properties.type = type;
		String[] str = new String[8];
		str[0] = text;
		str[1] = typeName;
		str[2] = "";
		str[3] = "";
		str[4] = "1";
		// Latitude goes in slot 5 and longitude in slot 6, the opposite order to the search
		// button's array.
		str[5] = String.valueOf(Properties.lat);
		str[6] = String.valueOf(Properties.lon);
		str[7] = "1";
		Intent intent = new Intent(Main.this, ReserveList.class);
		intent.putExtra("str", str);
		startActivity(intent);
	}

	/**
	 * 先选省份，City 再列出该省的城市
	 */
	public void changeCity() {
		// Reuses the change_city layout: its name label becomes the title and its list holds the
		// provinces.
		View v = getLayoutInflater().inflate(R.layout.change_city, null);
		dia = new Dialog(this, R.style.dialog);
		dia.setContentView(v);
		dia.show();
		// Touching outside closes the dialog without choosing a province.
		dia.setCanceledOnTouchOutside(true);
		TextView tv = (TextView) v.findViewById(R.id.name);
		tv.setText("请选择省份");
		ListView lv = (ListView) v.findViewById(R.id.f_discountkulist);
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_discount_item, provinces));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				dia.dismiss();
				Intent intent = new Intent(Main.this, City.class);
				// City receives a one-element array; for example, the third row sends
				// provinces[2].
				intent.putExtra("str", new String[] { provinces[arg2] });
				startActivity(intent);
			}
		});
	}

	public void showMenu() {
		// The menu key and the toolbar menu cell both open a closed pop-up and close an open one.
		if (tabMenu.isShowing()) {
			tabMenu.dismiss();
		} else {
			View mainlayout = findViewById(R.id.mainlayout);
			// Anchored to the root layout, at the bottom edge with no offset.
			tabMenu.showAtLocation(mainlayout, Gravity.BOTTOM, 0, 0);
		}
	}

	public void menuItem(int position) {
		Intent intent;
		switch (position) {
		case 0:// 返利
			startActivity(new Intent(Main.this, ReturnProfit.class));
			break;
		case 1:// 发布折扣
			startActivity(new Intent(Main.this, Release_Reservation_Discount.class));
			break;
		case 2:// 我的收藏
			intent = new Intent(Main.this, User_merchant.class);
			intent.setAction("START_FROM_MENU");
			startActivity(intent);
			break;
		case 3:// 我的折扣
			startActivity(new Intent(Main.this, Discount.class));
			break;
		case 4:// 切换城市
			changeCity();
			break;
		case 5:// 意见反馈
			startActivity(new Intent(Main.this, Tijiaofankui.class));
			break;
		case 6:// 关于
			startActivity(new Intent(Main.this, bst_information.class));
			break;
		case 7:// 检查更新：下载新版本
			startActivity(new Intent(Main.this, UpdateActivity.class));
			break;
		case 8:// 退出
			// Confirming finishes only this activity; Cancel closes the dialog and does nothing
			// else.
			new AlertDialog.Builder(this).setTitle("信息提示").setMessage("确定要退出吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("取消", null).show();
			break;
		}
	}

	/** 菜单键弹出 TabMenu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One placeholder item gives the platform a menu to open, so that it calls onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		showMenu();
		// Returning false keeps the system menu from appearing, so only TabMenu shows.
		return false;
	}

	/**
	 * Only onLocationChanged does any work; provider and status changes are ignored.
	 */
	LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			updateLocation(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * 记下位置；城市还没定出来时去查城市，然后取附近商家的折扣推送
	 */
	public void updateLocation(Location location) {
		// Stored globally, so search, category lists and push requests all use the latest fix.
		Properties.lat = location.getLatitude();
		Properties.lon = location.getLongitude();
		// gpsCity stays null until HandlerCity stores a non-empty city, so every fix before then
		// starts another lookup thread.
		if (Properties.gpsCity == null) {
			new Thread(new ThreadCity()).start();
		}
		// Set before HttpGetConnection is built; that object receives it as its last argument.
		Properties.Propelling_Movement = 112;
		// 参数：type, types, latitude, longitude, juli
		String[] str = { "全部", "0", String.valueOf(Properties.lat),
				String.valueOf(Properties.lon), Properties.juli };
		HttpGetConnection shc = new HttpGetConnection(str, Main.this, "", 0,
				Properties.Propelling_Movement);
		// Runs on its own thread, because this method is called on the UI thread from onCreate and
		// from location callbacks.
		new Thread(shc).start();
	}

	/**
	 * 坐标先换成地图坐标，再反查城市；地图服务查不到时用 Geocoder
	 */
	class ThreadCity implements Runnable {
		public void run() {
			// "ERROR" marks a failed lookup; it is kept when the converted coordinates contain no
			// comma.
			String city = "ERROR";
			String xy = CoorTrans.trans(String.valueOf(Properties.lon),
					String.valueOf(Properties.lat));
			// The converted pair arrives as "x,y"; without a comma the map service lookup is
			// skipped and only the fallback is tried.
			if (xy.indexOf(",") != -1) {
				String[] s = xy.split(",");
				city = ReverseGeocode.getCity(s[0], s[1]);
			}
			if (city.equals("ERROR")) {
				// The fallback also runs when ReverseGeocode itself returns "ERROR".
				city = GetCityFromGoogle.getCity(Main.this, Properties.lat, Properties.lon);
			}
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("city", city);
			msg.setData(b);
			// The result travels by Message, so that startActivity in HandlerCity runs on the UI
			// thread.
			handler.sendMessage(msg);
		}
	}

	class HandlerCity extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String city = msg.getData().getString("city");
			// A null or empty result is dropped and gpsCity stays null, so the next fix retries
			// the lookup.
			if (city == null || city.equals("")) {
				return;
			}
			// Once a city is recorded, updateLocation stops starting lookups.
			Properties.gpsCity = city;
			// 定位城市与当前城市不同，且还没问过：问是否切换
			if (!city.equals(Properties.city) && Properties.CITY != 1) {
				Intent intent = new Intent(Main.this, UpdateCity.class);
				intent.putExtra("hcity", city);
				startActivity(intent);
			}
		}
	}

	/** 推送到来时的提示音 */
	public void shengyin() {
		// Plays at left and right volume 1, priority 0, no loop and normal rate 1.
		soundPool.play(hitOkSfx, 1, 1, 0, 0, 1);
	}

	/** 推送到来时震动 */
	public void zhendong() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The values alternate between waiting and vibrating: wait 1.5 s, vibrate 1.5 s, pause 1.5
		// s, vibrate 1.5 s, about 6 s in all. -1 means no repeat.
		long[] pattern = { 1500, 1500, 1500, 1500 };
		vibrator.vibrate(pattern, -1);
	}

	@Override
	protected void onDestroy() {
		// Stops updates so the listener no longer calls into a destroyed activity.
		lm.removeUpdates(locationListener);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session start, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
