/*
 * Passes a background friend-list refresh to the UI. It either starts a new User_Friend, which
 * builds its own groups, or pushes Properties.user_friend into the running one through addInfoV
 * and refreshes its adapter. Then it finishes.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

/**
 * Started by JumpActivty (on the reader thread) after every later friend-list reply, once
 * Properties.user_friend holds the new list: rebuilds User_Friend's groups on the UI thread and
 * closes at once. When the friend list screen is gone (closed after a password change or a forced
 * logout, then logged in again) it opens a new one instead; after 退出邻友 it brings the list, kept
 * behind Main, to the front again.
 */
public class User_Friend_Update extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toast);
		// A screen that is already finishing is treated as gone, so the new list is not fed into
		// an Activity about to close.
		if (User_Friend.myActivity == null || User_Friend.myActivity.isFinishing()) {
			Intent intent = new Intent(this, User_Friend.class);
			startActivity(intent);
		} else {
			// addInfoV has to run before notifyDataSetChanged so the adapter redraws from the
			// rebuilt groups rather than the old ones.
			User_Friend.addInfoV(Properties.user_friend);
			User_Friend.adapter.notifyDataSetChanged();
			if (Properties.hide == 1) {
				Intent intent = new Intent(this, User_Friend.class);
				// REORDER_TO_FRONT moves the existing User_Friend forward instead of stacking a
				// second instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		}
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
