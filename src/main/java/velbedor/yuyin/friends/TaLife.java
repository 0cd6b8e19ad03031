/*
 * Shows another user's profile and a summary of their activity, taken from a cached user looked up
 * by the "id" extra and from a server reply fetched by lon/lat. onCreate fills the header from the
 * cached bean, wires the call, message and add-friend buttons, calls init() for the section views,
 * then starts a background thread that runs httpconnection(). httpconnection() hands the reply to
 * ResultHandler on the UI thread, which fills the sections and makes each merchant line open
 * ReserveDetail. Any button pressed while Properties.isFriendLogined is false runs userLogin()
 * instead, a socket login that MyReceiver ends early by interrupting loginThread. The static
 * SocketService.free_call_Thread and add_friend_Thread are shared across screens and keep a new
 * request from starting while the last one still runs.
 */
package velbedor.yuyin.friends;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.book.ReserveDetail;
import velbedor.yuyin.friends.Utils.JsonUtils;
import velbedor.yuyin.friends.Utils.SocketUtils;
import velbedor.yuyin.friends.beans.FriendsBean;
import velbedor.yuyin.friends.beans.MerchantBean;
import velbedor.yuyin.friends.custom.MyRunner;
import velbedor.yuyin.friends.service.SocketService;
import velbedor.yuyin.tools.Properties;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaLife extends Activity {

	/**
	 * Spinner shown while the server reply is pending; ResultHandler hides it at the end of every
	 * message, even when parsing fails.
	 */
	LinearLayout progress;

	TextView onlineStateView;
	TextView nameView;
	TextView sexAndAgeView;
	TextView mobileView;
	TextView distanceView;
	ImageButton free_Call;
	ImageButton free_Message;
	Button addFriend;

	/**
	 * Key into Properties.allUsers, also sent to every TaLifeMore screen and used to build the
	 * call and add-friend requests.
	 */
	String id;
	String name;
	String sex;
	String age;
	String mobile;
	String distance;
	/**
	 * lon and lat come from the cached bean and go into the query string of the life request.
	 */
	String lon;
	String lat;
	String share;
	String num;
	String hobby;
	String rebate;
	String qq;
	String comment;

	TextView location;
	TextView suggestion1;
	TextView suggestion2;
	TextView suggestion_more;
	TextView hadbeen1;
	TextView hadbeen2;
	TextView hadbeen_more;
	TextView life;
	TextView life_more;
	TextView getdis;
	TextView getdis_more;
	TextView fwddis;
	TextView fwddis_more;
	TextView rlsdis;
	TextView rlsdis_more;

	MerchantBean locationBean;
	MerchantBean suggestionBean1;
	MerchantBean suggestionBean2;
	MerchantBean hadbeenBean;
	MerchantBean hadbeenBean1;
	MerchantBean lifeBean;
	MerchantBean getdisBean;
	MerchantBean fwddisBean;
	MerchantBean risdisBean;

	TextView shareView;
	TextView shareView_more;
	TextView numView;
	TextView hobbyView;
	TextView qqView;
	TextView commentView;
	TextView commentView_more;

	/**
	 * Built in onCreate before the fetch thread starts, so the background thread never sees it
	 * null; created on the UI thread, so handleMessage runs there.
	 */
	ResultHandler resultHandler;
	/**
	 * Stays null until userLogin() takes the socket path; onPause and onResume check for null so
	 * they never touch a receiver that was not registered.
	 */
	private MyReceiver myReceiver;
	private IntentFilter filter;
	private Thread loginThread;
	/**
	 * Created inside userLogin() on the UI thread, so the timeout dialog it shows is built on the
	 * main thread even though loginThread sends the message.
	 */
	private Handler timeoutHandler;
	
	/**
	 * Tracks whether the share text is expanded; the "more" link flips it and switches maxLines
	 * between 4 and 1000.
	 */
	boolean share_more_tag = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_life);

		onlineStateView = (TextView) findViewById(R.id.tashenghuo_jiemian_zaixian);
		nameView = (TextView) findViewById(R.id.tashenghuo_jiemian_name);
		sexAndAgeView = (TextView) findViewById(R.id.tashenghuo_jiemian_sexandage);
		mobileView = (TextView) findViewById(R.id.tashenghuo_jiemian_dianhuahaoma);
		distanceView = (TextView) findViewById(R.id.tashenghuo_jiemian_juli);
		free_Call = (ImageButton) findViewById(R.id.tashenghuo_jiemian_dianhua);
		free_Message = (ImageButton) findViewById(R.id.tashenghuo_jiemian_xinxi);
		addFriend = (Button) findViewById(R.id.button_addFiend);
		progress = (LinearLayout) findViewById(R.id.progress);

		id = getIntent().getStringExtra("id");
		// The user must already be cached in Properties.allUsers under this id; the bean is used
		// straight away without a check.
		FriendsBean fBean = Properties.allUsers.get(id);
		name = fBean.getName();
		sex = fBean.getSex();
		age = fBean.getAge();
		mobile = fBean.getMobile();
		distance = fBean.getDistance();
		lon = fBean.getLon();
		lat = fBean.getLat();
		// Only the exact string "0" switches the label to grey offline text; any other value keeps
		// the layout's default state.
		if (fBean.getIsonline().equals("0")) {
			onlineStateView.setText("[离线]");
			onlineStateView.setTextColor(Color.GRAY);
		}
		nameView.setText(name);
		sexAndAgeView.setText("(" + sex + "/" + age + ")");
		SpannableStringBuilder sp = new SpannableStringBuilder(mobile);
		// Replaces characters 5 to 8 with four asterisks, so "13812345678" shows as "13812****78";
		// the mobile must be at least 9 characters long or replace() throws.
		sp.replace(5, 9, "****");
		mobileView.setText(sp);
		SpannableStringBuilder sp1 = new SpannableStringBuilder(distance);
		// Colours everything except the first and last character, so in a 6-character string
		// characters 1 to 4 turn red; the string needs at least 2 characters for the span range to
		// be valid.
		sp1.setSpan(new ForegroundColorSpan(Color.RED), 1, sp1.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		distanceView.setText(sp1);

		// 免费通话按钮事件
		free_Call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Properties.isFriendLogined) {
					userLogin();
				} else {
					// A still-running call thread from any screen blocks a new one, so quick
					// repeated taps produce a toast instead of duplicate requests.
					if(SocketService.free_call_Thread!=null && SocketService.free_call_Thread.isAlive()) {
						Toast.makeText(TaLife.this, "您的操作过于频繁，请稍后再试...",
								Toast.LENGTH_SHORT).show();
						Log.e("免费通话", "操作太频繁了，稍后再点击");
					} else {
						Toast.makeText(TaLife.this, "正在为您接通，请稍后...",
								Toast.LENGTH_SHORT).show();
						final Toast timeoutToast = Toast.makeText(TaLife.this,
								"请求超时，请稍后再试...", Toast.LENGTH_SHORT);
						// The call request passes no success toast, only the timeout toast; the
						// add-friend request below passes both.
						SocketService.free_call_Thread = new Thread(new MyRunner(JsonUtils
								.freeCall_rst(id), timeoutToast, null));
						SocketService.free_call_Thread.start();
					}
				}
			}
		});

		// 免费短信按钮事件
		free_Message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Properties.isFriendLogined) {
					userLogin();
				} else {
					// The message screen receives the target as "desId" and the display name as
					// "name".
					Intent intent = new Intent(TaLife.this,
							User_FreeMsg.class);
					intent.putExtra("desId", id);
					intent.putExtra("name", name);
					startActivity(intent);
				}
			}
		});

		// 加对方为好友
		addFriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Properties.isFriendLogined) {
					userLogin();
				} else {
					// 显示确定对话框
					LayoutInflater mInflater = getLayoutInflater();
					View layout = mInflater.inflate(R.layout.confirm_dialog,
							null);
					final Dialog dialog = new Dialog(TaLife.this,
							R.style.dialog);
					TextView title = (TextView) layout.findViewById(R.id.title);
					TextView message = (TextView) layout
							.findViewById(R.id.message);
					Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
					Button btn_cancel = (Button) layout
							.findViewById(R.id.btn_cancel);
					dialog.setContentView(layout);

					title.setText("提示！");
					message.setText("确定要加对方为好友吗？");

					btn_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A live add-friend thread makes the confirm button only log and close
							// the dialog, with no toast to the user.
							if(SocketService.add_friend_Thread!=null && SocketService.add_friend_Thread.isAlive()) {
								Log.e("添加好友", "操作太频繁了，稍后再点击");
								dialog.dismiss();
							} else {
								final Toast timeoutToast = Toast.makeText(TaLife.this,
										"请求超时，请稍后再试...", Toast.LENGTH_SHORT);
								final Toast toast = Toast.makeText(TaLife.this,
										"添加好友成功！", Toast.LENGTH_SHORT);
								SocketService.add_friend_Thread = new Thread(new MyRunner(JsonUtils.addFriend_rst(id),
										timeoutToast, toast));
								SocketService.add_friend_Thread.start();
								dialog.dismiss();
							}
						}
					});
					btn_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});

		// init() must run before the fetch thread starts, because ResultHandler writes into the
		// views that init() looks up.
		init();
		resultHandler = new ResultHandler();

		// The request runs off the UI thread; its result reaches the views only through
		// resultHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Coordinates are joined into the URL as they are, with no encoding.
				String url = Properties.getTaLife() + "?longitude=" + lon
						+ "&latitude=" + lat;
				Log.e("url：", url);
				try {
					httpconnection(url);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Finds the section views and points each "more" link at TaLifeMore, passing id and mobile
	 * plus an action string naming the section ("suggestion", "hadbeen", "life", "getdis",
	 * "fwddis", "risdis", "comment"). TaLifeMore must match these action strings exactly.
	 */
	private void init() {
		location = (TextView) findViewById(R.id.tashenghuo_xianzaizaina);
		suggestion1 = (TextView) findViewById(R.id.tashenghuo_haodifangtuijian1);
		suggestion2 = (TextView) findViewById(R.id.tashenghuo_haodifangtuijian2);
		suggestion_more = (TextView) findViewById(R.id.tashenghuo_haodifangtuijian_gengduo);
		hadbeen1 = (TextView) findViewById(R.id.tashenghuo_quguona1);
		hadbeen2 = (TextView) findViewById(R.id.tashenghuo_quguona2);
		hadbeen_more = (TextView) findViewById(R.id.tashenghuo_quguona_gengduo);
		life = (TextView) findViewById(R.id.tashenghuo_yudingshenghuo);
		life_more = (TextView) findViewById(R.id.tashenghuo_yudingshenghuo_gengduo);
		getdis = (TextView) findViewById(R.id.tashenghuo_yilingzhekou);
		getdis_more = (TextView) findViewById(R.id.tashenghuo_yilingzhekou_gengduo);
		fwddis = (TextView) findViewById(R.id.tashenghuo_zhuanfadezhekou);
		fwddis_more = (TextView) findViewById(R.id.tashenghuo_zhuanfadezhekou_gengduo);
		rlsdis = (TextView) findViewById(R.id.tashenghuo_fabuguodezhekou);
		rlsdis_more = (TextView) findViewById(R.id.tashenghuo_fabuguodezhekou_gengduo);

		shareView = (TextView) findViewById(R.id.tashenghuo_zuixinshenghuofenxiang);
		shareView_more = (TextView) findViewById(R.id.tashenghuo_zuixinshenghuofenxiang_gengduo);
		numView = (TextView) findViewById(R.id.tashenghuo_yudingcishu);
		hobbyView = (TextView) findViewById(R.id.tashenghuo_xiaofeiaihao);
		qqView = (TextView) findViewById(R.id.tashenghuo_wodeqq);
		commentView = (TextView) findViewById(R.id.tashenghuo_fabiaoguodedianping);
		commentView_more = (TextView) findViewById(R.id.tashenghuo_fabiaoguodedianping_gengduo);

		// 更多好地方监听
		suggestion_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaLife.this, TaLifeMore.class);
				intent.setAction("suggestion");
				intent.putExtra("id", id);
				intent.putExtra("mobile", mobile);
				startActivity(intent);
			}
		});

		// 更多去过哪监听
		hadbeen_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaLife.this, TaLifeMore.class);
				intent.setAction("hadbeen");
				intent.putExtra("id", id);
				intent.putExtra("mobile", mobile);
				startActivity(intent);
			}
		});

		// 更多预定生活监听
		life_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaLife.this, TaLifeMore.class);
				intent.setAction("life");
				intent.putExtra("id", id);
				intent.putExtra("mobile", mobile);
				startActivity(intent);
			}
		});

		// 更多已领折扣监听
		getdis_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaLife.this, TaLifeMore.class);
				intent.setAction("getdis");
				intent.putExtra("id", id);
				intent.putExtra("mobile", mobile);
				startActivity(intent);
			}
		});

		// 更多转发的折扣监听
		fwddis_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaLife.this, TaLifeMore.class);
				intent.setAction("fwddis");
				intent.putExtra("id", id);
				intent.putExtra("mobile", mobile);
				startActivity(intent);
			}
		});

		// 更多发布过的折扣监听
		rlsdis_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaLife.this, TaLifeMore.class);
				intent.setAction("risdis");
				intent.putExtra("id", id);
				intent.putExtra("mobile", mobile);
				startActivity(intent);
			}
		});

		// 更多点评监听
		commentView_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaLife.this, TaLifeMore.class);
				intent.setAction("comment");
				intent.putExtra("id", id);
				intent.putExtra("mobile", mobile);
				startActivity(intent);
			}
		});
	}

	/** 设置商户监听 **/
	private void setOnclickListener(final JSONObject jsonObject, TextView textView)
			throws JSONException {
		// Builds the label as name plus a space plus the trimmed discount and "折"; for example
		// name "A" and discount " 8.5 " give "A 8.5折". A missing or empty discount gives "A "
		// because optString returns "". A missing "name" throws JSONException to the caller, which
		// skips all later sections.
		String s = null;
		if(jsonObject.optString("discount").equals("")) {
			s = "";
		} else {
			s = jsonObject.optString("discount").trim() + "折";
		}
		Log.e("折扣：", jsonObject.optString("discount"));
		Log.e("折扣：", s);
		textView.setText(jsonObject.getString("name") + " " + s);

		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The merchant's city goes into a static field on ReserveDetail before launch,
					// and imgurl "-1" is passed instead of an image URL.
					ReserveDetail.cityyes = jsonObject.getString("city");
					Intent intent = new Intent(TaLife.this,
							ReserveDetail.class);
					intent.putExtra("id", jsonObject.getString("id"));
					intent.putExtra("imgurl", "-1");
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 网络通信 **/
	public void httpconnection(String httpUrl) throws IOException {

		java.net.URL url;
		URLConnection conn;

		try {
			url = new URL(httpUrl);

			conn = url.openConnection();
			// The city is URL-encoded as UTF-8 and then every '%' becomes 'k', so "a/b" is sent as
			// "ak2Fb" in the headcity header.
			String cityStr = URLEncoder.encode(Properties.city.trim(), "UTF8");
			String encoderCity = cityStr.replace('%', 'k');
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("headcity", encoderCity);
			// Sends the viewed user's mobile, not the logged-in user's Properties.mobile.
			conn.setRequestProperty("mobile", mobile);
			Log.e("http准备连接", ">>>>>>>>>>>>>>>>>>>");
			conn.connect();
			Log.e("http连接成功，等待接受数据", ">>>>>>>>>>>>>>>>>>>");

			InputStream is = conn.getInputStream();
			DataInputStream dis = new DataInputStream(is);
			// readUTF expects a 2-byte length prefix followed by modified UTF-8, so the server
			// reply must use that framing and stay within 65535 encoded bytes. A shorter stream
			// throws an IOException and goes down the error path below.
			String result = dis.readUTF();
			Log.v("result=======>", result);

			// A reply of "-1" counts as a server error: Properties.error is set to 1 and the
			// activity for action "com.yuyin.Error" is started instead of posting to the handler.
			if (result != null && !result.equals("-1")) {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("result", result);
				msg.setData(b);
				resultHandler.sendMessage(msg);
			} else {
				Intent intent = new Intent();
				intent.setAction("com.yuyin.Error");
				Properties.error = 1;
				startActivity(intent);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 1;
			startActivity(intent);
		}
	}

	/** 用户登陆 **/
	private void userLogin() {
		// An empty stored mobile means no saved account, so the login screen opens; otherwise the
		// stored account logs in over the socket.
		if (Properties.mobile.equals("")) {
			Intent intent = new Intent(TaLife.this, User_Login.class);
			startActivity(intent);
		} else {
			// 超时处理
			timeoutHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// Stops SocketService on timeout, then shows a dismissable error dialog.
					super.handleMessage(msg);
					Intent service = new Intent(TaLife.this, SocketService.class);
					stopService(service);
					// 超时处理
					LayoutInflater mInflater = getLayoutInflater();
					View layout = mInflater.inflate(R.layout.error_prompt,
							null);
					final Dialog dialog = new Dialog(TaLife.this,
							R.style.dialog);
					TextView title = (TextView) layout.findViewById(R.id.title);
					TextView message = (TextView) layout
							.findViewById(R.id.message);
					Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
					title.setText("请求超时！");
					message.setText("请检查下网络环境,稍后再试...");
					btn_ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.setContentView(layout);
					dialog.show();
				}
			};

			// A new receiver is registered on each login attempt that takes this path, listening
			// for the "RES" broadcast.
			myReceiver = new MyReceiver();
			filter = new IntentFilter("RES");
			registerReceiver(myReceiver, filter);

			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.reading, null);
			final Dialog dialog = new Dialog(TaLife.this, R.style.dialog);
			dialog.setContentView(layout);
			// The waiting dialog cannot be cancelled and stays until loginThread dismisses it on
			// success or timeout.
			dialog.setCancelable(false);
			dialog.show();

			loginThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// num starts at 1, which gives one attempt. If a socket is obtained,
					// SocketService starts, the login JSON is sent and the thread sleeps 20
					// seconds. An interrupt from MyReceiver during the sleep, with num still 1,
					// counts as success. A sleep that ends brings num to 0, which counts as a
					// timeout. A failed socket sets num to -1, which also counts as a timeout.
					int num = 1;
					JSONObject jsonObject = JsonUtils.login_rst();
					while (!Thread.currentThread().isInterrupted() && num > 0) {
						if (SocketUtils.getSocket()) {
							Intent service = new Intent(TaLife.this,
									SocketService.class);
							startService(service);
							SocketUtils.sendMsg(jsonObject);
						} else {
							num = -1;
							break;
						}
						try {
							// 阻塞20秒
							Thread.sleep(20000);
							num--;
						} catch (InterruptedException e) {
							// num greater than 0 here means the interrupt came before the 20
							// seconds ran out, so the login reply arrived in time.
							if (num > 0) {
								if (dialog != null) {
									dialog.dismiss();
								}
								Intent intent = new Intent(
										TaLife.this, User_Main.class);
								startActivity(intent);
								// The flag is set only after User_Main starts, so until then the
								// buttons on this screen still route through userLogin().
								Properties.isFriendLogined = true;
							} else {
								if (dialog != null) {
									dialog.dismiss();
								}
								timeoutHandler.sendMessage(timeoutHandler
										.obtainMessage());
							}
							return;
						}
					}
					// After the loop, a positive num means success; 0 (sleep ran out) or -1 (no
					// socket) means the timeout dialog is shown through timeoutHandler.
					if (num > 0) {
						dialog.dismiss();
						Intent intent = new Intent(TaLife.this,
								User_Main.class);
						startActivity(intent);
						Properties.isFriendLogined = true;
					} else {
						dialog.dismiss();
						timeoutHandler
								.sendMessage(timeoutHandler.obtainMessage());
					}
				}
			});
			loginThread.start();
		}
	}

	/** BroadcastReceiver接收器 **/
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only an int extra "RES" equal to 1 interrupts the login thread; a missing extra
			// reads as -1 and is ignored.
			int res = intent.getIntExtra("RES", -1);
			if (res == 1 && loginThread != null) {
				loginThread.interrupt();
			}
		}
	}

	/** onPause方法 **/
	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering on pause and registering again on resume keep the receiver registered once
		// while the screen is in the foreground.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	}

	/** onResume方法 **/
	@Override
	protected void onResume() {
		super.onResume();
		if (myReceiver != null) {
			registerReceiver(myReceiver, filter);
		}
	}

	/** Handler返回处理通信结果 **/
	class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result;
			Bundle b = msg.getData();
			// The reply string put in the bundle by httpconnection().
			result = b.getString("result");
			Log.e("Ta_Result:", result);

			try {
				JSONObject data = new JSONObject(result);
				// share, num, hobby, rebate and qq are required keys: if any is missing, getString
				// throws and every section below is skipped, though the spinner is still hidden.
				share = data.getString("share").trim();
				num = data.getString("num");
				hobby = data.getString("hobby");
				rebate = data.getString("rebate");
				qq = data.getString("qq");

				if (!share.equals("")) {
					shareView.setText(share);
					// Text longer than 44 characters shows the "more" link; the listener below is
					// attached whenever share is non-empty.
					if (shareView.length() > 44) {
						shareView_more.setVisibility(View.VISIBLE);
					}
					shareView_more.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (share_more_tag) {
								shareView.setMaxLines(4);
								share_more_tag = false;
							} else {
								shareView.setMaxLines(1000);
								share_more_tag = true;
							}
						}
					});
				}
				numView.setText(num);
				hobbyView.setText(hobby);
				qqView.setText(qq);

				// 获取Json数据
				JSONObject location = data.optJSONObject("location");
				JSONArray hadbeen = data.optJSONArray("hadbeen");
				JSONArray suggestion = data.optJSONArray("suggestion");
				JSONArray life = data.optJSONArray("life");
				JSONArray getdis = data.optJSONArray("getdis");
				JSONArray fwddis = data.optJSONArray("fwddis");
				JSONArray rlsdis = data.optJSONArray("rlsdis");
				JSONArray commentArray = data.optJSONArray("comment");

				// 最近点评监听
				if(commentArray!=null) {
					// Only the first comment is shown, as "对 <shopname> 发表评论：<comment>"; an empty
					// array hides the "more" link, and a null array leaves the view untouched.
					switch (commentArray.length()) {
					case 0:
						commentView_more.setVisibility(View.GONE);
						break;
					default:
						comment = "对 " + commentArray.getJSONObject(0).getString("shopname") + " 发表评论："
								+ commentArray.getJSONObject(0).getString("comment");
						commentView.setText(comment);
						break;
					}
				}

				// 现在在哪里
				if (location != null) {
					setOnclickListener(location, TaLife.this.location);
				}

				// 去过哪里
				if (hadbeen != null) {
					// Two-slot sections: 0 entries hide the "more" link, 1 fills the first line,
					// and 2 or more fill both lines, ignoring any after index 1. A null array
					// changes nothing.
					switch (hadbeen.length()) {
					case 0:
						hadbeen_more.setVisibility(View.GONE);
						break;
					case 1: {
						final JSONObject hadbeen1 = hadbeen.getJSONObject(0);
						setOnclickListener(hadbeen1, TaLife.this.hadbeen1);
						break;
					}
					default: {
						final JSONObject hadbeen1 = hadbeen.getJSONObject(0);
						final JSONObject hadbeen2 = hadbeen.getJSONObject(1);
						setOnclickListener(hadbeen1, TaLife.this.hadbeen1);
						setOnclickListener(hadbeen2, TaLife.this.hadbeen2);
						break;
					}
					}
				}

				// 好地方推荐
				if (suggestion != null) {
					switch (suggestion.length()) {
					case 0:
						suggestion_more.setVisibility(View.GONE);
						break;
					case 1: {
						final JSONObject suggestion1 = suggestion.getJSONObject(0);
						setOnclickListener(suggestion1,
								TaLife.this.suggestion1);
						break;
					}
					default: {
						final JSONObject suggestion1 = suggestion.getJSONObject(0);
						final JSONObject suggestion2 = suggestion.getJSONObject(1);
						setOnclickListener(suggestion1,
								TaLife.this.suggestion1);
						setOnclickListener(suggestion2,
								TaLife.this.suggestion2);
						break;
					}
					}
				}

				// 预定生活
				if (life != null) {
					// Single-slot sections show only the first entry; an empty array hides the
					// "more" link.
					switch (life.length()) {
					case 0:
						life_more.setVisibility(View.GONE);
						break;
					default:
						final JSONObject life1 = life.getJSONObject(0);

						setOnclickListener(life1, TaLife.this.life);
						break;
					}
				}

				// 已领折扣
				if (getdis != null) {
					switch (getdis.length()) {
					case 0:
						getdis_more.setVisibility(View.GONE);
						break;
					default:
						final JSONObject getdis1 = getdis.getJSONObject(0);
						setOnclickListener(getdis1, TaLife.this.getdis);
						break;
					}
				}

				// 转发的折扣
				if (fwddis != null) {
					switch (fwddis.length()) {
					case 0:
						fwddis_more.setVisibility(View.GONE);
						break;
					default:
						final JSONObject fwddis1 = fwddis.getJSONObject(0);
						setOnclickListener(fwddis1, TaLife.this.fwddis);
						break;
					}
				}

				// 发布过的折扣
				if (rlsdis != null) {
					switch (rlsdis.length()) {
					case 0:
						rlsdis_more.setVisibility(View.GONE);
						break;
					default:
						final JSONObject risdis1 = rlsdis.getJSONObject(0);
						setOnclickListener(risdis1, TaLife.this.rlsdis);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after the try block, so the spinner is hidden whether parsing succeeded or
			// threw.
			progress.setVisibility(View.GONE);
		}
	}
}
