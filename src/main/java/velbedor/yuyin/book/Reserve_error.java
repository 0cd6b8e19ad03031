/*
 * Shows one message chosen by the global code in Properties.error. Callers set the code and then
 * start this activity. onCreate compares the code against a fixed chain of values. Some branches
 * put a message in error_text and wait for the sure button. Others show a toast and close at once,
 * or open another screen. Most branches set the code back to 0, so a later opening does not repeat
 * an old message. A code that matches no branch leaves the layout's own text and is not reset.
 */
package velbedor.yuyin.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

public class Reserve_error extends Activity{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.error);
		sure=(Button)findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		// The launching intent and its "result" extra are kept; only code 12 and the "cuowu" check
		// use them.
		intent=getIntent();
		str=intent.getStringExtra("result");

		error_text=(TextView)findViewById(R.id.error_text);
		error_top=(TextView)findViewById(R.id.error_top);
		Log.e("error------->", Properties.error+"");
		// The chain is tested in order, and the first match wins.
		if(Properties.error==1){
			
			//没有找到商家.
			error_text.setText("对不起，没有找到符合条件的商家。");
			Properties.error=0;
			
		}else if(Properties.error==2){
			error_text.setText("由于您使用过于频繁，请通过人工预订服务为您解除。");
			Properties.error=0;
		}else if(Properties.error==3){
			error_text.setText("您输入的号码有错。");
			Properties.error=0;
		}else if(Properties.error==4){
			error_text.setText("您今天使用已到达上限,或者您使用的频率过快，请稍后再试，谢谢。");
			Properties.error=0;
		}else if(Properties.error==5){
			error_text.setText("折扣短信一天最多十次,感谢使用。");
			Properties.error=0;
		}else if(Properties.error==6){
			error_text.setText("请勿在当天重复使用。");
			Properties.error=0;
		}else if(Properties.error==7){
			error_text.setText("定位未成功，没有获取到您现在的位置。");
			Properties.error=0;
		}else if(Properties.error==8){
			error_text.setText("您已在此商家报到过。");
			Properties.error=0;
		}else if(Properties.error==9){
			error_text.setText("报到失败，请您先预定或拿短信折扣再报到。");
			Properties.error=0;
		}else if(Properties.error==10){
			error_text.setText("报到已提交，如报道位置和消费商家位置相符，核实确认您的消费后，将为您的交友账号充值20分钟国内话费。");
			Properties.error=0;
		}else if(Properties.error==11){
			error_text.setText("暂无订单详情。");
			Properties.error=0;
		}else if(Properties.error==12){
			// Code 12 starts this same activity again with the intent it received. The new
			// instance runs only after this reset, so it sees 0.
			startActivity(intent);
			Properties.error=0;
			finish();
		}else if(Properties.error==14){//信息提交成功,等待审核.
			// Toast branches call finish() right away, so the user never sees the error layout.
			Toast.makeText(this, "信息已经成功提交，请等待人工审核...在审核无误之后会将一小时免费通话时长充值到您的手机号"+Properties.mobile+"。", Toast.LENGTH_SHORT).show();
			finish();
			Properties.error=0;
		}else if(Properties.error==16){
			error_text.setText("您输入的商家有误");
			Properties.error=0;
		}else if(Properties.error==17){
			error_text.setText("该商家您今天已经发布过一次，一天只能发布一次");
			Properties.error=0;
		}else if(Properties.error==19){//正在接通.
			Toast.makeText(this, "正在接通,请等待...", Toast.LENGTH_LONG).show();
			finish();
			Properties.error=0;
		}else if(Properties.error==22){
			Toast.makeText(this, "亲，面对巨大的返利您HOLD住吗？赶紧去试试吧！", Toast.LENGTH_LONG).show();
			finish();
			Properties.error=0;
			}else if(Properties.error==18){//无法接通.
				Toast.makeText(this, "无法接通,请稍候再试", Toast.LENGTH_LONG).show();
				finish();
				Properties.error=0;
			}else if(Properties.error==23){//点评.
				Toast.makeText(this, "点评成功...", Toast.LENGTH_LONG).show();
				// Code 23 opens Search_common with a two-element array under "str": the current
				// Properties.id and "1".
				String []str={Properties.id+"",1+""};
				Intent intent=new Intent(this, Search_common.class);
				intent.putExtra("str", str);
				this.startActivity(intent);
				finish();
				Properties.error=0;
			}else if(Properties.error==25){//分享.
				Toast.makeText(this, "分享成功，您的好友会收到短信...", Toast.LENGTH_LONG).show();
				finish();
				Properties.error=0;
			}else if(Properties.error==26){
				error_text.setText("您今天已经分享过该好友。");
				Properties.error=0;}
			else if(Properties.error==30){
				Toast.makeText(this, "购买成功,我们将尽快与您联系...", Toast.LENGTH_LONG).show();
				finish();
				Properties.error=0;
			}else if(Properties.error==40){
			
			//没有找到商品.
			error_text.setText("对不起，没有找到符合条件的商品。");
			Properties.error=0;
				
			}else if(Properties.error==50){
				
				//上传失败.
				error_text.setText("未上传成功，请重新拍照。");
				Properties.error=0;
					
				}else if(Properties.error==51){
					
					//上传成功.
					error_text.setText("上传成功。");
					Properties.error=0;
					}else if(Properties.error==99){
						
						//当前已是最新版本.
						error_text.setText("您当前是最新版本。");
						Properties.error=0;
							
						}else if(Properties.error==117){
						
							//购买成功.
							Toast.makeText(this, "购买成功,我们将在24小时内与您联系，感谢您的使用...", Toast.LENGTH_LONG).show();
							finish();
							Properties.error=0;
								
							}
					else if(Properties.error==145){
										//绑定失败.
										error_text.setText("绑定失败，该手机号已经绑定或您的帐号密码错误。");
										Properties.error=0;
											
										}
					else if(Properties.error==146){//分享到微博.
						Toast.makeText(this, "您已经分享到新浪微博。", Toast.LENGTH_LONG).show();
						finish();
						}
					
					else if(Properties.error==147){
						error_text.setText("您已分享过该商家。");
						Properties.error=0;
						}
					
					//人工预订次数已达上限.
					else if(Properties.error==180){
						error_text.setText("您今日人工订的次数已达到上限。");
						Properties.error=0;
						}
					else if(str!=null&&str.equals("cuowu")){
						error_text.setText("请检查您的照相设备!");
						}
					
					else if(Properties.error==181){//评论成功.
						Toast.makeText(this, "谢谢您的参与，您已评价成功！", Toast.LENGTH_LONG).show();
						finish();
						Properties.error=0;
						}
					
					else if(Properties.error==182){//评论异常.
						// Code 182 is what ReserveRevise sets when posting the edits throws.
						Toast.makeText(this, "网络繁忙，请稍后重试！", Toast.LENGTH_LONG).show();
						finish();
						Properties.error=0;
						}
					
					//暂无优惠券.
					else if(Properties.error==183){
						error_text.setText("暂无，期待您的抢先预定噢！");
						Properties.error=0;
						}
	}

	/**
	 * Filled in onCreate; error_top is looked up but never given text.
	 */
	TextView error_text;
	TextView error_top;
	Button sure;
	Intent intent;
	String str;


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
