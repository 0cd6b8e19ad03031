/*
 * Holds id, name, discount and message as plain strings through getter and setter pairs; nothing
 * is checked, and each getter returns null until its setter has run.
 */
package velbedor.yuyin.shopdatabean;

/**
 * 一条点评、短信或折扣：名称、内容、折扣。
 */
public class List_butData {
	private String id;
	private String name;
	private String discount;
	private String message;

	public List_butData() {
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

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
