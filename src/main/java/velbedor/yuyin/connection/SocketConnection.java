/*
 * Keeps one TCP connection to the chat server, sends text lines on it and, when run on its own
 * thread, reads the server's tagged replies and routes them. getSocketConnection must succeed
 * before run or sendMSG are used, and the listener should be set before it because a failed
 * connect is reported through the listener. run gathers bytes into content until they end in
 * </REQUEST> or </RESPONSE>. It then reads a response id and a status code at fixed offsets. Ids
 * 700, 300 and 800 update Properties and post to the update_userinfo, liaotian or qunliao
 * handlers, and every other reply goes to the MySocketListener.
 */
package velbedor.yuyin.connection;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.personals.DetailEntity;
import velbedor.yuyin.personals.JumpActivty;
import velbedor.yuyin.personals.MySocketListener;
import velbedor.yuyin.personals.User_Chat;
import velbedor.yuyin.personals.User_Friend;
import velbedor.yuyin.personals.User_GroupChat;
import velbedor.yuyin.personals.bean.FriendBean;
import velbedor.yuyin.personals.resolve.To_General_Resolve;
import velbedor.yuyin.tools.Properties;
import velbedor.yuyin.tools.User_Photograph;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;

public class SocketConnection implements Runnable {
	/**
	 * Connect timeout in milliseconds passed to Socket.connect; a host that does not answer within
	 * 3 seconds makes getSocketConnection return false.
	 */
	private static final int TIMEOUT = 3000;
	private InputStream in = null;
	private Socket socket = null;
	private PrintWriter out = null;
	/**
	 * bufferOne takes a single blocking read so the loop waits for data; buffer is then replaced
	 * by an array sized to whatever is already available.
	 */
	private byte[] buffer = null;
	private byte[] bufferOne = null;
	/**
	 * Characters received so far for the frame being assembled; it is replaced by a new buffer
	 * after each handled frame.
	 */
	public StringBuffer content = null;
	/**
	 * Checked by the outer receive loop and again before a </RESPONSE> frame is dispatched.
	 */
	public boolean isgo = true;
	/**
	 * Static, so shared by every connection; the Sign 5 path sets this and panduanyuyina to "1",
	 * and liaotian checks panduanyuyina to choose how to show the message.
	 */
	public static String string="0";
	public static String panduanyuyina="0";

	public List<FriendBean> list=null;
	private InetSocketAddress isa = null;
	private MySocketListener listener = null;
	private JumpActivty ju = null;

	/**
	 * Allocates the read buffers and an empty content buffer; no socket is opened until
	 * getSocketConnection.
	 */
	public SocketConnection() {
		buffer = new byte[4096];
		bufferOne = new byte[1];
		content = new StringBuffer();
		isgo = true;
	}
	public void setMySocketListener(MySocketListener listener) {
		this.listener = listener;
	}
	public void setJumpActivty(JumpActivty ju) {
		this.ju = ju;
	}
	/**
	 * Opens a fresh Socket to port 5050 within TIMEOUT and wraps its streams; out is autoflushing,
	 * so each println is sent at once. The catch calls listener directly, so setMySocketListener
	 * must come first.
	 */
	public boolean getSocketConnection() {
		boolean connectionStatus = false;
		try {
			socket = new Socket();
			isa = new InetSocketAddress("www.voicechat.example", 5050);
			socket.connect(isa, TIMEOUT);
			in = socket.getInputStream();
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					socket.getOutputStream())), true);
			connectionStatus = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.v("Exception", "ExceptionExceptionException");
			listener.socketException("socket connection is fail !!!");
			connectionStatus = false;
		}
		return connectionStatus;
	}

	/**
	 * Writes the message plus a line separator only while the socket is connected and its output
	 * is open, and otherwise drops it without notice; any exception is reported to the listener as
	 * a send failure.
	 */
	public void sendMSG(String message) {
		try {

			if (socket.isConnected()) {
				Log.v("socket send", "socket send:" + message);
				if (!socket.isOutputShutdown()) {
					out.println(message);
				}
			}
		} catch (Exception e) {

			listener.socketException("send data is fail !!!");

		}
	}

	public void run() {
		try {
			Log.v("run ", "run===>" + isgo);
			// Each handled frame ends the inner loop with break, so this outer loop is what starts
			// reading the next frame.
			while (isgo) {
				
				if (socket.isConnected()) {
					if (!socket.isInputShutdown()) {
						// Blocks for one byte, then appends whatever is already buffered, so a
						// frame may take several passes and content grows until it ends with a
						// closing tag.
						while ((tempOne = in.read(bufferOne)) != -1)
						{
							
							content.append(new String(bufferOne, 0, tempOne));
							
							temp = in.available();
							buffer = new byte[temp];

							content.append(new String(buffer, 0,
									in.read(buffer)));
							// heartbeat from the server
							if (content.toString().endsWith("</REQUEST>")) {
								Log.v("xintiao", "xintiao");
								// The heartbeat is discarded: content is reset and the inner loop
								// is left without anything being dispatched.
								content = null;
								content = new StringBuffer();
								break;
							}
								// A response is dispatched only while isgo is true and
								// User_Photograph.zhaoxiang is not 2; otherwise content is kept,
								// and the next bytes are appended after the closing tag.
								if (content.toString().endsWith("</RESPONSE>")&&isgo==true) {
									if(User_Photograph.zhaoxiang!=2){
	
										Log.d("content", content.toString());
									
										String reply = new String(content);
										// response id and status code sit at fixed offsets, after a leading heartbeat if present
										if (reply.startsWith("<REQUEST><!WhereYouAre!></REQUEST>")) {
											StringBuffer s = new StringBuffer(reply);
											// 34 is the length of the heartbeat prefix (9 + 15 +
											// 10 characters), so after removing it the offsets
											// match a frame without it; for example, characters
											// 15-17 reading 300 and 38-40 reading 200 make a
											// successful 300 response.
											s.delete(0, 34);
											String ss = new String(s);
											responseId = ss.substring(15, 18);
											RequestCcode = ss.substring(38, 41);
										} else {
											responseId = content.toString().substring(
													15, 18);
											RequestCcode = content.substring(38, 41);
										}
									
										Log.v("rrrrrr", responseId);
										Log.v("reqqqq", RequestCcode);
									
										// 700 with status 200 means the profile update succeeded;
										// user_update_phone is cleared and update_userinfo applies
										// the result on its handler's thread.
										if (responseId.equals(String.valueOf(700))
												&& RequestCcode.equals("200")) {
											Properties.user_update_phone = 0;
											update_userinfo.sendMessage(update_userinfo.obtainMessage());
										} else if (responseId.equals(String.valueOf(300))&& RequestCcode.equals("200")) {
											ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
													content.toString().getBytes());
										
											// The frame is parsed into FriendBeans, and the loop
											// overwrites the fields and the Properties friend
											// values on every pass, so after it Sign, id and the
											// rest describe only the last bean.
											list = To_General_Resolve
													.getBooks(tInputStringStream);
										
											for (int i = 0; i < list.size(); i++) {
											
												f = list.get(i);

												IdNumber = f.getIdNumber();
											
												Sign = f.getSign();
											
												id = f.getId();
												
												UserName = f.getUserName();
											
												SentTime = f.getSentTime();
											
												Content = f.getContent();
												
												password = f.getPassword();
												
												balance = f.getBalance();
												
												Properties.friendname=f.getUserName();
												Properties.friendaccount=f.getId();
											
												Properties.headimage=f.getHeadImag();

											}
										
											// Sign 1 is a text message: if the private chat is
											// open with this sender, the user is alerted, the
											// message is stored through insertJishiliaotian and it
											// is posted to liaotian; any other sender, or no open
											// chat, goes to the listener.
											if(Sign!=null){
												if (Sign.equals("1")){
													if (Properties.Chating == 1) {
														if (id.equals(User_Chat.chat_friend_accout)) {
															sound_vibration();
															JumpActivty.insertJishiliaotian(Properties.myaccount,id,UserName,SentTime, Content);
														
															liaotian.sendMessage(liaotian.obtainMessage(0, new String[]{id, UserName, SentTime, Content}));
														
														}
														else{
															if (listener != null) {
																
																listener.socketListener(ju, content.toString());
															}}
													
													} else {
												
														if (listener != null) {
															listener.socketListener(ju, content.toString());
														}	}
													content = null;
													content = new StringBuffer();
													break;
												} 
												else if (Sign.equals("5")){
											
													// Sign 5 is routed the same way but is not stored,
													// and it sets string and panduanyuyina so liaotian
													// shows it under the system label with the sender's
													// name in front.
													if (Properties.Chating == 1) {
														if (id.equals(User_Chat.chat_friend_accout)) {
															sound_vibration();
															string="1";
															panduanyuyina="1";
															liaotian.sendMessage(liaotian.obtainMessage(0, new String[]{id, UserName, SentTime, Content}));
													
														}
														else{
															if (listener != null) {
																
																listener.socketListener(ju, content.toString());
															}}	
													} else {
														if (listener != null) {
														
															listener.socketListener(ju, content.toString());
														}	}
													content = null;
													content = new StringBuffer();
													break;
												}
												else{
													if (listener != null) {
													
														listener.socketListener(ju, content.toString());
													}}
											}
											else {
												if (listener != null) {
													listener.socketListener(ju, content.toString());
												}
											}
										
										}
										else if (responseId.equals(String.valueOf(800))
												&& RequestCcode.equals("200")) {
											// 800 with status 200 is group traffic and is parsed
											// the same way, keeping only the last bean's fields.
											ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
													content.toString().getBytes());
											
											list = To_General_Resolve
													.getBooks(tInputStringStream);
										
											for (int i = 0; i < list.size(); i++) {
											
												FriendBean f = list.get(i);
												IdNumber = f.getIdNumber();
												Sign = f.getSign();
												id = f.getId();
												UserName = f.getUserName();
												SentTime = f.getSentTime();
												Content = f.getContent();
												password = f.getPassword();
												 
												balance = f.getBalance();
												Properties.friendname = f.getUserName();
												Properties.friendaccount=f.getId();

											}
											Log.v("89888888", Sign+"11");
											if(Sign!=null){
												// An empty Sign goes to the listener; Sign 1 in an
												// open group chat alerts the user, stores the
												// message through insertQun and makes qunliao reload
												// the group list.
												if (Sign.equals("")){
													if (listener != null) {
														
														listener.socketListener(ju, content.toString());
													}	}
												else if (Sign.equals("1")){
													if(Properties.GroupChating == 1){
														sound_vibration();
								
														JumpActivty.insertQun(id, UserName, SentTime, Content);
														qunliao.sendMessage(qunliao.obtainMessage());
													}
													else
													{  if (listener != null) {
													
														listener.socketListener(ju, content.toString());
													}	} 
													content = null;
													content = new StringBuffer();
													break;
												}
												else{
													if (listener != null) {
													
														listener.socketListener(ju, content.toString());
													}		}
											}
											else {
												if (listener != null) {
													listener.socketListener(ju, content.toString());
												}
											}
										
										}
										else {
											if (listener != null) {
												listener.socketListener(ju, content.toString());
											}
										}
										// Every other dispatched response ends here: the buffer is
										// reset and the inner loop is left.
										content = null;
										content = new StringBuffer();
										break;
									}
								} 
							
						}
						// -1 means the server closed the stream; leaving the outer loop ends run
						// for good.
						if (tempOne == -1) {
							break;
						}
					}
				}
			}
		
		} catch (Exception ex) {
			// Any read or parse error ends run and is reported to the listener when one is set.
			ex.printStackTrace();
			
			if (listener != null) {
				listener.socketException("receive data is fail !!!");
			}
		}
	}
/**
 * These hold the last read count and the last parsed bean's values; they persist between frames,
 * so a value stays until a later frame overwrites it.
 */
private	int tempOne=0;
private	int temp=0;
String IdNumber="";
String Sign="";
String id="";
	FriendBean f=null;
	String UserName="";
	String password="";
String SentTime="";
String Content="";
String sendContent="";
String stringcount="";
String balance="";
String count="";
String idnumeber="";
String responseId="";
String RequestCcode="";
	
	 Chat chat=null;

		/**
		 * msg.obj must be a String[] of id, name, sent time and content. Each message adds a map
		 * to listItem and a DetailEntity to User_Chat.list, then sets a new Chat adapter on
		 * talkView so the list is redrawn.
		 */
		Handler liaotian=new Handler(){public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String[] m = (String[]) msg.obj;
			String id = m[0], UserName = m[1], SentTime = m[2], Content = m[3];
	                        if(panduanyuyina.equals("1")){
	                        	string.equals("1");
	                        	User_Chat.map = new HashMap<String, Object>();
			      				User_Chat.map.put("id", "");
							User_Chat.map.put("name","系统消息");
			              		User_Chat.aname="系统消息";
			      				User_Chat.map.put("time",SentTime);User_Chat.atime=SentTime;
			    				User_Chat.map.put("content",UserName+":"+Content.trim());
			    				User_Chat.acontent=UserName+":"+Content.trim();
			        			User_Chat.listItem.add(User_Chat.map);  
	       							DetailEntity d1=new DetailEntity(User_Chat.aname,User_Chat.atime,User_Chat.acontent,R.layout.list_say_he_item);
	       							User_Chat.list.add(d1);
	        							chat=new Chat(User_Chat.liao);User_Chat.talkView.setAdapter(chat);
	                        	}
	                        else if(panduanyuyina.equals("0")){Log.d("333333333333333333","333333333333333333");
	                        	string.equals("0");
	                        		User_Chat.map = new HashMap<String, Object>();
	                        		
				      				User_Chat.map.put("id",id);
								User_Chat.map.put("name",UserName);
				              		User_Chat.aname=UserName;
				              		// If SentTime has no space, both slots hold the whole string,
				              		// so time[1] always exists; with spaces the second
				              		// space-separated piece is shown, e.g. "a b" gives "b".
				              		String[] time = {SentTime, SentTime};
			             			 if(SentTime.indexOf(" ")!=-1)                 				
			                    	 time = SentTime.split(" ");
				      				User_Chat.map.put("time",time[1]);User_Chat.atime=time[1];
				    				User_Chat.map.put("content",Content.trim() );
				    				User_Chat.acontent=Content.trim();
				        			User_Chat.listItem.add(User_Chat.map);
				        			chat=new Chat(User_Chat.liao);
		       							DetailEntity d1=new DetailEntity(User_Chat.aname,User_Chat.atime,User_Chat.acontent,R.layout.list_say_he_item);
		       							User_Chat.list.add(d1);
		        							User_Chat.talkView.setAdapter(chat);
	                        }
	                    }};  
	
		/**
		 * Empties the group list and asks the current User_GroupChat activity to reload it.
		 */
		Handler qunliao=new Handler(){public void handleMessage(Message msg) {
			super.handleMessage(msg);
			User_GroupChat.listItem.clear();
			((User_GroupChat)User_GroupChat.myActivity).selectQun();
		}};
	
	/**
	 * Both flags set to "1" gives vibration and sound, only one of them gives just that effect,
	 * and neither gives nothing.
	 */
	public void sound_vibration(){

			 if(Properties.hzhendong.equals("1")&&Properties.xshengyin.equals("1")){
				JumpActivty.zhendong();
				JumpActivty.shengyin();}
			else if(Properties.hzhendong.equals("1")){
				JumpActivty.zhendong();}
			else if(Properties.xshengyin.equals("1")){
				JumpActivty.shengyin();}
	}
	/**
	 * Expects user_update_Info to hold at least one bean; the first one becomes the only entry of
	 * userInfo and its name is shown in User_Friend, then the update list is emptied.
	 */
	Handler update_userinfo = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			Properties.myname= Properties.user_update_Info.get(0).getSName();
			User_Friend.username.setText(Properties.myname);

			FriendBean fb = Properties.user_update_Info.get(0);
			
			Properties.userInfo.removeAllElements();

			Properties.userInfo.add(fb);

			Properties.user_update_Info.removeAllElements();
			Toast.makeText(User_Friend.myActivity, "修改成功", Toast.LENGTH_SHORT)
					.show();


		}
	};
	/**
	 * Closes the writer, then the reader, then the socket; an IOException from one close skips the
	 * closes after it and is only printed.
	 */
	public void close() {
		Log.v("socket ", "socket connection close!");
		try {
			if (out != null)
				out.close();
			if (in != null)
				in.close();
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Adapter over the static User_Chat.list, created by liaotian with User_Chat.liao as its
	 * context.
	 */
	class Chat extends BaseAdapter{
		private Context ctx;
		public Chat(Context context) {
			ctx = context;
		}

		@Override
		public int getCount() {
			return User_Chat.list.size();
		}

		@Override
		public Object getItem(int position) {
			
			return User_Chat.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			// Every row reports id 0.
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			DetailEntity entity = User_Chat.list.get(position);
			int itemLayout = entity.getLayoutID();

			// A new row is inflated on every call, and convertView is not reused.
			LinearLayout mLayout = new LinearLayout(ctx);
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) ctx.getSystemService(inflater);
			li.inflate(itemLayout, mLayout, true);

			TextView name = (TextView) mLayout.findViewById(R.id.messagedetail_row_name);

			TextView time = (TextView) mLayout.findViewById(R.id.messagedetail_row_date);

			TextView content = (TextView) mLayout.findViewById(R.id.messagedetail_row_text);
			String haha = entity.getName();


			
			if (haha.equals("系统消息")) {

				name.setText(entity.getName());

			} else
				name.setText(entity.getName());

			time.setText(entity.getDate());
			String s=entity.getText();
			content.setText(s.trim());

			// Colour depends on the sender name: the user's own name is green, the system label
			// orange and anyone else blue, and the time always takes the name's colour.
			if (haha.equals(Properties.myname)) {
				name.setTextColor(Color.rgb(0, 128, 64));
				name.setTextSize(17);
				time.setTextColor(Color.rgb(0, 128, 64));
				time.setTextSize(17);
				content.setTextColor(Color.BLACK);
				content.setTextSize(15);
			}

			else if (haha.equals("系统消息")) {

				name.setTextColor(Color.rgb(232, 94, 2));
				name.setTextSize(17);
				time.setTextColor(Color.rgb(232, 94, 2));
				time.setTextSize(17);
				content.setTextColor(Color.rgb(232, 94, 2));
				content.setTextSize(15);

			} else if (!haha.equals(Properties.myname)) {
				name.setTextColor(Color.BLUE);
				name.setTextSize(17);
				time.setTextColor(Color.BLUE);
				time.setTextSize(17);
				content.setTextColor(Color.BLACK);
				content.setTextSize(15);
			}

			return mLayout;
		}}
	

}
