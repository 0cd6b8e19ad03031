/*
 * Shows a paged grid of nearby shops from a search service and lets the user call a shop, ask for
 * discount text messages, leave a message or report a shop. onCreate starts a ThreadList, which
 * runs httpconnectionsousuo off the UI thread; the single UTF string it reads is posted to
 * HandlerList, which parses it through To_pivotal_resolve into listVector, flattens every shop
 * into a map in listItem through type(), and then builds or refreshes MyAdapter. Scrolling to the
 * end raises page, writes it into searchArgs[4] and fetches again with the "xia" sign. Row buttons
 * go through freeCall, allDiscount, pubDiscount and user_talk, which ask for a phone number when
 * Properties.mobile is empty and start worker threads; these threads share the fields id, result,
 * urlName and businessDialog.
 */
package velbedor.yuyin.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.personals.JumpActivty;
import velbedor.yuyin.resolve.To_pivotal_resolve;
import velbedor.yuyin.shopdatabean.List_Shop_Data;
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

public class Search_around extends Activity {
	GridView gridView;
	LinearLayout layout;
	ArrayList<HashMap<String, Object>> listItem = null;
	Vector<List_Shop_Data> listVector;
	/**
	 * Cleared by the Back key so that a search response arriving after leaving is not handed to
	 * the handler.
	 */
	boolean isgoon = true;
	/**
	 * True while a next-page request is in flight; the scroll listener starts no new request until
	 * HandlerList or the failure path resets it.
	 */
	boolean isrun = false;
	Drawable myCachedImage;
	String str_imageurl;
	EditText etel;
	String intel;
	Timer timer;

	/**
	 * Gate for the free-call button; a timer holds it false for about 15 seconds after each call.
	 */
	boolean canCall = true;
	/**
	 * Countdown in seconds for the free-call timer, reset to 15 on each accepted click.
	 */
	Integer hander = 15;
/* 网络访问 */
	HandlerList handler = new HandlerList();
	Intent intent;
	HashMap<String, Object> map = null;
	/**
	 * Becomes 1 once the first response or failure has hidden the initial tip text and the centre
	 * progress bar, so those views are looked up and hidden only once.
	 */
	int initialized = 0;
	/**
	 * Page number currently shown; starts at 1, is raised before a next-page request, and is
	 * lowered again if that request fails.
	 */
	int page = 1;
	/**
	 * 1 while the bottom progress bar is shown for a next-page load.
	 */
	int loadingMore = 0;
	List_Shop_Data currentShop = new List_Shop_Data();
	MyAdapter adapter = null;
	Dialog businessDialog;
	private ProgressBar progressBar;
	private ProgressBar progressBar1;
	private TextView tishi;
	
	/* 数据集 */
	String address = "";
	String discount = "";
	String id = "";
	String advance_num;
	String imgurl = "";
	String name = "";
	String result = "";
	String tag = "";
	String type = "";
	String recommendnum;
	String freedish = "";
	String mobile;
	String[] roomTypeNames;
	String[] notes = new String[3];
    String[] pubNote = new String[12];
    String[] send= new String[2];
	String mobile1;
	/**
	 * Search arguments from the "str" extra; index 0 is the search text, 4 the page number, 5 the
	 * longitude and 6 the latitude, so the array needs at least seven entries.
	 */
	String[] searchArgs = null;
	String urlName;
	String[] strId = new String[1];
	String room_type;
	String[] wb = new String[5];
	public static String fasongxinxi;
	
	/**
	 * Hides the header and the filter bar, reads the search arguments, and starts the first search
	 * on a worker thread with the sign "oncreate".
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_page_twospinner);
		LinearLayout isshow = (LinearLayout)findViewById(R.id.isshow);
		isshow.setVisibility(View.GONE);
		ImageView yellowline = (ImageView)findViewById(R.id.yellowline);
		yellowline.setVisibility(View.VISIBLE);
		gridView = (GridView) findViewById(R.id.food_listview);
		progressBar = (ProgressBar) findViewById(R.id.list_pro);
		LinearLayout header = (LinearLayout)findViewById(R.id.header);
		header.setVisibility(View.GONE);
		intent = getIntent();
		searchArgs = intent.getStringArrayExtra("str");
		
		ThreadList tl = new ThreadList("oncreate");
		new Thread(tl).start();

		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears the shared Properties.canshu vector before returning to Main, which is
				// brought to the front with CLEAR_TOP so the activities above it are closed.
				Properties.canshu.clear();
				Properties.canshu.removeAllElements();
				Intent intent = new Intent(Search_around.this,
						Main.class);
				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Runs on a worker thread. It builds the search URL from strsousuo, sends the city and phone
	 * headers, and reads one length-prefixed string with readUTF; a usable result goes to
	 * HandlerList together with sign.
	 */
	public void httpconnectionsousuo(String[] strsousuo,String sign)
			throws IOException {
		try {
			// Only the search text is URL-encoded; the page and coordinates are appended as given.
			// For example, the page value "2" becomes "&pagenum=2".
			urlName = Properties.getSearchListUrl() + "?text="
					+ URLEncoder.encode(strsousuo[0], "UTF8") + "&pagenum="
					+ strsousuo[4]+"&longitude="+strsousuo[5]+"&latitude="+strsousuo[6];
	
				URL realUrl = new URL(urlName);
				URLConnection conn = realUrl.openConnection();
				// The city is URL-encoded and every '%' is then replaced by 'k', so an escape such
				// as "%2C" is sent as "k2C" in the headcity header.
				String city = URLEncoder.encode(Properties.city.trim(), "UTF8").replace('%', 'k');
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
				// readUTF expects a two-byte length followed by modified UTF-8; a body in any
				// other format throws an IOException and takes the failure path below.
				result = dis.readUTF();
				Log.d("111111111111111", result);
				// An empty or "-1" reply opens Reserve_error with Properties.error set to 1 and
				// closes this list, so HandlerList never receives "-1" from here.
				if (result != null && !result.equals("-1") && !result.equals("")) {
					if (isgoon) {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("result", result);
						b.putString("sign", sign);
						msg.setData(b);
						handler.sendMessage(msg);
					}
				} else {
					Intent intent = new Intent(this, Reserve_error.class);
					Properties.error = 1;
					startActivity(intent);
					finish();
				}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			if (isgoon) {
				handler.post(new Runnable() {
					public void run() {
						if (initialized == 0) {
							tishi = (TextView) findViewById(R.id.tishi);
							tishi.setVisibility(View.GONE);
							progressBar1 = (ProgressBar) findViewById(R.id.list_pro1);
							progressBar1.setVisibility(View.GONE);
							initialized = 1;
						}
						if (loadingMore == 1) {
							progressBar.setVisibility(View.GONE);
							loadingMore = 0;
							page--;
						}
						isrun = false;
					}
				});
			}
		}

	}

	/**
	 * Created during construction of the activity, so it handles messages on the main thread;
	 * every view change after a search goes through here.
	 */
	class HandlerList extends Handler {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			Bundle b = msg.getData();
			String result = b.getString("result");
			if (initialized == 0) {
				tishi = (TextView) findViewById(R.id.tishi);
				tishi.setVisibility(View.GONE);
				progressBar1 = (ProgressBar) findViewById(R.id.list_pro1);
				progressBar1.setVisibility(View.GONE);
				initialized = 1;
			}

			// Hides the bottom progress bar once a next-page result has arrived; page keeps its
			// raised value.
			if (loadingMore == 1) {
				progressBar.setVisibility(View.GONE);
				loadingMore = 0;
			}

			if (result.equals("-1")) {
				TextView zanwu = (TextView) findViewById(R.id.list_text);
				zanwu.setVisibility(View.VISIBLE);
				zanwu.setText("对不起，没有找到符合条件的商家");
				gridView.setVisibility(View.GONE);
			} else {
				ImageView top_logo = (ImageView) findViewById(R.id.main_top_logo);
				top_logo.setBackgroundResource(R.drawable.main_top_logo);
				TextView zanwu = (TextView) findViewById(R.id.list_text);
				zanwu.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				String sign = b.getString("sign");
				// A first search resets the parser's shared vector; a "xia" page skips the reset
				// before the new result is parsed.
				if(!sign.equals("xia")){
					To_pivotal_resolve.setPivotalVector();
				}
				
				listVector = To_pivotal_resolve.getPivotalVector(result);
				Log.v("Search  result", result);
				Log.d("111111111111111111111",listVector.size()+"");
				// listItem is rebuilt from the whole of listVector on every response, so the two
				// lists stay aligned index for index, which getView and the click handlers depend
				// on.
				listItem = new ArrayList<HashMap<String, Object>>();
				// A next-page response reuses the adapter created by list(); this is only reached
				// after list() has run, because the scroll listener that sends "xia" is installed
				// there.
				if (sign.equals("xia")) {
					type();
					adapter.notifyDataSetChanged();
					isrun = false;

				} else {
					list();
				}
			}
		}
	}

	/**
	 * Rebuilds the grid from listItem and installs the paging and item-click listeners; called
	 * only for non-"xia" responses.
	 */
	public void list() {
		gridView = (GridView) findViewById(R.id.food_listview);
		type();
		adapter = new MyAdapter(this);
		gridView.setAdapter(adapter);
		/* 滑动分页用listview监听器 */
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// A load starts only when the last visible cell is the last item, no load is
				// running, and the grid has been scrolled away from the top, so a grid that fits
				// on one screen does not trigger paging.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& !isrun&& firstVisibleItem!=0) {

					// To_pivotal_resolve.getPage() gives the page count; with page 1 and a count
					// of 3, page 2 is requested, and at page 3 nothing more is requested.
					if ((page > 0)&&(page < To_pivotal_resolve.getPage())) {
						progressBar.setVisibility(View.VISIBLE);

						loadingMore = 1;

						isrun = true;
						
						page++;
						searchArgs[4] = String.valueOf(page);
						// Moves the selection to (page-1)*5+1; for the new page 2 that is position
						// 6.
						gridView.setSelection((page-1)*5+1);
						
						ThreadList xia = new ThreadList("xia");
						new Thread(xia).start();
					}
				}
			}
		});
/* 单项点击卖家 */	
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick (AdapterView <?> arg0, View arg1, int arg2, long arg3){
				// The clicked position indexes listVector directly; ReserveDetail.cityyes is
				// cleared before the detail screen opens with the shop id and image URL.
				currentShop = listVector.elementAt (arg2);
				String id=currentShop.getId();
				String imgurl=currentShop.getImgurl();
				strId[0]=id;
				ReserveDetail.cityyes = "";
				intent = new Intent(Search_around.this, ReserveDetail.class);
      			intent.putExtra("id", id);
      			intent.putExtra("imgurl", imgurl);
              	startActivity(intent);
			}
		});		
	};

	/**
	 * Converts every shop in listVector into a display map appended to listItem. It reuses the
	 * activity fields id, type, name and the others as scratch variables, so those fields hold the
	 * last shop's values afterwards.
	 */
	public void type(){
		for(int i=0;i<listVector.size();i++){
			currentShop = listVector.elementAt (i);
			id=currentShop.getId();
			type=currentShop.getType();
			name=currentShop.getName();
			tag=currentShop.getTag();
			discount=currentShop.getDiscount();
			mobile=currentShop.getMobile();
			address=currentShop.getAddress();
			recommendnum=currentShop.getRecommendnum();
			advance_num=currentShop.getAdvance_num();
			imgurl=currentShop.getImgurl();
			room_type=currentShop.getRoom_type();
			freedish=currentShop.getFreedish();
			map = new HashMap<String, Object>();
			map.put("id", id);
			map.put("tra_name", name);
			map.put("tra_recommendnum", recommendnum);
/* 提前订位人数 */
			if (type.equals("01") || type.equals("03")|| type.equals("02") || type.equals("14")) {
				if (advance_num != null && !advance_num.equals("-1")&& !advance_num.equals("")) {
					map.put("tra_advance_num", advance_num);
				} else {
					map.put("tra_advance_num", "");
				}
			} else if (type.equals("07") || type.equals("04")
					|| type.equals("05") || type.equals("06")
					|| type.equals("08") || type.equals("09")
					|| type.equals("10") || type.equals("11")||type.equals("13")|| type.equals("15") 
						|| type.equals("16")|| type.equals("97")|| type.equals("12")) {
				map.put("tra_advance_num", "");
			}
/* 折扣优惠 */
			if (type.equals("01") || type.equals("02") || type.equals("14")) {
				if (discount != null && !discount.equals("-1")&& !discount.equals("") ) {
					map.put("tra_tercel", discount + "折");
				} else {
					map.put("tra_tercel", " 折");
				}
			} else if (type.equals("03")) {
				map.put("tra_tercel", room_type);
			} else if (type.equals("07") || type.equals("04")|| type.equals("05") || type.equals("06")
					|| type.equals("08") || type.equals("09")|| type.equals("10") || type.equals("11")
					|| type.equals("97")||type.equals("13")|| type.equals("15") || type.equals("16")){
				if ( tag != null && !tag.equals("-1")&& !tag.equals("") ) {
					map.put("tra_tercel", tag);
				} else {
					if(type.equals("5")){
						map.put("tra_tercel", "标签:暂无");
					}else{
						map.put("tra_tercel", "暂无");
					}
				}
			} else if (type.equals("12")) {
				if ( discount != null && !discount.equals("-1") && !discount.equals("")) {
					map.put("tra_tercel", discount);
				} else {
					map.put("tra_tercel", " 折");
				}
			}

			// Only null or "-1" count as a missing phone number; an empty string is still shown
			// with the phone prefix.
			if (mobile != null && !mobile.equals("-1")) {
				map.put("tra_advantage", "电话：" + mobile);
			} else {
				map.put("tra_advantage", "暂无电话");
			}
			// 地址、距离
			int index = address.indexOf(" 距 ");
			if (index < 0) {
				index = address.length();
			}
			String address1 = address.substring(0, index);
			map.put("tra_address", address1);
			String juli1 = address.substring(index);
			if (juli1.length()!=3) {
			    map.put("tra_juli", juli1);	
			} else {
				map.put("tra_juli", juli1);
			}
			// 图片
			map.put("imgurl", imgurl);
			// 赠品
			if(type.equals("01") || type.equals("02")){
				Log.e("免费菜", freedish+"哈哈");
				if(freedish!=null && !freedish.equals("")){
					map.put("tra_freedish", freedish);
				}
				else{
					map.put("tra_freedish", "");
				}
		    }
			else{
				map.put("tra_freedish", "");
			}
			listItem.add(map);

		}
		
	}
	/* 免费拨打促销信息 */
	public void freeCall(String id) {
		final String id1 = id;
		Properties.talk = false;
		Properties.door = false;
		Threadcishu cishu = new Threadcishu();
		new Thread(cishu).start();
		if (Properties.mobile.equals("")) {
			LayoutInflater inflater;
			inflater = getLayoutInflater();
			View v = inflater.inflate(R.layout.user_message, null);

			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(v);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);

			etel = (EditText) v.findViewById(R.id.tell1);

			Button button1 = (Button) v.findViewById(R.id.button_save);
			button1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With Properties.mobile empty this test always passes. Input shorter than 11
					// characters after trimming is refused, and longer input is accepted; for
					// example, 10 digits shows the length message.
					if (Properties.mobile.trim().length() != 11) {
						intel = etel.getText().toString();
					if (intel.trim().length() == 0) {
						Toast.makeText(Search_around.this, "电话不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						if (intel.trim().length() < 11) {
							Toast.makeText(Search_around.this, "电话长度不足",
									Toast.LENGTH_SHORT).show();
						} else {
							Properties.mobile = intel;
							send[1] = id1;
							showToastFreeCall();
							// Threadfreecall reads the activity field id, which the row click set
							// just before calling freeCall, not send[1].
							Threadfreecall freecall = new Threadfreecall();
							new Thread(freecall).start();
							dialog.dismiss();
							// Builds a delimited request string containing the phone number and
							// passes it to JumpActivty as the "msg" extra; the same string is
							// built in every contact path below.
							String msg = "<REQUEST>KEY_PLACEHOLDER</Key>910<SJBST>" + Properties.mobile
										+ "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
								intent = new Intent(Search_around.this,
										JumpActivty.class);
								intent.putExtra("msg", msg);
								startActivity(intent);
								
						}
					}
				}
				}
			});
		} else {
			showToastFreeCall();
			Threadfreecall freecall = new Threadfreecall();
			new Thread(freecall).start();
			String msg = "<REQUEST>KEY_PLACEHOLDER</Key>910<SJBST>" + Properties.mobile
						+ "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
			intent = new Intent(Search_around.this, JumpActivty.class);
			intent.putExtra("msg", msg);
			startActivity(intent);

		}
	}
	
  /*MSM全部折扣*/ 
	
public void allDiscount(String id) {
	final String id1 = id;
	Properties.talk = false;
	Properties.door = false;
	ThreadcishuMsm cishumsm = new ThreadcishuMsm();
	new Thread(cishumsm).start();
	if (Properties.mobile.equals("")) {
		LayoutInflater inflater;
	inflater = getLayoutInflater();
	View v = inflater.inflate(R.layout.user_message, null);

	final Dialog dialog = new Dialog(this, R.style.dialog);

	dialog.setContentView(v);
	dialog.show();
	dialog.setCanceledOnTouchOutside(true);
	TextView tv=(TextView) v.findViewById(R.id.name);
	TextView text=(TextView) v.findViewById(R.id.text);
	text.setText("      请您输入手机号码，点击“保存”按钮后，获得短信折扣信息。");
	tv.setVisibility(TextView.VISIBLE);
	tv.setText("请先输入您的手机号码");
	etel = (EditText) v.findViewById(R.id.tell1);
	
	Button button1 = (Button) v.findViewById(R.id.button_save);
	button1.setText(R.string.button_save);
	button1.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			// Empty input and input shorter than 11 characters are refused with a toast; 11 or
			// more characters are stored as the phone number.
			if (Properties.mobile.trim().length() != 11) {
				intel = etel.getText().toString();
			if (intel.trim().length() == 0) {
				Toast.makeText(Search_around.this, "电话不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				if (intel.trim().length() < 11) {
					Toast.makeText(Search_around.this, "电话长度不足",
							Toast.LENGTH_SHORT).show();
				} else {
					Properties.mobile = intel;
						notes[0] = id1;
						showToastDiscount();
						ThreadMSM msm = new ThreadMSM();
						new Thread(msm).start();
						dialog.dismiss();
						String msg = "<REQUEST>KEY_PLACEHOLDER</Key>910<SJBST>" + Properties.mobile
									+ "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
						intent = new Intent(Search_around.this,JumpActivty.class);
						intent.putExtra("msg", msg);
						startActivity(intent);
				}
			}
		}
	    }
	});
} else {
	notes[0] = id1;
	showToastDiscount();
	ThreadMSM msm = new ThreadMSM();
	new Thread(msm).start();
	String msg = "<REQUEST>KEY_PLACEHOLDER</Key>910<SJBST>" + Properties.mobile
				+ "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
	intent = new Intent(Search_around.this, JumpActivty.class);
	intent.putExtra("msg", msg);
	startActivity(intent);
}
}

/*
 * 给商家留言
 */
public void user_talk(String id) {
	final String id1 = id;
	Properties.door = false;		
	Properties.talk= true;
	
	Properties.shop_id=id1;

	if (Properties.mobile.equals("")) {
		LayoutInflater inflater;
		inflater = getLayoutInflater();
		View v1 = inflater.inflate(R.layout.user_message, null);

		final Dialog dialog = new Dialog (this, R.style.dialog);
		dialog.setContentView(v1);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);

		etel = (EditText) v1.findViewById(R.id.tell1);

		Button button1 = (Button) v1.findViewById(R.id.button_save);
		button1.setText("确定");
		TextView textview= (TextView) v1.findViewById(R.id.text);
		textview.setText("请输入手机号");
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Properties.mobile.trim().length() < 11) {
					intel = etel.getText().toString();
					if (intel.trim().length() == 0) {
						Toast.makeText (Search_around.this, "输入号码后我才能为您服务哦 ！", Toast.LENGTH_SHORT).show();				
					} 
					else { 
						// Unlike the other dialogs, this one requires exactly 11 characters, so a
						// 12-digit entry is refused.
						if (intel.trim().length() != 11) {
							Toast.makeText(Search_around.this, "格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT).show();
							
						} else {	
							dialog.dismiss();
							Properties.mobile = intel;
							String msg = "<REQUEST>KEY_PLACEHOLDER</Key>910<SJBST>" + intel
										+ "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
							intent = new Intent (Search_around.this, JumpActivty.class);
							intent.putExtra("msg", msg);
							startActivity(intent);
						}
					}
				}
			}
		});
		} else {
			String msg = "<REQUEST>KEY_PLACEHOLDER</Key>910<SJBST>" + Properties.mobile
						+ "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
			intent = new Intent (Search_around.this, JumpActivty.class);
			intent.putExtra("msg",msg);		
			startActivity(intent);
		}
		}
	  

	/**
	 * Discount path for type 03 shops. After counting through ThreadcishuMsm and getting a phone
	 * number, init1 lets the user choose a room type before the message request is sent.
	 */
	public void pubDiscount(String id,String room_type){
		ThreadcishuMsm cishumsm = new ThreadcishuMsm();
		new Thread(cishumsm).start();
		final String id1 = id;
		final String room_type1 = room_type;
		if(Properties.mobile.equals("")){
			LayoutInflater inflater;
			inflater = getLayoutInflater();
			View v = inflater.inflate(R.layout.user_message, null);
	
		final Dialog dialog = new Dialog (this, R.style.dialog);
		dialog.setContentView(v);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		
		etel = (EditText)v.findViewById(R.id.tell1);
		 Button button1 = (Button) v.findViewById(R.id.button_save);
		 button1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (Properties.mobile.trim().length() != 11) {
					intel = etel.getText().toString();
						if(intel.trim().length() == 0){
						Toast.makeText(Search_around.this, "电话不能为空",Toast.LENGTH_SHORT).show();
					} else {
						if (intel.trim().length() < 11) {
							Toast.makeText(Search_around.this, "电话长度不足",
									Toast.LENGTH_SHORT).show();
						} else {
						Properties.mobile = intel;
						init1(id1,room_type1);
						dialog.dismiss();
						
						String msg = "<REQUEST>KEY_PLACEHOLDER</Key>910<SJBST>" + Properties.mobile
									+ "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
						intent = new Intent(Search_around.this,JumpActivty.class);
						intent.putExtra("msg", msg);
						startActivity(intent);
						
						}
					}
				}
			}
		});
	} else {
		init1(id,room_type);
		String msg = "<REQUEST>KEY_PLACEHOLDER</Key>910<SJBST>" + Properties.mobile
					+ "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
		
		intent = new Intent(Search_around.this, JumpActivty.class);
		intent.putExtra("msg", msg);
		startActivity(intent);
	}
	
	}
	
	/**
	 * Builds a chooser from room_type, which holds one entry per line; roomTypeNames keeps a short
	 * name for each line. For example, "A：B 200\nC 150" shows both full lines, and the names
	 * become "B" and "C".
	 */
	public void init1(String id,String room_type) {
		final String id1 = id;	
		String[] dm = (room_type).split("\n");
		roomTypeNames = new String[dm.length];
		for (int j = 0; j < dm.length; j++) {

			String[] ss = dm[j].split(" ");

			// On the first line the part after the full-width colon is used, unless the text
			// before it is "无折扣" or there is only one line; in those cases the whole first word is
			// kept.
			if (j == 0) {

				String[] maohao = ss[0].split("：");

				if (maohao[0].equals("无折扣")) {
					roomTypeNames[j] = ss[0];

				} else {
					if (dm.length == 1) {
						roomTypeNames[j] = ss[0];
					} else {
						// If the first line has no full-width colon, its first word is used as is.
						roomTypeNames[j] = maohao.length > 1 ? maohao[1] : ss[0];
					}

				}

			} else {
				roomTypeNames[j] = ss[0];
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(dm, new DialogInterface.OnClickListener() {
			// The chosen index matches dm and roomTypeNames. The name is stored in pubNote[1] for
			// pubMSM, which reads pubNote[1] and the field id.
			public void onClick(DialogInterface dialog, int which) {
				pubNote[0] = id1;
				pubNote[1] = roomTypeNames[which];
				showToastDiscount();
				ThreadpubMSM pubMSM = new ThreadpubMSM();
				new Thread(pubMSM).start();
			}
		});

		builder.show();
	}

	
	/**
	 * Shows a "connecting" dialog in businessDialog and runs baodaoConnection on a worker thread;
	 * that thread dismisses the dialog when it ends.
	 */
	public void baodao(String id){
		String[] ss=new String[120+1];
		ss[0]=id;
		ss[1] = String.valueOf(Properties.lon);
		ss[2] = String.valueOf(Properties.lat);
		LayoutInflater inflater2;
		inflater2=getLayoutInflater();	
	    View v1 = inflater2.inflate(R.layout.freephone_dialog, null);
		
		businessDialog = new Dialog(this, R.style.dialog);
		businessDialog.setContentView(v1);
		businessDialog.show();
		businessDialog.setCanceledOnTouchOutside(true);	
		TextView tv=(TextView) v1.findViewById(R.id.name);
		tv.setText("信息提示");
		TextView text=(TextView) v1.findViewById(R.id.text);
		text.setText("连接中,请稍后..");
		Threadbaodao bao = new Threadbaodao();
		new Thread(bao).start();	
	}
	
	/**
	 * Runs on Threadfreecall's thread. Error replies open the activity for the "com.yuyin.Error"
	 * action, with the code in the static Properties.error set first: "-1" gives 2, "-2" gives 3
	 * and "-3" gives 4. Any other reply opens Search_NoteShow, and "1" adds the extra "1" set to
	 * "2".
	 */
	public void FreeCallconnection(String id) throws IOException {

		final String id1 = id;

		urlName = Properties.getFreeCallUrl() + "?shopid=" + id1;
		
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		 
		String city=URLEncoder.encode(Properties.city.trim(), "UTF8").replace('%', 'k');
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
			intent.putExtra("str", searchArgs);			
			intent.putExtra("1", "2");

			startActivity(intent);
		} else {
			Intent intent = new Intent(this, Search_NoteShow.class);
			intent.putExtra("result", result);
			intent.putExtra("str", searchArgs);			
			startActivity(intent);
			
		}
	}

	/* 短信折扣发布 */
	public void discountMSM(String id) throws IOException {
		// Requests discount messages for the shop. "-1", "-2", "-3" and "-4" map to error codes 2,
		// 3, 5 and 6 and close businessDialog if it is open; any other reply goes to
		// Search_NoteShow with the search arguments.
		final String id1 = id;
		
		urlName = Properties.getDiscountMesUrl() + "?shopid="+ id1;

		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		
		String city=URLEncoder.encode(Properties.city.trim(), "UTF8").replace('%', 'k');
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

		if (result.equals("-1")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 2;
			startActivity(intent);
			if(businessDialog != null){
				businessDialog.dismiss();
			}

		} else if(result.equals("-2")){
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 3;
			startActivity(intent);
			if(businessDialog != null){
				businessDialog.dismiss();
			}
		}
		else if (result.equals("-3")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 5;
			startActivity(intent);
			if(businessDialog != null){
				businessDialog.dismiss();
			}
		} else if (result.equals("-4")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 6;
			startActivity(intent);
			if(businessDialog != null){
				businessDialog.dismiss();
			}
		} else {
			Intent intent = new Intent(this, Search_NoteShow.class);
			intent.putExtra("result", result);
			intent.putExtra("str", searchArgs);
			startActivity(intent);
		}
	}

	/**
	 * Same request and reply handling as discountMSM, for one room type: hoteltype carries the
	 * URL-encoded pubNote[1] chosen in init1, and shopid comes from the field id.
	 */
	public void pubMSM() throws IOException {
		
		urlName = Properties.getConnHotelCountMSM()+ "?shopid="+ id+ "&hoteltype=" + URLEncoder.encode(pubNote[1], "UTF8");
	
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		
		String city=URLEncoder.encode(Properties.city.trim(), "UTF8").replace('%', 'k');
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
		Log.v("SJBST", result);
  
		if (result.equals("-1")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 2;
			startActivity(intent);
		} else if(result.equals("-2")){
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 3;
			startActivity(intent);
		}
		else if (result.equals("-3")) {

			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 5;
			startActivity(intent);
		} else if (result.equals("-4")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 6;
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, Search_NoteShow.class);
			intent.putExtra("result", result);
			intent.putExtra("str", searchArgs);
			startActivity(intent);
		}
	}

	/**
	 * Worker for freeCall; businessDialog is dismissed whether or not the request threw an
	 * IOException.
	 */
	class Threadfreecall implements Runnable {
		public void run() {
			try {
				FreeCallconnection(id);

			} catch (IOException e) {
				e.printStackTrace();
			}
			if(businessDialog != null){
				businessDialog.dismiss();
			}
		}

	}

	/**
	 * Worker for httpconnectionsousuo; sign is "oncreate" for the first load and "xia" for next
	 * pages, and HandlerList uses it to choose between rebuilding and refreshing.
	 */
	class ThreadList implements Runnable {
		String sign = "";
		public ThreadList(String sign) {
			this.sign=sign;
		
		}

		public void run() {

			try {

				httpconnectionsousuo(searchArgs,sign);

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	/* 发送短信 */
	class ThreadMSM implements Runnable {
		/**
		 * Worker for discountMSM on the field id; it dismisses businessDialog afterwards.
		 */
		public void run() {
			try {
				discountMSM(id);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(businessDialog != null){
				businessDialog.dismiss();
			}
		}
	}

	/**
	 * Worker for pubMSM after a room type is picked.
	 */
	class ThreadpubMSM implements Runnable {
		public void run() {
			try {
				pubMSM();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(businessDialog != null){
				businessDialog.dismiss();
			}
		}
	}
	

	/**
	 * Worker for baodaoConnection; it dismisses the connecting dialog that baodao opened.
	 */
	class Threadbaodao implements Runnable {
		
		public void run() {
			try {
				baodaoConnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(businessDialog != null){
				businessDialog.dismiss();
			}
		}
	}
	
/**
 * Sends a report for the shop in the field id along with Properties coordinates. Every reply opens
 * the error activity with a code: null or "-1" gives 7, "-2" gives 8, "-3" gives 9, and anything
 * else gives 10.
 */
public void baodaoConnection() throws IOException {
		
		urlName = Properties.getConnReports() + "?ShopId="
				+ id + "&Longitude="+ Properties.lat+"&Latitude="+Properties.lon;
		
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		String city=URLEncoder.encode(Properties.city.trim(), "UTF-8").replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());
		

		conn.connect();

		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		
		if (result != null && !result.equals("-1")) {

			if (result.equals("-2")) {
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

		} else {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 7;
			startActivity(intent);
		}
	
	}
	

	/* 统计 */
class Threadcishu implements Runnable {
/**
 * Sends the call count request; failures are only logged.
 */
public void run() {
			
	try {
			
	cishuconnection();
} catch (IOException e) {
			
		e.printStackTrace();
	}
		
	}
}
	
/* 统计 */
    class ThreadcishuMsm implements Runnable {
	    /**
	     * Sends the message count request; failures are only logged.
	     */
	    public void run() {
		
	        try {
		
	        	msmconnection();
        } catch (IOException e) {
		
	        e.printStackTrace();
         }
	
	   }
    } 
	   
	/**
	 * Sends a count request tagged androidCall. Opening the input stream makes the request
	 * complete; the reply body is not read.
	 */
	public void cishuconnection() throws IOException {
		Log.d("333333333333333", "cishu");
		
		urlName = Properties.getcishu()+ "?Diferent=androidCall";
		
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		
		String city=URLEncoder.encode(Properties.city.trim(), "UTF8").replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());

		conn.connect();

		InputStream is = conn.getInputStream();
		new DataInputStream(is);

	}
	
	/**
	 * Same as cishuconnection, but tagged androidMessage; it is used by the discount message
	 * paths.
	 */
	public void msmconnection() throws IOException {
		Log.d("333333333333333", "cishu");

		urlName = Properties.getcishu()+ "?Diferent=androidMessage";

		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		
		String city=URLEncoder.encode(Properties.city.trim(), "UTF8").replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());

		conn.connect();

		InputStream is = conn.getInputStream();
		new DataInputStream(is);

	}
	
	protected void onResume() {
		super.onResume();
		// Reports the start and end of the session to the MobclickAgent analytics library.
		MobclickAgent.onResume(this);
	}


	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Back clears isgoon so that a search still in flight posts nothing, then finishes without the
	 * Main restart done by the on-screen back button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isgoon = false;
			finish();
			
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Adapter over listItem; getItem and getItemId are not used by this screen and return fixed
	 * values.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return listItem.size();
		}

		public Object getItem(int arg) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on every call, and convertView is not reused.
			View myView = inflater.inflate(R.layout.travel, null);
			// Reads the type from listVector at the same position, which relies on listItem and
			// listVector being aligned.
			final String type = listVector.elementAt(position).getType();
			layout = (LinearLayout) myView.findViewById(R.id.travel_x);
			

			final ImageView img = (ImageView) myView.findViewById(R.id.product_image);

			TextView tv_name = (TextView) myView.findViewById(R.id.tra_name);

			TextView tv_freedish = (TextView) myView.findViewById(R.id.tra_freedish);

			TextView tv_tercel = (TextView) myView.findViewById(R.id.tra_tercel);

			TextView tra_juli = (TextView) myView.findViewById(R.id.tra_juli);

			TextView tv_advantage = (TextView) myView.findViewById(R.id.tra_advantage);

			TextView tv_address = (TextView) myView.findViewById(R.id.tra_address);

			Button bt_freeCall = (Button) myView.findViewById(R.id.gratis_call);
			
			str_imageurl = (String) listItem.get(position).get("imgurl");
			Log.v("str_imageurl", str_imageurl+"");
			AsyncImageLoader myAsyncImageLoader = new AsyncImageLoader();
			// The ImageView is tagged with its URL so that the download callback only sets the
			// image if this view still carries that URL.
			if(str_imageurl != null && !str_imageurl.equals("-1")){
			img.setTag(str_imageurl);
			 
			// loadDrawable returns a drawable cached by this loader, or null after starting a
			// download whose callback sets the image later.
			myCachedImage = myAsyncImageLoader.loadDrawable(str_imageurl,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,String str_imageurl) {
								ImageView imageViewByTag = (ImageView) img.findViewWithTag(str_imageurl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
		
			}else{
				myCachedImage = null;
			}
			// 加载本地图片
			if (myCachedImage == null) {
				String idss = (String)listItem.get(position).get("id");
				String ids = idss.charAt(idss.length()-1)+"";
				
				if(ids.equals("0") && type.equals("01")){

					img.setImageResource(R.drawable.canyin0);
					
				}else if(ids.equals("1") && type.equals("01")){

					img.setImageResource(R.drawable.canyin1);
					
				}else if(ids.equals("2") && type.equals("01")){

					img.setImageResource(R.drawable.canyin2);
					
				}else if(ids.equals("3") && type.equals("01")){

					img.setImageResource(R.drawable.canyin3);
					
				}else if(ids.equals("4") && type.equals("01")){

					img.setImageResource(R.drawable.canyin4);
					
				}else if(ids.equals("5") && type.equals("01")){

					img.setImageResource(R.drawable.canyin5);
					
				}else if(ids.equals("6") && type.equals("01")){

					img.setImageResource(R.drawable.canyin6);
					
				}else if(ids.equals("7") && type.equals("01")){

					img.setImageResource(R.drawable.canyin7);
					
				}else if(ids.equals("8") && type.equals("01")){

					img.setImageResource(R.drawable.canyin8);
					
				}else if(ids.equals("9") && type.equals("01")){

					img.setImageResource(R.drawable.canyin9);
					
				}else if(ids.equals("0") && type.equals("02")){

					img.setImageResource(R.drawable.yule0);
					
				}else if(ids.equals("1") && type.equals("02")){

					img.setImageResource(R.drawable.yule1);
				}else if(ids.equals("2") && type.equals("02")){

					img.setImageResource(R.drawable.yule2);
					
				}else if(ids.equals("3") && type.equals("02")){

					img.setImageResource(R.drawable.yule3);
				}else if(ids.equals("4") && type.equals("02")){

					img.setImageResource(R.drawable.yule4);
				}else if(ids.equals("5") && type.equals("02")){

					img.setImageResource(R.drawable.yule5);
				}else if(ids.equals("6") && type.equals("02")){

					img.setImageResource(R.drawable.yule6);
				}else if(ids.equals("7") && type.equals("02")){

					img.setImageResource(R.drawable.yule7);
					
				}else if(ids.equals("8") && type.equals("02")){

					img.setImageResource(R.drawable.yule8);
					
				}else if(ids.equals("9") && type.equals("02")){

					img.setImageResource(R.drawable.yule9);
					
				}
				
			} else {
				// A drawable that is already loaded is scaled to 100x100 and given corners of
				// radius 10 before it is shown.
				Bitmap bitmap = ImageUtil.drawableToBitmap(myCachedImage);
				Bitmap scaleBitmap = ImageUtil.zoomBitmap(bitmap, 100, 100);
				Bitmap roundBitmap = ImageUtil.getRoundedCornerBitmap(scaleBitmap, 10.0f);
				img.setImageBitmap(roundBitmap);
			}

			tv_name.setText((String) listItem.get(position).get("tra_name"));

			tv_tercel.setText((String) listItem.get(position).get("tra_tercel")+"     "+(String) listItem.get(position).get("tra_juli"));
			if(type.equals("01") || type.equals("02")){
				tv_freedish.setText("赠品:"+(String)listItem.get(position).get("tra_freedish"));
			}else{
				tv_freedish.setVisibility(View.GONE);
			}
			String advance_num = (String) listItem.get(position).get(
			"tra_advance_num");
			// The view named tra_juli shows the advance count, not the distance; the distance is
			// appended to the tercel text above.
			if(advance_num.equals("-1")){
				tra_juli.setText("");
			}else{
				tra_juli.setText((String) listItem.get(position).get(
				"tra_advance_num"));
			}
			tv_advantage.setText((String) listItem.get(position).get(
			"tra_advantage"));
			tv_address.setText((String) listItem.get(position)
			.get("tra_address"));

			// 点击小喇叭
			bt_freeCall.setFocusable(false);
			bt_freeCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

					currentShop = listVector.elementAt(position);
					id=currentShop.getId();
					
					freeCall(id);
				}
			});

			// 拨打后15秒内不能再次拨打
			bt_freeCall.setFocusable(false);
			// This listener replaces the one set just above. After a call, a timer ticks every
			// second from time 0: ticks 1 to 15 count hander from 15 down to 0 and keep canCall
			// false, and the 16th tick sets canCall true and cancels the timer, so a second call
			// is refused for about 15 seconds.
			bt_freeCall.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(canCall){
						currentShop = listVector.elementAt(position);
						id=currentShop.getId();
						
						freeCall(id);
						hander = 15;
						timer =new Timer(true); 
						TimerTask task = new TimerTask(){ 
				            public void run() {
				            	if(hander > 0){
									hander--; 
									Log.v("ReserviList jishu", hander+"");
									canCall = false;
								}else{ 
									canCall = true;
									timer.cancel();  
								}
				          }  
				        };
				        timer.schedule(task, 0, 1000);
						Log.e("start",System.currentTimeMillis()+"");
					}
				}
			});
			Button bt_freeDiscount = (Button) myView.findViewById(R.id.discount_message);
			bt_freeDiscount.setFocusable(false);
			// Type 03 shops go through pubDiscount with their room types; every other type gets
			// allDiscount.
			bt_freeDiscount.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					currentShop = listVector.elementAt(position);
					id=currentShop.getId();
					if(type.equals("03")){
						room_type=currentShop.getRoom_type();
						Log.v("search  type", room_type);
						pubDiscount(id,room_type);
					}else{
						allDiscount(id);
					}
					
				}
			});
			/* 给商家留言 */
			Button btn_friend=(Button)myView.findViewById(R.id.friend);
			btn_friend.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					
					currentShop = listVector.elementAt(position);
					id=currentShop.getId();
					user_talk(id);
				
				}
			});
			/*给商家打电话*/
			Button call_businessman=(Button)myView.findViewById(R.id.call_businessman);
			// When Main.ruanjiantishi is "0", the number is stored in mobile1 and a confirmation
			// dialog is shown; otherwise ACTION_CALL dials at once, which requires the CALL_PHONE
			// permission.
			call_businessman.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(Main.ruanjiantishi.equalsIgnoreCase("0")){
							mobile1=listVector.elementAt(position).getMobile();
							initPopuptWindow(); 
						}else{
														
					        currentShop = listVector.elementAt(position);
				            mobile1=currentShop.getMobile();
				            Intent intentmobile = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ mobile1));
					        startActivity(intentmobile);
					
						}
					
				}
			});
		
		return myView;
		
	}
		
	}
	
    /**
     * Downloads drawables on background threads and caches them by URL through soft references,
     * which the collector may clear under memory pressure.
     */
    public static  class AsyncImageLoader {
		HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

		public Drawable loadDrawable(final String imageUrl,final ImageCallback imageCallback) {

			// A cached entry counts only if its soft reference has not been cleared; otherwise the
			// image is downloaded again.
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}

			// This Handler is created on the thread that calls loadDrawable, normally the UI
			// thread, so imageLoaded runs on that thread.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Drawable)message.obj, imageUrl);
				}
			};

			new Thread() {
				public void run() {

					try {
						Drawable drawable = loadImageFromUrl(imageUrl);
						imageCache.put(imageUrl, new SoftReference<Drawable>(
								drawable));

						Message message = handler.obtainMessage(0, drawable);
						handler.sendMessage(message);
					} catch (Exception e) {
						Log.v("wu", "1123");
					}

				}

			}.start();
			// Returns null whenever a download was started; the caller gets the image only through
			// the callback.
			return null;
		}
		/**
		 * Opens the URL content as a stream; when that fails the error is logged and the stream
		 * stays null, but it is still passed to createFromStream.
		 */
		public static Drawable loadImageFromUrl(String imageUrl) {
			InputStream inputStream = null;
			try {
				URL url = new URL(imageUrl);

				inputStream = (InputStream) url.getContent();
				Log.v("Url", inputStream + "");				
			} catch (MalformedURLException e) {
				Log.v("a", "1137");
			} catch (IOException e) {
				Log.v("b", "1139");
			}

			Drawable drawable = Drawable.createFromStream(inputStream, "src");
			return drawable;
		}
		public interface ImageCallback {
			public void imageLoaded(Drawable Drawable, String str_imageurl);
		}

	} 
    /* 显示拨打商家电话的确认框 */
    protected void initPopuptWindow() {

		// Confirmation dialog for calling a shop, stored in businessDialog. OK dismisses it and
		// dials mobile1, which the row click stored before this call.
		LayoutInflater inflater;
		inflater = getLayoutInflater();
		View v1 = inflater.inflate(R.layout.dialog_call_businessman, null);
		
		
		businessDialog = new Dialog(this, R.style.dialog);
		businessDialog.setContentView(v1);
		businessDialog.show();
		businessDialog.setCanceledOnTouchOutside(true);
		
		
		Button bt_sure = (Button)v1.findViewById(R.id.sure);
		
		Button bt_cancel = (Button)v1.findViewById(R.id.cancel);
		
		
				
		/*****拨打商家号码******/
		bt_sure.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				businessDialog.dismiss();
				
				Intent intentmobile = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ mobile1));
				
				startActivity(intentmobile);
			}
		});
		bt_cancel.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(businessDialog != null){
					businessDialog.dismiss();
				}
		
			}
			
		});	
	
	}
  /* 免费拨打提示消息TOAST */	 
  private void showToastFreeCall() {
	    // Shows a custom long toast saying the shop is being connected.
	    LayoutInflater inflater = getLayoutInflater();
	    View layout = inflater.inflate(R.layout.mtoast, null);

	      TextView textView=(TextView) layout.findViewById(R.id.text);
          Toast toast = new Toast(this);
          textView.setText("正在接通商家...");
          toast.setView(layout);
          toast.setDuration(Toast.LENGTH_LONG);
          toast.show();
	}
  /**
   * Shows a custom long toast saying the message is being received.
   */
  private void showToastDiscount() {
	    LayoutInflater inflater = getLayoutInflater();
	    View layout = inflater.inflate(R.layout.mtoast, null);

	    TextView textView=(TextView) layout.findViewById(R.id.text);
        Toast toast = new Toast(this);
        textView.setText("正在接收短信...");
	    toast.setView(layout);
	    toast.setDuration(Toast.LENGTH_LONG);
	    toast.show();
  }
}
