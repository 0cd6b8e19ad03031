/*
 * Lists shops of one category in a grid, loaded page by page from the server, with spinner
 * filters, four sort buttons and per-row actions such as a free call and a discount SMS. The
 * intent's "str" array holds the query: text, type, region, order, page, two coordinates, and at
 * index 7 a list mode that picks the endpoint and the layout. A ThreadList worker runs
 * httpconnection and posts the reply with a sign to HandlerList on the main thread. The handler
 * parses the reply into listVector, turns it into listItem through type1 to type4, and refreshes
 * the adapter chosen by Properties.type. The flags getList, isrun, loadingMore and isgoon
 * coordinate the workers with the UI.
 */
package velbedor.yuyin.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.personals.JumpActivty;
import velbedor.yuyin.resolve.To_data_resolve;
import velbedor.yuyin.resolve.To_resolve;
import velbedor.yuyin.shopdatabean.CanShu_Bean;
import velbedor.yuyin.shopdatabean.List_Shop_Data;
import velbedor.yuyin.shopdatabean.Tag;
import velbedor.yuyin.tools.ImageUtil;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Serves as the click listener for the two spinner buttons wired in twoSpinner and oneSpinner. The
 * four sort buttons use arrangementButtonListener instead, and each grid row wires its own button
 * listeners inside the adapters.
 */
public class ReserveList extends Activity  implements View.OnClickListener{
	private ProgressBar progressBar2;
	String recommendnum;
	LinearLayout layout;
	EditText mima;
	Button btn_discount;
	Button btn_position;
	Button btn_average;
	Button btn_count;
	String result;
	String shopid;
	String service;
	String type;
	String mobile;
	String mobile2;
	String imgurl;
	String room_type;
	String str_imageurl;
	Drawable myCachedImage;
	String juli;
	GridView gv;
	public static String shopidaa = "";
	/**
	 * Static, so it is shared across instances of this screen. Row buttons write the tapped shop's
	 * id here just before starting a worker. The request methods pubMSM, baodaoConnection and
	 * fenxianghaoyouconnection read it directly when the worker runs, so they send whichever shop
	 * was written last.
	 */
	public static String id = "";
	public static String fasongxinxi;
	public static String faabuxinxi;
	String advantage;
	Button bt_freeCall;
	EditText etel;
	String intel;
	Handler handlerd;
	Thread scrollThread;
	String characteristics;
	/**
	 * While this is false, the free-call buttons in every adapter ignore taps. A tap sets hander
	 * to 15 and starts a one-second timer. Each tick lowers hander and keeps this false, and the
	 * tick that finds hander at zero sets it true again and cancels the timer.
	 */
	boolean callEnabled = true;
	boolean clickEnabled = true;
	/**
	 * Countdown in seconds for the free-call lock. It starts at 50, but every tap resets it to 15
	 * before the timer reads it.
	 */
	Integer hander = 50;
	/**
	 * The dialog currently shown for a network action. baodao, initPopuptWindow and the fenxiang
	 * dialogs create it, and the worker runnables dismiss it once their request returns or fails,
	 * so only the latest dialog is reachable here.
	 */
	Dialog dia;
	/**
	 * Each free-call tap stores a new timer here, and its own task cancels it through this field
	 * when the countdown ends.
	 */
	Timer timer;
	Intent intent;
	private TextView  tishi;
	/**
	 * Filled by init1 with one code per room-type entry, in the same order as the entries shown in
	 * the picker, so the index the user picks selects the code that pubMSM sends.
	 */
	String[] roomTypeCodes;
	
	boolean fuck;
	EditText zhanghao;
	String zhanghao1;
	EditText shou;
	String shou1;
	String mima1;
	String tercel;
	/**
	 * spinnerOneItems holds the items of spinner one and spinnerTwoItems the items of spinner two.
	 */
	String[] spinnerOneItems = null;
	String[] spinnerTwoItems = null;
	/**
	 * The query state passed in as the "str" extra and changed in place: 0 text, 1 type, 2 region,
	 * 3 order, 4 page number, 5 and 6 coordinates, 7 list mode. Spinners, sort buttons and paging
	 * overwrite entries before starting a worker, and the worker reads this same array.
	 */
	String[] str = null;
	/**
	 * Shops of the latest parsed reply. Grid item clicks and every row button look up their shop
	 * here by adapter position, so the order must match listItem, which type1 to type4 build from
	 * this vector.
	 */
	Vector<List_Shop_Data> listVector = new Vector<List_Shop_Data>();
	
	/**
	 * Row maps read by the adapters. The handler replaces this list on every reply. Because the
	 * adapters are inner classes that read the field each time, replacing it and calling
	 * notifyDataSetChanged is enough to show the new rows.
	 */
	ArrayList<HashMap<String, Object>> listItem = null;
	
	/**
	 * Last URL built by any request method; each method overwrites it before opening its
	 * connection.
	 */
	String urlName;
	
	//定义两个button分别代表两个下拉框
	Button button_spinner_one;
	Button button_spinner_two;
	/**
	 * Index of the first category-header tag in tagvector, found in the handler. twoSpinner puts
	 * the tags before it in spinner one and the rest in spinner two. It stays 0 when no header is
	 * found.
	 */
	int  length = 0;
	
	//用来存放服务器返回的TAG值
	Vector<Tag> tagvector; 
	
	/**
	 * Set to 1 when the tag list contains "全部区域" before the first category header. Together with
	 * cuisineTagFound and length, it decides whether the handler shows one spinner or two.
	 */
	int regionTagFound = 0;
	int cuisineTagFound = 0;
	/**
	 * Page last requested. It starts at 1, rises by one on each scroll load and returns to 1 when
	 * a spinner choice is made. postLoadFailed lowers it again when a page load fails.
	 */
	int pageNum = 1;
	String[] categoryItems = null;
	String[] regionItems = null;
	MyAdapter adaptera = null;
	MyAdapter2 adapter2 = null;
	MyAdapter3 adapter3 = null;
	MyAdapter4 adapter4 = null;
	/**
	 * Scratch holder for the shop being handled. type1 to type4, item clicks and row buttons all
	 * overwrite it, so its value only matters inside the code that just assigned it.
	 */
	List_Shop_Data lsd = new List_Shop_Data();
	String name = "";
	String discount = "";
	String address = "";
	String advance_num = "";
	String freedish = "";
	HashMap<String, Object> map = null;
	String tag = "";
	String idss = "";
	
	/**
	 * Two-slot array; freeCall sets its second slot to the shop id after a number is entered.
	 */
	String[] send = new String[2];
	/**
	 * 短信折扣方法传递的参数
	 */
	String [] notes = new String [3];
	
	/**
	 * 发布方式发送短信方法传递的参数
	 */
	String [] pubNote = new String [12];
	/**
	 * False while a list request started by a sort button or a scroll is outstanding. The sort
	 * buttons refuse to act until the handler sets it true on the next reply, or postLoadFailed
	 * does so after a failure. It starts false, so sorting is blocked until the first list
	 * arrives.
	 */
	boolean getList = false;
	Vector<List_Shop_Data> list1Vector = new Vector<List_Shop_Data>();
	int[] canyin = {R.drawable.canyin0, R.drawable.canyin1, R.drawable.canyin2, R.drawable.canyin3, R.drawable.canyin4,
			R.drawable.canyin5, R.drawable.canyin6, R.drawable.canyin7, R.drawable.canyin8, R.drawable.canyin9};
	int[] yule = {R.drawable.yule0, R.drawable.yule1, R.drawable.yule2, R.drawable.yule3, R.drawable.yule4,
			R.drawable.yule5, R.drawable.yule6, R.drawable.yule7, R.drawable.yule8, R.drawable.yule9};
	String[] px_list = {"按商家折扣", "按预订次数", "按点评次数", "按商家距离"};
	
	/**
	 * Chooses between the two-spinner and one-spinner layouts, then starts the first list request.
	 * With str[7] "1", types 1, 2, 3, 4, 5, 7, 8 and 12 get the two-spinner layout; in any other
	 * mode only types 1 and 2 do. The grid id differs between the layouts, so gv is looked up
	 * right after each setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		System.out.println("shi li hua");
		
		intent = getIntent();

		// The launching intent must carry a "str" array with at least eight entries: index 7 is
		// read at once, and httpconnection later reads indexes 0 to 7.
		str = intent.getStringArrayExtra("str");
		
		// Example: mode "1" with Properties.type 5 loads list_page_twospinner and binds
		// food_listview; mode "0" with type 5 loads list_page_onespinner and binds dat_listview.
		if (str[7].equals("1")) {
			if (Properties.type == 1 || Properties.type == 2 || Properties.type == 3
					|| Properties.type == 4 || Properties.type == 5
					|| Properties.type == 7 || Properties.type == 8 || Properties.type == 12) {
				setContentView(R.layout.list_page_twospinner);
				gv = (GridView) findViewById(R.id.food_listview);
			} else {
				setContentView(R.layout.list_page_onespinner);
				gv = (GridView) findViewById(R.id.dat_listview);
			}

		} else {
			if (Properties.type == 1 || Properties.type == 2) {
				setContentView(R.layout.list_page_twospinner);
				gv = (GridView) findViewById(R.id.food_listview);
			} else {
				setContentView(R.layout.list_page_onespinner);
				gv = (GridView) findViewById(R.id.dat_listview);
			}
		}

		Button btn_back = (Button) findViewById(R.id.btn_back);
		// Leaving through the header button empties Properties.canshu, which type1 to type4 append
		// to for every row they build. It then returns to Main with FLAG_ACTIVITY_CLEAR_TOP, so
		// the activities above an existing Main in the task are closed.
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Properties.canshu.clear();
				Properties.canshu.removeAllElements();
				Intent intent = new Intent(ReserveList.this, Main.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				ReserveList.this.finish();
			}
		});
		// 带action启动时隐藏头部
		if (intent.getAction() != null) {
			findViewById(R.id.header).setVisibility(View.GONE);
		}
		// The sort buttons exist only outside list mode "0". In mode "0" the whole header row is
		// hidden, and arrangementButtonListener is never attached.
		if (str[7] != "0" && str[7].equals("0") == false) {

			btn_discount = (Button) findViewById(R.id.btn_discount);
			btn_position = (Button) findViewById(R.id.btn_position);
			btn_average = (Button) findViewById(R.id.btn_average);
			btn_count = (Button) findViewById(R.id.btn_count);

			btn_discount.setOnClickListener(arrangementButtonListener);
			btn_position.setOnClickListener(arrangementButtonListener);
			btn_average.setOnClickListener(arrangementButtonListener);
			btn_count.setOnClickListener(arrangementButtonListener);
		} else {
			LinearLayout header = (LinearLayout) findViewById(R.id.header);
			header.setVisibility(View.GONE);
		}
		// The first request carries the sign "oncreate", which makes the handler parse the tag
		// list, build the spinners and install a new adapter through setGridView.
		ThreadList th = new ThreadList("oncreate");
		new Thread(th).start();
	
	}

/**
 * Created during construction on the main thread, so messages sent from workers are handled there.
 * postLoadFailed also posts its recovery Runnable through it.
 */
HandlerList handler = new HandlerList();

/**
 * HandlerList is created in a field initializer of the activity, so it belongs to the main thread
 * and handleMessage runs there. Each message carries "result" and "sign". "oncreate" builds the
 * spinners and a fresh grid, "spinner" refills the grid after a filter or sort change, and "xia"
 * is the next page requested by scrolling.
 */
class HandlerList extends Handler{
	/**
	 * The steps run in a fixed order. getList is released first, the layout is reinflated once on
	 * the first reply, and the footer bar of a page load is hidden. Only then does the reply's
	 * content choose between the no-match text and the three sign branches. Views replaced by a
	 * reinflated layout must be looked up again after each setContentView.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle b = msg.getData();
		String result = b.getString("result");
		// Set before the result is examined, so any reply that reaches the handler unlocks the
		// sort buttons.
		getList = true;
		
		// Only the first reply reinflates the layout, and this choice looks at Properties.type
		// alone. tishi and progressBar2 belong to the new views, which is why they are looked up
		// here and not in onCreate. headerInitialized then stays 1, so later replies keep the
		// current views and spinner state.
		if (headerInitialized == 0) {
			if (Properties.type == 1 || Properties.type == 2 || Properties.type == 3
					|| Properties.type == 4 || Properties.type == 5
					|| Properties.type == 7 || Properties.type == 8 || Properties.type == 12) {
				setContentView(R.layout.list_page_twospinner);
			} else {
					setContentView(R.layout.list_page_onespinner);
			}
			
			tishi = (TextView) findViewById(R.id.tishi);
			tishi.setVisibility(View.GONE);
			progressBar2 = (ProgressBar) findViewById(R.id.list_pro1);
			progressBar2.setVisibility(View.GONE);
			
			headerInitialized = 1;
		}
		// Rebound on every reply because the layout may have just been replaced, and the earlier
		// listener belonged to the discarded button.
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Properties.canshu.clear();
				Properties.canshu.removeAllElements();
				Intent intent = new Intent(ReserveList.this, Main.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				ReserveList.this.finish();
			}
		});
		
		// loadingMore is 1 only while a scroll-triggered page is being fetched. The page's reply
		// hides the footer progress bar and clears the flag.
		if (loadingMore == 1) {
			progressBar.setVisibility(View.GONE);
			loadingMore = 0;
		}

		Log.d("344333333333333333333", result);
		if(result.equals("-1")){
			TextView zanwu=(TextView) findViewById(R.id.list_text);
			zanwu.setVisibility(View.VISIBLE);
			zanwu.setText("抱歉，没有找到符合条件的商家！");
			zanwu.setTextSize(20);
			gv.setVisibility(View.GONE);
			tishi.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}else{
		// A normal reply hides the no-match text and shows the grid again, since an earlier reply
		// may have left them the other way round.
		TextView zanwu=(TextView) findViewById(R.id.list_text);
		zanwu.setVisibility(View.GONE);
	    gv.setVisibility(View.VISIBLE);
		ImageView im = (ImageView) findViewById(R.id.main_top_logo);
		im.setBackgroundResource(R.drawable.main_top_logo);
			String sign = b.getString("sign");
			if (!sign.equals("xia")) {
				To_data_resolve.setListVector();
			}

				listVector = To_data_resolve.getListVector(result);
			
			
			// A fresh list for every reply. type1 to type4 add one map per listVector entry, so
			// after this message the adapters show exactly the shops in the vector just returned
			// by To_data_resolve.
			listItem = new ArrayList<HashMap<String, Object>>();// 创建数组
			// 下拉加载更多的数据
			if (sign.equals("xia")) {
				
				// Properties.type selects the row builder and the adapter together: 1 and 2 use
				// type1 with MyAdapter; 3 uses type2 with MyAdapter2; 4, 6, 7, 8, 9, 10, 11, 13
				// and 15 use type3 with MyAdapter3; 5, 12 and 14 use type4 with MyAdapter4. A type
				// outside these sets builds no rows. On a page load the adapter already exists
				// from setGridView and only needs notifying.
				if (Properties.type == 1 || Properties.type == 2) {
					type1();
					adaptera.notifyDataSetChanged();
				}
				
				if (Properties.type == 3) {
					type2();
					adapter2.notifyDataSetChanged();
				}

				if (Properties.type == 4 || Properties.type == 6 || Properties.type == 7
						|| Properties.type == 8 || Properties.type == 9
						|| Properties.type == 10 || Properties.type == 11
						|| Properties.type == 13 || Properties.type == 15) {
					type3();
					adapter3.notifyDataSetChanged();
				}

				if (Properties.type == 5 || Properties.type == 12 || Properties.type ==14) {
					type4();
					adapter4.notifyDataSetChanged();
				}
				// Clearing isrun lets the scroll listener request the following page.
				isrun = false;
			} else {

				// Any sign other than "spinner" here is the first load, whose reply also carries
				// the tag list used to build the filter spinners.
				if (!sign.equals("spinner")) {

					// 解析菜系和地区信息
					tagvector = To_resolve.getListVector(result);
					// Walks the tags in order, noting "全部区域" and stopping at the first category
					// header. Example: the tags 全部区域, 东区, 西区, 全部菜系, 川菜 set regionTagFound to 1,
					// cuisineTagFound to 1 and length to 3. twoSpinner then puts the three region
					// tags in spinner one and the two category tags in spinner two.
					for (int i = 0; i < tagvector.size(); i++) {
						Tag tag = (Tag) tagvector.elementAt(i);
						if (tag.getText().equals("全部区域")) {
							regionTagFound = 1;
						}
						if (tag.getText().equals("全部菜系")
								|| tag.getText().equals("全部类别")
								|| tag.getText().equals("选择星级")
								|| tag.getText().equals("医院类别")) {
							cuisineTagFound = 1;
							length = i;
							break;
						}
					}

					// With an empty tag list, the two-spinner layout is loaded with both spinner
					// buttons hidden. gv, progressBar and the back button are looked up again
					// because setContentView discarded the views they pointed to.
					if (tagvector == null || tagvector.size() == 0) {
						setContentView(R.layout.list_page_twospinner);
						button_spinner_one = (Button) findViewById(R.id.button_spinner_one);
						button_spinner_two = (Button) findViewById(R.id.button_spinner_two);
						button_spinner_one.setVisibility(View.GONE);
						button_spinner_two.setVisibility(View.GONE);
						gv = (GridView) findViewById(R.id.food_listview);
						progressBar = (ProgressBar) findViewById(R.id.list_pro);
						Button btn_back1 = (Button) findViewById(R.id.btn_back);
						btn_back1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Properties.canshu.clear();
								Properties.canshu.removeAllElements();
								Intent intent = new Intent(ReserveList.this,
										Main.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								ReserveList.this.finish();
							}
						});
					} else {
						// A header found after index 0 splits the tags between two spinners. With
						// no header and no region tag, every tag goes into one spinner. With a
						// region tag but no header, the single spinner also takes every tag.
						if (length != 0) {
							// 填充两个数组数据到两种类型的下拉列表
							twoSpinner(length, categoryItems, regionItems);
						} else if (regionTagFound != 1 && length == 0) {
							oneSpinner(categoryItems);
						} else if (regionTagFound == 1 && length == 0) {
							if (cuisineTagFound == 1) {
								twoSpinner(length, categoryItems, regionItems);
							} else {
								oneSpinner(regionItems);
							}
						}
					}

					// setGridView runs for the first load only. It installs a new adapter plus the
					// scroll and item-click listeners, which later refills keep using.
					setGridView();

				}

				else {
					
					// This branch is a "spinner" refill after a filter or sort change. A
					// To_data_resolve.sz of "0" counts as no matches: the message replaces the
					// grid, and the loading indicator is hidden.
					if(To_data_resolve.sz.equals("0")){
						TextView zanwu1=(TextView) findViewById(R.id.list_text);
						zanwu1.setVisibility(View.VISIBLE);
						zanwu1.setText("抱歉，没有找到符合条件的商家！");
						zanwu1.setTextSize(20);
						gv.setVisibility(View.GONE);
						tishi.setVisibility(View.GONE);
						progressBar2.setVisibility(View.GONE);
					}else{
						
					
					gv.setVisibility(View.VISIBLE);
					tishi.setVisibility(View.GONE);
					progressBar2.setVisibility(View.GONE);
					if (Properties.type == 1 || Properties.type == 2) {
						

						type1();
						
						// An adapter left by an earlier build is reattached and notified. It reads
						// the replaced listItem, so no new instance is needed. The other three
						// adapters below are reused the same way.
						if (adaptera == null) {
							adaptera = null;
							adaptera = new MyAdapter(ReserveList.this);
							gv.setAdapter(adaptera);
						} else {
							gv.setAdapter(adaptera);
							adaptera.notifyDataSetChanged();
						}
					}
					
					if (Properties.type == 3) {
						
						type2();
						
						if (adapter2 == null) {
							adapter2 = null;
							adapter2 = new MyAdapter2(ReserveList.this);
							gv.setAdapter(adapter2);
						} else {
							gv.setAdapter(adapter2);
							adapter2.notifyDataSetChanged();
						}
					}

					if (Properties.type == 4 || Properties.type == 6 || Properties.type == 7
							|| Properties.type == 8 || Properties.type == 9
							|| Properties.type == 10 || Properties.type == 11
							|| Properties.type == 13 || Properties.type == 15) {
						
						type3();
						
						if (adapter3 == null) {
							adapter3 = new MyAdapter3(ReserveList.this);
							gv.setAdapter(adapter3);
						} else {
							gv.setAdapter(adapter3);
							adapter3.notifyDataSetChanged();
						}
					}

					if (Properties.type == 12 || Properties.type == 5 || Properties.type == 14) {
						
						type4();
						
						if (adapter4 == null) {
							adapter4 = new MyAdapter4(ReserveList.this);
							gv.setAdapter(adapter4);
						} else {
							gv.setAdapter(adapter4);
							adapter4.notifyDataSetChanged();
						}
					}
				}
				}
			}
			
		}
		
	}

	private void setGridView() {
		// Same no-match test as the refill path, checked before any adapter is built.
		if(To_data_resolve.sz.equals("0")){
			TextView zanwu=(TextView) findViewById(R.id.list_text);
			zanwu.setVisibility(View.VISIBLE);
			zanwu.setText("抱歉，没有找到符合条件的商家！");
			zanwu.setTextSize(20);
			gv.setVisibility(View.GONE);
			tishi.setVisibility(View.GONE);
			progressBar2.setVisibility(View.GONE);
		}else{
		// Warns about distances. A known GPS city other than the selected city gives the "too far"
		// toast, an unknown one gives the "still locating" toast, and a matching city gives no
		// toast.
		if(Properties.gpsCity!=null&&!Properties.gpsCity.equalsIgnoreCase("")){
			if(!Properties.gpsCity.equalsIgnoreCase(Properties.city)){
				Toast.makeText(ReserveList.this, "无法显示距离哦，商家离你太远啦...", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(ReserveList.this, "未显示距离，努力定位中...", Toast.LENGTH_SHORT).show();	
		}
		// Each matching type gets a new adapter here, replacing any earlier instance, because this
		// path builds the grid for the first time.
		if (Properties.type == 1 || Properties.type == 2) {
			
			type1();
			
			adaptera = null;
			adaptera = new MyAdapter(ReserveList.this);
			gv.setAdapter(adaptera);
		}
		
		if (Properties.type == 3) {
			
			type2();
			
			adapter2 = null;
			adapter2 = new MyAdapter2(ReserveList.this);
			gv.setAdapter(adapter2);
		}

		if (Properties.type == 4 || Properties.type == 6 || Properties.type == 7
				|| Properties.type == 8 || Properties.type == 9
				|| Properties.type == 10 || Properties.type == 11
				|| Properties.type == 13 || Properties.type == 15) {
			
			type3();
			adapter3 = null;
			adapter3 = new MyAdapter3(ReserveList.this);
			gv.setAdapter(adapter3);
			
		}

		if (Properties.type == 12 || Properties.type == 5 || Properties.type == 14) {
			
			type4();
			adapter4 = null;
			adapter4 = new MyAdapter4(ReserveList.this);
			gv.setAdapter(adapter4);
			
		}
		gv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// Loads the next page when the grid is scrolled to its end. Nothing happens while
			// isrun marks a request in flight, or when the first visible item is 0, which keeps a
			// list that fits on one screen from paging by itself. Example: pageNum 1 with
			// To_data_resolve.getpage() 3 gives pageNum 2, str[4] "2", a selection of (2 - 1) * 5
			// + 1 = 6, and a "xia" request. At pageNum 3 no further request starts.
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (!isrun) {
						if (firstVisibleItem == 0) {
							return;
						}
						if (pageNum > 0
								&& pageNum < To_data_resolve.getpage()) {
							progressBar.setVisibility(View.VISIBLE);
							loadingMore = 1;
							isrun = true;
							pageNum += 1;
							String str1 = String.valueOf(pageNum);
							// str[4] is written before the worker starts because httpconnection
							// reads the page number from this shared array, not from pageNum.
							str[4] = str1;
							// 添加线程来获取数据
							gv
									.setSelection((Integer.valueOf(pageNum) - 1)
											* 5 + 1);
							ThreadList xia = new ThreadList("xia");
							scrollThread = new Thread(xia);
							scrollThread.start();
							// Locks the sort buttons until the page's reply, or a failure, clears
							// the lock.
							getList = false;// 获取到数据后才可以操作按钮
						}
					}
				}
			}
		});

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// arg2 is the grid position, which equals the listVector index because the rows were
			// built from that vector in order. ReserveDetail.cityyes is cleared before the detail
			// screen opens with the shop id and image url.
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				lsd = listVector.elementAt(arg2);
				String id = lsd.getId();
				ReserveDetail.cityyes = "";
				
				intent = new Intent(ReserveList.this, ReserveDetail.class);
				intent.putExtra("id", id);
				intent.putExtra("imgurl",lsd.getImgurl());
				startActivity(intent);
				
			}

		});
		}
	}
}

	/**
	 * This runs on a worker thread through ThreadList and reads the shared str array. A "-1" or
	 * null reply finishes this screen and opens the error screen with Properties.error 1. Any
	 * other reply is posted to the handler, together with the sign, while isgoon is true.
	 */
	public void httpconnection(String str[], String sign) throws IOException {
		Log.v("Reslist  getList", String.valueOf(getList));
		try {
			String jiekou = null;
			Log.v("jiekou",str[7]);
			// List mode "1" fetches from getListShopData; every other mode uses
			// getDiscountDataList.
			if(str[7]!="1"&&!str[7].equals("1")){
				jiekou = Properties.getDiscountDataList();
			      }else{
				jiekou = Properties.getListShopData();
		        }
			URL realUrl;
			// Only the first four entries are URL-encoded as UTF-8; the page and coordinates are
			// appended as they are. Example: text "a b", type "01", region "", order "price" and
			// page "2" give ?text=a+b&type=01&region=&orderby=price&pagenum=2, followed by the two
			// coordinates.
			urlName =jiekou+ "?text=" + URLEncoder.encode(str[0], "UTF8") + "&type="
					+ URLEncoder.encode(str[1], "UTF8") + "&region="
					+ URLEncoder.encode(str[2], "UTF8") + "&orderby="
					+ URLEncoder.encode(str[3], "UTF8")  + "&pagenum="
					+ str[4]+"&longitude="+str[5]+"&latitude="+str[6];
			
			Log.v("urlName",urlName);
			realUrl = new URL(urlName);
			URLConnection conn = realUrl.openConnection();
			// 处理乱码
			String city = URLEncoder.encode(Properties.city.trim(), "UTF8");
			city = city.replace('%', 'k');
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("headcity", city);
			conn.setRequestProperty("mobile", Properties.mobile.trim());
			conn.connect();
			InputStream is = conn.getInputStream();
			DataInputStream dis = new DataInputStream(is);
			// readUTF expects a two-byte length followed by modified UTF-8, so the server's reply
			// must use that framing. A stream that ends early raises an IOException, which is
			// caught below and leads to postLoadFailed.
			result = dis.readUTF();
			Log.v("result=======>",result);
			if (result == null || result.equals("-1")) {// 服务器返回数据错误
				Intent intent = new Intent();
				intent.setAction("com.yuyin.Error");
				Properties.error = 1;
				finish();
                startActivity(intent);
				
			} else if(isgoon){
				Message msg =new Message();
				Bundle b =new Bundle();
				b.putString("result", result);
				b.putString("sign", sign);
				msg.setData(b);

				handler.sendMessage(msg);
			} 		
		} catch (UnsupportedEncodingException e) {
			// On any failure the loading state is released on the main thread, so paging and
			// sorting can run again.
			e.printStackTrace();
			postLoadFailed();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			postLoadFailed();
		} catch (IOException e) {
			e.printStackTrace();
			postLoadFailed();
		}

	}

	/**
	 * Posted to the main thread because it touches views. When the failed request was a scroll
	 * page, the page increment is undone so the next scroll asks for the same page again: pageNum
	 * 3 falls back to 2. The views are null-checked because a failure of the very first request
	 * comes before the handler has looked them up.
	 */
	private void postLoadFailed() {
		handler.post(new Runnable() {
			public void run() {
				if (loadingMore == 1) {
					pageNum -= 1;
					loadingMore = 0;
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
				}
				isrun = false;
				getList = true;
				if (progressBar2 != null) {
					progressBar2.setVisibility(View.GONE);
				}
				if (tishi != null) {
					tishi.setVisibility(View.GONE);
				}
				if (gv != null) {
					gv.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * The footer progress bar shown during page loads. It stays null until twoSpinner, oneSpinner
	 * or the empty-tag branch looks it up.
	 */
	private ProgressBar progressBar;
	/**
	 * Splits tagvector at length: the first length tag texts fill spinnerOneItems, the rest fill
	 * spinnerTwoItems, and each button starts on its first item. Both parts must be non-empty
	 * because index 0 of each is read; with 5 tags and length 3 they hold 3 and 2 items. Button
	 * two then shows the entry equal to str[0], if one exists.
	 */
	public void twoSpinner(int length, String[] dis, String[] cx) {
		gv = (GridView) this.findViewById(R.id.food_listview);
		progressBar = (ProgressBar) findViewById(R.id.list_pro);
		// 填充两个下拉列表的数据内容
		spinnerOneItems = new String[length];
		spinnerTwoItems = new String[tagvector.size() - length];
		for (int j = 0; j < tagvector.size(); j++) {
			Tag tag = (Tag) tagvector.elementAt(j);
			if (j < length) {
				spinnerOneItems[j] = tag.getText();
			} else {
				spinnerTwoItems[j - length] = tag.getText();
			}

		}
		button_spinner_one = (Button) findViewById(R.id.button_spinner_one);
		button_spinner_one.setOnClickListener(this);
		button_spinner_one.setText(spinnerOneItems[0]);

		button_spinner_two = (Button) findViewById(R.id.button_spinner_two);
		button_spinner_two.setOnClickListener(this);
		button_spinner_two.setBackgroundResource(R.drawable.background_buttonspinner_up);
		button_spinner_two.setText(spinnerTwoItems[0]);
		for (int i = 0; i < spinnerTwoItems.length; i++) {
			if (str[0].equals(spinnerTwoItems[i])) {
				button_spinner_two.setText(spinnerTwoItems[i]);
			}
		}
	}

	// 填充一个下拉列表的数据内容
	public void oneSpinner(String[] dis) {
		// Puts every tag text into spinnerOneItems for the single button and binds the
		// dat_listview grid; spinnerTwoItems is left as it was. The caller only comes here with a
		// non-empty tag list, which reading index 0 requires.
		gv = (GridView) this.findViewById(R.id.dat_listview);
		progressBar = (ProgressBar) findViewById(R.id.list_pro);
		spinnerOneItems = new String[tagvector.size()];
		for (int j = 0; j < tagvector.size(); j++) {
			Tag tag = (Tag) tagvector.elementAt(j);
			spinnerOneItems[j] = tag.getText();
		}
		button_spinner_one = (Button) findViewById(R.id.button_spinner_one);
		button_spinner_one.setOnClickListener(this);
		button_spinner_one.setText(spinnerOneItems[0]);
	}

//免费电话服务器链接方法

	public void FreeCallconnection(String id) throws IOException {

		// Runs on a Threadfreecall worker. It sends the shop id as the only query parameter with
		// the same header set as httpconnection and reads one readUTF reply. Replies "-1", "-2"
		// and "-3" open the error action with Properties.error 2, 3 and 4. Reply "1" opens
		// Search_NoteShow with extra "1" set to "2"; any other reply opens it with extra "1" set
		// to "1". Both carry the reply and the str array.
		URL realUrl;
		Log.e("open server", System.currentTimeMillis() + "");
		urlName =  Properties.getFreeCallUrl()+ "?shopid="+id;
		realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		// 处理乱码
		String city = URLEncoder.encode(Properties.city.trim(), "UTF8");
		city = city.replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());
		conn.connect();
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		if (result.equals("-1")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 2;
			startActivity(intent);
		} else if (result.equals("-2")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 3;
			startActivity(intent);
		} else if (result.equals("-3")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 4;
			startActivity(intent);
		} else if (result.equals("1")) {
			Intent intent = new Intent(this, Search_NoteShow.class);
			intent.putExtra("result", result);
			intent.putExtra("str", str);
			intent.putExtra("1", "2");
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, Search_NoteShow.class);
			intent.putExtra("result", result);
			intent.putExtra("str", str);
			intent.putExtra("1", "1");
			startActivity(intent);
		}
	}
//折扣短信服务器连接方法
	public void discountMSM(String id) throws IOException {

		// Runs on a ThreadMSM worker with the static id. Replies "-1", "-2", "-3" and "-4" open
		// the error action with Properties.error 2, 3, 5 and 6 and dismiss dia. Any other reply
		// opens Search_NoteShow with the reply and the str array. An IOException propagates to
		// ThreadMSM, which still dismisses dia.
		URL realUrl;
		urlName = Properties.getDiscountMesUrl() +"?shopid="+id;
		realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		// 处理乱码
		String city = URLEncoder.encode(Properties.city.trim(), "UTF8");
		city = city.replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());
		conn.connect();
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		if (result.equals("-1")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 2;
			startActivity(intent);
			if (dia != null) {
				dia.dismiss();
			}
		} else if (result.equals("-2")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 3;
			startActivity(intent);
			if (dia != null) {
				dia.dismiss();
			}
		} else if (result.equals("-3")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 5;
			startActivity(intent);
			if (dia != null) {
				dia.dismiss();
			}
		} else if (result.equals("-4")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 6;
			startActivity(intent);
			if (dia != null) {
				dia.dismiss();
			}
		} else {
			Intent intent = new Intent(this, Search_NoteShow.class);
			intent.putExtra("result", result);
			intent.putExtra("str", str);
			startActivity(intent);
		}
	}
	
	public void pubMSM() throws IOException{
		// Runs on a ThreadpubMSM worker after a room type is picked in init1. The shop comes from
		// the static id, and the URL-encoded hoteltype comes from pubNote[1], which the picker
		// sets before starting the worker. Replies map to error codes as in discountMSM; this
		// method leaves dismissing dia to ThreadpubMSM.
		urlName = Properties.getConnHotelCountMSM()+"?"+"shopid="+id+"&hoteltype="+URLEncoder.encode(pubNote[1],"UTF8");
				URL realUrl = new URL(urlName);
				URLConnection conn = realUrl.openConnection();
				String city = URLEncoder.encode(Properties.city.trim(), "UTF8");
				city = city.replace('%', 'k');
				conn.setRequestProperty("accept", "*/*"); 
				conn.setRequestProperty("connection", "Keep-Alive");
				conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)" );
				conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				conn.setRequestProperty("headcity", city);
				conn.setRequestProperty("mobile", Properties.mobile.trim());
				conn.connect();
				InputStream is = conn.getInputStream();
				DataInputStream dis = new DataInputStream(is);
				result = dis.readUTF();
				if(result.equals("-1")){
					Intent intent =new Intent();
					intent.setAction("com.yuyin.Error");
					Properties.error=2;
					startActivity(intent);

				}
				else if(result.equals("-2")){
					Intent intent =new Intent();
					intent.setAction("com.yuyin.Error");
					Properties.error=3;
					startActivity(intent);

				}
				else if(result.equals("-3")){
					Intent intent =new Intent();
					intent.setAction("com.yuyin.Error");
					Properties.error=5;
					startActivity(intent);
				}
				else if(result.equals("-4")){
					Intent intent =new Intent();
					intent.setAction("com.yuyin.Error");
					Properties.error=6;
					startActivity(intent);
					
				}
				else{
					Intent intent = new Intent(this,Search_NoteShow.class);
					intent.putExtra("result", result);
					intent.putExtra("str", str);
					startActivity(intent);
				}
				
	}
	
//报到服务器链接方法
	public void baodaoConnection() throws IOException {
		URL realUrl;
		// Runs on a Threadbaodao worker with the static id; the Longitude parameter takes
		// Properties.lat and Latitude takes Properties.lon. Every reply opens the error action,
		// and only the code differs: "-1" gives 7, "-2" gives 8, "-3" gives 9, and any other reply
		// gives 10.
		urlName = Properties.getConnReports()+"?ShopId="+id+"&Longitude="+Properties.lat+"&Latitude="+Properties.lon ;
		realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		// 处理乱码
		String city = URLEncoder.encode(Properties.city.trim(), "UTF-8");
		city = city.replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());
		conn.connect();
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		if (result == null || result.equals("-1")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 7;
			startActivity(intent);
		} else if (result.equals("-2")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 8;
			startActivity(intent);
		} else if (result.equals("-3")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 9;
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 10;
			startActivity(intent);
		}

	}

	
	//分享链接方法
	public void fenxianghaoyouconnection() throws IOException {
		URL realUrl;
		// Runs on a Threadfenxiang worker. The static id and the number typed into the fenxiang
		// dialog (intel) are appended unencoded, with size=1 and an empty hotype. Only "-1" and
		// "-4" lead anywhere, to error codes 1 and 26. Any other reply opens no screen, and the
		// worker just dismisses dia.
		urlName = Properties.getFenXiang() + "?size=1"+"&shopid="+id +"&hotype="+"&mobile1="+intel;
		realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		// 处理乱码
		String city = URLEncoder.encode(Properties.city.trim(), "UTF8");
		city = city.replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());
		conn.connect();
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		if (result == null || result.equals("-1")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 1;
			startActivity(intent);
		} else if (result.equals("-4")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 26;
			startActivity(intent);
		} 
	}

	
//免费电话点击次数统计的连接方法
	public void cishuconnection() throws IOException {
		// Counts a free-call tap on the server. The request is sent with Diferent=androidCall, and
		// the response stream is opened but never read. freeCall starts it on a Threadcishu worker
		// without waiting for it.
		URL realUrl;
		urlName = Properties.getcishu() + "?Diferent="+"androidCall";
		realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		// 处理乱码
		String city = URLEncoder.encode(Properties.city.trim(), "UTF8");
		city = city.replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());
		conn.connect();
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
	}
	
	//短信点击次数统计的连接方法
		public void msmconnection() throws IOException {
			// The same counting request for the discount-SMS buttons, with
			// Diferent=androidMessage; allDiscount and pubDiscount start it through
			// ThreadcishuMsm.
			URL realUrl;
			urlName = Properties.getcishu()+"?Diferent="+"androidMessage";
			realUrl = new URL(urlName);
			URLConnection conn = realUrl.openConnection();
			// 处理乱码
			String city = URLEncoder.encode(Properties.city.trim(), "UTF8");
			city = city.replace('%', 'k');
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("headcity", city);
			conn.setRequestProperty("mobile", Properties.mobile.trim());
			conn.connect();
			InputStream is = conn.getInputStream();
			DataInputStream dis = new DataInputStream(is);
		}
	/*
	 * 处理数据的方法；
	 * */
	
	//美食，娱乐
	public void type1(){
		
		// Builds one map per listVector entry under the keys MyAdapter reads, and appends a
		// CanShu_Bean with the shop id and image url to Properties.canshu. Those beans accumulate
		// across pages and refills; the back button and the back key clear the list. The values
		// pass through activity fields, so after the loop fields such as shopid and address hold
		// the last shop.
		for (int i = 0; i < listVector.size(); i++) {
			// 初始化一个适配器的内容
			lsd = listVector.elementAt(i);
			shopid = lsd.getId();
			name = lsd.getName();
			discount = lsd.getDiscount();
			recommendnum = lsd.getRecommendnum();
			advance_num = lsd.getAdvance_num();
			address = lsd.getAddress();
			mobile = lsd.getMobile();
			characteristics = lsd.getCharacteristics();
			imgurl = lsd.getImgurl();
			// freedish is refreshed only for type 1. Under type 2, each row gets the value the
			// field already holds, which starts as the empty string.
			if(Properties.type==1){
				freedish = lsd.getFreedish();
			}

			map = new HashMap<String, Object>();
			map.put("shopid", shopid);
			map.put("ItemTitle", name);
			map.put("recommendnum",recommendnum);
			//DisCountValue
			if (!discount.equals("-1")) {
                 map.put("ItemTitle2", discount);
                 map.put("ItemTitle3", "折");
			}else{
					map.put("ItemTitle2", "- 折");
			}
			//Advance_num
			if (!advance_num.equals("-1")) {
			     map.put("ItemText", advance_num);
			}else{
						      map.put("ItemText", "预订： 次");
			}
			if(imgurl.equals("-1")&&Properties.type==1){
				map.put("imgurl", imgurl);
			}else if(imgurl.equals("-1")&&Properties.type==2){
				map.put("imgurl", imgurl);
			}else{
				map.put("imgurl", imgurl);
			}
			Log.e("imgurl"+i,imgurl);
			
			// Address
			Log.v("ssssssssss", address);
			// The address must contain " 距 ", which separates the street address from the
			// distance. Example: "中山路1号 距 500米" gives ItemText2 "中山路1号" and ItemText3 " 距 500米",
			// with the separator kept at the front. If the separator is missing, the whole address
			// is the street address and the distance is empty. type2, type3 and type4 split the
			// address the same way.
			int index = address.indexOf(" 距 ");
			if (index < 0) {
				index = address.length();
			}
			String address1 = (String) address.subSequence(0,index);
			
			// Distance
			String juli1 = (String) address.subSequence(index, address
					.length());
			if (juli1.length() != 3) {
				map.put("ItemText3", juli1);
			} else {
				map.put("ItemText3", juli1);
			}
			map.put("ItemText2", address1);
			
			// Characteristics
			map.put("characteristics", characteristics);
			map.put("freedish", freedish);
			// map is reassigned at the top of each pass, so each row keeps its own map even though
			// the field is shared.
			listItem.add(map);

			CanShu_Bean cb = new CanShu_Bean();
			cb.setId(shopid);
			cb.setImgurl(imgurl);
			Properties.canshu.add(cb);
		}
		// Finds and rewires the sort buttons again after every build because the handler may have
		// replaced the layout since onCreate; in mode "0" the header is hidden instead. type2,
		// type3 and type4 end with the same step.
		if (str[7] != "0" && str[7].equals("0") == false) {
			btn_discount = (Button) findViewById(R.id.btn_discount);
			btn_position = (Button) findViewById(R.id.btn_position);
			btn_average = (Button) findViewById(R.id.btn_average);
			btn_count = (Button) findViewById(R.id.btn_count);

			btn_discount.setOnClickListener(arrangementButtonListener);
			btn_position.setOnClickListener(arrangementButtonListener);
			btn_average.setOnClickListener(arrangementButtonListener);
			btn_count.setOnClickListener(arrangementButtonListener);
		} else {
			 LinearLayout header = (LinearLayout) findViewById(R.id.header);
			header.setVisibility(View.GONE);
		}
	}
	
	//酒店
	public void type2(){
		// Builds hotel rows for MyAdapter2 the same way as type1, but shows the room-type text one
		// entry per line.
		for (int i = 0; i < listVector.size(); i++) {
		// 初始化一个适配器的内容
		lsd = listVector.elementAt(i);
		shopid = lsd.getId();
		name = lsd.getName();
		mobile = lsd.getMobile();
		advance_num = lsd.getAdvance_num();
		recommendnum = lsd.getRecommendnum();
		discount = lsd.getDiscount();
		room_type = lsd.getRoom_type();
		imgurl = lsd.getImgurl();
		
		// A trailing "<bm>" is cut before the others become line breaks, so no empty last line
		// appears. Example: "标准间 8折<bm>大床房 9折<bm>" becomes "标准间 8折" and "大床房 9折" on two lines.
		if (room_type.endsWith("<bm>")) {
			room_type = room_type.substring(0, room_type
					.length() - 4);
		}
		String dm = room_type.replace("<bm>", "\n");
		service = lsd.getService();
		address = lsd.getAddress();

		map = new HashMap<String, Object>();
		map.put("hotel_name", name);
		map.put("shopid", shopid);
		map.put("hotel_advance_num", advance_num);
		map.put("hotel_discount", discount);
		map.put("hotel_roomtype", dm);
		map.put("recommendnum",recommendnum);
		Log.e("预订次数：",recommendnum);
		map.put("hotel_service", service);

		// Address
		int index = address.indexOf(" 距 ");
		if (index < 0) {
			index = address.length();
		}
		String address1 = (String) address
				.subSequence(0, index);
		// Distance
		String juli1 = (String) address.subSequence(index,
				address.length());
		if (juli1.length() != 3) {
			map.put("hotel_juli", juli1);
		} else {
			map.put("hotel_juli", juli1);
		}
		map.put("hotel_address", address1);

		map.put("imgurl", imgurl);
		listItem.add(map);
		
		CanShu_Bean cb = new CanShu_Bean();
		cb.setId(shopid);
		cb.setImgurl(imgurl);
		Properties.canshu.add(cb);

	}
	if (str[7] != "0" && str[7].equals("0") == false) {
		btn_discount = (Button) findViewById(R.id.btn_discount);
		btn_position = (Button) findViewById(R.id.btn_position);
		btn_average = (Button) findViewById(R.id.btn_average);
		btn_count = (Button) findViewById(R.id.btn_count);

		btn_discount.setOnClickListener(arrangementButtonListener);
		btn_position.setOnClickListener(arrangementButtonListener);
		btn_average.setOnClickListener(arrangementButtonListener);
		btn_count.setOnClickListener(arrangementButtonListener);
	} else {
		 LinearLayout header = (LinearLayout) findViewById(R.id.header);
		header.setVisibility(View.GONE);
	}
		
	}
	
	//housekeeping布局的数据
	public void type3(){
		// Rows for MyAdapter3. The value stored as hk_discount comes from lsd.getJuli().
		// MyAdapter3 prints it as a discount only when the list mode is not "1", and prints hk_tag
		// otherwise.
		for (int i = 0; i < listVector.size(); i++) {
		// 初始化一个适配器的内容
		lsd = listVector.elementAt(i);

		shopid = lsd.getId();
		name = lsd.getName();
		tag = lsd.getTag();
		discount = lsd.getJuli();
		Log.e("全车折扣里sad的折扣：", " "+discount);
		recommendnum = lsd.getRecommendnum();
		mobile = lsd.getMobile();
		address = lsd.getAddress();
		imgurl = lsd.getImgurl();

		map = new HashMap<String, Object>();

		map.put("hk_name", name);
		map.put("shopid", shopid);
		map.put("hk_tag", tag);
		map.put("hk_discount", discount);
		map.put("recommendnum",recommendnum);

		// Address
		int index = address.indexOf(" 距 ");
		if (index < 0) {
			index = address.length();
		}
		String address1 = (String) address
				.subSequence(0, index);

		// Distance
		String juli1 = (String) address.subSequence(index,
				address.length());
		if (juli1.length() != 3) {
			map.put("hk_juli", juli1);
		} else {
			map.put("hk_juli", juli1);
		}

		map.put("hk_address", address1);

		map.put("imgurl", imgurl);
		listItem.add(map);
		
		CanShu_Bean cb = new CanShu_Bean();
		cb.setId(shopid);
		cb.setImgurl(imgurl);
		Properties.canshu.add(cb);
		
	}
	if (str[7] != "0" && str[7].equals("0") == false) {
		btn_discount = (Button) findViewById(R.id.btn_discount);
		btn_position = (Button) findViewById(R.id.btn_position);
		btn_average = (Button) findViewById(R.id.btn_average);
		btn_count = (Button) findViewById(R.id.btn_count);

		btn_discount.setOnClickListener(arrangementButtonListener);
		btn_position.setOnClickListener(arrangementButtonListener);
		btn_average.setOnClickListener(arrangementButtonListener);
		btn_count.setOnClickListener(arrangementButtonListener);
	} else {
		 LinearLayout header = (LinearLayout) findViewById(R.id.header);
		header.setVisibility(View.GONE);
	}
	
}
	
	//旅行
	public void type4(){
		// Rows for MyAdapter4: tra_tercel comes from getDiscount, tra_advantage from
		// getAdvance_num and tra_discount from getJuli. MyAdapter4 shows tra_tercel in mode "1",
		// and tra_discount followed by 折 in any other mode.
		for (int i = 0; i < listVector.size(); i++) {
		// 初始化一个适配器的内容
		lsd = listVector.elementAt(i);

		shopid = lsd.getId();
		name = lsd.getName();
		tercel = lsd.getDiscount();
		recommendnum = lsd.getRecommendnum();
		mobile = lsd.getMobile();
		advantage = lsd.getAdvance_num();
		address = lsd.getAddress();
		discount = lsd.getJuli();
		imgurl = lsd.getImgurl();

		map = new HashMap<String, Object>();

		map.put("tra_name", name);
		map.put("shopid", shopid);
		map.put("tra_discount", discount);
		map.put("tra_tercel", tercel);
		map.put("tra_advantage", advantage);
		map.put("recommendnum",recommendnum);

		// Address
		int index = address.indexOf(" 距 ");
		if (index < 0) {
			index = address.length();
		}
		String address1 = (String) address
				.subSequence(0, index);

		// Distance
		String juli1 = (String) address.subSequence(index,
				address.length());
		if (juli1.length() != 3) {
			map.put("tra_juli", juli1);
		} else {
			map.put("tra_juli", juli1);
		}

		map.put("tra_address", address1);

		map.put("imgurl", imgurl);
		listItem.add(map);
		
		CanShu_Bean cb = new CanShu_Bean();
		cb.setId(shopid);
		cb.setImgurl(imgurl);
		Properties.canshu.add(cb);
		}
		
		if (str[7] != "0" && str[7].equals("0") == false) {
			btn_discount = (Button) findViewById(R.id.btn_discount);
			btn_position = (Button) findViewById(R.id.btn_position);
			btn_average = (Button) findViewById(R.id.btn_average);
			btn_count = (Button) findViewById(R.id.btn_count);

			btn_discount.setOnClickListener(arrangementButtonListener);
			btn_position.setOnClickListener(arrangementButtonListener);
			btn_average.setOnClickListener(arrangementButtonListener);
			btn_count.setOnClickListener(arrangementButtonListener);
		} else {
			 LinearLayout header = (LinearLayout) findViewById(R.id.header);
			header.setVisibility(View.GONE);
		}
	}
	
	//免费电话
	public void freeCall(String id) {
		// Clears Properties.talk and door, then starts the click count before anything else, so
		// the tap is counted even if no number is ever entered. Without a stored number a dialog
		// asks for one. With a stored number, the connecting toast, the call request and the
		// JumpActivty screen start at once. The request itself runs on Threadfreecall, which reads
		// the static id.
		Properties.talk = false;
		Properties.door = false;
		// 免费电话按钮点击的统计
		Threadcishu cishu = new Threadcishu();
		new Thread(cishu).start();
		if (Properties.mobile.equals("")) {
			LayoutInflater inflater = getLayoutInflater();
			final View v = inflater.inflate(R.layout.user_message, null);
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(v);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			etel = (EditText) v.findViewById(R.id.tell1);
			Button button1 = (Button) v.findViewById(R.id.button_save);
			button1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Input is checked after trimming: empty input gives the "enter a number"
					// toast, and any length other than 11 gives the format toast. Example:
					// "1234567890" (10 digits) is refused, while "12345678901" is accepted and
					// stored in Properties.mobile as typed, untrimmed.
					if (Properties.mobile.trim().length() < 11) {
						intel = etel.getText().toString();
						if (intel.trim().length() == 0) {
							Toast.makeText(ReserveList.this, "输入号码后我才能为您服务哦 ！",
									Toast.LENGTH_SHORT).show();

						} else if (intel.trim().length() != 11) {
							Toast.makeText(ReserveList.this, "格式搞错了，要11位才行的啊！",
									Toast.LENGTH_SHORT).show();
						} else {
							// Once the number is stored in Properties.mobile, later actions skip
							// this dialog for as long as it stays set.
							Properties.mobile = intel;
							send[1] = id;
							
							intent.putExtra("str", send);
							// 展示免费电话的土司
							showToastFreeCall();
							Threadfreecall freecall = new Threadfreecall();
							new Thread(freecall).start();
							dialog.dismiss();
							
							// The message for JumpActivty is a fixed request string with
							// Properties.mobile inserted; allDiscount, pubDiscount and user_talk
							// build the same string.
							String msg = "<REQUEST>YOUR_API_KEY</Key>910<SJBST>"+ Properties.mobile + "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
							intent = new Intent( ReserveList.this  ,JumpActivty.class );
							intent.putExtra("msg",msg);
							startActivity( intent );
						}
					}
				}
			});

		} else {
			// 展示免费电话的土司
			showToastFreeCall();
			Threadfreecall freecall = new Threadfreecall();
			new Thread(freecall).start();
			String msg = "<REQUEST>YOUR_API_KEY</Key>910<SJBST>"+ Properties.mobile + "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
			intent = new Intent( this  ,JumpActivty.class );
			intent.putExtra("msg",msg);
			startActivity( intent );
		}
	
	}
	//短信
	public void allDiscount(String shopId) {
		
		// Same flow as freeCall, but for the discount SMS. The count request goes first, then
		// either the number dialog or, with a stored number, the toast, the ThreadMSM worker and
		// JumpActivty. ThreadMSM sends the static id; notes[0] also receives the shop id.
		Properties.talk = false;
		Properties.door = false;
		ThreadcishuMsm cishumsm = new ThreadcishuMsm();
		new Thread(cishumsm).start();
		
		
		if (Properties.mobile.equals("")) {
			LayoutInflater inflater = getLayoutInflater();
			final View v1 = inflater.inflate(R.layout.user_message, null);
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(v1);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			TextView tv = (TextView) v1.findViewById(R.id.name);
			TextView tv2 = (TextView) v1.findViewById(R.id.text);
			tv2.setText(R.string.message_text);
			tv.setVisibility(View.VISIBLE);
			tv.setText(R.string.message_name);
			etel = (EditText) v1.findViewById(R.id.tell1);
			Button button1 = (Button) v1.findViewById(R.id.button_save);
			button1.setText(R.string.button_save);
			button1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Unlike freeCall, this check accepts input longer than 11 characters: only
					// empty input and input shorter than 11 are refused. Example: a 12-digit entry
					// passes here but would be refused by freeCall's dialog.
					if (Properties.mobile.trim().length() != 11) {
						intel = etel.getText().toString();
						if (intel.trim().length() == 0) {
							Toast.makeText(ReserveList.this, "输入号码后我才能为您服务哦 ！",
									Toast.LENGTH_SHORT).show();

						} else if (intel.trim().length() < 11) {
							Toast.makeText(ReserveList.this, "格式搞错了，要11位才行的啊！",
									Toast.LENGTH_SHORT).show();
						} else {
							Properties.mobile = intel;
							notes[0] = shopId;
							
							// 展示短信折扣的土司
							showToastDiscount();
							ThreadMSM msm = new ThreadMSM();
							new Thread(msm).start();
							dialog.dismiss();
							String msg = "<REQUEST>YOUR_API_KEY</Key>910<SJBST>"+ Properties.mobile + "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
							intent = new Intent( ReserveList.this  ,JumpActivty.class );
							intent.putExtra("msg",msg);
							startActivity( intent );
						}
					}
				}

			});

		} else {
			// 展示短信折扣的土司
			notes[0] = shopId;
			showToastDiscount();
			ThreadMSM msm = new ThreadMSM();
			new Thread(msm).start();
				
			
			String msg = "<REQUEST>YOUR_API_KEY</Key>910<SJBST>"+ Properties.mobile + "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
			intent = new Intent( ReserveList.this  ,JumpActivty.class );
			intent.putExtra("msg",msg);
			startActivity( intent );
			
		}
	
	}
	//发布折扣信息
	public void pubDiscount(String shopId, String roomType) {
		// Used by MyAdapter2 for shops of type "03". After the count request and, if needed, the
		// number dialog, init1 shows the room-type picker. builder.show does not wait for a
		// choice, so JumpActivty starts right after the picker appears; the SMS request only
		// begins in the picker's click handler.
		Properties.talk = false;
		Properties.door = false;
		ThreadcishuMsm cishumsm = new ThreadcishuMsm();
		new Thread(cishumsm).start();
		if (Properties.mobile.equals("")) {
			LayoutInflater inflater = getLayoutInflater();
			final View v1 = inflater.inflate(R.layout.user_message, null);
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(v1);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			TextView tv = (TextView) v1.findViewById(R.id.name);
			TextView tv2 = (TextView) v1.findViewById(R.id.text);
			tv2.setText(R.string.message_text);
			tv.setVisibility(View.VISIBLE);
			tv.setText(R.string.message_name);
			etel = (EditText) v1.findViewById(R.id.tell1);
			Button button1 = (Button) v1.findViewById(R.id.button_save);
			button1.setText(R.string.button_save);
			button1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (Properties.mobile.trim().length() != 11) {
						intel = etel.getText().toString();
						if (intel.trim().length() == 0) {
							Toast.makeText(ReserveList.this, "输入号码后我才能为您服务哦 ！",
									Toast.LENGTH_SHORT).show();

						} else if (intel.trim().length() < 11) {
							Toast.makeText(ReserveList.this, "格式搞错了，要11位才行的啊！",
									Toast.LENGTH_SHORT).show();
						} else {
							Properties.mobile = intel;
							init1(shopId,roomType);
							
							dialog.dismiss();
							String msg = "<REQUEST>YOUR_API_KEY</Key>910<SJBST>"+ Properties.mobile + "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
							intent = new Intent( ReserveList.this  ,JumpActivty.class );
							intent.putExtra("msg",msg);
							startActivity( intent );
						}
					}
				}

			});

		} else {
			init1(shopId,roomType);
			String msg = "<REQUEST>YOUR_API_KEY</Key>910<SJBST>"+ Properties.mobile + "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
			intent = new Intent( ReserveList.this  ,JumpActivty.class );
			intent.putExtra("msg",msg);
			startActivity( intent );
		}
		
	}
	
	
	//微语
	public void user_talk(String shopId) {
		// Sets Properties.talk, clears door and records the shop in Properties.shop_id before
		// opening JumpActivty; no server request is made here. Without a stored number, the dialog
		// accepts exactly 11 characters after trimming, as in freeCall, and builds the message
		// from the typed text.
		Properties.door = false;
		Properties.talk = true;
		Properties.shop_id = shopId;
		// 判断用户如果不登陆的话，要展示要求用户登陆的界面
		if (Properties.mobile.equals("")) {
			LayoutInflater inflater = getLayoutInflater();
			final View v1 = inflater.inflate(R.layout.user_message, null);
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(v1);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			etel = (EditText) v1.findViewById(R.id.tell1);
			Button button1 = (Button) v1.findViewById(R.id.button_save);
			button1.setText("确定");
			TextView tv3 = (TextView) v1.findViewById(R.id.text);
			tv3.setText("请输入手机号");
			button1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (Properties.mobile.trim().length() < 11) {
						intel = etel.getText().toString();
						if (intel.trim().length() == 0) {
							Toast.makeText(ReserveList.this, "输入号码后我才能为您服务哦 ！",
									Toast.LENGTH_SHORT).show();

						} else if (intel.trim().length() != 11) {
							Toast.makeText(ReserveList.this, "格式搞错了，要11位才行的啊！",
									Toast.LENGTH_SHORT).show();
						} else {
							Properties.mobile = intel;
							String msg = "<REQUEST>YOUR_API_KEY</Key>910<SJBST>"+intel+"<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
							intent = new Intent( ReserveList.this ,JumpActivty.class );
							intent.putExtra("msg",msg);
							startActivity( intent );
							dialog.dismiss();
						}
					}
				}
			});
		} else {
			String msg = "<REQUEST>YOUR_API_KEY</Key>910<SJBST>"+ Properties.mobile + "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
			intent = new Intent(  ReserveList.this  ,JumpActivty.class );
			intent.putExtra("msg",msg);
			startActivity( intent );
		}
		
	}
	

	//按房型选择后发送折扣短信
	public void init1(String shopId,String roomType){
		final String id =shopId;
		// Example: "房型：标准间 8折<bm>大床房 9折" splits into two entries whose first space-separated
		// tokens are "房型：标准间" and "大床房". For the first entry only the part after the full-width
		// colon is kept, so the codes are "标准间" and "大床房". With a single entry, or when the text
		// before the colon is "无折扣", or a first entry among several has no "：", the whole
		// first token is the code.
		String []  dm = roomType.split("<bm>");
		Log.v("dm.length", dm.length+"");
		roomTypeCodes = new String[dm.length];
		for(int j=0;j<dm.length;j++){
			Log.e("dm["+j+"]", dm[j]);
			String ss[] =  dm[j].split(" ");
			Log.v("dm", dm[j]);
			Log.v("ss", ss[0]);
			if(j==0){
				String maohao[] = ss[0].split("：");
				
				if(maohao[0].equals("无折扣"))
				{
					roomTypeCodes[j] = ss[0];
				}
				else if(dm.length == 1 || maohao.length < 2)
				{
					roomTypeCodes[j] = ss[0];
				}
				else
				{
					Log.e("maihao[1]", maohao[1]);
					roomTypeCodes[j] = maohao[1];
				}
			}
			else
			{
				roomTypeCodes[j] = ss[0];
			}
			Log.e("ff["+j+"]", roomTypeCodes[j]);
		}
		
		// The picker shows the raw entries, including their discount text, while roomTypeCodes
		// holds the parsed codes at the same indexes.
		final CharSequence[] items = dm;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			// which indexes both arrays. pubNote[1] must be set before the worker starts because
			// pubMSM reads it. pubMSM takes the shop from the static id, not from pubNote[0].
			public void onClick(DialogInterface dialog, int which) {
				pubNote[0] = id;
				pubNote[1] =  roomTypeCodes[which];
				Log.v("pubNote[1]", pubNote[1]);
				intent.putExtra("str", pubNote);
				// 展示短信折扣的土司
				showToastDiscount();
				ThreadpubMSM pubMSM = new ThreadpubMSM();
				new Thread(pubMSM).start();
			}
		});
		
		
		builder.show();
	
	}
	
	
	//报到
	public void baodao1(String shopId){
		// Asks for a number when none is stored (empty input and input shorter than 11 are
		// refused), then calls baodao. With a stored number it calls baodao directly.
		final String id =shopId;
	if (Properties.mobile.equals("")) {
		LayoutInflater inflater = getLayoutInflater();
		final View v1 = inflater.inflate(R.layout.user_message, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(v1);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		etel = (EditText) v1.findViewById(R.id.tell1);
		Button button1 = (Button) v1.findViewById(R.id.button_save);
		button1.setText(R.string.button_save);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Properties.mobile.trim().length() != 11) {
					intel = etel.getText().toString();
					if (intel.trim().length() == 0) {
						Toast.makeText(ReserveList.this, "输入号码后我才能为您服务哦 ！",
								Toast.LENGTH_SHORT).show();

					} else if (intel.trim().length() < 11) {
						Toast.makeText(ReserveList.this, "格式搞错了，要11位才行的啊！",
								Toast.LENGTH_SHORT).show();
					} else {
						Properties.mobile = intel;
						baodao( id);
						dialog.dismiss();				
						
					}
				}
			}
		});
			} else {
				baodao(id);
		}
			
	}
	public void baodao(String id){
		String[] ss = new String[121];
		ss[0] = id;
		ss[1]=String.valueOf(Properties.lat);
		ss[2]=String.valueOf(Properties.lon);
		// Shows the connecting dialog in dia and starts Threadbaodao, which dismisses it after
		// baodaoConnection returns. That request takes the shop from the static id field.
		LayoutInflater inflater = getLayoutInflater();
		View v1 = inflater.inflate(R.layout.freephone_dialog, null);
		dia = new Dialog(ReserveList.this, R.style.dialog);
		dia.setContentView(v1);
		dia.show();
		dia.setCanceledOnTouchOutside(true);
		TextView tv = (TextView) v1.findViewById(R.id.name);
		tv.setText("信息提示");
		TextView tv2 = (TextView) v1.findViewById(R.id.text);
		tv2.setText("连接中,请稍后..");
		Threadbaodao bao = new Threadbaodao();
		new Thread(bao).start();
	}
	//分享好友
	public void fenxiang(String id){
// Collects a friend's number and sends the share request. Without a stored number, two dialogs
// follow each other: the first stores the user's number in Properties.mobile, and the second asks
// for the friend's number, which becomes intel and the mobile1 parameter. With a stored number,
// only the second dialog appears.
final String id1 =id;
final String room_Type = room_type;
// 判断用户如果不登陆的话，要展示要求用户登陆的界面
if (Properties.mobile.equals("")) {
	LayoutInflater inflater = getLayoutInflater();
	final View v1 = inflater.inflate(R.layout.user_message, null);
	final Dialog dialog = new Dialog(this, R.style.dialog);
	dialog.setContentView(v1);
	dialog.show();
	dialog.setCanceledOnTouchOutside(true);
	etel = (EditText) v1.findViewById(R.id.tell1);
	Button button1 = (Button) v1.findViewById(R.id.button_save);
	button1.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			if (Properties.mobile.trim().length()!= 11) {
				intel = etel.getText().toString();
				if (intel.trim().length() == 0) {
					Toast.makeText(ReserveList.this, "输入号码后我才能为您服务哦 ！",
							Toast.LENGTH_SHORT).show();

				} else if (intel.trim().length() < 11) {
					Toast.makeText(ReserveList.this, "格式搞错了，要11位才行的啊！",
							Toast.LENGTH_SHORT).show();
				} else {
					dialog.dismiss();
					Properties.mobile = intel;
					LayoutInflater inflater = getLayoutInflater();
					final View v1 = inflater.inflate(R.layout.user_message, null);
					final Dialog dialog1 = new Dialog(ReserveList.this, R.style.dialog);
					dialog1.setContentView(v1);
					dialog1.show();
					dialog1.setCanceledOnTouchOutside(true);
					etel = (EditText) v1.findViewById(R.id.tell1);
					Button button1 = (Button) v1.findViewById(R.id.button_save);
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
					
					// The friend's number is refused only when empty or shorter than 11. On
					// success, the connecting dialog replaces this one and Threadfenxiang sends
					// the request.
					intel = etel.getText().toString();
					if (intel.trim().length() == 0) {
						Toast.makeText(ReserveList.this, "输入号码后我才能为您服务哦 ！",
								Toast.LENGTH_SHORT).show();

					} else if (intel.trim().length() < 11) {
						Toast.makeText(ReserveList.this, "格式搞错了，要11位才行的啊！",
								Toast.LENGTH_SHORT).show();
					} else {
						
						String ss[] = new String[4];	
						ss[0] = id1;
						ss[1] = room_Type;
						ss[2] = intel;
						LayoutInflater inflater = getLayoutInflater();
						View v1 = inflater.inflate(R.layout.freephone_dialog, null);
						dia = new Dialog(ReserveList.this, R.style.dialog);
						dia.setContentView(v1);
						dia.show();
						dia.setCanceledOnTouchOutside(true);
						TextView tv = (TextView) v1.findViewById(R.id.name);
						tv.setText("信息提示");
						TextView tv2 = (TextView) v1.findViewById(R.id.text);
						tv2.setText("连接中,请稍后..");
						Threadfenxiang fen = new Threadfenxiang();
						new Thread(fen).start();
						dialog1.dismiss();
					}
					
				}
			});
				}
		}
	}
});
			} else {							
				LayoutInflater inflater = getLayoutInflater();
				final View v1 = inflater.inflate(R.layout.user_message, null);
				final Dialog dialog = new Dialog(this, R.style.dialog);
				dialog.setContentView(v1);
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);
				etel = (EditText) v1.findViewById(R.id.tell1);
				Button button1 = (Button) v1.findViewById(R.id.button_save);
				button1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
				
				intel = etel.getText().toString();
				if (intel.trim().length() == 0) {
					Toast.makeText(ReserveList.this, "输入号码后我才能为您服务哦 ！",
							Toast.LENGTH_SHORT).show();

				} else if (intel.trim().length() < 11) {
					Toast.makeText(ReserveList.this, "格式搞错了，要11位才行的啊！",
							Toast.LENGTH_SHORT).show();
				} else {
					
					String ss[] = new String[4];	
					ss[0] = id1;
					ss[1] = room_Type;
					ss[2] = intel;
					LayoutInflater inflater = getLayoutInflater();
					View v1 = inflater.inflate(R.layout.freephone_dialog, null);
					dia = new Dialog(ReserveList.this, R.style.dialog);
					dia.setContentView(v1);
					dia.show();
					dia.setCanceledOnTouchOutside(true);
					TextView tv = (TextView) v1.findViewById(R.id.name);
					tv.setText("信息提示");
					TextView tv2 = (TextView) v1.findViewById(R.id.text);
					tv2.setText("连接中,请稍后..");
					Threadfenxiang fen = new Threadfenxiang();
					new Thread(fen).start();
					dialog.dismiss();
				}
				
			}
		});
			}
	}
	//分享好友
	public void fenxiang1(String id,String room){
		// Same two-dialog flow as fenxiang, except that the first dialog checks the user's number
		// without storing it in Properties.mobile, so each call starts with the first dialog
		// again.
		final String id1 =id;
		final String room_Type = room_type;
		// 判断用户如果不登陆的话，要展示要求用户登陆的界面
		if (Properties.mobile.equals("")) {
			LayoutInflater inflater = getLayoutInflater();
			final View v1 = inflater.inflate(R.layout.user_message, null);
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(v1);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			etel = (EditText) v1.findViewById(R.id.tell1);
			Button button1 = (Button) v1.findViewById(R.id.button_save);
			button1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (Properties.mobile.trim().length()!= 11) {
						intel = etel.getText().toString();
						if (intel.trim().length() == 0) {
							Toast.makeText(ReserveList.this, "输入号码后我才能为您服务哦 ！",
									Toast.LENGTH_SHORT).show();

						} else if (intel.trim().length() < 11) {
							Toast.makeText(ReserveList.this, "格式搞错了，要11位才行的啊！",
									Toast.LENGTH_SHORT).show();
						} else {
							dialog.dismiss();
							LayoutInflater inflater = getLayoutInflater();
							final View v1 = inflater.inflate(R.layout.user_message, null);
							final Dialog dialog1 = new Dialog(ReserveList.this, R.style.dialog);
							dialog1.setContentView(v1);
							dialog1.show();
							dialog1.setCanceledOnTouchOutside(true);
							etel = (EditText) v1.findViewById(R.id.tell1);
							Button button1 = (Button) v1.findViewById(R.id.button_save);
							button1.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
							
							intel = etel.getText().toString();
							if (intel.trim().length() == 0) {
								Toast.makeText(ReserveList.this, "输入号码后我才能为您服务哦 ！",
										Toast.LENGTH_SHORT).show();

							} else if (intel.trim().length() < 11) {
								Toast.makeText(ReserveList.this, "格式搞错了，要11位才行的啊！",
										Toast.LENGTH_SHORT).show();
							} else {
								
								String ss[] = new String[4];	
								ss[0] = id1;
								ss[1] = room_Type;
								ss[2] = intel;
								LayoutInflater inflater = getLayoutInflater();
								View v1 = inflater.inflate(R.layout.freephone_dialog, null);
								dia = new Dialog(ReserveList.this, R.style.dialog);
								dia.setContentView(v1);
								dia.show();
								dia.setCanceledOnTouchOutside(true);
								TextView tv = (TextView) v1.findViewById(R.id.name);
								tv.setText("信息提示");
								TextView tv2 = (TextView) v1.findViewById(R.id.text);
								tv2.setText("连接中,请稍后..");
								Threadfenxiang fen = new Threadfenxiang();
								new Thread(fen).start();
								dialog1.dismiss();
							}
							
						}
					});
						}
				}
			}
		});
					} else {							
						LayoutInflater inflater = getLayoutInflater();
						final View v1 = inflater.inflate(R.layout.user_message, null);
						final Dialog dialog = new Dialog(this, R.style.dialog);
						dialog.setContentView(v1);
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
						etel = (EditText) v1.findViewById(R.id.tell1);
						Button button1 = (Button) v1.findViewById(R.id.button_save);
						button1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
						
						intel = etel.getText().toString();
						if (intel.trim().length() == 0) {
							Toast.makeText(ReserveList.this, "输入号码后我才能为您服务哦 ！",
									Toast.LENGTH_SHORT).show();

						} else if (intel.trim().length() < 11) {
							Toast.makeText(ReserveList.this, "格式搞错了，要11位才行的啊！",
									Toast.LENGTH_SHORT).show();
						} else {
							
							String ss[] = new String[4];	
							ss[0] = id1;
							ss[1] = room_Type;
							ss[2] = intel;
							LayoutInflater inflater = getLayoutInflater();
							View v1 = inflater.inflate(R.layout.freephone_dialog, null);
							dia = new Dialog(ReserveList.this, R.style.dialog);
							dia.setContentView(v1);
							dia.show();
							dia.setCanceledOnTouchOutside(true);
							TextView tv = (TextView) v1.findViewById(R.id.name);
							tv.setText("信息提示");
							TextView tv2 = (TextView) v1.findViewById(R.id.text);
							tv2.setText("连接中,请稍后..");
							Threadfenxiang fen = new Threadfenxiang();
							new Thread(fen).start();
							dialog.dismiss();
						}
						
					}
				});
					}
		
	}
	/**
	 * Runs FreeCallconnection with the static id as read when the worker starts. dia is dismissed
	 * after the try block, so the dialog closes whether the request succeeded or threw. ThreadMSM,
	 * ThreadpubMSM, Threadbaodao and Threadfenxiang follow the same pattern.
	 */
	class Threadfreecall implements Runnable {

		@Override
		public void run() {
			try {
				FreeCallconnection( id );
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (dia != null) {
				dia.dismiss();
			}
		}

	}
	
	class ThreadMSM implements Runnable{


		@Override
		public void run() {
			try {
				discountMSM(id);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(dia!=null){
				dia.dismiss();
			}
		}
		
	}
	
	class ThreadpubMSM implements Runnable{

		@Override
		public void run() {
			try {
				pubMSM();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(dia!=null){
				dia.dismiss();
			}
		}
		
	}

	

	class Threadbaodao implements Runnable {

		@Override
		public void run() {
			try {
				baodaoConnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (dia != null) {
				dia.dismiss();
			}
		}

	}
	
	/**
	 * Fire-and-forget counter: failures are printed, and nothing on screen changes. ThreadcishuMsm
	 * does the same for msmconnection.
	 */
	class Threadcishu implements Runnable {

		@Override
		public void run() {
			try {
				cishuconnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}

	}
	
	class ThreadcishuMsm implements Runnable {

		@Override
		public void run() {
			try {
				msmconnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}

	}

	// 分享好友
	class Threadfenxiang implements Runnable {

		@Override
		public void run() {
			try {
				fenxianghaoyouconnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (dia != null) {
				dia.dismiss();
			}
		}

	}

	/**
	 * True while a scroll page request is in flight. onScroll checks it; the handler's "xia"
	 * branch or postLoadFailed clears it.
	 */
	boolean isrun = false;

	/**
	 * 0 until the first reply has reinflated the layout, then 1 for the rest of this screen's
	 * life.
	 */
	int headerInitialized = 0;
	@Override
	protected void onResume() {
		super.onResume();
		// Reports each resume to the analytics agent; onPause reports the matching pause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Downloads drawables off the main thread and keeps them in a per-instance map of soft
	 * references keyed by URL. Each adapter getView creates a new loader, so its map starts empty
	 * there: loadDrawable returns null, and the picture arrives later through the callback.
	 */
	public static class AsyncImageLoader {
		HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

		public Drawable loadDrawable(final String imageUrl,
				final ImageCallback imageCallback) {
			// A cached entry is reused only while its soft reference still holds the drawable.
			// Once the collector has cleared it, the image is downloaded again.
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
			// The Handler is created on the thread that calls loadDrawable, so the callback runs
			// on that thread. The adapters call loadDrawable from getView on the main thread,
			// where setting the image is allowed.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
				}
			};
			new Thread() {
				@Override
				public void run() {
					// The drawable is cached and sent to the handler even when createFromStream
					// returned null, so imageLoaded can receive null.
					Drawable drawable = loadImageFromUrl(imageUrl);
					imageCache.put(imageUrl, new SoftReference<Drawable>(
							drawable));
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}.start();
			// A null return means the image is still being fetched; callers must show a fallback
			// and wait for imageLoaded.
			return null;
		}

		/**
		 * Fetches the URL's content as a stream. Malformed URLs and I/O errors are only logged,
		 * which leaves stream null when it reaches Drawable.createFromStream.
		 */
		public static Drawable loadImageFromUrl(String imageUrl) {
			InputStream stream = null;
			try {
				URL url = new URL(imageUrl);
				stream = (InputStream) url.getContent();
				Log.v("Url", ""+stream);
			} catch (MalformedURLException e) {
				Log.v("a", "1137");
			} catch (IOException e) {
				Log.v("b", "1139");
			}
			Drawable drawable = Drawable.createFromStream(stream, "src");
			return drawable;
		}

		/**
		 * The URL is passed back so the caller can check that the view still carries that URL as
		 * its tag.
		 */
		public interface ImageCallback {
			public void imageLoaded(Drawable imageDrawable, String imageUrl);
		}
	}
	/**
	 * 1 while a scroll-triggered page is loading and the footer progress bar is shown; the handler
	 * and postLoadFailed reset it to 0.
	 */
	int loadingMore = 0;
	/**
	 * The back key stops delivery of pending list replies through isgoon, empties
	 * Properties.canshu and finishes. Unlike the header back button, it does not start Main. Every
	 * other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue= false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isgoon =false;
			Properties.canshu.clear();
			Properties.canshu.removeAllElements();
			finish();
			returnValue=true;
		}else{
			returnValue= super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}
	/**
	 * True until the back key is pressed; httpconnection posts a reply only while it is true.
	 */
	boolean isgoon = true;
	/**
	 * Spinner one opens the picker over spinnerOneItems, and spinner two opens the picker over
	 * spinnerTwoItems. Other views sending clicks here do nothing.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// 第一个下拉框
		case R.id.button_spinner_one:
			 num(0);
			break;
		// 第二个下拉框
		case R.id.button_spinner_two:
			spinner();
			break;


		}

	}
	// 弹出下拉框的方法
	public void num(final int num) {

		// Shows spinnerOneItems in a list dialog. A choice hides the footer bar of a running page
		// load, writes the choice into str[2], clears the order in str[3] and restarts at page 1.
		// It then starts a "spinner" refill while the loading views replace the grid.
		LayoutInflater inflater = getLayoutInflater();
		final View v = inflater.inflate(R.layout.change_city, null);
		final Dialog dialog = new Dialog(this,R.style.dialog);
		dialog.setContentView(v);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		ListView lv = (ListView) v.findViewById(R.id.f_discountkulist);
		TextView tv = (TextView) v.findViewById(R.id.name);
		tv.setText("请选择");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_list_discount_item, spinnerOneItems);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {

				if(progressBar!=null&&scrollThread!=null&&scrollThread.isAlive()){
					// interrupt only signals the page thread. The footer bar is hidden here so it
					// does not stay visible during the refill.
					scrollThread.interrupt();
					progressBar.setVisibility(View.GONE);
				}
				button_spinner_one.setText(spinnerOneItems[arg2]);
				// 获取下拉列表的值并将值赋给GridView的数据库查询表达式做过滤，并执行后台HTTP请求
				String sptext = spinnerOneItems[arg2];
				pageNum = 1;
				str[2] = sptext;
				str[3] = "";
				String str1 = String.valueOf(pageNum);
				str[4] = str1;
				ThreadList th = new ThreadList("spinner");
				new Thread(th).start();
				gv.setVisibility(View.GONE);
				tishi.setVisibility(View.VISIBLE);
				// tishi and progressBar2 are looked up by the first handler reply, which also
				// binds the spinner buttons, so they exist whenever a picker choice arrives.
				progressBar2.setVisibility(View.VISIBLE);
				TextView zanwu=(TextView) findViewById(R.id.list_text);
				zanwu.setVisibility(View.GONE);
				
				dialog.dismiss();

			}

		});
	}

	/**
	 * Same as num, but for spinner two: the choice goes into str[0], the request's text parameter.
	 * Its button is bound only in twoSpinner, so spinnerTwoItems has been filled by the time this
	 * runs.
	 */
	public void spinner() {

		LayoutInflater inflater = getLayoutInflater();
		final View v = inflater.inflate(R.layout.change_city, null);
		final Dialog dialog = new Dialog(this,R.style.dialog);
		dialog.setContentView(v);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		ListView lv = (ListView) v.findViewById(R.id.f_discountkulist);
		TextView tv = (TextView) v.findViewById(R.id.name);
		tv.setText("请选择");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_list_discount_item, spinnerTwoItems);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				if(progressBar!=null&&scrollThread!=null&&scrollThread.isAlive()){
					scrollThread.interrupt();
					progressBar.setVisibility(View.GONE);
				}
				// 获取下拉列表的值并将值赋给GridView的数据库查询表达式做过滤，并执行后台HTTP请求
				button_spinner_two.setText(spinnerTwoItems[arg2]);
				String sptext2 = spinnerTwoItems[arg2];
				pageNum = 1;
				str[0] = sptext2;
				str[3] = "";
				String str1 = String.valueOf(pageNum);
				str[4] = str1;
				ThreadList th = new ThreadList("spinner");
				new Thread(th).start();
				gv.setVisibility(View.GONE);
				tishi.setVisibility(View.VISIBLE);
				progressBar2.setVisibility(View.VISIBLE);
				TextView zanwu=(TextView) findViewById(R.id.list_text);
				zanwu.setVisibility(View.GONE);
				dialog.dismiss();

			}

		});

	}

	/**
	 * Asks for confirmation before calling mobile2 when Main.ruanjiantishi is "0". Sure dismisses
	 * the dialog and starts ACTION_CALL, which dials directly and needs the CALL_PHONE permission.
	 * Cancel just dismisses the dialog.
	 */
	protected void initPopuptWindow() {

		LayoutInflater inflater = getLayoutInflater();
		View v1 = inflater.inflate(R.layout.dialog_call_businessman, null);
		dia = new Dialog(this, R.style.dialog);
		dia.setContentView(v1);
		dia.show();
		dia.setCanceledOnTouchOutside(true);
		Button bt_sure = (Button) v1.findViewById(R.id.sure);
		Button bt_cancel = (Button) v1.findViewById(R.id.cancel);
		bt_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dia.dismiss();
				Intent intentmobile = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ mobile2));
				startActivity(intentmobile);
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dia != null) {
					dia.dismiss();
				}
			}
		});
	}

	/**
	 * Custom toast built from the mtoast layout. It must be created on the main thread, which
	 * holds for the click handlers that call it.
	 */
	private void showToastFreeCall()
{
	View layout = getLayoutInflater().inflate(R.layout.mtoast, null);
	TextView textView = (TextView) layout.findViewById(R.id.text);
	Toast toast = new Toast(this);
	
	textView.setText("正在接通商家...");
	toast.setView(layout);

	toast.setDuration(Toast.LENGTH_LONG);
	toast.show();
}

private void showToastDiscount()
{
	View layout = getLayoutInflater().inflate(R.layout.mtoast, null);
	TextView textView = (TextView) layout.findViewById(R.id.text);
	Toast toast = new Toast(this);
	
	textView.setText("正在接收折扣短信...");
	toast.setView(layout);

	toast.setDuration(Toast.LENGTH_LONG);
	toast.show();
}

	/**
	 * Grid adapter for types 1 and 2. getCount reads listItem each time, so a replaced list is
	 * seen at once. getItem and getItemId return placeholders; clicks find their shop through
	 * listVector instead. getView inflates a new row on every call and ignores convertView, so no
	 * recycled state has to be reset. It wires four row buttons whose handlers capture the row
	 * position.
	 */
	class MyAdapter extends BaseAdapter {
		public int count = 0;
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			count = listItem.size();
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.relativelayout, null);
			layout = (LinearLayout) myView.findViewById(R.id.sxc);
			TextView tv_name = (TextView) myView.findViewById(R.id.relative__name);
			TextView tv_discount = (TextView) myView.findViewById(R.id.relative_discount_value);
			TextView tv_freedish = (TextView) myView.findViewById(R.id.relative_freedish);
			TextView tv_zhekou = (TextView) myView.findViewById(R.id.tv_zhe);
			TextView tv_juli = (TextView) myView.findViewById(R.id.relative_distance);
			TextView tv_advance_num = (TextView) myView.findViewById(R.id.relative_advance_num);
			TextView tv_recomdnum = (TextView) myView.findViewById(R.id.recomdnum);
			TextView tv_address = (TextView) myView.findViewById(R.id.relative_address);
			TextView tv_characteristics = (TextView) myView.findViewById(R.id.relative_advance_characteristics);
			final ImageView img = (ImageView) myView.findViewById(R.id.product_image);
			bt_freeCall = (Button) myView.findViewById(R.id.gratis_call);
			tv_name.setText((String) listItem.get(position).get("ItemTitle"));
			tv_discount.setText((String) listItem.get(position).get("ItemTitle2"));
			tv_zhekou.setText((String) listItem.get(position).get("ItemTitle3"));
			tv_advance_num.setText((String) listItem.get(position).get("ItemText"));
			tv_freedish.setText((String) listItem.get(position).get("freedish"));
			tv_recomdnum.setText((String) listItem.get(position).get("recommendnum"));
			tv_address.setText((String) listItem.get(position).get("ItemText2"));
			tv_characteristics.setText((String) listItem.get(position).get("characteristics"));
			String juli = (String) listItem.get(position).get("ItemText3");
			str_imageurl = (String) listItem.get(position).get("imgurl");
			Log.e("str_imageurl" + position, str_imageurl);
			AsyncImageLoader myAsyncImageLoader = new AsyncImageLoader();
			// Only a real URL starts a download. "-1" or null means the shop has no picture, so
			// the default picture below is used.
			if (str_imageurl != null && !str_imageurl.equals("-1")) {
				Log.e("sssssssss", "ssssssssss");
				img.setTag(str_imageurl);
				myCachedImage = myAsyncImageLoader.loadDrawable(str_imageurl,
						new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String str_imageurl) {
						// findViewWithTag on img itself returns img when its tag still equals the
						// URL, so the downloaded picture lands only on the view that requested it.
						ImageView imageViewByTag = (ImageView) img.findViewWithTag(str_imageurl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
			} else {
				Log.e("zzzzzzzzz", "zzzzzzzzzz");
				myCachedImage = null;
			}
			Log.e("myCachedImage" + position, "" + myCachedImage);
			// Picks a default picture by the last character of the shop id. For example, id "1027"
			// ends in "7", giving canyin7 for type 1 and yule7 for type 2. Any other last
			// character, or any other type, leaves the layout's own image.
			if (myCachedImage == null) {
				Log.e("ddddddddddd", "dddddddddddddd");
				idss = (String) listItem.get(position).get("shopid");
				// 按商家id的末位选择默认图片
				String ids = String.valueOf(idss.charAt(idss.length() - 1));
				if (ids.equals("0") && Properties.type == 1) {
					img.setImageResource(R.drawable.canyin0);
				} else if (ids.equals("1") && Properties.type == 1) {
					img.setImageResource(R.drawable.canyin1);
				} else if (ids.equals("2") && Properties.type == 1) {
					img.setImageResource(R.drawable.canyin2);
				} else if (ids.equals("3") && Properties.type == 1) {
					img.setImageResource(R.drawable.canyin3);
				} else if (ids.equals("4") && Properties.type == 1) {
					img.setImageResource(R.drawable.canyin4);
				} else if (ids.equals("5") && Properties.type == 1) {
					img.setImageResource(R.drawable.canyin5);
				} else if (ids.equals("6") && Properties.type == 1) {
					img.setImageResource(R.drawable.canyin6);
				} else if (ids.equals("7") && Properties.type == 1) {
					img.setImageResource(R.drawable.canyin7);
				} else if (ids.equals("8") && Properties.type == 1) {
					img.setImageResource(R.drawable.canyin8);
				} else if (ids.equals("9") && Properties.type == 1) {
					img.setImageResource(R.drawable.canyin9);
				} else if (ids.equals("0") && Properties.type == 2) {
					img.setImageResource(R.drawable.yule0);
				} else if (ids.equals("1") && Properties.type == 2) {
					img.setImageResource(R.drawable.yule1);
				} else if (ids.equals("2") && Properties.type == 2) {
					img.setImageResource(R.drawable.yule2);
				} else if (ids.equals("3") && Properties.type == 2) {
					img.setImageResource(R.drawable.yule3);
				} else if (ids.equals("4") && Properties.type == 2) {
					img.setImageResource(R.drawable.yule4);
				} else if (ids.equals("5") && Properties.type == 2) {
					img.setImageResource(R.drawable.yule5);
				} else if (ids.equals("6") && Properties.type == 2) {
					img.setImageResource(R.drawable.yule6);
				} else if (ids.equals("7") && Properties.type == 2) {
					img.setImageResource(R.drawable.yule7);
				} else if (ids.equals("8") && Properties.type == 2) {
					img.setImageResource(R.drawable.yule8);
				} else if (ids.equals("9") && Properties.type == 2) {
					img.setImageResource(R.drawable.yule9);
				}
			} else {
				Log.e("aaaaaaa", "aaaaaaaaaa");
				// A drawable returned from the cache is scaled to 100 by 100 with
				// ImageUtil.zoomBitmap and given corners of radius 10 with getRoundedCornerBitmap
				// before display.
				Bitmap bitmap = ImageUtil.drawableToBitmap(myCachedImage);
				Bitmap roundBitmap = ImageUtil.getRoundedCornerBitmap(ImageUtil.zoomBitmap(bitmap, 100, 100), 10.0f);
				img.setImageBitmap(roundBitmap);
			}
			// The distance view is hidden when the address had no " 距 " separator, since type1
			// then stored an empty ItemText3.
			if (juli != null && juli != "" && !juli.equals(null) && !juli.equals("")) {
				tv_juli.setText((String) listItem.get(position).get("ItemText3"));
			} else {
				tv_juli.setVisibility(View.GONE);
			}
			bt_freeCall.setFocusable(false);
			bt_freeCall.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Throttle trace: a tap sets hander to 15 and schedules ticks at 0 ms and then
					// every second. Ticks one to fifteen lower hander from 15 to 0 and keep
					// callEnabled false. The sixteenth tick, about 15 seconds after the tap, finds
					// 0, sets callEnabled true and cancels the timer.
					if (callEnabled) {
						lsd = listVector.elementAt(position);
						id = lsd.getId();
						freeCall(id);
						hander = 15;
						timer = new Timer(true);
						// 15秒内不允许再次拨打
						TimerTask task = new TimerTask() {
							public void run() {
								if (hander.intValue() > 0) {
									hander = hander.intValue() - 1;
									Log.v("ReserviList jishu", hander.toString());
									callEnabled = false;
								} else {
									callEnabled = true;
									timer.cancel();
								}
							}
						};
						timer.schedule(task, 0, 1000);
						Log.e("start", System.currentTimeMillis() + "");
					}
				}
			});
			// Reads the shop at this position and starts the discount SMS flow through
			// allDiscount, whose worker uses the static id set on the line before.
			Button bt_freeDiscount = (Button) myView.findViewById(R.id.discount_message);
			bt_freeDiscount.setFocusable(false);
			bt_freeDiscount.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lsd = listVector.elementAt(position);
					id = lsd.getId();
					type = lsd.getType();
					allDiscount(id);
				}
			});
			Button call_businessman = (Button) myView.findViewById(R.id.call_businessman);
			// When Main.ruanjiantishi is "0", the call goes through the confirmation dialog;
			// otherwise the shop's number is dialled at once.
			call_businessman.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lsd = listVector.elementAt(position);
					mobile2 = lsd.getMobile();
					if (Main.ruanjiantishi.equalsIgnoreCase("0")) {
						initPopuptWindow();
					} else {
						lsd = listVector.elementAt(position);
						mobile2 = lsd.getMobile();
						Intent intentmobile = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile2));
						startActivity(intentmobile);
					}
				}
			});
			Button btn_friend = (Button) myView.findViewById(R.id.friend);
			// Opens Search_advance with the shop id and "1" in its "str" extra, plus the shop
			// name. Here and in MyAdapter3 and MyAdapter4 it is started for a result with request
			// code 0, while MyAdapter2 uses plain startActivity.
			btn_friend.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lsd = listVector.elementAt(position);
					String[] ids = {lsd.getId(), "1"};
					name = lsd.getName();
					Intent intent = new Intent(ReserveList.this, Search_advance.class);
					intent.putExtra("str", ids);
					intent.putExtra("shopname", name);
					startActivityForResult(intent, 0);
				}
			});
			return myView;
		}
	}

	/**
	 * Grid adapter for type 3 hotel rows. Unlike MyAdapter, it has no default pictures, so a row
	 * without a downloaded image keeps the layout's image. The row buttons work like MyAdapter's,
	 * except the discount button.
	 */
	class MyAdapter2 extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter2(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.pub, null);
			layout = (LinearLayout) myView.findViewById(R.id.pub_x);
			TextView tv_name = (TextView) myView.findViewById(R.id.hotel_name);
			TextView tv_advance_num = (TextView) myView.findViewById(R.id.hotel_advance_num);
			TextView tv_room_type = (TextView) myView.findViewById(R.id.hotel_roomtype);
			TextView tv_service = (TextView) myView.findViewById(R.id.hotel_service);
			TextView tv_address = (TextView) myView.findViewById(R.id.hotel_address);
			TextView tv_recomdnum = (TextView) myView.findViewById(R.id.recomdnum);
			final ImageView img = (ImageView) myView.findViewById(R.id.product_image);
			TextView tv_juli = (TextView) myView.findViewById(R.id.hotel_juli);
			Button bt_freeCall = (Button) myView.findViewById(R.id.gratis_call);
			tv_name.setText((String) listItem.get(position).get("hotel_name"));
			tv_advance_num.setText((String) listItem.get(position).get("hotel_advance_num"));
			tv_room_type.setText((String) listItem.get(position).get("hotel_roomtype"));
			tv_service.setText((String) listItem.get(position).get("hotel_service"));
			tv_address.setText((String) listItem.get(position).get("hotel_address"));
			tv_recomdnum.setText((String) listItem.get(position).get("recommendnum"));
			String juli = (String) listItem.get(position).get("hotel_juli");
			idss = (String) listItem.get(position).get("shopid");
			if (juli != null && juli != "" && !juli.equals(null) && !juli.equals("")) {
				tv_juli.setText((String) listItem.get(position).get("hotel_juli"));
			} else {
				tv_juli.setVisibility(View.GONE);
			}
			str_imageurl = (String) listItem.get(position).get("imgurl");
			AsyncImageLoader myAsyncImageLoader = new AsyncImageLoader();
			if (str_imageurl != null && !str_imageurl.equals("-1")) {
				img.setTag(str_imageurl);
				myCachedImage = myAsyncImageLoader.loadDrawable(str_imageurl,
						new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String str_imageurl) {
						ImageView imageViewByTag = (ImageView) img.findViewWithTag(str_imageurl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
			} else {
				myCachedImage = null;
			}
			if (myCachedImage != null) {
				Bitmap bitmap = ImageUtil.drawableToBitmap(myCachedImage);
				Bitmap roundBitmap = ImageUtil.getRoundedCornerBitmap(ImageUtil.zoomBitmap(bitmap, 100, 100), 10.0f);
				img.setImageBitmap(roundBitmap);
			}
			bt_freeCall.setFocusable(false);
			bt_freeCall.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (callEnabled) {
						lsd = listVector.elementAt(position);
						id = lsd.getId();
						freeCall(id);
						hander = 15;
						timer = new Timer(true);
						// 15秒内不允许再次拨打
						TimerTask task = new TimerTask() {
							public void run() {
								if (hander.intValue() > 0) {
									hander = hander.intValue() - 1;
									Log.v("ReserviList jishu", hander.toString());
									callEnabled = false;
								} else {
									callEnabled = true;
									timer.cancel();
								}
							}
						};
						timer.schedule(task, 0, 1000);
						Log.e("start", System.currentTimeMillis() + "");
					}
				}
			});
			Button bt_freeDiscount = (Button) myView.findViewById(R.id.discount_message);
			bt_freeDiscount.setFocusable(false);
			bt_freeDiscount.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lsd = listVector.elementAt(position);
					type = lsd.getType();
					id = lsd.getId();
					room_type = lsd.getRoom_type();
					Log.v("list_type", room_type);
					// Shops whose type is "03" get the room-type picker through pubDiscount; every
					// other type gets the plain discount SMS. room_type is stored in the field
					// before either call.
					if (!type.equals("03")) {
						allDiscount(id);
					} else {
						pubDiscount(id, room_type);
					}
				}
			});
			Button call_businessman = (Button) myView.findViewById(R.id.call_businessman);
			call_businessman.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lsd = listVector.elementAt(position);
					mobile2 = lsd.getMobile();
					if (Main.ruanjiantishi.equalsIgnoreCase("0")) {
						initPopuptWindow();
					} else {
						lsd = listVector.elementAt(position);
						mobile2 = lsd.getMobile();
						Intent intentmobile = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile2));
						startActivity(intentmobile);
					}
				}
			});
			Button btn_friend = (Button) myView.findViewById(R.id.friend);
			btn_friend.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lsd = listVector.elementAt(position);
					String[] ids = {lsd.getId(), "1"};
					name = lsd.getName();
					Intent intent = new Intent(ReserveList.this, Search_advance.class);
					intent.putExtra("str", ids);
					intent.putExtra("shopname", name);
					startActivity(intent);
				}
			});
			return myView;
		}
	}

	/**
	 * Grid adapter for the type3 rows. List mode "1" shows hk_tag in the tag line. Any other mode
	 * shows hk_discount between a discount label and 折, so "8" ends in "8折". The buttons work as
	 * in MyAdapter.
	 */
	class MyAdapter3 extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter3(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.housekeeping, null);
			layout = (LinearLayout) myView.findViewById(R.id.housekeeping_x);
			TextView tv_name = (TextView) myView.findViewById(R.id.hk_name);
			TextView tv_tag = (TextView) myView.findViewById(R.id.hk_tag);
			TextView tv_address = (TextView) myView.findViewById(R.id.hk_address);
			TextView tv_recomdnum = (TextView) myView.findViewById(R.id.recomdnum);
			final ImageView img = (ImageView) myView.findViewById(R.id.product_image);
			TextView tv_juli = (TextView) myView.findViewById(R.id.hk_juli);
			Button bt_freeCall = (Button) myView.findViewById(R.id.gratis_call);
			tv_name.setText((String) listItem.get(position).get("hk_name"));
			if (str[7].equals("1")) {
				tv_tag.setText((String) listItem.get(position).get("hk_tag"));
			} else {
				tv_tag.setText("折     扣：" + (String) listItem.get(position).get("hk_discount") + "折");
			}
			tv_address.setText((String) listItem.get(position).get("hk_address"));
			tv_recomdnum.setText((String) listItem.get(position).get("recommendnum"));
			String juli = (String) listItem.get(position).get("hk_juli");
			idss = (String) listItem.get(position).get("shopid");
			if (juli != null && juli != "" && !juli.equals(null) && !juli.equals("")) {
				tv_juli.setText((String) listItem.get(position).get("hk_juli"));
			} else {
				tv_juli.setVisibility(View.GONE);
			}
			str_imageurl = (String) listItem.get(position).get("imgurl");
			AsyncImageLoader myAsyncImageLoader = new AsyncImageLoader();
			if (str_imageurl != null && !str_imageurl.equals("-1")) {
				img.setTag(str_imageurl);
				myCachedImage = myAsyncImageLoader.loadDrawable(str_imageurl,
						new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String str_imageurl) {
						ImageView imageViewByTag = (ImageView) img.findViewWithTag(str_imageurl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
			} else {
				myCachedImage = null;
			}
			if (myCachedImage != null) {
				Bitmap bitmap = ImageUtil.drawableToBitmap(myCachedImage);
				Bitmap roundBitmap = ImageUtil.getRoundedCornerBitmap(ImageUtil.zoomBitmap(bitmap, 100, 100), 10.0f);
				img.setImageBitmap(roundBitmap);
			}
			bt_freeCall.setFocusable(false);
			bt_freeCall.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (callEnabled) {
						lsd = listVector.elementAt(position);
						id = lsd.getId();
						freeCall(id);
						hander = 15;
						timer = new Timer(true);
						// 15秒内不允许再次拨打
						TimerTask task = new TimerTask() {
							public void run() {
								if (hander.intValue() > 0) {
									hander = hander.intValue() - 1;
									Log.v("ReserviList jishu", hander.toString());
									callEnabled = false;
								} else {
									callEnabled = true;
									timer.cancel();
								}
							}
						};
						timer.schedule(task, 0, 1000);
						Log.e("start", System.currentTimeMillis() + "");
					}
				}
			});
			Button bt_freeDiscount = (Button) myView.findViewById(R.id.discount_message);
			bt_freeDiscount.setFocusable(false);
			bt_freeDiscount.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lsd = listVector.elementAt(position);
					id = lsd.getId();
					allDiscount(id);
				}
			});
			Button call_businessman = (Button) myView.findViewById(R.id.call_businessman);
			call_businessman.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lsd = listVector.elementAt(position);
					mobile2 = lsd.getMobile();
					if (Main.ruanjiantishi.equalsIgnoreCase("0")) {
						initPopuptWindow();
					} else {
						lsd = listVector.elementAt(position);
						mobile2 = lsd.getMobile();
						Intent intentmobile = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile2));
						startActivity(intentmobile);
					}
				}
			});
			Button btn_friend = (Button) myView.findViewById(R.id.friend);
			btn_friend.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lsd = listVector.elementAt(position);
					String[] ids = {lsd.getId(), "1"};
					name = lsd.getName();
					Intent intent = new Intent(ReserveList.this, Search_advance.class);
					intent.putExtra("str", ids);
					intent.putExtra("shopname", name);
					startActivityForResult(intent, 0);
				}
			});
			return myView;
		}
	}

	/**
	 * Grid adapter for the type4 rows. Mode "1" shows tra_tercel; other modes show tra_discount
	 * between a discount label and 折, so "9" ends in "9折". The buttons work as in MyAdapter.
	 */
	class MyAdapter4 extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter4(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.travel, null);
			layout = (LinearLayout) myView.findViewById(R.id.travel_x);
			TextView tv_name = (TextView) myView.findViewById(R.id.tra_name);
			TextView tv_tercel = (TextView) myView.findViewById(R.id.tra_tercel);
			TextView tv_advantage = (TextView) myView.findViewById(R.id.tra_advantage);
			TextView tv_address = (TextView) myView.findViewById(R.id.tra_address);
			TextView tv_recomdnum = (TextView) myView.findViewById(R.id.recomdnum);
			final ImageView img = (ImageView) myView.findViewById(R.id.product_image);
			TextView tv_juli = (TextView) myView.findViewById(R.id.tra_juli);
			Button bt_freeCall = (Button) myView.findViewById(R.id.gratis_call);
			tv_name.setText((String) listItem.get(position).get("tra_name"));
			if (str[7].equals("1")) {
				tv_tercel.setText((String) listItem.get(position).get("tra_tercel"));
			} else {
				tv_tercel.setText("折       扣：" + (String) listItem.get(position).get("tra_discount") + "折");
			}
			tv_advantage.setText((String) listItem.get(position).get("tra_advantage"));
			tv_recomdnum.setText((String) listItem.get(position).get("recommendnum"));
			tv_address.setText((String) listItem.get(position).get("tra_address"));
			String juli = (String) listItem.get(position).get("tra_juli");
			idss = (String) listItem.get(position).get("shopid");
			if (juli != null && juli != "" && !juli.equals(null) && !juli.equals("")) {
				tv_juli.setText((String) listItem.get(position).get("tra_juli"));
			} else {
				tv_juli.setVisibility(View.GONE);
			}
			str_imageurl = (String) listItem.get(position).get("imgurl");
			AsyncImageLoader myAsyncImageLoader = new AsyncImageLoader();
			if (str_imageurl != null && !str_imageurl.equals("-1")) {
				img.setTag(str_imageurl);
				myCachedImage = myAsyncImageLoader.loadDrawable(str_imageurl,
						new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String str_imageurl) {
						ImageView imageViewByTag = (ImageView) img.findViewWithTag(str_imageurl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
			} else {
				myCachedImage = null;
			}
			if (myCachedImage != null) {
				Bitmap bitmap = ImageUtil.drawableToBitmap(myCachedImage);
				Bitmap roundBitmap = ImageUtil.getRoundedCornerBitmap(ImageUtil.zoomBitmap(bitmap, 100, 100), 10.0f);
				img.setImageBitmap(roundBitmap);
			}
			bt_freeCall.setFocusable(false);
			bt_freeCall.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (callEnabled) {
						lsd = listVector.elementAt(position);
						id = lsd.getId();
						freeCall(id);
						hander = 15;
						timer = new Timer(true);
						// 15秒内不允许再次拨打
						TimerTask task = new TimerTask() {
							public void run() {
								if (hander.intValue() > 0) {
									hander = hander.intValue() - 1;
									Log.v("ReserviList jishu", hander.toString());
									callEnabled = false;
								} else {
									callEnabled = true;
									timer.cancel();
								}
							}
						};
						timer.schedule(task, 0, 1000);
						Log.e("start", System.currentTimeMillis() + "");
					}
				}
			});
			Button bt_freeDiscount = (Button) myView.findViewById(R.id.discount_message);
			bt_freeDiscount.setFocusable(false);
			bt_freeDiscount.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lsd = listVector.elementAt(position);
					id = lsd.getId();
					allDiscount(id);
				}
			});
			Button call_businessman = (Button) myView.findViewById(R.id.call_businessman);
			call_businessman.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lsd = listVector.elementAt(position);
					mobile2 = lsd.getMobile();
					if (Main.ruanjiantishi.equalsIgnoreCase("0")) {
						initPopuptWindow();
					} else {
						lsd = listVector.elementAt(position);
						mobile2 = lsd.getMobile();
						Intent intentmobile = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile2));
						startActivity(intentmobile);
					}
				}
			});
			Button btn_friend = (Button) myView.findViewById(R.id.friend);
			btn_friend.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lsd = listVector.elementAt(position);
					String[] ids = {lsd.getId(), "1"};
					name = lsd.getName();
					Intent intent = new Intent(ReserveList.this, Search_advance.class);
					intent.putExtra("str", ids);
					intent.putExtra("shopname", name);
					startActivityForResult(intent, 0);
				}
			});
			return myView;
		}
	}

//排序按钮的监听
	View.OnClickListener arrangementButtonListener = new View.OnClickListener() {
		// Each sort button refuses to act while getList is false. Otherwise it colours itself
		// orange and the other three black, and writes its order key into str[3]: "" for discount,
		// "yy" for position, "price" for average, "call desc" for count. It then asks for page "1"
		// with the current coordinates and starts a "spinner" refill while showing the loading
		// views. Setting getList false keeps a second tap from starting another request before the
		// reply.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_discount: {
					if(getList==false){
						Toast.makeText(ReserveList.this, "请耐心等待，正在接收数据！", Toast.LENGTH_SHORT).show();
						return;
					}
						btn_discount.setTextColor(Color.rgb(255,102,0));
						btn_position.setTextColor(Color.BLACK);
						btn_average.setTextColor(Color.BLACK);
						btn_count.setTextColor(Color.BLACK);
						
						str[3]="";
						str[4] = "1"; 
						str[5]=String.valueOf( Properties.lat);
						str[6]=String.valueOf( Properties.lon);
						ThreadList th = new ThreadList("spinner");
						new Thread(th).start();
						gv.setVisibility(View.GONE);
						tishi.setVisibility(View.VISIBLE);
						progressBar2.setVisibility(View.VISIBLE);
						getList= false;
						// The no-match text from an earlier reply is hidden so it does not sit
						// over the loading views.
						TextView zanwu=(TextView) findViewById(R.id.list_text);
						zanwu.setVisibility(View.GONE);

				break; }
			case R.id.btn_position:
				if (getList == false) {
					Toast.makeText(ReserveList.this, "请耐心等待，正在接收数据！", Toast.LENGTH_SHORT).show();
					return;
				}else{
						
					// Distance sorting also needs a located city equal to the selected one. An
					// empty GPS city gives the "locating" toast, and a different city asks the
					// user to switch first.
					if (Properties.gpsCity == null
							|| Properties.gpsCity.equals("")) {
						Toast.makeText(ReserveList.this, "正在定位中...",
								Toast.LENGTH_SHORT).show();
						return;
					} else if (!Properties.gpsCity.equals(Properties.city)
							&& Properties.gpsCity != Properties.city) {
						Toast.makeText(ReserveList.this, "请切换至当前城市后进行操作！",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						btn_discount.setTextColor(Color.BLACK);
						btn_position.setTextColor(Color.rgb(255, 102, 0));
						btn_average.setTextColor(Color.BLACK);
						btn_count.setTextColor(Color.BLACK);
						
						// 按距离排序
						str[3]="yy";
						str[4] = "1"; 
						str[5]=String.valueOf(  Properties.lat);
						str[6]=String.valueOf(  Properties.lon);
						ThreadList th1 = new ThreadList("spinner");
						new Thread(th1).start();
						gv.setVisibility(View.GONE);
						tishi.setVisibility(View.VISIBLE);

						progressBar2.setVisibility(View.VISIBLE);
						
						getList= false;// 获取到数据后才可以操作按钮
						TextView zanwu=(TextView) findViewById(R.id.list_text);
						zanwu.setVisibility(View.GONE);
					}
				}

				break;
			case R.id.btn_average:
				btn_count.setTextColor(Color.BLACK);
				if (getList == false) {
					Toast.makeText(ReserveList.this, "请耐心等待，正在接收数据！", Toast.LENGTH_SHORT).show();
					
					return;
				}else{
					
					btn_discount.setTextColor(Color.BLACK);
					btn_position.setTextColor(Color.BLACK);
					btn_average.setTextColor(Color.rgb(255,102,0));
					
					str[3]="price";
					str[4] = "1"; 
					str[5]=String.valueOf(  Properties.lat);
					str[6]=String.valueOf(  Properties.lon);
					
					ThreadList th2 = new ThreadList("spinner");
					new Thread(th2).start();
					gv.setVisibility(View.GONE);
					tishi.setVisibility(View.VISIBLE);
					progressBar2.setVisibility(View.VISIBLE);
					getList= false;
					TextView zanwu=(TextView) findViewById(R.id.list_text);
					zanwu.setVisibility(View.GONE);
				}
				
				
				break;
			case R.id.btn_count:
				
				if (getList == false) {
					Toast.makeText(ReserveList.this, "请耐心等待，正在接收数据！", Toast.LENGTH_SHORT).show();
					return;
				}else{
					
					btn_discount.setTextColor(Color.BLACK);
					btn_position.setTextColor(Color.BLACK);
					btn_average.setTextColor(Color.BLACK);
					btn_count.setTextColor(Color.rgb(255,102,0));
			
					str[3]="call desc";
					str[4] = "1"; 
					str[5]=String.valueOf(  Properties.lat);
					str[6]=String.valueOf(  Properties.lon);
					ThreadList th3 = new ThreadList("spinner");
					new Thread(th3).start();
					gv.setVisibility(View.GONE);
					
					tishi.setVisibility(View.VISIBLE);
					progressBar2.setVisibility(View.VISIBLE);
					getList= false;
					TextView zanwu=(TextView) findViewById(R.id.list_text);
					zanwu.setVisibility(View.GONE);
				
				}
				
				
				break;
			}
		}
	};
	/**
	 * Worker for every list request. It reads the shared str array only when it runs, so the
	 * values present at that moment are the ones sent.
	 */
	class ThreadList implements Runnable {
		String sign = "";

		ThreadList(String sign) {
			this.sign = sign;
		}

		@Override
		public void run() {
			try {
				httpconnection(str, sign);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	}
