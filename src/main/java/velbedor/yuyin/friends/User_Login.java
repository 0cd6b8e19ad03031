/*
 * Logs the user into the friends service with a mobile number. After the number is checked, the
 * click handler stores it in Properties.mobile, registers the "RES" receiver, shows a loading
 * dialog and starts loginThread. That thread opens a socket through SocketUtils, starts
 * SocketService, sends the login JSON and sleeps for up to 15 seconds. A "RES" broadcast with
 * RES=1 interrupts the sleep as success, dismissing the dialog interrupts it as cancel, and a full
 * sleep counts as timeout. Success opens User_Main and finishes this activity, while cancel and
 * timeout clear Properties.isFriendLogined and stop SocketService.
 */
package velbedor.yuyin.friends;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.friends.Utils.JsonUtils;
import velbedor.yuyin.friends.Utils.SocketUtils;
import velbedor.yuyin.friends.service.SocketService;
import velbedor.yuyin.tools.ArrayTool;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import org.json.JSONObject;

public class User_Login extends Activity {

	/** 手机号输入框 */
	EditText mobileEditText;

	private MyReceiver myReceiver = new MyReceiver();

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Defaults to -1 when the extra is missing; only the value 1 interrupts the login
			// thread.
			int result = intent.getIntExtra("RES", -1);

			// loginThread is null until the first login click, so a broadcast before that is
			// ignored.
			if (result == 1 && loginThread != null) {
				loginThread.interrupt();
			}
		}
	}
	
	/**
	 * The same "RES" action filter is used when registering at login and in onResume.
	 */
	private IntentFilter filter = new IntentFilter("RES");

	/** 登录线程，发送登录请求后最多等待15秒 */
	private Thread loginThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_login);

		mobileEditText = (EditText) findViewById(R.id.userPassET);

		Button login = (Button) findViewById(R.id.Login);

		login.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				final String mobile = mobileEditText.getText().toString();
				// The number is checked after trimming, so input made only of spaces counts as
				// empty.
				if (mobile.trim().equals("")) {
					Toast.makeText(User_Login.this, " 手机号不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (!ArrayTool.checkMobile(mobile)) {

					Toast.makeText(User_Login.this, "手机号输入错误",
							Toast.LENGTH_SHORT).show();
				} else if (mobile.trim().length() < 11) {

					Toast.makeText(User_Login.this, " 手机号输入错误",
							Toast.LENGTH_SHORT).show();
				} else {

					Properties.mobile = mobile;
					registerReceiver(myReceiver, filter);

					// 显示正在加载对话框
					View dialogview = getLayoutInflater().inflate(
							R.layout.reading, null);
					final Dialog dialog = new Dialog(User_Login.this,
							R.style.dialog);
					dialog.setContentView(dialogview);
					// Dismissing the dialog while the thread is still alive is treated as a user
					// cancel.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (loginThread != null && loginThread.isAlive()) {
								isLoginCanceled = true;
								loginThread.interrupt();
							}
						}
					});
					dialog.show();

					loginThread = new Thread(new Runnable() {
						public void run() {

							// 1 means still waiting or succeeded, 0 means the 15-second sleep ran
							// out, and -1 means no socket could be obtained; the loop body runs at
							// most once.
							int loopTime = 1;

							// The flag is reset at the start of each attempt so that an earlier
							// cancel does not carry over.
							isLoginCanceled = false;

							JSONObject jsonObject = JsonUtils.login_rst();

							while (!Thread.currentThread().isInterrupted()
									&& loopTime > 0) {
								// When getSocket returns false, control falls past this block to
								// loopTime = -1.
								if (SocketUtils.getSocket()) {

									Properties.isFriendLogined = true;

									// 连接服务器
									Intent service = new Intent(
											User_Login.this,
											SocketService.class);

									startService(service);

									// 发送登录数据
									SocketUtils.sendMsg(jsonObject);

									try {
										Thread.sleep(1000 * 15);
										loopTime--;
										// With loopTime now 0 the loop ends, and the code after it
										// reports a timeout.
										continue;
									} catch (InterruptedException e) {
										// The dismiss listener sets isLoginCanceled before it
										// interrupts, while the broadcast receiver does not, which
										// is how the two interrupts are told apart.
										if (isLoginCanceled) {
											// 用户点击取消按钮
											Properties.isFriendLogined = false;
											stopService(service);
											return;
										}
										// An interrupt that arrives during the sleep leaves
										// loopTime at 1, so it counts as success.
										if (loopTime > 0) {
											// 登录成功
											// 关闭等待进度条
											if (dialog != null) {
												dialog.dismiss();
											}
											Intent intent = new Intent(
													User_Login.this,
													User_Main.class);
											startActivity(intent);
											finish();
											return;
										}
										// 登录请求超时
										// 关闭等待进度条
										if (dialog != null) {
											dialog.dismiss();
										}
										// Service shutdown is sent through timeoutHandler, which
										// was created with the activity, instead of being run on
										// this worker thread.
										timeoutHandler
												.sendMessage(timeoutHandler
														.obtainMessage());
										return;
									}
								}
								// 取链接失败
								loopTime = -1;
								break;
							}

							// Reached when the loop ends without an interrupt: loopTime is 0 after
							// a timeout or -1 after a socket failure, unless a cancel was flagged.
							if (isLoginCanceled) {
								// 用户点击取消按钮
								Properties.isFriendLogined = false;
								Intent service = new Intent(User_Login.this,
										SocketService.class);
								stopService(service);
							} else if (loopTime > 0) {
								// 登录成功
								// 关闭等待进度条
								dialog.dismiss();
								Intent intent = new Intent(User_Login.this,
										User_Main.class);
								startActivity(intent);
								finish();
							} else {
								// 取链接失败或者登录请求超时
								// 关闭等待进度条
								dialog.dismiss();
								timeoutHandler
										.sendMessage(timeoutHandler
												.obtainMessage());
							}
						}
					});

					loginThread.start();
				}
			}
		});
	}

	/** 是否终止登录线程，主要是给Dialog的取消按钮调用 */
	private boolean isLoginCanceled = false;

	/**
	 * Handles the timeout and socket-failure outcomes by clearing the login flag and stopping
	 * SocketService.
	 */
	private Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Properties.isFriendLogined = false;
			// 断开连接
			Intent service = new Intent(User_Login.this, SocketService.class);
			stopService(service);
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// The receiver is unregistered while paused and registered again in onResume.
		if (myReceiver != null)
			this.unregisterReceiver(myReceiver);
		
		MobclickAgent.onPause(this);
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (myReceiver != null)
			this.registerReceiver(myReceiver, filter);
		
		MobclickAgent.onResume(this);
		
	}

}
