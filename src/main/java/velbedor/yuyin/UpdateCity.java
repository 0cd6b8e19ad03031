/*
 * Dialog-styled prompt that asks whether to switch to the city passed in the "hcity" extra.
 * Confirming copies Properties.gpsCity into Properties.city, writes it straight into the city
 * label of the Main activity instance held in Main.main, starts Main and closes; declining or
 * pressing Back just closes.
 */
package velbedor.yuyin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

public class UpdateCity extends Activity{

	private Button ok , no;
	  
	static  AlertDialog uc;
	
	String hcity;
	
	private TextView updatecity; 
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features have to be requested before setContentView, which is why this comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE );
				
    	this.setTheme(R.style.dialog);
    	
    	this.setContentView(R.layout.update_city);
    	
    	// Set as soon as the prompt is created, whichever button is then chosen.
    	Properties.CITY = 1;
    	
    	intent = getIntent();
    	
    	hcity = intent.getStringExtra("hcity");
    	
    	updatecity = (TextView)findViewById(R.id.updatecity);  
    	
    	updatecity.setText("  手机定位您当前位置为"+hcity+",是否定位？");
    			
    	ok = (Button)findViewById(R.id.ok);
		no = (Button)findViewById(R.id.no);
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Properties.city = Properties.gpsCity;
				
				Intent in = new Intent(UpdateCity.this,Main.class);
				// Depends on Main.main already pointing to a created Main activity whose layout
				// contains text_main_city.
				TextView city = (TextView)Main.main.findViewById(R.id.text_main_city);
			    city.setText(Properties.gpsCity);
				startActivity(in);
				
				finish();
			}
		});
		
		no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the prompt without changing the city, just like the no button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}else
		return super.onKeyDown(keyCode, event);
	}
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
