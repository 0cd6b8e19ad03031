/*
 * Shows one page of server data in a list, either merchants with discounts or the user's posted
 * comments, depending on the action of the launching Intent. onCreate picks the title, URL and
 * adapter from that action, then starts a worker thread that calls httpconnection. httpconnection
 * reads the reply and posts it as a Message to the one handler onCreate created. That handler
 * parses the JSON array into the list the adapter already holds, refreshes the view and hides the
 * progress bar. An I/O failure or a "-1" reply opens the error screen instead.
 */
package velbedor.yuyin.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import velbedor.yuyin.R;
import velbedor.yuyin.book.ReserveDetail;
import velbedor.yuyin.friends.beans.CommentBean;
import velbedor.yuyin.friends.beans.MerchantBean;
import velbedor.yuyin.tools.Properties;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaLifeMore extends Activity {

	/**
	 * The handlers append to these lists, and the adapters hold the same list objects. So adding
	 * items and calling notifyDataSetChanged is enough to redraw the ListView.
	 */
	List<MerchantBean> merchantList = new ArrayList<MerchantBean>();
	List<CommentBean> commentList = new ArrayList<CommentBean>();
	/**
	 * onCreate creates only the handler that matches TYPE; the other field stays null.
	 */
	CommentResultHandler commentResultHandler;
	ContentResultHandler contentResultHandler;
	ListView listView;
	BaseAdapter adapter;
	String url;
	String id;
	String mobile;
	/**
	 * Passed to httpconnection to pick which handler receives the reply.
	 */
	int TYPE;
	final int TYPE_CONTENT = 0;
	final int TYPE_COMMENT = 1;
	LinearLayout progress;
	/**
	 * Read only when onCreate builds the URL, so each request asks for page 1 with 20 rows.
	 */
	int pagenum = 1;
	int pagesize = 20;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ta_life_list);
		progress=(LinearLayout)findViewById(R.id.progress);
	
	
		TextView titlename=(TextView)findViewById(R.id.listing_name);
		
		listView=(ListView)findViewById(R.id.list_Merchant);
		Intent intent=getIntent();
		// An action of "comment" selects the comment list; every other action uses the merchant
		// list, and the branches below choose its endpoint and title.
		String action=intent.getAction();
		id = intent.getStringExtra("id");
		mobile = intent.getStringExtra("mobile");
		if(action.equals("comment")){
			// The handler is built here on the main thread, so its handleMessage runs there and
			// may touch the adapter and the progress view.
			commentResultHandler=new CommentResultHandler();
			titlename.setText("发表过的点评");
			commentList.clear();
			adapter=new CommentAdapter(this,commentList);	
			listView.setAdapter(adapter);
			TYPE = TYPE_COMMENT;
			url = Properties.getComment() + "?pagenum="+pagenum+"&pagesize="+pagesize;
		}
		else{
			contentResultHandler=new ContentResultHandler();
			if(action.equals("suggestion")){
				titlename.setText("好地方推荐");
				// The "suggestion", "fwddis" and "risdis" URLs add the id extra from the Intent;
				// the other URLs send no id.
				url = Properties.getPostedDiscount() + "?pagenum="+pagenum+"&pagesize="+pagesize+"&id=" + id;
			}else if(action.equals("hadbeen")){
				titlename.setText("去过哪");
				url = Properties.getWhere() + "?pagenum="+pagenum+"&pagesize="+pagesize;
				
			}else if(action.equals("life")){
				titlename.setText("预定生活");
				url = Properties.getYDLift() + "?pagenum="+pagenum+"&pagesize="+pagesize;
			}else if(action.equals("getdis")){
				titlename.setText("已领折扣");
				url = Properties.getDiscount() + "?pagenum="+pagenum+"&pagesize="+pagesize;
			}else if(action.equals("fwddis")){
				titlename.setText("转发的折扣");
				url = Properties.getForwardDiscount() + "?pagenum="+pagenum+"&pagesize="+pagesize+"&id=" + id;
			}else if(action.equals("risdis")){
				titlename.setText("发布的折扣");
				url = Properties.getUserResShopMessage() + "?pagenum="+pagenum+"&pagesize="+pagesize+"&id=" + id;
			}
			merchantList.clear();
			// The adapter is attached before any data arrives, so the list starts empty until the
			// handler fills merchantList.
			adapter=new ContentAdapter(this,merchantList);
			listView.setAdapter(adapter);			
			TYPE = TYPE_CONTENT;
		}
		
		// The request runs off the main thread because Android rejects network calls on the UI
		// thread.
		new Thread(new Runnable(){
			public void run() {
				try {
					Log.e("url：", url);
					httpconnection(url, TYPE);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	
	/**
	 * Sends one GET with custom headers and reads a single string from the response. The result
	 * goes, through a Message, to the handler chosen by TYPE; it is never returned.
	 */
	public void httpconnection(String url,int TYPE) throws IOException{
		try{
			URL realURL = new URL(url);
			URLConnection conn = realURL.openConnection();
			// URL-encoded city name with '%' swapped for 'k', sent as a header
			String city=URLEncoder.encode(Properties.city.trim(),"UTF8");
			// For example, "北京" encodes to "%E5%8C%97%E4%BA%AC" and is sent as
			// "kE5k8Ck97kE4kBAkAC".
			city = city.replace('%','k');
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("headcity",city);
			// The phone number comes from the "mobile" Intent extra read in onCreate.
			conn.setRequestProperty("mobile",mobile);
			Log.e("http准备连接", ">>>>>>>>>>>>>>>>>>>");
			conn.connect();
			Log.e("http连接成功，等待接受数据", ">>>>>>>>>>>>>>>>>>>");
			InputStream is = conn.getInputStream();
			DataInputStream dis = new DataInputStream(is);
		    // readUTF expects a two-byte length prefix followed by modified UTF-8, which caps the
		    // body at 65535 bytes. A short stream throws an IOException, which reaches the catch
		    // below and opens the error screen.
		    String result = dis.readUTF();
		    Log.v("result=======>", result);
		    // A literal "-1" body is handled the same way as a failed connection.
		    if(result!=null&&!result.equals("-1")){
				Message msg=new Message();
				// Both handlers read the body back from the Bundle under the key "result".
				Bundle b = new Bundle();
				b.putString("result", result);
				msg.setData(b);
				switch (TYPE) {
				case TYPE_COMMENT:
					this.commentResultHandler.sendMessage(msg);
					break;
				case TYPE_CONTENT:
					contentResultHandler.sendMessage(msg);
					break;
				}		    	
		    }else{
		    	Intent it = new Intent();
		    	it.setAction("com.yuyin.Error");
		    	// The flag is set to 1 before the error screen starts.
		    	Properties.error = 1;
		    	startActivity(it);
		    }
		
		}catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch(MalformedURLException e) {
			e.printStackTrace();
		}catch(IOException e) {
			e.printStackTrace();
			Intent it = new Intent();
			it.setAction("com.yuyin.Error");
			Properties.error = 1;
			startActivity(it);
			
		}
	
		
	}
	
	
	
	class ContentResultHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result=msg.getData().getString("result");
			Log.v("Content处理result=======>", result);
			try {
				// getString throws JSONException when a key is missing, which ends the loop. Items
				// added before the bad entry stay in the list.
				JSONArray resultArray = new JSONArray(result);
				Log.v("ContentJsonArray=======>", resultArray.toString());
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject obj = resultArray.getJSONObject(i);
					MerchantBean merchantBean=new MerchantBean();
					merchantBean.setId(obj.getString("id"));
					merchantBean.setName(obj.getString("name"));
					// The trimmed city is later copied into ReserveDetail.cityyes when a row is
					// tapped.
					merchantBean.setCity(obj.getString("city").trim());
				
					// optString gives "" for a missing key, so no suffix is added; for example
					// "8.5" becomes "8.5折".
					merchantBean.setDiscount(obj.optString("discount").equals("")?"":(obj.optString("discount").trim()+"折"));
					Log.v("添加信息",i+"");
					merchantList.add(merchantBean);
				}																								
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.v("添加信息","成功");
			// The adapter is refreshed and the spinner hidden even after a parse error, so any
			// rows parsed so far are still shown.
			adapter.notifyDataSetChanged();
			progress.setVisibility(View.GONE);
			Log.v("设置gone","成功");
		}
	}
	
	class CommentResultHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result=msg.getData().getString("result");
			Log.v("Comment处理result=======>", result);
			try {
				JSONArray resultArray = new JSONArray(result);
				Log.v("CommentJsonArray=======>", resultArray.toString());
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject obj = resultArray.getJSONObject(i);
					CommentBean commentBean=new CommentBean();
					// Comment replies use the keys "shopname" and "commentContent" rather than the
					// merchant keys.
					commentBean.setMerchantName(obj.getString("shopname"));
					commentBean.setCommentEntity(obj.getString("commentContent"));
					Log.v("添加信息",i+"");
					commentList.add(commentBean);
				}																								
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.v("添加信息","成功");
			adapter.notifyDataSetChanged();
			progress.setVisibility(View.GONE);
			Log.v("设置gone","成功");
		}
	}
	
	class ContentAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;  
		private List<MerchantBean>list;
		
		public ContentAdapter(Context context,List<MerchantBean>list ){
			this.inflater=LayoutInflater.from(context);
			this.list=list;
		}
		
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id; getItem is not used for this.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so the text and click listener are reset on every call; otherwise a
			// recycled row would open the merchant it showed before.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ta_life_content,null);
			}
			final MerchantBean merchantBean=list.get(position);
		    TextView name=(TextView)convertView.findViewById(R.id.item_name);		   
			name.setText(merchantBean.getName()+" "+merchantBean.getDiscount());
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The city goes to ReserveDetail through a static field, set before the
					// activity starts.
					ReserveDetail.cityyes = merchantBean.getCity();
					Intent intent=new Intent(TaLifeMore.this,ReserveDetail.class);
					intent.putExtra("id", merchantBean.getId());
					// "-1" is sent as imgurl, and the merchant id identifies which detail to show.
					intent.putExtra("imgurl", "-1");
					startActivity(intent);
				}
			});
			return convertView;
		}
	
	}
	
	class CommentAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private List<CommentBean>list;
		
		public CommentAdapter(Context context,List<CommentBean>list){
			this.inflater=LayoutInflater.from(context);
			this.list=list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated without a parent, matching the merchant rows; rows are reused the same
				// way.
				convertView = inflater.inflate(R.layout.ta_life_comment,null);
			}
			final CommentBean commentBean=list.get(position);
		    TextView merchantName=(TextView)convertView.findViewById(R.id.listing_Merchant_name);
		    TextView commentEntity=(TextView)convertView.findViewById(R.id.listing_Comment_Entity);
			merchantName.setText(commentBean.getMerchantName());
			commentEntity.setText(commentBean.getCommentEntity());
			
			return convertView;
		}
		
	}
	
}
