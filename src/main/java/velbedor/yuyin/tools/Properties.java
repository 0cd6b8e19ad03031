/*
 * Holds the app's shared state as static fields that screens read and write directly, plus getters
 * for the server endpoints. The values live for the whole process, so tests that change them, as
 * MainTest does with city, gpsCity and CITY, must restore the declared defaults themselves. Main
 * fills lat and lon from the last known GPS location and sets gpsCity later. User_Set_Personals
 * keeps the nine reminder switches here as well as in its table.
 */
package velbedor.yuyin.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import velbedor.yuyin.connection.SocketConnection;
import velbedor.yuyin.friends.beans.FriendsBean;
import velbedor.yuyin.friends.custom.MsgStack;
import velbedor.yuyin.friends.custom.RecentContactsListStack;
import velbedor.yuyin.personals.bean.FriendBean;
import velbedor.yuyin.shopdatabean.CanShu_Bean;
import velbedor.yuyin.shopdatabean.MerchantBean;

/**
 * 全局数据：当前城市、位置、帐号、好友、商家、折扣等状态，以及服务器各接口的地址。
 * 所有成员都是静态的，各界面直接读写。
 */
public class Properties {

	// ---------- 城市与位置 ----------
	/** 当前城市，用作请求头 headcity */
	public static String city = "北京";
	/** 1 = 已提示过是否切换到定位城市 */
	public static int CITY = 0;
	/** 定位得到的城市，定位前为 null */
	public static String gpsCity = null;
	/** 纬度 */
	public static double lat = 0.0;
	/** 经度 */
	public static double lon = 0.0;

	// ---------- 邻友：自己的帐号与连接 ----------
	public static SocketConnection con = null;
	/**
	 * The user's own account, "" until set; User_Set_Personals puts it into the 701 request, so an
	 * empty value sends an empty account field.
	 */
	public static String myaccount = "";
	public static String myname = "";
	public static String mypassword = "";
	/** 手机号，未填写时为 "" */
	public static String mobile = "";
	/** 注册时的帐号 */
	public static String faccount = "";
	public static String acccout = "";
	/** "one" = 下一个回复是登录结果 */
	public static String login_panduan = "";
	/** true = 注册/登录邻友 */
	public static boolean door = false;
	/** true = 商家微语 */
	public static boolean talk = false;
	/** 1 = 已打开过好友列表 */
	public static int Control_200 = 0;
	/** 1 = 已退出邻友 */
	public static int hide = 0;
	public static int user_update_phone = 0;
	/**
	 * These two Vectors exist from class load, so callers may add to them without a null check.
	 */
	public static Vector<FriendBean> userInfo = new Vector<FriendBean>();
	public static Vector<FriendBean> user_update_Info = new Vector<FriendBean>();

	// ---------- 邻友：好友 ----------
	public static String friendaccount = "";
	/**
	 * Friend details start as "" rather than null, so string calls on them work before they are
	 * first set.
	 */
	public static String friendname = "";
	public static String friendisline = "";
	public static String frienddistance = "";
	public static String headimage = "";
	/** 好友位置，null = 没有位置 */
	public static String f_lat = null;
	/**
	 * Read together with f_lat: Double.parseDouble(null) throws NullPointerException, so both must
	 * be checked for null before parsing.
	 */
	public static String f_lon = null;
	public static String map = "";
	/** "0" = 还没有查看留言 */
	public static String puanduan601 = "0";
	/** "yes" = 收取语音留言 */
	public static String judgeRecord_601 = "yes";
	/**
	 * These four stay null until assigned, so each reader must check for null; user_frined_Info
	 * below starts empty instead.
	 */
	public static List<FriendBean> Child_Friendbean = null;
	public static Vector<FriendBean> user_friend = null;
	public static Vector<FriendBean> user_Search_friend = null;
	public static Vector<FriendBean> user_select_message = null;
	public static Vector<FriendBean> user_frined_Info = new Vector<FriendBean>();
	/** 1 = 正在聊天 */
	public static int Chating = 0;
	/** 1 = 正在群聊 */
	public static int GroupChating = 0;
	public static int Group_chat_drawable = 0;
	public static boolean talk_messege = false;

	// ---------- 邻友：提醒设置（"1" 开，"0" 关） ----------
	public static String xtishikuang = "1";
	/**
	 * All reminders default to on. User_Set_Personals reads them in this order to seed its rows
	 * 0–8, and baocun overwrites all nine after every tap.
	 */
	public static String xshengyin = "1";
	public static String xzhendong = "1";
	public static String hshengyin = "1";
	public static String hzhendong = "1";
	public static String juli = "1";
	public static String jshengyin = "1";
	public static String jzhendong = "1";
	public static String jdianhuaxiaoxi = "1";

	// ---------- 商家微语、好友去过的商家 ----------
	public static String shop_id = "";
	/**
	 * Each of these arrays has exactly ten slots, all null at first; nothing here grows them, so
	 * an index of 10 or above throws ArrayIndexOutOfBoundsException.
	 */
	public static String[] shop_user_id = new String[10];
	public static String[] shop_user_headimag = new String[10];
	public static String[] shop_user_name = new String[10];
	public static String[] shop_user_sex = new String[10];
	public static String[] shop_user_distance = new String[10];
	public static String[] shop_user_isline = new String[10];
	/**
	 * A Vector makes single calls such as add or get synchronized, but a size check followed by
	 * get is still two separate calls.
	 */
	public static Vector<String> shop_users = new Vector<String>();
	public static String[] shopid = new String[10];
	public static String[] shopname = new String[10];
	public static String[] shopaddress = new String[10];
	public static Vector<String> where = new Vector<String>();

	// ---------- 交友 ----------
	public static boolean isFriendLogined = false;
	/**
	 * isUser_ChatPaused starts true and isUser_MainPaused starts false, so code checking them
	 * before either screen has run sees the chat as paused.
	 */
	public static boolean isUser_ChatPaused = true;
	public static boolean isUser_MainPaused = false;
	/**
	 * These maps start empty, and get on a missing key returns null.
	 */
	public static HashMap<String, String> personalInfo = new HashMap<String, String>();
	public static HashMap<String, String> personalSettings = new HashMap<String, String>();
	public static String isNew = "-1";
	public static int searchTotal = 0;
	public static HashMap<String, FriendsBean> allUsers = new HashMap<String, FriendsBean>();
	/**
	 * All these lists start empty and are shared by every screen, so clearing one clears it for
	 * everyone.
	 */
	public static List<FriendsBean> friendsList = new ArrayList<FriendsBean>();
	public static List<FriendsBean> strangersList = new ArrayList<FriendsBean>();
	public static List<FriendsBean> blackList = new ArrayList<FriendsBean>();
	public static List<FriendsBean> searchList = new ArrayList<FriendsBean>();
	public static List<FriendsBean> bookerlist = new ArrayList<FriendsBean>();
	public static List<FriendsBean> book_makefriendslist = new ArrayList<FriendsBean>();
	public static List<FriendsBean> recommenderlist = new ArrayList<FriendsBean>();
	public static RecentContactsListStack recentList = new RecentContactsListStack();
	public static MsgStack msgStack = new MsgStack();
	/**
	 * Maps a key to its list of message maps; a key with no list yet returns null from get, so the
	 * first entry for a key needs a new list put in first.
	 */
	public static HashMap<String, ArrayList<HashMap<String, String>>> chatRecord = new HashMap<String, ArrayList<HashMap<String, String>>>();

	// ---------- 商家、收藏、折扣、提示 ----------
	/** 商家大类：1 餐饮，2 娱乐，3 酒店 …… */
	public static int type = 0;
	/** Reserve_error 显示的提示编号 */
	public static int error = 0;
	public static int id = 0;
	/**
	 * Each entry's toString is id lss imgurl, the form that ReserveDetail splits.
	 */
	public static Vector<CanShu_Bean> canshu = new Vector<CanShu_Bean>();
	/** 我的收藏 */
	public static Vector<MerchantBean> favorites = new Vector<MerchantBean>();
	/** 我的折扣 */
	public static Vector<Object> discount = new Vector<Object>();
	/** 推送的折扣 */
	public static Vector<Object> discounttui = new Vector<Object>();

	// ---------- Reading / HttpGetConnection 的请求类别 ----------
	public static int user_Call = 0;
	public static int user_record = 0;
	public static int user_photo = 0;
	public static int Propelling_Movement = 0;
	public static int zhaopian = 0;
	public static int zhaoxiangpanduan = 0;

	// ---------- 服务器地址 ----------
	public static final String BASE = "http://api.service.example:8080/SJBSTWebService/";

	/** 双向回拨 */
	public static String getUsercall() {
		// Every endpoint getter below returns BASE plus a fixed path, with no slash or query
		// added, so changing BASE moves all of them together; this one yields BASE followed by
		// "Usercall".
		return BASE + "Usercall";
	}

	/** 附近商家的折扣推送 */
	public static String getConnMessageDis() {
		return BASE + "ConnMessageDis";
	}

	/** 上传商家图片 */
	public static String gettupian() {
		return BASE + "tupian";
	}

	/** 折扣搜索列表 */
	public static String getConnDisCountList() {
		return BASE + "ConnDisCountList";
	}

	/** 商家详情 */
	public static String getShopDetailedUrl() {
		return BASE + "ShopDetailedUrl";
	}

	/** 分类商家列表 */
	public static String getListShopData() {
		return BASE + "ListShopData";
	}

	/** 打折商家列表 */
	public static String getDiscountDataList() {
		return BASE + "DiscountDataList";
	}

	/** 关键字搜索 */
	public static String getSearchListUrl() {
		return BASE + "SearchListUrl";
	}

	/** 免费电话 */
	public static String getFreeCallUrl() {
		return BASE + "FreeCallUrl";
	}

	/** 折扣短信 */
	public static String getDiscountMesUrl() {
		return BASE + "DiscountMesUrl";
	}

	/** 酒店预订短信 */
	public static String getConnHotelCountMSM() {
		return BASE + "ConnHotelCountMSM";
	}

	/** 电话、短信次数 */
	public static String getcishu() {
		return BASE + "cishu";
	}

	/** 转发折扣 */
	public static String getfwdDiscount() {
		return BASE + "fwdDiscount";
	}

	/** 点评列表 */
	public static String getReviewsQueryUrl() {
		return BASE + "ReviewsQueryUrl";
	}

	/** 发表点评 */
	public static String getInsertReviewsUrl() {
		return BASE + "InsertReviewsUrl";
	}

	/** 推荐商家 */
	public static String getRecommendUrl() {
		return BASE + "RecommendUrl";
	}

	/** 报到 */
	public static String getConnReports() {
		return BASE + "ConnReports";
	}

	/** 分享商家 */
	public static String getFenXiang() {
		return BASE + "FenXiang";
	}

	/** 纠错 */
	public static String getShopAmendUrl() {
		return BASE + "ShopAmendUrl";
	}

	/** 省内城市 */
	public static String getConnProvince() {
		return BASE + "ConnProvince";
	}

	/** 区域、类别菜单 */
	public static String getConnListMenu() {
		return BASE + "ConnListMenu";
	}

	/** 发布折扣 */
	public static String getConnDiscount() {
		return BASE + "ConnDiscount";
	}

	/** 预订返利 */
	public static String getYuDingUserInfo() {
		return BASE + "YuDingUserInfo";
	}

	/** 预订过该商家的人 */
	public static String getBookSingleDetailUrl2() {
		return BASE + "BookSingleDetailUrl2";
	}

	/** 预订该商家交友 */
	public static String getConnBookFriends() {
		return BASE + "ConnBookFriends";
	}

	/** 谁推荐了该商家 */
	public static String getConnWhoTuijian() {
		return BASE + "ConnWhoTuijian";
	}

	/** TA的生活 */
	public static String getTaLife() {
		return BASE + "TaLife";
	}

	/** 发表过的点评 */
	public static String getComment() {
		return BASE + "Comment";
	}

	/** 好地方推荐 */
	public static String getPostedDiscount() {
		return BASE + "PostedDiscount";
	}

	/** 去过哪 */
	public static String getWhere() {
		return BASE + "Where";
	}

	/** 预定生活 */
	public static String getYDLift() {
		return BASE + "YDLift";
	}

	/** 已领折扣 */
	public static String getDiscount() {
		return BASE + "Discount";
	}

	/** 转发的折扣 */
	public static String getForwardDiscount() {
		return BASE + "ForwardDiscount";
	}

	/** 发布的折扣 */
	public static String getUserResShopMessage() {
		return BASE + "UserResShopMessage";
	}

	/** 意见反馈 */
	public static String getUserFeedback() {
		return BASE + "UserFeedback";
	}

	/**
	 * 分享短信末尾的客户端说明和下载地址（与“我的收藏”分享短信里的相同）。
	 */
	public static String getCode(int n) {
		return "手机Android客户端http://www.app-download.example/mobileclient/down.aspx";
	}
}
