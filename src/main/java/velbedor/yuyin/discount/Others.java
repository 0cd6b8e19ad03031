/*
 * Shows a fixed set of service categories in a grid and opens ReserveList for the one tapped.
 * onCreate builds one map per label from the others array and binds the maps through a
 * SimpleAdapter. The item listener sets the shared Properties.type code for the tapped label, then
 * passes an eight-slot string array, holding the label and the current coordinates, as the "str"
 * extra. The back button returns to Main.
 */
package velbedor.yuyin.discount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.book.ReserveList;
import velbedor.yuyin.tools.Properties;

import java.util.ArrayList;
import java.util.HashMap;

public class Others extends Activity{
	ArrayList<HashMap<String, String>> list;
	TextView text1;
	TextView textView;
	ProgressBar prob;
	ProgressBar prob1;
	Intent intent;
	/**
	 * The order here is the grid order. A label with no branch in the click listener leaves
	 * Properties.type at whatever value it held before.
	 */
	String[] others = {"酒店","医院","影楼","婚庆","旅行","鲜花","家政","教育","房产","黄页"};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {    	
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_page_nospinner);
        
		// The hint text view in this shared layout is hidden because the grid always has entries.
		text1 = (TextView) findViewById(R.id.tishi);
		text1.setVisibility(View.GONE);
		
		prob=(ProgressBar) findViewById(R.id.list_pro1);
		prob1 = (ProgressBar) findViewById(R.id.list_pro);
		prob.setVisibility(View.GONE);
		prob.setVisibility(View.GONE);
		
        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {	
				Intent intent = new Intent(Others.this, Main.class);
				// CLEAR_TOP removes any activities above an existing Main in the task, and
				// finish() then drops this screen as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
        
        GridView gridview = (GridView) findViewById(R.id.data_listview);
        list = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < others.length; i++) {
        	HashMap<String, String> map = new HashMap<String, String>();
        	// The key "other" is the one the SimpleAdapter below maps onto R.id.item_name.
        	map.put("other", others[i]);		
        	list.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this,list, R.layout.style_text, new String[]{"other"}, new int[]{R.id.item_name});
		gridview.setAdapter(adapter);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				String [] str = {"","","","","","","",""};
				// position indexes list directly, and list holds the labels in the same order as
				// others, so the label always matches the tapped cell.
				String keywords = list.get(position).get("other");
				
				// Each label maps to a numeric type code that is stored in the static
				// Properties.type before ReserveList starts.
				if(keywords.equals("酒店")){
					Properties.type = 3 ;
				}else if (keywords.equals("医院")) {
					Properties.type = 7 ;
				}else if (keywords.equals("影楼")) {
					Properties.type = 10 ;
				}else if (keywords.equals("婚庆")) {
					Properties.type = 11 ;
				}else if (keywords.equals("旅行")) {
					Properties.type =5;
				}else if(keywords.equals("鲜花")){
					Properties.type =6;
				}else if (keywords.equals("家政")) {
					Properties.type =4;
				}else if (keywords.equals("教育")) {
					Properties.type =8;
				}else if (keywords.equals("房产")) {
					Properties.type =12;
				}else if (keywords.equals("黄页")) {
					Properties.type =13;
				}
				intent = new Intent(Others.this, ReserveList.class);
				// Slots 0, 2 and 3 stay empty, slot 1 carries the tapped label, slot 4 is fixed at
				// "1" and slot 7 at "0". Slots 5 and 6 take Properties.lat and Properties.lon as
				// text, read at the moment of the tap.
				str[0] = "";
				str[1] = keywords;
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
    } 
    @Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
