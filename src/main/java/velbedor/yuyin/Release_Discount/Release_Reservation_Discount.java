/*
 * Lets a merchant publish a reservation discount. Picking an industry from a fixed list starts a
 * background request for that industry's region and category tags. Handlerrelease parses the reply
 * on the main thread and rebuilds the screen through twoSpinner (region and category pickers) or
 * oneSpinner (region picker only). Both rebind the shared view fields and install the real publish
 * handler. That handler validates the form and fills str1, then Threadfabu runs fabuzhekou to send
 * everything as query parameters and open a result screen through an intent action. An industry
 * must be chosen first, because the publish logic only exists after a rebuild.
 */
package velbedor.yuyin.Release_Discount;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.resolve.To_resolve;
import velbedor.yuyin.shopdatabean.Tag;
import velbedor.yuyin.tools.ArrayTool;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Vector;

/**
 * 预约折扣发布
 */
public class Release_Reservation_Discount extends Activity implements OnClickListener{

	
	/**
	 * View references are reassigned by onCreate, twoSpinner and oneSpinner whenever the content
	 * view changes, so they always point at the current layout's views.
	 */
	Button ok,back_main,back;
	Button spinnerre1,spinnerre3;
	Button spinnerdetail,bspinner;
	EditText et_freedish;
	String freedish_str;
	Calendar calendar;
	Button discount_year;
	Button discount_hou,discount_qian ;
	Button discount_year1;
	/**
	 * String array taken from the launching intent's "str" extra.
	 */
	String []str;
	/**
	 * industry is the picked industry name, sent as the type parameter and restored onto the
	 * industry button after each rebuild; wangzicong keeps the last region or category text picked
	 * in num(0) or num(2).
	 */
	String industry,wangzicong;
	/**
	 * The digits picked before and after the decimal point; picking 8 and 5 gives the discount
	 * text "8.5".
	 */
	String sdiscount,sdiscount1;
	/**
	 * Last region text picked through num(1).
	 */
	String sptext;
	String String_days[],year,month,day,year1,month1,day1;
	String urlName;
	String result;
	Intent intent;
	/**
	 * Category list (cx) from Handlerrelease; its first entry is the category marker tag itself.
	 */
	String leibie[]=null;
	 /**
	  * Fixed industry list shown by industry(); the chosen entry becomes the type parameter of
	  * releaseConnection.
	  */
	 String schedule[] = {"餐饮","娱乐","酒店","家政","旅行","鲜花","医院","教育","影楼","婚庆","房产"};
	 AlertDialog menuDialog;// menu菜单Dialog
	 View menuView;
	 EditText name_edit,address_edit,tel_edit ;
	 EditText consumption_per_person_edit,businessman_characteristics_edit,discount_that_edit,purpose_edit;
	 /**
	  * Set to 1 by Handlerrelease when a tag before the first category marker is the all-regions
	  * label; together with length it picks the layout.
	  */
	 int regionFlag=0;
	 /**
	  * Index of the first category marker tag; tags before it are regions and tags from it on are
	  * categories.
	  */
	 int length=0;
	 /**
	  * Region list shown by num(0) and num(1).
	  */
	 String quyu[]=null;
	 int categoryFlag=0;
	 /**
	  * Tags parsed from the last region/category reply; oneSpinner reads it directly.
	  */
	 Vector<Tag> tagvector;
	 /**
	  * Progress dialog; both worker threads dismiss it when they end.
	  */
	 ProgressDialog myDialog;
	 String aa[]=new String[1];
	 Dialog dia;
	 /**
	  * Only slots 0 to 12 are filled: industry, region, discount, name, address, phone, price,
	  * traits, discount note, purpose, start date, end date, category. fabuzhekou reads them in
	  * that order.
	  */
	 String []str1=new String[51];
	 int abc=0;
	 /**
	  * Cleared whenever the user leaves, so releaseConnection stops posting its reply into a
	  * screen that is finishing.
	  */
	 boolean isgoon=true;
	 /**
	  * Created during construction, so it is bound to the thread that builds the activity, and
	  * handleMessage runs there.
	  */
	 Handlerrelease release=new Handlerrelease();
	 ArrayAdapter<String> adapter ;
	 /**
	  * Digits offered for each side of the decimal point, with 0 last.
	  */
	 String discount[]={"1","2","3","4","5","6","7","8","9","0"};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the title feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_reservation_discount);
		bspinner=(Button)findViewById(R.id.button_spinneer_hj3);
		bspinner.setOnClickListener(this);
		et_freedish=(EditText)findViewById(R.id.et_freedish);
		
		calendar=Calendar.getInstance();
		discount_year=(Button)findViewById(R.id.button_shijian_nian);
		discount_year.setOnClickListener(this);
		discount_year1=(Button)findViewById(R.id.button_shijian_nian1);
		discount_year1.setOnClickListener(this);
		discount_qian =(Button)findViewById(R.id.button_discount);
		discount_qian.setOnClickListener(this);
		discount_hou =(Button)findViewById(R.id.button_discount1);
		discount_hou.setOnClickListener(this);
		// Extra may be absent, in which case str is null.
		str=getIntent().getStringArrayExtra("str");
		
		myDialog = new ProgressDialog(Release_Reservation_Discount.this);
		myDialog.setTitle("正在连接服务器..");
		myDialog.setMessage("连接中,请稍后..");
		myDialog.setCanceledOnTouchOutside(true);
		// Back on the progress dialog leaves the whole screen and stops result delivery, not just
		// the dialog.
		myDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
				boolean a=false;
				// Other keys return false so the dialog handles them normally.
				if (keyCode==KeyEvent.KEYCODE_BACK) {
					isgoon=false;
					finish();
					myDialog.dismiss();
					a=true;
				}
				return a;
			}
	    	});
		back_main=(Button)findViewById(R.id.btn_back);
		back_main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stop delivery first so a pending tag reply does not rebuild a screen being
				// closed.
				isgoon=false;
				Intent intent=new Intent(Release_Reservation_Discount.this, Main.class);
				// CLEAR_TOP returns to an existing Main instance and drops the activities above
				// it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		ok=(Button)findViewById(R.id.purpose_butt);
		// Before an industry is chosen, OK only asks for one; the publishing handler is installed
		// later by twoSpinner or oneSpinner.
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bspinner.getText().toString()==null
					||bspinner.getText().toString().equals(""))
				{
					Toast.makeText(Release_Reservation_Discount.this," 请先选择行业...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		back=(Button)findViewById(R.id.purpose_edit_butt);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Reinflates the same layout, which creates new view objects, so every listener and field is
	 * set again. Values kept in fields, such as industry and the discount digits, are written back
	 * onto the new buttons.
	 */
	public void twoSpinner(int length,String[] dis,String[] cx) {
		setContentView(R.layout.release_reservation_discount);
		// Handlerrelease passes the split lists; quyu and leibie then feed num(1) and num(2).
		quyu=dis;
		leibie=cx;
		discount_year=(Button)findViewById(R.id.button_shijian_nian);
		discount_year.setOnClickListener(this);
		discount_year.setText(year);
		discount_year1=(Button)findViewById(R.id.button_shijian_nian1);
		discount_year1.setOnClickListener(this);
		discount_year1.setText(year1);
		bspinner=(Button)findViewById(R.id.button_spinneer_hj3);
		bspinner.setOnClickListener(this);
		bspinner.setText(industry);
		discount_qian =(Button)findViewById(R.id.button_discount);
		discount_qian.setOnClickListener(this);
		discount_qian.setText(sdiscount);
		discount_hou =(Button)findViewById(R.id.button_discount1);
		discount_hou.setOnClickListener(this);
		discount_hou.setText(sdiscount1);
		back=(Button)findViewById(R.id.purpose_edit_butt);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back_main=(Button)findViewById(R.id.btn_back);
		back_main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isgoon=false;
				Intent intent=new Intent(Release_Reservation_Discount.this, Main.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		spinnerre1=(Button)findViewById(R.id.button_spinneer_hj2);
		spinnerre1.setOnClickListener(this);
		// The first entry of each list is the default selection, so dis and cx need at least one
		// element here.
		spinnerre1.setText(quyu[0]);
		spinnerre3=(Button)findViewById(R.id.button_spinneer_hj1);
		spinnerre3.setOnClickListener(this);
		spinnerre3.setText(leibie[0]);
		name_edit=(EditText)findViewById(R.id.name_edit);
		address_edit=(EditText)findViewById(R.id.address_edit);
		tel_edit=(EditText)findViewById(R.id.tel_edit);
		consumption_per_person_edit=(EditText)findViewById(R.id.consumption_per_person_edit);
		businessman_characteristics_edit=(EditText)findViewById(R.id.businessman_characteristics_edit);
		discount_that_edit=(EditText)findViewById(R.id.discount_that_edit);
		purpose_edit=(EditText)findViewById(R.id.purpose_edit);
		et_freedish=(EditText)findViewById(R.id.et_freedish);
		
		ok=(Button)findViewById(R.id.purpose_butt);
		ok.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {	
				// Date buttons hold text made by year() and year1(): year, month and day joined by
				// '-', with no zero padding. An empty button splits to a single empty string,
				// which the next check catches.
				String start_time=discount_year.getText().toString();
				String ftime[]=discount_year.getText().toString().split("-");
				String terminal_time=discount_year1.getText().toString();
				String ttime[]=discount_year1.getText().toString().split("-");
				String discount= discount_qian.getText().toString()+"."+discount_hou.getText().toString();
				freedish_str=et_freedish.getText().toString();
				String name_edit1=name_edit.getText().toString();
				String address_edit1=address_edit.getText().toString();
				String tel_edit1=tel_edit.getText().toString();
				String consumption_per_person_edit1=consumption_per_person_edit.getText().toString();
				String businessman_characteristics_edit1=businessman_characteristics_edit.getText().toString();
				String discount_that_edit1=discount_that_edit.getText().toString();						
				String purpose_edit1=purpose_edit.getText().toString();
				if( ftime[0].toString().equals(""))
				{
					Toast.makeText(Release_Reservation_Discount.this,"请输入折扣有效期...", Toast.LENGTH_SHORT).show();
				}
				else 
				{
					if(ftime[0]==null||ttime[0].equals(""))
					{
						Toast.makeText(Release_Reservation_Discount.this,"请输入折扣有效期...", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Each part is parsed as an int for the start-before-end comparison; the
						// text sent to the server stays the original button text.
						int year=Integer.parseInt(ftime[0]);
						Log.i("year", String.valueOf(year));
						int year1=Integer.parseInt(ttime[0]);
						Log.i("year1", String.valueOf(year1));
						int month=Integer.parseInt(ftime[1]);
						Log.i("month", String.valueOf(month));
						int month1=Integer.parseInt(ttime[1]);
						Log.i("month1", String.valueOf(month1));
						int day=Integer.parseInt(ftime[2]);
						Log.i("day", String.valueOf(day));
						int day1=Integer.parseInt(ttime[2]);
						Log.i("day1", String.valueOf(day));
						if(spinnerre3.getText().toString()==null||spinnerre3.getText().toString().equals(""))
						{
							Toast.makeText(Release_Reservation_Discount.this,"请选择所属类别...", Toast.LENGTH_SHORT).show();
						}
						if(name_edit1==null||name_edit1.equals(""))
						{
							Toast.makeText(Release_Reservation_Discount.this,"商家名称不能为空...", Toast.LENGTH_SHORT).show();
						}
						else
						{
							if(address_edit1==null||address_edit1.equals(""))
							{
								Toast.makeText(Release_Reservation_Discount.this,"商家地址不能为空...", Toast.LENGTH_SHORT).show();
							}
							else
							{
								if(tel_edit1==null||tel_edit1.equals(""))
								{
									Toast.makeText(Release_Reservation_Discount.this,"联系电话不能为空...", Toast.LENGTH_SHORT).show();
								}
								else
								{
									
									// The number passes when either ArrayTool check accepts it.
									if(!ArrayTool.checkMobile(tel_edit1)&&!ArrayTool.isPhoneNO(tel_edit1))
									{
										Toast.makeText(Release_Reservation_Discount.this,"联系电话输入错误", Toast.LENGTH_SHORT).show();
									}
									else
									{
									
									// The condition reduces to trimmed length of at least 11. A
									// 10-digit number makes the inner test true, so the negation
									// is false and the phone error toast below shows; 11 or 12
									// digits go on.
									if(!(tel_edit1.trim().length()<11&&tel_edit1.trim().length()!=11&&tel_edit1.trim().length()!=12))
									{
																		
										if(discount_qian.getText().toString().equals(null)||discount_hou.getText().toString().equals(null)||
												discount_qian.getText().toString().equals("")||discount_hou.getText().toString().equals(""))
										{
											Toast.makeText(Release_Reservation_Discount.this,"请填写完整折扣...", Toast.LENGTH_SHORT).show();
										}
										else
										{			
										// Compares year, then month, then day; the same start and
										// end day is allowed. For example, start month 6 and end
										// month 5 in the same year gives month>month1 and is
										// rejected.
										if(year>year1||year==year1&&month>month1||year==year1&&month==month1&&day>day1)
										{
											Toast.makeText(Release_Reservation_Discount.this,"请正确填写折扣有效期...", Toast.LENGTH_SHORT).show();
										}
										else
										{
											// An empty price is sent as "0"; the other optional
											// fields stay empty strings.
											if(consumption_per_person_edit1==null||consumption_per_person_edit1.equals(""))		
											{
												consumption_per_person_edit1="0";
											}
											if(businessman_characteristics_edit1==null||businessman_characteristics_edit1.equals(""))
											{
												businessman_characteristics_edit1="";
											}
											if(discount_that_edit1==null||discount_that_edit1.equals(""))
											{
												discount_that_edit1="";
											}
											if(purpose_edit1==null||purpose_edit1.equals(""))
											{
												purpose_edit1="";
											}
											
											str1[0]=bspinner.getText().toString();
											// With no region picked, the all-regions label is
											// sent.
											if(spinnerre1.getText().toString()==null||spinnerre1.getText().toString().equals(""))
												str1[1]="全部区域";
											else
												str1[1]=spinnerre1.getText().toString();
											str1[2]=discount;
											str1[3]=name_edit1;
											str1[4]=address_edit1;
											str1[5]=tel_edit1;
											str1[6]=consumption_per_person_edit1;
											str1[7]=businessman_characteristics_edit1;
											str1[8]=discount_that_edit1;
											str1[9]=purpose_edit1;
											str1[10]=start_time;
											str1[11]=terminal_time;
											// Category comes from the category picker, which only
											// this layout has.
											str1[12]=spinnerre3.getText().toString();
											
											// With no stored number the save dialog asks for one
											// and starts the publish thread; otherwise it starts here.
											if(Properties.mobile.trim().equals(""))
											{
												LayoutInflater al=getLayoutInflater();
												final View v2=al.inflate(R.layout.user_message,null);
												final Dialog dialog=new Dialog(Release_Reservation_Discount.this, R.style.dialog);
												dialog.setContentView(v2);
												dialog.show();
												dialog.setCanceledOnTouchOutside(true);
												final EditText etel=(EditText)v2.findViewById(R.id.tell1);	
												final Button button1=(Button) v2.findViewById(R.id.button_save);
												button1.setText(" 保存 ");
												button1.setOnClickListener(new OnClickListener() {
													
													@Override
													public void onClick(View v) {
														// The save button only acts while no 11-character
														// number is stored.
														if(!(Properties.mobile.trim().length()==11))
														{
															String intel=etel.getText().toString();
															if(intel.trim().length()==0)
															{
																Toast.makeText(Release_Reservation_Discount.this, "输入号码后我才能为您服务哦 ！", Toast.LENGTH_SHORT).show();
															}
															else
															{
																// At least 11 characters are needed; longer input is
																// accepted and stored as typed.
																if(intel.trim().length()<11)
																{
																	Toast.makeText(Release_Reservation_Discount.this, "格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT).show();
																}
																else
																{
																	// The number is stored before the thread starts
																	// because fabuzhekou sends it in the phone header.
																	dialog.dismiss();
																	Properties.mobile=intel;
																	LayoutInflater al = getLayoutInflater();
																	final View v1=al.inflate(R.layout.freephone_dialog,null);
																	// dia is shown as a connecting notice; fabuzhekou
																	// dismisses it on every outcome.
																	dia = new Dialog(Release_Reservation_Discount.this, R.style.dialog);
																	dia.setContentView(v1);
																	dia.show();
																	dia.setCanceledOnTouchOutside(true);
																	TextView tvname=(TextView) v1.findViewById(R.id.name);
																	tvname.setText("正在连接服务器");
																	TextView tvmsg=(TextView) v1.findViewById(R.id.text);
																	tvmsg.setText("连接中,请稍后..");
																	Threadfabu fabu=new Threadfabu();
																	new Thread(fabu).start();
																}
															}
														}
													}
												});
											}
											else
											{
												// dia is created but not shown, only so fabuzhekou
												// has a dialog to dismiss.
												dia = new Dialog(Release_Reservation_Discount.this, R.style.dialog);
												new Thread(new Threadfabu()).start();
											}
										}
										}
									}else{Toast.makeText(Release_Reservation_Discount.this," 联系电话输入错误", Toast.LENGTH_SHORT).show();}
									}
								}
							}
						}
					}
				}
				
			}	
		});
	}
	/**
	 * Builds the second layout, which has one region picker and ids ending in 2, for replies that
	 * have no separate category part.
	 */
	public void oneSpinner(String dis[])
	{
		setContentView(R.layout.release_reservation_discount2);
		Button btn_back2=(Button)findViewById(R.id.btn_back2);
		btn_back2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isgoon=false;
				Intent intent=new Intent(Release_Reservation_Discount.this, Main.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		if(regionFlag==1){
			TextView item=(TextView)findViewById(R.id.item);
		}
		// Every parsed tag becomes a region entry.
		quyu = new String[tagvector.size()];									
		for (int i = 0; i < tagvector.size(); i++) {  
			Tag tag = tagvector.elementAt(i);  
			Log.d("5555555555555",  tag.getText());
			quyu[i]=tag.getText();
		}
		discount_year=(Button)findViewById(R.id.button_shijian_nian);
		discount_year.setOnClickListener(this);
		discount_year.setText(year);
		discount_year1=(Button)findViewById(R.id.button_shijian_nian1);
		discount_year1.setOnClickListener(this);
		discount_year1.setText(year1);
		spinnerdetail=(Button)findViewById(R.id.button_spinneer_hj);
		spinnerdetail.setOnClickListener(this);
		// The first tag is the default region.
		spinnerdetail.setText(quyu[0]);
		// The industry button has a different id in this layout; onClick maps both ids to
		// industry().
		bspinner=(Button)findViewById(R.id.button_spinneer_hj33);
		bspinner.setOnClickListener(this);
		bspinner.setText(industry);
		discount_qian =(Button)findViewById(R.id.button_discount);
		discount_qian.setOnClickListener(this);
		discount_qian.setText(sdiscount);
		discount_hou =(Button)findViewById(R.id.button_discount1);
		discount_hou.setOnClickListener(this);
		discount_hou.setText(sdiscount1);
		back=(Button)findViewById(R.id.purpose_edit_butt);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// Form ids differ from the first layout, so these fields now point at this layout's
		// inputs.
		name_edit=(EditText)findViewById(R.id.name_edit2);
		address_edit=(EditText)findViewById(R.id.address_edit2);
		tel_edit=(EditText)findViewById(R.id.tel_edit2);
		consumption_per_person_edit=(EditText)findViewById(R.id.consumption_per_person_edit2);
		businessman_characteristics_edit=(EditText)findViewById(R.id.businessman_characteristics_edit2);
		discount_that_edit=(EditText)findViewById(R.id.discount_that_edit2);
		purpose_edit=(EditText)findViewById(R.id.purpose_edit2);
		ok=(Button)findViewById(R.id.purpose_butt2);
		ok.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {	
				String start_time=discount_year.getText().toString();
				// The date checks below match twoSpinner's, except there is no category check.
				String ftime[]=start_time.split("-");
				
				String terminal_time=discount_year1.getText().toString();
				String ttime[]=terminal_time.split("-");
				String discount= discount_qian.getText().toString()+"."+discount_hou.getText().toString();
				String name_edit1=name_edit.getText().toString();
				String address_edit1=address_edit.getText().toString();
				String tel_edit1=tel_edit.getText().toString();
				freedish_str=et_freedish.getText().toString();
				String consumption_per_person_edit1=consumption_per_person_edit.getText().toString();
				String businessman_characteristics_edit1=businessman_characteristics_edit.getText().toString();
				String discount_that_edit1=discount_that_edit.getText().toString();
				String purpose_edit1=purpose_edit.getText().toString();
				if( ftime[0].toString().equals(""))
				{
					Toast.makeText(Release_Reservation_Discount.this,"请输入折扣有效期...", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(ftime[0]==null||ttime[0].equals(""))
					{
						Toast.makeText(Release_Reservation_Discount.this,"请输入折扣有效期...", Toast.LENGTH_SHORT).show();
					}
					else
					{
						int year=Integer.parseInt(ftime[0]);
						Log.i("year", String.valueOf(year));
						int year1=Integer.parseInt(ttime[0]);
						Log.i("year1", String.valueOf(year1));
						int month=Integer.parseInt(ftime[1]);
						Log.i("month", String.valueOf(month));
						int month1=Integer.parseInt(ttime[1]);
						Log.i("month1", String.valueOf(month1));
						int day=Integer.parseInt(ftime[2]);
						Log.i("day", String.valueOf(day));
						int day1=Integer.parseInt(ttime[2]);
						Log.i("day1", String.valueOf(day));
						if(name_edit1==null||name_edit1.equals(""))
						{
							Toast.makeText(Release_Reservation_Discount.this,"商家名称不能为空...", Toast.LENGTH_SHORT).show();
						}
						else
						{
							if(address_edit1==null||address_edit1.equals(""))
							{
								Toast.makeText(Release_Reservation_Discount.this,"商家地址不能为空...", Toast.LENGTH_SHORT).show();
							}
							else
							{
								if(tel_edit1==null||tel_edit1.equals(""))
								{
									Toast.makeText(Release_Reservation_Discount.this,"联系电话不能为空...", Toast.LENGTH_SHORT).show();
								}
								else
								{
									
									if(!ArrayTool.checkMobile(tel_edit1)&&!ArrayTool.isPhoneNO(tel_edit1))
									{
										Toast.makeText(Release_Reservation_Discount.this,"联系电话输入错误", Toast.LENGTH_SHORT).show();
									}
									else
									{
									if(!(tel_edit1.trim().length()<11&&tel_edit1.trim().length()!=11&&tel_edit1.trim().length()!=12))
									{
							
										if(year>year1||year==year1&&month>month1||year==year1&&month==month1&&day>day1)
										{
											Toast.makeText(Release_Reservation_Discount.this,"请正确填写折扣有效期...", Toast.LENGTH_SHORT).show();
										}
										else
										{
											if(consumption_per_person_edit1==null||consumption_per_person_edit1.equals(""))		
											{
												consumption_per_person_edit1="0";
											}
											if(businessman_characteristics_edit1==null||businessman_characteristics_edit1.equals(""))
											{
												businessman_characteristics_edit1="";
											}
											if(discount_that_edit1==null||discount_that_edit1.equals(""))
											{
												discount_that_edit1="";
											}
											if(purpose_edit1==null||purpose_edit1.equals(""))
											{
												purpose_edit1="";
											}
											
											str1[0]=bspinner.getText().toString();
											// The region always comes from the single picker;
											// there is no all-regions default here.
											str1[1]=spinnerdetail.getText().toString();
											str1[2]=discount;
											str1[3]=name_edit1;
											str1[4]=address_edit1;
											str1[5]=tel_edit1;
											str1[6]=consumption_per_person_edit1;
											str1[7]=businessman_characteristics_edit1;
											str1[8]=discount_that_edit1;
											str1[9]=purpose_edit1;
											str1[10]=start_time;
											str1[11]=terminal_time;
											// This layout has no category picker, so SmallClass is
											// sent empty.
											str1[12]="";
											              
											// Unlike twoSpinner, the connecting dialog is shown
											// before the stored number is checked, so it is also
											// visible behind the number prompt.
											LayoutInflater al = getLayoutInflater();
											final View v1=al.inflate(R.layout.freephone_dialog,null);
											dia = new Dialog(Release_Reservation_Discount.this, R.style.dialog);
											dia.setContentView(v1);
											dia.show();
											dia.setCanceledOnTouchOutside(true);
											TextView tvname=(TextView) v1.findViewById(R.id.name);
											tvname.setText("正在连接服务器");
											TextView tvmsg=(TextView) v1.findViewById(R.id.text);
											tvmsg.setText("连接中,请稍后..");
											if(Properties.mobile.trim().equals(""))
											{
												LayoutInflater al1=getLayoutInflater();
												final View v2=al1.inflate(R.layout.user_message,null);
												final Dialog dialog=new Dialog(Release_Reservation_Discount.this, R.style.dialog);
												dialog.setContentView(v2);
												dialog.show();
												dialog.setCanceledOnTouchOutside(true);
												final EditText etel=(EditText)v2.findViewById(R.id.tell1);	
												final Button button1=(Button) v2.findViewById(R.id.button_save);
												button1.setText(" 保存 ");
												button1.setOnClickListener(new OnClickListener() {
													
													@Override
													public void onClick(View v) {
														if(!(Properties.mobile.trim().length()==11))
														{
															String intel=etel.getText().toString();
															if(intel.trim().length()==0)
															{
																Toast.makeText(Release_Reservation_Discount.this, "输入号码后我才能为您服务哦 ！", Toast.LENGTH_SHORT).show();
															}
															else
															{
																if(intel.trim().length()<11)
																{
																	Toast.makeText(Release_Reservation_Discount.this, "格式搞错了，要11位才行的啊！", Toast.LENGTH_SHORT).show();
																}
																else
																{
																	// The number is stored before the thread starts so
																	// the phone header carries it.
																	dialog.dismiss();
																	Properties.mobile=intel;
																	Threadfabu fabu=new Threadfabu();
																	new Thread(fabu).start();
																}
															}
														}
													}
												});
											}
											else
											{
												new Thread(new Threadfabu()).start();
											}
										}
									}else{Toast.makeText(Release_Reservation_Discount.this," 联系电话输入错误", Toast.LENGTH_SHORT).show();}
									}
								}
							}
						}
					}
				}	
			}
		});
	}
	
	/**
	 * Runs on a worker thread. It requests the region and category tags for the chosen industry
	 * and hands the reply to the main-thread handler.
	 */
	public void releaseConnection() throws IOException {
		// The industry is URL-encoded because the list entries are Chinese text.
		urlName=Properties.getConnListMenu()+"?type="+URLEncoder.encode(industry, "UTF8");
		URL realUrl = new URL(urlName);							
		URLConnection conn = realUrl.openConnection();			
		// The city is URL-encoded and every '%' is turned into 'k'; for example, 北 encodes to
		// %E5%8C%97 and is sent as kE5k8Ck97.
		String city=URLEncoder.encode(Properties.city.trim(), "UTF8").replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");				
		conn.setRequestProperty("connection", "Keep-Alive");	
		conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.connect();											
		InputStream is = conn.getInputStream();					
		DataInputStream dis = new DataInputStream(is);
		// readUTF expects a two-byte length followed by modified UTF-8 and throws if the stream
		// ends early.
		result=dis.readUTF();									
		Log.d("result", result);
		// The reply is passed through a Bundle so parsing and the layout rebuild happen in the
		// handler, not on this thread.
		if(isgoon)
		{
			Message msg=new Message();
			Bundle b=new Bundle();
			b.putString("result", result);
			msg.setData(b);
			release.sendMessage(msg);
		}
	}
	
	/**
	 * Sends the discount as query parameters and opens the result screen through the
	 * com.yuyin.Error action. Properties.error selects which message that screen shows.
	 */
	public void fabuzhekou() throws IOException
	{
		// Discount is sent without encoding because it holds only the two digits and a dot;
		// Characteristic comes from freedish_str, not from str1.
		urlName=Properties.getConnDiscount()+"?BigClass="+URLEncoder.encode(str1[0], "UTF8")+"&Region="
				+URLEncoder.encode(str1[1], "UTF8")+"&SmallClass="+URLEncoder.encode(str1[12], "UTF8")+
				"&Discount="+str1[2]+"&ShopName="+URLEncoder.encode(str1[3], "UTF8")+"&Address="+
				URLEncoder.encode(str1[4], "UTF8")+"&Mobile="+URLEncoder.encode(str1[5], "UTF8")+"&Characteristic="
				+URLEncoder.encode(freedish_str, "UTF8")+"&Price="+URLEncoder.encode(str1[6], "UTF8")+"&Trait="
				+URLEncoder.encode(str1[7], "UTF8")+"&DisInsrt="+URLEncoder.encode(str1[8], "UTF8")+"&Purpose="+URLEncoder.encode(str1[9], "UTF8")
				+"&DiscountBeginDate="+URLEncoder.encode(str1[10], "UTF8")+"&DiscountEndDate="+URLEncoder.encode(str1[11], "UTF8");
		Log.i("urlName", urlName);
		URL realUrl = new URL(urlName);							
		URLConnection conn = realUrl.openConnection();			
		String city=URLEncoder.encode(Properties.city.trim(), "UTF8").replace('%', 'k');
		conn.setRequestProperty("accept", "*/*");				
		conn.setRequestProperty("connection", "Keep-Alive");	
		conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		// The stored mobile number goes in a header, not in the query.
		conn.setRequestProperty("phone", Properties.mobile.trim());
		conn.connect();											
		InputStream is = conn.getInputStream();					
		DataInputStream dis = new DataInputStream(is);
		result=dis.readUTF();
		// Null or "-1" sets error code 16.
		if(result==null||result.equals("-1"))
		{
			Intent intent=new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error=16;
			dia.dismiss();
			startActivity(intent);
		}
		else if(result.equals("-2"))
		{
			Intent intent=new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error=17;
			dia.dismiss();
			startActivity(intent);
		}
		else
		{
			Log.d("result", result);
			Intent intent=new Intent();
			intent.putExtra("result", result);
			intent.putExtra("cuowu", "51");
			intent.setAction("com.yuyin.Error");
			Properties.error=14;
			dia.dismiss();
			startActivity(intent);
			finish();
		}
	}
	
    /**
     * The agent's resume and pause calls are made as a pair in every resume and pause.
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
	/**
	 * Back leaves the whole screen rather than the previous layout, because the layouts were
	 * swapped with setContentView on one activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cleared first so an in-flight tag request does not rebuild the layout of a finishing
			// activity.
			isgoon=false;
			finish();
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
		
	}

	@Override
	public void onClick(View v) {
		// The ids come from both layouts. The num argument selects the list and target: 0 fills
		// spinnerdetail from quyu, 1 fills spinnerre1 from quyu, and 2 fills spinnerre3 from
		// leibie.
		switch(v.getId()){
		case R.id.button_spinneer_hj3:
			industry();
			break;
		case R.id.button_spinneer_hj2:
			num(1);
			break;
		case R.id.button_spinneer_hj1:
			num(2);
			break;
		case R.id.button_discount:
			discount();
			break;
		case R.id.button_discount1:
			discount1();
			break;
		case R.id.button_shijian_nian:
			year();
			break;	
		case R.id.button_shijian_nian1:
			year1();
			break;
		// Id of the industry button in the second layout; it opens the same picker.
		case R.id.button_spinneer_hj33:
			industry();
			break;
		case R.id.button_spinneer_hj:
			num(0);
			break;
		default:
			Log.d("122222222222222222222", "cao");
		}
	}
	
	/**
	 * Shows the industry list. Each pick starts a new tag request, so choosing again reloads the
	 * lists and rebuilds the whole layout, which clears what was typed in the form.
	 */
	public void industry(){
		Log.i("", "industry");
		LayoutInflater al=getLayoutInflater();
		View v1=al.inflate(R.layout.change_city,null);
		final Dialog dialog_years=new Dialog(Release_Reservation_Discount.this, R.style.dialog);
		TextView title=(TextView) v1.findViewById(R.id.name);
		title.setText("请选择行业");
		dialog_years.setContentView(v1);
		dialog_years.show();
		ListView lv=(ListView) v1.findViewById(R.id.f_discountkulist);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_list_discount_item, schedule);
		lv.setAdapter(adapter);	
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int i, long id) {
				dialog_years.dismiss();
				// Stored in the field so twoSpinner and oneSpinner can restore it after the
				// rebuild, and releaseConnection can send it.
				industry= schedule[i];
				bspinner.setText(industry);
				Threadrelesedis relesedis=new Threadrelesedis();
				new Thread(relesedis).start();
				}
		});	
	}
	
	/**
	 * Picks the digit before the decimal point; discount1 picks the one after it.
	 */
	public void discount(){
		Log.i("", "sdiscount");
		LayoutInflater al=getLayoutInflater();
		View v1=al.inflate(R.layout.change_city,null);
		final Dialog dialog_years=new Dialog(Release_Reservation_Discount.this, R.style.dialog);
		TextView title=(TextView) v1.findViewById(R.id.name);
		title.setText("请选择折扣");
		dialog_years.setContentView(v1);
		dialog_years.show();
		ListView lv=(ListView) v1.findViewById(R.id.f_discountkulist);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_list_discount_item, discount);
		lv.setAdapter(adapter);	
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				dialog_years.dismiss();
				// Kept in a field so a rebuild can write it back onto the new button.
				sdiscount = discount[i];
				discount_qian.setText(sdiscount);
				Log.e("折扣前", sdiscount+"");
			}
		});	
	}
	
	/**
	 * Same list as discount(), but the choice goes to the part after the decimal point.
	 */
	public void discount1(){
		Log.i("", "sdiscount");
		LayoutInflater al=getLayoutInflater();
		View v1=al.inflate(R.layout.change_city,null);
		final Dialog dialog_years=new Dialog(Release_Reservation_Discount.this, R.style.dialog);
		TextView title=(TextView) v1.findViewById(R.id.name);
		title.setText("请选择折扣");
		dialog_years.setContentView(v1);
		dialog_years.show();
		ListView lv=(ListView) v1.findViewById(R.id.f_discountkulist);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_list_discount_item, discount);
		lv.setAdapter(adapter);	
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				dialog_years.dismiss();
				sdiscount1= discount[i];
				discount_hou.setText(sdiscount1);
				Log.e("折扣后", sdiscount1+"");
			}
		});	
	}
	
	/**
	 * Opens a list picker; num selects the list and the button that receives the choice, as in
	 * onClick.
	 */
	public void num(int num){
		Log.i("", "num"+num);
		LayoutInflater in1=getLayoutInflater();
		
		View v1=in1.inflate(R.layout.change_city,null);
		final Dialog dialog=new Dialog(Release_Reservation_Discount.this, R.style.dialog);
		dialog.setContentView(v1);
		dialog.show();
		myDialog.setCanceledOnTouchOutside(true);
		ListView lv=(ListView) v1.findViewById(R.id.f_discountkulist);
		TextView title=(TextView) v1.findViewById(R.id.name);
		title.setText("请选择");
		if(num!=2)
		{
			// Cases 0 and 1 share the region list quyu, and only case 2 uses the category list
			// leibie.
			adapter = new ArrayAdapter<String>(this,R.layout.simple_list_discount_item, quyu);
		}
		else
		{
			adapter = new ArrayAdapter<String>(this,R.layout.simple_list_discount_item, leibie);
		}
		lv.setAdapter(adapter);
		// Each branch indexes the same array its adapter shows, so the clicked position maps to
		// the right entry.
		if(num==0){
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int i, long id) {
					spinnerdetail.setText(quyu[i]);
					Log.d("22222222222222222222", quyu[i]);
					wangzicong =quyu[i];
					dialog.dismiss();
				}
			});	
		}else if(num==1){
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int i, long id) {
					spinnerre1.setText(quyu[i]);
					Log.d("22222222222222222222", quyu[i]);
					sptext =quyu[i];
					dialog.dismiss();
				}
			});	
		}else{
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int i, long id) {
					spinnerre3.setText(leibie[i]);
					Log.d("22222222222222222222", leibie[i]);
					wangzicong =leibie[i];
					dialog.dismiss();
				}
			});	
		}
	}
	
	/**
	 * The picker opens on today's date. monthOfYear counts from 0, so 1 is added: monthOfYear 4
	 * and day 20 give "...-5-20". The ok handlers split this format.
	 */
	public void year(){								
		new DatePickerDialog(Release_Reservation_Discount.this, 
				new DatePickerDialog.OnDateSetListener() {
		    		@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
		    			String setTime = String.valueOf(year) + "-" + 
		    					String.valueOf((monthOfYear+1)+"-") + 
		    					String.valueOf(dayOfMonth);
		    			Log.i("onDateSet", setTime);
		    			discount_year.setText(setTime);
		    			}
		    		},
			calendar.get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
			Calendar.getInstance().get(Calendar.DATE)).show();
	}
	
	/**
	 * Same as year() for the end date, which goes into the second date button.
	 */
	public void year1(){		
		new DatePickerDialog(Release_Reservation_Discount.this, 
				new DatePickerDialog.OnDateSetListener() {
		    		@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
		    			String setTime1 = String.valueOf(year) + "-" 
		    					+ String.valueOf((monthOfYear+1)+"-") 
		    					+ String.valueOf(dayOfMonth);
		    			Log.i("onDateSet", setTime1);
		    			discount_year1.setText(setTime1);
		    			}
		    		},
			calendar.get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
			Calendar.getInstance().get(Calendar.DATE)).show();
	}
	

	/**
	 * Runs releaseConnection off the main thread. On IOException nothing is posted, so the layout
	 * stays as it is.
	 */
	class Threadrelesedis implements Runnable{
		@Override
		public void run() {
			try {
				releaseConnection();
				Log.e("发送请求", "走这边了");
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached after success or failure, so the progress dialog always closes.
				myDialog.dismiss();
		}
	}
	/**
	 * Runs on the thread that created the activity. It splits the tag reply into region and
	 * category lists and picks the layout.
	 */
	class Handlerrelease extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Counters are reset so each reply is judged on its own.
			length=0;
			regionFlag=0;
			categoryFlag=0;
			String result=msg.getData().getString("result");
			Log.e("得到结果", result+"");
			// To_resolve turns the XML reply into tags read from the "city" elements.
			tagvector =To_resolve.xmlPaserCity(result, "city");							
			for (int i = 0; i < tagvector.size(); i++) {  
				Tag tag = tagvector.elementAt(i);
				// Only tags before the first category marker are checked, because the loop stops
				// at that marker.
				if(tag.getText().equals("全部区域")){
					regionFlag=1;
					}
				// The first of these four labels starts the category part. For tags [A, B, C, M,
				// X] with M a marker, length is 3: dis is [A, B, C] and cx is [M, X].
				if(tag.getText().equals("全部菜系")||tag.getText().equals("全部类别")||
						tag.getText().equals("选择星级")||tag.getText().equals("医院类别")){
					categoryFlag=1;
					length=i;
					break;
				}
			}
			// With no marker, length stays 0, so dis is empty and cx holds all tags.
			String[] dis = new String[length];
			String[] cx = new String[tagvector.size()-length];
			for (int i = 0; i < tagvector.size(); i++) {  
				Tag tag = tagvector.elementAt(i);  
				if(i<length){
					dis[i]= tag.getText();
				}else{
					cx[i-length]= tag.getText();
				}
			}
			// A non-zero length means both lists exist, so both pickers are shown. With length 0
			// and no region marker, oneSpinner is called. oneSpinner ignores its argument and
			// rebuilds quyu from tagvector itself.
			if (tagvector != null&&tagvector.size()!=0) {
				if(length!=0){
					twoSpinner(length,dis,cx);
				}else if(regionFlag!=1&&length==0){
					oneSpinner(dis);
				}else if(regionFlag==1&&length==0){
					if(categoryFlag==1){
						twoSpinner(length,dis,cx);
					}else{
						oneSpinner(cx);
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Runs fabuzhekou off the main thread; an IOException is only printed, and the connecting
	 * dialog dia is not dismissed then.
	 */
	class Threadfabu implements Runnable{
		@Override
		public void run() {
			try {
				fabuzhekou();
			} catch (IOException e) {		
				e.printStackTrace();
			}
			// Closes the progress dialog in every case.
			myDialog.dismiss();
		}
	}

}
