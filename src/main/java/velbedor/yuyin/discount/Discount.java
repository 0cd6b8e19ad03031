/*
 * Shows two sets of saved offers, taken from Properties.discount and Properties.discounttui, in
 * one grid, with two tab buttons that switch between them. Each entry is a string split on "lss"
 * into id, name, count, content, time, city and type parts, and its time part is split on "wzc"
 * into five display fields. The field type ("0" for the first set, "1" for the second) picks which
 * adapter fills rows and which raw array a tapped row reads from, and the tapped entry is handed
 * to User_discount_x. A row's forward button opens the messaging app with a composed text. For the
 * first set only, it also starts a background thread that reports the forward to a server with a
 * GET request.
 */
package velbedor.yuyin.discount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class Discount extends Activity {

	Context Context;
	/**
	 * These are parallel arrays indexed by grid position, newest entry first. The arrays with the
	 * "1" suffix hold the second set.
	 */
	String[] names, contents,collects, ids,counts,times,city,types;
	String[] names1, contents1,collects1, ids1,counts1,times1,city1,types1;
	String[] mobile;
	int size, selected,size1,t;
	public static int zhekouku=0;
	/**
	 * The forward text is written by a row's click handler and later URL-encoded in place by
	 * fwdDiscount on a worker thread.
	 */
	public static String faabuxinxi;
	public static String fasongxinxi;
	
	/** 定义UI变量 */
	public static Activity discountac;
	/**
	 * Both static fields are set to this activity in onCreate, so other code can reach the running
	 * instance without holding a reference.
	 */
	public static Activity DiscountA;
	Intent intent;
	GridView discountku;
	LinearLayout layout;
	TextView tv_gone;
	// 定义变量
	String[] discount, collect_s;
	// 定义用来存放各键值对的集合
	ArrayList<HashMap<String, Object>> listItem = null;
	ArrayList<HashMap<String, Object>> listItem1 = null;
	HashMap<String, Object> map = null;
	HashMap<String, Object> map1 = null;
	/**
	 * j and k are the next write positions for the two fill loops in onCreate.
	 */
	int j = 0,k=0;
	int pass = 0;
	String[] str = new String[7];
	Dialog dia;

	Myadapter adapter=null;
	Myadapter1 adapter1=null;
	Button tuisong,zhekou;
	/**
	 * This field is shared by the tab buttons, both adapters and the item click handler, so all of
	 * them must agree on "0" and "1".
	 */
	String type="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置显示布局
		setContentView(R.layout.discountku);

		// An extra value of 1 opens the second tab first. When the extra is missing, the default 0
		// opens the first tab.
		selected=this.getIntent().getIntExtra("selected", 0);

		// The array lengths are fixed from these sizes, so each later loop must stay within them.
		size = Properties.discount.size();
		size1 = Properties.discounttui.size();
		collects=new String[size]; 
		ids = new String[size];
		names = new String[size];
		counts=new String[size];
		contents = new String[size];
		times = new String[size];
		city = new String[size];
		types=new String[size];

		collects1=new String[size1]; 
		ids1 = new String[size1];
		names1 = new String[size1];
		counts1=new String[size1];
		contents1 = new String[size1];
		times1= new String[size1];
		city1 = new String[size1];
		types1=new String[size1];
		
		listItem = new ArrayList<HashMap<String, Object>>();

		listItem1 = new ArrayList<HashMap<String, Object>>();
		
		// These listeners read discountku, which is only assigned further down. That works because
		// a click can only come after onCreate has returned.
		zhekou=(Button)findViewById(R.id.zhekou);
		zhekou.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type="0";
				zhekou.setTextColor(Color.RED);
				tuisong.setTextColor(Color.BLACK);	
				// When the list is empty, a different background image replaces the list
				// background.
				if (Properties.discount.size()!=0) {
					discountku.setBackgroundResource(R.drawable.background_main_center);
				}else {
					discountku.setBackgroundResource(R.drawable.wzk);
				}
				
				adapter=new Myadapter(Discount.this);
				discountku.setAdapter(adapter);
				
			}
		});
		
		tuisong=(Button)findViewById(R.id.tuisong);
		tuisong.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type="1";
				zhekou.setTextColor(Color.BLACK);
				tuisong.setTextColor(Color.RED);
				if (Properties.discounttui.size()!=0) {
					discountku.setBackgroundResource(R.drawable.background_main_center);
				}else {
					discountku.setBackgroundResource(R.drawable.wzk);
				}
				adapter1=new Myadapter1(Discount.this);
				discountku.setAdapter(adapter1);
			}
		});



		discountac=this;
		DiscountA=this;

		discountku = (GridView) findViewById(R.id.f_discountku);
		discount = new String[size];

		// Builds short preview strings from only the newest entries. For example, with size 40, t
		// is 10 and i runs from 39 down to 11. With size 20, t is 0 and i runs from 19 down to 1.
		if(size!=0){

			if((size-1)>30){
				t=(size-30);
			}else{
				t=0;
			}
			for (int i = size - 1; i > t; i--) {
				final String[] s1 = Properties.discount.get(i).toString().split("lss");
				Log.d("2222222222222222222", s1[1]);
				if (s1[1] != null && !(s1[1].equals("null"))) {
					// Each "$" in the name part becomes a line break for display.
					if(s1[1].indexOf("$")!=-1){
						final String s11=s1[1].replace("$", "\n");
						discount[(size - i)] =s11+"  "+s1[2];
					}else{
						discount[(size - i)] =s1[1]+"  "+s1[2];
					}
					
				} else {
					// An entry whose name part is null or the text "null" is removed from the
					// shared list, and size is reduced so the fill loop below skips it.
					Properties.discount.remove(i);
					size--;
				}
			}	
		}


		// Walks from the last entry to the first, so the newest entry ends up at position 0. Every
		// entry needs at least seven "lss" parts, or indexing collect_s throws. For example,
		// "5lssA$Blss8lss…" gives id "5", name "A" and "B" on two lines, and count "8折". The "折"
		// suffix is added only when the name contains "$".
		for (int i = size - 1; i >= 0; i--) {
			final String collects1 = Properties.discount.get(i).toString();
			collect_s = collects1.split("lss");
			// The unsplit entry is kept so the detail screen receives it whole.
			collects[j]=collects1;
			ids[j] = collect_s[0];																						 	
			Log.v("name2", collect_s[1]); 
			if(collect_s[1].indexOf("$")!=-1){
				names[j] = collect_s[1].replace("$", "\n");
				counts[j]=collect_s[2]+"折";
			}else{
				names[j] = collect_s[1];
				counts[j]=collect_s[2];
			}
			
			contents[j] = collect_s[3];
			times[j] = collect_s[4];
			city[j] = collect_s[5];
			types[j]=collect_s[6];
			// The map keys must match the ones Myadapter.getView reads.
			map = new HashMap<String, Object>();
			map.put("id",ids[j]);
			map.put("name", names[j]);
			map.put("count", counts[j]);
			map.put("content", contents[j]);
			map.put("time", times[j]);
			map.put("city", city[j]);
			map.put("type", types[j]);
			listItem.add(map);
			j++;
		}

		// Repeats the same steps for the second set, with keys ending in "1". Here collects1 is
		// the field array. The local variable of the same name at the top of the first loop was
		// scoped to that loop body only.
		for (int i = size1 - 1; i >= 0; i--) {
			final String collects2 = Properties.discounttui.get(i).toString();
			collect_s = collects2.split("lss");
			collects1[k]=collects2;
			ids1[k] = collect_s[0];																						 	
			Log.v("name3", collect_s[1]); 
			if(collect_s[1].indexOf("$")!=-1){
				names1[k] = collect_s[1].replace("$", "\n");
				counts1[k]=collect_s[2]+"折";
			}else{
				names1[k] = collect_s[1];
				counts1[k]=collect_s[2];
			}
			
			contents1[k] = collect_s[3];
			times1[k] = collect_s[4];
			city1[k] = collect_s[5];
			types1[k]=collect_s[6];
			map1 = new HashMap<String, Object>();
			map1.put("id1",ids1[k]);
			map1.put("name1", names1[k]);
			map1.put("count1", counts1[k]);
			map1.put("content1", contents1[k]);
			map1.put("time1", times1[k]);
			map1.put("city1", city1[k]);
			map1.put("type1", types1[k]);
			listItem1.add(map1);
			k++;
		}
		
		// When both sets are empty, the screen shows a placeholder and a toast, then finishes
		// straight away.
		if (size == 0 && size1==0) {
			final String[] cuowu = new String[] { "您还没有获取折扣！" };
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.simple_list_item, cuowu);
			discountku.setAdapter(adapter);
			Toast.makeText(this, "亲，您还没有领取过折扣哦，赶快去领取吧！", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			adapter1=new Myadapter1(this);
			adapter=new Myadapter(this);
			//如果选中推送或没有折扣，则进入推送界面,否则进入折扣优惠
			if (selected==1||Properties.discount.size()==0) {
				type="1";
				zhekou.setTextColor(Color.BLACK);
				tuisong.setTextColor(Color.RED);
				discountku.setAdapter(adapter1);//绑定列表
				if (Properties.discounttui.size()!=0) {
					discountku.setBackgroundResource(R.drawable.background_main_center);
				}else {
					discountku.setBackgroundResource(R.drawable.wzk);
				}
			}else {
				type="0";
				zhekou.setTextColor(Color.RED);
				tuisong.setTextColor(Color.BLACK);
				discountku.setAdapter(adapter);	
				if (Properties.discount.size()!=0) {
					discountku.setBackgroundResource(R.drawable.background_main_center);
				}else {
					discountku.setBackgroundResource(R.drawable.wzk);
				}
			}

			
			
			
			
			// The position indexes collects or collects1 in the same newest-first order the fill
			// loops used.
			discountku.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// 打开折扣详情
					intent = new Intent(Discount.this, User_discount_x.class);
					// The type extra tells the detail screen which set the entry came from.
					intent.putExtra("type",type);
					Log.e("Discount type", type);
					if (type=="0") {
						intent.putExtra("s", collects[position]);
						intent.putExtra("ss", position);
					}else {
						intent.putExtra("s", collects1[position]);
						intent.putExtra("ss", position);
					}
					startActivity(intent);

				}
			});

		}

		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens Main and finishes this screen instead of simply popping it. All other
		// keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent(Discount.this, Main.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fills rows from listItem. A fresh row view is inflated for every call, and getItem and
	 * getItemId return fixed values, so only getView carries data.
	 */
	class Myadapter extends BaseAdapter {

		private LayoutInflater inflater;

		public int count = 0;

		public Myadapter(Discount discount) {
			super();
			inflater = LayoutInflater.from(discount);

		}

		@Override
		public int getCount() {
			// The count is read from listItem on every call, so it follows the list as it is now.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 将数据转换为view,也即将数据转换为converView 把list中的可视化的容器转换为内部的view
			View myView = inflater.inflate(R.layout.discountlist, null);
			
			layout = (LinearLayout) myView.findViewById(R.id.discountlist);

			TextView name = (TextView) myView.findViewById(R.id.discount_name);// 酒店名称
			TextView zhe = (TextView) myView.findViewById(R.id.discount_zhe); // 折扣
			TextView address = (TextView) myView.findViewById(R.id.discount_address);// 短信内容
			TextView danqiantime = (TextView) myView.findViewById(R.id.discount_time); // 获取时间
			Button zhuanfazhekou = (Button) myView.findViewById(R.id.fenxianghy); // 转发折扣

				//填充折扣库
				if (type=="0") {
					name.setText((String) listItem.get(position).get("name"));
					zhe.setText((String) listItem.get(position).get("count") );
					if (name != null && !name.equals("")) {
						if (name.equals(null)) {
								
						}
					}
					address.setText("短信内容："+ (String) listItem.get(position).get("content"));
					// The time part needs at least five "wzc" pieces, which are shown as a-b-c
					// d:e.
					final String[] data2 = ((String) listItem.get(position).get("time")).split("wzc");
					danqiantime.setText("获取折扣时间:"+data2[0] + "-" + data2[1] + "-" + data2[2] + " "
							+ data2[3] + ":" + data2[4]);
				}
				
				
				
			

			// 绑定事件id
			zhuanfazhekou.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						// The forward text is rebuilt on each click from the row's name, content
						// and time.
						final String[] data2 = ((String) listItem.get(position).get("time")).split("wzc");
						fasongxinxi = 
								      (String) listItem.get(position).get("name") + " "
									+ (String) listItem.get(position).get("content") + " "
									+ "获取折扣时间:" + data2[0] + "-"
									+ data2[1] + "-" + data2[2] + " "
									+ data2[3] + ":" + data2[4] + "【来自手机百事通】";
						
						// setType clears the Uri given to the constructor, so the intent resolves
						// by the messaging MIME type and carries the text in sms_body.
						Uri smsUri = Uri.parse("tel:" + "10086");
						Intent returnIt = new Intent(Intent.ACTION_VIEW, smsUri);
						returnIt.putExtra("sms_body", fasongxinxi);
						returnIt.setType("vnd.android-dir/mms-sms");
						startActivity(returnIt);
						
						// city and ids share the same position order as listItem, because one loop
						// filled all three. fwdDiscount reads these fields from the worker thread.
						selectedCity = city[position];
						selectedId = ids[position];
						// fwdDiscount blocks on an HTTP request, so it runs off the UI thread.
						ThreadfwdDiscount threadfwdDiscount = new ThreadfwdDiscount();
						new Thread(threadfwdDiscount).start();
						
					
				}

			});

			return myView;
		}

	}

	/**
	 * Mirrors Myadapter over listItem1 with keys ending in "1". Its forward button only opens the
	 * messaging app and sends no server report.
	 */
	class Myadapter1 extends BaseAdapter {

		private LayoutInflater inflater;

		public int count = 0;

		public Myadapter1(Discount discount) {
			super();
			inflater = LayoutInflater.from(discount);

		}

		@Override
		public int getCount() {
			count = listItem1.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 将数据转换为view,也即将数据转换为converView 把list中的可视化的容器转换为内部的view
			View myView = inflater.inflate(R.layout.discountlist, null);
			
			layout = (LinearLayout) myView.findViewById(R.id.discountlist);

			TextView name = (TextView) myView.findViewById(R.id.discount_name);// 酒店名称
			TextView zhe = (TextView) myView.findViewById(R.id.discount_zhe); // 折扣
			TextView address = (TextView) myView.findViewById(R.id.discount_address);// 短信内容
			TextView danqiantime = (TextView) myView.findViewById(R.id.discount_time); // 获取时间
			

				//填充信息
			if (type=="1") {
				name.setText((String) listItem1.get(position).get("name1"));
				zhe.setText((String) listItem1.get(position).get("count1") );
				if (name != null && !name.equals("")) {
					if (name.equals(null)) {
							
					}
				}
				address.setText("短信内容："+ (String) listItem1.get(position).get("content1"));
				final String[] data2 = ((String) listItem1.get(position).get("time1")).split("wzc");
				danqiantime.setText("获取折扣时间:"+data2[0] + "-" + data2[1] + "-" + data2[2] + " "
						+ data2[3] + ":" + data2[4]);
			}
			
			Button zhuanfazhekou = (Button) myView.findViewById(R.id.fenxianghy); // 转发折扣
			// 绑定事件id
			zhuanfazhekou.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final String[] data2 = ((String) listItem1.get(position).get("time1")).split("wzc");
					fasongxinxi = 
							      (String) listItem1.get(position).get("name1") + " "
								+ (String) listItem1.get(position).get("content1") + " "
								+ "获取折扣时间:" + data2[0] + "-"
								+ data2[1] + "-" + data2[2] + " "
								+ data2[3] + ":" + data2[4] + "【来自手机百事通】";
					
					Uri smsUri = Uri.parse("tel:" + "10086");
					Intent returnIt = new Intent(Intent.ACTION_VIEW, smsUri);
					returnIt.putExtra("sms_body", fasongxinxi);
					returnIt.setType("vnd.android-dir/mms-sms");
					startActivity(returnIt);
					
				}

			});

			return myView;
		}

	}
	
	/**
	 * Sends a GET request to Properties.getfwdDiscount() with Shopid and SendContent query
	 * parameters, plus headcity and mobile headers, then logs the reply.
	 */
	public void fwdDiscount() throws IOException {

		
		// The city is URL-encoded and then each "%" is replaced with "k", so "%AB%CD" becomes
		// "kABkCD".
		final String city = URLEncoder.encode(selectedCity, "UTF-8")
				.replace('%', 'k');
		// This overwrites the shared field with its encoded form, so fasongxinxi no longer holds
		// plain text after this call.
		fasongxinxi = URLEncoder.encode(fasongxinxi.trim(), "UTF-8");
		urlName = Properties.getfwdDiscount() + "?Shopid=" + selectedId
				+ "&SendContent=" + fasongxinxi ;
		Log.i("urlName", urlName);
		
		final URL realUrl = new URL(urlName);

		HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
		conn.setRequestMethod("GET");
		// 设置通用的请求属性
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());

		Log.i("conn before connect", "conn before connect");

		conn.connect();

		Log.i("conn after connect", "conn after connect");
		// readUTF expects a two-byte length prefix followed by modified UTF-8. A reply in any
		// other shape throws an IOException, which run catches.
		final InputStream is = conn.getInputStream();
		final DataInputStream indata = new DataInputStream(is);
		Log.i("", indata.readUTF());
	}
		

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session calls are paired across onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 转发折扣部分变量
	String selectedCity, selectedId, urlName;

	// 线程的Runnable实现类
	class ThreadfwdDiscount implements Runnable {
		/**
		 * Only IOException is caught, and it is just printed, so a failed forward shows nothing to
		 * the user.
		 */
		@Override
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

}
