/*
 * Lists the shops held in Properties.where in a grid and opens ReserveDetail for the tapped shop.
 * onCreate splits each stored entry into id, name and address, fills parallel arrays and one map
 * per row, and the click handler maps the row position back to shop_id. Pressing Back empties
 * Properties.where.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import velbedor.yuyin.R;
import velbedor.yuyin.book.ReserveDetail;
import velbedor.yuyin.tools.Properties;

import java.util.ArrayList;
import java.util.HashMap;

public class User_Where extends Activity {
	ProgressBar pb;
	TextView tv;
	GridView gv;
	SimpleAdapter listItemAdapter;
	ArrayList<HashMap<String, Object>> listItem = null;
	HashMap<String, Object> map = null;
	Intent intent;
	String[] shop;
	String[] shop_id;
	String[] shop_name;
	String[] shop_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.list_page_nospinner);
		pb = (ProgressBar) findViewById(R.id.list_pro1);
		pb.setVisibility(ProgressBar.GONE);
		tv = (TextView) findViewById(R.id.tishi);
		tv.setVisibility(TextView.GONE);
		gv = (GridView) findViewById(R.id.data_listview);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(Button.GONE);
		// All three arrays are sized to Properties.where, and the loop below fills every slot.
		shop_id = new String[Properties.where.size()];
		shop_name = new String[Properties.where.size()];
		shop_address = new String[Properties.where.size()];
		// 生成动态数组，并且转载数据
		int j = 0;
		listItem = new ArrayList<HashMap<String, Object>>();
		Log.v("Properties.where.size():", Properties.where.size() + "");
		// Walks from the end, so row j holds element size-1-j: with entries "1lssAlssX" and
		// "2lssBlssY", row 0 shows B at Y with id 2.
		for (int i = Properties.where.size() - 1; i >= 0; i--) {
			// Each entry must split on "lss" into at least three parts, or the index reads below
			// throw ArrayIndexOutOfBoundsException.
			shop = Properties.where.get(i).toString().split("lss");
			shop_id[j] = shop[0];
			shop_name[j] = shop[1];
			Log.v("shop_name" + j + ":", shop_name[j]);
			shop_address[j] = shop[2];
			map = new HashMap<String, Object>();
			map.put("shop_name", shop_name[j]); 
			map.put("shop_address", shop_address[j]);
			
			listItem.add(map);
			// Clears the same index in the shared shopid, shopname and shopaddress arrays, which
			// must be at least as long as where.
			Properties.shopid[j] = "";
			Properties.shopname[j] = "";
			Properties.shopaddress[j] = "";
			j++;
		}
		listItemAdapter = new SimpleAdapter(this, listItem,// 数据来源
				R.layout.style_two_textview,
				new String[] { "shop_name", "shop_address" },
				new int[] { R.id.where_shop_name, R.id.where_shop_address });
		// 添加并且显示
		gv.setAdapter(listItemAdapter);
		// 添加消息处理
		gv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				intent = new Intent(User_Where.this, ReserveDetail.class);
				// Grid positions follow the same reversed order as listItem, so arg2 selects the
				// matching id.
				intent.putExtra("id",shop_id[arg2]);
				intent.putExtra("imgurl","-1");
				startActivity(intent);
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK; the default handling still runs afterwards and closes the
		// screen.
		if (keyCode == 4) {
			Properties.where.removeAllElements();
		}
		return super.onKeyDown(keyCode, event);
	}

}
