/*
 * Holds one merchant or discount row as four Strings that stay null until their setters are
 * called. There is no constructor with arguments, so each row is filled field by field.
 */
package velbedor.yuyin.friends.beans;

/**
 * TA的生活“更多”列表中的一个商家或折扣。
 */
public class MerchantBean {
	private String id;
	private String name;
	private String city;
	private String discount;

	public MerchantBean() {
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}
}
