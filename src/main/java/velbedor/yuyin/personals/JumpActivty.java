/*
 * An Android activity that sends one request string over a shared socket connection and routes the
 * server's reply. onCreate creates or reuses Properties.con, registers this instance with it, and
 * sends the "msg" extra. socketListener reads a three-character response id and result code from
 * fixed offsets and parses the reply with a resolver chosen by the id. A switch on the id then
 * opens a screen, sends a follow-up request, posts a notification or writes local rows through
 * Main.usersql. State is shared through static Properties fields and this class's static members,
 * which the static helpers zhendong and shengyin read, so an instance must have been created
 * first.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Window;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.connection.SocketConnection;
import velbedor.yuyin.personals.bean.FriendBean;
import velbedor.yuyin.personals.resolve.To_FriendList_resolve;
import velbedor.yuyin.personals.resolve.To_General_Resolve;
import velbedor.yuyin.personals.resolve.To_Search_resolve;
import velbedor.yuyin.personals.resolve.To_message_resolve;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.List;

/**
 * Receives replies through MySocketListener. socketListener finishes the activity passed to it
 * once a reply is handled, and often starts another screen first.
 */
public class JumpActivty extends Activity implements MySocketListener{
	/**
	 * Set in onCreate to the newest instance. The static zhendong uses it to reach the vibrator
	 * service, so it must not be null when that runs.
	 */
	public static JumpActivty jumpActivty=null;
	/**
	 * Holds the notification manager fetched by the last branch that posted a notification. Case
	 * 110 cancels all of its notifications.
	 */
	public static NotificationManager nm;
	Intent intent;
	/**
	 * Three-character result code taken from the reply. Most switch branches pick their screen by
	 * comparing it with codes such as "200", "201" or "413".
	 */
	String RequestCcode="";
	/**
	 * Beans from the general resolver. This field is assigned only in the general branch, so for
	 * ids 200, 502, 601 and eYo it keeps the previous general reply's beans, and the bean loop
	 * reads those again.
	 */
	private List list=null;
	/**
	 * Numeric form of responseId, used by the switch.
	 */
	int responseNumber;
	String responseId;
	String friendaccount_601="";
	/**
	 * Static so that the static shengyin can play hitOkSfx without an instance. on_line and
	 * down_line below are instance fields that only shanga and xiab use.
	 */
	public static SoundPool soundPool;
	String msg="";
	public static int hitOkSfx;
	SQLiteDatabase sqliteDatabase ;
	public SoundPool on_line;
	public SoundPool down_line;
	public int on_line_n;
	public int down_line_n;
	/**
	 * Parallel arrays filled in case 601 with the content and time of type "5" entries, at the
	 * same index as the message.
	 */
	String[] yuyin=null;
	String[] shijian=null;
    /**
     * The window feature must be requested before setContentView, which is why
     * requestWindowFeature comes first.
     */
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	setContentView(R.layout.reading);
        	boolean isgo= false;
            // finish() does not return from onCreate. The rest of the method still runs, and the
            // message is still sent.
            if(Properties.talk==false){
            	finish();
            }
            jumpActivty=this;
            intent=getIntent();
            msg=intent.getStringExtra("msg");
            // Each pool allows up to 10 streams on the system stream. load() returns the id that
            // play() needs later. Loading finishes in the background, so a play() made before then
            // is silent.
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            hitOkSfx = soundPool.load(JumpActivty.this, R.raw.aaa, 0);
            on_line = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            on_line_n =on_line.load(JumpActivty.this, R.raw.shang, 0);
            down_line=new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            down_line_n =down_line.load(JumpActivty.this, R.raw.xia, 0);
            Log.v("jump", "jump");
            // Only the first instance creates the shared connection. It starts the connection's
            // thread only when getSocketConnection() reports true, and the message is sent only in
            // that case.
            if(Properties.con==null){
            	System.out.println("shi li hua");
				Properties.con = new SocketConnection();
				Properties.con.setMySocketListener(JumpActivty.this);
				Properties.con.setJumpActivty(JumpActivty.this);
				if(Properties.con.getSocketConnection()==true){
					isgo=true;
					new Thread(Properties.con).start();
				}
            }else{
            	isgo=true;
            }
            // The connection is re-pointed at this instance on both paths, so replies go to the
            // newest JumpActivty before the request goes out.
            if(isgo==true){
                Properties.con.setJumpActivty(JumpActivty.this);
                Properties.con.sendMSG(msg);
            }
    }
	
	/**
	 * 处理从服务器返回的数据
	 */
	public void socketListener(Activity activty1,String yingdao) {
		// Final copy of the activity that each branch below finishes.
		final Activity activity=activty1;
		// The prefix "<REQUEST><!WhereYouAre!></REQUEST>" is exactly 34 characters. Deleting the
		// first 34 strips it, so the fixed offsets below then line up with the rest of the reply.
		if(yingdao.startsWith("<REQUEST><!WhereYouAre!></REQUEST>")){
			StringBuffer s=new StringBuffer(yingdao);
			s.delete(0, 34);
			String ss=new String(s);
			// Response id is characters 15 to 17 and result code is characters 38 to 40. A reply
			// shorter than 41 characters makes substring throw StringIndexOutOfBoundsException,
			// and that happens before the try.
			responseId=ss.substring(15,18);
			RequestCcode=ss.substring(38,41);
		}else{
			responseId=yingdao.substring(15,18);
			RequestCcode=yingdao.substring(38,41);
		}
		Log.v("rrrrrrrrrr", responseId);
		Log.v("RRRRRRRRRR", RequestCcode);
		try {
			// A 200 reply is parsed into Properties.user_friend here, before the switch runs. On
			// the first reply Control_200 is 0, so this only parses the list. Case 200 then sets
			// it to 1, and later 200 replies open User_Friend_Update.
			if(responseId.equals("200")&&Properties.Control_200==1){//好友列表，用户更新好友列表
				Properties.user_friend = To_FriendList_resolve.getBooks(new StringReader(
						yingdao.toString()));
				Intent intent = new Intent(this,
						User_Friend_Update.class);
				startActivity(intent);
			}else if(responseId.equals("200")&&Properties.Control_200==0){
				Log.v("ssss", "ssss");
				Properties.user_friend = To_FriendList_resolve.getBooks(new StringReader(
						yingdao.toString()));
			}else if(responseId.equals("502")){//查询好友
				Properties.user_Search_friend =To_Search_resolve.getBooks(new StringReader(yingdao.toString()));
			}else if (responseId.equals("601")){//收看留言
				Properties.user_select_message=To_message_resolve.getBooks(new StringReader(yingdao.toString()));
			}else if (responseId.equals("eYo")){
				responseId="10000000";
				Log.v("xiexie", "wozaixian");
			}
			else {
				// All other ids go to the general resolver. It reads bytes in the platform default
				// charset from getBytes().
				list = To_General_Resolve.getBooks(new ByteArrayInputStream(yingdao.getBytes()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After the loop, friendBean and these locals hold the last bean's values. They stay null
		// or empty when the list is null or empty. Cases 103, 104, 300, 800, 903 and 912 read
		// them.
		FriendBean friendBean = null;
		String Sign = "";
		String id = "";
		String SentTime = "";
		String Content = "";
		String UserName = "";
		String password = "";
		String balance = "";
		int i;
		for (i=0;list!=null&&i<list.size();i++) {
			friendBean = (FriendBean) list.get(i);
			String IdNumber=friendBean.getIdNumber();
			Log.v("nssdsa", IdNumber+"sssssss");
			Properties.acccout=IdNumber; 
			// login_panduan is "one" only after a login request was sent (cases 201 and 910/202).
			// The first bean then sets myaccount and myname, and the flag flips so later beans do
			// not overwrite them.
			if(Properties.login_panduan.equals("one")){
				Properties.myaccount=friendBean.getIdNumber();
				Properties.myname=friendBean.getSName();
				Properties.login_panduan="no_one";
			}
			Sign=friendBean.getSign();
			id=friendBean.getId();
			UserName=friendBean.getUserName();
			SentTime=friendBean.getSentTime();
			Content=friendBean.getContent();
			password=friendBean.getPassword();
			balance=friendBean.getBalance();
			// The return value is discarded.
			friendBean.getNickName();
			Properties.friendname=friendBean.getUserName();
			Properties.friendaccount=friendBean.getId();
			Properties.headimage=friendBean.getHeadImag();
		}	
			// Integer.valueOf throws NumberFormatException for any id that is not all digits. Only
			// "eYo" is rewritten above to avoid this.
			responseNumber=Integer.valueOf(responseId);
			switch (responseNumber) {
			case 101:
				// door chooses between registration result screens and, when door is false and
				// talk is true, a request that relaunches this activity with a 913 message.
				if(Properties.door==true){
						if(RequestCcode.equals("200")){
							Properties.myaccount=Properties.faccount;
							Log.v("ssssss", Properties.faccount);
							Intent intent = new Intent(this, Toast_Error.class);
							intent.putExtra("regist_two", "success");
							startActivity(intent);
							activity.finish();    
						}else if(RequestCcode.equals("413")){
							Intent intent = new Intent(this, Toast_Error.class);
							intent.putExtra("regist_two", "regist413");
							startActivity(intent);
							activity.finish();     
						}else if(RequestCcode.equals("204")){
							Intent intent = new Intent(this, Toast_Error.class);
							intent.putExtra("regist_two", "regist204");
							startActivity(intent);
							activity.finish();     
						}
				}else if(Properties.door==false&&Properties.talk==true){
					// The 913 request carries shop id, city, the literals "10" and "1", then
					// longitude and latitude, separated by <SJBST>.
					String msg="<REQUEST>YOUR_SERVER_KEY</Key>913<SJBST>"+Properties.shop_id+"<SJBST>"+Properties.city+"<SJBST>"+"10"+"<SJBST>"+"1"+"<SJBST>"+Properties.lon+"<SJBST>"+Properties.lat+"</REQUEST>";
					intent=new Intent(JumpActivty.this,JumpActivty.class);
					intent.putExtra("msg", msg);
					startActivity(intent);
					activity.finish();
				}else{
					activity.finish();
				}
				break;
			case 200:{
				// Order matters: the try block already parsed the list with Control_200 at 0.
				// Setting it to 1 here makes the next 200 reply take the update path.
				if(RequestCcode.equals("200")&&Properties.Control_200==0){
					Properties.Control_200=1;
					Intent intent = new Intent(this, User_Friend.class);
					startActivity(intent);
					activity.finish();
				}else if(RequestCcode.equals("200")&&Properties.Control_200==1){
					activity.finish();
				}else{
					Intent intent = new Intent(this, Toast_Error.class);
	    			intent.putExtra("friend_list", "!200");
	    			
	    			startActivity(intent);
					activity.finish();
				}
		    
			}
				break;
			case 201:{
				// Makes the next reply's first bean fill myaccount and myname. It then sends a 103
				// request whose second field is the literal text "null", followed by the mobile
				// number and the fixed "123456".
				Properties.login_panduan="one";
				String msg1="<REQUEST>YOUR_SERVER_KEY</Key>103<SJBST>"+null+"<SJBST>"+Properties.mobile+"<SJBST>"+"123456"+"<SJBST>"+Properties.lat+"<SJBST>"+Properties.lon+"</REQUEST>";
				Properties.con.sendMSG(msg1);
			}
				break;
			// Each listed result code opens Toast_Error with the same code under
			// "user_friend_call". Any other code just finishes.
			case 901:
				if(RequestCcode.equals("200")){
					Intent intent = new Intent(this, Toast_Error.class);
					intent.putExtra("user_friend_call", "200");
					startActivity(intent);
					activity.finish();
				}else if(RequestCcode.equals("412")){
					Intent intent = new Intent(this, Toast_Error.class);
					intent.putExtra("user_friend_call", "412");
					startActivity(intent);
					activity.finish();
				}else if (RequestCcode.equals("414")){
					Intent intent = new Intent(this, Toast_Error.class);
					intent.putExtra("user_friend_call", "414");
					startActivity(intent);
					activity.finish();
				}else if (RequestCcode.equals("201")){
					Intent intent = new Intent(this, Toast_Error.class);
					intent.putExtra("user_friend_call", "201");
					startActivity(intent);
					activity.finish();
				}else{
					activity.finish();
				}
				break;
			case 903:
				if(RequestCcode.equals("200")){
					Intent intent = new Intent(this, User_SelectBalance.class);
					// balance comes from the last bean parsed in this reply.
					intent.putExtra("balance", balance);
					startActivity(intent);
					activity.finish();
				}else if(RequestCcode.equals("201")){
					Intent intent = new Intent(this, Toast_Error.class);
					intent.putExtra("user_selectBalance", "201");
					startActivity(intent);
					activity.finish();
				}else if(RequestCcode.equals("412")){
					Intent intent = new Intent(this, Toast_Error.class);
					intent.putExtra("user_selectBalance", "412");
					startActivity(intent);
					activity.finish();
				}
				
				break;
			case 501:
				if(RequestCcode.equals("200")){
					
					// On success a 200 request is sent first so the friend list is refreshed, and
					// then the result screen opens.
					String msg="<REQUEST>YOUR_SERVER_KEY</Key>200<SJBST>"+Properties.myaccount+"<SJBST>"+Properties.city+"<SJBST>"+Properties.lat+"<SJBST>"+Properties.lon+"</REQUEST>";
					Properties.con.sendMSG(msg);
					Intent intent = new Intent(this, Toast_Error.class);
					intent.putExtra("user_update_note", "200");
					startActivity(intent);
					activity.finish();
				}else if(RequestCcode.equals("201")){
					Intent intent = new Intent(this, Toast_Error.class);
					intent.putExtra("user_update_note", "201");
					startActivity(intent);
					activity.finish();
				}else if(RequestCcode.equals("413")){
					Intent intent = new Intent(this, Toast_Error.class);
					intent.putExtra("user_update_note", "413");
					startActivity(intent);
					activity.finish();
				}
				break;
			case 502:
				// Both paths close any open search screens, found through their static references,
				// before opening the results or the error, so no older copy stays on the stack.
				if(RequestCcode.equals("200")){
					if(User_Search_FriendList.usf != null){
						User_Search_FriendList.usf.finish();
					}
					if(User_Search_Friend.cusf != null){
						User_Search_Friend.cusf.finish();
					}
					Intent intent = new Intent(this, User_Search_FriendList.class);
					startActivity(intent);
					activity.finish();
				}else if(RequestCcode.equals("201")){
					if(User_Search_FriendList.usf != null){
						User_Search_FriendList.usf.finish();
					}
					if(User_Search_Friend.cusf != null){
						User_Search_Friend.cusf.finish();
					}
					Intent intent = new Intent(this, Toast_Error.class);
					intent.putExtra("user_search_friend", "201");
					startActivity(intent);
					activity.finish();
				}
				break;
			case 701:
				if(RequestCcode.equals("200")){
					// On success this sends a 307 request with the sign held in
					// User_Set_Personals.wsign.
					String msg="<REQUEST>YOUR_SERVER_KEY</Key>307<SJBST>"+Properties.myaccount+"<SJBST>"+User_Set_Personals.wsign+"<SJBST>"+Properties.lat+"<SJBST>"+Properties.lon+"</REQUEST>";
					Properties.con.sendMSG(msg);
					activity.finish();
				}
				break;
			case 103:
				// On a successful login the login row is saved, message fetching is reset, stored
				// settings are loaded, and the login screen is closed. It then asks for the friend
				// list, and case 200 handles that reply. Nothing is finished on this path.
				if(RequestCcode.equals("200")){
					
					//登录成功就写入SQLITEDATABASE
					saveInfo();
					Properties.puanduan601="0";//新的登录再收看留言
					select_setPersonals();//读取个人设置
					if(User_Login.myActivity!=null){
						User_Login.myActivity.finish();
					}
					// friendBean is the last bean of this reply, or null if none was parsed.
					Properties.userInfo.add(friendBean);
					String msg="<REQUEST>YOUR_SERVER_KEY</Key>200<SJBST>"+Properties.myaccount+"<SJBST>"+Properties.city+"<SJBST>"+Properties.lat+"<SJBST>"+Properties.lon+"</REQUEST>";
					Properties.con.sendMSG(msg);
					Log.v("dengluchenggong", "dengluchenggong");
				}else if(RequestCcode.equals("413")){
					if(User_Login.myActivity!=null){
						User_Login.myActivity.finish();
					}
					Intent intent = new Intent(this, Toast_Error.class);
					intent.putExtra("login", "login413");
					startActivity(intent);
					activity.finish();
				}else if(RequestCcode.equals("201")){
					if(User_Login.myActivity!=null){
						User_Login.myActivity.finish();
					}
					Intent intent = new Intent(this, Toast_Error.class);
					intent.putExtra("login", "login201");
					startActivity(intent);
					activity.finish();
				}
				break;
			// password is the last bean's password, and it is passed on to User_FindPassEnd.
			case 104:
				if(RequestCcode.equals("200")){
					Intent intent = new Intent(this, User_FindPassEnd.class);
					intent.putExtra("pass",password);
					
					startActivity(intent);
					activity.finish();
	    		}else if(RequestCcode.equals("201")){
	    			Intent intent = new Intent(this, Toast_Error.class);
	    			intent.putExtra("pass", "pass201");
	    			startActivity(intent);
					activity.finish();
	    		}
				break;
			case 105:
				if(RequestCcode.equals("200")){
					activity.finish();
				}
				break;
			case 107:
				if(RequestCcode.equals("200")){
					Intent intent = new Intent(this, Toast_Error.class);
	    			intent.putExtra("user_xiugaishoujihao_yanzhengma", "200");
	    			startActivity(intent);
	    			activity.finish();
				}else if(RequestCcode.equals("413")){
					Intent intent = new Intent(this, Toast_Error.class);
	    			intent.putExtra("user_xiugaishoujihao_yanzhengma", "413");
	    			startActivity(intent);
	    			activity.finish();
				}else if(RequestCcode.equals("412")){
					Intent intent = new Intent(this, Toast_Error.class);
	    			intent.putExtra("user_xiugaishoujihao_yanzhengma", "412");
	    			startActivity(intent);
	    			activity.finish();
				}else if(RequestCcode.equals("202")){
					Intent intent = new Intent(this, Toast_Error.class);
	    			intent.putExtra("user_xiugaishoujihao_yanzhengma", "202");
	    			startActivity(intent);
	    			activity.finish();
				}else if(RequestCcode.equals("205")){
					Intent intent = new Intent(this, Toast_Error.class);
	    			intent.putExtra("user_xiugaishoujihao_yanzhengma", "205");
	    			startActivity(intent);
	    			activity.finish();
				}
				break;
			case 110:
				if(RequestCcode.equals("200")){
					Properties.mypassword=User_Update_Pass.passSxc;
					// The new password comes from User_Update_Pass.passSxc and is written to the
					// local login row before that field is cleared.
					updatePass(Properties.myaccount, Properties.mypassword);
					User_Update_Pass.passSxc="";
					if(User_Update_Pass.activity!=null){
						User_Update_Pass.activity.finish();
					}
					
					if(User_Friend.myActivity!=null){
						User_Friend.myActivity.finish();  
					}
					if(User_Friend.nm!=null){
						User_Friend.nm.cancelAll();
					}
					if(JumpActivty.nm!=null){
						JumpActivty.nm.cancelAll();
					}
					Intent intent = new Intent(this, Toast_Error.class);
	    			intent.putExtra("user_update_pass","200");
	    			startActivity(intent);
	    			// The connection is closed and nulled after the result screen starts, so the
	    			// next onCreate builds a new connection.
	    			Properties.con.close();
	    			Properties.con=null;
					activity.finish();
				}else if(RequestCcode.equals("201")){
					Intent intent = new Intent(this, Toast_Error.class);
	    			intent.putExtra("user_update_pass","201");
	    			startActivity(intent);
					activity.finish();
				}
				break;
			case 401:
				if(RequestCcode.equals("200")){
					// Without both friend coordinates an error screen opens. Otherwise map becomes
					// "lon,lat", for example "116.3,39.9", and is joined with the friend's name in
					// a VIEW intent.
					if(Properties.f_lon==null||Properties.f_lat==null){
						Intent intent = new Intent(this, Toast_Error.class);
		    			intent.putExtra("user_friend_weizhi", "201");
		    			startActivity(intent);
						activity.finish();
					}else{
						Properties.map=Properties.f_lon+","+Properties.f_lat;
						Log.v("weizhi", Properties.map+"ppp");
						Log.v("name", User_Friend.namen+"a");
						
						// These extras go on the intent field, the one this activity was started
						// with. The map is opened through i2.
						intent.putExtra("maps", Properties.map);
						intent.putExtra("name", User_Friend.namen);
						intent.putExtra("address", " ");
						Intent i2 = new Intent("android.intent.action.VIEW",    
								Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="+Properties.map+"("+User_Friend.namen+")"));
						i2.addFlags(0);    
						// setClassName sends the VIEW intent to one fixed maps activity package
						// and class, instead of letting the system choose a handler.
						i2.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");   
						startActivity(i2);
						activity.finish();
					}
				}
				break;
			case 300:
				// Passes the last bean's fields to friend(), which branches on Sign.
				friend(friendBean,RequestCcode, Sign,activity, id, UserName, Content,SentTime);
				break;
			case 301:
				// Cases 301 and 302 both refresh the friend list with a 200 request on success and
				// then finish.
				if(RequestCcode.equals("200")){
					String msg="<REQUEST>YOUR_SERVER_KEY</Key>200<SJBST>"+Properties.myaccount+"<SJBST>"+Properties.city+"<SJBST>"+Properties.lat+"<SJBST>"+Properties.lon+"</REQUEST>";
					Properties.con.sendMSG(msg);
					activity.finish();
				}
				break;
			case 302:
				if(RequestCcode.equals("200")){
					String msg="<REQUEST>YOUR_SERVER_KEY</Key>200<SJBST>"+Properties.myaccount+"<SJBST>"+Properties.city+"<SJBST>"+Properties.lat+"<SJBST>"+Properties.lon+"</REQUEST>";
					Properties.con.sendMSG(msg);
					activity.finish();
				}
				break; 
			case 900:
				// "200" and "412" are passed through. Every other code is shown as "4".
				if(RequestCcode.equals("200")){
					Intent intent = new Intent(this, Toast_Error.class);
	    			intent.putExtra("user_friend_message", "200");
	    			startActivity(intent);
					activity.finish();
				}else if(RequestCcode.equals("412")){
					Intent intent = new Intent(this, Toast_Error.class);
	    			intent.putExtra("user_friend_message", "412");
	    			startActivity(intent);
					activity.finish();
				}else {
					Intent intent = new Intent(this, Toast_Error.class);
					intent.putExtra("user_friend_message", "4");
					startActivity(intent);
					activity.finish();
				}
				
				break;
			
			case 601:
				Log.v("RequestCcode", RequestCcode);
				if(RequestCcode.equals("200")){
					// Both arrays are sized to the message count. Slots for messages that are not
					// type "5" stay null.
					yuyin =new String[Properties.user_select_message.size()];
					shijian=new String[Properties.user_select_message.size()];
					for (i=0;i<Properties.user_select_message.size();i++){
						Log.v("sssss", Properties.user_select_message.get(i).getIdNumber());
						// Sound and vibration follow hzhendong and xshengyin, but are skipped for
						// type "5" entries.
						if(Properties.hzhendong.equals("1")&&Properties.xshengyin.equals("1")&&!Properties.user_select_message.get(i).getIdNumber().equals("5")){
    						zhendong();
    						shengyin();
    					}else if(Properties.hzhendong.equals("1")&&!Properties.user_select_message.get(i).getIdNumber().equals("5")){
    						zhendong();
    					}else if(Properties.xshengyin.equals("1")&&!Properties.user_select_message.get(i).getIdNumber().equals("5")){
    						shengyin();
    					}
						FriendBean f1=Properties.user_select_message.get(i);
						String time=f1.getTime();
						String namen=f1.getUserName();
						String count=f1.getIsLine();
						friendaccount_601=f1.getId();
						// A type "1" entry is saved to the chat table and gets a notification. Its
						// id and request code are the sender's account parsed as int, so a newer
						// message from the same account replaces the older notification.
						if(f1.getIdNumber().equals("1")){
							insertJishiliaotian(Properties.myaccount,friendaccount_601,namen,time, count);
							nm=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
							int icon=R.drawable.tx;
							long when=System.currentTimeMillis();
							Notification notification=new Notification(icon, namen+":"+count, when);
							notification.flags=Notification.FLAG_AUTO_CANCEL;
							Intent intent = new Intent(JumpActivty.this, User_Chat.class);
							intent.putExtra("name",friendaccount_601);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
							PendingIntent pintent=PendingIntent.getActivity(JumpActivty.this, Integer.parseInt(friendaccount_601), intent, PendingIntent.FLAG_UPDATE_CURRENT);
							notification.setLatestEventInfo(JumpActivty.this, "新消息",namen+"："+"发来新消息", pintent);
							nm.notify(Integer.parseInt(friendaccount_601), notification);
						}else if(f1.getIdNumber().equals("5")){
							if(Properties.judgeRecord_601.equals("yes")){
								yuyin[i]=count;
								shijian[i]=time;
							}else{
								Log.v("yuyinliuyan", "yuyinliuyan");
							}
						}
						else if(f1.getIdNumber().equals("3")){//添加好友
							nm=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
							int icon=R.drawable.tx;
							long when=System.currentTimeMillis();
							Notification notification=new Notification(icon, namen+"添加您为好友", when);
							notification.flags=Notification.FLAG_AUTO_CANCEL;
							Intent intent = new Intent(this, User_Add_Friend.class);
							intent.putExtra("panduan","3");
							intent.putExtra("Id", friendaccount_601);
							intent.putExtra("UserName", namen);
							intent.putExtra("SentTime", time);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
							// The suffix keeps this request code apart from the chat notification
							// for the same account.
							PendingIntent pintent=PendingIntent.getActivity(this, (int)Long.parseLong(friendaccount_601+"10110"), intent, PendingIntent.FLAG_UPDATE_CURRENT);
							notification.setLatestEventInfo(this, "消息",namen+"添加您为好友", pintent);
							// With a 5-digit suffix the number passes int's range from id 21475 on, so
							// it is parsed as a long and narrowed to int.
							nm.notify((int)Long.parseLong(friendaccount_601+"10000"), notification);
						}
						
					}
					// The record screen opens only when index 0 holds a type "5" entry saved
					// because judgeRecord_601 is "yes". Such entries at later indexes alone do not
					// open it.
					if(yuyin!=null&&yuyin[0]!=null){
						Intent intent=new Intent(this, User_Record.class);
						intent.putExtra("count", yuyin);
						intent.putExtra("shijian", shijian);
						startActivity(intent);
						finish();
					}
					// After the record screen starts, both this activity and the passed activity
					// are finished.
					activity.finish();
				}else if(RequestCcode.equals("201")){
					activity.finish();
				}
				break;
			case 700:
				if(RequestCcode.equals("201")){
					// A failed update (201 or 413) resets user_update_phone to 0 before the error
					// screen.
					Properties.user_update_phone=0;
					Intent intent = new Intent(this, Toast_Error.class);
	    			intent.putExtra("user_updateInfomation", "201");
	    			startActivity(intent);
					activity.finish();
				}else if(RequestCcode.equals("413")){
					Properties.user_update_phone=0;
					Intent intent = new Intent(this, Toast_Error.class);
	    			intent.putExtra("user_updateInfomation", "413");
	    			startActivity(intent);
					activity.finish();
				}
				break;
			case 800:
				// Only handled when the code is "200" and the last bean had a non-empty Sign.
				if(RequestCcode.equals("200")&&Sign!=null&&!Sign.equals("")){
					// Sign "2" plays the sound loaded from R.raw.shang through shanga and may
					// vibrate. It shows User_Friend_On_Down unless hide is 1, and finishes in
					// either case.
					if(Sign.equals("2")){
						if(Properties.xshengyin.equals("1")&&Properties.hzhendong.equals("1")){
							shanga();
							zhendong();
						}else if(Properties.hzhendong.equals("1")){
							zhendong();
						}else if(Properties.xshengyin.equals("1")){
							shanga();
						}
						if(Properties.hide!=1){
							Intent intent = new Intent(this, User_Friend_On_Down.class);
							intent.putExtra("name", UserName);
							intent.putExtra("Toaset", "2");
							startActivity(intent);
						}
						activity.finish();
					}else if(Sign.equals("-2")){
						if(Properties.xshengyin.equals("1")){
							xiab();
						}
						// For Sign "-2" the activity is finished only when the screen is shown,
						// that is, when hide is not 1.
						if(Properties.hide!=1){
							Intent intent = new Intent(this, User_Friend_On_Down.class);
							intent.putExtra("name", UserName);
							intent.putExtra("Toaset", "-2");
							startActivity(intent);
							activity.finish();
						}
					}else if(Sign.equals("1")&&Properties.GroupChating!=1){
						if(Properties.xshengyin.equals("1")&&Properties.hzhendong.equals("1")){
							zhendong();
							shengyin();
						}else if(Properties.hzhendong.equals("1")){
							zhendong();
						}else if(Properties.xshengyin.equals("1")){
							shengyin();
						}
						Log.v("vaasas", Content+"555");
						insertQun(id, UserName, SentTime, Content);
						Intent intent = new Intent(this, User_GroupChat_UpdateDrawable.class);
						startActivity(intent);
						activity.finish();
					}else if(Sign.equals("1")&&Properties.GroupChating!=1&&Properties.hide==1){
						insertQun(id, UserName, SentTime, Content);
						Properties.Group_chat_drawable=1;
					}
				}
				break;
			case 912:
				if(RequestCcode.equals("200")){
					// Adds the last parsed bean to user_frined_Info before the information screen
					// opens.
					Properties.user_frined_Info.add(friendBean);
					Intent intent = new Intent(this, Show_Friends_Information.class);
					startActivity(intent);
					activity.finish();
				}else if(RequestCcode.equals("413")){
					Intent intent = new Intent(this, Toast_Error.class);
	    			intent.putExtra("show_friends_Information", "413");
	    			startActivity(intent);
					activity.finish();
				}
				
				break;
			case 910:
				// Handles registration results when door is true. If the mobile number is empty it
				// is copied from User_Login.dianhua. Code "202" sends a login request straight
				// away instead of showing a screen.
				if(Properties.door==true){
					Log.v("zhuce", RequestCcode);
					if(RequestCcode.equals("200")){
						
						Properties.myaccount=Properties.faccount;
						if(Properties.mobile.length()==0){
							Properties.mobile=User_Login.dianhua;
						}
						Log.v("ssssss", Properties.faccount);
						Intent intent = new Intent(this, Toast_Error.class);
						intent.putExtra("regist_two", "success");
						startActivity(intent);
						activity.finish();    
					}else if(RequestCcode.equals("413")){
						Intent intent = new Intent(this, Toast_Error.class);
						intent.putExtra("regist", "regist413");
						startActivity(intent);
						activity.finish();     
					}else if(RequestCcode.equals("202")){
						if(Properties.mobile.length()==0){
							Properties.mobile=User_Login.dianhua;
						}
						Properties.login_panduan="one";
						String msg="<REQUEST>YOUR_SERVER_KEY</Key>103<SJBST>"+null+"<SJBST>"+Properties.mobile+"<SJBST>"+"123456"+"<SJBST>"+Properties.lat+"<SJBST>"+Properties.lon+"</REQUEST>";
						Properties.con.sendMSG(msg);
						activity.finish();   
					}else if(RequestCcode.equals("205")){
							Intent intent = new Intent(this, Toast_Error.class);
							intent.putExtra("regist", "regist205");
							startActivity(intent);
							activity.finish();        
					}else if(RequestCcode.equals("412")){
							Intent intent = new Intent(this, Toast_Error.class);
							intent.putExtra("regist", "regist412");
							startActivity(intent);
							activity.finish();        
					}
				}else if(Properties.door==false&&Properties.talk==true){
					String msg="<REQUEST>YOUR_SERVER_KEY</Key>913<SJBST>"+Properties.shop_id+"<SJBST>"+Properties.city+"<SJBST>"+"10"+"<SJBST>"+"1"+"<SJBST>"+Properties.lon+"<SJBST>"+Properties.lat+"</REQUEST>";
					Properties.con.sendMSG(msg);
				}else{
					activity.finish();
				}
				break;
				
			case 913:
				if(RequestCcode.equals("200")){
					// The shop_user_* arrays are parallel. Reading stops at the first null or
					// empty id; each reply starts a new list, and its ids are cleared as read.
					Properties.shop_users.clear();
					for(i=0;i<Properties.shop_user_id.length;i++){
						// The check needs the id to be non-null and not equal to "". `!=""`
						// compares references, so equals("") does the real emptiness test. Each
						// kept row joins id, head image, name, sex, distance and online state with
						// "lss".
						if(Properties.shop_user_id[i]!=null&&!Properties.shop_user_id[i].equals(null)&&Properties.shop_user_id[i]!=""&&!Properties.shop_user_id[i].equals("")){
							String ss=Properties.shop_user_id[i]+"lss"+Properties.shop_user_headimag[i]+"lss"+Properties.shop_user_name[i]+"lss"+Properties.shop_user_sex[i]+"lss"+Properties.shop_user_distance[i]+"lss"+Properties.shop_user_isline[i];
							Log.v("talk"+i, Properties.shop_user_id[i]+"++++++++++"+i);
							Properties.shop_users.add(ss);
							Properties.shop_user_id[i]="";
						}else{
							break;
						}
					}
					Intent intent = new Intent(this, User_talk.class);
					startActivity(intent);
					activity.finish();
				}else if(RequestCcode.equals("413")){
					if(User_Login.myActivity!=null){
						User_Login.myActivity.finish();
					}
					Intent intent = new Intent(this, Toast_Error.class);
					intent.putExtra("login", "login413");
					startActivity(intent);
					activity.finish();
				}else if(RequestCcode.equals("201")){
					if(User_Login.myActivity!=null){
						User_Login.myActivity.finish();
					}
					Intent intent = new Intent(this, Toast_Error.class);
					intent.putExtra("login", "login201");
					startActivity(intent);
					activity.finish();
				}
				break;
			case 915:{
				// Appends "id lss name lss address" entries to Properties.where without clearing
				// it first. It stops at the first null or empty shop name.
				for(i=0;i<Properties.shopname.length;i++){
					if(Properties.shopname[i]!=null&&!Properties.shopname[i].equals(null)&&Properties.shopname[i]!=""&&!Properties.shopname[i].equals("")){
						String ss=Properties.shopid[i]+"lss"+Properties.shopname[i]+"lss"+Properties.shopaddress[i];
						Properties.where.add(ss);
					}else{
						break;
					}
				}
				Intent intent = new Intent(this, User_Where.class);
				startActivity(intent);
				activity.finish();
			}
				break;
			// Unknown ids, including the rewritten eYo value 10000000, only finish the activity.
			default:
				activity.finish();
				break;
			}
	}
	
	/**
	 * Connection errors are ignored here.
	 */
	public void socketException(String errorMessage) {
	}



	/**
	 * Inserts a login row only when the user_login table has no rows. The row holds the current
	 * account and the fixed "123456", so an existing row is never replaced here.
	 */
	public void saveInfo(){
		sqliteDatabase=Main.usersql.getReadableDatabase();
		Cursor cursor =Main.usersql.query("user_login");
		int count=cursor.getCount();
		if(count==0){
			String sql1="insert into user_login values(null,'" + sqlText(Properties.myaccount) + "','123456');";
			Main.usersql.insert(sql1);
		}
	}

	/**
	 * Does nothing for a null or empty password. Otherwise it updates the password column of rows
	 * whose account column equals zhanghao.
	 */
	public void updatePass(String zhanghao,String password){
		if(password!=null&&!password.equals("")){
			sqliteDatabase=Main.usersql.getReadableDatabase();
			ContentValues values=new ContentValues();
			values.put("password", password);
			sqliteDatabase.update("user_login", values, "account=?", new String[]{zhanghao});
		}
	}
	
	/**
	 * Handles 300 replies. A 200 code with a non-empty Sign picks an action by Sign. An empty Sign
	 * triggers a friend-list refresh, and a 201 code shows an error.
	 */
	private void friend(FriendBean fb,String RequestCcode, String Sign,
			Activity activity1, String id, String UserName, String Content,
			String SentTime) {
		if(RequestCcode.equals("200")){
			if(Sign!=null&&!Sign.equals("")){
				if(Sign.equals("3")){//添加好友
					if(Properties.xshengyin.equals("1")&&Properties.hzhendong.equals("1")){
						zhendong();
						shengyin();
					}else if(Properties.hzhendong.equals("1")){
						zhendong();
					}else if(Properties.xshengyin.equals("1")){
						shengyin();
					}
					// Friend request notification, opening User_Add_Friend with panduan "3" and
					// the sender's details.
					nm=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
					int icon=R.drawable.tx;
					long when=System.currentTimeMillis();
					Notification notification=new Notification(icon, UserName+"添加您为好友", when);
					notification.flags=Notification.FLAG_AUTO_CANCEL;
					Intent intent = new Intent(this, User_Add_Friend.class);
					intent.putExtra("panduan","3");
					intent.putExtra("Id", id);
					intent.putExtra("UserName", UserName);
					intent.putExtra("SentTime", SentTime);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
					// id plus "10000" is used both as the request code and as the notification id;
					// it is parsed as a long and narrowed to int.
					PendingIntent pintent=PendingIntent.getActivity(this, (int)Long.parseLong(id+"10000"), intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(this, "消息",UserName+"添加您为好友", pintent);
					// Example: id "12" gives 1210000. Id "30000" gives 3000010000, which is
					// narrowed to -1294957296.
					nm.notify((int)Long.parseLong(id+"10000"), notification);
				}else if(Sign.equals("5")){//系统消息
					// Sign "5" sets SocketConnection.string to "1". It stores and notifies only
					// when Chating is not 1, using "System message" as the stored name and
					// "name:content" as the content.
					SocketConnection.string="1";
					if(Properties.hzhendong.equals("1")&&Properties.xshengyin.equals("1")){
						zhendong();
						shengyin();
					}else if(Properties.hzhendong.equals("1")){
						zhendong();
					}else if(Properties.xshengyin.equals("1")){
						shengyin();
					}
					if(Properties.Chating!=1){
						insertJishiliaotian(Properties.myaccount,id,"系统消息", SentTime, UserName+":"+Content);
						nm=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
						int icon=R.drawable.tx;
						long when=System.currentTimeMillis();
						Notification notification=new Notification(icon, UserName+":"+Content, when);
						notification.flags=Notification.FLAG_AUTO_CANCEL;
						Intent intent = new Intent(this, User_Chat.class);
						intent.putExtra("name",id);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
						// The "12010" suffix gives this notification an id different from the chat
						// (bare id) and friend request ("10000") notifications for the same
						// account.
						PendingIntent pintent=PendingIntent.getActivity(this, (int)Long.parseLong(id+"12010"), intent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.setLatestEventInfo(this, "新消息",UserName+"："+Content, pintent);
						Log.v("444", Content);
						nm.notify((int)Long.parseLong(id+"12010"), notification);
					}
				}else if(Sign.equals("-2")){
					// When both talk and door are false, only the activity is finished. Otherwise
					// the shared connection is closed and nulled before User_Add_Friend opens with
					// panduan "-2".
					if(Properties.talk==false&&Properties.door==false){
						activity1.finish();
					}else{
						Properties.con.close();
						Properties.con=null;
						Intent intent = new Intent(JumpActivty.this, User_Add_Friend.class);
						intent.putExtra("panduan", "-2");
						startActivity(intent);
					}
				}else if(Sign.equals("9")){
					activity1.finish();	
				}else if(Sign.equals("4")){
						Intent intent = new Intent(JumpActivty.this, User_Add_Friend.class);
						intent.putExtra("panduan","4");
						intent.putExtra("Id", id);
						intent.putExtra("SentTime", SentTime);
						intent.putExtra("UserName", UserName);
						startActivity(intent);
						activity1.finish();
				}else if(Sign.equals("7")){
					Intent intent = new Intent(JumpActivty.this, User_Add_Friend.class);
					intent.putExtra("panduan","7");
					intent.putExtra("Id", id);
					intent.putExtra("SentTime", SentTime);
					intent.putExtra("UserName", UserName);
					startActivity(intent);
					activity1.finish();	
				}else if(Sign!=null&&Sign.equals("1")&&Properties.Chating==0){//好友聊天
					if(Properties.hzhendong.equals("1")&&Properties.xshengyin.equals("1")){
						zhendong();
						shengyin();
					}else if(Properties.hzhendong.equals("1")){
						zhendong();
					}else if(Properties.xshengyin.equals("1")){
						shengyin();
					}
					insertJishiliaotian(Properties.myaccount,id,UserName, SentTime, Content);
					nm=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
					int icon=R.drawable.tx;
					long when=System.currentTimeMillis();
					Notification notification=new Notification(icon, UserName+":"+Content, when);
					notification.flags=Notification.FLAG_AUTO_CANCEL;
					Intent intent = new Intent(JumpActivty.this, User_Chat.class);
					intent.putExtra("name",id);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
					PendingIntent pintent=PendingIntent.getActivity(this, Integer.parseInt(id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(this, "新消息",UserName+"："+"发来新消息", pintent);
					nm.notify(Integer.parseInt(id), notification);
				}
			}else{
				// An empty Sign on a 200 reply triggers a friend-list refresh.
				String msg="<REQUEST>YOUR_SERVER_KEY</Key>200<SJBST>"+Properties.myaccount+"<SJBST>"+Properties.city+"<SJBST>"+Properties.lat+"<SJBST>"+Properties.lon+"</REQUEST>";
				Properties.con.sendMSG(msg);
				activity1.finish();	
			}
		}else if(RequestCcode.equals("201")){
			Intent intent = new Intent(this, Toast_Error.class);
			intent.putExtra("user_friend_chat", "201");
			startActivity(intent);
			activity1.finish();	
		}
	}
	
	//转义SQL文本中的单引号
	private static String sqlText(Object value){
		// Doubles single quotes so the value fits inside a SQL string literal. For example,
		// "O'Neil" becomes "O''Neil". A null value becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Inserts one chat row. The owner account comes from Properties.myaccount, not from ww. time
	 * must contain a space, or split(" ")[1] throws ArrayIndexOutOfBoundsException.
	 */
	public static void insertJishiliaotian(String ww,String hid,String Name,String time,String content){
		String s=time.split(" ")[1];
		// Content is not passed through sqlText. Commas become "#$%^" and single quotes become
		// "$*^" first, so "hi, it's" is stored as "hi#$%^ it$*^s".
		if(content.indexOf(",")!=-1){
			String cont=content.replace(",", "#$%^");
			if(cont.indexOf("'")!=-1){
				String contend=cont.replace("'", "$*^");
				String sql="insert into sql_lingyou_jilu values(null,'"+sqlText(Properties.myaccount)+"','"+sqlText(Properties.myname)+"','"+sqlText(hid)+"','"+sqlText(Name)+"','"+sqlText(time)+"','"+contend+"',0)";
				Main.usersql.insert(sql);
			}else{
				String sql="insert into sql_lingyou_jilu values(null,'"+sqlText(Properties.myaccount)+"','"+sqlText(Properties.myname)+"','"+sqlText(hid)+"','"+sqlText(Name)+"','"+sqlText(time)+"','"+cont+"',0)";
				Main.usersql.insert(sql);
			}
		}else if(content.indexOf("'")!=-1){
			String contend=content.replace("'", "$*^");
			String sql="insert into sql_lingyou_jilu values(null,'"+sqlText(Properties.myaccount)+"','"+sqlText(Properties.myname)+"','"+sqlText(hid)+"','"+sqlText(Name)+"','"+sqlText(time)+"','"+contend+"',0)";
			Main.usersql.insert(sql);
		}else{
			String sql="insert into sql_lingyou_jilu values(null,'"+sqlText(Properties.myaccount)+"','"+sqlText(Properties.myname)+"','"+sqlText(hid)+"','"+sqlText(Name)+"','"+sqlText(time)+"','"+content+"',0)";
			Main.usersql.insert(sql);
		}
	}
	
	/**
	 * Inserts one group row. Only the part of time after its first space is stored, so "day 10:20"
	 * is stored as "10:20". A time with no space throws.
	 */
	public static void insertQun(String id, String Name, String time, String content){
		String time1=time.split(" ")[1];
		
		// Content is encoded the same way as in insertJishiliaotian: commas become "#$%^" and
		// quotes become "$*^".
		if(content.indexOf(",")!=-1){
				String cont=content.replace(",", "#$%^");
				Log.v("aaa", "aaa");
				if(cont.indexOf("'")!=-1){
					String contend=cont.replace("'", "$*^");
					String sql = "insert into user_qun values(null,'" + sqlText(id)
							+ "','" + sqlText(Name) + "','" + sqlText(time1) + "','" + contend
							+ "')";
					Main.usersql.insert(sql);
				}else{
					String sql = "insert into user_qun values(null,'" + sqlText(id)
							+ "','" + sqlText(Name) + "','" + sqlText(time1) + "','" + cont
							+ "')";
					Main.usersql.insert(sql);
				}
			}else if(content.indexOf("'")!=-1){
				String contend=content.replace("'", "$*^");
				String sql = "insert into user_qun values(null,'" + sqlText(id)
						+ "','" + sqlText(Name) + "','" + sqlText(time1) + "','" + contend
						+ "')";
				Main.usersql.insert(sql);
			}else{
				
				String sql = "insert into user_qun values(null,'" + sqlText(id) + "','"
						+ sqlText(Name) + "','" + sqlText(time1) + "','" + content + "')";
				Main.usersql.insert(sql);
			}
	}
	
	/**
	 * Reads the settings rows. Each row's column 1 holds nine values joined by "lss". When there
	 * are several rows, the last row read sets the values.
	 */
	public void select_setPersonals(){//读取个人设置
		Cursor cursor = Main.usersql.query("user_set");
		int count=cursor.getCount();
		if (count!=0) {
			for (int i=0;i<count;i++) {
				cursor.moveToPosition(i);
				String string=cursor.getString(1);
				// A row with fewer than nine parts makes the indexing below throw
				// ArrayIndexOutOfBoundsException.
				String[] string2=string.split("lss");
				Properties.xtishikuang=string2[0];
				Properties.xshengyin=string2[1];
				Properties.xzhendong=string2[2];
				Properties.hshengyin=string2[3];
				Properties.hzhendong=string2[4];
				Properties.juli=string2[5];
				Properties.jshengyin=string2[6];
				Properties.jzhendong=string2[7];
				Properties.jdianhuaxiaoxi=string2[8];
			}
		}
	}
	
	/**
	 * Uses the static jumpActivty to reach the vibrator, so an instance must have been created
	 * first.
	 */
	public static void  zhendong(){
				Vibrator vibrator=(Vibrator) jumpActivty.getSystemService(jumpActivty.VIBRATOR_SERVICE);
				// The first value is a delay and the rest alternate on and off: wait 1500 ms,
				// vibrate 1500, pause 1500, vibrate 1500, for 6000 ms in total.
				long[] pattern = {1500,1500,1500,1500};   // 停止 开启 停止 开启  
				// A repeat index of -1 plays the pattern once.
				vibrator.vibrate(pattern,-1);
	}
	/**
	 * Plays at full left and right volume, priority 0, no loop (0) and normal rate (1).
	 */
	public static void shengyin(){
		soundPool.play(hitOkSfx, 1, 1, 0, 0, 1);
	}
	
	public void shanga(){
		on_line.play(on_line_n, 1, 1, 0, 0, 1);
	}
	public void xiab(){
		down_line.play(down_line_n, 1, 1, 0, 0, 1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are forwarded to MobclickAgent with this activity so it can track the
		// session.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
