/*
 * Shows a small notice screen whose title, text and OK action depend on the "panduan" extra, using
 * the "Id", "UserName" and "SentTime" extras as the other user's id, name and time. The recognised
 * values are "3", "4", "10", "7" and "-2"; the No button just closes the screen in each of them.
 * For "3", "10" and "7", OK builds a <REQUEST> string and hands it to JumpActivty as the "msg"
 * extra. For "4", OK sends the string straight through Properties.con. For "-2", OK signs the user
 * out and opens User_Login. Any other value sets no texts and no click listeners.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import velbedor.yuyin.R;
import velbedor.yuyin.personals.bean.FriendBean;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

public class User_Add_Friend extends Activity {
	Intent intent;
	/**
	 * Holds the request built on an OK click; it is a field because the anonymous listeners assign
	 * it.
	 */
	String msg = "";
	String id = "";
	String UserName = "";
	String SentTime = "";
	FriendBean fb = null;
	private Button ok, no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Reuses the update_city layout for its name, updatecity, ok and no views.
		setContentView(R.layout.update_city);
		intent = this.getIntent();
		id = intent.getStringExtra("Id");
		UserName = intent.getStringExtra("UserName");
		String panduan = intent.getStringExtra("panduan");
		// This local SentTime, not the field of the same name, is what the texts below show.
		String SentTime = intent.getStringExtra("SentTime");
		// Only this branch compares panduan without trim(), so " 3" matches none of the cases; a
		// missing "panduan" extra throws NullPointerException here.
		if (panduan.equals("3")) {
			TextView tv = (TextView) findViewById(R.id.name);
			tv.setText("添加好友请求");
			TextView tvmsg = (TextView) findViewById(R.id.updatecity);
			tvmsg.setText(UserName + "(" + id + ")" + "希望添加您为好友" + "\n" + "是否接受?"
					+ "时间：" + SentTime);
			ok = (Button) findViewById(R.id.ok);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fields sit between <SJBST> separators: key 300, own account, the requester's
					// id, then 4; for example accounts 1001 and 2002 give
					// "...300<SJBST>1001<SJBST>2002<SJBST>4<SJBST>...".
					msg = "<REQUEST>REQUEST_KEY_PLACEHOLDER</Key>300<SJBST>"
							+ Properties.myaccount
							+ "<SJBST>"
							+ id
							+ "<SJBST>4<SJBST>...</REQUEST>";
					// Sending is left to JumpActivty, which gets the string as the "msg" extra;
					// finish() then closes this screen.
					intent = new Intent(User_Add_Friend.this,
							JumpActivty.class);
					intent.putExtra("msg", msg);
					User_Add_Friend.this.startActivity(intent);
					finish();
				}
			});
			no = (Button) findViewById(R.id.no);
			no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();

				}
			});
		} else if (panduan.trim().equals("4")) {
			TextView tv = (TextView) findViewById(R.id.name);
			tv.setText("通知");
			TextView tvmsg = (TextView) findViewById(R.id.updatecity);
			tvmsg.setText(UserName + "(" + id + ")"
					+ "同意了您的好友请求  " + "时间：" + SentTime);
			ok = (Button) findViewById(R.id.ok);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					msg = "<REQUEST>REQUEST_KEY_PLACEHOLDER</Key>300<SJBST>"
							+ Properties.myaccount
							+ "<SJBST>"
							+ id
							+ "<SJBST>7<SJBST>...</REQUEST>";
					// Unlike cases "3", "10" and "7", the request is sent directly on the shared
					// connection, with 7 as its last field.
					Properties.con.sendMSG(msg);
					finish();
				}
			});
			no = (Button) findViewById(R.id.no);
			no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();

				}
			});
		}
		
		  else if (panduan.trim().equals("10")) {
				TextView tv = (TextView) findViewById(R.id.name);
				tv.setText("语音消息");
				TextView tvmsg = (TextView) findViewById(R.id.updatecity);
				tvmsg.setText(UserName + "(" + id + ")"
						+ "给你发来语音消息  " + "时间：" + SentTime);
				ok = (Button) findViewById(R.id.ok);
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(User_Add_Friend.this,JumpActivty.class);
						// Key 601 carries only the own account.
						String s = "<REQUEST>REQUEST_KEY_PLACEHOLDER</Key>601<SJBST>"
								+ Properties.myaccount
								+ "</REQUEST>";
						intent.putExtra("msg", s);
						startActivity(intent);
						finish();						
					}
				});
				no = (Button) findViewById(R.id.no);
				no.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();

					}
				});
			}
		  else if (panduan.trim().equals("7")) {
					TextView tv = (TextView) findViewById(R.id.name);
					tv.setText("通知");
					TextView tvmsg = (TextView) findViewById(R.id.updatecity);
					tvmsg.setText(UserName + "(" + id + ")"
							+ "同意了您的好友请求  " + "时间：" + SentTime);
					ok = (Button) findViewById(R.id.ok);
					ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(User_Add_Friend.this,JumpActivty.class);
							// Key 200 carries own account, city, latitude and longitude; the extra
							// "shuaxin" = "1" goes to JumpActivty along with it.
							msg = "<REQUEST>REQUEST_KEY_PLACEHOLDER</Key>200<SJBST>"
									+ Properties.myaccount
									+ "<SJBST>"
									+ Properties.city
									+ "<SJBST>"
									+ Properties.lat
									+ "<SJBST>"
									+ Properties.lon
									+ "</REQUEST>";
							intent.putExtra("msg", msg);
							intent.putExtra("shuaxin", "1");
							startActivity(intent);
							finish();						
						}
					});
					no = (Button) findViewById(R.id.no);
					no.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();

						}
					});
				}
		  else if(panduan.trim().equals("-2")){
			  TextView tv = (TextView) findViewById(R.id.name);
				tv.setText("被迫下线");
				TextView tvmsg = (TextView) findViewById(R.id.updatecity);
				tvmsg.setText("您的帐号在异地登陆，您被迫下线");
				ok = (Button) findViewById(R.id.ok);
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// User_Friend's screen is finished, the login screen is started, and
						// notifications from both notification managers are cancelled. The
						// connection is then closed and set to null, so later null checks on
						// Properties.con see that there is none.
						Intent intent = new Intent(User_Add_Friend.this, User_Login.class);
						if (User_Friend.myActivity !=null) {
							User_Friend.myActivity.finish();
						}
						startActivity(intent);
						if (User_Friend.nm != null) {
							User_Friend.nm.cancelAll();
						}
						if (JumpActivty.nm != null) {
							JumpActivty.nm.cancelAll();
						}
						if (Properties.con != null){
							Log.v("11111111111111111111111111", "11111111111111111111111111");
							Properties.con.close();
							Properties.con = null;
						}		
						finish();
					}
				});
				no = (Button) findViewById(R.id.no);
				no.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();

					}
				});
		  }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics agent can track the
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
