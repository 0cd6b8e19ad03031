/*
 * Records a discount message as a new entry in the shared Properties.discount list, then closes,
 * sometimes refreshing the discount list first. The "result" extra is parsed by
 * To_notebut_resolve, and the last parsed entry supplies the id, name, discount and message. These
 * are stamped with the current time and a city, then appended. An extra "1" equal to "1" makes the
 * screen just close. Otherwise, when Discount.zhekouku is 1, a fresh Discount screen replaces the
 * open one.
 */
package velbedor.yuyin.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.Window;

import velbedor.yuyin.R;
import velbedor.yuyin.discount.Discount;
import velbedor.yuyin.resolve.To_notebut_resolve;
import velbedor.yuyin.shopdatabean.DiscountBean;
import velbedor.yuyin.shopdatabean.List_butData;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.util.Vector;

public class Search_NoteShow extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.noteshow);
		intent = getIntent();
		str = intent.getStringArrayExtra("str");
		s = intent.getStringExtra("1");
		// An explicit "city" extra wins; otherwise the current global city is used.
		city = intent.hasExtra("city") ? intent.getStringExtra("city") : Properties.city;
		
		DiscountBean db = new DiscountBean();
		Vector<DiscountBean> listd = new Vector<DiscountBean>();
		List_butData lbd = new List_butData();

		intent = getIntent();
		// The "result" extra must be present, or toString() throws.
		String result = intent.getStringExtra("result").toString();
		Log.e("Result结果", result);
		Vector<List_butData> lbdVector = To_notebut_resolve.getButVector(result);

		// 取最后一条结果的内容.
		for (int i = 0; i < lbdVector.size(); i++) {

			List_butData e = (List_butData) lbdVector.elementAt(i);
			id = e.getId();
			name = e.getName();
			discount = e.getDiscount();
			message = e.getMessage();
		}
		Time time=new Time();
		time.setToNow();//获取现在的时间.
		String nian=String.valueOf(time.year);
		String yue=String.valueOf(time.month+1);
		String ri=String.valueOf(time.monthDay);
		String shi=String.valueOf(time.hour);
		String fen=String.valueOf(time.minute);
			// Time.month starts at 0, hence the +1. The parts are not zero-padded, so hour 9 and
			// minute 5 end in "9wzc5".
			String time_now=nian+"wzc"+yue+"wzc"+ri+"wzc"+shi+"wzc"+fen;
		
		db.setD_id(id);
		db.setD_name(name);
		db.setD_count(discount);
		db.setD_content(message);
		db.setD_time(time_now);
		db.setCity(city);
		db.setType("0");
        // The entry is appended to the global list with type "0", so any screen reading
        // Properties.discount sees it.
        Properties.discount.add(db);
      
		

		 if(s!=null&&!s.equals("")&&s.equals("1")){
			 Log.e("end",System.currentTimeMillis()+"");
			 finish();
		 }else{
			 // The old Discount screen is finished after the new one starts, and the flag is
			 // cleared so the refresh happens only once.
			 if(Discount.discountac!=null){
				 if(Discount.zhekouku==1){
				 Intent intent=new Intent(Search_NoteShow.this,Discount.class);
				 startActivity(intent);
				 Discount.zhekouku=0;
				 Discount.discountac.finish();
				 }
		 }finish();
		 }

	}

	Intent intent;
	String[] str;
	String s;
	
	String discount = "";
	String name = "";
	String id = "";
	String message = "";
	
	String city;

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

}
