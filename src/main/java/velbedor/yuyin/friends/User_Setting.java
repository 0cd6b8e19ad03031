/*
 * Lets the user change the sound, vibrate and do-not-disturb options. Sound and vibrate are read
 * from the private "USER_SETTING" preferences (default "1") into the shared
 * Properties.personalSettings map, while do-not-disturb is read from that map alone and must
 * already be present. On submit, all three go into the map and sound and vibrate are saved back to
 * preferences. Only the do-not-disturb value is sent, on a background thread held in a static
 * SocketService field, before the screen closes.
 */
package velbedor.yuyin.friends;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.friends.Utils.JsonUtils;
import velbedor.yuyin.friends.custom.MyRunner;
import velbedor.yuyin.friends.service.SocketService;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

public class User_Setting extends Activity{

		//设置
		SharedPreferences sp_Setting;
		CheckBox cb_Sound=null;
		CheckBox cb_Vibrate=null;
		RadioGroup rg_NoDisturb;
		RadioButton rb_NoDisturb_on;
		RadioButton rb_NoDisturb_off;
		Button btn_submit;
		/**
		 * Name of the preferences file; values are stored as the strings "1" and "0".
		 */
		String sp_Setting_str="USER_SETTING";
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friendset);
		
		//绑定控件
		cb_Sound=(CheckBox)findViewById(R.id.cb_sound);
		cb_Vibrate=(CheckBox)findViewById(R.id.cb_vibrate);
		rg_NoDisturb=(RadioGroup)findViewById(R.id.rg_nodisturb);
		rb_NoDisturb_on=(RadioButton)findViewById(R.id.rb_nodisturb_on);
		rb_NoDisturb_off=(RadioButton)findViewById(R.id.rb_nodisturb_off);
		btn_submit=(Button)findViewById(R.id.set_ok);
		
		sp_Setting=getSharedPreferences(sp_Setting_str, Context.MODE_PRIVATE);
		// The map, not the preferences, drives the widgets below, so it is refreshed from
		// preferences first.
		Properties.personalSettings.put("sound", sp_Setting.getString("sound", "1"));
		Properties.personalSettings.put("vibrate", sp_Setting.getString("vibrate", "1"));
		
		if(Properties.personalSettings.get("sound").equals("1"))
			cb_Sound.setChecked(true);
		else
			cb_Sound.setChecked(false);
		
		if(Properties.personalSettings.get("vibrate").equals("1"))
			cb_Vibrate.setChecked(true);
		else
			cb_Vibrate.setChecked(false);
		
		// get("nodisturb") must be non-null here or equals throws; this screen never loads it from
		// preferences.
		if(Properties.personalSettings.get("nodisturb").equals("1"))
			rb_NoDisturb_on.setChecked(true);
		else
			rb_NoDisturb_off.setChecked(true);
		
		btn_submit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {		
				// While the last change is still being sent, a click changes nothing.
				if(SocketService.alter_personalSetting_Thread != null
						&& SocketService.alter_personalSetting_Thread.isAlive())
				{
					Toast.makeText(User_Setting.this, "您的操作过于频繁，请稍后再试...", Toast.LENGTH_SHORT).show();
					Log.e("个人设置","操作太频繁了，稍后再点击");
					return;
				}

				if(cb_Sound.isChecked())
					Properties.personalSettings.put("sound", "1");
				else
					Properties.personalSettings.put("sound", "0");
				
				if(cb_Vibrate.isChecked())
					Properties.personalSettings.put("vibrate", "1");
				else
					Properties.personalSettings.put("vibrate", "0");

				if(rb_NoDisturb_on.isChecked())
					Properties.personalSettings.put("nodisturb", "1");
				else
					Properties.personalSettings.put("nodisturb", "0");
				
				// The map was just set from the widgets, so these writes mirror the checkbox
				// states; each commit writes synchronously.
				if(Properties.personalSettings.get("sound").equals("1"))
					sp_Setting.edit().putString("sound", "1").commit();
				else
					sp_Setting.edit().putString("sound", "0").commit();
				
				if(Properties.personalSettings.get("vibrate").equals("1"))
					sp_Setting.edit().putString("vibrate", "1").commit();
				else
					sp_Setting.edit().putString("vibrate", "0").commit();
				
				Toast.makeText(User_Setting.this,"个人设置修改成功！", Toast.LENGTH_SHORT).show();

				// Only nodisturb goes to the server; sound and vibrate stay local.
				SocketService.alter_personalSetting_Thread = new Thread(new MyRunner(JsonUtils.changeSettings_rst(Properties.personalSettings.get("nodisturb"))));
				SocketService.alter_personalSetting_Thread.start();
				User_Setting.this.finish();
			}
			
		});	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause to report this screen's sessions to MobclickAgent.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause(); 
		MobclickAgent.onPause(this);
	}
	
}
