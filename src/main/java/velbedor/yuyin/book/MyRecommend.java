/*
 * Collects a user's recommendation for a shop and sends it to a server. onCreate reads the shop
 * id, category code and image URL from the launching intent. setView then picks a layout from the
 * code and calls one helper that binds a fixed number of checkboxes to box1 onward, with this
 * activity as their listener. Each check change rebuilds the reason string from the bound boxes.
 * On submit the typed text is appended, a background thread sends everything through
 * RecommendConnection, and the screen moves straight on to ReserveDetail. The reason field is
 * written on the UI thread and read on the sending thread, and the box fields are only filled up
 * to the count the chosen helper binds.
 */
package velbedor.yuyin.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Toast;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Implements OnCheckedChangeListener so that every bound checkbox reports to the single
 * onCheckedChanged below, which rereads all bound boxes instead of tracking only the one that
 * changed.
 */
public class MyRecommend extends Activity implements OnCheckedChangeListener{
	Button btn_submit;
	/**
	 * Holds the pipe-separated texts of the checked boxes, for example "A|C|". It is rewritten on
	 * every check change, gets the typed text appended once on submit, and is then replaced by its
	 * URL-encoded form inside RecommendConnection.
	 */
	String reason="";//放推荐原因的String
	
	/**
	 * Shop id taken from the intent extra "id". It goes into the shopid query parameter as given
	 * and is forwarded to ReserveDetail.
	 */
	String id;
	/**
	 * Category code from the intent. Its prefix or exact value chooses the layout in setView and
	 * decides which boxes onCheckedChanged may read.
	 */
	String type;
	/**
	 * Image URL from the intent; it is only passed on to ReserveDetail.
	 */
	String imgurl;
	/**
	 * Free-text field whose contents are appended after the checked reasons when submit is
	 * pressed.
	 */
	EditText recommend;
	/**
	 * Full request URL, kept as a field after RecommendConnection builds it.
	 */
	String urlName; 
	/**
	 * Server reply read with readUTF; "-1" and "1" are the only values acted on.
	 */
	String result;
	/**
	 * Header value derived from Properties.city; see RecommendConnection for how it is encoded.
	 */
	String city;
	
	/**
	 * These slots are filled in order by whichever helper setView calls. showtime binds 7, theatre
	 * 8, play 9, coffee 11, tea 12, KTV 14, nightclub 15, repast 16 and hotelReason all 22. Slots
	 * past that count stay null, which is why onCheckedChanged guards each range by type.
	 */
	CheckBox box1,box2,box3,box4,box5,box6,box7,box8,box9,box10,box11,box12,box13,box14,
	box15,box16,box17,box18,box19,box20,box21,box22;//全局变量
	

	/**
	 * Created with the activity on the main thread, so it posts to the main looper and mRunnable
	 * may touch the button.
	 */
	Handler mHandler = new Handler();
	/**
	 * Re-enables the submit button; it is assigned at the end of onCreate.
	 */
	Runnable mRunnable; 
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any setContentView call, and setView makes that call just below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		type = intent.getStringExtra("type");
		imgurl = intent.getStringExtra("imgurl");
		// Logs the category code. The extra has to be present, since setView calls startsWith on
		// it.
		Log.e("推荐里的type",type);
		// Must run before the findViewById calls below, because the back and submit buttons are
		// looked up in whatever layout setView chose.
		setView();
		
		Button btn_ok = (Button) this.findViewById(R.id.btn_back);
		btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Intent mIntent = new Intent(MyRecommend.this,Main.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing Main in the task to the front and
				// removes the activities above it. finish also closes this screen.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				MyRecommend.this.startActivity(mIntent);
				MyRecommend.this.finish();
			}
		});
		

		recommend = (EditText)this.findViewById(R.id.recommend_edittext);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The thank-you toast appears at once, before the request has been sent or
				// answered.
				Toast.makeText(MyRecommend.this, "谢谢您的参与，您已评价成功！", Toast.LENGTH_LONG).show();
				btn_submit.setEnabled(false);
				// Disables the button and schedules a re-enable after 60*60*1000 = 3,600,000 ms,
				// which is one hour.
				mHandler.postDelayed(mRunnable, 60*60*1000);//1小时
				
            	// Appends the typed text after the checkbox reasons with no separator, so "A|C|"
            	// plus "nice" gives "A|C|nice". This runs once per submit.
            	reason = reason+recommend.getText();
				ThreadRecommend threcmd = new ThreadRecommend();
				// The request runs on a new thread because RecommendConnection does blocking
				// network I/O. This click handler does not wait for it to finish.
				new Thread(threcmd).start();
				
//============结束后跳到预约优惠页===========================================================================
                Intent intent01= new Intent(MyRecommend.this,ReserveDetail.class);
				// Opens ReserveDetail with the shop id and image URL, but not the type, and closes
				// this screen right after the send thread starts.
				intent01.putExtra("id", id);
				intent01.putExtra("imgurl", imgurl);
				startActivity(intent01);
				MyRecommend.this.finish();
//=========================================================================================================
			}
		});
		
		// Assigned after both listeners are set. It is only read inside the submit click, which
		// cannot happen before onCreate returns, so it is non-null by then.
		mRunnable = new Runnable(){ 
			public void run() { 
				btn_submit.setEnabled(true);
			} 
 		};
		
	}
	////////////////////////////////////根据type布局///////////////////////////////////////////////////////////////////////////////////////////////////
	private void  setView(){
		//餐厅
		if(type.startsWith("01")){
			// Codes starting with "01" use the repast layout and bind its 16 boxes.
			this.setContentView(R.layout.recommend_repast);
			repast();
		}
		//宾馆
		else if(type.startsWith("03")){
			// Codes starting with "03" use the hotel layout and bind all 22 boxes.
			this.setContentView(R.layout.recommended_hotel);
			hotelReason();
		}
		//娱乐
		else if(type.startsWith("02")){
			//美提/美容
			if(type.equals("0214")){
				// Inside the "02" group the exact code picks both a layout and a binding helper.
				// Several layouts share one helper, so each layout's XML must define that helper's
				// ids, here theatre_01 to theatre_08.
				this.setContentView(R.layout.recommended_meiti);
				theatre();
			}
			else if(type.equals("0215")){
				this.setContentView(R.layout.recommended_meirong);
				theatre();
			}
			//咖啡
			else if(type.equals("0207")){
				this.setContentView(R.layout.recommended_coffee);
				coffee();
			}
			//KTV
			else if(type.equals("0201")){
				this.setContentView(R.layout.recommend_ktv);
				KTV();
			}
			//酒吧
			else if(type.equals("0202")){
				this.setContentView(R.layout.recommended_pub);
				// Code 0202 reuses repast, so this layout must contain repast_01 to repast_16.
				repast();
			}
			//洗浴
			else if(type.equals("0203")){
				this.setContentView(R.layout.recommended_xiyu);
				play();
			}
			//足疗
			else if(type.equals("0204")){
				this.setContentView(R.layout.recommended_zuliao);
				play();
			}
			//茶馆
			else if(type.equals("0205")){
				this.setContentView(R.layout.recommend_teehaus);
				tea();
			}
			
			
			//夜总会
			else if(type.equals("0208")){
				this.setContentView(R.layout.recommended_yezonghui);
				nightclub();
			}
			//圣诞歌剧
			else if(type.equals("0209")){
				this.setContentView(R.layout.recommend_chirismus);
				theatre();
			}
			//电影
			else if(type.equals("0210")){
				this.setContentView(R.layout.recommended_cinema);
				KTV();
			}
			//健身
			else if(type.equals("0211")){
				this.setContentView(R.layout.recommended_jianshen);
				play();
			}
			//真人
			else if(type.equals("0212")){		
				this.setContentView(R.layout.recommended_zhuoyou);
				coffee();
			}
			//网吧
			else if(type.equals("0213")){		
				this.setContentView(R.layout.recommended_wangba);
				tea();
			}
			
			
			
			
			//美发
			else if(type.equals("0216")){		
				this.setContentView(R.layout.recommended_meifa);
			    theatre();
			}
			

			//游艺
			else if(type.equals("0218")){		
				this.setContentView(R.layout.recommended_youyi);
				coffee();
			}
			//演艺
			else if(type.equals("0219")){		
				this.setContentView(R.layout.recommended_yanyi);
				showtime();
			}
			//会所
			else if(type.equals("0220")){		
				this.setContentView(R.layout.recommended_huisuo);
				tea();
			}
			//迪厅
			else if(type.equals("0221")){		
				this.setContentView(R.layout.recommended_disco);
				tea();
			}
			//剧场
			else if(type.equals("0222")){		
				this.setContentView(R.layout.recommended_juchang);
				theatre();
			}
			
			
			//场所
			else if(type.equals("0224")){		
				this.setContentView(R.layout.recommended_venue);
				coffee();
			}
			//冷饮店
			else if(type.equals("0225")){		
				this.setContentView(R.layout.recommended_lengyin);
				theatre();
			}
				
			else if(type.equals("0227")||type.equals("0226")||type.equals("0223")||type.equals("0217")||type.equals("0206")){
				// These five codes get the diy layout and no binding helper. No box is bound, so
				// reason only ever holds the typed text.
				this.setContentView(R.layout.recommended_diy);
			}
			//娱乐
			else if(type.equals("0200")){
				// Code 0200 uses play and its nine boxes.
				this.setContentView(R.layout.recommended_yule);
				play();
			}
		}
		//其它
		else
			this.setContentView(R.layout.recommended_diy);
	}
	
	private void showtime(){
		// Binds the seven yanyi boxes. For type 0219, onCheckedChanged reads box1 to box7 only.
		box1 = (CheckBox) this.findViewById(R.id.yanyi_mianfeibiaoyan);
		box1.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box2 = (CheckBox) this.findViewById(R.id.yanyi_jiageheli);
		box2.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box3 = (CheckBox) this.findViewById(R.id.yanyi_renqihenwang);
		box3.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box4 = (CheckBox) this.findViewById(R.id.yanyi_yinxianghenbang);
		box4.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box5 = (CheckBox) this.findViewById(R.id.yanyi_tingchefangbian);
		box5.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box6 = (CheckBox) this.findViewById(R.id.yanyi_huanjingyouqingdiao);
		box6.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box7 = (CheckBox) this.findViewById(R.id.yanyi_dazheranglida);
		box7.setOnCheckedChangeListener((OnCheckedChangeListener) this);
	}
/************************************************全部初始化组合***************************************************************************************/
	private void theatre(){
		// Shared by codes 0209, 0214, 0215, 0216, 0222 and 0225. It binds eight boxes, matching
		// the guard that stops onCheckedChanged before box9 for exactly these codes.
		box1 = (CheckBox) this.findViewById(R.id.theatre_01);
		box1.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box2 = (CheckBox) this.findViewById(R.id.theatre_02);
		box2.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box3 = (CheckBox) this.findViewById(R.id.theatre_03);
		box3.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box4 = (CheckBox) this.findViewById(R.id.theatre_04);
		box4.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box5 = (CheckBox) this.findViewById(R.id.theatre_05);
		box5.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box6 = (CheckBox) this.findViewById(R.id.theatre_06);
		box6.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box7 = (CheckBox) this.findViewById(R.id.theatre_07);
		box7.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box8 = (CheckBox) this.findViewById(R.id.theatre_08);
		box8.setOnCheckedChangeListener((OnCheckedChangeListener) this);
	}
	
/**************************************************洗浴、足疗、健身组合*************************************************************************************/
	private void play(){
		// Used by 0200, 0203, 0204 and 0211. It binds nine boxes, and those are the codes excluded
		// before box10.
		box1 = (CheckBox) this.findViewById(R.id.play_01);
		box1.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box2 = (CheckBox) this.findViewById(R.id.play_02);
		box2.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box3 = (CheckBox) this.findViewById(R.id.play_03);
		box3.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box4 = (CheckBox) this.findViewById(R.id.play_04);
		box4.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box5 = (CheckBox) this.findViewById(R.id.play_05);
		box5.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box6 = (CheckBox) this.findViewById(R.id.play_06);
		box6.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box7 = (CheckBox) this.findViewById(R.id.play_07);
		box7.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box8 = (CheckBox) this.findViewById(R.id.play_08);
		box8.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box9 = (CheckBox) this.findViewById(R.id.play_09);
		box9.setOnCheckedChangeListener((OnCheckedChangeListener) this);
	}
	
	
/***********************************************咖啡，真人，场所组合*******************************************************************************************/
	private void coffee(){
		// Used by 0207, 0212, 0218 and 0224. It binds eleven boxes, and the guard for these codes
		// stops reading after box11.
		box1 = (CheckBox) this.findViewById(R.id.coffee_01);
		box1.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box2 = (CheckBox) this.findViewById(R.id.coffee_02);
		box2.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box3 = (CheckBox) this.findViewById(R.id.coffee_03);
		box3.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box4 = (CheckBox) this.findViewById(R.id.coffee_04);
		box4.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box5 = (CheckBox) this.findViewById(R.id.coffee_05);
		box5.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box6 = (CheckBox) this.findViewById(R.id.coffee_06);
		box6.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box7 = (CheckBox) this.findViewById(R.id.coffee_07);
		box7.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box8 = (CheckBox) this.findViewById(R.id.coffee_08);
		box8.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box9 = (CheckBox) this.findViewById(R.id.coffee_09);
		box9.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box10 = (CheckBox) this.findViewById(R.id.coffee_10);
		box10.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box11 = (CheckBox) this.findViewById(R.id.coffee_11);
		box11.setOnCheckedChangeListener((OnCheckedChangeListener) this);
	}
	
	
	
/**********************************************茶馆，网吧，会所组合********************************************************************************************/
	private void tea(){
		// Used by 0205, 0213, 0220 and 0221. It binds twelve boxes, matched by the guard before
		// box13.
		box1 = (CheckBox) this.findViewById(R.id.tea_01);
		box1.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box2 = (CheckBox) this.findViewById(R.id.tea_02);
		box2.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box3 = (CheckBox) this.findViewById(R.id.tea_03);
		box3.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box4 = (CheckBox) this.findViewById(R.id.tea_04);
		box4.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box5 = (CheckBox) this.findViewById(R.id.tea_05);
		box5.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box6 = (CheckBox) this.findViewById(R.id.tea_06);
		box6.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box7 = (CheckBox) this.findViewById(R.id.tea_07);
		box7.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box8 = (CheckBox) this.findViewById(R.id.tea_08);
		box8.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box9 = (CheckBox) this.findViewById(R.id.tea_09);
		box9.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box10 = (CheckBox) this.findViewById(R.id.tea_10);
		box10.setOnCheckedChangeListener((OnCheckedChangeListener) this); 
		box11 = (CheckBox) this.findViewById(R.id.tea_11);
		box11.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box12 = (CheckBox) this.findViewById(R.id.tea_12);
		box12.setOnCheckedChangeListener((OnCheckedChangeListener) this);
	}
	
/**********************************************KTV，电影组合*********************************************************************************************/
	private void KTV(){
		// Used by 0201 and 0210. It binds fourteen boxes, matched by the guard before box15.
		box1 = (CheckBox) this.findViewById(R.id.ktv_01);
		box1.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box2 = (CheckBox) this.findViewById(R.id.ktv_02);
		box2.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box3 = (CheckBox) this.findViewById(R.id.ktv_03);
		box3.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box4 = (CheckBox) this.findViewById(R.id.ktv_04);
		box4.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box5 = (CheckBox) this.findViewById(R.id.ktv_05);
		box5.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box6 = (CheckBox) this.findViewById(R.id.ktv_06);
		box6.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box7 = (CheckBox) this.findViewById(R.id.ktv_07);
		box7.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box8 = (CheckBox) this.findViewById(R.id.ktv_08);
		box8.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box9 = (CheckBox) this.findViewById(R.id.ktv_09);
		box9.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box10 = (CheckBox) this.findViewById(R.id.ktv_10);
		box10.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box11 = (CheckBox) this.findViewById(R.id.ktv_11);
		box11.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box12 = (CheckBox) this.findViewById(R.id.ktv_12);
		box12.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box13 = (CheckBox) this.findViewById(R.id.ktv_13);
		box13.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box14 = (CheckBox) this.findViewById(R.id.ktv_14);
		box14.setOnCheckedChangeListener((OnCheckedChangeListener) this);
	}
	
	
	
	
	
	
//******************************************关注taste夜总会*******************************************************************************************	
    private void nightclub(){
                // Used only by 0208. It binds fifteen boxes, matched by the guard before box16.
                box1 = (CheckBox) this.findViewById(R.id.yezonghui_shuaigeliangnvduo);
                box1.setOnCheckedChangeListener((OnCheckedChangeListener) this);
                box2 = (CheckBox) this.findViewById(R.id.yezonghui_huanjingyouqingdiao);
                box2.setOnCheckedChangeListener((OnCheckedChangeListener) this);
                box3 = (CheckBox) this.findViewById(R.id.yezonghui_diliweizhihao);
                box3.setOnCheckedChangeListener((OnCheckedChangeListener) this);
                box4 = (CheckBox) this.findViewById(R.id.yezonghui_jiageshihui);
                box4.setOnCheckedChangeListener((OnCheckedChangeListener) this);
                box5 = (CheckBox) this.findViewById(R.id.yezonghui_zhengjieweisheng);
                box5.setOnCheckedChangeListener((OnCheckedChangeListener) this);
                box6 = (CheckBox) this.findViewById(R.id.yezonghui_zhuangxiouqipai);
                box6.setOnCheckedChangeListener((OnCheckedChangeListener) this);
                box7 = (CheckBox) this.findViewById(R.id.yezonghui_renqihenwang);
                box7.setOnCheckedChangeListener((OnCheckedChangeListener) this);
                box8 = (CheckBox) this.findViewById(R.id.yezonghui_yinxianghenbang);
                box8.setOnCheckedChangeListener((OnCheckedChangeListener) this);
                box9 = (CheckBox) this.findViewById(R.id.yezonghui_fuwureqing);
                box9.setOnCheckedChangeListener((OnCheckedChangeListener) this);
                box10 = (CheckBox) this.findViewById(R.id.yezonghui_youminglaodian);
                box10.setOnCheckedChangeListener((OnCheckedChangeListener) this);
                box11 = (CheckBox) this.findViewById(R.id.yezonghui_henhigh);
                box11.setOnCheckedChangeListener((OnCheckedChangeListener) this);
                box12 = (CheckBox) this.findViewById(R.id.yezonghui_tingchefangbian);
                box12.setOnCheckedChangeListener((OnCheckedChangeListener) this);
                box13 = (CheckBox) this.findViewById(R.id.yezonghui_youjinbaobiaoyan);
                box13.setOnCheckedChangeListener((OnCheckedChangeListener) this);
                box14 = (CheckBox) this.findViewById(R.id.yezonghui_yingyeshijianchang);
                box14.setOnCheckedChangeListener((OnCheckedChangeListener) this);
                box15 = (CheckBox) this.findViewById(R.id.yezonghui_dazheranglida);
                box15.setOnCheckedChangeListener((OnCheckedChangeListener) this);
        }


	
//****************************************关注餐饮分类*********************************************************************************************	
	private void repast(){
		// Used by "01" codes and by 0202. It binds sixteen boxes, matched by the guard before
		// box17.
		box1 = (CheckBox) this.findViewById(R.id.repast_01);
		box1.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box2 = (CheckBox) this.findViewById(R.id.repast_02);
		box2.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box3 = (CheckBox) this.findViewById(R.id.repast_03);
		box3.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box4 = (CheckBox) this.findViewById(R.id.repast_04);
		box4.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box5 = (CheckBox) this.findViewById(R.id.repast_05);
		box5.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box6 = (CheckBox) this.findViewById(R.id.repast_06);
		box6.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box7 = (CheckBox) this.findViewById(R.id.repast_07);
		box7.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box8 = (CheckBox) this.findViewById(R.id.repast_08);
		box8.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box9 = (CheckBox) this.findViewById(R.id.repast_09);
		box9.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box10 = (CheckBox) this.findViewById(R.id.repast_10);
		box10.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box11 = (CheckBox) this.findViewById(R.id.repast_11);
		box11.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box12 = (CheckBox) this.findViewById(R.id.repast_12);
		box12.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box13 = (CheckBox) this.findViewById(R.id.repast_13);
		box13.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box14 = (CheckBox) this.findViewById(R.id.repast_14);
		box14.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box15 = (CheckBox) this.findViewById(R.id.repast_15);
		box15.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box16 = (CheckBox) this.findViewById(R.id.repast_16);
		box16.setOnCheckedChangeListener((OnCheckedChangeListener) this);
	}
	
//=====================================关注宾馆分类=========================================================================	
	private void hotelReason(){
		// Binds every slot from box1 to box22, and "03" codes pass all guards in onCheckedChanged.
		box1 = (CheckBox) this.findViewById(R.id.jioudian_xingjiabigao);
		box1.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box2 = (CheckBox) this.findViewById(R.id.jioudian_huanjingyouya);
		box2.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box3 = (CheckBox) this.findViewById(R.id.jioudian_zhengjieweisheng);
		box3.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box4 = (CheckBox) this.findViewById(R.id.jioudian_fuwuhao);
		box4.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box5 = (CheckBox) this.findViewById(R.id.jioudian_youqingdiao);
		box5.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box6 = (CheckBox) this.findViewById(R.id.jioudian_xingjibiaozhun);
		box6.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box7 = (CheckBox) this.findViewById(R.id.jioudian_mianfeishangwang);
		box7.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box8 = (CheckBox) this.findViewById(R.id.jioudian_quanguoliansuo);
		box8.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box9 = (CheckBox) this.findViewById(R.id.jioudian_mianfeitingche);
		box9.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box10 = (CheckBox) this.findViewById(R.id.jioudian_zhuangxioudute);
		box10.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box11 = (CheckBox) this.findViewById(R.id.jioudian_sheshiqiquan);
		box11.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box12 = (CheckBox) this.findViewById(R.id.jioudian_ganjingzhengjie);
		box12.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box13 = (CheckBox) this.findViewById(R.id.jioudian_kongqiqingxin);
		box13.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box14 = (CheckBox) this.findViewById(R.id.jioudian_duyoutese);
		box14.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box15 = (CheckBox) this.findViewById(R.id.jioudian_wenxinshushi);
		box15.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box16 = (CheckBox) this.findViewById(R.id.jioudian_yuanlinsheji);
		box16.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box17 = (CheckBox) this.findViewById(R.id.jioudian_peitaoyule);
		box17.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box18 = (CheckBox) this.findViewById(R.id.jioudian_guimohenda);
		box18.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box19 = (CheckBox) this.findViewById(R.id.jioudian_reqingzhoudao);
		box19.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box20 = (CheckBox) this.findViewById(R.id.jioudian_diliweizhihao);
		box20.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box21 = (CheckBox) this.findViewById(R.id.jioudian_xiangjiayangganjue);
		box21.setOnCheckedChangeListener((OnCheckedChangeListener) this);
		box22 = (CheckBox) this.findViewById(R.id.jioudian_dazheranglida);
		box22.setOnCheckedChangeListener((OnCheckedChangeListener) this);
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	/*********************************************************************************************************************************************************************
	************************************************************三、 按钮监听获取复选框的值`**********************************************************************************
	*********************************************************************************************************************************************************************/

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The string is rebuilt from scratch on each change, from the state of every bound box.
		// The result therefore follows box order, not click order. With box1 text A and box3 text
		// C, checking box3 and then box1 gives "A|C|".
		reason = new String();
		
		// box1 to box7 are read for every type, since every binding helper binds at least seven.
		if(box1.isChecked()){
			reason+=box1.getText()+"|";
		}
		if(box2.isChecked()){
			reason+=box2.getText()+"|";
		}
		if(box3.isChecked()){
			reason+=box3.getText()+"|";
		}
		if(box4.isChecked()){
			reason+=box4.getText()+"|";
		}
		if(box5.isChecked()){
			reason+=box5.getText()+"|";
		}
		if(box6.isChecked()){
			reason+=box6.getText()+"|";
		}
		if(box7.isChecked()){
			reason+=box7.getText()+"|";
		}
/***********演艺的时间没有这字段********************************/
		if(!type.equals("0219")){
			// The nested guards form a ladder. Each level excludes the codes whose helper bound
			// fewer boxes, so only bound slots are read. Trace for 0205 (tea, 12 boxes): it passes
			// the 0219, theatre, play and coffee guards and reads box8 to box12. It then fails the
			// tea guard and stops. A new code must be placed in the guards that match its box
			// count.
			if(box8.isChecked()){
				reason+=box8.getText()+"|";
			}
/**********剧场、圣诞歌剧、美体、美容、冷饮、美发的位置没有这字段********************/
		if(!type.equals("0214")&&!type.equals("0225")&&!type.equals("0222")&&!type.equals("0216")
				&&!type.equals("0209")&&!type.equals("0215")){
			
			// Reached by every type except 0219 and the six theatre codes.
			if(box9.isChecked()){
				reason+=box9.getText()+"|";
			}
/***********洗浴，足疗，健身，娱乐的停车服务没有这字段******************************/
			if(!type.equals("0200")&&!type.equals("0203")&&!type.equals("0204")&&!type.equals("0211")){
				// Excludes the play codes, which stop at box9.
				if(box10.isChecked()){
					reason+=box10.getText()+"|";
				}
				if(box11.isChecked()){
					reason+=box11.getText()+"|";
				}
/*************绰有的停车场便利没有这内容***************************************************************/
					if(!type.equals("0207")&&!type.equals("0212")&&!type.equals("0218")
					   &&!type.equals("0224")){
						// Excludes the coffee codes, which stop at box11.
						if(box12.isChecked()){
							reason+=box12.getText()+"|";
						}
/****************茶馆绰有的设施地址风格都没有这内容*******************************/
						if(!type.equals("0205")&&!type.equals("0213")&&!type.equals("0220")&&
								!type.equals("0221")){
							// Excludes the tea codes, which stop at box12.
							if(box13.isChecked()){
								reason+=box13.getText()+"|";
							}
							if(box14.isChecked()){
								reason+=box14.getText()+"|";
							}
/*******************KTV,电影的名品服务没有这内容************************************************/
							if(!type.equals("0201")&&!type.equals("0210")){
								// Excludes KTV codes 0201 and 0210, which stop at box14.
								if(box15.isChecked()){
									reason+=box15.getText()+"|";
								}
/******************夜总会的网络通讯便利没这内容****************************************/
								if(!type.equals("0208")){
									// Excludes 0208, which stops at box15.
									if(box16.isChecked()){
										reason+=box16.getText()+"|";
									}
								
/*******************餐厅绰有的的下列字段没这内容**************************************/
							if(!type.startsWith("01")&&!type.equals("0202")){
								// Codes starting with "01" and 0202 stop here after box16. The
								// hotel codes starting with "03" read on to box22.
								if(box17.isChecked()){
									reason+=box17.getText()+"|";
								}
								if(box18.isChecked()){
									reason+=box18.getText()+"|";
								}
								if(box19.isChecked()){
									reason+=box19.getText()+"|";
								}
								if(box20.isChecked()){
									reason+=box20.getText()+"|";
								}
								if(box21.isChecked()){
									reason+=box21.getText()+"|";
								}
								if(box22.isChecked()){
									reason+=box22.getText()+"|";
								}
				
								}
							}
							}
						}
					}
				}
			}
		}
	}
	/*********************************************************************************************************************************************************************
	************************************************************四、 服务端信息交互`******************************************************************************************
	*********************************************************************************************************************************************************************/
	public void RecommendConnection() throws IOException { 
		// Trims the reason, then URL-encodes it as UTF-8, so "|" becomes "%7C" and a space becomes
		// "+". From here on the field holds the encoded form.
		reason = URLEncoder.encode(reason.trim(), "UTF8");
		urlName =
				Properties.getRecommendUrl()+
				"?shopid="+id+
				"&reason="+reason;
		// The id is concatenated into the query as given, while the reason was encoded above.
		URL realUrl = new URL(urlName); 
		// openConnection only prepares the connection; nothing is sent until connect below, so the
		// headers can still be set.
		URLConnection conn = realUrl.openConnection();
		city =URLEncoder.encode(Properties.city.trim(), "UTF8");
		// Encodes Properties.city as UTF-8 URL form and turns each '%' into 'k', so an escape
		// "%XY" is sent as "kXY". Letters and digits pass through unchanged.
		city =city .replace('%','k');
		// URLConnection only accepts request properties before it connects, so all headers are set
		// here first.
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive"); 
		conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		// The trimmed Properties.mobile value is sent as the userMobile header.
		conn.setRequestProperty("userMobile",Properties.mobile.trim());
		
		conn.connect();

		// getInputStream completes the request and throws IOException on failure. That ends this
		// method, and the exception is caught in ThreadRecommend.
		InputStream is = conn.getInputStream();
		DataInputStream dis = new DataInputStream(is);
		// readUTF expects a two-byte big-endian length followed by that many bytes of modified
		// UTF-8, so the reply must use that framing. A shorter body throws EOFException.
		result = dis.readUTF();
		Log.v("SJBST",result);
		// A "-1" reply sets Properties.error to 182 before starting the activity for action
		// "com.yuyin.Error", so the value is already set when that screen starts. This runs on the
		// worker thread.
		if(result.equals("-1")){
			Intent intent = new Intent();
			intent.setAction("com.yuyin.Error");
			Properties.error=182;
			startActivity(intent);
		}else if(result.equals("1")){
			// A "1" reply only sets Properties.error to 181; any other reply leaves it unchanged.
			Properties.error=181;
		}
	}
	       
   /**
    * Runs RecommendConnection off the UI thread. Any exception, including network and encoding
    * failures, is printed and dropped, and by then the user has already seen the success toast.
    */
   class ThreadRecommend implements Runnable {
	   @Override
       public void run() {
           try {
        	   RecommendConnection();
           } catch (Exception e) {
               e.printStackTrace();
           }
       }
   }
   

   
   //umeng
   protected void onPause() {
	   super.onPause();
	   // Reports the pause to MobclickAgent after the superclass call. It must stay paired with
	   // the resume report below.
	   MobclickAgent.onPause(this);
   }
   protected void onResume() {
	   super.onResume();
	   // Reports the resume to MobclickAgent after the superclass call, matching the pause report
	   // above.
	   MobclickAgent.onResume(this);
   }
}
