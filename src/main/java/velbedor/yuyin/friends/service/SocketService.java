/*
 * Runs the background connection for the friends feature. A reader thread collects socket text
 * until it ends with "</end>", hands each frame to JsonUtils.handleMsg on a pool thread and
 * broadcasts the returned code as an "RES" intent. The service's own MyReceiver hears that
 * broadcast, interrupts the static request thread waiting for that code and, on a keep-alive
 * reply, resets the OfflineTask watchdog. The first handled frame starts, 30 seconds later, a
 * heartbeat every 30 seconds and the watchdog. If the stream ends or the watchdog fires, the
 * service logs out, stops itself and opens OfflineTip, and onDestroy then cancels the timers and
 * interrupts the threads.
 */
package velbedor.yuyin.friends.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.friends.OfflineTip;
import velbedor.yuyin.friends.Utils.ChatDBAdapter;
import velbedor.yuyin.friends.Utils.JsonUtils;
import velbedor.yuyin.friends.Utils.SocketUtils;
import velbedor.yuyin.friends.custom.UDP_Sign;
import velbedor.yuyin.tools.Properties;

import java.io.BufferedReader;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketService extends Service implements UDP_Sign {
	/**
	 * These are set elsewhere to the thread waiting on a request; MyReceiver interrupts the one
	 * that matches each response code.
	 */
	public static Thread alter_personalInfo_Thread;
	public static Thread alter_personalSetting_Thread;
	public static Thread alter_remarks_Thread;
	public static Thread alter_share_Thread;
	public static Thread add_friend_Thread;
	public static Thread del_friend_Thread;
	public static Thread add_black_Thread;
	public static Thread del_black_Thread;
	public static Thread free_call_Thread;
	public static Thread free_message_Thread;
	public static Toast bad_mobile_Toast;
	public static Toast nodisturb_Toast;
	public static Toast free_call_Fail_Toast;
	public static Toast free_call_Success_Toast;
	public static Toast free_msg_Fail_Toast;
	public static Toast free_msg_Success_Toast;
	public static ChatDBAdapter chatDBAdapter;

	public static NotificationManager notificationManager;
	public static Vibrator vibrator;
	/**
	 * Created when the class loads and shared by all instances; it plays at most 5 streams at
	 * once.
	 */
	public static SoundPool soundPool = new SoundPool(5,
			AudioManager.STREAM_MUSIC, 0);
	public static int msgId;

	public static Context context;

	Thread receiveThread;
	Thread keepThread;
	Thread offlineThread;
	TimerTask keepTask;
	TimerTask offlineTask;
	Timer timer;
	BufferedReader reader;
	MyReceiver myReceiver;
	String jsonString;
	Timer timeoutTimer;

	/**
	 * Set in onDestroy so that a late keep-alive reply does not schedule on timeoutTimer, which
	 * throws IllegalStateException once it has been cancelled.
	 */
	boolean isStop = false;
	/**
	 * Guards the one-time start of the heartbeat and the watchdog after the first handled frame.
	 */
	boolean hasReceived = false;

	/**
	 * Matches the action the reader thread broadcasts, so the service receives its own results.
	 */
	IntentFilter filter = new IntentFilter("RES");
	static int num = 0;
	SharedPreferences sp_Setting;
	String sp_Setting_str = "USER_SETTING";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		chatDBAdapter = new ChatDBAdapter(this, "ChatDB", null, 1);
		myReceiver = new MyReceiver();
		isStop = false;
		bad_mobile_Toast = Toast.makeText(this, "对方号码格式不正确",
				Toast.LENGTH_SHORT);
		nodisturb_Toast = Toast.makeText(this, "该用户设置免打扰",
				Toast.LENGTH_SHORT);
		free_call_Success_Toast = Toast.makeText(this, "通话成功",
				Toast.LENGTH_SHORT);
		free_call_Fail_Toast = Toast.makeText(this,
				"使用免费通话、领折扣，既赠话费、跟好友畅聊", Toast.LENGTH_SHORT);
		free_msg_Success_Toast = Toast.makeText(this, "短信发送成功",
				Toast.LENGTH_SHORT);
		free_msg_Fail_Toast = Toast.makeText(this, "短信发送失败",
				Toast.LENGTH_SHORT);
		// SoundPool.load returns the sound id at once but loads in the background, so the id plays
		// only after loading has finished.
		msgId = soundPool.load(this, R.raw.msg, 0);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		context = this;

		// Initiate sound options
		sp_Setting = getSharedPreferences(this.sp_Setting_str, MODE_PRIVATE);
		// Copies the sound and vibrate preferences into the shared Properties.personalSettings
		// map, using "1" when a preference is unset.
		Properties.personalSettings.put("sound",
				sp_Setting.getString("sound", "1"));
		Properties.personalSettings.put("vibrate",
				sp_Setting.getString("vibrate", "1"));

		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Log.e("hasReceived", hasReceived + "");
		// Both timers are created here and cancelled in onDestroy; a cancelled Timer rejects new
		// tasks.
		timer = new Timer();
		timeoutTimer = new Timer();

		registerReceiver(myReceiver, filter);

		receiveThread = new Thread(new Runnable() {

			public void run() {
				// A cached pool runs the handling of each frame on a worker thread, so handling
				// does not hold up reading, and frames may be handled at the same time.
				ExecutorService ex = Executors.newCachedThreadPool();

				reader = SocketUtils.getReader();

				Log.e("service", "得到reader");

				// One read may deliver only part of a frame, so builder gathers reads until its
				// trimmed text ends with "</end>". For example, "{...}" followed by "</end>" is
				// complete only on the second read.
				char[] buff = new char[30720];

				StringBuilder builder = new StringBuilder();

				int len = 0;
				while (true) {
					try {
						// A return of -1 means the stream has closed; that, or any exception, ends
						// the loop and leads to the offline handling below.
						if ((len = reader.read(buff)) == -1)
							break;
						Log.e(">>>>>>>>>>>：", "....");

						builder.append(new String(buff, 0, len));

						buff = new char[30720];

						Log.e("收到回复：", builder.toString());

						Log.e("数量：", len + "");
						Log.e("endwith：",
								builder.toString().trim().endsWith("</end>")
										+ "");

						if (builder.toString().trim().endsWith("</end>")) {

							jsonString = builder.toString().replaceAll("</end>",
									"").trim();

							builder.delete(0, builder.length());
							// Copied to a final local because the task runs later, and the next
							// frame overwrites jsonString.
							final String json = jsonString;

							ex.execute(new Runnable() {

								public void run() {
									Log.e("最终数据：", json);

									int RES = JsonUtils.handleMsg(json);

									Log.e("RES：", RES + "");

									Intent intent = new Intent("RES");
									intent.putExtra("RES", RES);
									SocketService.this.sendBroadcast(intent);

									if (!hasReceived) {
										startKeepThread();
										hasReceived = true;
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}

				// Only a session that is still logged in gets the logout message and the
				// OfflineTip screen; FLAG_ACTIVITY_NEW_TASK is required to start an activity from
				// a Service.
				if (Properties.isFriendLogined) {
					Log.e("离线1111：", "离线11111111...");
					SocketUtils.sendMsg(JsonUtils.logout());
					Properties.isFriendLogined = false;
					SocketService.this.stopSelf();
					startActivity(new Intent(SocketService.this, OfflineTip.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));// 提示已离线
				}

				SocketService.this.stopSelf();
			}
		});

		receiveThread.start();
	}

	private void startKeepThread() {
		keepThread = new Thread(new Runnable() {

			public void run() {
				try {
					// The heartbeat starts 30 seconds after the first frame, and only if still
					// logged in; it then sends every 30 seconds on timer.
					Thread.sleep(30 * 1000);
					if (Properties.isFriendLogined) {
						keepTask = new TimerTask() {

							@Override
							public void run() {
								SocketUtils.sendMsg(JsonUtils.keepOnline_rst());

								Log.e("发送心跳包：", "已发送心跳包...");
							}
						};

						timer.scheduleAtFixedRate(keepTask, 0, 30 * 1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		keepThread.start();

		offlineThread = new Thread(new Runnable() {

			public void run() {
				try {
					// The watchdog first fires 90 seconds after it is scheduled, then every 10
					// seconds. Each keep-alive reply cancels it and schedules a new one, so it
					// fires only after 90 seconds pass with no reply.
					Thread.sleep(30 * 1000);
					if (Properties.isFriendLogined) {
						if (offlineTask != null)
							offlineTask.cancel();

						offlineTask = new OfflineTask();

						timeoutTimer.scheduleAtFixedRate(offlineTask,
								1000 * 90, 1000 * 10);

						Log.e("离线开启：", "离线开启...");
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		});

		offlineThread.start();
	}

	@Override
	public void onDestroy() {
		Log.e("ServerDestroy", "Destroy......");
		isStop = true;
		Properties.isFriendLogined = false;
		if (myReceiver != null)
			unregisterReceiver(myReceiver);
		if (receiveThread != null && receiveThread.isAlive())
			receiveThread.interrupt();
		if (keepTask != null)
			keepTask.cancel();
		if (offlineTask != null)
			offlineTask.cancel();
		// Interrupting the keep and offline threads wakes them from their 30-second sleep, so they
		// leave through the catch and schedule nothing.
		if (keepThread != null && keepThread.isAlive()) {
			keepThread.interrupt();
			Log.e("keepThread：", "关闭...");
		}
		if (offlineThread != null && offlineThread.isAlive()) {
			offlineThread.interrupt();
			Log.e("offline：", "关闭...");
		}
		if (timeoutTimer != null)
			timeoutTimer.cancel();
		if (timer != null)
			timer.cancel();

		super.onDestroy();
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Returns -1 when the extra is missing, and -1 matches no case.
			int RES = intent.getIntExtra("RES", -1);
			switch (RES) {
			case RES_CHGINFO:
				if (alter_personalInfo_Thread != null)
					alter_personalInfo_Thread.interrupt();
				break;
			case RES_CHGREMARK:
				if (alter_remarks_Thread != null)
					alter_remarks_Thread.interrupt();
				break;
			case RES_CHGSETTING:
				if (alter_personalSetting_Thread != null)
					alter_personalSetting_Thread.interrupt();
				break;
			case RES_FREECALL:
				if (free_call_Thread != null)
					free_call_Thread.interrupt();
				break;
			case RES_FREEMSG:
				if (free_message_Thread != null)
					free_message_Thread.interrupt();
				break;
			case RES_ADDFRIEND:
				if (add_friend_Thread != null)
					add_friend_Thread.interrupt();
				break;
			case RES_SHARE:
				if (alter_share_Thread != null)
					alter_share_Thread.interrupt();
				break;
			case RES_DELFRIEND:
				if (del_friend_Thread != null)
					del_friend_Thread.interrupt();
				break;
			case RES_ADDBLACK:
				if (add_black_Thread != null)
					add_black_Thread.interrupt();
				break;
			case RES_DELBLACK:
				if (del_black_Thread != null)
					del_black_Thread.interrupt();
				break;
			case RES_KEEP:
				Log.e("收到心跳包：", "收到心跳包...");
				// Replaces the watchdog so its 90-second deadline counts from this reply; for
				// example, replies arriving every 30 seconds keep it from ever firing.
				if (!isStop) {
					if (offlineTask != null)
						offlineTask.cancel();

					offlineTask = new OfflineTask();
					timeoutTimer.scheduleAtFixedRate(offlineTask, 1000 * 90,
							1000);
					Log.e("设置了新任务：", "设置了新任务...");
				}
				break;
			}

		}
	}

	/**
	 * Runs on the thread of timeoutTimer when the watchdog deadline passes, and takes the same
	 * logout, stop and OfflineTip steps as the end of the socket stream.
	 */
	class OfflineTask extends TimerTask {
		@Override
		public void run() {
			Log.e("离线222222：", "离线222222...");
			SocketUtils.sendMsg(JsonUtils.logout());
			Properties.isFriendLogined = false;
			SocketService.this.stopSelf();
			startActivity(new Intent(SocketService.this, OfflineTip.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));// 提示已离线
		}
	}
}
