/*
 * Shows the voice messages handed over in the intent and plays one when tapped. onCreate filters
 * the two arrays into parallel lists. bofang streams the chosen address through a single
 * MediaPlayer, which is replaced on each tap and released when the screen is destroyed.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import velbedor.yuyin.R;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

/**
 * 语音留言: JumpActivty passes the 601 messages as two arrays by message position, "count" with
 * the Info of each voice message (the address of the sound) and "shijian" with its time; the
 * slots of other messages are null. A tap plays the message.
 */
public class User_Record extends Activity {

	ListView lv;
	/**
	 * yuyin holds the address and xianshi the label for the same row, so a list position indexes
	 * both.
	 */
	ArrayList<String> yuyin = new ArrayList<String>();
	ArrayList<String> xianshi = new ArrayList<String>();
	MediaPlayer player = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yuyinwa);
		Intent intent = getIntent();
		String[] count = intent.getStringArrayExtra("count");
		String[] shijian = intent.getStringArrayExtra("shijian");
		for (int i = 0; i < count.length; i++) {
			// Null slots are skipped in both lists together. For example count {null, "a", null,
			// "b"} gives row 0 → "a" and row 1 → "b".
			if (count[i] != null) {
				yuyin.add(count[i]);
				xianshi.add("语音留言  " + shijian[i]);
			}
		}
		lv = (ListView) findViewById(R.id.mylistview);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, xianshi));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bofang(yuyin.get(position));
			}
		});
	}

	public void bofang(String dizhi) {
		try {
			// The previous player is released first so that only one message plays at a time and
			// its resources are not kept.
			if (player != null) {
				player.release();
			}
			player = new MediaPlayer();
			player.setDataSource(dizhi);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Playback starts only from the prepared callback because prepareAsync returns
					// before the data is ready.
					mp.start();
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Toast.makeText(User_Record.this, "语音播放失败", Toast.LENGTH_SHORT).show();
					// Returning true marks the error as handled, so the player does not go on to
					// report a completion.
					return true;
				}
			});
			// Asynchronous preparation keeps loading the address off the UI thread.
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "语音播放失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the last player so it does not keep playing or holding resources after the
		// screen closes.
		if (player != null) {
			player.release();
			player = null;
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
