/*
 * Shows one page of search results and steps through pages. onCreate copies the non-null beans of
 * Properties.user_Search_friend into two parallel lists: rows to display and account numbers. It
 * works out the page count from To_Search_resolve.amount. Paging calls User_Search_Friend.sousuo
 * with the stored conditions and the page one lower or higher. Tapping a row opens a dialog that
 * sends the add-friend request through JumpActivty.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.personals.bean.FriendBean;
import velbedor.yuyin.personals.resolve.To_Search_resolve;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找结果: one page of the 502 reply (Properties.user_Search_friend). Another page is asked for
 * with the conditions kept in User_Search_Friend; its reply finishes this screen (usf) and opens a
 * new one. Tapping a person offers to add him as a friend.
 */
public class User_Search_FriendList extends Activity {

	/**
	 * Static so that the reply to a page request can finish this screen.
	 */
	public static Activity usf = null;
	ListView lv;
	TextView tv_page;
	TextView tv_sumPage;
	List<ImageAndText> list = new ArrayList<ImageAndText>();
	/**
	 * Appended together with list, so a clicked position indexes the right account.
	 */
	List<String> zhanghao = new ArrayList<String>();
	/**
	 * Total pages, used as the upper bound when paging forward.
	 */
	int zongyeshu;

	/** One row of the list; the fields are those of the shop data bean. */
	public static class ImageAndText extends velbedor.yuyin.shopdatabean.ImageAndText {
		public ImageAndText(String imageUrl, String distance, String sname, String sex, String isline) {
			super(imageUrl, distance, sname, sex, isline);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_friend_list);
		usf = this;
		for (int i = 0; i < Properties.user_Search_friend.size(); i++) {
			FriendBean fb = Properties.user_Search_friend.get(i);
			// Null entries are skipped in both lists, keeping rows and accounts aligned.
			if (fb != null) {
				String sex = fb.getSex();
				// Sex codes 0 and 1 become 男 and 女; any other value is shown unchanged.
				if ("0".equals(sex)) {
					sex = "男";
				} else if ("1".equals(sex)) {
					sex = "女";
				}
				list.add(new ImageAndText(fb.getHeadImag(), fb.getDistance(), fb.getSName(), sex, fb.getIsLine()));
				zhanghao.add(fb.getIdNumber());
			}
		}
		lv = (ListView) findViewById(R.id.find_friend_gridview);
		lv.setAdapter(new ImageAndTextListAdapter(this, list, lv));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				addFriend(zhanghao.get(position));
			}
		});

		// Amount is the number of people found, 10 to a page.
		zongyeshu = User_Search_Friend.yema;
		if (To_Search_resolve.amount != null) {
			// Rounds up to whole pages of 10: "23" gives (23+9)/10 = 3, "20" gives 2 and "0" gives
			// 0.
			zongyeshu = (Integer.parseInt(To_Search_resolve.amount.trim()) + 9) / 10;
		}
		tv_page = (TextView) findViewById(R.id.Page);
		tv_page.setText("" + User_Search_Friend.yema);
		tv_sumPage = (TextView) findViewById(R.id.sumPage);
		tv_sumPage.setText("" + zongyeshu);
		Button upPage = (Button) findViewById(R.id.upPage);
		upPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back is allowed only from page 2 on.
				if (User_Search_Friend.yema > 1) {
					User_Search_Friend.sousuo(User_Search_FriendList.this, User_Search_Friend.yema - 1);
				} else {
					Toast.makeText(User_Search_FriendList.this, "已经是第一页了", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button downPage = (Button) findViewById(R.id.downPage);
		downPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going forward is allowed only below the total. For example on page 3 of 3 the
				// Toast shows and nothing is sent.
				if (User_Search_Friend.yema < zongyeshu) {
					User_Search_Friend.sousuo(User_Search_FriendList.this, User_Search_Friend.yema + 1);
				} else {
					Toast.makeText(User_Search_FriendList.this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** Same request as User_Friend's "加为好友": 300 with sign 3, answered by the server with 9. */
	public void addFriend(final String zhanghao) {
		// The update_city dialog layout is reused, with its title and text replaced below.
		View v1 = getLayoutInflater().inflate(R.layout.update_city, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(v1);
		dialog.show();
		TextView v = (TextView) v1.findViewById(R.id.name);
		v.setText("添加好友");
		TextView v2 = (TextView) v1.findViewById(R.id.updatecity);
		v2.setText("是否确认添加为好友?");
		Button surebtn = (Button) v1.findViewById(R.id.ok);
		surebtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are own account, target account and sign 3.
				String msg = "<REQUEST>" + "REQUEST_KEY_PLACEHOLDER" + "</Key>" + "300" + "<SJBST>"
						+ Properties.myaccount + "<SJBST>" + zhanghao + "<SJBST>" + "3<SJBST>..."
						+ "</REQUEST>";
				Intent intent = new Intent(User_Search_FriendList.this, JumpActivty.class);
				intent.putExtra("msg", msg);
				startActivity(intent);
				// The dialog closes after the request is handed to JumpActivty; this screen stays
				// open.
				dialog.dismiss();
			}
		});
		Button backbtn = (Button) v1.findViewById(R.id.no);
		backbtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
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
