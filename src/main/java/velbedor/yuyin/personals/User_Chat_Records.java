/*
 * Shows the stored chat history between the signed-in account and one friend as a list of message
 * bubbles. onCreate reads the friend's account from the "name" extra, creates the backing lists
 * and calls selectjilu. selectjilu queries sql_lingyou_chakanjilu through Main.usersql for rows
 * matching Properties.myaccount and that friend, turns the escape markers in each message back
 * into an apostrophe and a comma, and appends one DetailEntity per row to list. The inner
 * MyAdapter reads list directly and inflates the row layout each entity carries, so list must
 * exist before selectjilu runs.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class User_Chat_Records extends Activity {
 
	private ListView talkView;
    Context Context;
    ArrayList<HashMap<String, Object>> listItem = null;
    HashMap<String, Object> map = null;
    MyAdapter adapter = null;
    SQLiteDatabase sqliteDatabase;
    /**
     * Scratch fields that selectjilu overwrites with the current row's columns on every pass of
     * its loop, so they hold only the last row once it finishes.
     */
    String Content="",haccount="",haoyou="",myaccount="",myname="",myzhi="",sendName="",sendTime="";
    /**
     * Name, time and decoded text picked for the current row, passed on to the DetailEntity built
     * at the end of the loop body.
     */
    String aname,atime,acontent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_record);
		i=getIntent();
		// The "name" extra is matched against the haoyouaccount column below, so it must carry the
		// friend's account, not a display name.
		haoyou=i.getStringExtra("name");
		talkView = (ListView) findViewById(R.id.list);
		// The adapter's getCount reads list.size(), so list has to be created here before
		// selectjilu adds to it.
		list= new ArrayList<DetailEntity>();
		listItem = new ArrayList<HashMap<String, Object>>();
		selectjilu();
	}
	public void  selectjilu(){
		sqliteDatabase = Main.usersql.getReadableDatabase();
		// The selection args bind Properties.myaccount to useraccout and the friend to
		// haoyouaccount, and the column order fixes the indices 0 to 6 read below.
		Cursor cursor = sqliteDatabase.query("sql_lingyou_chakanjilu", new String[]{"haoyouName","time","content","haoyouaccount","username","myzhi","useraccout"}, "useraccout=? and haoyouaccount=?", new String[]{Properties.myaccount,haoyou}, null, null, null);
	    int count = cursor.getCount();
	    // With no matching rows nothing is appended and no adapter is attached, so the list view
	    // stays empty.
	    if(count != 0){
	    	for(int i = 0;i < count;i++){
	    		cursor.moveToPosition(i);
	    		sendName=cursor.getString(0);
	    		sendTime=cursor.getString(1);
	    		Content=cursor.getString(2);
	    		haccount=cursor.getString(3);
	    		myname=cursor.getString(4);
	    		myzhi=cursor.getString(5);
	    		myaccount=cursor.getString(6);
	    		map = new HashMap<String, Object>();
	    		// myzhi "1" marks a row sent by this account: the name comes from the username
	    		// column and the id from useraccout; any other value uses the friend's name and
	    		// account.
	    		if(myzhi.equals("1")){
	    			map.put("name", myname);
	    			aname=myname;
	    			map.put("time", sendTime);
		    		atime=sendTime;
		    		String send1 = "";
		    		String send2 = send1 ;
		    		// send2 stays empty unless a comma marker is found, which lets the length
		    		// check below choose between send1 and send2.
		    		if(Content.indexOf("$*^")!=-1){
		    			send1 = Content.replace("$*^", "'");
		    			if(send1.indexOf("#$%^")!=-1){
		    			send2 = send1.replace("#$%^", ",");
		    			}
		    		}else{
		    			send1 = Content;
		    			if(send1.indexOf("#$%^")!=-1){
		    				send2 = send1.replace("#$%^", ",");
		    			}
		    		}
		    		// Example: "it$*^s" gives send1 "it's" and send2 "", so "it's" is shown;
		    		// "a#$%^b" gives send2 "a,b", which is shown.
		    		if(send2.length()!=0){
		    			acontent=send2;
		    			map.put("content", send2);
		    		}else{
		    			acontent=send1;
		    			map.put("content", send1);
		    		}
		    		map.put("id", myaccount);
	    		}else{
	    			map.put("name", sendName);
	    			aname=sendName;
	    			map.put("time", sendTime);
		    		atime=sendTime;
		    		// This raw text is overwritten with the decoded text a few lines below.
		    		map.put("content", Content);
		    		String send1 = "";
		    		String send2 = send1 ;
		    		if(Content.indexOf("$*^")!=-1){
		    			send1 = Content.replace("$*^", "'");
		    			if(send1.indexOf("#$%^")!=-1){
		    			send2 = send1.replace("#$%^", ",");
		    			}
		    		}else{
		    			send1 = Content;
		    			if(send1.indexOf("#$%^")!=-1){
		    				send2 = send1.replace("#$%^", ",");
		    			}
		    		}
		    		if(send2.length()!=0){
		    			acontent=send2;
		    			map.put("content", send2);
		    		}else{
		    			acontent=send1;
		    			map.put("content", send1);
		    		}
		    		map.put("id", haccount);
	    		}
                DetailEntity d1;
        		// The same myzhi test picks the bubble layout: list_say_me_item for own messages,
        		// list_say_he_item for the friend's.
        		if(myzhi.equals("1")){
        			d1 = new DetailEntity((String) aname, (String) atime,(String)acontent, R.layout.list_say_me_item);
        		}else{
        			d1 = new DetailEntity((String) aname, (String) atime,(String)acontent, R.layout.list_say_he_item);
        		}
                list.add(d1);
                // The adapter is rebuilt and reattached after every row; because it reads list
                // live, the last attach shows all rows.
                adapter = new MyAdapter(this);
				talkView.setAdapter(adapter);	
	    	}
	    }
	}
    class MyAdapter extends BaseAdapter {
    	private Context ctx;
    	
    	public MyAdapter(Context context) {
 			ctx = context;
 		}
    	
 		@Override
 		public int getCount() {
 			return list.size();
 		}

 		@Override
 		public Object getItem(int position) {
 			return list.get(position);
 		}
 		
 		@Override
 		public long getItemId(int position) {
 			return 0;
 		}


        @Override
         public View getView(int position, View convertView, ViewGroup parent) {
          DetailEntity entity = list.get(position);
          int itemLayout = entity.getLayoutID();
         // convertView is ignored: each call inflates the entity's layout into a fresh
         // LinearLayout wrapper, and that wrapper is returned.
         LinearLayout layout = new LinearLayout(ctx);
         LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         vi.inflate(itemLayout, layout, true);

       // Both bubble layouts must define these three ids, since getView looks them up whichever
       // layout the entity uses.
       TextView name = (TextView) layout.findViewById(R.id.messagedetail_row_name);
       TextView time = (TextView) layout.findViewById(R.id.messagedetail_row_date);
       TextView content = (TextView) layout.findViewById(R.id.messagedetail_row_text);
      if(entity.getName().equals("系统消息") ){
       name.setText(entity.getName());
      }else{
        name.setText(entity.getName());
       }
       time.setText(entity.getDate());
       String s= entity.getText();
       content.setText(s.trim());

       return layout;
      }
       
 			
     }	
	/**
	 * i holds the launching intent, set in onCreate.
	 */
	Intent intent,i ;
	private ArrayList<DetailEntity> list = null;  
    private Context ctx;
    /**
     * Reports resume and pause to MobclickAgent in pairs so the analytics session spans the time
     * this screen is visible.
     */
    protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
