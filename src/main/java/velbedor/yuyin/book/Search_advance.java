/*
 * Shows a paged grid of people who booked one shop and lets the user chat with them, view their
 * profile or add them as a friend. onCreate reads the shop id and name from the launching intent
 * and starts a worker thread. advanceConnection fetches one page over HTTP and hands the text to
 * the Handleradvance handler on the main thread. The handler parses it through indata into
 * listItem (display rows) and the shared Properties.bookerlist (people); both lists are filled in
 * the same loop, so a grid position names the same person in each. Scrolling to the end fetches
 * the next page, and the chat and add-friend actions first require the socket login that userLogin
 * runs on a background thread.
 */
package velbedor.yuyin.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.friends.TaLife;
import velbedor.yuyin.friends.User_Chat;
import velbedor.yuyin.friends.User_Login;
import velbedor.yuyin.friends.Utils.JsonUtils;
import velbedor.yuyin.friends.Utils.SocketUtils;
import velbedor.yuyin.friends.beans.FriendsBean;
import velbedor.yuyin.friends.custom.MyRunner;
import velbedor.yuyin.friends.service.SocketService;
import velbedor.yuyin.resolve.To_adbbut_resolve;
import velbedor.yuyin.tools.Properties;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_advance extends Activity {
	Intent intent;
	String result;
	String urlName;
	TextView tishi;
	/**
	 * Filled from the "str" extra in onCreate; only element 0, the shop id, is read, both in the
	 * request URL and when opening Book_Makefriends.
	 */
	String[] stradvance = new String[2];

	/**
	 * One map per fetched person, holding the masked mobile, time and shop phone under adb_* keys;
	 * rows are appended page after page and removed only in onDestroy, so index i here matches
	 * index i of Properties.bookerlist.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	GridView gv;
	Myadapter adapter;
	private ProgressBar progressBar;
	boolean isgoon = true;

	/**
	 * True while a scroll-triggered page request is in flight; the scroll listener checks it so
	 * that reaching the bottom repeatedly starts only one fetch, and it is cleared when that page
	 * arrives or its fetch fails.
	 */
	private boolean isrun = false;
	FriendsBean fbBean = new FriendsBean();

	Handleradvance advance = new Handleradvance();

	HashMap<String, Object> map = null;

	Button btn_talife;
	TextView list_text;
	EditText etel;
	int abc = 0;
	/**
	 * 1-based page sent by advanceConnection; incremented before a scroll-triggered fetch and
	 * rolled back by the IOException handler when that fetch fails.
	 */
	private int pagenum = 1;
	int pagesize = 10;
	/**
	 * Raw totalnum value from the last response, parsed into total by the scroll listener; while
	 * it is still empty, total stays 0 and no further page is requested.
	 */
	String totalpage = "";
	int total;
	int pro = 0;
	int position1;

	/**
	 * Interrupts the login thread when a "RES" broadcast carries RES equal to 1; when the user has
	 * not canceled, the thread treats that interrupt as the server's reply to the login.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int res = intent.getIntExtra("RES", -1);
			if (res == 1) {
				if (loginThread != null) {
					loginThread.interrupt();
				}
			}
		}
	}

	private MyReceiver myReceiver = new MyReceiver();
	private IntentFilter filter = new IntentFilter("RES");
	private boolean isLoginCanceled = false;
	private Thread loginThread;
	private Handler timeoutHandler;

	String name = "";
	String shopname = "";
	String sign = "";
	String shoptel = "";
	String time = "";

	Button btn_ask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kanshuiquguo);
		// Clears the shared people list so that grid positions on this screen start at 0 in
		// Properties.bookerlist as well.
		Properties.bookerlist.clear();

		Button btn = (Button) findViewById(R.id.btn_back);
		btn.setText("返首页");
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Search_advance.this, Main.class);
				startActivity(intent);
				finish();
			}
		});

		intent = getIntent();

		stradvance = intent.getStringArrayExtra("str");
		shopname = intent.getStringExtra("shopname");

		TextView shoptext = (TextView) findViewById(R.id.kanshuiquguo_shopname);
		shoptext.setText(shopname);
		progressBar = (ProgressBar) findViewById(R.id.list_pro1);
		gv = (GridView) findViewById(R.id.kanshuiquguo_list);
		Button btn_friends = (Button) findViewById(R.id.kanshuiquguo_button);
		btn_friends.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Search_advance.this, Book_Makefriends.class);
				intent.putExtra("shopid", stradvance[0]);
				startActivity(intent);
			}
		});

		To_adbbut_resolve.setlbdVector();
		// Loads page 1 off the main thread; the "oncreate" sign makes the handler take its
		// first-load branch, which installs the scroll listener.
		Threadadvance th = new Threadadvance("oncreate");
		new Thread(th).start();

	}

	/**
	 * Runs one page fetch on a worker thread. The constructor stores its sign in the activity's
	 * shared sign field, and run passes that field to advanceConnection.
	 */
	class Threadadvance implements Runnable {
		public Threadadvance(String sign1) {
			sign = sign1;
		}

		@Override
		public void run() {
			try {
				advanceConnection(sign);
			} catch (IOException e) {
				e.printStackTrace();
				// On network failure the progress bar is hidden on the main thread. A failed
				// scroll fetch also undoes its page increment, so the next scroll to the end
				// retries the same page.
				advance.post(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.GONE);
						if (isrun) {
							pagenum--;
							isrun = false;
						}
					}
				});
			}
		}
	}

	/**
	 * Parses one page of JSON: totalnum (the page count) and the FriendBean array. Each element
	 * becomes a FriendsBean, which is stored in Properties.allUsers by id and appended to
	 * Properties.bookerlist. A display map is appended to listItem in the same iteration. A
	 * missing key throws JSONException and leaves the rows already appended in place.
	 */
	public void indata(String jsonText) throws JSONException {
		sign = "";
		JSONArray recommd = new JSONArray();
		JSONObject jsob1 = new JSONObject(jsonText);
		totalpage = jsob1.getString("totalnum");
		Log.e("zong 页数", totalpage + "");

		recommd = jsob1.getJSONArray("FriendBean");

		for (int i = 0; i < recommd.length(); i++) {
			fbBean = new FriendsBean();
			map = new HashMap<String, Object>();
			JSONObject s = new JSONObject();
			s = recommd.getJSONObject(i);
			fbBean.setId(s.getString("id"));
			fbBean.setMobile(s.getString("mobile"));
			fbBean.setName(s.getString("name"));
			Log.e("看看存上了吗？name", "  " + s.getString("name"));
			// A sex value of "1" maps to 男, and any other value maps to 女.
			String sex = s.getString("sex").equals("1") ? "男" : "女";
			fbBean.setSex(sex);
			fbBean.setAge(s.getString("age"));

			String distance = s.getString("distance");

			// Formats the distance in metres for display. An empty string and "-" both become 距-米.
			// A number at or above 1000 is shown in whole kilometres by integer division: 2500
			// gives 距2k米, while 800 gives 距800米.
			if (distance.equals("")) {
				distance = "距-米";
			} else if (!distance.equals("-")) {
				int dis = Integer.parseInt(distance);
				if (dis >= 1000) {
					distance = "距" + dis / 1000 + "k米";
				} else {
					distance = "距" + dis + "米";
				}
			} else {
				distance = "距" + distance + "米";
			}
			Log.e("传过来的距离", "sdfs" + distance);

			fbBean.setDistance(distance);

			fbBean.setLon(s.getString("lon"));
			fbBean.setLat(s.getString("lat"));
			fbBean.setIsonline(s.getString("isonline"));
			fbBean.setRemarks(s.getString("remarks"));
			Log.e("看看存上了吗？remarks", "  " + s.getString("remarks"));
			fbBean.setNoDisturb(s.getString("nodisturb"));
			Properties.allUsers.put(fbBean.getId(), fbBean);

			String number = s.getString("mobile");

			// Only the displayed copy of the mobile is masked; the bean keeps the full number. For
			// numbers longer than 9 characters, characters 5 to 8 are replaced, so 12345678901
			// becomes 12345****01. Shorter numbers are shown unchanged.
			if (number != null) {
				if (number.length() > 9) {
					SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
							number);
					stringBuilder.replace(5, 9, "****");
					number = stringBuilder.toString();
				}
			}

			map.put("adb_name", number);
			map.put("adb_time", s.getString("time"));
			map.put("adb_shoptel", s.getString("shopmobile"));


			Properties.bookerlist.add(fbBean);
			Log.e("看看存上了吗？",
					"  " + Properties.allUsers.get(fbBean.getId()));
			Log.e("看看存上了吗？", "  " + Properties.allUsers.get(fbBean.getId())
					.getId());

			listItem.add(map);
		}

	}

	/**
	 * Receives each fetched page on the main thread. The sign "xia" marks a scroll-triggered page,
	 * and any other sign is treated as the first load.
	 */
	class Handleradvance extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String result = b.getString("result");
			String sign = b.getString("sign");
			Log.e("看看sign", " " + sign);
			if (sign.equals("xia")) {
				progressBar.setVisibility(View.GONE);
				try {
					indata(result);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				adapter = new Myadapter(Search_advance.this);
				gv.setAdapter(adapter);
				// A newly set adapter starts the grid at the top, so the grid is moved to the
				// start of the new page: with page 2 and pagesize 10, that is position 11.
				gv.setSelection((pagenum - 1) * pagesize + 1);// 确保显示完整数据
				adapter.notifyDataSetChanged();
				isrun = false;
			} else {
				// First-load branch: parses page 1, attaches a fresh adapter and installs the
				// scroll listener that drives all later pages.
				gv = (GridView) findViewById(R.id.kanshuiquguo_list);

				if (pagenum == 1) {
					progressBar.setVisibility(View.GONE);
				}

				try {
					indata(result);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				adapter = new Myadapter(Search_advance.this);
				gv.setAdapter(adapter);

				gv.setOnScrollListener(new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Fires whenever the last item is visible. A new page is requested only
						// when no fetch is running and pagenum is below the total page count; with
						// total 3, pages 2 and 3 load, and a third scroll to the end does nothing.
						if (firstVisibleItem + visibleItemCount == totalItemCount) {
							if (!isrun) {
								if (!totalpage.equals("")) {
									total = Integer.parseInt(totalpage);
								}
								if (pagenum < total) {
									progressBar.setVisibility(View.VISIBLE);
									pro = 1;// 下拉滚动
									pagenum++;
									Log.e("谁去过的页码", pagenum + "");
									isrun = true;
									Threadadvance th = new Threadadvance("xia");
									new Thread(th).start();
								}
								
							}

						}

					}
				});
			}

		}

	}

	/**
	 * Runs on the worker thread. Builds a GET URL from the shop id, current page, page size and
	 * stored coordinates, and sends the city and user mobile as custom headers. The city is
	 * URL-encoded as UTF-8 and every '%' becomes 'k'. The body is read with a single readUTF, so
	 * the server must send a 2-byte length followed by modified UTF-8. An empty, "{}" or "-1" body
	 * opens Reserve_error and finishes; any other body is sent to the handler together with the
	 * sign.
	 */
	public void advanceConnection(String sign) throws IOException {
		urlName = Properties.getBookSingleDetailUrl2() + "?shopid="
				+ stradvance[0] + "&pagenum=" + pagenum + "&pagesize="
				+ pagesize + "&longitude=" + Properties.lon + "&latitude="
				+ Properties.lat;
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		String city = URLEncoder.encode(Properties.city.trim(), "UTF8")
				.replace('%', 'k');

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
		System.out.println("=============>" + result);

		if (result.equals("") || result.equals("{}") || result.equals("-1")) {
			Intent intent = new Intent(Search_advance.this,
					Reserve_error.class);
			Properties.error = 183;
			startActivity(intent);
			finish();
		} else {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("result", result);
			b.putString("sign", sign);
			msg.setData(b);
			advance.sendMessage(msg);

		}
	}

	/**
	 * Handles a row tap and the ask button. Rows whose masked mobile is empty are ignored. Without
	 * a friend login, the row goes through userLogin type 1, which opens the chat later. With a
	 * login, User_Chat opens directly with the person's id, mobile, remark (or name when the
	 * remark is empty), distance and online flag, all read from Properties.bookerlist at the same
	 * index.
	 */
	public void click(final int position) {
		if (listItem.get(position).get("adb_name").toString().equals("")) {
			return;
		}

		if (!Properties.isFriendLogined) {
			userLogin(1, position);
		} else {
			Intent intent = new Intent(Search_advance.this, User_Chat.class);
			intent.putExtra("id", Properties.bookerlist.get(position).getId());
			Log.i("预订者交友穿过去的id", "昂达"
					+ Properties.bookerlist.get(position).getId());
			intent.putExtra("mobile", Properties.bookerlist.get(position)
					.getMobile());
			Log.e("mobile预订者", " "
					+ Properties.bookerlist.get(position).getMobile());

			intent.putExtra("name", Properties.bookerlist.get(position)
					.getRemarks().equals("") ? Properties.bookerlist
					.get(position).getName() : Properties.bookerlist.get(
					position).getRemarks());
			intent.putExtra("distance", Properties.bookerlist.get(position)
					.getDistance());
			intent.putExtra("isonline", Properties.bookerlist.get(position)
					.getIsonline());
			startActivity(intent);
		}

	}

	/**
	 * A long press opens the two-entry menu for the person at this index, skipping rows with an
	 * empty masked mobile.
	 */
	public void longClick(final int position) {
		if (listItem.get(position).get("adb_name").toString().equals("")) {
			return;
		}
		fbBean = new FriendsBean();
		fbBean = Properties.bookerlist.get(position);
		Menu(fbBean, position);
	}

	public void taLife(final int position) {
		if (listItem.get(position).get("adb_name").toString().equals("")) {
			return;
		}
		fbBean = new FriendsBean();
		fbBean = Properties.bookerlist.get(position);
		Intent intent = new Intent(Search_advance.this, TaLife.class);
		intent.putExtra("id", fbBean.getId());
		startActivity(intent);
	}

	int selectedPosition = 0;

	/**
	 * Binds listItem maps to grid cells. getView inflates a new cell on every call, ignoring
	 * convertView, and attaches click, long-click and button listeners that capture the row's
	 * position. The btn_ask and btn_talife fields end up holding the buttons of the last cell
	 * bound.
	 */
	class Myadapter extends BaseAdapter {

		LayoutInflater inflater;

		public Myadapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.d("谁预订过", "位置" + position);
			convertView = inflater.inflate(R.layout.kanshuiquguo1, null);

			TextView tv_recommender = (TextView) convertView
					.findViewById(R.id.the_recommender);

			TextView tv_shop = (TextView) convertView
					.findViewById(R.id.berecommend_shop);

			TextView tv_time = (TextView) convertView
					.findViewById(R.id.recommend_time);

			btn_ask = (Button) convertView.findViewById(R.id.btn_dtyx);

			btn_talife = (Button) convertView.findViewById(R.id.btn_tydsh);
			btn_ask.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					click(position);
				}
			});

			btn_talife.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("点击事件talife", position + "");
					taLife(position);
				}
			});

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					click(position);
					Log.e("点击事件ggg", position + "");
				}
			});

			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					longClick(position);
					return true;
				}
			});

			tv_recommender
					.setText((String) listItem.get(position).get("adb_name"));
			tv_shop.setText((String) listItem.get(position)
					.get("adb_shoptel"));
			tv_time.setText((String) listItem.get(position).get("adb_time"));

			return convertView;
		}

	}

	/**
	 * Shows a dialog offering view profile and add friend. Choosing either entry first dismisses
	 * the menu; after that, a person with an empty mobile is ignored.
	 */
	protected void Menu(final FriendsBean bean, final int position) {
		selectedPosition = 0;
		// The row index is saved in selectedPosition because onItemClick's own position parameter
		// (0 or 1, the menu entry) shadows this one inside the listener.
		selectedPosition = position;
		View menuView = getLayoutInflater().inflate(R.layout.change_city, null);
		final Dialog dialog = new Dialog(Search_advance.this, R.style.dialog);

		TextView title1 = (TextView) menuView.findViewById(R.id.name);
		title1.setText("请选择");

		ListView list = (ListView) menuView
				.findViewById(R.id.f_discountkulist);

		dialog.setContentView(menuView);
		dialog.show();

		final String[] list_data = { "查看资料", "加为好友" };
		android.widget.ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				this, R.layout.simple_list_discount_item, list_data);
		list.setAdapter(arrayAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					final int position, long id) {
				dialog.dismiss();
				if (bean.getMobile().equals("")) {
					return;
				}
				View confirmView = getLayoutInflater().inflate(
						R.layout.confirm_dialog, null);
				final Dialog dialog1 = new Dialog(Search_advance.this,
						R.style.dialog);

				TextView title = (TextView) confirmView
						.findViewById(R.id.title);
				TextView message = (TextView) confirmView
						.findViewById(R.id.message);
				Button btn_ok = (Button) confirmView.findViewById(R.id.btn_ok);
				Button btn_cancel = (Button) confirmView
						.findViewById(R.id.btn_cancel);

				dialog1.setContentView(confirmView);
				// Entry 0 opens TaLife with the person's details. Entry 1 needs a friend login
				// first, routed through userLogin type 2; when already logged in, it asks for
				// confirmation.
				switch (position) {
				case 0:
					Intent intent = new Intent(Search_advance.this,
							TaLife.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("mobile", bean.getMobile());
					intent.putExtra("name", bean.getRemarks().equals("") ? bean
							.getName() : bean.getRemarks());
					intent.putExtra("sex", bean.getSex());
					intent.putExtra("age", bean.getAge());
					intent.putExtra("distance", bean.getDistance());
					intent.putExtra("isonline", bean.getIsonline());

					startActivity(intent);
					break;
				case 1:
					if (!Properties.isFriendLogined) {
						userLogin(2, selectedPosition);
					} else {
						title.setText("提示！");
						message.setText("确定要将对方加为好友吗？");
						btn_ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								// Only one add-friend request may run at a time, tracked through
								// SocketService.add_friend_Thread; a tap while that thread is
								// alive just closes the dialog.
								if (SocketService.add_friend_Thread != null
										&& SocketService.add_friend_Thread
												.isAlive()) {
									Log.e("添加好友", "操作太频繁了，稍后再点击");
									dialog1.dismiss();
									return;
								}

								final Toast timeoutToast = Toast.makeText(
										Search_advance.this, "请求超时，请稍后再试...",
										Toast.LENGTH_SHORT);
								final Toast toast = Toast.makeText(
										Search_advance.this, "添加好友成功！",
										Toast.LENGTH_SHORT);
								// MyRunner receives the add-friend request JSON and both toasts,
								// which are built here on the main thread.
								SocketService.add_friend_Thread = new Thread(
										new MyRunner(JsonUtils
												.addFriend_rst(bean.getId()),
												timeoutToast, toast));
								SocketService.add_friend_Thread.start();
								dialog1.dismiss();
							}
						});
						btn_cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog1.dismiss();
							}
						});
						dialog1.show();
					}
					break;
				}
			}
		});
	}

	int loginPosition;
	int loginType;

	/**
	 * type 1 opens chat with the row, type 2 sends a friend request. Both it and the row index are
	 * kept in fields (loginType, loginPosition) because the login thread reads them after this
	 * method returns.
	 */
	private void userLogin(final int type, final int position) {
		loginPosition = position;
		loginType = type;
		// With no stored mobile, the user is sent to User_Login and the pending action is dropped.
		if (Properties.mobile.equals("")) {
			Intent intent = new Intent(this, User_Login.class);
			startActivity(intent);
		} else {
			// Created on the main thread so that the login thread's timeout path can reset the
			// login flag and stop SocketService through it.
			timeoutHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Properties.isFriendLogined = false;
					Intent service = new Intent(Search_advance.this,
							SocketService.class);
					stopService(service);
				}
			};
			myReceiver = new MyReceiver();
			filter = new IntentFilter("RES");
			registerReceiver(myReceiver, filter);

			View reading = getLayoutInflater().inflate(R.layout.reading, null);
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(reading);

			// Closing the loading dialog while the thread is alive sets the cancel flag before
			// interrupting. The flag lets the thread tell a user cancel apart from the
			// server-reply interrupt sent by MyReceiver.
			dialog.setOnDismissListener(new OnDismissListener() {
				public void onDismiss(DialogInterface dialog1) {
					if (loginThread != null && loginThread.isAlive()) {
						isLoginCanceled = true;// 标记：登录被取消
						loginThread.interrupt();
					}
				}
			});

			dialog.show();

			// Makes one login attempt: opens the socket, marks the user logged in, starts
			// SocketService, sends the login JSON, then sleeps up to 20 seconds waiting for an
			// interrupt. A user cancel resets the login and stops the service. A server reply (an
			// interrupt without cancel) dismisses the dialog and runs the pending chat or
			// add-friend action. A full 20-second wait or a failed socket dismisses the dialog and
			// triggers timeoutHandler.
			loginThread = new Thread(new Runnable() {
				public void run() {
					isLoginCanceled = false;
					int num = 1;
					JSONObject jsonObject = JsonUtils.login_rst();
					while (!Thread.currentThread().isInterrupted() && num > 0) {
						// A failed socket sets num to -1, so the code after the loop takes the
						// timeout branch.
						if (SocketUtils.getSocket()) {
							Properties.isFriendLogined = true;
							Intent service = new Intent(Search_advance.this,
									SocketService.class);
							startService(service);
							SocketUtils.sendMsg(jsonObject);
							try {
								Thread.sleep(20000);
							} catch (InterruptedException e) {
								if (isLoginCanceled) {// 被点击取消登录按钮
									Properties.isFriendLogined = false;
									stopService(service);
									return;
								} else {// 被服务器反馈消息中断
									// num is still 1 during the only pass, so a reply that arrives
									// within the 20 seconds carries out the pending action here.
									if (num > 0) {
										if (dialog != null) {
											dialog.dismiss();
										}
										if (loginType == 1) {
											Intent intent = new Intent(
													Search_advance.this,
													User_Chat.class);
											intent.putExtra(
													"id",
													Properties.bookerlist
															.get(loginPosition).getId());
											intent.putExtra(
													"mobile",
													Properties.bookerlist.get(
															loginPosition).getMobile());
											Log.e("mobile预订者",
													" "
															+ Properties.bookerlist
																	.get(loginPosition)
																	.getMobile());

											intent.putExtra(
													"name",
													Properties.bookerlist.get(
															loginPosition).getRemarks()
															.equals("") ? Properties.bookerlist
															.get(loginPosition).getName()
															: Properties.bookerlist
																	.get(loginPosition)
																	.getRemarks());
											intent.putExtra(
													"distance",
													Properties.bookerlist.get(
															loginPosition).getDistance());
											intent.putExtra(
													"isonline",
													Properties.bookerlist.get(
															loginPosition).getIsonline());
											startActivity(intent);
										} else {
											if (SocketService.add_friend_Thread != null
													&& SocketService.add_friend_Thread
															.isAlive()) {
											    Log.e("添加好友", "操作太频繁了，稍后再点击");
												dialog.dismiss();
												return;
											}
											// The toasts and the request thread are created
											// through advance so they are built on the main
											// thread, because Toast.makeText needs a thread with a
											// Looper.
											advance.post(new Runnable() {
											public void run() {
											final Toast timeoutToast = Toast
													.makeText(
															Search_advance.this,
															"请求超时，请稍后再试...",
															Toast.LENGTH_SHORT);
											final Toast toast = Toast.makeText(
													Search_advance.this,
													"添加好友成功！",
													Toast.LENGTH_SHORT);
											SocketService.add_friend_Thread = new Thread(
													new MyRunner(
															JsonUtils
																	.addFriend_rst(Properties.bookerlist
																			.get(loginPosition)
																			.getId()),
															timeoutToast, toast));
											SocketService.add_friend_Thread
													.start();
											}
											});
										}
										return;
									} else {
										if (dialog != null) {
											dialog.dismiss();
										}
										timeoutHandler
												.sendMessage(timeoutHandler
														.obtainMessage());
										return;
									}
								}
							}

							// Reached only when the full 20 seconds pass without an interrupt; num
							// drops to 0, the loop ends and the timeout branch below runs.
							num--;
						} else {
							num = -1;
							break;
						}
					}

					// After the loop, num 0 or -1 means a timeout or no socket. num stays 1 only
					// if the interrupt flag was already set when the loop condition was first
					// checked, and that case is handled like a server reply.
					if (isLoginCanceled) {// 被点击取消登录按钮
						Properties.isFriendLogined = false;
						Intent service = new Intent(Search_advance.this,
								SocketService.class);
						stopService(service);
					} else if (num > 0) {
						dialog.dismiss();
						if (loginType == 1) {
							Intent intent = new Intent(Search_advance.this,
									User_Chat.class);
							intent.putExtra("id",
									Properties.bookerlist.get(loginPosition).getId());
							intent.putExtra("mobile",
									Properties.bookerlist.get(loginPosition).getMobile());
							Log.e("mobile预订者",
									" "
											+ Properties.bookerlist
													.get(loginPosition)
													.getMobile());

							intent.putExtra(
									"name",
									Properties.bookerlist.get(loginPosition)
											.getRemarks().equals("") ? Properties.bookerlist
											.get(loginPosition).getName()
											: Properties.bookerlist.get(loginPosition)
													.getRemarks());
							intent.putExtra("distance",
									Properties.bookerlist.get(loginPosition)
											.getDistance());
							intent.putExtra("isonline",
									Properties.bookerlist.get(loginPosition)
											.getIsonline());
							startActivity(intent);
						} else {
							if (SocketService.add_friend_Thread != null
									&& SocketService.add_friend_Thread
											.isAlive()) {
								Log.e("添加好友","操作太频繁了，稍后再点击");
								dialog.dismiss();
								return;
							}
							// Same as in the reply branch: the toasts must be created on the main
							// thread, so this work is posted to advance.
							advance.post(new Runnable() {
							public void run() {
							final Toast timeoutToast = Toast.makeText(
									Search_advance.this, "请求超时，请稍后再试...",
									Toast.LENGTH_SHORT);
							final Toast toast = Toast.makeText(
									Search_advance.this, "添加好友成功！",
									Toast.LENGTH_SHORT);
							SocketService.add_friend_Thread = new Thread(
									new MyRunner(JsonUtils
											.addFriend_rst(Properties.bookerlist
													.get(loginPosition).getId()),
											timeoutToast, toast));
							SocketService.add_friend_Thread.start();
							}
							});
						}
					} else {
						dialog.dismiss();
						timeoutHandler.sendMessage(timeoutHandler
								.obtainMessage());
					}
				}
			});
			loginThread.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops this screen's rows from both lists, including the shared Properties.bookerlist.
		listItem.clear();
		Properties.bookerlist.clear();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered in onResume and unregistered in onPause, so a RES broadcast
		// that arrives while the activity is paused does not interrupt the login thread.
		if (myReceiver != null) {
			registerReceiver(myReceiver, filter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen without starting Main, unlike the back button set up in
		// onCreate, which opens Main before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isgoon = false;
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
