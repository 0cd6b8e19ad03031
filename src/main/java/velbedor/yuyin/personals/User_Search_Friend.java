/*
 * Collects the nickname and sex for a friend search and sends it as a 502 request. The conditions
 * are kept in static fields so that sousuo can be called again from the result list with only a
 * new page number. Each search from this screen restarts at page 1.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

/**
 * 查找邻友: nickname and sex, sent as a 502 request through JumpActivty. On the reply JumpActivty
 * finishes cusf and opens User_Search_FriendList (or a Toast_Error when nobody is found).
 */
public class User_Search_Friend extends Activity {

	/**
	 * Static so that JumpActivty can finish this screen when the reply arrives.
	 */
	public static Activity cusf = null;
	// The conditions stay here so that the result list can ask for its other pages.
	static String nicheng = "";
	/**
	 * "2" stands for any sex; onCreate resets it so a new search screen does not inherit the
	 * previous choice.
	 */
	static String xingbie = "2";
	/**
	 * The page last requested; User_Search_FriendList reads it to show and step the current page.
	 */
	static int yema = 1;
	String[] sexs = { "不限", "男", "女" };
	/**
	 * Parallel to sexs: choosing index 1 (男) sends "0" and index 2 (女) sends "1".
	 */
	String[] sexzhi = { "2", "0", "1" };
	EditText et_nicheng;
	Button btn_sex;
	Button btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchfriend);
		cusf = this;
		xingbie = "2";
		et_nicheng = (EditText) findViewById(R.id.searchfriend_edit_professionaledit);
		btn_sex = (Button) findViewById(R.id.button_spinner_sex);
		btn_sex.setText(sexs[0]);
		btn_sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(User_Search_Friend.this).setTitle("请选择性别")
						.setItems(sexs, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								xingbie = sexzhi[which];
								btn_sex.setText(sexs[which]);
							}
						}).show();
			}
		});
		btn_search = (Button) findViewById(R.id.searchfriend_searchbut);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The nickname is read at tap time, so edits made after the last search take
				// effect.
				nicheng = et_nicheng.getText().toString().trim();
				sousuo(User_Search_Friend.this, 1);
			}
		});
	}

	/**
	 * 502: own account, nickname, sex ("0" 男, "1" 女, "2" any), city, page size 10, page,
	 * latitude, longitude.
	 */
	static void sousuo(Activity activity, int page) {
		// Stored before the request is sent, so the result screen opened by the reply shows this
		// page number.
		yema = page;
		// The page size 10 here must match the /10 page arithmetic in User_Search_FriendList.
		String msg = "<REQUEST>" + "REQUEST_KEY_PLACEHOLDER" + "</Key>" + "502"
				+ "<SJBST>" + Properties.myaccount + "<SJBST>" + nicheng + "<SJBST>"
				+ xingbie + "<SJBST>" + Properties.city + "<SJBST>10<SJBST>" + yema
				+ "<SJBST>" + Properties.lat + "<SJBST>" + Properties.lon + "</REQUEST>";
		Intent intent = new Intent(activity, JumpActivty.class);
		intent.putExtra("msg", msg);
		activity.startActivity(intent);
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
