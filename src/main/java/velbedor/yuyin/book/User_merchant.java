/*
 * Shows the user's saved merchants as a list, and each row can start a call through the server,
 * request a discount text, share the merchant by SMS, or dial the merchant directly. onCreate
 * trims Properties.favorites to its ten newest entries. It then splits each record into the
 * parallel collect_* arrays and one map per row in listItem, newest first, and MyAdapter draws
 * those rows. Row handlers write shared fields such as id, position01, pubNote and intel before
 * starting a background Runnable, and the Runnable reads those fields to build its HTTP request,
 * so the fields must be set first. Most requests send city and mobile headers and read one UTF
 * string reply; that reply either opens the error screen with a code in Properties.error or opens
 * Search_NoteShow.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.shopdatabean.MerchantBean;
import velbedor.yuyin.tools.ImageUtil;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class User_merchant extends Activity {
	LinearLayout layout;
	ListView lv;
	/**
	 * One map per displayed favorite, in display order, so index i here matches index i of every
	 * collect_* array and list position i.
	 */
	ArrayList<HashMap<String, Object>> listItem = null;
	HashMap<String, Object> map = null;
	/**
	 * Parallel arrays filled in onCreate and indexed by list position (newest favorite at 0);
	 * click handlers read them directly by position instead of going through listItem.
	 */
	String[] collect_s, collect_name, collect_id, collect_discount, collect_type,
			collect_price, collect_advance_num, collect_address,collect_mobile, collect_room,
			collect_summary, collect_imgurl;
	/**
	 * Shop id of the most recently pressed row button; the worker Runnables read this field, not
	 * their caller's argument, so it must be assigned before the thread starts.
	 */
	String id;
	String type;
	String room_type;
	String address;
	String discount;
	Intent intent;
	Dialog dia;
	EditText etel;
	String intel;
	String result;
	String urlName;
	int size;
	String str;
	/**
	 * Row chosen by the last list or share click; fwdDiscount uses it to pick the shop id and city
	 * for the forwarded message.
	 */
	int position01;
	Timer timer;
	Drawable myCachedImage;
	Drawable cachedImage;
	/**
	 * Seconds left in the free-call cooldown; the timer task counts it down once per second from
	 * 15.
	 */
	Integer hander = 15;
	/**
	 * Gate for the free-call button: true lets a press through, and the cooldown timer sets it
	 * false while counting and back to true at the end.
	 */
	boolean bs = true;
	String[] collect_city;
	List<MerchantBean> listudb;
	/**
	 * notes[0] receives the shop id in allDiscount.
	 */
	String[] notes = new String[3];
	/**
	 * pubNote[1] carries the chosen room type name that pubMSM sends as the hoteltype parameter.
	 */
	String[] pubNote = new String[12];
	/**
	 * send[1] receives the shop id and the array is put on the activity's intent as the "str"
	 * extra in freeCall.
	 */
	String[] send = new String[2];
	/**
	 * Room type names parsed by init1; entry j matches line j of the discount text shown in the
	 * picker.
	 */
	String[] roomTypeNames;
	/**
	 * Share text built by the share button; static so fwdDiscount can read it from its worker
	 * thread after the click returns.
	 */
	public static String fasongxinxi;
	public static String faabuxinxi;
	String[] tishi = { "收藏商家后就会显示在这里，赶快去添加吧 ^_^." };
	String[] mobile;
	String[] tel;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collection);
		intent = getIntent();
		size = Properties.favorites.size();
		String intentType;
		
		// getAction() can be null, so it is normalized to an empty string before the
		// equalsIgnoreCase call below.
		if (intent.getAction() == null) {
			intentType = "";
		} else {
			intentType = intent.getAction();
		}
		Button btn_back = (Button) findViewById(R.id.btn_back);
		// When the menu starts this screen the back button is hidden; otherwise it returns to
		// Main, and FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing Main.
		if (intentType.equalsIgnoreCase("START_FROM_MENU")) {
			btn_back.setVisibility(View.INVISIBLE);

		} else {
			btn_back.setVisibility(View.VISIBLE);
			btn_back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent mIntent = new Intent(User_merchant.this, Main.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mIntent);
					finish();
				}
			});
		}
		int h = 0, h1 = 0;
		// Keeps at most ten favorites by removing the oldest entries from the front of the shared
		// vector. Example: 13 entries give h1 = 3, index 0 is removed three times, and size
		// becomes 10. This changes Properties.favorites itself, not a copy.
		if (size > 10) {
			h1 = size - 10;
			Log.v("aaaaa", h1 + "");
			for (int h2 = 0; h2 < h1; h2++) {
				Properties.favorites.removeElementAt(0);

			}
			size = Properties.favorites.size();
		}
		// h1 is reused from here on as the output row index, counting up while h counts down.
		h1 = 0;

		listudb = new ArrayList<MerchantBean>();
		lv = (ListView) findViewById(R.id.wyl_listview);
		collect_name = new String[Properties.favorites.size()];
		collect_id = new String[Properties.favorites.size()];
		collect_discount = new String[Properties.favorites.size()];
		collect_price = new String[Properties.favorites.size()];
		collect_advance_num = new String[Properties.favorites.size()];
		collect_mobile = new String[Properties.favorites.size()];
		collect_address = new String[Properties.favorites.size()];
		collect_summary = new String[Properties.favorites.size()];
		// This array has one slot more than the others; the loop fills only the first size slots,
		// so the last stays null.
		collect_city = new String[Properties.favorites.size()+1];
		collect_imgurl=new String[Properties.favorites.size()];
		collect_room=new String[Properties.favorites.size()];
		collect_type=new String[Properties.favorites.size()];
	
		Log.v("wang", size + "");
		
		listItem = new ArrayList<HashMap<String, Object>>();
		// Walks the favorites from last to first so the newest appears at the top. Example: with
		// size 3, favorite 2 becomes row 0, favorite 1 row 1 and favorite 0 row 2.
		for (h = size-1; h >= 0; h--) {
			// Each favorite is one string whose fields are joined by the literal separator "lss".
			// The code reads fields 0 to 3, 5, 7 to 9 and 15 to 18, so a record with fewer than 19
			// fields throws ArrayIndexOutOfBoundsException here.
			collect_s = Properties.favorites.get(h).toString().split("lss");
			collect_id[h1] = collect_s[0];
			collect_name[h1] = collect_s[1];
			collect_discount[h1] = collect_s[2];
			collect_price[h1] = collect_s[3];
			collect_room[h1]=collect_s[5]; 
			room_type=collect_room[h1];
			collect_type[h1]=collect_s[18];
			Log.v("User   type",collect_type[h1]);
			collect_advance_num[h1] = collect_s[7];
			collect_address[h1] = collect_s[8];
			collect_mobile[h1]=collect_s[9];
			address=collect_address[h1];
			collect_summary[h1]=collect_s[15];
			collect_city[h1] = collect_s[16];
			collect_imgurl[h1]=collect_s[17];
			
			map = new HashMap<String, Object>();

			map.put("collect_id", collect_id[h1]);
			map.put("collect_name", collect_name[h1]);
			map.put("collect_mobile", collect_mobile[h1]);
			map.put("collect_discount", collect_discount[h1]);
			map.put("collect_type", collect_type[h1]);
			map.put("collect_price", collect_price[h1]);
			map.put("collect_advance_num", collect_advance_num[h1]);
			map.put("collect_address", collect_address[h1]);
			// A summary that is empty or the text "null" shows only the label. Otherwise the
			// greedy ".*：" removes everything up to the last full-width colon on each line:
			// "a：b：c" becomes "c" after the label.
			if (!collect_summary[h1].equals("null") && collect_summary[h1].length()>0) {
				map.put("collect_summary", "特色:"+collect_summary[h1].replaceAll(".*：", ""));
			} else {
				map.put("collect_summary", "特色:");
			}
			map.put("collect_imgurl", collect_imgurl[h1]);
			listItem.add(map);
			
			h1++;
		}
		// With no favorites the whole content is replaced by the empty-state layout, so the list
		// view found earlier is no longer on screen and gets no adapter.
		if (size == 0) {
			setContentView(R.layout.shoucang);
		} else {
			User_merchant.MyAdapter myListAdapter = new User_merchant.MyAdapter(
					this);
			lv.setAdapter(myListAdapter);
			// position indexes the collect_* arrays directly; this works because they were filled
			// in the same order as listItem, which backs the adapter.
			lv.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(User_merchant.this,
							ReserveDetail.class);
					intent.setAction("START_FROM_User_merchant");
					position01 = position;
					// The city is handed over through a static field of ReserveDetail, so it must
					// be set before startActivity.
					ReserveDetail.cityyes = collect_city[position];
					intent.putExtra("id", collect_id[position]);
					intent.putExtra("imgurl", collect_imgurl[position]);
					startActivity(intent);
				}

			});
		}
	}
	
	/**
	 * Builds row views from listItem. getItem and getItemId return placeholders because the click
	 * handlers work from the position alone.
	 */
	class MyAdapter extends BaseAdapter {

		public int count = 0;
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// The count is re-read on every call, so it follows listItem's current size.
			count = listItem.size();
			return count;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Each call inflates a fresh row instead of reusing convertView, so every listener
			// below is bound to the current position.
			View myView = inflater.inflate(R.layout.simple_list_collection,
					null);
			// The shared layout field is overwritten by every row drawn and ends up holding the
			// last row built.
			layout = (LinearLayout) myView.findViewById(R.id.collect_layout);
			final ImageView img = (ImageView) myView.findViewById(R.id.collect_image);
			TextView collect_name = (TextView) myView.findViewById(R.id.collect_name);
			TextView collect_discount = (TextView) myView.findViewById(R.id.collect_discount);
			TextView collect_price = (TextView) myView.findViewById(R.id.collect_price);
			TextView collect_advance_num = (TextView) myView.findViewById(R.id.collect_advance_num);
			TextView collect_address = (TextView) myView.findViewById(R.id.collect_address);
			TextView collect_summary = (TextView) myView.findViewById(R.id.collect_summary);
			Button bt_freeCall = (Button) myView.findViewById(R.id.gratis_call1);
			Button bt_freeDiscount = (Button) myView.findViewById(R.id.discount_message1);
			String str_name = (String) listItem.get(position).get("collect_name");
			collect_name.setText(str_name);
			String collect_discount01 = (String) listItem.get(position).get("collect_discount");
			String collect_price01 = (String) listItem.get(position).get("collect_price");
			String collect_advance_num01 = (String) listItem.get(position).get("collect_advance_num");

		
			// A value that is null, the text "null" or empty hides the discount view rather than
			// showing an empty or "null" label; price and advance count below follow the same
			// rule.
			if (collect_discount01 == null || collect_discount01.equals("null")
					|| collect_discount01 == "" || collect_discount01.equals("")) {
				collect_discount.setVisibility(View.GONE);
			} else {
				String str_discount = (String) listItem.get(position).get("collect_discount");
				collect_discount.setText(str_discount);
			}

			if (collect_price01 == null || collect_price01.equals("null")
					|| collect_price01 == "" || collect_price01.equals("")) {
				collect_price.setVisibility(View.GONE);
			} else {
				String str_price = (String) listItem.get(position).get("collect_price");
				collect_price.setText(str_price);
			}

			if (collect_advance_num01 == null || collect_advance_num01.equals("null")
					|| collect_advance_num01 == "" || collect_advance_num01.equals("")) {
				collect_advance_num.setVisibility(View.GONE);
			} else {
				String str_advance = (String) listItem.get(position).get("collect_advance_num");
				collect_advance_num.setText(str_advance);
			}

			String str_address = (String) listItem.get(position).get("collect_address");
			collect_address.setText(str_address);

			String str_summary = (String) listItem.get(position).get("collect_summary");
			collect_summary.setText(str_summary);
			
			final String str_imageurl=(String) listItem.get(position).get("collect_imgurl");
			
			// type is a shared field overwritten by each row; here it picks the placeholder image
			// for this row.
			type=(String) listItem.get(position).get("collect_type");
			
			Log.e("收藏的type",type+"ad"+str_imageurl);
			
			// A new loader is created per row, so its cache starts empty and loadDrawable returns
			// null on this first call; the placeholder below is shown until the callback delivers
			// the downloaded image.
			AsyncImageLoader myAsyncImageLoader = new AsyncImageLoader();
			
			
			// A null url or "-1" means the favorite has no image, so no download is started and
			// the placeholder is used.
			if(str_imageurl==null||str_imageurl.equals("-1")){
				myCachedImage=null;
			}else{
			// The tag ties the view to its url so the callback below can tell that the view still
			// belongs to the same image.
			img.setTag(str_imageurl);
			myCachedImage = myAsyncImageLoader.loadDrawable(
					str_imageurl,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String str_imageurl) {
							// findViewWithTag also checks the view it is called on, so it returns
							// img only while img's tag still equals this url; otherwise the result
							// is dropped.
							ImageView imageViewByTag = (ImageView) img.findViewWithTag(str_imageurl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			}if (myCachedImage == null) {
				String idss = (String) listItem.get(position).get("collect_id");
				String ids = idss.charAt(idss.length() - 1) + "";
				if (ids.equals("0")&& type.startsWith("01")) {
					img.setImageResource(R.drawable.canyin0);

				} else if (ids.equals("1")&& type.startsWith("01")) {
					img.setImageResource(R.drawable.canyin1);

				} else if (ids.equals("2")&& type.startsWith("01")) {
					img.setImageResource(R.drawable.canyin2);

				} else if (ids.equals("3")&& type.startsWith("01")) {
					img.setImageResource(R.drawable.canyin3);

				} else if (ids.equals("4")&& type.startsWith("01")) {
					img.setImageResource(R.drawable.canyin4);
				} else if (ids.equals("5")&& type.startsWith("01")) {
					img.setImageResource(R.drawable.canyin5);
				} else if (ids.equals("6")&& type.startsWith("01")) {
					img.setImageResource(R.drawable.canyin6);
				} else if (ids.equals("7")&& type.startsWith("01")) {
					img.setImageResource(R.drawable.canyin7);
				} else if (ids.equals("8")&& type.startsWith("01")) {
					img.setImageResource(R.drawable.canyin8);
				} else if (ids.equals("9")&& type.startsWith("01")) {
					img.setImageResource(R.drawable.canyin9);
				}else if (ids.equals("0")&& type.startsWith("02")) {
					img.setImageResource(R.drawable.yule0);
				} else if (ids.equals("1")&& type.startsWith("02")) {
					img.setImageResource(R.drawable.yule1);
				} else if (ids.equals("2")&& type.startsWith("02")) {
					img.setImageResource(R.drawable.yule2);
				} else if (ids.equals("3")&& type.startsWith("02")) {
					img.setImageResource(R.drawable.yule3);
				} else if (ids.equals("4")&& type.startsWith("02")) {
					img.setImageResource(R.drawable.yule4);
				} else if (ids.equals("5")&& type.startsWith("02")) {
					img.setImageResource(R.drawable.yule5);
				} else if (ids.equals("6")&& type.startsWith("02")) {
					img.setImageResource(R.drawable.yule6);
				} else if (ids.equals("7")&& type.startsWith("02")) {
					img.setImageResource(R.drawable.yule7);
				} else if (ids.equals("8")&& type.startsWith("02")) {
					img.setImageResource(R.drawable.yule8);
				} else if (ids.equals("9")&& type.startsWith("02")) {
					img.setImageResource(R.drawable.yule9);
				}
			} else {
				// A cached drawable is converted to a bitmap, scaled to 100 by 100 and given
				// corners of radius 10 before display.
				Bitmap bmpRegsiter = ImageUtil.drawableToBitmap(myCachedImage);
				bmpRegsiter = ImageUtil.zoomBitmap(bmpRegsiter, 100, 100);
				bmpRegsiter = ImageUtil.getRoundedCornerBitmap(bmpRegsiter, 10.0F);
				img.setImageBitmap(bmpRegsiter);
			}

			// 打电话
			bt_freeCall.setFocusable(false);
			// A view holds only one click listener, so the listener set just below replaces this
			// one and is the only one that runs.
			bt_freeCall.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					id = collect_id[position];
					freeCall(id);
				}
			});

			bt_freeCall.setFocusable(false);
			bt_freeCall.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					
					// Cooldown: a press starts a daemon timer that ticks at once and then every
					// second. Ticks decrement hander from 15 to 0 and set bs false, and the next
					// tick sets bs true and cancels the timer, so further presses are ignored for
					// about 15 seconds. bs is still true until the first tick runs.
					if(bs){
					          
					id = collect_id[position];
					freeCall(id);
					hander = 15;
					timer = new Timer(true);
					TimerTask task = new TimerTask() {

						public void run() {
							if (hander > 0) {
								hander--;
								Log.v("ReserviList jishu", hander.toString());
								bs = false;
							} else {
								bs = true;
								timer.cancel();
							}
						}
					};
					timer.schedule(task, 0, 1000);
					Log.e("start", System.currentTimeMillis() + "");
					}
				}
				});

			bt_freeDiscount.setFocusable(false);
			// Merchants whose type starts with "03" pass their discount text to pubDiscount, which
			// asks which room type to use; every other merchant goes straight to allDiscount.
			bt_freeDiscount.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					id = collect_id[position];
					// Writes the shared type field from the array, overriding the value the last
					// drawn row left there.
					type=collect_type[position];
					room_type = (String) listItem.get(position).get("collect_discount");
					if(type.startsWith("03")){
						pubDiscount(id,room_type);	
					}
					else
					allDiscount(id);
				}
			});
			
			Button fenxianghaoyou = (Button) myView
					.findViewById(R.id.share_in1);
			fenxianghaoyou.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Builds the share text from the row's fields joined by spaces, with the phone
					// number and a fixed download notice at the end; it is stored in the static
					// field so fwdDiscount can read it.
					fasongxinxi = (String) listItem.get(position).get("collect_name")
							+ "  "
							+ (String) listItem.get(position).get("collect_discount")
							+ "  "
							+ (String) listItem.get(position).get("collect_price")
							+ "  "
							+ (String) listItem.get(position).get("collect_advance_num")
							+ " "
							+ (String)listItem.get(position).get("collect_address")
							+ " "
							+ (String) listItem.get(position).get("collect_summary")
							+ "  电话："
							+ (String) listItem.get(position).get("collect_mobile")
							+"【来自手机百事通手机Android客户端http://www.app-download.example/mobileclient/down.aspx】";

					// position01 must be set before the thread starts because fwdDiscount reads
					// the shop id and city at that index.
					position01 = position;

					ThreadfwdDiscount threadfwdDiscount = new ThreadfwdDiscount();
					new Thread(threadfwdDiscount).start();

					// Opens the messaging app with the share text prefilled as sms_body, while the
					// worker thread forwards the same text to the server.
					Uri smsUri = Uri.parse("tel:10086");
					Intent returnIt = new Intent(Intent.ACTION_VIEW, smsUri);
					returnIt.putExtra("sms_body", fasongxinxi);
					returnIt.setType("vnd.android-dir/mms-sms");
					startActivity(returnIt);
				}
			});
			
			//call
			Button call_businessman = (Button) myView.findViewById(R.id.call_businessman1);
			call_businessman.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// mobile2 is stored first because the confirmation dialog reads it when its
					// confirm button is pressed.
					mobile2 = collect_mobile[position];
					// A setting of "0" asks for confirmation before dialing; any other value dials
					// at once. ACTION_CALL needs the CALL_PHONE permission.
					if(Main.ruanjiantishi.equalsIgnoreCase("0"))
						initPopuptWindow();
						else {
					    Intent intentmobile = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ mobile2));
					    startActivity(intentmobile);
						}
				}
			});
			
			return myView;

		}
	}

	/**
	 * Downloads drawables on background threads and keeps them in a url-keyed map of soft
	 * references, which the garbage collector may clear under memory pressure.
	 */
	public static class AsyncImageLoader {

		HashMap<String, SoftReference<Drawable>> imageCache;

		public AsyncImageLoader() {
			imageCache = new HashMap<String, SoftReference<Drawable>>();
		}

		/**
		 * Returns a cached drawable right away when its soft reference is still set. Otherwise it
		 * starts a download and returns null, and the result arrives later through imageCallback.
		 */
		public Drawable loadDrawable(final String imageUrl,
				final ImageCallback imageCallback) {
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache
						.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
			// The Handler binds to the calling thread's Looper, so imageLoaded runs on that
			// thread; the caller must therefore be the UI thread or another Looper thread.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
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
			return null;
		}

		public static interface ImageCallback {
			public void imageLoaded(Drawable imageDrawable, String imageUrl);
		}

		/**
		 * URL.getContent returns a stream for image content. If the URL is malformed or the read
		 * fails, i stays null and that null is still passed to createFromStream.
		 */
		public static Drawable loadImageFromUrl(String url) {
			URL m;
			InputStream i = null;
			try {
				m = new URL(url);
				i = (InputStream) m.getContent();

			} catch (MalformedURLException e1) {
				Log.v("a", "1137");
			} catch (IOException e) {
				Log.v("b", "1139");
			}

			Drawable d = Drawable.createFromStream(i, "src");

			return d;
		}
	}

	/**
	 * Runs the free-call request off the UI thread, then closes the shared progress dialog if one
	 * is showing. The other Runnables below follow the same pattern for their own requests.
	 */
	class Threadfreecall implements Runnable {
		public void run() {
			try {
				FreeCallconnection(id);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// dia is shared by several dialogs, so this closes whichever one was created last.
			if (dia != null) {
				dia.dismiss();
			}

		}
	}

	class ThreadMSM implements Runnable {
		public void run() {
			try {
				discountMSM(id);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (dia != null) {
				dia.dismiss();
			}
		}
	}

	class ThreadpubMSM implements Runnable {
		public void run() {
			try {
				pubMSM();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (dia != null) {
				dia.dismiss();
			}
		}
	}
	
	class ThreadfwdDiscount implements Runnable {
		public void run() {
			try {
				fwdDiscount();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (dia != null) {
				dia.dismiss();
			}
		}
	}
	
	/**
	 * Reports a call to the counting endpoint; it does not touch dia.
	 */
	class Threadcishu implements Runnable {
		public void run() {
			try {
				cishuconnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reports a discount-message request to the counting endpoint; it does not touch dia.
	 */
	class ThreadcishuMsm implements Runnable {
		public void run() {
			try {
				msmconnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	class Threadfenxiang implements Runnable {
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
	 * 拨打商家电话
	 * 
	 * @param id1
	 */
	public void freeCall(String id1) {
		// The counter request runs on its own thread and is independent of whether the call
		// request later succeeds.
		Threadcishu threadcishu = new Threadcishu();
		new Thread(threadcishu).start();
		if (Properties.mobile.equals("")) {
			View view = getLayoutInflater().inflate(R.layout.user_message,
					null);
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(view);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			final String id = id1;

			etel = (EditText) view.findViewById(R.id.tell1);
			final Button b = (Button) view.findViewById(R.id.button_save);
			b.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {

					// When the dialog opens Properties.mobile is empty, so this check passes
					// unless another path stored a number of 11 or more characters in the
					// meantime.
					if (Properties.mobile.trim().length() < 11) {
						intel = etel.getText().toString();
						if (intel.trim().length() == 0) {
							Toast.makeText(User_merchant.this,
									"输入号码后我才能为您服务哦 ！", Toast.LENGTH_SHORT)
									.show();
						} else if (intel.trim().length() != 11) {
							Toast.makeText(User_merchant.this,
									"格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT)
							.show();
						} else {
							Properties.mobile = intel;
							send[1] = id;
							intent.putExtra("str", send);
							showToastFreeCall();
							Threadfreecall freecall = new Threadfreecall();
							new Thread(freecall).start();
							dialog.dismiss();
						}
					}

				}
			});
		} else {
			showToastFreeCall();
			Threadfreecall freecall = new Threadfreecall();
			new Thread(freecall).start();
		}
	}

	/**
	 * Reports a message count and then requests the discount text for id1, asking for the user's
	 * number first if none is stored. Unlike freeCall, input longer than 11 characters is accepted
	 * here; only empty input and input shorter than 11 are rejected. Example: 12 digits pass and
	 * are stored.
	 */
	public void allDiscount(String id1) {
		ThreadcishuMsm threadcishumsm = new ThreadcishuMsm();
		new Thread(threadcishumsm).start();
		final String id = id1;

		if (Properties.mobile.equals("")) {
			LayoutInflater inflater2 = getLayoutInflater();
			View view2 = inflater2.inflate(R.layout.user_message, null);
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(view2);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			TextView title =(TextView) view2.findViewById(R.id.name);
			TextView text = (TextView) view2.findViewById(R.id.text);
			text.setText("      请输入手机号码，不产生任何通话和短信费，点击“保存”按钮后，获得短信折扣信息。");
			title.setVisibility(View.VISIBLE);
			title.setText("请先输入您的手机号码");
			etel = (EditText) view2.findViewById(R.id.tell1);
			Button save = (Button) view2.findViewById(R.id.button_save);
			save.setText(R.string.button_save);
			save.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (Properties.mobile.trim().length() != 11) {
						intel = etel.getText().toString();
						if (intel.trim().length() == 0) {
							Toast.makeText(User_merchant.this,
									"输入号码后我才能为您服务哦 ！", Toast.LENGTH_SHORT)
									.show();
						} else if (intel.trim().length() < 11) {
							Toast.makeText(User_merchant.this,
									"格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT)
									.show();
						} else {
							Properties.mobile = intel;
							notes[0] = id;
							showToastDiscount();
							ThreadMSM threadmsm = new ThreadMSM();
							new Thread(threadmsm).start();
							dialog.dismiss();
						}
					}
				}
			});
		}else{
			notes[0] = id;
			showToastDiscount();
			ThreadMSM threadmsm = new ThreadMSM();
			new Thread(threadmsm).start();
		}
	}


	/**
	 * Same number check as allDiscount, but on success it moves to the room-type picker in init1
	 * instead of sending the request directly.
	 */
	public void pubDiscount(String id1,String room_type1) {
		ThreadcishuMsm threadcishumsm = new ThreadcishuMsm();
		new Thread(threadcishumsm).start();
		
		final String id = id1;
		final String room_type=room_type1;
		if (Properties.mobile.equals("")) {
			LayoutInflater inflater2 = getLayoutInflater();
			View view2 = inflater2.inflate(R.layout.user_message, null);
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(view2);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			TextView title =(TextView) view2.findViewById(R.id.name);
			TextView text = (TextView) view2.findViewById(R.id.text);
			text.setText("      请输入手机号码，不产生任何通话费和短信费，点击“保存”按钮后，获得短信折扣信息。");
			title.setVisibility(View.VISIBLE);
			title.setText("请先输入您的手机号码");
			etel = (EditText) view2.findViewById(R.id.tell1);
			Button save = (Button) view2.findViewById(R.id.button_save);
			save.setText(R.string.button_save);
			save.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (Properties.mobile.trim().length() != 11) {
						intel = etel.getText().toString();
						if (intel.trim().length() == 0) {
							Toast.makeText(User_merchant.this,
									"输入号码后我才能为您服务哦 ！", Toast.LENGTH_SHORT)
									.show();
						} else if (intel.trim().length() < 11) {
							Toast.makeText(User_merchant.this,
									"格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT)
									.show();
						} else {
							Properties.mobile = intel;
							init1(id,room_type);
							dialog.dismiss();
						}
					}
				}
			});
		}else{
			init1(id,room_type);
		}
	}

	/**
	 * Splits the discount text into lines, shows each full line as a choice and maps the chosen
	 * index to a room type name. Each name is the first space-separated token of its line. On the
	 * first line of a text with several lines, a token of the form "label：name" keeps only the
	 * part after the full-width colon, unless the label is the fixed no-discount label. Example:
	 * "X：Std 80\nBig 90" gives the names "Std" and "Big".
	 */
	public void init1(String id1,String room_type) {
		final String id = id1;
		Log.d("5555555555555555555", room_type);
		String[] dm = room_type.split("\n");
		Log.d("6666666666666666666", dm.length+"");
		roomTypeNames = new String[dm.length];
		for (int j = 0; j < dm.length; j++) {
			String[] ss = dm[j].split(" ");
			if (j == 0) {
				String[] maohao = ss[0].split("：");
				if (maohao[0].equals("无折扣")) {
					roomTypeNames[j] = ss[0];
				} else {
					if(dm.length==1 || maohao.length < 2){
						roomTypeNames[j] = ss[0];
					}else{
					roomTypeNames[j] = maohao[1];
					}
				}
			} else {
				roomTypeNames[j] = ss[0];
			}
		}
		AlertDialog.Builder _builder = new AlertDialog.Builder(this);
		// The picker shows the full lines in dm, while arg1 indexes roomTypeNames, which has the
		// same length and order.
		_builder.setItems(dm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// pubMSM builds its URL from the field id and from pubNote[1]; pubNote[0] is
				// filled but not read there.
				pubNote[0] = id;
				pubNote[1] = roomTypeNames[arg1];
				intent.putExtra("str", pubNote);
				showToastDiscount();
				ThreadpubMSM threadpubMSM = new ThreadpubMSM();
				new Thread(threadpubMSM).start();
			}
		});
		_builder.show();
	}

	/**
	 * 分享给好友：先确认本机号码，再输入好友号码
	 */
	public void fenxiang(String id1) {
		final String id = id1;
		// Captures the shared room_type as it is when this method is called, not when the dialog
		// is confirmed.
		final String room_Type = room_type;
		if (Properties.mobile.equals("")) {
			View view2 = getLayoutInflater().inflate(R.layout.user_message, null);
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(view2);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			etel = (EditText) view2.findViewById(R.id.tell1);
			Button save = (Button) view2.findViewById(R.id.button_save);
			save.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (Properties.mobile.trim().length() != 11) {
						intel = etel.getText().toString();
						if (intel.trim().length() == 0) {
							Toast.makeText(User_merchant.this,
									"输入号码后我才能为您服务哦 ！", Toast.LENGTH_SHORT)
									.show();
						} else if (intel.trim().length() < 11) {
							Toast.makeText(User_merchant.this,
									"格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT)
									.show();
						} else {
							dialog.dismiss();
							Properties.mobile = intel;
							View view3 = getLayoutInflater().inflate(R.layout.user_message, null);
							final Dialog dialog1 = new Dialog(User_merchant.this, R.style.dialog);
							dialog1.setContentView(view3);
							dialog1.show();
							dialog1.setCanceledOnTouchOutside(true);
							etel = (EditText) view3.findViewById(R.id.tell1);
							Button save1 = (Button) view3.findViewById(R.id.button_save);
							save1.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									intel = etel.getText().toString();
									if (intel.trim().length() == 0) {
										Toast.makeText(User_merchant.this,
												"输入号码后我才能为您服务哦 ！", Toast.LENGTH_SHORT)
												.show();
									} else if (intel.trim().length() < 11) {
										Toast.makeText(User_merchant.this,
												"格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT)
												.show();
									} else {
										// This array is filled here, but the request thread reads
										// the fields id and intel instead.
										String[] ss = new String[4];
										ss[0] = id;
										ss[1] = room_Type;
										ss[2] = intel;
										View view4 = getLayoutInflater().inflate(R.layout.freephone_dialog, null);
										dia = new Dialog(User_merchant.this, R.style.dialog);
										dia.setContentView(view4);
										dia.show();
										dia.setCanceledOnTouchOutside(true);
										((TextView) view4.findViewById(R.id.name)).setText("信息提示");
										((TextView) view4.findViewById(R.id.text)).setText("连接中,请稍后..");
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
			View view2 = getLayoutInflater().inflate(R.layout.user_message, null);
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(view2);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			etel = (EditText) view2.findViewById(R.id.tell1);
			Button save = (Button) view2.findViewById(R.id.button_save);
			save.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					intel = etel.getText().toString();
					if (intel.trim().length() == 0) {
						Toast.makeText(User_merchant.this,
								"输入号码后我才能为您服务哦 ！", Toast.LENGTH_SHORT)
								.show();
					} else if (intel.trim().length() < 11) {
						Toast.makeText(User_merchant.this,
								"格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT)
								.show();
					} else {
						String[] ss = new String[4];
						ss[0] = id;
						ss[1] = room_Type;
						ss[2] = intel;
						View view4 = getLayoutInflater().inflate(R.layout.freephone_dialog, null);
						dia = new Dialog(User_merchant.this, R.style.dialog);
						dia.setContentView(view4);
						dia.show();
						dia.setCanceledOnTouchOutside(true);
						((TextView) view4.findViewById(R.id.name)).setText("信息提示");
						((TextView) view4.findViewById(R.id.text)).setText("连接中,请稍后..");
						Threadfenxiang fen = new Threadfenxiang();
						new Thread(fen).start();
						dialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Follows the same two-dialog flow as fenxiang, but in the first branch the user's own number
	 * is checked and not stored in Properties.mobile. The room argument is not read; room_Type
	 * comes from the shared field.
	 */
	public void fenxiang1(String id1, String room) {
		final String id = id1;
		final String room_Type = room_type;
		if (Properties.mobile.equals("")) {
			View view2 = getLayoutInflater().inflate(R.layout.user_message, null);
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(view2);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			etel = (EditText) view2.findViewById(R.id.tell1);
			Button save = (Button) view2.findViewById(R.id.button_save);
			save.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (Properties.mobile.trim().length() != 11) {
						intel = etel.getText().toString();
						if (intel.trim().length() == 0) {
							Toast.makeText(User_merchant.this,
									"输入号码后我才能为您服务哦 ！", Toast.LENGTH_SHORT)
									.show();
						} else if (intel.trim().length() < 11) {
							Toast.makeText(User_merchant.this,
									"格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT)
									.show();
						} else {
							dialog.dismiss();
							View view3 = getLayoutInflater().inflate(R.layout.user_message, null);
							final Dialog dialog1 = new Dialog(User_merchant.this, R.style.dialog);
							dialog1.setContentView(view3);
							dialog1.show();
							dialog1.setCanceledOnTouchOutside(true);
							etel = (EditText) view3.findViewById(R.id.tell1);
							Button save1 = (Button) view3.findViewById(R.id.button_save);
							save1.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									intel = etel.getText().toString();
									if (intel.trim().length() == 0) {
										Toast.makeText(User_merchant.this,
												"输入号码后我才能为您服务哦 ！", Toast.LENGTH_SHORT)
												.show();
									} else if (intel.trim().length() < 11) {
										Toast.makeText(User_merchant.this,
												"格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT)
												.show();
									} else {
										String[] ss = new String[4];
										ss[0] = id;
										ss[1] = room_Type;
										ss[2] = intel;
										View view4 = getLayoutInflater().inflate(R.layout.freephone_dialog, null);
										dia = new Dialog(User_merchant.this, R.style.dialog);
										dia.setContentView(view4);
										dia.show();
										dia.setCanceledOnTouchOutside(true);
										((TextView) view4.findViewById(R.id.name)).setText("信息提示");
										((TextView) view4.findViewById(R.id.text)).setText("连接中,请稍后..");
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
			View view2 = getLayoutInflater().inflate(R.layout.user_message, null);
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(view2);
			dialog.setCanceledOnTouchOutside(true);
			etel = (EditText) view2.findViewById(R.id.tell1);
			Button save = (Button) view2.findViewById(R.id.button_save);
			save.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					intel = etel.getText().toString();
					if (intel.trim().length() == 0) {
						Toast.makeText(User_merchant.this,
								"输入号码后我才能为您服务哦 ！", Toast.LENGTH_SHORT)
								.show();
					} else if (intel.trim().length() < 11) {
						Toast.makeText(User_merchant.this,
								"格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT)
								.show();
					} else {
						String[] ss = new String[4];
						ss[0] = id;
						ss[1] = room_Type;
						ss[2] = intel;
						View view4 = getLayoutInflater().inflate(R.layout.freephone_dialog, null);
						dia = new Dialog(User_merchant.this, R.style.dialog);
						dia.setContentView(view4);
						dia.show();
						dia.setCanceledOnTouchOutside(true);
						((TextView) view4.findViewById(R.id.name)).setText("信息提示");
						((TextView) view4.findViewById(R.id.text)).setText("连接中,请稍后..");
						Threadfenxiang fen = new Threadfenxiang();
						new Thread(fen).start();
						dialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * 顯示打電話是的提示信息
	 */
	private void showToastFreeCall() {
		View view1 = getLayoutInflater().inflate(R.layout.mtoast, null);
		TextView text1 = (TextView) view1.findViewById(R.id.text);
		Toast toast1 = new Toast(this);
		text1.setText("正在接通商家...");
		toast1.setView(view1);
		toast1.setDuration(Toast.LENGTH_LONG);
		toast1.show();
	}

	/**
	 * 請求接打電話http跳轉頁面
	 * 
	 * @throws IOException
	 */
	public void FreeCallconnection(String id) throws IOException {
		urlName = Properties.getFreeCallUrl() + "?shopid=" + id;
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		// The city is URL-encoded as UTF-8 and each '%' is then turned into 'k', so the header has
		// no percent signs. Example: "é" encodes to "%C3%A9" and is sent as "kC3kA9".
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

		// 建立实际的连接
		conn.connect();

		// 读取url中传过来的参数
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		// readUTF expects a two-byte length prefix followed by modified UTF-8, so the server must
		// answer in that format; a shorter body throws EOFException, which the Runnable catches.
		result = dis.readUTF();
		Log.d("aaaaaaaaaaaaaa", result);

		// Properties.error is set before startActivity so the error screen can read which message
		// to show.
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
			Intent intent = new Intent(User_merchant.this,
					Search_NoteShow.class);
			intent.putExtra("result", result);
			intent.putExtra("str", str);
			intent.putExtra("1", "2");
			startActivity(intent);
		} else {
			Intent intent = new Intent(User_merchant.this,
					Search_NoteShow.class);
			intent.putExtra("result", result);
			intent.putExtra("str", str);
			intent.putExtra("1", "1");
			startActivity(intent);
		}
	}

	/**
	 * 請求短信通知http跳转頁面
	 * 
	 * @throws IOException
	 */
	public void discountMSM(String id) throws IOException {
		urlName = Properties.getDiscountMesUrl() + "?shopid=" + id;
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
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

		// 建立实际的连接
		conn.connect();

		// 读取url中传过来的参数
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		Log.d("bbbbbbbbbbbbbbbbbb", result);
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
			Intent intent = new Intent(User_merchant.this,
					Search_NoteShow.class);
			intent.putExtra("result", result);
			intent.putExtra("str", str);
			startActivity(intent);
		}
	}

	/**
	 * 發布商之短信折折扣通知http跳转頁面
	 * 
	 * @throws IOException
	 */
	public void pubMSM() throws IOException {
		urlName = Properties.getConnHotelCountMSM() + "?shopid=" + id + "&hoteltype=" + URLEncoder.encode(pubNote[1], "UTF8") ;
		URL realUrl2 = new URL(urlName);
		URLConnection conn = realUrl2.openConnection();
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

		// 建立实际的连接
		conn.connect();

		// 读取url中传过来的参数
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		Log.v("SJBST", result);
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
			Properties.error = 5;
			startActivity(intent);
		} else if (result.equals("-4")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 6;
			startActivity(intent);
		} else {
			Intent intent = new Intent(User_merchant.this,
					Search_NoteShow.class);
			intent.putExtra("result", result);
			intent.putExtra("str", str);
			startActivity(intent);
		}
	}

	/**
	 * 顯示折扣短信時的提示信息
	 */
	private void showToastDiscount() {
		View view = getLayoutInflater().inflate(R.layout.mtoast, null);
		TextView text = (TextView) view.findViewById(R.id.text);
		Toast toast = new Toast(this);
		text.setText("正在接收折扣短信...");
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 請求分享给好友http跳转頁面
	 * 
	 * @throws IOException
	 */
	public void fenxianghaoyouconnection() throws IOException {
		urlName = Properties.getFenXiang() + "?size=1" + "&shopid=" + id + "&hotype="
				+ "&mobile1=" + intel;
		URL realUrl3 = new URL(urlName);
		URLConnection conn = realUrl3.openConnection();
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

		// 建立实际的连接
		conn.connect();

		// 读取url中传过来的参数
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		Log.d("11111111111111111111111", result);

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
	
	/**
	 * 統計打電話次數和發送折扣短信次數
	 * 
	 * @throws IOException
	 */
	public void cishuconnection() throws IOException {
		Log.d("333333333333333", "cishu");
		urlName = Properties.getcishu() + "?Diferent=androidCall";
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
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
		// 建立实际的连接
		conn.connect();
	}
	
	/**
	 * Same as cishuconnection, but the Diferent parameter marks the count as a message request.
	 */
	public void msmconnection() throws IOException {
		Log.d("333333333333333", "cishu");
		urlName = Properties.getcishu() + "?Diferent=androidMessage";
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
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
		// 建立实际的连接
		conn.connect();
	}
	
	/**
	 * Number to dial, set by the row's call button before the confirmation dialog opens.
	 */
	String mobile2;
	/**
	 * 打电话时的提示弹框
	 */
	protected void initPopuptWindow() {

		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_call_businessman, null);
		dia = new Dialog(this, R.style.dialog);
		dia.setContentView(view);
		dia.show();
		dia.setCanceledOnTouchOutside(true);
		Button bt_sure = (Button) view.findViewById(R.id.sure);
		Button bt_cancel = (Button) view.findViewById(R.id.cancel);
		
		bt_sure.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dia.dismiss();
					    Intent intentmobile = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ mobile2));
					    startActivity(intentmobile);
					}
				});
		bt_cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dia.dismiss();
					}
				});

	}

	/**
	 * 把分享的商家信息转发给服务器
	 * 
	 * @throws IOException
	 */
	public void fwdDiscount() throws IOException {
		String city = URLEncoder.encode(collect_city[position01], "UTF8");
		city = city.replace('%', 'k');
		String fasongxinxi = URLEncoder.encode(User_merchant.fasongxinxi.trim(), "UTF8");
		urlName = Properties.getfwdDiscount() + "?Shopid=" + collect_id[position01]
				+ "&SendContent=" + fasongxinxi;
		Log.i("urlName", urlName);
		URL realUrl = new URL(urlName);
		HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
		conn.setRequestMethod("GET");
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());
		// 建立实际的连接
		conn.connect();
		InputStream is = conn.getInputStream();
		Log.i("", new DataInputStream(is).readUTF());
	}

	/**
	 * Analytics sessions are opened in onResume and closed in onPause; the two calls must stay
	 * paired so each session is timed correctly.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
