/*
 * Builds the JSON requests this client sends to its chat server and applies the server's replies
 * to the app's shared state in Properties and SocketService. Each request builder puts an "RST"
 * code, usually the current user's id from Properties.personalInfo, the fields of that operation
 * and a fresh random UUID, then returns the JSONObject for the caller to send. Replies come in
 * through handleMsg, which parses the text into the static reader field and dispatches on its
 * "RES" code to a private handler. The handlers read from that shared reader and rebuild the
 * friend, stranger, black and search lists, update the allUsers map and chat history, and write to
 * the chat database. login_res stores the id that later requests carry and starts the
 * offline-message query.
 */
package velbedor.yuyin.friends.Utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;

import velbedor.yuyin.R;
import velbedor.yuyin.friends.User_Chat;
import velbedor.yuyin.friends.beans.FriendsBean;
import velbedor.yuyin.friends.custom.UDP_Sign;
import velbedor.yuyin.friends.service.SocketService;
import velbedor.yuyin.tools.Properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describtion: 写Json文件和解析Json文件的工具类
 * 
 * 
 */
public class JsonUtils implements UDP_Sign {

	// 由发送来源进行读写操作
	static JSONObject reader;

	/**
	 * Package-private and empty; every member is static, so callers never need an instance.
	 */
	JsonUtils() {
	}

	/**
	 * 通过服务器的回复信息进行处理------请勿不负责任的处理逻辑!!!!!!!!!!!!!!!!
	 * 
	 * @param msg
	 *            :服务器回复的信息
	 * @return
	 */
	public static int handleMsg(String msg) {
		// Stays -1 when the text cannot be parsed or RES matches no case; otherwise it takes the
		// RES value of the reply that was handled.
		int i = -1;
		try {
			Log.i("handle msg json data", msg);
			// Every handler reads this static field instead of taking a parameter, so it must be
			// assigned before the switch below dispatches. Text that is not a JSON object returns
			// -1 here before any handler runs.
			reader = new JSONObject(msg);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return i;
		}
		try {
			// getInt throws JSONException when RES is missing or not numeric; the catch below then
			// turns the result into -1.
			int i_Response = reader.getInt("RES");
			// Each case copies the code into i before calling its handler; the order of the cases
			// does not matter, so 273 listed after 514 still matches only its own value.
			switch (i_Response) {
			case 1:
				i = i_Response;
				login_res();
				break;
			case 2:
				i = i_Response;
				keepOnline_res();
				break;
			case 16:
				i = i_Response;
				queryOfflineMsg_res();
				break;
			case 17:
				i = i_Response;
				sendMsg_res();
				break;
			case 18:
				i = i_Response;
				recvMsg_res();
				break;
			case 34:
				i = i_Response;
				recvNewMsg_res();
				break;
			case 48:
				i = i_Response;
				freeCall_res();
				break;
			case 49:
				i = i_Response;
				freeMsg_res();
				break;
			case 274:
				i = i_Response;
				delFriend_res();
				break;
			case 289:
				i = i_Response;
				addBlack_res();
				break;
			case 290:
				i = i_Response;
				delBlack_res();
				break;
			case 305:
				i = i_Response;
				share_res();
				break;
			case 321:
				i = i_Response;
				changeMyInfo_res();
				break;
			case 513:
				i = i_Response;
				changeSettings_res();
				break;
			case 514:
				i = i_Response;
				changeRemark_res();
				break;
			case 273:
				i = i_Response;
				addFriend_res();
				break;
			case 769:
				i = i_Response;
				freshFriends_res();
				break;
			case 770:
				i = i_Response;
				freshStrangers_res();
				break;
			case 771:
				i = i_Response;
				freshBlacks_res();
				break;
			case 336:
				i = i_Response;
				searchFriend_res();
				break;
			// An unknown code only writes a log entry, and i keeps its starting -1.
			default:
				Log.e("Response ID", i_Response + "");
				break;
			}
		} catch (Exception e) {
			i = -1;
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * 告诉服务器,此用户将要退出登录
	 * 
	 * @return
	 */
	public static JSONObject logout() {
		// Request code 0 carries the current id and the last known position.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("RST", 0);
			jsonData.put("id", Properties.personalInfo.get("id"));
			jsonData.put("lon", Properties.lon);
			jsonData.put("lat", Properties.lat);
			jsonData.put("uuid", UUID.randomUUID().toString());
			// Empties the recent-contact table in the database and rewrites it from the in-memory
			// recentList, so readRecentList in the next login_res can restore it.
			SocketService.chatDBAdapter.delRecentList();
			// One ContentValues is reused for every entry; each put replaces the same ten keys, so
			// each saveRecentList call sees only the current entry's values.
			ContentValues cv = new ContentValues();
			for (int i = 0; i < Properties.recentList.getList().size(); i++) {
				cv.put("id", Properties.recentList.getList().get(i).getId());
				cv.put("name", Properties.recentList.getList().get(i).getName());
				cv.put("sex", Properties.recentList.getList().get(i).getSex());
				cv.put("age", Properties.recentList.getList().get(i).getAge());
				cv.put("mobile", Properties.recentList.getList().get(i)
						.getMobile());
				cv.put("distance", Properties.recentList.getList().get(i)
						.getDistance());
				cv.put("lon", Properties.recentList.getList().get(i).getLon());
				cv.put("lat", Properties.recentList.getList().get(i).getLat());
				// Each contact is stored as offline no matter what its in-memory isonline value
				// is.
				cv.put("isonline", "0");
				cv.put("remarks", Properties.recentList.getList().get(i)
						.getRemarks());
				SocketService.chatDBAdapter.saveRecentList(cv);
				Log.e("7", "存储数据 " + i);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The database has already been rewritten by the time this returns, whether or not the
		// caller sends the request.
		return jsonData;
	}

	/**
	 * 编写登录服务器的请求(这里不负责处理服务器的回复结果）
	 * 
	 * @return
	 */
	public static JSONObject login_rst() {
		// Login identifies the user by Properties.mobile; the id that later requests carry is
		// stored only when login_res reads the reply.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("RST", 1);
			jsonData.put("mobile", Properties.mobile);
			jsonData.put("lon", Properties.lon);
			jsonData.put("lat", Properties.lat);
			jsonData.put("uuid", UUID.randomUUID().toString());
			Log.e("mobile", Properties.mobile);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * 解析登陆服务器后服务器的回复结果
	 */
	private static void login_res() {
		// These placeholders are replaced by the getJSONObject and getJSONArray results. Any
		// missing key throws JSONException and jumps to the catch, so the remaining steps (later
		// list rebuilds, recent-list reload, offline query) do not run.
		JSONObject data = new JSONObject();
		JSONArray friends = new JSONArray();
		JSONArray strangers = new JSONArray();
		JSONArray blacklist = new JSONArray();
		JSONObject personal = new JSONObject();
		JSONObject account = new JSONObject();
		try {
			personal = reader.getJSONObject("personal");
			// Only the nodisturb entry of personalSettings is set here; the sound and vibrate
			// entries read by recvMsg_res are left as they are.
			account = personal.getJSONObject("personalSettings");
			Properties.personalSettings.put("nodisturb",
					account.getString("nodisturb"));
			account = personal.getJSONObject("personalInfo");
			// Clearing first means keys absent from this reply do not survive from an earlier
			// login.
			Properties.personalInfo.clear();
			Properties.personalInfo.put("id", account.getString("id"));
			Properties.personalInfo.put("name", account.getString("name"));
			String str = "";
			// "1" maps to 男 and any other value, including "0", to 女; changeMyInfo_rst maps back
			// the other way.
			if (account.getString("sex").equals("1"))
				str = "男";
			else
				str = "女";
			Properties.personalInfo.put("sex", str);
			// Keeps only the text before the first space, dropping any time part; a birthday
			// without a space is kept whole.
			String[] temp = account.getString("birthday").split(" ");
			Properties.personalInfo.put("birthday", temp[0]);
			Properties.personalInfo.put("province",
					account.getString("province"));
			Properties.personalInfo.put("city", account.getString("city"));
			Properties.personalInfo.put("hobby", account.getString("hobby"));
			Properties.personalInfo.put("share", account.getString("share"));
			Properties.personalInfo.put("qq", account.getString("qq"));

			// 测试该用户是否为第一次登录
			if (Properties.isNew.equals("-1"))
				Properties.isNew = account.getString("isnew");

			int i;
			// The three lists are cleared and rebuilt in order: friends, strangers, blacklist.
			// allUsers is never cleared: a bean put under an existing id replaces the old one, and
			// users missing from every list stay in the map.
			Properties.friendsList.clear();
			friends = reader.getJSONArray("friends");
			for (i = 0; i < friends.length(); i++) {
				JSONObject fbjson = new JSONObject();
				fbjson = friends.getJSONObject(i);
				FriendsBean fbBean = new FriendsBean();
				fbBean.setId(fbjson.getString("id"));
				fbBean.setMobile(fbjson.getString("mobile"));
				fbBean.setName(fbjson.getString("name"));
				String sex = "";
				if (fbjson.getString("sex").equals("1"))
					sex = "男";
				else
					sex = "女";
				fbBean.setSex(sex);
				fbBean.setAge(fbjson.getString("age"));
				String distance = fbjson.getString("distance");
				// Display form of the distance: "-" becomes "距-米", a value below 1000 such as
				// "350" becomes "距350米", and larger values are integer-divided, so "2500" gives 2
				// and "距2k米". sendMsg_rst parses this form back.
				if (!distance.equals("-")) {
					int a = Integer.parseInt(distance);
					if (a >= 1000)
						distance = "距" + a / 1000 + "k米";
					else
						distance = "距" + a + "米";
				} else {
					distance = "距" + distance + "米";
				}
				fbBean.setDistance(distance);
				fbBean.setLon(fbjson.getString("lon"));
				fbBean.setLat(fbjson.getString("lat"));
				fbBean.setIsonline(fbjson.getString("isonline"));
				// Only friends get the server's remarks; strangers and blacklist entries get an
				// empty remark.
				fbBean.setRemarks(fbjson.getString("remarks"));
				fbBean.setNoDisturb(fbjson.getString("nodisturb"));
				Properties.friendsList.add(fbBean);
				Properties.allUsers.put(fbBean.getId(), fbBean);
			}

			Properties.strangersList.clear();
			strangers = reader.getJSONArray("strangers");
			for (i = 0; i < strangers.length(); i++) {
				JSONObject fbjson = new JSONObject();
				fbjson = strangers.getJSONObject(i);
				FriendsBean fbBean = new FriendsBean();
				fbBean.setId(fbjson.getString("id"));
				fbBean.setMobile(fbjson.getString("mobile"));
				fbBean.setName(fbjson.getString("name"));
				String sex = "";
				if (fbjson.getString("sex").equals("1"))
					sex = "男";
				else
					sex = "女";
				fbBean.setSex(sex);
				fbBean.setAge(fbjson.getString("age"));
				String distance = fbjson.getString("distance");
				if (!distance.equals("-")) {
					int a = Integer.parseInt(distance);
					if (a >= 1000)
						distance = "距" + a / 1000 + "k米";
					else
						distance = "距" + a + "米";
				} else
					distance = "距" + distance + "米";
				fbBean.setDistance(distance);
				fbBean.setLon(fbjson.getString("lon"));
				fbBean.setLat(fbjson.getString("lat"));
				fbBean.setIsonline(fbjson.getString("isonline"));
				fbBean.setRemarks("");
				fbBean.setNoDisturb(fbjson.getString("nodisturb"));
				Properties.strangersList.add(fbBean);
				Properties.allUsers.put(fbBean.getId(), fbBean);
			}

			Properties.blackList.clear();
				blacklist = reader.getJSONArray("blacklist");
				for (i = 0; i < blacklist.length(); i++) {
					JSONObject fbjson = new JSONObject();
					fbjson = blacklist.getJSONObject(i);
					FriendsBean fbBean = new FriendsBean();
					fbBean.setId(fbjson.getString("id"));
					fbBean.setMobile(fbjson.getString("mobile"));
					fbBean.setName(fbjson.getString("name"));
					String sex = "";
					if (fbjson.getString("sex").equals("1"))
						sex = "男";
					else
						sex = "女";
					fbBean.setSex(sex);
					fbBean.setAge(fbjson.getString("age"));
					String distance = fbjson.getString("distance");
					if (!distance.equals("-")) {
						int a = Integer.parseInt(distance);
						if (a >= 1000)
							distance = "距" + a / 1000 + "k米";
						else
							distance = "距" + a + "米";
					} else
						distance = "距" + distance + "米";
					fbBean.setDistance(distance);
					fbBean.setLon(fbjson.getString("lon"));
					fbBean.setLat(fbjson.getString("lat"));
					fbBean.setIsonline(fbjson.getString("isonline"));
					fbBean.setRemarks("");
					fbBean.setNoDisturb(fbjson.getString("nodisturb"));
					Properties.blackList.add(fbBean);
					Properties.allUsers.put(fbBean.getId(), fbBean);
				}
			
			// Emptied and then refilled from the database table that logout writes.
			Properties.recentList.getList().clear();
			
			//从数据库读取最近联系人
			SocketService.chatDBAdapter.readRecentList();

			// 进行离线消息的请求
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// If the thread is interrupted during the wait, the query is not sent.
						Thread.sleep(2000);
						SocketUtils.sendMsg(queryOfflineMsg_rst(Properties.personalInfo
								.get("id")));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 编写定时保持在线的信息
	 * 
	 * @return
	 */
	public static JSONObject keepOnline_rst() {
		// Heartbeat with request code 2, carrying the id and the current position.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("RST", 2);
			jsonData.put("id", Properties.personalInfo.get("id"));
			jsonData.put("lon", Properties.lon);
			jsonData.put("lat", Properties.lat);
			jsonData.put("uuid", UUID.randomUUID().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * 向服务器发送定时保持在线的反馈
	 * 
	 * @return
	 */
	private static int keepOnline_res() {
		// handleMsg has already checked that RES exists, so this read returns 2 for a heartbeat
		// reply.
		int id = 0;
		try {
			id = reader.getInt("RES");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return id;
	}

	/**
	 * 获取离线消息数据包
	 * 
	 * @param id
	 *            :登录用户的id
	 * @return
	 */
	public static JSONObject queryOfflineMsg_rst(String id) {
		// Request code 16; login_res calls this from its background thread with the id it has just
		// stored.
		JSONObject jsondata = new JSONObject();
		try {
			jsondata.put("RST", 16);
			jsondata.put("id", id);
			jsondata.put("uuid", UUID.randomUUID().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsondata;
	}

	/**
	 * 无需操作
	 */
	private static void queryOfflineMsg_res() {
	}

	/**
	 * 编写用户发出的聊天消息发送的请求
	 * 
	 * @param desId
	 *            :目标用户id
	 * @param msg
	 *            :消息类容
	 * @return
	 */
	public static JSONObject sendMsg_rst(String desId, String msg, String type) {
		// Builds request code 17, converts the recipient's display distance back to metres, and
		// adds the recipient to the recent list.
		JSONObject jsonData = new JSONObject();
		FriendsBean fb;
		try {
			jsonData.put("RST", 17);
			jsonData.put("from", Properties.personalInfo.get("id"));
			jsonData.put("to", desId);
			jsonData.put("msg", msg);
			jsonData.put("type", type);
			// desId must be in allUsers. A missing id gives null here, and the
			// NullPointerException is not caught by the JSONException handler, so it goes to the
			// caller.
			String temp = Properties.allUsers.get(desId).getDistance();
			// Removes the first and last characters, the 距 prefix and the 米 suffix: "距2k米" gives
			// "2k", which becomes 2 × 1000 = "2000"; "距350米" gives "350"; "距-米" gives "-". The
			// hundreds dropped in login_res are not recovered: a server value of 2500 goes back as
			// 2000.
			temp = temp.substring(1, temp.length() - 1);
			jsonData.put("distance", temp.contains("k") ? String.valueOf(Integer
					.parseInt(temp.substring(0, temp.length() - 1)) * 1000) : temp);
			jsonData.put("uuid", UUID.randomUUID().toString());
			fb = Properties.allUsers.get(desId);
			// The recipient is added to the recent list as soon as the request is built, before it
			// is sent or acknowledged.
			Properties.recentList.insertFriendBean(fb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * 进行发送消息后来自服务器的反馈
	 * 
	 * @return
	 */
	private static int sendMsg_res() {
		// Rereads the RES code that handleMsg has already checked, so it yields 17.
		int id = 0;
		try {
			id = reader.getInt("RES");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return id;
	}

	/**
	 * 处理公网接收的聊天消息-------缺少消息获取时间（以当时手机时间为基准）
	 * 
	 * @return
	 */
	private static int recvMsg_res() {
		// Handles an incoming message from a user already in allUsers: it appends to the chat
		// history, marks the message unread, updates the recent list, stores it, and alerts the
		// user.
		int id = 0;
		// who "1" marks the entry as received; the same marker goes to the in-memory history and
		// to the database.
		String from, message, who = "1", time, name;
		ArrayList<HashMap<String, String>> al_chatList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hm_chatItem = new HashMap<String, String>();
		FriendsBean friendsBean;
		try {
			id = reader.getInt("RES");
			from = reader.getString("from");
			message = reader.getString("msg");
			// The timestamp comes from the phone through User_Chat.getTime, not from the reply.
			time = User_Chat.getTime();
			// The type value is not kept, but a reply without it throws here and nothing is
			// stored.
			reader.getString("type");
			// A sender's history list is created on their first message and then reused for that
			// sender.
			if (!Properties.chatRecord.containsKey(from)) {
				Properties.chatRecord.put(from,
						new ArrayList<HashMap<String, String>>());
			}
			al_chatList = Properties.chatRecord.get(from);// 获取聊天记录
			// An id missing from allUsers gives null, and getName throws NullPointerException,
			// which handleMsg turns into -1; the empty history list created above remains.
			friendsBean = Properties.allUsers.get(from);
			name = friendsBean.getName();
			String temp = friendsBean.getRemarks();
			// The chat entry shows the remark when it is non-empty and the plain name otherwise;
			// the database insert below stores the plain name.
			hm_chatItem.put("name", (temp == null || temp.equals("")) ? name : temp);
			hm_chatItem.put("time", time);
			hm_chatItem.put("msg", message);
			hm_chatItem.put("who", who);
			al_chatList.add(hm_chatItem);

			Properties.msgStack.insertMsg(from);// 未读消息的入栈
			Properties.recentList.insertFriendBean(friendsBean);

			// 聊天记录的入库
			SocketService.chatDBAdapter.insertMsg(from, name, message, time,
					who);

			// 依据用户的设定进行声音播放
			if (Properties.personalSettings.get("sound").equals("1"))
				SocketService.soundPool.play(SocketService.msgId, 1, 1, 0, 0, 1);

			// 依据用户设定进行手机震动
			if (Properties.personalSettings.get("vibrate").equals("1"))
				SocketService.vibrator.vibrate(new long[] { 0, 130, 130, 130,
						130, 130 }, -1);

			// 用户是否开启后台运行,并弹出消息提示
			if (Properties.isUser_MainPaused == true
					&& Properties.isUser_ChatPaused == true) {
				// The notification cancels itself when tapped and uses only the default lights,
				// because sound and vibration are handled above.
				Notification notification = new Notification();
				notification.icon = R.drawable.tx_m;
				notification.tickerText = name + "  " + "来消息啦！";
				notification.when = System.currentTimeMillis();
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_LIGHTS;

				// The intent carries the sender's details for User_Chat. With request code 0 and
				// FLAG_UPDATE_CURRENT the same PendingIntent is reused with new extras, so a tap
				// opens the latest sender.
				Intent intent = new Intent(SocketService.context,
						User_Chat.class);
				intent.putExtra("id", from);
				intent.putExtra("name", name);
				intent.putExtra("mobile", friendsBean.getMobile());
				intent.putExtra("distance", friendsBean.getDistance());
				intent.putExtra("isonline", friendsBean.getIsonline());

				PendingIntent piIntent = PendingIntent.getActivity(
						SocketService.context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				notification
						.setLatestEventInfo(SocketService.context, name,
								message, piIntent);
				// Cancel and notify both use id 0, so only one notification is shown, and it holds
				// the latest message.
				SocketService.notificationManager.cancel(0);
				SocketService.notificationManager.notify(0, notification);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return id;
	}

	/**
	 * 处理打招呼接收的聊天消息-------缺少消息获取时间（以当时手机时间为基准）
	 * 
	 * @return
	 */
	private static int recvNewMsg_res() {
		// Handles a message that carries the sender's whole profile, so unlike recvMsg_res the
		// sender does not need to be in allUsers beforehand.
		int id = 0;
		String from, message, who = "1", time, name, sex, age, distance, lon, lat, isonline, mobile, remarks, nodisturb;
		ArrayList<HashMap<String, String>> al_chatList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hm_chatItem = new HashMap<String, String>();
		FriendsBean newRecent, friendsBean;
		try {
			id = reader.getInt("RES");
			from = reader.getString("from");
			message = reader.getString("msg");
			time = User_Chat.getTime();
			reader.getString("type");
			name = reader.getString("name");
			sex = reader.getString("sex");
			// The same sex mapping as login_res: "1" gives 男 and anything else 女.
			sex = sex.equals("1") ? "男" : "女";
			age = reader.getString("age");
			mobile = reader.getString("mobile");
			distance = reader.getString("distance");
			// The same distance formatting as login_res, for example "1500" gives "距1k米".
			if (!distance.equals("-")) {
				int a = Integer.parseInt(distance);
				if (a >= 1000)
					distance = "距" + a / 1000 + "k米";
				else
					distance = "距" + a + "米";
			} else {
				distance = "距" + distance + "米";
			}
			lon = reader.getString("lon");
			lat = reader.getString("lat");
			isonline = reader.getString("isonline");
			remarks = reader.getString("remarks");
			nodisturb = reader.getString("nodisturb");
			// The new bean replaces any existing allUsers entry for this id; friendsList,
			// strangersList and blackList are not changed.
			newRecent = new FriendsBean(from, name, sex, age, mobile, distance,
					lon, lat, isonline, remarks, nodisturb);
			Properties.allUsers.put(from, newRecent);

			if (!Properties.chatRecord.containsKey(from)) {
				Properties.chatRecord.put(from,
						new ArrayList<HashMap<String, String>>());
			}
			al_chatList = Properties.chatRecord.get(from);// 获取聊天记录
			// From here on remarks holds the display name, the name when the server sent an empty
			// remark. The intent's "name" extra below receives this display name, whereas
			// recvMsg_res passes the plain name.
			remarks = (remarks == null || remarks.equals("")) ? name : remarks;
			hm_chatItem.put("name", remarks);
			hm_chatItem.put("time", time);
			hm_chatItem.put("msg", message);
			hm_chatItem.put("who", who);
			al_chatList.add(hm_chatItem);

			Properties.msgStack.insertMsg(from);// 未读消息的入栈

			// 将新用户加入到最近标签页中
			friendsBean = Properties.allUsers.get(from);
			Properties.recentList.insertFriendBean(friendsBean);

			// 聊天记录的入库
			SocketService.chatDBAdapter.insertMsg(from, name, message, time,
					who);

			// 依据用户的设定进行声音播放
			if (Properties.personalSettings.get("sound").equals("1"))
				SocketService.soundPool.play(SocketService.msgId, 1, 1, 0, 0, 1);

			// 依据用户设定进行手机震动
			if (Properties.personalSettings.get("vibrate").equals("1"))
				SocketService.vibrator.vibrate(new long[] { 0, 130, 130, 130,
						130, 130 }, -1);

			// 用户是否开启后台运行,并弹出消息提示
			if (Properties.isUser_MainPaused == true
					&& Properties.isUser_ChatPaused == true) {
				// The same notification setup as recvMsg_res, with the same id 0 replacing any
				// earlier one.
				Notification notification = new Notification();
				notification.icon = R.drawable.tx_m;
				notification.tickerText = name + "  " + "来消息啦！";
				notification.when = System.currentTimeMillis();
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_LIGHTS;

				Intent intent = new Intent(SocketService.context,
						User_Chat.class);
				intent.putExtra("id", from);
				intent.putExtra("name", remarks);
				intent.putExtra("mobile", friendsBean.getMobile());
				intent.putExtra("distance", friendsBean.getDistance());
				intent.putExtra("isonline", friendsBean.getIsonline());

				PendingIntent piIntent = PendingIntent.getActivity(
						SocketService.context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				notification.setLatestEventInfo(SocketService.context, name,
						message, piIntent);

				SocketService.notificationManager.cancel(0);
				SocketService.notificationManager
						.notify(0, notification);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return id;
	}

	/**
	 * 编写免费电话的请求
	 * 
	 * @param desId
	 *            :目标用户di
	 * @return
	 */
	public static JSONObject freeCall_rst(String desId) {
		// Request code 48 with the sender and target ids.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("RST", 48);
			jsonData.put("from", Properties.personalInfo.get("id"));
			jsonData.put("to", desId);
			jsonData.put("uuid", UUID.randomUUID().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * The reply's "str" value is parsed as an integer: 1 shows the success toast, -1 and -3 the
	 * failure toast, -2 the bad-mobile toast, 0 the no-disturb toast, and any other number shows
	 * nothing. A non-numeric value throws NumberFormatException, and handleMsg then returns -1.
	 */
	private static void freeCall_res() {
		String rst = "";
		try {
			rst = reader.getString("str");
			switch (Integer.parseInt(rst)) {
			case 1:
				SocketService.free_call_Success_Toast.show();
				break;
			case -1:
				SocketService.free_call_Fail_Toast.show();
				break;
			case -2:
				SocketService.bad_mobile_Toast.show();
				break;
			case -3:
				SocketService.free_call_Fail_Toast.show();
				break;
			case 0:
				SocketService.nodisturb_Toast.show();
				break;
			default:
				break;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 编写免费短信的请求
	 * 
	 * @param desId
	 *            :目标用户di
	 * @param msg
	 *            :短信内容
	 * @return
	 */
	public static JSONObject freeMsg_rst(String desId, String msg) {
		JSONObject jsonData = new JSONObject();
		try {
			// Request code 49 carries the text in "msg" along with the sender and target ids.
			jsonData.put("RST", 49);
			jsonData.put("from", Properties.personalInfo.get("id"));
			jsonData.put("to", desId);
			jsonData.put("msg", msg);
			jsonData.put("uuid", UUID.randomUUID().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * Same mapping as freeCall_res, except that there is no case 0, so a 0 result shows no toast.
	 */
	private static void freeMsg_res() {
		String rst = "";
		try {
			rst = reader.getString("str");
			switch (Integer.parseInt(rst)) {
			case 1:
				SocketService.free_msg_Success_Toast.show();
				break;
			case -1:
				SocketService.free_msg_Fail_Toast.show();
				break;
			case -2:
				SocketService.bad_mobile_Toast.show();
				break;
			case -3:
				SocketService.free_msg_Fail_Toast.show();
				break;
			default:
				break;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 编写添加好友的请求
	 * 
	 * @param desId
	 *            :目标用户di
	 * @return
	 */
	public static JSONObject addFriend_rst(String desId) {
		// Request code 273 with the sender and target ids.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("RST", 273);
			jsonData.put("from", Properties.personalInfo.get("id"));
			jsonData.put("to", desId);
			jsonData.put("uuid", UUID.randomUUID().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * 处理添加好友请求发送后的服务器反馈
	 * 
	 * @return
	 */
	private static int addFriend_res() {
		// The reply carries the full friends, strangers and blacklist arrays, and all three lists
		// are rebuilt from them exactly as in login_res; delFriend_res, addBlack_res and
		// delBlack_res follow the same steps.
		int id = 0;
		try {
			id = reader.getInt("RES");

			int i;
			JSONArray friends = new JSONArray();
			JSONArray strangers = new JSONArray();
			JSONArray blacklist = new JSONArray();
			friends = new JSONArray();
			strangers = new JSONArray();
			blacklist = new JSONArray();
			// friendsList is cleared before the array is read. If "friends" is missing, it stays
			// empty and the other two lists keep their old contents.
			Properties.friendsList.clear();
			friends = reader.getJSONArray("friends");
			for (i = 0; i < friends.length(); i++) {
				JSONObject fbjson = new JSONObject();
				fbjson = friends.getJSONObject(i);
				FriendsBean fbBean = new FriendsBean();
				fbBean.setId(fbjson.getString("id"));
				fbBean.setMobile(fbjson.getString("mobile"));
				fbBean.setName(fbjson.getString("name"));
				String sex = "";
				if (fbjson.getString("sex").equals("1"))
					sex = "男";
				else
					sex = "女";
				fbBean.setSex(sex);
				fbBean.setAge(fbjson.getString("age"));
				String distance = fbjson.getString("distance");
				if (!distance.equals("-")) {
					int a = Integer.parseInt(distance);
					if (a >= 1000)
						distance = "距" + a / 1000 + "k米";
					else
						distance = "距" + a + "米";
				} else {
					distance = "距" + distance + "米";
				}
				fbBean.setDistance(distance);
				fbBean.setLon(fbjson.getString("lon"));
				fbBean.setLat(fbjson.getString("lat"));
				fbBean.setIsonline(fbjson.getString("isonline"));
				// Friends keep the server's remarks; the stranger and blacklist rebuilds below set
				// them to "".
				fbBean.setRemarks(fbjson.getString("remarks"));
				fbBean.setNoDisturb(fbjson.getString("nodisturb"));
				Properties.friendsList.add(fbBean);
				Properties.allUsers.put(fbBean.getId(), fbBean);
			}

			Properties.strangersList.clear();
			strangers = reader.getJSONArray("strangers");
			for (i = 0; i < strangers.length(); i++) {
				JSONObject fbjson = new JSONObject();
				fbjson = strangers.getJSONObject(i);
				FriendsBean fbBean = new FriendsBean();
				fbBean.setId(fbjson.getString("id"));
				fbBean.setMobile(fbjson.getString("mobile"));
				fbBean.setName(fbjson.getString("name"));
				String sex = "";
				if (fbjson.getString("sex").equals("1"))
					sex = "男";
				else
					sex = "女";
				fbBean.setSex(sex);
				fbBean.setAge(fbjson.getString("age"));
				String distance = fbjson.getString("distance");
				if (!distance.equals("-")) {
					int a = Integer.parseInt(distance);
					if (a >= 1000)
						distance = "距" + a / 1000 + "k米";
					else
						distance = "距" + a + "米";
				} else
					distance = "距" + distance + "米";
				fbBean.setDistance(distance);
				fbBean.setLon(fbjson.getString("lon"));
				fbBean.setLat(fbjson.getString("lat"));
				fbBean.setIsonline(fbjson.getString("isonline"));
				fbBean.setRemarks("");
				fbBean.setNoDisturb(fbjson.getString("nodisturb"));
				Properties.strangersList.add(fbBean);
				Properties.allUsers.put(fbBean.getId(), fbBean);
			}

			// blackList is rebuilt last, so an error in an earlier array leaves it unchanged.
			Properties.blackList.clear();
				blacklist = reader.getJSONArray("blacklist");
				for (i = 0; i < blacklist.length(); i++) {
					JSONObject fbjson = new JSONObject();
					fbjson = blacklist.getJSONObject(i);
					FriendsBean fbBean = new FriendsBean();
					fbBean.setId(fbjson.getString("id"));
					fbBean.setMobile(fbjson.getString("mobile"));
					fbBean.setName(fbjson.getString("name"));
					String sex = "";
					if (fbjson.getString("sex").equals("1"))
						sex = "男";
					else
						sex = "女";
					fbBean.setSex(sex);
					fbBean.setAge(fbjson.getString("age"));
					String distance = fbjson.getString("distance");
					if (!distance.equals("-")) {
						int a = Integer.parseInt(distance);
						if (a >= 1000)
							distance = "距" + a / 1000 + "k米";
						else
							distance = "距" + a + "米";
					} else
						distance = "距" + distance + "米";
					fbBean.setDistance(distance);
					fbBean.setLon(fbjson.getString("lon"));
					fbBean.setLat(fbjson.getString("lat"));
					fbBean.setIsonline(fbjson.getString("isonline"));
					fbBean.setRemarks("");
					fbBean.setNoDisturb(fbjson.getString("nodisturb"));
					Properties.blackList.add(fbBean);
					Properties.allUsers.put(fbBean.getId(), fbBean);
				}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return id;
	}

	/**
	 * 编写删除好友的请求
	 * 
	 * @param desId
	 *            :目标用户Id
	 * @return
	 */
	public static JSONObject delFriend_rst(String desId) {
		// Request code 274 with the sender and target ids.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("RST", 274);
			jsonData.put("from", Properties.personalInfo.get("id"));
			jsonData.put("to", desId);
			jsonData.put("uuid", UUID.randomUUID().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * 处理删除好友请求发送后的反馈
	 * 
	 * @return
	 */
	private static int delFriend_res() {
		// Rebuilds all three lists; a removed friend disappears from friendsList, but its bean
		// stays in allUsers.
		int id = 0;
		try {
			id = reader.getInt("RES");

			int i;
			JSONArray friends = new JSONArray();
			JSONArray strangers = new JSONArray();
			JSONArray blacklist = new JSONArray();
			friends = new JSONArray();
			strangers = new JSONArray();
			blacklist = new JSONArray();
			Properties.friendsList.clear();
			friends = reader.getJSONArray("friends");
			for (i = 0; i < friends.length(); i++) {
				JSONObject fbjson = new JSONObject();
				fbjson = friends.getJSONObject(i);
				FriendsBean fbBean = new FriendsBean();
				fbBean.setId(fbjson.getString("id"));
				fbBean.setMobile(fbjson.getString("mobile"));
				fbBean.setName(fbjson.getString("name"));
				String sex = "";
				if (fbjson.getString("sex").equals("1"))
					sex = "男";
				else
					sex = "女";
				fbBean.setSex(sex);
				fbBean.setAge(fbjson.getString("age"));
				String distance = fbjson.getString("distance");
				if (!distance.equals("-")) {
					int a = Integer.parseInt(distance);
					if (a >= 1000)
						distance = "距" + a / 1000 + "k米";
					else
						distance = "距" + a + "米";
				} else {
					distance = "距" + distance + "米";
				}
				fbBean.setDistance(distance);
				fbBean.setLon(fbjson.getString("lon"));
				fbBean.setLat(fbjson.getString("lat"));
				fbBean.setIsonline(fbjson.getString("isonline"));
				fbBean.setRemarks(fbjson.getString("remarks"));
				fbBean.setNoDisturb(fbjson.getString("nodisturb"));

				Properties.friendsList.add(fbBean);
				Properties.allUsers.put(fbBean.getId(), fbBean);
			}

			Properties.strangersList.clear();
			strangers = reader.getJSONArray("strangers");
			for (i = 0; i < strangers.length(); i++) {
				JSONObject fbjson = new JSONObject();
				fbjson = strangers.getJSONObject(i);
				FriendsBean fbBean = new FriendsBean();
				fbBean.setId(fbjson.getString("id"));
				fbBean.setMobile(fbjson.getString("mobile"));
				fbBean.setName(fbjson.getString("name"));
				String sex = "";
				if (fbjson.getString("sex").equals("1"))
					sex = "男";
				else
					sex = "女";
				fbBean.setSex(sex);
				fbBean.setAge(fbjson.getString("age"));
				String distance = fbjson.getString("distance");
				if (!distance.equals("-")) {
					int a = Integer.parseInt(distance);
					if (a >= 1000)
						distance = "距" + a / 1000 + "k米";
					else
						distance = "距" + a + "米";
				} else
					distance = "距" + distance + "米";
				fbBean.setDistance(distance);
				fbBean.setLon(fbjson.getString("lon"));
				fbBean.setLat(fbjson.getString("lat"));
				fbBean.setIsonline(fbjson.getString("isonline"));
				fbBean.setRemarks("");
				fbBean.setNoDisturb(fbjson.getString("nodisturb"));
				Properties.strangersList.add(fbBean);
				Properties.allUsers.put(fbBean.getId(), fbBean);
			}

			Properties.blackList.clear();
				blacklist = reader.getJSONArray("blacklist");
				for (i = 0; i < blacklist.length(); i++) {
					JSONObject fbjson = new JSONObject();
					fbjson = blacklist.getJSONObject(i);
					FriendsBean fbBean = new FriendsBean();
					fbBean.setId(fbjson.getString("id"));
					fbBean.setMobile(fbjson.getString("mobile"));
					fbBean.setName(fbjson.getString("name"));
					String sex = "";
					if (fbjson.getString("sex").equals("1"))
						sex = "男";
					else
						sex = "女";
					fbBean.setSex(sex);
					fbBean.setAge(fbjson.getString("age"));
					String distance = fbjson.getString("distance");
					if (!distance.equals("-")) {
						int a = Integer.parseInt(distance);
						if (a >= 1000)
							distance = "距" + a / 1000 + "k米";
						else
							distance = "距" + a + "米";
					} else
						distance = "距" + distance + "米";
					fbBean.setDistance(distance);
					fbBean.setLon(fbjson.getString("lon"));
					fbBean.setLat(fbjson.getString("lat"));
					fbBean.setIsonline(fbjson.getString("isonline"));
					fbBean.setRemarks("");
					fbBean.setNoDisturb(fbjson.getString("nodisturb"));
					Properties.blackList.add(fbBean);
					Properties.allUsers.put(fbBean.getId(), fbBean);
				}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return id;
	}

	/**
	 * 编写添加到黑名单的请求
	 * 
	 * @param desId
	 *            :目标用户Id
	 * @return
	 */
	public static JSONObject addBlack_rst(String desId) {
		// Request code 289 with the sender and target ids.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("RST", 289);
			jsonData.put("from", Properties.personalInfo.get("id"));
			jsonData.put("to", desId);
			jsonData.put("uuid", UUID.randomUUID().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * 处理发送添加到黑名单请求后服务器的反馈
	 * 
	 * @return
	 */
	private static int addBlack_res() {
		// Rebuilds all three lists; a user who moves into the blacklist gets an empty remark,
		// because only friends keep the server's remarks.
		int id = 0;
		try {
			id = reader.getInt("RES");

			int i;
			JSONArray friends = new JSONArray();
			JSONArray strangers = new JSONArray();
			JSONArray blacklist = new JSONArray();
			friends = new JSONArray();
			strangers = new JSONArray();
			blacklist = new JSONArray();
			Properties.friendsList.clear();
			friends = reader.getJSONArray("friends");
			for (i = 0; i < friends.length(); i++) {
				JSONObject fbjson = new JSONObject();
				fbjson = friends.getJSONObject(i);
				FriendsBean fbBean = new FriendsBean();
				fbBean.setId(fbjson.getString("id"));
				fbBean.setMobile(fbjson.getString("mobile"));
				fbBean.setName(fbjson.getString("name"));
				String sex = "";
				if (fbjson.getString("sex").equals("1"))
					sex = "男";
				else
					sex = "女";
				fbBean.setSex(sex);
				fbBean.setAge(fbjson.getString("age"));
				String distance = fbjson.getString("distance");
				if (!distance.equals("-")) {
					int a = Integer.parseInt(distance);
					if (a >= 1000)
						distance = "距" + a / 1000 + "k米";
					else
						distance = "距" + a + "米";
				} else {
					distance = "距" + distance + "米";
				}
				fbBean.setDistance(distance);
				fbBean.setLon(fbjson.getString("lon"));
				fbBean.setLat(fbjson.getString("lat"));
				fbBean.setIsonline(fbjson.getString("isonline"));
				fbBean.setRemarks(fbjson.getString("remarks"));
				fbBean.setNoDisturb(fbjson.getString("nodisturb"));
				Properties.friendsList.add(fbBean);
				Properties.allUsers.put(fbBean.getId(), fbBean);
			}

			Properties.strangersList.clear();
			strangers = reader.getJSONArray("strangers");
			for (i = 0; i < strangers.length(); i++) {
				JSONObject fbjson = new JSONObject();
				fbjson = strangers.getJSONObject(i);
				FriendsBean fbBean = new FriendsBean();
				fbBean.setId(fbjson.getString("id"));
				fbBean.setMobile(fbjson.getString("mobile"));
				fbBean.setName(fbjson.getString("name"));
				String sex = "";
				if (fbjson.getString("sex").equals("1"))
					sex = "男";
				else
					sex = "女";
				fbBean.setSex(sex);
				fbBean.setAge(fbjson.getString("age"));
				String distance = fbjson.getString("distance");
				if (!distance.equals("-")) {
					int a = Integer.parseInt(distance);
					if (a >= 1000)
						distance = "距" + a / 1000 + "k米";
					else
						distance = "距" + a + "米";
				} else
					distance = "距" + distance + "米";
				fbBean.setDistance(distance);
				fbBean.setLon(fbjson.getString("lon"));
				fbBean.setLat(fbjson.getString("lat"));
				fbBean.setIsonline(fbjson.getString("isonline"));
				fbBean.setRemarks("");
				fbBean.setNoDisturb(fbjson.getString("nodisturb"));
				Properties.strangersList.add(fbBean);
				Properties.allUsers.put(fbBean.getId(), fbBean);
			}

			Properties.blackList.clear();
				blacklist = reader.getJSONArray("blacklist");
				for (i = 0; i < blacklist.length(); i++) {
					JSONObject fbjson = new JSONObject();
					fbjson = blacklist.getJSONObject(i);
					FriendsBean fbBean = new FriendsBean();
					fbBean.setId(fbjson.getString("id"));
					fbBean.setMobile(fbjson.getString("mobile"));
					fbBean.setName(fbjson.getString("name"));
					String sex = "";
					if (fbjson.getString("sex").equals("1"))
						sex = "男";
					else
						sex = "女";
					fbBean.setSex(sex);
					fbBean.setAge(fbjson.getString("age"));
					String distance = fbjson.getString("distance");
					if (!distance.equals("-")) {
						int a = Integer.parseInt(distance);
						if (a >= 1000)
							distance = "距" + a / 1000 + "k米";
						else
							distance = "距" + a + "米";
					} else
						distance = "距" + distance + "米";
					fbBean.setDistance(distance);
					fbBean.setLon(fbjson.getString("lon"));
					fbBean.setLat(fbjson.getString("lat"));
					fbBean.setIsonline(fbjson.getString("isonline"));
					fbBean.setRemarks("");
					fbBean.setNoDisturb(fbjson.getString("nodisturb"));
					Properties.blackList.add(fbBean);
					Properties.allUsers.put(fbBean.getId(), fbBean);
				}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return id;
	}

	/**
	 * 编写从黑名单中删除的请求
	 * 
	 * @param desId
	 *            :目标用户Id
	 * @return
	 */
	public static JSONObject delBlack_rst(String desId) {
		// Request code 290 with the sender and target ids.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("RST", 290);
			jsonData.put("from", Properties.personalInfo.get("id"));
			jsonData.put("to", desId);
			jsonData.put("uuid", UUID.randomUUID().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * 处理从黑名单中删除请求后服务器的反馈
	 * 
	 * @return
	 */
	private static int delBlack_res() {
		// Rebuilds all three lists in the same order as addFriend_res, so the lists end up
		// matching the server's latest answer.
		int id = 0;
		try {
			id = reader.getInt("RES");

			int i;
			JSONArray friends = new JSONArray();
			JSONArray strangers = new JSONArray();
			JSONArray blacklist = new JSONArray();
			friends = new JSONArray();
			strangers = new JSONArray();
			blacklist = new JSONArray();
			Properties.friendsList.clear();
			friends = reader.getJSONArray("friends");
			for (i = 0; i < friends.length(); i++) {
				JSONObject fbjson = new JSONObject();
				fbjson = friends.getJSONObject(i);
				FriendsBean fbBean = new FriendsBean();
				fbBean.setId(fbjson.getString("id"));
				fbBean.setMobile(fbjson.getString("mobile"));
				fbBean.setName(fbjson.getString("name"));
				String sex = "";
				if (fbjson.getString("sex").equals("1"))
					sex = "男";
				else
					sex = "女";
				fbBean.setSex(sex);
				fbBean.setAge(fbjson.getString("age"));
				String distance = fbjson.getString("distance");
				if (!distance.equals("-")) {
					int a = Integer.parseInt(distance);
					if (a >= 1000)
						distance = "距" + a / 1000 + "k米";
					else
						distance = "距" + a + "米";
				} else {
					distance = "距" + distance + "米";
				}
				fbBean.setDistance(distance);
				fbBean.setLon(fbjson.getString("lon"));
				fbBean.setLat(fbjson.getString("lat"));
				fbBean.setIsonline(fbjson.getString("isonline"));
				fbBean.setRemarks(fbjson.getString("remarks"));
				fbBean.setNoDisturb(fbjson.getString("nodisturb"));
				Properties.friendsList.add(fbBean);
				Properties.allUsers.put(fbBean.getId(), fbBean);
			}

			Properties.strangersList.clear();
			strangers = reader.getJSONArray("strangers");
			for (i = 0; i < strangers.length(); i++) {
				JSONObject fbjson = new JSONObject();
				fbjson = strangers.getJSONObject(i);
				FriendsBean fbBean = new FriendsBean();
				fbBean.setId(fbjson.getString("id"));
				fbBean.setMobile(fbjson.getString("mobile"));
				fbBean.setName(fbjson.getString("name"));
				String sex = "";
				if (fbjson.getString("sex").equals("1"))
					sex = "男";
				else
					sex = "女";
				fbBean.setSex(sex);
				fbBean.setAge(fbjson.getString("age"));
				String distance = fbjson.getString("distance");
				if (!distance.equals("-")) {
					int a = Integer.parseInt(distance);
					if (a >= 1000)
						distance = "距" + a / 1000 + "k米";
					else
						distance = "距" + a + "米";
				} else
					distance = "距" + distance + "米";
				fbBean.setDistance(distance);
				fbBean.setLon(fbjson.getString("lon"));
				fbBean.setLat(fbjson.getString("lat"));
				fbBean.setIsonline(fbjson.getString("isonline"));
				fbBean.setRemarks("");
				fbBean.setNoDisturb(fbjson.getString("nodisturb"));
				Properties.strangersList.add(fbBean);
				Properties.allUsers.put(fbBean.getId(), fbBean);
			}

			Properties.blackList.clear();
				blacklist = reader.getJSONArray("blacklist");
				for (i = 0; i < blacklist.length(); i++) {
					JSONObject fbjson = new JSONObject();
					fbjson = blacklist.getJSONObject(i);
					FriendsBean fbBean = new FriendsBean();
					fbBean.setId(fbjson.getString("id"));
					fbBean.setMobile(fbjson.getString("mobile"));
					fbBean.setName(fbjson.getString("name"));
					String sex = "";
					if (fbjson.getString("sex").equals("1"))
						sex = "男";
					else
						sex = "女";
					fbBean.setSex(sex);
					fbBean.setAge(fbjson.getString("age"));
					String distance = fbjson.getString("distance");
					if (!distance.equals("-")) {
						int a = Integer.parseInt(distance);
						if (a >= 1000)
							distance = "距" + a / 1000 + "k米";
						else
							distance = "距" + a + "米";
					} else
						distance = "距" + distance + "米";
					fbBean.setDistance(distance);
					fbBean.setLon(fbjson.getString("lon"));
					fbBean.setLat(fbjson.getString("lat"));
					fbBean.setIsonline(fbjson.getString("isonline"));
					fbBean.setRemarks("");
					fbBean.setNoDisturb(fbjson.getString("nodisturb"));
					Properties.blackList.add(fbBean);
					Properties.allUsers.put(fbBean.getId(), fbBean);
				}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return id;
	}

	/**
	 * 编写发送已经分享的名单的请求
	 * 
	 * @param share
	 *            :已经分享的名单
	 * @return
	 */
	public static JSONObject share_rst(String share) {
		// Request code 305; the share string is passed through unchanged.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("RST", 305);
			jsonData.put("id", Properties.personalInfo.get("id"));
			jsonData.put("share", share);
			jsonData.put("uuid", UUID.randomUUID().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * 处理发送请求后服务器的反馈
	 * 
	 * @return
	 */
	public static int share_res() {
		// Public, but it reads whatever reply handleMsg parsed last; through handleMsg it yields
		// 305.
		int id = 0;
		try {
			id = reader.getInt("RES");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return id;
	}

	/**
	 * 编写修改个人资料的请求
	 * 
	 * @param nickName
	 * @param sex
	 * @param birthday
	 * @param qq
	 * @param province
	 * @param city
	 * @param hobby
	 * @return
	 */
	public static JSONObject changeMyInfo_rst(String nickName, String sex,
			String birthday, String qq, String province, String city,
			String hobby) {
		// Builds request code 321 and at the same time replaces the local personalInfo with the
		// new values.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("RST", 321);
			String id = Properties.personalInfo.get("id");
			jsonData.put("id", id);
			jsonData.put("name", nickName);
			// "男" becomes "1" and anything else "0"; login_res maps "1" back to 男 and others to 女,
			// so the two display values survive a round trip.
			String sex1 = sex.equals("男") ? "1" : "0";
			jsonData.put("sex", sex1);
			jsonData.put("birthday", birthday);
			jsonData.put("province", province);
			jsonData.put("city", city);
			jsonData.put("hobby", hobby);
			jsonData.put("qq", qq);
			jsonData.put("uuid", UUID.randomUUID().toString());

			// The local profile is replaced before the server answers. The clear drops the "share"
			// entry that login_res set, since it is not added back, and sex stays in display form
			// while the request carries the code.
			Properties.personalInfo.clear();
			Properties.personalInfo.put("id", id);
			Properties.personalInfo.put("name", nickName);
			Properties.personalInfo.put("sex", sex);
			Properties.personalInfo.put("birthday", birthday);
			Properties.personalInfo.put("province", province);
			Properties.personalInfo.put("city", city);
			Properties.personalInfo.put("hobby", hobby);
			Properties.personalInfo.put("qq", qq);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * 处理修改个人资料发送后的服务器反馈
	 * 
	 * @return
	 */
	private static int changeMyInfo_res() {
		// Nothing in personalInfo is rolled back here, whatever the reply says.
		int id = 0;
		try {
			id = reader.getInt("RES");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return id;
	}

	/**
	 * 编写查找好友的请求
	 * 
	 * @param nickName
	 * @param sex
	 * @param age_min
	 * @param age_max
	 * @param province
	 * @param city
	 * @param distance
	 * @param hobby
	 * @param shopName
	 * @param num
	 * @param page
	 * @return
	 */
	public static JSONObject searchFriend_rst(String nickName, String sex,
			String age_min, String age_max, String province, String city,
			String distance, String hobby, String shopName, int num, int page) {
		// Request code 336; all string filters go out as given (sex is not converted, unlike in
		// changeMyInfo_rst), and num and page go out as integers.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("RST", 336);
			jsonData.put("id", Properties.personalInfo.get("id"));
			jsonData.put("name", nickName);
			jsonData.put("sex", sex);
			jsonData.put("age_min", age_min);
			jsonData.put("age_max", age_max);
			jsonData.put("province", province);
			jsonData.put("city", city);
			jsonData.put("distance", distance);
			jsonData.put("hobby", hobby);
			jsonData.put("shopname", shopName);
			jsonData.put("num", num);
			jsonData.put("page", page);
			jsonData.put("uuid", UUID.randomUUID().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * 处理查找地图区域朋友的请求
	 */
	private static void searchFriend_res() {
		// totalpage is stored before the list is read. Entries are appended to searchList without
		// clearing it, so results from successive replies accumulate. Each entry is also put into
		// allUsers, which can replace a friend's bean, and its server remark, with one whose
		// remark is empty.
		JSONArray searchlist = new JSONArray();
		try {
			Properties.searchTotal = reader.getInt("totalpage");
			searchlist = reader.getJSONArray("searchlist");
			Log.e("搜索列表", searchlist + "");
			for (int i = 0; i < searchlist.length(); i++) {
				JSONObject fbjson = new JSONObject();
				fbjson = searchlist.getJSONObject(i);
				FriendsBean fbBean = new FriendsBean();
				fbBean.setId(fbjson.getString("id"));
				Log.e("搜索好友的值", " " + fbjson.getString("id"));
				fbBean.setMobile(fbjson.getString("mobile"));
				fbBean.setName(fbjson.getString("name"));
				String sex = "";
				if (fbjson.getString("sex").equals("1"))
					sex = "男";
				else
					sex = "女";
				fbBean.setSex(sex);
				fbBean.setAge(fbjson.getString("age"));
				String distance = fbjson.getString("distance");
				if (!distance.equals("-")) {
					int a = Integer.parseInt(distance);
					if (a >= 1000)
						distance = "距" + a / 1000 + "k米";
					else
						distance = "距" + a + "米";
				} else {
					distance = "距" + distance + "米";
				}
				fbBean.setDistance(distance);
				fbBean.setLon(fbjson.getString("lon"));
				fbBean.setLat(fbjson.getString("lat"));
				fbBean.setIsonline(fbjson.getString("isonline"));
				fbBean.setRemarks("");
				fbBean.setNoDisturb(fbjson.getString("nodisturb"));
				Properties.searchList.add(fbBean);
				Properties.allUsers.put(fbBean.getId(), fbBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 编写不受干扰请求
	 * 
	 * @param noDisturb
	 *            :是否免打扰("1"为开启)
	 * @return
	 */
	public static JSONObject changeSettings_rst(String noDisturb) {
		// Request code 513; nodisturb goes out as the number 1 only for the string "1", otherwise
		// as 0. A null argument throws NullPointerException, which the JSONException catch does
		// not handle.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("RST", 513);
			jsonData.put("id", Properties.personalInfo.get("id"));
			if (noDisturb.equals("1"))
				jsonData.put("nodisturb", 1);
			else
				jsonData.put("nodisturb", 0);
			jsonData.put("uuid", UUID.randomUUID().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * 处理不受干扰消息的反馈
	 * 
	 * @return
	 */
	private static int changeSettings_res() {
		// The local personalSettings entry for nodisturb is not updated here; login_res sets it
		// from the server on the next login.
		int id = 0;
		try {
			id = reader.getInt("RES");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return id;
	}

	/**
	 * 编写修改备注消息的请求
	 * 
	 * @param to
	 *            :目标用户的id
	 * @param remarks
	 *            :备注
	 * @return
	 */
	public static JSONObject changeRemark_rst(String to, String remarks) {
		// Request code 514 with the sender id, the target id and the new remark text.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("RST", 514);
			jsonData.put("from", Properties.personalInfo.get("id"));
			jsonData.put("to", to);
			jsonData.put("remarks", remarks);
			jsonData.put("uuid", UUID.randomUUID().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * 处理修改后服务器的反馈消息
	 * 
	 * @return
	 */
	private static int changeRemark_res() {
		// The local bean's remarks are not changed here; they change at the next rebuild of the
		// friends list from a reply.
		int id = 0;
		try {
			id = reader.getInt("RES");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return id;
	}

	/**
	 * 主动刷新好有列表应答消息
	 */
	public static void freshFriends_res() {
		// Rebuilds only friendsList. It is cleared before the try block, so a missing "friends"
		// array leaves it empty; the other lists are untouched.
		JSONArray friends = null;
		friends = new JSONArray();
		Properties.friendsList.clear();
		try {
			friends = reader.getJSONArray("friends");
			for (int i = 0; i < friends.length(); i++) {
				JSONObject fbjson = new JSONObject();
				fbjson = friends.getJSONObject(i);
				FriendsBean fbBean = new FriendsBean();
				fbBean.setId(fbjson.getString("id"));
				fbBean.setMobile(fbjson.getString("mobile"));
				fbBean.setName(fbjson.getString("name"));
				String sex = "";
				if (fbjson.getString("sex").equals("1"))
					sex = "男";
				else
					sex = "女";
				fbBean.setSex(sex);
				fbBean.setAge(fbjson.getString("age"));
				String distance = fbjson.getString("distance");
				if (!distance.equals("-")) {
					int a = Integer.parseInt(distance);
					if (a >= 1000)
						distance = "距" + a / 1000 + "k米";
					else
						distance = "距" + a + "米";
				} else {
					distance = "距" + distance + "米";
				}
				fbBean.setDistance(distance);
				fbBean.setLon(fbjson.getString("lon"));
				fbBean.setLat(fbjson.getString("lat"));
				fbBean.setIsonline(fbjson.getString("isonline"));
				fbBean.setRemarks(fbjson.getString("remarks"));
				fbBean.setNoDisturb(fbjson.getString("nodisturb"));
				Properties.friendsList.add(fbBean);
				Properties.allUsers.put(fbBean.getId(), fbBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 主动刷新陌生人列表应答消息
	 */
	public static void freshStrangers_res() {
		// Rebuilds only strangersList. It is cleared before the try block and entries get empty
		// remarks.
		JSONArray strangers = null;
		strangers = new JSONArray();
		Properties.strangersList.clear();
		try {
			strangers = reader.getJSONArray("strangers");
			for (int i = 0; i < strangers.length(); i++) {
				JSONObject fbjson = new JSONObject();
				fbjson = strangers.getJSONObject(i);
				FriendsBean fbBean = new FriendsBean();
				fbBean.setId(fbjson.getString("id"));
				fbBean.setMobile(fbjson.getString("mobile"));
				fbBean.setName(fbjson.getString("name"));
				String sex = "";
				if (fbjson.getString("sex").equals("1"))
					sex = "男";
				else
					sex = "女";
				fbBean.setSex(sex);
				fbBean.setAge(fbjson.getString("age"));
				String distance = fbjson.getString("distance");
				if (!distance.equals("-")) {
					int a = Integer.parseInt(distance);
					if (a >= 1000)
						distance = "距" + a / 1000 + "k米";
					else
						distance = "距" + a + "米";
				} else {
					distance = "距" + distance + "米";
				}
				fbBean.setDistance(distance);
				fbBean.setLon(fbjson.getString("lon"));
				fbBean.setLat(fbjson.getString("lat"));
				fbBean.setIsonline(fbjson.getString("isonline"));
				fbBean.setRemarks("");
				fbBean.setNoDisturb(fbjson.getString("nodisturb"));
				Properties.strangersList.add(fbBean);
				Properties.allUsers.put(fbBean.getId(), fbBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds only blackList from the "blacklist" array. It is cleared before the try block, so a
	 * missing array leaves it empty.
	 */
	private static void freshBlacks_res() {
		JSONArray blacks = null;
		blacks = new JSONArray();
		Properties.blackList.clear();
		try {
			blacks = reader.getJSONArray("blacklist");
			for (int i = 0; i < blacks.length(); i++) {
				JSONObject fbjson = new JSONObject();
				fbjson = blacks.getJSONObject(i);
				FriendsBean fbBean = new FriendsBean();
				fbBean.setId(fbjson.getString("id"));
				fbBean.setMobile(fbjson.getString("mobile"));
				fbBean.setName(fbjson.getString("name"));
				String sex = "";
				if (fbjson.getString("sex").equals("1"))
					sex = "男";
				else
					sex = "女";
				fbBean.setSex(sex);
				fbBean.setAge(fbjson.getString("age"));
				String distance = fbjson.getString("distance");
				if (!distance.equals("-")) {
					int a = Integer.parseInt(distance);
					if (a >= 1000)
						distance = "距" + a / 1000 + "k米";
					else
						distance = "距" + a + "米";
				} else {
					distance = "距" + distance + "米";
				}
				fbBean.setDistance(distance);
				fbBean.setLon(fbjson.getString("lon"));
				fbBean.setLat(fbjson.getString("lat"));
				fbBean.setIsonline(fbjson.getString("isonline"));
				fbBean.setRemarks("");
				fbBean.setNoDisturb(fbjson.getString("nodisturb"));
				Properties.blackList.add(fbBean);
				Properties.allUsers.put(fbBean.getId(), fbBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
