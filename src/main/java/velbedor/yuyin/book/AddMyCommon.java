/*
 * Activity for submitting a review of the shop whose id arrives in the "id" extra. The submit
 * button checks the typed text; if Properties.mobile is empty it asks for an 11-digit phone number
 * instead of sending, otherwise it fills mycommon and runs Threadaddcommon on a new thread. That
 * thread calls addcommonconnection, which sends the review in a GET query string and reads a
 * single UTF string reply. Outcomes are reported by starting the "com.yuyin.Error" action after
 * setting a code in Properties.error.
 */
package velbedor.yuyin.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class AddMyCommon extends Activity {
	EditText etel;
	String result;
	String id;
	Intent intent;
	String urlName;
	/**
	 * Eleven slots, of which this class writes only 0 and 3 to 6.
	 */
	String[] mycommon = new String[11];
	EditText context;
	Button tj;
	String nr;
	
	
	String hjStr;
	String pwStr;
	String serviceStr;
	String type="";
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.requestWindowFeature(1);
	setContentView(R.layout.addcommon);
	intent = getIntent();
	id = intent.getStringExtra("id");
	type= intent.getStringExtra("type");
	Log.v("id", id);
	button();
	Button btn_back = (Button)findViewById(R.id.btn_back);
	btn_back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AddMyCommon.this,Main.class);
				// CLEAR_TOP brings an existing Main forward and removes the activities above it,
				// this one included.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			
		}
	});
	
	}
public void  button(){
	context = (EditText)findViewById(R.id.nr_mycommon);
	// requestFocus returns true only when the field actually took focus, and only then is it
	// cleared.
	if(context.requestFocus()){
		context.setText("");
	}
	
	tj = (Button)findViewById(R.id.tjBut_mycommon);
	tj.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			nr = context.getText().toString().trim();
			
			// The literal text "null" is rejected like empty input: "  null " trims to "null" and
			// shows the prompt toast.
			if(nr!=null&&!nr.equals("")&&!nr.equals("null")){
				// With no stored number the review is not sent; after entering a number in the
				// dialog the user has to tap submit again.
				if(Properties.mobile.equals("")){
					Inputdia();
				}else{
					if(!nr.equals("")){
						
						mycommon[0] = id;
						mycommon[3] = hjStr;
						mycommon[4] = serviceStr;
						mycommon[5] = pwStr;
						mycommon[6] = nr;
						// Disabled so further taps cannot start another request while this one
						// runs; only the IOException path turns it back on.
						tj.setClickable(false);
						
						Threadaddcommon addcommon = new Threadaddcommon();
						new Thread(addcommon).start();
					
					}
				}
			}else{
				Toast.makeText(AddMyCommon.this, "请输入点评信息", Toast.LENGTH_SHORT).show();
			}
			
		}

	});		
	
}

public void Inputdia(){
    	
	View v = getLayoutInflater().inflate(R.layout.user_message, null);
	
	final Dialog dialog = new Dialog(AddMyCommon.this, R.style.dialog);
	
	dialog.setContentView(v);
	
	dialog.show();
	
	dialog.setCanceledOnTouchOutside(true);
	
	etel = (EditText)v.findViewById(R.id.tell1);
	
	Button button1 = (Button)v.findViewById(R.id.button_save);
	
	button1.setText("确定");
	
	TextView text = (TextView)v.findViewById(R.id.text);
	
	text.setText("请先输入手机号,此行为不产生任何话费、流量费，并承诺您的号码不被泄漏。");
	
	button1.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Input is handled only while the stored number is shorter than 11 characters;
			// otherwise tapping save does nothing and the dialog stays open.
			if(Properties.mobile.trim().length()<11){
				String intel = etel.getText().toString();
				
				if(intel.trim().length()==0){
					Toast.makeText(AddMyCommon.this, "输入号码后我才能为您服务哦 ！",Toast.LENGTH_SHORT).show();
				}else if(intel.trim().length()!=11){
					Toast.makeText(AddMyCommon.this, "格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT).show();
				}else{
					Properties.mobile = intel;
					
					dialog.dismiss();
				}
			}
		}
	});
}


/**
 * Runs on the worker thread, so the network call stays off the main thread.
 */
public void addcommonconnection() throws IOException{
	
	// Only the review text is URL-encoded; the id and the three rating strings go into the query
	// as they are.
	urlName = Properties.getInsertReviewsUrl()+"?shopid="+id+"&env="+hjStr
			+"&service="+serviceStr+"&taste="+pwStr
			+"&content="+URLEncoder.encode(nr,"UTF8");
	
	URL realUrl = new URL( urlName );  
	   URLConnection conn = realUrl.openConnection();// 打开URL连接  
	   
	   // The city is percent-encoded as UTF-8 and every '%' becomes 'k', so a character encoded as
	   // %XX%XX%XX is sent in the header as kXXkXXkXX.
	   String city =URLEncoder.encode(Properties.city.trim(), "UTF8").replace('%', 'k');
	   
	   conn.setRequestProperty("accept", "*/*");  
	    conn.setRequestProperty("connection", "Keep-Alive");  
	    conn.setRequestProperty("user-agent",  
	            "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");  
	    conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
	    conn.setRequestProperty("headcity", city);
	    conn.setRequestProperty("mobile", Properties.mobile);
	    conn.connect();  
	InputStream is = conn.getInputStream();
	
	DataInputStream dis = new DataInputStream(is);
    
    // readUTF expects a two-byte length followed by modified UTF-8; a reply in another form throws
    // an IOException handled by the thread's catch.
    result = dis.readUTF();
    // "-1" reports error code 1 and leaves this screen open; "1" reports code 23 and closes it.
    // Any other reply starts nothing.
    if(result==null||result.equals("-1"))
	{
	 	Intent intent = new Intent();
		intent.setAction("com.yuyin.Error");
		Properties.error=1;
		startActivity(intent);
	}else if(result.equals("1")){
		Intent intent = new Intent();
		intent.setAction("com.yuyin.Error");
		// id must be a decimal integer here, otherwise parseInt throws, which the IOException
		// catch does not handle.
		Properties.id = Integer.parseInt(id);
		Properties.error=23;
		startActivity(intent);
		finish();
	}
}
/**
 * Runs addcommonconnection off the main thread and posts the only view change back with
 * runOnUiThread.
 */
class Threadaddcommon implements Runnable{
	@Override
	public void run() {
		
		try {
			addcommonconnection();
		} catch (IOException e) {
			// An IO failure shows the network message and lets the review be sent again.
			e.printStackTrace();
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error=182;
			startActivity(intent);
			// View state may only change on the main thread, so re-enabling the button is posted
			// there.
			runOnUiThread(new Runnable() {
				public void run() {
					tj.setClickable(true);
				}
			});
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
