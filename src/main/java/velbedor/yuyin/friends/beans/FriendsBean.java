/*
 * Holds one user shown in the friends module, with every value kept as a String exactly as given.
 * The no-argument constructor leaves all fields null for the setters to fill. The eleven-argument
 * constructor takes them in field order. No getter converts or checks a value, so callers compare
 * flags such as isonline and noDisturb as strings.
 */
package velbedor.yuyin.friends.beans;

/**
 * 交友模块的一个用户：好友、陌生人、黑名单、搜索结果或预订/推荐某商家的人。
 * sex 为“男”/“女”，distance 为“距N米”之类，isonline 为 "1"/"0"，noDisturb "1" 为免打扰，remarks 为备注。
 */
public class FriendsBean {
	private String id;
	private String name;
	private String sex;
	private String age;
	private String mobile;
	private String distance;
	/**
	 * Longitude and latitude stay text and nothing here parses them, so a malformed value passes
	 * through unchanged.
	 */
	private String lon;
	private String lat;
	private String isonline;
	private String remarks;
	private String noDisturb;

	public FriendsBean() {
		super();
	}

	/**
	 * The arguments follow the field order id, name, sex, age, mobile, distance, lon, lat,
	 * isonline, remarks, noDisturb. Swapping two of them, such as lon and lat, still compiles
	 * because all are Strings.
	 */
	public FriendsBean(String id, String name, String sex, String age, String mobile, String distance, String lon, String lat, String isonline, String remarks, String noDisturb) {
		super();
		this.id = id;
		this.name = name;
		this.sex = sex;
		this.age = age;
		this.mobile = mobile;
		this.distance = distance;
		this.lon = lon;
		this.lat = lat;
		this.isonline = isonline;
		this.remarks = remarks;
		this.noDisturb = noDisturb;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getIsonline() {
		return isonline;
	}

	public void setIsonline(String isonline) {
		this.isonline = isonline;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getNoDisturb() {
		return noDisturb;
	}

	public void setNoDisturb(String noDisturb) {
		this.noDisturb = noDisturb;
	}
}
