/*
 * Lets the user edit their friend profile. onCreate fills the fields and picker buttons from the
 * shared Properties.personalInfo map, and each picker opens a list dialog over a SpinnerData
 * array, then writes the tapped value to its field and button. The day list depends on the month
 * and year already chosen, and the city list depends on the province, so those pickers read the
 * other buttons first. Submitting joins the birthday, builds a JSON object and starts a background
 * thread with it unless the previous one is still alive, then refills the shared map and closes
 * the screen.
 */
package velbedor.yuyin.friends;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.friends.Utils.JsonUtils;
import velbedor.yuyin.friends.custom.MyRunner;
import velbedor.yuyin.friends.service.SocketService;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import org.json.JSONObject;

/**
 * 修改资料界面
 */
public class PersonalInformation extends Activity {
	EditText et_name, et_hobby, et_qq;
	RadioButton rb_male, rb_female;
	RadioGroup rg_sex;
	/* 省 市 年 月 日 */
	String province;
	String city;
	String year;
	String month;
	String day;
	/* 省 市 年 月 日 */
	Button button_spinner_city, button_spinner_province;
	Button button_spinner_year, button_spinner_month, button_spinner_day;

	/**
	 * Becomes "1" once the month picker has opened; day() treats "0" as no month chosen and lists
	 * days for January.
	 */
	String month_isonclike = "0";
	/**
	 * Day list chosen by day() for the current month; the day dialog's click handler indexes this
	 * same array.
	 */
	String[] String_days;
	/**
	 * Position of the chosen province in SpinnerData.province; city lists read row province_number
	 * - 1 of SpinnerData.pandc.
	 */
	int province_number;
	Button btn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.person_information);
		et_name = (EditText) findViewById(R.id.et_nickname);
		et_hobby = (EditText) findViewById(R.id.et_hobby);
		et_qq = (EditText) findViewById(R.id.et_myqq);
		rg_sex = (RadioGroup) findViewById(R.id.rg_changeradiosex);
		rb_male = (RadioButton) findViewById(R.id.rb_changeman);
		rb_female = (RadioButton) findViewById(R.id.rb_changewoman);
		button_spinner_city = (Button) findViewById(R.id.button_spinner_city);
		button_spinner_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				city();
			}
		});

		// 选择省市
		button_spinner_province = (Button) findViewById(R.id.button_spinner_province);
		button_spinner_province.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				province();
			}
		});

		// 选择生日
		button_spinner_day = (Button) findViewById(R.id.button_spinner_day);
		button_spinner_day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				day();
			}
		});

		button_spinner_month = (Button) findViewById(R.id.button_spinner_month);
		button_spinner_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month();
			}
		});
		button_spinner_year = (Button) findViewById(R.id.button_spinner_year);
		button_spinner_year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				year();
			}
		});
		btn_submit = (Button) findViewById(R.id.change_sure);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			// These hold the values of the latest submit and are refilled on every click before
			// use.
			String id;
			String name;
			String sex;
			String birthday;
			String qq;
			String province;
			String city;
			String hobby;
			@Override
			public void onClick(View v) {
				// The id cannot be edited here, so it is copied out of the shared map to be put
				// back after the map is cleared.
				id = Properties.personalInfo.get("id");
				name = et_name.getText().toString();
				// sex
				if (rg_sex.getCheckedRadioButtonId() == R.id.rb_changeman) {
					sex = "男";
				} else {
					sex = "女";
				}
				// Joined in the same year-month-day form that onCreate splits, e.g. 1990, 05 and
				// 12 give "1990-05-12".
				birthday = button_spinner_year.getText().toString() + "-"
						+ button_spinner_month.getText().toString() + "-"
						+ button_spinner_day.getText().toString();
				qq = et_qq.getText().toString();
				province = button_spinner_province.getText().toString();
				city = button_spinner_city.getText().toString();
				hobby = et_hobby.getText().toString();

				JSONObject myInfo = JsonUtils.changeMyInfo_rst(name, sex,
						birthday, qq, province, city, hobby);
				Log.i("myInfo Json", myInfo.toString());
				// A thread from the previous submit that is still running blocks a new one, so
				// rapid clicks send only one update at a time.
				if (SocketService.alter_personalInfo_Thread != null && SocketService.alter_personalInfo_Thread.isAlive()) {
					Toast.makeText(PersonalInformation.this, "您的操作过于频繁，请稍后再试...", Toast.LENGTH_SHORT).show();
					Log.e("个人信息" ,"操作太频繁了，稍后再点击");
				}else{
					Toast.makeText(PersonalInformation.this, "个人信息修改成功！", Toast.LENGTH_SHORT).show();
					SocketService.alter_personalInfo_Thread = new Thread(new MyRunner(myInfo));
					SocketService.alter_personalInfo_Thread.start();
					
					// The map is cleared and refilled with all eight keys, so later readers of
					// Properties.personalInfo get the edited values.
					Properties.personalInfo.clear();
					Properties.personalInfo.remove(Properties.personalInfo);
					Properties.personalInfo.put("id", id);
					Properties.personalInfo.put("name", name);
					Properties.personalInfo.put("sex", sex);
					Properties.personalInfo.put("birthday", birthday);
					Properties.personalInfo.put("qq", qq);
					Properties.personalInfo.put("province", province);
					Properties.personalInfo.put("city", city);
					Properties.personalInfo.put("hobby", hobby);
					
					// Updates the name shown by User_Main through its static text view, which must
					// already be set when this runs.
					User_Main.txt_userName.setText(name);
					PersonalInformation.this.finish();
				}
			}
		});
		// Filling the form needs every key present in the map; any sex other than "男" checks the
		// female button.
		et_name.setText(Properties.personalInfo.get("name"));
		if (Properties.personalInfo.get("sex").equals("男")) {
			rb_male.setChecked(true);
		} else {
			rb_female.setChecked(true);
		}
		Log.v("", Properties.personalInfo.get("birthday"));
		// The birthday must hold three dash-separated parts, e.g. "1990-05-12" gives year 1990,
		// month 05 and day 12. The fields are set as well, so day() can parse the year before any
		// picker is used.
		String[] birth = Properties.personalInfo.get("birthday").split("-");
		button_spinner_year.setText(year = birth[0]);
		button_spinner_month.setText(month = birth[1]);
		button_spinner_day.setText(day = birth[2]);
		et_qq.setText(Properties.personalInfo.get("qq"));
		button_spinner_province
				.setText(province = Properties.personalInfo.get("province"));
		button_spinner_city.setText(city = Properties.personalInfo.get("city"));
		et_hobby.setText(Properties.personalInfo.get("hobby"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen's resume and pause to the MobclickAgent analytics agent; the two
		// calls are paired in onResume and onPause.
		MobclickAgent.onResume(PersonalInformation.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(PersonalInformation.this);
	}

	/**
	 * Shows SpinnerData.nian in a list dialog. Tapping an item dismisses the dialog and stores
	 * that entry in year and on the year button, and day() later parses that value as an integer.
	 */
	public void year() {
		// 载入对话框
		View v1 = getLayoutInflater().inflate(R.layout.change_city, null);
		final Dialog dialog_years = new Dialog(PersonalInformation.this,
				R.style.dialog);
		dialog_years.setContentView(v1);
		dialog_years.show();
		((TextView) v1.findViewById(R.id.name)).setText("请选择年份");
		ListView lv = (ListView) v1.findViewById(R.id.f_discountkulist);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				PersonalInformation.this,
				R.layout.simple_list_discount_item, SpinnerData.nian);
		lv.setAdapter(adapter);

		/*** ListView中的Item点击监听 **/
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog_years.dismiss();
				year = SpinnerData.nian[position];
				button_spinner_year.setText(year);
			}
		});
	}

	public void month() {
		// Marks the month as chosen before SpinnerData.yue is shown, so from now on day() uses the
		// month button's text.
		month_isonclike = "1";
		View v1 = getLayoutInflater().inflate(R.layout.change_city, null);
		final Dialog dialog_mounths = new Dialog(PersonalInformation.this,
				R.style.dialog);
		dialog_mounths.setContentView(v1);
		dialog_mounths.show();
		((TextView) v1.findViewById(R.id.name)).setText("请选择月份");
		ListView lv = (ListView) v1.findViewById(R.id.f_discountkulist);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				PersonalInformation.this,
				R.layout.simple_list_discount_item, SpinnerData.yue);
		lv.setAdapter(adapter);

		/*** ListView中的Item点击监听 **/
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog_mounths.dismiss();
				month = SpinnerData.yue[position];
				button_spinner_month.setText(month);
			}
		});
	}

	/**
	 * Picks the day array from the month text: ri for 01, 03, 05, 07, 08, 10 and 12; ri1 for 04,
	 * 06, 09 and 11; and for 02, ri2 in leap years and ri3 otherwise.
	 */
	public void day() {
		month = button_spinner_month.getText().toString();
		// Until month() has run, the month is taken as "01", whatever the button shows.
		if (month_isonclike.equals("0")) {
			month = "01";
		}
		// year must parse as an integer; it comes from the profile birthday or from the year
		// picker.
		int nian = Integer.valueOf(year);
		if (month.equals("01") || month.equals("03") || month.equals("05") || month.equals("07")
				|| month.equals("08") || month.equals("10") || month.equals("12")) {
			String_days = SpinnerData.ri;
		} else if (month.equals("04") || month.equals("06") || month.equals("09")
				|| month.equals("11")) {
			String_days = SpinnerData.ri1;
		} else if (month.equals("02")) {
			// A year divisible by 4 but not by 100, or divisible by 400, is a leap year: 2000 and
			// 2012 count, 1900 does not.
			if (((nian % 4 == 0) && (nian % 100 != 0)) || (nian % 400 == 0)) {
				// leap year
				String_days = SpinnerData.ri2;
			} else {
				// nonleap year
				String_days = SpinnerData.ri3;
			}
		}
		View v1 = getLayoutInflater().inflate(R.layout.change_city, null);
		final Dialog dialog_days = new Dialog(PersonalInformation.this,
				R.style.dialog);
		dialog_days.setContentView(v1);
		dialog_days.show();
		((TextView) v1.findViewById(R.id.name)).setText("请选择日期");
		ListView lv = (ListView) v1.findViewById(R.id.f_discountkulist);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				PersonalInformation.this,
				R.layout.simple_list_discount_item, String_days);
		lv.setAdapter(adapter);

		/*** ListView中的Item点击监听 **/
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog_days.dismiss();
				day = String_days[position];
				button_spinner_day.setText(day);
			}
		});
	}

	/**
	 * Shows SpinnerData.province in a list dialog and remembers the tapped position for city().
	 */
	public void province() {
		// 载入对话框
		View v1 = getLayoutInflater().inflate(R.layout.change_city, null);
		final Dialog dialog_province = new Dialog(PersonalInformation.this,
				R.style.dialog);
		dialog_province.setContentView(v1);
		dialog_province.show();
		((TextView) v1.findViewById(R.id.name)).setText("请选择省份");
		ListView lv = (ListView) v1.findViewById(R.id.f_discountkulist);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				PersonalInformation.this,
				R.layout.simple_list_discount_item, SpinnerData.province);
		lv.setAdapter(adapter);

		/*** ListView中的Item点击监听 **/
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog_province.dismiss();
				province = SpinnerData.province[position];
				button_spinner_province.setText(province);
				province_number = position;// 获取省份的位置
				// Picking a province resets the city. "不限" makes the city "不限"; any other province
				// takes element 1 of its row in SpinnerData.pandc, e.g. position 3 reads
				// pandc[2][1].
				if (!province.equals("不限")) {
					city = SpinnerData.pandc[province_number - 1][1];
				} else {
					city = "不限";
				}
				button_spinner_city.setText(city);
			}

		});
	}

	/**
	 * Opens only once a real province is on the button. It then finds that province's position in
	 * SpinnerData.province by its text, because the button may hold a value loaded from the
	 * profile rather than one picked here.
	 */
	public void city() {
		province = button_spinner_province.getText().toString();
		Log.e("", province + "/" + province_number);
		if (province == null || province.equals("") || province.equals("-")
				|| province.equals("不限")) {
			Toast.makeText(PersonalInformation.this, "请先选择省份！",
					Toast.LENGTH_LONG).show();
		} else {
			// The first matching entry wins; with no match, province_number keeps its previous
			// value.
			for (int i = 0; i < SpinnerData.province.length; i++) {
				if (province.equals(SpinnerData.province[i])) {
					province_number = i;
					break;
				}
			}
			View v1 = getLayoutInflater().inflate(R.layout.change_city, null);
			final Dialog dialog_pandc = new Dialog(PersonalInformation.this,
					R.style.dialog);
			dialog_pandc.setContentView(v1);
			dialog_pandc.show();
			((TextView) v1.findViewById(R.id.name)).setText("请选择城市");
			ListView lv = (ListView) v1.findViewById(R.id.f_discountkulist);
			// Row province_number - 1 of pandc holds this province's cities, e.g. position 5 lists
			// pandc[4].
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					PersonalInformation.this,
					R.layout.simple_list_discount_item,
					SpinnerData.pandc[province_number - 1]);
			lv.setAdapter(adapter);
			/*** ListView中的Item点击监听 **/
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					dialog_pandc.dismiss();
					// Uses the same row as the adapter, so the tapped position maps straight to
					// the shown city.
					city = SpinnerData.pandc[province_number - 1][position];
					button_spinner_city.setText(city);
				}
			});
		}
	}
}
