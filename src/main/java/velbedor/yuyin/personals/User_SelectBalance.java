/*
 * Shows the balance string passed in the intent, using the generic message layout with its title
 * replaced. Pressing OK closes the screen.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import velbedor.yuyin.R;

import com.mobclick.android.MobclickAgent;

/**
 * 查询余额: shows the balance of the 903 reply (extra "balance") in the message layout; OK closes.
 */
public class User_SelectBalance extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.error);
		// The value is shown exactly as received, with no parsing or formatting.
		String balance = getIntent().getStringExtra("balance");
		TextView error_top = (TextView) findViewById(R.id.error_top);
		error_top.setText("余额查询");
		TextView error_text = (TextView) findViewById(R.id.error_text);
		error_text.setText("您的话费余额为：" + balance);
		Button sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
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
