/*
 * Posts the group chat notification for a message that arrived in the background, then finishes
 * without showing anything.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

/**
 * Started by JumpActivty when a group message came in (already stored in user_qun) while the
 * group chat is not open: puts the group chat icon in the status bar, and the notification opens
 * User_GroupChat. Closes at once.
 */
public class User_GroupChat_UpdateDrawable extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toast);
		// Set before the notification is posted; nothing in this class clears it.
		Properties.Group_chat_drawable = 1;
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.group_chat, "群聊有新消息",
				System.currentTimeMillis());
		// AUTO_CANCEL removes the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(this, User_GroupChat.class);
		// SINGLE_TOP delivers the tap to a User_GroupChat already at the top instead of stacking
		// another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every group message
		// and updates its extras.
		PendingIntent pintent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, "群聊", "群聊有新消息", pintent);
		// The fixed id 4 makes each new group message replace the earlier notification instead of
		// adding another one.
		nm.notify(4, notification);
		finish();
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
