/*
 * Lets the signed-in user edit their own profile (nickname, sex, birth date, province and city)
 * and then sends the changes as one delimited request over the shared connection. onCreate shows
 * the layout and calls init, which copies the profile out of Properties.userInfo into string
 * fields; addInfo then fills the form, and spinner sets the pressed and focused looks of the
 * buttons. Each date or place field is a pair of buttons, a value button and an arrow button. A
 * click on either goes through onClick to a picker method, which opens a list dialog and writes
 * the chosen item back to a field and to the button label. The confirm button runs updateUserInfo,
 * which checks the input and, if every check passes, records a FriendBean in
 * Properties.user_update_Info, sends the request and closes the screen.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.personals.bean.FriendBean;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

/**
 * Implements View.OnClickListener so that all ten date and place buttons share one handler,
 * onClick, which tells them apart by view id.
 */
public class User_Update_Information extends Activity implements View.OnClickListener{
	View menuView;
	AlertDialog	menuDialog;
	/**
	 * Profile values that init copies from the stored FriendBean and that updateUserInfo sends
	 * back. Each starts as an empty string and keeps that value unless init overwrites it.
	 */
	String rId="";
	String RequestCcode="";
	String IdNumber="";
	String HeadImag="";
	String SName="";
	String Sex="";
	String Mobile="";
	String Brithday="";
	String Province="";
	String City="";
	String Objective="";
	String ShapeType="";
	EditText change_tel;
	EditText change_edit1_brief;
	EditText change_edit1_disposition;
	EditText change_edit1_interest;
	EditText change_edit_vocation;
	RadioButton man;
	EditText changeNameET;
	RadioButton woman;
	Button sure;
	/**
	 * Birth date parts as the text shown on the three date buttons. addInfo splits them from
	 * Brithday, the pickers replace them, and updateUserInfo joins them again with "-".
	 */
	String year="";
	String mounth="";
	String day="";
	Button button_spinner_year;
	Button button_spinner_mounth;
	Button button_spinner_day;
	Button button_spinner_province;
	Button button_spinner_city;
	Button button_more_year;
	Button button_more_mounth;
	Button button_more_day;
	Button button_more_province;
	Button button_more_city;
	/**
	 * Year parsed to an int for the leap-year test. day() and updateUserInfo both set it before
	 * they use it.
	 */
	int nian;
	/**
	 * Index into User_Register_tools.province. The same index selects the row of
	 * User_Register_tools.pandc that lists that province's cities.
	 */
	int province_number ;
	/**
	 * Day list that day() last gave to its adapter. The item handler reads from this same array,
	 * so a clicked position always maps to the entry shown at that position.
	 */
	String[] String_days=User_Register_tools.ri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_change_message);
		// Must come after setContentView, because addInfo looks up its widgets with findViewById
		// on the inflated layout.
		init();
		sure = (Button) findViewById(R.id.change_sure);
		// The confirm button sends nothing itself. updateUserInfo decides whether a request goes
		// out.
		sure.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				updateUserInfo( );
			}
		});
	}
	EditText nickPassET;

	/**
	 * Copies every field from each element of the shared Properties.userInfo vector in turn, so
	 * when there are several elements the last one wins. For example, with two beans the form
	 * shows the second bean's values. It then calls addInfo to put those values on screen.
	 */
	public void init(){
		// This instance is only a loop variable. The first pass replaces it with an element of the
		// vector.
		FriendBean fb = new FriendBean();
		for(int i=0; i<Properties.userInfo.size(); i++){
			fb = (FriendBean) Properties.userInfo.elementAt(i);
			rId=fb.getrId();
			RequestCcode=fb.getRequestCcode();
			IdNumber=fb.getIdNumber();
			HeadImag=fb.getHeadImag();
			SName=fb.getSName();
			Sex = fb.getSex();
			Mobile=fb.getMobile();
			Brithday=fb.getBirthday();
			Province=fb.getProvince();
			City=fb.getCity();
			Objective=fb.getObjective();
			ShapeType=fb.getShapeType();
		}
		addInfo();
	}
	/**
	 * Binds the form widgets, fills them from the loaded fields, hooks the date and place buttons
	 * to onClick, and finally calls spinner to add their touch and focus looks.
	 */
	public void addInfo(){
		changeNameET = (EditText) findViewById(R.id.changeNameET);
		changeNameET.setText(SName);
		man = (RadioButton) findViewById(R.id.changeman);
		woman = (RadioButton) findViewById(R.id.changewoman);
		// Sex is treated as the second choice when its trimmed value is "1" or equals the fixed
		// literal; any other value, including "0", checks man. Sex must not be null here, or trim
		// throws.
		if(Sex.trim().equals("\u5973")||Sex.trim().equals("1")){
			woman.setChecked(true);
		}else{
			man.setChecked(true);
		}
		// Expects Brithday as year-month-day. For example, "1990-05-07" gives year "1990", mounth
		// "05" and day "07". A value with fewer than three dash-separated parts throws
		// ArrayIndexOutOfBoundsException on the following lines.
		String[] brith=Brithday.split("-");
		year = brith[0];
		mounth = brith[1];
		day = brith[2];
		button_spinner_year = (Button) findViewById(R.id.button_spinner_year);
		button_spinner_year.setBackgroundResource(R.drawable.background_buttonspinner_up);
		button_spinner_year.setText(year);
		button_spinner_year.setOnClickListener(this);
		button_more_year = (Button) findViewById(R.id.button_more_year);
		button_more_year.setOnClickListener(this);
		button_spinner_mounth = (Button) findViewById(R.id.button_spinner_mounth);
		button_spinner_mounth.setBackgroundResource(R.drawable.background_buttonspinner_up);
		button_spinner_mounth.setText(mounth);
		button_spinner_mounth.setOnClickListener(this);
		button_more_mounth = (Button) findViewById(R.id.button_more_mounth);
		button_more_mounth.setOnClickListener(this);
		button_spinner_day= (Button) findViewById(R.id.button_spinner_day);
		button_spinner_day.setBackgroundResource(R.drawable.background_buttonspinner_up);
		button_spinner_day.setText(day);
		button_spinner_day.setOnClickListener(this);
		button_more_day = (Button) findViewById(R.id.button_more_day);
		button_more_day.setOnClickListener(this);
		button_spinner_province= (Button) findViewById(R.id.button_spinner_province);
		button_spinner_province.setBackgroundResource(R.drawable.background_buttonspinner_up);
		button_spinner_province.setText(Province);
		// Finds the loaded province's index so that city() offers the right city list. If several
		// entries match, the last match is kept. If none match, province_number keeps its current
		// value, which is 0 on a new activity.
		for(int i=0;i<User_Register_tools.province.length;i++){
			if(User_Register_tools.province[i].equals(Province)){
				province_number=i;
			}
		}
		button_spinner_province.setOnClickListener(this);
		button_more_province = (Button) findViewById(R.id.button_more_province);
		button_more_province.setOnClickListener(this);
		button_spinner_city= (Button) findViewById(R.id.button_spinner_city);
		button_spinner_city.setBackgroundResource(R.drawable.background_buttonspinner_up);
		button_spinner_city.setText(City);
		button_spinner_city.setOnClickListener(this);
		button_more_city= (Button) findViewById(R.id.button_more_city);
		button_more_city.setOnClickListener(this);
		// Stored values "-1" or "null" are replaced by the first entry of jyMudi, so the request
		// always carries a listed value. Objective must not be null, or equals throws.
		if(Objective == "-1" || Objective.equals("-1")||Objective == "null" || Objective.equals("null")){
			Objective= User_Register_tools.jyMudi[0];
		}
		// Same replacement for ShapeType, using the first entry of tixing1. ShapeType must also be
		// non-null here.
		if(ShapeType == "-1" || ShapeType.equals("-1")||ShapeType == "null" || ShapeType.equals("null")){
			ShapeType= User_Register_tools.tixing1[0];
		}
		// Runs last, because the listeners it installs refer to the button fields bound above.
		spinner();
	}
	
	/**
	 * Reads the nickname and sex from the widgets, rebuilds Brithday from the picked parts, then
	 * runs the checks in order. The first failing check shows a short toast and the method returns
	 * without sending, so the form stays open for correction.
	 */
	public void updateUserInfo( ){
		// Only the nickname is read back from an editable field. Mobile, Province, City, Objective
		// and ShapeType come from init or the pickers.
		SName=changeNameET.getText().toString();
		if(man.isChecked()){
			Sex="0";
		}else{
			Sex="1";
		}
		// For example, year "1990", mounth "02" and day "28" give "1990-02-28". This is built
		// before validation, so Brithday is updated even when a later check fails.
		Brithday=year+"-"+mounth+"-"+day;
		// Nickname checks: it must not be blank after trimming, must be at most 12 characters
		// after trimming, and must pass User_Register_tools.checkString.
		if(SName.trim().equals("")){
			Toast.makeText(this, "\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		}else if(SName.trim().length()>12){
			Toast.makeText(this, "\u6635\u79f0\u6700\u957f\u4e3a12\u4f4d(\u6c49\u5b57\u6216\u4e2d\u82f1\u6587\u5b57\u6bcd)", Toast.LENGTH_SHORT).show();
		}else if(!User_Register_tools.checkString(SName)){
			Toast.makeText(this, "\u6635\u79f0\u5305\u542b\u7279\u6b8a\u6216\u8fdd\u6cd5\u5b57\u7b26", Toast.LENGTH_SHORT).show();
		}else if(Mobile.trim().length()<11){
			Toast.makeText(this, "\u624b\u673a\u53f7\u8f93\u5165\u9519\u8bef", Toast.LENGTH_SHORT).show();
		}else if(!User_Register_tools.checkMobile(Mobile)){
			Toast.makeText(this, "\u624b\u673a\u53f7\u8f93\u5165\u9519\u8bef", Toast.LENGTH_SHORT).show();
		}else if(Mobile.trim().equals("")){
			Toast.makeText(this, "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		}else {
			// Day check by month. The 30-day months 04, 06, 09 and 11 reject day "31". February is
			// checked below, and every other month is sent without a day check, because the day()
			// picker and updateUserInfo are the only guards against a stale day left over from a
			// month change.
			if("04".equals(mounth)||"06".equals(mounth)||"09".equals(mounth)||"11".equals(mounth) ){
				if("31".equals(day)){
					Toast.makeText(this, "\u65e5\u671f\u586b\u5199\u9519\u8bef", Toast.LENGTH_SHORT).show();
				}else{
					// Records the edited profile in the shared Properties.user_update_Info list
					// before sending. Each accepted submit adds one more bean to that list.
					FriendBean fb = new FriendBean();
					fb.setIdNumber(IdNumber);
					fb.setSName(SName);
					fb.setSex(Sex);
					fb.setMobile(Mobile);
					fb.setBirthday(Brithday);
					fb.setProvince(Province);
					fb.setCity(City);
					fb.setObjective(Objective);
					fb.setShapeType(ShapeType);
					Properties.user_update_Info.add(fb);
					// Builds the request by joining the fields in a fixed order with "<SJBST>".
					// Concatenating the literal null appends the text "null", so each empty slot
					// is a fixed four-character placeholder, not an absent field. The password
					// comes from Properties.mypassword, not from this form.
					String msg = "<REQUEST>YOUR_REQUEST_KEY</Key>700"
						+ "<SJBST>"
						+ IdNumber
						+ "<SJBST>"
						+ Properties.mypassword
						+ "<SJBST>"
						+ SName
						+ "<SJBST>"
						+ Sex
						+ "<SJBST>"
						+ Mobile
						+ "<SJBST>"
						+ Brithday
						+ "<SJBST>"
						+ Province
						+ "<SJBST>"
						+ City
						+ "<SJBST>"
						+ null
						+ "<SJBST>"
						+ null
						+ "<SJBST>"
						+ Objective
						+ "<SJBST>"
						+ "2"
						+ "<SJBST>"
						+ ShapeType
						+ "<SJBST>"
						+ null
						+ "<SJBST>"
						+ null
						+ "<SJBST>"
						+ null
						+ "<SJBST>"
						+ null
						+ "<SJBST>"
						+ "6666</REQUEST>";
				// Sends the request on the shared Properties.con connection, then finish closes
				// the screen. finish runs only on this success path.
				Properties.con.sendMSG(msg);
				finish();
				}
			}else if("02".equals(mounth)){
				// Gregorian leap rule applied to the year being sent. For example, 2000 and 2012
				// are leap years and 1900 is not. Leap Februaries reject days 30 and 31.
				nian = Integer.valueOf(year);
				// The year comes from the picker list. If it is not numeric text, Integer.valueOf
				// just above throws NumberFormatException.
				if(nian%4==0&&nian%100!=0||nian%400==0){
					// A leap February allows days up to 29.
					if("30".equals(day)||"31".equals(day)){
						Toast.makeText(this, "\u65e5\u671f\u586b\u5199\u9519\u8bef", Toast.LENGTH_SHORT).show();
					}else{
						FriendBean fb = new FriendBean();
						fb.setIdNumber(IdNumber);
						fb.setSName(SName);
						fb.setSex(Sex);
						fb.setMobile(Mobile);
						fb.setBirthday(Brithday);
						fb.setProvince(Province);
						fb.setCity(City);
						fb.setObjective(Objective);
						fb.setShapeType(ShapeType);
						Properties.user_update_Info.add(fb);
						// Same bean and request as in the 30-day-month branch.
						String msg = "<REQUEST>YOUR_REQUEST_KEY</Key>700"
							+ "<SJBST>"
							+ IdNumber
							+ "<SJBST>"
							+ Properties.mypassword
							+ "<SJBST>"
							+ SName
							+ "<SJBST>"
							+ Sex
							+ "<SJBST>"
							+ Mobile
							+ "<SJBST>"
							+ Brithday
							+ "<SJBST>"
							+ Province
							+ "<SJBST>"
							+ City
							+ "<SJBST>"
							+ null
							+ "<SJBST>"
							+ null
							+ "<SJBST>"
							+ Objective
							+ "<SJBST>"
							+ "2"
							+ "<SJBST>"
							+ ShapeType
							+ "<SJBST>"
							+ null
							+ "<SJBST>"
							+ null
							+ "<SJBST>"
							+ null
							+ "<SJBST>"
							+ null
							+ "<SJBST>"
							+ "6666</REQUEST>";
					Properties.con.sendMSG(msg);
					finish();
					}
				}else{
					// A common February allows days up to 28. For example, in 1900, since 1900 %
					// 100 == 0 and 1900 % 400 != 0, the days "29", "30" and "31" are rejected.
					if("29".equals(day)||"30".equals(day)||"31".equals(day)){
					Toast.makeText(this, "\u65e5\u671f\u586b\u5199\u9519\u8bef", Toast.LENGTH_SHORT).show();
					}else{
						FriendBean fb = new FriendBean();
						fb.setIdNumber(IdNumber);
						fb.setSName(SName);
						fb.setSex(Sex);
						fb.setMobile(Mobile);
						fb.setBirthday(Brithday);
						fb.setProvince(Province);
						fb.setCity(City);
						fb.setObjective(Objective);
						fb.setShapeType(ShapeType);
						Properties.user_update_Info.add(fb);
						String msg = "<REQUEST>YOUR_REQUEST_KEY</Key>700"
							+ "<SJBST>"
							+ IdNumber
							+ "<SJBST>"
							+ Properties.mypassword
							+ "<SJBST>"
							+ SName
							+ "<SJBST>"
							+ Sex
							+ "<SJBST>"
							+ Mobile
							+ "<SJBST>"
							+ Brithday
							+ "<SJBST>"
							+ Province
							+ "<SJBST>"
							+ City
							+ "<SJBST>"
							+ null
							+ "<SJBST>"
							+ null
							+ "<SJBST>"
							+ Objective
							+ "<SJBST>"
							+ "2"
							+ "<SJBST>"
							+ ShapeType
							+ "<SJBST>"
							+ null
							+ "<SJBST>"
							+ null
							+ "<SJBST>"
							+ null
							+ "<SJBST>"
							+ null
							+ "<SJBST>"
							+ "6666</REQUEST>";
					Properties.con.sendMSG(msg);
					finish();
					}
					
				}
			}else{
				// Months 01, 03, 05, 07, 08, 10 and 12 (and any other text) go straight to
				// sending, with no day limit applied.
				FriendBean fb = new FriendBean();
				fb.setIdNumber(IdNumber);
				fb.setSName(SName);
				fb.setSex(Sex);
				fb.setMobile(Mobile);
				fb.setBirthday(Brithday);
				fb.setProvince(Province);
				fb.setCity(City);
				fb.setObjective(Objective);
				fb.setShapeType(ShapeType);
				Properties.user_update_Info.add(fb);
				String msg = "<REQUEST>YOUR_REQUEST_KEY</Key>700"
					+ "<SJBST>"
					+ IdNumber
					+ "<SJBST>"
					+ Properties.mypassword
					+ "<SJBST>"
					+ SName
					+ "<SJBST>"
					+ Sex
					+ "<SJBST>"
					+ Mobile
					+ "<SJBST>"
					+ Brithday
					+ "<SJBST>"
					+ Province
					+ "<SJBST>"
					+ City
					+ "<SJBST>"
					+ null
					+ "<SJBST>"
					+ null
					+ "<SJBST>"
					+ Objective
					+ "<SJBST>"
					+ "2"
					+ "<SJBST>"
					+ ShapeType
					+ "<SJBST>"
					+ null
					+ "<SJBST>"
					+ null
					+ "<SJBST>"
					+ null
					+ "<SJBST>"
					+ null
					+ "<SJBST>"
					+ "6666</REQUEST>";
			// Sends the request and closes the screen, as in the other branches.
			Properties.con.sendMSG(msg);
			finish();
			
			}
		}
	}
	/**
	 * Gives each field's two buttons a shared look. Touch down shows both as pressed, touch up
	 * restores both, and gaining focus highlights both. This is done per field for year, month,
	 * day, province and city.
	 */
	public void spinner(){
		button_spinner_year.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v,MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					button_more_year.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_year.setBackgroundResource(R.drawable.background_buttonspinner_down);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					button_more_year.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_year.setBackgroundResource(R.drawable.background_buttonspinner_up);
				}
				// Returning false leaves the touch event unconsumed, so the normal click still
				// reaches onClick and opens the picker.
				return false;
			}
		});
		button_spinner_year.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v,boolean hasFocus) {
				if (hasFocus) {
					button_more_year.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_year.setBackgroundResource(R.drawable.background_buttonspinner_over);
				}else{
					button_more_year.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_year.setBackgroundResource(R.drawable.background_buttonspinner_up);
				}
			}
		});
		// On the arrow button, v is the arrow button itself, so it changes its own background and
		// then its partner value button's.
		button_more_year.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v,MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_year.setBackgroundResource(R.drawable.background_buttonspinner_down);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_year.setBackgroundResource(R.drawable.background_buttonspinner_up);
				}
				// Not consumed, so the arrow's click also reaches onClick.
				return false;
			}
		}
	     );
		// Focus on the arrow highlights the pair the same way as focus on the value button does.
		button_more_year.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					button_more_year.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_year.setBackgroundResource(R.drawable.background_buttonspinner_over);
				}else{
					button_more_year.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_year.setBackgroundResource(R.drawable.background_buttonspinner_up);
				}
			}
		});
		//////////////////////mounth
		button_spinner_mounth.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v,MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					button_more_mounth.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_mounth.setBackgroundResource(R.drawable.background_buttonspinner_down);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					button_more_mounth.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_mounth.setBackgroundResource(R.drawable.background_buttonspinner_up);
				}
				return false;
			}
		});
		button_spinner_mounth.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v,boolean hasFocus) {
				if (hasFocus) {
					button_more_mounth.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_mounth.setBackgroundResource(R.drawable.background_buttonspinner_over);
				}else{
					button_more_mounth.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_mounth.setBackgroundResource(R.drawable.background_buttonspinner_up);
				}
			}
		});
		button_more_mounth.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v,MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_mounth.setBackgroundResource(R.drawable.background_buttonspinner_down);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_mounth.setBackgroundResource(R.drawable.background_buttonspinner_up);
				}
				return false;
			}
		});
		button_more_mounth.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					button_more_mounth.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_mounth.setBackgroundResource(R.drawable.background_buttonspinner_over);
				}else{
					button_more_mounth.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_mounth.setBackgroundResource(R.drawable.background_buttonspinner_up);
				}
			}
		});
		/////////////////////day
		button_spinner_day.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v,MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					button_more_day.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_day.setBackgroundResource(R.drawable.background_buttonspinner_down);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					button_more_day.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_day.setBackgroundResource(R.drawable.background_buttonspinner_up);
				}
				return false;
			}
		});
		button_spinner_day.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v,boolean hasFocus) {
				if (hasFocus) {
					button_more_day.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_day.setBackgroundResource(R.drawable.background_buttonspinner_over);
				}else{
					button_more_day.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_day.setBackgroundResource(R.drawable.background_buttonspinner_up);
				}
			}
		});
		button_more_day.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v,MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_day.setBackgroundResource(R.drawable.background_buttonspinner_down);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_day.setBackgroundResource(R.drawable.background_buttonspinner_up);
				}
				return false;
			}
		});
		// On focus change, the day value button gets background_button_over or
		// background_button_up, not the buttonspinner drawables used by the listeners above.
		button_more_day.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					button_more_day.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_day.setBackgroundResource(R.drawable.background_button_over);
				}else{
					button_more_day.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_day.setBackgroundResource(R.drawable.background_button_up);
				}
			}
		});
		////////////////////province
		button_spinner_province.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v,MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					button_more_province.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_province.setBackgroundResource(R.drawable.background_buttonspinner_down);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					button_more_province.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_province.setBackgroundResource(R.drawable.background_buttonspinner_up);
				}
				return false;
			}
		});
		button_spinner_province.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v,boolean hasFocus) {
				if (hasFocus) {
					button_more_province.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_province.setBackgroundResource(R.drawable.background_buttonspinner_over);
				}else{
					button_more_province.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_province.setBackgroundResource(R.drawable.background_buttonspinner_up);
				}
			}
		});
		button_more_province.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v,MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_province.setBackgroundResource(R.drawable.background_buttonspinner_down);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_province.setBackgroundResource(R.drawable.background_buttonspinner_up);
				}
				return false;
			}
		});
		button_more_province.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					button_more_province.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_province.setBackgroundResource(R.drawable.background_button_over);
				}else{
					button_more_province.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_province.setBackgroundResource(R.drawable.background_button_up);
				}
			}
		});
		/////////////////////////////city
		button_spinner_city.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v,MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					button_more_city.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_city.setBackgroundResource(R.drawable.background_buttonspinner_down);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					button_more_city.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_city.setBackgroundResource(R.drawable.background_buttonspinner_up);
				}
				return false;
			}
		});
		button_spinner_city.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v,boolean hasFocus) {
				if (hasFocus) {
					button_more_city.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_city.setBackgroundResource(R.drawable.background_buttonspinner_over);
				}else{
					button_more_city.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_city.setBackgroundResource(R.drawable.background_buttonspinner_up);
				}
			}
		});
		button_more_city.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v,MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					v.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_city.setBackgroundResource(R.drawable.background_buttonspinner_down);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_city.setBackgroundResource(R.drawable.background_buttonspinner_up);
				}
				return false;
			}
		});
		button_more_city.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					button_more_city.setBackgroundResource(R.drawable.background_button_more_down);
					button_spinner_city.setBackgroundResource(R.drawable.background_button_over);
				}else{
					button_more_city.setBackgroundResource(R.drawable.background_button_more_up);
					button_spinner_city.setBackgroundResource(R.drawable.background_button_up);
				}
			}
		});
	}
	/**
	 * Pairs the analytics session calls with the activity lifecycle. onResume here and onPause
	 * below must both be present for the pair to match.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		// The value button and the arrow button of a field open the same picker, so either one can
		// be tapped.
		switch(v.getId()){
			case R.id.button_spinner_year :
				year();
			break;
			case R.id.button_more_year:
				year();
			break;
			case R.id.button_spinner_mounth:
				mounth();
			break;
			case R.id.button_more_mounth:
				mounth();
			break;
			case R.id.button_spinner_day:
				day();
			break;
			case R.id.button_more_day:
				day();
			break;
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
			default:
			break;
		}
	}
	/**
	 * Opens a dialog that lists User_Register_tools.nian. Picking an item closes the dialog,
	 * stores the year and shows it on the year button. It does not recheck the day; updateUserInfo
	 * does that on submit.
	 */
	public void year(){
		View v1 = getLayoutInflater().inflate(R.layout.change_city, null);
		final  Dialog dialog_years = new Dialog(this,R.style.dialog);
		dialog_years.setContentView(v1);
		dialog_years.show();
		TextView name = (TextView) v1.findViewById(R.id.name);
		name.setText("\u8bf7\u9009\u62e9\u5e74\u4efd");
		ListView lv=(ListView)v1.findViewById(R.id.f_discountkulist);
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.simple_list_discount_item,User_Register_tools.nian);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog_years.dismiss();
				// position indexes the same array the adapter was built from, so it always names
				// the clicked entry.
				year = User_Register_tools.nian[position];
				button_spinner_year.setText(year);
			}
		});
	}
	/**
	 * Month picker over User_Register_tools.yue. Changing the month leaves day as it is, so a day
	 * that no longer fits is caught only when updateUserInfo checks it.
	 */
	public void mounth(){
		View v1;
		v1 = getLayoutInflater().inflate(R.layout.change_city, null);
		final  Dialog dialog_mounths = new Dialog(this,R.style.dialog);
		dialog_mounths.setContentView(v1);
		dialog_mounths.show();
		TextView name = (TextView) v1.findViewById(R.id.name);
		name.setText("\u8bf7\u9009\u62e9\u6708\u4efd");
		ListView lv=(ListView)v1.findViewById(R.id.f_discountkulist);
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.simple_list_discount_item,User_Register_tools.yue);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog_mounths.dismiss();
				mounth = User_Register_tools.yue[position];
				button_spinner_mounth.setText(mounth);
			}
		});
		
	}
	/**
	 * Chooses the day list for the current month before showing it: ri for 31-day months, ri1 for
	 * 30-day months, and ri2 or ri3 for February, depending on whether the year is a leap year.
	 * For any other month text, String_days keeps the list it already had.
	 */
	public void day(){
		// Throws NumberFormatException if year is not numeric text.
		nian = Integer.valueOf(year);
		if("01".equals(mounth)||"03".equals(mounth)||"05".equals(mounth)||"07".equals(mounth)||"08".equals(mounth)||"10".equals(mounth)||"12".equals(mounth) ){
			String_days=User_Register_tools.ri;
		}else if("04".equals(mounth)||"06".equals(mounth)||"09".equals(mounth)||"11".equals(mounth) ){
			String_days=User_Register_tools.ri1;
		}else if("02".equals(mounth)){
			// Same leap rule as in updateUserInfo. For example, 2012 picks ri2 and 2013 picks ri3.
			if(nian%4==0&&nian%100!=0||nian%400==0){
				String_days=User_Register_tools.ri2;
			}else{
				String_days=User_Register_tools.ri3;
			}
		}
		View v1;
		v1 = getLayoutInflater().inflate(R.layout.change_city, null);
		final  Dialog dialog_days = new Dialog(this,R.style.dialog);
		dialog_days.setContentView(v1);
		dialog_days.show();
		TextView name = (TextView) v1.findViewById(R.id.name);
		name.setText("\u8bf7\u9009\u62e9\u65e5\u671f");
		ListView lv=(ListView)v1.findViewById(R.id.f_discountkulist);
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.simple_list_discount_item,String_days);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog_days.dismiss();
				// Reads from String_days, which holds the array this dialog's adapter was given,
				// so the position matches the list the user saw.
				day = String_days[position];
				button_spinner_day.setText(day);
			}
		});
	}
	/**
	 * Province picker. Choosing a province also resets the city to the first entry of that
	 * province's row in pandc, so the stored city always belongs to the shown province.
	 */
	public void province(){
		View v1;
	    v1 = getLayoutInflater().inflate(R.layout.change_city, null);
		final Dialog dialog_province = new Dialog(this,R.style.dialog);
		dialog_province.setContentView(v1);
		dialog_province.show();
		TextView name = (TextView) v1.findViewById(R.id.name);
		name.setText("\u8bf7\u9009\u62e9\u7701\u4efd");
		ListView lv=(ListView)v1.findViewById(R.id.f_discountkulist);
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.simple_list_discount_item,User_Register_tools.province);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog_province.dismiss();
				Province=User_Register_tools.province[position];
				button_spinner_province.setText(Province);
				// province_number selects the row of pandc that city() offers. addInfo sets it
				// from the loaded province, and a pick here changes it.
				province_number=position;
				// Without this reset, City would keep a name from the previous province while
				// province_number points to the new one.
				City=User_Register_tools.pandc[province_number][0];
				button_spinner_city.setText(City);
			}
		});
	}
	/**
	 * City picker. Both the adapter and the click handler index pandc by province_number, so the
	 * clicked position maps to the city that was shown.
	 */
	public void city(){
		View v1;
	    v1 = getLayoutInflater().inflate(R.layout.change_city, null);
	    final Dialog dialog_pandc = new Dialog(this,R.style.dialog);
		dialog_pandc.setContentView(v1);
		dialog_pandc.show();
		TextView name = (TextView) v1.findViewById(R.id.name);
		name.setText("\u8bf7\u9009\u62e9\u57ce\u5e02");
		ListView lv=(ListView)v1.findViewById(R.id.f_discountkulist);
		// The city choices are those of province_number, the province shown.
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.simple_list_discount_item,User_Register_tools.pandc[province_number]);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog_pandc.dismiss();
				City=User_Register_tools.pandc[province_number][position];
				button_spinner_city.setText(City);
				
			}
		});
	}
	/**
	 * Picker for Objective over User_Register_tools.jyMudi. It sets only the field, with no button
	 * label, and the value is sent on the next successful submit.
	 */
	public void purpose(){
		View v1;
	    v1 = getLayoutInflater().inflate(R.layout.change_city, null);
	    final Dialog dialog_jyMudi = new Dialog(this,R.style.dialog);
	    dialog_jyMudi.setContentView(v1);
	    dialog_jyMudi.show();
		TextView name = (TextView) v1.findViewById(R.id.name);
		name.setText("\u8bf7\u9009\u62e9\u4ea4\u53cb\u76ee\u7684");
		ListView lv=(ListView)v1.findViewById(R.id.f_discountkulist);
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.simple_list_discount_item,User_Register_tools.jyMudi);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog_jyMudi.dismiss();
				Objective=User_Register_tools.jyMudi[position];
			}
		});
		
	}
	/**
	 * Picker for ShapeType over User_Register_tools.tixing1. Like purpose, it sets only the field
	 * that updateUserInfo puts in the request.
	 */
	public void bodilys(){
		View v1;
	    v1 = getLayoutInflater().inflate(R.layout.change_city, null);
	    final Dialog dialog_tixing1 = new Dialog(this,R.style.dialog);
	    dialog_tixing1.setContentView(v1);
	    dialog_tixing1.show();
		TextView name = (TextView) v1.findViewById(R.id.name);
		name.setText("\u8bf7\u9009\u62e9\u4f53\u578b");
		ListView lv=(ListView)v1.findViewById(R.id.f_discountkulist);
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.simple_list_discount_item,User_Register_tools.tixing1);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog_tixing1.dismiss();
				ShapeType=User_Register_tools.tixing1[position];
			}
		});
		
	}
}
