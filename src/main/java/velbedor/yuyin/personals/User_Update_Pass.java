/*
 * Lets the signed-in user change their password. onCreate shows the account from
 * Properties.myaccount, and the confirm button checks the three fields in order against
 * Properties.mypassword and against each other. Once every check passes it builds a request
 * string, stores the new password in passSxc, hands the request to JumpActivty and closes itself.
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
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.personals.bean.FriendBean;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

/**
 * 修改密码
 * 
 */
public class User_Update_Pass extends Activity {
	AlertDialog menuDialog;// 菜单Dialog
	View menuView;// 菜单View
	Intent intent;
	EditText userPass1;
	EditText userPass2;
	EditText userPass3;
	TextView userName;
	Button isOk;
	Button isBack;
	String pass1 = "";
	String pass2 = "";
	String pass3 = "";
	String IdNumber;
	public static Activity activity;
	/**
	 * Starts at "0" and is set to the new password only when every check below passes, just before
	 * JumpActivty starts.
	 */
	public static String passSxc ="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.friend_change_password);
		activity = this;
		userName = (TextView) findViewById(R.id.change_password_name);
		userName.setText(Properties.myaccount);
		userPass1 = (EditText) findViewById(R.id.change_password_oldword);
		userPass2 = (EditText) findViewById(R.id.change_password_newword);
		userPass3 = (EditText) findViewById(R.id.change_password_confirmword);
		FriendBean fb = new FriendBean();
		// Each pass overwrites IdNumber, so afterwards it holds the last entry's id; an empty
		// userInfo leaves it null.
		for (int i = 0; i < Properties.userInfo.size(); i++) {
			fb = Properties.userInfo.elementAt(i);
			IdNumber = fb.getIdNumber();
		}
		isOk = (Button) findViewById(R.id.password_sure);
		isOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pass1 = userPass1.getText().toString();
				pass2 = userPass2.getText().toString();
				pass3 = userPass3.getText().toString();
				// The old password is compared after trim, so " abc " matches "abc"; a mismatch
				// goes straight to the error toast.
				if (pass1.trim().equals(Properties.mypassword)) {
					if (pass2.trim().equals(""))
						Toast.makeText(User_Update_Pass.this, "密码不能为空", Toast.LENGTH_SHORT)
								.show();
					else if (pass2.length() > 10 || pass2.length() < 6)
						Toast.makeText(User_Update_Pass.this, "密码长度在6-10位之间",
								0).show();
					else if (!pass2.trim().equals(pass3.trim())) {
						Toast.makeText(User_Update_Pass.this, "两次密码输入不一致", Toast.LENGTH_SHORT)
								.show();
					} else {
						String account = Properties.myaccount;
						String oldpass = pass1;
						String  newpass = pass2;
						String opentype = null;

						// Fields are joined with <SJBST>; opentype is null, so the string ends
						// with the text "null", and both passwords go in untrimmed.
						String msg ="<REQUEST>REQUEST_KEY_PLACEHOLDER</Key>"+"110"+"<SJBST>" + account + "<SJBST>"
								+ oldpass + "<SJBST>" + newpass + "<SJBST>" + opentype 	+ "</REQUEST>";
						
						intent = new Intent(User_Update_Pass.this,
								JumpActivty.class);
						intent.putExtra("msg", msg);
						passSxc = newpass;
						startActivity(intent);
						// Finishing here means Back from JumpActivty does not return to this form.
						User_Update_Pass.this.finish();
					}
				} else {
					Toast.makeText(User_Update_Pass.this, "密码输入不正确,请重新输入",
							0).show();
				}
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Paired with the MobclickAgent.onPause call below, so each visible stretch of this screen
		// is reported.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
