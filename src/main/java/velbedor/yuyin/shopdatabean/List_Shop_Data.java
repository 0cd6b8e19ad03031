/*
 * Carries one shop's fifteen text fields through plain getter and setter pairs. Nothing is checked
 * or converted: values come back exactly as set, numbers included, and every field stays null
 * until its setter runs. It has no toString override, so unlike the other beans in this package it
 * has no "lss" form.
 */
package velbedor.yuyin.shopdatabean;

/**
 * 商家列表中的一个商家。
 */
public class List_Shop_Data {
	private String id;
	private String name;
	private String type;
	private String mobile;
	/**
	 * This is text, not a number; parsing is left to whoever reads it, and a null or non-numeric
	 * value fails there.
	 */
	private String discount;
	private String advance_num;
	private String characteristics;
	private String address;
	private String imgurl;
	private String recommendnum;
	private String freedish;
	private String juli;
	private String room_type;
	private String service;
	private String tag;

	public List_Shop_Data() {
		super();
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getAdvance_num() {
		return advance_num;
	}

	public void setAdvance_num(String advance_num) {
		this.advance_num = advance_num;
	}

	public String getCharacteristics() {
		return characteristics;
	}

	public void setCharacteristics(String characteristics) {
		this.characteristics = characteristics;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getRecommendnum() {
		return recommendnum;
	}

	public void setRecommendnum(String recommendnum) {
		this.recommendnum = recommendnum;
	}

	public String getFreedish() {
		return freedish;
	}

	public void setFreedish(String freedish) {
		this.freedish = freedish;
	}

	public String getJuli() {
		return juli;
	}

	public void setJuli(String juli) {
		this.juli = juli;
	}

	public String getRoom_type() {
		return room_type;
	}

	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
