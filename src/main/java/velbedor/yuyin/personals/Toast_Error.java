/*
 * Turns the result of a server request into a single long Toast and closes in the same onCreate.
 * It first clears the Properties flags for photo upload, call and voice recording whose keys are
 * present. After a successful recording upload it also forwards the voice to the friend over
 * Properties.con. It then scans tishi in order and shows the text of the first row whose key is
 * present as an extra. The success text appears only when the value equals that row's second
 * column.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

/**
 * Result of a neighbours request: JumpActivty starts it by class, HttpGetConnection through the
 * action "android.personals.Toast_Error". The starter finishes its own screen, so the Toast shown
 * here is what the user sees; the screen closes at once, like User_Friend_On_Down. Each intent
 * carries one of the keys below.
 */
public class Toast_Error extends Activity {

	// key, value that means success, text for it, text for every other value
	String[][] tishi = {
			{ "userphoto", "200", "头像上传成功", "头像上传失败，请稍后再试" },
			{ "userRecord", "200", "语音留言发送成功", "语音留言发送失败，请稍后再试" },
			{ "user_call", "200", "正在为您接通电话，请注意接听来电", "电话接通失败，请稍后再试" },
			{ "regist_two", "success", "注册成功", "注册失败，请稍后再试" },
			{ "regist", "", "", "注册失败，请稍后再试" },
			{ "friend_list", "", "", "获取好友列表失败" },
			{ "user_friend_call", "200", "免费电话正在接通，请注意接听来电", "免费电话呼叫失败" },
			{ "user_selectBalance", "", "", "余额查询失败" },
			{ "user_update_note", "200", "备注修改成功", "备注修改失败" },
			{ "user_search_friend", "", "", "没有找到符合条件的邻友" },
			{ "login", "", "", "登录失败，请稍后再试" },
			{ "pass", "", "", "找回密码失败，请检查帐号和密保答案" },
			{ "user_xiugaishoujihao_yanzhengma", "200", "验证码已发送，请注意查收", "验证码获取失败" },
			{ "user_update_pass", "200", "密码修改成功，请重新登录", "密码修改失败" },
			{ "user_friend_weizhi", "", "", "暂时无法获取该好友的位置" },
			{ "user_friend_message", "200", "留言发送成功", "留言发送失败" },
			{ "user_updateInfomation", "", "", "资料修改失败" },
			{ "show_friends_Information", "", "", "获取好友资料失败" },
			{ "user_friend_chat", "", "", "消息发送失败" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toast);
		Intent intent = getIntent();
		// The three HTTP requests route on these flags; Reading and HttpGetConnection leave
		// user_Call and user_photo set, so they are cleared here or the next Reading repeats them.
		if (intent.getStringExtra("userphoto") != null) {
			// The flags are cleared before the Toast lookup and whatever its outcome, so a failed
			// request resets them too.
			Properties.user_photo = 0;
		}
		if (intent.getStringExtra("user_call") != null) {
			Properties.user_Call = 0;
		}
		if (intent.getStringExtra("userRecord") != null) {
			Properties.user_record = 0;
			// The uploaded voice ("result") goes to the friend as a voice message (300, Sign 5).
			if (intent.getStringExtra("userRecord").equals("200")) {
				Properties.con.sendMSG("<REQUEST>" + "REQUEST_KEY_PLACEHOLDER" + "</Key>" + "300"
						+ "<SJBST>" + intent.getStringExtra("myaccount") + "<SJBST>"
						+ intent.getStringExtra("faccount") + "<SJBST>5<SJBST>"
						+ intent.getStringExtra("result") + "</REQUEST>");
			}
		}
		// The break makes the first matching row win, so an intent with two known keys shows only
		// the earlier row's text. For rows whose success value is "", any non-empty extra gives
		// the failure text; for example login="500" shows 登录失败，请稍后再试.
		for (int i = 0; i < tishi.length; i++) {
			String zhi = intent.getStringExtra(tishi[i][0]);
			if (zhi != null) {
				if (zhi.equals(tishi[i][1])) {
					Toast.makeText(this, tishi[i][2], Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, tishi[i][3], Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
		// The screen finishes whether or not a row matched; when no key matches, nothing is shown.
		finish();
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
