/*
 * Shows the paged list of people who booked the shop whose id arrives in the "shopid" extra. A
 * background thread fetches one JSON page from the server, and a main-thread handler parses it
 * into FriendsBean objects in the shared Properties.book_makefriendslist. The handler then binds
 * the list to a GridView through MyAdapter. Scrolling to the bottom loads the next page, which is
 * appended to the shared list. Each row offers chat, free call, free message and a long-press menu
 * for viewing a profile or adding a friend. All of these need a friends login; without one,
 * userLogin runs a socket login and waits for an "RES" broadcast.
 */
package velbedor.yuyin.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.friends.TaLife;
import velbedor.yuyin.friends.User_Chat;
import velbedor.yuyin.friends.User_FreeMsg;
import velbedor.yuyin.friends.User_Login;
import velbedor.yuyin.friends.User_Main;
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

public class Book_Makefriends extends Activity{
	TextView tv,name;
	Button btn_back;
	ProgressBar pb;
	GridView gv;
	MyAdapter adapter;
	private Handler timeoutHandler;
	/**
	 * Current page, starting at 1; the scroll listener raises it before each extra load and
	 * ThreadFriend lowers it again if that load fails.
	 */
	int pagenum=1;
	int pagesize=10;
	String result;
	String resultrecom;
	int total;
	/**
	 * Page count as text, taken from "totalnum" by indata and parsed by the scroll listener to
	 * decide whether another page exists.
	 */
	String totalpage = "0";
	/**
	 * Set to "next" while a follow-up page is loading, so the handler re-binds instead of setting
	 * up the grid; indata resets it to "".
	 */
	String sign = "";
	String sex;
	String id;
	int position1;
	/**
	 * True while a follow-up page is in flight, so repeated scroll callbacks at the bottom start
	 * only one load at a time.
	 */
	boolean isrun = false;
	FriendsBean fbBean = new FriendsBean();
	FriendsBean currentBean;
	/**
	 * Created during field initialisation on the main thread, so its handleMessage runs on the UI
	 * thread even when messages are sent from ThreadFriend.
	 */
	Handlerrecom handler = new Handlerrecom();
	HashMap<String, Object> map = null;
	ArrayList<HashMap<String, Object>> listItem = null;
	private Thread loginThread;
	String city;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_page_nospinner);
		// The list is static and shared, so clearing it here keeps rows from an earlier visit out
		// of this screen.
		Properties.book_makefriendslist.clear();
		id = getIntent().getStringExtra("shopid");
		pb = (ProgressBar)findViewById(R.id.list_pro1);
		tv = (TextView)findViewById(R.id.tishi);
		tv.setVisibility(View.GONE);
		gv = (GridView)findViewById(R.id.data_listview);
		name = (TextView)findViewById(R.id.name);
		name.setText("预订者列表");
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setVisibility(View.GONE);
		// Loads the first page off the main thread; the network call inside HttpConn blocks.
		Book_Makefriends.ThreadFriend ConnThread = new Book_Makefriends.ThreadFriend();
		new Thread(ConnThread).start();
	}
	/**
	 * Builds the query from the shop id, paging values and stored coordinates, and sends the
	 * URL-encoded city in a header. It reads one length-prefixed modified-UTF-8 string through
	 * DataInputStream.readUTF, so the server must reply in that framing. The reply is either
	 * handed to the handler or treated as an error.
	 */
	public void HttpConn(String id) throws IOException
	{
		String urlName =Properties.getConnBookFriends()+"?"+"shopid="+id+"&"+"pagenum="+
		                  pagenum+"&"+"pagesize="+pagesize+"&"+"longitude="+Properties.lon+"&"+
				          "latitude="+Properties.lat;
		URL realurl = new URL(urlName);
		URLConnection urlconn = realurl.openConnection();
		city=java.net.URLEncoder.encode(Properties.city, "UTF-8");
		// Each '%' of the percent-encoding becomes 'k', so the header value carries no percent
		// signs.
		city=city.replace('%','k');
		urlconn.setRequestProperty("accept", "*/*");//设置通用·的请求属性
		urlconn.setRequestProperty("connection", "Keep-Alive");
		urlconn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		urlconn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		urlconn.setRequestProperty("headcity",city);
		urlconn.connect();
		InputStream in = urlconn.getInputStream();
		DataInputStream data = new DataInputStream(in);
		result = data.readUTF();
		Log.d("推荐者哈哈哈：", result+"");
		// An empty or "{}" reply opens Reserve_error with code 183 and closes this screen instead
		// of showing a list.
		if(result.equals("")||result.equals("{}"))
		{
			Intent intent = new Intent(Book_Makefriends.this,Reserve_error.class);
			Properties.error = 183;
			startActivity(intent);
			finish();
		}
		else
		{
			// The raw JSON travels to the UI thread in the message bundle under "result".
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("result", result);
			msg.setData(b);
			handler.sendMessage(msg);
		}		
	}
	/**
	 * Runs on the UI thread for every page that arrives. On the first load it creates the adapter
	 * and installs the infinite-scroll listener; on later loads it re-parses, rebuilds the adapter
	 * and scrolls near the start of the new page.
	 */
	class Handlerrecom extends Handler
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			resultrecom = b.getString("result");	
			pb.setVisibility(View.GONE);
			if(!sign.equals("next"))//第一次进这个页面
			{					
				try {
					indata(resultrecom);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter = new MyAdapter(Book_Makefriends.this);//适配器
				adapter.notifyDataSetChanged();
				gv.setAdapter(adapter);
				gv.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {						
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// The bottom is reached when the last visible index meets the item count,
						// e.g. first 4 + visible 6 == total 10, and no other page load is running.
						if(firstVisibleItem + visibleItemCount == totalItemCount && !isrun)
						{	
							total = Integer.parseInt(totalpage);
							// Another page is fetched only while the current page number is below
							// the server's page count; at 3 of 3 scrolling does nothing.
							if(pagenum < total)
							{
								// Paging uses a separate progress bar (list_pro) from the one
								// shown on the first load (list_pro1).
								pb = (ProgressBar)findViewById(R.id.list_pro);
								pb.setVisibility(View.VISIBLE);
								pagenum = pagenum + 1;
								isrun = true;
								sign = "next";
								Book_Makefriends.ThreadFriend ConnThread = new Book_Makefriends.ThreadFriend();
								new Thread(ConnThread).start();								
							}
						}						
					}
				});	
			}
			else
			{
				// pb is pointed at the paging bar here too, so the hide call below affects the bar
				// the scroll listener showed.
				pb = (ProgressBar)findViewById(R.id.list_pro);
				try {
					indata(resultrecom);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				pb.setVisibility(View.GONE);
				// A fresh adapter reads the shared list, which now holds all pages loaded so far.
				adapter= new MyAdapter(Book_Makefriends.this);
				gv.setAdapter(adapter);
				// Jumps to the new page, e.g. pagenum 2 with pagesize 10 gives index 11, the
				// second row of page 2.
				gv.setSelection((pagenum-1)*pagesize+1);
				isrun = false;								
			}		
		}
	}
	/**
	 * Parses one page and appends each entry to the shared list, so pages accumulate rather than
	 * replace each other. Each bean is also put into Properties.allUsers by id, where a later
	 * entry with the same id overwrites the earlier one. A missing key makes getString throw; the
	 * handler catches it, keeping the beans added before the failure.
	 */
	public void indata(String result1) throws JSONException
	{
		sign = "";
		listItem = new ArrayList<HashMap<String, Object>>();
		map = new HashMap<String, Object>();
		Log.e("推荐者列表", result+"");
		JSONArray recommd = new JSONArray();
		JSONObject jsob1 = new JSONObject(result1);
		// "totalnum" is stored as the page count that the scroll listener compares with pagenum.
		totalpage = jsob1.getString("totalnum");
		Log.e("总阿虎", totalpage+"");
		recommd = jsob1.getJSONArray("FriendBean");
		for(int i = 0;i<recommd.length();i++)
		{
			fbBean = new FriendsBean();
			JSONObject recommer = new JSONObject();
			recommer  = recommd.getJSONObject(i);
			fbBean.setId(recommer.getString("id"));
			fbBean.setMobile(recommer.getString("mobile"));
			Log.e("电话", recommer.getString("mobile"));
			fbBean.setName(recommer.getString("name"));
			// Only "0" maps to 女; any other value, including an empty one, maps to 男.
			if(recommer.getString("sex").toString().equals("0"))
				sex = "女";
			else
				sex = "男";
			fbBean.setSex(sex);
			fbBean.setAge(recommer.getString("age"));
			String distance = recommer.getString("distance");
			// "" or "-" gives 距-米; from 1000 up, integer division in kilometres is used, e.g. 2500
			// → 距2k米; below that metres stay as given, e.g. 800 → 距800米. Any other non-numeric
			// text makes parseInt throw.
			fbBean.setDistance(distance.equals("") || distance.equals("-") ? "距-米"
					: Integer.parseInt(distance) >= 1000 ? "距" + Integer.parseInt(distance) / 1000 + "k米" : "距" + distance + "米");
			fbBean.setLon(recommer.getString("lon"));
			fbBean.setLat(recommer.getString("lat"));
			fbBean.setIsonline(recommer.getString("isonline"));
			fbBean.setRemarks(recommer.getString("remarks"));	
			fbBean.setNoDisturb(recommer.getString("nodisturb"));
			Properties.book_makefriendslist.add(fbBean);
			Properties.allUsers.put(fbBean.getId(), fbBean);
		}
		for(int i = 0;i<Properties.book_makefriendslist.size();i++)
		{
			Log.i("", Properties.book_makefriendslist.get(i).getMobile());
		}	
	}
	/**
	 * Background worker for a single page request. On an IOException it posts to the UI thread,
	 * hides the progress bar and undoes the pagenum increment of a paging load. Clearing isrun
	 * lets the next scroll to the bottom retry that page.
	 */
	class ThreadFriend implements Runnable
	{
		@Override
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
	// 自定义适配器
	class MyAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		public int count=0;
		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// 返回数据的个数
			count = Properties.book_makefriendslist.size();
			return count;
		}

		@Override
		public Object getItem(int position) {
			// 返回数据
			return Properties.book_makefriendslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// 返回数据索引
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 转换视图并返回一个视图对象
			position1 = position;
			Log.e("position1的值", position1+"");	        		          
			// A new row view is inflated on every call and convertView is not reused, so the
			// listeners below always belong to this position.
			View myView = inflater.inflate(R.layout.setfriend1, null);
			TextView textName = (TextView)myView.findViewById(R.id.setfriend_lv);
			TextView distance = (TextView)myView.findViewById(R.id.distance);
			distance.setVisibility(View.GONE);
			TextView textMobile = (TextView)myView.findViewById(R.id.friend_mobile);
			textName.setText(Properties.book_makefriendslist.get(position).getName());				
			
			String number = Properties.book_makefriendslist.get(position).getMobile();				
			// Keeps the unmasked number so the click handlers can test whether the entry has a
			// number at all.
			final String fnumber = number;
			Log.e("显示的电话", number+"");
			if(number.equals("")){	}
			
			// 号码够长时才隐藏中间四位
			if(number.length() >= 9) {
			SpannableStringBuilder builder = new SpannableStringBuilder(number);
			
			
			builder.replace(5,9,"****");
			
			
			number = builder.toString();
			}
			textMobile.setText(number);
			ImageButton phone = (ImageButton)myView.findViewById(R.id.phone);
			ImageButton message = (ImageButton)myView.findViewById(R.id.message);
			
			
			// Non-focusable buttons let the row itself still receive the click and long-click
			// events set below.
			phone.setFocusable(false);
			message.setFocusable(false);
			myView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rows without a number ignore clicks. A logged-in user opens chat, passing
					// the remark as the name when one is set; otherwise the login prompt appears.
					if(!fnumber.equals("")){
						if(Properties.isFriendLogined)
						{
							Intent intent = new Intent(Book_Makefriends.this,User_Chat.class);
							intent.putExtra("id", Properties.book_makefriendslist.get(position).getId());
							intent.putExtra("mobile", Properties.book_makefriendslist.get(position).getMobile());
							intent.putExtra("name", (Properties.book_makefriendslist.get(position).getRemarks().equals("")?Properties.book_makefriendslist.get(position).getName():Properties.book_makefriendslist.get(position).getRemarks()));
							intent.putExtra("distance", Properties.book_makefriendslist.get(position).getDistance());
							intent.putExtra("isonline", Properties.book_makefriendslist.get(position).getIsonline());
							startActivity(intent);
						}
						else
						{
							userLogin();
						}	
					}					         	
					}				
			});
			myView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					fbBean = Properties.book_makefriendslist.get(position);
					Menu(fbBean);
					return true;
				}
			});
			currentBean = new FriendsBean();
			currentBean = Properties.book_makefriendslist.get(position1);
			// Free call is refused while a previous call thread is still alive, or when the
			// contact's nodisturb flag is "1". Otherwise MyRunner sends the call request on a new
			// thread and gets the timeout toast to show.
			phone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentBean = Properties.book_makefriendslist.get(position);
					if(!fnumber.equals("")){
						if (!Properties.isFriendLogined) {
							userLogin();
						}else if(SocketService.free_call_Thread!=null&&SocketService.free_call_Thread.isAlive()) {
							Toast.makeText(Book_Makefriends.this, "您的操作过于频繁，请稍后再试...", Toast.LENGTH_SHORT).show();
							Log.e("免费通话", "操作太频繁了，稍后再点击");
						}else {
							if(currentBean.getNoDisturb().equals("1")) {
								Toast.makeText(Book_Makefriends.this, "此好友已开启免打扰功能，您无法与好友免费通话。", Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(Book_Makefriends.this, "正在为您接通，请稍后...", Toast.LENGTH_SHORT).show();
								Toast t =Toast.makeText(Book_Makefriends.this, "请求超时，请稍后再试...", Toast.LENGTH_SHORT);
								SocketService.free_call_Thread = new Thread(new MyRunner(JsonUtils.freeCall_rst(currentBean.getId()), t, null));
								SocketService.free_call_Thread.start();
							}
							
						}	
					}	
				}
			});
			// Free message follows the same login and nodisturb checks as the call button, then
			// opens User_FreeMsg with the contact's id and display name.
			message.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentBean = Properties.book_makefriendslist.get(position);
					if(!fnumber.equals("")){
						if (!Properties.isFriendLogined) {
							userLogin();
							Log.e("aaaddd登陆了吗？？？", "谁知道呢！");
						}else {
							if(currentBean.getNoDisturb().equals("1")) {
								Toast.makeText(Book_Makefriends.this, "此好友已开启免打扰功能，您无法与好友发送免费短信。", Toast.LENGTH_SHORT).show();
							}else {
								Intent intent = new Intent(Book_Makefriends.this, User_FreeMsg.class);
								intent.putExtra("desId", currentBean.getId());
								intent.putExtra("name", (currentBean.getRemarks().equals("")?currentBean.getName():currentBean.getRemarks()));
								startActivity(intent);
							}
							
						}	
					}					
				}
			});		
			return myView;		
		}
		
		/**
		 * Shows a two-choice dialog for the long-pressed contact. Choice 0 opens TaLife with the
		 * contact's details; choice 1 asks for confirmation and then sends an add-friend request.
		 * Both choices need a number on the entry and a friends login.
		 */
		protected void Menu(final FriendsBean fbBean2) {
			View view = getLayoutInflater().inflate(R.layout.change_city, null);
			final Dialog dialog = new Dialog(Book_Makefriends.this, R.style.dialog);
			TextView name = (TextView)view.findViewById(R.id.name);
			name.setText("请选择");
			ListView list = (ListView)view.findViewById(R.id.f_discountkulist); 
			dialog.setContentView(view);  
			dialog.show();
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
					Book_Makefriends.this, R.layout.simple_list_discount_item,
					new String[]{"查看资料","加为好友"});
			list.setAdapter(arrayAdapter);
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					dialog.dismiss();
					if(!fbBean2.getMobile().equals("")){
						if (!Properties.isFriendLogined) {
							userLogin();
						}
						else
						{
							// The confirm dialog is built for either choice but shown only for
							// choice 1.
							View v1 = getLayoutInflater().inflate(R.layout.confirm_dialog,    
                                    null);    
                            final Dialog dialog1 = new Dialog(Book_Makefriends.this, R.style.dialog);    
                            TextView title = (TextView) v1.findViewById(R.id.title);
                            TextView message = (TextView) v1.findViewById(R.id.message);
                            Button btn_ok = (Button) v1.findViewById(R.id.btn_ok); 
                            Button btn_cancel = (Button) v1.findViewById(R.id.btn_cancel); 
                            dialog1.setContentView(v1); 
                            switch(arg2) {
                            case 0: 
									Intent intent = new Intent(Book_Makefriends.this,TaLife.class);
									intent.putExtra("id", fbBean2.getId());
									intent.putExtra("mobile", fbBean2.getMobile());
									intent.putExtra("name", (fbBean2.getRemarks().equals("")?fbBean2.getName():fbBean2.getRemarks()));
									intent.putExtra("sex", fbBean2.getSex());
									intent.putExtra("age", fbBean2.getAge());
									intent.putExtra("distance", fbBean2.getDistance());
									intent.putExtra("isonline", fbBean2.getIsonline());
									startActivity(intent);		
                            break;
                            case 1:
                            	title.setText("提示！");
                            	message.setText("确定要将对方加为好友吗？");
                            	btn_ok.setOnClickListener(new OnClickListener() {							
									@Override
									public void onClick(View v) {
										// SocketService.add_friend_Thread acts as a single
										// in-flight guard: a second request is refused while the
										// first thread is alive.
										if(SocketService.add_friend_Thread!=null&&SocketService.add_friend_Thread.isAlive()) {
											Toast.makeText(Book_Makefriends.this, "您的操作过于频繁，请稍后再试...", Toast.LENGTH_SHORT).show();
											Log.e("添加好友", "操作太频繁了，稍后再点击");
											dialog1.dismiss();
										}else {
											Toast.makeText(Book_Makefriends.this, "正在发送请求,请稍后...", Toast.LENGTH_SHORT).show();
											Toast t =Toast.makeText(Book_Makefriends.this, "请求超时，请稍后再试...", Toast.LENGTH_SHORT);
											Toast toast = Toast.makeText(Book_Makefriends.this, "添加好友成功！", Toast.LENGTH_SHORT);
											// MyRunner gets the request JSON plus a timeout toast
											// and a success toast to show depending on the
											// outcome.
											SocketService.add_friend_Thread = new Thread(new MyRunner(JsonUtils.addFriend_rst(fbBean2.getId()), t, toast));
											SocketService.add_friend_Thread.start();
											dialog1.dismiss();
										}																	
									}
								});
                            	btn_cancel.setOnClickListener(new OnClickListener() {						
									@Override
									public void onClick(View v) {
										dialog1.dismiss();							
									}
								});
                            	dialog1.show();
                            	break;
							}									
							}											
						}		
				}
			});
		}

		/**
		 * Asks the user to log in to the friends service. With no stored mobile number it opens
		 * User_Login. Otherwise it registers for the "RES" broadcast, shows a non-cancelable
		 * waiting dialog and starts loginThread, whose outcome decides between User_Main and a
		 * timeout dialog.
		 */
		private void userLogin() {
			View v1 = getLayoutInflater().inflate(R.layout.confirm_dialog,    
                    null);    
            final Dialog dialog = new Dialog(Book_Makefriends.this, R.style.dialog);
            dialog.setContentView(v1);  
            TextView title = (TextView) v1.findViewById(R.id.title);
            TextView message = (TextView) v1.findViewById(R.id.message);
            Button btn_ok = (Button) v1.findViewById(R.id.btn_ok); 
            Button btn_cancel = (Button) v1.findViewById(R.id.btn_cancel); 
			title.setText("温馨提示！");
			message.setText("您还未登陆交友，登陆交友后才能进行该操作,点击确定按钮进行登陆吧！");
			dialog.show();
			btn_ok.setOnClickListener(new OnClickListener() {							
				@Override
				public void onClick(View v) {
						dialog.dismiss();
						if (Properties.mobile.equals("")) {
							Intent intent = new Intent(Book_Makefriends.this, User_Login.class);
							startActivity(intent);			
						} else {
							// Created inside a click callback on the UI thread, so the timeout
							// dialog is built there; it also stops SocketService.
							timeoutHandler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									Intent intent3 = new Intent(Book_Makefriends.this, SocketService.class);
									stopService(intent3);
									View view = getLayoutInflater().inflate(R.layout.error_prompt, null);
									final Dialog dialog = new Dialog(Book_Makefriends.this, R.style.dialog);
									TextView title = (TextView) view.findViewById(R.id.title);
									TextView message = (TextView) view.findViewById(R.id.message);
									Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
									title.setText("请求超时！");
									message.setText("请检查下网络环境,稍后再试...");
									btn_ok.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
									dialog.setContentView(view);
									dialog.show();
								}
							};
							// Registered before the login starts, so an "RES" reply that arrives
							// during the wait can interrupt loginThread.
							myReceiver = new MyReceiver();
							filter = new IntentFilter("RES");
							registerReceiver(myReceiver, filter);
							View view1 = getLayoutInflater().inflate(R.layout.reading,null);
							final Dialog dialog1 = new Dialog(Book_Makefriends.this, R.style.dialog);
							dialog1.setContentView(view1);
							dialog1.setCancelable(false);
							dialog1.show();
							loginThread = new Thread(new Runnable() {
								@Override
								public void run() {
									// i is 1 while waiting: a 20 s sleep with no interruption
									// drops it to 0, and failing to open the socket sets it to -1.
									// Both end in the timeout path; an interrupt while i is still
									// 1 means success.
									int i = 1;
									JSONObject jsonObject = JsonUtils.login_rst();
									while (!Thread.currentThread().isInterrupted()) {
										if (SocketUtils.getSocket()) {
											Intent intent2 = new Intent(Book_Makefriends.this, SocketService.class);
											startService(intent2);
											SocketUtils.sendMsg(jsonObject);
											try {
												Thread.sleep(20000);
												i--;
												if (0 >= i)
													break;
											} 
											catch (InterruptedException e) {
												// Being interrupted during the sleep means
												// MyReceiver saw a successful reply, so the user
												// goes to User_Main and is marked logged in.
												if (i > 0){
													if (dialog1 != null)
														dialog1.dismiss();
													Intent intent = new Intent(Book_Makefriends.this,User_Main.class);
													startActivity(intent);
													Properties.isFriendLogined = true;
												}
												else{
													if (dialog1 != null)
														dialog1.dismiss();
													timeoutHandler.sendMessage(timeoutHandler.obtainMessage());
												}
												return;
											}
										} else {
											i = -1;
											break;
										}
									}
									if (i > 0) {
										dialog1.dismiss();
										Intent intent = new Intent(Book_Makefriends.this, User_Main.class);
										startActivity(intent);
										Properties.isFriendLogined = true;
									} else {
										dialog1.dismiss();
										timeoutHandler.sendMessage(timeoutHandler.obtainMessage());
									}
								}
							});
							loginThread.start();
						}
				}
			});
			btn_cancel.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					dialog.dismiss();						
				}
			});
		}	
	}
	private MyReceiver myReceiver;
	private IntentFilter filter;
	/**
	 * Turns a broadcast whose "RES" extra equals 1 into an interrupt of loginThread; any other
	 * value, or a missing one (-1), is ignored.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("RES", -1) == 1) {
				if (loginThread != null) {
					loginThread.interrupt();
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Empties the shared list so its beans do not outlive this screen.
		Properties.book_makefriendslist.clear();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The receiver is registered only after a login attempt; after that it is unregistered on
		// every pause and re-registered on resume, so no replies are received while the screen is
		// paused.
		if (myReceiver != null){
			unregisterReceiver(myReceiver);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (myReceiver != null){
			registerReceiver(myReceiver, filter);
		}
	}
}
