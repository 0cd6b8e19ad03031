/*
 * Shows the cities of one province so the user can pick a current city. onCreate opens a
 * "connecting" dialog and runs ThreadCity on a worker thread, which calls httpconnectioncity to
 * fetch one reply string for the province in the "str" intent extra. A reply of "-1" or an I/O
 * failure starts the com.yuyin.Error action and finishes this activity. Any other reply travels in
 * a Message to HandlerCity, which parses it into listVector, creates a new listItem and only then
 * calls changecity. Tapping a row writes that city to Properties.city and to the city label on
 * Main, then finishes.
 */
package velbedor.yuyin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import velbedor.yuyin.resolve.To_data_cityresolve;
import velbedor.yuyin.shopdatabean.List_data_City;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 城市更改
 *
 */
public class City extends Activity {
	ListView lv;
	Activity context;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage, and with it
	 * changecity, runs on the UI thread even though the message is sent from the worker.
	 */
	HandlerCity handler = new HandlerCity();
	
	/**
	 * Stays null until HandlerCity assigns a new list, so changecity must not run before a message
	 * arrives.
	 */
	ArrayList<HashMap<String, Object>> listItem = null;
	HashMap<String, Object> map = null;
	List_data_City ldc = new List_data_City();
	String city = "";
	Intent intent;
	String result = "";
	String[] msg;
	String[] str = null;
	String[] strId = new String[1];
	/**
	 * Replaced by each parsed reply; its order is the row order, so a list position indexes
	 * straight into it.
	 */
	Vector<List_data_City> listVector = new Vector<List_data_City>();
	ThreadCity tc;
	Dialog dia;
	String[] province;
	TextView provincename;
	TextView tvmsg;
	TextView tvname;
	View v1;
	String urlName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changecity);
		v1 = getLayoutInflater().inflate(R.layout.freephone_dialog, null);
		dia = new Dialog(City.this,R.style.dialog);
		dia.setContentView(v1);
		dia.show();
		tvname = (TextView) v1.findViewById(R.id.name);
		tvname.setText("信息提示");
		tvmsg = (TextView)v1.findViewById(R.id.text);
		tvmsg.setText("正在连接服务器...");
		intent = this.getIntent();
		str = intent.getStringArrayExtra("str");
		tc = new ThreadCity("oncreate");
		new Thread(tc).start();
	}
	
	
	
	/**
	 * 得到连接	
	 * @param strcity
	 *            省份，取第一个元素
	 * @param sign
	 *            标记哪个线程调用
	 * @throws IOException
	 */
	private void httpconnectioncity(String[] strcity, String sign)
			throws IOException {
		String[] str = strcity;
		try {
			// Only str[0] is sent; encoding it as UTF-8 keeps non-ASCII province names valid in
			// the query string.
			urlName = Properties.getConnProvince()
					+ "?province=" + URLEncoder.encode(str[0],"UTF8");
			URL realUrl = new URL(urlName);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			
			 conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
  
			conn.setRequestProperty("headcity",
					"kE7k9FkB3kE5kAEkB6kE5kBAk84kE5kB8k82");
			
		    conn.setRequestProperty("mobile", Properties.mobile.trim());
			// 建立实际的连接
			conn.connect();
			// 取得该连接的输入流，以读取响应内容
			InputStream is = conn.getInputStream();
			DataInputStream dis = new DataInputStream(is);
			// readUTF expects a two-byte length followed by modified UTF-8, so the server must
			// answer in that framing; a short reply throws EOFException, which lands in the
			// IOException branch.
			result = dis.readUTF();

			Log.v(result, result);
			
			
			// A reply of "-1" is handled exactly like a connection failure below.
			if (result==null||result.equals("-1")) {
				dia.dismiss();
				Intent intent = new Intent();
				intent.setAction("com.yuyin.Error");
				context.startActivity(intent);
				context.finish();
				return;
			}

			dia.dismiss();
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("result", result);
			b.putString("sign", sign);
			msg.setData(b);
			handler.sendMessage(msg);

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (IOException e) {

			// Network and read failures end on the same error screen as a "-1" reply.
			e.printStackTrace();
			dia.dismiss();
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			context.startActivity(intent);
			context.finish();
		}
	}
	public void changecity() {

		lv = (ListView) findViewById(R.id.cityname);
		intent = this.getIntent();
		result = intent.getStringExtra("result");

		province = intent.getStringArrayExtra("str");

		provincename = (TextView) findViewById(R.id.provincename);

		provincename.setText(province[0]);
		// Each city becomes a one-entry map under the key "city", the same key the adapter's
		// from-array names.
		for (int i = 0; i < listVector.size(); i++) {

			ldc = listVector.elementAt(i);
			city = ldc.getCity();
			Log.v("city", city);
			map = new HashMap<String, Object>();
			map.put("city", city);
			listItem.add(map);
			Log.e("Copy---->",listVector+"");
		}

		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.style_text,
				new String[] { "city" }, new int[] { R.id.item_name });
		lv.setAdapter(listItemAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 is the clicked position; rows were added in listVector order, so it picks
				// the matching entry.
				ldc = listVector.elementAt(arg2);

				String city = ldc.getCity();
				Log.v("id", city);
				strId[0] = city;
				
				// The choice is kept in the static Properties.city and pushed directly into the
				// label of the activity held in Main.main before this screen closes.
				Properties.city = city;
				TextView city1 = (TextView)Main.main. findViewById(R.id.text_main_city);
				
				city1.setText(city);
				City.this.finish();

			}
		});

	}
	class HandlerCity extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle b = msg.getData();
			String result = b.getString("result");
			listVector = To_data_cityresolve.getListVector(result);
			// A fresh list per message keeps a repeated reply from appending its cities twice.
			listItem = new ArrayList<HashMap<String, Object>>();
			changecity();
		}

	}

	class ThreadCity implements Runnable {
		String sign = "";

		public ThreadCity(String sign) {
			this.sign = sign;
		}

		@Override
		public void run() {
			try {
				httpconnectioncity(str, sign);
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

}
