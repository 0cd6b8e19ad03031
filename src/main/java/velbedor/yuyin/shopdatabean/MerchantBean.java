/*
 * Holds nineteen shop fields that are filled through setters and, apart from id, read back only as
 * the "lss"-joined string from toString. Because readers index the split parts, the order in
 * toString is the contract: inserting a field moves every later index.
 */
package velbedor.yuyin.shopdatabean;

/**
 * 收藏的一个商家。
 */
public class MerchantBean {
	private String id;
	private String name;
	private String discount;
	private String price;
	private String application;
	private String room_type;
	private String pub_type;
	private String advance_num;
	private String address;
	private String mobile;
	private String service;
	private String transit;
	private String officeHours;
	private String vegetables;
	private String surrounding;
	private String summary;
	private String city;
	private String imgurl;
	/**
	 * type is the last part, at index 18; when it is unset, the string ends in "lssnull".
	 */
	private String type;

	public MerchantBean() {
		super();
	}

	/**
	 * This is the only getter, so id is the one field that can be read without splitting the
	 * output of toString.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}

	public void setPub_type(String pub_type) {
		this.pub_type = pub_type;
	}

	public void setAdvance_num(String advance_num) {
		this.advance_num = advance_num;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setTransit(String transit) {
		this.transit = transit;
	}

	public void setOfficeHours(String officeHours) {
		this.officeHours = officeHours;
	}

	public void setVegetables(String vegetables) {
		this.vegetables = vegetables;
	}

	public void setSurrounding(String surrounding) {
		this.surrounding = surrounding;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 19 项用 "lss" 连接：id、name、discount、price、application、room_type、pub_type、advance_num、
	 * address、mobile、service、transit、officeHours、vegetables、surrounding、summary、city、imgurl、type。
	 * User_merchant 和 ReserveRevise 拆开后按下标读取，空值写作 "null"。
	 */
	@Override
	public String toString() {
		// When the result is split on "lss", index 0 is id, 9 is mobile, 16 is city, 17 is imgurl
		// and 18 is type, for 19 parts in all.
		return id + "lss" + name + "lss" + discount + "lss" + price + "lss" + application + "lss" + room_type + "lss" + pub_type + "lss" + advance_num + "lss" + address + "lss" + mobile + "lss" + service + "lss" + transit + "lss" + officeHours + "lss" + vegetables + "lss" + surrounding + "lss" + summary + "lss" + city + "lss" + imgurl + "lss" + type;
	}
}
