/*
 * Chooses between registering and logging in with the mobile number typed on this screen. onCreate
 * loads the stored account and password from user_login into Properties.faccount and mima. The
 * login button validates the number and sets the shared Properties flags. It then builds either a
 * 910 or a 103 request and hands it to JumpActivty, which sends it and handles the reply.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

/**
 * 邻友登录: the mobile number is the login. With no account stored in table user_login yet, it
 * registers the number (910); JumpActivty answers "202" (already registered) by logging in with
 * 103 itself. With a stored account it logs in (103) with the stored password. JumpActivty
 * finishes myActivity once the 103 reply has come. The menu opens 找回密码 (User_Findpassword).
 */
public class User_Login extends Activity {

	/**
	 * Static so that JumpActivty can finish this screen when the reply arrives.
	 */
	public static Activity myActivity = null;
	/**
	 * Static and kept after the tap, so other classes can read the last number submitted here.
	 */
	public static String dianhua = "";
	EditText et_dianhua;
	Button login;
	/**
	 * Stays 123456 unless a stored row supplies a password, and is copied to Properties.mypassword
	 * on every submit.
	 */
	String mima = "123456";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_login);
		myActivity = this;
		// saveInfo keeps only the first account, and updatePass changes its password.
		Cursor cursor = Main.usersql.query("user_login");
		// With no stored row Properties.faccount keeps whatever value it already had, and that
		// value decides the branch below.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			Properties.faccount = cursor.getString(1);
			mima = cursor.getString(2);
		}
		cursor.close();
		et_dianhua = (EditText) findViewById(R.id.userPassET);
		// Prefilled from Properties.mobile, so a known number needs no typing.
		et_dianhua.setText(Properties.mobile);
		login = (Button) findViewById(R.id.Login);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dianhua = et_dianhua.getText().toString().trim();
				// The text is trimmed only at its ends, so a number typed as "138 0013 8000"
				// counts 13 characters and is rejected.
				if (dianhua.length() == 0) {
					Toast.makeText(User_Login.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				} else if (dianhua.length() != 11) {
					Toast.makeText(User_Login.this, "格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT).show();
				} else {
					// door selects the registration branches of the 910 reply; with talk false
					// JumpActivty would close itself at once.
					Properties.door = true;
					Properties.talk = true;
					Properties.mypassword = mima;
					String msg;
					// An empty faccount means no account is known yet, so the number is registered
					// with the fixed password 123456.
					if (Properties.faccount.length() == 0) {
						msg = "<REQUEST>" + "REQUEST_KEY_PLACEHOLDER" + "</Key>" + "910"
								+ "<SJBST>" + dianhua + "<SJBST>123456<SJBST>手百订友<SJBST>1<SJBST>"
								+ Properties.city + "</REQUEST>";
					} else {
						// The typed number becomes Properties.mobile only when none is set, so an
						// existing value is kept.
						if (Properties.mobile.length() == 0) {
							Properties.mobile = dianhua;
						}
						// "one" makes JumpActivty take the own account and name from the reply.
						Properties.login_panduan = "one";
						msg = "<REQUEST>" + "REQUEST_KEY_PLACEHOLDER" + "</Key>" + "103"
								+ "<SJBST>" + null + "<SJBST>" + dianhua + "<SJBST>" + mima
								+ "<SJBST>" + Properties.lat + "<SJBST>" + Properties.lon
								+ "</REQUEST>";
					}
					// This screen only builds the request; JumpActivty sends msg.
					Intent intent = new Intent(User_Login.this, JumpActivty.class);
					intent.putExtra("msg", msg);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST is the item id that onOptionsItemSelected matches.
		menu.add(0, Menu.FIRST, 1, "找回密码");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			startActivity(new Intent(User_Login.this, User_Findpassword.class));
		}
		return super.onOptionsItemSelected(item);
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
