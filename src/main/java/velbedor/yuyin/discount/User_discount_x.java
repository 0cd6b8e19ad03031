/*
 * Shows one saved discount, taken from a "lss"-joined record passed in the intent. If the record's
 * stored month and day equal today, it forwards straight to the reservation detail screen;
 * otherwise it shows an expired notice with regain and delete buttons. Regain removes the record
 * from the static list chosen by type and asks the server again on a worker thread, using
 * userpubConnection when field 1 holds a "$" and userdiscountConnection otherwise, while the
 * shared dialog field shows progress. Both requests read one server string, map codes -1 to -4 to
 * error screens and pass any other reply to Search_NoteShow, while delete removes the record and
 * reopens the discount list.
 */
package velbedor.yuyin.discount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.book.ReserveDetail;
import velbedor.yuyin.book.Search_NoteShow;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**用户的折扣信息
 *
 *
 */
public class User_discount_x extends Activity {

	Intent intent;
	String type,searchStr;
	/**
	 * Filled in onCreate by splitting the "s" extra on "lss"; index 1 is also read, and a "$" in
	 * it selects the hotel-type request.
	 */
	String[] discountFields;  //0 ID  4 时间  5 城市
	/**
	 * Only slots 0 (shop id) and 1 (text after the first "$" of field 1) are written, and only
	 * userpubConnection reads them.
	 */
	String[] pubArgs = new String[12] ;
	String[] shopIds = new String[3]; 
	/**
	 * Row index from the "ss" extra, default 0; records are removed at size-1-position, so row 0
	 * is the last element, e.g. size 5 and position 1 remove index 3.
	 */
	int position;
	EditText etel;
	String intel;

	String urlName,result;
	/**
	 * Progress dialog shared with the worker threads, which dismiss it when a request ends; each
	 * regain request replaces it.
	 */
	Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shownote);

		intent = getIntent();
		type = intent.getStringExtra("type");
		searchStr = intent.getStringExtra("s");

		discountFields = searchStr.split("lss");
		position = intent.getIntExtra("ss", 0);
		Log.v("int a", position+"");
		
		// Field 4 split on "wzc": index 1 is compared with the month and index 2 with the day, so
		// it needs at least three parts.
		String[] data2 = discountFields[4].split("wzc");
		
		Time t = new Time();
		t.setToNow(); // 取得系统时间。

		// Time.month counts from 0, so March (2) becomes 3 to match the stored month.
		int numsmonth= (t.month) + 1;

		String xianzaiyue= String.valueOf(numsmonth);
		String xianzairi = String.valueOf(t.monthDay);
		
		// Matching is textual and both sides are plain numbers without leading zeros, e.g. day 7
		// is "7", so a stored "07" takes the expired branch.
		if(xianzairi.equals(data2[2]) && xianzaiyue.equals(data2[1])){  //日期为今天时跳转到详情页面
			
			Intent  ys = new Intent(this, ReserveDetail.class);
			ys.setAction("START_FROM_User_discount_x");
			// The city goes through a static field on ReserveDetail rather than an extra, and is
			// set before that screen starts.
			ReserveDetail.cityyes=discountFields[5];
			Log.e("cityyes", discountFields[5]);
			ys.putExtra("id", discountFields[0]);
			ys.putExtra("imgurl", "-1");
			startActivity(ys);
			// Finishing keeps this screen out of the back stack.
			finish();
			
		}else{
		Log.v("xianzaiyue", xianzaiyue);
		Log.v("xianzairi", xianzairi);
		Log.v("ri", data2[2]);
		Log.v("yue", data2[1]);

		TextView textView =(TextView) findViewById(R.id.shounoteView);
		textView.setText("      折扣已过期,请重新获得");
		
		Button mailbtn = (Button) findViewById(R.id.shounotewidget34);// 重新获得按钮
		mailbtn.setText(R.string.button_regain);
		mailbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// A discount from another city is still regained, after a toast naming its city;
				// only a matching city goes through the phone-number check below.
				if(!discountFields[5].equals(Properties.city)){
					Toast.makeText(User_discount_x.this, "该商家位于"+discountFields[5]+"。", Toast.LENGTH_LONG).show();
					// Disabling the button stops a second tap from removing another record and
					// starting another request.
					v.setEnabled(false);
					// Type "0" selects Properties.discount and any other value
					// Properties.discounttui; removal happens before the request, so the record is
					// gone even if the request fails.
					if(type=="0" ||type.equals("0")){
						Properties.discount.removeElementAt(
								Properties.discount.size()-1-position);
					}else{
						Properties.discounttui.removeElementAt(
								Properties.discounttui.size()-1-position);
					}
					Log.v("$$$1", discountFields[1]);
					if(discountFields[1].indexOf("$")!=-1){


						Log.d("33333333333333", "33333333333");
						// split takes a regex in which "$" means end of input, so each "$" is
						// first swapped for a literal marker; e.g. "a$b" becomes "anihaob" and
						// splits to ["a","b"], giving hotel type "b". A "$" at the very end leaves
						// no second part.
						String s = discountFields[1].replace("$", "nihao");
						Log.v("s", s);
						String[] ss=null;
						ss=s.split("nihao");
						pubArgs[0] = discountFields[0];
						Log.v("id", pubArgs[0]);
						pubArgs[1] = ss[1];

						View view1 = getLayoutInflater().inflate(R.layout.freephone_dialog, null);
						dialog = new Dialog(User_discount_x.this,R.style.dialog);

						dialog.setContentView(view1);
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
						TextView textx = (TextView)view1.findViewById(R.id.name);
						textx.setText("正在连接服务器");
						TextView textb = (TextView)view1.findViewById(R.id.text);
						textb.setText("连接中,请稍后..");

						// The request runs off the UI thread, and Threadpub dismisses the dialog
						// when it finishes.
						Threadpub et1 = new Threadpub();
						new Thread(et1).start();
					}else{

						Log.d("44444444444444", "44444444444444");
						shopIds[0]= discountFields[0];
						View view1 =  getLayoutInflater().inflate(R.layout.freephone_dialog, null);

						dialog = new Dialog(User_discount_x.this,R.style.dialog);
						dialog.setContentView(view1);
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
						TextView textx = (TextView)view1.findViewById(R.id.name);
						textx.setText("正在连接服务器");
						TextView textb = (TextView)view1.findViewById(R.id.text);
						textb.setText("连接中,请稍后..");

						Threaduserdiscount et2 = new Threaduserdiscount();
						new Thread(et2).start();
					}
				}else{
					// With no phone number stored, only a prompt is shown: the record is not
					// removed and no request starts until the user taps regain again.
					if(Properties.mobile.equals("")){ //当前手机号为空时
						
						View etelView = getLayoutInflater().inflate(R.layout.user_message, null);
						// This local dialog shadows the field, so the request threads never
						// dismiss it; only a valid save does.
						final Dialog dialog = new Dialog(User_discount_x.this,R.style.dialog);

						dialog.setContentView(etelView);
						dialog.show();

						dialog.setCanceledOnTouchOutside(true);

						etel = (EditText)etelView.findViewById(R.id.tell1);
						Button btn = (Button)etelView.findViewById(R.id.button_save);

						btn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								// The prompt acts only while the stored number is shorter than 11
								// characters after trimming.
								if(Properties.mobile.trim().length()<11){ //当没有手机号的时候
									
									intel = etel.getText().toString();
									
									if(intel.trim().length()==0){
										Toast.makeText(User_discount_x.this, "输入号码后我才能为您服务哦！", Toast.LENGTH_SHORT).show();
									}else if(intel.trim().length()==11){
										Properties.mobile=intel;
										dialog.dismiss();
									}else{
										Toast.makeText(User_discount_x.this, "格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
						
					}else{      //当有手机号的时候,要保证城市要一样
						// Same flow as the other-city branch, without the toast.
						if(discountFields[5].equals(Properties.city)){    //当折扣的城市和现在城市匹配的时候
							v.setEnabled(false);
							if(type=="0" ||type.equals("0")){
								Properties.discount.removeElementAt(
										Properties.discount.size()-1-position);
							}else{
								Properties.discounttui.removeElementAt(
										Properties.discounttui.size()-1-position);
							}
							Log.v("$$$1", discountFields[1]);
							if(discountFields[1].indexOf("$")!=-1){


								Log.d("33333333333333", "33333333333");
								String s = discountFields[1].replace("$", "nihao");
								Log.v("s", s);
								String[] ss=null;
								ss=s.split("nihao");
								pubArgs[0] = discountFields[0];
								Log.v("id", pubArgs[0]);
								pubArgs[1] = ss[1];

								View view1 = getLayoutInflater().inflate(R.layout.freephone_dialog, null);
								dialog = new Dialog(User_discount_x.this,R.style.dialog);

								dialog.setContentView(view1);
								dialog.show();
								dialog.setCanceledOnTouchOutside(true);
								TextView textx = (TextView)view1.findViewById(R.id.name);
								textx.setText("正在连接服务器");
								TextView textb = (TextView)view1.findViewById(R.id.text);
								textb.setText("连接中,请稍后..");

								Threadpub et1 = new Threadpub();
								new Thread(et1).start();
							}else{

								Log.d("44444444444444", "44444444444444");
								shopIds[0]= discountFields[0];
								View view1 =  getLayoutInflater().inflate(R.layout.freephone_dialog, null);

								dialog = new Dialog(User_discount_x.this,R.style.dialog);
								dialog.setContentView(view1);
								dialog.show();
								dialog.setCanceledOnTouchOutside(true);
								TextView textx = (TextView)view1.findViewById(R.id.name);
								textx.setText("正在连接服务器");
								TextView textb = (TextView)view1.findViewById(R.id.text);
								textb.setText("连接中,请稍后..");

								Threaduserdiscount et2 = new Threaduserdiscount();
								new Thread(et2).start();
							}


						}

					}
				}
			}
		});

		Button deletebtn = (Button) findViewById(R.id.shounotewidget42);// 删除按钮
		deletebtn.setText(R.string.button_delete);

		deletebtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.v("guoqi", "guoqi");

				if(type=="0" ||type.equals("0")){
					Properties.discount.removeElementAt(
							Properties.discount.size()-1-position);
				}else{
					Properties.discounttui.removeElementAt(
							Properties.discounttui.size()-1-position);
				}

				// Discount.DiscountA, when set, is finished before a new Discount screen starts.
				if (Discount.DiscountA != null)
					Discount.DiscountA.finish();
				Intent intent = new Intent(User_discount_x.this,
						Discount.class);
				startActivity(intent);
				finish();


			}
		});
		}
	}

	/**
	 * Runs the request off the UI thread. The dialog is dismissed whether or not the request
	 * threw; a failed request shows the network message and closes this screen.
	 */
	class Threadpub implements Runnable {
		public void run() {
			try {
				userpubConnection();
			} catch (IOException e) {
				e.printStackTrace();
				Intent intent= new Intent();
				intent.setAction("com.yuyin.Error");
				Properties.error=182;
				startActivity(intent);
				finish();
			}
			dialog.dismiss();
		}
	};

	/**
	 * Same handling as Threadpub for the request without a hotel type: an IOException sets
	 * Properties.error to 182, opens the error screen and closes this one, and the dialog is
	 * dismissed either way.
	 */
	class Threaduserdiscount implements Runnable {
		public void run() {
			try {
				userdiscountConnection();
			} catch (IOException e) {
				e.printStackTrace();
				Intent intent= new Intent();
				intent.setAction("com.yuyin.Error");
				Properties.error=182;
				startActivity(intent);
				finish();
			}
			dialog.dismiss();
		}
	};
	
	public void userdiscountConnection() throws IOException { //用户的折扣连接
		// The shop id is appended to the query unencoded, while the city travels in a header.
		urlName = Properties.getDiscountMesUrl() + "?shopid=" + discountFields[0];
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		//城市编码后放入请求头
		String city = URLEncoder.encode(discountFields[5], "UTF8").replace('%', 'k');
		// 设置连接的一些属性
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent",
		"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type",
		"application/x-www-form-urlencoded");
		// The city is URL-encoded as UTF-8 and each '%' replaced by 'k', so "a,b" is sent as
		// "ak2Cb"; the header then holds only letters, digits and the few signs URLEncoder leaves
		// as they are.
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());
		conn.connect();

		InputStream is = null;
		is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		// readUTF expects a two-byte length followed by modified UTF-8, so the server must reply
		// in that form; a stream that ends early throws EOFException, which the calling thread
		// handles as an IOException.
		result = dis.readUTF();

		
		// Codes -1, -2, -3 and -4 set Properties.error to 2, 3, 5 and 6 before the error screen
		// opens; any other text counts as a result.
		if (result.equals("-1")) {
			Intent intent= new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error=2;
			startActivity(intent);

			dialog.dismiss();
			finish();
		} else if (result.equals("-2")) {
			Intent intent= new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error=3;
			startActivity(intent);
			dialog.dismiss();
			finish();
		} else if(result.equals("-3")){
			Intent intent= new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error=5;
			startActivity(intent);
			dialog.dismiss();
			finish();
		} else if(result.equals("-4")){

			Intent intent= new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error=6;
			startActivity(intent);
			dialog.dismiss();
			finish();

		} else {

			// The raw result, the original record and its city go to Search_NoteShow, and the
			// static Discount.zhekouku is set to 1 before this screen finishes.
			Intent ys = new Intent(this, Search_NoteShow.class);
			ys.putExtra("result", result);
			ys.putExtra("str", searchStr);
			ys.putExtra("city", discountFields[5]);
			startActivity(ys);
			dialog.dismiss();
			Discount.zhekouku=1;
			finish();

		}

	}
	
	public void userpubConnection()   //按商家和酒店类型连接
			throws IOException {
		// The hotel type is URL-encoded for the query, while the shop id is appended as it is.
		urlName = Properties.getConnHotelCountMSM()+ "?shopid=" + pubArgs[0]+"&hoteltype="+URLEncoder.encode(pubArgs[1], "UTF8");
				 
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		//城市编码后放入请求头
		String city = URLEncoder.encode(discountFields[5], "UTF8").replace('%', 'k');
		// 设置连接的一些属性
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent",
		"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type",
		"application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());
		conn.connect();

		InputStream is = null;
		is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		Log.v("SJBST", result);

		// Same code mapping as userdiscountConnection, but here the dialog is left for Threadpub
		// to dismiss after this returns.
		if (result.equals("-1")) {

			Intent  error = new Intent();
			error.setAction("com.yuyin.Error");
			Properties.error=2;
			startActivity(error);
		
			finish();
		} else if (result.equals("-2")) {

			Intent  error = new Intent();
			error.setAction("com.yuyin.Error");
			Properties.error=3;
			startActivity(error);
			
			finish();
		}else if(result.equals("-3")){

			Intent  error = new Intent();
			error.setAction("com.yuyin.Error");
			Properties.error=5;
			startActivity(error);
			finish();
		}else if(result.equals("-4")){

			Intent  error = new Intent();
			error.setAction("com.yuyin.Error");
			Properties.error=6;
			startActivity(error);
			finish();
		}
		 else {

			
			Intent ys = new Intent(this, Search_NoteShow.class);
			ys.putExtra("result", result);
			ys.putExtra("str", searchStr);
			ys.putExtra("city", discountFields[5]);
			startActivity(ys);
			Discount.zhekouku=1;
			finish();
			
		}

	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent pairs onResume with onPause to time each visit, so both calls must stay
		// together.
		MobclickAgent.onResume(this);       //统计时长

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
