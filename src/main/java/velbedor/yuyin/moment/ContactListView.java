/*
 * Lists every phone number in the device contacts so the caller can pick one. onCreate reads all
 * phone rows once into listItem, storing the name under "mname" and the cleaned number under
 * "msisdn". It preselects the row matching the incoming number and hands the list to
 * ContactAdapter. The field checked is the only shared state: the row click listener writes it,
 * and the adapter (drawing checkboxes) and the confirm button (building the result) read it.
 */
package velbedor.yuyin.moment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import velbedor.yuyin.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 从手机通讯录选一个号码：Eoe_Contact 传来当前号码 "wNumberStr"（已在通讯录里的就先勾上），
 * 点一行勾选该号码，按确定把勾选的号码作为 "numberStr" 返回。
 */
public class ContactListView extends Activity {
	ListView lv;
	/**
	 * Each map holds one phone row; ContactAdapter and the confirm button index it by list
	 * position.
	 */
	ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
	String wNumberStr;
	/** 勾选的行，-1 = 没有勾选 */
	int checked = -1;
	ContactAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_view);

		wNumberStr = getIntent().getExtras().getString("wNumberStr");

		// The query returns one row per phone number, sorted by display name, so a contact with
		// two numbers appears twice.
		Cursor cursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// 号码里的空格和横线去掉，Eoe_Contact 只收 11 或 12 位
				String number = cursor.getString(1).replace(" ", "").replace("-", "");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mname", cursor.getString(0));
				map.put("msisdn", number);
				// If several rows carry the incoming number, each match overwrites checked, so the
				// last one stays selected.
				if (number.equals(wNumberStr)) {
					// Taken before add, so size() is exactly the index the new row will get.
					checked = listItem.size();
				}
				listItem.add(map);
			}
			cursor.close();
		}

		lv = (ListView) findViewById(R.id.list);
		// The empty view shows when no phone rows were read, including when the query returned no
		// cursor.
		lv.setEmptyView(findViewById(R.id.empty));
		adapter = new ContactAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The clicked position indexes listItem directly, so it can be stored as the
				// selection.
				checked = arg2;
				// Redraws every visible row so the previously checked box clears and only the new
				// one shows checked.
				adapter.notifyDataSetChanged();
			}
		});

		Button btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 没有勾选时原号码不变
				String numberStr = wNumberStr;
				if (checked != -1) {
					numberStr = listItem.get(checked).get("msisdn");
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("numberStr", numberStr);
				intent.putExtras(bundle);
				// The result is always RESULT_OK, even when nothing was checked and the incoming
				// number is returned as is.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	class ContactAdapter extends BaseAdapter {
		public int getCount() {
			return listItem.size();
		}

		public Object getItem(int position) {
			return listItem.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so a fresh layout is inflated only when the list has none to
				// reuse.
				convertView = getLayoutInflater().inflate(R.layout.contact_list, null);
			}
			TextView mname = (TextView) convertView.findViewById(R.id.mname);
			TextView msisdn = (TextView) convertView.findViewById(R.id.msisdn);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
			mname.setText(listItem.get(position).get("mname"));
			msisdn.setText(listItem.get(position).get("msisdn"));
			// Set on every call, not only on inflate, because a recycled row still carries the
			// checkbox state of the row it showed before.
			check.setChecked(position == checked);
			return convertView;
		}
	}
}
