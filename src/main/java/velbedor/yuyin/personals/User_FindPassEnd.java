/*
 * Shows the outcome of password recovery: the account typed on User_Findpassword, read from that
 * class's static number field, and the password delivered in the "pass" extra.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import velbedor.yuyin.R;

import com.mobclick.android.MobclickAgent;

public class User_FindPassEnd extends Activity {
	Intent intent;
	TextView findnumber,findpassword;
	View menuView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findpassend);
		intent=getIntent();
		String password =intent.getStringExtra("pass");
		findnumber=(TextView)findViewById(R.id.findend_number);
		findpassword=(TextView)findViewById(R.id.findend_passtext);
		// The account comes from the static field set by User_Findpassword's button handler, not
		// from this intent, so it shows whatever that field held last.
		findnumber.setText(User_Findpassword.number);
		findpassword.setText(password);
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
