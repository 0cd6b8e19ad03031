/*
 * Collects an account number and a security answer, rejects either one when blank with a toast,
 * and otherwise builds a tagged request string. That string goes to JumpActivty in the "msg"
 * extra, and this screen then closes. The account is also kept in the static number field so
 * User_FindPassEnd can display it later.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import velbedor.yuyin.R;

import com.mobclick.android.MobclickAgent;

public class User_Findpassword extends Activity {
	EditText idnumber,findpassbao;
	Button findbutt;
	AlertDialog menuDialog;
	View menuView;
	String passbao=null;
	public static String number = null;
	Intent intent;
	String answer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findpassword);
		idnumber=(EditText)findViewById(R.id.findnumber_edit);
		findpassbao=(EditText)findViewById(R.id.find_edit);
		findbutt=(Button)findViewById(R.id.find_butt);
		
		findbutt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// number is stored in the shared static field before validation, so even a
				// rejected attempt replaces the earlier value.
				number=idnumber.getText().toString().trim();
				
				answer=findpassbao.getText().toString().trim();
				if (number==null || number.equals("")) {
					Toast.makeText(User_Findpassword.this, "帐号不能为空。。。", Toast.LENGTH_LONG).show();
				} else if(answer==null || answer.equals("")){
					Toast.makeText(User_Findpassword.this, "二级密码不能为空。。。", Toast.LENGTH_LONG).show();
				} else{
					// Fields are separated by <SJBST> in the order key, code 104, account, a fixed
					// question label and the answer.
					String msg = "<REQUEST>"
						+ "REQUEST_KEY_PLACEHOLDER" + "</Key>"// 发送KEY
						+ "104" + "<SJBST>" // 发送ID
						+ number + "<SJBST>" // 发送帐号
						+ "密保问题" + "<SJBST>" // 发送密保问题
						+ answer + "</REQUEST>"; // 发送密码
				intent = new Intent(User_Findpassword.this, JumpActivty.class);
				intent.putExtra("msg", msg);
				startActivity(intent);
				// Finishing here means Back from the next screen does not return to this form.
				finish();
				}
			
			}
		});
		
	}
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
