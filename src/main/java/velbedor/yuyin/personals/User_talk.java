/*
 * Shows the users in Properties.shop_users as a grid, each row offering a call button and a
 * message button. onCreate splits every stored entry into six fields, copies them into parallel
 * arrays and one map per row in listItem, and the inner MyAdapter builds rows straight from
 * listItem. Calls go out through Properties.con as a 902 request; messages open
 * User_Friend_Message with the user's id and name.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;

import java.util.ArrayList;
import java.util.HashMap;

public class User_talk extends Activity {
	GridView gv;
	ProgressBar pb;
	TextView tv;
	String[] shop_user;
	String[] shop_user_id;
	String[] shop_user_headimag;
	String[] shop_user_name;
	String[] shop_user_sex;
	String[] shop_user_distance;
	String[] shop_user_isline;
	ArrayList<HashMap<String, Object>> listItem = null;
	HashMap<String, Object> map = null;
	TextView name;
	Button btn_back;
	LinearLayout layout;
	MyAdapter adaptera = null;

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
		name = (TextView) findViewById(R.id.name);
		name.setText("预订者列表");

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(Button.GONE);
		// Six parallel arrays sized to shop_users; j advances together with i, so slot j matches
		// entry j and the stored order is kept.
		shop_user_id = new String[Properties.shop_users.size()];
		shop_user_headimag = new String[Properties.shop_users.size()];
		shop_user_name = new String[Properties.shop_users.size()];
		shop_user_sex = new String[Properties.shop_users.size()];
		shop_user_distance = new String[Properties.shop_users.size()];
		shop_user_isline= new String[Properties.shop_users.size()];
		// 生成动态数组，并且转载数据
		int j = 0;
		listItem = new ArrayList<HashMap<String, Object>>();
		Log.v("Properties.where.size():", Properties.shop_users.size() + "");
		for (int i = 0; i < Properties.shop_users.size(); i++) {
			// After splitting on "lss" the parts are id, head image, name, sex, distance and
			// online flag; fewer than six parts throws ArrayIndexOutOfBoundsException.
			shop_user = Properties.shop_users.get(i).toString().split("lss");
			shop_user_id[j] = shop_user[0];
			shop_user_id[j] = shop_user[0];
			shop_user_headimag[j] = shop_user[1];
			shop_user_name[j] = shop_user[2];
			shop_user_sex[j] = shop_user[3];
			shop_user_distance[j] = shop_user[4];
			shop_user_isline[j] = shop_user[5];
			map = new HashMap<String, Object>();

			map.put("shop_user_id", shop_user_id[j]);
			map.put("shop_user_headimag", shop_user_headimag[j]);
			map.put("shop_user_name", shop_user_name[j]);
			map.put("shop_user_sex", shop_user_sex[j]);
			map.put("shop_user_distance", shop_user_distance[j]);
			map.put("shop_user_isline",shop_user_isline[j]);
			listItem.add(map);
			j++;
		}
		// 添加并且显示
		adaptera = new MyAdapter(this);
		gv.setAdapter(adaptera);
	}

	/**
	 * Reads the enclosing activity's listItem on every call, so rows reflect whatever that list
	 * holds when the grid asks.
	 */
	class MyAdapter extends BaseAdapter {
		public int count = 0;// 标示条目总数
		private LayoutInflater inflater;

		public MyAdapter(Context con) {
			inflater = LayoutInflater.from(con);
		}

		// 实现getCount(),返回条目总数
		@Override
		public int getCount() {
			// Also stores the size in count each time the grid asks.
			count = listItem.size();
			return count;
		}

		@Override
		public Object getItem(int position) {
			// getItem always returns null and getItemId always 0; getView reads listItem by
			// position directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored; the layout field
			// ends up pointing at the most recently built row.
			View myView = inflater.inflate(R.layout.setfriend1, null);
			layout = (LinearLayout) myView.findViewById(R.id.linearLayout);
			TextView textName = (TextView) myView
					.findViewById(R.id.setfriend_lv);
			TextView textDistance = (TextView) myView.findViewById(R.id.distance);

			ImageView phoneImage = (ImageView) myView.findViewById(R.id.phone);
			phoneImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured as final, so each button acts on the row it was built
					// for.
					String zhdx = (String) listItem
							.get(position)
							.get("shop_user_id");
					// Joins the code 902, the caller's Properties.mobile and the target id with
					// <SJBST>; toast duration 1 is the long one.
					String msg = "<REQUEST>REQUEST_KEY_PLACEHOLDER</Key>" + 902 + "<SJBST>"
							+ Properties.mobile + "<SJBST>" + zhdx + "</REQUEST>";
					Properties.con.sendMSG(msg);
					Toast.makeText(User_talk.this,
							"正在接通请稍候。。。", 1).show();
				}
			});

			ImageView messageImage = (ImageView) myView
					.findViewById(R.id.message);
			messageImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set on the shared Properties before starting User_Friend_Message; the id
					// travels in dxzhanghao and the name in nickname.
					Properties.talk_messege = true;
					Intent i = new Intent(User_talk.this,
							User_Friend_Message.class);
					String zhdx = (String) listItem
							.get(position)
							.get("shop_user_id");
					String nicheng = (String) listItem
							.get(position)
							.get("shop_user_name");
					i.putExtra("dxzhanghao", zhdx);
					i.putExtra("nickname", nicheng);
					startActivity(i);
				}
			});
			textName.setText((String) listItem.get(position).get(
					"shop_user_name"));
			textDistance.setText((String) listItem.get(position).get(
					"shop_user_distance"));
			// Distance is filled in but the view is hidden, so only the name shows.
			textDistance.setVisibility(View.GONE);

			return myView;
		}

	}
}
