// Stands in for the "friends" chat server chat-server.example:5050 (friends/Utils/SocketUtils, friends/service/SocketService,
// friends/Utils/JsonUtils): listens on 127.0.0.3:5050. Upward one JSON object per line with "RST", downward each message a JSON
// object with "RES" followed by "</end>", one write per message and GAP ms apart per connection (the client keeps only the first
// object of a read). State is in memory; the users and their ids are those of the web service (webdata.txt, read by WebService,
// and the numbers it adds), seeded with a few relations; pushes go to the latest connection of a logged-in user.
package replacement;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class FriendsServer {
	static final int GAP = 300, CALLS_PER_DAY = 5, SMS_PER_DAY = 10;
	static boolean started;
	static Map<String, User> users = new LinkedHashMap<String, User>();
	static List<String[]> chatLog = new ArrayList<String[]>(), calls = new ArrayList<String[]>(), sms = new ArrayList<String[]>();

	static class User {
		String id, mobile, name, sex, birthday, province, city, hobby, qq = "", share = "", nodisturb = "0", lon = "", lat = "", shops = "", isnew = "0";
		Set<String> friends = new LinkedHashSet<String>(), strangers = new LinkedHashSet<String>(), black = new LinkedHashSet<String>();
		Map<String, String> remarks = new HashMap<String, String>();
		List<String[]> offline = new ArrayList<String[]>();
		Conn conn;

		User(String id, String mobile, String name, String sex, String birthday, String province, String city, String lon, String lat, String hobby, String share, String shops) {
			this.id = id; this.mobile = mobile; this.name = name; this.sex = sex; this.birthday = birthday; this.province = province;
			this.city = city; this.lon = lon; this.lat = lat; this.hobby = hobby; this.share = share; this.shops = shops;
		}
	}

	/** One client socket: a reader thread for requests and a sender thread that writes the queued messages GAP ms apart. */
	static class Conn implements Runnable {
		final Socket s;
		final LinkedBlockingQueue<String> out = new LinkedBlockingQueue<String>();
		String user;

		Conn(Socket s) { this.s = s; }

		public void run() {
			try {
				OutputStream o = s.getOutputStream();
				while (true) {
					o.write((out.take() + "</end>").getBytes("US-ASCII"));
					o.flush();
					Thread.sleep(GAP);
				}
			} catch (Exception e) {
				// socket gone or reader ended
			}
		}
	}

	public static synchronized void start() {
		if (started)
			return;
		started = true;
		reset();
		final ServerSocket ss;
		try {
			ss = new ServerSocket(5050, 50, InetAddress.getByName("127.0.0.3"));
		} catch (BindException e) {
			return; // already served by a copy of this class in another class loader
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		daemon(new Runnable() {
			public void run() {
				while (true) {
					try {
						serve(ss.accept());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "FriendsServer");
		t.setDaemon(true);
		t.start();
		return t;
	}

	static void serve(final Socket s) {
		final Conn c = new Conn(s);
		final Thread sender = daemon(c);
		daemon(new Runnable() {
			public void run() {
				try {
					BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					for (String line; (line = r.readLine()) != null;) {
						line = line.trim();
						if (line.startsWith("{"))
							try {
								handle(c, (Map<?, ?>) new J(line).val());
							} catch (RuntimeException e) {
								e.printStackTrace();
							}
					}
				} catch (Exception e) {
					// connection reset
				}
				synchronized (FriendsServer.class) {
					User u = users.get(c.user);
					if (u != null && u.conn == c) {
						u.conn = null;
						holders(u);
					}
				}
				sender.interrupt();
			}
		});
	}

	/** Empties the state, reads webdata.txt again (WebService.reset) and takes its users, with their relations and one offline message. */
	public static synchronized void reset() {
		users.clear();
		chatLog.clear();
		calls.clear();
		sms.clear();
		WebService.reset();
		for (String[] w : WebService.users)
			add(of(w));
		users.get("18").nodisturb = "1";
		users.get("12").friends.add("15");
		users.get("15").friends.add("12");
		users.get("12").remarks.put("15", "娜娜");
		users.get("12").strangers.add("18");
		users.get("15").black.add("21");
		users.get("12").offline.add(new String[] { "18", "你好，周末一起去钓鱼吗？", "0" });
	}

	static void add(User u) {
		users.put(u.id, u);
	}

	/** A user of the web service (id, mobile, name, sex, birthday, lat, lon, hobby, qq, share, isonline), in the province and city
	 * nearest to the position (an unknown birthday taken as 1990-01-01), with the shops the number booked as the shops often visited. */
	static User of(String[] w) {
		double[] at = WebService.point(w[5], w[6]);
		String[] pc = at == null ? new String[] { "", "" } : WebService.nearest(at);
		String shops = "";
		for (String[] b : WebService.bookings)
			if (b[0].equals(w[1]) && WebService.shop(b[1]) != null)
				shops += WebService.shop(b[1]).get("name") + ",";
		User u = new User(w[0], w[1], w[2], w[3], w[4].equals("") ? "1990-01-01" : w[4], pc[0], pc[1], w[6], w[5], w[7], w[9], shops);
		u.qq = w[8];
		return u;
	}

	/** The user of an id; one the web service added since (a number first seen in its requests) joins here on first use. */
	static User get(String id) {
		for (String[] w : WebService.users)
			if (w[0].equals(id) && !users.containsKey(id))
				add(of(w));
		return users.get(id);
	}

	static synchronized void handle(Conn c, Map<?, ?> m) {
		int rst = Integer.parseInt(g(m, "RST"));
		String id = g(m, "id") != null ? g(m, "id") : g(m, "from");
		User me = users.get(id != null ? id : c.user), to = get(String.valueOf(g(m, "to")));
		if (rst == 1) {
			String mobile = g(m, "mobile");
			if (mobile == null || mobile.trim().length() == 0)
				return; // the client has no failure code: no reply = timeout
			me = null;
			for (User u : users.values())
				if (u.mobile.equals(mobile.trim()))
					me = u;
			if (me == null) {
				me = of(WebService.user(mobile.trim()));
				me.isnew = "1";
				add(me);
			}
			place(me, m);
			me.conn = c;
			c.user = me.id;
			send(c, "{\"RES\":1,\"personal\":{\"personalSettings\":{\"nodisturb\":" + q(me.nodisturb) + "},\"personalInfo\":{\"id\":" + q(me.id)
					+ ",\"name\":" + q(me.name) + ",\"sex\":" + q(me.sex) + ",\"birthday\":" + q(me.birthday + " 00:00:00") + ",\"province\":"
					+ q(me.province) + ",\"city\":" + q(me.city) + ",\"hobby\":" + q(me.hobby) + ",\"share\":" + q(me.share) + ",\"qq\":" + q(me.qq)
					+ ",\"isnew\":" + q(me.isnew) + "}}," + lists(me) + "}");
			me.isnew = "0";
			holders(me);
			return;
		}
		if (me == null)
			return;
		switch (rst) {
		case 0:
			if (me.conn == c) {
				place(me, m);
				me.conn = null;
				holders(me);
			}
			return;
		case 2:
			place(me, m);
			if (me.conn == null) {
				me.conn = c;
				c.user = me.id;
				holders(me);
			}
			send(c, "{\"RES\":2}");
			return;
		case 16:
			for (String[] msg : me.offline)
				deliver(users.get(msg[0]), me, msg[1], msg[2]);
			me.offline.clear();
			send(c, "{\"RES\":16}");
			return;
		case 17:
			send(c, "{\"RES\":17}");
			if (to == null || to.black.contains(me.id))
				return;
			String type = g(m, "type") == null ? "0" : g(m, "type");
			if (to.conn == null) {
				to.offline.add(new String[] { me.id, g(m, "msg"), type });
				chatLog.add(new String[] { me.id, to.id, g(m, "msg"), "offline" });
			} else
				deliver(me, to, g(m, "msg"), type);
			return;
		case 48:
		case 49:
			List<String[]> log = rst == 48 ? calls : sms;
			int used = 0;
			for (String[] e : log)
				if (e[0].equals(me.id) && e[2].equals(LocalDate.now().toString()))
					used++;
			String code = to == null || to.black.contains(me.id) ? "-1" : "1".equals(to.nodisturb) ? "0" : !to.mobile.matches("1\\d{10}") ? "-2"
					: used >= (rst == 48 ? CALLS_PER_DAY : SMS_PER_DAY) ? "-3" : "1";
			if (code.equals("1"))
				log.add(new String[] { me.id, to.id, LocalDate.now().toString(), rst == 48 ? to.mobile : g(m, "msg") });
			send(c, "{\"RES\":" + rst + ",\"str\":" + q(code) + "}");
			return;
		case 273:
		case 274:
		case 289:
		case 290:
			if (to != null && to != me) {
				String f = list(to, "friends"), st = list(to, "strangers");
				me.strangers.remove(to.id);
				if (rst == 273) {
					me.friends.add(to.id);
					me.black.remove(to.id);
					if (!to.black.contains(me.id)) {
						to.friends.add(me.id);
						to.strangers.remove(me.id);
					}
				} else if (rst == 290) {
					me.black.remove(to.id);
				} else {
					me.friends.remove(to.id);
					me.remarks.remove(to.id);
					to.friends.remove(me.id);
					to.remarks.remove(me.id);
					if (rst == 289)
						me.black.add(to.id);
				}
				push(to, !f.equals(list(to, "friends")), !st.equals(list(to, "strangers")), false);
			}
			send(c, "{\"RES\":" + rst + "," + lists(me) + "}");
			return;
		case 305:
			me.share = String.valueOf(g(m, "share"));
			send(c, "{\"RES\":305}");
			return;
		case 321:
			me.name = g(m, "name");
			me.sex = g(m, "sex");
			me.birthday = g(m, "birthday");
			me.province = g(m, "province");
			me.city = g(m, "city");
			me.hobby = g(m, "hobby");
			me.qq = g(m, "qq");
			send(c, "{\"RES\":321}");
			holders(me);
			return;
		case 336:
			send(c, search(me, m));
			return;
		case 513:
			me.nodisturb = "1".equals(g(m, "nodisturb")) ? "1" : "0";
			send(c, "{\"RES\":513}");
			holders(me);
			return;
		case 514:
			if (to != null)
				me.remarks.put(to.id, String.valueOf(g(m, "remarks")));
			send(c, "{\"RES\":514}");
			return;
		case 769:
		case 770:
		case 771:
			send(c, "{\"RES\":" + rst + "," + list(me, rst == 769 ? "friends" : rst == 770 ? "strangers" : "blacklist") + "}");
			return;
		default:
			return; // receipts (18, 34) and codes the client never answers
		}
	}

	/** A chat message to an online user: RES 18 when the sender is in the receiver's lists (so in the client's cache), else RES 34 with the sender's profile. */
	static void deliver(User from, User to, String msg, String type) {
		if (from == null)
			return;
		boolean known = to.friends.contains(from.id) || to.strangers.contains(from.id);
		if (known)
			send(to.conn, "{\"RES\":18,\"from\":" + q(from.id) + ",\"msg\":" + q(msg) + ",\"type\":" + q(type) + "}");
		else
			send(to.conn, "{\"RES\":34,\"from\":" + q(from.id) + ",\"msg\":" + q(msg) + ",\"type\":" + q(type) + "," + fields(to, from, true) + "}");
		chatLog.add(new String[] { from.id, to.id, msg, known ? "18" : "34" });
		if (!known) {
			to.strangers.add(from.id);
			push(to, false, true, false);
		}
	}

	static String search(User me, Map<?, ?> m) {
		String name = g(m, "name"), sex = g(m, "sex"), prov = g(m, "province"), city = g(m, "city"), hobby = g(m, "hobby"), shop = g(m, "shopname");
		int min = num(g(m, "age_min")), max = num(g(m, "age_max")), dist = num(g(m, "distance")), n = Math.max(1, num(g(m, "num")));
		int page = Math.max(1, num(g(m, "page")));
		List<User> hits = new ArrayList<User>();
		for (User u : users.values()) {
			int age = age(u), d = metres(me, u);
			if (u != me && has(u.name, name) && (sex == null || sex.equals("2") || sex.equals(u.sex)) && (min == 0 || age >= min) && (max == 0 || age <= max)
					&& same(u.province, prov) && same(u.city, city) && (dist == 0 || d >= 0 && d <= dist) && has(u.hobby, hobby) && has(u.shops, shop))
				hits.add(u);
		}
		final User from = me;
		Collections.sort(hits, new java.util.Comparator<User>() {
			public int compare(User a, User b) {
				long x = metres(from, a), y = metres(from, b);
				return Long.compare(x < 0 ? Long.MAX_VALUE : x, y < 0 ? Long.MAX_VALUE : y);
			}
		});
		StringBuilder b = new StringBuilder();
		for (int i = (page - 1) * n; i < Math.min(hits.size(), page * n); i++)
			b.append(b.length() == 0 ? "" : ",").append(user(me, hits.get(i), false));
		return "{\"RES\":336,\"totalpage\":" + (hits.size() + n - 1) / n + ",\"searchlist\":[" + b + "]}";
	}

	static boolean has(String value, String wanted) {
		return wanted == null || wanted.trim().length() == 0 || value.contains(wanted.trim());
	}

	static boolean same(String value, String wanted) {
		return wanted == null || wanted.length() == 0 || value.length() > 0 && (value.startsWith(wanted) || wanted.startsWith(value));
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static int age(User u) {
		String[] p = u.birthday.split("[- ]");
		LocalDate now = LocalDate.now();
		int y = num(p[0]), a = now.getYear() - y;
		if (p.length > 2 && (now.getMonthValue() < num(p[1]) || now.getMonthValue() == num(p[1]) && now.getDayOfMonth() < num(p[2])))
			a--;
		return y == 0 ? 0 : a;
	}

	/** Metres between two users' last positions, -1 when either is unknown. */
	static int metres(User a, User b) {
		double[] p = pos(a), r = pos(b);
		if (p == null || r == null)
			return -1;
		return (int) Math.round(WebService.dist(p, r));
	}

	static double[] pos(User u) {
		try {
			double la = Double.parseDouble(u.lat), lo = Double.parseDouble(u.lon);
			return la == 0 || lo == 0 ? null : la > lo ? new double[] { lo, la } : new double[] { la, lo }; // in China lon > lat
		} catch (Exception e) {
			return null;
		}
	}

	/** Takes the position sent with a request; an unknown one (missing, empty, 0) keeps the last known. */
	static void place(User u, Map<?, ?> m) {
		String lon = u.lon, lat = u.lat;
		u.lon = String.valueOf(g(m, "lon"));
		u.lat = String.valueOf(g(m, "lat"));
		if (pos(u) == null) {
			u.lon = lon;
			u.lat = lat;
		}
	}

	/** The user object of every list, as seen by {@code viewer}. */
	static String user(User viewer, User u, boolean remark) {
		return "{" + fields(viewer, u, remark) + "}";
	}

	static String fields(User viewer, User u, boolean remark) {
		int d = metres(viewer, u);
		String r = remark && viewer.remarks.containsKey(u.id) ? viewer.remarks.get(u.id) : "";
		return "\"id\":" + q(u.id) + ",\"mobile\":" + q(u.mobile) + ",\"name\":" + q(u.name) + ",\"sex\":" + q(u.sex) + ",\"age\":" + q("" + age(u))
				+ ",\"distance\":" + q(d < 0 ? "-" : "" + d) + ",\"lon\":" + q(u.lon) + ",\"lat\":" + q(u.lat) + ",\"isonline\":" + q(u.conn != null ? "1" : "0")
				+ ",\"remarks\":" + q(r) + ",\"nodisturb\":" + q(u.nodisturb);
	}

	static String list(User u, String key) {
		Set<String> ids = key.equals("friends") ? u.friends : key.equals("strangers") ? u.strangers : u.black;
		StringBuilder b = new StringBuilder();
		for (String id : ids)
			b.append(b.length() == 0 ? "" : ",").append(user(u, users.get(id), key.equals("friends")));
		return q(key) + ":[" + b + "]";
	}

	static String lists(User u) {
		return list(u, "friends") + "," + list(u, "strangers") + "," + list(u, "blacklist");
	}

	/** Pushes the chosen lists (769 friends, 770 strangers, 771 blacklist) to an online user. */
	static void push(User u, boolean f, boolean s, boolean b) {
		if (u.conn == null)
			return;
		if (f)
			send(u.conn, "{\"RES\":769," + list(u, "friends") + "}");
		if (s)
			send(u.conn, "{\"RES\":770," + list(u, "strangers") + "}");
		if (b)
			send(u.conn, "{\"RES\":771," + list(u, "blacklist") + "}");
	}

	/** After a change of u (online state, profile, do-not-disturb) every online user holding u in a list gets that list again. */
	static void holders(User u) {
		for (User o : users.values())
			if (o != u)
				push(o, o.friends.contains(u.id), o.strangers.contains(u.id), o.black.contains(u.id));
	}

	static void send(Conn c, String json) {
		if (c != null)
			c.out.add(json);
	}

	static String g(Map<?, ?> m, String key) {
		Object v = m.get(key);
		return v == null ? null : v.toString();
	}

	/** A JSON string, ASCII only (the client decodes the escapes whatever its charset), with '/' escaped so "</end>" never occurs inside. */
	static String q(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char ch : String.valueOf(s == null ? "" : s).toCharArray())
			if (ch == '"' || ch == '\\' || ch == '/')
				b.append('\\').append(ch);
			else if (ch < 0x20 || ch > 0x7e)
				b.append(String.format("\\u%04x", (int) ch));
			else
				b.append(ch);
		return b.append('"').toString();
	}

	/** Minimal JSON reader: objects to maps, arrays to lists, every scalar to its text (null to null). */
	static class J {
		final String s;
		int i;

		J(String s) { this.s = s; }

		Object val() {
			ws();
			char ch = s.charAt(i);
			if (ch == '{' || ch == '[') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				List<Object> l = new ArrayList<Object>();
				i++;
				ws();
				if (s.charAt(i) == (ch == '{' ? '}' : ']'))
					i++;
				else
					do {
						ws();
						if (ch == '{') {
							String k = str();
							ws();
							i++; // ':'
							m.put(k, val());
						} else
							l.add(val());
						ws();
					} while (s.charAt(i++) == ',');
				return ch == '{' ? m : l;
			}
			if (ch == '"')
				return str();
			int b = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0)
				i++;
			String t = s.substring(b, i);
			return t.equals("null") ? null : t;
		}

		String str() {
			StringBuilder b = new StringBuilder();
			i++;
			for (char ch; (ch = s.charAt(i++)) != '"';) {
				if (ch == '\\') {
					ch = s.charAt(i++);
					int k = "btnfr".indexOf(ch);
					if (ch == 'u') {
						ch = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else if (k >= 0)
						ch = "\b\t\n\f\r".charAt(k);
				}
				b.append(ch);
			}
			return b.toString();
		}

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}
	}

	// ---- state for tests ----

	public static synchronized String idOf(String mobile) {
		for (User u : users.values())
			if (u.mobile.equals(mobile))
				return u.id;
		return null;
	}

	/** The stored profile of a user: id mobile name sex age birthday province city hobby qq share nodisturb lon lat shops isonline. */
	public static synchronized Map<String, String> user(String id) {
		User u = users.get(id);
		if (u == null)
			return null;
		Map<String, String> m = new LinkedHashMap<String, String>();
		String[] k = { "id", "mobile", "name", "sex", "birthday", "province", "city", "hobby", "qq", "share", "nodisturb", "lon", "lat", "shops" };
		String[] v = { u.id, u.mobile, u.name, u.sex, u.birthday, u.province, u.city, u.hobby, u.qq, u.share, u.nodisturb, u.lon, u.lat, u.shops };
		for (int i = 0; i < k.length; i++)
			m.put(k[i], v[i]);
		m.put("age", "" + age(u));
		m.put("isonline", u.conn != null ? "1" : "0");
		return m;
	}

	/** Closes the user's connection as a broken network would: the client sees its stream end. */
	public static synchronized void drop(String id) throws java.io.IOException {
		users.get(id).conn.s.close();
	}

	public static synchronized boolean isOnline(String id) {
		return users.containsKey(id) && users.get(id).conn != null;
	}

	public static synchronized List<String> friends(String id) {
		return new ArrayList<String>(users.get(id).friends);
	}

	public static synchronized List<String> strangers(String id) {
		return new ArrayList<String>(users.get(id).strangers);
	}

	public static synchronized List<String> blacklist(String id) {
		return new ArrayList<String>(users.get(id).black);
	}

	public static synchronized String remark(String owner, String other) {
		return users.get(owner).remarks.get(other);
	}

	/** Messages waiting for RST 16: {from, msg, type}. */
	public static synchronized List<String[]> offline(String id) {
		return new ArrayList<String[]>(users.get(id).offline);
	}

	/** Every chat message: {from, to, msg, "18" | "34" | "offline"}. */
	public static synchronized List<String[]> chatLog() {
		return new ArrayList<String[]>(chatLog);
	}

	/** Free calls placed: {from, to, day, callee mobile}. */
	public static synchronized List<String[]> calls() {
		return new ArrayList<String[]>(calls);
	}

	/** Free SMS sent: {from, to, day, text}. */
	public static synchronized List<String[]> sms() {
		return new ArrayList<String[]>(sms);
	}
}
