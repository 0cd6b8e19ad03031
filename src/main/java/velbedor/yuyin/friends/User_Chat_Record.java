/*
 * Shows the stored chat history with one contact, one page at a time. onCreate reads the contact
 * id from the launching intent, asks ChatDBAdapter.queryRecord for page 1, and takes a "chatlist"
 * row list and a "sumpage" total from the returned map. The up and down buttons step the shared
 * page counter, query that page again, and install a new ChatListAdapter over the new rows.
 * ChatListAdapter reads its texts from the activity's al_chatList field, not from the list given
 * to SimpleAdapter, so that field must always hold the page currently shown.
 */
package velbedor.yuyin.friends;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.friends.Utils.ChatDBAdapter;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User_Chat_Record extends Activity {

	/** 显示总页数 */
	TextView tv_SumPage;

	/** 显示当前页数 */
	TextView tv_Page;

	/** 上翻页按钮 */
	Button btn_UpPage;

	/** 下翻页按钮 */
	Button btn_DownPage;

	/** 与联系人的聊天记录 */
	ListView lv_ChatRecord;

	/**
	 * Contact id taken from the "desId" intent extra and passed to every queryRecord call.
	 */
	String desId;

	/**
	 * Total page count as reported under "sumpage"; the down button stops when page reaches it.
	 */
	int sumpage;

	/**
	 * Current page, starting at 1; the up button refuses to go below 1.
	 */
	int page = 1;

	HashMap<String, Object> data;

	/**
	 * Rows of the current page; each row is read by the keys "name", "time", "msg" and "who".
	 */
	ArrayList<HashMap<String, String>> al_chatList;

	ChatDBAdapter chatDBAdapter;

	ChatListAdapter sa_chatItemAdapter;

	/**
	 * Paired by position with key_chatItems, so "name" fills chat_msg_name, "time" fills
	 * chat_msg_time and "msg" fills chat_msg_content.
	 */
	String[] key_chatList = new String[] { "name", "time", "msg" };

	int[] key_chatItems = new int[] { R.id.chat_msg_name, R.id.chat_msg_time,
			R.id.chat_msg_content };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_record);

		// 获取联系人ID
		desId = getIntent().getStringExtra("desId");

		// 获取控件
		tv_Page = (TextView) findViewById(R.id.chatRecord_Page);
		tv_SumPage = (TextView) findViewById(R.id.chatRecord_sumPage);
		btn_UpPage = (Button) findViewById(R.id.chatRecord_upPage);
		btn_DownPage = (Button) findViewById(R.id.chatRecord_downPage);
		lv_ChatRecord = (ListView) findViewById(R.id.chat_record_list);

		// 获取数据库对象
		chatDBAdapter = new ChatDBAdapter(this, "ChatDB", null, 1);

		data = new HashMap<String, Object>();
		data = chatDBAdapter.queryRecord(desId, page);
		al_chatList = new ArrayList<HashMap<String, String>>();
		al_chatList = (ArrayList<HashMap<String, String>>) data.get("chatlist");
		// The cast unboxes an Integer, so the map must contain "sumpage" or this line throws a
		// NullPointerException.
		sumpage = (Integer) data.get("sumpage");

		Log.i("page + sumpage", page + "+" + sumpage);

		tv_Page.setText(page + "");
		tv_SumPage.setText(sumpage + "");

		// 监听上翻页按钮
		btn_UpPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Page 1 is the lower bound, so a toast is shown instead of running a query.
				if (page == 1) {
					Toast.makeText(User_Chat_Record.this, "已经是第一页！",
							Toast.LENGTH_SHORT).show();
				} else {
					data = new HashMap<String, Object>();
					// The page is decremented before the query, so the previous page is loaded;
					// for example, going from page 3 queries page 2.
					page--;
					data = chatDBAdapter.queryRecord(desId, page);
					al_chatList = new ArrayList<HashMap<String, String>>();
					al_chatList = (ArrayList<HashMap<String, String>>) data
							.get("chatlist");
					sa_chatItemAdapter = new ChatListAdapter(
							User_Chat_Record.this, al_chatList,
							R.layout.chat_msg_item, key_chatList, key_chatItems);
					// A new adapter is installed rather than the old one being reused, because
					// SimpleAdapter counts rows from the list it was built with, and that list
					// belongs to the old page.
					lv_ChatRecord.setAdapter(sa_chatItemAdapter);
					sa_chatItemAdapter.notifyDataSetChanged();
					tv_Page.setText(page + "");
				}
			}
		});

		// 监听下翻页按钮
		btn_DownPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Equality with sumpage is the upper bound; from page 2 of 3, one click loads page
				// 3 and the next click shows the toast.
				if (page == sumpage) {
					Toast.makeText(User_Chat_Record.this, "已经是最后一页！",
							Toast.LENGTH_SHORT).show();
				} else {
					data = new HashMap<String, Object>();
					page++;
					data = chatDBAdapter.queryRecord(desId, page);
					al_chatList = new ArrayList<HashMap<String, String>>();
					al_chatList = (ArrayList<HashMap<String, String>>) data
							.get("chatlist");
					sa_chatItemAdapter = new ChatListAdapter(
							User_Chat_Record.this, al_chatList,
							R.layout.chat_msg_item, key_chatList, key_chatItems);
					lv_ChatRecord.setAdapter(sa_chatItemAdapter);
					sa_chatItemAdapter.notifyDataSetChanged();
					tv_Page.setText(page + "");
				}
			}
		});

		// 设置Adapter
		sa_chatItemAdapter = new ChatListAdapter(User_Chat_Record.this,
				al_chatList, R.layout.chat_msg_item, key_chatList, key_chatItems);
		// Binds page 1, which was loaded above, once the listeners are in place.
		lv_ChatRecord.setAdapter(sa_chatItemAdapter);
	}

	/**
	 * SimpleAdapter subclass whose getView binds the name, time and message itself and colours the
	 * name when the row's "who" value is "0"; the row count comes from the list passed to super,
	 * while the texts come from the outer al_chatList.
	 */
	class ChatListAdapter extends SimpleAdapter {

		private LayoutInflater mInflater;

		public ChatListAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
			mInflater = LayoutInflater.from(context);

		}

		/**
		 * Reuses convertView and the ViewHolder in its tag when one is supplied, and inflates
		 * chat_msg_item otherwise; the three text views are looked up again on every call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.chat_msg_item, null);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name = (TextView) convertView
					.findViewById(R.id.chat_msg_name);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.chat_msg_time);
			holder.tv_msg = (TextView) convertView
					.findViewById(R.id.chat_msg_content);

			holder.tv_name.setText((String) al_chatList.get(position).get(
					"name"));
			// "who" must be present and non-null, or equals throws; only the value "0" changes the
			// name colour.
			if (al_chatList.get(position).get("who").equals("0")) {
				holder.tv_name.setTextColor(Color.rgb(0x45, 0x8b, 0x00));
			}
			holder.tv_time.setText((String) al_chatList.get(position).get(
					"time"));
			holder.tv_msg
					.setText((String) al_chatList.get(position).get("msg"));
			return convertView;
		}

	}

	/**
	 * Holds a row's three text views and is stored as that row view's tag.
	 */
	public final class ViewHolder {

		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_msg;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent.onPause and onResume are called in pairs from the matching lifecycle
		// methods.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
