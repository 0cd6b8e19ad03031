/*
 * Screen for entering a phone number and sending a call request for it. The number field can be
 * filled from ContactListView, which is started for a result with request code 2; onActivityResult
 * copies the returned "numberStr" extra into the field. The call button checks that the trimmed
 * number has 11 or 12 characters and differs from Properties.mobile. If so, it runs an
 * HttpGetConnection holding both numbers on a new thread and finishes. Another button opens
 * Tijiaofankui, and onResume/onPause report each visible period to MobclickAgent.
 */
package velbedor.yuyin.moment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.connection.HttpGetConnection;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

public class Eoe_Contact extends Activity implements View.OnClickListener {
	Context Context;
	EditText eMsisdn;
	AlertDialog menuDialog;

	GridView menuGrid;
	EditText name, tel;

	String name111;

	String intel;

	ImageButton recover;

	GridView bottom_menu_toolbar;
	/**
	 * onActivityResult matches this code to recognise results coming back from the contact list.
	 */
	private static final int CONTACT_REQUEST_CODE = 2;

	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // no title bar
		setContentView(R.layout.main1);

		eMsisdn = (EditText) findViewById(R.id.msisdn);
		Button btn_contact = (Button) findViewById(R.id.Button01);

		Button button_suggestion = (Button) findViewById(R.id.button_suggestion);
		button_suggestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Eoe_Contact.this, Tijiaofankui.class);
				startActivity(intent);
				// Closing this screen lets the feedback screen replace it; Tijiaofankui starts a
				// fresh Eoe_Contact after a submission.
				finish();
			}
		});
		// The activity itself handles Button01 through onClick below, which opens the contact
		// picker.
		btn_contact.setOnClickListener(this);

		Button butt = (Button) findViewById(R.id.tuijianbutton);
		butt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String friendPhone = eMsisdn.getText().toString();
				String mphone = Properties.mobile;
				Log.v("aaaaa", friendPhone);
				Log.v("vvvvv", mphone);

				// Only the trimmed length is tested: "13800000000" (11 characters) passes, while
				// "12345" falls to the else branch.
				if (friendPhone.trim().length() == 11
						|| friendPhone.trim().length() == 12) {
					if (friendPhone.trim().equals(mphone)) {
						Toast.makeText(Eoe_Contact.this, "\u4e0d\u80fd\u7ed9\u81ea\u5df1\u6253\u7535\u8bdd", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(Eoe_Contact.this, "\u6b63\u5728\u63a5\u901a\uff0c\u8bf7\u7a0d\u540e...",
								Toast.LENGTH_SHORT).show();
						Properties.user_Call = 999;
						// The stored number goes first and the entered one second;
						// Properties.user_Call is set just above and passed in as the last
						// argument.
						String[] str = { mphone, friendPhone };
						shc = new HttpGetConnection(str, Eoe_Contact.this,
								"android.personals.Toast_Error", 0,
								Properties.user_Call);
						// The request runs off the UI thread, and the activity finishes at once
						// without waiting for it to complete.
						new Thread(shc).start();

						Eoe_Contact.this.finish();
					}
				} else {
					// Empty and wrong-length input get different toasts; the else-if covers any
					// non-empty trimmed text whose length is not 11 or 12.
					if (friendPhone.trim().length() == 0) {
						Toast.makeText(Eoe_Contact.this, "\u7535\u8bdd\u4e0d\u80fd\u4e3a\u7a7a",
								Toast.LENGTH_SHORT).show();
					} else if (friendPhone.trim().length() > 0) {
						Toast.makeText(Eoe_Contact.this,
								"\u624b\u673a\u53f7\u7801\u957f\u5ea6\u5fc5\u987b\u4e3a11\u4f4d,\u56fa\u8bdd\u53f7\u7801\u957f\u5ea6\u4e3a11\u4f4d\u621612\u4f4d", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}

	/**
	 * Only the call button's handler assigns this field, and it keeps the last connection started.
	 */
	HttpGetConnection shc;

	public void onClick(View v) {
		Intent i = new Intent();
		i.setClass(Eoe_Contact.this, ContactListView.class);
		Bundle bundle = new Bundle();
		String wNumberStr = eMsisdn.getText().toString();
		// The number typed so far is passed to the contact list under "wNumberStr".
		bundle.putString("wNumberStr", wNumberStr);
		i.putExtras(bundle);
		startActivityForResult(i, CONTACT_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CONTACT_REQUEST_CODE:// result from the contact list
			if (resultCode == RESULT_OK) {
				String numberStr = null;
				// A missing extras bundle leaves numberStr null before it is written to the field.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					numberStr = bundle.getString("numberStr");
				}
				eMsisdn.setText(numberStr);
			}
			break;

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
