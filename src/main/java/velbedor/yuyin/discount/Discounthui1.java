/*
 * Offers three category buttons. The first two set the static Properties.type to 1 or 2 and open
 * ReserveList with an eight-element string array. That array carries a category label, "1", the
 * current latitude and longitude from Properties, and "0". The third button opens Others with no
 * extras.
 */
package velbedor.yuyin.discount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import velbedor.yuyin.R;
import velbedor.yuyin.book.ReserveList;
import velbedor.yuyin.tools.Properties;

public class Discounthui1 extends Activity {
	Button main_food_cy,main_food_yl,main_food_qt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.discounthui1);
		
		main_food_cy=(Button)findViewById(R.id.quanchengzhekou_canyin);
		main_food_cy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String[] str = new String[8];

				// This static field is written before startActivity, so it is already set when
				// ReserveList starts.
				Properties.type=1;

				final Intent intent = new Intent(Discounthui1.this,
						ReserveList.class);


				str[0] = "";
				str[1] = "餐饮";
				str[2] = "";
				str[3] = "";
				str[4] = "1";
				// Latitude and longitude are turned into strings at click time, so they carry
				// whatever values Properties holds then.
				str[5] = String.valueOf(Properties.lat);
				str[6] = String.valueOf(Properties.lon);
				str[7] = "0";
				intent.putExtra("str", str);
				startActivity(intent);
				
			}
		});
		
		main_food_yl=(Button)findViewById(R.id.quanchengzhekou_yule);
		main_food_yl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String[] str = new String[8];

				// Same launch as the first button, with type 2 and a different category label.
				Properties.type=2;

				final Intent intent = new Intent(Discounthui1.this,
						ReserveList.class);


				str[0] = "";
				str[1] = "娱乐";
				str[2] = "";
				str[3] = "";
				str[4] = "1";
				str[5] = String.valueOf(Properties.lat);
				str[6] = String.valueOf(Properties.lon);
				str[7] = "0";
				intent.putExtra("str", str);
				startActivity(intent);
				
			}
		});
		
		main_food_qt=(Button)findViewById(R.id.quanchengzhekou_qita);
		main_food_qt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(Discounthui1.this,
						Others.class);
				startActivity(intent);
			}
		});
	}

}
