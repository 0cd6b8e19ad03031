/*
 * Names the protocol code for each request (RST_) and for its response (RES_); each pair shares
 * one value, so a response can be matched against the code of the request it answers.
 * SocketService implements this interface so it can use the names unqualified in its switch.
 */
package velbedor.yuyin.friends.custom;

public interface UDP_Sign {
    /**
     * Because each RST_ and RES_ pair is equal, a switch can list only one name of a pair; listing
     * both makes a duplicate case label, which does not compile.
     */
    public static final int RST_LOGOUT = 0x0000;// 注销
    public static final int RES_LOGOUT = 0x0000;
    public static final int RST_LOGIN = 0x0001;// 登录
    public static final int RES_LOGIN = 0x0001;
    public static final int RST_KEEP = 0x0002;// 在线保持
    public static final int RES_KEEP = 0x0002;

    /**
     * Friend, blacklist, profile, search, TALIFE and share codes take values in 0x01xx, while the
     * settings and remark codes take values in 0x02xx.
     */
    public static final int RST_ADDFRIEND = 0x0111;// 添加好友
    public static final int RES_ADDFRIEND = 0x0111;
    public static final int RST_DELFRIEND = 0x0112;// 删除好友
    public static final int RES_DELFRIEND = 0x0112;
    public static final int RST_ADDBLACK = 0x0121;// 添加黑名单
    public static final int RES_ADDBLACK = 0x0121;
    public static final int RST_DELBLACK = 0x0122;// 删除黑名单
    public static final int RES_DELBLACK = 0x0122;
    public static final int RST_CHGSETTING = 0x0201;// 修改配置
    public static final int RES_CHGSETTING = 0x0201;
    public static final int RST_CHGREMARK = 0x0202;// 修改备注
    public static final int RES_CHGREMARK = 0x0202;
    public static final int RST_CHGINFO = 0x0141;// 修改个人资料
    public static final int RES_CHGINFO = 0x0141;
    public static final int RST_SEARCHFRIEND = 0x0150;// 查询好友
    public static final int RES_SEARCHFRIEND = 0x0150;

    /**
     * Message and call codes lie between 0x0010 and 0x0031; a code with no case in SocketService's
     * receiver causes no interrupt there.
     */
    public static final int RST_RECVMSG = 0x0012;// 上传已收短信
    public static final int RES_RECVMSG = 0x0012;
    public static final int RST_RECVNEWMSG = 0x0022;// 收取新短信回执
    public static final int RES_RECVNEWMSG = 0x0022;
    public static final int RST_OFFLINEMSG = 0x0010;// 取离线消息
    public static final int RES_OFFLINEMSG = 0x0010;
    public static final int RST_SENDMSG = 0x0011;// 发送短信
    public static final int RES_SENDMSG = 0x0011;
    public static final int RST_FREECALL = 0x0030;// 免费通话
    public static final int RES_FREECALL = 0x0030;
    public static final int RST_FREEMSG = 0x0031;// 免费短信
    public static final int RES_FREEMSG = 0x0031;
    public static final int RST_TALIFE = 0x0130;// TALIFE
    public static final int RES_TALIFE = 0x0130;
    public static final int RST_SHARE = 0x0131;// 分享
    public static final int RES_SHARE = 0x0131;

    /**
     * The list refresh codes take the values 0x0301 to 0x0304.
     */
    public static final int RST_FRESHFRIEND = 0x0301;// 刷新好友列表
    public static final int RES_FRESHFRIEND = 0x0301;
    public static final int RST_FRESHSTRANGER = 0x0302;// 刷新陌生人列表
    public static final int RES_FRESHSTRANGER = 0x0302;
    public static final int RST_FRESHBLACK = 0x0303;// 刷新黑名单列表
    public static final int RES_FRESHBLACK = 0x0303;
    public static final int RST_FRESHRECENT = 0x0304;// 刷新最近列表
    public static final int RES_FRESHRECENT = 0x0304;
}
