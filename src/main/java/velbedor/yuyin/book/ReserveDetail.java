/*
 * Shows the detail screen for one shop and runs the actions offered on it. onCreate takes the shop
 * id from the launching intent and starts a worker thread that fetches the shop record.
 * HandlerDetail then runs on the main thread: it parses the reply, picks one of four grid adapters
 * by the record's type prefix, and wires the three bottom buttons. It also starts a second fetch
 * for the reviews, which HandlerCommon writes into the item the grid shows. Most state lives in
 * activity fields (id, type, recommend, recommendnum, mobile2, shopmap, result), and the network
 * methods, adapters and click handlers all read and overwrite them, so the last writer wins. Every
 * request sends a headcity header holding the URL-encoded city with each '%' turned into 'k', plus
 * the user's mobile number.
 */
package velbedor.yuyin.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.personals.JumpActivty;
import velbedor.yuyin.resolve.To_common_resolve;
import velbedor.yuyin.resolve.To_detail_resolve;
import velbedor.yuyin.shopdatabean.List_Data_Detail;
import velbedor.yuyin.shopdatabean.List_butData;
import velbedor.yuyin.shopdatabean.MerchantBean;
import velbedor.yuyin.tools.ImageUtil;
import velbedor.yuyin.tools.Properties;
import velbedor.yuyin.tools.User_Photograph;

import com.mobclick.android.MobclickAgent;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ReserveDetail extends Activity {
	/**
	 * Records parsed from the detail reply. The vector is replaced on each HandlerDetail message
	 * and read by initDate, revisedata, collect and the discount button. It is null until the
	 * first message arrives, so those callers depend on HandlerDetail having run first.
	 */
	Vector<List_Data_Detail> detailVector = null;
	/**
	 * Cleared when a detail fetch starts and set true once HandlerDetail has built the grid and
	 * wired the buttons.
	 */
	boolean isDataReady;
	/**
	 * Holds the text of the latest readUTF from whichever request finished last. The detail,
	 * free-call, discount, hotel-discount and review fetches all write it, so the description
	 * button later sees only the newest reply.
	 */
	String result;
	TextView noCommentView;
	/**
	 * A single MerchantBean reused by both collect and revisedata. collect adds this same instance
	 * to Properties.favorites, so a later revisedata writes its fields into the object already
	 * kept in favorites.
	 */
	MerchantBean collectedMerchant = new MerchantBean();
	Button button_collect;
	Button tv_detailBut_toll_free;
	Button tv_detailBut_discount;
	Button tv_detailBut_description;
	Button tv_detailBut_map;
	Intent intent;
	EditText etel;
	boolean haveComment;
	/**
	 * Only the adapter that matches the record type is created in HandlerDetail; the other three
	 * stay null.
	 */
	MyAdapter adapter = null;
	MyPubAdapter adap = null;
	MyPubAdapter2 adap2 = null;
	MyDishAdapter adapter2 = null;
	Button tv_otherrecommend;
	Button button_myrecommend;
	Button button_mycomment;
	Button button_recovery;
	static Toast toast;
	ProgressBar prodetail;
	ProgressBar detail_pro11;
	TextView tv_detail_advance_num;
	TextView tv_recommend;
	TextView commentName1;
	TextView commentText1;
	TextView commentName2;
	TextView commentText2;
	ImageView xian;
	ImageView xian1;
	Button gengduo;
	Button fenxianghaoyou;
	String faabuxinxi;
	String fasongxinxi;
	private TextView tishi;
	private TextView tishi2;
	String intel;
	/**
	 * 0 until the first detail message hides the loading text and spinner and sets the top logo;
	 * after that it is 1, so later messages skip that step.
	 */
	int detailShown = 0;
	Drawable myCachedImage;
	/**
	 * Static and reassigned by every getView call. The image-loaded callbacks search from whatever
	 * view it holds when the download finishes, not from the view that started the load.
	 */
	public static ImageView image;
	/**
	 * Rows backing the grid. HandlerDetail rebuilds it on each message and initDate adds at most
	 * one map, so every adapter's getCount is 0 or 1.
	 */
	ArrayList<HashMap<String, Object>> listItem = null;
	List_Data_Detail detailItem = null;
	MerchantBean currentMerchant;
	HashMap<String, Object> map = null;
	/**
	 * Index in Properties.canshu whose id part equals the shop id. It keeps the field default 0
	 * when no entry matches, and when several match the last one wins.
	 */
	int num;
	String urlName;
	Dialog businessDialog;
	String[] discountOptions;
	LinearLayout layout;
	/**
	 * Comma-split form of maps1, filled in Button. The adapters test element 0 against "-1" and
	 * "0.0" to hide the map button, and the fallback map screen parses elements 0 and 1 as the
	 * shopLat and shopLon extras. For example, "1.5,2.5" gives ["1.5","2.5"].
	 */
	String[] shopmap = null;
	String shopaddress;
	String[] common = new String[8];
	/**
	 * Static so other screens can read the shop id; the comment and "more reviews" buttons set it
	 * just before opening their screens.
	 */
	public static String dianping;
	/**
	 * When it is not null, not empty and not the literal text "null", httpconnection uses it
	 * instead of Properties.city for the headcity header of the detail request only.
	 */
	public static String cityyes="";
	/**
	 * Static copy of the record type, set next to dianping for the screens opened from the comment
	 * buttons.
	 */
	public static String mtyper;
	/**
	 * Static pair written by the comment buttons: slot 0 gets the shop id and slot 1 gets "1". The
	 * remaining six slots are not written here.
	 */
	public static String[] comon1 = new String[8];
	/**
	 * Slot 0 gets the shop id and slot 1 the chosen option from init1's list. pubdisConnection
	 * reads slot 1 as the hoteltype query value, so a choice must be made before that thread runs.
	 */
	String[] pubNote = new String[12];
	/**
	 * Passed as the "str" extra to Search_NoteShow by the free-call and discount replies.
	 */
	String[] searchArgs = new String[10];
	/**
	 * Scratch result of splitting one Properties.canshu entry on "lss" in onCreate.
	 */
	String[] collect_s;
	String revisemb;
	/**
	 * Id part (index 0) of each Properties.canshu entry, in the same order as the list.
	 */
	String[] collect_id;
	/**
	 * Image-URL part (index 1) of each Properties.canshu entry, in the same order as the list.
	 */
	String[] collect_imgurl;
	/**
	 * 被推荐数
	 */
	String recommendnum = "";
	/**
	 * Recommendation state of the current user for this shop, taken from the record. The adapters
	 * treat "2" as disabling the button, "0" as never booked and "-1" as already recommended. The
	 * call and discount actions turn an in-memory "0" into "1", but the next getView reloads it
	 * from listItem.
	 */
	String recommend = "";
	/**
	 * Taken from the record in initDate and passed to ReserveRevise as the "freedish" extra by
	 * revisedata.
	 */
	String freedish = "";
	String imgurl;
	String id;
	String idss;
	String mAddress;
	/**
	 * HandlerDetail sets this and its neighbours from the last parsed record, with null discount,
	 * advance count and address turned into "". mDiscount and mAddress feed the share text.
	 */
	String mAdvancd_num;
	String mDiscount;
	String mName;
	String mRoomType;
	String mService;
	/**
	 * Filled only for "04"-prefixed records, from the record's summary.
	 */
	String mTag;
	String mType;
	/**
	 * Set to false when the reviews reply has no entries.
	 */
	Boolean change = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because the platform refuses window features once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.detail_page);
		intent = getIntent();
		
		// The shop id from the launching intent. It becomes the shopid query value of the detail
		// request and later ones, but revisedata and collect overwrite it with the record's own
		// id.
		id = intent.getStringExtra("id");
		
		Log.e("详细页的id", id + "");
		imgurl = intent.getStringExtra("imgurl");
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the shared Properties.canshu list before returning. CLEAR_TOP then drops
				// every screen above an existing Main in the task, so the back button goes
				// straight to Main rather than to the previous screen.
				Properties.canshu.clear();
				Properties.canshu.removeAllElements();
				Intent intent=new Intent(ReserveDetail.this,Main.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ReserveDetail.this.startActivity(intent);
				ReserveDetail.this.finish();
			}

		});
		// Each canshu entry's toString must contain "lss". For example, "5021lssimg/a.jpg" splits
		// into id "5021" and image "img/a.jpg". An entry without the separator yields a
		// one-element array, and reading index 1 fails.
		collect_id = new String[Properties.canshu.size()];
		collect_imgurl = new String[Properties.canshu.size()];
		for (int i = 0; i < Properties.canshu.size(); i++) {
			String collect_s1 = Properties.canshu.get(i).toString();
			collect_s = collect_s1.split("lss");
			collect_id[i] = collect_s[0];
			collect_imgurl[i] = collect_s[1];
			Log.e("id" + i, collect_id[i]);
			Log.e("id_intent" + i, id + "");
			 // Either reference equality or equals() counts as a match. The index of the last
			 // matching entry is kept in num.
			 if (id == collect_id[i]||id.equals(collect_id[i])) {
			
				 num = i;
			 }
		}

		prodetail = (ProgressBar) findViewById(R.id.list_pro11);
		tishi = (TextView) findViewById(R.id.tishi);

		// The detail fetch runs off the main thread. Its result comes back only through handler,
		// and any error screen is opened from that worker thread.
		ThreadDetail th = new ThreadDetail();
		new Thread(th).start();

		// 第一次打开商家页时 tishi 还是 Main 第一次运行写入的 "1"：弹出商家页提示，并记下已提示
		Cursor cursor = Main.usersql.query("user_else");
		// moveToFirst must succeed before the column is read; with an empty user_else table the
		// prompt step is skipped. The cursor is closed either way.
		if (cursor.moveToFirst() && cursor.getString(cursor.getColumnIndex("tishi")).equals("1")) {
			Main.usersql.getWritableDatabase().execSQL("update user_else set tishi=?", new Object[] { "0" });
			startActivity(new Intent(ReserveDetail.this, ReserveDetailDialog.class));
		}
		cursor.close();

		Log.v("num:", num + "");
		Log.v("listVector.size:", Properties.canshu.size() + "");
	}

	/**
	 * Runs the detail fetch. When it throws an IOException while isgoon is still true, it sets
	 * error code 1, opens Reserve_error and finishes this screen. After the user has pressed Back,
	 * the exception is only printed.
	 */
	class ThreadDetail implements Runnable {
		public void run() {

			try {
				httpconnection(id);
				
			} catch (IOException e) {
				e.printStackTrace();
				if (isgoon) {
					Properties.error = 1;
					startActivity(new Intent(ReserveDetail.this, Reserve_error.class));
					finish();
				}
			}

		}
	}

	/**
	 * Requests the shop record. A reply other than "-1" is posted to HandlerDetail unless Back was
	 * pressed. A "-1" reply sets error 1, opens Reserve_error and finishes. The field city is
	 * overwritten here with the header form of the city.
	 */
	public void httpconnection(String id) throws IOException {
		isDataReady = false;

		String id1 = id;
		// The only parameter is shopid; the city and mobile number travel as headers.
		urlName = Properties.getShopDetailedUrl() + "?shopid=" + id1;
		Log.v("urlName", urlName);
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		Log.d("3333333333333333",cityyes);
		// Only a non-blank value that is not the literal "null" overrides the global city.
		// Otherwise the trimmed Properties.city is used.
		if(cityyes!=null&&!cityyes.equals("")&&!cityyes.equals("null")){
			city = URLEncoder.encode(cityyes, "UTF8");
			
	 	}else{
	 		city = URLEncoder.encode(Properties.city.trim(), "UTF8");
	 	}
		
		// Each '%' from URL encoding becomes 'k'. For example, the character 市 encodes to
		// "%E5%B8%82", which is sent as "kE5kB8k82".
		city = city.replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		// This request names the header userMobile; every other request in this class names it
		// mobile.
		conn.setRequestProperty("userMobile", Properties.mobile.trim());
		Log.v("city + mobile", city + "/" + Properties.mobile.trim());
		conn.connect();
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		// readUTF expects a two-byte length prefix followed by modified UTF-8, so the body can be
		// at most 65535 bytes. A shorter or differently framed body throws an IOException. That
		// exception makes ThreadDetail set error code 1, open Reserve_error and close this
		// screen.
		result = dis.readUTF();

		Log.d("11111111111111111111",result);

		if (result != null && !result.equals("-1")) {
			// Back sets isgoon to false, so a reply that arrives after the user left is dropped
			// instead of building views on a finished screen.
			if (isgoon) {

				// The reply travels in the bundle under "result". handler was created while the
				// activity was being constructed on the main thread, so handleMessage runs there.
				Message msg = new Message();
				Bundle b = new Bundle();// 存放数据
				b.putString("result", result);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		} else {
			// The error path starts Reserve_error and finishes this screen directly from the
			// worker thread.
			Intent intent = new Intent(this, Reserve_error.class);
			Properties.error = 1;
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Built as a field initializer, so it is bound to the main thread's looper.
	 */
	HandlerDetail handler = new HandlerDetail();

	/**
	 * Turns the detail reply into the grid and the bottom buttons. Each message also starts a
	 * review fetch, so a second detail message would load the reviews again.
	 */
	class HandlerDetail extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			// The review fetch starts before the grid is filled. HandlerCommon later reads the
			// grid's first child view for the review rows.
			Threadcommon threadcommon = new Threadcommon();
			new Thread(threadcommon).start();
			// Runs once per activity: it hides the loading hint and spinner and sets the top logo.
			if (detailShown == 0) {
				tishi.setVisibility(View.GONE);
				prodetail.setVisibility(View.GONE);
				ImageView iv = (ImageView) findViewById(R.id.main_top_logo);
				iv.setBackgroundResource(R.drawable.main_top_logo);
				detailShown = 1;
			}
			listItem = new ArrayList<HashMap<String, Object>>();
			detailItem = new List_Data_Detail();
			// Looked up again on every message; Button and HandlerCommon both rely on this field.
			detailGrid = (GridView) findViewById(R.id.detail_gridview);
			detailVector = new Vector<List_Data_Detail>();
			// The vector created on the line above is discarded; the parser's vector replaces it.
			detailVector = To_detail_resolve.getDetailVector(result);
			// The loop leaves detailItem and type at the last record, so the last record's type
			// decides the layout. With an empty vector, detailItem stays the fresh
			// List_Data_Detail and type keeps its earlier value, which starts as "".
			for (int i = 0; i < detailVector.size(); i++) {
				detailItem = detailVector.elementAt(i);
				type = detailItem.getType();
			}
			mType = type;
			// Every branch copies the name and replaces null discount, advance count and address
			// with "". A "04" prefix also keeps the summary, and "03" also keeps room type and
			// service.
			if(type.startsWith("04")){
				mName = detailItem.getDetail_name();
				mDiscount = detailItem.getDetail_discount()==null?"":detailItem.getDetail_discount();
				mAdvancd_num = detailItem.getDetail_advance_num()==null?"":detailItem.getDetail_advance_num();
				mAddress = detailItem.getDetail_address()==null?"":detailItem.getDetail_address();
				mTag = detailItem.getDetail_summary();
			}else if(type.startsWith("03")){
				mName = detailItem.getDetail_name();
				mDiscount = detailItem.getDetail_discount()==null?"":detailItem.getDetail_discount();
				mAdvancd_num = detailItem.getDetail_advance_num()==null?"":detailItem.getDetail_advance_num();
				mAddress = detailItem.getDetail_address()==null?"":detailItem.getDetail_address();
				mRoomType = detailItem.getRoom_type();
				mService = detailItem.getService();
			}else{
				mName = detailItem.getDetail_name();
				mDiscount = detailItem.getDetail_discount()==null?"":detailItem.getDetail_discount();
				mAdvancd_num = detailItem.getDetail_advance_num()==null?"":detailItem.getDetail_advance_num();
				mAddress = detailItem.getDetail_address()==null?"":detailItem.getDetail_address();
			}
			Log.e("Result:", result);
			
			// Adapters by type prefix: "03" uses MyPubAdapter on detail_information, "02" uses
			// MyPubAdapter2 on detail_dish, "01" uses MyDishAdapter on detail_dish, and anything
			// else uses MyAdapter on detail_information. Each branch calls initDate first, so
			// listItem holds its row before the grid asks for it.
			if (type.startsWith("03")) {
				initDate();
				adap = new MyPubAdapter(ReserveDetail.this);
				detailGrid.setAdapter(adap);
			} else if (type.startsWith("02")) {
				initDate();
				adap2 = new MyPubAdapter2(ReserveDetail.this);
				detailGrid.setAdapter(adap2);
			} else if (type.startsWith("01")) {
				initDate();
				adapter2 = new MyDishAdapter(ReserveDetail.this);
				detailGrid.setAdapter(adapter2);
			} else {
				initDate();
				adapter = new MyAdapter(ReserveDetail.this);
				detailGrid.setAdapter(adapter);
			}
			tv_detailBut_toll_free = (Button) findViewById(R.id.detailBut_toll_free);
			tv_detailBut_discount = (Button) findViewById(R.id.detailBut_discount);
			tv_detailBut_description = (Button) findViewById(R.id.detailBut_description);
			tv_detailBut_toll_free.setFocusable(false);
			tv_detailBut_discount.setFocusable(false);
			tv_detailBut_description.setFocusable(false);
			// Sets shopmap and the button listeners. getView runs on a later layout pass after
			// this message has been handled, so shopmap is ready before the adapters read it.
			Button(tv_detailBut_toll_free, tv_detailBut_discount, tv_detailBut_description);
			// Marks the record as shown; set only after every step above has finished.
			isDataReady = true;
		}
	}

	/**
	 * Gathers the record into collectedMerchant and opens ReserveRevise with it. Null or empty
	 * fields skip their setter and keep whatever the bean already held. revisemb is the bean's
	 * toString after the last record, and freedish goes along as its own extra.
	 */
	private void revisedata(){
		for(int i=0;i<detailVector.size();i++){
			detailItem = detailVector.elementAt(i);
			type = detailItem.getType();
			
		
			// Overwrites the activity's id, so later requests use the record's id instead of the
			// intent's.
			id = detailItem.getDetail_id();
			name =	detailItem.getDetail_name();
			 // For "02" records the application text is appended to the discount and application
			 // is cleared. For example, "8.8" and "lunch" become "8.8lunch". A null part is
			 // appended as the text "null".
			 if(type.startsWith("02")){
				 discount =	detailItem.getDetail_discount()+detailItem.getDetail_application();
				 application ="";
			 }else{
					discount =	detailItem.getDetail_discount();
					application =	detailItem.getDetail_application();
				
			 }
			
			price =	detailItem.getDetail_price();
			room_type =	detailItem.getRoom_type();
			pub_type =	detailItem.getPub_type();
			advance_num =	detailItem.getDetail_advance_num();
			address =	detailItem.getDetail_address();
			mobile =	detailItem.getDetail_mobile();
			service =	detailItem.getService();
			transit =	detailItem.getDetail_transit();
			officeHours =	detailItem.getDetail_officeHours();
			vegetables =	detailItem.getDetail_vegetables();
			surrounding =	detailItem.getSurrounding();
			summary =	detailItem.getDetail_summary();
			// Always the global city here, even when cityyes overrode it for the detail request.
			city = Properties.city;
			
			if (id != null && !id.equals("")) {
				collectedMerchant.setId(id);
			}
			if (name != null && !name.equals("")) {
				collectedMerchant.setName(name);
			}

			if (discount != null && !discount.equals("")) {
				collectedMerchant.setDiscount(discount);
			}
			if (price != null && !price.equals("")) {
				collectedMerchant.setPrice(price);
			}

			if (application != null && !application.equals("")) {
				collectedMerchant.setApplication(application);
			}
			if (room_type != null && !room_type.equals("")) {
				collectedMerchant.setRoom_type(room_type);
			}
			if (pub_type != null && !pub_type.equals("")) {
				collectedMerchant.setPub_type(pub_type);
			}
			if (advance_num != null && !advance_num.equals("")) {
				collectedMerchant.setAdvance_num(advance_num);
			}
			if (address != null && !address.equals("")) {
				collectedMerchant.setAddress(address);
			}
			if (mobile != null && !mobile.equals("")) {
				collectedMerchant.setMobile(mobile);
			}
			if (service != null && !service.equals("")) {
				collectedMerchant.setService(service);
			}
			if (transit != null && !transit.equals("")) {
				collectedMerchant.setTransit(transit);
			}
			if (officeHours != null && !officeHours.equals("")) {
				collectedMerchant.setOfficeHours(officeHours);
			}
			if (vegetables != null && !vegetables.equals("")) {
				collectedMerchant.setVegetables(vegetables);
			}
			if (surrounding != null && !surrounding.equals("")) {
				collectedMerchant.setSurrounding(surrounding);
			}
			if (summary != null && !summary.equals("")) {
				collectedMerchant.setSummary(summary);
			}
			if (city != null && !city.equals("")) {
				collectedMerchant.setCity(city);
			}
			if (imgurl != null && !imgurl.equals("")) {
				collectedMerchant.setImgurl(imgurl);
			}
			Log.d("22222222222222222222",city);
			// With an empty detailVector the loop never runs, and revisemb keeps its earlier
			// value, which is null at first.
			revisemb = collectedMerchant.toString();
			
		}
		
		// Started from the main thread by the correction button in each adapter.
		Intent intent1 = new Intent(this,ReserveRevise.class);
		intent1.putExtra("collect_s1", revisemb);
		intent1.putExtra("freedish", freedish);
		startActivity(intent1);
	}
	/**
	 * Turns the first parsed record into the one map the grid shows. The keys used here
	 * ("pub_name", "pub_mobile" and so on) are the ones each adapter's getView reads back. It also
	 * refreshes the shared fields id, name, discount, type, recommend, recommendnum and freedish.
	 */
	private void initDate() {
		List_Data_Detail detailitem = new List_Data_Detail();
		// size() is called before the null test, so this needs a non-null detailVector; an empty
		// vector adds no row.
		if (detailVector.size() != 0 && detailVector != null) {
			int d = 0;
			// only the first entry is shown
			if (d < detailVector.size()) {
				detailitem = detailVector.elementAt(d);
				// Replaces the intent's id with the record's id for all later requests.
				id = detailitem.getDetail_id();
				name = detailitem.getDetail_name();
				discount = detailitem.getDetail_discount();
				type =detailitem.getType();
				advance_num = detailitem.getDetail_advance_num();
				price =detailitem.getDetail_price();
				application = detailitem.getDetail_application();

				address = detailitem.getDetail_address();
				mobile = detailitem.getDetail_mobile();
				transit = detailitem.getDetail_transit();
				officeHours =detailitem.getDetail_officeHours();
				vegetables = detailitem.getDetail_vegetables();

				summary = detailitem.getDetail_summary();
				// recommend and recommendnum come from the record and are stored both in fields
				// and in the map. The adapters reload them from the map on every getView.
				recommend =detailitem.getRecommend();
				freedish = detailitem.getFreedish();
				Log.e("得到的recommend", recommend);
				recommendnum = detailitem.getRecommendnum();
				map = new HashMap<String, Object>();
				map.put("pub_id", id); // ID
				map.put("pub_name", name); // 标题文字
				map.put("pub_discount", discount);
				map.put("pub_advance_num", advance_num);
				map.put("pub_price", price);
				map.put("pub_application", application);
				map.put("pub_address", address);
				map.put("pub_mobile", mobile);
				map.put("pub_transit", transit);
				map.put("pub_officeHours", officeHours);
				map.put("pub_vegetables", vegetables);
				map.put("pub_summary", summary);
				// The picture URL comes from the launching intent, not from the record.
				map.put("imgurl", imgurl);// 图像
				map.put("pub_recommend", recommend);
				map.put("pub_recommendnum", recommendnum);
				map.put("pub_freedish", freedish);
				map.put("pub_service", detailitem.getService());
				map.put("pub_surrounding", detailitem.getSurrounding());
				// The single row; the adapters index listItem by position, so position 0 is this
				// map.
				listItem.add(map);
			}
		}

	}

	/**
	 * Set in HandlerDetail; HandlerCommon takes the shown item from its first child.
	 */
	GridView detailGrid;
	/**
	 * These fields start as "" so the string tests on them (startsWith, equals) work before any
	 * record arrives. initDate, collect and revisedata overwrite them with record values that may
	 * be null.
	 */
	String address = "";
	String advance_num = "";
	String application = "";
	String city = "";
	String discount = "";
	/**
	 * Shop name used as the label in the map query; Button sets it from the last record.
	 */
	String mapname = "";
	/**
	 * Raw map text of the last record, "latitude,longitude" per the extras it feeds; it is also
	 * inserted unchanged into the Maps query.
	 */
	String maps1 = "";
	String mobile = "";
	/**
	 * Phone number of the shown row, set by getView. The call dialog and the direct call both dial
	 * it.
	 */
	String mobile2 = "";
	String name = "";
	String officeHours = "";
	String price = "";
	String room_type = "";
	String pub_type = "";
	String service = "";
	String summary = "";
	String surrounding = "";
	String transit = "";
	String type = "";
	String vegetables = "";

	/**
	 * Handles the free-call button. It clears the talk and door flags and reports a call via
	 * Threadcishu. With a stored mobile number it starts the free-call request and opens
	 * JumpActivty at once. Otherwise it first asks for a number in a dialog.
	 */
	public void freeCall() {
		Properties.talk = false;
		Properties.door = false;
		Threadcishu cishu = new Threadcishu();
		new Thread(cishu).start();
		// An empty stored number means the user never entered one, so the request waits for the
		// dialog's save button.
		if (Properties.mobile.equals("")) {

			View v2 = getLayoutInflater().inflate(
					R.layout.user_message, null);
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(v2);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			etel = (EditText) v2.findViewById(R.id.tell1);// 用户输入的电话号码
			final Button button1 = (Button) v2.findViewById(R.id.button_save);
			button1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Input is taken only while the stored number is not exactly 11 characters
					// after trim. After an 11-character number has been saved once, further taps
					// on save do nothing.
					if (Properties.mobile.trim().length() != 11) {
						intel = etel.getText().toString();
						// Blank input and input shorter than 11 trimmed characters each get their
						// own toast. For example, ten digits give the format toast, while 11 or
						// more are accepted.
						if (intel.trim().length() == 0) {
							Toast.makeText(ReserveDetail.this, "输入号码后我才能为您服务哦 ！", Toast.LENGTH_SHORT).show();
						} else if (intel.trim().length() < 11) {
							Toast.makeText(ReserveDetail.this, "格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT).show();
						} else {
							if (recommend.equals("0")) {
								recommend = "1";
							}
							// Stored globally, so later screens and requests send this number in
							// the mobile header.
							Properties.mobile = intel;
							showToastFreeCall();

							// The request runs on a worker thread. Its thread then dismisses
							// businessDialog if one was ever created.
							ThreadFreecall freecall = new ThreadFreecall();
							new Thread(freecall).start();
							dialog.dismiss();
							// The message is built from fixed fields and the stored number, and is
							// handed to JumpActivty as its "msg" extra.
							String msg = "<REQUEST>YOUR_REQUEST_KEY</Key>"
									+ "910<SJBST>"
									+ Properties.mobile
									+ "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
							intent = new Intent(ReserveDetail.this, JumpActivty.class);
							intent.putExtra("msg", msg);
							startActivity(intent);

						}
					}
				}

			});

		} else {
			// Same as the dialog path, but without asking for a number.
			if (recommend.equals("0")) {
				recommend = "1";
			}
			showToastFreeCall();
			ThreadFreecall freecall = new ThreadFreecall();
			new Thread(freecall).start();
			String msg = "<REQUEST>YOUR_REQUEST_KEY</Key>"
					+ "910<SJBST>"
					+ Properties.mobile
					+ "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
			intent = new Intent(ReserveDetail.this, JumpActivty.class);
			intent.putExtra("msg", msg);
			startActivity(intent);

		}

	}

	/**
	 * Runs FreeCallConnection, prints any IOException, then closes the call-confirmation dialog if
	 * one exists.
	 */
	class ThreadFreecall implements Runnable {
		public void run() {
			try {
				FreeCallConnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (businessDialog != null) {
				businessDialog.dismiss();
			}
		}
	}

	/**
	 * Builds the call-confirmation dialog. Confirming sets an in-memory recommend "0" to "1" and
	 * dials mobile2 with ACTION_CALL, which needs the phone-call permission. Cancel only closes
	 * the dialog.
	 */
	protected void initPopuptWindow() {

		View v1 = getLayoutInflater().inflate(R.layout.dialog_call_businessman,
				null);
		businessDialog = new Dialog(this, R.style.dialog);
		businessDialog.setContentView(v1);
		businessDialog.show();
		businessDialog.setCanceledOnTouchOutside(true);
		Button bt_sure = (Button) v1.findViewById(R.id.sure);
		Button bt_cancel = (Button) v1.findViewById(R.id.cancel);
		bt_sure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (recommend.equals("0")) {
					recommend = "1";
				}
				Intent intentmobile = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mobile2));
				startActivity(intentmobile);
				businessDialog.dismiss();

			}
		});
		bt_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (businessDialog != null)
					businessDialog.dismiss();
			}
		});
	}

	/**
	 * Wires the three bottom buttons: free call, discount message and the description screen. It
	 * also stores the last record's map data in maps1, mapname, shopaddress and shopmap, which the
	 * adapters need.
	 */
	private void Button(Button tvDetailButTollFree, Button tv_detailBut_discount, Button tv_detailBut_description) {
		tvDetailButTollFree.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				freeCall();

			}

		});
		// The discount button reports an "androidMessage" count. For "03"-prefixed types it offers
		// the per-room option list from init1. For all other types it requests the discount
		// message directly. Both paths ask for a mobile number first when none is stored.
		tv_detailBut_discount.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Properties.talk = false;
				Properties.door = false;

				ThreadcishuMsm cishumsm = new ThreadcishuMsm();
				new Thread(cishumsm).start();
				Log.d("1111111111111111", type);
				// substring(0, 2) needs type to be at least two characters long. HandlerDetail has
				// set it by the time this listener can be tapped.
				if (type.substring(0, 2).equals("03")) {
					if (!Properties.mobile.equals("")) {
						// Leaves id and room_type at the last record. The discount text, not the
						// room type, goes into room_type and becomes the source of init1's option
						// lines.
						for (int i = 0; i < detailVector.size(); i++) {
							detailItem = detailVector.elementAt(i);
							id = detailItem.getDetail_id();
							room_type = detailItem.getDetail_discount();

						}
						init1(id, room_type);
					} else {
						View v1 = getLayoutInflater().inflate(
								R.layout.user_message, null);
						final Dialog dialog = new Dialog(ReserveDetail.this,
								R.style.dialog);
						dialog.setContentView(v1);
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
						TextView tv = (TextView) v1.findViewById(R.id.name);
						TextView text = (TextView) v1.findViewById(R.id.text);
						text.setText(R.string.message_text);
						tv.setVisibility(View.VISIBLE);
						tv.setText(R.string.message_name);
						etel = (EditText) v1.findViewById(R.id.tell1);// 用户输入的电话号码
						final Button button1 = (Button) v1.findViewById(R.id.button_save);
						button1.setText(R.string.button_save);

						button1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								// Same rule as freeCall: input is read only while the stored
								// number is not 11 characters long, and it is accepted at 11 or
								// more trimmed characters.
								if (Properties.mobile.trim().length() != 11) {
									intel = etel.getText().toString();
									if (intel.trim().length() == 0) {
										Toast.makeText(ReserveDetail.this,
												"输入号码后我才能为您服务哦 ！", Toast.LENGTH_SHORT)
												.show();

									} else if (intel.trim().length() < 11) {
										Toast.makeText(ReserveDetail.this,
												"格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT)
												.show();
									} else {
										Properties.mobile = intel;
										for (int i = 0; i < detailVector.size(); i++) {
											detailItem = detailVector
													.elementAt(i);
											id = detailItem.getDetail_id();
											room_type = detailItem
													.getDetail_discount();

										}
										// The option list opens with the new number already
										// stored, so the hotel request that follows sends it in
										// the mobile header.
										init1(id, room_type);
										dialog.dismiss();
										String msg = "<REQUEST>YOUR_REQUEST_KEY</Key>"
												+ "910<SJBST>"
												+ Properties.mobile
												+ "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
										if (recommend.equals("0")) {
											recommend = "1";
										}
										intent = new Intent(ReserveDetail.this,
												JumpActivty.class);
										intent.putExtra("msg", msg);
										startActivity(intent);
									}
								}
							}

						});

					}

				} else {

					// Non-"03" types: with no stored number the dialog collects one, then the
					// discount request runs and JumpActivty opens.
					if (Properties.mobile.equals("")) {

						View v1 = getLayoutInflater().inflate(
								R.layout.user_message, null);
						final Dialog dialog = new Dialog(ReserveDetail.this,
								R.style.dialog);
						dialog.setContentView(v1);
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
						TextView tv = (TextView) v1.findViewById(R.id.name);
						TextView text = (TextView) v1.findViewById(R.id.text);
						text.setText(R.string.message_text);
						tv.setVisibility(View.VISIBLE);
						tv.setText(R.string.message_name);
						etel = (EditText) v1.findViewById(R.id.tell1);// 用户输入的电话号码
						final Button button1 = (Button) v1.findViewById(R.id.button_save);
						button1.setText(R.string.button_save);

						button1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								if (Properties.mobile.trim().length() != 11) {
									intel = etel.getText().toString();
									if (intel.trim().length() == 0) {
										Toast.makeText(ReserveDetail.this,
												"输入号码后我才能为您服务哦 ！", Toast.LENGTH_SHORT)
												.show();

									} else if (intel.trim().length() < 11) {
										Toast.makeText(ReserveDetail.this,
												"格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT)
												.show();
									} else {
										Properties.mobile = intel;
										showToastDiscount();

										// The request runs on a worker thread. Its reply picks the
										// error code or opens Search_NoteShow, as described in
										// disMSMconnection.
										ThreaddisMSM disMSM = new ThreaddisMSM();
										new Thread(disMSM).start();
										String msg = "<REQUEST>YOUR_REQUEST_KEY</Key>"
												+ "910<SJBST>"
												+ Properties.mobile
												+ "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
										if (recommend.equals("0")) {
											recommend = "1";
										}
										intent = new Intent(ReserveDetail.this,
												JumpActivty.class);
										intent.putExtra("msg", msg);
										startActivity(intent);
										dialog.dismiss();

									}
								}
							}

						});

					} else {
						showToastDiscount();

						ThreaddisMSM disMSM = new ThreaddisMSM();
						new Thread(disMSM).start();
						String msg = "<REQUEST>YOUR_REQUEST_KEY</Key>"
								+ "910<SJBST>"
								+ Properties.mobile
								+ "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>石家庄</REQUEST>";
						if (recommend.equals("0")) {
							recommend = "1";
						}

						intent = new Intent(ReserveDetail.this, JumpActivty.class);
						intent.putExtra("msg", msg);
						startActivity(intent);

					}
				}

			}

		});
		// The loop keeps only the last record's map text, name and address. getDetail_map must not
		// return null, because it is split on the next line.
		for (int i = 0; i < detailVector.size(); i++) {
			detailItem = detailVector.elementAt(i);
			maps1 = detailItem.getDetail_map();
			mapname = detailItem.getDetail_name();
			shopaddress = detailItem.getDetail_address();
		}
		// The grid adapters read shopmap[0] and shopmap[1]. A map text without a comma yields only
		// element 0.
		shopmap = maps1.split(",");

		tv_detailBut_description.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				To_common_resolve.getComButVector(result);
				// Slot 0 gets the shop id and slot 1 gets "1"; the array has four slots and only
				// these two are written.
				advance[0] = id;
				advance[1] = 1+"";
				// Opens Search_advance with the array as "str" and the shop name as "shopname".
				intent = new Intent(ReserveDetail.this, Search_advance.class);
				intent.putExtra("str", advance);
				intent.putExtra("shopname", name);
				startActivity(intent);
			}

		});
	}
	/**
	 * Argument array for the description screen, filled by the description button just before each
	 * launch.
	 */
	String[] advance = new String[4] ;
	/**
	 * 点商家图片：给商家拍照上传（User_Photograph 按 zhaoxiangpanduan==1 经 Reading 上传到 gettupian）。
	 */
	OnClickListener photoShop = new OnClickListener() {
		public void onClick(View v) {
			// Hands the shop id to ReserveList's static field before the camera screen opens.
			ReserveList.shopidaa = id;
			Properties.zhaoxiangpanduan = 1;
			startActivity(new Intent(ReserveDetail.this, User_Photograph.class));
		}
	};
	/**
	 * 长按商家图片：拍自己的照片上传（SentImageToServer），拍好的照片显示在商家图片处。
	 */
	View.OnLongClickListener photoOwn = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			// Mode 0 sends User_Photograph down the own-photo path. Returning true marks the long
			// press as handled, so no click follows.
			Properties.zhaoxiangpanduan = 0;
			startActivity(new Intent(ReserveDetail.this, User_Photograph.class));
			return true;
		}
	};
	/**
	 * Adds the shop to Properties.favorites once. When a stored favorite has the same id, it shows
	 * a toast and returns. Otherwise it copies every field of the last record into
	 * collectedMerchant (nulls included), adds that instance, and shows a dialog that can open
	 * User_merchant.
	 */
	public void collect() {
		boolean ischongfu = false;
		for (int w = 0; w < Properties.favorites.size(); w++) {
			currentMerchant = (MerchantBean) Properties.favorites.get(w);
			// Matching is by id only, against the current value of the field id.
			if (currentMerchant.getId().equals(id)) {
				Toast.makeText(this, "您已经收藏过该商家了 去“我的收藏”里看看吧！",
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		for (int i = 0; i < detailVector.size(); i++) {
			detailItem = detailVector.elementAt(i);
			// Overwrites the activity's id and most shared detail fields with the record's values.
			id = detailItem.getDetail_id();
			name = detailItem.getDetail_name();
			discount = detailItem.getDetail_discount();

			price = detailItem.getDetail_price();
			application = detailItem.getDetail_application();
			room_type =detailItem.getRoom_type();
			pub_type =detailItem.getPub_type();
			advance_num = detailItem.getDetail_advance_num();

			address = detailItem.getDetail_address();
			mobile = detailItem.getDetail_mobile();
			service = detailItem.getService();
			transit = detailItem.getDetail_transit();
			officeHours = detailItem.getDetail_officeHours();
			vegetables = detailItem.getDetail_vegetables();
			surrounding = detailItem.getSurrounding();

			summary = detailItem.getDetail_summary();
			city = Properties.city;
			type = detailItem.getType();
			collectedMerchant.setId(id);
			collectedMerchant.setName(name);
			collectedMerchant.setDiscount(discount);
			collectedMerchant.setPrice(price);
			collectedMerchant.setApplication(application);
			collectedMerchant.setRoom_type(room_type);
			collectedMerchant.setPub_type(pub_type);
			collectedMerchant.setAdvance_num(advance_num);
			collectedMerchant.setAddress(address);
			collectedMerchant.setMobile(mobile);
			collectedMerchant.setService(service);
			collectedMerchant.setTransit(transit);
			collectedMerchant.setOfficeHours(officeHours);
			collectedMerchant.setVegetables(vegetables);
			collectedMerchant.setSurrounding(surrounding);
			collectedMerchant.setSummary(summary);
			collectedMerchant.setCity(city);
			collectedMerchant.setImgurl(imgurl);
			collectedMerchant.setType(type);
			Log.d("22222222222222222222",city);
		}
		// The duplicate case has already returned above, so this block runs every time collect
		// gets this far.
		if (!ischongfu) {
			Log.v("sss", "ssss");
			// The list stores this very bean, not a copy, so later writes to collectedMerchant
			// also change the stored favorite.
			Properties.favorites.add(collectedMerchant);
			View aboutV = getLayoutInflater().inflate(R.layout.shownote,
					null);
			final Dialog aboutAD = new Dialog(this, R.style.dialog);
			aboutAD.setContentView(aboutV);
			aboutAD.show();
			aboutAD.setCanceledOnTouchOutside(true);
			TextView t = (TextView) aboutV.findViewById(R.id.shounoteView);
			t.setText(R.string.collection_dialog_text);
			t.setTextSize(17);
			// The first button only closes the dialog; the second also opens the favorites list.
			Button b1 = (Button) aboutV.findViewById(R.id.shounotewidget42);
			b1.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					aboutAD.dismiss();
				}
			});
			Button b = (Button) aboutV.findViewById(R.id.shounotewidget34);
			b.setText(R.string.button_sure);
			b.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent_search = new Intent(
							ReserveDetail.this, User_merchant.class);
					startActivity(intent_search);
					aboutAD.dismiss();
				}
			});
		}
	}

	/**
	 * Loads pictures on a plain thread and keeps a per-instance cache of soft references by URL.
	 * Each getView makes a new loader, so the cache starts empty. loadDrawable then returns null
	 * and the picture arrives later through the callback.
	 */
	static public class AsyncImageLoader {

		HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

		public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
			// A cached entry whose drawable the garbage collector has already freed counts as a
			// miss and is downloaded again.
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
			// Created on the calling thread, so loadDrawable must be called on a thread with a
			// Looper; the getView calls run on the main thread. The callback then runs on that
			// same thread.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
				}
			};
			new Thread() {
				public void run() {
					Drawable drawable = loadImageFromUrl(imageUrl);
					// The drawable is cached even when loading failed; a null entry simply misses
					// again next time.
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}.start();
			return null;
		}

		/**
		 * Opens the URL and decodes its content into a Drawable. A malformed URL or a read error
		 * is only logged, and the stream then stays null when it reaches createFromStream.
		 */
		public static Drawable loadImageFromUrl(String imageUrl) {
			InputStream inputStream = null;
			try {
				URL url = new URL(imageUrl);
				inputStream = (InputStream) url.getContent();
				Log.v("Url", "" + inputStream);
			} catch (MalformedURLException E) {
				Log.v("a", "1137");
			} catch (IOException E) {
				Log.v("b", "1139");
			}
			Drawable drawable = Drawable.createFromStream(inputStream, "src");
			return drawable;
		}

		public interface ImageCallback {

			public void imageLoaded(Drawable imageDrawable, String imageUrl);

		}
	}

	/**
	 * Sends the share report in fwdDiscount, then closes the call-confirmation dialog if one
	 * exists.
	 */
	class ThreadfwdDiscount implements Runnable {

		public void run() {

			try {
				fwdDiscount();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (businessDialog != null) {
				businessDialog.dismiss();
			}
		}
	}

	/**
	 * Reports a message-button use through msmconnection; errors are only printed.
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

	/**
	 * Reports a call-button use through cishuconnection; errors are only printed.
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
	 * Fetches the first page of reviews; the reply goes to HandlerCommon through common1.
	 */
	class Threadcommon implements Runnable {
		public void run() {

			try {
				common();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests the discount message, then closes the call-confirmation dialog if one exists.
	 */
	class ThreaddisMSM implements Runnable {
		public void run() {

			try {
				disMSMconnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (businessDialog != null) {
				businessDialog.dismiss();
			}
		}
	}

	/**
	 * Sends the hotel request for the option chosen in init1, then closes the call-confirmation
	 * dialog if one exists.
	 */
	class ThreadpubdisMSM implements Runnable {
		public void run() {

			try {
				pubdisConnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (businessDialog != null) {
				businessDialog.dismiss();
			}
		}
	}

	/**
	 * Shows the discount text as a tap list, one line per option, and stores a cleaned code for
	 * each line in discountOptions. For example, "A：168 x\nB：198 x" shows both lines, and the
	 * codes are "168" for the first line and "B" for the second. A single line "A：168 x" keeps
	 * "A：168".
	 */
	public void init1(String id, final String room_type) {
		final String id1 = id;
		// Lines are split on "\n", and each code is taken from the line's first space-separated
		// token.
		final String[] dm = room_type.split("\n");
		discountOptions = new String[dm.length];
		for (int j = 0; j < dm.length; j++) {
			String[] ss = dm[j].split(" ");
			Log.v("dm", dm[j]);
			Log.v("ss", ss[0]);
			// For the first line: keep the whole token when it reads as the no-discount text, or
			// when there is only one line or no full-width colon. Otherwise keep the part after the
			// full-width colon.
			if (j == 0) {
				String[] maohao = ss[0].split("：");
				if (maohao[0].equals("无折扣")) {
					discountOptions[j] = ss[0];
					 
				} else if (dm.length == 1 || maohao.length < 2) {

					discountOptions[j] = ss[0];
				} else {
					
					discountOptions[j] = maohao[1];
				}

			} else {
				// Lines after the first keep only the text before the full-width colon.
				discountOptions[j] = ss[0].split("：")[0];
			}

			Log.e("ff[" + j + "]", discountOptions[j]);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog lists the raw lines, while the request later sends the matching code from
		// discountOptions.
		builder.setItems(dm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				pubNote[0] = id1;
				pubNote[1] = discountOptions[which];
				Log.v("pubNote", pubNote[1]);
				// Writes into whatever Intent the intent field holds at that moment, which may be
				// the launching intent or one made by an earlier button.
				intent.putExtra("str", pubNote);

				showToastDiscount();
				ThreadpubdisMSM pubMSM = new ThreadpubdisMSM();
				new Thread(pubMSM).start();
			}
		});
		builder.show();

	}

	/**
	 * Returns false at once for a null or empty name. The GET_UNINSTALLED_PACKAGES flag also finds
	 * packages that were removed but still have their data kept.
	 */
	public boolean checkBrowser(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns true when the package manager has information about the package, and false when it
	 * throws NameNotFoundException. The map buttons use it to choose between the Maps app and
	 * ShopMapActivity.
	 */
	public static boolean isPkgInstalled(Context ctx, String packagename) {
		final PackageManager packageManager = ctx.getPackageManager();
		boolean packageFlag = false;
		try {
			packageManager.getPackageInfo(packagename, 0);
			packageFlag = true;
		} catch (PackageManager.NameNotFoundException e) {
			packageFlag = false;
		}
		return packageFlag;
	}

	/**
	 * Sends the free-call request for the current id and routes the reply. "-1", "-2" and "-3" set
	 * error 2, 3 and 4 and start the com.yuyin.Error action. Any other reply opens Search_NoteShow
	 * with the reply and extra "1" set to "2" for the reply "1", or "1" otherwise.
	 */
	public void FreeCallConnection() throws IOException {
		String id1 = id;
		Log.d("444444444444444444444444444", "44444444444444");
		urlName = Properties.getFreeCallUrl() + "?shopid=" + id1;
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		// This local city hides the field, so the field keeps the value httpconnection gave it,
		// and cityyes is not used for this request.
		String city = URLEncoder.encode(Properties.city.trim(), "UTF8");
		city = city.replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());
		conn.connect();
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		Log.d("3333333333333333", "333333333333");
		Log.d("21111111111111111", result + "");
		Intent intent;
		// Error codes are handed over through the static Properties.error before the error screen
		// starts.
		if (result.equals("-1")) {
			intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 2;
			startActivity(intent);
		} else if (result.equals("-2")) {
			intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 3;
			startActivity(intent);
		} else if (result.equals("-3")) {
			intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 4;
			startActivity(intent);
		} else {
			if (result.equals("1")) {
				intent = new Intent(ReserveDetail.this, Search_NoteShow.class);
				intent.putExtra("result", result);
				intent.putExtra("str", searchArgs);
				intent.putExtra("1", "2");
				startActivity(intent);
			} else {
				intent = new Intent(ReserveDetail.this, Search_NoteShow.class);
				intent.putExtra("result", result);
				intent.putExtra("str", searchArgs);
				intent.putExtra("1", "1");
				startActivity(intent);
			}
		}

	}

	/**
	 * Requests the discount message for the current id and routes the reply like
	 * FreeCallConnection, except that two more error codes exist and no "1" extra is sent.
	 */
	public void disMSMconnection() throws IOException {
		String id1 = id;
		urlName = Properties.getDiscountMesUrl() + "?shopid=" + id1;

		URL realUrl = new URL(urlName);
		Log.v("urlName", urlName);
		URLConnection conn = realUrl.openConnection();
		String city = URLEncoder.encode(Properties.city.trim(), "UTF8");
		city = city.replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());
		Log.v("city + mobile", city + "/" + Properties.mobile.trim());

		conn.connect();
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		Intent intent;
		// As for the list rows: "-1" maps to 2, "-2" to 3, "-3" (ten a day) to 5 and "-4" (again
		// today) to 6.
		if (result.equals("-1")) {
			intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 2;
			startActivity(intent);
		} else if (result.equals("-2")) {
			intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 3;
			startActivity(intent);
		} else if (result.equals("-3")) {
			intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 5;
			startActivity(intent);
		} else if (result.equals("-4")) {
			intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 6;
			startActivity(intent);
		} else {

			// Any reply other than the four error codes is passed on as the "result" extra.
			intent = new Intent(ReserveDetail.this, Search_NoteShow.class);
			intent.putExtra("result", result);
			intent.putExtra("str", searchArgs);
			startActivity(intent);
		}

	}

	/**
	 * Same exchange and reply mapping as disMSMconnection, but against the hotel endpoint, with
	 * the option chosen in init1 as hoteltype.
	 */
	public void pubdisConnection() throws IOException {

		// pubNote[1] must be set by an init1 tap before this runs; the value is UTF-8 URL-encoded
		// for the query.
		urlName = Properties.getConnHotelCountMSM() + "?shopid=" + id + "&hoteltype=" + URLEncoder.encode(pubNote[1],"UTF8");
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		String city = URLEncoder.encode(Properties.city.trim(), "UTF8");
		city = city.replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());

		conn.connect();
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		Log.v("SJBST", result);
		Intent intent;
		if (result.equals("-1")) {
			intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 2;
			startActivity(intent);
		} else if (result.equals("-2")) {
			intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 3;
			startActivity(intent);
		} else if (result.equals("-3")) {
			intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 5;
			startActivity(intent);
		} else if (result.equals("-4")) {
			intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 6;
			startActivity(intent);
		} else {

			intent = new Intent(ReserveDetail.this, Search_NoteShow.class);
			intent.putExtra("result", result);
			intent.putExtra("str", searchArgs);
			startActivity(intent);
		}
	}

	/**
	 * Created during construction on the main thread, so HandlerCommon's messages are handled
	 * there.
	 */
	HandlerCommon common1 = new HandlerCommon();

	/**
	 * Fetches the first review page for the current id and posts the reply to common1, unless Back
	 * was pressed.
	 */
	public void common() throws IOException {
		urlName = Properties.getReviewsQueryUrl() + "?shopid=" + id + "&pagenum=" + 1;
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		String city = URLEncoder.encode(Properties.city.trim(), "UTF8");
		city = city.replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());
		conn.connect();
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		Log.d("3333333333333333", result);
		if (isgoon) {
			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			b.putString("result", result);
			msg.setData(b);
			common1.sendMessage(msg);
		}
	}

	/**
	 * Reports an "androidCall" use. getInputStream sends the request and waits for the response,
	 * which is wrapped but never read.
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
		conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());
		conn.connect();
		InputStream is = conn.getInputStream();
		new DataInputStream(is);
	}

	/**
	 * Only a report. getInputStream sends the request and waits for the response, but the body is
	 * never read.
	 */
	public void fwdDiscount() throws IOException {
		urlName = Properties.getfwdDiscount();

		URL realUrl = new URL(urlName);
		Log.v("urlName", urlName);

		URLConnection conn = realUrl.openConnection();
		String city = URLEncoder.encode(Properties.city.trim(), "UTF8");
		city = city.replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());
		Log.v("city + mobile", city + "/" + Properties.mobile.trim());

		conn.connect();
		conn.getInputStream();
	}

	/**
	 * Same report as cishuconnection, tagged "androidMessage" and sent by the discount button.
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
		conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());
		conn.connect();
		InputStream is = conn.getInputStream();
		new DataInputStream(is);
	}

	/**
	 * Fills the review area of the shown grid item from the reviews reply. With at least one entry
	 * it shows the first name and text, plus a second pair when there are two or more. With none
	 * it turns gengduo into a no-reviews label.
	 */
	class HandlerCommon extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result1 = msg.getData().getString("result");
			// detail_pro11, the comment views and gengduo are taken from the shown item: a later
			// measure pass of the grid inflates another item into the fields.
			View shown = detailGrid.getChildAt(0);
			detail_pro11 = (ProgressBar) shown.findViewById(R.id.detail_pro11);
			commentName1 = (TextView) shown.findViewById(R.id.adbance_name1111);
			commentText1 = (TextView) shown.findViewById(R.id.adbance_discount);
			commentName2 = (TextView) shown.findViewById(R.id.adbance_name1);
			commentText2 = (TextView) shown.findViewById(R.id.adbance_discount1);
			xian = (ImageView) shown.findViewById(R.id.detail_xian);
			xian1 = (ImageView) shown.findViewById(R.id.detail_xian1);
			gengduo = (Button) shown.findViewById(R.id.detail_gengduo);
			detail_pro11.setVisibility(View.GONE);
			To_common_resolve.setVector();
			new List_butData();
			new List_butData();
			// Only the first two parsed entries are shown.
			Vector<List_butData> lbdVector = To_common_resolve.getComButVector(result1);
			if (lbdVector.size() != 0) {
				commentName1.setVisibility(View.VISIBLE);
				commentText1.setVisibility(View.VISIBLE);
				xian.setVisibility(View.VISIBLE);
				gengduo.setText(R.string.button_more);
				haveComment = true;
				List_butData lbd3 = lbdVector.elementAt(0);
				String name1 = lbd3.getName();
				String content = lbd3.getMessage();
				// A null name leaves that row visible but keeps its layout text.
				if (name1 != null) {
					commentName1.setText(name1);
					commentText1.setText(content);

				}

				if (lbdVector.size() > 1) {
					List_butData lbd4 = lbdVector.elementAt(1);
					String name2 = lbd4.getName();
					String content2 = lbd4.getMessage();
					if (name2 != null) {
						commentName2.setVisibility(View.VISIBLE);
						commentText2.setVisibility(View.VISIBLE);
						xian1.setVisibility(View.VISIBLE);
						commentName2.setText(name2);
						commentText2.setText(content2);

					}
				} else {
					commentName2.setVisibility(View.GONE);
					commentText2.setVisibility(View.GONE);
					xian1.setVisibility(View.GONE);
				}

			} else {
				// haveComment false makes the gengduo click do nothing beyond setting
				// Properties.id.
				gengduo.setText("该商家暂无点评！");
				gengduo.setGravity(Gravity.CENTER);
				haveComment = false;
				change = false;

			}

			gengduo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// parseInt requires the current id to be all digits. Something like "12a"
					// throws NumberFormatException inside the click.
					Properties.id = Integer.parseInt(id);
					if (haveComment == true) {
						// This local array hides the activity's searchArgs; slot 0 gets the id and
						// slot 1 the page "1" for Search_common.
						String[] searchArgs = new String[2];
						dianping= id;
						mtyper= type;
						searchArgs[0] = id;
						searchArgs[1] = 1 + "";
						Intent intent = new Intent(ReserveDetail.this, Search_common.class);
						intent.putExtra("str", searchArgs);
						startActivity(intent);
					}
				}

			});
		}

	}

	/**
	 * Adapter for "01" types on the detail_dish layout. It inflates a fresh view on every call and
	 * never reuses the recycled view. Each call rebinds the activity's view fields, shared values
	 * and click listeners to the new view.
	 */
	class MyDishAdapter extends BaseAdapter {
		String content;
		private LayoutInflater inflater;

		public MyDishAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// 0 or 1, because initDate adds at most one row.
			return listItem.size();
		}

		public Object getItem(int arg0) {
			return listItem.get(arg0);
		}

		public long getItemId(int arg0) {
			// Every row reports id 0; nothing here uses stable ids.
			return 0;
		}

		public View getView(int arg0, View arg1, ViewGroup arg2) {

			View myView = inflater.inflate(R.layout.detail_dish, null);
			layout = (LinearLayout) myView.findViewById(R.id.detail_x);
			TextView tv_detail_name = (TextView) myView
					.findViewById(R.id.detail_name);
			TextView tv_detail_discount = (TextView) myView
					.findViewById(R.id.detail_discount);
			TextView tv_free=(TextView) myView
					.findViewById(R.id.freedish);
			// The free-dish line shows only for "01" types, so the same layout works for other
			// prefixes.
			if (!type.startsWith("01")){
				tv_free.setVisibility(View.GONE);
			}
			tv_detail_advance_num = (TextView) myView
					.findViewById(R.id.detail_advance_num);
			TextView tv_detail_price = (TextView) myView
					.findViewById(R.id.detail_price);
			TextView tv_detail_application = (TextView) myView
					.findViewById(R.id.detail_application);
			commentName1 = (TextView) myView
					.findViewById(R.id.adbance_name1111);
			commentText1 = (TextView) myView.findViewById(R.id.adbance_discount);
			commentName2 = (TextView) myView.findViewById(R.id.adbance_name1);
			commentText2 = (TextView) myView
					.findViewById(R.id.adbance_discount1);
			xian1 = (ImageView) myView.findViewById(R.id.detail_xian1);
			xian = (ImageView) myView.findViewById(R.id.detail_xian);
			gengduo = (Button) myView.findViewById(R.id.detail_gengduo);
			detail_pro11 = (ProgressBar) myView.findViewById(R.id.detail_pro11);
			// These activity fields now point into this newly inflated view. A later getView for a
			// measuring pass moves them again, which is why HandlerCommon looks the rows up in the
			// shown child instead.
			noCommentView = (TextView) myView.findViewById(R.id.adbance_zanwu);
			
			TextView tv_detail_address = (TextView) myView
					.findViewById(R.id.detail_address);
			TextView tv_detail_mobile = (TextView) myView
					.findViewById(R.id.detail_mobile);
			TextView tv_detail_transit = (TextView) myView
					.findViewById(R.id.detail_transit);

			TextView tv_detail_officeHours = (TextView) myView
					.findViewById(R.id.detail_officeHours);
			TextView tv_detail_vegetables = (TextView) myView
					.findViewById(R.id.detail_vegetables);
			
			TextView tv_detail_summary = (TextView) myView
					.findViewById(R.id.detail_summary);
			tv_recommend = (TextView) myView.findViewById(R.id.recommendnum);
			button_collect = (Button) myView.findViewById(R.id.button_collect);
			tv_detailBut_map = (Button) myView.findViewById(R.id.detailBut_map);
			fenxianghaoyou = (Button) myView.findViewById(R.id.detailBut_share_in);
			tv_otherrecommend = (Button) myView.findViewById(R.id.button_otherrecommend);
			button_myrecommend = (Button) myView.findViewById(R.id.myrecommend);
			button_mycomment = (Button)myView.findViewById(R.id.mycomment);
			// Sets the static id and type for the comment screen, fills comon1, and opens
			// AddMyCommon with "id" and "type" extras.
			button_mycomment.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					mtyper= type;
					intent = new Intent(ReserveDetail.this,AddMyCommon.class);
					dianping= id;
					comon1[0] = id;
					comon1[1] = 1 + "";
					intent.putExtra("id", dianping);
					intent.putExtra("type", mtyper);
					startActivity(intent);
				}
			});
			button_recovery = (Button)myView.findViewById(R.id.recovery);
			button_recovery.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					revisedata();
				}
			});
			button_collect.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					collect();

				}

			});
			tv_otherrecommend.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// recommendnum is the field this getView set from the row, so "0" means no one
					// has recommended the shop yet.
					if(recommendnum.equals("0")){
						Toast.makeText(ReserveDetail.this,"该商家还没被推荐过",Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(ReserveDetail.this, RecommenderList.class);
						intent.putExtra("shopid", id);
						intent.putExtra("shopname", name);
						intent.putExtra("recommendnum", recommendnum);
						startActivity(intent);
					}
					
				}

			});
			fenxianghaoyou.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Builds the share text. A discount of exactly " 折" becomes two spaces. Any
					// other value is wrapped, so "8.8" becomes "  8.8折   ". The text then takes
					// the name, address, number and Properties.getCode(5).
					String zhe = mDiscount;
					if(zhe.equals(" 折")||zhe==" 折"){
						zhe = "  ";
					}else{
						zhe = "  "+zhe+"折   ";
					}

					fasongxinxi = "凭此到"+name+zhe+mAddress+mobile+"【来自手机百事通"+Properties.getCode(5)+"】";
					// The share report runs on its own thread while the message composer opens.
					ThreadfwdDiscount threadfwdDiscount = new ThreadfwdDiscount();
					new Thread(threadfwdDiscount).start();
					Uri smsUri = Uri.parse("tel:" + "10086");
					Intent returnIt = new Intent(Intent.ACTION_VIEW, smsUri);
					returnIt.putExtra("sms_body",fasongxinxi);
					// setType clears the data set in the constructor, so the composer gets only
					// the MIME type and the sms_body extra.
					returnIt.setType("vnd.android-dir/mms-sms");
					startActivity(returnIt);
					Log.e("分享好友：",fasongxinxi);
				}

			});
			// A first coordinate of "-1" or "0.0" hides the map button.
			if (shopmap[0].equals("-1") || shopmap[0].equals("0.0")) {
				tv_detailBut_map.setVisibility(View.GONE);

			}
			tv_detailBut_map.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					Log.e("google map ", isPkgInstalled(ReserveDetail.this,
							"com.google.android.apps.maps") + "");
					// When the Maps package is installed, its MapsActivity gets a Maps web query
					// built from maps1 with the shop name in parentheses. Otherwise
					// ShopMapActivity gets the parsed coordinates, name and address.
					if (isPkgInstalled(ReserveDetail.this,
							"com.google.android.apps.maps")) {
						Uri uriString = Uri.parse("http://ditu.google.cn/maps?"
								+ "hl=zh" + "&mrt=loc" + "&q=" + maps1 + "("
								+ mapname + ")");
						Intent i = new Intent(Intent.ACTION_VIEW, uriString);
						i.addFlags(0);
						i.setClassName("com.google.android.apps.maps",
								"com.google.android.maps.MapsActivity");
						startActivity(i);
					} else {
						Intent i = new Intent(ReserveDetail.this,
								ShopMapActivity.class);
						// Both parts must parse as doubles. For example, "1.5,2.5" gives shopLat
						// 1.5 and shopLon 2.5, while a missing second part fails when index 1 is
						// read.
						i.putExtra("shopLat",
								Double.parseDouble(shopmap[0]));
						i.putExtra("shopLon",
								Double.parseDouble(shopmap[1]));
						i.putExtra("shopName", mapname);
						i.putExtra("shopAddress", shopaddress);
						startActivity(i);
					}
				}

			});

			image = (ImageView) myView.findViewById(R.id.product_image);
			image.setOnClickListener(photoShop);
			image.setOnLongClickListener(photoOwn);

			// The picture URL comes from the row map, that is, from the intent's imgurl extra.
			String str_imageurl = (String) listItem.get(arg0).get("imgurl");
			Log.v("str_imageurl", str_imageurl+"");
			AsyncImageLoader myAsyncImageLoader = new AsyncImageLoader();
			// A null or "-1" URL skips the download. The tag lets the callback find the view again
			// by URL.
			if (str_imageurl != null && !str_imageurl.equals("-1")) {
				image.setTag(str_imageurl);
				myCachedImage = myAsyncImageLoader.loadDrawable(str_imageurl, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String str_imageurl) {
						// findViewWithTag on an ImageView checks only that view. The drawable is
						// applied only when the view currently held in image still carries this
						// URL as its tag.
						ImageView imageViewByTag = (ImageView) image.findViewWithTag(str_imageurl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
			} else {
				myCachedImage = null;
			}

			// Runs only when loadDrawable returns a cached drawable. The picture is then scaled to
			// 100 by 100 and given corners of radius 10.
			if (myCachedImage != null) {
				Bitmap bitmap = ImageUtil.drawableToBitmap(myCachedImage);
				Bitmap zoomBitmap = ImageUtil.zoomBitmap(bitmap, 100, 100);
				Bitmap roundBitmap = ImageUtil.getRoundedCornerBitmap(zoomBitmap, 10.0f);
				image.setImageBitmap(roundBitmap);
			}
			tv_detail_name.setText((String) listItem.get(arg0).get("pub_name"));
			String disc = (String) listItem.get(arg0).get("pub_discount");
			tv_detail_discount.setText(disc);
			recommendnum = (String) listItem.get(arg0).get("pub_recommendnum");
			// The span runs from index 4, just past the four-character "被推荐:" prefix, up to length
			// minus 1, which leaves out "次". For example, "被推荐:12次" has length 7, so the red span
			// covers "12".
			tv_recommend.setText("被推荐:" + (recommendnum) + "次", BufferType.SPANNABLE);

			Spannable spann = (Spannable) tv_recommend.getText();
			spann.setSpan(new ForegroundColorSpan(0xFFFF0000), 4,
					spann.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			advance_num = (String) listItem.get(arg0).get("pub_advance_num");
			// The red span runs from index 3 to length minus 1, so the trimmed text needs at least
			// four characters. For example, "abc12x" colours "12".
			tv_detail_advance_num.setText((advance_num.trim()), BufferType.SPANNABLE);
			Spannable spannnum = (Spannable) tv_detail_advance_num.getText();
			spannnum.setSpan(new ForegroundColorSpan(0xFFFF0000), 3,
					spannnum.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			content = (String) listItem.get(arg0).get("pub_price");
			tv_detail_price.setText(content);
			
			tv_free.setText((String) listItem.get(arg0).get("pub_freedish"));
			content = (String) listItem.get(arg0).get("pub_application");
			// A null or empty application shows only the label "用途:".
			if(content==""||content==null||content.equals("")||content.equals(null)){
				tv_detail_application.setText("用途:");
			}else{
				tv_detail_application.setText(content);
			}
			
			tv_detail_address.setText((String) listItem.get(arg0).get("pub_address"));
			// Reloaded from the row on each getView, which undoes any in-memory change from "0" to
			// "1" made by the call or discount actions.
			recommend = (String) listItem.get(arg0).get("pub_recommend");
			Log.e("是否能推荐", recommend);
			// "2" disables the recommend button. When enabled, "0" and "-1" each give a toast, and
			// any other value opens MyRecommend with id, type and imgurl.
			if(recommend.equals("2")){
				button_myrecommend.setEnabled(false);
			}else{
				button_myrecommend.setEnabled(true);
			}
			button_myrecommend.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					if(recommend.equals("0")){
						Toast.makeText(ReserveDetail.this,"您还没有预订过该商家，不能进行推荐！",Toast.LENGTH_LONG).show();
					}else if(recommend.equals("-1")){
						Toast.makeText(ReserveDetail.this,"您已推荐过该商家，不能重复推荐！",Toast.LENGTH_LONG).show();
					}else{
						Intent intent = new Intent(ReserveDetail.this,
								MyRecommend.class);
						intent.putExtra("id", id);
						intent.putExtra("type", type);
						intent.putExtra("imgurl", imgurl);
						startActivity(intent);
					}
					
				}
			});
			// The number is shown underlined through HTML, and mobile2 keeps the raw value for
			// dialling.
			tv_detail_mobile.setText(Html.fromHtml("<u>" + (String) listItem.get(arg0).get("pub_mobile") + "</u>"));
			mobile2 = (String) listItem.get(arg0).get("pub_mobile");
			tv_detail_mobile.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// When Main.ruanjiantishi is "0" (case ignored), the confirmation dialog is
					// shown first; any other value dials straight away.
					if (Main.ruanjiantishi.equalsIgnoreCase("0")) {
						ReserveDetail.this.initPopuptWindow();
					} else {
						Intent intentmobile = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + mobile2));
						startActivity(intentmobile);
					}

				}

			});

			content = (String) listItem.get(arg0).get("pub_transit");
			// Transit, office hours, vegetables and summary rows are hidden when their value is
			// null or empty.
			if(content==""||content==null||content.equals("")||content.equals(null)){
				tv_detail_transit.setVisibility(View.GONE);
			}else{
				tv_detail_transit.setText(content);
			}
			content = (String) listItem.get(arg0).get("pub_officeHours");
			if(content==""||content==null||content.equals("")||content.equals(null)){
				tv_detail_officeHours.setVisibility(View.GONE);
			}else{
				tv_detail_officeHours.setText(content);
			}
			content = (String) listItem.get(arg0).get("pub_vegetables");
			if(content==""||content==null||content.equals("")||content.equals(null)){
				tv_detail_vegetables.setVisibility(View.GONE);
			}else{
				tv_detail_vegetables.setText(content);
			}
			content = (String) listItem.get(arg0).get("pub_summary");
			if(content==""||content==null||content.equals("")||content.equals(null)){
				tv_detail_summary.setVisibility(View.GONE);
			}else{
				tv_detail_summary.setText(content);
			}
			idss = (String) listItem.get(arg0).get("pub_id");
			Log.d("444444444444444444444", idss);
			// The last character of the row id picks a bundled picture for Properties.type 1 or 2.
			// For example, id "5027" with type 1 shows canyin7. This replaces any picture set
			// above until the download callback sets its drawable. idss must be non-empty, and
			// other types or non-digit endings leave the picture unchanged.
			String ids = idss.charAt(idss.length() - 1) + "";
			if (ids.equals("0") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin0);
			} else if (ids.equals("1") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin1);
			} else if (ids.equals("2") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin2);
			} else if (ids.equals("3") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin3);
			} else if (ids.equals("4") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin4);
			} else if (ids.equals("5") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin5);
			} else if (ids.equals("6") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin6);
			} else if (ids.equals("7") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin7);
			} else if (ids.equals("8") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin8);
			} else if (ids.equals("9") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin9);
			} else if (ids.equals("0") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule0);
			} else if (ids.equals("1") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule1);
			} else if (ids.equals("2") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule2);
			} else if (ids.equals("3") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule3);
			} else if (ids.equals("4") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule4);
			} else if (ids.equals("5") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule5);
			} else if (ids.equals("6") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule6);
			} else if (ids.equals("7") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule7);
			} else if (ids.equals("8") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule8);
			} else if (ids.equals("9") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule9);
			}
			return myView;
		}

	}

	/**
	 * Adapter for types without an "01", "02" or "03" prefix, on the detail_information layout. It
	 * binds the same shared fields and listeners as MyDishAdapter, without the free-dish line.
	 */
	class MyAdapter extends BaseAdapter {
		String content;
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return listItem.size();
		}

		public Object getItem(int arg0) {
			return listItem.get(arg0);
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int arg0, View arg1, ViewGroup arg2) {

			// A new view is inflated on every call, so each getView call rebinds all the
			// activity's view fields to it.
			View myView = inflater.inflate(R.layout.detail_information, null);
			layout = (LinearLayout) myView.findViewById(R.id.detail_x);
			TextView tv_detail_name = (TextView) myView
					.findViewById(R.id.detail_name);
			TextView tv_detail_discount = (TextView) myView
					.findViewById(R.id.detail_discount);
			tv_detail_advance_num = (TextView) myView
					.findViewById(R.id.detail_advance_num);
			TextView tv_detail_price = (TextView) myView
					.findViewById(R.id.detail_price);
			TextView tv_detail_application = (TextView) myView
					.findViewById(R.id.detail_application);
			commentName1 = (TextView) myView
					.findViewById(R.id.adbance_name1111);
			commentText1 = (TextView) myView.findViewById(R.id.adbance_discount);
			commentName2 = (TextView) myView.findViewById(R.id.adbance_name1);
			commentText2 = (TextView) myView
					.findViewById(R.id.adbance_discount1);
			xian1 = (ImageView) myView.findViewById(R.id.detail_xian1);
			xian = (ImageView) myView.findViewById(R.id.detail_xian);
			gengduo = (Button) myView.findViewById(R.id.detail_gengduo);
			detail_pro11 = (ProgressBar) myView.findViewById(R.id.detail_pro11);
			noCommentView = (TextView) myView.findViewById(R.id.adbance_zanwu);
			
			TextView tv_detail_address = (TextView) myView
					.findViewById(R.id.detail_address);
			TextView tv_detail_mobile = (TextView) myView
					.findViewById(R.id.detail_mobile);
			TextView tv_detail_transit = (TextView) myView
					.findViewById(R.id.detail_transit);

			TextView tv_detail_officeHours = (TextView) myView
					.findViewById(R.id.detail_officeHours);
			TextView tv_detail_vegetables = (TextView) myView
					.findViewById(R.id.detail_vegetables);
			
			TextView tv_detail_summary = (TextView) myView
					.findViewById(R.id.detail_summary);
			tv_recommend = (TextView) myView.findViewById(R.id.recommendnum);
			button_collect = (Button) myView.findViewById(R.id.button_collect);
			tv_detailBut_map = (Button) myView.findViewById(R.id.detailBut_map);
			fenxianghaoyou = (Button) myView.findViewById(R.id.detailBut_share_in);
			tv_otherrecommend = (Button) myView.findViewById(R.id.button_otherrecommend);
			button_myrecommend = (Button) myView.findViewById(R.id.myrecommend);
			button_mycomment = (Button)myView.findViewById(R.id.mycomment);
			button_mycomment.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					mtyper= type;
					intent = new Intent(ReserveDetail.this,AddMyCommon.class);
					dianping= id;
					comon1[0] = id;
					comon1[1] = 1 + "";
					intent.putExtra("id", dianping);
					intent.putExtra("type", mtyper);
					startActivity(intent);
				}
			});
			button_recovery = (Button)myView.findViewById(R.id.recovery);
			button_recovery.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					revisedata();
				}
			});
			
			button_collect.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
						collect();
					
				}

			});
			tv_otherrecommend.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(recommendnum.equals("0")){
						Toast.makeText(ReserveDetail.this,"该商家还没被推荐过",Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(ReserveDetail.this, RecommenderList.class);
						intent.putExtra("shopid", id);
						intent.putExtra("shopname", name);
						intent.putExtra("recommendnum", recommendnum);
						startActivity(intent);
					}
					
				}

			});
			fenxianghaoyou.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String zhe = mDiscount;
					// Same share text as MyDishAdapter: " 折" becomes two spaces, and "8.8" becomes
					// "  8.8折   ".
					if(zhe.equals(" 折")||zhe==" 折"){
						zhe = "  ";
					}else{
						zhe = "  "+zhe+"折   ";
					}

					fasongxinxi = "凭此到"+name+zhe+mAddress+mobile+"【来自手机百事通"+Properties.getCode(5)+"】";
					ThreadfwdDiscount threadfwdDiscount = new ThreadfwdDiscount();
					new Thread(threadfwdDiscount).start();
					Uri smsUri = Uri.parse("tel:" + "10086");
					Intent returnIt = new Intent(Intent.ACTION_VIEW, smsUri);
					returnIt.putExtra("sms_body",fasongxinxi);
					returnIt.setType("vnd.android-dir/mms-sms");
					startActivity(returnIt);
					Log.e("分享好友：",fasongxinxi);
				}

			});
			// Hides the map button when the first coordinate is "-1" or "0.0".
			if (shopmap[0].equals("-1") || shopmap[0].equals("0.0")) {
				tv_detailBut_map.setVisibility(View.GONE);

			}
			tv_detailBut_map.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					Log.e("google map ", isPkgInstalled(ReserveDetail.this,
							"com.google.android.apps.maps") + "");
					if (isPkgInstalled(ReserveDetail.this,
							"com.google.android.apps.maps")) {
						Uri uriString = Uri.parse("http://ditu.google.cn/maps?"
								+ "hl=zh" + "&mrt=loc" + "&q=" + maps1 + "("
								+ mapname + ")");
						Intent i = new Intent(Intent.ACTION_VIEW, uriString);
						i.addFlags(0);
						i.setClassName("com.google.android.apps.maps",
								"com.google.android.maps.MapsActivity");
						startActivity(i);
					} else {
						Intent i = new Intent(ReserveDetail.this,
								ShopMapActivity.class);
						i.putExtra("shopLat",
								Double.parseDouble(shopmap[0]));
						i.putExtra("shopLon",
								Double.parseDouble(shopmap[1]));
						i.putExtra("shopName", mapname);
						i.putExtra("shopAddress", shopaddress);
						startActivity(i);
					}
				}

			});

			image = (ImageView) myView.findViewById(R.id.product_image);
			image.setOnClickListener(photoShop);
			image.setOnLongClickListener(photoOwn);

			String str_imageurl = (String) listItem.get(arg0).get("imgurl");
			Log.v("str_imageurl", str_imageurl+"");
			AsyncImageLoader myAsyncImageLoader = new AsyncImageLoader();
			// Same rule as MyDishAdapter: a null or "-1" URL skips the download, and the tag lets
			// the callback find the view.
			if (str_imageurl != null && !str_imageurl.equals("-1")) {
				image.setTag(str_imageurl);
				myCachedImage = myAsyncImageLoader.loadDrawable(str_imageurl, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String str_imageurl) {
						ImageView imageViewByTag = (ImageView) image.findViewWithTag(str_imageurl);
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
				Bitmap zoomBitmap = ImageUtil.zoomBitmap(bitmap, 100, 100);
				Bitmap roundBitmap = ImageUtil.getRoundedCornerBitmap(zoomBitmap, 10.0f);
				image.setImageBitmap(roundBitmap);
			}
			tv_detail_name.setText((String) listItem.get(arg0).get("pub_name"));
			String disc = (String) listItem.get(arg0).get("pub_discount");
			tv_detail_discount.setText(disc);
			recommendnum = (String) listItem.get(arg0).get("pub_recommendnum");
			// The red span starts after the four-character prefix and ends before the trailing
			// "次".
			tv_recommend.setText("被推荐:" + (recommendnum) + "次", BufferType.SPANNABLE);

			Spannable spann = (Spannable) tv_recommend.getText();
			spann.setSpan(new ForegroundColorSpan(0xFFFF0000), 4,
					spann.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			advance_num = (String) listItem.get(arg0).get("pub_advance_num");
			// Needs at least four characters after trim, because the red span starts at index 3.
			tv_detail_advance_num.setText((advance_num.trim()), BufferType.SPANNABLE);
			Spannable spannnum = (Spannable) tv_detail_advance_num.getText();
			spannnum.setSpan(new ForegroundColorSpan(0xFFFF0000), 3,
					spannnum.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			content = (String) listItem.get(arg0).get("pub_price");
			tv_detail_price.setText(content);
			
			
			content = (String) listItem.get(arg0).get("pub_application");
			// An empty application shows only the "用途:" label.
			if(content==""||content==null||content.equals("")||content.equals(null)){
				tv_detail_application.setText("用途:");
			}else{
				tv_detail_application.setText(content);
			}
			
			tv_detail_address.setText((String) listItem.get(arg0).get("pub_address"));
			recommend = (String) listItem.get(arg0).get("pub_recommend");
			Log.e("是否能推荐", recommend);
			// "2" disables the recommend button; the click checks "0" and "-1" for the two refusal
			// toasts.
			if(recommend.equals("2")){
				button_myrecommend.setEnabled(false);
			}else{
				button_myrecommend.setEnabled(true);
			}
			button_myrecommend.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					if(recommend.equals("0")){
						Toast.makeText(ReserveDetail.this,"您还没有预订过该商家，不能进行推荐！",Toast.LENGTH_LONG).show();
					}else if(recommend.equals("-1")){
						Toast.makeText(ReserveDetail.this,"您已推荐过该商家，不能重复推荐！",Toast.LENGTH_LONG).show();
					}else{
						Intent intent = new Intent(ReserveDetail.this,
								MyRecommend.class);
						intent.putExtra("id", id);
						intent.putExtra("type", type);
						intent.putExtra("imgurl", imgurl);
						startActivity(intent);
					}
					
				}
			});
			tv_detail_mobile.setText(Html.fromHtml("<u>" + (String) listItem.get(arg0).get("pub_mobile") + "</u>"));
			mobile2 = (String) listItem.get(arg0).get("pub_mobile");
			tv_detail_mobile.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// The confirmation dialog comes first when Main.ruanjiantishi is "0";
					// otherwise the number is dialled directly.
					if (Main.ruanjiantishi.equalsIgnoreCase("0")) {
						ReserveDetail.this.initPopuptWindow();
					} else {
						Intent intentmobile = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + mobile2));
						startActivity(intentmobile);
					}

				}

			});

			content = (String) listItem.get(arg0).get("pub_transit");
			// Empty optional rows are hidden, as in MyDishAdapter.
			if(content==""||content==null||content.equals("")||content.equals(null)){
				tv_detail_transit.setVisibility(View.GONE);
			}else{
				tv_detail_transit.setText(content);
			}
			content = (String) listItem.get(arg0).get("pub_officeHours");
			if(content==""||content==null||content.equals("")||content.equals(null)){
				tv_detail_officeHours.setVisibility(View.GONE);
			}else{
				tv_detail_officeHours.setText(content);
			}
			content = (String) listItem.get(arg0).get("pub_vegetables");
			if(content==""||content==null||content.equals("")||content.equals(null)){
				tv_detail_vegetables.setVisibility(View.GONE);
			}else{
				tv_detail_vegetables.setText(content);
			}
			content = (String) listItem.get(arg0).get("pub_summary");
			if(content==""||content==null||content.equals("")||content.equals(null)){
				tv_detail_summary.setVisibility(View.GONE);
			}else{
				tv_detail_summary.setText(content);
			}
			idss = (String) listItem.get(arg0).get("pub_id");
			Log.d("444444444444444444444", idss);
			// Placeholder picture chosen by the last character of the id and by Properties.type,
			// as in MyDishAdapter.
			String ids = idss.charAt(idss.length() - 1) + "";
			if (ids.equals("0") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin0);
			} else if (ids.equals("1") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin1);
			} else if (ids.equals("2") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin2);
			} else if (ids.equals("3") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin3);
			} else if (ids.equals("4") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin4);
			} else if (ids.equals("5") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin5);
			} else if (ids.equals("6") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin6);
			} else if (ids.equals("7") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin7);
			} else if (ids.equals("8") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin8);
			} else if (ids.equals("9") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin9);
			} else if (ids.equals("0") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule0);
			} else if (ids.equals("1") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule1);
			} else if (ids.equals("2") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule2);
			} else if (ids.equals("3") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule3);
			} else if (ids.equals("4") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule4);
			} else if (ids.equals("5") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule5);
			} else if (ids.equals("6") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule6);
			} else if (ids.equals("7") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule7);
			} else if (ids.equals("8") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule8);
			} else if (ids.equals("9") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule9);
			}
			return myView;
		}

	}

	/**
	 * Adapter for "02" types on the detail_dish layout. Unlike MyDishAdapter it always shows the
	 * free-dish line, hides no empty rows, and always shows only the "用途:" label, since revisedata
	 * folds "02" application text into the discount. getItem returns null.
	 */
	class MyPubAdapter2 extends BaseAdapter {
		private LayoutInflater inflater;

		public MyPubAdapter2(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return listItem.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int arg0, View arg1, ViewGroup arg2) {

			View myView = inflater.inflate(R.layout.detail_dish, null);
			layout = (LinearLayout) myView.findViewById(R.id.detail_x);
			TextView tv_detail_name = (TextView) myView
					.findViewById(R.id.detail_name);
			TextView tv_detail_discount = (TextView) myView
					.findViewById(R.id.detail_discount);
			// The free-dish line stays visible for this type.
			TextView tv_free=(TextView) myView
					.findViewById(R.id.freedish);
			tv_detail_advance_num = (TextView) myView
					.findViewById(R.id.detail_advance_num);
			TextView tv_detail_price = (TextView) myView
					.findViewById(R.id.detail_price);

			tv_recommend = (TextView) myView.findViewById(R.id.recommendnum);
			button_collect = (Button) myView.findViewById(R.id.button_collect);
			tv_detailBut_map = (Button) myView.findViewById(R.id.detailBut_map);
			fenxianghaoyou = (Button) myView.findViewById(R.id.detailBut_share_in);
			tv_otherrecommend = (Button) myView.findViewById(R.id.button_otherrecommend);
			button_myrecommend = (Button) myView.findViewById(R.id.myrecommend);
			button_mycomment = (Button)myView.findViewById(R.id.mycomment);
			button_mycomment.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					mtyper= type;
					intent = new Intent(ReserveDetail.this,AddMyCommon.class);
					dianping= id;
					comon1[0] = id;
					comon1[1] = 1 + "";
					intent.putExtra("id", dianping);
					intent.putExtra("type", mtyper);
					startActivity(intent);
				}
			});
			button_recovery = (Button)myView.findViewById(R.id.recovery);
			button_recovery.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					revisedata();
				}
			});
			button_collect.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					collect();
					
				}

			});
			tv_otherrecommend.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(recommendnum.equals("0")){
						Toast.makeText(ReserveDetail.this,"该商家还没被推荐过",Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(ReserveDetail.this, RecommenderList.class);
						intent.putExtra("shopid", id);
						intent.putExtra("shopname", name);
						intent.putExtra("recommendnum", recommendnum);
						startActivity(intent);
					}
					
				}

			});
			fenxianghaoyou.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String zhe = mDiscount;
					if(zhe.equals(" 折")||zhe==" 折"){
						zhe = "  ";
					}else{
						zhe = "  "+zhe+"折   ";
					}

					fasongxinxi = "凭此到"+name+zhe+mAddress+mobile+"【来自手机百事通"+Properties.getCode(5)+"】";
					ThreadfwdDiscount threadfwdDiscount = new ThreadfwdDiscount();
					new Thread(threadfwdDiscount).start();
					Uri smsUri = Uri.parse("tel:" + "10086");
					Intent returnIt = new Intent(Intent.ACTION_VIEW, smsUri);
					returnIt.putExtra("sms_body",fasongxinxi);
					returnIt.setType("vnd.android-dir/mms-sms");
					startActivity(returnIt);
					Log.e("分享好友：",fasongxinxi);
				}

			});
			if (shopmap[0].equals("-1") || shopmap[0].equals("0.0")) {
				tv_detailBut_map.setVisibility(View.GONE);

			}
			tv_detailBut_map.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					Log.e("google map ", isPkgInstalled(ReserveDetail.this,
							"com.google.android.apps.maps") + "");
					if (isPkgInstalled(ReserveDetail.this,
							"com.google.android.apps.maps")) {
						Uri uriString = Uri.parse("http://ditu.google.cn/maps?"
								+ "hl=zh" + "&mrt=loc" + "&q=" + maps1 + "("
								+ mapname + ")");
						Intent i = new Intent(Intent.ACTION_VIEW, uriString);
						i.addFlags(0);
						i.setClassName("com.google.android.apps.maps",
								"com.google.android.maps.MapsActivity");
						startActivity(i);
					} else {
						Intent i = new Intent(ReserveDetail.this,
								ShopMapActivity.class);
						i.putExtra("shopLat",
								Double.parseDouble(shopmap[0]));
						i.putExtra("shopLon",
								Double.parseDouble(shopmap[1]));
						i.putExtra("shopName", mapname);
						i.putExtra("shopAddress", shopaddress);
						startActivity(i);
					}
				}

			});
			TextView tv_detail_application = (TextView) myView
					.findViewById(R.id.detail_application);

			TextView tv_detail_address = (TextView) myView
					.findViewById(R.id.detail_address);
			TextView tv_detail_mobile = (TextView) myView
					.findViewById(R.id.detail_mobile);
			TextView tv_detail_transit = (TextView) myView
					.findViewById(R.id.detail_transit);

			TextView tv_detail_officeHours = (TextView) myView
					.findViewById(R.id.detail_officeHours);
			TextView tv_detail_vegetables = (TextView) myView
					.findViewById(R.id.detail_vegetables);
			
			TextView tv_detail_summary = (TextView) myView
					.findViewById(R.id.detail_summary);
			image = (ImageView) myView.findViewById(R.id.product_image);
			image.setOnClickListener(photoShop);
			image.setOnLongClickListener(photoOwn);
			commentName1 = (TextView) myView
					.findViewById(R.id.adbance_name1111);
			commentText1 = (TextView) myView.findViewById(R.id.adbance_discount);
			commentName2 = (TextView) myView.findViewById(R.id.adbance_name1);
			commentText2 = (TextView) myView
					.findViewById(R.id.adbance_discount1);
			xian1 = (ImageView) myView.findViewById(R.id.detail_xian1);
			xian = (ImageView) myView.findViewById(R.id.detail_xian);
			gengduo = (Button) myView.findViewById(R.id.detail_gengduo);
			detail_pro11 = (ProgressBar) myView.findViewById(R.id.detail_pro11);
			noCommentView = (TextView) myView.findViewById(R.id.adbance_zanwu);
			String str_imageurl = (String) listItem.get(arg0).get("imgurl");
			Log.v("str_imageurl", str_imageurl+"");
			AsyncImageLoader myAsyncImageLoader = new AsyncImageLoader();
			// Downloads only for a non-null URL other than "-1", and tags the view so the callback
			// can find it.
			if (str_imageurl != null && !str_imageurl.equals("-1")) {
				image.setTag(str_imageurl);
				myCachedImage = myAsyncImageLoader.loadDrawable(str_imageurl, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String str_imageurl) {
						ImageView imageViewByTag = (ImageView) image.findViewWithTag(str_imageurl);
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
				Bitmap zoomBitmap = ImageUtil.zoomBitmap(bitmap, 100, 100);
				Bitmap roundBitmap = ImageUtil.getRoundedCornerBitmap(zoomBitmap, 10.0f);
				image.setImageBitmap(roundBitmap);
			}
			tv_detail_name.setText((String) listItem.get(arg0).get("pub_name"));
			tv_detail_discount.setText((String) listItem.get(arg0).get("pub_discount"));
			recommendnum = (String) listItem.get(arg0).get("pub_recommendnum");
			tv_recommend.setText("被推荐:" + (recommendnum) + "次", BufferType.SPANNABLE);

			Spannable spann = (Spannable) tv_recommend.getText();
			spann.setSpan(new ForegroundColorSpan(0xFFFF0000), 4,
					spann.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			advance_num = (String) listItem.get(arg0).get("pub_advance_num");
			// Needs at least four characters after trim, because the red span starts at index 3.
			tv_detail_advance_num.setText((advance_num.trim()), BufferType.SPANNABLE);
			Spannable spannnum = (Spannable) tv_detail_advance_num.getText();
			spannnum.setSpan(new ForegroundColorSpan(0xFFFF0000), 3,
					spannnum.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Loaded here, before the recommend button's enabled state is chosen further down.
			recommend = (String) listItem.get(arg0).get("pub_recommend");
			tv_detail_price.setText((String) listItem.get(arg0).get("pub_price"));
			// Always the bare label for this type; the row's application value is not shown.
			tv_detail_application.setText("用途:");
			
			tv_detail_address.setText((String) listItem.get(arg0).get("pub_address"));
			tv_free.setText((String) listItem.get(arg0).get("pub_freedish"));
			tv_detail_mobile.setText(Html.fromHtml("<u>" + (String) listItem.get(arg0).get("pub_mobile") + "</u>"));
			mobile2 = (String) listItem.get(arg0).get("pub_mobile");
			tv_detail_mobile.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (Main.ruanjiantishi.equalsIgnoreCase("0")) {
						ReserveDetail.this.initPopuptWindow();
					} else {
						Intent intentmobile = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + mobile2));
						startActivity(intentmobile);
					}

				}

			});
			if(recommend.equals("2")){
				button_myrecommend.setEnabled(false);
			}else{
				button_myrecommend.setEnabled(true);
			}
			button_myrecommend.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					if(recommend.equals("0")){
						Toast.makeText(ReserveDetail.this,"您还没有预订过该商家，不能进行推荐！",Toast.LENGTH_LONG).show();
					}else if(recommend.equals("-1")){
						Toast.makeText(ReserveDetail.this,"您已推荐过该商家，不能重复推荐！",Toast.LENGTH_LONG).show();
					}else{
						Intent intent = new Intent(ReserveDetail.this,
								MyRecommend.class);
						intent.putExtra("id", id);
						intent.putExtra("type", type);
						intent.putExtra("imgurl", imgurl);
						startActivity(intent);
					}
					
				}
			});

			// These rows are filled even when empty; none are hidden in this adapter.
			tv_detail_transit.setText((String) listItem.get(arg0).get("pub_transit"));

			tv_detail_officeHours.setText((String) listItem.get(arg0).get("pub_officeHours"));

			tv_detail_vegetables.setText((String) listItem.get(arg0).get("pub_vegetables"));

			tv_detail_summary.setText((String) listItem.get(arg0).get("pub_summary"));
			idss = (String) listItem.get(arg0).get("pub_id");
			Log.d("3333333333333333", idss);
			// Placeholder picture from the last character of the id, as in the other dish-layout
			// adapter.
			String ids = idss.charAt(idss.length() - 1) + "";
			if (ids.equals("0") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin0);
			} else if (ids.equals("1") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin1);
			} else if (ids.equals("2") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin2);
			} else if (ids.equals("3") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin3);
			} else if (ids.equals("4") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin4);
			} else if (ids.equals("5") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin5);
			} else if (ids.equals("6") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin6);
			} else if (ids.equals("7") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin7);
			} else if (ids.equals("8") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin8);
			} else if (ids.equals("9") && Properties.type == 1) {
				image.setImageResource(R.drawable.canyin9);
			} else if (ids.equals("0") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule0);
			} else if (ids.equals("1") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule1);
			} else if (ids.equals("2") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule2);
			} else if (ids.equals("3") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule3);
			} else if (ids.equals("4") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule4);
			} else if (ids.equals("5") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule5);
			} else if (ids.equals("6") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule6);
			} else if (ids.equals("7") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule7);
			} else if (ids.equals("8") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule8);
			} else if (ids.equals("9") && Properties.type == 2) {
				image.setImageResource(R.drawable.yule9);
			}
			return myView;
		}

	}

	/**
	 * Adapter for "03" types on the detail_information layout. It moves values into other rows:
	 * price is hidden, application shows the service, office hours shows the surroundings, and
	 * vegetables shows the summary. It sets no id-based placeholder picture, and getItem returns
	 * null.
	 */
	class MyPubAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyPubAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return listItem.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int arg0, View arg1, ViewGroup arg2) {

			View myView = inflater.inflate(R.layout.detail_information, null);
			layout = (LinearLayout) myView.findViewById(R.id.detail_x);
			TextView tv_detail_name = (TextView) myView
					.findViewById(R.id.detail_name);
			TextView tv_detail_discount = (TextView) myView
					.findViewById(R.id.detail_discount);
			tv_detail_advance_num = (TextView) myView
					.findViewById(R.id.detail_advance_num);
			tv_recommend = (TextView) myView.findViewById(R.id.recommendnum);
			TextView tv_detail_price = (TextView) myView
					.findViewById(R.id.detail_price);

			TextView tv_detail_application = (TextView) myView
					.findViewById(R.id.detail_application);

			TextView tv_detail_address = (TextView) myView
					.findViewById(R.id.detail_address);
			TextView tv_detail_mobile = (TextView) myView
					.findViewById(R.id.detail_mobile);
			TextView tv_detail_transit = (TextView) myView
					.findViewById(R.id.detail_transit);

			TextView tv_detail_officeHours = (TextView) myView
					.findViewById(R.id.detail_officeHours);
			TextView tv_detail_vegetables = (TextView) myView
					.findViewById(R.id.detail_vegetables);
			button_collect = (Button) myView.findViewById(R.id.button_collect);
			tv_detailBut_map = (Button) myView.findViewById(R.id.detailBut_map);
			fenxianghaoyou = (Button) myView.findViewById(R.id.detailBut_share_in);
			tv_otherrecommend = (Button) myView.findViewById(R.id.button_otherrecommend);
			button_myrecommend = (Button) myView.findViewById(R.id.myrecommend);
			button_mycomment = (Button)myView.findViewById(R.id.mycomment);
			button_mycomment.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					mtyper= type;
					intent = new Intent(ReserveDetail.this,AddMyCommon.class);
					dianping= id;
					comon1[0] = id;
					comon1[1] = 1 + "";
					intent.putExtra("id", dianping);
					intent.putExtra("type", mtyper);
					startActivity(intent);
				}
			});
			button_recovery = (Button)myView.findViewById(R.id.recovery);
			button_recovery.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					revisedata();
				}
			});

			button_collect.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					collect();
				}

			});
			tv_otherrecommend.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(recommendnum.equals("0")){
						Toast.makeText(ReserveDetail.this,"该商家还没被推荐过",Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(ReserveDetail.this, RecommenderList.class);
						intent.putExtra("shopid", id);
						intent.putExtra("shopname", name);
						intent.putExtra("recommendnum", recommendnum);
						startActivity(intent);
					}
					
				}

			});
			fenxianghaoyou.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String zhe = mDiscount;
					if(zhe.equals(" 折")||zhe==" 折"){
						zhe = "  ";
					}else{
						zhe = "  "+zhe+"折   ";
					}

					fasongxinxi = "凭此到"+name+zhe+mAddress+mobile+"【来自手机百事通"+Properties.getCode(5)+"】";
					ThreadfwdDiscount threadfwdDiscount = new ThreadfwdDiscount();
					new Thread(threadfwdDiscount).start();
					Uri smsUri = Uri.parse("tel:" + "10086");
					Intent returnIt = new Intent(Intent.ACTION_VIEW, smsUri);
					returnIt.putExtra("sms_body",fasongxinxi);
					returnIt.setType("vnd.android-dir/mms-sms");
					startActivity(returnIt);
					Log.e("分享好友：",fasongxinxi);
				}

			});
			if (shopmap[0].equals("-1") || shopmap[0].equals("0.0")) {
				tv_detailBut_map.setVisibility(View.GONE);

			}
			tv_detailBut_map.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					Log.e("google map ", isPkgInstalled(ReserveDetail.this,
							"com.google.android.apps.maps") + "");
					if (isPkgInstalled(ReserveDetail.this,
							"com.google.android.apps.maps")) {
						Uri uriString = Uri.parse("http://ditu.google.cn/maps?"
								+ "hl=zh" + "&mrt=loc" + "&q=" + maps1 + "("
								+ mapname + ")");
						Intent i = new Intent(Intent.ACTION_VIEW, uriString);
						i.addFlags(0);
						i.setClassName("com.google.android.apps.maps",
								"com.google.android.maps.MapsActivity");
						startActivity(i);
					} else {
						Intent i = new Intent(ReserveDetail.this,
								ShopMapActivity.class);
						i.putExtra("shopLat",
								Double.parseDouble(shopmap[0]));
						i.putExtra("shopLon",
								Double.parseDouble(shopmap[1]));
						i.putExtra("shopName", mapname);
						i.putExtra("shopAddress", shopaddress);
						startActivity(i);
					}
				}

			});
			image = (ImageView) myView.findViewById(R.id.product_image);
			image.setOnClickListener(photoShop);
			image.setOnLongClickListener(photoOwn);
			commentName1 = (TextView) myView
					.findViewById(R.id.adbance_name1111);
			commentText1 = (TextView) myView.findViewById(R.id.adbance_discount);
			commentName2 = (TextView) myView.findViewById(R.id.adbance_name1);
			commentText2 = (TextView) myView
					.findViewById(R.id.adbance_discount1);
			xian1 = (ImageView) myView.findViewById(R.id.detail_xian1);
			xian = (ImageView) myView.findViewById(R.id.detail_xian);
			gengduo = (Button) myView.findViewById(R.id.detail_gengduo);
			detail_pro11 = (ProgressBar) myView.findViewById(R.id.detail_pro11);
			noCommentView = (TextView) myView.findViewById(R.id.adbance_zanwu);
			String str_imageurl = (String) listItem.get(arg0).get("imgurl");
			Log.v("str_imageurl", str_imageurl+"");
			AsyncImageLoader myAsyncImageLoader = new AsyncImageLoader();
			// Same rule as the other adapters: a null or "-1" URL skips the download, and the tag
			// lets the callback find the view.
			if (str_imageurl != null && !str_imageurl.equals("-1")) {
				image.setTag(str_imageurl);
				myCachedImage = myAsyncImageLoader.loadDrawable(str_imageurl, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String str_imageurl) {
						ImageView imageViewByTag = (ImageView) image.findViewWithTag(str_imageurl);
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
				Bitmap zoomBitmap = ImageUtil.zoomBitmap(bitmap, 100, 100);
				Bitmap roundBitmap = ImageUtil.getRoundedCornerBitmap(zoomBitmap, 10.0f);
				image.setImageBitmap(roundBitmap);
			}
			tv_detail_name.setText((String) listItem.get(arg0).get("pub_name"));
			tv_detail_discount.setText((String) listItem.get(arg0).get("pub_discount"));
			recommendnum = (String) listItem.get(arg0).get("pub_recommendnum");
			tv_recommend.setText("被推荐:" + (recommendnum) + "次", BufferType.SPANNABLE);

			Spannable spann = (Spannable) tv_recommend.getText();
			// Colours the recommendation count between the four-character prefix and the final
			// "次".
			spann.setSpan(new ForegroundColorSpan(0xFFFF0000), 4,
					spann.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			recommend = (String) listItem.get(arg0).get("pub_recommend");

			// "2" disables the recommend button; the click handles "0" and "-1" with refusal
			// toasts.
			if(recommend.equals("2")){
				button_myrecommend.setEnabled(false);
			}else{
				button_myrecommend.setEnabled(true);
			}
			button_myrecommend.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					if(recommend.equals("0")){
						Toast.makeText(ReserveDetail.this,"您还没有预订过该商家，不能进行推荐！",Toast.LENGTH_LONG).show();
					}else if(recommend.equals("-1")){
						Toast.makeText(ReserveDetail.this,"您已推荐过该商家，不能重复推荐！",Toast.LENGTH_LONG).show();
					}else{
						Intent intent = new Intent(ReserveDetail.this,
								MyRecommend.class);
						intent.putExtra("id", id);
						intent.putExtra("type", type);
						intent.putExtra("imgurl", imgurl);
						startActivity(intent);
					}
					
				}
			});

			advance_num = (String) listItem.get(arg0).get("pub_advance_num");
			// Needs at least four characters after trim, because the red span starts at index 3.
			tv_detail_advance_num.setText((advance_num.trim()), BufferType.SPANNABLE);
			Spannable spannnum = (Spannable) tv_detail_advance_num.getText();
			spannnum.setSpan(new ForegroundColorSpan(0xFFFF0000), 3,
					spannnum.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The price view gets the advance count and is then hidden, so it shows nothing for
			// this type.
			tv_detail_price.setText((String) listItem.get(arg0).get("pub_advance_num"));
			tv_detail_price.setVisibility(View.GONE);
			// The application row shows the service text for this type.
			tv_detail_application.setText((String) listItem.get(arg0).get("pub_service"));

			tv_detail_address.setText((String) listItem.get(arg0).get("pub_address"));
			tv_detail_mobile.setText(Html.fromHtml("<u>" + (String) listItem.get(arg0).get("pub_mobile") + "</u>"));
			mobile2 = (String) listItem.get(arg0).get("pub_mobile");
			tv_detail_mobile.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (Main.ruanjiantishi.equalsIgnoreCase("0")) {
						ReserveDetail.this.initPopuptWindow();
					} else {
						Intent intentmobile = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + mobile2));
						startActivity(intentmobile);
					}

				}

			});

			tv_detail_transit.setText((String) listItem.get(arg0).get("pub_transit"));

			// The office-hours row shows the surroundings, and the vegetables row below it shows
			// the summary.
			tv_detail_officeHours.setText((String) listItem.get(arg0).get("pub_surrounding"));

			tv_detail_vegetables.setText((String) listItem.get(arg0).get("pub_summary"));

			idss = (String) listItem.get(arg0).get("pub_id");
			Log.d("3333333333333333", idss);

			return myView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen's resume to the MobclickAgent analytics library; onPause reports the
		// matching pause.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	/**
	 * Cleared by Back. The worker threads test it before posting a detail or reviews message, and
	 * before opening the error screen after a failed detail fetch.
	 */
	Boolean isgoon = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen without clearing Properties.canshu, unlike the top-left back
		// button, which clears it and returns to Main.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isgoon = false;
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 展示免费电话的toast
	private void showToastFreeCall() {
		// A toast with the custom mtoast layout and long duration, shown while the free-call
		// request runs.
		View layout = getLayoutInflater().inflate(R.layout.mtoast, null);
		TextView textView = (TextView) layout.findViewById(R.id.text);
		Toast toast = new Toast(this);
		textView.setText("正在接通商家...");
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();

	}

	/**
	 * Same custom toast as above, with the discount-message text; the discount and hotel-option
	 * actions show it.
	 */
	private void showToastDiscount() {
		View layout = getLayoutInflater().inflate(R.layout.mtoast, null);
		TextView textView = (TextView) layout.findViewById(R.id.text);
		Toast toast = new Toast(this);
		textView.setText("正在接收折扣短信...");
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

}
