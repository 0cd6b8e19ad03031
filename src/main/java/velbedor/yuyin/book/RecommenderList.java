/*
 * Shows the people who recommended a shop and lets the user chat with them, view their profile or
 * add them as a friend. A worker thread (ThreadConn → HttpConn) fetches one page of recommenders
 * as a JSON string and hands it to Handlerrecom on the UI thread. The handler calls indata, which
 * appends rows to listItem and beans to the static Properties.recommenderlist in the same loop,
 * and then rebuilds the grid adapter. A scroll listener asks for the next page by raising pagenum,
 * setting isrun and setting sign to "next". Chat and add-friend need a socket login: userLogin
 * starts a thread that sleeps until MyReceiver interrupts it on a "RES" broadcast, and then
 * finishes the action that was deferred.
 */
package velbedor.yuyin.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.friends.TaLife;
import velbedor.yuyin.friends.User_Chat;
import velbedor.yuyin.friends.User_Login;
import velbedor.yuyin.friends.Utils.JsonUtils;
import velbedor.yuyin.friends.Utils.SocketUtils;
import velbedor.yuyin.friends.beans.FriendsBean;
import velbedor.yuyin.friends.custom.MyRunner;
import velbedor.yuyin.friends.service.SocketService;
import velbedor.yuyin.tools.Properties;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommenderList extends Activity {
	TextView tv;
	LinearLayout layout;
	Intent intent;
	String shopname;
	/**
	 * Page count taken from the server's "totalnum" field; an empty string or "null" is treated as
	 * 0 pages, so no further page is requested.
	 */
	String totalpage = "";
	ProgressBar pb;
	String id;
	GridView gv;
	MyAdapter adapter;
	String recommendnum;
	String result;
	String resultrecom;
	EditText etel;
	int total;
	String[] str;
	/**
	 * Display rows (masked mobile, time, reason), one map per recommender. Rows from every loaded
	 * page accumulate here, so row i matches entry i of Properties.recommenderlist.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Empty for the first page and "next" for later pages; Handlerrecom branches on it. indata
	 * resets it to empty after the branch has been chosen.
	 */
	String sign="";
	/**
	 * 1-based page index sent to the server; rolled back by ThreadConn when a next-page request
	 * fails.
	 */
	int pagenum = 1;
	int pagesize = 10;
	boolean isgoon = true;
	/**
	 * True while a next-page request is in flight, so repeated onScroll calls at the list end
	 * start only one request; cleared by the handler or by the failure path.
	 */
	boolean isrun = false;
	Button btn_back;
	/**
	 * Reassigned for each parsed item in indata and again on long press, where it holds the bean
	 * the menu acts on.
	 */
	FriendsBean fbBean=new FriendsBean();
	String sex;

	/**
	 * Created in userLogin on the UI thread; the login thread sends it a message to report a
	 * timeout and posts the add-friend work through it so that Toasts are made on a Looper thread.
	 */
	private Handler timeoutHandler;
	/**
	 * Registered in onResume and unregistered in onPause; it listens for the "RES" action.
	 */
	private MyReceiver myReceiver = new MyReceiver();
	private IntentFilter filter = new IntentFilter("RES");
	private Thread loginThread;
	/**
	 * Set only by the waiting dialog's dismiss listener, so the login thread can tell a user
	 * cancel apart from the receiver's interrupt.
	 */
	private boolean isLoginCanceled = false;// 标记是否取消登录
	/**
	 * loginType 1 means open a chat after login and 2 means add a friend; loginPosition indexes
	 * Properties.recommenderlist for that deferred action.
	 */
	int loginType, loginPosition, selectedPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shuituijianguo);
		
//		加载前清除
		Properties.recommenderlist.clear();
		
		// 获取参数
		Intent intent = getIntent();
		// The static recommenderlist was emptied just above, so the beans indata adds start at
		// index 0 and line up with listItem; shopid is sent with every page request.
		id = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		recommendnum = intent.getStringExtra("recommendnum");

		pb = (ProgressBar) findViewById(R.id.recomdpb);
		// 赋值
		TextView tv_shopname = (TextView) findViewById(R.id.recommendshop_name);
		tv_shopname.setText(shopname);
		TextView tv_recommendnum = (TextView) findViewById(R.id.recommendshop_num);
		tv_recommendnum.setText(recommendnum);

		gv = (GridView) findViewById(R.id.recommendlist);
		// 建立联接
		ThreadConn conn = new ThreadConn();
		// The first page loads with sign empty, so the handler takes the branch that installs the
		// paging scroll listener.
		new Thread(conn).start();
	}

	/**
	 * Built while the Activity is constructed on the main thread, so its Looper is the UI thread's
	 * and handleMessage may touch views.
	 */
	Handlerrecom handler = new Handlerrecom();

	/**
	 * Runs on a worker thread. The query carries the current page, the page size and the stored
	 * longitude and latitude; for example, page 2 sends pagenum=2&pagesize=10.
	 */
	public void HttpConn(String id) throws IOException {
		String urlName = Properties.getConnWhoTuijian() + "?shopid=" + id
				+ "&pagenum=" + pagenum + "&pagesize=" + pagesize
				+ "&longitude=" + Properties.lon + "&latitude="+Properties.lat;
		Log.e("这是大致", Properties.lon + "");
		Log.e("这是小致", urlName + "");
		URL realurl = new URL(urlName);
		URLConnection urlconn = realurl.openConnection();
		// 设置通用的请求属性
		urlconn.setRequestProperty("accept", "*/*");
		urlconn.setRequestProperty("connection", "Keep-Alive");
		urlconn.setRequestProperty("user-agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		urlconn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		urlconn.connect();
		InputStream in = urlconn.getInputStream();
		DataInputStream data = new DataInputStream(in);
		// readUTF expects a two-byte length followed by modified UTF-8, so the body must be in
		// DataOutput format; a short or empty stream throws an IOException, which ThreadConn
		// handles.
		result = data.readUTF();
		Log.e("推荐者哈哈哈：", result + "");

		// Only a non-empty body other than "{}" reaches the handler; otherwise the error screen
		// opens and this Activity finishes.
		if (!result.equals("") && !result.equals("{}")) {
			// 创建一个Message对象
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("result", result);
			msg.setData(b);
			handler.sendMessage(msg);
		} else {
			Intent intent = new Intent(this, Reserve_error.class);
			startActivity(intent);
			finish();
		}
		
	}

	/**
	 * A shared field that indata replaces with a fresh map for each array element before the map
	 * is added to listItem.
	 */
	HashMap<String, Object> map = null;

	/**
	 * Parses one page: "totalnum" becomes totalpage and each element of "life" becomes a
	 * FriendsBean and a display map. A missing key throws JSONException, which stops the loop but
	 * keeps the items already added.
	 */
	public void indata(String result1) throws JSONException {
		sign="";
		Log.e("推荐者列表", result + "");
		JSONArray jsarray = new JSONArray();
		JSONObject jsob1 = new JSONObject(result1);
		Log.e("获得的jsopn", jsob1 + "");
		totalpage = jsob1.getString("totalnum");
		Log.e("总页数", totalpage + "");
		JSONArray recommd = jsob1.getJSONArray("life");
		Log.e("json数组", recommd.length() + "");
		for (int i = 0; i < recommd.length(); i++) {
			fbBean = new FriendsBean();
			map = new HashMap<String, Object>();
			JSONObject recommer = new JSONObject();
			recommer = recommd.getJSONObject(i);

			fbBean.setId(recommer.getString("id"));
			fbBean.setMobile(recommer.getString("mobile"));
			fbBean.setName(recommer.getString("name"));
			// "0" maps to female; any other value maps to male.
			if(recommer.getString("sex").toString().equals("0")){
				sex="女";
 			}else{
 				sex="男";
 			}
			fbBean.setSex(sex);
			fbBean.setAge(recommer.getString("age"));
			// Example outcomes: "" becomes 距-米, "-" becomes 距-米, 850 becomes 距850米, and 2500
			// becomes 距2k米, because of integer division. Any other non-numeric text makes parseInt
			// throw NumberFormatException, which indata does not catch.
			String distance = recommer.getString("distance");
			if (distance.equals("")) {
				distance = "距-米";
			} else {
				if (!distance.equals("-")) {
					int dis = Integer.parseInt(distance);

					if (dis >= 1000) {
						distance = "距" + dis / 1000 + "k米";
					} else
						distance = "距" + dis + "米";
				} else
					distance = "距" + distance + "米";
			}
			fbBean.setDistance(distance);
			fbBean.setLon(recommer.getString("lon"));
			fbBean.setLat(recommer.getString("lat"));
			fbBean.setIsonline(recommer.getString("isonline"));
			fbBean.setRemarks(recommer.getString("remarks"));
			fbBean.setNoDisturb(recommer.getString("nodisturb"));
			// The bean is also cached in allUsers under its id; a later bean with the same id
			// replaces the earlier one there.
			Properties.recommenderlist.add(fbBean);
			// 好友缓存
			Properties.allUsers.put(fbBean.getId(), fbBean);
			//手机号**处理
			String number=recommer.getString("mobile");
			// Masks characters 5 to 8 of numbers longer than 9 characters; for example,
			// 13812345678 becomes 13812****78. Shorter numbers are shown as they are. The bean
			// keeps the full number.
			if((number != null)&&(number.length() > 9)){
				SpannableStringBuilder spannable=new SpannableStringBuilder(number);  
				number=spannable.replace(5, 9, "****").toString();  
			}
			map.put("mobile",number);
			map.put("time", recommer.getString("time"));
			map.put("reason", recommer.getString("reason"));
			listItem.add(map);
		}
	}
	
//	销毁不用的时候数据缓存清空释放内存
	@Override
	protected void onDestroy() {
		
		// Empties the shared list so stale beans don't remain in it after this screen is gone.
		Properties.recommenderlist.clear();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume so that the receiver is registered only while
		// the screen is in the foreground.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (myReceiver != null) {
			registerReceiver(myReceiver, filter);
		}

	}

	class Handlerrecom extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			resultrecom = b.getString("result");
			// Hides the spinner before parsing on both branches.
			pb.setVisibility(View.GONE);// 隐藏轮子
			// A later page: its rows are appended, the adapter is replaced and the grid scrolls
			// near the new rows.
			if (sign.equals("next")) {
				pb = (ProgressBar) findViewById(R.id.recomdpb);
				// 推荐者数据
				try {
					indata(resultrecom);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				pb.setVisibility(View.GONE);// 隐藏轮子
				adapter = new MyAdapter(RecommenderList.this);// 新建一个MyAdapter
				gv.setAdapter(adapter);

				// With pagenum 2 and pagesize 10 this selects index 11, one past the first row of
				// page 2.
				gv.setSelection((pagenum - 1) * pagesize + 1);
				// Allows the scroll listener to request another page.
				isrun = false;

			} 
			else {
				
				// The first page: the adapter is installed and the scroll listener is attached
				// once, because later pages take the other branch.
				try {
					indata(resultrecom);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter = new MyAdapter(RecommenderList.this);// 新建一个MyAdapter
				adapter.notifyDataSetChanged();
				gv.setAdapter(adapter);
				gv.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// True when the last visible row is the last item; for example, with 10
						// items, the first visible row at 3 and 7 visible rows, 3 + 7 == 10. A
						// list short enough to fit the screen meets this test at once.
						boolean enablelastitem = firstVisibleItem
								+ visibleItemCount == totalItemCount;
						if (enablelastitem && !isrun) {
							if (!totalpage.equals("")
									&& !totalpage.equals("null")) {
								total = Integer.parseInt(totalpage);
							} else
								total = 0;
							// Requests the next page only while pages remain; with total 3,
							// requests stop once pagenum reaches 3.
							if (pagenum < total) {
								pb.setVisibility(View.VISIBLE);
								pagenum = pagenum + 1;
								isrun = true;
								sign = "next";
								ThreadConn conn = new ThreadConn();
								new Thread(conn).start();
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Performs one page request off the UI thread. On an IOException it posts back to the UI
	 * thread to hide the spinner and, if a next-page load was pending, steps pagenum back so the
	 * next scroll retries the same page.
	 */
	class ThreadConn implements Runnable {
		public void run() {
			try {
				HttpConn(id);
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					public void run() {
						pb.setVisibility(View.GONE);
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
	 * Reads listItem directly; a new instance is built after each page is parsed.
	 */
	class MyAdapter extends BaseAdapter {
		public int count = 0;
		private LayoutInflater infalter;

		public MyAdapter(Context context) {
			this.infalter = LayoutInflater.from(context);
		}

		public int getCount() {
			count = listItem.size();

			return count;
		}

		public Object getItem(int position) {
			return listItem.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.i("谁推荐过", "位置" + position);
			View myView = infalter.inflate(R.layout.shuituijianguo1, null);
			// 赋值
			TextView tv_recommendnumber = (TextView) myView
					.findViewById(R.id.recommender);
			TextView tv_recommenddate = (TextView) myView
					.findViewById(R.id.recommendtime);
			TextView tv_recommendreason = (TextView) myView
					.findViewById(R.id.reason);
			// The masked mobile number; when it is empty, every click action on the row does
			// nothing.
			final String fnumber=listItem.get(position).get("mobile").toString();
			tv_recommendnumber.setText((String) listItem.get(position).get(
					"mobile"));
			tv_recommenddate.setText((String) listItem.get(position).get("time"));
			tv_recommendreason.setText((String) listItem.get(position).get(
					"reason"));
			
			Button btn_ask=(Button)myView.findViewById(R.id.btn_dtyx);
			btn_ask.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if(!fnumber.equals("")){
						 
							// If the user is not logged in to the friend socket, the chat is
							// deferred: userLogin records type 1 and this position, and its thread
							// opens the chat after login.
							if(!Properties.isFriendLogined){
								userLogin(1, position);
							}
							else{
								Intent intent = new Intent(RecommenderList.this,
										User_Chat.class);
								// The row position indexes the shared bean list, which relies on
								// indata keeping the two lists aligned.
								intent.putExtra("id", Properties.recommenderlist.get(position).getId());
								intent.putExtra("mobile", Properties.recommenderlist.get(position).getMobile());
								Log.e("mobile预订者",
										" "+Properties.recommenderlist.get(position).getMobile());
								// The chat title uses the remark when one is set and the name
								// otherwise.
								intent.putExtra("name", Properties.recommenderlist.get(position).getRemarks()
										.equals("") ? Properties.recommenderlist
										.get(position).getName() : Properties.recommenderlist
										.get(position).getRemarks());
								intent.putExtra("distance", Properties.recommenderlist.get(position).getDistance());
								intent.putExtra("isonline", Properties.recommenderlist.get(position).getIsonline());
								startActivity(intent);
								
							}
					 
					}
				}
			});   
	  
			// Opening the profile needs no socket login.
			Button btn_talife=(Button)myView.findViewById(R.id.btn_tydsh);
			btn_talife.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if(!fnumber.equals("")){
						Intent intent = new Intent(RecommenderList.this,
								TaLife.class);
						intent.putExtra("id", Properties.recommenderlist.get(position).getId());
						startActivity(intent);
					}
				}
			});
			
			myView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if(!fnumber.equals("")){
						
						if(!Properties.isFriendLogined){
							userLogin(1, position);
						}
						else{
									Intent intent = new Intent(RecommenderList.this,
											User_Chat.class);
									intent.putExtra("id", Properties.recommenderlist.get(position).getId());
									intent.putExtra("mobile", Properties.recommenderlist.get(position).getMobile());
									intent.putExtra("name", Properties.recommenderlist.get(position).getRemarks()
											.equals("") ? Properties.recommenderlist
											.get(position).getName() : Properties.recommenderlist
											.get(position).getRemarks());
									intent.putExtra("distance", Properties.recommenderlist.get(position).getDistance());
									intent.putExtra("isonline", Properties.recommenderlist.get(position).getIsonline());
									startActivity(intent);
							
						}
						
					}
					
				}
			});
			myView.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					if(!fnumber.equals("")){
					fbBean = Properties.recommenderlist.get(position);
					Menu(fbBean,position);
					}
					// Returning true consumes the long press, so no click follows it; rows with an
					// empty number return false.
					return (!fnumber.equals(""));
				}
			});

			return myView;
		}
		
		protected void Menu(final FriendsBean bean,int index){
			
			// Stored so the add-friend option can pass this index to userLogin.
			selectedPosition = index;
			
			final View view = getLayoutInflater().inflate(R.layout.change_city, null);

			final Dialog dialog = new Dialog(RecommenderList.this,R.style.dialog);
			
			((TextView) view.findViewById(R.id.name)).setText("请选择");
			
			ListView list = (ListView)view.findViewById(R.id.f_discountkulist);
			dialog.setContentView(view);
			dialog.show();

			// Item 0 opens the profile and item 1 adds a friend; the switch below branches on this
			// index.
			ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(RecommenderList.this, R.layout.simple_list_discount_item,
					new String[]{"查看资料","加为好友"});
			list.setAdapter(arrayAdapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					
					dialog.dismiss();
					//手机号为空不可点击
					if(!bean.getMobile().equals("")){
						// The confirmation dialog is built for either option but shown only on the
						// logged-in add-friend path.
						final View view = getLayoutInflater().inflate(R.layout.confirm_dialog, null);
						final Dialog dialog = new Dialog(RecommenderList.this,R.style.dialog);
						TextView title = (TextView) view.findViewById(R.id.title);
						TextView message = (TextView) view.findViewById(R.id.message);
						Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
						Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
						dialog.setContentView(view);
						switch(position){
							//1、查看资料
							case 0:
								Intent intent = new Intent(RecommenderList.this,
										TaLife.class);
								intent.putExtra("id", bean.getId());
								intent.putExtra("mobile", bean.getMobile());
								Log.e("mobile预订者",
										" "+bean.getMobile());
								intent.putExtra("name", bean.getRemarks()
										.equals("") ? bean.getName() : bean.getRemarks());
								intent.putExtra("sex", bean.getSex());
								intent.putExtra("age", bean.getAge());
								intent.putExtra("distance", bean.getDistance());
								intent.putExtra("isonline", bean.getIsonline());
								startActivity(intent);
								break;
							//2、添加好友
							case 1:
								
								// If not logged in, the add-friend request is deferred as type 2
								// and finished by the login thread.
								if(!Properties.isFriendLogined){
									userLogin(2, selectedPosition);
								}
								else{
						
								//弹出对话框
								title.setText("提示！");
								message.setText("确定要将对方加为好友吗？");
								btn_ok.setOnClickListener(new View.OnClickListener() {
									
									public void onClick(View v) {
										//线程是否在运行
										if(SocketService.add_friend_Thread != null){
											
											// A running add-friend thread blocks a new request,
											// and the request is only logged. Otherwise a new
											// MyRunner thread is started with the add-friend JSON
											// and two Toasts made ahead of time.
											if(SocketService.add_friend_Thread.isAlive()){
												Log.e("添加好友", "操作太频繁了，稍后再点击");
												dialog.dismiss();
											}
											else{
												final Toast timeoutToast = Toast.makeText(RecommenderList.this, "请求超时，请稍后再试...", Toast.LENGTH_SHORT);
									        	final Toast toast = Toast.makeText(RecommenderList.this, "添加好友成功！", Toast.LENGTH_SHORT);
												SocketService.add_friend_Thread = new Thread(new MyRunner(JsonUtils.addFriend_rst(bean.getId()), timeoutToast, toast));
												SocketService.add_friend_Thread.start();
												dialog.dismiss();
											}
										}
										else{
											final Toast timeoutToast = Toast.makeText(RecommenderList.this, "请求超时，请稍后再试...", Toast.LENGTH_SHORT);
								        	final Toast toast = Toast.makeText(RecommenderList.this, "添加好友成功！", Toast.LENGTH_SHORT);
											SocketService.add_friend_Thread = new Thread(new MyRunner(JsonUtils.addFriend_rst(bean.getId()), timeoutToast, toast));
											SocketService.add_friend_Thread.start();
											dialog.dismiss();
										}
										 
										
									}
								});
								 
								btn_cancel.setOnClickListener(new View.OnClickListener() {
									
									public void onClick(View v) {
										
										dialog.dismiss();
									}
								});
								dialog.show();
								
								}
								break;																					
						}
					}
					
				}
			});
			 
		}
		
	}
	
	private void userLogin(int type, int position) {
		loginPosition = position;
		loginType = type;
		// An empty stored mobile means no account session, so the login screen opens instead of
		// the socket login.
		if(Properties.mobile.equals("")){
			//未登录
			Intent intent = new Intent(RecommenderList.this, User_Login.class);
			startActivity(intent);
		}
		else{
			//弹出登录等待界面，socket通信，启动服务
			
			timeoutHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Reached only by the timeout message: it marks the friend login as failed and
					// stops SocketService.
					Properties.isFriendLogined = false;
					//停止后台服务
					Intent service = new Intent(RecommenderList.this, SocketService.class);
					stopService(service);
				}
			};
			
			// A fresh receiver is registered here so the "RES" broadcast can interrupt
			// loginThread.
			myReceiver = new MyReceiver();
			filter = new IntentFilter("RES");
			registerReceiver(myReceiver, filter);
			
			//显示拼命加载的dailog
			View view = getLayoutInflater().inflate(R.layout.reading, null);
			final Dialog dialog = new Dialog(RecommenderList.this,R.style.dialog);
			dialog.setContentView(view);
			//对话框关闭时取消登录线程
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				// Dismissing the waiting dialog while the thread is alive counts as a cancel: the
				// flag is set before the interrupt so that the thread reads it when it wakes.
				public void onDismiss(DialogInterface dialogInterface) {
					if(loginThread != null && loginThread.isAlive()){
						isLoginCanceled = true;
						loginThread.interrupt();
					}
				}
			});
			dialog.show();
			//线程
			loginThread = new Thread(new Runnable() {
				
				public void run() {
					// loginIndex starts at 1, and each pass of the loop either returns, drops it
					// to 0 after a full sleep, or sets it to -1 when the socket fails, so the loop
					// body runs at most once.
					int loginIndex = 1;
					JSONObject jsonObject = JsonUtils.login_rst();// 登录
					while (!Thread.currentThread().isInterrupted() && loginIndex > 0) {
						// On connection the login flag is set and the service is started before
						// the login JSON is sent, so the service is running when a reply comes.
						if (SocketUtils.getSocket()) {// 建立联接
							//连接成功，启动服务
							Properties.isFriendLogined = true;
							Intent service = new Intent(RecommenderList.this, SocketService.class);
							startService(service);
							
							SocketUtils.sendMsg(jsonObject);// 发送信息
							
							// The 20 s sleep is the login timeout. An interrupt from MyReceiver
							// means success and one from the dismiss listener means cancel;
							// sleeping the full time counts as a timeout.
							try {
								Thread.sleep(20 * 1000); // 若未被打断，即无线程状态发生改变，在此之前循环通信
								loginIndex--;
								
							} catch (InterruptedException e) {
								//不知道是超时还是远程服务断开
								
								if(isLoginCanceled){
									
									//设置标志位
									Properties.isFriendLogined = false;
									//后台服务stop
									stopService(service);
									return;
								}
								//过来一般都是登录成功收到了断开服务信息		
								else if(loginIndex > 0){
									//dialog没被取消，说明是登录成功
									if(dialog != null){
										dialog.dismiss();
									}
									// Type 1 opens the chat for the recorded position.
									if (loginType == 1) {
										Intent intent = new Intent(RecommenderList.this,
												User_Chat.class);
										intent.putExtra("id", Properties.recommenderlist.get(loginPosition).getId());
										intent.putExtra("mobile", Properties.recommenderlist.get(loginPosition).getMobile());
										Log.e("mobile预订者",
												" "+Properties.recommenderlist.get(loginPosition).getMobile());
										intent.putExtra("name", Properties.recommenderlist.get(loginPosition).getRemarks()
												.equals("") ? Properties.recommenderlist
												.get(loginPosition).getName() : Properties.recommenderlist
												.get(loginPosition).getRemarks());
										intent.putExtra("distance", Properties.recommenderlist.get(loginPosition).getDistance());
										intent.putExtra("isonline", Properties.recommenderlist.get(loginPosition).getIsonline());
										startActivity(intent);
									}
									else {

										// Posted through timeoutHandler so that the Toasts and the
										// add-friend thread are created on the UI thread.
										timeoutHandler.post(new Runnable() {
										public void run() {
										//线程是否在运行
										if(SocketService.add_friend_Thread != null){
											
											if(SocketService.add_friend_Thread.isAlive()){
												Log.e("添加好友", "操作太频繁了，稍后再点击");
												dialog.dismiss();
											}
											else{
												final Toast timeoutToast = Toast.makeText(RecommenderList.this, "请求超时，请稍后再试...", Toast.LENGTH_SHORT);
									        	final Toast toast = Toast.makeText(RecommenderList.this, "添加好友成功！", Toast.LENGTH_SHORT);
												SocketService.add_friend_Thread = new Thread(new MyRunner(JsonUtils.addFriend_rst(Properties.recommenderlist.get(loginPosition).getId()), timeoutToast, toast));
												SocketService.add_friend_Thread.start();
											}
										}
										else{
											final Toast timeoutToast = Toast.makeText(RecommenderList.this, "请求超时，请稍后再试...", Toast.LENGTH_SHORT);
								        	final Toast toast = Toast.makeText(RecommenderList.this, "添加好友成功！", Toast.LENGTH_SHORT);
											SocketService.add_friend_Thread = new Thread(new MyRunner(JsonUtils.addFriend_rst(Properties.recommenderlist.get(loginPosition).getId()), timeoutToast, toast));
											SocketService.add_friend_Thread.start();
										}
										}
										});
										
									}
									
									// Returning here skips the checks after the loop, which would
									// otherwise run a second time.
									return;
									
									
								}
								//真的超时了
								else{
									
									// A path with loginIndex no longer positive: the dialog is
									// closed and the handler reports a timeout.
									if(dialog != null){
										dialog.dismiss();
									}
									timeoutHandler.sendMessage(timeoutHandler.obtainMessage());
									return;
									
								}
							}
							
						} else {
							// The socket could not be opened; -1 sends control to the timeout
							// branch after the loop.
							loginIndex = -1;// 跳出,不再向下进行
							break;
						}
					}//while
					
					// These checks run when the loop exits without a return: after a full sleep
					// (index 0), a failed connect (index -1), or an interrupt flag seen before the
					// first pass (index still 1, treated as success).
					if(isLoginCanceled){
						//设置标志位
						Properties.isFriendLogined = false;
						//后台服务stop
						Intent service = new Intent(RecommenderList.this, SocketService.class);
						stopService(service);
					}
					//过来一般都是登录成功收到了断开服务信息
					else if(loginIndex > 0){
						
						// Success path reached without sleeping; it completes the deferred chat or
						// add-friend just as the catch block does.
						dialog.dismiss();
						if(loginType == 1){
							Intent intent = new Intent(RecommenderList.this,
									User_Chat.class);
							intent.putExtra("id", Properties.recommenderlist.get(loginPosition).getId());
							intent.putExtra("mobile", Properties.recommenderlist.get(loginPosition).getMobile());
							Log.e("mobile预订者",
									" "+Properties.recommenderlist.get(loginPosition).getMobile());
							intent.putExtra("name", Properties.recommenderlist.get(loginPosition).getRemarks()
									.equals("") ? Properties.recommenderlist
									.get(loginPosition).getName() : Properties.recommenderlist
									.get(loginPosition).getRemarks());
							intent.putExtra("distance", Properties.recommenderlist.get(loginPosition).getDistance());
							intent.putExtra("isonline", Properties.recommenderlist.get(loginPosition).getIsonline());
							startActivity(intent);
						}
						else{
							
							timeoutHandler.post(new Runnable() {
							public void run() {
							//线程是否在运行
							if(SocketService.add_friend_Thread != null){
								
								if(SocketService.add_friend_Thread.isAlive()){
									Log.e("添加好友", "操作太频繁了，稍后再点击");
									dialog.dismiss();
								}
								else{
									final Toast timeoutToast = Toast.makeText(RecommenderList.this, "请求超时，请稍后再试...", Toast.LENGTH_SHORT);
						        	final Toast toast = Toast.makeText(RecommenderList.this, "添加好友成功！", Toast.LENGTH_SHORT);
									SocketService.add_friend_Thread = new Thread(new MyRunner(JsonUtils.addFriend_rst(Properties.recommenderlist.get(loginPosition).getId()), timeoutToast, toast));
									SocketService.add_friend_Thread.start();
								}
							}
							else{
								final Toast timeoutToast = Toast.makeText(RecommenderList.this, "请求超时，请稍后再试...", Toast.LENGTH_SHORT);
					        	final Toast toast = Toast.makeText(RecommenderList.this, "添加好友成功！", Toast.LENGTH_SHORT);
								SocketService.add_friend_Thread = new Thread(new MyRunner(JsonUtils.addFriend_rst(Properties.recommenderlist.get(loginPosition).getId()), timeoutToast, toast));
								SocketService.add_friend_Thread.start();
							}
							}
							});
						}
						
					}
					//真的超时了
					else{
						// Timeout or connection failure: close the dialog and let timeoutHandler
						// mark the user logged out and stop the service.
						dialog.dismiss();
						timeoutHandler.sendMessage(timeoutHandler.obtainMessage());
						
					}
					
					
				}
			});
			// Reset before the thread starts so that a cancel from an earlier attempt doesn't end
			// this one.
			isLoginCanceled = false;
			loginThread.start();
			
			
		}
	}
	
	// 定义广播接收者
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Only RES value 1 counts as a login reply; it wakes loginThread from its sleep, which
			// the thread treats as success. Other values, or a missing extra (-1), are ignored.
			int re = intent.getIntExtra("RES", -1);
			//登录
			if(re == 1 && loginThread != null){
				
				loginThread.interrupt();
				
			}
		}
	}

}
