/*
 * Lets the user write a free text message to one contact and hands it to a background sender. The
 * contact id and display name come from the launching intent. On send, a non-empty text is turned
 * into a JSON request by JsonUtils.freeMsg_rst and run on a new MyRunner thread held in the shared
 * static SocketService.free_message_Thread, and then the activity closes. While that thread is
 * still alive, another send is refused, so the app has at most one free-message request running at
 * a time.
 */
package velbedor.yuyin.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.friends.Utils.JsonUtils;
import velbedor.yuyin.friends.custom.MyRunner;
import velbedor.yuyin.friends.service.SocketService;

import com.mobclick.android.MobclickAgent;

import org.json.JSONObject;

public class User_FreeMsg extends Activity {

	// 目的ID
	String desId;

	// 姓名
	TextView tv_name;

	// 内容
	EditText et_content;

	// 发送按钮
	Button btn_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_sendmessage);

		tv_name = (TextView) findViewById(R.id.tv_freemsg_name);
		et_content = (EditText) findViewById(R.id.et_freemsg_content);
		btn_send = (Button) findViewById(R.id.btn_freemsg_send);

		Intent intent = getIntent();
		desId = intent.getStringExtra("desId");
		tv_name.setText(intent.getStringExtra("name"));

		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!et_content.getText().toString().equals("")) {
					// Null means no request has started yet, and a dead thread means the last one
					// has finished; either way a new request may start.
					if (SocketService.free_message_Thread == null
							|| !SocketService.free_message_Thread.isAlive()) {
						// The toast is built here on the UI thread and passed to MyRunner without
						// being shown.
						final Toast timeoutToast = Toast.makeText(
								User_FreeMsg.this, "请求超时，请稍后再试...",
								Toast.LENGTH_SHORT);
						JSONObject jsonObject = JsonUtils.freeMsg_rst(desId,
								et_content.getText().toString());
						SocketService.free_message_Thread = new Thread(
								new MyRunner(jsonObject, timeoutToast, null));
						SocketService.free_message_Thread.start();
						// The activity closes right after the thread starts, and the send
						// continues on that thread.
						finish();
					} else {
						// A click is only logged while a request is still running, and nothing is
						// shown to the user.
						Log.e("免费短信", "操作太频繁了，稍后再点击");
					}

				} else {
					Toast.makeText(User_FreeMsg.this, "不能发送空消息！",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
