/*
 * Loads a user's rebate records from a server on a background thread and lists them. A second
 * button swaps in a single-row declaration view. onCreate wires both buttons and starts
 * ThreadReturn, which runs httpconnection. The reply string goes to HandlerReturn, which parses it
 * with To_return_resolve and appends one map per record to listItem. Myadapter shows every entry
 * except the last as a row, and the last entry's shop name and rebate go into textview4.
 */
package velbedor.yuyin.discount;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import velbedor.yuyin.R;
import velbedor.yuyin.resolve.To_return_resolve;
import velbedor.yuyin.shopdatabean.List_return;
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

public class ReturnProfit extends Activity{
	private Button button1 , button2 ; 
	private ListView list ;
	ProgressBar pBar ;
	/**
	 * Written only by the handler and read by button one and Myadapter. Each handled reply appends
	 * to it rather than replacing it.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String,Object>>();
	HashMap<String , Object> map = null ;
	Myadapter adapter = null ;
	Myadapter1 adapter1 = null ;
	String result , shopname ,returntime , hadreturn;
	List_return ldd = null;
	Vector<List_return> detailVector = null;
	TextView textview1,textview2, textview3,textview4;
	LinearLayout linearLayout ;
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may update views.
	 */
	HandlerReturn handler = new HandlerReturn();
	/**
	 * httpconnection posts the reply to the handler only while this is true.
	 */
	boolean isgoon = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.returnprofit);
		linearLayout = (LinearLayout) findViewById(R.id.lin);
		button1 = (Button) findViewById(R.id.sjbsreturn);
		button2 = (Button) findViewById(R.id.returndeclare);	
		list = (ListView)findViewById(R.id.returnprofit);
		textview1 = (TextView) findViewById(R.id.shopnum);
		textview2 = (TextView) findViewById(R.id.timenum);
		textview3 = (TextView) findViewById(R.id.profitnum);
		pBar = (ProgressBar) findViewById(R.id.list_pro11);
		textview4 = (TextView) findViewById(R.id.total);
		// Button one uses whatever listItem holds at tap time. A tap before the reply has been
		// handled shows the empty-state text instead.
		button1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				linearLayout.setVisibility(View.VISIBLE);
				pBar.setVisibility(View.VISIBLE);
				list.setVisibility(View.VISIBLE);
				if(listItem.size() != 0){
					pBar.setVisibility(View.GONE);
					textview4.setVisibility(View.VISIBLE);
					adapter = new Myadapter(ReturnProfit.this);
					list.setAdapter(adapter);
					// The last entry is kept out of the rows by Myadapter.getCount and shown here
					// as its shop name and rebate joined by spaces.
					textview4.setText(listItem.get(listItem.size() - 1).get("shopname")+"         "+listItem.get(listItem.size() - 1).get("hadreturn"));
				}else{
					pBar.setVisibility(View.GONE);
					linearLayout.setVisibility(View.GONE);
					list.setVisibility(View.GONE);
					textview4.setVisibility(View.VISIBLE);
					textview4.setText("亲，面对巨大的返利您HOLD住吗？赶紧去试试吧！");
				}
			}
		});
		// Button two hides the summary widgets and replaces the adapter with Myadapter1. A later
		// tap on button one rebuilds Myadapter from listItem.
		button2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				pBar.setVisibility(View.GONE);
				linearLayout.setVisibility(View.GONE);
				textview4.setVisibility(View.GONE);
				adapter1 = new Myadapter1(ReturnProfit.this);
				list.setVisibility(View.VISIBLE);
				list.setAdapter(adapter1);	
			}
		});
		
		// Network I/O runs off the main thread because Android rejects it on the main thread.
		ThreadReturn tr = new ThreadReturn();
		new Thread(tr).start();
	}
	
	class ThreadReturn implements Runnable{  
	    public void run() {        	
	    	try {
				httpconnection();
			} catch (IOException e) {				
				e.printStackTrace();
			}
	    }
	}
	
	/**
	 * Sends a GET with the mobile number in the query and in a header, then reads a single string
	 * reply. Every exception listed is caught inside the method, and on any of them no message is
	 * posted, so the handler never runs.
	 */
	public void httpconnection() throws IOException{

		try {
			String urlName = Properties.getYuDingUserInfo()+"?userMobile="+Properties.mobile.trim();
			Log.v("urlName",urlName);
			URL realUrl = new URL(urlName);
			URLConnection conn = realUrl.openConnection();
			// The city is URL-encoded and then every '%' becomes 'k' for the headcity header. For
			// example, the byte escape "%E4" is sent as "kE4", and a space is sent as "+".
			String city = java.net.URLEncoder.encode(Properties.city.trim(),"UTF8");
			city = city.replace('%','k');
			conn.setRequestProperty("accept", "*/*");  
			conn.setRequestProperty("connection", "Keep-Alive");  
			conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			conn.setRequestProperty("headcity",city);       
			conn.setRequestProperty("mobile", Properties.mobile.trim());
			conn.connect();            
            InputStream is = conn.getInputStream();          
            DataInputStream dis = new DataInputStream(is);
            // readUTF expects a two-byte length followed by modified UTF-8. A stream that ends
            // early raises EOFException, which the IOException catch handles.
            result = dis.readUTF(); 
            Log.v("result=======>", result);
             
            if(isgoon){
            	// The result travels in a Bundle under "result", so the UI thread reads it rather
            	// than sharing the field across threads.
            	Message msg = new Message();
            	Bundle bundle = new Bundle();
            	bundle.putString("result", result);
            	msg.setData(bundle);
            	handler.sendMessage(msg);
            } 
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {			
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	class HandlerReturn extends Handler{
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			result = bundle.getString("result"); 
			
			// A null reply or the literal "-1" is treated as "no records".
			if (result != null && !result.equals("-1")) {
				ldd = new List_return();
				detailVector = new Vector<List_return>();
				detailVector = To_return_resolve.getDetailVector(result); // 解析
			 
			 	// Each parsed record becomes one map keyed by shopname, returntime and hadreturn,
			 	// the keys that both the adapter and button one read.
			 	for(int i = 0 ; i < detailVector.size(); i++){
				 	ldd = detailVector.elementAt(i);
				 	shopname = ldd.getShopname();
				 	returntime = ldd.getReturntime();
				 	hadreturn = ldd.getHadreturn();
				 	map = new HashMap<String, Object>();
				 	map.put("shopname", shopname);				 
				 	map.put("returntime", returntime);
				 	map.put("hadreturn", hadreturn);
				 	listItem.add(map);
			 	}
			}else{		
				adapter = new Myadapter(ReturnProfit.this);
				list.setVisibility(View.GONE);
				pBar.setVisibility(View.GONE);
				linearLayout.setVisibility(View.GONE);
				textview4.setText("亲，面对巨大的返利您HOLD住吗？赶紧去试试吧！");
			}
			// This check runs after both branches, so entries from an earlier reply still show
			// after a "-1" reply.
			if (listItem.size() != 0) {
				adapter = new Myadapter(ReturnProfit.this);
				list.setAdapter(adapter);
				pBar.setVisibility(View.GONE);
	 			textview4.setText(listItem.get(listItem.size() - 1).get("shopname")+"         "+listItem.get(listItem.size() - 1).get("hadreturn"));
	 		}
		}
	}
	
	class Myadapter extends BaseAdapter{
		private LayoutInflater inflater;
		public int count = 0;
		public Myadapter(ReturnProfit returnprofit) {
			inflater = LayoutInflater.from(returnprofit);
		}
	
		public int getCount() {
			// The last entry is excluded here because it is shown in textview4. For example, with
			// 3 entries the count is 2, giving rows 0 and 1.
			count = listItem.size() - 1;
			return count;
		}
	
		public Object getItem(int arg0) {
			return null;
		}
	
		public long getItemId(int arg0) {
			return 0;
		}
	
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh. position indexes listItem directly and runs from 0 to
			// size minus 2.
			View myView = inflater.inflate(R.layout.showreturn, null);
			TextView tv1 = (TextView) myView.findViewById(R.id.shoplist);
			TextView tv2 = (TextView) myView.findViewById(R.id.timelist);
			TextView tv3 = (TextView) myView.findViewById(R.id.returnlist);	
			
			tv1.setText((String) listItem.get(position).get("shopname"));
			tv2.setText( (String) listItem.get(position).get("returntime"));
			tv3.setText( (String) listItem.get(position).get("hadreturn"));
			
			return myView;
		}
	}

	class Myadapter1 extends BaseAdapter {
		private LayoutInflater inflater;
		public int count = 0;
		public Myadapter1(ReturnProfit returnprofit) {
			inflater = LayoutInflater.from(returnprofit);
		}

		public int getCount() {
			// Exactly one row is shown, holding the static declaration layout.
			count = 1;
			return count;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.returndeclare, null);
			return myView;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent session tracking is paired here with the onResume call below.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
