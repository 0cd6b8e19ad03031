/*
 * Holds one city name, which is null until setCity is called.
 */
package velbedor.yuyin.shopdatabean;

/**
 * 省内的一个城市。
 */
public class List_data_City {
	private String city;

	public List_data_City() {
		super();
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
