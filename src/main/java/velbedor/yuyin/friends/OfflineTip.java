/*
 * Handles the user being forced offline. On creation it sends a logout message through the socket
 * helper, clears the friend-login flag and stops the socket service, then shows a dialog-themed
 * tip. Pressing confirm, or the activity being destroyed, starts Main with FLAG_ACTIVITY_CLEAR_TOP
 * so the activities above Main are cleared.
 */
package velbedor.yuyin.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.friends.Utils.JsonUtils;
import velbedor.yuyin.friends.Utils.SocketUtils;
import velbedor.yuyin.friends.service.SocketService;
import velbedor.yuyin.tools.Properties;

public class OfflineTip extends Activity{
	Button btn_confirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		setTheme(R.style.dialog);
		setContentView(R.layout.offlinetip);
		
		SocketUtils.sendMsg(JsonUtils.logout());
		
		Properties.isFriendLogined = false;
		Intent sIntent = new Intent(OfflineTip.this, SocketService.class);
		stopService(sIntent);
		
		btn_confirm = (Button) findViewById(R.id.btn_offlinetip_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OfflineTip.this, Main.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				OfflineTip.this.finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Runs on every destroy, including the one that follows the confirm button's finish(), so
		// Main is started from here too.
		Intent gotoMain = new Intent();
		gotoMain.setClass(OfflineTip.this, Main.class);
		gotoMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(gotoMain);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
