/*
 * Handles a contact status notice delivered by intent. For a "Toaset" of "2" or "-2" it sends the
 * same code 200 request through Properties.con, carrying this user's account, city, latitude and
 * longitude, then closes. Only "2" also shows a toast with the contact's name. Any other value
 * leaves this screen open on the toast layout.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

public class User_Friend_On_Down extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.toast);

		Intent intent = getIntent();
		String toaset1 = intent.getStringExtra("Toaset");
		String name = intent.getStringExtra("name");
		if (toaset1.equals("2")) {// 2说明是上线
			String msg = "<REQUEST>" + "REQUEST_KEY_PLACEHOLDER" + "</Key>" + "200"
					+ "<SJBST>" + Properties.myaccount + "<SJBST>"
					+ Properties.city + "<SJBST>" + Properties.lat
					+ "<SJBST>" + Properties.lon
					+ "</REQUEST>";
			Properties.con.sendMSG(msg);
			Toast.makeText(this, name + "上线", Toast.LENGTH_SHORT).show();
			finish();

		} else if (toaset1.equals("-2")) {
			String msg = "<REQUEST>" + "REQUEST_KEY_PLACEHOLDER" + "</Key>" + "200"
					+ "<SJBST>" + Properties.myaccount + "<SJBST>"
					+ Properties.city + "<SJBST>" + Properties.lat
					+ "<SJBST>" + Properties.lon
					+ "</REQUEST>";
			Properties.con.sendMSG(msg);
			finish();
		}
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
