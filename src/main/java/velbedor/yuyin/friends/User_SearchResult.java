/*
 * Shows friend-search results maxnum (10) per page, taken from the shared Properties.searchList
 * and using the criteria passed in the launching Intent. data() copies the current page window
 * into listItem, which the adapter reads directly, so every page change calls data() and then sets
 * a new adapter. When the next page lies beyond the loaded results, downpage() sends a new search
 * request on a background thread and waits up to 15 seconds. A matching "RES" broadcast interrupts
 * that wait, and RightHandler then advances the page on the UI thread. Tapping a result opens a
 * menu to view the profile or send a friend request.
 */
package velbedor.yuyin.friends;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.friends.Utils.JsonUtils;
import velbedor.yuyin.friends.Utils.SocketUtils;
import velbedor.yuyin.friends.beans.FriendsBean;
import velbedor.yuyin.friends.custom.MyRunner;
import velbedor.yuyin.friends.service.SocketService;
import velbedor.yuyin.tools.ImageUtil;
import velbedor.yuyin.tools.Properties;

import java.util.ArrayList;

import org.json.JSONObject;

public class User_SearchResult extends Activity implements OnClickListener {

	/**
	 * Search criteria from the launching Intent, kept so downpage() can send the same query for
	 * later pages; each is null if its extra was not supplied.
	 */
	String name;
	String age_min;
	String age_max;
	String sex;
	String distance;
	String province;
	String city;
	String interest;
	String order;

	TextView tv_page;
	TextView tv_sumPage;

	String mobile;

	/**
	 * Page size and 1-based current page; data() reads from index (pagenum - 1) * maxnum onward,
	 * so page 3 covers indices 20 to 29.
	 */
	Integer maxnum = 10;
	Integer pagenum = 1;

	ListView lv_result;
	Myadapter adapter;

	/**
	 * Holds only the current page, and it is the same list object the adapter shows, so data()
	 * changes what the adapter reads.
	 */
	ArrayList<FriendsBean> listItem = new ArrayList<FriendsBean>();

	private MyReceiver myReceiver = new MyReceiver();
	private IntentFilter filter = new IntentFilter("RES");
	/**
	 * Background thread for a follow-up search; the receiver and the loading dialog's dismiss
	 * listener interrupt it to end its 15-second wait.
	 */
	private Thread searchThread;
	/**
	 * Both handlers are created on the thread that builds the activity, so their messages run on
	 * the UI thread, where RightHandler can touch views.
	 */
	private Handler timeoutHandler = new TimeoutHandler();
	/**
	 * Set by the loading dialog's dismiss listener so an interrupt caused by the user closing it
	 * posts no message; reset before each search thread starts.
	 */
	private boolean isLoginCanceled = false;
	private Handler rightHandler = new RightHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_friend_list);

		// 获取查好友传来的查询条件
		Intent intent = getIntent();
		name = intent.getStringExtra("Nickname");
		age_min = intent.getStringExtra("age_min");
		age_max = intent.getStringExtra("age_max");
		sex = intent.getStringExtra("sex");
		distance = intent.getStringExtra("distance");
		province = intent.getStringExtra("province");
		city = intent.getStringExtra("city");
		interest = intent.getStringExtra("interest");
		order = intent.getStringExtra("order");

		Log.e("传过来的值", "name:" + name + "age:" + age_min + "age:" + age_max
				+ "sex:" + sex + "distance:" + distance + "province:" + province
				+ "city:" + city + "interest:" + interest +"order"+order);

		
		// 显示当前页数和总页数
		tv_page = (TextView) findViewById(R.id.Page);
		tv_sumPage = (TextView) findViewById(R.id.sumPage);
		tv_page.setText(""+pagenum);
		// Shows Properties.searchTotal, the same value downpage() compares with pagenum to detect
		// the last page.
		tv_sumPage.setText(new StringBuilder().append(Properties.searchTotal).toString());

		Button btn_uppage = (Button) findViewById(R.id.upPage);
		btn_uppage.setOnClickListener(this);
		Button btn_downpage = (Button) findViewById(R.id.downPage);
		btn_downpage.setOnClickListener(this);

		lv_result = (ListView) findViewById(R.id.find_friend_gridview);

		lv_result
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							AdapterView<?> paramAdapterView,
							View paramView,
							int position, long paramLong) {
								// Position indexes listItem, which is the current page, not the
								// whole search list.
								currentBean = listItem.get(position);
								Menu(currentBean);
					}
				});

		// data() runs before the empty check: an empty first page means nothing matched, so a
		// toast is shown and the activity finishes.
		data();

		Log.d("2222222listItem的长度", "你好吗啊！！" + listItem.size());
		if (listItem.size() == 0) {
			Toast.makeText(this, "抱歉，没有找到符合条件的好友！",
					Toast.LENGTH_LONG).show();
			finish();
		}

		adapter = new Myadapter(this, listItem);
		lv_result.setAdapter(adapter);

	}

	/**
	 * Fills listItem with up to maxnum entries of the current page, stopping at the end of
	 * Properties.searchList; e.g. 23 results, page 3, page size 10 gives indices 20, 21 and 22.
	 */
	public void data() {
		// 清空listItem内部数据，然后将当页数据插入listItem
		listItem.clear();
		listItem.removeAll(listItem);
		Log.e("看一下查好友的总数：", " " + Properties.searchList.size());
		for (int i = 0; i < maxnum; i++) {

			if ((pagenum - 1) * maxnum + i >= Properties.searchList.size()) {
				break;

			} else {
				listItem.add(Properties.searchList.get((pagenum - 1) * maxnum
						+ i));
			}
		}

	}

	/**
	 * Result last tapped; Menu takes it as a final parameter so the dialog listeners keep the
	 * tapped entry.
	 */
	FriendsBean currentBean;

	/**
	 * 查好友点击列表显示菜单
	 * */
	public void Menu(final FriendsBean currentBean) {

		View mainView = getLayoutInflater().inflate(R.layout.change_city,
				null);
		final Dialog dialog = new Dialog(User_SearchResult.this,
				R.style.dialog);
		TextView name = (TextView) mainView.findViewById(R.id.name);
		name.setText("请选择");
		ListView list = (ListView) mainView
				.findViewById(R.id.f_discountkulist);
		dialog.setContentView(mainView);
		dialog.show();

		arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_list_discount_item, new String[] { "查看资料",
						"加为好友" });
		list.setAdapter(arrayAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, int paramInt, long paramLong) {
				// The choice list closes first; the confirm dialog is built for every choice but
				// only shown for index 1.
				dialog.dismiss();
				View mainView = getLayoutInflater().inflate(
						R.layout.confirm_dialog, null);
				final Dialog dialog = new Dialog(User_SearchResult.this,
						R.style.dialog);
				TextView title = (TextView) mainView
						.findViewById(R.id.title);
				TextView message = (TextView) mainView
						.findViewById(R.id.message);
				Button btn_ok = (Button) mainView.findViewById(R.id.btn_ok);
				Button btn_cancel = (Button) mainView
						.findViewById(R.id.btn_cancel);
				dialog.setContentView(mainView);
				switch (paramInt) {
				case 0:
					Intent intent = new Intent(User_SearchResult.this,
							TaLife.class);
					// Index 0 opens TaLife with the tapped user's id under "id".
					intent.putExtra("id", currentBean.getId());

					startActivity(intent);
					break;
				case 1:
					title.setText("提示！");
					message.setText("确定要将对方加为好友吗？");
					// 确定
					btn_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The request thread is a static field of SocketService, so only one
							// add-friend request runs at a time across the app; a tap while one is
							// alive just closes the dialog.
							if (SocketService.add_friend_Thread != null
									&& SocketService.add_friend_Thread.isAlive()) {
								Toast.makeText(
										User_SearchResult.this,
										"您的操作过于频繁，请稍后再试...",
										Toast.LENGTH_SHORT)
										.show();
								Log.e("添加好友", "操作太频繁了，稍后再点击");
								dialog.dismiss();
								return;
							}

							Toast timeoutToast = Toast
									.makeText(
											User_SearchResult.this,
											"请求超时，请稍后再试...",
											Toast.LENGTH_SHORT);
							Toast responseToast = Toast
									.makeText(
											User_SearchResult.this,
											"添加好友成功！",
											Toast.LENGTH_SHORT);
							// MyRunner receives the add-friend JSON for the tapped id together
							// with the timeout and success toasts.
							SocketService.add_friend_Thread = new Thread(
									new MyRunner(
											JsonUtils
													.addFriend_rst(currentBean
															.getId()),
											timeoutToast, responseToast));
							SocketService.add_friend_Thread.start();

							dialog.dismiss();

						}
					});

					// 取消
					btn_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							dialog.dismiss();
						}
					});
					dialog.show();
					break;

				default:
					break;
				}

			}
		});

	}

	ArrayAdapter<String> arrayAdapter;

	class Myadapter extends BaseAdapter {
		private LayoutInflater inflater;

		ArrayList<FriendsBean> list = new ArrayList<FriendsBean>();

		public Myadapter(Context context, ArrayList<FriendsBean> arraylist) {
			inflater = LayoutInflater.from(context);
			// The adapter keeps the reference it is given rather than a copy, so it reflects later
			// changes made to listItem by data().
			list = arraylist;
		}

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = inflater.inflate(R.layout.find_friend_text, null);

			// 引用转存
			ImageView tx = (ImageView) layout
					.findViewById(R.id.find_friend_gravatar);
			TextView tv_name = (TextView) layout
					.findViewById(R.id.find_friend_nickname);
			TextView tv_sex = (TextView) layout
					.findViewById(R.id.find_friend_sex);
			TextView tv_distance = (TextView) layout
					.findViewById(R.id.find_friend_distance);
			TextView tv_mobile = (TextView) layout
					.findViewById(R.id.find_friend_id);

			tv_name.setText(list.get(position).getName());
			tv_sex.setText(list.get(position).getSex());
			tv_distance.setText(list.get(position).getDistance());
			
			//手机号码中间四位用****表示
			String number=list.get(position).getMobile().toString();
			
				// Characters at indices 5 to 8 become ****, so at least 9 characters are needed;
				// e.g. an 11-character 12345678901 shows as 12345****01.
				if(number != null && number.length() >= 9)
				{
					SpannableStringBuilder builder = new SpannableStringBuilder(number);
					builder.replace(5, 9, "****");
					number=builder.toString();
				}
			tv_mobile.setText(number);
			
			// 在线则显示彩色头像，否则显示灰色头像
			if (list.get(position).getIsonline().equals("1")) {
				tx.setImageResource(R.drawable.tx_m);
				tv_name.setTextColor(0xffff0000);
				tv_sex.setTextColor(0xff000000);
				tv_mobile.setTextColor(0xff000000);

				tv_distance.setTextColor(0xff000000);
			} else {
				// 设置头像为灰色
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.tx_m);
				// The grayscale bitmap is decoded afresh from the same drawable for each offline
				// row.
				bmp = ImageUtil.toGrayscale(bmp);
				tx.setImageBitmap(bmp);
				tv_name.setTextColor(Color.GRAY);
				tv_mobile.setTextColor(Color.GRAY);
				tv_sex.setTextColor(Color.GRAY);

				tv_distance.setTextColor(Color.GRAY);

			}

			return layout;

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upPage:
			uppage();

			break;
		case R.id.downPage:
			downpage();
			break;
		default:
			break;
		}

	}

	/*
	 * 上一页
	 */
	public void uppage() {
		// Page 1 is the floor; going back only re-slices Properties.searchList.
		if (pagenum == 1) {
			Toast.makeText(User_SearchResult.this, "当前是第一页",
					Toast.LENGTH_LONG).show();
		} else {
			pagenum = pagenum - 1;
			tv_page.setText(""+pagenum);
			data();

			adapter = new Myadapter(this, listItem);
			lv_result.setAdapter(adapter);
		}
	}

	/*
	 * 下一页
	 */
	public void downpage() {

		// pagmun is the number of pages the loaded results fill, rounded up: 23 results at 10 per
		// page give 2 + 1 = 3, while 20 give exactly 2.
		int pagmun = 0;
		if (Properties.searchList.size() % maxnum > 0) {
			pagmun = Properties.searchList.size() / maxnum + 1;
		} else {
			pagmun = Properties.searchList.size() / maxnum;
		}
		// 判断是否是最后一页，如果不是，且下一页没有超出总页码，直接返回page数据，下一页变为当前页
		if (pagenum == Properties.searchTotal) {

			Toast.makeText(User_SearchResult.this, "当前是最后一页",
					Toast.LENGTH_LONG).show();

		} else if (pagenum + 1 <= pagmun) {
			pagenum = pagenum + 1;
			tv_page.setText(""+pagenum);
			data();

			adapter = new Myadapter(this, listItem);
			lv_result.setAdapter(adapter);

			// 如果下一页超出总页数，则去服务器取数据
		} else {

			// The request repeats the original criteria with page size maxnum and page pagenum +
			// 1; pagenum itself changes only when RightHandler runs.
			final  JSONObject send=JsonUtils.searchFriend_rst(name,sex,age_min,age_max,province,
							city,distance,interest, order,
							maxnum, pagenum + 1);
			// Registered here so a reply broadcast can interrupt the wait below.
			registerReceiver(myReceiver, filter);

			View mainView = getLayoutInflater().inflate(R.layout.reading, null);
			final Dialog dialog = new Dialog(User_SearchResult.this,
					R.style.dialog);
			dialog.setContentView(mainView);
			// Closing the loading dialog while the thread is alive marks the search canceled
			// before interrupting, so the thread exits without posting.
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (searchThread != null && searchThread.isAlive()) {
						isLoginCanceled = true;
						searchThread.interrupt();

					}

				}
			});
			dialog.show();
			searchThread = new Thread(new Runnable() {
				public void run() {
					// num counts remaining sends: one send, then a 15-second sleep. An interrupt
					// while num is still 1 means a reply came, so RightHandler advances the page;
					// a full sleep drops num to 0 and TimeoutHandler is notified.
					int num = 1;
					while (!Thread.currentThread().isInterrupted() && num > 0) {
						SocketUtils.sendMsg(send);
						try {
							Thread.sleep(15000);
							num--;
						} catch (InterruptedException e) {
							if (!isLoginCanceled) {
								if (num > 0) {
									if (dialog != null)
										dialog.dismiss();
									rightHandler.sendMessage(rightHandler
											.obtainMessage());
								} else {
									if (dialog != null) {
										dialog.dismiss();
									}
									timeoutHandler.sendMessage(timeoutHandler
											.obtainMessage());
								}
							}
							return;
						}
					}
					// Without an interrupt during the sleep, num has dropped to 0 by here and
					// TimeoutHandler is notified; the num > 0 branch covers an interrupt flag seen
					// at the loop check.
					if (!isLoginCanceled) {
						if (num > 0) {
							dialog.dismiss();
							rightHandler.sendMessage(rightHandler
									.obtainMessage());
						} else {
							dialog.dismiss();
							timeoutHandler.sendMessage(timeoutHandler
									.obtainMessage());
						}
					}

				}
			});
			// Reset before start so a cancel from an earlier search does not suppress this one's
			// message.
			isLoginCanceled = false;
			searchThread.start();

		}
	}

	// 队列消息：超时
	class TimeoutHandler extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	// 队列消息 ：拉取数据
	class RightHandler extends Handler {

		/**
		 * Runs on the UI thread after a reply: moves to the next page and rebuilds listItem from
		 * whatever Properties.searchList holds for that page at this moment.
		 */
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			pagenum = pagenum + 1;
			tv_page.setText(""+pagenum);
			data();
			adapter = new Myadapter(User_SearchResult.this,listItem);
			adapter.notifyDataSetChanged();
			lv_result.setAdapter(adapter);

		}
	}

	/**
	 * 标准广播接收者
	 * 
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only an RES extra of 336 ends the wait; -1 is the default when the extra is absent.
			if (intent.getIntExtra("RES", -1) == 336) {
				if (searchThread != null && searchThread.isAlive()) {
					searchThread.interrupt();

				}

			}

		}
	}

	// 释放资源
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Properties.searchList is shared static state; clearing it here means the next results
		// screen starts with no leftover entries.
		Properties.searchList.clear();
	}

	@Override
	protected void onPause() {
		// Unregisters the receiver registered in onResume, so no broadcast reaches a paused
		// screen.
		if (myReceiver != null)
			unregisterReceiver(myReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (myReceiver != null)
			registerReceiver(myReceiver, filter);
		super.onResume();
	}

}
