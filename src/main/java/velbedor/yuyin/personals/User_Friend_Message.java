/*
 * Lets the user type a message to one contact named in the intent extras and passes it to
 * JumpActivty as a request string. Properties.talk_messege picks the format: false sends code 900
 * with this user's account and the target account, true sends code 914 with this user's mobile
 * number and the target's number. The flag is cleared after every send, so the next message uses
 * the account format unless something sets the flag again.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

public class User_Friend_Message extends Activity {
	Intent i ;
	Button b;
	EditText et;
	TextView friname;
	AlertDialog menuDialog ; 
	View menuView ; 
	String dxzhanghao="",nickname = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_sendmessage);
		i=getIntent();
		// dxzhanghao is used as the target account or the target phone number, depending on
		// talk_messege; nickname is only displayed.
		dxzhanghao=i.getStringExtra("dxzhanghao");
		nickname=i.getStringExtra("nickname");
		et=(EditText)findViewById(R.id.et_freemsg_content);
		friname=(TextView)findViewById(R.id.tv_freemsg_name);
		friname.setText(nickname);
		b=(Button)findViewById(R.id.btn_freemsg_send);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is sent exactly as typed, with no trimming or empty check.
				String s=et.getText().toString();
				String msg = "";
				if(!Properties.talk_messege){
				msg = "<REQUEST>"
						+ "REQUEST_KEY_PLACEHOLDER" + "</Key>"// 发送KEY
						+ "900" + "<SJBST>" // 发送ID
						+ s + "<SJBST>" // 发送我要说的话
						+ Properties.myaccount + "<SJBST>" // 发送本人的账号
						+ dxzhanghao + "</REQUEST>"; // 发送对象的ID
				}else{
				msg = "<REQUEST>"
						+ "REQUEST_KEY_PLACEHOLDER" + "</Key>"// 发送KEY
						+ "914" + "<SJBST>" // 发送ID
						+ s + "<SJBST>" // 发送我要说的话
						+ Properties.mobile + "<SJBST>" // 发送本人的电话号码
						+ dxzhanghao + "</REQUEST>"; // 发送对象的手机号
				}
				// Cleared whichever branch ran, so the phone-number format applies to one send
				// only.
				Properties.talk_messege=false;
				Intent intent = new Intent(User_Friend_Message.this, JumpActivty.class);
				intent.putExtra("msg", msg);
				startActivity(intent);
				finish();
			}
		});
		
	}
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
