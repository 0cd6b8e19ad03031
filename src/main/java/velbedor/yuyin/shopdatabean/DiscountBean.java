/*
 * Holds seven strings, set one by one and read back only through toString, so the joined order is
 * the whole contract: moving or adding a field shifts every index its readers use.
 */
package velbedor.yuyin.shopdatabean;

/**
 * 我的折扣中的一条：编号、名称、折扣、内容、获取时间、城市、类别（"0" 自己领取，"1" 推送）。
 */
public class DiscountBean {
	private String d_id;
	private String d_name;
	private String d_count;
	private String d_content;
	private String d_time;
	private String city;
	private String type;

	public DiscountBean() {
		super();
	}

	public void setD_id(String d_id) {
		this.d_id = d_id;
	}

	public void setD_name(String d_name) {
		this.d_name = d_name;
	}

	public void setD_count(String d_count) {
		this.d_count = d_count;
	}

	public void setD_content(String d_content) {
		this.d_content = d_content;
	}

	public void setD_time(String d_time) {
		this.d_time = d_time;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * d_id lss d_name lss d_count lss d_content lss d_time lss city lss type，
	 * Discount、User_discount_x、HttpGetConnection 按 "lss" 拆开后按下标读取。
	 */
	@Override
	public String toString() {
		// With only d_id "5" set, the result is "5lssnulllssnulllssnulllssnulllssnulllssnull",
		// which is still seven parts.
		return d_id + "lss" + d_name + "lss" + d_count + "lss" + d_content + "lss" + d_time + "lss" + city + "lss" + type;
	}
}
