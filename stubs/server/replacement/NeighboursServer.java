// Stands in for the neighbours ("邻友") chat server www.voicechat.example:5050, which
// velbedor.yuyin.connection.SocketConnection connects to (driven by personals/JumpActivty and the personals screens).
// It listens on 127.0.0.2:5050 (stubs/hosts points the name there) and speaks the same XML-ish protocol:
// requests "<REQUEST>key</Key>NNN<SJBST>field<SJBST>…</REQUEST>" (the key is ignored), replies
// "<RESPONSE><rId>NNN</rId><RequestCcode>CCC</RequestCcode>…</RESPONSE>", one reply per write, UTF-8, no newline.
// State (accounts, relations, kept messages, shops visited) is in memory, seeded with four made-up accounts; the shops
// are those of webdata.txt, read through WebService.
package replacement;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * An accept thread wraps each socket in a Conn whose reader cuts frames at the end marker, drops
 * everything up to and including the key, and passes the rest to the class-synchronized handle,
 * which splits on the separator and dispatches on the first field's code. Handlers change the
 * shared static accounts and put replies on the asking Conn's queue or on other online accounts'
 * queues, and each Conn's writer thread sends them one at a time with the gap between. Login ties
 * an account to one Conn and pushes a sign -2 message to any earlier one; a closed reader stops
 * the writer and gone tells online friends that the account went offline. Messages for offline
 * accounts wait in messages until 601 or in pending until the first friend list after login, and
 * start returns quietly when the port is already bound.
 */
public class NeighboursServer {
	public static final String HOST = "127.0.0.2";
	public static final int PORT = 5050;
	/** Pause after each write to one client: SocketConnection reads whatever is available, so two replies must never queue up. */
	public static long gap = 300;
	/** Price of a free call (901, 902) in fen. */
	public static int callPrice = 50;
	/** Balance of a newly registered account in fen. */
	public static int startBalance = 1000;

	/** An account; relations maps the other account's id to what he is to this one. */
	public static class Account {
		public String id, mobile, password, second, name, sex, birthday, province, city;
		public String bloodType = "null", professional = "null", objective = "-1", marriage = "null", shapeType = "-1";
		public String appearance = "null", enjoy = "null", character = "null", introduction = "null", headImag = "-1";
		/** Location do-not-disturb sign (701/307): "1" hides the distance. */
		public String wsign = "0";
		/** City last sent with 200, the group of the group chat. */
		public String nowCity;
		public double lat = Double.NaN, lon = Double.NaN;
		/** Balance in fen. */
		public int balance;
		/** Code sent for a change of mobile (105) and the mobile it is for. */
		public String code, newMobile;
		public final Map<String, Relation> relations = new LinkedHashMap<String, Relation>();
		/** Shop ids where the account has been. */
		public final List<String> shops = new ArrayList<String>();
		/** Messages kept for 601: type "1" text, "5" voice, "3" friend request. */
		public final List<Msg> messages = new ArrayList<Msg>();
		/** 300 pushes (Sign 4, 7) kept until the account next fetches its list. */
		public final List<Msg> pending = new ArrayList<Msg>();
		Conn conn;
	}

	/** kind "1" friend, "2" stranger, "3" blacklist. */
	public static class Relation {
		public String kind, remark = "";
		Relation(String kind) {
			this.kind = kind;
		}
	}

	public static class Msg {
		public String type, from, fromName, time, info;
		Msg(String type, String from, String fromName, String time, String info) {
			this.type = type;
			this.from = from;
			this.fromName = fromName;
			this.time = time;
			this.info = info;
		}
	}

	public static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** Calls placed (901, 902): "caller->callee time". */
	public static final List<String> calls = new ArrayList<String>();
	/** Group messages (800/1): "id time text". */
	public static final List<String> groupLog = new ArrayList<String>();
	private static int nextId = 10005;
	private static boolean started = false;

	static {
		Account a = seed("10001", "13800000001", "123456", "lvse", "张小明", "0", "1988-03-12", 38.0428, 114.5149, 2500, "101", "102");
		Account b = seed("10002", "13800000002", "654321", "lanse", "李小红", "1", "1990-07-21", 38.0470, 114.5190, 800, "101", "103");
		Account c = seed("10003", "13800000003", "123456", "hongse", "王大力", "0", "1985-11-02", 38.0810, 114.4790, 0, "102");
		Account d = seed("10004", "13800000004", "123456", "baise", "赵丽", "1", "1992-01-30", 38.0436, 114.5168, 1200, "101");
		relate(a, b, "1").remark = "小红";
		relate(a, c, "1");
		relate(a, d, "2");
		relate(b, a, "1");
		relate(b, d, "3");
		relate(c, a, "1");
		relate(d, a, "2");
		a.messages.add(new Msg("1", "10003", "王大力", "2012-05-01 18:20:00", "今晚一起吃饭吗？"));
		a.messages.add(new Msg("5", "10002", "小红", "2012-05-01 19:02:11", "10002-0501.amr"));
		c.messages.add(new Msg("3", "10004", "赵丽", "2012-05-02 09:15:00", ""));
	}

	private static Account seed(String id, String mobile, String password, String second, String name, String sex,
			String birthday, double lat, double lon, int balance, String... visited) {
		Account a = create(id, mobile, password, name, sex, "石家庄");
		a.second = second;
		a.birthday = birthday;
		a.lat = lat;
		a.lon = lon;
		a.balance = balance;
		a.shops.addAll(Arrays.asList(visited));
		return a;
	}

	private static Account create(String id, String mobile, String password, String name, String sex, String city) {
		Account a = new Account();
		a.id = id;
		a.mobile = mobile;
		a.password = password;
		a.name = name;
		a.sex = sex;
		a.birthday = "1990-01-01";
		a.province = WebService.province(city);
		a.city = city;
		accounts.put(id, a);
		return a;
	}

	private static Relation relate(Account a, Account b, String kind) {
		Relation r = a.relations.get(b.id);
		if (r == null) {
			r = new Relation(kind);
			a.relations.put(b.id, r);
		}
		r.kind = kind;
		return r;
	}

	// ---- what tests read ----

	/** The account with this id or mobile, or null. */
	public static synchronized Account account(String idOrMobile) {
		if (accounts.containsKey(idOrMobile)) {
			return accounts.get(idOrMobile);
		}
		for (Account a : accounts.values()) {
			if (a.mobile.equals(idOrMobile)) {
				return a;
			}
		}
		return null;
	}

	public static synchronized String password(String idOrMobile) {
		Account a = account(idOrMobile);
		return a == null ? null : a.password;
	}

	/** "1" friend, "2" stranger, "3" blacklist, null none: what other is to me. */
	public static synchronized String relation(String me, String other) {
		Relation r = accounts.get(me).relations.get(other);
		return r == null ? null : r.kind;
	}

	public static synchronized String remark(String me, String other) {
		Relation r = accounts.get(me).relations.get(other);
		return r == null ? null : r.remark;
	}

	public static synchronized boolean online(String id) {
		Account a = accounts.get(id);
		return a != null && a.conn != null && !a.conn.closed;
	}

	// ---- server ----

	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		final ServerSocket server;
		try {
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(InetAddress.getByName(HOST), PORT));
		} catch (BindException e) {
			return;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Conn c = new Conn(server.accept());
						Thread r = new Thread(new Runnable() {
							public void run() {
								c.read();
							}
						}, "neighbours-read");
						r.setDaemon(true);
						r.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "neighbours-accept");
		t.setDaemon(true);
		t.start();
	}

	/** One client connection: a reader thread frames requests on </REQUEST>, a writer thread sends one reply per write. */
	static class Conn {
		static final byte[] END = "</REQUEST>".getBytes();
		static final byte[] STOP = new byte[0];
		final Socket socket;
		final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
		volatile boolean closed;
		/** Account logged in here (103); mobile named here by 910/101/201. */
		String account, mobile;
		/** Whether the friend list was sent since the login; kept 300 pushes follow the first one. */
		boolean listed;

		Conn(Socket socket) {
			this.socket = socket;
			Thread w = new Thread(new Runnable() {
				public void run() {
					write();
				}
			}, "neighbours-write");
			w.setDaemon(true);
			w.start();
		}

		void send(String reply) {
			try {
				queue.put(reply.getBytes("UTF-8"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		void write() {
			try {
				OutputStream out = socket.getOutputStream();
				while (true) {
					byte[] b = queue.take();
					if (b == STOP) {
						return;
					}
					out.write(b);
					out.flush();
					Thread.sleep(gap);
				}
			} catch (Exception e) {
			}
		}

		void read() {
			try {
				InputStream in = socket.getInputStream();
				byte[] b = new byte[4096];
				byte[] all = new byte[0];
				int n;
				while ((n = in.read(b)) != -1) {
					all = Arrays.copyOf(all, all.length + n);
					System.arraycopy(b, 0, all, all.length - n, n);
					int end;
					while ((end = indexOf(all, END)) >= 0) {
						String frame = new String(all, 0, end, "UTF-8");
						all = Arrays.copyOfRange(all, end + END.length, all.length);
						int k = frame.indexOf("</Key>");
						if (k >= 0) {
							handle(this, frame.substring(k + 6));
						}
					}
				}
			} catch (IOException e) {
			} finally {
				closed = true;
				queue.add(STOP);
				try {
					socket.close();
				} catch (IOException e) {
				}
				gone(this);
			}
		}

		static int indexOf(byte[] a, byte[] p) {
			for (int i = 0; i + p.length <= a.length; i++) {
				int j = 0;
				while (j < p.length && a[i + j] == p[j]) {
					j++;
				}
				if (j == p.length) {
					return i;
				}
			}
			return -1;
		}
	}

	// ---- protocol ----

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String t(String tag, String value) {
		String v = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + tag + ">" + v + "</" + tag + ">";
	}

	static String reply(String rId, String code, String payload) {
		return "<RESPONSE><rId>" + rId + "</rId><RequestCcode>" + code + "</RequestCcode>" + payload + "</RESPONSE>";
	}

	static String arg(String[] f, int i) {
		return i < f.length ? f[i] : "";
	}

	/** Fields from..to-1 joined again: free text may itself hold the separator. */
	static String join(String[] f, int from, int to) {
		StringBuilder s = new StringBuilder();
		for (int i = from; i < to; i++) {
			s.append(i > from ? "<SJBST>" : "").append(f[i]);
		}
		return s.toString();
	}

	static boolean set(String v) {
		return v != null && !v.equals("null") && !v.equals("");
	}

	/** Field i, or old when it is "null" or empty. */
	static String or(String[] f, int i, String old) {
		return set(arg(f, i)) ? arg(f, i) : old;
	}

	static boolean isOnline(Account a) {
		return a.conn != null && !a.conn.closed;
	}

	/** The name viewer knows subject by: his remark, else the nickname. */
	static String nameFor(Account viewer, Account subject) {
		Relation r = viewer.relations.get(subject.id);
		return r != null && r.remark.length() > 0 ? r.remark : subject.name;
	}

	static boolean blocks(Account a, Account b) {
		Relation r = a.relations.get(b.id);
		return r != null && r.kind.equals("3");
	}

	static void position(Account a, String lat, String lon) {
		try {
			double la = Double.parseDouble(lat.trim()), lo = Double.parseDouble(lon.trim());
			if (la != 0 || lo != 0) {
				a.lat = la;
				a.lon = lo;
			}
		} catch (Exception e) {
		}
	}

	/** "650米" under a kilometre, else "5.2km"; "-1" when unknown or hidden. */
	static String distance(double lat, double lon, Account b) {
		if (Double.isNaN(lat) || Double.isNaN(b.lat) || b.wsign.equals("1")) {
			return "-1";
		}
		double d = WebService.dist(new double[] { lat, lon }, new double[] { b.lat, b.lon });
		return d < 1000 ? Math.round(d) + "米" : Math.round(d / 100) / 10.0 + "km";
	}

	static String money(int fen) {
		return fen / 100 + "." + (fen % 100 < 10 ? "0" : "") + fen % 100;
	}

	static String profile(Account a) {
		return t("IdNumber", a.id) + t("HeadImag", a.headImag) + t("SName", a.name) + t("Sex", a.sex)
				+ t("Mobile", a.mobile) + t("Brithday", a.birthday) + t("Province", a.province) + t("City", a.city)
				+ t("BloodType", a.bloodType) + t("Professional", a.professional) + t("Objective", a.objective)
				+ t("Marriage", a.marriage) + t("ShapeType", a.shapeType) + t("Appearance", a.appearance)
				+ t("Enjoy", a.enjoy) + t("Character", a.character) + t("Introduction", a.introduction)
				+ t("IsLine", isOnline(a) ? "1" : "0");
	}

	static String shopList(Account a, int max) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.shops.size() && i < max; i++) {
			Map<String, String> p = WebService.shop(a.shops.get(i));
			s.append(t("ShopId", p.get("id"))).append(t("ShopName", p.get("name"))).append(t("ShopAddress", p.get("address")));
		}
		return s.toString();
	}

	/** A kind 300 message as SocketConnection and JumpActivty.friend() read it. */
	static String push300(String sign, String id, String name, String time, String content) {
		return reply("300", "200", t("Sign", sign) + t("Id", id) + t("UserName", name) + t("SentTime", time)
				+ t("Content", content) + t("HeadImag", "-1"));
	}

	/** Pushes a chat (1) or voice (5) message to b at once, or keeps it for his 601. */
	static void deliver(Account from, Account b, String type, String text) {
		Msg m = new Msg(type, from.id, nameFor(b, from), now(), text);
		if (!b.relations.containsKey(from.id)) {
			relate(b, from, "2");
		}
		if (isOnline(b)) {
			b.conn.send(push300(type, m.from, m.fromName, m.time, m.info));
		} else {
			b.messages.add(m);
		}
	}

	/** Pushes a friend request (3) or its answers (4, 7) to b, or keeps it: a request for his 601, an answer for his next list. */
	static void notice(Account from, Account b, String sign) {
		Msg m = new Msg(sign, from.id, nameFor(b, from), now(), "");
		if (isOnline(b)) {
			b.conn.send(push300(sign, m.from, m.fromName, m.time, ""));
		} else {
			(sign.equals("3") ? b.messages : b.pending).add(m);
		}
	}

	/** 800/2 (came online) or 800/-2 (went offline) to a's online friends. */
	static void presence(Account a, String sign) {
		for (Account x : accounts.values()) {
			Relation r = x.relations.get(a.id);
			if (x != a && isOnline(x) && r != null && r.kind.equals("1")) {
				x.conn.send(reply("800", "200", t("Sign", sign) + t("Id", a.id) + t("UserName", nameFor(x, a))
						+ t("SentTime", now())));
			}
		}
	}

	static void login(Conn c, Account a) {
		if (c.account != null && !c.account.equals(a.id)) {
			Account old = accounts.get(c.account);
			if (old.conn == c) {
				old.conn = null;
				presence(old, "-2");
			}
		}
		boolean was = isOnline(a);
		if (was && a.conn != c) {
			a.conn.account = null;
			a.conn.send(push300("-2", a.id, a.name, now(), ""));
		}
		a.conn = c;
		c.account = a.id;
		c.listed = false;
		if (!was) {
			presence(a, "2");
		}
	}

	static synchronized void gone(Conn c) {
		if (c.account != null) {
			Account a = accounts.get(c.account);
			if (a.conn == c) {
				a.conn = null;
				presence(a, "-2");
			}
		}
	}

	static Account register(Conn c, String mobile, String password, String name, String sex, String city) {
		Account a = create(String.valueOf(nextId++), mobile, password, name, sex.equals("0") ? "0" : "1",
				set(city) ? city : "石家庄");
		a.balance = startBalance;
		c.mobile = mobile;
		return a;
	}

	static synchronized void handle(Conn c, String body) {
		String[] f = body.split("<SJBST>", -1);
		String code = f[0].trim();
		String r = null;
		Account me, o;
		if (code.equals("910") || code.equals("101") || code.equals("201")) {
			// register by mobile: 910 [mobile, password, nickname, sex, city]; 101 the same (+ second password);
			// 201 [mobile] with the app's defaults, after which the app logs in with 123456
			String mobile = arg(f, 1).trim();
			me = account(mobile);
			String ok = code.equals("201") ? "200" : me != null ? (code.equals("910") ? "202" : "204") : "200";
			if (!mobile.matches("1\\d{10}")) {
				ok = "413";
			} else if (me == null && code.equals("201")) {
				me = register(c, mobile, "123456", "手百订友", "1", "石家庄");
			} else if (me == null && !arg(f, 2).matches(".{6,10}")) {
				ok = "412";
			} else if (me == null && arg(f, 3).trim().length() == 0) {
				ok = "205";
			} else if (me == null) {
				me = register(c, mobile, arg(f, 2), arg(f, 3).trim(), arg(f, 4), arg(f, 5));
				me.second = set(arg(f, 6)) ? arg(f, 6) : null;
			} else {
				c.mobile = mobile;
			}
			r = reply(code, ok, me == null ? "" : t("IdNumber", me.id));
		} else if (code.equals("103")) {
			// login [null, mobile, password, lat, lon]
			me = account(arg(f, 2));
			if (me == null && set(arg(f, 1))) {
				me = accounts.get(arg(f, 1));
			}
			if (me == null) {
				r = reply(code, "413", "");
			} else if (!me.password.equals(arg(f, 3))) {
				r = reply(code, "201", "");
			} else {
				position(me, arg(f, 4), arg(f, 5));
				login(c, me);
				r = reply(code, "200", profile(me));
			}
		} else if (code.equals("104")) {
			// recover the password [account or mobile, question, second password]
			me = account(arg(f, 1).trim());
			boolean ok = me != null && me.second != null && me.second.equals(join(f, 3, f.length).trim());
			r = reply(code, ok ? "200" : "201", ok ? t("PassWord", me.password) : "");
		} else if (code.equals("105")) {
			// ask for a code to change the mobile [account, new mobile]
			me = accounts.get(arg(f, 1));
			if (me != null) {
				me.newMobile = arg(f, 2);
				me.code = String.valueOf(100000 + (int) (Math.random() * 900000));
			}
			r = reply(code, me == null ? "413" : "200", "");
		} else if (code.equals("107")) {
			// change the mobile with that code [account, new mobile, code]
			me = accounts.get(arg(f, 1));
			String ok = "200";
			if (me == null) {
				ok = "413";
			} else if (me.code == null) {
				ok = "205";
			} else if (account(arg(f, 2)) != null) {
				ok = "202";
			} else if (!me.code.equals(arg(f, 3)) || !arg(f, 2).equals(me.newMobile)) {
				ok = "412";
			} else {
				me.mobile = me.newMobile;
				me.code = null;
			}
			r = reply(code, ok, "");
		} else if (code.equals("110")) {
			// change the password [account, old, new, null]
			me = accounts.get(arg(f, 1));
			boolean ok = me != null && me.password.equals(arg(f, 2)) && arg(f, 3).length() > 0;
			if (ok) {
				me.password = arg(f, 3);
			}
			r = reply(code, ok ? "200" : "201", "");
		} else if (code.equals("200")) {
			// friend list [me, city, lat, lon]
			me = accounts.get(arg(f, 1));
			if (me == null) {
				r = reply(code, "201", "");
			} else {
				if (set(arg(f, 2))) {
					me.nowCity = arg(f, 2);
				}
				position(me, arg(f, 3), arg(f, 4));
				String[] lists = { "FriendList", "StrangerList", "BackList" };
				StringBuilder s = new StringBuilder();
				for (int k = 0; k < 3; k++) {
					s.append("<").append(lists[k]).append(">");
					for (int on = 1; on >= 0; on--) {
						for (Map.Entry<String, Relation> e : me.relations.entrySet()) {
							o = accounts.get(e.getKey());
							if (e.getValue().kind.equals(String.valueOf(k + 1)) && isOnline(o) == (on == 1)) {
								String tag = on == 1 ? "OnLineUser" : "UserList";
								s.append("<" + tag + ">").append(t("IdNumber", o.id)).append(t("SName", nameFor(me, o)))
										.append(t("HeadImag", o.headImag)).append(t("Distance", distance(me.lat, me.lon, o)))
										.append("</" + tag + ">");
							}
						}
					}
					s.append("</").append(lists[k]).append(">");
				}
				r = reply(code, "200", s.toString());
				if (me.conn == c && !c.listed) {
					c.listed = true;
					c.send(r);
					for (Msg m : me.pending) {
						c.send(push300(m.type, m.from, m.fromName, m.time, ""));
					}
					me.pending.clear();
					r = null;
				}
			}
		} else if (code.equals("300")) {
			// [me, other, Sign, text]: 1 chat, 5 voice, 3 friend request, 4 accept, 7 acknowledge
			me = accounts.get(arg(f, 1));
			o = accounts.get(arg(f, 2));
			String sign = arg(f, 3);
			if (me == null || o == null || me == o || blocks(o, me) && !sign.equals("7")) {
				r = reply(code, "201", "");
			} else if (sign.equals("1") || sign.equals("5")) {
				deliver(me, o, sign, join(f, 4, f.length));
				if (!me.relations.containsKey(o.id)) {
					relate(me, o, "2");
				}
				r = push300("9", o.id, nameFor(me, o), now(), "");
			} else if (sign.equals("3")) {
				Relation x = me.relations.get(o.id);
				if (x == null || !x.kind.equals("1")) {
					boolean asked = false;
					for (Msg m : o.messages) {
						asked |= m.type.equals("3") && m.from.equals(me.id);
					}
					if (!asked) {
						notice(me, o, "3");
					}
				}
				r = push300("9", o.id, nameFor(me, o), now(), "");
			} else if (sign.equals("4") || sign.equals("7")) {
				if (sign.equals("4")) {
					relate(me, o, "1");
					relate(o, me, "1");
				}
				notice(me, o, sign);
				r = push300("", o.id, nameFor(me, o), now(), "");
			} else {
				r = push300("9", o.id, nameFor(me, o), now(), "");
			}
		} else if (code.equals("301") || code.equals("302")) {
			// blacklist [me, other, 1] / delete [me, other]; a friendship the other side had becomes a stranger
			me = accounts.get(arg(f, 1));
			o = accounts.get(arg(f, 2));
			if (me == null || o == null) {
				r = reply(code, "201", "");
			} else {
				if (code.equals("301")) {
					relate(me, o, "3");
				} else {
					me.relations.remove(o.id);
				}
				Relation x = o.relations.get(me.id);
				if (x != null && x.kind.equals("1")) {
					x.kind = "2";
				}
				r = reply(code, "200", "");
			}
		} else if (code.equals("401")) {
			// location [other]
			o = accounts.get(arg(f, 1));
			boolean ok = o != null && !Double.isNaN(o.lat) && !o.wsign.equals("1");
			r = reply(code, ok ? "200" : "201", ok ? t("Longitude", String.valueOf(o.lon)) + t("Latitude", String.valueOf(o.lat)) : "");
		} else if (code.equals("501")) {
			// remark [me, other, remark]
			me = accounts.get(arg(f, 1));
			Relation x = me == null ? null : me.relations.get(arg(f, 2));
			String remark = join(f, 3, f.length).trim();
			if (x == null) {
				r = reply(code, "413", "");
			} else if (remark.length() == 0) {
				r = reply(code, "201", "");
			} else {
				x.remark = remark;
				r = reply(code, "200", "");
			}
		} else if (code.equals("502")) {
			// search people [me, keyword, sex ("0", "1", else any), city, page size, page]; "null", "" or "-1" matches anything
			me = accounts.get(arg(f, 1));
			String key = arg(f, 2).trim(), sex = arg(f, 3), city = arg(f, 4);
			List<Account> found = new ArrayList<Account>();
			for (Account a : accounts.values()) {
				if (a != me && (!set(key) || key.equals("-1") || a.name.contains(key) || a.mobile.equals(key) || a.id.equals(key))
						&& (!sex.matches("[01]") || a.sex.equals(sex))
						&& (!set(city) || city.equals("-1") || a.city.equals(city))) {
					found.add(a);
				}
			}
			int size = 10, page = 1;
			try {
				size = Integer.parseInt(arg(f, 5));
				page = Integer.parseInt(arg(f, 6));
			} catch (NumberFormatException e) {
			}
			StringBuilder s = new StringBuilder(t("Amount", String.valueOf(found.size())));
			for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) {
				o = found.get(i);
				s.append("<UserList>").append(t("IdNumber", o.id)).append(t("HeadImag", o.headImag)).append(t("SName", o.name))
						.append(t("Sex", o.sex)).append(t("Distance", me == null ? "-1" : distance(me.lat, me.lon, o)))
						.append(t("IsLine", isOnline(o) ? "1" : "0")).append("</UserList>");
			}
			r = reply(code, found.isEmpty() ? "201" : "200", s.toString());
		} else if (code.equals("601")) {
			// kept messages [me]; none is 201 (an empty 200 makes JumpActivty read yuyin[0] of an empty array)
			me = accounts.get(arg(f, 1));
			if (me == null || me.messages.isEmpty()) {
				r = reply(code, "201", "");
			} else {
				StringBuilder s = new StringBuilder();
				for (Msg m : me.messages) {
					s.append("<Message>").append(t("Type", m.type)).append(t("IdNumber", m.from)).append(t("SendName", m.fromName))
							.append(t("AcceptName", me.name)).append(t("Time", m.time)).append(t("Info", m.info)).append("</Message>");
				}
				me.messages.clear();
				r = reply(code, "200", s.toString());
			}
		} else if (code.equals("700")) {
			// profile [id, password, name, sex, mobile, birthday, province, city, blood type, profession, objective,
			// marriage, shape, appearance, hobbies, character, introduction, 6666]; "null" leaves a field as it was
			me = accounts.get(arg(f, 1));
			Account other = set(arg(f, 5)) ? account(arg(f, 5)) : null;
			if (me == null) {
				r = reply(code, "413", "");
			} else if (other != null && other != me) {
				r = reply(code, "201", "");
			} else {
				me.name = or(f, 3, me.name);
				me.sex = or(f, 4, me.sex);
				me.mobile = or(f, 5, me.mobile);
				me.birthday = or(f, 6, me.birthday);
				me.province = or(f, 7, me.province);
				me.city = or(f, 8, me.city);
				me.bloodType = or(f, 9, me.bloodType);
				me.professional = or(f, 10, me.professional);
				me.objective = or(f, 11, me.objective);
				me.marriage = or(f, 12, me.marriage);
				me.shapeType = or(f, 13, me.shapeType);
				me.appearance = or(f, 14, me.appearance);
				me.enjoy = or(f, 15, me.enjoy);
				me.character = or(f, 16, me.character);
				me.introduction = or(f, 17, me.introduction);
				r = reply(code, "200", "");
			}
		} else if (code.equals("701") || code.equals("307")) {
			// settings [me, wsign] and signature [me, wsign, lat, lon]
			me = accounts.get(arg(f, 1));
			if (me != null) {
				me.wsign = arg(f, 2);
				position(me, arg(f, 3), arg(f, 4));
			}
			r = reply(code, me == null ? "201" : "200", "");
		} else if (code.equals("800")) {
			// group chat [me, 1, text] to the others online in the same city; no reply to the sender
			me = accounts.get(arg(f, 1));
			if (me != null) {
				String text = join(f, 3, f.length), time = now();
				String city = me.nowCity != null ? me.nowCity : me.city;
				groupLog.add(me.id + " " + time + " " + text);
				for (Account x : accounts.values()) {
					if (x != me && isOnline(x) && city.equals(x.nowCity != null ? x.nowCity : x.city) && !blocks(x, me)) {
						x.conn.send(reply("800", "200", t("Sign", "1") + t("Id", me.id) + t("UserName", nameFor(x, me))
								+ t("SentTime", time) + t("Content", text)));
					}
				}
			}
		} else if (code.equals("900") || code.equals("914")) {
			// leave a message: 900 [text, me, friend], 914 [text, my mobile, shop customer]
			me = account(arg(f, f.length - 2));
			o = account(arg(f, f.length - 1));
			boolean ok = f.length >= 4 && me != null && o != null && me != o && !blocks(o, me);
			if (ok) {
				deliver(me, o, "1", join(f, 1, f.length - 2));
			}
			r = reply(code, ok ? "200" : code.equals("900") ? "412" : "201", "");
		} else if (code.equals("901") || code.equals("902")) {
			// free call: 901 [me, friend], 902 [my mobile, shop customer]
			me = account(arg(f, 1));
			o = account(arg(f, 2));
			String ok = "200";
			if (me == null || o == null) {
				ok = "201";
			} else if (blocks(o, me) || !set(o.mobile)) {
				ok = "414";
			} else if (me.balance < callPrice) {
				ok = "412";
			} else {
				me.balance -= callPrice;
				calls.add(me.id + "->" + o.id + " " + now());
			}
			r = reply(code, ok, "");
		} else if (code.equals("903")) {
			// balance [me]
			me = accounts.get(arg(f, 1));
			r = reply(code, me == null ? "201" : "200", me == null ? "" : t("Balance", money(me.balance)));
		} else if (code.equals("912")) {
			// profile and shops [other, city, count, page, me]
			o = accounts.get(arg(f, 1));
			int max = 5;
			try {
				max = Integer.parseInt(arg(f, 3));
			} catch (NumberFormatException e) {
			}
			r = reply(code, o == null ? "413" : "200", o == null ? "" : profile(o) + shopList(o, max));
		} else if (code.equals("913")) {
			// customers of a shop [shop, city, count, page, lon, lat]; the asker joins them
			me = c.account != null ? accounts.get(c.account) : c.mobile != null ? account(c.mobile) : null;
			double lon = Double.NaN, lat = Double.NaN;
			try {
				lon = Double.parseDouble(arg(f, 5));
				lat = Double.parseDouble(arg(f, 6));
			} catch (NumberFormatException e) {
			}
			StringBuilder s = new StringBuilder();
			int n = 0;
			for (Account a : accounts.values()) {
				if (a != me && a.shops.contains(arg(f, 1)) && n < 10) {
					n++;
					s.append(t("IdNumber", a.id)).append(t("HeadImag", a.headImag)).append(t("SName", a.name)).append(t("Sex", a.sex))
							.append(t("Distance", distance(lat, lon, a))).append(t("IsLine", isOnline(a) ? "1" : "0"));
				}
			}
			if (me != null && WebService.shop(arg(f, 1)) != null && !me.shops.contains(arg(f, 1))) {
				me.shops.add(arg(f, 1));
			}
			r = reply(code, n == 0 ? "201" : "200", s.toString());
		} else if (code.equals("915")) {
			// a friend's places [friend, city, count, page, me]
			o = accounts.get(arg(f, 1));
			String s = o == null ? "" : shopList(o, 10);
			r = reply(code, s.length() == 0 ? "201" : "200", s);
		}
		if (r != null) {
			c.send(r);
		}
	}
}
