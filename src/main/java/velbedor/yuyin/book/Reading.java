/*
 * Screen shown while an HttpGetConnection request runs on a new thread, with the request picked
 * from global flags in Properties. The flags are tested in a fixed order and the first matching
 * one wins; if none matches, no request starts. The matched flag's value is passed as the last
 * constructor argument. Back closes the screen and resets some of the flags.
 */
package velbedor.yuyin.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import velbedor.yuyin.R;
import velbedor.yuyin.connection.HttpGetConnection;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

public class Reading extends Activity {
	Intent intent;
	String[] str;
	HttpGetConnection shc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(1);
		setContentView(R.layout.reading);
		intent = getIntent();
		str = intent.getStringArrayExtra("str");
		// Order decides ties: with user_photo at 888 and user_Call at 999 both set, the photo
		// request runs and the connecting message is not shown.
		if(Properties.Propelling_Movement==112){
			shc = new HttpGetConnection(str,this,"",0,Properties.Propelling_Movement);
			new Thread(shc).start();
		}else if(Properties.user_record==666){
			// The record, photo and call branches pass the "android.personals.Toast_Error" string;
			// the 112 and 555 branches pass an empty one.
			shc = new HttpGetConnection(str,this,"android.personals.Toast_Error",0,Properties.user_record);
			new Thread(shc).start();
			
			
		}else if(Properties.user_photo==888){
			shc = new HttpGetConnection(str,this,"android.personals.Toast_Error",0,Properties.user_photo);
			new Thread(shc).start();
		
		}else if(Properties.user_Call==999){
			shc = new HttpGetConnection(str,this,"android.personals.Toast_Error",0,Properties.user_Call);
			// Only the call branch rewrites the title and message before starting its request.
			TextView text_name = (TextView)findViewById(R.id.name);
			text_name.setText("信息提示");
			TextView text = (TextView)findViewById(R.id.textmsg);
		    text.setText("正在接通中...");
			new Thread(shc).start();
			
		}else if(Properties.zhaopian==555){
			Log.d("ggggggggggggggggggggg","gggggggggggggggggggg");
			shc = new HttpGetConnection(str,this,"",0,Properties.zhaopian);
			new Thread(shc).start();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			// Back clears Propelling_Movement, user_Call and user_photo.
			Properties.Propelling_Movement = 0;
			
			// user_record and zhaopian are left unchanged, so a later Reading can take their
			// branches again.
			Properties.user_Call = 0;
			
			Properties.user_photo=0;
			
			return true;
		}else
		return super.onKeyDown(keyCode, event);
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
