/*
 * Shows a friend's profile and list of shops, and lets the user send a friend request. onCreate
 * first calls init, which copies the profile from the shared Properties.user_frined_Info vector
 * and takes shop names and ids out of the Properties arrays, and then calls addInfo, which fills
 * the text views and the shop grid from those copies. Tapping a shop opens ReserveDetail with that
 * shop's id. The add-friend button asks for confirmation in a dialog and passes a request string
 * to JumpActivty. The back key removes the shown bean from the shared vector and clears
 * Properties.where before finishing.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import velbedor.yuyin.R;
import velbedor.yuyin.book.ReserveDetail;
import velbedor.yuyin.personals.bean.FriendBean;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class Show_Friends_Information extends Activity {

	ArrayList<HashMap<String, Object>> listItem = null;
	HashMap<String, Object> map = null;
	SimpleAdapter listItemAdapter;
	GridView gv;
	/**
	 * Holds shop ids by the same index as listItem, so a grid position can be used directly as an
	 * index here.
	 */
	String[] id;
	Intent intent;
	LinearLayout layout;
	/**
	 * Profile strings copied from the bean in init; they stay "" when the shared vector is empty.
	 */
	String rId = "";
	String RequestCcode = "";
	String IdNumber = "";
	String HeadImag = "";
	String SName = "";
	String Sex = "";
	String Year = "";
	String Mobile = "";
	String Brithday = "";
	String Province = "";
	String City = "";
	String BloodType = "";
	String Professional = "";
	String Objective = "";
	String Mariage = "";
	String ShapeType = "";
	String Appearance = "";
	String Enjoy = "";
	String Character = "";
	String Introduction = "";
	String IsLine = "";
	String nickName = "";
	/**
	 * The bean actually shown, which is the last one in the shared vector; the back key removes
	 * exactly this object.
	 */
	FriendBean fb = null;
	Drawable myCachedImage = null;
	TextView friend_name;
	TextView friend_sex;
	TextView friend_brithday;
	TextView friend_address;



	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_data);
		init();
		// 加载各个项目的信息
		addInfo();
		Button button = (Button) this.findViewById(R.id.makefriend);
		// When User_Friend.chakan is "1", the add-friend button is hidden, so no request can be
		// started from this screen.
		if(User_Friend.chakan.equals("1")){
			button.setVisibility(View.GONE);
		}
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				addFriend(IdNumber);
			}
		});
		
    	Button fanhui=(Button)this.findViewById(R.id.data_fanhui);
    	fanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Unlike the back key, this button finishes without touching
				// Properties.user_frined_Info or Properties.where.
				Show_Friends_Information.this.finish();
			}
		});
		
	}

	/**
	 * 初始化
	 */
	public void init() {
		// 从Properties中取出用户资料和商铺信息，在使用完毕后将其置为空。
		fb = new FriendBean();
		// Each pass overwrites every field, so only the last bean's values remain; with three
		// beans, the screen shows the third.
		for (int i = 0; i < Properties.user_frined_Info.size(); i++) {
			fb = Properties.user_frined_Info.elementAt(i);
			rId = fb.getrId();
			nickName = fb.getNickName();
			RequestCcode = fb.getRequestCcode();
			IdNumber = fb.getIdNumber();
			HeadImag = fb.getHeadImag();
			SName = fb.getSName();
			Sex = fb.getSex();
			Year = fb.getYear();
			Mobile = fb.getMobile();
			Brithday = fb.getBirthday();
			Province = fb.getProvince();
			City = fb.getCity();
			BloodType = fb.getBloodType();
			Professional = fb.getProfessional();
			Objective = fb.getObjective();
			Mariage = fb.getMarriage();
			ShapeType = fb.getShapeType();
			Appearance = fb.getAppearance();
			Enjoy = fb.getEnjoy();
			Character = fb.getCharacter();
			Introduction = fb.getIntroduction();
			IsLine = fb.getIsLine();
		}

		listItem = new ArrayList<HashMap<String, Object>>();
		// Sized to the full shopname array, although only the entries before the first empty name
		// are filled.
		id = new String[Properties.shopname.length];
		for (int i = 0; i < Properties.shopname.length; i++) {
			// Stops at the first null or empty name, so the list stays contiguous from index 0:
			// names {"A","B","",…} give listItem [A,B] with id[0]=A's id and id[1]=B's id, which
			// keeps position-to-id lookups valid.
			if (Properties.shopname[i] != null
					&& !(Properties.shopname[i].equals(null))
					&& Properties.shopname[i] != ""
					&& !(Properties.shopname[i].equals(""))) {
				map = new HashMap<String, Object>();
				map.put("shop_name", Properties.shopname[i]);
				id[i] = Properties.shopid[i];
				// Each entry is blanked once it is read, so a later run of init sees an empty slot
				// at index 0 and lists no shops unless the arrays are filled again.
				Properties.shopid[i] = "";
				Properties.shopname[i] = "";
				Properties.shopaddress[i] = "";

				listItem.add(map);
			} else {
				break;
			}

		}

	}

	public void addInfo() {
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		friend_name = (TextView) this.findViewById(R.id.friend_name);
		friend_name.setText(SName);
		friend_sex = (TextView) this.findViewById(R.id.friend_sex);
		// Both the code and the word are accepted: "0" or "男" becomes 男, "1" or "女" becomes 女, and
		// any other value shows as blank.
		if (Sex.trim().equals("0") || Sex.trim().equals("男")) {
			Sex = "男";
		} else if (Sex.trim().equals("1") || Sex.trim().equals("女")) {
			Sex = "女";
		} else {
			Sex = "";
		}
		friend_sex.setText(Sex);
        if(Mobile.trim().equals("null")){
        	Mobile="";
        }
		friend_brithday = (TextView) this.findViewById(R.id.friend_brithday);
		if (Brithday==null) {
			Brithday = "";
		}
		friend_brithday.setText(Brithday);
		friend_address = (TextView) this.findViewById(R.id.friend_address);
        // A province of "null" or "-1" is hidden, so Province "-1" with City "X" displays just
        // "X".
        if(Province.trim().equals("null")||Province.trim().equals("-1")||Province.trim()=="-1"){
        	Province="";
        }
        if(City.trim().equals("null")){
        	City="";
        }
		friend_address.setText(Province + City);
		// 自定义的装载器，GRID
		gv = (GridView) this.findViewById(R.id.shop_listview);
		// Each row binds only the "shop_name" key to item_name; the ids stay in the separate id
		// array.
		listItemAdapter = new SimpleAdapter(this, listItem,// 数据源
				R.layout.friend_style_text,// ListItem的XML布局实现
				new String[] { "shop_name"},
				new int[] { R.id.item_name });
		// 添加并且显示
		gv.setAdapter(listItemAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, // The
															// AdapterView
															// where
															// the
															// click
															// happened
					View arg1, // The view within the AdapterView
								// that was clicked
					int arg2, // The position of the view in the
								// adapter
					long arg3) // The row id of the item that was
								// clicked
			{

				// 点击列表的时候，即做页面跳转的时候，用intent的方式，将所点商铺的ID抛过去
				intent = new Intent(Show_Friends_Information.this,
						ReserveDetail.class);
				// arg2 is the grid position, which matches the id index because init built both in
				// the same order.
				intent.putExtra("id", id[arg2]);
				intent.putExtra("imgurl", "-1");
				startActivity(intent);

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Takes the shown bean out of the shared vector, so the next profile screen does not
			// read it again.
			Properties.user_frined_Info.remove(fb);
			fb = null;
			Properties.where.removeAllElements();

			Show_Friends_Information.this.finish();
			return true;
		}
		// Other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	//加好友XML
	   public void addFriend(String zhanghao) {
		   final String zh= zhanghao;
			LayoutInflater inflater = Show_Friends_Information.this.getLayoutInflater();
			// The dialog reuses the update_city layout and replaces its title and prompt text
			// below.
			final View dialogView = inflater.inflate(R.layout.update_city, null);
			final Dialog dialog = new Dialog(Show_Friends_Information.this, R.style.dialog);
			dialog.setContentView(dialogView);
			dialog.show();
			TextView tip=(TextView)dialogView.findViewById(R.id.name);
			tip.setText("添加好友");
			TextView addfriend=(TextView)dialogView.findViewById(R.id.updatecity);
			addfriend.setText("是否确认添加为好友?");
			Button surebtn = (Button)dialogView.findViewById(R.id.ok);
			surebtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {	
					// Built only on confirm, from the logged-in account, the target id zh and the
					// fixed field 3; sending is left to JumpActivty through the "msg" extra.
					String msg = "<REQUEST>API_KEY_PLACEHOLDER"+
							 "</Key>300<SJBST>"+Properties.myaccount+"<SJBST>"+
							 zh+"<SJBST>3<SJBST>...</REQUEST>";
					intent = new Intent(Show_Friends_Information.this,
							JumpActivty.class);
					intent.putExtra("msg", msg);
					startActivity(intent);
					dialog.dismiss();
				}
			});
			Button backbtn = (Button)dialogView.findViewById(R.id.no);
			backbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {	
					dialog.dismiss();
				}
			});

		}
		
		
		/**
		 * 统计时长
		 */
		@Override
		protected void onResume() {
	        super.onResume();
	        // Paired with the call in onPause so that MobclickAgent sees both the start and the
	        // end of each visit.
	        MobclickAgent.onResume(this);
		}

		@Override
		protected void onPause() {
		    super.onPause();
		    MobclickAgent.onPause(this);
		}
		
		/**
		 * 异步下载图片
		 */
	    public static class AsyncImageLoader {

	        /**
	         * Soft references let the system reclaim cached images under memory pressure, so a URL
	         * in the map may still need a new download.
	         */
	        HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	        public Drawable loadDrawable(final String imageUrl,  final ImageCallback imageCallback) {
	            // Returns at once only when the entry exists and its drawable has not been
	            // cleared.
	            if (imageCache.containsKey(imageUrl)) {
	                SoftReference<Drawable> softReference = imageCache.get(imageUrl);
	                Drawable drawable = softReference.get();
	                if (drawable != null) {
	                    return drawable;
	                }
	            }
	            // The handler is bound to the calling thread's looper, so loadDrawable must run on
	            // a thread that has one, such as the UI thread, and the callback runs there.
	            final Handler handler = new Handler() {
	                @Override
	                public void handleMessage(Message message) {
	                    imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
	                }
	            };
	            new Thread() {
	                @Override
	                public void run() {
	                    // Downloads off the calling thread, then caches the result before posting
	                    // it, so a later call for the same URL can hit the cache.
	                    Drawable drawable = loadImageFromUrl(imageUrl);
	                    imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
	                    Message message = handler.obtainMessage(0, drawable);
	                    handler.sendMessage(message);
	                }
	            }.start();
	            // Null means "not cached yet"; callers get the image later through imageLoaded.
	            return null;
	        }
	        public interface ImageCallback {
	            public void imageLoaded(Drawable imageDrawable, String imageUrl);
	        }
	        public static Drawable loadImageFromUrl(String url) {
				URL m;
       		 	InputStream i = null;
               // Both exceptions are only printed, so on failure the stream stays null when it is
               // passed to createFromStream.
               try {
	            m = new URL(url);	            
	            i = (InputStream) m.getContent();	            
            } catch (MalformedURLException e1) {	            
	            e1.printStackTrace();	            
            } catch (IOException e) {	           
	            e.printStackTrace();	          
            }
            Drawable d = Drawable.createFromStream(i, "src");
            return d;
			}
	        
	    }
	}
