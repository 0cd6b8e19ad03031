/*
 * Runs one network request on a worker thread and hands the outcome to the next screen: run()
 * picks a request by checking global flags in Properties in a fixed priority order, the chosen
 * method talks to the server, and every path ends by starting an Activity and finishing the
 * calling one. The voice, user-photo and shop-photo uploads POST raw DataOutputStream data, while
 * the call and discount requests send GET-style query strings plus custom headers. Every reply is
 * read with DataInputStream.readUTF, so the server must answer with a length-prefixed UTF string.
 * The nearby-discount push stores new offers in Properties.discounttui and raises a status-bar
 * notification.
 */
package velbedor.yuyin.connection;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.util.Log;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.book.ReserveList;
import velbedor.yuyin.discount.Discount;
import velbedor.yuyin.resolve.To_movement_tuisong;
import velbedor.yuyin.shopdatabean.DiscountBean;
import velbedor.yuyin.shopdatabean.List_movement_tuisong;
import velbedor.yuyin.tools.Properties;
import velbedor.yuyin.tools.User_Photograph;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;

public class HttpGetConnection implements Runnable
{
	/**
	 * Holds the last request URL built by userCall, Propelling_Movement, ConnDisCountList or
	 * shopPhoto.
	 */
	String urlName;
	String result;
	String move_content;
	String move_discount;
	String move_id;
	String move_name;
	/**
	 * Caller-supplied arguments whose meaning depends on the request: for a voice upload [0] and
	 * [1] are accounts and [2] is the audio file path; for a call they are phone and mobile; for
	 * the discount push they are type, types, latitude, longitude and distance.
	 */
	String[] params = null;
	Activity context;
	/**
	 * Intent action used as the destination for call and search results.
	 */
	String address;
	/**
	 * Only HTTP_SEARCH_LIST (0) is handled in run(); any other value makes the thread do nothing.
	 */
	int type;
	int judge;
	static final int HTTP_SEARCH_LIST=0;
	byte[] imgeByte;                     
	public HttpGetConnection(String[] params,Activity context,String address,int type,int judge)
	{
		this.params=params;
		this.context=context;
		this.address=address;
		this.type=type;
		this.judge=judge;
	}
	/**
	 * Flags are tested in order call, record, user photo, push, shop photo, so if several are set
	 * only the first matching request runs.
	 */
	public void run()
	{
		switch(type)
		{
		case HTTP_SEARCH_LIST:
			// Captured before the request because Propelling_Movement() resets the flag to 0 at
			// its very start; the catch block needs the old value to tell a failed push apart from
			// a shop-photo failure.
			boolean movement=Properties.Propelling_Movement==112;
			try 
			{			
					if(Properties.user_Call==999){
						userCall();
					}else if(Properties.user_record==666){
						userRecord();
					}else if(Properties.user_photo==888){
						userPhoto();
					}
					else if(Properties.Propelling_Movement==112){
						Propelling_Movement();
					}
					else if(Properties.zhaopian==555){
						shopPhoto();
					}
				} catch (IOException e)
			{
				e.printStackTrace();
				Intent intent=new Intent();
				if(Properties.user_Call==999){
					intent.putExtra("user_call", "201");
					intent.setAction(address);
				}else if(Properties.user_record==666){
					Properties.user_record=0;
					intent.setAction("android.personals.Toast_Error");
					intent.putExtra("userRecord","201");
				}else if(Properties.user_photo==888){
					Properties.zhaoxiangpanduan=0;
					intent.setAction("android.personals.Toast_Error");
					intent.putExtra("userphoto","201");
				}else if(!movement&&Properties.zhaopian==555){
					Properties.error = 50;
					intent.setAction("com.yuyin.Error");
				}else{
					break;
				}
				context.startActivity(intent);
				context.finish();
			}
			break;
		}
	}
	/**
	 * Uploads User_Photograph.bt as an int length followed by the raw bytes; the server's reply
	 * "1" means success ("200"), anything else is reported as "201".
	 */
	public void userPhoto() throws IOException{
		Log.d("33333333333333333333333", "33333333333333333333");
		URL realUrl = new URL(
				"http://api.service.example:8080/SJBSTWebService/SentImageToServer");
		HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", " application/x-www-form-urlencoded");
		conn.connect();
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		out.writeInt(User_Photograph.bt.length);	
		out.write(User_Photograph.bt);			
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		Log.d("444444444444444444444", result);
		// Reset before checking the reply so that both outcomes release the photo-in-progress
		// flag.
		Properties.zhaoxiangpanduan=0;
		if(result.equals("1")){
			Intent intent=new Intent();
			intent.setAction("android.personals.Toast_Error");
			intent.putExtra("userphoto","200");
			context.startActivity(intent);
			context.finish();	
		}else{
			Intent intent=new Intent();
			intent.setAction("android.personals.Toast_Error");
			intent.putExtra("userphoto","201");
			context.startActivity(intent);
			context.finish();	
		}
		
}
	/**
	 * Sends the format tag "amr" as a UTF string, then the whole audio file named by params[2]; a
	 * reply of "-1" is failure, and any other reply is forwarded with both accounts.
	 */
	public void userRecord() throws IOException{

		Log.v("ssss", "ssss");
		URL realUrl = new URL(
				"http://api.service.example:8080/SJBSTWebService/SentSpeechToServer");
		HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", " application/x-www-form-urlencoded");
		conn.connect();
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		out.writeUTF("amr");
		FileInputStream fis = new FileInputStream(params[2]);
		// The buffer is sized by available() and filled with a single read() call, so the file is
		// expected to be fully readable in one pass.
		byte[] yuyin = new byte[fis.available()];
		fis.read(yuyin);
		fis.close();
		out.write(yuyin);
		out.flush();
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		Log.v("fanhuizhi", result);
		if(result.equals("-1")){
			Properties.user_record=0;
			Intent intent=new Intent();
			intent.setAction("android.personals.Toast_Error");
			intent.putExtra("userRecord","201");
			context.startActivity(intent);
			context.finish();	
		}else{
			Properties.user_record=0;
			Intent intent=new Intent();
			intent.setAction("android.personals.Toast_Error");
			intent.putExtra("userRecord","200");
			intent.putExtra("result", result);
			intent.putExtra("myaccount", params[0]);
			intent.putExtra("faccount", params[1]);
			context.startActivity(intent);
			context.finish();	
		}
	}
	/**
	 * Asks the server to set up a call between params[0] (phone) and params[1] (mobile); the reply
	 * "-1" is sent to address as "201", any other reply as "200".
	 */
	public void userCall() throws IOException
			{
		urlName=Properties.getUsercall()+"?mobile="+params[1]+"&phone="+params[0];
		
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		// The city header is URL-encoded and then every '%' becomes 'k', so "é" encodes to
		// "%C3%A9" and is sent as "kC3kA9"; plain ASCII letters pass through unchanged.
		String city= java.net.URLEncoder.encode(Properties.city.trim(),  
                "UTF8").replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity",city);
		conn.setRequestProperty("mobile",params[1]);
		conn.connect();
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		Log.d("24444444444444444", result);
		if(result==null||result.equals("-1")){
			Log.v("111111", result);
			Intent intent=new Intent();
			intent.putExtra("user_call", "201");
			intent.setAction(address);
			context.startActivity(intent);
			context.finish();	
		}else{
			Log.d("333333333333", result);
			Intent intent=new Intent();
			intent.putExtra("user_call", "200");
			intent.setAction(address);
			context.startActivity(intent);
			context.finish();
		}
			}
	//获取附近商家的折扣推送，新的折扣加入我的折扣并发出通知
	public void Propelling_Movement() throws IOException {
		// Cleared first so the push is not triggered again while this request is still running or
		// after it fails.
		Properties.Propelling_Movement=0;
		urlName = Properties.getConnMessageDis()+"?type=" + URLEncoder.encode(params[0], "UTF8")
				+ "&types=" + params[1] + "&latitude=" + params[2]
				+ "&longitude=" + params[3] + "&juli=" + params[4]+"&phone=13900000000&Sign=king";
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		String city = java.net.URLEncoder.encode(Properties.city.trim(),
				"UTF8");
		city = city.replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile",
				Properties.mobile.trim());
		conn.connect();
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		Log.d("55555555555555555555", result);
		if(result.equals("-1")){
			Properties.Propelling_Movement=0;
		}else{
			Properties.Propelling_Movement=0;
			List_movement_tuisong l=new List_movement_tuisong();
			Vector<List_movement_tuisong> v=new Vector();
			 v=To_movement_tuisong.getListVector(result);
			String move_time="";
			
			Time t = new Time(); 
	        t.setToNow(); 
	    	int year = t.year;
	    	// android.text.format.Time counts months from 0, hence the +1.
	    	int month =t.month+1;
	    	int day =t.monthDay;
	    	int hour =t.hour;
	    	int minute =t.minute;
	    	String nians=String.valueOf(year);
	    	String yues=String.valueOf(month);
	    	String ries=String.valueOf(day);
	    	String hours=String.valueOf(hour);
	    	String fens=String.valueOf(minute);
	    	// Fields are joined with "wzc" and are not zero-padded, so 9:05 ends in "wzc9wzc5".
	    	String dt =nians + "wzc" +yues
					+ "wzc" +ries+ "wzc" +hours+ "wzc" +fens;
			for(int i=0;i<v.size();i++){
				//将推送的折扣信息添加到我的折扣里去
				 l=v.elementAt(i);
				 move_id =l.getMove_id();
				 move_name=l.getMove_name();
				 move_discount=l.getMove_discount();
				 move_content=l.getContent();
				 //查看是否已经存在过
				 boolean isNew=true;
				 String[] sds;
				 // An offer already stored counts as seen when the text before the first "lss" in
				 // the stored entry's toString() equals its move_id, so repeated pushes of the
				 // same id add nothing.
				 for(int w=0;w<Properties.discounttui.size();w++){
					 String sa=Properties.discounttui.get(w).toString();
					  sds=sa.split("lss");
					  Log.d("66666666666666666", move_id);
					  Log.d("33333333333333333", sds[0]);
					 if(move_id.equals(sds[0])){
						 isNew=false;
						 Log.d("77777777777777777", "s");
						 break;
					 }
				 }
				 
				 if(isNew){
							DiscountBean db=new DiscountBean();
							
							move_time=nians + "wzc" +yues
									+ "wzc" +ries+ "wzc" +hours+ "wzc" +fens;				
									db.setD_id(move_id);
									db.setD_name(move_name);
									db.setD_count(move_discount);
									db.setD_content(move_content);
									// Every offer from one reply gets the same timestamp, taken
									// once before the loop.
									db.setD_time(move_time);
									db.setCity(Properties.city);
									// Type "1" marks the entry as having arrived by push.
									db.setType("1");
									Properties.discounttui.add(db);
							Notification ll;
							String contextInfo = "";
							Main.nm = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							ll = new Notification();
							ll.icon = R.drawable.xn; // 消息到来时状态栏显示的ICON
							ll.tickerText = "收到最近商家打折消息，到“我的折扣”查看喔"; // 消息到来时状态栏上的提示
							ll.when = System.currentTimeMillis();
							ll.flags = Notification.FLAG_AUTO_CANCEL;
							PendingIntent pi;
							Intent intent = new Intent();
							intent.setClass(context,
									Discount.class);
							intent.putExtra("selected", 1);
							// Request code 0 with no flags, so the notification always opens
							// Discount with "selected" set to 1.
							pi = PendingIntent.getActivity(context, 0, intent, 0);
							ll.setLatestEventInfo(context, "收到最近商家打折消息，到“我的折扣”查看喔", contextInfo,
									pi);
							// Notification id 2 is fixed, so each new offer replaces the previous
							// notification instead of stacking.
							Main.nm.notify(2, ll);
							
							Main.main.shengyin();
							Main.main.zhendong();
				 }
			}	
		}
	}
	/**
	 * 获取搜索结果
	 * 
	 * @throws IOException
	 */
	public void ConnDisCountList() throws IOException {
		// The first four parameters are URL-encoded, while page number, longitude and latitude are
		// inserted as given, so they must already be URL-safe.
		urlName = Properties.getConnDisCountList() + "?text="
				+ URLEncoder.encode(params[0], "UTF8") + "&type="
				+ URLEncoder.encode(params[1], "UTF8") + "&region="
				+ URLEncoder.encode(params[2], "UTF8") + "&orderby="
				+ URLEncoder.encode(params[3], "UTF8") + "&pagenum="
				+ params[4]+"&longitude="+params[5]+"&latitude="+params[6];
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		String city = java.net.URLEncoder.encode(Properties.city.trim(),
				"UTF8").replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile",
				Properties.mobile.trim());
		conn.connect();
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		Log.d("11111111111111111111", result);
		if (result == null) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 1;
			context.startActivity(intent);
			context.finish();
		} else if (result.equals("-1")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 1;
			context.startActivity(intent);
			context.finish();
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			intent.putExtra("str", params);
			intent.setAction(address);
			context.startActivity(intent);
			context.finish();
		}
	}
	/**
	 * The body order matters to the server: int image length, shop id, city and mobile as UTF
	 * strings, then the image bytes.
	 */
	public void shopPhoto()throws IOException{
		Log.d("11111111111111111", "11111111111111");
		urlName = Properties.gettupian();
		URL realUrl = new URL(urlName);
		HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", " application/x-www-form-urlen0.coded");
		conn.connect();
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		out.writeInt(User_Photograph.bt.length);		
		out.writeUTF(ReserveList.shopidaa);		
		out.writeUTF(Properties.city);		
		out.writeUTF(Properties.mobile);	
		out.write(User_Photograph.bt);	
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		result = dis.readUTF();
		Log.d("11111111111111111111", result);
		if (result == null) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 50;
			context.startActivity(intent);
			context.finish();
		} else if (result.equals("-1")) {
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error = 50;
			context.startActivity(intent);
			context.finish();
		} else {
			// Success also goes to the "com.yuyin.Error" screen; it is told apart from failure
			// (50) only by Properties.error being 51.
			Intent intent = new Intent();
			intent.putExtra("result", result);
			intent.putExtra("str", params);
			Properties.error = 51;
			intent.setAction("com.yuyin.Error");
			context.startActivity(intent);
			context.finish();
		}
		
	}
	

}
