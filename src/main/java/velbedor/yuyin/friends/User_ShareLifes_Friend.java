/*
 * Edits the user's life-share text: the field starts with Properties.personalInfo's "share" entry,
 * and the screen shows the time it was opened. Submitting stores the text in that map and rejects
 * empty text. Otherwise it sends the text on a background thread kept in a static SocketService
 * field, refusing while a previous send is alive, then closes.
 */
package velbedor.yuyin.friends;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.friends.Utils.JsonUtils;
import velbedor.yuyin.friends.custom.MyRunner;
import velbedor.yuyin.friends.service.SocketService;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class User_ShareLifes_Friend extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sharelifes);
		
		TextView time=(TextView)findViewById(R.id.zuixinshenghuofenxiang_shijian);
		final EditText share=(EditText)findViewById(R.id.zuixinshenghuofenxiang_ziliao);
		
		// Formatted once when the screen opens, with two spaces between date and time; it is not
		// refreshed afterwards.
		SimpleDateFormat df =new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
		String timeString =df.format(new Date());
		time.setText(timeString);
		share.setText(Properties.personalInfo.get("share"));
		
		Button commit=(Button)findViewById(R.id.shenghuofenxiang_tijiao);
		commit.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// The map is updated before the empty check, so even rejected empty text replaces
				// the stored entry.
				Properties.personalInfo.put("share", share.getText().toString());
				if(share.getText().toString() == null || share.getText().toString().equals(""))
					Toast.makeText(User_ShareLifes_Friend.this, "不能提交空内容！", Toast.LENGTH_SHORT).show();
				else
				{
					if(SocketService.alter_share_Thread != null
							&& SocketService.alter_share_Thread.isAlive())
					{
						Toast.makeText(User_ShareLifes_Friend.this, "您的操作过于频繁，请稍后再试...", Toast.LENGTH_SHORT).show();
						Log.e("生活分享","操作太频繁了，稍后再点击");
						return;
					}
					Toast.makeText(User_ShareLifes_Friend.this, "生活分享发布成功！", Toast.LENGTH_SHORT).show();
					// The text is read again from the field for the request, the same value just
					// stored in the map.
					SocketService.alter_share_Thread = new Thread(new MyRunner(JsonUtils.share_rst(share.getText().toString())));
					SocketService.alter_share_Thread.start();
					User_ShareLifes_Friend.this.finish();
				}
			}
			
		});	
	}
	
	@Override
	protected void onPause()
	{
		// Paired with onResume for MobclickAgent session reporting.
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
