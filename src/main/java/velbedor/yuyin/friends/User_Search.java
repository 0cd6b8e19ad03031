/*
 * Collects friend-search filters through pop-up list dialogs and stores each choice as the code
 * the request needs, while the buttons keep showing the readable label. search() fills in defaults
 * and builds one JSON request through JsonUtils. A background thread sends it through SocketUtils
 * and waits up to 15 seconds. A "RES" broadcast carrying 336 interrupts that wait, and the thread
 * then opens User_SearchResult with the filters. Dismissing the loading dialog also interrupts the
 * thread, but sets isLoginCanceled first so that nothing opens. myReceiver is registered in
 * onResume and unregistered in onPause.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.friends.Utils.JsonUtils;
import velbedor.yuyin.friends.Utils.SocketUtils;
import velbedor.yuyin.tools.Properties;

import org.json.JSONObject;

public class User_Search extends Activity implements
		android.view.View.OnClickListener {

	Button btn_province, btn_city, btn_search, btn_sex, btn_age, btn_distance;
	EditText Et_name, Et_interest, Et_order;
	/**
	 * These hold the values sent to the server, not the displayed labels; each starts empty, and
	 * search() replaces empty or unlimited choices with defaults.
	 */
	String name = "", sex = "", age = "", age_min = "", age_max = "",
			province = "", city = "", distance = "", interest = "", order = "";
	/**
	 * Position in SpinnerData.province, where 0 is the unlimited entry, so the matching city row
	 * in SpinnerData.pandc is province_number - 1; it stays null until a province is picked.
	 */
	Integer province_number;
	/**
	 * Passed unchanged to every request that search() builds.
	 */
	Integer maxnum = 10, pagenum = 1;

	/**
	 * In each of these arrays, index 0 is the unlimited choice; the list listeners map positions,
	 * not labels, to codes.
	 */
	String sexs[] = { "不限", "男", "女" };
	String ages[] = { "不限", "16-22", "23-28", "29-35", "35岁以上" };
	String distances[] = { "不限", "我周边100m", "我周边200m", "我周边500m", "我周边1km",
			"我周边2km", "我周边5km", "我周边10km" };

	/**
	 * Shared by search(), the loading dialog's dismiss listener and MyReceiver, which all
	 * interrupt the same thread.
	 */
	private Thread searchThread;
	private MyReceiver myReceiver = new MyReceiver();
	private IntentFilter filter = new IntentFilter("RES");
	private Handler timeoutHandler = new TimeoutHandler();
	/**
	 * Set by the dismiss listener before it interrupts, so the search thread can tell a user
	 * cancel from a result broadcast.
	 */
	private boolean isLoginCanceled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchfriend);

		Et_name = (EditText) findViewById(R.id.searchfriend_edit_professionaledit);

		btn_sex = (Button) findViewById(R.id.button_spinner_sex);
		btn_sex.setText(sexs[0]);
		btn_sex.setOnClickListener(this);

		btn_age = (Button) findViewById(R.id.button_spinner_age);
		btn_age.setText(ages[0]);
		btn_age.setOnClickListener(this);

		btn_province = (Button) findViewById(R.id.button_spinner_province);
		btn_province.setText(SpinnerData.province[0]);
		btn_province.setOnClickListener(this);

		btn_city = (Button) findViewById(R.id.button_spinner_city);
		btn_city.setText(SpinnerData.pandc[0][0]);
		btn_city.setOnClickListener(this);

		btn_distance = (Button) findViewById(R.id.button_spinner_other);
		btn_distance.setText(distances[0]);
		btn_distance.setOnClickListener(this);

		Et_interest = (EditText) findViewById(R.id.searchfriend_edit_hobbyedit);
		Et_order = (EditText) findViewById(R.id.searchfriend_edit_shopidedit);

		btn_search = (Button) findViewById(R.id.searchfriend_searchbut);
		btn_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.button_spinner_province:
			province();
			break;
		case R.id.button_more_province:
			province();
			break;
		case R.id.button_spinner_city:
			city();
			break;
		case R.id.button_more_city:
			city();
			break;
		case R.id.button_spinner_sex:
			sex();
			break;
		case R.id.button_spinner_age:
			age();
			break;
		case R.id.button_spinner_other:
			distance();
			break;
		case R.id.searchfriend_searchbut:
			search();
			break;
		default:
			break;
		}
	}

	public void sex() {
		View v1 = this.getLayoutInflater().inflate(R.layout.change_city, null);
		final Dialog dialog_years = new Dialog(this, R.style.dialog);
		TextView tv = (TextView) v1.findViewById(R.id.name);
		tv.setText("请选择性别");
		dialog_years.setContentView(v1);
		dialog_years.show();

		final ListView lv = (ListView) v1.findViewById(R.id.f_discountkulist);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_list_discount_item, sexs);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog_years.dismiss();
				sex = sexs[position];
				String sex1 = sex;
				// Maps position to code: "不限" gives "2", position 1 gives "1", position 2 gives
				// "0", while the button keeps the label saved in sex1.
				if (position == 0)
					sex = "2";
				else if (position == 1)
					sex = "1";
				else
					sex = "0";
				btn_sex.setText(sex1);
			}
		});
	}

	public void age() {
		View v1 = this.getLayoutInflater().inflate(R.layout.change_city, null);
		final Dialog dialog_years = new Dialog(this, R.style.dialog);
		TextView tv = (TextView) v1.findViewById(R.id.name);
		tv.setText("请选择年龄");
		dialog_years.setContentView(v1);
		dialog_years.show();

		final ListView lv = (ListView) v1.findViewById(R.id.f_discountkulist);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_list_discount_item, ages);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog_years.dismiss();
				age = ages[position];
				// Position 0 gives 0/0, meaning no bound; position 4 has no dash, so it is set to
				// min 35 and max 0 directly; other positions split the label, e.g. "23-28" gives
				// "23" and "28".
				if (position == 0) {
					age_min = "0";
					age_max = "0";
				} else if (position == 4) {
					age_min = "35";
					age_max = "0";
				} else {
					String age_text[] = age.split("-");
					age_min = age_text[0];
					age_max = age_text[1];
				}
				btn_age.setText(age);
			}
		});
	}

	public void province() {
		View v1 = this.getLayoutInflater().inflate(R.layout.change_city, null);
		final Dialog dialog_province = new Dialog(this, R.style.dialog);
		dialog_province.setContentView(v1);
		dialog_province.show();

		TextView tv = (TextView) v1.findViewById(R.id.name);
		tv.setText("请选择省份");
		ListView lv = (ListView) v1.findViewById(R.id.f_discountkulist);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_list_discount_item, SpinnerData.province);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog_province.dismiss();
				province = SpinnerData.province[position];
				btn_province.setText(province);
				province_number = position;
				// Choosing a real province also resets the city to that province's entry at index
				// 1; e.g. province position 3 reads pandc[2][1].
				if (!province.equals("不限")) {
					city = SpinnerData.pandc[province_number - 1][1];
				} else {
					city = "不限";
				}
				btn_city.setText(city);
			}
		});
	}

	public void city() {
		// Without a chosen province, province_number is null or 0, and there is no pandc row to
		// show, so the dialog is refused.
		if (province.equals("") || province.equals("不限")) {
			Toast.makeText(this, "请先选择省份！", Toast.LENGTH_LONG).show();
		} else {
			View v1 = this.getLayoutInflater().inflate(R.layout.change_city,
					null);
			final Dialog dialog_pandc = new Dialog(this, R.style.dialog);
			dialog_pandc.setContentView(v1);
			dialog_pandc.show();
			TextView tv = (TextView) v1.findViewById(R.id.name);
			tv.setText("请选择城市");
			ListView lv = (ListView) v1.findViewById(R.id.f_discountkulist);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.simple_list_discount_item,
					SpinnerData.pandc[province_number - 1]);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					dialog_pandc.dismiss();
					city = SpinnerData.pandc[province_number - 1][position];
					btn_city.setText(city);
				}
			});
		}

	}

	public void distance() {
		View v1 = this.getLayoutInflater().inflate(R.layout.change_city, null);
		final Dialog dialog_years = new Dialog(this, R.style.dialog);
		TextView tv = (TextView) v1.findViewById(R.id.name);
		tv.setText("请选择范围");
		dialog_years.setContentView(v1);
		dialog_years.show();

		final ListView lv = (ListView) v1.findViewById(R.id.f_discountkulist);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_list_discount_item, distances);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog_years.dismiss();
				distance = distances[position];
				String distance1 = distance;
				// The labels give the range in metres; e.g. position 4 ("我周边1km") stores "1000",
				// and position 0 stores "0" for unlimited.
				if (position == 0)
					distance = "0";
				else if (position == 1)
					distance = "100";
				else if (position == 2)
					distance = "200";
				else if (position == 3)
					distance = "500";
				else if (position == 4)
					distance = "1000";
				else if (position == 5)
					distance = "2000";
				else if (position == 6)
					distance = "5000";
				else if (position == 7)
					distance = "10000";
				btn_distance.setText(distance1);
			}
		});
	}

	private void search() {
		name = Et_name.getText().toString();
		if (name == null) {
			name = "";
		}
		// A sex never picked gets the same code as "不限".
		if (sex.equals(""))
			sex = "2";
		age = btn_age.getText().toString();
		if (age == null) {
			age_min = "0";
			age_max = "0";
		}
		if (distance.equals("")) {
			distance = "0";
		}
		interest = Et_interest.getText().toString();
		if (interest == null) {
			interest = "";
		}
		order = Et_order.getText().toString();
		if (order == null) {
			order = "";
		}
		if (btn_sex.getText().toString().equals("不限")||btn_sex.getText().toString()==null) {
			sex = "2";
		}
		// The initial age label is "不限", so this also sets 0/0 bounds when the user never opened
		// the age dialog.
		if (btn_age.getText().toString().equals("不限")) {
			age_min = "0";
			age_max = "0";
		}
		if (btn_distance.getText().toString().equals("不限")) {
			distance = "0";
		}
		// Unlimited province and city are sent as empty strings, the same as never choosing; the
		// fields themselves change, so a later city() call asks for a province again.
		if (province.equals("不限")) {
			province = "";
		}
		if (city.equals("不限")) {
			city = "";
		}

		// Built once, before the thread starts, and captured as final so the thread sends exactly
		// these filters.
		final JSONObject send = JsonUtils.searchFriend_rst(name, sex, age_min,
				age_max, province, city, distance, interest, order, maxnum,
				pagenum);
		registerReceiver(myReceiver, filter);

		// Loading dialog; closing it by hand triggers the listener below, which cancels the
		// search.
		View view = this.getLayoutInflater().inflate(R.layout.reading, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The flag must be set before interrupting, because the thread reads it in its
				// catch block to skip navigation.
				if (searchThread != null && searchThread.isAlive()) {
					isLoginCanceled = true;
					searchThread.interrupt();
				}
			}
		});
		dialog.show();

		searchThread = new Thread(new Runnable() {
			public void run() {
				// With num starting at 1, the loop sends once and waits once; the loop condition
				// ends it after one full sleep.
				int num = 1;
				while (!Thread.currentThread().isInterrupted() && num > 0) {
					SocketUtils.sendMsg(send);
					try {
						// The sleep is the timeout: a result broadcast normally arrives during it
						// and interrupts it, which skips num--.
						Thread.sleep(15000);
						num--;
					} catch (InterruptedException e) {
						// interrupted by the search result broadcast or by cancelling the dialog
						if (!isLoginCanceled) {
							// num is still above 0 here when the interrupt came before the 15
							// seconds ran out, so this branch treats it as a result.
							if (num > 0) {
								if (dialog != null)
									dialog.dismiss();
								Log.e("传过去的值000", "name:" + name + "age:"
										+ age_min + "age:" + age_max+ "sex:"
										+ sex + "distance:" + distance
										+ "province:" + province + "city:"
										+ city + "interest:" + interest
										+ "order" + order);
								// This path passes the numeric age bounds as extras.
								Intent intent = new Intent(User_Search.this,
										User_SearchResult.class);
								intent.putExtra("Nickname", name);
								intent.putExtra("sex", sex);
								intent.putExtra("age_min", age_min);
								intent.putExtra("age_max", age_max);
								intent.putExtra("province", province);
								intent.putExtra("city", city);
								intent.putExtra("distance", distance);
								intent.putExtra("interest", interest);
								intent.putExtra("order", order);
								startActivity(intent);
							} else {
								if (dialog != null)
									dialog.dismiss();
								// Posts an empty message to timeoutHandler, which was created on
								// the main thread; its handleMessage only calls Handler's default.
								timeoutHandler
										.sendMessage(timeoutHandler
												.obtainMessage());
							}
						}
						// Returns so the post-loop block below does not act a second time.
						return;
					}
				}

				// Reached when the sleep ran out (num is 0, so it times out), or when the
				// interrupt flag was already set at the loop check while num was still 1.
				if (!isLoginCanceled) {
					if (num > 0) {
						dialog.dismiss();
						Intent intent = new Intent(User_Search.this,
								User_SearchResult.class);
						intent.putExtra("Nickname", name);
						intent.putExtra("sex", sex);
						// Unlike the catch path, this passes the age label under "age" instead of
						// age_min and age_max.
						intent.putExtra("age", age);
						intent.putExtra("province", province);
						intent.putExtra("city", city);
						intent.putExtra("distance", distance);
						intent.putExtra("interest", interest);
						intent.putExtra("order", order);
						startActivity(intent);
					} else {
						dialog.dismiss();
						timeoutHandler.sendMessage(timeoutHandler
								.obtainMessage());
					}
				}
			}
		});
		// Cleared before each start so that a cancel from an earlier search does not suppress this
		// one's result.
		isLoginCanceled = false;
		searchThread.start();
	}

	class TimeoutHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onPause() {
		if (myReceiver != null) {
			// Paired with registration in onResume, so broadcasts are handled only while the
			// activity is in the foreground.
			unregisterReceiver(myReceiver);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (myReceiver != null) {
			registerReceiver(myReceiver, filter);
		}
		super.onResume();
		// Empties the shared Properties.searchList whenever the screen comes back, e.g. on
		// returning from the result screen.
		Properties.searchList.clear();
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "RES" extra yields -1, and only code 336 acts; every other code is
			// ignored.
			int action = intent.getIntExtra("RES", -1);
			switch (action) {
			case 336:
				// Wakes the search thread out of its sleep; isLoginCanceled is false on this path,
				// so the thread opens the result screen.
				if (searchThread != null && searchThread.isAlive()) {
					searchThread.interrupt();
				}
				break;
			default:
				break;
			}
		}
	}
}
