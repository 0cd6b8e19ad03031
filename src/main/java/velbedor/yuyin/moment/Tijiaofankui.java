/*
 * Feedback screen. The typed text is URL-encoded as UTF-8, appended as the "message" query
 * parameter to Properties.getUserFeedback(), and sent by an AddDateThread on a background thread.
 * Once that thread starts, the activity shows a toast, opens Eoe_Contact and finishes without
 * waiting for the request. The back button goes to Main instead. AddDateThread opens the URL with
 * a "mobile" header and never reads the response body.
 */
package velbedor.yuyin.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Tijiaofankui extends Activity {
	EditText content;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // no title bar
		setContentView(R.layout.tijiaofankui);

		content = (EditText) findViewById(R.id.edit_tichujianyi);

		Button tijiaofanhui = (Button) findViewById(R.id.button_tichujianyi);
		tijiaofanhui.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String neirong = content.getText().toString();
				try {
					String urlName = Properties.getUserFeedback()
							+ "?message="
							+ URLEncoder.encode(neirong, "UTF-8");
					// Flag "1" is the only value run() acts on; any other id makes the thread do
					// nothing.
					AddDateThread adddate1 = new AddDateThread("1", urlName);
					new Thread(adddate1).start();
					System.out.println("\u63d0\u4ea4\u53cd\u9988" + urlName);
					// The toast appears as soon as the thread starts, before any reply; a failed
					// request shows only as a printed stack trace.
					Toast.makeText(Tijiaofankui.this, "\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_SHORT)
							.show();

					Intent intent = new Intent(Tijiaofankui.this,
							Eoe_Contact.class);
					startActivity(intent);

					finish();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

		Button back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Tijiaofankui.this, Main.class);
				startActivity(intent);

				finish();
			}
		});
	}

	/**
	 * Carries a flag and a ready-made URL into a background thread.
	 */
	class AddDateThread implements Runnable {
		String floge;
		String urlname;

		public AddDateThread(String id, String urlname) {
			this.floge = id;
			this.urlname = urlname;
		}

		public void run() {

			if (floge.equals("1")) {
				getConnetion(urlname);
				System.out.println("\u53cd\u9988\u7ebf\u7a0b" + urlname);
			}

		}

		public void getConnetion(String urlname) {
			try {

				Log.e("UrlName", urlname);
				URL url = new URL(urlname);
				HttpURLConnection httpConnection = (HttpURLConnection) url
						.openConnection();
				httpConnection.setInstanceFollowRedirects(true);
				httpConnection.addRequestProperty("mobile", Properties.mobile);

				httpConnection.connect();

				// Requesting the input stream makes the request complete and raises IOException
				// for error status codes; the stream itself is left unread.
				httpConnection.getInputStream();
				System.out.println("\u8fde\u63a5\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

}
